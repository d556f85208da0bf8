/*
 * Robolectric tests of ClusterService, the service that rings event alarms and note reminders,
 * switches the ringer mode at event start and end, re-reads the account's alarms and reports
 * changes made on another device. Most tests fire an alarm through AlarmBroadcastReceiver with
 * fired() and run the Intent it hands on with start(), so the receiver and the service are
 * exercised together. The service keeps its MediaPlayer in the static ClusterService.mediaPlayer,
 * which setUp clears and the tests read through player(). Notification buttons are pressed by
 * inflating the custom layout and clicking a view, and the service Intent this starts is then run
 * with start() to carry out the action.
 */
package com.synotec.clustercal.global;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.FrameLayout;

import com.synotec.clustercal.AlarmData;
import com.synotec.clustercal.R;
import com.synotec.clustercal.activities.alarm_display.AlarmReceiverActivity;
import com.synotec.clustercal.broadcast_receiver.AlarmBroadcastReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;

import app.model.NoteReminder;

import app.state.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class ClusterServiceTest {
    static final String KEY = "BUNDLE_EVENT_ALARM_OR_NOTE_REMINDER_INTENT_KEY";
    Application app;
    ShadowNotificationManager notifications;
    AudioManager audio;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AlarmData.host(app);
        // The player is static, so without this a player left by an earlier test would be seen
        // here. Null means nothing has rung yet.
        ClusterService.mediaPlayer = null;
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Loads AlarmData's alarms into the app's alarm files before every test, so keys built
        // with eventKey and noteKey are found.
        AlarmData.load();
    }

    /** The service Intent that AlarmBroadcastReceiver hands on when AlarmManager fires this alarm. */
    private Intent fired(String action, String key) {
        app.sendBroadcast(new Intent(app, AlarmBroadcastReceiver.class).setAction(action).putExtra(KEY, key));
        AlarmData.idle();
        return shadowOf(app).getNextStartedService();
    }

    private void start(Intent intent) {
        // Creates the service and delivers one start command. Idling afterwards lets its queued
        // work, such as notifications and playback, finish.
        Robolectric.buildService(ClusterService.class, intent).create().startCommand(0, 1);
        AlarmData.idle();
    }

    private static void playable(Uri uri) {
        // Registers the URI with a 1000 ms duration and no preparation delay, so the shadow player
        // can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri), new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    private ShadowMediaPlayer player() {
        return shadowOf(ClusterService.mediaPlayer);
    }

    /** Taps a view of a notification's custom layout, as the user does. */
    private void tap(Notification notification, int viewId) {
        notification.contentView.apply(app, new FrameLayout(app)).findViewById(viewId).performClick();
    }

    /** A device where the user let the app show full-screen alarms. */
    @Implements(NotificationManager.class)
    public static class FullScreenIntentsAllowed extends ShadowNotificationManager {
        @Implementation
        protected boolean canUseFullScreenIntent() {
            // Allowing full-screen intents lets the ringing notification carry a fullScreenIntent
            // that the test can read.
            return true;
        }
    }

    @Test
    @Config(shadows = FullScreenIntentsAllowed.class)
    public void eventAlarmRingsWithItsCalendarsSoundAndOpensTheAlarmScreen() {
        // Turns on a custom sound for the calendar and picks '2', which the assertion below
        // expects to resolve to R.raw.sound_two.
        AppPrefs.getDefaultPrefs().edit().putBoolean(AppPrefs.alarmCustomSoundBooleanKey(AlarmData.CALENDAR), true)
                .putString(AppPrefs.alarmCustomSoundValueKey(AlarmData.CALENDAR), "2").apply();
        Uri sound = Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.sound_two);
        playable(sound);
        String key = AlarmData.eventKey("09:30");

        start(fired("ALARM_EVENT_ALARM", key));

        assertEquals(DataSource.toDataSource(app, sound), player().getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player().getState());
        assertTrue(ClusterService.mediaPlayer.isLooping());
        // Ringing raises the alarm stream to its maximum volume.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_ALARM), audio.getStreamVolume(AudioManager.STREAM_ALARM));
        Notification ringing = notifications.getNotification(104);
        // The full-screen intent opens AlarmReceiverActivity with the same key, so the screen
        // knows which alarm rang.
        Intent screen = shadowOf(ringing.fullScreenIntent).getSavedIntent();
        assertEquals(AlarmReceiverActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals(key, screen.getStringExtra(KEY));
    }

    @Test
    public void silencedEventAlarmDoesNotRing() {
        String key = AlarmData.eventKey("09:30");
        ClusterUtils.saveSilencedEventsAlarms(Arrays.asList(key));

        start(fired("ALARM_EVENT_ALARM", key));

        assertNull(notifications.getNotification(104));
        // A silenced alarm neither posts the ringing notification nor creates a player.
        assertNull(ClusterService.mediaPlayer);
    }

    @Test
    public void eventStartAndEndSetTheRingerModeWithDoNotDisturbAccess() {
        notifications.setNotificationPolicyAccessGranted(true);

        start(fired("ALARM_EVENT_SCHEDULE", AlarmData.eventKey("startTimePeriod1")));

        // With Do Not Disturb access, the event start sets silent mode and posts no notification
        // 113.
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertNull(notifications.getNotification(113));
        tap(notifications.getNotification(110), R.id.iconImage);
        // Runs the service Intent that the tap started, which removes notification 110.
        start(shadowOf(app).getNextStartedService());
        assertNull(notifications.getNotification(110));
        start(fired("ALARM_EVENT_SCHEDULE", AlarmData.eventKey("endTimePeriod1")));
        // The event end sets vibrate mode.
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
    }

    @Test
    public void eventStartWithoutDoNotDisturbAccessAsksForItUntilToldNotTo() {
        notifications.setNotificationPolicyAccessGranted(false);
        Intent eventStart = fired("ALARM_EVENT_SCHEDULE", AlarmData.eventKey("startTimePeriod1"));

        start(eventStart);

        // Without access the ringer stays normal, and notification 113 is posted with a dismiss
        // button.
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        tap(notifications.getNotification(113), R.id.dismissButton);
        start(shadowOf(app).getNextStartedService());
        assertNull(notifications.getNotification(113));
        // Firing the same start again after the dismiss posts no notification 113, so the dismiss
        // is remembered.
        start(eventStart);
        assertNull(notifications.getNotification(113));
    }

    @Test
    public void importantNotesRingLikeAlarmsWhilePlainNotesSoundOnce() {
        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        playable(notificationSound);
        playable(alarmSound);

        // A plain note plays the default notification sound once, in a standard notification. It
        // has no custom view and no full-screen intent, only a content intent that opens
        // AlarmReceiverActivity.
        start(fired("ALARM_NOTE_REMINDER", AlarmData.noteKey("n1", "")));
        assertEquals(DataSource.toDataSource(app, notificationSound), player().getDataSource());
        assertFalse(ClusterService.mediaPlayer.isLooping());
        Notification plain = notifications.getNotification(114);
        assertNull(plain.contentView);
        assertNull(plain.fullScreenIntent);
        assertEquals(AlarmReceiverActivity.class.getName(), shadowOf(plain.contentIntent).getSavedIntent().getComponent().getClassName());

        // An important note uses the default alarm sound and loops, like an event alarm.
        start(fired("ALARM_NOTE_REMINDER", AlarmData.noteKey("n2", "#/IMPORTANT_NOTE/#")));
        assertEquals(DataSource.toDataSource(app, alarmSound), player().getDataSource());
        assertTrue(ClusterService.mediaPlayer.isLooping());
        tap(notifications.getNotification(114), R.id.dismissButton);
        assertEquals("ALARM_DISMISS_ALARM_ACTION", shadowOf(app).getNextStartedService().getAction());

        HashMap<String, NoteReminder> reminders = ClusterUtils.readNotesAlarms(); // as the loader keys it when the day before is still ahead
        String previousDay = AlarmData.noteKey("n2", "#/IMPORTANT_NOTE_PREVIOUS_DAY/#");
        // Copies the important reminder under the previous-day key and writes the map back to
        // notesAlarms.map, so the service finds that key when it fires.
        reminders.put(previousDay, reminders.get(AlarmData.noteKey("n2", "#/IMPORTANT_NOTE/#")));
        ClusterUtils.saveObjectToFile(reminders, new File(app.getFilesDir(), "notesAlarms.map"));
        start(fired("ALARM_NOTE_REMINDER", previousDay));
        // The previous-day reminder sounds once with the notification sound, instead of looping
        // like the important note.
        assertEquals(DataSource.toDataSource(app, notificationSound), player().getDataSource());
        assertFalse(ClusterService.mediaPlayer.isLooping());
    }

    @Test
    public void readAlarmsActionArmsTheAccountsAlarmsAgain() {
        // With the alarm files deleted, finding the 09:30 key afterwards shows that the action
        // rebuilt them.
        ClusterUtils.deleteAlarmFiles();

        start(new Intent(app, ClusterService.class).setAction("ALARM_READ_ALARMS_AND_UPDATE_WIDGETS")
                .putExtra("ANDROID_O_BACKGROUND_SERVICE_FIX", "ANDROID_O_BACKGROUND_SERVICE_FIX"));

        assertTrue(ClusterUtils.readEventsAlarms().containsKey(AlarmData.eventKey("09:30")));
        // The second broadcast sent is the update of all week widgets.
        assertEquals("com.synotec.clustercal.APPWIDGET_UPDATE_ALL_WEEK_WIDGETS", shadowOf(app).getBroadcastIntents().get(1).getAction());
    }

    @Test
    public void dismissStopsTheAlarmAndRestoresTheVolume() {
        playable(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
        // A volume of 2 is set before ringing raises it, so the restore can be checked against a
        // known value.
        audio.setStreamVolume(AudioManager.STREAM_ALARM, 2, 0);
        start(fired("ALARM_EVENT_ALARM", AlarmData.eventKey("09:30")));

        tap(notifications.getNotification(104), R.id.dismissButton);
        start(shadowOf(app).getNextStartedService());

        assertEquals(ShadowMediaPlayer.State.STOPPED, player().getState());
        // Dismissing stops the player, puts the alarm stream back to 2 and removes the ringing
        // notification.
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_ALARM));
        assertNull(notifications.getNotification(104));
    }

    @Test
    public void silenceFromTheOneHourNoticeSilencesTheAlarm() {
        String key = AlarmData.eventKey("09:30");
        app.sendBroadcast(AlarmData.scheduled(app, "ALARM_ACTIVATE_EVENT_ALARM_ONE_HOUR_BEFORE_IT_RINGS", key));
        AlarmData.idle();

        tap(notifications.getNotification(112), R.id.silenceButton);
        start(shadowOf(app).getNextStartedService());

        // The silence tap saves the key as the only silenced alarm and removes the notice.
        assertEquals(Arrays.asList(key), ClusterUtils.readSilencedEventsAlarms());
        assertNull(notifications.getNotification(112));
        // When the alarm then fires, it does not ring.
        start(fired("ALARM_EVENT_ALARM", key));
        assertNull(notifications.getNotification(104));
    }

    @Test
    public void pushToSyncReportsChangesFromAnotherDevice() {
        Intent push = new Intent(app, ClusterService.class).setAction("PUSH_NOTIFICATION_TO_SYNC_RECEIVED_ACTION")
                .putExtra("calendarId", AlarmData.CALENDAR).putExtra("ANDROID_O_BACKGROUND_SERVICE_FIX", "ANDROID_O_BACKGROUND_SERVICE_FIX");
        start(push);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the start's own foreground notice is gone

        // Records a change for date code tomorrow()+1, stamped with the current time and made from
        // a device id other than this one.
        AlarmData.remoteDay(AlarmData.tomorrow() + 1, System.currentTimeMillis(), "other-device");

        Notification report = notifications.getNotification(106);
        // The report text is changeAddedMessage filled with that date code formatted for display
        // and 'Work'.
        assertEquals(app.getString(R.string.changeAddedMessage, ClusterUtils.formatDateCode(AlarmData.tomorrow() + 1, app), "Work"),
                String.valueOf(report.extras.getCharSequence(Notification.EXTRA_TEXT)));
    }
}
