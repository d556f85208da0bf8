/*
 * Holds application-wide mutable state in static fields, beside static helpers: a lazily loaded
 * default SharedPreferences, preference key strings built by appending a calendar, widget, event
 * or email identifier to a fixed prefix, and small string and list utilities. The current user is
 * kept in memory and written to a "user.user" file on every set, while the user cache holds a
 * Gson-made copy of what callers pass in. setUnauthenticatedUuid saves the id, replaces the
 * current user through setCurrentUser and clears pickedCalendar. scheduleDailyAlarm arms a
 * one-shot broadcast for just after the next midnight.
 */
package app.state;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.synotec.clustercal.ApplicationClass;
import com.synotec.clustercal.broadcast_receiver.AlarmBroadcastReceiver;
import com.synotec.clustercal.global.ClusterUtils;
import com.synotec.clustercal.global.DialogHelper;

import app.model.CalendarData;
import app.model.DateData;
import app.model.EventData;
import app.model.User;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Abstract and made only of static members, the class is used through its name; its static
 * initializers call ApplicationClass.getAppContext(), so the class must not be loaded before that
 * context is available.
 */
public abstract class AppPrefs {
    private static SharedPreferences defaultPrefs = null;
    /**
     * Starts as an empty EventData; setUserCache swaps in a copy, but getUserCache hands out the
     * live instance, so edits made through the getter change the shared cache.
     */
    private static EventData userCache = new EventData();
    /**
     * Starts as an empty User so getCurrentUser does not return null before any setCurrentUser
     * call.
     */
    private static User currentUser = new User();
    public static PlaybackState settingsStore = PlaybackState.getInstance();
    public static boolean reloadRequired;
    public static HashMap cache = new HashMap<>();
    /**
     * Computed once at class load: true on API level 30 and above, since Q is 29.
     */
    public static boolean isModernAndroid = Build.VERSION.SDK_INT > Build.VERSION_CODES.Q;
    public static AlertDialog activeDialog = null;
    /**
     * Looked up once at class load; scheduleDailyAlarm fetches its own AlarmManager instead of
     * reading this field.
     */
    public static AlarmManager alarmManager = (AlarmManager) ApplicationClass.getAppContext().getSystemService(Context.ALARM_SERVICE);
    public static final DialogHelper appConfig = new DialogHelper();
    public static int selectedPosition = -1;
    public static boolean syncInProgress;
    public static int oneMinuteMillis = 60000; // 60 seconds in milliseconds
    public static int alarmDelayMillis = 50000; // 50 seconds in milliseconds
    public static List pendingList = new ArrayList<>();
    public static boolean isBusy = false;
    public static int counter = 0;
    public static int retryCount = 0;
    public static int lastSelection = -1;
    public static int selectionCount = 0;

    public static CalendarData activeCalendar = null;
    public static int lastWidgetId = -1;
    public static String lastWidgetName = null;
    public static TextView headerView = null;
    public static TextView footerView = null;
    public static CalendarData pickedCalendar = null;
    public static EventData pendingUser = null;
    public static List visibleItems = new ArrayList();
    public static HashMap itemCache = new HashMap();
    public static List selectedItems = null;
    public static DateData currentFilter = null;
    public static String lastQuery = "";
    public static DateData filterState = new DateData();
    public static int lastMonth = -1;
    public static boolean isRefreshing = false;
    public static int refreshCount = 0;
    public static List pendingEvents = null;
    public static User pendingSettings = null;
    public static boolean isLoggedIn = false;
    public static String lastError = null;
    public static String lastToken = null;
    public static HashMap keyCache = new HashMap();
    public static String defaultZero = "0";
    public static String maxDateCode = "99999999";

    /**
     * An empty stored string is reported as null as well, so callers need a single null check for
     * "no id saved".
     */
    public static String getUnauthenticatedUuid() {
        String uuid = getDefaultPrefs().getString("PREFERENCES_UNAUTHENTICATED_UUID", null);

        if (uuid == null || uuid.isEmpty()) { return null; }

        return uuid;
    }

    public static boolean isDirty = false;
    public static int startIndex = 0;
    public static int endIndex = 0;

