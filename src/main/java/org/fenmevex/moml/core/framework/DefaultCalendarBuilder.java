/*
 * Builds the month calendar's widgets in code and sizes them from ThemeMetrics. createViews makes
 * the two buttons and the title text first because createHeader adds them to the header row, and
 * makes the grid before createGridFrame wraps it in a coloured LinearLayout inside a FrameLayout.
 * layoutViews then styles and sizes each widget from dimens, so both setDimens and createViews
 * must be called before it. getViews hands the filled CalendarViewHolder to the caller.
 */
package org.fenmevex.moml.core.framework;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.ui.calendar.MOMLCalendarTitleItem;

public class DefaultCalendarBuilder implements CalendarBuilder {

	MOMLContext momlContext = null;
	Context context;
	/**
	 * Created with the builder, so getViews returns the same holder on every call; each create
	 * step overwrites its own slot.
	 */
	CalendarViewHolder views = new CalendarViewHolder();

	ThemeMetrics dimens;

	public DefaultCalendarBuilder(Context context) {
		this.context = context;
	}
	
	@Override
	public void createViews() {
		// The previous, next and title views must exist before createHeader adds them, and
		// createGrid must run before createGridFrame wraps the grid.
		createPrevButton();
		createNextButton();
		createTitleText();
		createHeader();
		createTitleItem();
		createGrid();
		createGridFrame();
	}

	@Override
	public void setDimens(ThemeMetrics dimens) {
		this.dimens = dimens;
	}

	@Override
	public void layoutViews() {
		stylePrevButton();
		styleNextButton();
		styleTitleText();
		layoutHeader();
		layoutTitleItem();
		styleGrid();
		layoutGridFrame();
	}

	@Override
	public CalendarViewHolder getViews() {
		return views;
	}
	
	/**
	 * Blank text and no background leave only the triangle drawn by PrevMonthButton.onDraw; the
	 * text size still sets how big the button measures, e.g. a width of 420 gives 420 / 42 = 10.
	 */
	public void stylePrevButton() {
		Button v = views.getPrevButton();
		v.setText(" ");
		v.setBackgroundDrawable(null);

		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		llp.leftMargin = 0;

		v.setTextSize(dimens.getWidth() / 42.0F);

		v.setLayoutParams(llp);
	}

	public void styleNextButton() {
		Button v = views.getNextButton();
		v.setText(" ");
		v.setBackgroundDrawable(null);

		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The previous button sits flush at margin 0, while this button and the title text are
		// each pushed 60 to the right of the view before them.
		llp.leftMargin = 60;
		v.setTextSize(dimens.getWidth() / 42.0F);
		v.setLayoutParams(llp);
	}

	public void styleTitleText() {
		TextView v = views.getTitleText();
		v.setTextColor(Color.BLACK);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		llp.leftMargin = 60;
		
		// The title uses a larger size than the buttons: a width of 640 gives 640 / 32 = 20
		// against 640 / 42 ≈ 15.2.
		v.setTextSize(dimens.getWidth() / 32.0F);
		v.setLayoutParams(llp);
		views.setTitleText(v);
	}

	public void layoutHeader() {
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
				(int)dimens.getWidth() + 6, CalendarConstants.HEADER_HEIGHT);
		
		views.getHeaderLayout().setLayoutParams(flp);
	}

	public void layoutTitleItem() {
		MOMLCalendarTitleItem v = views.getTitleItem();
		v.layoutTitle(dimens);
	}

	public void styleGrid() {
		GridView v = views.getGrid();

		// Room for six week rows plus six row gaps, each truncated on its own, e.g. cellHeight 50
		// and rowGap 2 give 300 + 12 = 312; the seven columns are the days of a week.
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams((int)dimens.getWidth(), (int)dimens.getCellHeight() * 6 + (int)(dimens.getRowGap() * 6.0F));
		v.setLayoutParams(llp);
		v.setNumColumns(7);
		v.setVerticalSpacing((int) dimens.getRowGap());
		v.setHorizontalSpacing((int) dimens.getColumnGap());
		v.setVerticalScrollBarEnabled(false);
		// An empty StateListDrawable replaces the default selector, so touched cells draw no
		// highlight.
		v.setSelector(new StateListDrawable());
	}

	public void layoutGridFrame() {

		FrameLayout v = views.getGridFrame();
		// Relies on createGridFrame having added the coloured LinearLayout as the frame's first
		// child.
		LinearLayout linearLayout = (LinearLayout)v.getChildAt(0);
		
		// {left, top, width, height}
		int[] layout = new int[] {(int)dimens.getPaddingRight(), (int)(dimens.getPaddingLeft() + dimens.getColumnGap() + (float)CalendarConstants.HEADER_HEIGHT), (int)dimens.getWidth(), (int)(dimens.getCellHeight() * 6.0F) + (int)(dimens.getRowGap() * 7.0F)};
		// The inner layout is one row gap taller than the grid it holds (seven gaps against six),
		// e.g. 50 and 2 give 314 against 312, leaving a strip of its background below the last
		// row.
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(layout[2], layout[3]);
		flp.gravity = Gravity.TOP | Gravity.LEFT;
		flp.leftMargin = layout[0];
		linearLayout.setLayoutParams(flp);

		layout = new int[] {(int)(dimens.getPaddingLeft() + dimens.getColumnGap() + (float)CalendarConstants.HEADER_HEIGHT), (int)(dimens.getPaddingLeft() + dimens.getColumnGap() + (float)CalendarConstants.HEADER_HEIGHT), (int)(dimens.getPaddingBottom() * 320), (int)(dimens.getCellHeight() * 6.0F) + (int)(dimens.getRowGap() * 6.0F)};
		
		// Height wraps content, so the frame follows the inner LinearLayout's height.
		flp = new FrameLayout.LayoutParams(layout[2], FrameLayout.LayoutParams.WRAP_CONTENT);
		flp.gravity = Gravity.TOP | Gravity.LEFT;
		flp.topMargin = layout[1];
		v.setLayoutParams(flp);
		v.setBackgroundColor(0xffffffff);
	}

	public void createPrevButton() {
		// The button is handed this builder and keeps it as a field.
		Button v = new PrevMonthButton(this, context);
		views.setPrevButton(v);
	}

	public void createTitleText() {
		TextView v = new TextView(context);
		views.setTitleText(v);
	}

	public void createNextButton() {

		Button v = new NextMonthButton(this, context);
		views.setNextButton(v);
	
	}

	public void createHeader() {
		LinearLayout v = new LinearLayout(context);
		v.setBackgroundColor(0x999999ff);

		// Centres the three children as one group within the header row.
		v.setGravity(Gravity.CENTER);
		v.addView(views.getPrevButton());
		v.addView(views.getTitleText());
		v.addView(views.getNextButton());
		views.setHeaderLayout(v);
	
	}

	public void createTitleItem() {
		MOMLCalendarTitleItem v = new MOMLCalendarTitleItem(context);
		views.setTitleItem(v);

	}

	public void createGrid() {
		GridView v = new GridView(context);
		
		views.setGrid(v);
	}

	public void createGridFrame() {
		FrameLayout v = new FrameLayout(context);

		LinearLayout l = new LinearLayout(context);
		// The GridView gets no background of its own here, so this colour shows through the grid's
		// spacing.
		l.setBackgroundColor(0xffb2986d);
		l.addView(views.getGrid());
		v.addView(l);
		views.setGridFrame(v);

	}
}
