/*
 * Holds layout resource ids for dialogs, list items, widgets and screens, to pass to
 * LayoutInflater.inflate or setContentView. The class shares its simple name with res.LayoutIds,
 * which holds only yearCell, so the import decides which one a file sees. Each field is a
 * non-final static copied from R when the class initializes.
 */
package resources;

import com.synotec.clustercal.R;

/**
 * Layout resource ids, by name.
 */
public abstract class LayoutIds {

    public static int actionDialogLayout = R.layout.action_dialog_layout;
    public static int activity_camera = R.layout.activity_camera;
    public static int alarmLayout = R.layout.alarm_layout;
    public static int clockList = R.layout.clock_list;
    public static int cluster_clock = R.layout.cluster_clock;
    public static int contactDialogLayout = R.layout.contact_dialog_layout;
    public static int dateRangeDialogLayout = R.layout.date_range_dialog_layout;
    /**
     * dayCell here is a layout id. ViewIds.dayCell is a view id with the same name, and the two
     * values are not interchangeable.
     */
    public static int dayCell = R.layout.day_cell;
    public static int detailViewEventItem = R.layout.detail_view_event_item;
    /**
     * detailViewNoEvents and detailViewNoEventsAdmin are separate layouts, so a change to one
     * leaves the other as it was.
     */
    public static int detailViewNoEvents = R.layout.detail_view_no_events;
    public static int detailViewNoEventsAdmin = R.layout.detail_view_no_events_admin;
    public static int dialogBirthdayList = R.layout.dialog_birthday_list;
    /**
     * Points at dialog_color_picker_argb. Layouts.dialogColorPicker has the same field name but
     * points at dialog_color_picker_rgb, so check the class before reusing the name.
     */
    public static int dialogColorPicker = R.layout.dialog_color_picker_argb;
    public static int dialogCompareCalendarsSettings = R.layout.dialog_compare_calendars_settings;
    public static int dialogCustomAlarmsSettings = R.layout.dialog_custom_alarms_settings;
    public static int dialogReminderDetails = R.layout.dialog_reminder_details;
    public static int dialogReorderEvents = R.layout.dialog_reorder_events;
    public static int dialogSimple = R.layout.dialog_simple;
    public static int dialogUserConfirmation = R.layout.dialog_user_confirmation;
    public static int editContactDialogLayout = R.layout.edit_contact_dialog_layout;
    /**
     * The field and resource names cross over here. event_detail_layout maps to item_event_detail,
     * while eventDetailLayout two lines down maps to event_detail_layout.
     */
    public static int event_detail_layout = R.layout.item_event_detail;
    public static int eventActionsLayout = R.layout.event_actions_layout;
    public static int eventDetailLayout = R.layout.event_detail_layout;
    public static int itemCalendar = R.layout.item_calendar;
    public static int itemCalendarBackground = R.layout.item_calendar_background;
    public static int itemInvitation = R.layout.item_invitation;
    public static int itemSubscribed = R.layout.item_subscribed;
    public static int layoutAlarmNotification = R.layout.layout_alarm_notification;
    public static int listItem = R.layout.list_item;
    public static int mainScreen = R.layout.main_screen;
    public static int messageDialogLayout = R.layout.message_dialog_layout;
    public static int note_reminder_layout = R.layout.note_reminder_layout;
    public static int notification_general_layout = R.layout.notification_general_layout;
    public static int optionsDialogLayout = R.layout.options_dialog_layout;
    public static int profileHeader = R.layout.profile_header;
    public static int settingsLayout = R.layout.settings_layout;
    public static int simpleText = R.layout.simple_text;
    public static int slideMenu = R.layout.slide_menu;
    public static int widgetMonthDayLayout = R.layout.widget_month_day_layout;
    public static int widgetMonthIconLayout = R.layout.widget_month_icon_layout;
    public static int widgetMonthLayout = R.layout.widget_month_layout;
    public static int widgetMonthWeekNumberLayout = R.layout.widget_month_week_number_layout;
}
