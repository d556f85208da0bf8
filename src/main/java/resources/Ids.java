/*
 * Holds view ids under code-friendly names for findViewById lookups in dialogs, pickers and event
 * screens. The fields are public static but not final, so each value is read from the generated R
 * at class initialization. None is a constant expression, so none can serve as a switch case
 * label.
 */
package resources;

import com.synotec.clustercal.R;

/**
 * View ids, by name.
 */
public abstract class Ids {

    public static int backgroundToggle = R.id.backgroundToggle;
    public static int btnAccept = R.id.btnAccept;
    public static int btnCancel = R.id.btnCancel;
    /**
     * The field name does not match the resource: buttonCancel points at cancel_button, and
     * buttonOk below points at accept_button. Rename the layout id and this mapping together.
     */
    public static int buttonCancel = R.id.cancel_button;
    public static int buttonOk = R.id.accept_button;
    public static int colorPreview = R.id.colorPreview;
    /**
     * Red, green and blue seek bars. Their matching labels are labelRed, labelGreen and labelBlue
     * further down.
     */
    public static int colorSeekBarBlue = R.id.colorSeekBarBlue;
    public static int colorSeekBarGreen = R.id.colorSeekBarGreen;
    public static int colorSeekBarRed = R.id.colorSeekBarRed;
    public static int dialogBtnBattery = R.id.dialogBtnBattery;
    public static int dialogBtnFullScreenIntents = R.id.dialogBtnFullScreenIntents;
    public static int dialogBtnNotifications = R.id.dialogBtnNotifications;
    public static int dialogBtnScheduleAlarms = R.id.dialogBtnScheduleAlarms;
    public static int dialogBtnSettings = R.id.dialogBtnSettings;
    public static int dragHandle = R.id.dragHandle;
    public static int emojiBtn = R.id.emojiBtn;
    public static int eventDialogBtnClose = R.id.eventDialogBtnClose;
    public static int eventDialogBtnDelete = R.id.eventDialogBtnDelete;
    public static int eventDialogBtnOpen = R.id.eventDialogBtnOpen;
    public static int eventDialogBtnReorder = R.id.eventDialogBtnReorder;
    public static int eventDialogBtnRepeat = R.id.eventDialogBtnRepeat;
    public static int eventDialogImgIcon = R.id.eventDialogImgIcon;
    public static int eventDialogRdoAlreadyExists = R.id.eventDialogRdoAlreadyExists;
    public static int eventDialogTxtDate = R.id.eventDialogTxtDate;
    public static int eventDialogTxtTitle = R.id.eventDialogTxtTitle;
    public static int labelBlue = R.id.labelBlue;
    public static int labelGreen = R.id.labelGreen;
    public static int labelRed = R.id.labelRed;
    public static int negativeButton = R.id.negativeButton;
    public static int newEventLayout = R.id.newEventLayout;
    public static int pickerMonthYearPickerMonth = R.id.pickerMonthYearPickerMonth;
    public static int pickerMonthYearPickerYear = R.id.pickerMonthYearPickerYear;
    public static int positiveButton = R.id.positiveButton;
    /**
     * ViewIds.preview holds the same R.id.preview value, and recyclerViewEvents and titleText are
     * likewise shared with ViewIds. Since the ids are equal, either field finds the same view.
     */
    public static int preview = R.id.preview;
    public static int recyclerViewEvents = R.id.recyclerViewEvents;
    public static int relativeLayout1 = R.id.relativeLayout1;
    public static int reorderCheckBox = R.id.reorderCheckBox;
    public static int scroll_view_background_colors = R.id.scroll_view_background_colors;
    public static int scroll_view_text_colors = R.id.scroll_view_text_colors;
    public static int showHiddenEventsCheckBox = R.id.showHiddenEventsCheckBox;
    public static int simpleDialogTxtMessage = R.id.simpleDialogTxtMessage;
    public static int sizeLabel = R.id.sizeLabel;
    public static int sizeSeekBar = R.id.sizeSeekBar;
    public static int textToggle = R.id.textToggle;
    /**
     * title, titleText and titleTextView are three separate ids. findViewById with the wrong one
     * returns null rather than another title view.
     */
    public static int title = R.id.title;
    public static int titleText = R.id.titleText;
    public static int titleTextView = R.id.titleTextView;
}
