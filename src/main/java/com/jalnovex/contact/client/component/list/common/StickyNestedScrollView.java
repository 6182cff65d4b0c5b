package com.jalnovex.contact.client.component.list.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;

import com.jalnovex.contact.client.R;

import java.util.ArrayList;

/**
 * NestedScrollView whose descendants tagged "sticky" stay pinned at the top once scrolled past it,
 * until the next sticky view pushes them out. The styleable StickyNestedScrollView gives an
 * optional shadow drawn under the pinned view (stuckShadowDrawable, stuckShadowHeight). Touches on
 * the pinned view reach it.
 */
public class StickyNestedScrollView extends NestedScrollView {

    public static final String STICKY_TAG = "sticky";

    private final ArrayList<View> stickyViews = new ArrayList<>();
    private View stuckView;
    /** How far the next sticky view pushes the pinned one up (0 or negative). */
    private int stuckOffset;
    private boolean touchOnStuckView;
    private int stuckTouchOffset;
    private Drawable shadowDrawable;
    private int shadowHeight;

    public StickyNestedScrollView(Context context) {
        super(context);
    }

    public StickyNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public StickyNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StickyNestedScrollView);
        shadowDrawable = a.getDrawable(R.styleable.StickyNestedScrollView_stuckShadowDrawable);
        shadowHeight = a.getDimensionPixelSize(R.styleable.StickyNestedScrollView_stuckShadowHeight, 0);
        a.recycle();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        stickyViews.clear();
        if (getChildCount() > 0) {
            collectStickyViews(getChildAt(0));
        }
        doTheStickyThing();
    }

    private void collectStickyViews(View view) {
        if (STICKY_TAG.equals(view.getTag())) {
            stickyViews.add(view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectStickyViews(group.getChildAt(i));
            }
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        doTheStickyThing();
    }

    /**
     * Picks the sticky view to pin for the current scroll position and redraws.
     */
    public void doTheStickyThing() {
        View stuck = null;
        View next = null;
        for (View view : stickyViews) {
            int top = topInContent(view) - getScrollY();
            if (top <= 0) {
                if (stuck == null || top > topInContent(stuck) - getScrollY()) {
                    stuck = view;
                }
            } else if (next == null || top < topInContent(next) - getScrollY()) {
                next = view;
            }
        }
        stuckOffset = 0;
        if (stuck != null && next != null) {
            stuckOffset = Math.min(0, topInContent(next) - getScrollY() - stuck.getHeight());
        }
        stuckView = stuck;
        invalidate();
    }

    private int topInContent(View view) {
        int top = 0;
        for (View v = view; v != this && v != null; v = (View) v.getParent()) {
            top += v.getTop();
        }
        return top;
    }

    private int leftInContent(View view) {
        int left = 0;
        for (View v = view; v != this && v != null; v = (View) v.getParent()) {
            left += v.getLeft();
        }
        return left;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (stuckView == null) {
            return;
        }
        canvas.save();
        canvas.translate(leftInContent(stuckView), getScrollY() + stuckOffset);
        int width = stuckView.getWidth();
        int height = stuckView.getHeight();
        if (shadowDrawable != null && shadowHeight > 0) {
            shadowDrawable.setBounds(0, height, width, height + shadowHeight);
            shadowDrawable.draw(canvas);
        }
        canvas.clipRect(0, 0, width, height);
        stuckView.draw(canvas);
        canvas.restore();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchOnStuckView = stuckView != null && ev.getY() < stuckView.getHeight() + stuckOffset;
            if (touchOnStuckView) {
                stuckTouchOffset = topInContent(stuckView) - getScrollY() - stuckOffset;
            }
        }
        if (touchOnStuckView) {
            // Moves the event from where the pinned view is drawn to where it really lay when pressed.
            ev.offsetLocation(0, stuckTouchOffset);
        }
        boolean handled = super.dispatchTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            touchOnStuckView = false;
        }
        return handled;
    }
}
