package org.fenmevex.moml.framework.pub.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.fenmevex.moml.core.framework.BaseControlLayout;
import org.fenmevex.moml.core.framework.CalendarAdapter;
import org.fenmevex.moml.core.framework.CalendarBuilder;
import org.fenmevex.moml.core.framework.CalendarConstants;
import org.fenmevex.moml.core.framework.CalendarController;
import org.fenmevex.moml.core.framework.CalendarEventListener;
import org.fenmevex.moml.core.framework.CalendarInfo;
import org.fenmevex.moml.core.framework.CalendarNextClickListener;
import org.fenmevex.moml.core.framework.CalendarPrevClickListener;
import org.fenmevex.moml.core.framework.CalendarUtil;
import org.fenmevex.moml.core.framework.CalendarViewHolder;
import org.fenmevex.moml.core.framework.DefaultCalendarBuilder;
import org.fenmevex.moml.core.framework.ElementBuilder;
import org.fenmevex.moml.core.framework.GatedLog;
import org.fenmevex.moml.core.framework.Holiday;
import org.fenmevex.moml.core.framework.LunarCalendar;
import org.fenmevex.moml.core.framework.ThemeMetrics;
import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.datasource.DataSourceManager;
import org.fenmevex.moml.framework.pub.datasource.XpathManager;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;
import org.fenmevex.moml.framework.ui.calendar.MOMLCalendarItem;
import org.fenmevex.moml.framework.ui.calendar.MOMLCalendarTitleItem;
import org.fenmevex.moml.framework.util.MOMLMisc;

/**
 * MOMLUICalendar provides access to the calendar UI and implements
 * CalendarEventListener for UI callback events
 * 
 * Attribute
 * name : Control ID
 * width : Control Width
 * height : Control Height
 * dataSource : Data Source ID
 * year : calendar year
 * month : calendar month
 * day : calendar day
 * hasControlBar : true : display yearmonth & b&n button, false : hide yearmonth & b&n button
 * dateFormat : SimpleDateFormat pattern of listDate values, default yyyyMMdd
 * listYear : Calendar List year indices
 * listMonth : Calendar List month indices
 * listDay : Calendar List day indices
 * listDate : Calendar List date format
 * listContent : Calendar List content indices
 * 
 * event 
 * onChange : calendar date changed
 * onFlickLeft : fired when flicking left on ui
 * onFlickRight : fired when flicking right on ui
 *  
 * Method
 * prevMonth : move to previous month.
 * nextMonth : move to next month.
 * moveDate : set the date to move.
 * lineCount : get the count of calendar line.
 */
public class MOMLUICalendar extends BaseControlLayout implements CalendarEventListener{

	/**
	 * Set as the adapter's callback in refreshCalendarView; the constructor hands it this control
	 * through setData.
	 */
	private CalendarController dataController = null;
	/**
	 * The calendar system to be modeled
	 */
	private Calendar currentCalendar = null;
	/**
	 * The days of the shown month that have list entries
	 */
	private ArrayList contentDays = null;
	
	private ArrayList calendarDataList = new ArrayList();
	
	/** to recognize touch event */
	private static boolean touchInProgress;
	/** to display the day information */
	private MOMLCalendarData R;
	/** Oject API infomation */
	public static ObjectApiInfo objApiInfo = null;
	
	private CalendarAdapter calendarAdapter;
	private CalendarBuilder viewFactory;
	private LinearLayout controlBar;
	private FrameLayout contentLayout;
	private MOMLCalendarTitleItem titleItem;
	private GridView gridView;
	private Button prevButton;
	private Button nextButton;
	private TextView monthTitle;
	/**
	 * Calendar state: selected date and cell counts of the shown month
	 */
	private CalendarInfo calendarModel;
	private ThemeMetrics layoutMetrics;

	private float touchStartX = 0f;
	private float touchStartY = 0f;
	private float touchEndX = 0f;
	private float touchEndY = 0f;
	private float touchMoveX = 0f;
	private float touchMoveY = 0f;
	/**
	 * Height that last triggered invalidateMomlLayout; it starts at 0, so the first nonzero auto
	 * height always relayouts.
	 */
	private float lastAutoHeight = 0f;

	/**
	 * Constructor of class MOMLUICalendar 
	 * 
	 * @param contextView
	 *            The context of this View
	 * @param moml
	 *            The moml page
	 * @param calendarInfo
	 *            The calendar information
	 */
	public MOMLUICalendar(MOMLContext contextView, MOMLUIFrameLayout moml, ElementBuilder calendarInfo) {
		super(contextView, moml, calendarInfo);
		currentCalendar = Calendar.getInstance();
		calendarModel = new CalendarInfo();
		layoutMetrics = new ThemeMetrics();
		dataController = new CalendarController(getMomlContext());
		dataController.setData(this);
		// Without an ElementBuilder no views are created, so monthTitle and gridView stay null and
		// refreshCalendarView cannot run.
		if (calendarInfo != null) {
			// applyDateAttributes ends in computeCellCounts, which reads the currentCalendar field,
			// so it must be given that same instance.
			applyDateAttributes(calendarInfo, currentCalendar);
			calendarModel.calendar = currentCalendar;
			initCalendarView();
		}
	}

