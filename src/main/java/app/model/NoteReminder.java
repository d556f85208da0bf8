/*
 * Holds one reminder for a note: the calendar, the note, the date data, an integer date code, a
 * request code and the reminder time in milliseconds. It has the same shape as EventAlarm, but
 * with a Note in place of EventData and no alarm id. Because it is Serializable, Note,
 * CalendarData and DateData must be serializable for it to be written.
 */
package app.model;

import java.io.Serializable;

public class NoteReminder implements Serializable {

	/**
	 * requestCode and reminderTimeInMillis start at -1, and dateCode at 0, until set.
	 */
	private int requestCode = -1;
	private int dateCode = 0;
	private CalendarData clusterCalendar = new CalendarData();
	private Note note = new Note();
	private DateData CCDateContent = new DateData();
	private long reminderTimeInMillis = -1;

	// Getters & setters

	public DateData getCCDateContent () {
		return CCDateContent;
	}

	public CalendarData getClusterCalendar () {
		return clusterCalendar;
	}

	public int getDateCode () {
		return dateCode;
	}

    public Note getNote () {
        return note;
    }

    public long getReminderTimeInMillis () {
		return reminderTimeInMillis;
	}

	public int getRequestCode () {
		return requestCode;
	}

	public void setCCDateContent (DateData CCDateContent) {
		this.CCDateContent = CCDateContent;
	}

	public void setClusterCalendar (CalendarData clusterCalendar) {
		this.clusterCalendar = clusterCalendar;
	}

	public void setDateCode (int dateCode) {
		this.dateCode = dateCode;
	}

    public void setNote (Note note) {
        this.note = note;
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
     * The calendar and date code markers repeat EventAlarm's text exactly.
     */
    public static final String SEPARATOR_NOTE_ID_END = "#/NOTE_ID_END/#";
	public static final String SEPARATOR_DATE_CODE_END = "#/DATE_CODE_END/#";

}
