/*
 * Receives the app's alarm broadcasts and passes each kind on to the right place. A daily trigger
 * re-arms itself and then starts a reload of the alarms, as a WorkManager job on Android 12+ or as
 * a service start on older versions. A ring-time event, schedule or note broadcast takes a wake
 * lock and forwards its extras to ClusterService. Each of the three one-hour-ahead actions looks
 * up its entry in a serialized map file and arms an exact alarm clock that re-sends this receiver
 * the matching ring-time action; the event-alarm one also posts a custom advance notification.
 * Every step identifies the alarm by the string extra
 * BUNDLE_EVENT_ALARM_OR_NOTE_REMINDER_INTENT_KEY.
 */
package com.synotec.clustercal.broadcast_receiver;

import app.state.AppPrefs;
import app.state.LocaleHelper;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.os.PowerManager;
import android.service.notification.StatusBarNotification;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.synotec.clustercal.ApplicationClass;
import com.synotec.clustercal.activities.alarm_display.AlarmReceiverActivity;
import com.synotec.clustercal.global.ClusterService;
import com.synotec.clustercal.global.ClusterUtils;
import com.synotec.clustercal.global.ClusterWorkerReadAlarms;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import app.resources2.DrawableIds;
import resources.ImageIds;
import resources.LayoutIds;
import app.resources2.RawIds;
import app.resources2.ResourceIds;
import app.resources2.StringIds;

import app.model.EventAlarm;
import app.model.NoteReminder;

/**
 * Declares no fields, so every broadcast is handled on its own using only locals and the shared
 * helpers in ApplicationClass, AppPrefs and ClusterUtils.
 */