	/**
	 * Returns the day number of the previous month shown in a leading cell
	 * @param cellIndex		int : attached date
	 * @param leadingBlanks	int : first blank cell between previous and current month
	 * @return int : the day number of previous month
	 */
	private int getPrevMonthDay(int cellIndex, int leadingBlanks) {
		// Leading cells count up to the previous month's last day: with prevMonthLastDay 30 and
		// leadingBlanks 3, cells 0, 1 and 2 show 28, 29 and 30.
		return calendarModel.prevMonthLastDay + (cellIndex - leadingBlanks) + 1;
	}
	/**
	 * Returns the day number of the next month shown in a trailing cell
	 * @param cellIndex		int : attached date
	 * @param leadingBlanks	int : first blank cell between previous and current month
	 * @param totalCells	int : number of days in the current month
	 * @return int : the day number of next month
	 */
	private int getNextMonthDay(int cellIndex, int leadingBlanks, int totalCells) {
		// The first cell after the month shows 1: with leadingBlanks 3 and totalCells 31, cell 34
		// gives 1 and cell 40 gives 7.
		return cellIndex - (leadingBlanks + totalCells) + 1;
	}
	/**
	 * Gets the attribute values of ElementBuilder to set the calendar
	 * @param calendarElementBuilder : ElementBuilder of calendar
	 * @param calendar : instance of a calendar
	 */
	private void applyDateAttributes(ElementBuilder calendarElementBuilder,
			Calendar calendar) {
		String year = calendarElementBuilder.getAttrValue("year");
		String month = calendarElementBuilder.getAttrValue("month");
		String day = calendarElementBuilder.getAttrValue("day");
		// setup now date
		if (year == null ||	month == null || day == null) {
			calendar.set(Calendar.DAY_OF_MONTH, 1);
			calendarModel.year = calendar.get(Calendar.YEAR);
			calendarModel.month = calendar.get(Calendar.MONTH) + 1;
		} else {
			if (year.equals("") && month.equals("") && day.equals("")) {
				calendar.set(Calendar.DAY_OF_MONTH, 1);
				calendarModel.year = calendar.get(Calendar.YEAR);
				calendarModel.month = calendar.get(Calendar.MONTH) + 1;
			} else {
				int calendarYear = MOMLMisc.toInt(year);
				int calendarMonth = MOMLMisc.toInt(month);
				int calendarDay = MOMLMisc.toInt(day);
				calendar.set(Calendar.YEAR, calendarYear);
				// The month attribute is 1-based, while Calendar.MONTH is 0-based.
				calendar.set(Calendar.MONTH, (calendarMonth - 1));
				// The Calendar stays on the 1st; the requested day lives only in
				// calendarModel.day, as the selection.
				calendar.set(Calendar.DAY_OF_MONTH, 1);
				calendarModel.year = calendarYear;
				calendarModel.month = calendarMonth;
				calendarModel.day = calendarDay;
			}
		}
		// Needs the calendar already positioned, since the cell counts are taken from it.
		computeCellCounts();
	}
	/**
	 * The object to identify the days that have additional information in the calendar
	 * @param day : int : days that have additional information
	 * @return true if contentDays have day
	 */
	private boolean hasContent(int day) {
		// contentDays is null when the shown month has no list entries, which means no day has
		// content.
		if (contentDays == null || contentDays.size() <= 0) {
			return false;
		}
		for (int n = 0; n < contentDays.size(); n++) {
			if (((Integer) contentDays.get(n)).intValue() == day) {
				return true;
			}
		}
		return false;
	}
	/**	 
	 * Returns the day of the current month shown in a cell
	 * @param cellIndex : number of cell in grid view
	 * @param leadingBlanks : first blank cell between previous and current month
	 * @return int : real day of current date
	 */
	private int getDayNumber(int cellIndex, int leadingBlanks) {
		return cellIndex - leadingBlanks + 1;
	}
	/**	 
	 * Parses a date string of the calendar list with the dateFormat attribute
	 * @param yyyyMMdd
	 * @return Calendar : instance of calendar, null if the string cannot be parsed
	 */
	private Calendar parseListDate(String yyyyMMdd) {
		// dateFormat falls back to yyyyMMdd through getDefaultAttrValue.
		String dateFormat = getAttrValue("dateFormat");
		SimpleDateFormat DataSourceSDF = new SimpleDateFormat(dateFormat);
		Date datasourceDate;
		try {
			datasourceDate = DataSourceSDF.parse(yyyyMMdd);
			Calendar dsCal = Calendar.getInstance();
			dsCal.setTime(datasourceDate);
			
			return dsCal;
		} catch (ParseException e) {
			GatedLog.logError("UIMOMLCalendar", e.getMessage());
			return null;
		}
	}
	/**
	 * Calculates the cell layout metrics from the control width and
	 * relayouts when the auto height changes
	 */
	private void updateLayoutMetrics() {
		// Widths under 320 are treated as 320, so widthRatio is never below 1.
		int layBottomWidth = 320;
		int layWidth = (int) ctrlLayoutValues[2];
		
		if(layWidth > 320){
			layBottomWidth = layWidth;
		}
		
		float widthRatio = (layBottomWidth) / (float) 320;

		layoutMetrics.setExtraBottom(widthRatio);
		layoutMetrics.setExtraTop(widthRatio);
		
		int calendarLineCount = calendarModel.lineCount;
		
		// The cast truncates the ratio before multiplying: at width 480 the ratio is 1.5, but the
		// six gaps total 6, not 9.
		int columnGap = (int) (widthRatio * 1) * (7 - 1);
		int columnWidth = (layBottomWidth - columnGap ) / 7;
		// Continuing width 480: columnWidth = (480 - 6) / 7 = 67, and the expected width is 67 * 7
		// + 6 = 475, leaving 2.5 on each side.
		int expectedCalendarWidth = columnWidth * 7 + columnGap;
		float leftSideMargin = (layBottomWidth - expectedCalendarWidth) / 2f;
		float rightSideMargin = (layBottomWidth) - expectedCalendarWidth - leftSideMargin;
		
		layoutMetrics.setCellHeight(widthRatio * 40 );
		layoutMetrics.setCellWidth(columnWidth);
		layoutMetrics.setColumnGap(1 * widthRatio);
		layoutMetrics.setRowGap(1 * widthRatio);
		layoutMetrics.setPaddingLeft(widthRatio * 30);
		layoutMetrics.setPaddingTop( 1.0f * widthRatio );
		layoutMetrics.setPaddingRight(leftSideMargin);
		layoutMetrics.setPaddingBottom(rightSideMargin);
		
		// The height follows calendarModel.lineCount, so computeCellCounts has to run before this.
		float calendarViewHeight = layoutMetrics.getCellY(calendarLineCount);
		layoutMetrics.setHeight(calendarViewHeight);
		layoutMetrics.setWidth(expectedCalendarWidth);
		
		String layHeight = getLayoutValueStr(3);
		// getMOMLHeight calls here during layout; invalidating only when the height actually
		// changed keeps that from relayouting again and again.
		if(layHeight.equalsIgnoreCase("auto")){
			float parHeight = calendarViewHeight;
	        if (parHeight != lastAutoHeight) {
	        	lastAutoHeight = parHeight;
	        	invalidateMomlLayout();
	        }
		}
	}
	
