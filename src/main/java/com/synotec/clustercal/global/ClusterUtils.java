/*
 * Static helpers with no instance state and only a few static fields shared between calls. Period
 * times are "HH:mm" strings turned into minutes after midnight, and the overlap checks compare
 * period 2 with period 1 on that minute scale. Alarm, silence and user data are Java-serialized to
 * files that are read back with type checks. The page export runs createMonthImage, which sizes a
 * page bitmap and calls populateMonthView; that binds a CalendarView month, gathers its events
 * into calendarEventsMap and posts a ClusterImageDrawer to paint the page. The purchase helpers
 * read the account tier from the user's purchases map.
 */
package com.synotec.clustercal.global;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdSize;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.synotec.clustercal.ApplicationClass;
import com.synotec.clustercal.R;
import com.synotec.clustercal.activities.main_screen.ui.MainActivity;
import com.synotec.clustercal.custom_views.CalendarView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeSet;

import app.model.CalendarData;
import app.model.DateData;
import app.model.EventAlarm;
import app.model.EventData;
import app.model.Note;
import app.model.NoteReminder;
import app.model.RecurrenceRule;
import app.model.SalaryTimeSettings;
import app.model.User;
import app.resources.StringIds;
import app.resources2.DrawableIds;
import app.resources2.IdIds;
import app.resources2.ResourceIdsPrimary;
import app.state.AppPrefs;
import app.state.CurrencySymbols;
import app.state.HeightAnimation;
import app.state.LocaleHelper;

/**
 * Static helpers shared by the whole app: date codes (year * 10000 + zero-based month * 100 +
 * day), period times ("HH:mm"), the files kept under getFilesDir(), permission checks, view
 * helpers, the month and year image export, and the purchase rules.
 */
public abstract class ClusterUtils {

    private static final String TAG = "ClusterUtils";

    /**
     * One shared Gson instance; here it turns note values of any form into Note objects.
     */
    public static Gson gson = new Gson();
    /**
     * Events drawn on the page being exported, by event id. The page key lists them.
     */
    public static HashMap<String, EventData> calendarEventsMap = new HashMap<>();
    /**
     * The ISO 4217 codes that CurrencySymbols knows, sorted; spinner positions are their indexes.
     */
    public static List<String> currencyCodes = new ArrayList<String>(new TreeSet<String>(CurrencySymbols.symbolsByCode.keySet()));

    // File names under getFilesDir(). The alarm maps are written by the alarm loader, the
    // silenced lists by the screens that mute alarms, and the silencer list by the loader for
    // events with an alarm silencer component.
    private static final String EVENTS_ALARMS_FILE = "eventsAlarms.map";
    private static final String NOTES_ALARMS_FILE = "notesAlarms.map";
    private static final String LAST_EVENT_ALARM_FILE = "lastAlarmEventsInfo.map";
    private static final String LAST_NOTE_ALARM_FILE = "lastAlarmNotesInfo.map";
    private static final String SILENCED_EVENTS_ALARMS_FILE = "silencedEventsAlarms.list";
    private static final String SILENCED_NOTES_REMINDERS_FILE = "silencedNotesReminders.list";
    private static final String SILENCED_BY_SILENCER_FILE = "silencedEventsAlarmsBySilencer.list";
    private static final String USER_FILE = "user.user";

    /**
     * Google Play licence key of the app, used to check purchase signatures. None ships with the
     * code, so no signature passes.
     */
    private static final String BILLING_PUBLIC_KEY = "";

    /**
     * Incremented once per createMonthImage call and handed to ClusterImageDrawer with the month
     * drawn for that page.
     */
    private static int exportPageNumber = 0;

    // region Date codes

    public static int toDateCode(Calendar calendar) {
        // The month is zero-based, so a date in month index 11 on day 31 gives a code ending in
        // 1131. Codes sort in the same order as the dates, so they can be compared with < and >.
        return calendar.get(Calendar.YEAR) * 10000 + calendar.get(Calendar.MONTH) * 100 + calendar.get(Calendar.DAY_OF_MONTH);
    }

    public static int calendarToDateCode(Calendar calendar) {
        // Same result as toDateCode.
        return toDateCode(calendar);
    }

    public static GregorianCalendar toGregorianCalendar(int dateCode) {
        // Inverse of toDateCode, at midnight in the default time zone.
        return new GregorianCalendar(getYearOfDateCode(dateCode), getMonthOfDateCode(dateCode), getDayOfDateCode(dateCode));
    }

    public static int getYearOfDateCode(int dateCode) {
        return dateCode / 10000;
    }

    /**
     * Zero-based, as in Calendar.MONTH.
     */
    public static int getMonthOfDateCode(int dateCode) {
        // A code ending in 1131 gives 11.
        return (dateCode / 100) % 100;
    }

    public static int getDayOfDateCode(int dateCode) {
        // The last two digits.
        return dateCode % 100;
    }

    // The names DialogHelper calls them by.
    public static int yearOf(int dateCode) {
        return getYearOfDateCode(dateCode);
    }

    public static int monthOf(int dateCode) {
        return getMonthOfDateCode(dateCode);
    }

    public static int dayOf(int dateCode) {
        return getDayOfDateCode(dateCode);
    }

    public static String formatDate(int dateCode, Context context) {
        return formatDateCode(dateCode, context);
    }

    /**
     * Whole days between two date codes, whichever comes first.
     */
    public static int daysBetweenDateCodes(int firstDateCode, int secondDateCode) {
        // Both dates go through epochDay, so the count ignores daylight saving changes and the
        // order of the arguments.
        return Math.abs(epochDay(secondDateCode) - epochDay(firstDateCode));
    }

    private static int epochDay(int dateCode) {
        // UTC has no daylight saving, so every day is exactly 86400000 ms and the division below
        // is exact.
        GregorianCalendar calendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        // Clearing drops the current time of day, so the value is the start of the date.
        calendar.clear();
        calendar.set(getYearOfDateCode(dateCode), getMonthOfDateCode(dateCode), getDayOfDateCode(dateCode));
        return (int) (calendar.getTimeInMillis() / 86400000L);
    }

    /** The date in the format picked in Options (PREFERENCES_DATE_FORMAT: 0 dd/MM/yyyy, 1 MM/dd/yyyy, 2 yyyy-MM-dd). */
    public static String formatDateCode(int dateCode, Context context) {
        String[] patterns = {"dd/MM/yyyy", "MM/dd/yyyy", "yyyy-MM-dd"};
        // The "0" prefix makes an empty stored string parse as 0, the first pattern; "2" becomes
        // "02", which is 2.
        int choice = Integer.parseInt("0" + AppPrefs.getDefaultPrefs().getString("PREFERENCES_DATE_FORMAT", "0"));
        return new SimpleDateFormat(patterns[choice], LocaleHelper.getAppLocale()).format(toGregorianCalendar(dateCode).getTime());
    }

    /**
     * Whether a rule first due on masterDateCode falls on dateCode (RecurrenceRule patterns).
     */
    public static boolean isDateRepeatMatch(int dateCode, int masterDateCode, int repetitionPattern) {
        // A master code of 0 means no first date. Dates before the first occurrence never match.
        if (masterDateCode == 0 || dateCode < masterDateCode) return false;
        switch (repetitionPattern) {
            case RecurrenceRule.REPEAT_EVERY_YEAR:
                // Yearly rules compare only month and day, so a rule first due on day 29 of month
                // index 1 matches only in years that have that day.
                return getMonthOfDateCode(dateCode) == getMonthOfDateCode(masterDateCode) && getDayOfDateCode(dateCode) == getDayOfDateCode(masterDateCode);
            case RecurrenceRule.REPEAT_EVERY_MONTH:
                // Monthly rules match by day number, so a rule on day 31 skips every month shorter
                // than that.
                return getDayOfDateCode(dateCode) == getDayOfDateCode(masterDateCode);
            case RecurrenceRule.REPEAT_EVERY_WEEK:
                // Weekly rules need a whole number of weeks since the master date: 14 days apart
                // matches, 10 does not.
                return daysBetweenDateCodes(masterDateCode, dateCode) % 7 == 0;
            case RecurrenceRule.REPEAT_EVERY_OTHER_WEEK:
                return daysBetweenDateCodes(masterDateCode, dateCode) % 14 == 0;
            default:
                return false;
        }
    }

