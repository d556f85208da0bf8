package resources;

/**
 * Resource ids by type and name, read from the generated R of the app.
 */
public abstract class R {

    public abstract static class dimen {
        public static int extra_large_button_icons = com.synotec.clustercal.R.dimen.extra_large_button_icons;
    }

    public abstract static class drawable {
        public static int default_avatar = com.synotec.clustercal.R.drawable.default_avatar;
        public static int google_pay_silver = com.synotec.clustercal.R.drawable.google_pay_silver;
        public static int ic_contact = com.synotec.clustercal.R.drawable.ic_contact;
        public static int ic_delete_whiteshadow24dp = com.synotec.clustercal.R.drawable.ic_delete_whiteshadow24dp;
        public static int platinum_icon = com.synotec.clustercal.R.drawable.platinum_icon;
        public static int sneaker_solid = com.synotec.clustercal.R.drawable.sneaker_solid;
    }

    public abstract static class id {
        public static int actionLayout = com.synotec.clustercal.R.id.actionLayout;
        public static int basicNoteEditText = com.synotec.clustercal.R.id.basicNoteEditText;
        public static int birthAvatar = com.synotec.clustercal.R.id.birthAvatar;
        public static int birthDate = com.synotec.clustercal.R.id.birthDate;
        public static int birthItemAdmin = com.synotec.clustercal.R.id.birthItemAdmin;
        public static int birthName = com.synotec.clustercal.R.id.birthName;
        public static int cancel_btn = com.synotec.clustercal.R.id.cancel_btn;
        public static int cancel_button = com.synotec.clustercal.R.id.cancel_button;
        public static int chat_button = com.synotec.clustercal.R.id.chat_button;
        public static int date_picker = com.synotec.clustercal.R.id.date_picker;
        public static int date_selection = com.synotec.clustercal.R.id.date_selection;
        public static int legal_label = com.synotec.clustercal.R.id.legal_label;
        public static int ok_btn = com.synotec.clustercal.R.id.ok_btn;
        public static int problem_message_label = com.synotec.clustercal.R.id.problem_message_label;
    }

    public abstract static class layout {
        public static int birthday_item = com.synotec.clustercal.R.layout.birthday_item;
        public static int calendar_picker_dialog = com.synotec.clustercal.R.layout.calendar_picker_dialog;
        public static int information_dialog_info_layout = com.synotec.clustercal.R.layout.information_dialog_info_layout;
        public static int information_dialog_info_problem_purchase = com.synotec.clustercal.R.layout.information_dialog_info_problem_purchase;
        public static int information_dialog_pending_purchase = com.synotec.clustercal.R.layout.information_dialog_pending_purchase;
    }

    public abstract static class string {
        public static int alarm_silencer_description = com.synotec.clustercal.R.string.alarm_silencer_description;
        public static int alarm_silencer_title = com.synotec.clustercal.R.string.alarm_silencer_title;
        public static int audio_description = com.synotec.clustercal.R.string.audio_description;
        public static int audio_title = com.synotec.clustercal.R.string.audio_title;
        public static int buy = com.synotec.clustercal.R.string.buy;
        public static int calendar_header_2 = com.synotec.clustercal.R.string.calendar_header_2;
        public static int contact_developer = com.synotec.clustercal.R.string.contact_developer;
        public static int gold_account = com.synotec.clustercal.R.string.gold_account;
        public static int image_description = com.synotec.clustercal.R.string.image_description;
        public static int image_title = com.synotec.clustercal.R.string.image_title;
        public static int pending_purchase_message = com.synotec.clustercal.R.string.pending_purchase_message;
        public static int platinum_account = com.synotec.clustercal.R.string.platinum_account;
        public static int please_wait = com.synotec.clustercal.R.string.please_wait;
        public static int problem_with_purchase_message = com.synotec.clustercal.R.string.problem_with_purchase_message;
        public static int purchase_consumed_message = com.synotec.clustercal.R.string.purchase_consumed_message;
        public static int purchase_error_message = com.synotec.clustercal.R.string.purchase_error_message;
        public static int purchased = com.synotec.clustercal.R.string.purchased;
        public static int silver_account = com.synotec.clustercal.R.string.silver_account;
        public static int the_selected_date_cannot_be_greater_than_the_current_date = com.synotec.clustercal.R.string.the_selected_date_cannot_be_greater_than_the_current_date;
        public static int title2 = com.synotec.clustercal.R.string.title2;
        public static int title3 = com.synotec.clustercal.R.string.title3;
        public static int title8 = com.synotec.clustercal.R.string.title8;
        public static int variable_text_description = com.synotec.clustercal.R.string.variable_text_description;
        public static int variable_text_title = com.synotec.clustercal.R.string.variable_text_title;
        public static int variable_time_description = com.synotec.clustercal.R.string.variable_time_description;
        public static int variable_time_title = com.synotec.clustercal.R.string.variable_time_title;
    }

    public abstract static class style {
        public static int DialogAnimationTheme = com.synotec.clustercal.R.style.DialogAnimationTheme;
        public static int Widget_AppCompat_PopupWindow = com.synotec.clustercal.R.style.Widget_AppCompat_PopupWindow;
    }
}
