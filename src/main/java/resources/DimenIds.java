/*
 * Holds dimension resource ids under code-friendly names. Each field is copied from the generated
 * R when the class first initializes.
 */
package resources;

import com.synotec.clustercal.R;

/**
 * Dimension resource ids, by name.
 */
public abstract class DimenIds {

    /**
     * These are ids, not sizes: getDimensionPixelSize or getDimension on Resources turns one into
     * pixels for the current screen.
     */
    public static int alarm_label_height = R.dimen.alarm_label_height;
    public static int clickMaxMovement = R.dimen.clickMaxMovement;
    public static int defaultMargin = R.dimen.defaultMargin;
    public static int iconSize = R.dimen.iconSize;
    public static int margin = R.dimen.margin;
    public static int notes_panel_height = R.dimen.notes_panel_height;
    public static int notesCountIconSize = R.dimen.notesCountIconSize;
    public static int notesViewMinHeight = R.dimen.notesViewMinHeight;
    public static int swipe_threshold = R.dimen.swipe_threshold;
    public static int swipeMinDistance = R.dimen.swipeMinDistance;
    public static int unit = R.dimen.unit;
}