    /**
     * Locale.toString() can carry script or extension parts, such as "sr_RS_#Latn"; anything
     * longer than five characters is rebuilt from language and country only, giving "sr_RS", or
     * just the language when the country is empty. The result then passes through sanitizeKey.
     */
    public static String currentLocaleCode() {
        // Gets a readable short locale string like "en_US".
        String locale = Locale.getDefault().toString();
        if (locale.length() > 5) {
            Locale def = Locale.getDefault();
            locale = def.getCountry().isEmpty() ? def.getLanguage() : def.getLanguage() + "_" + def.getCountry();
        }
        return AppPrefs.sanitizeKey(locale);
    }

    public static EventData getUserCache() { // Getter for UserCache
        return userCache;
    }

    public static User getCurrentUser() { // Getter for currentUser
        return currentUser;
    }

    /**
     * Both Build fields fall back to "UNKNOWN" when null and are sanitized before comparing. When
     * the model already begins with the manufacturer, ignoring case, only the model is returned:
     * manufacturer "abc" with model "abc X1" gives "Abc X1", and model "X1" also gives "Abc X1"
     * through the else branch.
     */
    public static String deviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;

        if (manufacturer == null) { manufacturer = "UNKNOWN"; }
        if (model == null) { model = "UNKNOWN"; }

