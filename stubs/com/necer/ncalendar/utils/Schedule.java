/*
 * Stand-in for necer ncalendar (no registry serves it; only its R is in the tree), written from
 * the app's calls in CCalendar and RCalendar: a mark on the calendar's day of the given epoch
 * milliseconds, drawn as its text in its colour, or as a dot when the text is empty.
 */
package com.necer.ncalendar.utils;

import org.joda.time.DateTime;

public class Schedule {
    public DateTime date;
    public final String text;
    public final int color;

    public Schedule(String epochMillis, String text, int color) {
        this.date = new DateTime(Long.parseLong(epochMillis));
        this.text = text;
        this.color = color;
    }
}
