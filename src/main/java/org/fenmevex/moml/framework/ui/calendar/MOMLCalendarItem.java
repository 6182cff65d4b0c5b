/*
 * Builds one calendar day cell: a cell-sized content frame holding three full-cell image layers, a
 * centered day number, and a lower detail frame with a small note line. The ThemeMetrics passed to
 * the main constructor sizes every child, so it must be assigned before the create methods run.
 * Callers set text, colors and the today, selected and planned flags through the setters, then
 * call updateIcons, which loads or clears one image per flag. The flags alone change nothing on
 * screen.
 */
package org.fenmevex.moml.framework.ui.calendar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.fenmevex.moml.core.framework.FullySkippingInputStream;
import org.fenmevex.moml.core.framework.ThemeMetrics;

public class MOMLCalendarItem extends FrameLayout {

	private Context ctx;

	int index;

	ThemeMetrics metrics;

	boolean today, selected, planned;

	public MOMLCalendarItem(Context context, ThemeMetrics metrics) {
		super(context);

		this.metrics = metrics;
		this.ctx = context;

		// init member
		planIcon = null;
		selectIcon = null;
		todayIcon = null;

		// init value
		today = false;
		selected = false;
		planned = false;

		// The content frame is exactly one cell; the casts truncate, so cell metrics of 64.8 by
		// 80.2 give 64 by 80 pixels.
		contentLayout = new FrameLayout(context);
		contentLayout.setLayoutParams(new AbsListView.LayoutParams(
				(int) this.metrics.getCellWidth(),
				(int) this.metrics.getCellHeight()));

		// Order matters: FrameLayout draws later children on top, so the day text and detail frame
		// sit above the icons, and the plan layer sits above the select and today layers.
		contentLayout.addView(createTodayIcon());
		contentLayout.addView(createSelectIcon());
		contentLayout.addView(createPlanIcon());
		contentLayout.addView(createDayText());
		contentLayout.addView(createDetailLayout());

		addView(contentLayout);
	}

	/**
	 * This constructor creates no children and leaves metrics unset, while the setters and
	 * updateIcons reach the child views that the other constructor creates.
	 */
	public MOMLCalendarItem(Context context, AttributeSet attrs) {
        super(context, attrs);
		this.ctx = context;
	}