	/**
	 * Reads the calendar list entries from the data source
	 */
	private void readCalendarList() {
		// Each data source node becomes one MOMLCalendarData appended to calendarDataList; nothing
		// here clears entries from earlier calls.
		if (dataSourceId2 != null) {
			XpathManager manager = new XpathManager(); 
			GatedLog.logDebug("dbg", "attribute");
			
			if (dataSourceId2 != null) {
				int calendarListCount = DataSourceManager.getDataSourceNodeSize(
						getMomlContext().getId(), dataSourceId2);

				for (int i = 0; i < calendarListCount; i++) {
					// Positions the manager on node i so the xpath attributes below are read from
					// that node.
					manager.setCurrentRow(getMomlContext().getId(), dataSourceId2, i);

					String listDate = getAttrValue("listDate");
					R = new MOMLCalendarData(MOMLUICalendar.this);
					
					// A non-empty listDate takes precedence over listYear, listMonth and listDay.
					if (MOMLMisc.isNotEmpty(listDate)) {
						String listDate1 = manager.xpathEvaluate(getMomlContext().getId(), listDate);
						Calendar calendar = parseListDate(listDate1);
						
						if (calendar != null) {
							R.year = calendar.get(Calendar.YEAR);
							R.month = calendar.get(Calendar.MONTH) + 1;
							R.day = calendar.get(Calendar.DATE);
						}
						
					} else {
						if (getAttrValue("listYear") != null) {
							String listYear = manager.xpathEvaluate(getMomlContext().getId(), getAttrValue("listYear"));
							
							// Integer.parseInt throws on a non-numeric value, which ends the loop
							// for all remaining nodes.
							R.year = Integer.parseInt(listYear);
						}

						String AeListMonth = getAttrValue("listMonth");

						if (AeListMonth != null) {
							String listMonth = manager.xpathEvaluate(getMomlContext().getId(),AeListMonth);
							R.month = Integer.parseInt(listMonth);
						}

						String AeListDay = getAttrValue("listDay");

						if (AeListDay != null) {
							String listDay = manager.xpathEvaluate(getMomlContext().getId(),AeListDay);
							R.day = Integer.parseInt(listDay);
						}
					}

					// When set, the date attribute overrides both paths and is read by fixed
					// position: characters 0-3 give the year, 4-5 the month and 6-7 the day; a
					// value shorter than 8 characters throws.
					if (getAttrValue("date") != null) {
						String listDate1 = manager.xpathEvaluate(getMomlContext().getId(), getAttrValue("date"));
						
						String YYYY = listDate1.substring(0, 4);
						String MM = listDate1.substring(4, 6);
						String DD = listDate1.substring(6, 8);

						R.year = Integer.parseInt(YYYY);
						R.month = Integer.parseInt(MM);
						R.day = Integer.parseInt(DD);
					}

					String content = getAttrValue("listContent");

					String listContent = null;
					
					if (content != null) {
						listContent = manager.xpathEvaluate(getMomlContext().getId(), content);
						
					}
					// Missing content is stored as an empty string, never null.
					if (listContent != null) {
						R.content = listContent;
					} else {
						R.content = "";
				}
				calendarDataList.add(R);
				}
			}		
		}
	}
	/**
	 * Refreshes the title and the calendar grid.
	 */
	private void refreshCalendarView() {
		// Requires initCalendarView to have run, since monthTitle and gridView come from it.
		monthTitle.setText(CalendarUtil.getTitle(currentCalendar));
		// contentDays must be refreshed before createCalendarItem, which marks content cells
		// through hasContent.
		contentDays = collectContentDays();
		// The adapter is created once and reused; later calls only give it new data.
		if (calendarAdapter == null) {
			calendarAdapter = new CalendarAdapter(getMomlContext(), null);
			calendarAdapter.setCallback(dataController);
		}
		ArrayList cellItems = createCalendarItem();
		calendarAdapter.setData(calendarModel, contentDays, cellItems);
		gridView.setAdapter(calendarAdapter);
		gridView.setOnItemClickListener(calendarAdapter);
	}
	
