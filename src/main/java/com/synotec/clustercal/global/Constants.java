package com.synotec.clustercal.global;

/**
 * Fixed values shared between screens.
 */
public abstract class Constants {

    /**
     * Mode of the calendar opened from the generic calendar list (CalendarAdapter in any mode but
     * 1): the list of the user's calendars that a contact can be invited to (mode 2).
     */
    public static final int calendarMode = 2;
}