        model = sanitizeKey(model);
        manufacturer = sanitizeKey(manufacturer);

        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return capitalizeFirst(model);
        } else {
            return capitalizeFirst(manufacturer) + " " + model;
        }
    }

    public static SharedPreferences getDefaultPrefs() { // Getter for defaultPrefs
        if (defaultPrefs == null) { defaultPrefs = PreferenceManager.getDefaultSharedPreferences(ApplicationClass.getAppContext()); }
        return defaultPrefs;
    }

    /**
     * Returns "" for null or empty input and changes only the first character: "abc" becomes
     * "Abc", while "Abc" and "ABC" come back unchanged.
     */
    private static String capitalizeFirst(String s) {
        if (s == null || s.length() == 0) { return ""; }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) { return s; }
        return Character.toUpperCase(first) + s.substring(1);
    }

    /**
     * Each key builder concatenates a fixed prefix with the id exactly as given, without
     * sanitizing. A stored value is found again only if prefix and id text match exactly, so
     * editing a prefix makes values saved earlier unreachable. A null id yields a key ending in
     * "null".
     */
    public static String eventActionsKey(String calendarId) {
        return "PREFERENCES_EVENTS_ACTIONS_FROM_CALENDAR_WITH_ID_" + calendarId;
    }

    /**
     * Null passes through; every comma becomes a dot, so "1,5" gives "1.5".
     */
    public static String replaceCommaWithDot(String input) {
        if (input != null) { input = input.replace(",", "."); }
        return input;
    }

    // Prefs keys
    public static String lastCalendarListVisibilityKey(String calendarId) {
        // Unlike the "_WITH_ID_" keys, this prefix ends in "FOR" with no separator, so id "7"
        // yields "...VISIBILITY_VALUE_FOR7".
        return "PREFERENCES_LAST_CALENDAR_LIST_VISIBILITY_VALUE_FOR" + calendarId;
    }

    /**
     * Removes every null in place and returns the same list object, not a copy; the list must be
     * modifiable, and null is returned as null.
     */
    public static List removeNullItems(List list) {
        if (list != null) { list.removeAll(Collections.singleton(null)); }
        return list;
    }

    public static String highlightWeekendsKey(String calendarId) {
        return "PREFERENCES_HIGHLIGHT_WEEKENDS_FROM_CALENDAR_WITH_ID_" + calendarId;
    }

    public static String eventsAlarmsKey(String calendarId) {
        return "PREFERENCES_EVENTS_ALARMS_FROM_CALENDAR_WITH_ID_" + calendarId;
    }

    public static String calendarPickedForSummaryKey(String calendarId) {
        return "PREFERENCES_CALENDAR_PICKED_FOR_SUMMARY_FROM_CALENDAR_WITH_ID_" + calendarId;
    }

    public static String calendarPickedForCompareKey(String calendarId) {
        return "PREFERENCES_CALENDAR_PICKED_FOR_COMPARE_CALENDARS_FROM_CALENDAR_WITH_ID_" + calendarId;
    }

    public static String lastNoteVisibilityKey(String calendarId) {
        return "PREFERENCES_LAST_NOTE_VISIBILITY_VALUE_FOR" + calendarId;
    }

    public static String widgetShowNotesButtonKey(int widgetId) {
        return "PREFERENCES_WIDGET_SHOW_NOTES_BUTTON_FOR_WIDGET_WITH_ID_" + widgetId;
    }

    public static String widgetShowCalendarNameKey(int widgetId) {
        return "PREFERENCES_WIDGET_SHOW_CALENDAR_NAME_FOR_WIDGET_WITH_ID_" + widgetId;
    }

    public static String noteCustomVibrationValueKey(String calendarId) {
        return "PREFERENCES_CALENDAR_NOTES_REMINDERS_CUSTOM_SETTINGS_VIBRATION_VALUE_FOR" + calendarId;
    }

    public static String widgetShowCalendarOrNotesKey(String s) {
        return "PREFERENCES_WIDGET_SHOW_CALENDAR_OR_NOTES_ON_WIDGET_WITH_ID_" + s;
    }

    public static String widgetWeekShowNameKey(int widgetId) {
        return "PREFERENCES_WIDGET_WEEK_SHOW_NAME_" + widgetId ;
    }

    public static String widgetShowWeekNumberKey(int widgetId) {
        return "PREFERENCES_WIDGET_SHOW_WEEK_NUMBER_FOR_WIDGET_WITH_ID_" + widgetId;
    }

    public static String widgetTransparencyKey(int widgetId) {
        return "PREFERENCES_WIDGET_TRANSPARENCY_FOR_WIDGET_WITH_ID_" + widgetId;
    }

    /**
     * None of the replacement characters is replaced again later in the chain, so the order of the
     * six calls does not change the result: "a.b/c#d&e[f]" becomes "a,b_c-d?e{f}".
     */
    public static String sanitizeKey(String key) {
        // Replaces characters that may not appear in keys
        if (key == null) return null;
        return key.replace(".", ",").replace("/", "_").replace("#", "-").replace("&", "?").replace("[", "{").replace("]", "}");
    }

    public static String alarmCustomSoundBooleanKey(String calendarId) {
        return "PREFERENCES_CALENDAR_EVENTS_ALARMS_CUSTOM_SETTINGS_SOUND_BOOLEAN_FOR" + calendarId;
    }

    public static String alarmCustomSoundValueKey(String calendarId) {
        return "PREFERENCES_CALENDAR_EVENTS_ALARMS_CUSTOM_SETTINGS_SOUND_VALUE_FOR" + calendarId;
    }

    public static String alarmCustomDurationValueKey(String calendarId) {
        return "PREFERENCES_CALENDAR_EVENTS_ALARMS_CUSTOM_SETTINGS_DURATION_VALUE_FOR" + calendarId;
    }

    public static String statisticsCheckedEventKey(String eventId) {
        return "PREFERENCES_STATISTICS_CHECKED_EVENT_FOR_ID_" + eventId;
    }

    public static String showBirthdayIconsKey(String calendarId) {
        return "PREFERENCES_SHOW_BIRTHDAYS_ICONS_FROM_CALENDAR_WITH_ID_" + calendarId;
    }

    /**
     * The email is appended as given, dots included; sanitizeKey is not applied here.
     */
    public static String validationEmailSentKey(String email) {
        return "PREFERENCES_VALIDATION_EMAIL_SENT_TO_" + email;
    }

    public static String noteCustomDurationValueKey(String calendarId) {
        return "PREFERENCES_CALENDAR_NOTES_REMINDERS_CUSTOM_SETTINGS_DURATION_VALUE_FOR" + calendarId;
    }

    public static String showNotesTextColorKey(String calendarId) {
        return "PREFERENCES_SHOW_NOTES_ON_DAY_CELL_TEXT_COLOR_FROM_CALENDAR_WITH_ID_" + calendarId;
    }

    public static String showNotesOnDayCellKey(String calendarId) {
        return "PREFERENCES_SHOW_NOTES_ON_DAY_CELL_FROM_CALENDAR_WITH_ID_" + calendarId;
    }

    public static String alarmCustomDurationBooleanKey(String calendarId) {
        return "PREFERENCES_CALENDAR_EVENTS_ALARMS_CUSTOM_SETTINGS_DURATION_BOOLEAN_FOR" + calendarId;
    }

    public static String showNotesOnlyImportantKey(String calendarId) {
        return "PREFERENCES_SHOW_NOTES_ON_DAY_CELL_ONLY_IMPORTANT_FROM_CALENDAR_WITH_ID_" + calendarId;
    }

    public static String alarmCustomVolumeBooleanKey(String calendarId) {
        return "PREFERENCES_CALENDAR_EVENTS_ALARMS_CUSTOM_SETTINGS_VOLUME_BOOLEAN_FOR" + calendarId;
    }

    public static String showNotesYearViewKey(String calendarId) {
        return "PREFERENCES_SHOW_NOTES_ON_DAY_CELL_YEAR_VIEW_FROM_CALENDAR_WITH_ID_" + calendarId;
    }

    public static String alarmCustomVolumeValueKey(String calendarId) {
        return "PREFERENCES_CALENDAR_EVENTS_ALARMS_CUSTOM_SETTINGS_VOLUME_VALUE_FOR" + calendarId;
    }

    public static String noteCustomVibrationBooleanKey(String calendarId) {
        return "PREFERENCES_CALENDAR_NOTES_REMINDERS_CUSTOM_SETTINGS_VIBRATION_BOOLEAN_FOR" + calendarId;
    }

    public static String notesRemindersKey(String calendarId) {
        return "PREFERENCES_NOTES_REMINDERS_FROM_CALENDAR_WITH_ID_" + calendarId;
    }

    public static String noteCustomSoundBooleanKey(String calendarId) {
        return "PREFERENCES_CALENDAR_NOTES_REMINDERS_CUSTOM_SETTINGS_SOUND_BOOLEAN_FOR" + calendarId;
    }

    public static String showNotesTextSizeKey(String calendarId) {
        return "PREFERENCES_SHOW_NOTES_ON_DAY_CELL_TEXT_SIZE_FROM_CALENDAR_WITH_ID_" + calendarId;
    }

    public static String noteCustomSoundValueKey(String calendarId) {
        return "PREFERENCES_CALENDAR_NOTES_REMINDERS_CUSTOM_SETTINGS_SOUND_VALUE_FOR" + calendarId;
    }

    public static String alarmCustomVibrationValueKey(String calendarId) {
        return "PREFERENCES_CALENDAR_EVENTS_ALARMS_CUSTOM_SETTINGS_VIBRATION_VALUE_FOR" + calendarId;
    }

    public static String noteCustomDurationBooleanKey(String calendarId) {
        return "PREFERENCES_CALENDAR_NOTES_REMINDERS_CUSTOM_SETTINGS_DURATION_BOOLEAN_FOR" + calendarId;
    }

    public static String alarmCustomVibrationBooleanKey(String calendarId) {
        return "PREFERENCES_CALENDAR_EVENTS_ALARMS_CUSTOM_SETTINGS_VIBRATION_BOOLEAN_FOR" + calendarId;
    }

    public static String noteCustomVolumeBooleanKey(String calendarId) {
        return "PREFERENCES_CALENDAR_NOTES_REMINDERS_CUSTOM_SETTINGS_VOLUME_BOOLEAN_FOR" + calendarId;
    }

    public static String silentNotificationOnBackgroundChangesKey(String calendarId) {
        return "PREFERENCES_SILENT_NOTIFICATION_ON_BACKGROUND_CHANGES_FROM_CALENDAR_WITH_ID_" + calendarId;
    }

    public static String showNotesYearViewOnlyImportantKey(String calendarId) {
        return "PREFERENCES_SHOW_NOTES_ON_DAY_CELL_YEAR_VIEW_ONLY_IMPORTANT_FROM_CALENDAR_WITH_ID_" + calendarId;
    }

    public static String showNotificationsOnBackgroundChangesKey(String calendarId) {
        return "PREFERENCES_SHOW_NOTIFICATIONS_ON_BACKGROUND_CHANGES_FROM_CALENDAR_WITH_ID_" + calendarId;
    }

    public static String showNotesBackgroundColorKey(String calendarId) {
        return "PREFERENCES_SHOW_NOTES_ON_DAY_CELL_BACKGROUND_COLOR_FROM_CALENDAR_WITH_ID_" + calendarId;
    }

    public static String noteCustomVolumeValueKey(String calendarId) {
        return "PREFERENCES_CALENDAR_NOTES_REMINDERS_CUSTOM_SETTINGS_VOLUME_VALUE_FOR" + calendarId;
    }

    /**
     * Serializing to JSON and parsing back with ClusterUtils.gson gives a new object graph, so
     * edits to the copy do not reach calendarData; only the state this Gson instance writes
     * survives, and any fields it skips come back with their default values.
     */
    public static CalendarData copyCalendarSettings(CalendarData calendarData) {
        CalendarData returnData;
        String tempString = ClusterUtils.gson.toJson(calendarData);
        returnData = ClusterUtils.gson.fromJson(tempString, CalendarData.class);
        return returnData;
    }

    /**
     * Same round trip, parsed into srcObject's runtime class; a null srcObject throws
     * NullPointerException at getClass(). A bare collection comes back holding Gson's generic map
     * and primitive types, because its element type is not known at runtime.
     */
    public static Object deepCopyObject(Object srcObject) {
        Object returnObject;
        String tempString = ClusterUtils.gson.toJson(srcObject);
        returnObject = ClusterUtils.gson.fromJson(tempString, srcObject.getClass());
        return returnObject;
    }

    /**
     * The field is replaced before the file write, so the in-memory user changes even if saving
     * throws.
     */
    public static void setCurrentUser(User currentUser) { // Setter for CurrentUser
        Log.e("Global", "Global.currentUser = " + currentUser);
        AppPrefs.currentUser = currentUser;
        // Persisto su file tramite la ClusterUtils
        ClusterUtils.saveObjectToFile(currentUser, new File(ApplicationClass.getAppContext().getFilesDir().getAbsolutePath() + File.separator + "user.user"));
    }

    public static void setUserCache(EventData userCache) { // Setter for UserCache
        String tempString = ClusterUtils.gson.toJson(userCache);
        AppPrefs.userCache = ClusterUtils.gson.fromJson(tempString, EventData.class);
    }

    public static void setDefaultPrefs(SharedPreferences sp) { // Setter for defaultPrefs
        defaultPrefs = sp;
    }

    /**
     * A null id is not written, so a previously stored UUID stays and getUnauthenticatedUuid still
     * returns it, yet the current user becomes a User whose id is null. In both cases
     * pickedCalendar is cleared, and the log reads the stored value back.
     */
    public static void setUnauthenticatedUuid(String unauthenticatedUuid) {
        if (unauthenticatedUuid != null) { getDefaultPrefs().edit().putString("PREFERENCES_UNAUTHENTICATED_UUID", unauthenticatedUuid).apply(); }

        User u = new User();
        u.setUserId(unauthenticatedUuid);
        AppPrefs.setCurrentUser(u);
        pickedCalendar = null;

        Log.w("global", "setUnauthenticatedUUID() " + getDefaultPrefs().getString("PREFERENCES_UNAUTHENTICATED_UUID", null));
    }

    /**
     * Targets tomorrow at 00:00:01: called at 23:59 it fires about two minutes later, and called
     * at 00:00:00 it fires a day and a second later. MILLISECOND is never set, so the current
     * millisecond carries over into the trigger time.
     */
    public static void scheduleDailyAlarm() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 1);

        // The action and request code 101 identify the PendingIntent, so every call gets the same
        // one; the cancel below then removes an alarm set by an earlier call, leaving at most one
        // pending.
        Intent intent = new Intent(ApplicationClass.getAppContext(), AlarmBroadcastReceiver.class);
        intent.setAction("ALARM_AUTO_CALL"); // Set the action
        PendingIntent pendingIntent;
        // From API 31 a PendingIntent must declare its mutability, hence FLAG_IMMUTABLE there;
        // FLAG_UPDATE_CURRENT reuses the existing PendingIntent.
        if (Build.VERSION.SDK_INT >= 31) { // 31 is for Android 12
            pendingIntent = PendingIntent.getBroadcast(ApplicationClass.getAppContext(), 101, intent, PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getBroadcast(ApplicationClass.getAppContext(), 101, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        AlarmManager alarmManager = (AlarmManager) ApplicationClass.getAppContext().getSystemService(Context.ALARM_SERVICE);
        // Cancel runs before the permission check, so when exact alarms are not allowed the
        // previous alarm is removed and nothing replaces it.
        alarmManager.cancel(pendingIntent);
        if (ClusterUtils.canScheduleExactAlarms()) {
            // RTC_WAKEUP uses wall-clock time and wakes the device, and setExactAndAllowWhileIdle
            // lets the alarm fire in Doze; it fires once and nothing here re-arms it.
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        } else {
            Log.e("Global", "ALARMS PROBLEMS 2");
        }
    }

}
