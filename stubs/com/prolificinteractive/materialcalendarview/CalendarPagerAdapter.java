/*
 * Stand-in for a modified copy of material-calendarview that can't be had (see MaterialCalendarView):
 * the one member the app calls.
 */
package com.prolificinteractive.materialcalendarview;

public class CalendarPagerAdapter {
    /** True when today was added to the selection only as a marker, not as a selected date of its own. */
    public static boolean isAddedExternally = false;
}
