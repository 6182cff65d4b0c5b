/*
 * Draws the weekday header of a calendar: a white horizontal strip of day-name labels with a thin
 * colored separator bar directly beneath it. The constructors only create and add the two empty
 * child layouts. They get sizes, positions and labels when layoutTitle runs with a ThemeMetrics,
 * and it finishes by positioning the separator.
 */
package org.fenmevex.moml.framework.ui.calendar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.fenmevex.moml.core.framework.CalendarConstants;
import org.fenmevex.moml.core.framework.ThemeMetrics;

public class MOMLCalendarTitleItem extends FrameLayout {

	private Context context;

	LinearLayout headerLayout;
	LinearLayout separatorLayout;

	TextView[] dayLabels;

	public MOMLCalendarTitleItem(Context context) {
		super(context);
		this.context = context;

		headerLayout = new LinearLayout(context);
		separatorLayout = new LinearLayout(context);

		addView(headerLayout);
		addView(separatorLayout);
	}

	/**
	 * Constructor used when the view is inflated from a layout file.
	 */
	public MOMLCalendarTitleItem(Context context, AttributeSet attrs) {
        super(context, attrs);
		this.context = context;

		headerLayout = new LinearLayout(context);
		separatorLayout = new LinearLayout(context);

		addView(headerLayout);
		addView(separatorLayout);
	}

	/**
	 * The separator's top margin is the header's top margin plus the header height, both taken
	 * from titleTop and getPaddingLeft, so the bar starts exactly where the header ends. For
	 * example, titleTop 10 and padding 30 put the header at 10 to 40 and the separator at 40.
	 */
	private void layoutSeparator(ThemeMetrics metrics) {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				(int) (metrics.getPaddingBottom() * 320),
				(int) (metrics.getPaddingTop()));
		params.gravity = Gravity.LEFT | Gravity.TOP;
		params.topMargin = (int) (CalendarConstants.titleTop + metrics.getPaddingLeft());

		separatorLayout.setLayoutParams(params);

		separatorLayout.setBackgroundColor(0xff78787b);
	}

	// column 0 and column 6 get their own colors, all other columns share one
	public int getDayColor(ThemeMetrics metrics, int index) {
		if (index == 0) return metrics.getTodayColor();
		else if (index == 6) return metrics.getSaturdayColor();
		else return metrics.getSundayColor();
	}
	
	public void layoutTitle(ThemeMetrics metrics) {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				(int) (metrics.getPaddingBottom() * 320),
				(int) (metrics.getPaddingLeft()));
		params.gravity = Gravity.LEFT | Gravity.TOP;
		params.topMargin = CalendarConstants.titleTop;

		headerLayout.setLayoutParams(params);
		headerLayout.setBackgroundColor(Color.WHITE);

		// The first call builds one label per dayNames entry with its text, size and color. Later
		// calls only give each label new size params, so text and colors keep their first values.
		if (dayLabels == null) {
			dayLabels = new TextView[CalendarConstants.dayNames.length];

			for (int i = 0; i < CalendarConstants.dayNames.length; i++) {
				dayLabels[i] = new TextView(context);

				// Each label takes a seventh of the metrics width, truncated, so a width of 480
				// gives 68-pixel labels.
				LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
						(int) (metrics.getWidth() / 7),
						(int) (metrics.getPaddingLeft()));
				titleParams.gravity = Gravity.CENTER_HORIZONTAL;

				dayLabels[i].setLayoutParams(titleParams);
				dayLabels[i].setText(CalendarConstants.dayNames[i]);
				dayLabels[i].setTextSize(13);
				dayLabels[i].setTextColor(getDayColor(metrics, i));
				dayLabels[i].setGravity(Gravity.CENTER);

				headerLayout.addView(dayLabels[i]);
			}
		} else {
			for (int i = 0; i < dayLabels.length; i++) {
				LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
						(int) (metrics.getWidth() / 7),
						(int) (metrics.getPaddingLeft()));

				dayLabels[i].setLayoutParams(titleParams);
			}
		}
		layoutSeparator(metrics);
	}
}
