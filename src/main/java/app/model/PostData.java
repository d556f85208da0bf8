/*
 * Holds one post of a calendar: title, text, colours, visibility, and a timeStamps map that
 * carries the server timestamps along with the identifiers of the writer and the last editor.
 * Writer and last-modified-by have no fields of their own. Their setters write into timeStamps and
 * their excluded getters read from it, so both values travel inside that map. The timestamp
 * getters turn whatever the map holds into milliseconds as a double, covering both the placeholder
 * map written locally and the numbers the database returns.
 */
package app.model;

import android.graphics.Color;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.ServerValue;
import com.synotec.clustercal.ApplicationClass;

import app.resources2.ColorIds;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class PostData implements Serializable {
    /**
     * A visibility value; new posts start with null visibility, which is a different value from
     * this one.
     */
    public static final String VISIBILITY_ADMINS = "ADMINS";

    public static final String SERVER_SIDE_CREATION_TIMESTAMP = "creationTimeStamp";
    public static final String SERVER_SIDE_MODIFICATION_TIMESTAMP = "modificationTimeStamp";
    private static final String CREATED_BY = "writer";
    private static final String MODIFIED_BY = "lastModifiedBy";

    private int backgroundColor;
    private int textColor;
    private String text;
    private HashMap<String, Object> timeStamps;
    private String title;
    private String visibility;

    public PostData() {
        title = "";
        text = "";
        timeStamps = new HashMap<>();
        // Reads the default post background colour from app resources through the application
        // context, so that context must exist whenever an instance is built.
        backgroundColor = ApplicationClass.getContext().getResources().getColor(ColorIds.defaultPostBackground);
        textColor = Color.BLACK;
        visibility = null;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    /**
     * Returns 0 when no creation time is stored, or when the entry is still the
     * ServerValue.TIMESTAMP placeholder map that the server has not yet resolved. A Long is
     * widened to a double, so 1500L becomes 1500.0. Any other value is cast to Double, which
     * throws ClassCastException if the value is not a Double.
     */
    @Exclude
    public double getCreationTimeInMillis() {
        return timeStamps.get(SERVER_SIDE_CREATION_TIMESTAMP) != null &&
                !(timeStamps.get(SERVER_SIDE_CREATION_TIMESTAMP) instanceof Map) ?
                ((timeStamps.get(SERVER_SIDE_CREATION_TIMESTAMP) instanceof Long ?
                        ((Long) timeStamps.get(SERVER_SIDE_CREATION_TIMESTAMP)).doubleValue() :
                        (Double) timeStamps.get(SERVER_SIDE_CREATION_TIMESTAMP) )) : 0;
    }

    @Exclude
    public String getLastModifiedBy() {
        // Returns null until setLastModifiedBy has been called; the cast throws ClassCastException
        // if a non-string value is stored under this key.
        return (String) timeStamps.get(MODIFIED_BY);
    }

    public void setLastModifiedBy(String lastModifiedBy) {
        timeStamps.put(MODIFIED_BY, lastModifiedBy);
    }

    /**
     * Applies the same conversion as getCreationTimeInMillis to the modification entry, so it also
     * reads 0 while only the placeholder is present.
     */
    @Exclude
    public double getLastModifiedTimeInMillis() {
        return timeStamps.get(SERVER_SIDE_MODIFICATION_TIMESTAMP) != null &&
                !(timeStamps.get(SERVER_SIDE_MODIFICATION_TIMESTAMP) instanceof Map) ?
                ((timeStamps.get(SERVER_SIDE_MODIFICATION_TIMESTAMP) instanceof Long ?
                        ((Long) timeStamps.get(SERVER_SIDE_MODIFICATION_TIMESTAMP)).doubleValue() :
                        (Double) timeStamps.get(SERVER_SIDE_MODIFICATION_TIMESTAMP) )) : 0;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public HashMap<String, Object> getTimeStamps() {
        return timeStamps;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVisibility() {
        return visibility;
    }

    public void setVisibility(String visibility) {
        this.visibility = visibility;
    }

    @Exclude
    public String getWriter() {
        // Returns null until setWriter has been called, because the value lives only in
        // timeStamps.
        return (String) timeStamps.get(CREATED_BY);
    }

    public void setWriter(String writer) {
        timeStamps.put(CREATED_BY, writer);
    }

    /**
     * Overwrites any earlier creation entry with the placeholder; getCreationTimeInMillis returns
     * 0 until the server-resolved number is read back.
     */
    public void updateCreationTimeStamp() {
        timeStamps.put(SERVER_SIDE_CREATION_TIMESTAMP, ServerValue.TIMESTAMP);
    }

    public void updateLastModifiedTimeStamp() {
        timeStamps.put(SERVER_SIDE_MODIFICATION_TIMESTAMP, ServerValue.TIMESTAMP);
    }
}
