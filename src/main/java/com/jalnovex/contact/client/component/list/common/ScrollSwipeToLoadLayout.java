/*
 * A SwipeRefreshLayout that takes touch gestures for itself while scroll lock is on. Down and move
 * events are reported as handled, and a move is intercepted from the children only when it reads
 * as a vertical drag. The down coordinates recorded in onInterceptTouchEvent are the origin that
 * getTouchDirection measures each move against.
 */
package com.jalnovex.contact.client.component.list.common;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class ScrollSwipeToLoadLayout extends SwipeRefreshLayout {

    private boolean scrollLock = false;
    int mTouchX;
    int mTouchY;

    public ScrollSwipeToLoadLayout(Context context) {
        super(context);
    }

    /**
     * Also clears the recorded origin, so moves are measured from 0,0 until the next down event is
     * seen.
     */
    public void setScrollLock(boolean scrollLock){
        this.scrollLock = scrollLock;
        mTouchX = 0;
        mTouchY = 0;
    }

    public boolean isScrollLock(){
        return scrollLock;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        Log.d("MOML",scrollLock + "_________ScrollSwipeToLoadLayout dispatchTouchEvent :: " + handled + ",," + ev.getAction());
        // When locked, down and move return true even if the superclass did not handle them, which
        // keeps the rest of the gesture coming to this layout. Up and cancel still return the
        // superclass result.
        if(scrollLock && (ev.getAction() == MotionEvent.ACTION_MOVE || ev.getAction() == MotionEvent.ACTION_DOWN)){
            return true;
        }else
            return handled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(ev);
        // Raw screen coordinates are stored, so the origin and later moves share one frame
        // whichever child the events pass through.
        if(ev.getAction() == MotionEvent.ACTION_DOWN){
            mTouchX = (int)ev.getRawX();
            mTouchY = (int)ev.getRawY();
        }
        Log.d("MOML",scrollLock + "_________ScrollSwipeToLoadLayout onInterceptTouchEvent :: " + intercepted + ",," + ev.getAction());
        // When locked, a vertical drag (direction 1) is intercepted and taken from the children. A
        // horizontal or short drag returns false, so the children still receive it.
        if(scrollLock && ev.getAction() == MotionEvent.ACTION_MOVE){
            int touchDir = getTouchDirection(ev);
            if(touchDir == 0)
                return false;
            else
                return true;
        }else{
            return intercepted;
        }
    }


    /**
     * Returns 1 for a vertical drag, else 0. Both axes must move and dx+dy must exceed 25. Then
     * dy/dx above 1 counts as vertical, e.g. dx 20, dy 40 gives 2, so 1, and dx 40, dy 20 gives
     * 0.5, so 0. A drag with dx 0 returns 0.
     */
    private int getTouchDirection(MotionEvent ev){
        int x = (int)ev.getRawX();
        int y = (int)ev.getRawY();

        int distanceX = Math.abs(x-mTouchX);
        int distanceY = Math.abs(y-mTouchY);

        if(distanceX != 0 && distanceY != 0){
            if( distanceX + distanceY > 25){
                float i = (float) distanceY / (float)distanceX ;
                if(i > 1){//y direction
                 return 1;
                }else{//x direction
                    return 0;
                }
            }else{
               return 0;
            }
        }else{
            return 0;
        }
    }
}
