/*
 * Describes how an event repeats: a repetition pattern from the REPEAT_EVERY constants, a master
 * date code, an icon name, optional text and an enabled flag.
 */
package app.model;

import java.io.Serializable;

// REPEATED EVENTS
public class RecurrenceRule implements Serializable {

    public static final String RECURSIVE_CODE = "_RECURSIVE_";
    /**
     * These are pattern codes 0 to 3. Since repetitionPattern starts at 0, a new rule uses
     * REPEAT_EVERY_YEAR until setRepetitionPattern changes it.
     */
    public static final int REPEAT_EVERY_YEAR = 0;
    public static final int REPEAT_EVERY_MONTH = 1;
    public static final int REPEAT_EVERY_WEEK = 2;
    public static final int REPEAT_EVERY_OTHER_WEEK = 3;

    // Fields
    private int repetitionPattern = 0;
    private int masterDateCode = 0;
    /**
     * By default the icon is "icon1", the text is null and enabled is true.
     */
    private String icon = "icon1";
    private String text = null;
    private boolean enabled = true;

    // Getters & setters

    public String getIcon () {
        return icon;
    }

    public int getMasterDateCode () {
        return masterDateCode;
    }

    public int getRepetitionPattern () {
        return repetitionPattern;
    }

    public String getText () {
        return text;
    }

    public boolean isEnabled () {
        return enabled;
    }

    public void setEnabled (boolean enabled) {
        this.enabled = enabled;
    }

    public void setIcon (String icon) {
        this.icon = icon;
    }

    public void setMasterDateCode (int masterDateCode) {
        this.masterDateCode = masterDateCode;
    }

    public void setRepetitionPattern (int repetitionPattern) {
        this.repetitionPattern = repetitionPattern;
    }

    public void setText (String text) {
        this.text = text;
    }

    // ************** End of getters & setters **************
}