	/**
	 * Computes the cell counts of the current month
	 */
	private void computeCellCounts() {
		
		// Reads the currentCalendar field, so it must be the same instance as
		// calendarModel.calendar and sit on the 1st of the shown month.
		Calendar iCal = currentCalendar;
		
		int totalCells = CalendarUtil.getDaysInMonth(iCal);
		int leadingBlanks = CalendarUtil.getDayOfWeek(iCal);
		// Cells from leadingBlanks up to, but not including, monthEndCell hold the month's own
		// days.
		int monthEndCell = leadingBlanks + totalCells;
		int lastMonthDay = CalendarUtil.getLastDayOfPreviousMonth(iCal);
		int nextMonthStartCell = CalendarUtil.getDaysInNextMonth(iCal);

		// blankCell is added after monthEndCell to fill out the grid.
		int blankCell = CalendarUtil.getTrailingBlanks(iCal, totalCells);
		int totalCell = blankCell + monthEndCell;
		// Integer division: leadingBlanks 3, totalCells 31 and blankCell 1 give 35 cells and 5
		// lines; a total that is not a multiple of 7 drops the last partial row from lineCount.
		int calendarLineCount = totalCell / 7;
		
		calendarModel.prevCellCount = totalCells;
		calendarModel.leadingBlanks = leadingBlanks;
		calendarModel.monthEndCell = monthEndCell;
		calendarModel.prevMonthLastDay = lastMonthDay;
		calendarModel.nextMonthStartCell = nextMonthStartCell;
		calendarModel.gridOffset = blankCell;
		calendarModel.totalCells = totalCell;
		calendarModel.lineCount = calendarLineCount;
	}
	
