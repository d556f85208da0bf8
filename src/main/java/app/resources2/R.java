package app.resources2;

/**
 * Resource ids by type and name, read from the generated R of the app.
 */
public abstract class R {

    public abstract static class dimen {
        public static int component_padding = com.synotec.clustercal.R.dimen.component_padding;
        public static int image_viewer_margin = com.synotec.clustercal.R.dimen.image_viewer_margin;
        public static int images_icon_height = com.synotec.clustercal.R.dimen.images_icon_height;
        public static int images_icon_width = com.synotec.clustercal.R.dimen.images_icon_width;
        public static int margin_thin = com.synotec.clustercal.R.dimen.margin_thin;
        public static int stroke_thick = com.synotec.clustercal.R.dimen.stroke_thick;
    }

    public abstract static class drawable {
        public static int add_photo = com.synotec.clustercal.R.drawable.add_photo;
        public static int closed_saving_button = com.synotec.clustercal.R.drawable.closed_saving_button;
        public static int engranaje_placeholder_sin_lollipop = com.synotec.clustercal.R.drawable.engranaje_placeholder_sin_lollipop;
        public static int event_edit_widget_visibility_shape = com.synotec.clustercal.R.drawable.event_edit_widget_visibility_shape;
        public static int event_edit_widget_visibility_shape_not_editable = com.synotec.clustercal.R.drawable.event_edit_widget_visibility_shape_not_editable;
        public static int ic_action_keyboard = com.synotec.clustercal.R.drawable.ic_action_keyboard;
        public static int ic_cluster_calendar_notification = com.synotec.clustercal.R.drawable.ic_cluster_calendar_notification;
        public static int ic_error = com.synotec.clustercal.R.drawable.ic_error;
        public static int ic_loading_placeholder = com.synotec.clustercal.R.drawable.ic_loading_placeholder;
        public static int no_image = com.synotec.clustercal.R.drawable.no_image;
        public static int open_saving_button = com.synotec.clustercal.R.drawable.open_saving_button;
        public static int out_line_bg = com.synotec.clustercal.R.drawable.out_line_bg;
        public static int shape_multiple_images_vector = com.synotec.clustercal.R.drawable.shape_multiple_images_vector;
        public static int star_important_1 = com.synotec.clustercal.R.drawable.star_important_1;
        public static int star_normal_1 = com.synotec.clustercal.R.drawable.star_normal_1;
    }

