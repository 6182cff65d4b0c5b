/*
 * Stand-in for necer ncalendar (no registry serves it; only its R is in the tree), written from
 * the app's calls in CCalendar and RCalendar. The grid that NCalendar and MCalendar share: the
 * month (or, in state 200, the week) of the selected day, Sunday first. A tap selects a day, a
 * horizontal fling moves a month (or week), and each selection is told to the listener. Today
 * gets the "select circle", the selected day the "hollow circle"; a day with schedules shows the
 * first one's text, or a dot. The style fields are static, set by the app for every calendar.
 */
package com.necer.ncalendar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.necer.ncalendar.listener.OnCalendarChangedListener;
import com.necer.ncalendar.utils.Schedule;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarView extends View {
    public static final int STATE_MONTH = 100;
    public static final int STATE_WEEK = 200;

    /** "v1" or "v2", see isShown. */
    public static String mCalendarStyle = "v1";
    /** MCalendar: "C" picks a check-in..check-out range, anything else a single day. */
    public static String mReserveType = "T";
    public static String mTodayAbleReserve = "Y";
    public static int mHollowCircleColor = 0xFF3674DA;
    public static int mHollowCircleStrokeColor = 0xFF3674DA;
    public static int mSelectCircleColor = 0xFFA0A0A0;
    public static int mSelectCircleStrokeColor = 0xFFA0A0A0;
    public static int mSelectLineColor = Color.RED;
    /** Day numbers inside a circle. */
    public static int mItemTextColor = Color.BLACK;
    /** Day numbers elsewhere. */
    public static int mSolarTextColor = Color.BLACK;
    public static float mSelectCircleRadius = 20;
    public static float mSolarTextSize = 30;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestures;
    private final Map<LocalDate, List<Schedule>> schedules = new HashMap<>();
    private LocalDate selected = LocalDate.now();
    private boolean weekMode;
    private OnCalendarChangedListener listener;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                LocalDate day = dayAt(e.getX(), e.getY());
                if (day != null && isShown(day)) {
                    onDayTapped(day);
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (Math.abs(velocityX) <= Math.abs(velocityY)) {
                    return false;
                }
                int step = velocityX < 0 ? 1 : -1;
                select(weekMode ? selected.plusWeeks(step) : selected.plusMonths(step));
                return true;
            }
        });
    }

    public DateTime getDate() {
        return selected.toDateTimeAtStartOfDay();
    }

    /** Selects a day given as yyyy-MM-dd. */
    public void setDate(String date) {
        select(LocalDate.parse(date));
    }

    public void setOnCalendarChangedListener(OnCalendarChangedListener listener) {
        this.listener = listener;
    }

    public void setSchedules(List<Schedule> list) {
        schedules.clear();
        for (Schedule schedule : list) {
            LocalDate day = schedule.date.toLocalDate();
            if (!schedules.containsKey(day)) {
                schedules.put(day, new ArrayList<Schedule>());
            }
            schedules.get(day).add(schedule);
        }
        invalidate();
    }

    /** 100 shows the month, 200 the week of the selected day. */
    public void setState(int state) {
        weekMode = state == STATE_WEEK;
        requestLayout();
        invalidate();
    }

    protected void select(LocalDate day) {
        selected = day;
        requestLayout();
        invalidate();
        if (listener != null) {
            listener.onCalendarChanged(getDate());
        }
    }

    protected void onDayTapped(LocalDate day) {
        select(day);
    }

    protected boolean isHighlighted(LocalDate day) {
        return day.equals(selected);
    }

    protected boolean isEnabled(LocalDate day) {
        return true;
    }

    protected boolean hasMark(LocalDate day) {
        return schedules.containsKey(day);
    }

    /** Drawn under the day's circles; cellWidth is the distance to the next column. */
    protected void drawBehind(Canvas canvas, LocalDate day, float cx, float cy, float cellWidth) {
    }

    /** "v1" shows the neighbouring months' days faded, "v2" leaves their cells empty. */
    private boolean isShown(LocalDate day) {
        return weekMode || day.getMonthOfYear() == selected.getMonthOfYear() || !"v2".equals(mCalendarStyle);
    }

    private LocalDate gridStart() {
        LocalDate first = weekMode ? selected : selected.withDayOfMonth(1);
        return first.minusDays(first.getDayOfWeek() % 7);
    }

    private int rows() {
        if (weekMode) {
            return 1;
        }
        LocalDate first = selected.withDayOfMonth(1);
        int cells = first.getDayOfWeek() % 7 + first.dayOfMonth().getMaximumValue();
        return (cells + 6) / 7;
    }

    private float cellHeight() {
        return 2 * mSelectCircleRadius + mSolarTextSize;
    }

    private LocalDate dayAt(float x, float y) {
        float cellWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / 7f;
        int col = (int) ((x - getPaddingLeft()) / cellWidth);
        int row = (int) ((y - getPaddingTop()) / cellHeight());
        if (x < getPaddingLeft() || y < getPaddingTop() || col > 6 || row >= rows()) {
            return null;
        }
        return gridStart().plusDays(row * 7 + col);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? (int) (7 * cellHeight()) : MeasureSpec.getSize(widthMeasureSpec);
        int height = (int) Math.ceil(rows() * cellHeight()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / 7f;
        float cellHeight = cellHeight();
        float radius = mSelectCircleRadius;
        LocalDate today = LocalDate.now();
        LocalDate day = gridStart();
        for (int row = 0; row < rows(); row++) {
            for (int col = 0; col < 7; col++, day = day.plusDays(1)) {
                if (!isShown(day)) {
                    continue;
                }
                boolean inMonth = weekMode || day.getMonthOfYear() == selected.getMonthOfYear();
                float cx = getPaddingLeft() + (col + 0.5f) * cellWidth;
                float cy = getPaddingTop() + row * cellHeight + radius;
                drawBehind(canvas, day, cx, cy, cellWidth);
                boolean circled = false;
                if (day.equals(today)) {
                    drawCircle(canvas, cx, cy, radius, mSelectCircleColor, mSelectCircleStrokeColor);
                    circled = true;
                }
                if (isHighlighted(day)) {
                    drawCircle(canvas, cx, cy, radius, mHollowCircleColor, mHollowCircleStrokeColor);
                    circled = true;
                }
                textPaint.setTextSize(mSolarTextSize);
                textPaint.setColor(circled ? mItemTextColor : mSolarTextColor);
                textPaint.setAlpha(inMonth && isEnabled(day) ? 255 : 90);
                canvas.drawText(String.valueOf(day.getDayOfMonth()), cx, cy - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
                if (hasMark(day)) {
                    drawMark(canvas, day, cx, cy + radius, cellWidth);
                }
            }
        }
    }

    private void drawMark(Canvas canvas, LocalDate day, float cx, float top, float cellWidth) {
        List<Schedule> list = schedules.get(day);
        Schedule first = list == null ? null : list.get(0);
        int color = first == null ? mSolarTextColor : first.color;
        if (first != null && !TextUtils.isEmpty(first.text)) {
            textPaint.setTextSize(mSolarTextSize * 0.45f);
            textPaint.setColor(color);
            CharSequence text = TextUtils.ellipsize(first.text, textPaint, cellWidth - 4, TextUtils.TruncateAt.END);
            canvas.drawText(text, 0, text.length(), cx, top - textPaint.ascent(), textPaint);
        } else {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(color);
            canvas.drawCircle(cx, top + mSolarTextSize * 0.3f, mSolarTextSize * 0.1f, paint);
        }
    }

    private void drawCircle(Canvas canvas, float cx, float cy, float radius, int fill, int stroke) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fill);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setColor(stroke);
        canvas.drawCircle(cx, cy, radius, paint);
    }
}
