/*
 * Holds string resource ids for dialogs, toasts, plan upsells, privacy levels and subscription
 * prompts under code-friendly names. A field stores an int id, never text. Context.getString or
 * Resources.getString resolves it in the current locale at call time. The fields are non-final
 * statics read from R when the class first initializes.
 */
package resources;

import com.synotec.clustercal.R;

/**
 * String resource ids, by name.
 */
public abstract class Strings {

    public static int birthdayTitle = R.string.birthdayTitle;
    /**
     * calendar_unavailable and feature_unavailable keep their snake-case resource names, while
     * most fields here are camel case. Both styles are plain aliases.
     */
    public static int calendar_unavailable = R.string.calendar_unavailable;
    public static int cancelLabel = R.string.cancelLabel;
    public static int cannotAddYourself = R.string.cannotAddYourself;
    public static int colorRequiresPlanMessage = R.string.colorRequiresPlanMessage;
    public static int customColorLockedMessage = R.string.customColorLockedMessage;
    public static int delete = R.string.delete;
    /**
     * The three delete confirmations are separate strings for events, images and notes. Pick the
     * one that matches what is being deleted.
     */
    public static int deleteEventConfirmation = R.string.deleteEventConfirmation;
    public static int deleteImageConfirmation = R.string.deleteImageConfirmation;
    public static int deleteNoteConfirmation = R.string.deleteNoteConfirmation;
    public static int emojiLockedMessage = R.string.emojiLockedMessage;
    public static int emojiLockedTitle = R.string.emojiLockedTitle;
    public static int eventsTitle = R.string.eventsTitle;
    public static int eventsTitleInTile = R.string.eventsTitleInTile;
    public static int feature_unavailable = R.string.feature_unavailable;
    public static int free_upgrade_option = R.string.free_upgrade_option;
    public static int invalidEmail = R.string.invalidEmail;
    public static int masterDateTitle = R.string.masterDateTitle;
    public static int message_title = R.string.message_title;
    public static int multipleSelection = R.string.multipleSelection;
    public static int noBirthday = R.string.noBirthday;
    public static int notificationPolicyButton = R.string.notificationPolicyButton;
    public static int notificationPolicyMessage = R.string.notificationPolicyMessage;
    public static int notificationPolicyTitle = R.string.notificationPolicyTitle;
    public static int number_of_subscribers = R.string.number_of_subscribers;
    public static int planForColors = R.string.planForColors;
    public static int planForMoreColors = R.string.planForMoreColors;
    public static int premiumFeatureTitle = R.string.premiumFeatureTitle;
    /**
     * The three privacy labels are separate resources with no link between them here. A caller
     * turning a privacy level into text must choose among them itself.
     */
    public static int privacy_confidential = R.string.privacy_confidential;
    public static int privacy_private = R.string.privacy_private;
    public static int privacy_public = R.string.privacy_public;
    public static int purchase_required = R.string.purchase_required;
    public static int removeDate = R.string.removeDate;
    public static int request_access = R.string.request_access;
    public static int request_pending = R.string.request_pending;
    public static int shareConfirmMessage = R.string.shareConfirmMessage;
    public static int silver_upgrade_option = R.string.silver_upgrade_option;
    public static int subscribe = R.string.subscribe;
    public static int subscribeConfirmMessage = R.string.subscribeConfirmMessage;
    public static int subscribed = R.string.subscribed;
    public static int subtitle = R.string.subtitle;
    /**
     * These are toast texts. If one takes format arguments, pass them through getString(id, args);
     * this class stores only the id.
     */
    public static int toastAddSomeEventsFirst = R.string.toastAddSomeEventsFirst;
    public static int toastNoEventsOnSelectedRange = R.string.toastNoEventsOnSelectedRange;
    public static int toastNoRemindersOnSelectedRange = R.string.toastNoRemindersOnSelectedRange;
    public static int toastNotAllowed2 = R.string.toastNotAllowed2;
    /**
     * toastNotSubscribed and toastNotSubscribed2 are distinct resources, as is toastNotAllowed2
     * above. The numeric suffix is part of the name, not an index.
     */
    public static int toastNotSubscribed = R.string.toastNotSubscribed;
    public static int toastNotSubscribed2 = R.string.toastNotSubscribed2;
    public static int toastSyncInProgress = R.string.toastSyncInProgress;
    /**
     * unsubscribeConfirm and unsubscribeConfirmSingle are separate resources that may carry
     * different text, so changing one leaves the other untouched.
     */
    public static int unsubscribeConfirm = R.string.unsubscribeConfirm;
    public static int unsubscribeConfirmSingle = R.string.unsubscribeConfirmSingle;
}
