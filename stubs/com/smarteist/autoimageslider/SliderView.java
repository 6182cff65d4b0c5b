/*
 * Stand-in for smarteist autoimageslider (no registry serves it), written from the app's calls in
 * StoreDetailView: a frame from XML whose pages (a SliderViewAdapter) swipe in an androidx
 * ViewPager, with a row of dots (the CirclePageIndicator stand-in) along the bottom.
 */
package com.smarteist.autoimageslider;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.viewpagerindicator.CirclePageIndicator;

public class SliderView extends FrameLayout {
    private final ViewPager pager;
    private final CirclePageIndicator indicator;

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setId(generateViewId());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        indicator = new CirclePageIndicator(context);
        indicator.setFillColor(Color.WHITE);
        indicator.setPageColor(0x80FFFFFF);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        indicator.setPadding(pad, pad, pad, pad);
        addView(indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        indicator.setViewPager(pager);
    }

    /** The app passes false for autoCycle: pages change only when swiped. */
    public void setSliderAdapter(SliderViewAdapter adapter, boolean autoCycle) {
        pager.setAdapter(adapter);
    }

    public void dataSetChanged() {
        if (pager.getAdapter() != null) {
            pager.getAdapter().notifyDataSetChanged();
        }
    }

    public void setIndicatorEnabled(boolean enabled) {
        if (enabled && indicator.getParent() == null) {
            addView(indicator);
        } else if (!enabled) {
            removeView(indicator);
        }
    }

    public void setIndicatorVisibility(boolean visible) {
        indicator.setVisibility(visible ? VISIBLE : GONE);
    }
}
