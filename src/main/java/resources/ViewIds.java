/*
 * Holds view ids for the camera and photo screens, clock digits, event colour markers and day
 * cells under code-friendly names. The fields are non-final statics read from R at class
 * initialization, so they are not constant expressions.
 */
package resources;

import com.synotec.clustercal.R;

/**
 * View ids, by name.
 */
public abstract class ViewIds {

    public static int bluetoothIcon = R.id.bluetoothIcon;
    public static int buttonDone = R.id.buttonDone;
    public static int capture = R.id.capture;
    public static int clock_am_pm_icon = R.id.clock_am_pm_icon;
    public static int clock_am_pm_label = R.id.clock_am_pm_label;
    /**
     * Hours and minutes are split into tens and ones views, four ids in all, plus the am/pm label
     * and icon above.
     */
    public static int clock_hour_ones = R.id.clock_hour_ones;
    public static int clock_hour_tens = R.id.clock_hour_tens;
    public static int clock_minute_ones = R.id.clock_minute_ones;
    public static int clock_minute_tens = R.id.clock_minute_tens;
    public static int crop_button = R.id.crop_button;
    /**
     * A view id, distinct from the layout id LayoutIds.dayCell despite the shared name.
     */
    public static int dayCell = R.id.dayCell;
    public static int detailViewSingleEventContainer = R.id.detailViewSingleEventContainer;
    public static int dismissButton = R.id.dismissButton;
    /**
     * Three event colour marker ids, eventColor1 through eventColor3. No fourth exists in this
     * class.
     */
    public static int eventColor1 = R.id.eventColor1;
    public static int eventColor2 = R.id.eventColor2;
    public static int eventColor3 = R.id.eventColor3;
    public static int flash = R.id.flash;
    public static int flashOverlay = R.id.flashOverlay;
    public static int iconImage = R.id.iconImage;
    public static int imageClose = R.id.imageClose;
    public static int loading_content = R.id.loading_content;
    public static int photo_preview = R.id.photo_preview;
    /**
     * Ids.preview holds the same R.id.preview value, so both fields are equal.
     */
    public static int preview = R.id.preview;
    public static int preview_panel = R.id.preview_panel;
    public static int previewContainer = R.id.previewContainer;
    public static int recyclerViewEvents = R.id.recyclerViewEvents;
    public static int retakePhoto = R.id.retakePhoto;
    public static int savePhoto = R.id.savePhoto;
    public static int soundIcon = R.id.soundIcon;
    public static int status_text = R.id.status_text;
    public static int subtitleText = R.id.subtitleText;
    public static int textViewDate = R.id.textViewDate;
    public static int titleText = R.id.titleText;
    public static int txtShowMoreEvent = R.id.txtShowMoreEvent;
}
