/*
 * Holds string resource ids for titles, premium prompts, notes and number and year text under
 * code-friendly names.
 */
package resources;

import com.synotec.clustercal.R;

/**
 * String resource ids, by name.
 */
public abstract class TextIds {

    public static int createTitle = R.string.createTitle;
    public static int editTitle = R.string.editTitle;
    public static int pickMoreCalendars = R.string.pickMoreCalendars;
    public static int premiumRequiredMessage = R.string.premiumRequiredMessage;
    public static int premiumRequiredTitle = R.string.premiumRequiredTitle;
    public static int sampleNote = R.string.sampleNote;
    /**
     * shiftNumberFormat and wholeYearFormat are ids only. Any placeholders in their text are
     * filled by getString(id, args) at the call site.
     */
    public static int shiftNumberFormat = R.string.shiftNumberFormat;
    public static int starredNote = R.string.starredNote;
    public static int wholeYearFormat = R.string.wholeYearFormat;
}
