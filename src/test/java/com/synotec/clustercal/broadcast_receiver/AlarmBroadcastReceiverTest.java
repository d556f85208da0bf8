/*
 * Robolectric tests of AlarmBroadcastReceiver. They cover the daily call that re-arms itself and
 * enqueues the alarm reader, the forwarding of ringing alarms to ClusterService, and the
 * one-hour-early broadcasts that arm an exact alarm clock and may show a notice. setUp hosts
 * AlarmData in the application and keeps shadows of the app's AlarmManager and
 * NotificationManager. Each test then sends a broadcast through broadcast(), which idles AlarmData
 * so the receiver's work is done before the asserts. The one-hour-early tests first load
 * AlarmData's alarms so that the receiver finds the key in the alarm files.
 */
package com.synotec.clustercal.broadcast_receiver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.synotec.clustercal.AlarmData;
import com.synotec.clustercal.global.ClusterService;
import com.synotec.clustercal.global.ClusterUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import app.model.EventAlarm;
import app.state.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class AlarmBroadcastReceiverTest {
    /**
     * Extra name under which the alarm Intents carry the key of their event alarm or note
     * reminder.
     */
    static final String KEY = "BUNDLE_EVENT_ALARM_OR_NOTE_REMINDER_INTENT_KEY";
    Application app;
    ShadowAlarmManager alarms;
    ShadowNotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AlarmData.host(app);
        // Shadow of the AlarmManager that the app itself uses, so alarms scheduled through
        // AppPrefs are visible here.
        alarms = shadowOf(AppPrefs.alarmManager);
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        // Waits for the work the receiver hands off, such as started services and enqueued
        // workers, before the caller asserts.
        AlarmData.idle();
    }

    /** The alarm clock armed for this action and key, or null. */
    private ShadowAlarmManager.ScheduledAlarm alarmClock(String action, String key) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            // Only alarm clocks, those with AlarmClockInfo, can match, and both the action and the
            // key extra must match too. Other alarms for the same key are skipped.
            if (alarm.getAlarmClockInfo() != null && action.equals(intent.getAction()) && key.equals(intent.getStringExtra(KEY))) return alarm;
        }
        return null;
    }

    @Test
    public void dailyCallRearmsItselfAndEnqueuesTheAlarmReader() throws Exception {
        AppPrefs.scheduleDailyAlarm();
        Intent daily = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals("ALARM_AUTO_CALL", daily.getAction());
        // Emptied so that the alarm found after the broadcast can only be the one the receiver
        // armed.
        alarms.getScheduledAlarms().clear();

        broadcast(daily);

        ShadowAlarmManager.ScheduledAlarm next = alarms.getNextScheduledAlarm();
        assertEquals("ALARM_AUTO_CALL", shadowOf(next.operation).getSavedIntent().getAction());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(next.triggerAtTime);
        // The re-armed call fires at 00:00:01: hour 0, minute 0, second 1.
        assertEquals(Arrays.asList(0, 0, 1), Arrays.asList(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE), at.get(Calendar.SECOND)));
        List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfosByTag("WORKER_TAG").get();
        // Exactly one reader worker tagged 'WORKER_TAG' is enqueued for the call.
        assertEquals(1, work.size());
    }

    @Test
    public void dailyAlarmIsNotArmedWithoutExactAlarmPermission() {
        // With exact alarms denied, scheduleDailyAlarm arms nothing.
        ShadowAlarmManager.setCanScheduleExactAlarms(false);
        AppPrefs.scheduleDailyAlarm();
        assertNull(alarms.getNextScheduledAlarm());
    }

    @Test
    public void alarmsReachTheServiceUnchanged() {
        // Each of the three ringing actions must reach ClusterService with the same action and key
        // it was sent with.
        String[][] cases = {{"ALARM_EVENT_ALARM", AlarmData.eventKey("09:30")}, {"ALARM_EVENT_SCHEDULE", AlarmData.eventKey("startTimePeriod1")},
                {"ALARM_NOTE_REMINDER", AlarmData.noteKey("n1", "")}};
        for (String[] c : cases) {
            broadcast(new Intent(app, AlarmBroadcastReceiver.class).setAction(c[0]).putExtra(KEY, c[1]));
            Intent started = shadowOf(app).getNextStartedService();
            assertEquals(ClusterService.class.getName(), started.getComponent().getClassName());
            assertEquals(c[0], started.getAction());
            assertEquals(c[1], started.getStringExtra(KEY));
        }
    }

    @Test
    public void oneHourBeforeAnEventAlarmArmsItsAlarmClockAndShowsTheNotice() {
        AlarmData.load();
        String key = AlarmData.eventKey("09:30");
        // The stored alarm supplies the time and request code that the receiver should arm with.
        EventAlarm alarm = ClusterUtils.readEventsAlarms().get(key);

        broadcast(AlarmData.scheduled(app, "ALARM_ACTIVATE_EVENT_ALARM_ONE_HOUR_BEFORE_IT_RINGS", key));

        ShadowAlarmManager.ScheduledAlarm clock = alarmClock("ALARM_EVENT_ALARM", key);
        assertEquals(alarm.getReminderTimeInMillis(), clock.triggerAtTime);
        // The alarm clock's PendingIntent reuses the stored alarm's own request code.
        assertEquals(alarm.getRequestCode(), shadowOf(clock.operation).getRequestCode());
        Notification notice = notifications.getNotification(112);
        assertNotNull(notice);
        // Inflates the notice's custom view and taps its silence button, which starts
        // ClusterService with the silence action for this key.
        notice.contentView.apply(app, new FrameLayout(app)).findViewById(com.synotec.clustercal.R.id.silenceButton).performClick();
        Intent silence = shadowOf(app).getNextStartedService();
        assertEquals("ALARM_SILENCE_ALARM_ACTION", silence.getAction());
        assertEquals(key, silence.getStringExtra(KEY));
    }

    @Test
    public void oneHourBeforeANoteReminderArmsItsAlarmClockWithoutNotice() {
        AlarmData.load();
        String key = AlarmData.noteKey("n2", "#/IMPORTANT_NOTE/#");

        broadcast(AlarmData.scheduled(app, "ALARM_ACTIVATE_NOTE_REMINDER_ONE_HOUR_BEFORE_IT_RINGS", key));

        assertEquals(ClusterUtils.readNotesAlarms().get(key).getReminderTimeInMillis(), alarmClock("ALARM_NOTE_REMINDER", key).triggerAtTime);
        // Note reminders arm their clock but post no notification of any id.
        assertEquals(0, notifications.size());
    }

    @Test
    public void oneHourBeforeASilencedAlarmShowsNoNotice() {
        AlarmData.load();
        String key = AlarmData.eventKey("09:30");
        // Listed as silenced before the broadcast, so the early notice is skipped.
        ClusterUtils.saveSilencedEventsAlarms(Arrays.asList(key));

        broadcast(AlarmData.scheduled(app, "ALARM_ACTIVATE_EVENT_ALARM_ONE_HOUR_BEFORE_IT_RINGS", key));

        assertNull(notifications.getNotification(112));
    }

    @Test
    public void noAlarmClockIsArmedWhileNotificationsAreOff() {
        AlarmData.load();
        String key = AlarmData.eventKey("09:30");
        // With notifications off, the receiver arms no alarm clock for the key.
        notifications.setNotificationsEnabled(false);

        broadcast(AlarmData.scheduled(app, "ALARM_ACTIVATE_EVENT_ALARM_ONE_HOUR_BEFORE_IT_RINGS", key));

        assertNull(alarmClock("ALARM_EVENT_ALARM", key));
    }
}