    public abstract static class id {
        public static int accept_button = com.synotec.clustercal.R.id.accept_button;
        public static int audio_container_detail = com.synotec.clustercal.R.id.audio_container_detail;
        public static int bind_note = com.synotec.clustercal.R.id.bind_note;
        public static int discard_button = com.synotec.clustercal.R.id.discard_button;
        public static int early_exit_cb = com.synotec.clustercal.R.id.early_exit_cb;
        public static int early_exit_rl = com.synotec.clustercal.R.id.early_exit_rl;
        public static int early_exit_tv = com.synotec.clustercal.R.id.early_exit_tv;
        public static int event_active_alarms_ll = com.synotec.clustercal.R.id.event_active_alarms_ll;
        public static int event_active_alarms_tv = com.synotec.clustercal.R.id.event_active_alarms_tv;
        public static int event_date = com.synotec.clustercal.R.id.event_date;
        public static int event_description_tv = com.synotec.clustercal.R.id.event_description_tv;
        public static int event_image_fl = com.synotec.clustercal.R.id.event_image_fl;
        public static int event_image_iv = com.synotec.clustercal.R.id.event_image_iv;
        public static int event_salary_rows_ll = com.synotec.clustercal.R.id.event_salary_rows_ll;
        public static int event_title_tv = com.synotec.clustercal.R.id.event_title_tv;
        public static int extra_hours_cb = com.synotec.clustercal.R.id.extra_hours_cb;
        public static int extra_hours_rl = com.synotec.clustercal.R.id.extra_hours_rl;
        public static int extra_hours_tv = com.synotec.clustercal.R.id.extra_hours_tv;
        public static int extraordinary_income_cb = com.synotec.clustercal.R.id.extraordinary_income_cb;
        public static int extraordinary_income_rl = com.synotec.clustercal.R.id.extraordinary_income_rl;
        public static int extraordinary_income_tv = com.synotec.clustercal.R.id.extraordinary_income_tv;
        public static int fileIcon = com.synotec.clustercal.R.id.fileIcon;
        public static int grey_area_hide_note = com.synotec.clustercal.R.id.grey_area_hide_note;
        public static int image_count_tv = com.synotec.clustercal.R.id.image_count_tv;
        public static int important_animation = com.synotec.clustercal.R.id.important_animation;
        public static int important_icon = com.synotec.clustercal.R.id.important_icon;
        public static int insert_image_grey_area = com.synotec.clustercal.R.id.insert_image_grey_area;
        public static int insert_image_icon = com.synotec.clustercal.R.id.insert_image_icon;
        public static int insert_image_text = com.synotec.clustercal.R.id.insert_image_text;
        public static int itemImageViewShare = com.synotec.clustercal.R.id.itemImageViewShare;
        public static int layout_insert_image = com.synotec.clustercal.R.id.layout_insert_image;
        public static int layout_note_bindings = com.synotec.clustercal.R.id.layout_note_bindings;
        public static int layout_record = com.synotec.clustercal.R.id.layout_record;
        public static int layout_take_photo = com.synotec.clustercal.R.id.layout_take_photo;
        public static int left_image_button = com.synotec.clustercal.R.id.left_image_button;
        public static int mood_container = com.synotec.clustercal.R.id.mood_container;
        public static int mood_icon = com.synotec.clustercal.R.id.mood_icon;
        public static int note_drag_handle = com.synotec.clustercal.R.id.note_drag_handle;
        public static int note_extras_recycler_view = com.synotec.clustercal.R.id.note_extras_recycler_view;
        public static int note_image = com.synotec.clustercal.R.id.note_image;
        public static int note_image_menu = com.synotec.clustercal.R.id.note_image_menu;
        public static int note_image_progress = com.synotec.clustercal.R.id.note_image_progress;
        public static int note_image_view = com.synotec.clustercal.R.id.note_image_view;
        public static int note_info = com.synotec.clustercal.R.id.note_info;
        public static int note_info_panel = com.synotec.clustercal.R.id.note_info_panel;
        public static int note_info_toggle = com.synotec.clustercal.R.id.note_info_toggle;
        public static int note_input = com.synotec.clustercal.R.id.note_input;
        public static int play_audio_iv = com.synotec.clustercal.R.id.play_audio_iv;
        public static int recording_seekbar = com.synotec.clustercal.R.id.recording_seekbar;
        public static int right_image_button = com.synotec.clustercal.R.id.right_image_button;
        public static int schedule_tv = com.synotec.clustercal.R.id.schedule_tv;
        public static int share_image_button = com.synotec.clustercal.R.id.share_image_button;
        public static int spinner_visibility = com.synotec.clustercal.R.id.spinner_visibility;
        public static int text_prompt = com.synotec.clustercal.R.id.text_prompt;
        public static int visibility_widget = com.synotec.clustercal.R.id.visibility_widget;
    }

    public abstract static class layout {
        public static int dialog_cancel_calendar_changes = com.synotec.clustercal.R.layout.dialog_cancel_calendar_changes;
        public static int list_item_earnings = com.synotec.clustercal.R.layout.list_item_earnings;
        public static int note_image = com.synotec.clustercal.R.layout.note_image;
        public static int note_image_2 = com.synotec.clustercal.R.layout.note_image_2;
        public static int note_image_footer = com.synotec.clustercal.R.layout.note_image_footer;
        public static int note_main_view_bindings = com.synotec.clustercal.R.layout.note_main_view_bindings;
        public static int overlay_image_layout_footer = com.synotec.clustercal.R.layout.overlay_image_layout_footer;
    }

    public abstract static class mipmap {
        public static int cluster_weekly_planner_logo2 = com.synotec.clustercal.R.mipmap.cluster_weekly_planner_logo2;
    }

