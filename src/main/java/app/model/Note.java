/*
 * Models a note stored through the Firebase Realtime Database, with text, importance, visibility,
 * a reminder string, extras and a timeStamps map. The map holds the author, the last modifier and
 * two server timestamps under private keys. The @Exclude getters read from that map and are left
 * out of the database mapping, while getTimeStamps exposes the whole map. updateCreationTimeStamp
 * and updateLastModifiedTimeStamp put ServerValue.TIMESTAMP into the map so the database fills in
 * its own time on write.
 */
package app.model;

import app.state.AppPrefs;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.ServerValue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Note implements Serializable {

	public static final String NOTE_ID = "noteId";
	/**
	 * noteId starts as this value until setNoteId gives the note its own id.
	 */
	public static final String NEW_NOTE_ID = "NEW_NOTE_ID";
	public static final String VISIBILITY_ADMINS = "ADMINS";

	// Fields
    private String noteId = NEW_NOTE_ID;
    private List<String> extras = new ArrayList<>();
	private String reminderTimeString = null;
    private String visibility = null;
	private String noteText = null;
	private boolean important = false;
	/**
	 * getTimeStamps returns this map itself, so changes made through the returned map change this
	 * note.
	 */
	private HashMap<String, Object> timeStamps = new HashMap<>();

	// Getters & setters

	@Exclude
	public double getCreationTimeInMillis () {
		// The map value is only a number after the server has resolved ServerValue.TIMESTAMP; an
		// absent entry returns 0.
		if(timeStamps.get(SERVER_SIDE_CREATION_TIMESTAMP) != null) {
            return ((Number) timeStamps.get(SERVER_SIDE_CREATION_TIMESTAMP)).doubleValue();
        }
		else {
            return 0;
        }
	}

	public List<String> getExtras () {
		return extras;
	}

	@Exclude
	public String getLastModifiedBy () {
		return (String) timeStamps.get(MODIFIED_BY);
	}

    @Exclude
	public double getLastModifiedTimeInMillis () {
		// Does the same lookup as getCreationTimeInMillis, but for the modification entry.
		// Number.doubleValue accepts whichever numeric type the database returns.
		if(timeStamps.get(SERVER_SIDE_MODIFICATION_TIMESTAMP) != null) {
            return ((Number) timeStamps.get(SERVER_SIDE_MODIFICATION_TIMESTAMP)).doubleValue();
        }
		else {
            return 0;
        }
	}

	public String getNoteId () {
        return noteId;
    }

    public String getNoteText () {
		return noteText;
	}

	public String getReminderTimeString () {
		return reminderTimeString;
	}

	public HashMap<String, Object> getTimeStamps () {
		return timeStamps;
	}

	public String getVisibility () {
		return visibility;
	}

	// Writer doesn't go to db, only Map<String, Object> writer.
	@Exclude
	public String getWriter () {
		return (String) timeStamps.get(CREATED_BY);
	}

	public boolean isImportant () {
		return important;
	}

    /**
     * Returns true when visibility is null or empty, or equals currentUserId after
     * AppPrefs.replaceCommaWithDot. It also returns true for VISIBILITY_ADMINS when
     * clusterCalendar is not null and isUserAdmin holds; because && binds before ||, that admin
     * test forms one group. isUserAdmin receives the unconverted id. For example, visibility
     * ADMINS with a null calendar gives false.
     */
    public boolean isNoteVisibleForUser (String currentUserId, CalendarData clusterCalendar) {
	    if(visibility == null || visibility.isEmpty()
        || visibility.equals(AppPrefs.replaceCommaWithDot(currentUserId))
        || visibility.equals(VISIBILITY_ADMINS) && clusterCalendar != null && clusterCalendar.isUserAdmin(currentUserId)) {
	        return true;
        }
        else {
            return false;
        }
    }

	// Setters

	public void setExtras (List<String> extras) {
		this.extras = extras;
	}

	public void setImportant (boolean important) {
		this.important = important;
	}

	public void setLastModifiedBy (String lastModifiedBy) {
		timeStamps.put(Note.MODIFIED_BY, lastModifiedBy);
	}

	public void setNoteId (String noteId) {
		this.noteId = noteId;
	}

	public void setNoteText (String noteText) {
		this.noteText = noteText;
	}

	public void setReminderTimeString (String reminderTimeString) {
		this.reminderTimeString = reminderTimeString;
	}

	public void setVisibility (String visibility) {
		this.visibility = visibility;
	}

    // Writer doesn't go to db, only Map<String, Object> writer.
	public void setWriter (String writer) {
		timeStamps.put(Note.CREATED_BY, writer);
	}

	// Static

	private static final String CREATED_BY = "writer";
    private static final String SERVER_SIDE_CREATION_TIMESTAMP = "creationTimeStamp";
	private static final String MODIFIED_BY = "lastModifiedBy";
	private static final String SERVER_SIDE_MODIFICATION_TIMESTAMP = "modificationTimeStamp";

    public void updateCreationTimeStamp() {
	    // Call this only when the note is first written. A later call would replace the creation
	    // time with the server time of the next write.
	    timeStamps.put(Note.SERVER_SIDE_CREATION_TIMESTAMP, ServerValue.TIMESTAMP);
    }

    public void updateLastModifiedTimeStamp() {
	    timeStamps.put(Note.SERVER_SIDE_MODIFICATION_TIMESTAMP, ServerValue.TIMESTAMP);
    }

}
