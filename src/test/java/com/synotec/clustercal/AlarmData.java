package com.synotec.clustercal;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.model.User;
import repository.CalendarRepository;

/**
 * Test host setup shared by the alarm tests: a signed-in account whose calendar "cal1" holds,
 * tomorrow, an event "ev1" with an alarm at 09:30 and a 08:00-16:00 period whose start turns the
 * ringer silent and whose end makes it vibrate, and notes with reminders at 10:00 (one plain, one
 * important). The app's own alarm loader then writes the alarm files and arms AlarmManager.
 */
public final class AlarmData {
    public static final String CALENDAR = "cal1";

    /** Tomorrow's date code as the app writes it: year*10000 + zero-based month*100 + day. */
    public static int tomorrow() {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, 1);
        return cal.get(Calendar.YEAR) * 10000 + cal.get(Calendar.MONTH) * 100 + cal.get(Calendar.DAY_OF_MONTH);
    }

    public static String eventKey(String slot) {
        return tomorrow() + "#/DATE_CODE_END/#" + CALENDAR + "#/CALENDAR_ID_END/#ev1#/EVENT_ID_END/#" + slot;
    }

    public static String noteKey(String noteId, String suffix) {
        return tomorrow() + "#/DATE_CODE_END/#" + CALENDAR + "#/CALENDAR_ID_END/#" + noteId + "#/NOTE_ID_END/#10:00" + suffix;
    }

    /**
     * The app keeps its AlarmManager and preferences in statics, which a previous test's
     * application would still hold in this JVM: point them at this test's application. The
     * database stand-in is static too: each test gets a new, empty one (no listeners left over).
     */
    public static void host(Context context) throws ReflectiveOperationException {
        Field store = Class.forName("com.google.firebase.database.LocalStore").getDeclaredField("instance");
        store.setAccessible(true);
        store.set(null, null);
        app.state.AppPrefs.alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        app.state.AppPrefs.setDefaultPrefs(null);
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
    }

    /** Signs in, writes the account's data to the database stand-in and runs the alarm loader. */
    public static void load() {
        write();
        User account = new User();
        account.setUserId("user@example.com");
        account.setSubscribedCalendars(Arrays.asList(CALENDAR));
        app.state.AppPrefs.reloadRequired = true;
        new CalendarRepository.AlarmLoaderTask(account).execute();
        idle();
    }

    /** Signs in and writes the account's data to the database stand-in . */
    public static void write() {
        FirebaseAuth.getInstance().signInConfiguredAccount();
        Map<String, Object> root = new HashMap<>();
        Map<String, Object> user = new HashMap<>();
        user.put("userId", "user@example.com");
        user.put("subscribedCalendars", Arrays.asList(CALENDAR));
        root.put("users/user@example,com", user);
        Map<String, Object> calendar = new HashMap<>();
        calendar.put("calendarId", CALENDAR);
        calendar.put("name", "Work");
        root.put("calendars/" + CALENDAR, calendar);
        Map<String, Object> event = new HashMap<>();
        event.put("eventId", "ev1");
        event.put("title", "Shift");
        event.put("shortTitle", "S");
        event.put("alarms", Arrays.asList("09:30"));
        event.put("period1", true);
        event.put("startTimePeriod1", "08:00");
        event.put("endTimePeriod1", "16:00");
        event.put("actionStartSound", 3L);
        event.put("actionEndSound", 2L);
        root.put("events/" + CALENDAR + "/ev1", event);
        Map<String, Object> day = new HashMap<>();
        day.put("events", Arrays.asList("ev1"));
        Map<String, Object> notes = new HashMap<>();
        notes.put("n1", note("Buy bread", false));
        notes.put("n2", note("Exam", true));
        day.put("notes", notes);
        root.put("dates/" + CALENDAR + "/" + tomorrow(), day);
        FirebaseDatabase.getInstance().getReference().updateChildren(root);
    }

    private static Map<String, Object> note(String text, boolean important) {
        Map<String, Object> note = new HashMap<>();
        note.put("noteText", text);
        note.put("reminderTimeString", "10:00");
        note.put("important", important);
        return note;
    }

    /** Another device (or this one, by its messaging token) writes a new day to the calendar. */
    public static void remoteDay(int dateCode, long modified, String token) {
        Map<String, Object> stamps = new HashMap<>();
        stamps.put("modificationTimeStamp", modified);
        stamps.put("lastModifiedByToken", token);
        Map<String, Object> day = new HashMap<>();
        day.put("timeStamps", stamps);
        FirebaseDatabase.getInstance().getReference("dates/" + AlarmData.CALENDAR + "/" + dateCode).setValue(day);
        AlarmData.idle();
    }

    public static void idle() {
        for (int i = 0; i < 5; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Lets WorkManager run the work enqueued under the app's tag, with the main looper turning. */
    public static void awaitWork(Context context) throws Exception {
        for (int i = 0; i < 200; i++) {
            idle();
            List<WorkInfo> work = WorkManager.getInstance(context).getWorkInfosByTag("WORKER_TAG").get();
            if (!work.isEmpty() && work.stream().allMatch(w -> w.getState().isFinished())) break;
        }
        idle();
    }

    /** The Intent that AlarmManager would broadcast for the scheduled alarm of this action and key. */
    public static Intent scheduled(Context context, String action, String key) {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            PendingIntent operation = alarm.operation;
            Intent intent = operation == null ? null : shadowOf(operation).getSavedIntent();
            if (intent != null && action.equals(intent.getAction())
                    && key.equals(intent.getStringExtra("BUNDLE_EVENT_ALARM_OR_NOTE_REMINDER_INTENT_KEY"))) {
                return intent;
            }
        }
        return null;
    }
}