    public static boolean hasAlarmForDate(int dateCode, HashMap<String, RecurrenceRule> recurrenceRules) {
        if (recurrenceRules == null) return false;
        // One matching rule is enough and null entries are skipped. The enabled flag is not
        // consulted in this method.
        for (RecurrenceRule rule : recurrenceRules.values()) {
            if (rule != null && isDateRepeatMatch(dateCode, rule.getMasterDateCode(), rule.getRepetitionPattern())) return true;
        }
        return false;
    }

    public static boolean hasEnabledAlarmWithIcon(int dateCode, Map recurrenceRules, String iconName) {
        if (recurrenceRules == null) return false;
        for (Object value : recurrenceRules.values()) {
            RecurrenceRule rule = (RecurrenceRule) value;
            // The rule must be enabled, carry exactly this icon name and fall on the date.
            // iconName is the receiver of equals, so it must not be null.
            if (rule != null && rule.isEnabled() && iconName.equals(rule.getIcon())
                    && isDateRepeatMatch(dateCode, rule.getMasterDateCode(), rule.getRepetitionPattern())) return true;
        }
        return false;
    }

    // endregion

    // region Times and periods ("HH:mm")

    public static String formatHourMinute(Calendar calendar) {
        // Locale.US keeps the digits ASCII whatever the app locale, so the result parses back
        // through toMinutes.
        return String.format(Locale.US, "%02d:%02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
    }

    /**
     * Shows a stored "HH:mm" time in the clock the user picked: PREFERENCES_TIME_24H_AMPM 0 follows
     * the system, 1 is 24h and 2 is AM/PM. Text that is not a time comes back unchanged.
     */
    public static String formatTime(String time) {
        // Only text with a colon at index 2 counts as a time, so "7:30" comes back as it was
        // passed.
        int minutes = toMinutes(time);
        if (minutes < 0) return time;
        int mode = Integer.parseInt("0" + AppPrefs.getDefaultPrefs().getString("PREFERENCES_TIME_24H_AMPM", "0"));
        // Mode 1 forces 24h, mode 2 forces AM/PM, and 0 or any other value follows the device
        // setting.
        boolean is24h = mode == 1 || (mode != 2 && android.text.format.DateFormat.is24HourFormat(ApplicationClass.getAppContext()));
        // Only the hour and minute of today's calendar are changed; neither pattern shows the
        // date.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, minutes / 60);
        calendar.set(Calendar.MINUTE, minutes % 60);
        return new SimpleDateFormat(is24h ? "HH:mm" : "h:mm a", LocaleHelper.getAppLocale()).format(calendar.getTime());
    }

    /**
     * Minutes after midnight of the "HH:mm" at the start of the text, or -1.
     */
    private static int toMinutes(String time) {
        // Needs two characters before a colon at index 2. Characters after index 5 are ignored, so
        // "08:30:59" gives 510.
        if (time == null || time.length() < 5 || time.charAt(2) != ':') return -1;
        try {
            return Integer.parseInt(time.substring(0, 2)) * 60 + Integer.parseInt(time.substring(3, 5));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * 0 when the first time is earlier than the second, 1 when they are equal, 2 when it is later.
     */
    public static int comparePeriodTimes(String firstTime, String secondTime) {
        // Unparseable times count as -1, so they compare as earlier than any valid time and equal
        // to each other.
        int first = toMinutes(firstTime);
        int second = toMinutes(secondTime);
        if (first < second) return 0;
        if (first == second) return 1;
        return 2;
    }

    /**
     * Length of a period; an end before the start is on the next day. Equal ends give a whole day
     * for a first period and nothing for a second one.
     */
    public static int getDurationMinutes(String startTime, String endTime, boolean firstPeriod) {
        int start = toMinutes(startTime);
        int end = toMinutes(endTime);
        if (start < 0 || end < 0) return 0;
        // For example, 08:00 to 08:00 gives 1440 for period 1 and 0 for period 2.
        if (end == start) return firstPeriod ? 24 * 60 : 0;
        // 22:00 to 06:00 gives 360 + 1440 - 1320 = 480 minutes.
        return end > start ? end - start : end + 24 * 60 - start;
    }

    public static int getHoursOfMinutes(int minutes) {
        // 150 minutes give 2 here and 30 from getMinuteOfHour.
        return minutes / 60;
    }

    public static int getMinuteOfHour(int minutes) {
        return minutes % 60;
    }

    // Period 2 is placed after the start of period 1 (on the next day when its clock time is
    // earlier) and compared with period 1 and with the next day's period 1.
    private static boolean periodsSet(boolean period2, String start1, String end1, String start2, String end2) {
        // Period 2 must be on and all four times must parse; otherwise neither an overlap nor a
        // crossing is reported.
        return period2 && toMinutes(start1) >= 0 && toMinutes(end1) >= 0 && toMinutes(start2) >= 0 && toMinutes(end2) >= 0;
    }

    private static int period2Offset(String start1, String start2) {
        // Minutes from period 1's start forward to period 2's start, in 0 to 1439: starts 22:00
        // and 02:00 give (120 - 1320 + 1440) % 1440 = 240.
        return (toMinutes(start2) - toMinutes(start1) + 24 * 60) % (24 * 60);
    }

    /**
     * Period 2 starts inside period 1.
     */
    private static boolean period2StartsInPeriod1(String start1, String end1, String start2) {
        // Period 1 from 22:00 to 06:00 lasts 480 minutes, so a period 2 starting 02:00 (offset
        // 240) starts inside it. Period 1 with equal times lasts a whole day, so any period 2
        // start counts.
        return period2Offset(start1, start2) < getDurationMinutes(start1, end1, true);
    }

    /**
     * Period 2 runs into the next day's period 1.
     */
    private static boolean period2RunsIntoNextPeriod1(String start1, String start2, String end2) {
        // Period 1 from 08:00 and period 2 from 20:00 to 10:00 give an offset of 720 plus 840
        // minutes; 1560 > 1440, so period 2 runs past the next 08:00. Period 2 with equal times
        // lasts 0 minutes and never crosses.
        return period2Offset(start1, start2) + getDurationMinutes(start2, end2, false) > 24 * 60;
    }

    public static boolean hasPeriod1OverlapForEvent(EventData eventData) {
        // The event's two periods go through the same minute checks as the salary settings below.
        return periodsSet(eventData.isPeriod2(), eventData.getStartTimePeriod1(), eventData.getEndTimePeriod1(), eventData.getStartTimePeriod2(), eventData.getEndTimePeriod2())
                && period2StartsInPeriod1(eventData.getStartTimePeriod1(), eventData.getEndTimePeriod1(), eventData.getStartTimePeriod2());
    }

    public static boolean hasBothPeriodsOverlapForEvent(EventData eventData) {
        // True when period 2 starts inside period 1 or runs into the next day's period 1.
        return hasPeriod1OverlapForEvent(eventData) || isPeriodsCrossingForEvent(eventData);
    }

    public static boolean isPeriodsCrossingForEvent(EventData eventData) {
        return periodsSet(eventData.isPeriod2(), eventData.getStartTimePeriod1(), eventData.getEndTimePeriod1(), eventData.getStartTimePeriod2(), eventData.getEndTimePeriod2())
                && period2RunsIntoNextPeriod1(eventData.getStartTimePeriod1(), eventData.getStartTimePeriod2(), eventData.getEndTimePeriod2());
    }

    public static boolean hasPeriod1OverlapForSalary(SalaryTimeSettings settings) {
        // Same rule as for events, applied to the variable periods of the salary settings.
        return periodsSet(settings.isVariablePeriod2(), settings.getStartTimeVariablePeriod1(), settings.getEndTimeVariablePeriod1(), settings.getStartTimeVariablePeriod2(), settings.getEndTimeVariablePeriod2())
                && period2StartsInPeriod1(settings.getStartTimeVariablePeriod1(), settings.getEndTimeVariablePeriod1(), settings.getStartTimeVariablePeriod2());
    }

    public static boolean hasBothPeriodsOverlapForSalary(SalaryTimeSettings settings) {
        return hasPeriod1OverlapForSalary(settings) || isPeriodsCrossing(settings);
    }

    public static boolean isPeriodsCrossing(SalaryTimeSettings settings) {
        return periodsSet(settings.isVariablePeriod2(), settings.getStartTimeVariablePeriod1(), settings.getEndTimeVariablePeriod1(), settings.getStartTimeVariablePeriod2(), settings.getEndTimeVariablePeriod2())
                && period2RunsIntoNextPeriod1(settings.getStartTimeVariablePeriod1(), settings.getStartTimeVariablePeriod2(), settings.getEndTimeVariablePeriod2());
    }

    // endregion

    // region Files under getFilesDir()

    private static File appFile(String name) {
        // Built from the application context, so these helpers work without an activity.
        return new File(ApplicationClass.getAppContext().getFilesDir(), name);
    }

    public static void saveObjectToFile(Object object, File file) {
        // try-with-resources closes the stream even when writing fails. The IOException is only
        // logged, so the method returns normally either way. An object that is not Serializable
        // also ends up in this catch, since NotSerializableException is an IOException.
        try (ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(file)))) {
            out.writeObject(object);
        } catch (IOException e) {
            Log.e(TAG, "saveObjectToFile " + file + ": " + e);
        }
    }

    private static Object readObjectFromFile(String name) {
        File file = appFile(name);
        // A missing file is the normal empty case and is not logged.
        if (!file.exists()) return null;
        try (FileInputStream fileIn = new FileInputStream(file); ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(fileIn))) {
            // Returns whatever class was stored; every caller checks the type with instanceof.
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            Log.e(TAG, "readObjectFromFile " + name + ": " + e);
            return null;
        }
    }

