/*
 * Drives a month grid of pre-built MOMLCalendarItem cells. setData stores the selected date, the
 * planned days and the cells, then derives the layout from a copy of the date's Calendar. A
 * position becomes a day by subtracting the leading cell count, and getView uses that mapping to
 * mark today, planned and selected days. Tagged cell clicks either move the shown month or pick a
 * day, and report through the controller's listener, so setData and setCallback must run before
 * the grid is shown or clicked.
 */
package org.fenmevex.moml.core.framework;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.Calendar;

import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.ui.calendar.MOMLCalendarItem;

public class CalendarAdapter extends WindowListAdapter{

	  protected CalendarController callback = null;
	   
	    private int firstWeekday;
	    private int cellCount;
	    private int year;
	    private static boolean firstFlag = true;
	    private int month;
	    private int daysInMonth;
	    private int prevMonthLastDay;
	    private int trailingBlanks;
	    
	    private Context ctx;
	    private CalendarInfo mCalInfo = null;
	    /**
	     * Holds Integer day numbers. isSelectedDay unboxes each element with a cast, and it treats
	     * a null or empty list as no planned days.
	     */
	    private ArrayList mPlannedDay = null;
	    private ArrayList cellItems;
	    
	    private Calendar actualDay;
	    private MOMLContext momlContext;
	    
		public CalendarAdapter(MOMLContext context, ArrayList windowItems) {
			super(windowItems, context);
			momlContext = context;
			ctx = context.getMomlView().getContext();
		}
		private boolean isSelectedDay(int day)
		{
			if (mPlannedDay!=null &&mPlannedDay.size()>0)
			{
				for (int i = 0; i < mPlannedDay.size(); i++) 
				{
					int d = ((Integer)mPlannedDay.get(i)).intValue();
					if (d == day)
						return true;
					
				}
				return false;
			}
			else
				return false;
			
		}
		
		/**
		 * Leading cells give zero or negative numbers: with firstWeekday 3, positions 0..2 give
		 * -2..0 and position 3 gives day 1.
		 */
		private int dayOfMonthAt(int index) {
			return (index - firstWeekday) + 1;		
		}
		/**
		 * Compares against Calendar.MONTH + 1, so month is held 1-based. With firstWeekday 3 and
		 * today the 10th, the result is 3 + 10 - 1 = 12; when another month is shown it is -1.
		 */
		public int getTodayPosition() {
			final Calendar nowDate = Calendar.getInstance();
			if (nowDate.get(Calendar.YEAR) == year &&
				nowDate.get(Calendar.MONTH) + 1 == month) {
				return firstWeekday + nowDate.get(Calendar.DAY_OF_MONTH) - 1;
			}
			return -1;
		}
		public void setCalendarInfo(CalendarInfo info) 
		{
			// The clone keeps the grid fixed when the caller later changes info.calendar.
			this.actualDay = (Calendar)info.calendar.clone();
		       
	        this.daysInMonth = CalendarUtil.getDaysInMonth(this.actualDay);
	        this.year = CalendarUtil.getYear(this.actualDay);
	        this.month = CalendarUtil.getMonth(this.actualDay);
	        this.firstWeekday = CalendarUtil.getDayOfWeek(this.actualDay);
	        // cellCount counts leading cells plus one per day, and getCount adds trailingBlanks.
	        // For example, 3 leading cells, 31 days and 1 trailing blank give 35 positions.
	        this.cellCount = firstWeekday + daysInMonth;
	        this.trailingBlanks = CalendarUtil.getTrailingBlanks( this.actualDay, daysInMonth);
	           
	        this.prevMonthLastDay = CalendarUtil.getLastDayOfPreviousMonth(this.actualDay);
		}
		
		public void setData(CalendarInfo mCalInfo, ArrayList mPlannedDay , ArrayList cellItems)
		{
			this.mCalInfo = mCalInfo;
			this.mPlannedDay = mPlannedDay;
			this.cellItems = cellItems;
			setCalendarInfo(this.mCalInfo);
		}
		
		public void setCallback(CalendarController controller)
		{
			callback = controller;
		}
		
		@Override
		public int getCount() {
			return this.cellCount + trailingBlanks;
		}

		@Override
		public Object getItem(int position) {
			return cellItems.get(position);
		}

		@Override
		public long getItemId(int position) {		
			return position;
		}

		@Override    
		public View getView(int position, View convertView, ViewGroup parent) {
		   // Returns the stored cell for this position and ignores convertView, so cellItems needs
		   // at least getCount entries. All four marks are reset on each call.
		   final MOMLCalendarItem view = (MOMLCalendarItem) cellItems.get(position);
		   final int today = getTodayPosition();
           final int day = dayOfMonthAt(position);
           view.setToday(today == position);      
           view.setPlanned(isSelectedDay(day));
           view.setSelected(mCalInfo.day == day);
           view.updateIcons();
           
		   return view;		  
		}
	
		
		@Override
		public void onItemClick(AdapterView parent, View v, int position, long id) {
			// Views without a tag are ignored; any other tag is cast to Integer unchecked.
			Object tag = v.getTag();
			if (tag==null)
				return ;
			Integer tagCode = (Integer)tag;
			
			
            int day = dayOfMonthAt(position);
            Calendar cal;
            // tag 0: previous month, 2: next month, 1: a day cell
            if (tagCode == 0){
            	// cal is actualDay itself, so this shifts the adapter's own calendar, and mCalInfo
            	// then shares that object.
            	cal = actualDay;
				cal.add(Calendar.MONTH, -1);
				mCalInfo.year = cal.get(Calendar.YEAR);
				mCalInfo.month = cal.get(Calendar.MONTH)+1;
				mCalInfo.calendar = cal;
				// A leading cell yields day 0 or below; it is clamped to 1 before the last line
				// writes it to mCalInfo.day.
				if (day<=0)
				{
					day = 1; 
				}
				callback.getData().onClickedPreDateForCalendar(mCalInfo);
            }                
            else if (tagCode == 2){
            	cal = actualDay;
				cal.add(Calendar.MONTH, 1);
				mCalInfo.year = cal.get(Calendar.YEAR);
				mCalInfo.month = cal.get(Calendar.MONTH)+1;
				mCalInfo.calendar = cal;
				if (day>daysInMonth)
				{
					day = daysInMonth; 
				}				
				callback.getData().onClickedNextDateForCalendar(mCalInfo);
            }                
            else if (tagCode == 1) {
            	
            	// Set before the listener runs so it sees the picked day; notifyDataSetChanged
            	// then redraws the selection.
            	mCalInfo.day = day;
            	Log.d("MOMLCalendarAdapter", "onItemClick , mCalInfo >" + mCalInfo.year+" 년 "+mCalInfo.month +" 월 " + mCalInfo.day+" 일");
            	callback.getData().onChangedDateForCalendar(mCalInfo);
            	this.notifyDataSetChanged();            	            
            }
            
            // Runs for every non-null tag, so for month moves the clamped day is stored only after
            // the listener has returned.
            mCalInfo.day = day;
		}
	
	
}
