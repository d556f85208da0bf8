/*
 * Holds layout resource ids, mostly for dialogs, under code-friendly names. Each id is handed to
 * an inflater or a dialog's setContentView to build its view. The fields are non-final statics
 * read from R when the class initializes.
 */
package resources;

import com.synotec.clustercal.R;

/**
 * Layout resource ids, by name.
 */
public abstract class Layouts {

    public static int alarmsDialog = R.layout.alarms_dialog;
    public static int alarmsProblemsDialog = R.layout.alarms_problems_dialog;
    public static int audioRecordDialog = R.layout.audio_record_dialog;
    /**
     * The same id is also reachable as resources.R.layout.calendar_picker_dialog.
     */
    public static int calendarPickerDialog = R.layout.calendar_picker_dialog;
    public static int compareShareDialog = R.layout.compare_share_dialog;
    public static int dialog_calendar_info = R.layout.dialog_calendar_info;
    /**
     * dialog_color_picker and dialogColorPicker below are different layouts: the second points at
     * dialog_color_picker_rgb, not at dialog_color_picker.
     */
    public static int dialog_color_picker = R.layout.dialog_color_picker;
    public static int dialog_list = R.layout.dialog_list;
    public static int dialog_picture_source = R.layout.dialog_picture_source;
    public static int dialogAddContact = R.layout.dialog_add_contact;
    public static int dialogAddEvent = R.layout.dialog_add_event;
    /**
     * LayoutIds.dialogColorPicker has the same field name but points at dialog_color_picker_argb,
     * so the two classes give different layouts.
     */
    public static int dialogColorPicker = R.layout.dialog_color_picker_rgb;
    /**
     * dialogConfirm and dialogConfirmation are separate layout files, and each field resolves to
     * its own resource.
     */
    public static int dialogConfirm = R.layout.dialog_confirm;
    public static int dialogConfirmation = R.layout.dialog_confirmation;
    public static int dialogDatePicker = R.layout.dialog_date_picker;
    public static int dialogEvents = R.layout.dialog_events;
    public static int dialogInviteContacts = R.layout.dialog_invite_contacts;
    public static int dialogNotice = R.layout.dialog_notice;
    public static int dialogUserDetails = R.layout.dialog_user_details;
    public static int dialogVariablePeriods = R.layout.dialog_variable_periods;
    public static int dialogVariableText = R.layout.dialog_variable_text;
    public static int emailVerificationDialog = R.layout.email_verification_dialog;
    public static int eventDialog = R.layout.event_dialog;
    public static int exportDialog = R.layout.export_dialog;
    public static int fragmentSecondaryMenuPaint = R.layout.fragment_secondary_menu_paint;
    public static int layout_background_color = R.layout.layout_background_color;
    public static int monthYearPicker = R.layout.month_year_picker;
    public static int platinumUpsellDialog = R.layout.platinum_upsell_dialog;
    public static int simpleDialog = R.layout.simple_dialog;
}
