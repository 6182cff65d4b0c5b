/*
 * Shows either an Android DatePicker or a TimePicker inside a MOML control layout, chosen by the
 * "type" attribute when setMOMLAttribute calls setPickerType. The chosen branch first loads
 * today's date or the current time. It then lets the year/month/day or ampm/hour/minute attributes
 * override those values, builds the widget with a change listener, reads the onChangeSelect
 * callback name and adds the widget to fill the layout. The fields hold the values, with month
 * 1-based. Date setters rebuild the date picker through initDatePicker and time setters push into
 * the TimePicker, so each needs the matching picker type.
 */
package org.fenmevex.moml.framework.pub.ui;

import android.view.View;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.TimePicker;

import java.lang.reflect.Method;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

import org.fenmevex.moml.core.framework.BaseControlLayout;
import org.fenmevex.moml.core.framework.DatePickerChangeListener;
import org.fenmevex.moml.core.framework.ElementBuilder;
import org.fenmevex.moml.core.framework.ScriptParser;
import org.fenmevex.moml.core.framework.TimeChangeListener;
import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;

/**
 * Date, Time Picker
 */
public class MOMLUIDateTimePicker extends BaseControlLayout {

	/**
	 * Both are set only when onChangeSelect is present and otherwise stay null.
	 */
	private CallContext changeCallContext;
	private String changeCallbackName;
	/**
	 * Set by setPickerType. It is null before setMOMLAttribute runs, and getPickerView needs it
	 * set.
	 */
	private String pickerType;
	private DatePicker datePicker;
	private TimePicker timePicker;
	private int year;
	/**
	 * 1-based, with January as 1; only initDatePicker converts it for the widget.
	 */
	private int month;
	private int day;
	/**
	 * Lower-case "am" or "pm" when taken from the clock; when it comes from the ampm attribute it
	 * is stored as written.
	 */
	private String amPm;
	/**
	 * hour runs from 0 to 23 when taken from the clock.
	 */
	private int hour, minute;

	public static ObjectApiInfo objApiInfo;
	
	public MOMLUIDateTimePicker(MOMLContext context, MOMLUIFrameLayout parent,
			ElementBuilder element) {
		super(context, parent, element);
	}

	/**
	 * These static helpers read or write a picker's private fields directly. Unlike setYear or
	 * setHour, they never update the widget.
	 */
	public static String getChangeCallbackName(MOMLUIDateTimePicker picker) {
		return picker.changeCallbackName;
	}
	
	public static void assignYear( MOMLUIDateTimePicker picker, int newYear) {
		picker.year = newYear;
	}
	
	public static void assignAmPm( MOMLUIDateTimePicker picker, String string) {
		picker.amPm = string;
	}
	
	public static void assignHour( MOMLUIDateTimePicker picker, int hour) {
		picker.hour = hour;
	}
	
	public static CallContext getChangeContext(MOMLUIDateTimePicker picker) {
		return picker.changeCallContext;
	}
	
	public static void assignMonth( MOMLUIDateTimePicker picker, int newMonth) {
		picker.month = newMonth;
	}
	
	public static void assignMinute( MOMLUIDateTimePicker picker, int minute) {
		picker.minute = minute;
	}
	
	private View getPickerView() {
		View pickerView;
		// Any type other than "time" yields the date picker, which is null unless the type was
		// "date".
		if(pickerType.equals("date")) pickerView = datePicker;
		else if(pickerType.equals("time")) pickerView = timePicker;
		else pickerView = datePicker;
		return pickerView;
	}
	
	public static void assignDay( MOMLUIDateTimePicker picker, int newDay) {
		picker.day = newDay;
	}

	private void loadTodayDate(){
		Calendar calendar = Calendar.getInstance();
		
		year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is 0-based; month is kept 1-based (January 0 becomes 1) and initDatePicker
		// subtracts 1 again.
		month = calendar.get(Calendar.MONTH) + 1;
		day = calendar.get(Calendar.DAY_OF_MONTH);
	}
	
	private void loadCurrentTime(){
		Calendar calendar = Calendar.getInstance();
		DateFormatSymbols symbols = new DateFormatSymbols(Locale.ENGLISH);
		// English symbols make the Calendar.AM_PM index give "am" or "pm" after lower-casing,
		// whatever the device locale. For example, at 15:30 amPm is "pm", hour is 15 and minute is
		// 30.
		amPm = symbols.getAmPmStrings()[calendar.get(Calendar.AM_PM)].toLowerCase(Locale.US);
		hour = calendar.get(Calendar.HOUR_OF_DAY);
		minute = calendar.get(Calendar.MINUTE);
	}
	
