/*
 * Stand-in for necer ncalendar (no registry serves it; only its R is in the tree), written from
 * the app's calls in CCalendar: the schedule calendar from XML, switching between month and week
 * and marking the days it is given as points (yyyy-MM-dd) or schedules.
 */
package com.necer.ncalendar.calendar;

import android.content.Context;
import android.util.AttributeSet;

import com.necer.ncalendar.view.CalendarView;

import org.joda.time.LocalDate;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NCalendar extends CalendarView {
    private final Set<LocalDate> points = new HashSet<>();

    public NCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPoint(List<String> days) {
        points.clear();
        for (String day : days) {
            points.add(LocalDate.parse(day));
        }
        invalidate();
    }

    public void toWeek() {
        setState(STATE_WEEK);
    }

    public void toMonth() {
        setState(STATE_MONTH);
    }

    @Override
    protected boolean hasMark(LocalDate day) {
        return points.contains(day) || super.hasMark(day);
    }
}
