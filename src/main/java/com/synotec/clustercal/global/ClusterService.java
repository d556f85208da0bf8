/*
 * Background service that keeps calendar data, alarms and widgets current and plays event alarms
 * and note reminders. onStartCommand dispatches on the intent action. Alarm actions look up a
 * saved alarm or reminder by key and ring it with per-calendar sound, volume, duration and
 * vibration settings. Dismiss, silence and snooze actions stop playback and restore the saved
 * alarm volume. A sync push runs updateAlarms, which leads through CalendarSyncAuthListener,
 * UserDataListener and ChangesQueryListener to a ChangedChildListener. The service's value
 * listeners push cleanupTask back by a minute on each update; when it runs, it detaches listeners,
 * clears the change state and leaves the foreground.
 */
package com.synotec.clustercal.global;

import app.state.AppPrefs;
import app.state.LocaleHelper;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.messaging.FirebaseMessaging;
import com.synotec.clustercal.ApplicationClass;
import com.synotec.clustercal.activities.alarm_display.AlarmReceiverActivity;
import com.synotec.clustercal.activities.main_screen.ui.MainActivity;
import com.synotec.clustercal.broadcast_receiver.AlarmBroadcastReceiver;
import com.synotec.clustercal.widgets.WidgetMonth;
import com.synotec.clustercal.widgets.WidgetWeek;

import androidx.legacy.content.WakefulBroadcastReceiver;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.model.EventAlarm;
import app.model.NoteReminder;
import app.model.User;

import app.resources2.DrawableIds;
import resources.LayoutIds;
import app.resources2.RawIds;
import app.resources2.ResourceIdsPrimary;
import app.resources2.StyleIds;
import resources.ViewIds;

import repository.CalendarRepository;
import repository.CalendarView2;

import app.database.FirebaseRefs;

public class ClusterService extends Service {

    /**
     * Database references and auth shared with the listener chain, which reaches them through
     * syncListener.service.database.
     */
    FirebaseRefs database = FirebaseRefs.getInstance();
    FirebaseAuth auth = database.getAuth();

    /**
     * Created by readAlarms on first use; null until then.
     */
    CalendarView2 repository = null;

    /**
     * Raw list of change-message strings in insertion order. ChangedChildListener and the saved
     * file fill it, saveChangesOnBackground writes it out, and cleanupTask clears it.
     */
    final List changedMessages = new ArrayList<>();
    /**
     * Maps a date code to a chain of "#/CALENDAR_ID/#<id>" segments. It is persisted to
     * dateCodeChangesFile and reloaded by UserDataListener.
     */
    final HashMap<String, String> changedDateCodes = new HashMap<>();
    
    /**
     * Static and shared across instances: calendars whose background changes arrived while their
     * notifications were on and not silent.
     */
    static List<String> alarmCalendarIds = new ArrayList<>();
    /**
     * Calendars whose background changes arrived while their notifications were on and set to
     * silent.
     */
    static List<String> reminderCalendarIds = new ArrayList<>();
    /**
     * Calendars whose background changes arrived while their notifications were turned off.
     */
    static List<String> disabledCalendarIds = new ArrayList<>();

    /**
     * Debounces saveChangesOnBackground: a pending save is dropped before a new one is posted.
     */
    public final Handler saveHandler;
    /**
     * Files in the app's internal files directory; their names match the ones ClusterUtils reads
     * back by name in the sync listeners.
     */
    final File dateCodeChangesFile, changesFile;

    /**
     * Set by readAlarms, UserDataListener or the silence action; cleanupTask does nothing while it
     * is null.
     */
    User userProfile;

    /**
     * The tracked ChangedChildListener, set by ChangesQueryListener and detached by cleanupTask
     * from every calendar in the three static lists.
     */
    static ChildEventListener childChangeListener;

    /**
     * Delay in milliseconds before the widgets are asked to refresh; a data event inside that
     * window restarts the wait.
     */
    static int widgetUpdateDelay = 2000;
    /**
     * Created by ChangesQueryListener just before childChangeListener is assigned, so it is
     * non-null whenever that listener is, which cleanupTask relies on.
     */
    static NotificationCompat.Builder notificationBuilder;
    static NotificationManager notificationManager;
    /**
     * Static so that dismiss, silence and snooze intents can stop a player started by an earlier
     * alarm intent.
     */
    public static MediaPlayer mediaPlayer;
    public static Vibrator vibrator;

    /**
     * This device's FCM token, filled asynchronously by updateAlarms. ChangedChildListener
     * compares it with an entry's lastModifiedByToken to ignore this device's own writes. It stays
     * null until the token request succeeds.
     */
    String messagingToken;

    // global alarm handler
    final Handler alarmHandler = new Handler();
    /**
     * widgetUpdateHandler holds the single pending widget refresh, cleared and reposted by the
     * data listeners.
     */
    public Handler repositoryHandler = new Handler(), widgetUpdateHandler = new Handler();

    /**
     * Broadcasts refresh actions to the month and week widget providers.
     */
    Runnable widgetUpdateTask = new Runnable() {
        @Override
        public void run() {
            Log.w("CLUSTER SERVICE", "SEND INTENT TO UPDATE WIDGETS");
            // request the month widget update intent
            Intent widgetMonthIntent = new Intent(ClusterService.this, WidgetMonth.class);
            widgetMonthIntent.setAction("com.synotec.clustercal.APPWIDGET_UPDATE_ALL_MONTH_WIDGETS");
            ClusterService.this.sendBroadcast(widgetMonthIntent);
            // request the week widget update intent
            Intent widgetWeekIntent = new Intent(ClusterService.this, WidgetWeek.class);
            widgetWeekIntent.setAction("com.synotec.clustercal.APPWIDGET_UPDATE_ALL_WEEK_WIDGETS");
            ClusterService.this.sendBroadcast(widgetWeekIntent);
        }
    };