	/**
	 * Collects the days of the shown month that have calendar list entries
	 * @return ArrayList : the days, or null if there are no list entries
	 */
	private ArrayList collectContentDays() {
		// Returns null rather than an empty list when there are no entries; hasContent
		// accepts both.
		ArrayList days = null;
		if (calendarDataList != null && calendarDataList.size() > 0) {
			Calendar calendar = calendarModel.calendar;
			int year = calendar.get(Calendar.YEAR);
			// Entries hold 1-based months, so Calendar.MONTH needs the +1.
			int monthOfYear = calendar.get(Calendar.MONTH) + 1;

			days = new ArrayList();

			for (int i = 0; i < calendarDataList.size(); i++) {
				if ((((MOMLCalendarData) calendarDataList.get(i)).year == year)
						&& ((MOMLCalendarData) calendarDataList
								.get(i)).month == monthOfYear) {
					// Days are added as found, so duplicate entries give duplicate days.
					days.add(Integer.valueOf( ((MOMLCalendarData) calendarDataList.get(i)).day ));
				}
			}
		}
		return days;
	}
	/**
	 * get ObjectApiInfo for calendar
	 * @return ObjectApiInfo : Oject API infomation of calendar
	 */
	public static ObjectApiInfo getObjectApiInfo() {
		// Built on first use and then shared by all calendars.
		if (MOMLUICalendar.objApiInfo == null) {
			MOMLUICalendar.objApiInfo = 
				ObjectApiInfo.createObjectApiInfo("CALENDAR", 
						"1.0.5", 
						"1.0.5", 
						"", 
						MOMLUICalendar.class.getSuperclass());
			
			// The second argument matches a method of this class, and the count matches its
			// parameters (moveToDate takes 3); keep these in step when renaming.
			MOMLUICalendar.objApiInfo.registerMethod("prevMonth", "moveToPreMonth", 0, "1.0.5", "1.0.5", "");
			MOMLUICalendar.objApiInfo.registerMethod("nextMonth", "moveToNextMonth", 0, "1.0.5", "1.0.5", "");
			MOMLUICalendar.objApiInfo.registerProperty("year", "CalendarYear", "1.0.5", "1.0.5", "");
			MOMLUICalendar.objApiInfo.registerProperty("month", "CalendarMonth", "1.0.5", "1.0.5", "");
			MOMLUICalendar.objApiInfo.registerProperty("day", "CalendarDay", "1.0.5", "1.0.5", "");
			MOMLUICalendar.objApiInfo.registerProperty("hasControlBar", "visibleControlBar", "1.0.5", "1.0.5", "");
			MOMLUICalendar.objApiInfo.registerProperty("listYear", null, "1.0.5", "1.0.5", "");
			MOMLUICalendar.objApiInfo.registerProperty("listMonth", null, "1.0.5", "1.0.5", "");
			MOMLUICalendar.objApiInfo.registerProperty("listDay", null, "1.0.5", "1.0.5", "");
			MOMLUICalendar.objApiInfo.registerProperty("listDate", null, "1.0.5", "1.0.5", "");
			MOMLUICalendar.objApiInfo.registerProperty("listContent", null, "1.0.5", "1.0.5", "");
			MOMLUICalendar.objApiInfo.registerProperty("dateFormat", null, "1.0.5", "1.0.5", "");
			
			MOMLUICalendar.objApiInfo.registerMethod("moveDate", "moveToDate", 3, "1.0.5", "1.0.5", "");
			MOMLUICalendar.objApiInfo.registerMethod("lineCount", "getCalendarLineCount", 0, "1.0.5", "1.0.5", "");
		}
		return MOMLUICalendar.objApiInfo;
	}
	/**
	 * @return float : the height of calendar according to the height ratio of the parent
	 */
	private float computeAutoHeight() {
		// Recomputes the metrics first so getHeight reflects the current line count.
		updateLayoutMetrics();
		float calendarHeight = layoutMetrics.getHeight();
		return calendarHeight / getParentHeightRatio();
	}
	/**
	 * Get default value 
	 * 
	 * @return String : Returns the default value of the setting element
	 */
	@Override
	protected String getDefaultAttrValue(String attrName) {
		if ("dateFormat".equals(attrName)) {
			return "yyyyMMdd";
		}
		else if ("hasControlBar".equals(attrName)) {
			return "true";
		}
		return super.getDefaultAttrValue(attrName);
	}

