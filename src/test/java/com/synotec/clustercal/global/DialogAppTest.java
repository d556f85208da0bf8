/*
 * Drives dialogs of the main screen through MainActivityHost, which starts MainActivity for a
 * given account. Each test clicks menu buttons and rows, takes the newest dialog from
 * MainActivityHost.dialog, and checks its texts, the activities it starts and the data written to
 * the store. Paid features are reached by writing a tier into the user's purchases before the
 * click. settle is called after each action that writes, before the store is read back. tearDown
 * stops the host so that the next test starts a fresh activity.
 */
package com.synotec.clustercal.global;

import static com.synotec.clustercal.MainActivityHost.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synotec.clustercal.MainActivityHost;
import com.synotec.clustercal.R;
import com.synotec.clustercal.activities.in_app_purchases.InAppPurchases;
import com.synotec.clustercal.activities.main_screen.ui.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.state.AppPrefs;

/** Birthdays, Google sync, the purchase message and the alarm-problems dialog, opened from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class DialogAppTest {

    private MainActivityHost host;

    @After
    public void tearDown() {
        // host stays null when a test fails before starting it.
        if (host != null) host.stop();
    }

    /** The one allowed way to a paid account: the test sets the user's purchases. */
    private static void purchase(String tier) {
        MainActivityHost.write(MainActivityHost.userPath() + "/purchases/account", tier);
    }

    /** An unpaid account gets the purchase message, whose button opens the purchases screen. */
    @Test
    public void addingABirthdayIsPaid() {
        host = MainActivityHost.start("unpaid@example.com", true);
        MainActivity activity = host.activity;
        activity.binding.secondaryMenu.menuContent.buttonBirthdays.performClick();
        // The list dialog's add row is the paid step; for an unpaid account it opens the purchase
        // message instead of an editor.
        MainActivityHost.dialog().findViewById(R.id.llAdd).performClick();
        Dialog message = MainActivityHost.dialog();
        assertEquals(activity.getString(R.string.paidFeatureMessage), ((TextView) message.findViewById(R.id.messageText)).getText().toString());
        message.findViewById(R.id.acceptButton).performClick();
        // getNextStartedActivity returns started intents in order, so the first one after the
        // click must be the purchases screen.
        assertEquals(InAppPurchases.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Accepting also closes the message.
        assertFalse(message.isShowing());
    }

    /** The purchase message, a confirmation and a question each show their text and one pair of buttons, none of another dialog's. */
    @Test
    public void dialogsShowOnlyTheirOwnButtons() {
        host = MainActivityHost.start("own@example.com", true);
        MainActivity activity = host.activity;
        // texts ends every text with "|", so the pair starts with "|" to close the text before it;
        // with Accept and Cancel the pair reads |Accept|Cancel|.
        String pair = "|" + activity.getString(R.string.accept) + "|" + activity.getString(R.string.cancel) + "|";
        activity.binding.secondaryMenu.menuContent.buttonBirthdays.performClick();
        MainActivityHost.dialog().findViewById(R.id.llAdd).performClick();
        // Title, message, purchase button and Cancel, each followed by "|", with nothing from
        // another dialog's layout.
        assertEquals(activity.getString(R.string.paidFeatureTitle) + "|" + activity.getString(R.string.paidFeatureMessage) + "|" + activity.getString(R.string.purchaseButtonText) + "|" + activity.getString(R.string.cancel) + "|", shown(R.id.messageText));
        activity.binding.secondaryMenu.menuContent.buttonPublicCalendar.performClick();
        assertEquals(activity.getString(R.string.makePublicQuestion) + pair, shown(R.id.infoText));
        ((RecyclerView) activity.findViewById(R.id.recyclerViewSubscribedCalendars)).getChildAt(0).performLongClick();
        MainActivityHost.dialog().findViewById(R.id.unsubscribeLayout).performClick();
        // A newly started account's calendar is expected to be named My calendar here.
        assertEquals(activity.getString(R.string.unsubscribeConfirmSingle, "My calendar") + pair, shown(R.id.textSubtitle));
    }

    /** The texts of the latest dialog's layout, the one holding the view id. */
    private static String shown(int id) {
        // The parent of the found view is the layout whose texts are joined, so only views under
        // that layout count.
        return MainActivityHost.texts((View) MainActivityHost.dialog().findViewById(id).getParent());
    }

    @Test
    public void addAndDeleteABirthday() {
        host = MainActivityHost.start("birthdays@example.com", true);
        // SILVER is enough for the add row to open the name editor.
        purchase("SILVER");
        host.activity.binding.secondaryMenu.menuContent.buttonBirthdays.performClick();
        Dialog list = MainActivityHost.dialog();
        list.findViewById(R.id.llAdd).performClick();
        Dialog add = MainActivityHost.dialog();
        ((EditText) add.findViewById(R.id.edit_text)).setText("Ann");
        add.findViewById(R.id.dialog_confirm_button).performClick();
        // Lets the pending write finish before the list is read back.
        MainActivityHost.settle();
        List<?> birthdays = (List<?>) MainActivityHost.read(MainActivityHost.calendarPath() + "/birthdaysList").getValue();
        assertEquals(1, birthdays.size());
        // Only the end of the stored entry is fixed: a #BIRTHDATE# marker between slashes, then
        // the name.
        assertTrue(((String) birthdays.get(0)).endsWith("/#BIRTHDATE#/Ann"));
        // The birthdays list dialog is still open, and its first row's admin button opens the
        // delete question.
        row(list.findViewById(R.id.rvBirthdays), 0).findViewById(R.id.birthItemAdmin).performClick();
        Dialog delete = MainActivityHost.dialog();
        assertTrue(((TextView) delete.findViewById(R.id.simpleDialogTxtMessage)).getText().toString().endsWith("Ann"));
        delete.findViewById(R.id.btnAccept).performClick();
        MainActivityHost.settle();
        // Deleting the only birthday leaves no node at all, so the read value is null, not an
        // empty list.
        assertEquals(null, MainActivityHost.read(MainActivityHost.calendarPath() + "/birthdaysList").getValue());
        // The in-memory list on MainActivity must be emptied as well as the store.
        assertTrue(MainActivity.birthdayList.isEmpty());
    }

    @Test
    public void googleSyncIsPaid() {
        host = MainActivityHost.start("nosync@example.com", true);
        host.activity.binding.secondaryMenu.menuContent.buttonGoogleSync.performClick();
        String message = ((TextView) MainActivityHost.dialog().findViewById(R.id.messageText)).getText().toString();
        assertEquals(host.activity.getString(R.string.premiumFeatureMessage), message);
        // A leftover % would mean a format placeholder was shown unfilled.
        assertFalse(message.contains("%"));
    }

    /** Holidays once imported from Google are removed by choosing no country in the Google sync's holiday dialog. */
    @Test
    public void removeTheImportedGoogleHolidays() {
        host = MainActivityHost.start("holidays@example.com", true);
        MainActivity activity = host.activity;
        purchase("GOLD");
        Map<String, String> holidays = new HashMap<>();
        // The #GOOGLE# marker tags an imported holiday; "Club day" has no marker and must survive
        // the removal.
        holidays.put("20250101", "New Year/#GOOGLE#/");
        holidays.put("20250915", "Club day");
        MainActivityHost.write(MainActivityHost.calendarPath() + "/holidaysMap", holidays);
        // The accounts permission and a Google account matching the user let the sync reach the
        // account chooser.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        shadowOf(AccountManager.get(activity)).addAccount(new Account("holidays@example.com", "com.google"));
        activity.binding.secondaryMenu.menuContent.buttonGoogleSync.performClick();
        MainActivityHost.dialog().findViewById(R.id.getGoogleHolidays).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        // 9001 is the request code the account chooser is started with.
        assertEquals(9001, chooser.requestCode);
        // Answers the chooser with the account's name, as the system would.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "holidays@example.com"));
        // With an account chosen, the same two clicks now lead to the countries dialog.
        activity.binding.secondaryMenu.menuContent.buttonGoogleSync.performClick();
        MainActivityHost.dialog().findViewById(R.id.getGoogleHolidays).performClick();
        Dialog countries = MainActivityHost.dialog();
        // Syncing with no country picked asks to remove the imported holidays, and the
        // confirmation is accepted next.
        countries.findViewById(R.id.btnSync).performClick();
        MainActivityHost.dialog().findViewById(R.id.acceptButton).performClick();
        MainActivityHost.settle();
        // Only the entry without the marker is left in the map.
        assertEquals(Collections.singletonMap("20250915", "Club day"), MainActivityHost.read(MainActivityHost.calendarPath() + "/holidaysMap").getValue());
        // The status line names the holiday that was removed.
        assertTrue(((TextView) countries.findViewById(R.id.txtStatus)).getText().toString().contains("New Year"));
    }

    /** With notifications off, the alarm-problems dialog offers the notification settings, after making the alarms' channel. */
    @Test
    public void alarmProblemsLeadToTheNotificationSettings() {
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications are turned off before the activity starts, so the header already shows the
        // alarm-problems button.
        shadowOf(notifications).setNotificationsEnabled(false);
        host = MainActivityHost.start("problems@example.com", true);
        MainActivity activity = host.activity;
        assertEquals(View.VISIBLE, activity.binding.headerBinding.alarmPermissionButton.getVisibility());
        activity.binding.headerBinding.alarmPermissionButton.performClick();
        Dialog dialog = MainActivityHost.dialog();
        View notificationsButton = dialog.findViewById(R.id.dialogBtnNotifications);
        assertEquals(View.VISIBLE, notificationsButton.getVisibility());
        notificationsButton.performClick();
        // The ALARMS channel must exist once the button is clicked, before the settings open.
        assertNotNull(notifications.getNotificationChannel("ALARMS"));
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        // EXTRA_APP_PACKAGE points the settings screen at this app's own page.
        assertEquals(activity.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }
}