    private static List<String> readListFromFile(String name) {
        Object object = readObjectFromFile(name);
        // Copied into a new ArrayList, so the caller may change it and save it back. Anything that
        // is not a List gives an empty list.
        return object instanceof List ? new ArrayList<String>((List<String>) object) : new ArrayList<String>();
    }

    public static HashMap<String, EventAlarm> readEventsAlarms() {
        Object object = readObjectFromFile(EVENTS_ALARMS_FILE);
        // A missing, unreadable or differently typed file gives an empty map rather than null.
        return object instanceof HashMap ? (HashMap<String, EventAlarm>) object : new HashMap<String, EventAlarm>();
    }

    public static HashMap<String, NoteReminder> readNotesAlarms() {
        Object object = readObjectFromFile(NOTES_ALARMS_FILE);
        return object instanceof HashMap ? (HashMap<String, NoteReminder>) object : new HashMap<String, NoteReminder>();
    }

    public static List<String> readSilencedEventsAlarms() {
        return readListFromFile(SILENCED_EVENTS_ALARMS_FILE);
    }

    public static List<String> readSilencedNoteReminders() {
        return readListFromFile(SILENCED_NOTES_REMINDERS_FILE);
    }

    public static List<String> readSilencedEventAlarmsBySilencer() {
        return readListFromFile(SILENCED_BY_SILENCER_FILE);
    }

    public static void saveSilencedEventsAlarms(List silencedAlarms) {
        // Copied into an ArrayList, which is Serializable, whatever List implementation the caller
        // passed.
        saveObjectToFile(new ArrayList<Object>(silencedAlarms), appFile(SILENCED_EVENTS_ALARMS_FILE));
    }

    public static void saveSilencedNoteReminders(List silencedReminders) {
        saveObjectToFile(new ArrayList<Object>(silencedReminders), appFile(SILENCED_NOTES_REMINDERS_FILE));
    }

    /**
     * Stores the alarm being shown under "LAST_ALARM_KEY", where AlarmReceiverActivity reads it.
     */
    public static void saveLastAlarmEvent(EventAlarm eventAlarm) {
        // A fresh one-entry map on each call, so every save replaces the previous last alarm in
        // the file.
        HashMap<String, Object> lastAlarm = new HashMap<>();
        lastAlarm.put("LAST_ALARM_KEY", eventAlarm);
        saveObjectToFile(lastAlarm, appFile(LAST_EVENT_ALARM_FILE));
    }

    public static void saveLastAlarmNote(NoteReminder noteReminder) {
        HashMap<String, Object> lastAlarm = new HashMap<>();
        lastAlarm.put("LAST_ALARM_KEY", noteReminder);
        saveObjectToFile(lastAlarm, appFile(LAST_NOTE_ALARM_FILE));
    }

    /**
     * The user last saved by AppPrefs.setCurrentUser, or null.
     */
    public static User readUserFile() {
        Object object = readObjectFromFile(USER_FILE);
        // Also null when the file holds some other type or cannot be read.
        return object instanceof User ? (User) object : null;
    }

    public static HashMap<String, String> readMapFromFile(String name) {
        Object object = readObjectFromFile(name);
        return object instanceof HashMap ? (HashMap<String, String>) object : new HashMap<String, String>();
    }

    public static List<String> readChangesFromFile(String name) {
        return readListFromFile(name);
    }

    /**
     * Forgets the alarms of the signed-out account.
     */
    public static void deleteAlarmFiles() {
        // Only the alarm and silence files are listed; the user file stays.
        String[] names = {EVENTS_ALARMS_FILE, NOTES_ALARMS_FILE, LAST_EVENT_ALARM_FILE, LAST_NOTE_ALARM_FILE,
                SILENCED_EVENTS_ALARMS_FILE, SILENCED_NOTES_REMINDERS_FILE, SILENCED_BY_SILENCER_FILE};
        for (String name : names) {
            File file = appFile(name);
            // A file that cannot be deleted is logged, and the loop goes on with the next one.
            if (file.exists() && !file.delete()) Log.e(TAG, "Could not delete " + file);
        }
    }

    private static void copyStream(InputStream in, OutputStream out) throws IOException {
        // Copies in 8 KB chunks until read returns -1. Neither stream is closed here; the callers'
        // try blocks close them.
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    public static void copyFile(File source, File destination) throws IOException {
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(destination)) {
            copyStream(in, out);
        }
    }

    public static boolean copyUriToFile(Uri uri, File destination) {
        try (InputStream in = ApplicationClass.getAppContext().getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(destination)) {
            // With a null stream nothing is copied, yet the method still returns true and leaves
            // an empty destination file.
            if (in != null) copyStream(in, out);
            return true;
        } catch (IOException e) {
            Log.e(TAG, "copyUriToFile " + uri + ": " + e);
            // On failure the partial copy is deleted, so no half-written file remains.
            destination.delete();
            return false;
        }
    }