	/**
	 * Builds one item per grid cell; the tags are 0 for previous-month cells, 1 for current-month
	 * cells and 2 for next-month cells.
	 */
	public ArrayList createCalendarItem(){
		ArrayList cellItems = new ArrayList();
		LunarCalendar mLundarSolar = new LunarCalendar();

		int leadingBlanks = calendarModel.leadingBlanks;

		int monthEndCell = calendarModel.monthEndCell;
		
		int year = calendarModel.year;
		int month = calendarModel.month;

		// prevCellCount holds the day count stored by computeCellCounts and is used to number the
		// trailing cells.
		int quotient = calendarModel.prevCellCount;
		
		MOMLCalendarItem cellItem;
		for (int i = 0; i < calendarModel.totalCells; i++) {
			cellItem = new MOMLCalendarItem(getWindowContext(),layoutMetrics);
			if (i < leadingBlanks) {
				int day = getPrevMonthDay(i, leadingBlanks);
				cellItem.setIndex(i);
				cellItem.setDayText(Integer.toString(day));
				Bitmap bitmap = MOMLCalendarItem.loadBitmapFromAssets(getWindowContext(), "org_fenmevex_moml_framework/calendar/default.png");
				if (bitmap == null) {
					cellItem.setContentBackground(this.layoutMetrics.getDefaultBackground());
				} else {
					cellItem.setContentBackground(new BitmapDrawable(bitmap));
				}
				cellItem.setDayTextColor(Color.GRAY);
				cellItem.setTag(0);
			} else if (i >= leadingBlanks && i < monthEndCell) {
				cellItem.setIndex(i);
				int day = getDayNumber(i, leadingBlanks);
				mLundarSolar.setSolarDate(year, month, day);
				// Cloned so that setting the day does not move the shared calendar off the 1st.
				Calendar icell = (Calendar) currentCalendar.clone();
				icell.set(Calendar.DATE, day);
				Holiday todayHoliday = CalendarUtil.getHoliday(day, month, mLundarSolar);
				cellItem.setDayText(Integer.toString(day));
				// DAY_OF_WEEK starts at Sunday = 1, so this gives 0 for Sunday through 6 for
				// Saturday.
				int calendarWeek = (icell.get(Calendar.DAY_OF_WEEK) - 1);
				cellItem.setDayTextColor(CalendarUtil.getWeekdayColor(calendarWeek));
				Bitmap bitmap = MOMLCalendarItem.loadBitmapFromAssets(getWindowContext(), "org_fenmevex_moml_framework/calendar/default.png");
				if (bitmap == null) {
					cellItem.setContentBackground(this.layoutMetrics.getDefaultBackground());
				} else {
					cellItem.setContentBackground(new BitmapDrawable(bitmap));
				}
				int lundarMonth = mLundarSolar.get(5);
				int lundarDay = mLundarSolar.get(6);
				// A red holiday overrides the weekday color set above.
				if (todayHoliday != null) {
					if (todayHoliday.isRedDay()) {
						cellItem.setDayTextColor(this.layoutMetrics.getHolidayTextColor());
					}
					cellItem.setNoteText(todayHoliday.getName());
				}
				// lunar date is shown on the 1st and 15th of the lunar month
				if (lundarDay == 1 || lundarDay == 15) {
					// Appended directly after any holiday name; lunar month 8, day 15 adds "8.15".
					cellItem.setNoteText(cellItem.getNoteText() + String.format("%s.%s", lundarMonth, lundarDay));
				}
				cellItem.setNoteTextColor(-11184811);
				// getTodayPosition returns -1 outside today's month, which never equals a cell
				// index.
				cellItem.setToday(getTodayPosition(year, month, leadingBlanks) == i);
				cellItem.setPlanned(hasContent(day));
				// Selection matches by day number only, so the same day stays selected after
				// moving to another month.
				cellItem.setSelected(calendarModel.day == day);
				cellItem.updateIcons();
				cellItem.setTag(1);
			} else if (i >= monthEndCell) {
				int day = getNextMonthDay(i, leadingBlanks, quotient);
				cellItem.setIndex(i);
				cellItem.setDayText(Integer.toString(day));
				cellItem.setDayTextColor(Color.GRAY);
				Bitmap bitmap = MOMLCalendarItem.loadBitmapFromAssets(getWindowContext(), "org_fenmevex_moml_framework/calendar/default.png");

				if (bitmap == null) {
					cellItem.setContentBackground(this.layoutMetrics.getDefaultBackground());
				} else {
					cellItem.setContentBackground(new BitmapDrawable(bitmap));
				}
				cellItem.setTag(2);
			}
			cellItems.add(cellItem);
		}	
		return cellItems;
	}
	/**
	 * A callback method for touch event
	 * 
	 * @param event the touch event
	 * @return boolean : true / false
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		Calendar currentCalendar = calendarModel.calendar;
		boolean result = true;
		
		switch (event.getAction()) {
		//onTouchStart
		case MotionEvent.ACTION_DOWN:
			// touchInProgress is static and shared by every calendar instance; only the first
			// ACTION_DOWN before an up or cancel records the start point.
			if (!touchInProgress) {
				touchInProgress = true;
				touchStartX = event.getX();
				touchStartY = event.getY();
			}
			result = super.dispatchTouchEvent(event);
			break;

		//onTouchMove
		case MotionEvent.ACTION_MOVE:
			touchMoveX = event.getX();
			touchMoveY = event.getY();
			
			// Any vertical change from the start, however small, returns false without passing the
			// move to the children.
			if (touchMoveY - touchStartY > 0 || touchStartY - touchMoveY > 0) {
				return false;
			} else {
				return super.dispatchTouchEvent(event);
			}

		case MotionEvent.ACTION_UP: 
		case MotionEvent.ACTION_CANCEL:
			// ACTION_CANCEL also ends a gesture and can itself complete a swipe.
			if (touchInProgress)
			{
				// Both limits are in event pixels: a swipe needs more than 70 horizontally and
				// less than 70 vertically, as in x 100 to x 200 with y unchanged.
				int minSwipe = 70;
				touchInProgress = false;
				touchEndX = event.getX();
				touchEndY = event.getY();

				boolean left_right = (Math.abs(touchEndX - touchStartX) > minSwipe);
				boolean touch_y = (Math.abs(touchEndY - touchStartY) < minSwipe);
				// A finger moving right (positive distance) goes to the previous month.
				boolean swipe_left_right = (touchEndX - touchStartX) > 0;

				if (left_right && touch_y) {
					// Children that saw the down get a cancel instead of the up, so a swipe does
					// not also count as a tap on a cell.
					event.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(event);
					if (swipe_left_right) {
						moveToPreMonth();
						fireEvent("onFlickRight");
					} else {
						moveToNextMonth();
						fireEvent("onFlickLeft");
					}
					return true;
				}
			}
			result = super.dispatchTouchEvent(event);
			break; 
		default:
			result = super.dispatchTouchEvent(event);
		}
		return result;
	}
	/**
	 * Returns the day of calendar
	 */
	public int getCalendarDay() {
		return calendarModel.day;
	}
	/**
	 * Returns the number of lines occupied by calendar
	 */
	public int getCalendarLineCount() {
		return calendarModel.lineCount;
	}
	/**
	 * Returns the month of calendar
	 */
	public int getCalendarMonth() {
		return calendarModel.month;
	}
	/**
	 * Returns the year of calendar
	 */
	public int getCalendarYear() {
		return calendarModel.year;
	}

