/*
 * Turns touch drags on a plain View into script callbacks and readable drag values.
 * onInitialUpdate reads the onDragMove and onDragEnd attributes and strips a "function." prefix,
 * which the touch listener adds back when it calls them. ACTION_DOWN records the start point and
 * resets the offsets. Each ACTION_MOVE computes offsets from that start, updates the direction
 * strings and calls onDragMove. ACTION_UP calls onDragEnd, and the getters expose the last
 * gesture's values.
 */
package com.jalnovex.contact.client.component;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import org.fenmevex.moml.component.DefaultUIComponent;
import org.fenmevex.moml.component.MOMLHelper;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;

public class DragContainer extends DefaultUIComponent {

    /**
     * Point of the last ACTION_DOWN in view coordinates; it is not updated while moving.
     */
    private int mTouchX;
    private int mTouchY;
    /**
     * Signed offset from the touch-down point, recomputed on each move.
     */
    private int mMoveX;
    private int mMoveY;
    /**
     * Null from ACTION_DOWN until the first move.
     */
    private String directionY;
    private String directionX;

    private String onDragMove;
    private String onDragEnd;
    @Override
    public ObjectApiInfo createObjectApiInfo() {
        ObjectApiInfo info = ObjectApiInfo.createObjectApiInfo("DRAG", "1.0.0", "1.0.0", "", getBase().getObjectApiInfo());
        info.registerProperty("moveX", null, "1.0.0","1.0.0", "");
        info.registerProperty("moveY", null, "1.0.0","1.0.0", "");
        info.registerProperty("touchX", null, "1.0.0","1.0.0", "");
        info.registerProperty("touchY", null, "1.0.0","1.0.0", "");
        info.registerProperty("directionX", null, "1.0.0","1.0.0", "");
        info.registerProperty("directionY", null, "1.0.0","1.0.0", "");
        return info;
    }



    @Override
    public void onInitialUpdate() {
        super.onInitialUpdate();
        this.onDragMove = this.uiObj.getAttribute("onDragMove");
        // An attribute without the prefix is kept as written.
        if (this.onDragMove != null && this.onDragMove.startsWith("function.")) {
            this.onDragMove = this.onDragMove.replace("function.", "");
        }
        this.onDragEnd = this.uiObj.getAttribute("onDragEnd");
        if (this.onDragEnd != null && this.onDragEnd.startsWith("function.")) {
            this.onDragEnd = this.onDragEnd.replace("function.", "");
        }
    }

    @Override
    public View createView(Context context) {
        View touchView = new View(context);

        touchView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The float coordinates are truncated to whole pixels.
                int x = (int) event.getX();
                int y = (int) event.getY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Log.i(" MotionEvent ", " ACTION_DOWN" + x + ",,," + y);
                        mTouchX = x;
                        mTouchY = y;
                        mMoveX = 0;
                        mMoveY = 0;
                        directionX = null;
                        directionY = null;
                        // Returning true on ACTION_DOWN is what keeps the later ACTION_MOVE and
                        // ACTION_UP events coming to this listener.
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        Log.i(" MotionEvent ", " ACTION_MOVE" + x + ",,," + y);

                        // Example: down at (100,200) and a move to (130,150) give mMoveX 30 and
                        // mMoveY -50, so directionX is "right" and directionY is "up".
                        mMoveX = x - mTouchX;
                        mMoveY = y - mTouchY;

                        // A zero offset counts as "down" or "right".
                        directionY = (mMoveY<0) ? "up":"down";
                        directionX = (mMoveX<0) ? "left":"right";
                        // Called on every move event with the two offsets as arguments.
                        MOMLHelper.runFunction(uiObj, "function." + onDragMove, mMoveX, mMoveY);
                        return true;

                    case MotionEvent.ACTION_UP:
                        Log.i(" MotionEvent ", " ACTION_UP" + x + ",,," + y);

                        // Sends the last stored offsets. These are reset on ACTION_DOWN, so a
                        // tap with no move reports zero.
                        MOMLHelper.runFunction(uiObj, "function." + onDragEnd, mMoveX, mMoveY);
                        // Other actions, such as ACTION_CANCEL, fall through to the final return
                        // and do not call onDragEnd.
                        return false;
                }
                return false;
            }
        });
        return touchView;
    }

    /**
     * These getters return the last gesture's values, which stay set after ACTION_UP until the
     * next ACTION_DOWN.
     */
    public int getMoveX() {
        return this.mMoveX;
    }

    public int getMoveY() {
        return this.mMoveY;
    }

    public int getTouchX() {
        return this.mTouchX;
    }

    public int getTouchY() {
        return this.mTouchY;
    }

    public String getDirectionX() { return this.directionX; }

    public String getDirectionY() {
        return this.directionY;
    }
}
