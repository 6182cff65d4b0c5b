package org.fenmevex.moml.core.framework;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/**
 * 테마 정보를 정의하는 클래스
 */
public class ThemeMetrics {
	/**
	 *  widget 크기 (default 320x560)
	 */		
	private float width = 320, height = 560;
	/**
	 *  cell 크기 (default 60 x 60)
	 */		
	private float cellWidth = 60, cellHeight = 60;
	/**
	 *  Cell 간의 Row 간격 (default 1 pixel)
	 */	
	private float rowGap = 1;
	/**
	 *  Cell 간의 Column 간격 (default 1 pixel)
	 */	
	private float columnGap = 1;
	/**
	 *  Padding( 여백지 안쪽) 요소 ( left, top) pixel단위로 지정,
	 */	
	private float paddingLeft, paddingTop;
	/**
	 *  Padding( 여백지 안쪽) 요소 ( right, bottom) pixel단위로 지정,	
	 */	
	private float paddingRight, paddingBottom;
	/**
	 *  Today color, default #E66060
	 */	
	private int todayColor = 0xFFE66060;
	/**
	 *  SundayColor color, default #3F3F48
	 */	
	private int sundayColor = 0xFF3F3F48;
	/**
	 *   SaturdayColor color,  default : #4481C5
	 */	
	private int saturdayColor = 0xFF4481C5;
	/**
	 * ImageLayout Header Background Color, default : #E66060
	 */	
	private int headerColor = 0xFFE66060;
	/**
	 *  DayColor color, default : #555555
	 */	
	private int dayColor = 0xFF555555;
	/**
	 *  HoliDayColor color , default : #4481C5
	 */	
	private int holidayColor = 0xFF4481C5;
	/**
	 *   Cell Border color, default : #CCCCCC
	 */	
	private int borderColor = 0xFFCCCCCC;
	/**
	 *   Selected Cell Color, default : #00FF99
	 */	
	private int selectedColor = 0xFF00FF99;
	/**
	 *   Pressed Cell Color, default : #B2986D
	 */	
	private int pressedColor = 0xFFB2986D;	
	/**     
	 * Default background Color , default : White
	 */	
	private int backgroundColor = Color.WHITE;

	/**
	 * Extra margins above and below. Like the paddings, they start at 0.
	 */
	private float extraTop, extraBottom;

	/**
	 * A vertical shift added by getCellY to every row.
	 */
	private int offsetY = 0;
	/**
	 *  widget 크기 넓이
	 * @return
	 */	
	public float getWidth() {
		return width;
	}
	/**
	 *  widget 크기 넓이
	 * @param width
	 */	
	public void setWidth(float width) {
		this.width = width;
	}
	/**
	 * @return widget height.
	 */
	public float getHeight() {
		return height;
	}
	/**
	 * @param offsetY offset added to every cell position.
	 */
	public void setOffsetY(int offsetY) {
		this.offsetY = offsetY;
	}
	/**
	 * @return cell position for the given week row
	 */
	public float getCellY(int week) {
		// Each part is truncated to int before summing, so a cell height of 60.7 counts as 60. For
		// example, a height of 60, a gap of 1, no padding or offset, and week 2 give 60*2 + 1*3 =
		// 123.
		return (int)getCellHeight()*week + ((int)getPaddingLeft() + (int)getPaddingTop() + (int)getRowGap()*(week+1))+offsetY;
	}
	/**
	 * @param height set widget height.
	 */
	public void setHeight(float height) {
		this.height = height;
	}
	