	/**
	 * Returns null instead of throwing when the asset is missing or decoding fails; only failures
	 * other than a missing file print a stack trace. The finally block closes the asset stream on
	 * every path and ignores an error while closing.
	 */
	public static Bitmap loadBitmapFromAssets(Context context, String image) {
		Bitmap bitmap = null;
		InputStream stream = null;
		try {
			stream = context.getAssets().open(image);
			if (stream != null) {
				bitmap = BitmapFactory.decodeStream(new FullySkippingInputStream(stream));
			} else {
				bitmap = null;
			}
		} catch (FileNotFoundException e) {
			bitmap = null;
		} catch (Exception e) {
			bitmap = null;
			e.printStackTrace();
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
				}
			}
		}
		return bitmap;
	}

	FrameLayout contentLayout;
	/**
	 * Full-cell layer anchored top-right; FIT_XY stretches whatever bitmap updateIcons assigns to
	 * the whole cell, whatever its aspect ratio.
	 */
	public View createTodayIcon() {
		int x, y, width, height;
		x = 0;
		y = 0;
		width = (int) metrics.getCellWidth();
		height = (int) metrics.getCellHeight();

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width,
				height);
		params.gravity = Gravity.RIGHT | Gravity.TOP;
		params.topMargin = y;

		todayIcon = new ImageView(ctx);
		todayIcon.setLayoutParams(params);
		todayIcon.setScaleType(ScaleType.FIT_XY);

		return todayIcon;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setContentBackground(Drawable drawable) {
		contentLayout.setBackgroundDrawable(drawable);
	}

	public void setNoteText(String text) {
		noteText.setText(text);
	}

	public void setToday(boolean flag) {
		today = flag;
	}

	ImageView todayIcon = null;
	public View createSelectIcon() {
		int x, y, width, height;
		x = 0;
		y = 0;
		width = (int) metrics.getCellWidth();
		height = (int) metrics.getCellHeight();

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width,
				height);
		params.gravity = Gravity.RIGHT | Gravity.TOP;
		params.topMargin = y;

		selectIcon = new ImageView(ctx);
		selectIcon.setLayoutParams(params);
		selectIcon.setScaleType(ScaleType.FIT_XY);

		return selectIcon;
	}

	public void setNoteTextColor(int color) {
		noteText.setTextColor(color);
	}

	public void setDayText(String text) {
		dayText.setText(text);
	}

	ImageView selectIcon = null;
	public void setPlanned(boolean planned) {
		this.planned = planned;
	}

	public View createPlanIcon() {
		int x, y, width, height;
		x = 0;
		y = 0;
		width = (int) metrics.getCellWidth();
		height = (int) metrics.getCellHeight();

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width,
				height);
		params.gravity = Gravity.RIGHT | Gravity.TOP;
		params.topMargin = y;

		planIcon = new ImageView(ctx);
		planIcon.setLayoutParams(params);
		planIcon.setScaleType(ScaleType.FIT_XY);

		return planIcon;
	}

	ImageView planIcon = null;
	public void setDayTextColor(int color) {
		dayText.setTextColor(color);
	}

	public View createDayText() {
		int x, y, width, height;
		x = 0;
		y = 0;
		width = (int) metrics.getCellWidth();
		height = (int) metrics.getCellHeight();

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width,
				height);
		params.gravity = Gravity.CENTER;

		dayText = new TextView(ctx);
		dayText.setLayoutParams(params);
		dayText.setTextSize(25);
		dayText.setGravity(Gravity.CENTER);

		return dayText;
	}

	TextView dayText;
	
	public void setContentBackgroundColor(int color) {
		contentLayout.setBackgroundColor(color);
	}

	/**
	 * Sized from getExtraBottom rather than the cell: a value of 2.0 gives a 40-pixel-high line
	 * with a 10-pixel bottom margin, holding 6 sp text centered horizontally.
	 */
	public View createNoteText() {
		int x, y, width, height;
		x = 0;
		y = 0;
		width = (int) metrics.getCellWidth();
		height = (int) (metrics.getExtraBottom() * 20);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width,
				height);
		params.gravity = Gravity.LEFT | Gravity.TOP;
		params.bottomMargin = (int) (metrics.getExtraBottom() * 5);

		noteText = new TextView(ctx);
		noteText.setLayoutParams(params);
		noteText.setTextSize(6);
		noteText.setGravity(Gravity.CENTER_HORIZONTAL);

		return noteText;
	}

	TextView noteText;
	FrameLayout detailLayout;

	/**
	 * A getPaddingBottom of 1.5 starts this frame 45 pixels below the cell top; the note text is
	 * its only child.
	 */
	public View createDetailLayout() {
		int x, y, width, height;
		x = 0;
		y = (int) (metrics.getPaddingBottom() * 30);
		width = (int) metrics.getCellWidth();
		height = (int) metrics.getCellHeight();

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width,
				height);
		params.gravity = Gravity.LEFT | Gravity.TOP;
		params.topMargin = y;

		detailLayout = new FrameLayout(ctx);
		detailLayout.setLayoutParams(params);

		detailLayout.addView(createNoteText());

		return detailLayout;
	}

	/**
	 * A true flag loads the matching PNG from assets and a false flag clears the layer with a null
	 * drawable. Each call decodes the images afresh, and an asset that fails to load leaves its
	 * layer empty, because the loader returns null.
	 */
	public void updateIcons() {
		if (today == true) {
			todayIcon.setImageBitmap(loadBitmapFromAssets(ctx,
				"org_fenmevex_moml_framework/calendar/today.png"));			
		} else {
			todayIcon.setImageDrawable(null);
		}
		
		if (selected == true) {
			selectIcon.setImageBitmap(loadBitmapFromAssets(ctx,
					"org_fenmevex_moml_framework/calendar/select.png"));
		} else {
			selectIcon.setImageDrawable(null);
		}

		if (planned == true) {
			planIcon.setImageBitmap(loadBitmapFromAssets(ctx,
					"org_fenmevex_moml_framework/calendar/plan.png"));
		} else {
			planIcon.setImageDrawable(null);
		}
	}

	public String getNoteText() {
		return "" + (noteText.getText());
	}

	@Override
	public boolean isSelected() {
		return selected;
	}

	@Override
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
