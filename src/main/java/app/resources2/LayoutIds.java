package app.resources2;

import com.synotec.clustercal.R;

/**
 * Holds one int id as a static field, and being abstract it is never instantiated.
 */
public abstract class LayoutIds
{
    /**
     * This field is not final, so code can reassign it and switch case labels cannot use it.
     */
    public static int layout_a = 2130969857;

    // Named fields: their values come from R.
    public static int actionbar_action_view = R.layout.actionbar_action_view;
    public static int alarmEventItem = R.layout.alarm_event_item;
    public static int custom_spinner_layout = R.layout.custom_spinner_layout;
    public static int day_cell = R.layout.day_cell;
    public static int dialog_day_options = R.layout.dialog_day_options;
    public static int dialog_event_list = R.layout.dialog_event_list;
    public static int dialog_event_options = R.layout.dialog_event_options;
    public static int eventConfigDialog = R.layout.event_config_dialog;
    public static int item_event_detail = R.layout.item_event_detail;
    public static int layout_component = R.layout.layout_component;
    public static int layout_component_alarm_silencer = R.layout.layout_component_alarm_silencer;
    public static int layout_component_audio = R.layout.layout_component_audio;
    public static int layout_component_description = R.layout.layout_component_description;
    public static int layout_component_earnings = R.layout.layout_component_earnings;
    public static int layout_component_help_bg_alarm_silencer = R.layout.layout_component_help_bg_alarm_silencer;
    public static int layout_component_help_bg_audio = R.layout.layout_component_help_bg_audio;
    public static int layout_component_help_bg_description = R.layout.layout_component_help_bg_description;
    public static int layout_component_help_bg_earnings = R.layout.layout_component_help_bg_earnings;
    public static int layout_component_help_bg_image = R.layout.layout_component_help_bg_image;
    public static int layout_component_help_bg_variable_text = R.layout.layout_component_help_bg_variable_text;
    public static int layout_component_help_bg_variable_time = R.layout.layout_component_help_bg_variable_time;
    public static int layout_component_image = R.layout.layout_component_image;
    public static int layout_component_variable_text = R.layout.layout_component_variable_text;
    public static int layout_component_variable_time = R.layout.layout_component_variable_time;
    public static int layoutEventCell = R.layout.layout_event_cell;
    public static int layoutEventImageItem = R.layout.layout_event_image_item;
    public static int okOrCancelDialog = R.layout.ok_or_cancel_dialog;
}
