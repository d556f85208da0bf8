/*
 * Describes one reminder for an event: the calendar, the event, the date data, an integer date
 * code, an alarm id, a request code and the reminder time in milliseconds. Only the getters and
 * setters touch its state. Because it is Serializable, writing it with Java serialization also
 * requires CalendarData, EventData and DateData to be serializable.
 */
package app.model;

import java.io.Serializable;

public class EventAlarm implements Serializable {

    /**
     * Three distinct ints, 0 to 2, declared out of numeric order.
     */
    public static final int EVENT_ACTION_SOUND = 2;
    public static final int EVENT_ACTION_WIFI = 0;
    public static final int EVENT_ACTION_BLUETOOTH = 1;

    /**
     * requestCode and reminderTimeInMillis start at -1, and dateCode at 0, until their setters
     * run.
     */
    private int requestCode = -1;
    private int dateCode = 0;
    private CalendarData clusterCalendar = new CalendarData();
    private EventData CCEvent = new EventData();
    private DateData CCDateContent = new DateData();
    private String alarmId = "";
    private long reminderTimeInMillis = -1;

	public String getAlarmId () {
		return alarmId;
	}

	public DateData getCCDateContent () {
		return CCDateContent;
	}

	public EventData getCCEvent () {
		return CCEvent;
	}

	public CalendarData getClusterCalendar () {
		return clusterCalendar;
	}

	public int getDateCode () {
		return dateCode;
	}

	public long getReminderTimeInMillis () {
		return reminderTimeInMillis;
	}

	public int getRequestCode () {
		return requestCode;
	}

	public void setAlarmId (String alarmId) {
		this.alarmId = alarmId;
	}

	public void setCCDateContent (DateData CCDateContent) {
		this.CCDateContent = CCDateContent;
	}

	public void setCCEvent (EventData CCEvent) {
		this.CCEvent = CCEvent;
	}

	public void setClusterCalendar (CalendarData clusterCalendar) {
		this.clusterCalendar = clusterCalendar;
	}

	public void setDateCode (int dateCode) {
		this.dateCode = dateCode;
	}

	public void setReminderTimeInMillis (long reminderTimeInMillis) {
		this.reminderTimeInMillis = reminderTimeInMillis;
	}

	public void setRequestCode (int requestCode) {
		this.requestCode = requestCode;
	}

	// ************** End of getters & setters **************

    public static final String SEPARATOR_CALENDAR_ID_END = "#/CALENDAR_ID_END/#";
    /**
     * The calendar and date code markers have exactly the same text as those in NoteReminder, so
     * changing one copy alone makes the two classes differ.
     */
    public static final String SEPARATOR_EVENT_ID_END = "#/EVENT_ID_END/#";
    public static final String SEPARATOR_DATE_CODE_END = "#/DATE_CODE_END/#";

}
