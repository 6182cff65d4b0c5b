/*
 * A ViewPager made square: the width is resolved from the parent's spec, then used as the measured
 * height and as the exact spec every page is measured with. A width of 720 gives a 720 by 720
 * pager.
 */
package com.jalnovex.contact.client.component.list.common;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class SquareViewPager extends ViewPager {

    public SquareViewPager(Context context) {
        super(context);
    }

    public SquareViewPager(Context context, AttributeSet attrs) {
        super(context,attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(width, width);
        super.onMeasure (MeasureSpec.makeMeasureSpec(width,MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(width,MeasureSpec.EXACTLY));
    }

    /**
     * Passing w as the new height matches the square size set in onMeasure.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, w, oldw, oldh);
    }
}