	private void createDatePicker(){
		// Attribute values replace today's date only when present. A non-numeric value makes
		// Integer.parseInt throw NumberFormatException.
		String sYear = uiElement.getAttrValue("year");
		String sMonth = uiElement.getAttrValue("month");
		String sDay = uiElement.getAttrValue("day");
		
		if(sYear != null) year = Integer.parseInt(sYear);
		if(sMonth != null) month = Integer.parseInt(sMonth);
		if(sDay != null) day = Integer.parseInt(sDay);
		
		{
			datePicker = new DatePicker(getWindowContext());
			// Both methods are looked up by reflection and any failure is ignored. When they are
			// found, the calendar view is hidden and the spinners are shown.
			try {
				Method setCalendarViewShown = DatePicker.class.getMethod("setCalendarViewShown", boolean.class);
				if (setCalendarViewShown != null) {
					setCalendarViewShown.invoke(datePicker, false);
				}
			} catch (Exception e) {
			}
			try {
				Method setSpinnersShown = DatePicker.class.getMethod("setSpinnersShown", boolean.class);
				if (setSpinnersShown != null) {
					setSpinnersShown.invoke(datePicker, true);
				}
			} catch (Exception e) {
			}
		}
		
		initDatePicker();
	}
	
	
	private void readChangeCallback() {
		String onChangeSelect = uiElement.getAttrValue("onChangeSelect");
		if(onChangeSelect != null) {
			changeCallContext = new CallContext(this);
			// Keeps the text between the first "." and the first "}"; for example, "{obj.onPick}"
			// gives "onPick".
			changeCallbackName = onChangeSelect.substring(onChangeSelect.indexOf(".")+1, onChangeSelect.indexOf("}"));
		}
	}

	public static ObjectApiInfo getObjectApiInfo() {
		if(objApiInfo == null) {
			objApiInfo = ObjectApiInfo.createObjectApiInfo("DATETIMEPICKER", "1.0.0", "1.0.0",
					"", MOMLUIDateTimePicker.class.getSuperclass());
			objApiInfo.registerProperty("year", null, "1.0.0", "1.0.0", "");
			objApiInfo.registerProperty("month", null, "1.0.0", "1.0.0", "");
			objApiInfo.registerProperty("day", null, "1.0.0", "1.0.0", "");
			// The second names here match the getAmPm/setAmPm and getPickerType/setPickerType
			// accessors of this class.
			objApiInfo.registerProperty("ampm", "AmPm", "1.0.0", "1.0.0", "");
			objApiInfo.registerProperty("hour", null, "1.0.0", "1.0.0", "");
			objApiInfo.registerProperty("minute", null, "1.0.0", "1.0.0", "");
			objApiInfo.registerProperty("type", "pickerType", "1.0.0", "1.0.0", "");
			// setDate and setTime are each registered twice, with 0 and 3 as the int argument;
			// setTimePicker has overloads taking 0 and 3 parameters.
			objApiInfo.registerMethod("setDate", "setDatePicker", 0, "1.0.0", "1.0.0", "");
			objApiInfo.registerMethod("setDate", "setDatePicker", 3, "1.0.0", "1.0.0", "");
			objApiInfo.registerMethod("setTime", "setTimePicker", 0, "1.0.0", "1.0.0", "");
			objApiInfo.registerMethod("setTime", "setTimePicker", 3, "1.0.0", "1.0.0", "");
		}
		return objApiInfo;
	}
	
	/**
	 * Field initializers run after the super constructor, so this listener exists only once that
	 * constructor has returned.
	 */
	private DatePicker.OnDateChangedListener dateChangedListener = new DatePickerChangeListener(this);
	 
	private void initDatePicker(){
		// Needs datePicker to exist. The month is converted to 0-based here: a stored 12 is passed
		// as 11.
		datePicker.init(year, month-1, day,dateChangedListener);
	}
	 
	private TimePicker.OnTimeChangedListener timeChangedListener = new TimeChangeListener(this);
	
	@Override
	protected String getDefaultAttrValue(String key) {
		// Returns null for every key, so this class supplies no attribute defaults.
		return null;
	}

	/**
	 * Gets AmPm
	 */
	public String getAmPm() {
		return amPm;
	}
	
	@Override
	public View getCtrlView() {
		return getPickerView();
	}
	
	/**
	 * Gets Day
	 */
	public int getDay() {
		return day;
	}
	
	public int getHour() {
		return hour;
	}
	
	public int getMinute() {
		return minute;
	}
	
	/**
	 * Gets Month
	 */
	public int getMonth() {
		return month;
	}
	