	public String getDateOfCalendar() {
		return calendarModel.year + " " + calendarModel.month + " " + calendarModel.day;
	}
	/**
	 * @param type : calculate size of control according to calendar length
	 */
	@Override
	public float getMOMLAutoSize(int type) {
		// Type 2 is the width, based on 320 and scaled by the parent width ratio; type 3 is the
		// height; other types give 0.
		if (type == 2) {
			float w = 320 * getParentWidthRatio();
			return w;
		} else if (type == 3) {
			float h = computeAutoHeight();
			return h;
		}
		return 0;
	}
	/**
	 * gets the height of the size of the control according to the data
	 */
	@Override
	public float getMOMLHeight(CallContext context) {
		String layHeight = getLayoutValueStr(3);
		if(layHeight != null && layHeight.equalsIgnoreCase("auto")){
	        float h = computeAutoHeight();
	        return h;
		}
        return super.getMOMLHeight(context);
	}
	/**
	 * Returns the cell index of today, or -1 if today is not in the given month
	 * @param year
	 * @param month
	 * @param blanks
	 * @return int : The cell index of today
	 */
	public int getTodayPosition(int year, int month, int blanks) {
		// Compared with the device's current date in the default time zone.
		Calendar currentCal = Calendar.getInstance();
		if (currentCal.get(Calendar.YEAR) != year || (currentCal.get(Calendar.MONTH) + 1) != month) {
			return -1;
		}
		int currentDay = currentCal.get(Calendar.DATE);
		// The inverse of getDayNumber: with 3 blanks, day 10 sits in cell 12.
		return blanks + currentDay - 1;
	}
	/**
	 * Returns the MOMLCalendarControlBar state
	 * @return String : true / false 
	 */
	public String getVisibleControlBar() {
		
		String value = getAttrValue("hasControlBar");
		
		// Only "true" or "false", in any case, is returned as given; null or any other value reads
		// as "false".
		if(value == null){
			
			return "false";
			
		}else {
			
			if(value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false")){
				return value;
			}else{
				return "false";
			}
		}
	}
	/**
	 * Creates the calendar views and adds them to this layout
	 */
	public void initCalendarView() {
		if (viewFactory == null) {
			viewFactory = new DefaultCalendarBuilder(getWindowContext());
		}
		viewFactory.createViews();
		CalendarViewHolder holder = viewFactory.getViews();
		
		controlBar = holder.getHeaderLayout();
		titleItem = holder.getTitleItem();
		gridView = holder.getGrid();
		contentLayout = holder.getGridFrame();
		prevButton = holder.getPrevButton();
		nextButton = holder.getNextButton();
		monthTitle = holder.getTitleText();
		prevButton.setOnClickListener(new CalendarPrevClickListener(this));
		nextButton.setOnClickListener(new CalendarNextClickListener(this));
		addView(controlBar);
		addView(titleItem);
		addView(contentLayout);
	}