public class AlarmBroadcastReceiver extends WakefulBroadcastReceiver {
    /**
     * Returns without effect unless the intent, its extras, its action and a non-empty alarm key
     * are all present; only the one-hour-ahead event-alarm action builds a notification, and the
     * schedule action only logs.
     */
    private void showAlarmNotification(Intent intent){
        if(intent!=null && intent.getExtras()!=null && intent.getAction()!=null){
            String alarmKey = intent.getExtras().getString("BUNDLE_EVENT_ALARM_OR_NOTE_REMINDER_INTENT_KEY");
            if(alarmKey!=null && !alarmKey.isEmpty()){
                Log.w("AlarmBroadcastReceiver","alarmKey: " + alarmKey);

                // The silenced keys are removed from the freshly read map, so looking up a
                // silenced key yields null and no notification is posted; for example, if key "A"
                // is silenced, get("A") below returns null.
                HashMap<String, EventAlarm> existingAlarmsMap = ClusterUtils.readEventsAlarms();
                List<String> alarmsToDeleteList = ClusterUtils.readSilencedEventsAlarms();
                for(String alarm : alarmsToDeleteList){
                    existingAlarmsMap.remove(alarm);
                    Log.e("AlarmBroadcastReceiver","BORRADA ALARMA DE LA LISTA DE ALARMAS POR ESTAR SILENCIADA");
                }

                if(existingAlarmsMap!=null){
                    Log.w("AlarmBroadcastReceiver","existingAlarmsMap!=null");
                    EventAlarm currentAlarm = existingAlarmsMap.get(alarmKey);
                    // This runs before the null check, so it is passed null whenever the key is
                    // missing or silenced.
                    ClusterUtils.saveLastAlarmEvent(currentAlarm);

                    if(currentAlarm!=null){
                        String alarmId = currentAlarm.getAlarmId();

                        if (intent.getAction().equals("ALARM_ACTIVATE_EVENT_SCHEDULE_ACTION_ONE_HOUR_BEFORE_IT_RINGS")) {
                            Log.w("AlarmBroadcastReceiver","intent.getAction().equals(Global.ALARM_EVENT_SCHEDULE) - alarmId = " + alarmId);
                        }else if(intent.getAction().equals("ALARM_ACTIVATE_EVENT_ALARM_ONE_HOUR_BEFORE_IT_RINGS")){
                            Log.w("AlarmBroadcastReceiver","Alarm notification: Alarm key = " + alarmKey);
                            // Title is the localized calendar label followed by the alarm's
                            // calendar name.
                            String notTitle = ApplicationClass.getInstance().getString(StringIds.calendarLabel) + ": " + currentAlarm.getClusterCalendar().getName();

                            // Formats the reminder time as 24-hour HH:mm in the app locale and the
                            // device zone; a reminder at 14:05 local with title "Team sync" gives
                            // a description like "<time label>: 14:05 - Team sync".
                            String timeString = "HH:mm";
                            SimpleDateFormat sdf = new SimpleDateFormat(timeString, LocaleHelper.getLocale());
                            sdf.setTimeZone(TimeZone.getDefault());
                            String notificationTime = sdf.format((new Date(currentAlarm.getReminderTimeInMillis())));

                            String aux = ApplicationClass.getInstance().getString(StringIds.timeLabel) + ": " + notificationTime + " - ";

                            String notDescription = null;
                            // The full event title is preferred; the short title is used when the
                            // title is null or empty.
                            if(currentAlarm.getCCEvent().getTitle()!=null && !currentAlarm.getCCEvent().getTitle().isEmpty()){
                                notDescription = aux + currentAlarm.getCCEvent().getTitle();
                            }else{
                                notDescription = aux + currentAlarm.getCCEvent().getShortTitle();
                            }
                            Log.e("AlarmBroadcastReceiver","ALARM ID = " + currentAlarm.getAlarmId());
                            Log.w("AlarmBroadcastReceiver","Alarm notification: " + notTitle + " - " + notDescription);

                            // Tapping the notification opens AlarmReceiverActivity with the same
                            // key; NEW_TASK is needed to start an activity from outside one, and
                            // CLEAR_TOP brings an existing instance forward instead of stacking
                            // another.
                            Intent alarmScreenIntent = new Intent(ApplicationClass.getInstance(), AlarmReceiverActivity.class);
                            alarmScreenIntent.setAction("ALARM_OPEN_ALARM_RECEIVER_ACTIVITY_ACTION");
                            alarmScreenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            alarmScreenIntent.putExtra("BUNDLE_EVENT_ALARM_OR_NOTE_REMINDER_INTENT_KEY",alarmKey);

                            PendingIntent pendingScreenIntent;
                            // Android 12 requires every PendingIntent to declare mutability, so
                            // IMMUTABLE is added there; the fixed request code 102 with
                            // UPDATE_CURRENT makes each new notification overwrite the extras of
                            // the previous one, so a tap always carries the latest key.
                            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.S){
                                pendingScreenIntent = PendingIntent.getActivity(ApplicationClass.getInstance(), 102, alarmScreenIntent,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                            }else{
                                pendingScreenIntent = PendingIntent.getActivity(ApplicationClass.getInstance(), 102, alarmScreenIntent,PendingIntent.FLAG_UPDATE_CURRENT);
                            }

                            // The silence button goes to ClusterService with the silence action
                            // and the same key, using its own fixed request code 103 so it never
                            // collides with the open-screen intent.
                            Intent silenceIntent = new Intent(ApplicationClass.getInstance(), ClusterService.class);
                            silenceIntent.setAction("ALARM_SILENCE_ALARM_ACTION");
                            silenceIntent.putExtra("BUNDLE_EVENT_ALARM_OR_NOTE_REMINDER_INTENT_KEY", alarmKey);

                            PendingIntent pendingSilenceIntent;
                            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.S){
                                pendingSilenceIntent = PendingIntent.getService(ApplicationClass.getInstance(), 103, silenceIntent,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                            }else{
                                pendingSilenceIntent = PendingIntent.getService(ApplicationClass.getInstance(), 103, silenceIntent,PendingIntent.FLAG_UPDATE_CURRENT);
                            }

                            //USING REMOTE VIEWS IN ORDER TO SHOW CUSTOM NOTIFICATION INFO
                            RemoteViews remoteView = new RemoteViews(ApplicationClass.getInstance().getPackageName(), LayoutIds.layoutAlarmNotification);
                            // Fills the custom layout; the silence button and the open area each
                            // get their own PendingIntent, while the whole notification body falls
                            // back to the open-screen intent.
                            remoteView.setTextViewText(ResourceIds.notificationTitle, notTitle);
                            remoteView.setTextViewText(ResourceIds.notificationDescription, notDescription);

                            remoteView.setOnClickPendingIntent(ResourceIds.silenceButton, pendingSilenceIntent);
                            remoteView.setOnClickPendingIntent(ResourceIds.openAlarmView, pendingScreenIntent);

                            // This channel id must match the one created below, or on Android O
                            // and later the notification is dropped.
                            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(ApplicationClass.getInstance(), "ONE HOUR BEFORE ALARMS");

                            notificationBuilder.setCategory("alarm");
                            // Points the sound at a raw resource bundled with the app, addressed
                            // by package name and resource id.
                            Uri soundUri = Uri.parse("android.resource://" + ApplicationClass.getInstance().getPackageName() + "/" + RawIds.alarmSoundRawId);
                            Log.w("AlarmBroadcastReceiver"," URI = " + soundUri.getPath());
                            // On Android O and later the channel's settings decide sound,
                            // vibration, lights and importance; these builder values take effect
                            // on earlier versions, with the light blinking in the calendar's
                            // colour for 2000 ms on and 1000 ms off.
                            notificationBuilder
                                    .setSmallIcon(DrawableIds.notificationIconDrawable)
                                    .setContentIntent(pendingScreenIntent)
                                    .setContentTitle(notTitle)
                                    .setVibrate(new long[]{1L, 0L, 1L})
                                    .setSound(soundUri)
                                    .setLights(currentAlarm.getClusterCalendar().getColor(), 2000, 1000)
                                    .setContentText(notDescription)
                                    .setLargeIcon(BitmapFactory.decodeResource(ApplicationClass.getInstance().getResources(), ImageIds.largeIconDrawable))
                                    .setOngoing(false)
                                    .setPriority(NotificationCompat.PRIORITY_MIN);

                            // The RemoteViews replaces the standard layout, so the title and text
                            // set above serve only where the custom view is not shown.
                            notificationBuilder.setContent(remoteView);

                            Notification notification = notificationBuilder.build();

                            NotificationManager notificationManager = (NotificationManager) ApplicationClass.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);

                            // The channel has to exist before notify is called; re-creating a
                            // channel that already exists keeps any settings the user has changed.
                            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
                                NotificationChannel adjNotificationChannel = new NotificationChannel("ONE HOUR BEFORE ALARMS", "ONE HOUR BEFORE ALARMS", NotificationManager.IMPORTANCE_LOW);
                                adjNotificationChannel.enableVibration(true);
                                adjNotificationChannel.setImportance(NotificationManager.IMPORTANCE_LOW);
                                notificationManager.createNotificationChannel(adjNotificationChannel);
                            }

                            // Scans the notifications this app has posted to see whether an
                            // advance notification is already showing.
                            StatusBarNotification[] activeNotifications = notificationManager.getActiveNotifications();
                            boolean notificationExists = false;

                            for (StatusBarNotification activeNotification : activeNotifications) {
                                // Notification id 112 is shared by every advance alarm
                                // notification. While one is still showing, later alarms replace
                                // it without alerting again, so its text matches its buttons.
                                if (activeNotification.getId() == 112) {
                                    notificationExists = true;
                                    break;
                                }
                            }

                            if (!notificationExists) {
                                notificationManager.notify(112, notification);
                            } else {
                                notificationManager.notify(112, notificationBuilder.setOnlyAlertOnce(true).build());
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * Holds the CPU awake with a partial wake lock for up to 300000 ms (five minutes) so the
     * service started next can run while the screen is off. The lock lives only in a local
     * variable and nothing else holds it. Any failure, such as a missing power service or a
     * missing WAKE_LOCK permission, is logged, and the caller goes on without the lock.
     */
    private void acquireWakeLock(Context ctx) {
        // Variable para almacenar el WakeLock
        PowerManager.WakeLock wakeLock = null;

        try {
            // Obtener el servicio de PowerManager
            PowerManager powerManager = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);

            // Crear un WakeLock con el nivel necesario
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "shifter:PowerManagerTag");

            // Adquirir con un tiempo máximo de 300 segundos (5 minutos)
            wakeLock.acquire(300000L);  // 300000 ms = 5 minutos

        } catch (Throwable e) {
            // Manejar errores, como si el WakeLock no puede adquirirse
            Log.e("AlarmBroadcastReceiver", "ERROR: " + e.getLocalizedMessage());
        }
        // El WakeLock se libera solo al cumplirse el tiempo máximo indicado en acquire
    }

    /**
     * Dispatches on the action string; a null or unknown action does nothing, and the event,
     * schedule and note branches also need non-null extras or they are skipped.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent.getAction()!=null){
            if(intent.getAction().equals("ALARM_AUTO_CALL")){
                Log.w("AlarmBroadcastReceiver","ALARM_AUTO_CALL");

                // Re-arms the next daily trigger first, so the daily chain continues even if
                // starting the work below throws.
                AppPrefs.scheduleDailyAlarm();

                Intent i = new Intent(context, ClusterService.class);
                i.setAction("ALARM_READ_ALARMS_AND_UPDATE_WIDGETS");

                if(intent.getExtras()!=null){
                    i.putExtras(intent.getExtras());
                }

                // From Android 12, background apps may not start foreground services from most
                // contexts, so the reload runs as a one-time WorkManager job tagged WORKER_TAG.
                if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.S){
                    OneTimeWorkRequest worker = new OneTimeWorkRequest.Builder(ClusterWorkerReadAlarms.class)
                            .addTag("WORKER_TAG")
                            .build();
                    WorkManager.getInstance(context)
                            .enqueue(worker);
                }else{
                    // Android O limits background service starts, so startForegroundService is
                    // used, which obliges the service to call startForeground within a few
                    // seconds.
                    if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.O){
                        i.putExtra("ANDROID_O_BACKGROUND_SERVICE_FIX","ANDROID_O_BACKGROUND_SERVICE_FIX");
                        context.startForegroundService(i);
                    }else{
                        // Before Android O, startWakefulService holds a wake lock until the
                        // service calls completeWakefulIntent with this intent.
                        WakefulBroadcastReceiver.startWakefulService(context, i);
                    }
                }

            }else if(intent.getAction().equals("ALARM_EVENT_SCHEDULE") && intent.getExtras()!=null){
                Log.w("AlarmBroadcastReceiver","ALARM_EVENT_SCHEDULE");
                // Taking the wake lock before starting the service keeps the device from sleeping
                // between this receiver returning and the service starting.
                acquireWakeLock(context);
                Intent i = new Intent(context ,ClusterService.class);
                i.setAction("ALARM_EVENT_SCHEDULE");
                // Copies every extra, including the alarm key, so the service looks up the same
                // alarm that fired.
                i.putExtras(intent.getExtras());

                if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.O){
                    i.putExtra("ANDROID_O_BACKGROUND_SERVICE_FIX","ANDROID_O_BACKGROUND_SERVICE_FIX");
                    context.startForegroundService(i);
                }else{
                    WakefulBroadcastReceiver.startWakefulService(context, i);
                }
            }else if (intent.getAction().equals("ALARM_EVENT_ALARM") && intent.getExtras()!=null){
                Log.w("AlarmBroadcastReceiver","ALARM_EVENT_ALARM");

                acquireWakeLock(context);

                Intent i = new Intent(context ,ClusterService.class);
                i.setAction("ALARM_EVENT_ALARM");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The forwarded intent carries the event-alarm action plus all incoming extras.
                i.putExtras(intent.getExtras());

                if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.O){
                    i.putExtra("ANDROID_O_BACKGROUND_SERVICE_FIX","ANDROID_O_BACKGROUND_SERVICE_FIX");
                    context.startForegroundService(i);
                }else{
                    WakefulBroadcastReceiver.startWakefulService(context, i);
                }
            }else if(intent.getAction().equals("ALARM_NOTE_REMINDER") && intent.getExtras()!=null) {
                // Follows the same wake lock and version-dependent service start as the event
                // branches, with the note-reminder action.
                Log.w("AlarmBroadcastReceiver","ALARM_NOTE_REMINDER");
                acquireWakeLock(context);
                Intent i = new Intent(context, ClusterService.class);
                i.setAction("ALARM_NOTE_REMINDER");
                i.putExtras(intent.getExtras());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    i.putExtra("ANDROID_O_BACKGROUND_SERVICE_FIX", "ANDROID_O_BACKGROUND_SERVICE_FIX");
                    context.startForegroundService(i);
                } else {
                    WakefulBroadcastReceiver.startWakefulService(context, i);
                }
            }else if((intent.getAction().equals("ALARM_ACTIVATE_NOTE_REMINDER_ONE_HOUR_BEFORE_IT_RINGS") ||
                    intent.getAction().equals("ALARM_ACTIVATE_EVENT_ALARM_ONE_HOUR_BEFORE_IT_RINGS")||
                    intent.getAction().equals("ALARM_ACTIVATE_EVENT_SCHEDULE_ACTION_ONE_HOUR_BEFORE_IT_RINGS"))
                    && intent.getExtras()!=null){

                // Builds the ring-time broadcast addressed straight back to this receiver, mapping
                // each one-hour-ahead action to its ring action; for example,
                // ALARM_ACTIVATE_EVENT_ALARM_ONE_HOUR_BEFORE_IT_RINGS becomes ALARM_EVENT_ALARM,
                // which the branch above then handles when it fires.
                Intent i = new Intent(ApplicationClass.getInstance(),AlarmBroadcastReceiver.class);
                i.putExtras(intent.getExtras());

                //GET INTENT INFORMATION IN ORDER TO RETRIEVE ALARM INFO AND RESCHEDULE IT
                boolean isEvent = true;
                // Event alarms and schedules are stored in the events map file, and note reminders
                // switch to the notes map file below.
                String file = "eventsAlarms.map";
                if(intent.getAction().equals("ALARM_ACTIVATE_EVENT_ALARM_ONE_HOUR_BEFORE_IT_RINGS")){
                    i.setAction("ALARM_EVENT_ALARM");
                    // Of the three one-hour-ahead actions, only the event alarm posts the advance
                    // notification, and it does so before the alarm is re-armed.
                    showAlarmNotification(intent);
                }else if(intent.getAction().equals("ALARM_ACTIVATE_EVENT_SCHEDULE_ACTION_ONE_HOUR_BEFORE_IT_RINGS")){
                    i.setAction("ALARM_EVENT_SCHEDULE");
                }else{
                    i.setAction("ALARM_NOTE_REMINDER");
                    isEvent = false;
                    file = "notesAlarms.map";
                }
                BaseBundle extras = intent.getExtras();
                if(extras!=null){
                    Log.w("AlarmBroadcastReceiver","bundle != null");
                    // A null or empty key skips the lookup and scheduling entirely.
                    String alarmOrNoteKey = extras.getString("BUNDLE_EVENT_ALARM_OR_NOTE_REMINDER_INTENT_KEY");
                    Log.w("AlarmBroadcastReceiver","alarmOrReminderKey = " + alarmOrNoteKey);

                    if(alarmOrNoteKey!=null && !alarmOrNoteKey.isEmpty()){
                        // When the file cannot be read, these freshly built objects stay in place
                        // and go on to the scheduling below; when the key is missing from the map,
                        // the lookup replaces them with null and nothing is scheduled.
                        NoteReminder currentReminder = new NoteReminder();
                        EventAlarm currentAlarm = new EventAlarm();

                        //READ ALARM INFO FROM FILE
                        InputStream inputStream = null;
                        try {
                            // Reads the whole Java-serialized map from the app's private files
                            // directory and keeps only the entry for this key.
                            inputStream = new FileInputStream(ApplicationClass.getInstance().getFilesDir().getAbsolutePath()+"/"+file);
                            InputStream buffer = new BufferedInputStream(inputStream);
                            ObjectInput input = new ObjectInputStream (buffer);
                            if(isEvent){
                                HashMap<String, EventAlarm> eventsAlarmsMap = (HashMap<String, EventAlarm>) input.readObject();
                                currentAlarm = eventsAlarmsMap.get(alarmOrNoteKey);
                                if(currentAlarm !=null){
                                    Log.w("AlarmBroadcastReceiver","EVENT ALARM INFO READ FROM FILE: " + currentAlarm.getRequestCode());
                                }else{
                                    Log.w("AlarmBroadcastReceiver","EVENT ALARM INFO READ FROM FILE = NULL");
                                }
                            }
                            else {
                                HashMap<String, NoteReminder> notesAlarmsMap = (HashMap<String, NoteReminder>) input.readObject();
                                currentReminder = notesAlarmsMap.get(alarmOrNoteKey);
                                if(currentReminder !=null){
                                    Log.w("AlarmBroadcastReceiver","NOTE REMINDER INFO READ FROM FILE: " + currentReminder.getRequestCode());
                                }else{
                                    Log.w("AlarmBroadcastReceiver","NOTE REMINDER INFO READ FROM FILE = NULL");
                                }
                            }
                            // Closing the object stream closes the whole chain; the finally block
                            // closes the raw stream again to cover exceptions thrown before this
                            // line, and a second close is harmless.
                            input.close();

                        } catch (FileNotFoundException e) {
                            Log.w("AlarmBroadcastReceiver","Read alarms from calendar File Not Found Exception");
                            e.printStackTrace();
                        } catch (ClassNotFoundException e) {
                            Log.w("AlarmBroadcastReceiver","Read alarms from calendar Class Not Found Exception");
                            e.printStackTrace();
                        } catch (IOException e) {
                            Log.w("AlarmBroadcastReceiver","Read alarms from calendar IOException");
                            e.printStackTrace();
                        } finally {
                            if(inputStream!=null){
                                try {
                                    inputStream.close();
                                } catch (IOException ignored) {
                                }
                            }
                        }

                        //CREATE PENDING INTENT TO BROADCAST IT AGAIN
                        PendingIntent pending = null;
                        // The stored request code together with UPDATE_CURRENT means re-arming the
                        // same alarm reuses one PendingIntent instead of adding another; for
                        // example, code 57 with ALARM_EVENT_ALARM always maps to the same
                        // broadcast.
                        if(isEvent && currentAlarm!=null){
                            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.S){
                                pending = PendingIntent.getBroadcast(ApplicationClass.getInstance(),currentAlarm.getRequestCode(),i,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                            }else{
                                pending = PendingIntent.getBroadcast(ApplicationClass.getInstance(),currentAlarm.getRequestCode(),i,PendingIntent.FLAG_UPDATE_CURRENT);
                            }
                        }else if(!isEvent && currentReminder!=null){
                            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.S){
                                pending = PendingIntent.getBroadcast(ApplicationClass.getInstance(),currentReminder.getRequestCode(), i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                            }else{
                                pending = PendingIntent.getBroadcast(ApplicationClass.getInstance(),currentReminder.getRequestCode(), i, PendingIntent.FLAG_UPDATE_CURRENT);
                            }
                        }

                        //SCHEDULE ALARM CLOCK AGAIN
                        if(pending!=null){

                            // Arms the alarm only when exact alarms are allowed and notifications
                            // are enabled; otherwise it only logs.
                            if(ClusterUtils.canScheduleExactAlarms() && ClusterUtils.areNotificationsEnabled(ApplicationClass.getInstance())){
                                if(isEvent){
                                    // setAlarmClock fires at the exact stored time even in Doze,
                                    // and a time already in the past fires at once; the same
                                    // PendingIntent is the show intent too, so tapping the
                                    // system's alarm-clock entry sends the broadcast.
                                    AppPrefs.alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(currentAlarm.getReminderTimeInMillis(), pending), pending);
                                }else{
                                    // Note reminders use their own stored reminder time and the
                                    // PendingIntent built from their request code.
                                    AppPrefs.alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(currentReminder.getReminderTimeInMillis(), pending), pending);
                                }
                            }else{
                                Log.e("AlarmBroadcastReceiver","ALARM PROBLEMS");
                            }

                        }
                    }
                }
            }
        }
    }
}