    public static String getFilePathFromUri(Context context, Uri uri) {
        if (uri == null) return null;
        // file URIs already carry the path. Other URIs are queried for the media DATA column, and
        // a missing row or column gives null.
        if ("file".equals(uri.getScheme())) return uri.getPath();
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (column >= 0) return cursor.getString(column);
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "getFilePathFromUri " + uri + ": " + e);
        }
        return null;
    }

    /**
     * Writes a JPEG to <external files>/ClusterCal/Shared + fileName ("/name.jpg"), where the share
     * intents and the PDF export read it.
     */
    public static void saveBitmapToShared(Context context, Bitmap bitmap, String fileName) {
        // fileName is appended directly to the directory path, so it must start with a slash.
        File directory = new File(context.getExternalFilesDir(null) + "/ClusterCal/Shared");
        // A failure to create the folder is only logged; the write below then fails and is logged
        // as well.
        if (!directory.exists() && !directory.mkdirs()) Log.e(TAG, "Could not create " + directory);
        try (OutputStream out = new FileOutputStream(new File(directory + fileName))) {
            // JPEG at quality 100, the highest setting.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            Log.e(TAG, "saveBitmapToShared " + fileName + ": " + e);
        }
    }

    // endregion

    // region Permissions

    public static boolean canScheduleExactAlarms() {
        // canScheduleExactAlarms exists from Android 12 (S); on earlier versions the check reports
        // true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            AlarmManager alarmManager = (AlarmManager) ApplicationClass.getAppContext().getSystemService(Context.ALARM_SERVICE);
            return alarmManager != null && alarmManager.canScheduleExactAlarms();
        }
        return true;
    }

    public static boolean areNotificationsEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static boolean canUseFullScreenIntents(Context context) {
        // canUseFullScreenIntent exists from API 34; earlier versions report true.
        if (Build.VERSION.SDK_INT >= 34) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            return notificationManager != null && notificationManager.canUseFullScreenIntent();
        }
        return true;
    }

    public static boolean isBatteryOptimizationEnabled(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Not being exempt from battery optimisation counts as enabled. A missing PowerManager
        // counts as not enabled.
        return powerManager != null && !powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    /**
     * Shows the alarm permission button while anything keeps alarms from ringing on time, and
     * returns whether it does.
     */
    public static boolean checkAlarmPermissions(MainActivity activity) {
        // Any one of the four conditions is enough to show the button.
        boolean problem = !canScheduleExactAlarms() || !areNotificationsEnabled(activity)
                || !canUseFullScreenIntents(activity) || isBatteryOptimizationEnabled(activity);
        activity.binding.headerBinding.alarmPermissionButton.setVisibility(problem ? View.VISIBLE : View.GONE);
        return problem;
    }

    // endregion

    // region Views and colours

    public static int dpToPx(int dp) {
        DisplayMetrics metrics = ApplicationClass.getAppContext().getResources().getDisplayMetrics();
        // Rounded rather than truncated: 3 dp at density 2.625 gives 7.875, which rounds to 8 px.
        return Math.round(dp * metrics.density);
    }

    public static String codePointToString(int codePoint) {
        // Also handles code points above 0xFFFF, which need a surrogate pair of two chars.
        return new String(Character.toChars(codePoint));
    }

    /**
     * Draws a view as it is, or at its natural size when it has not been laid out yet.
     */
    public static Bitmap createViewBitmap(View view) {
        // A view that has not been laid out has width or height 0. Measuring it UNSPECIFIED lets
        // it take its wanted size before it is drawn.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        // At least 1 x 1, because createBitmap rejects zero sizes.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static Bitmap drawableToBitmap(Context context, int drawableId, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        if (drawable != null) {
            drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            drawable.draw(new Canvas(bitmap));
        }
        return bitmap;
    }

    /**
     * Multiplies the red, green and blue of a colour by factor (below 1 darkens), keeping alpha.
     */
    public static int scaleColor(int color, float factor) {
        // Each channel is capped at 255, so factors above 1 brighten without wrapping: red 200 at
        // factor 1.5 gives 255.
        return Color.argb(Color.alpha(color),
                Math.min(255, Math.round(Color.red(color) * factor)),
                Math.min(255, Math.round(Color.green(color) * factor)),
                Math.min(255, Math.round(Color.blue(color) * factor)));
    }

    /**
     * The colour at the given share over white: 0.2 gives a light tint.
     */
    public static int blendWithWhite(int color, float share) {
        // Share 1 returns the colour itself and share 0 gives white. Red 100 at share 0.2 becomes
        // 255 + (100 - 255) * 0.2 = 224. Alpha is dropped, so the result is opaque.
        return Color.rgb(Math.round(255 + (Color.red(color) - 255) * share),
                Math.round(255 + (Color.green(color) - 255) * share),
                Math.round(255 + (Color.blue(color) - 255) * share));
    }

    public static void setDrawableColor(Drawable drawable, int color) {
        // mutate() comes first, so the new colour does not spread to other views that share the
        // same drawable state.
        if (drawable instanceof GradientDrawable) {
            ((GradientDrawable) drawable.mutate()).setColor(color);
        } else if (drawable instanceof ColorDrawable) {
            ((ColorDrawable) drawable.mutate()).setColor(color);
        } else if (drawable != null) {
            // Any other drawable type is tinted instead, and null is ignored.
            DrawableCompat.setTint(drawable.mutate(), color);
        }
    }

    /**
     * 18 hues in degrees around the colour wheel; each palette row holds one colour per hue.
     */
    private static final float[] PALETTE_HUES = {0, 15, 30, 45, 60, 80, 100, 125, 150, 170, 190, 205, 220, 240, 260, 280, 300, 330};

    /**
     * Hex colours without '#': one row per shade, light to dark, each row going round the hues.
     */
    public static String[][] getFullColorPalette() {
        // Each pair is saturation then value. The first rows raise saturation at full brightness,
        // and the last rows lower brightness at full saturation, giving 8 rows of 18.
        float[][] shades = {{0.25f, 1f}, {0.4f, 1f}, {0.55f, 1f}, {0.7f, 1f}, {0.85f, 0.95f}, {1f, 0.85f}, {1f, 0.65f}, {1f, 0.45f}};
        String[][] palette = new String[shades.length][PALETTE_HUES.length];
        for (int row = 0; row < shades.length; row++) {
            for (int column = 0; column < PALETTE_HUES.length; column++) {
                palette[row][column] = hex(Color.HSVToColor(new float[]{PALETTE_HUES[column], shades[row][0], shades[row][1]}));
            }
        }
        return palette;
    }

    /**
     * Hex colours without '#': the greys, then the full-strength hues.
     */
    public static String[][] getColorPalette() {
        String[] greys = {"000000", "444444", "888888", "CCCCCC", "FFFFFF"};
        String[] hues = new String[PALETTE_HUES.length];
        for (int column = 0; column < PALETTE_HUES.length; column++) {
            hues[column] = hex(Color.HSVToColor(new float[]{PALETTE_HUES[column], 0.85f, 0.95f}));
        }
        return new String[][]{greys, hues};
    }

    private static String hex(int color) {
        // Only the low 24 bits are kept, so alpha is dropped and six upper-case hex digits remain:
        // 0xFF1A2B3C gives "1A2B3C".
        return String.format("%06X", color & 0xFFFFFF);
    }

    private static boolean isDark(int color) {
        // Weighted brightness with red, green and blue weights of 299, 587 and 114, scaled by
        // 1000. Below 128000, which is 128 on the 0 to 255 scale, counts as dark.
        return Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114 < 128000;
    }

    /**
     * Today's mark: a circle in the picked calendar's colour behind the day number.
     */
    public static void applyCellDayStyle(View todayMarker, TextView dayNumber) {
        int color = AppPrefs.pickedCalendar != null ? AppPrefs.pickedCalendar.getColor() : Color.DKGRAY;
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(color);
        todayMarker.setBackground(circle);
        // White digits on a dark circle, black on a light one.
        dayNumber.setTextColor(isDark(color) ? Color.WHITE : Color.BLACK);
    }

    /**
     * Labels a silence checkbox (0 alarms, 1 event actions, 2 note reminders) with the date its
     * silence lasts to, read from the calendar's preference.
     */
    public static void updateCheckBoxText(Context context, CompoundButton checkBox, int settingType, CalendarData calendar) {
        // Any settingType other than 0 and 1 is treated as note reminders.
        int label = settingType == 0 ? ResourceIdsPrimary.dateSettingType0 : settingType == 1 ? ResourceIdsPrimary.dateSettingType1 : ResourceIdsPrimary.dateSettingType2;
        String text = context.getString(label);
        if (calendar != null) {
            // Each type reads its own preference key for this calendar.
            String key = settingType == 0 ? AppPrefs.eventsAlarmsKey(calendar.getCalendarId())
                    : settingType == 1 ? AppPrefs.eventActionsKey(calendar.getCalendarId()) : AppPrefs.notesRemindersKey(calendar.getCalendarId());
            // The stored value is a date code as text. maxDateCode means silenced with no end,
            // defaultZero means not silenced, and anything else is shown as the date the silence
            // lasts to.
            String value = AppPrefs.getDefaultPrefs().getString(key, AppPrefs.defaultZero);
            if (AppPrefs.maxDateCode.equals(value)) {
                text += " (" + context.getString(R.string.reminders_control_disabled) + ")";
            } else if (value != null && !value.equals(AppPrefs.defaultZero)) {
                // The "0" prefix keeps an empty value from failing to parse.
                text += " (" + context.getString(R.string.reminders_control_disabled_until_date_text, formatDateCode(Integer.parseInt("0" + value), context)) + ")";
            }
        }
        checkBox.setText(text);
    }

    public static void setPrivacyIcon(CalendarData calendar, ImageView imageView) {
        int[] icons = {DrawableIds.ic_hidden, DrawableIds.ic_lock, DrawableIds.ic_note_admins, DrawableIds.ic_note_public};
        // Privacy 0 to 3 picks the hidden, lock, admins and public icons in that order; any other
        // value clears the image.
        if (calendar.getPrivacy() >= 0 && calendar.getPrivacy() < icons.length) {
            imageView.setImageResource(icons[calendar.getPrivacy()]);
        } else {
            imageView.setImageDrawable(null);
        }
    }

    /**
     * Owner, admin or plain subscriber of the calendar, for the current user.
     */
    public static void setRoleIcon(CalendarData calendar, ImageView imageView) {
        String userId = AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId());
        // A null id, or one that differs from the owner, falls through to the admin check.
        if (userId != null && userId.equals(calendar.getOwner())) {
            imageView.setImageResource(DrawableIds.ownerIcon);
        } else if (calendar.isCurrentUserAdmin()) {
            imageView.setImageResource(DrawableIds.adminIcon);
        } else {
            imageView.setImageDrawable(null);
        }
    }

    private static String privacyLabel(Context context, int privacy) {
        int[] labels = {StringIds.privacyHidden, StringIds.privacyPrivate, StringIds.privacyProtected, StringIds.privacyPublic};
        // Same index order as the privacy icons; an out-of-range value gives an empty label, so
        // the subtitle becomes "()".
        return privacy >= 0 && privacy < labels.length ? context.getString(labels[privacy]) : "";
    }

    public static String getCalendarSubtitle(CalendarData calendar) {
        return "(" + privacyLabel(ApplicationClass.getAppContext(), calendar.getPrivacy()) + ")";
    }

    public static String formatCalendarInfo(CalendarData calendar) {
        return privacyLabel(ApplicationClass.getAppContext(), calendar.getPrivacy()) + "\n" + calendar.getCalendarId();
    }

    public static void loadAvatar(Context context, User user, ImageView imageView) {
        if (user != null && user.getAvatarURL() != null && !user.getAvatarURL().isEmpty()) {
            // Picasso loads the URL asynchronously and shows the default avatar while loading and
            // on error. noFade skips the fade-in.
            Picasso.get().load(user.getAvatarURL()).noFade().placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar).into(imageView);
        } else {
            imageView.setImageResource(R.drawable.default_avatar);
        }
    }

    public static void setBackgroundFromFile(View view, File file) {
        if (file == null || !file.exists()) return;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        // A file that does not decode leaves the current background in place.
        if (bitmap != null) view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
    }

    public static void showLayoutDialog(Activity activity, int layoutId) {
        View layout = View.inflate(activity, layoutId, null);
        final AlertDialog dialog = new AlertDialog.Builder(activity).setView(layout).create();
        // The transparent window background lets the layout's own shape show. A tap anywhere on
        // the layout dismisses the dialog.
        if (dialog.getWindow() != null) dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    // endregion

    // region Height animations

    /**
     * Animates between two heights: from b to a when the view stands at b, otherwise from a to b.
     */
    public static void animateHeight(View view, int duration, int a, int b) {
        // At height b it animates to a. At any other height, including one in the middle of an
        // animation, it animates from a to b.
        int from = view.getHeight() == b ? b : a;
        HeightAnimation animation = new HeightAnimation(view, from, from == b ? a : b);
        animation.setDuration(duration);
        view.startAnimation(animation);
    }

    public static void animateHeightThenRefresh(final View view, final RecyclerView.Adapter adapter, final View list, int duration, int fromHeight, int toHeight) {
        // The animator writes the layout height on every frame, so the view reflows as it grows or
        // shrinks.
        ValueAnimator animator = ValueAnimator.ofInt(fromHeight, toHeight);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.getLayoutParams().height = (int) animation.getAnimatedValue();
                view.requestLayout();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // After the last frame the adapter rebinds and the list is laid out again at the
                // final height. Either may be null.
                if (adapter != null) adapter.notifyDataSetChanged();
                if (list != null) list.requestLayout();
            }
        });
        animator.setDuration(duration).start();
    }

    /**
     * Expands a collapsed section to its content height (kept at WRAP_CONTENT afterwards) or
     * collapses an open one, turning its arrow.
     */
    public static void toggleExpand(View view, int duration, View arrow, View header) {
        // A targetHeight of 0 makes expandOrCollapse measure the content, and Integer.MAX_VALUE
        // leaves that measured height uncapped.
        expandOrCollapse(view, duration, arrow, Integer.MAX_VALUE, 0, header);
    }

    /**
     * Like toggleExpand, but the section opens to a fixed maxHeight.
     */
    public static void animateExpandCollapse(View view, int duration, View arrow, int maxHeight, View header) {
        // A positive targetHeight skips measuring and opens to exactly maxHeight.
        expandOrCollapse(view, duration, arrow, maxHeight, maxHeight, header);
    }

    private static void expandOrCollapse(final View view, int duration, View arrow, int maxHeight, int targetHeight, View header) {
        // A GONE view or one with zero height counts as collapsed, so the call expands it;
        // anything else collapses from its current height.
        boolean expand = view.getVisibility() == View.GONE || view.getHeight() == 0;
        int start = expand ? 0 : view.getHeight();
        int end = 0;
        if (expand) {
            if (targetHeight > 0) {
                end = targetHeight;
            } else {
                // Measured at the header's width, or the parent's when there is no laid-out
                // header, so wrapped text gets its real height. With no width at all the width
                // spec is UNSPECIFIED.
                int width = header != null && header.getWidth() > 0 ? header.getWidth() : ((View) view.getParent()).getWidth();
                view.measure(View.MeasureSpec.makeMeasureSpec(width, width > 0 ? View.MeasureSpec.EXACTLY : View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                // Capped at maxHeight.
                end = Math.min(view.getMeasuredHeight(), maxHeight);
            }
            // The expanding view starts at height 0, and the update listener raises it frame by
            // frame.
            view.getLayoutParams().height = 0;
        }
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.getLayoutParams().height = (int) animation.getAnimatedValue();
                view.requestLayout();
            }
        });
        // The listener receives the direction and both heights for the state at the end of the
        // animation.
        animator.addListener(new VisibilityAnimatorListener(expand, view, targetHeight, maxHeight));
        animator.setDuration(duration).start();
        // The arrow turns to 180 degrees when opening and back to 0 when closing, over the same
        // duration.
        if (arrow != null) arrow.animate().rotation(expand ? 180f : 0f).setDuration(duration).start();
    }

    // endregion

    // region Images

    public static int getImageRotation(Context context, Uri uri) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // A null stream, like a read error below, gives 0, meaning no rotation.
            if (in == null) return 0;
            // Only the three pure rotations are mapped; flipped and transposed orientations give
            // 0.
            int orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            Log.e(TAG, "getImageRotation " + uri + ": " + e);
            return 0;
        }
    }

    /**
     * Saves the image at uri, turned by rotation degrees and with its longer side at most maxSize,
     * as files/.temp/prefix_time.jpg.
     */
    public static Uri saveScaledImage(Context context, Uri uri, String prefix, int maxSize, int rotation) throws IOException {
        Bitmap source;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // The input stream is closed right after decoding, before any scaling.
            source = BitmapFactory.decodeStream(in);
        }
        // decodeStream returns null for data it cannot decode, which is turned into an IOException
        // here.
        if (source == null) throw new IOException("Not an image: " + uri);
        // The scale never exceeds 1, so small images keep their size. A 4000 x 3000 image with
        // maxSize 1000 is scaled by 0.25 to 1000 x 750.
        float scale = Math.min(1f, (float) maxSize / Math.max(source.getWidth(), source.getHeight()));
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // Scaling is applied before rotating. createBitmap with this matrix and filtering on
        // produces the scaled, rotated copy.
        matrix.postRotate(rotation);
        Bitmap scaled = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        File directory = new File(context.getFilesDir(), ".temp");
        if (!directory.exists() && !directory.mkdirs()) throw new IOException("Could not create " + directory);
        // The current time in milliseconds goes into the name, so images saved at different
        // moments get different files.
        File file = new File(directory, prefix + "_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 90.
            scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(file);
    }

    // endregion

    // region Screens

    /**
     * Start and end spinners for the event's device actions: mode 0 wifi, 1 bluetooth, 2 sound. The
     * spinner tags hold the shown index, so the listeners skip this programmatic selection.
     */
    public static void setupActionButtons(Context context, EventData event, int mode, Button wifiButton, Button bluetoothButton,
                                          Button soundButton, Spinner startSpinner, Spinner endSpinner) {
        // The chosen mode's button is fully opaque, and the other two are dimmed to half.
        wifiButton.setAlpha(mode == 0 ? 1f : 0.5f);
        bluetoothButton.setAlpha(mode == 1 ? 1f : 0.5f);
        soundButton.setAlpha(mode == 2 ? 1f : 0.5f);
        int[] icons;
        Long start;
        Long end;
        if (mode == 0) {
            icons = new int[]{DrawableIds.wifiActionNone, DrawableIds.wifiActionOn, DrawableIds.wifiActionOff};
            start = event.getActionStartWifi();
            end = event.getActionEndWifi();
        } else if (mode == 1) {
            icons = new int[]{DrawableIds.bluetoothActionNone, DrawableIds.bluetoothActionOn, DrawableIds.bluetoothActionOff};
            start = event.getActionStartBluetooth();
            end = event.getActionEndBluetooth();
        } else {
            // Sound has four states while wifi and bluetooth have three, so the valid index range
            // depends on the mode.
            icons = new int[]{DrawableIds.soundActionNone, DrawableIds.soundActionNormal, DrawableIds.soundActionVibrate, DrawableIds.soundActionSilent};
            start = event.getActionStartSound();
            end = event.getActionEndSound();
        }
        // A null, negative or out-of-range stored action falls back to index 0, the first icon of
        // the set.
        int startIndex = start == null || start < 0 || start >= icons.length ? 0 : start.intValue();
        int endIndex = end == null || end < 0 || end >= icons.length ? 0 : end.intValue();
        startSpinner.setTag(startIndex);
        endSpinner.setTag(endIndex);
        startSpinner.setAdapter(actionIconsAdapter(context, icons));
        endSpinner.setAdapter(actionIconsAdapter(context, icons));
        // The selection comes after the adapters are set, because it indexes into them.
        startSpinner.setSelection(startIndex, false);
        endSpinner.setSelection(endIndex, false);
    }

    private static BaseAdapter actionIconsAdapter(final Context context, final int[] icons) {
        return new BaseAdapter() {
            @Override
            public int getCount() {
                return icons.length;
            }

            @Override
            public Object getItem(int position) {
                return icons[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses the recycled view when it is an ImageView. Each row is a 40 dp square
                // icon with 6 dp padding.
                ImageView icon = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
                icon.setLayoutParams(new AbsListView.LayoutParams(dpToPx(40), dpToPx(40)));
                icon.setPadding(dpToPx(6), dpToPx(6), dpToPx(6), dpToPx(6));
                icon.setImageResource(icons[position]);
                return icon;
            }
        };
    }

    /**
     * Fills the add-event dialog's list with the calendar's events that the day does not hold yet
     * (hidden ones only while PREFERENCES_SHOW_HIDDEN_EVENTS is on).
     */
    public static void populateAddEventList(MainActivity activity, List existingEvents) {
        // The list is rebuilt from scratch on each call.
        activity.listDetailViewEventsAddCCEventDialog.clear();
        // Hidden events are included unless the preference has been turned off; it defaults to
        // true.
        boolean showHidden = AppPrefs.getDefaultPrefs().getBoolean("PREFERENCES_SHOW_HIDDEN_EVENTS", true);
        for (Object item : AppPrefs.visibleItems) {
            EventData event = (EventData) item;
            // Null entries and the eraser and create-event cell entries are skipped.
            if (event == null || "CELL_ERASER_MODE".equals(event.getEventId()) || "CELL_CREATE_EVENT".equals(event.getEventId())) continue;
            // existingEvents holds event ids, and events the day already has are left out.
            if (existingEvents != null && existingEvents.contains(event.getEventId())) continue;
            if (showHidden || !event.isHidden()) activity.listDetailViewEventsAddCCEventDialog.add(event);
        }
    }

    /**
     * The calendar background choices in the order CalendarBackgroundAdapter reads them: "COLOR"
     * for a plain colour, null for the default, then "GRADIENT".
     */
    public static void fillBackgroundOptions(List<String> backgrounds) {
        backgrounds.clear();
        backgrounds.add("COLOR");
        backgrounds.add(null);
        backgrounds.add("GRADIENT");
    }

    /**
     * Title of an exported statistics page: the picked calendar's name, then the month and year,
     * the year alone, or the picked date range.
     */
    public static String buildHeaderTitle(Context context, boolean selectedMonth, boolean wholeYear, boolean detailed, int month, int year) {
        String period;
        // A whole year wins over a selected month when both are set. With neither, the statistics
        // date range from MainActivity is used.
        if (wholeYear) {
            period = String.valueOf(year);
        } else if (selectedMonth) {
            // The long month name in the app locale, followed by the year.
            period = new GregorianCalendar(year, month, 1).getDisplayName(Calendar.MONTH, Calendar.LONG, LocaleHelper.getAppLocale()) + " " + year;
        } else {
            period = formatDateCode(MainActivity.startDateCodeForStatistics, context) + " - " + formatDateCode(MainActivity.endDateCodeForStatistics, context);
        }
        // Without a picked calendar only the period is returned.
        return AppPrefs.pickedCalendar != null ? AppPrefs.pickedCalendar.getName() + " - " + period : period;
    }

    // endregion

    // region Month and year export

    /**
     * Builds the printable page of the print layout dialog: a month grid (dayMode 1 to 12) or the
     * whole visible year (dayMode 0) in columns, drawn month by month through ClusterImageDrawer,
     * with the key of the events shown in summaryLayout. The page is saved and shared as JPEG, or
     * as PDF when asPdf is set; the dialog closes when it is shared.
     */
    public static void createMonthImage(MainActivity activity, AlertDialog dialog, LinearLayout container, TextView titleView,
                                        Bitmap dayNamesBitmap, int cellWidth, int cellHeight, int dayMode, int columns,
                                        boolean showWeekNumbers, boolean showMonthNames, boolean showChangedDays, boolean showHolidays,
                                        TextView calendarNameView, boolean asPdf, boolean withoutTitleBar,
                                        LinearLayout summaryLayout, TextView yearView) {
        boolean wholeYear = dayMode == 0;
        // ClusterImageDrawer places the months in base units; the page is measured in the same.
        int unit = (int) activity.getResources().getDimension(IdIds.baseUnit);
        // Cleared once per page, so the key lists only the events drawn on this page.
        calendarEventsMap.clear();

        CalendarView calendarView = new CalendarView(activity);
        // Seven columns by six rows of cells, enough for any month starting on any weekday.
        container.addView(calendarView, new LinearLayout.LayoutParams(cellWidth * 7, cellHeight * 6));
        TextView subtitleView = new TextView(activity);
        subtitleView.setTextColor(Color.BLACK);
        subtitleView.setTextSize(wholeYear ? 16 : 22);
        subtitleView.setGravity(Gravity.CENTER);
        // On a year page with showMonthNames off, the month name is hidden but keeps its space
        // (INVISIBLE).
        subtitleView.setVisibility(showMonthNames || !wholeYear ? View.VISIBLE : View.INVISIBLE);
        container.addView(subtitleView, new LinearLayout.LayoutParams(cellWidth * 7, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView headerView = wholeYear ? yearView : titleView;
        if (!wholeYear) titleView.setText(AppPrefs.pickedCalendar != null ? AppPrefs.pickedCalendar.getName() : "");
        int iconSize = dpToPx(wholeYear ? 60 : 40);
        // On a year page the calendar name's height is added to the top margin.
        int extraSpacing = wholeYear && calendarNameView != null ? calendarNameView.getHeight() : 0;
        // Each month block is its 7 cells plus 10 base units of side margin. Its height adds the
        // day-name row, 40 dp and 5 units to the 6 cell rows.
        int monthWidth = cellWidth * 7 + unit * 10;
        int monthHeight = cellHeight * 6 + dayNamesBitmap.getHeight() + dpToPx(40) + unit * 5;
        // Ceiling division: 12 months in 5 columns give (12 + 4) / 5 = 3 rows.
        int rows = wholeYear ? (12 + columns - 1) / columns : 1;
        // A negative layout width such as MATCH_PARENT or WRAP_CONTENT counts as 0.
        int keyWidth = summaryLayout != null ? Math.max(summaryLayout.getLayoutParams().width, 0) : 0;
        int top = iconSize + unit * 20 + (headerView != null ? headerView.getHeight() : 0) + extraSpacing;
        // For c columns the width is c month widths, plus c * 5 * (c + 1) base units of gaps, plus
        // the key width; a single month uses c = 1. The height is the top area, plus one block and
        // 5 units per row, plus an icon height at the bottom.
        Bitmap pageBitmap = Bitmap.createBitmap(Math.max(1, (wholeYear ? columns : 1) * (monthWidth + unit * 5 * ((wholeYear ? columns : 1) + 1)) + keyWidth),
                Math.max(1, top + rows * (monthHeight + unit * 5) + iconSize), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(pageBitmap);
        canvas.drawColor(Color.WHITE);
        // Incremented before drawing starts, so the month posted for this page carries the new
        // number.
        exportPageNumber++;
        // dayMode 1 to 12 becomes month index 0 to 11, and a year page starts with month index 0.
        populateMonthView(activity, dialog, calendarView, subtitleView, dayNamesBitmap, wholeYear, wholeYear ? 0 : dayMode - 1,
                showWeekNumbers, showChangedDays, showHolidays, pageBitmap, canvas, columns, cellWidth, cellHeight, iconSize,
                headerView, asPdf, withoutTitleBar, summaryLayout, calendarNameView, extraSpacing);
    }

    /**
     * Shows month monthIndex of the year the export dialog loaded (savedMonth, its days in
     * mapWithDataToShareCalendarAsImage) in calendarView, adds its events to the page key, then
     * draws it on the page.
     */
    public static void populateMonthView(MainActivity activity, AlertDialog progressDialog, CalendarView calendarView, TextView subtitleView,
                                         Bitmap calendarBitmap, boolean hasSidePanel, int monthIndex, boolean showWeekNumbers,
                                         boolean showChangedDays, boolean showHolidays, Bitmap pageBitmap, Canvas canvas, int columns,
                                         int cellWidth, int cellHeight, int iconSize, TextView headerView, boolean exportAsPdf,
                                         boolean skipTitleBar, LinearLayout calendarKeyLayout, TextView footerView, int extraSpacing) {
        // savedMonth is passed to GregorianCalendar as the year.
        int year = activity.calendarFragmentView.savedMonth;
        // The grid starts on the first day of the week that holds day 1, so the leading cells
        // belong to the previous month.
        GregorianCalendar cursor = activity.calendarFragmentView.moveToWeekStart(new GregorianCalendar(year, monthIndex, 1));
        String monthName = new GregorianCalendar(year, monthIndex, 1).getDisplayName(Calendar.MONTH, Calendar.LONG, LocaleHelper.getAppLocale());
        // On a year page (hasSidePanel) the year is left out of each month's name.
        subtitleView.setText(hasSidePanel ? monthName : monthName + " " + year);

        String calendarId = AppPrefs.pickedCalendar != null ? AppPrefs.pickedCalendar.getCalendarId() : "";
        boolean showNotes = AppPrefs.getDefaultPrefs().getBoolean(AppPrefs.showNotesOnDayCellKey(calendarId), true);
        boolean onlyImportant = AppPrefs.getDefaultPrefs().getBoolean(AppPrefs.showNotesOnlyImportantKey(calendarId), false);
        // The "0" prefix makes an empty text size parse as 0. The colours have no such prefix and
        // are stored as signed int strings.
        int notesTextSize = Integer.parseInt("0" + AppPrefs.getDefaultPrefs().getString(AppPrefs.showNotesTextSizeKey(calendarId), "10"));
        int notesTextColor = Integer.parseInt(AppPrefs.getDefaultPrefs().getString(AppPrefs.showNotesTextColorKey(calendarId), "" + Color.BLACK));
        int notesBackground = Integer.parseInt(AppPrefs.getDefaultPrefs().getString(AppPrefs.showNotesBackgroundColorKey(calendarId), "" + Color.parseColor("#ccFFFFFF")));

        // One pass per cell, advancing cursor a day at a time, so cell i shows the week start plus
        // i days.
        for (int i = 0; i < calendarView.dayCells.length; i++) {
            int dateCode = toDateCode(cursor);
            DateData dateData = (DateData) activity.mapWithDataToShareCalendarAsImage.get(String.valueOf(dateCode));
            // Days without stored data get an empty DateData, so every cell is bound.
            if (dateData == null) dateData = new DateData();
            dateData.setDateCode(dateCode);
            calendarView.dayCells[i].setMainActivity(activity);
            DayCellRenderer.bindDay(calendarView.dayCells[i], dateData, dateCode, showNotes, onlyImportant, notesTextSize,
                    notesTextColor, notesBackground, true, showChangedDays);
            boolean inMonth = cursor.get(Calendar.MONTH) == monthIndex;
            // Days of neighbouring months are bound but made INVISIBLE, which keeps the grid's
            // shape.
            calendarView.dayCells[i].setVisibility(inMonth ? View.VISIBLE : View.INVISIBLE);
            // Only days of this month add their events to the key. Ids missing from itemCache, or
            // not EventData, are skipped, and a repeated id is kept once because the map is keyed
            // by id.
            if (inMonth && dateData.getEvents() != null) {
                for (String eventId : dateData.getEvents()) {
                    Object event = AppPrefs.itemCache.get(eventId);
                    if (event instanceof EventData) calendarEventsMap.put(eventId, (EventData) event);
                }
            }
            cursor.add(Calendar.DAY_OF_MONTH, 1);
        }
        // The key is rebuilt from the whole map after each month, so on a year page it grows month
        // by month.
        if (calendarKeyLayout != null) fillCalendarKey(activity, calendarKeyLayout);
        calendarView.requestLayout();
        // Posted to run later on the view's thread rather than painting the newly bound cells at
        // once.
        calendarView.post(new ClusterImageDrawer(activity, columns, headerView, calendarKeyLayout, pageBitmap, calendarView, calendarBitmap,
                subtitleView, hasSidePanel, monthIndex, canvas, iconSize, extraSpacing, progressDialog, showWeekNumbers, showChangedDays,
                showHolidays, cellWidth, cellHeight, exportAsPdf, skipTitleBar, footerView, exportPageNumber));
    }

    /**
     * One row per event on the page: its colour and its title.
     */
    private static void fillCalendarKey(Context context, LinearLayout keyLayout) {
        keyLayout.removeAllViews();
        for (EventData event : calendarEventsMap.values()) {
            TextView row = new TextView(context);
            // A null or empty title falls back to the short title, so such a row shows the short
            // title twice.
            String title = event.getTitle() != null && !event.getTitle().isEmpty() ? event.getTitle() : event.getShortTitle();
            // Each row shows the short title, then the title, in the event's own text and
            // background colours.
            row.setText(event.getShortTitle() + "  " + title);
            row.setTextColor(event.getTextColor());
            row.setBackgroundColor(event.getBackgroundColor());
            row.setPadding(dpToPx(4), dpToPx(2), dpToPx(4), dpToPx(2));
            keyLayout.addView(row);
        }
    }

    // endregion

    // region Notes and events of days

    /**
     * A note shows to everyone, to the calendar's admins ("ADMINS") or to one user (its id).
     */
    private static boolean isNoteVisible(Object value) {
        if (value == null) return false;
        // Values that are not Note objects, for example maps read from JSON, are turned into a
        // Note by a Gson round trip.
        Note note = value instanceof Note ? (Note) value : gson.fromJson(gson.toJson(value), Note.class);
        String visibility = note.getVisibility();
        // No visibility set means everyone sees the note.
        if (visibility == null || visibility.isEmpty()) return true;
        if (visibility.equals("ADMINS")) return AppPrefs.pickedCalendar != null && AppPrefs.pickedCalendar.isCurrentUserAdmin();
        // Any other value is a user id, compared with the current user's id after
        // replaceCommaWithDot.
        return visibility.equals(AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()));
    }

    public static int countVisibleNotes(HashMap notes) {
        int count = 0;
        if (notes != null) {
            for (Object key : notes.keySet()) {
                // The entry under "position" is never counted.
                if (!"position".equals(key) && isNoteVisible(notes.get(key))) count++;
            }
        }
        return count;
    }

    public static boolean hasNoteVisibleToUser(DateData dateData) {
        return dateData != null && countVisibleNotes(dateData.getNotes()) > 0;
    }

    /**
     * Whether any of the copied days holds a note.
     */
    public static boolean hasNotes(List days) {
        for (Object day : days) {
            // Entries that are not DateData are skipped, and an empty notes map does not count.
            if (day instanceof DateData && ((DateData) day).getNotes() != null && !((DateData) day).getNotes().isEmpty()) return true;
        }
        return false;
    }

    /**
     * Whether any of the copied days holds an event.
     */
    public static boolean hasEventsInList(Context context, List days) {
        for (Object day : days) {
            // Same test as hasNotes, applied to each day's event list.
            if (day instanceof DateData && ((DateData) day).getEvents() != null && !((DateData) day).getEvents().isEmpty()) return true;
        }
        return false;
    }

    /**
     * A link that opens the app on the calendar or user named by the parameters (calendarId,
     * userId), as MainActivity reads them from the dynamic link.
     */
    public static String buildDynamicLink(int linkType, String title, Map parameters) {
        // An https URI whose host is the app's package name and whose path is "/", with one query
        // parameter per map entry.
        Uri.Builder builder = new Uri.Builder().scheme("https").authority(ApplicationClass.getAppContext().getPackageName()).path("/");
        for (Object key : parameters.keySet()) {
            // Keys and values go through String.valueOf, so a null value becomes the text "null".
            builder.appendQueryParameter(String.valueOf(key), String.valueOf(parameters.get(key)));
        }
        return builder.build().toString();
    }

    // endregion

    // region Purchases and ads

    private static String accountTier(User user) {
        // The tier is the value under "account" in the purchases map, as text. No map or no entry
        // gives null.
        if (user == null || user.getPurchases() == null || user.getPurchases().get("account") == null) return null;
        return String.valueOf(user.getPurchases().get("account"));
    }

    /**
     * A SILVER, GOLD or PLATINUM account in the user's purchases.
     */
    public static boolean isPaidAccount(User user) {
        String tier = accountTier(user);
        // The tier is compared case-sensitively, and any other text counts as a free account.
        return "SILVER".equals(tier) || "GOLD".equals(tier) || "PLATINUM".equals(tier);
    }

    public static boolean isGoldOrPlatinum(User user) {
        String tier = accountTier(user);
        return "GOLD".equals(tier) || "PLATINUM".equals(tier);
    }

    public static boolean hasPurchase(User user, String purchase) {
        // Only the presence of the key counts, not its value.
        return user != null && user.getPurchases() != null && user.getPurchases().get(purchase) != null;
    }

    /**
     * True while the user may subscribe to one more calendar: 2 for a free account, 5 for SILVER,
     * no limit for GOLD and PLATINUM.
     */
    public static boolean isCalendarLimitReached(User user) {
        // GOLD and PLATINUM return true at once, whatever the number of calendars.
        if (isGoldOrPlatinum(user)) return true;
        int limit = isPaidAccount(user) ? 5 : 2;
        int subscribed = user != null && user.getSubscribedCalendars() != null ? user.getSubscribedCalendars().size() : 0;
        // A free account with 2 calendars gives 2 < 2, false, so no more may be added; with 1 it
        // gives true.
        return subscribed < limit;
    }

    /**
     * A new calendar (cluster) may be made while the account is under its calendar limit.
     */
    public static boolean canCreateCluster(User user) {
        return isCalendarLimitReached(user);
    }

    /**
     * Checks a Play purchase's signature (SHA1withRSA) against the app's licence key.
     */
    public static boolean verifySignature(String signedData, String signature) {
        // A null signedData or a missing signature fails before any key is built.
        if (BILLING_PUBLIC_KEY.isEmpty() || signedData == null || signature == null || signature.isEmpty()) {
            Log.e(TAG, "Purchase signature not verified");
            return false;
        }
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(BILLING_PUBLIC_KEY, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            // signedData is verified as its bytes in the platform's default charset.
            verifier.update(signedData.getBytes());
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            Log.e(TAG, "verifySignature: " + e);
            return false;
        }
    }

    /**
     * An adaptive banner as wide as the screen.
     */
    public static AdSize getBannerAdSize(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // The width is passed in dp, as the adaptive banner call takes it: 1080 px at density 2.75
        // gives 392.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, (int) (metrics.widthPixels / metrics.density));
    }

    // endregion
}