    // global value event listener
    ValueEventListener calendarEventsListener = new ValueEventListener() {
        // Events of a subscribed calendar changed: cleanupHandler is cleared and cleanupTask
        // reposted so the connection lasts another AppPrefs.oneMinuteMillis. A widget refresh is
        // scheduled when the main screen is in the background, and alarms are reloaded.
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            // reschedule the disconnection from the server
            cleanupHandler.removeCallbacksAndMessages(null);
            cleanupHandler.postDelayed(cleanupTask, AppPrefs.oneMinuteMillis);
            // remove actions from widget refresh handler
            // plan a new widget refresh
            widgetUpdateHandler.removeCallbacksAndMessages(null);
            // While MainActivity is in the foreground no widget refresh is scheduled, and any
            // pending one was already removed above.
            if (MainActivity.isInBackground()){
                Log.w("CLUSTER SERVICE", "ORDER INTENT TO UPDATE WIDGETS (NOT YET SET!!)");
                widgetUpdateHandler.postDelayed(widgetUpdateTask, widgetUpdateDelay);
            }
            Log.w("CLUSTER SERVICE", "LISTENER DE EVENTOS");
            readAlarms();
        }
        @Override
        public void onCancelled(DatabaseError databaseError) {}
    };

    /**
     * Dates of a subscribed calendar changed: same connection and widget handling as
     * calendarEventsListener, without reloading alarms.
     */
    ValueEventListener widgetDatesListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            // reschedule the disconnection from the server
            cleanupHandler.removeCallbacksAndMessages(null);
            cleanupHandler.postDelayed(cleanupTask, AppPrefs.oneMinuteMillis);
            widgetUpdateHandler.removeCallbacksAndMessages(null);
            if (MainActivity.isInBackground()){
                widgetUpdateHandler.postDelayed(widgetUpdateTask, widgetUpdateDelay);
            }
            Log.w("CLUSTER SERVICE", "LISTENER DE FECHAS para los WIDGETS");
        }
        @Override
        public void onCancelled(DatabaseError databaseError) {}
    };

    /**
     * The yesterday-to-tomorrow date window registered by UserDataListener changed: keep the
     * connection open and reload alarms without touching the widgets.
     */
    ValueEventListener alarmDatesListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            // reschedule the disconnection from the server
            cleanupHandler.removeCallbacksAndMessages(null);
            cleanupHandler.postDelayed(cleanupTask, AppPrefs.oneMinuteMillis);
            Log.w("CLUSTER SERVICE", "LISTENER DE FECHAS para los 3 dias de las alarmas");
            readAlarms();
        }
        @Override
        public void onCancelled(DatabaseError databaseError) {}
    };

    // cleanup handler
    final Handler cleanupHandler = new Handler();
    /**
     * The intent that last started the service. Cleanup hands it to completeWakefulIntent, which
     * releases a wake lock a WakefulBroadcastReceiver may hold for it.
     */
    Intent wakefulIntent;

    // global cleanup task
    final Runnable cleanupTask = new Runnable() {
        // Ends a sync session. It stops keeping subscribed calendars synced and detaches their
        // event listeners, then releases the wakeful intent. It detaches the change listener,
        // clears the pending changes and re-posts the background-update notification as
        // dismissable. It then leaves the foreground, clears the three calendar lists and takes
        // the database offline when the app is in the background.
        public void run() {
            Log.w("CLUSTER SERVICE", "CERRAR CONEXION CON EL SERVIDOR");

            if (userProfile != null) {

                // A null subscription list is treated as empty, so only the remaining steps run.
                for (String calendarId : userProfile.getSubscribedCalendars() != null ? userProfile.getSubscribedCalendars() : new ArrayList<String>()) {
                    // disable offline persistence
                    database.calendarRef(calendarId).keepSynced(false);
                    // disable events listeners
                    database.eventRef(calendarId).removeEventListener(calendarEventsListener);
                    database.eventRef(calendarId).keepSynced(false);
                    // disable alarms dates listeners
                    database.dateRef(calendarId).removeEventListener(alarmDatesListener);
                    database.dateRef(calendarId).keepSynced(false);
                }
                WakefulBroadcastReceiver.completeWakefulIntent(wakefulIntent);
                // The change listener exists only after ChangesQueryListener ran, which also set
                // notificationBuilder and notificationManager, used below.
                if (childChangeListener != null) {
                    for (String calendarId : (List<String>) alarmCalendarIds) {
                        // widgets dates listeners
                        database.dateRef(calendarId).removeEventListener(childChangeListener);
                    }
                    for (String calendarId : (List<String>) reminderCalendarIds) {
                        // widgets dates listeners
                        database.dateRef(calendarId).removeEventListener(childChangeListener);
                    }
                    for (String calendarId : (List<String>) disabledCalendarIds) {
                        // widgets dates listeners
                        database.dateRef(calendarId).removeEventListener(childChangeListener);
                    }
                    // The in-memory change collections are emptied; UserDataListener and
                    // ChangesQueryListener reload them from the saved files on the next sync.
                    changedMessages.clear();
                    changedDateCodes.clear();

                    // show the notification
                    notificationBuilder.setOngoing(false);
                    notificationBuilder.setChannelId("UPDATE DATA ON BACKGROUND");

                    // With alarm calendars the text is re-posted under id 108, separate from the
                    // foreground id; with reminder calendars only, id 106 is reused. With neither,
                    // nothing is posted.
                    if (alarmCalendarIds.size()>0){
                        // the notification MUST be shown as long as there are calendars for alarms
                        notificationManager.notify(108, notificationBuilder.build());
                    }else if (reminderCalendarIds.size()>0){
                        // the notification MUST be shown as long as there are calendars for alarms
                        notificationManager.notify(106, notificationBuilder.build());
                    }

                    Log.e("CLUSTER SERVICE", "MUESTRA NOTIFICACIÓN REEMPLAZANDO AL FOREGROUND SERVICE");

                }
                // Pairs with the ids above. With alarm calendars, foreground notification 106 is
                // removed because the text now lives under 108. With reminder calendars only,
                // stopForeground(false) leaves 106 on screen, no longer tied to the service.
                // Otherwise it is removed.
                if (alarmCalendarIds.size()>0){
                    stopForeground(true);
                }else if (reminderCalendarIds.size()>0){
                    stopForeground(false);
                }else{
                    stopForeground(true);
                }
                // The lists are static, so clearing them resets them for every instance before the
                // next sync.
                alarmCalendarIds.clear();
                reminderCalendarIds.clear();
                disabledCalendarIds.clear();

                // goOffline disconnects the Realtime Database client; updateAlarms calls goOnline
                // at the start of the next sync.
                if (MainActivity.isInBackground()) {
                    // disable firebase real time database
                    FirebaseDatabase.getInstance().goOffline();
                }
            }
        }
    };

    /**
     * Uses the application context, because a service's own context is not yet attached while its
     * constructor runs.
     */
    public ClusterService(){
        dateCodeChangesFile =
                new File(ApplicationClass.getAppContext().getFilesDir().getAbsolutePath() + File.separator
                        + "changesOnBackgroundDateCode_CalendarId.str");

        changesFile =
                new File(ApplicationClass.getAppContext().getFilesDir().getAbsolutePath() + File.separator
                        + "changesOnBackground.str");

        // Handler() binds to the looper of the thread that constructs the service.
        saveHandler = new Handler();
    }

    /**
     * Resolves the sound for an event alarm (isAlarm) or a note reminder. The choice 0–5 comes
     * from the calendar's custom setting when it is enabled (default "0"), else from the global
     * one (default "1"). Values 0 and 2–4 are bundled raw sounds, 1 is the system default and 5 a
     * user-picked file. Example: no custom sound and a global value of "3" returns the soundThree
     * resource. A value outside 0–5 keeps the system default set before the switch.
     */
    private Uri getRingtoneUri(String calendarId, boolean isAlarm){
        int selectedRing;
        Uri ringtoneUri;
        if (isAlarm){
            if (AppPrefs.getDefaultPrefs().getBoolean(AppPrefs.alarmCustomSoundBooleanKey(calendarId), false)){
                // Stored as a string preference; a non-numeric value makes Integer.parseInt throw.
                selectedRing = Integer.parseInt(AppPrefs.getDefaultPrefs().getString(AppPrefs.alarmCustomSoundValueKey(calendarId), "0"));
            }else{
                // Without a custom setting the global preference applies, and its default "1"
                // selects the system alarm sound.
                selectedRing = Integer.parseInt(AppPrefs.getDefaultPrefs().getString("PREFERENCES_CALENDAR_EVENTS_ALARMS_SETTINGS_SOUND_VALUE", "1"));
            }
            // Fallback for values the switch does not list.
            ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
            switch (selectedRing) {
                case 0:
                    // default alarm sound
                    ringtoneUri = Uri.parse("android.resource://"+ this.getPackageName() +"/" + RawIds.defaultSound);
                    break;
                case 1:
                    // system ringtone
                    ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
                    break;
                case 2:
                    ringtoneUri = Uri.parse("android.resource://"+ this.getPackageName() +"/" + RawIds.soundTwo);
                    break;
                case 3:
                    ringtoneUri = Uri.parse("android.resource://"+ this.getPackageName() +"/" + RawIds.soundThree);
                    break;
                case 4:
                    ringtoneUri = Uri.parse("android.resource://"+ this.getPackageName() +"/" + RawIds.soundFour);
                    break;
                case 5:
                    // A picked file is used only when the path is set, READ_EXTERNAL_STORAGE is
                    // granted and the file exists; a failed check falls back to the system alarm
                    // sound.
                    String audioFilePath = AppPrefs.getDefaultPrefs().getString("PREFERENCES_CALENDAR_EVENTS_ALARMS_SETTINGS_PICKED_AUDIO_FILE", null);
                    if (audioFilePath != null && !audioFilePath.isEmpty()
                            && ContextCompat.checkSelfPermission(this,
                            Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){// We have permission to access external storage
                        File file = new File(audioFilePath);
                        if (file.exists()) {
                            ringtoneUri = Uri.fromFile(file);
                        }else{
                            ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
                        }
                    }else {
                        ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
                    }
                    break;
            }
        }else{
            // Note reminders follow the same scheme with their own preference keys, falling back
            // to the system notification sound.
            if (AppPrefs.getDefaultPrefs().getBoolean(AppPrefs.noteCustomSoundBooleanKey(calendarId), false)){
                selectedRing = Integer.parseInt(AppPrefs.getDefaultPrefs().getString(AppPrefs.noteCustomSoundValueKey(calendarId), "0"));
            }else{
                selectedRing = Integer.parseInt(AppPrefs.getDefaultPrefs().getString("PREFERENCES_CALENDAR_NOTES_REMINDERS_SETTINGS_SOUND_VALUE", "1"));
            }
            ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            switch (selectedRing) {
                case 0:
                    // default note sound
                    ringtoneUri = Uri.parse("android.resource://"+ this.getPackageName() +"/" + RawIds.defaultSound);
                    break;
                case 1:
                    // system ringtone
                    ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    break;
                case 2:
                    ringtoneUri = Uri.parse("android.resource://"+ this.getPackageName() +"/" + RawIds.soundTwo);
                    break;
                case 3:
                    ringtoneUri = Uri.parse("android.resource://"+ this.getPackageName() +"/" + RawIds.soundThree);
                    break;
                case 4:
                    ringtoneUri = Uri.parse("android.resource://"+ this.getPackageName() +"/" + RawIds.soundFour);
                    break;
                case 5:
                    String audioFilePath = AppPrefs.getDefaultPrefs().getString("PREFERENCES_CALENDAR_NOTES_REMINDERS_SETTINGS_PICKED_AUDIO_FILE", null);
                    if (audioFilePath != null && !audioFilePath.isEmpty()
                            && ContextCompat.checkSelfPermission(this,
                            Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){// We have permission to access external storage
                        File file = new File(audioFilePath);
                        if (file.exists()) {
                            ringtoneUri = Uri.fromFile(file);
                        }else{
                            ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                        }
                    }else {
                        ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    }
                    break;
            }
        }
        return ringtoneUri;
    }

    /**
     * Sets STREAM_ALARM to the configured level and returns the new index. The 0–5 setting is
     * scaled linearly between the stream's minimum (read from API 28, else 0) and its maximum.
     * Example: level 3, minimum 1 and maximum 7 give (int)(0.6 × 6) + 1 = 4; level 5 gives 7 and
     * level 0 gives 1.
     */
    private float setAlarmVolume(String calendarId, boolean isAlarm){
        int volumeLevel;
        if (isAlarm){
            if (AppPrefs.getDefaultPrefs().getBoolean(AppPrefs.alarmCustomVolumeBooleanKey(calendarId), false)){
                // Same custom-or-global lookup as the sound; every default here is "5", the top
                // level.
                volumeLevel = Integer.parseInt(AppPrefs.getDefaultPrefs().getString(AppPrefs.alarmCustomVolumeValueKey(calendarId), "5"));
            }else{
                volumeLevel = Integer.parseInt(AppPrefs.getDefaultPrefs().getString("PREFERENCES_CALENDAR_EVENTS_ALARMS_SETTINGS_VOLUME_VALUE", "5"));
            }
        }else{
            if (AppPrefs.getDefaultPrefs().getBoolean(AppPrefs.noteCustomVolumeBooleanKey(calendarId), false)){
                volumeLevel = Integer.parseInt(AppPrefs.getDefaultPrefs().getString(AppPrefs.noteCustomVolumeValueKey(calendarId), "5"));
            }else{
                volumeLevel = Integer.parseInt(AppPrefs.getDefaultPrefs().getString("PREFERENCES_CALENDAR_NOTES_REMINDERS_SETTINGS_VOLUME_VALUE", "5"));
            }
        }
        AudioManager audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        // scale the 0-5 setting to the alarm stream range
        int volume;
        int minAndroid_P_StreamVolumeValue = 0;
        Log.w("CLUSTER SERVICE", "audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM) = " + audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            minAndroid_P_StreamVolumeValue = audioManager.getStreamMinVolume(AudioManager.STREAM_ALARM);
            Log.w("CLUSTER SERVICE", "audioManager.getStreamMinVolume(AudioManager.STREAM_ALARM) = " + audioManager.getStreamMinVolume(AudioManager.STREAM_ALARM));
        }
        // The (int) cast truncates, so intermediate levels round down within the range.
        volume = (int) ((volumeLevel/5f) * (audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM) - minAndroid_P_StreamVolumeValue)) + minAndroid_P_StreamVolumeValue;

        Log.w("CLUSTER SERVICE", "VOLUME VALUE = " + volumeLevel);
        Log.w("CLUSTER SERVICE", "volume = " + volume);

        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
        // The volume in force before the change is saved so the stop timer and the dismiss,
        // silence and snooze actions can put it back; each call overwrites it.
        AppPrefs.getDefaultPrefs().edit().putInt("PREFERENCES_CURRENT_ALARM_VOLUME", currentVolume).apply();
        audioManager.setStreamVolume(AudioManager.STREAM_ALARM, volume, 0);

        return volume;
    }

    /**
     * Converts the duration setting to milliseconds. Any value outside 0–5 falls through to the
     * final return of 300000. Defaults differ: a custom setting falls back to "0", the global
     * alarm setting to "4" and the global note setting to "0". It is static so it can be called
     * without a service instance. The event alarm path loops for any non-zero result, including
     * -1; the note path loops only for positive results.
     */
    public static int getAlarmDurationMillis(String calendarId, boolean isAlarm){
        int durationValue;
        if (isAlarm){
            if (AppPrefs.getDefaultPrefs().getBoolean(AppPrefs.alarmCustomDurationBooleanKey(calendarId), false)){
                durationValue = Integer.parseInt(AppPrefs.getDefaultPrefs().getString(AppPrefs.alarmCustomDurationValueKey(calendarId), "0"));
            }else{
                durationValue = Integer.parseInt(AppPrefs.getDefaultPrefs().getString("PREFERENCES_CALENDAR_EVENTS_ALARMS_SETTINGS_DURATION_VALUE", "4"));
            }
        }else{
            if (AppPrefs.getDefaultPrefs().getBoolean(AppPrefs.noteCustomDurationBooleanKey(calendarId), false)){
                durationValue = Integer.parseInt(AppPrefs.getDefaultPrefs().getString(AppPrefs.noteCustomDurationValueKey(calendarId), "0"));
            }else{
                durationValue = Integer.parseInt(AppPrefs.getDefaultPrefs().getString("PREFERENCES_CALENDAR_NOTES_REMINDERS_SETTINGS_DURATION_VALUE", "0"));
            }
        }
        switch (durationValue){
            case 0: // NO ALARM, ONLY NOTIFICATION
                return 0;
            case 1: // 15 SECONDS
                return 15000;
            case 2: // 30 SECONDS
                return 30000;
            case 3: // 1 MINUTE
                return 60000;
            case 4: // 5 MINUTES
                return 300000;
            case 5: // loop until dismissed
                return -1;
        }
        return 300000;
    }

    /**
     * Picks a vibration pattern through the same custom-or-global lookup and starts it after a
     * 1000 ms delay. Custom settings default to "0"; the global defaults are "5" for alarms and
     * "2" for notes. Arrays alternate wait and vibrate durations in milliseconds, starting with a
     * wait. Values 1–4 play once and 5 repeats. 0 only cancels the current vibration. A value
     * outside 0–5 plays {1, 0, 1} once, a 0 ms pulse.
     */
    private void startVibration(String calendarId, boolean isAlarm){
        int vibrationPattern;

        if (isAlarm){
            if (AppPrefs.getDefaultPrefs().getBoolean(AppPrefs.alarmCustomVibrationBooleanKey(calendarId), false)){
                vibrationPattern = Integer.parseInt(AppPrefs.getDefaultPrefs().getString(AppPrefs.alarmCustomVibrationValueKey(calendarId), "0"));
            }else{
                vibrationPattern = Integer.parseInt(AppPrefs.getDefaultPrefs().getString("PREFERENCES_CALENDAR_EVENTS_ALARMS_SETTINGS_VIBRATION_VALUE", "5"));
            }
        }else{
            if (AppPrefs.getDefaultPrefs().getBoolean(AppPrefs.noteCustomVibrationBooleanKey(calendarId), false)){
                vibrationPattern = Integer.parseInt(AppPrefs.getDefaultPrefs().getString(AppPrefs.noteCustomVibrationValueKey(calendarId), "0"));
            }else{
                vibrationPattern = Integer.parseInt(AppPrefs.getDefaultPrefs().getString("PREFERENCES_CALENDAR_NOTES_REMINDERS_SETTINGS_VIBRATION_VALUE", "2"));
            }
        }

        // Placeholder used for values outside 0–5.
        long[] pattern = new long[]{1, 0, 1};

        switch (vibrationPattern){
            case 0: // NO VIBRATION
                pattern = new long[]{1, 0, 1};
                break;
            case 1: // PATTERN 1
                pattern = new long[]{1000, 250, 250};
                break;
            case 2: // PATTERN 2
                pattern = new long[]{1000,500,500,500,500};
                break;
            case 3: // PATTERN 3
                pattern = new long[]{1000,1000,250,1000,150,150,150,150,150,500};
                break;
            case 4: // PATTERN 4
                pattern = new long[]{1000,1000,500,150,150,150,150,75,75,150,150,150,150,450,1000};
                break;
            case 5: // PATTERN 5
                pattern = new long[]{1000,1000,1000};
                break;
        }

        // Start vibration
        if (vibrator==null) {
            // Kept in a static field shared with the dismiss actions and alarm stop timers, which
            // cancel it.
            vibrator = (Vibrator) ClusterService.this.getSystemService(VIBRATOR_SERVICE);
        }

        // A device without a vibrator skips this step.
        if (vibrator!=null && vibrator.hasVibrator()){

            long[] finalPattern = pattern;
            int finalVibrationPattern = vibrationPattern;

            // The new Handler runs the start on this thread's looper one second later; cancel()
            // first stops any pattern still running.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {

                    Log.e("CLUSTER SERVICE", "VIBRATE!! - " + finalVibrationPattern + " - " + finalPattern[0] + "," + finalPattern[1] + "," + finalPattern[2]);

                    vibrator.cancel();

                    // A repeat index of 1 loops from the second element, so the leading 1000 ms
                    // wait of pattern 5 happens once.
                    if (finalVibrationPattern == 5) {
                        // Repeat indefinitely
                        vibrator.vibrate(finalPattern, 1);
                    }else if (finalVibrationPattern>0) {
                        // Play once
                        vibrator.vibrate(finalPattern, -1);
                    }
                }
            }, 1000);

        }
    }

    /**
     * Applies an event's Bluetooth action: 1 turns the adapter on and 2 turns it off. A null or
     * other value, a device without an adapter or an ungranted BLUETOOTH_CONNECT permission leaves
     * it unchanged.
     */
    private void setBluetooth(Long bluetoothState){
        Log.w("CLUSTER SERVICE", "SET BLUETOOTH TO : " + bluetoothState);

        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (bluetoothAdapter != null && bluetoothState != null) {
            if (bluetoothState == 1){
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                    bluetoothAdapter.enable();
                }
            }else if (bluetoothState == 2){
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                    bluetoothAdapter.disable();
                }
            }
        }
    }

    /**
     * Ringer action value: 1 normal, 2 vibrate, 3 silent. Changing the ringer mode needs Do Not
     * Disturb access. Without it, the permission prompt notification is shown instead.
     */
    private void setSoundMode(Long soundValue){

        Log.w("CLUSTER SERVICE", "SET SOUND TO : " + soundValue);

        AudioManager audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);

        // A null value or a number other than 1–3 changes nothing.
        if (audioManager != null && soundValue != null) {
            if (soundValue == 1L){

                // Check whether the current device has granted permission
                NotificationManager n = (NotificationManager) ApplicationClass.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
                if (n!=null && n.isNotificationPolicyAccessGranted()) {
                    audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                }else{
                    showDoNotDisturbNotification(this);
                }

            }else if (soundValue == 2L){

                // Check whether the current device has granted permission
                NotificationManager n = (NotificationManager) ApplicationClass.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
                if (n!=null && n.isNotificationPolicyAccessGranted()) {
                    audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                }else{
                    showDoNotDisturbNotification(this);
                }

            }else if (soundValue == 3L){

                // Check whether the current device has granted permission
                NotificationManager n = (NotificationManager) ApplicationClass.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
                if (n!=null && n.isNotificationPolicyAccessGranted()) {
                    audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                }else{
                    showDoNotDisturbNotification(this);
                }

            }
        }
    }

    /**
     * Posts the ongoing alarm notification under id 104 on the high-importance "ALARMS" channel.
     * The subtitle combines the event title with a label: the period start or end label for the
     * four period ids, otherwise the alarm id formatted by ClusterUtils.formatTime. Tapping opens
     * AlarmReceiverActivity with the alarm key. The layout's dismiss button sends
     * ALARM_DISMISS_ALARM_ACTION back to this service.
     */
    private void showAlarmNotification(EventAlarm eventAlarm, String alarmKey) {

        Log.w("CLUSTER SERVICE", "Alarm notification: Alarm key = " + alarmKey);

        int notId = 104;
        // The title is the app name, a colon and the calendar name.
        String notTitle = this.getString(ResourceIdsPrimary.appName) + ": " + eventAlarm.getClusterCalendar().getName();
        String shortTitle;
        // Prefers the full title; a null or empty title falls back to the short title.
        if (eventAlarm.getCCEvent().getTitle()!=null && !eventAlarm.getCCEvent().getTitle().isEmpty()) {
            shortTitle = eventAlarm.getCCEvent().getTitle();
        }else{
            shortTitle = eventAlarm.getCCEvent().getShortTitle();
        }
        String notSubTitle = "";

        Log.e("CLUSTER SERVICE", "ALARM ID = " + eventAlarm.getAlarmId());

        // Example: an alarm id of "endTimePeriod2" gives the event title, " - " and the period end
        // label.
        if (eventAlarm.getAlarmId().contains("startTimePeriod1")){
            notSubTitle = shortTitle + " - " + this.getString(ResourceIdsPrimary.periodStartLabel);
        }else if (eventAlarm.getAlarmId().contains("startTimePeriod2")){
            notSubTitle = shortTitle + " - " + this.getString(ResourceIdsPrimary.periodStartLabel);
        }else if (eventAlarm.getAlarmId().contains("endTimePeriod1")){
            notSubTitle = shortTitle + " - " + this.getString(ResourceIdsPrimary.periodEndLabel);
        }else if (eventAlarm.getAlarmId().contains("endTimePeriod2")){
            notSubTitle = shortTitle + " - " + this.getString(ResourceIdsPrimary.periodEndLabel);
        }else {
            notSubTitle = shortTitle + " - " + ClusterUtils.formatTime(eventAlarm.getAlarmId());
        }

        Log.w("CLUSTER SERVICE", "Alarm notification: " + notTitle + " - " + notSubTitle);

        // The "ALARMS" channel id matches the channel created below on API 26 and later.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "ALARMS");

        // alarm receiver activity intent
        Intent notificationIntent = new Intent(ApplicationClass.getAppContext(), AlarmReceiverActivity.class);
        // NEW_TASK is needed to start an activity from a service context.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notificationIntent.putExtra("BUNDLE_EVENT_ALARM_OR_NOTE_REMINDER_INTENT_KEY", alarmKey);
        PendingIntent onClickAlarmPendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            onClickAlarmPendingIntent = PendingIntent.getActivity(ApplicationClass.getAppContext(), 102, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE);
        }else{
            onClickAlarmPendingIntent = PendingIntent.getActivity(ApplicationClass.getAppContext(), 102, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // dismiss alarm intent
        Intent dismissAlarmIntent = new Intent(this, ClusterService.class);
        dismissAlarmIntent.setAction("ALARM_DISMISS_ALARM_ACTION");
        PendingIntent dismissAlarmPendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            dismissAlarmPendingIntent = PendingIntent.getService(this, 103, dismissAlarmIntent, PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE);
        }else{
            dismissAlarmPendingIntent = PendingIntent.getService(this, 103, dismissAlarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // Custom layout with both titles, a dismiss button wired to this service and an icon that
        // opens the alarm activity.
        RemoteViews notificationRemoteView = new RemoteViews(getPackageName(), LayoutIds.alarmLayout);
        notificationRemoteView.setTextViewText(ViewIds.titleText, notTitle);
        notificationRemoteView.setTextViewText(ViewIds.subtitleText, notSubTitle);
        // dismiss pending intent
        notificationRemoteView.setOnClickPendingIntent(ViewIds.dismissButton, dismissAlarmPendingIntent);
        notificationRemoteView.setOnClickPendingIntent(ViewIds.iconImage, onClickAlarmPendingIntent);

        builder.setCategory(Notification.CATEGORY_ALARM);

        // {1, 0, 1} is a 1 ms wait, a 0 ms pulse and a 1 ms pause; the real pattern comes from
        // startVibration.
        long[] pattern = {1, 0, 1};

        // The notification uses the bundled default sound, while the configured ringtone plays
        // separately through mediaPlayer.
        Uri alarmSound = Uri.parse("android.resource://"+ this.getPackageName() +"/" + RawIds.defaultSound);
        Log.w("CLUSTER SERVICE", " URI = " + alarmSound.getPath());

        builder
                .setSmallIcon(DrawableIds.alarmIcon)
                .setContentIntent(onClickAlarmPendingIntent)
                .setContentTitle(notTitle)
                .setVibrate(pattern)
                .setSound(alarmSound)
                .setLights(eventAlarm.getClusterCalendar().getColor(), 2000, 1000)
                .setContentText(notSubTitle)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), StyleIds.largeIcon))
                .setOngoing(true)
                .setPriority(2)
                .setContent(notificationRemoteView);

        // A full-screen intent is attached only when ClusterUtils.canUseFullScreenIntents allows
        // it.
        if (ClusterUtils.canUseFullScreenIntents(this)) {
            builder.setFullScreenIntent(onClickAlarmPendingIntent, true); // full screen intent
        }

        Notification notification = builder.build();

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel, but only on API 26+ because
            // The Notification Channel class is new and not in the support library
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel events = new NotificationChannel("ALARMS", "ALARMS", importance);
            events.enableVibration(true);
            events.setBypassDnd(true);
            events.setImportance(importance);
            events.setVibrationPattern(pattern);
            manager.createNotificationChannel(events);
        }

        // Id 104 replaces an alarm notification still on screen; the dismiss and silence actions
        // cancel it.
        manager.notify(notId, notification);

    }

    /**
     * Shows id 113 asking for Do Not Disturb access unless the user has chosen "do not show
     * again". That choice is stored as false by the DO_NOT_DISTURB_PERMISSION_DO_NOT_SHOW_ACTION
     * branch of onStartCommand. Tapping opens the notification policy access settings. It is
     * static so any Context can call it.
     */
    public static void showDoNotDisturbNotification(Context context) {
        // The preference defaults to true, so the prompt keeps appearing until the user opts out.
        if (PreferenceManager.getDefaultSharedPreferences(ApplicationClass.getAppContext()).getBoolean("DO_NOT_DISTURB_PERMISSION_DO_NOT_SHOW_ACTION", true)) {

            Log.w("CLUSTER SERVICE", "showDoNotDisturbPermissionNotification");

            int notId = 113;
            String notTitle = context.getString(ResourceIdsPrimary.doNotDisturbTitle);
            String notSubTitle;
            notSubTitle = context.getString(ResourceIdsPrimary.doNotDisturbText);

            Intent permissionIntent = new Intent(android.provider.Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
            PendingIntent onClickAlarmPendingIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                onClickAlarmPendingIntent = PendingIntent.getActivity(context, 102, permissionIntent, PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE);
            }else{
                onClickAlarmPendingIntent = PendingIntent.getActivity(context, 102, permissionIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            // The "INFORMATION" channel is created below on API 26 and later, after the builder is
            // set up.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "INFORMATION");

            builder.setCategory(Notification.CATEGORY_MESSAGE);

            long[] pattern = {1, 0, 1};

            Uri alarmSound = Uri.parse("android.resource://"+ context.getPackageName() +"/" + RawIds.defaultSound);
            Log.w("CLUSTER SERVICE", " URI = " + alarmSound.getPath());

            // "Do not show again" intent
            Intent doNotShowAgainIntent = new Intent(context, ClusterService.class);
            doNotShowAgainIntent.setAction("DO_NOT_DISTURB_PERMISSION_DO_NOT_SHOW_ACTION");
            PendingIntent doNotShowAgainPendingIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                doNotShowAgainPendingIntent = PendingIntent.getService(context, 113, doNotShowAgainIntent, PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE);
            }else{
                doNotShowAgainPendingIntent = PendingIntent.getService(context, 113, doNotShowAgainIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            RemoteViews notificationRemoteView = new RemoteViews(context.getPackageName(), LayoutIds.alarmLayout);
            notificationRemoteView.setTextViewText(ViewIds.titleText, notTitle);
            notificationRemoteView.setTextViewText(ViewIds.subtitleText, notSubTitle);
            // Reuses the alarm layout and relabels its dismiss button as "do not show again".
            notificationRemoteView.setTextViewText(ViewIds.dismissButton, context.getString(ResourceIdsPrimary.doNotShowAgainLabel));
            // "Do not show again" pending intent
            notificationRemoteView.setOnClickPendingIntent(ViewIds.dismissButton, doNotShowAgainPendingIntent);
            notificationRemoteView.setOnClickPendingIntent(ViewIds.iconImage, onClickAlarmPendingIntent);

            builder
                    .setSmallIcon(DrawableIds.ongoingIcon)
                    .setContentIntent(onClickAlarmPendingIntent)
                    .setVibrate(pattern)
                    .setSound(alarmSound)
                    .setAutoCancel(true)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), StyleIds.largeIcon))
                    .setContent(notificationRemoteView)
                    .setPriority(0);

            Notification notification = builder.build();

            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Create the NotificationChannel, but only on API 26+ because
                // The Notification Channel class is new and not in the support library
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel events = new NotificationChannel("INFORMATION", "INFORMATION", importance);
                events.enableVibration(true);
                events.setImportance(importance);

                manager.createNotificationChannel(events);
            }

            if (manager != null) {
                manager.notify(notId, notification);
            }
        }
    }

    /**
     * Posts id 110 showing the Bluetooth and sound actions applied at an event's start (isEndEvent
     * false) or end. Icons follow the action values: Bluetooth 1 on, 2 off; sound 1 normal, 2
     * vibrate, 3 silent. With no recognised action both values stay 0 and nothing is posted.
     * Tapping the icon sends ALARM_DISMISS_EVENT_SCHEDULE_NOTIFICATION, which cancels id 110.
     */
    private void showEventActionNotification(EventAlarm eventAlarm, boolean isEndEvent) {

        int bluetoothValue = 0;
        int soundValue = 0;

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "EVENT ACTIONS");
        RemoteViews remoteViews = new RemoteViews(this.getPackageName(), LayoutIds.eventActionsLayout);

        remoteViews.setTextViewText(ViewIds.titleText, eventAlarm.getClusterCalendar().getName());
        remoteViews.setTextViewText(ViewIds.subtitleText, eventAlarm.getCCEvent().getShortTitle());

        // A full title, when present, replaces the short title set just above.
        if (eventAlarm.getCCEvent().getTitle()!=null && !eventAlarm.getCCEvent().getTitle().isEmpty()) {
            remoteViews.setTextViewText(ViewIds.subtitleText, eventAlarm.getCCEvent().getTitle());
        }

        // set small icons

        if (!isEndEvent){

            if (eventAlarm.getCCEvent().getActionStartBluetooth()!=null) {
                if (eventAlarm.getCCEvent().getActionStartBluetooth() == 1) {
                    bluetoothValue = DrawableIds.bluetoothOnIcon;
                } else if (eventAlarm.getCCEvent().getActionStartBluetooth() == 2) {
                    bluetoothValue = DrawableIds.bluetoothOffIcon;
                }
            }

            if (eventAlarm.getCCEvent().getActionStartSound()!=null) {
                if (eventAlarm.getCCEvent().getActionStartSound() == 1) {
                    soundValue = DrawableIds.soundOnIcon;
                } else if (eventAlarm.getCCEvent().getActionStartSound() == 2) {
                    soundValue = DrawableIds.soundVibrateIcon;
                } else if (eventAlarm.getCCEvent().getActionStartSound() == 3) {
                    soundValue = DrawableIds.soundSilentIcon;
                }
            }

        }else{

            if (eventAlarm.getCCEvent().getActionEndBluetooth()!=null) {
                if (eventAlarm.getCCEvent().getActionEndBluetooth() == 1) {
                    bluetoothValue = DrawableIds.bluetoothOnIcon;
                } else if (eventAlarm.getCCEvent().getActionEndBluetooth() == 2) {
                    bluetoothValue = DrawableIds.bluetoothOffIcon;
                }
            }

            if (eventAlarm.getCCEvent().getActionEndSound()!=null) {
                if (eventAlarm.getCCEvent().getActionEndSound() == 1) {
                    soundValue = DrawableIds.soundOnIcon;
                } else if (eventAlarm.getCCEvent().getActionEndSound() == 2) {
                    soundValue = DrawableIds.soundVibrateIcon;
                } else if (eventAlarm.getCCEvent().getActionEndSound() == 3) {
                    soundValue = DrawableIds.soundSilentIcon;
                }
            }

        }

        // Only a recognised value sets an icon; otherwise the layout keeps its own image.
        if (bluetoothValue !=0) {
            remoteViews.setImageViewResource(ViewIds.bluetoothIcon, bluetoothValue);
        }

        if (soundValue !=0) {
            remoteViews.setImageViewResource(ViewIds.soundIcon, soundValue);
        }

        if (bluetoothValue !=0 || soundValue !=0){
            Intent closeEventActionNotificationIntent = new Intent(this, ClusterService.class);
            closeEventActionNotificationIntent.setAction("ALARM_DISMISS_EVENT_SCHEDULE_NOTIFICATION");
            PendingIntent closeEventActionNotificationPendingIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // Request code 103 is also used by the alarm dismiss intent, but the actions
                // differ, so the two PendingIntents stay distinct.
                closeEventActionNotificationPendingIntent = PendingIntent.getService(this, 103, closeEventActionNotificationIntent, PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE);
            }else{
                closeEventActionNotificationPendingIntent = PendingIntent.getService(this, 103, closeEventActionNotificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            remoteViews.setOnClickPendingIntent(ViewIds.iconImage, closeEventActionNotificationPendingIntent);

            builder.setSmallIcon(DrawableIds.ongoingIcon)
                    .setContent(remoteViews)
                    .setAutoCancel(true) // to avoid dismiss the notification to clicking over it
                    .setPriority(-2) // to put it at the end of the list
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), StyleIds.largeIcon))
                    .setOngoing(false);

            NotificationManager manager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel("EVENT ACTIONS", "EVENT ACTIONS", NotificationManager.IMPORTANCE_LOW);
                manager.createNotificationChannel(channel);
            }
            // Build the notification
            manager.notify(110, builder.build());
        }

    }

    
    /**
     * Posts note reminder id 114 on the "NOTE REMINDERS" channel with the note text, or the
     * emptyNoteText string. Markers in the key shape it. "#/IMPORTANT_NOTE/#" adds an ongoing
     * layout with a dismiss button. A key without "#/IMPORTANT_NOTE_PREVIOUS_DAY/#" gets a
     * full-screen intent when allowed and priority 2. Previous-day keys stay at priority 1.
     */
    private void showNoteReminderNotification(NoteReminder noteReminder, String noteKey) {

        Log.w("CLUSTER SERVICE", "Note reminder: Reminder key = " + noteKey);

        int notId = 114;
        String notTitle = this.getString(ResourceIdsPrimary.appName) + ": " + noteReminder.getClusterCalendar().getName();
        String notSubTitle;
        if (noteReminder.getNote().getNoteText()!=null && !noteReminder.getNote().getNoteText().isEmpty()) {
            notSubTitle = noteReminder.getNote().getNoteText();
        }else{
            notSubTitle = this.getString(ResourceIdsPrimary.emptyNoteText);
        }

        Log.w("CLUSTER SERVICE", "Note reminder: " + notTitle + " - " + notSubTitle);

        // alarm receiver activity intent
        Intent notificationIntent = new Intent(ApplicationClass.getAppContext(), AlarmReceiverActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notificationIntent.putExtra("BUNDLE_EVENT_ALARM_OR_NOTE_REMINDER_INTENT_KEY", noteKey);
        PendingIntent onClickNotePendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            onClickNotePendingIntent = PendingIntent.getActivity(this, 102, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE);
        }else{
            onClickNotePendingIntent = PendingIntent.getActivity(this, 102, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "NOTE REMINDERS");

        builder.setCategory(Notification.CATEGORY_ALARM);

        long[] pattern = {1, 0, 1};

        // As with alarms, the notification uses the bundled default sound while the configured
        // sound plays through mediaPlayer.
        Uri noteSound = Uri.parse("android.resource://"+ this.getPackageName() +"/" + RawIds.defaultSound);
        Log.w("CLUSTER SERVICE", " URI = " + noteSound.getPath());

        builder
                .setSmallIcon(DrawableIds.alarmIcon)
                .setContentIntent(onClickNotePendingIntent)
                .setContentTitle(notTitle)
                .setVibrate(pattern)
                .setSound(noteSound)
                .setLights(noteReminder.getClusterCalendar().getColor(), 2000, 1000)
                .setContentText(notSubTitle)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), StyleIds.largeIcon))
                .setPriority(1);

        if (noteKey.contains("#/IMPORTANT_NOTE/#")){

            // dismiss note reminder intent
            Intent dismissNoteReminderIntent = new Intent(this, ClusterService.class);
            dismissNoteReminderIntent.setAction("ALARM_DISMISS_ALARM_ACTION");
            PendingIntent dismissNoteReminderPendingIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                dismissNoteReminderPendingIntent = PendingIntent.getService(this, 103, dismissNoteReminderIntent, PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE);
            }else{
                dismissNoteReminderPendingIntent = PendingIntent.getService(this, 103, dismissNoteReminderIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            RemoteViews notificationRemoteView = new RemoteViews(getPackageName(), LayoutIds.alarmLayout);
            notificationRemoteView.setTextViewText(ViewIds.titleText, notTitle);
            notificationRemoteView.setTextViewText(ViewIds.subtitleText, notSubTitle);
            // dismiss pending intent
            notificationRemoteView.setOnClickPendingIntent(ViewIds.dismissButton, dismissNoteReminderPendingIntent);
            notificationRemoteView.setOnClickPendingIntent(ViewIds.iconImage, onClickNotePendingIntent);

            builder.setOngoing(true) // with button of dismiss for important notes
                    .setContent(notificationRemoteView)
                    .setAutoCancel(true);
        }

        if (!noteKey.contains("#/IMPORTANT_NOTE_PREVIOUS_DAY/#")) {
            if (ClusterUtils.canUseFullScreenIntents(this)) {
                builder.setFullScreenIntent(onClickNotePendingIntent, true); // full screen intent
            }
            builder.setPriority(2); // to put it above other silent notifications or for one day and high priority notes
        }

        Notification notification = builder.build();

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel, but only on API 26+ because
            // The Notification Channel class is new and not in the support library
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel events = new NotificationChannel("NOTE REMINDERS", "NOTE REMINDERS", importance);
            events.enableVibration(true);
            events.setBypassDnd(true);
            events.setImportance(importance);
            events.setVibrationPattern(pattern);
            manager.createNotificationChannel(events);
        }

        // The dismiss action cancels id 114.
        manager.notify(notId, notification);

    }

    /**
     * Reloads alarm data for the signed-in user by reading the user record once. A record with at
     * least one subscribed calendar is stored in userProfile and passed to the repository, which
     * is created on first use. With no signed-in user only the reload flag is cleared.
     */
    public void readAlarms(){
        Log.w("CLUSTER SERVICE", "read Alarms called from service");
        if (auth != null) {
            FirebaseAuth.AuthStateListener authStateListener = new FirebaseAuth.AuthStateListener() {
                @Override
                public void onAuthStateChanged(FirebaseAuth firebaseAuth) {
                    final FirebaseUser user = firebaseAuth.getCurrentUser();
                    if (user != null) {
                        Log.w("CLUSTER SERVICE", "Connected to firebase from service - ORDERING TO READ ALARMS");
                        AppPrefs.reloadRequired = true;
                        database.userRecordRef(user.getEmail()).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                if (dataSnapshot.exists()) {
                                    userProfile = dataSnapshot.getValue(User.class);
                                    // A user with no subscribed calendars still becomes
                                    // userProfile, but the repository is not updated.
                                    if (userProfile != null && userProfile.getSubscribedCalendars()!=null && userProfile.getSubscribedCalendars().size()>0) {
                                        // Start loading values
                                        if (repository == null) {
                                            Log.w("CLUSTER SERVICE", "CREA NUEVO REPOSITORY");
                                            repository = new CalendarRepository();
                                        }
                                        repository.onAccountUpdated(userProfile);

                                        repositoryHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (repository != null) {
                                                    repository.clearCache();
                                                }
                                                repository = null;
                                            }
                                        }, AppPrefs.oneMinuteMillis);

                                        repositoryHandler.removeCallbacksAndMessages(null);
                                    }

                                }else{
                                    Log.e("CLUSTER SERVICE", "USER DOES NOT EXIST");
                                }
                            }
                            @Override
                            public void onCancelled(DatabaseError databaseError) {}
                        });
                    }else{
                        AppPrefs.reloadRequired = false;
                    }
                }
            };
            auth.addAuthStateListener(authStateListener);
            auth.removeAuthStateListener(authStateListener);
        }
    }

    /**
     * Binding is not supported; callers reach the service only through start intents.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // LocaleHelper.init runs before any notification strings are read in this service.
        LocaleHelper.init(this);
        // startVibration fetches the vibrator again if this returns null.
        vibrator = (Vibrator) this.getSystemService(VIBRATOR_SERVICE);
    }

    /**
     * Dispatches on the start intent. The first block may briefly enter the foreground; then the
     * action selects a single branch. START_STICKY lets the system restart the service after it is
     * killed, possibly with a null intent, which both blocks check for before use.
     */
    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        // Stored even when null; cleanupTask hands it to completeWakefulIntent.
        wakefulIntent = intent;

        Log.w("CLUSTER SERVICE", "Service called");

        // Android O background service fix
        if (intent!=null && intent.getExtras()!=null) {
            Bundle bundle = intent.getExtras();
            // The extra must be exactly this string; any other value skips the foreground step.
            if (bundle.get("ANDROID_O_BACKGROUND_SERVICE_FIX") != null
                    && bundle.get("ANDROID_O_BACKGROUND_SERVICE_FIX") instanceof String
                    && bundle.get("ANDROID_O_BACKGROUND_SERVICE_FIX").equals("ANDROID_O_BACKGROUND_SERVICE_FIX")) {
                // Uses the same channel id and notification id (106) as ChangesQueryListener's
                // background-update notification, so the two share one notification.
                NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "UPDATE CALENDAR DATA ON BACKGROUND");
                String updatingOnBackground = getString(ResourceIdsPrimary.updatingOnBackground);

                builder
                        .setSmallIcon(DrawableIds.ongoingIcon)
                        .setContentTitle(updatingOnBackground)
                        .setAutoCancel(true) // to avoid dismiss the notification to clicking over it
                        .setPriority(-2) // to put it at the end of the list
                        // setForegroundServiceBehavior(2) (deferred: the platform default): core 1.6.0 has no such setter
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), StyleIds.largeIcon))
                        .setOngoing(true);

                NotificationManager manager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel channel = new NotificationChannel("UPDATE CALENDAR DATA ON BACKGROUND", "UPDATE CALENDAR DATA ON BACKGROUND", NotificationManager.IMPORTANCE_LOW);
                    channel.enableVibration(true);
                    channel.setImportance(NotificationManager.IMPORTANCE_LOW);

                    manager.createNotificationChannel(channel);
                }
                int notId = 106;

                Notification notification = builder.build();

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    startForeground(notId, notification);
                } else {
                    startForeground(notId, notification, 2);
                }
                // Foreground state lasts one second, then the notification is removed; the
                // intent's action is still handled below.
                final Handler removeNotificationHandler = new Handler();
                removeNotificationHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        stopForeground(true);
                    }
                }, 1000);
            }
        }

        // Actions are compared as exact strings; an intent with no action ends here after the
        // foreground step.
        if (intent != null && intent.getAction() != null){

            Log.w("CLUSTER SERVICE", "intent != null && intent.getAction() == " + intent.getAction());

            // Event schedule and event alarm share the lookup: the saved alarm map is read,
            // silenced keys removed, and the entry for the key drives either the action path or
            // the ringing path.
            if (intent.getAction().equals("ALARM_EVENT_SCHEDULE") || intent.getAction().equals("ALARM_EVENT_ALARM") && intent.getExtras()!=null){
                
                Log.w("CLUSTER SERVICE", "intent.getAction().equals(Global.ALARM_EVENT_SCHEDULE) || intent.getAction().equals(Global.ALARM_EVENT_ALARM) && intent.getExtras()!=null");

                // clear the snoozing alarm notification to avoid duplicates
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(112);
                stopForeground(true);

                // set the key for search
                String alarmKey = intent.getExtras().getString("BUNDLE_EVENT_ALARM_OR_NOTE_REMINDER_INTENT_KEY");
                // A null or empty key ends the branch after notification 112 was cleared.
                if (alarmKey!=null && !alarmKey.isEmpty()) {

                    Log.w("CLUSTER SERVICE", "alarmKey: " + alarmKey);

                    // get the existing alarm or notification and perform the action
                    HashMap existingAlarmsMap = ClusterUtils.readEventsAlarms();
                    // Silenced keys, stored by the ALARM_SILENCE_ALARM_ACTION branch, are removed,
                    // so a silenced alarm is not found and neither rings nor applies its actions.
                    List silencedAlarms = ClusterUtils.readSilencedEventsAlarms();
                    for (String silencedAlarmKey : (List<String>) silencedAlarms) {
                        existingAlarmsMap.remove(silencedAlarmKey);
                        Log.e("CLUSTER SERVICE", "BORRADA ALARMA DE LA LISTA DE ALARMAS POR ESTAR SILENCIADA");
                    }
                    Log.w("CLUSTER SERVICE", "after readExistingSavedAlarms()");
                    if (existingAlarmsMap != null) {

                        Log.w("CLUSTER SERVICE", "existingAlarmsMap!=null");

                        EventAlarm eventAlarm = (EventAlarm) existingAlarmsMap.get(alarmKey);

                        ClusterUtils.saveLastAlarmEvent(eventAlarm);

                        // An unknown or silenced key ends here without sound or notification.
                        if (eventAlarm!=null){

                            String alarmId = eventAlarm.getAlarmId();

                            // Schedule intents only apply actions: the start ids use the event's
                            // start Bluetooth and sound values, the end ids its end values, each
                            // followed by notification 110. Other alarm ids do nothing here.
                            if (intent.getAction().equals("ALARM_EVENT_SCHEDULE")) {

                                Log.w("CLUSTER SERVICE", "intent.getAction().equals(Global.ALARM_EVENT_SCHEDULE) - alarmId = " + alarmId);

                                // update bluetooth
                                if (alarmId.equals("startTimePeriod1") || alarmId.equals("startTimePeriod2")) {

                                    // Bluetooth first, then the ringer mode, then the summary
                                    // notification.
                                    setBluetooth(eventAlarm.getCCEvent().getActionStartBluetooth());

                                    // update sound
                                    setSoundMode(eventAlarm.getCCEvent().getActionStartSound());

                                    // show notification for dismiss
                                    showEventActionNotification(eventAlarm, false);

                                } else if (alarmId.equals("endTimePeriod1") || alarmId.equals("endTimePeriod2")) {

                                    // End of the period: the event's end actions replace the start
                                    // ones.
                                    setBluetooth(eventAlarm.getCCEvent().getActionEndBluetooth());

                                    // update sound
                                    setSoundMode(eventAlarm.getCCEvent().getActionEndSound());

                                    // show notification for dismiss
                                    showEventActionNotification(eventAlarm, true);

                                }

                            } else if (intent.getAction().equals("ALARM_EVENT_ALARM")) {

                                // clear the snoozing alarm notification to avoid duplicates
                                notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                notificationManager.cancel(109);
                                notificationManager.cancel(112);
                                notificationManager.cancel(104);

                                Log.w("CLUSTER SERVICE", "intent.getAction().equals(Global.ALARM_EVENT_ALARM) - alarmId = " + alarmId);

                                // ring the phone alarm
                                Uri alarmSound = getRingtoneUri(eventAlarm.getClusterCalendar().getCalendarId(), true);

                                try {
                                    if (mediaPlayer == null) {
                                        mediaPlayer = new MediaPlayer();
                                    }
                                    // reset() returns the shared player to its idle state, so a
                                    // new data source can be set even while an earlier alarm is
                                    // still playing.
                                    mediaPlayer.reset();
                                    // USAGE_ALARM plays through the alarm stream, the same stream
                                    // setAlarmVolume raises.
                                    AudioAttributes.Builder builder = new AudioAttributes.Builder();
                                    builder.setUsage(AudioAttributes.USAGE_ALARM)
                                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC);
                                    mediaPlayer.setAudioAttributes(builder.build());
                                    mediaPlayer.setDataSource(this, alarmSound);

                                    // The returned volume is not used; the call matters for
                                    // raising the stream and saving the previous level.
                                    setAlarmVolume(eventAlarm.getClusterCalendar().getCalendarId(), true);

                                    int durationMillis = getAlarmDurationMillis(eventAlarm.getClusterCalendar().getCalendarId(), true);
                                    // Looping is on for any non-zero duration, including -1, so -1
                                    // plays until a dismiss, silence or snooze action stops it; 0
                                    // plays the sound once.
                                    boolean looping = durationMillis != 0;
                                    mediaPlayer.setLooping(looping);

                                    // A positive duration schedules the stop. Example: duration
                                    // setting 2 gives 30000, so 30 s later vibration is cancelled,
                                    // the saved volume restored and the player stopped.
                                    if (durationMillis > 0) {
                                        // alarmHandler holds one pending stop timer for the shared
                                        // player; a new alarm clears the previous one first.
                                        alarmHandler.removeCallbacksAndMessages(null);
                                        alarmHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                vibrator.cancel();

                                                AudioManager audioManager = (AudioManager) ClusterService.this.getSystemService(Context.AUDIO_SERVICE);
                                                int currentVolume = AppPrefs.getDefaultPrefs().getInt("PREFERENCES_CURRENT_ALARM_VOLUME", -1);
                                                if (currentVolume != -1) {
                                                    audioManager.setStreamVolume(AudioManager.STREAM_ALARM, currentVolume, 0);
                                                }

                                                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                                                    Log.w("CLUSTER SERVICE", "ClusterService.serviceMediaPlayer.stop() - 2");
                                                    mediaPlayer.stop();
                                                }
                                            }
                                        }, durationMillis);

                                        Log.w("CLUSTER SERVICE", "DURATION = " + durationMillis);

                                    }

                                    Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        public void run() {
                                            try {
                                                mediaPlayer.prepare();
                                                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                                    @Override
                                                    public void onPrepared(MediaPlayer mediaPlayer) {
                                                        Log.w("CLUSTER SERVICE", "onPrepared() - start()");
                                                        mediaPlayer.start();
                                                    }
                                                });
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }, 0);//0 seconds

                                    Log.w("CLUSTER SERVICE", "Media Player start called!!");
                                } catch (IOException e) {
                                    // When the data source cannot be opened, no sound plays, but
                                    // the notification and vibration below still start.
                                    Log.w("CLUSTER SERVICE", "Media Player IOException");
                                    e.printStackTrace();
                                }

                                // start the notification for alarm
                                showAlarmNotification(eventAlarm, alarmKey);

                                // start vibration
                                startVibration(eventAlarm.getClusterCalendar().getCalendarId(), true);
                            }
                        }
                    }
                }
                
            }else if (intent.getAction().equals("ALARM_NOTE_REMINDER") && intent.getExtras() != null){

                // clear the snoozing alarm notification to avoid duplicates
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(109);

                // set the key for search
                String noteKey = intent.getExtras().getString("BUNDLE_EVENT_ALARM_OR_NOTE_REMINDER_INTENT_KEY");
                if (noteKey!=null && !noteKey.isEmpty()) {

                    Log.w("CLUSTER SERVICE", "noteAlarmKey: " + noteKey);

                    // get the existing alarm or notification and perform the action
                    HashMap existingNotesAlarmsMap = ClusterUtils.readNotesAlarms();

                    // Silenced reminders are removed the same way as silenced event alarms.
                    List silencedNoteReminders = ClusterUtils.readSilencedNoteReminders();
                    for (String silencedNoteReminderKey : (List<String>) silencedNoteReminders) {
                        existingNotesAlarmsMap.remove(silencedNoteReminderKey);
                        Log.e("CLUSTER SERVICE", "BORRADO RECORDATORIO DE NOTA DE LA LISTA DE ALARMAS POR ESTAR SILENCIADO");
                    }

                    Log.w("CLUSTER SERVICE", "after readExistingNotesRemindersOnDevice()");
                    if (existingNotesAlarmsMap != null) {

                        Log.w("CLUSTER SERVICE", "existingNotesAlarmsMap!=null");

                        // An unknown or silenced key leaves the branch without sound or
                        // notification.
                        NoteReminder noteReminder = (NoteReminder) existingNotesAlarmsMap.get(noteKey);

                        if (noteReminder != null){

                            ClusterUtils.saveLastAlarmNote(noteReminder);

                            Log.w("CLUSTER SERVICE", "intent.getAction().equals(Global.ALARM_NOTE_REMINDER)");

                            Uri noteSound;

                            // Previous-day reminders use the system notification sound, important
                            // notes the calendar's alarm ringtone, and other notes the note
                            // ringtone.
                            if (noteKey.contains("#/IMPORTANT_NOTE_PREVIOUS_DAY/#")) {
                                noteSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                            }else if (noteKey.contains("#/IMPORTANT_NOTE/#")) {
                                noteSound = getRingtoneUri(noteReminder.getClusterCalendar().getCalendarId(), true);
                            }else {
                                noteSound = getRingtoneUri(noteReminder.getClusterCalendar().getCalendarId(), false);
                            }

                            try {
                                if (mediaPlayer == null) {
                                    mediaPlayer = new MediaPlayer();
                                }
                                mediaPlayer.reset();
                                AudioAttributes.Builder builder = new AudioAttributes.Builder();
                                builder.setUsage(AudioAttributes.USAGE_ALARM)
                                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC);
                                mediaPlayer.setAudioAttributes(builder.build());
                                mediaPlayer.setDataSource(this, noteSound);

                                // The volume comes from the note settings (isAlarm false) for each
                                // kind of reminder.
                                setAlarmVolume(noteReminder.getClusterCalendar().getCalendarId(), false);

                                // Only important notes get a timed duration, taken from the alarm
                                // duration setting; the rest play once. Example: duration setting
                                // 3 loops for 60000 ms, while setting 5 gives -1, which here means
                                // no looping because only positive values loop.
                                int durationMillis;
                                if (noteKey.contains("#/IMPORTANT_NOTE_PREVIOUS_DAY/#")) {
                                    durationMillis = 0;
                                }else if (noteKey.contains("#/IMPORTANT_NOTE/#")) {
                                    durationMillis = getAlarmDurationMillis(noteReminder.getClusterCalendar().getCalendarId(), true);
                                }else {
                                    durationMillis = 0;
                                }

                                boolean looping = durationMillis > 0;
                                mediaPlayer.setLooping(looping);

                                if (durationMillis > 0) {
                                    alarmHandler.removeCallbacksAndMessages(null);
                                    alarmHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {

                                            // Same stop steps as the event alarm timer, with the
                                            // player stopped before the volume is restored.
                                            vibrator.cancel();

                                            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                                                Log.w("CLUSTER SERVICE", "ClusterService.serviceMediaPlayer.stop() - 3");
                                                mediaPlayer.stop();
                                            }

                                            AudioManager audioManager = (AudioManager) ClusterService.this.getSystemService(Context.AUDIO_SERVICE);
                                            int currentVolume = AppPrefs.getDefaultPrefs().getInt("PREFERENCES_CURRENT_ALARM_VOLUME", -1);
                                            if (currentVolume != -1) {
                                                audioManager.setStreamVolume(AudioManager.STREAM_ALARM, currentVolume, 0);
                                            }
                                        }
                                    }, durationMillis);


                                    Log.w("CLUSTER SERVICE", "DURATION = " + durationMillis);

                                }

                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    public void run() {
                                        try {
                                            mediaPlayer.prepare();
                                            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                                @Override
                                                public void onPrepared(MediaPlayer mediaPlayer) {
                                                    Log.w("CLUSTER SERVICE", "onPrepared() - start()");
                                                    mediaPlayer.start();
                                                }
                                            });
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, 0);//0 seconds

                                Log.w("CLUSTER SERVICE", "Media Player start called!!");
                            } catch (IOException e) {
                                Log.w("CLUSTER SERVICE", "Media Player IOException");
                                e.printStackTrace();
                            }

                            // start the notification for alarm
                            showNoteReminderNotification(noteReminder, noteKey);

                            // start vibration
                            startVibration(noteReminder.getClusterCalendar().getCalendarId(), false);
                        }
                    }
                }

            }else if (intent.getAction().equals("ALARM_OPEN_ALARM_RECEIVER_ACTIVITY_ACTION") && intent.getExtras() != null){

                // Forwards the start intent's extras unchanged to AlarmReceiverActivity.
                Log.w("CLUSTER SERVICE", "ALARM_OPEN_ALARM_RECEIVER_ACTIVITY_ACTION");

                // get back the extras
                Bundle bundle = intent.getExtras();

                // intent to open the alarm receiver activity from the button on the alarm notifications
                Intent alarmActivityIntent = new Intent(ApplicationClass.getAppContext(), AlarmReceiverActivity.class);
                // NEW_TASK is required to start an activity from a service context.
                alarmActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                alarmActivityIntent.putExtras(bundle);
                startActivity(alarmActivityIntent);

            }else if (intent.getAction().equals("ALARM_DISMISS_ALARM_ACTION")){

                // Dismiss stops the shared player, restores the saved alarm volume, cancels alarm
                // 104 and note 114, stops vibration and leaves the foreground.
                Log.w("CLUSTER SERVICE", "ALARM_DISMISS_ALARM_ACTION");

                // The player is stopped only when AppPrefs.settingsStore is non-null as well.
                if (AppPrefs.settingsStore != null && ClusterService.mediaPlayer!=null) {

                    Log.w("CLUSTER SERVICE", "ClusterService.serviceMediaPlayer.stop() - 4");
                    ClusterService.mediaPlayer.stop();
                }

                AudioManager audioManager = (AudioManager) ClusterService.this.getSystemService(Context.AUDIO_SERVICE);
                int currentVolume = AppPrefs.getDefaultPrefs().getInt("PREFERENCES_CURRENT_ALARM_VOLUME", -1);
                if (currentVolume != -1) {
                    audioManager.setStreamVolume(AudioManager.STREAM_ALARM, currentVolume, 0);
                }
                NotificationManager notificationManager = (NotificationManager) ClusterService.this.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(104);
                notificationManager.cancel(114);

                if (ClusterService.vibrator!=null) {
                    ClusterService.vibrator.cancel();
                }

                stopForeground(true);

            }else if (intent.getAction().equals("ALARM_SILENCE_ALARM_ACTION")){

                // Silence adds the key to the persisted silenced list, so later lookups in the
                // alarm branches drop it. Playback, volume and vibration are then reset as in
                // dismiss, and notification 104 is cancelled.
                Log.w("CLUSTER SERVICE", "ALARM_SILENCE_ALARM_ACTION");

                Bundle bundle = intent.getExtras();
                if (bundle != null){

                    Log.e("CLUSTER SERVICE", "bundle != null");

                    String alarmKeyValue = bundle.getString("BUNDLE_EVENT_ALARM_OR_NOTE_REMINDER_INTENT_KEY");

                    if (alarmKeyValue != null){

                        Log.e("CLUSTER SERVICE", "alarmKey == " + alarmKeyValue);

                        // read the silenced alarms and re-save adding the current alarm key
                        List silencedAlarms = ClusterUtils.readSilencedEventsAlarms();
                        // A key already in the list is not saved again, and then the reload and
                        // the cancel of 112 are skipped too.
                        if (!silencedAlarms.contains(alarmKeyValue)) {
                            silencedAlarms.add(alarmKeyValue);
                            // save the silenced alarm
                            ClusterUtils.saveSilencedEventsAlarms(silencedAlarms);

                            // read the user file when no profile is loaded and reload the alarms with it
                            if (userProfile == null && (userProfile = ClusterUtils.readUserFile()) != null) {
                                new CalendarRepository.AlarmLoaderTask(userProfile).execute();
                            }

                            NotificationManager notificationManager = (NotificationManager) ApplicationClass.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
                            notificationManager.cancel(112);

                        }
                    }
                }

                // From here on, same stop steps as the dismiss branch.
                if (AppPrefs.settingsStore != null && ClusterService.mediaPlayer!=null) {

                    Log.w("CLUSTER SERVICE", "ClusterService.serviceMediaPlayer.stop() - 5");
                    ClusterService.mediaPlayer.stop();
                }

                AudioManager audioManager = (AudioManager) ClusterService.this.getSystemService(Context.AUDIO_SERVICE);
                int currentVolume = AppPrefs.getDefaultPrefs().getInt("PREFERENCES_CURRENT_ALARM_VOLUME", -1);
                if (currentVolume != -1) {
                    audioManager.setStreamVolume(AudioManager.STREAM_ALARM, currentVolume, 0);
                }

                if (ClusterService.vibrator!=null) {
                    ClusterService.vibrator.cancel();
                }

                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // Only alarm notification 104 is cancelled here; a note reminder's 114 stays.
                notificationManager.cancel(104);
                stopForeground(true);

            }else if (intent.getAction().equals("ALARM_DISMISS_SNOOZED_ALARM_ACTION")){

                // Snooze dismissal rebuilds the broadcast intent with the given action and key so
                // AlarmManager.cancel can match a pending snooze. PendingIntent matching compares
                // the action, component and request code 5001 but not the extras.
                Log.w("CLUSTER SERVICE", "ALARM_DISMISS_SNOOZED_ALARM_ACTION");

                // This branch needs the intent to carry extras; the bundle is read without a null
                // test.
                Bundle bundle = intent.getExtras();
                String alarmOrNotificationAction = bundle.getString("ACTION_ALARM_OR_NOTIFICATION");
                String alarmOrNoteReminderKey = bundle.getString("BUNDLE_EVENT_ALARM_OR_NOTE_REMINDER_INTENT_KEY");

                Intent alarmIntent = new Intent(ApplicationClass.getAppContext(), AlarmBroadcastReceiver.class);
                alarmIntent.setAction(alarmOrNotificationAction);
                alarmIntent.putExtra("BUNDLE_EVENT_ALARM_OR_NOTE_REMINDER_INTENT_KEY", alarmOrNoteReminderKey);

                if (AppPrefs.settingsStore != null && ClusterService.mediaPlayer!=null) {

                    Log.w("CLUSTER SERVICE", "ClusterService.serviceMediaPlayer.stop() - 6");
                    ClusterService.mediaPlayer.stop();
                }

                AudioManager audioManager = (AudioManager) ClusterService.this.getSystemService(Context.AUDIO_SERVICE);
                int currentVolume = AppPrefs.getDefaultPrefs().getInt("PREFERENCES_CURRENT_ALARM_VOLUME", -1);
                if (currentVolume != -1) {
                    audioManager.setStreamVolume(AudioManager.STREAM_ALARM, currentVolume, 0);
                }

                NotificationManager notificationManager = (NotificationManager) ClusterService.this.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(109);

                // Uses the AlarmManager stored in AppPrefs.
                AlarmManager alarmManager = AppPrefs.alarmManager;

                PendingIntent pendingIntent;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    pendingIntent = PendingIntent.getBroadcast(ApplicationClass.getAppContext(), 5001, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE);
                }else{
                    pendingIntent = PendingIntent.getBroadcast(ApplicationClass.getAppContext(), 5001, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                }
                // Cancels the scheduled broadcast that matches the PendingIntent built above.
                alarmManager.cancel(pendingIntent);

                if (ClusterService.vibrator!=null) {
                    ClusterService.vibrator.cancel();
                }

                stopForeground(true);

            }else if (intent.getAction().equals("PUSH_NOTIFICATION_TO_SYNC_RECEIVED_ACTION") && intent.getExtras() != null){
                // A sync push names the calendar that changed; updateAlarms starts the listener
                // chain for it.
                Log.w("CLUSTER SERVICE", "PUSH_NOTIFICATION_TO_SYNC_RECEIVED_ACTION");
                Bundle bundle = intent.getExtras();
                String calendarId = bundle.getString("calendarId");
                updateAlarms(calendarId);
            }else if (intent.getAction().equals("STOP_FOREGROUND_ACTION")){
                // Leaves the foreground and removes its notification.
                stopForeground(true);
            } else if (intent.getAction().equals("ALARM_DISMISS_EVENT_SCHEDULE_NOTIFICATION")){

                // Dismisses event-action notification 110, recreating its low-importance channel
                // first on API 26 and later.
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Create the NotificationChannel, but only on API 26+ because
                    // The Notification Channel class is new and not in the support library
                    int importance = NotificationManager.IMPORTANCE_LOW;
                    NotificationChannel events = new NotificationChannel("EVENT ACTIONS", "EVENT ACTIONS", importance);
                    events.enableVibration(true);
                    events.setImportance(importance);
                    notificationManager.createNotificationChannel(events);
                }

                notificationManager.cancel(110);

            } else if (intent.getAction().equals("ALARM_READ_ALARMS_AND_UPDATE_WIDGETS")) {

                // update widgets and read the alarms
                // request the month widget update intent
                Intent widgetMonthIntent = new Intent(ClusterService.this, WidgetMonth.class);
                widgetMonthIntent.setAction("com.synotec.clustercal.APPWIDGET_UPDATE_ALL_MONTH_WIDGETS");
                ClusterService.this.sendBroadcast(widgetMonthIntent);
                // request the week widget update intent
                Intent widgetWeekIntent = new Intent(ClusterService.this, WidgetWeek.class);
                widgetWeekIntent.setAction("com.synotec.clustercal.APPWIDGET_UPDATE_ALL_WEEK_WIDGETS");
                ClusterService.this.sendBroadcast(widgetWeekIntent);

                // Both widget kinds were refreshed at once above, without the delay the data
                // listeners use; alarms are reloaded after that.
                readAlarms();

            }else if (intent.getAction().equals("DO_NOT_DISTURB_PERMISSION_DO_NOT_SHOW_ACTION")){
                // Stores the "do not show again" choice read by showDoNotDisturbNotification and
                // removes notification 113.
                PreferenceManager.getDefaultSharedPreferences(ApplicationClass.getAppContext()).edit().putBoolean("DO_NOT_DISTURB_PERMISSION_DO_NOT_SHOW_ACTION", false).apply();
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(113);
            }
        }
        return START_STICKY;
    }

    // Save the changesOnBackground
    public void saveChangesOnBackground(){
        // Debounced save of the change collections. Each call drops the pending outer Runnable and
        // posts a new one for 2000 ms. That Runnable, a Thread object run on saveHandler's looper,
        // posts the write with a further 2000 ms delay, so the files are written about 4 s after
        // the last call. The inner post is not removed by removeCallbacksAndMessages.
        Log.w("CLUSTER SERVICE", "Save changes on background handler postDelayed START - " + System.currentTimeMillis());
        Thread thread = new Thread() {
            @Override
            public void run() {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        // The copies are taken when the write runs, so they include changes added
                        // after the save was requested.
                        ClusterUtils.saveObjectToFile(new HashMap(changedDateCodes), dateCodeChangesFile);
                        ClusterUtils.saveObjectToFile(new ArrayList(changedMessages), changesFile);
                    }
                }, 2000); // postDelayed 2 seconds
            }
        };
        // Removes pending code execution
        saveHandler.removeCallbacksAndMessages(null);
        saveHandler.postDelayed(thread, 2000);
    }
    
    /**
     * Starts a sync for calendarId. It reconnects the database and requests this device's FCM
     * token in the background, storing it in messagingToken. It then registers a
     * CalendarSyncAuthListener for the calendar. The token request waits for the installation id
     * first; a failure at either step is logged and leaves messagingToken unchanged.
     */
    public void updateAlarms(final String calendarId){

        // enable firebase real time database
        FirebaseDatabase.getInstance().goOnline();

        Log.w("CLUSTER SERVICE", "update Alarms");

        if (auth != null) {

            FirebaseInstallations.getInstance().getId().addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(Task<String> task) {
                    if (!task.isSuccessful()) {
                        Log.w("CLUSTER SERVICE", "getInstanceId failed", task.getException());
                        return;
                    }

                    // Get new FCM registration token
                    FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(Task<String> task) {
                            if (!task.isSuccessful()) {
                                Log.e("CLUSTER SERVICE", "getInstanceId failed", task.getException());
                                return;
                            }

                            // Get new FCM registration token
                            messagingToken = task.getResult();

                            // The token stored just above is what ChangedChildListener compares
                            // against to skip changes made on this device.
                            Log.w("CLUSTER SERVICE", "Firebase cloud messaging token received");
                        }
                    });
                }
            });

            CalendarSyncAuthListener authStateListener = new CalendarSyncAuthListener(this, calendarId);
            auth.addAuthStateListener(authStateListener);
            auth.removeAuthStateListener(authStateListener);

        }
    }
}