	@Override
	public void initialUpdate() {
		// Metrics come first because updateCalendarView hands them to the view factory; the grid
		// is built last.
		updateLayoutMetrics();
		updateCalendarView(super.uiElement);
		setCalendarDay(calendarModel.day);
		refreshCalendarView();

		super.initialUpdate();
	}
	/**
	 * Moves to the date according to the year, month and date
	 * @param year
	 * @param month
	 * @param day
	 */
	public void moveToDate(int year, int month, int day) {
		Calendar currentCalendar = calendarModel.calendar;
		// Pinned to the 1st. The month is expected in 1-12; a Calendar from getInstance is
		// lenient, so other values roll into adjacent years while calendarModel keeps the value as
		// passed.
		currentCalendar.set(year, month - 1, 1);
		// Keeps the field and the model on the same instance, since computeCellCounts reads the
		// field.
		this.currentCalendar = currentCalendar;
		calendarModel.calendar = currentCalendar;
		calendarModel.year = year;
		calendarModel.month = month;
		calendarModel.day = day;
		// Order matters: the counts come first, then the metrics that use lineCount, then the
		// cells.
		computeCellCounts();
		updateLayoutMetrics();
		refreshCalendarView();
	}
	/**
	 * Navigate to the next month's date
	 */
	public void moveToNextMonth() {
		Calendar currentCalendar = calendarModel.calendar;
		// The calendar sits on the 1st, so adding a month never clamps a day; December rolls over
		// to January of the next year.
		currentCalendar.add(Calendar.MONTH, 1);
		computeCellCounts();
		// Year and month must be updated before refreshCalendarView, which builds the cells from
		// them.
		calendarModel.year = currentCalendar.get(Calendar.YEAR);
		calendarModel.month = currentCalendar.get(Calendar.MONTH) + 1;
		updateLayoutMetrics();
		refreshCalendarView();
	}
	/**
	 * Navigate to the previous month's date
	 */
	public void moveToPreMonth() {
		Calendar currentCalendar = calendarModel.calendar;
		currentCalendar.add(Calendar.MONTH, -1);
		computeCellCounts();
		calendarModel.year = currentCalendar.get(Calendar.YEAR);
		calendarModel.month = currentCalendar.get(Calendar.MONTH) + 1;
		updateLayoutMetrics();
		refreshCalendarView();
	}
	/**
	 * Redraws the calendar of the current month
	 */
	public void moveToToday() {
		refreshCalendarView();
	}
	/**
	 * Stores the changed date and fires onChange
	 */
	@Override
	public void onChangedDateForCalendar(CalendarInfo fdata) {
		if (fdata == null) {
			return;
		}
		// Takes the controller's CalendarInfo as the model; nothing is redrawn here.
		calendarModel = fdata;
		fireEvent("onChange");
	}
	/**
	 * setDate of calendar
	 */
	@Override
	public void onClickedNextDateForCalendar(CalendarInfo fdata) {
		if (fdata == null) {
			return;
		}
		calendarModel = fdata;
		// currentCalendar is rebound because computeCellCounts reads it rather than the model.
		currentCalendar = fdata.calendar;
		computeCellCounts();
		updateLayoutMetrics();
		refreshCalendarView();
	}
	/**
	 * setDate of calendar
	 */
	@Override
	public void onClickedPreDateForCalendar(CalendarInfo fdata) {
		if (fdata == null) {
			return;
		}
		calendarModel = fdata;
		currentCalendar = fdata.calendar;
		computeCellCounts();
		updateLayoutMetrics();
		refreshCalendarView();
	}
	/**
	 * Redraw calendar table
	 */
	public void reflashCalendar() {
		refreshCalendarView();
	}
	/**
	 * Current day of month 
	 */
	public void setCalendarDay(int day) {
		calendarModel.day = day;
	}
	/**
	 * Current month of year
	 */
	public void setCalendarMonth(int month) {
		calendarModel.month = month;
	}
	/**
	 * Current value of year
	 */
	public void setCalendarYear(int year) {
		calendarModel.year = year;
	}
	/**
	 * Set data source of Calendar 
	 */
	@Override
	public void setDataSource(CallContext context, String ID) {
		super.setDataSource(context, ID);

		calendarDataList.clear();
		if (dataSourceId2 != null) {
			// Each call replaces the entries of the earlier data.
			readCalendarList();
		}
		// Redraws only once the adapter exists, that is, after the first refreshCalendarView.
		if (calendarAdapter != null) {
			refreshCalendarView();
		}
	}
	/**
	 * sets date and year string to member variable of class
	 * @param year
	 * @param month
	 * @param day
	 */
	public void setDateOfCalendar(int year, int month, int day) {
		calendarModel.year = year;
		calendarModel.month = month;
		calendarModel.day = day;
	}
	
	/**
	 * Applies the dataSource and hasControlBar attributes of MOML
	 */
	@Override
	protected void setMOMLAttribute() {
		super.setMOMLAttribute();

		String dataSource = getAttrValue("dataSource");
		CallContext context = new CallContext(this);
		setDataSource(context, dataSource);
		String value = getAttrScriptResult("hasControlBar");
		setVisibleControlBar(value);
	}
	/**
	 * View the control bar
	 */
	public void setVisibleControlBar(String visible) {
		
		// Null leaves everything unchanged; values other than true or false change no visibility
		// but are still stored.
		if(visible == null){
			return;
		}
		
		if(visible.equalsIgnoreCase("true")){
			controlBar.setVisibility(View.VISIBLE);
			layoutMetrics.setOffsetY(CalendarConstants.controlBarOffset);
			
		}else if(visible.equalsIgnoreCase("false")){
			controlBar.setVisibility(View.GONE);
			layoutMetrics.setOffsetY(0);
		}
		setAttrValue("hasControlBar", visible);
	}
	/**
	 * Applies the layout metrics to the calendar views
	 */
	public void updateCalendarView(ElementBuilder calendarElementBuilder) {
		// Does nothing until both the element and the view factory exist.
		if (calendarElementBuilder != null) {
			if (viewFactory != null) {
				viewFactory.setDimens(layoutMetrics);
				viewFactory.layoutViews();
			}
		}
	}
}
