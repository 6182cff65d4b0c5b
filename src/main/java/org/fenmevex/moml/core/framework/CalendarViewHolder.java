/*
 * Holds the calendar's widgets without building or laying any out: DefaultCalendarBuilder fills
 * each slot through the setters in createViews, and its layout steps and outside callers read them
 * back through the getters.
 */
package org.fenmevex.moml.core.framework;

import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.fenmevex.moml.framework.ui.calendar.MOMLCalendarTitleItem;

public class CalendarViewHolder {
	private MOMLCalendarTitleItem titleItem;
	/**
	 * The header row; DefaultCalendarBuilder adds the previous button, the title text and the next
	 * button to it in that order.
	 */
	private LinearLayout headerLayout;
	/**
	 * Outer frame whose first child is a LinearLayout wrapping the grid; layoutGridFrame casts
	 * getChildAt(0) to LinearLayout, so that nesting must be kept.
	 */
	private FrameLayout gridFrame;
	private GridView grid;
	private Button prevButton;
	private Button nextButton;
	private TextView titleText;
	
	/**
	 * Every getter returns null until its setter has run, so code that dereferences these views
	 * must run after createViews.
	 */
	public MOMLCalendarTitleItem getTitleItem() {
		return titleItem;
	}
	
	public void setPrevButton(Button button) {
		this.prevButton = button;
	}
	

	public void setGridFrame(FrameLayout l) {
		this.gridFrame = l;
	}

	public void setGrid(GridView grid) {
		this.grid = grid;
	}

	public void setHeaderLayout(LinearLayout l) {
		this.headerLayout = l;
	}

	public void setTitleText(TextView text) {
		this.titleText = text;
	}

	public void setTitleItem(MOMLCalendarTitleItem item) {
		this.titleItem = item;
	}

	public LinearLayout getHeaderLayout() {
		return headerLayout;
	}
	
	public void setNextButton(Button button) {
		this.nextButton = button;
	}

	public FrameLayout getGridFrame() {
		return gridFrame;
	}

	public GridView getGrid() {
		return grid;
	}

	public Button getPrevButton() {
		return prevButton;
	}

	
	public Button getNextButton() {
		return nextButton;
	}

	public TextView getTitleText() {
		return titleText;
	}
}
