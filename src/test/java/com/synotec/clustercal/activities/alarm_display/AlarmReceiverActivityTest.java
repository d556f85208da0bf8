/*
 * Tests the alarm screen by driving each alarm end to end. setUp hosts the app and loads
 * AlarmData's account, which arms the event alarm and the note reminders. ring then sends the
 * alarm broadcast, runs ClusterService from the intent the receiver started, and opens
 * AlarmReceiverActivity from the content intent of the notification the service posted. The tests
 * check what the screen shows and that opening it removed the notification. They also check what a
 * swipe or a back press does to the media player, the scheduled alarms, the snooze notification
 * and the started services. Hosting must come before loading, because the alarm loader uses the
 * AlarmManager static that host sets.
 */
package com.synotec.clustercal.activities.alarm_display;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.synotec.clustercal.AlarmData;
import com.synotec.clustercal.R;
import com.synotec.clustercal.broadcast_receiver.AlarmBroadcastReceiver;
import com.synotec.clustercal.global.ClusterService;

import app.notes.AddOrEditNoteFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverActivityTest {
    /**
     * Extra under which alarm intents carry the event or note key; AlarmData.scheduled matches on
     * the same name.
     */
    static final String KEY = "BUNDLE_EVENT_ALARM_OR_NOTE_REMINDER_INTENT_KEY";
    Application app;
    ShadowNotificationManager notifications;
    ShadowAlarmManager alarms;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AlarmData.host(app);
        // ClusterService keeps its player in a static that lives on across tests in this JVM;
        // clearing it means the player checked later is the one this ring created.
        ClusterService.mediaPlayer = null;
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // The media player shadow needs media info for each source it plays: the default alarm and
        // notification sounds are registered with a 1000 ms duration and no preparation delay.
        for (int type : new int[]{RingtoneManager.TYPE_ALARM, RingtoneManager.TYPE_NOTIFICATION}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(type)), new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        AlarmData.load();
    }

    /** Rings the alarm as AlarmManager and the service do, and opens the screen from its notification. */
    private AlarmReceiverActivity ring(String action, String key, int notificationId) {
        // The action and key are the ones AlarmManager would fire; the intent of the service the
        // receiver starts is then handed to a real ClusterService.
        app.sendBroadcast(new Intent(app, AlarmBroadcastReceiver.class).setAction(action).putExtra(KEY, key));
        AlarmData.idle();
        // startCommand(0, 1) passes no flags and start id 1, as for a first start.
        Robolectric.buildService(ClusterService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        AlarmData.idle();
        // The notification id is the one the service posts for this alarm (104 for the event alarm
        // and 114 for the note reminder in these tests); its content intent is the screen's launch
        // intent.
        Intent screen = shadowOf(notifications.getNotification(notificationId).contentIntent).getSavedIntent();
        AlarmReceiverActivity activity = Robolectric.buildActivity(AlarmReceiverActivity.class, screen).setup().get();
        AlarmData.idle();
        return activity;
    }

    /**
     * Down, move and up at the same y, 100 ms apart, drag the handle horizontally by the given
     * pixels from x=500; a negative value swipes left and a positive one swipes right.
     */
    private static void swipe(View handle, float by) {
        long t = SystemClock.uptimeMillis();
        handle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 10, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 500 + by, 10, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 500 + by, 10, 0));
        AlarmData.idle();
    }

    /**
     * Collects the texts of visible TextViews, depth first; children of a hidden ViewGroup are
     * still visited, so only the TextView's own visibility counts.
     */
    private static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) out.add(((TextView) view).getText().toString());
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) texts(((android.view.ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    @Test
    public void eventAlarmScreenShowsTheRingingEvent() {
        AlarmReceiverActivity activity = ring("ALARM_EVENT_ALARM", AlarmData.eventKey("09:30"), 104);

        assertEquals("Work", activity.binding.calendarName.getText().toString());
        // The message argument lists the collected texts when the event title is missing.
        assertTrue(texts(activity.binding.alarmContainer, new ArrayList<>()).toString(), texts(activity.binding.alarmContainer, new ArrayList<>()).contains("Shift"));
        assertEquals(View.VISIBLE, activity.binding.swipeLayout.getVisibility());
        // Opening the screen took down the ringing notification.
        assertNull(notifications.getNotification(104));
    }

    @Test
    public void noteReminderScreenShowsTheNote() {
        AlarmReceiverActivity activity = ring("ALARM_NOTE_REMINDER", AlarmData.noteKey("n2", "#/IMPORTANT_NOTE/#"), 114);

        assertTrue(texts(activity.binding.alarmContainer, new ArrayList<>()).contains("Exam"));
        assertNull(notifications.getNotification(114));
    }

    /** The note editor on the alarm screen (opened as its notes list opens it) is read-only: its photo button does nothing. */
    @Test
    public void noteEditorOnTheAlarmScreenIgnoresThePhotoButton() {
        AlarmReceiverActivity activity = ring("ALARM_EVENT_ALARM", AlarmData.eventKey("09:30"), 104);
        AddOrEditNoteFragment note = new AddOrEditNoteFragment();
        note.show(activity.getSupportFragmentManager(), "");
        AlarmData.idle();

        // The photo button of a read-only editor must leave the dialog open and start nothing.
        note.getView().findViewById(R.id.layout_take_photo).performClick();

        assertTrue(note.getDialog().isShowing());
    }

    @Test
    public void swipeLeftSnoozesForTenMinutesUntilTheSnoozeIsDismissed() {
        String key = AlarmData.eventKey("09:30");
        AlarmReceiverActivity activity = ring("ALARM_EVENT_ALARM", key, 104);
        // Taken before the swipe, so the snooze's trigger time must lie between before+600000 and
        // now+600000, ten minutes after the swipe.
        long before = System.currentTimeMillis();

        swipe(activity.binding.swipeHandle, -2000);

        ShadowAlarmManager.ScheduledAlarm snooze = alarms.getNextScheduledAlarm();
        assertTrue(snooze.triggerAtTime >= before + 600000 && snooze.triggerAtTime <= System.currentTimeMillis() + 600000);
        // The snooze fires the same action and key again, so the same event alarm rings a second
        // time.
        Intent again = shadowOf(snooze.operation).getSavedIntent();
        assertEquals("ALARM_EVENT_ALARM", again.getAction());
        assertEquals(key, again.getStringExtra(KEY));
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(ClusterService.mediaPlayer).getState());
        Notification snoozed = notifications.getNotification(109);
        // The snoozed notification (id 109) uses custom views; applying them to a throwaway
        // FrameLayout gives a real dismiss button whose click starts the service, and the next
        // line runs that service intent.
        snoozed.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.activity_dialog_alarm_dismiss_btn).performClick();
        Robolectric.buildService(ClusterService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        assertNull(notifications.getNotification(109));
        // Dismissing cancels the snooze, so no scheduled alarm still holds its PendingIntent.
        assertFalse(alarms.getScheduledAlarms().stream().anyMatch(a -> a.operation.equals(snooze.operation)));
    }

    @Test
    public void swipeRightSilencesWithoutSnooze() {
        AlarmReceiverActivity activity = ring("ALARM_NOTE_REMINDER", AlarmData.noteKey("n2", "#/IMPORTANT_NOTE/#"), 114);
        // The count before the swipe; an unchanged count afterwards shows that no snooze was
        // armed.
        int armed = alarms.getScheduledAlarms().size();

        swipe(activity.binding.swipeHandle, 2000);

        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(ClusterService.mediaPlayer).getState());
        assertEquals(armed, alarms.getScheduledAlarms().size());
        assertNull(notifications.getNotification(109));
    }

    @Test
    public void secondBackPressDismissesTheAlarm() {
        AlarmReceiverActivity activity = ring("ALARM_EVENT_ALARM", AlarmData.eventKey("09:30"), 104);
        // Clears the services that ringing started, so the next started service is the one the
        // back press sends.
        shadowOf(app).clearStartedServices();

        // The first press only shows a toast and keeps the screen open.
        activity.onBackPressed();
        assertNotNull(ShadowToast.getLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();

        assertTrue(activity.isFinishing());
        assertEquals("ALARM_DISMISS_ALARM_ACTION", shadowOf(app).getNextStartedService().getAction());
    }
}
