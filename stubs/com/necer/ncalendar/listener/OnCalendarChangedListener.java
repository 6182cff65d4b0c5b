/*
 * Stand-in for necer ncalendar (no registry serves it; only its R is in the tree), written from
 * the app's calls in CCalendar and RCalendar: told the newly selected day.
 */
package com.necer.ncalendar.listener;

import org.joda.time.DateTime;

public interface OnCalendarChangedListener {
    void onCalendarChanged(DateTime dateTime);
}