    public abstract static class string {
        public static int add_photo = com.synotec.clustercal.R.string.add_photo;
        public static int advise_dialog_user_has_not_purchase = com.synotec.clustercal.R.string.advise_dialog_user_has_not_purchase;
        public static int app_name = com.synotec.clustercal.R.string.app_name;
        public static int can_not_create_empty_note = com.synotec.clustercal.R.string.can_not_create_empty_note;
        public static int chooser_title = com.synotec.clustercal.R.string.chooser_title;
        public static int current_calendar_user_no_permissions_to_edit_date_data = com.synotec.clustercal.R.string.current_calendar_user_no_permissions_to_edit_date_data;
        public static int detail_event_click_on_variable_text_toast_text = com.synotec.clustercal.R.string.detail_event_click_on_variable_text_toast_text;
        public static int discard = com.synotec.clustercal.R.string.discard;
        public static int early_exit_detail_row_discount_salary = com.synotec.clustercal.R.string.early_exit_detail_row_discount_salary;
        public static int early_exit_detail_row_dont_discount_salary = com.synotec.clustercal.R.string.early_exit_detail_row_dont_discount_salary;
        public static int edited_by_ = com.synotec.clustercal.R.string.edited_by_;
        public static int edittext_default_text = com.synotec.clustercal.R.string.edittext_default_text;
        public static int error_dialog_title_text = com.synotec.clustercal.R.string.error_dialog_title_text;
        public static int event_item_reminders_text = com.synotec.clustercal.R.string.event_item_reminders_text;
        public static int extra_time_detail_row_add_to_salary = com.synotec.clustercal.R.string.extra_time_detail_row_add_to_salary;
        public static int extra_time_detail_row_do_not_add_to_salary = com.synotec.clustercal.R.string.extra_time_detail_row_do_not_add_to_salary;
        public static int feature_not_available = com.synotec.clustercal.R.string.feature_not_available;
        public static int loading_image = com.synotec.clustercal.R.string.loading_image;
        public static int no_image = com.synotec.clustercal.R.string.no_image;
        public static int ok_lowercase = com.synotec.clustercal.R.string.ok_lowercase;
        public static int only_admins_can_edit_shared_notes = com.synotec.clustercal.R.string.only_admins_can_edit_shared_notes;
        public static int paid_feature = com.synotec.clustercal.R.string.paid_feature;
        public static int please_purchase_cluster_cal_standard = com.synotec.clustercal.R.string.please_purchase_cluster_cal_standard;
        public static int reminders_control_disabled = com.synotec.clustercal.R.string.reminders_control_disabled;
        public static int reminders_control_disabled_until_date_text = com.synotec.clustercal.R.string.reminders_control_disabled_until_date_text;
        public static int s_found_new_events_on_calendar_s = com.synotec.clustercal.R.string.s_found_new_events_on_calendar_s;
        public static int s_has_been_modified_on_calendar_s = com.synotec.clustercal.R.string.s_has_been_modified_on_calendar_s;
        public static int s_has_been_removed_on_calendar_s = com.synotec.clustercal.R.string.s_has_been_removed_on_calendar_s;
        public static int share_event = com.synotec.clustercal.R.string.share_event;
        public static int shop_dialog_variable_text_title = com.synotec.clustercal.R.string.shop_dialog_variable_text_title;
        public static int shop_dialog_variable_time_title = com.synotec.clustercal.R.string.shop_dialog_variable_time_title;
        public static int standard_paid_feature = com.synotec.clustercal.R.string.standard_paid_feature;
        public static int tap_here_to_see_updates = com.synotec.clustercal.R.string.tap_here_to_see_updates;
        public static int text_check_event = com.synotec.clustercal.R.string.text_check_event;
        public static int text_description_event = com.synotec.clustercal.R.string.text_description_event;
        public static int updating_calendar = com.synotec.clustercal.R.string.updating_calendar;
        public static int updating_calendar_s = com.synotec.clustercal.R.string.updating_calendar_s;
        public static int upgrade_to_clustercal_platinum_to_have_access_this_feature = com.synotec.clustercal.R.string.upgrade_to_clustercal_platinum_to_have_access_this_feature;
        public static int upgrade_to_clustercal_platinum_to_record_audio = com.synotec.clustercal.R.string.upgrade_to_clustercal_platinum_to_record_audio;
        public static int written_by_ = com.synotec.clustercal.R.string.written_by_;
        public static int you3 = com.synotec.clustercal.R.string.you3;
        public static int you_are_closing_the_note_with_changes_uppercase = com.synotec.clustercal.R.string.you_are_closing_the_note_with_changes_uppercase;
        public static int you_cant_publish = com.synotec.clustercal.R.string.you_cant_publish;
    }

    public abstract static class style {
        public static int AnimationDialog = com.synotec.clustercal.R.style.AnimationDialog;
    }
}