	/**
	 *  cell 크기 넓이
	 * @return
	 */	
	public float getCellWidth() {
		return cellWidth;
	}
	/**
	 *  cell 크기 넓이
	 * @param cellWidth
	 */	
	public void setCellWidth(float cellWidth) {
		this.cellWidth = cellWidth;
	}
	/**
	 *  cell 크기 높이
	 * @return
	 */	
	public float getCellHeight() {
		return cellHeight;
	}
	/**
	 *  cell 크기 높이
	 * @param cellHeight
	 */	
	public void setCellHeight(float cellHeight) {
		this.cellHeight = cellHeight;
	}
	/**
	 * Cell 간의 Row 간격 (default 1 pixel)
	 * @return
	 */	
	public float getRowGap() {
		return rowGap;
	}
	/**
	 * Cell 간의 Row 간격 (default 1 pixel)
	 * @param gap
	 */	
	public void setRowGap(float gap) {
		this.rowGap = gap;
	}
	
	/**
	 * Cell 간의 Column 간격 (default 1 pixel)
	 * @return
	 */
	public float getColumnGap() {
		return columnGap;
	}
	/**
	 * Cell 간의 Column 간격 (default 1 pixel)
	 * @param gap
	 */	
	public void setColumnGap(float gap) {
		this.columnGap = gap;
	}
	/**
	 * Padding( 여백지 왼쪽) 요소 pixel단위로 지정,
	 * @return
	 */
	public float getPaddingLeft() {
		return paddingLeft;
	}
	/**
	 * Padding( 여백지  왼쪽) 요소 pixel단위로 지정,
	 * @param padding
	 */
	public void setPaddingLeft(float padding) {
		this.paddingLeft = padding;
	}
	/**
	 * Padding( 여백지 top) 요소 pixel단위로 지정,
	 * @return
	 */
	public float getPaddingTop() {
		return paddingTop;
	}
	/**
	 * Padding( 여백지 top) 요소 pixel단위로 지정,
	 * @param padding
	 */
	public void setPaddingTop(float padding) {
		this.paddingTop = padding;
	}
	/**
	 * Padding( 여백지 오른쪽) 요소 pixel단위로 지정,
	 * @return
	 */
	public float getPaddingRight() {
		return paddingRight;
	}
	/**
	 * Padding( 여백지 오른쪽 ) 요소 pixel단위로 지정,
	 * @param padding
	 */
	public void setPaddingRight(float padding) {
		this.paddingRight = padding;
	}
	/**
	 * extraTop 값을 반환함
	 * @return
	 */
	public float getPaddingBottom() {
		return extraTop;
	}
	/**
	 * Padding( 여백지  bottom ) 요소 pixel단위로 지정,
	 * @param padding
	 */
	public void setPaddingBottom(float padding) {
		this.paddingBottom = padding;
	}
	
	/**
	 * 위쪽 추가 여백 pixel단위로 지정,
	 * @param padding
	 */
	public void setExtraTop(float padding) {
		this.extraTop = padding;
	}	
	/**
	 * 아래쪽 추가 여백 pixel단위로 지정,
	 * @param padding
	 */
	public void setExtraBottom(float padding) {
		this.extraBottom = padding;
	}
	/**
	 * 아래쪽 추가 여백
	 * @return
	 */
	
   public float getExtraBottom() {
		return extraBottom;
	}

	/**
	 * Today color  ( default color : RED)
	 * @return
	 */
	public int getTodayColor() {
		return todayColor;
	}
	/**
	 * 일요일 text 색상
	 * @return the sundayColor
	 */
	public int getSundayColor() {
		return sundayColor;
	}
	/**
	 * 토요일 text 색상
	 * @return the saturdayColor
	 */
	public int getSaturdayColor() {
		return saturdayColor;
	}
	/**
	 * backgroundColor
	 * @return the backgroundColor
	 */
	public int getBackgroundColor() {
		return backgroundColor;
	}

	/**
	 * Text colour of a day that is a holiday off work.
	 */
	public int getHolidayTextColor() {
		return holidayColor;
	}

	/**
	 * Cell background used when the calendar's default cell image is missing: the background
	 * colour.
	 */
	public Drawable getDefaultBackground() {
		return new ColorDrawable(backgroundColor);
	}
	
	
}
