/*
 * Holds the content of one calendar day, keyed by an integer day code: event ids, notes, icons,
 * extra settings per event, and timestamps. It is a Firebase-mappable bean whose collections all
 * start empty. updateModificationTimeStamp puts Firebase's server-timestamp placeholder and the
 * editor's identifier into timeStamps, and the server turns the placeholder into a real time when
 * the object is written.
 */
package app.model;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.ServerValue;

import app.state.AppPrefs;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DateData implements Serializable {
    /**
     * Public key names that match the dateCode field and the two entries written into timeStamps,
     * for code that refers to these values by their database key.
     */
    public static final String DATE_CODE = "dateCode";
    public static final String SERVER_SIDE_MODIFICATION_TIMESTAMP = "modificationTimeStamp";
    public static final String LAST_MODIFIED_BY_TOKEN = "lastModifiedByToken";

    private int dateCode;

    private List<String> events;

    private List<String> previewsEvents;

    private HashMap<String, Object> notes;

    private HashMap<String, SalaryTimeSettings> eventExtraData;

    private HashMap<String, SalaryTimeSettings> previousEventsDateDataMap;

    private HashMap<String, String> icons;

    private HashMap<String, Object> timeStamps;

    public DateData() {
        dateCode = 0;
        events = new ArrayList<>();
        previewsEvents = new ArrayList<>();
        notes = new HashMap<>();
        eventExtraData = new HashMap<>();
        previousEventsDateDataMap = new HashMap<>();
        icons = new HashMap<>();
        timeStamps = new HashMap<>();
    }

    public int getDateCode() {
        return dateCode;
    }

    public void setDateCode(int dateCode) {
        this.dateCode = dateCode;
    }

    public HashMap<String, SalaryTimeSettings> getEventExtraData() {
        return eventExtraData;
    }

    public void setEventExtraData(HashMap<String, SalaryTimeSettings> eventExtraData) {
        this.eventExtraData = eventExtraData;
    }

    public List<String> getEvents() {
        return events;
    }

    public void setEvents(List<String> events) {
        // Unlike the other setters, this one passes the incoming list through
        // AppPrefs.removeNullItems before storing it.
        this.events = AppPrefs.removeNullItems(events);
    }

    public HashMap<String, String> getIcons() {
        return icons;
    }

    public void setIcons(HashMap<String, String> icons) {
        this.icons = icons;
    }

    public HashMap<String, Object> getNotes() {
        return notes;
    }

    public void setNotes(HashMap<String, Object> notes) {
        this.notes = notes;
    }

    public List<String> getPreviewsEvents() {
        return previewsEvents;
    }

    public void setPreviewsEvents(List<String> previousEvents) {
        this.previewsEvents = previousEvents;
    }

    public HashMap<String, SalaryTimeSettings> getPreviousEventsDateDataMap() {
        return previousEventsDateDataMap;
    }

    public void setPreviousEventsDateDataMap(HashMap<String, SalaryTimeSettings> previousEventsDateDataMap) {
        this.previousEventsDateDataMap = previousEventsDateDataMap;
    }

    public HashMap<String, Object> getTimeStamps() {
        return timeStamps;
    }

    /**
     * ServerValue.TIMESTAMP is a placeholder map that the database replaces with the server clock
     * on write; until then, reading this entry locally gives back that map.
     */
    public void updateModificationTimeStamp(String email) {
        timeStamps.put(SERVER_SIDE_MODIFICATION_TIMESTAMP, ServerValue.TIMESTAMP);
        timeStamps.put(LAST_MODIFIED_BY_TOKEN, email);
    }

    @Exclude
    public boolean isDateContentEmpty() {
        // Relies on events, notes and icons all being non-null, which the constructor ensures but
        // setNotes and setIcons do not enforce. The extra-data maps and the timestamps are not
        // considered.
        return getEvents().isEmpty() && getNotes().isEmpty() && getIcons().isEmpty();
    }
}