	/**
	 * Gets Picker Type
	 */
	public String getPickerType() {
		return pickerType;
	}
	
	/**
	 * Gets Year
	 */
	public int getYear() {
		return year;
	}

	/**
	 * Sets AmPm
	 */
	public void setAmPm(String string) {
		this.amPm = string;
	}

	public void setDatePicker(int y, int m, int d) {
		// Does nothing when no date picker exists, and the date is then left unchanged.
		if(datePicker!=null){
			String Year = Integer.toString(y);
			String Month = Integer.toString(m);
			String Day = Integer.toString(d);
			// Integer.toString never returns null, so each value is stored as given. m is 1-based
			// like month.
			if(Year != null) year = Integer.parseInt(Year);
			if(Month != null) month = Integer.parseInt(Month);
			if(Day != null) day = Integer.parseInt(Day);
			initDatePicker();
		}
	}

	/**
	 * Sets Day
	 */
	public void setDay(int newDay) {
		// Needs a date-type picker, because initDatePicker uses datePicker.
		day = newDay;
		initDatePicker();
	}
	
	/**
	 * Sets Hour; a "pm" setting shifts it by 12
	 */
	public void setHour(int hour) {
		// Adds 12 to an hour below 12 when amPm is "pm", e.g. 3 becomes 15 and 12 stays 12. amPm
		// must already be set, as it is in time mode.
		this.hour = amPm.equals("pm") && hour < 12 ? hour + 12 : hour;
		// Needs a time picker. The widget takes the 0 to 23 value even though it displays 12-hour
		// format.
		timePicker.setCurrentHour(this.hour);
	}
	
	@Override
	protected void setMOMLAttribute() {
		super.setMOMLAttribute();
		// The raw attribute is passed on, and setPickerType evaluates it as a script expression.
		String type = getAttrValue("type");
		setPickerType(type);
	}
	
	/**
	 * Sets Minute
	 */
	public void setMinute(int minute) {
		this.minute = minute;
		// Needs a time picker, since timePicker is null in date mode.
		timePicker.setCurrentMinute(minute);
	}

	/**
	 * Sets Month
	 */
	public void setMonth(int newMonth) {
		month = newMonth;
		// month is 1-based here, because initDatePicker subtracts 1.
		initDatePicker();
	}

	public void setPickerType(String type) {
		ScriptParser parser = new ScriptParser(getMomlContext(), new CallContext(this), null);
		pickerType = parser.parse(type);
		// A null raw type forces "date", whatever the parser returned.
		if(type == null) pickerType = "date";

		// Each branch loads the current clock first, so the attributes replace only the parts they
		// set. Any other type creates no picker.
		if(pickerType.equals("date")){
			loadTodayDate();
			createDatePicker();
			readChangeCallback();
			addView(datePicker);
			datePicker.setLayoutParams( new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		}else if(pickerType.equals("time")){
			loadCurrentTime();
			setTimePicker();
			readChangeCallback();
			addView(timePicker);
			timePicker.setLayoutParams( new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		}
	}
	
	public void setTimePicker() {
		String sAmPm, sHour, sMinute;
		sAmPm = uiElement.getAttrValue("ampm");
		sHour = uiElement.getAttrValue("hour");
		sMinute = uiElement.getAttrValue("minute");
		// The hour attribute reaches the widget as given, from 0 to 23, and ampm is not applied to
		// it.
		if(sAmPm != null) amPm = sAmPm;
		if(sHour != null) hour = Integer.parseInt(sHour);
		if(sMinute != null) minute = Integer.parseInt(sMinute);

		{
			timePicker = new TimePicker(getWindowContext());
			timePicker.setOnTimeChangedListener(timeChangedListener);
			// The widget shows 12-hour format with AM/PM, but setCurrentHour still takes 0 to 23.
			timePicker.setIs24HourView(false);
			timePicker.setCurrentHour(hour);
			timePicker.setCurrentMinute(minute);
		}
	}
	
	public void setTimePicker(String amPm, int hour, int minute) {
		// Does nothing unless a time picker exists, and only amPm is stored in a field. For
		// example, ("pm", 3, 5) sets 15:05, while ("am", 3, 5) or a null amPm leaves 3:05.
		if(timePicker!=null){
			if(amPm!=null){
				this.amPm = amPm;
				if(amPm.equals("pm")){
					if(hour < 12) hour += 12;
				}
			}
			timePicker.setCurrentHour(hour);
			timePicker.setCurrentMinute(minute);
		}
	}

	/**
	 * Sets Year
	 */
	public void setYear(int newYear) {
		year = newYear;
		// The year is applied by rebuilding the date picker, so date mode is required.
		initDatePicker();
	}
}
