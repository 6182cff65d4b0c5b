/*
 * A ViewPager whose height is always 35 percent of its resolved width, whatever height the parent
 * offers, so banners keep one wide aspect ratio.
 */
package com.jalnovex.contact.client.component.list.common;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class BannerViewPager extends ViewPager {

    public BannerViewPager(Context context) {
        super(context);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context,attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // Width 1000 gives 350, and the cast truncates, so width 999 gives 349.65, which becomes
        // 349.
        int height = (int) (width * 0.35);
        setMeasuredDimension(width, height);
        // Pages are measured against the same exact width and height, so each one fills the
        // banner.
        super.onMeasure (MeasureSpec.makeMeasureSpec(width,MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height,MeasureSpec.EXACTLY));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, w, oldw, oldh);
    }
}
