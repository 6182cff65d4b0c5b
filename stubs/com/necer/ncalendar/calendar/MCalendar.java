/*
 * Stand-in for necer ncalendar (no registry serves it; only its R is in the tree), written from
 * the app's calls in RCalendar: the reservation calendar from XML. Days before today, and today
 * when setTodayAbleReserve("N"), cannot be picked. With CalendarView.mReserveType "C" a first tap
 * picks check-in and a later day check-out, joined by a line in mSelectLineColor; otherwise a tap
 * picks one day. getSchedulesItem gives the picked days as yyyyMMdd, first to last.
 */
package com.necer.ncalendar.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.necer.ncalendar.view.CalendarView;

import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.List;

public class MCalendar extends CalendarView {
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String todayAbleReserve = "Y";
    private LocalDate checkIn;
    private LocalDate checkOut;

    public MCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTodayAbleReserve(String able) {
        todayAbleReserve = able;
        invalidate();
    }

    /** Forgets the picked days. */
    public void selectDateTimeInit() {
        checkIn = null;
        checkOut = null;
        invalidate();
    }

    public List<String> getSchedulesItem() {
        List<String> days = new ArrayList<>();
        if (checkIn != null) {
            LocalDate last = checkOut == null ? checkIn : checkOut;
            for (LocalDate day = checkIn; !day.isAfter(last); day = day.plusDays(1)) {
                days.add(day.toString("yyyyMMdd"));
            }
        }
        return days;
    }

    @Override
    protected boolean isEnabled(LocalDate day) {
        LocalDate today = LocalDate.now();
        return !day.isBefore(today) && !(day.equals(today) && "N".equals(todayAbleReserve));
    }

    @Override
    protected void onDayTapped(LocalDate day) {
        if (!isEnabled(day)) {
            return;
        }
        if ("C".equals(mReserveType) && checkIn != null && checkOut == null && day.isAfter(checkIn)) {
            checkOut = day;
        } else {
            checkIn = day;
            checkOut = null;
        }
        select(day);
    }

    @Override
    protected boolean isHighlighted(LocalDate day) {
        return checkIn != null && !day.isBefore(checkIn) && !day.isAfter(checkOut == null ? checkIn : checkOut);
    }

    @Override
    protected void drawBehind(Canvas canvas, LocalDate day, float cx, float cy, float cellWidth) {
        if (checkOut != null && isHighlighted(day) && day.isBefore(checkOut) && day.getDayOfWeek() != 6) {
            linePaint.setColor(mSelectLineColor);
            linePaint.setStrokeWidth(mSelectCircleRadius / 2);
            canvas.drawLine(cx, cy, cx + cellWidth, cy, linePaint);
        }
    }
}
