/*
 * Calendar event key strings, spelled like Android CalendarContract's extras and columns, such as
 * "beginTime".
 */
package com.renrafen.ad.helpers.interfaces;

public interface ExtrasHelper {
    String CALENDAR_BEGIN_TIME = "beginTime";
    String CALENDAR_ALL_DAY = "allDay";
    String CALENDAR_RECURRENCE_RULE = "rrule";
    /**
     * This is a prefix, not a key; "FREQ=" + "DAILY" gives "FREQ=DAILY".
     */
    String CALENDAR_FREQUENCY = "FREQ=";
    String CALENDAR_END_TIME = "endTime";
    String CALENDAR_EVENT_TITLE = "title";
    String CALENDAR_EVENT_DESCRIPTION = "description";
    String CALENDAR_EVENT_LOCATION = "eventLocation";
}
