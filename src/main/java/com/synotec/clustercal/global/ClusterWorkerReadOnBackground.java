/*
 * Background worker that brings the database connection online, learns this device's messaging
 * token, and starts CalendarAuthListener for the calendar id given in its input data. doWork hands
 * everything to the main thread, where it creates the four handlers, shows the foreground
 * notification and calls updateAlarms. The listeners reached from there read and write this
 * worker's changedMessages, changedDateCodes and messagingToken, and call back into
 * createForegroundInfo and saveChangesOnBackground. Each of the three value listeners restarts a
 * one-minute timer when it fires. When that timer runs out, closeConnectionTask detaches
 * listeners, clears the collected changes and, with the app in the background, takes the database
 * offline.
 */
package com.synotec.clustercal.global;

import app.database.FirebaseRefs;
import app.model.User;
import app.resources2.R;
import app.state.AppPrefs;
import repository.CalendarRepository;
import repository.CalendarView2;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.work.ForegroundInfo;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.messaging.FirebaseMessaging;
import com.synotec.clustercal.ApplicationClass;
import com.synotec.clustercal.activities.main_screen.ui.MainActivity;
import com.synotec.clustercal.widgets.WidgetMonth;
import com.synotec.clustercal.widgets.WidgetWeek;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ClusterWorkerReadOnBackground extends Worker {
    /**
     * Database references and auth come from the FirebaseRefs singleton; the listeners reach them
     * through this worker.
     */
    FirebaseRefs firebaseRefs = FirebaseRefs.getInstance();
    FirebaseAuth auth = firebaseRefs.getAuth();

    /**
     * Set by readAlarms from the user record; closeConnectionTask does nothing while it is null.
     */
    User user;
    /**
     * This device's messaging token, filled in asynchronously by updateAlarms.
     * ChildChangesListener compares lastModifiedByToken with it, and it stays null if either token
     * request fails.
     */
    String messagingToken;
    /**
     * Targets of saveChangesOnBackground; changesFile has the name that AlarmsListener reads back
     * at the start of each run.
     */
    final File changesFile, dateCodeChangesFile;
    /**
     * Created in doWork on the main thread; any listener that reaches them before that block has
     * run would find them null.
     */
    Handler saveHandler, closeConnectionHandler, clearCacheHandler, widgetUpdateHandler;

    /**
     * Distinct notification lines in order of arrival, which ChildChangesListener joins into the
     * notification text.
     */
    final List<String> changedMessages = new ArrayList<>();
    /**
     * Maps each date code to the run of #/CALENDAR_ID/#-prefixed calendar ids that changed it.
     */
    final HashMap<String, String> changedDateCodes = new HashMap<>();

    CalendarView2 calendarView = null;
    private final NotificationManager notificationManager;
    /**
     * Read from the input data in the constructor; it is null when the key is missing, which
     * createForegroundInfo checks.
     */
    String calendarId = "";

    /**
     * Sends explicit broadcasts to the month and week widget providers, each with its own
     * update-all action.
     */
    Runnable widgetUpdateTask = new Runnable() {
        @Override
        public void run() {
            Log.w("ClusterWorker2", "SEND INTENT TO UPDATE WIDGETS");
            Intent updateWidgetsIntent = new Intent(ApplicationClass.getAppContext(), WidgetMonth.class);
            updateWidgetsIntent.setAction("com.synotec.clustercal.APPWIDGET_UPDATE_ALL_MONTH_WIDGETS");

            ApplicationClass.getAppContext().sendBroadcast(updateWidgetsIntent);

            updateWidgetsIntent = new Intent(ApplicationClass.getAppContext(), WidgetWeek.class);
            updateWidgetsIntent.setAction("com.synotec.clustercal.APPWIDGET_UPDATE_ALL_WEEK_WIDGETS");

            ApplicationClass.getAppContext().sendBroadcast(updateWidgetsIntent);
        }
    };

    ValueEventListener calendarEventsListener = new ValueEventListener() {
        @Override
        public void onDataChange(@NonNull DataSnapshot snapshot) {
            // Each change pushes the close timer back one minute, so the connection closes only
            // after a full quiet minute.
            closeConnectionHandler.removeCallbacksAndMessages(null);
            closeConnectionHandler.postDelayed(closeConnectionTask, AppPrefs.oneMinuteMillis);

            // Any pending widget refresh is dropped and, only while MainActivity is in the
            // background, rescheduled, so a burst of changes yields one refresh after
            // ClusterService.widgetUpdateDelay.
            widgetUpdateHandler.removeCallbacksAndMessages(null);

            if (MainActivity.isInBackground()) {
                Log.w("ClusterWorker2", "ORDER INTENT TO UPDATE WIDGETS (NOT YET SET!!)");
                widgetUpdateHandler.postDelayed(widgetUpdateTask, ClusterService.widgetUpdateDelay);
            }

            Log.w("ClusterWorker2", "LISTENER DE EVENTOS");
            // Reloads the user and refreshes the repository after every event change.
            readAlarms();
        }

        @Override
        public void onCancelled(@NonNull DatabaseError error) {

        }
    };

    ValueEventListener widgetDatesListener = new ValueEventListener() {
        @Override
        public void onDataChange(@NonNull DataSnapshot snapshot) {
            closeConnectionHandler.removeCallbacksAndMessages(null);
            closeConnectionHandler.postDelayed(closeConnectionTask, AppPrefs.oneMinuteMillis);

            // Same widget debounce as calendarEventsListener, without reloading alarms.
            widgetUpdateHandler.removeCallbacksAndMessages(null);

            if (MainActivity.isInBackground()) {
                widgetUpdateHandler.postDelayed(widgetUpdateTask, ClusterService.widgetUpdateDelay);
            }

            Log.w("ClusterWorker2", "LISTENER DE FECHAS para los WIDGETS");
        }

        @Override
        public void onCancelled(@NonNull DatabaseError error) {

        }
    };

    ValueEventListener alarmDatesListener = new ValueEventListener() {
        @Override
        public void onDataChange(@NonNull DataSnapshot snapshot) {
            closeConnectionHandler.removeCallbacksAndMessages(null);
            closeConnectionHandler.postDelayed(closeConnectionTask, AppPrefs.oneMinuteMillis);

            Log.w("ClusterWorker2", "LISTENER DE FECHAS para los 3 dias de las alarmas");
            // Alarm date changes leave the widget timer alone.
            readAlarms();
        }

        @Override
        public void onCancelled(@NonNull DatabaseError error) {}
    };

    // Posted again on every change, so it runs once no change arrived for the delay
    // and then detaches the listeners and closes the connection to the database
    final Runnable closeConnectionTask = new Runnable() {
        @Override
        public void run() {
            Log.w("ClusterWorker2", "CERRAR CONEXION CON EL SERVIDOR");

            if (user != null) {
                // A user without subscribed calendars falls back to an empty list, so only the
                // ClusterService lists below are processed.
                for (String calendarId_ : user.getSubscribedCalendars() != null ? user.getSubscribedCalendars() : new ArrayList<String>()) {
                    firebaseRefs.calendarRef(calendarId_).keepSynced(false);
                    firebaseRefs.eventRef(calendarId_).removeEventListener(calendarEventsListener);
                    firebaseRefs.eventRef(calendarId_).keepSynced(false);
                    firebaseRefs.dateRef(calendarId_).removeEventListener(alarmDatesListener);
                    firebaseRefs.dateRef(calendarId_).keepSynced(false);
                }

                // The single static child listener is removed from every calendar in the three
                // ClusterService lists, which is where ChildChangesListener records the calendars
                // it has reported.
                if (ClusterService.childChangeListener != null) {
                    for (String calendarId_ : ClusterService.alarmCalendarIds) {
                        firebaseRefs.dateRef(calendarId_).removeEventListener(ClusterService.childChangeListener);
                    }

                    for (String calendarId_ : ClusterService.reminderCalendarIds) {
                        firebaseRefs.dateRef(calendarId_).removeEventListener(ClusterService.childChangeListener);
                    }

                    for (String calendarId_ : ClusterService.disabledCalendarIds) {
                        firebaseRefs.dateRef(calendarId_).removeEventListener(ClusterService.childChangeListener);
                    }

                    // Collected messages and date codes are cleared only when a child listener
                    // existed.
                    changedMessages.clear();
                    changedDateCodes.clear();
                }

                // The lists are emptied, so the next run classifies calendars anew.
                ClusterService.alarmCalendarIds.clear();
                ClusterService.reminderCalendarIds.clear();
                ClusterService.disabledCalendarIds.clear();

                // The connection stays open while MainActivity is in the foreground.
                if (MainActivity.isInBackground()) FirebaseDatabase.getInstance().goOffline();
            }
        }
    };

    public ClusterWorkerReadOnBackground(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        dateCodeChangesFile = new File(ApplicationClass.getAppContext().getFilesDir().getAbsolutePath() + File.separator + "changesOnBackgroundDateCode_CalendarId.str");
        changesFile = new File(ApplicationClass.getAppContext().getFilesDir().getAbsolutePath() + File.separator + "changesOnBackground.str");
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // getString returns null when the key is absent.
        calendarId = getInputData().getString("calendarId");
    }

    final ForegroundInfo createForegroundInfo(String calendarName) {
        Log.e("ClusterWorker2", "calendarName: " + calendarName);
        // Replaces the shared builder on each call; with a null calendarId the notification
        // carries only the small icon.
        ClusterService.notificationBuilder = new NotificationCompat.Builder(ApplicationClass.getAppContext(), "UPDATE CALENDAR DATA ON BACKGROUND")
                .setSmallIcon(R.drawable.ic_cluster_calendar_notification);

        if (calendarId != null) {
            Intent notificationIntent = new Intent(ApplicationClass.getAppContext(), MainActivity.class);
            notificationIntent.putExtra("APPWIDGET_EXTRA_CALENDAR_ID", calendarId);

            PendingIntent pendingIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pendingIntent = PendingIntent.getActivity(ApplicationClass.getAppContext(), 107,
                        notificationIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                pendingIntent = PendingIntent.getActivity(ApplicationClass.getAppContext(), 107,
                        notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            ClusterService.notificationBuilder
                    .setSmallIcon(R.drawable.ic_cluster_calendar_notification)
                    .setContentTitle(ApplicationClass.getAppContext().getString(R.string.updating_calendar_s, calendarName))
                    .setContentText(ApplicationClass.getAppContext().getString(R.string.tap_here_to_see_updates))
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .setPriority(-2)
                    // setForegroundServiceBehavior(2) (deferred: the platform default): core 1.6.0 has no such setter
                    .setLargeIcon(BitmapFactory.decodeResource(ApplicationClass.getAppContext().getResources(), R.mipmap.cluster_weekly_planner_logo2))
                    .setOngoing(false);

            // An empty name, as passed by doWork and by AlarmsListener when the record did not
            // map, selects the title without a calendar name. This overrides the title set just
            // above.
            if (calendarName.isEmpty()) {
                ClusterService.notificationBuilder.setContentTitle(ApplicationClass.getAppContext().getString(R.string.updating_calendar));
            } else {
                ClusterService.notificationBuilder.setContentTitle(ApplicationClass.getAppContext().getString(R.string.updating_calendar_s, calendarName));
            }
        }

        Notification notification = ClusterService.notificationBuilder.build();

        // ChildChangesListener notifies with the same id 106, so its updates replace this
        // notification.
        return new ForegroundInfo(106, notification);
    }

    public void readAlarms() {
        Log.w("ClusterWorker2", "read Alarms called from worker");
        if (auth != null) {
            FirebaseAuth.AuthStateListener alarmsAndWidgetsQueryListener = new FirebaseAuth.AuthStateListener() {
                @Override
                public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
                    FirebaseUser firebaseUser = firebaseAuth.getCurrentUser();

                    if (firebaseUser != null) {
                        Log.w("ClusterWorker2", "Connected to firebase from service - ORDERING TO READ ALARMS");

                        AppPrefs.reloadRequired = true;
                        // Reads the user record by email once and keeps the result in user for
                        // closeConnectionTask.
                        firebaseRefs.userRecordRef(firebaseUser.getEmail()).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                if (snapshot.exists()) {
                                    user = snapshot.getValue(User.class);

                                    // Only a user with at least one subscribed calendar refreshes
                                    // the repository.
                                    if (user != null && user.getSubscribedCalendars() != null && user.getSubscribedCalendars().size() > 0) {
                                        // Created lazily and reused until the cache timer below
                                        // drops it.
                                        if (calendarView == null) {
                                            Log.w("ClusterWorker2", "CREA NUEVO REPOSITORY");
                                            calendarView = new CalendarRepository();
                                        }

                                        calendarView.onAccountUpdated(user);

                                        // Restarted on every call: the repository cache is
                                        // cleared, and the instance dropped, one minute after the
                                        // last refresh.
                                        clearCacheHandler.removeCallbacksAndMessages(null);
                                        clearCacheHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (calendarView != null) {
                                                    calendarView.clearCache();
                                                }

                                                calendarView = null;
                                            }
                                        }, AppPrefs.oneMinuteMillis);
                                    }
                                } else {
                                    Log.e("ClusterWorker2", "USER DOES NOT EXIST");
                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError error) {
                            }
                        });
                    } else {
                        AppPrefs.reloadRequired = false;
                    }
                }
            };

            // The listener is removed right after it is added, so it is not kept for later sign-in
            // changes.
            auth.addAuthStateListener(alarmsAndWidgetsQueryListener);
            auth.removeAuthStateListener(alarmsAndWidgetsQueryListener);
        }
    }

    @NonNull
    @Override
    public Result doWork() {
        // Handlers made inside this block bind to the main looper, so the delayed tasks run on the
        // main thread. doWork returns success straight away, and the work continues on the main
        // thread after it has returned.
        ContextCompat.getMainExecutor(getApplicationContext()).execute(() -> {
            Log.d("ClusterWorker2", "doWork() calendarId = " + calendarId);

            saveHandler = new Handler();
            closeConnectionHandler = new Handler();
            clearCacheHandler = new Handler();
            widgetUpdateHandler = new Handler();
            // Shows the foreground notification with the generic title until AlarmsListener
            // supplies the calendar name.
            setForegroundAsync(createForegroundInfo(""));

            updateAlarms(calendarId);
        });

        // Indicate whether the work finished successfully with the Result
        return Result.success();
    }

    public void saveChangesOnBackground() {
        Log.w("ClusterWorker2", "Save changes on background handler postDelayed START - " + System.currentTimeMillis());
        // Posted to saveHandler, so run() executes on that handler's thread; the object is used
        // only as a Runnable and is never started.
        Thread saveChangesOnBackgroundThread = new Thread() {
            @Override
            public void run() {
                // A second two-second delay follows. Example: calls at 0 s and 1 s cancel the
                // first post, this block runs at 3 s, and the files are written at 5 s.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Copies are written, so the live collections can keep changing while the
                        // save runs.
                        ClusterUtils.saveObjectToFile(new HashMap<>(changedDateCodes), dateCodeChangesFile);
                        ClusterUtils.saveObjectToFile(new ArrayList<>(changedMessages), changesFile);
                    }
                }, 2000);
            }
        };

        // Cancelling the pending save before posting a new one makes repeated calls coalesce.
        saveHandler.removeCallbacksAndMessages(null);
        saveHandler.postDelayed(saveChangesOnBackgroundThread, 2000);
    }

    public void updateAlarms(String calendarId) {
        // Reopens the connection that closeConnectionTask may have taken offline.
        FirebaseDatabase.getInstance().goOnline();
        Log.w("ClusterWorker2", "update Alarms");

        if (auth != null) {
            // The token is requested only after the installation id succeeds. The auth listener
            // below is registered without waiting, so change events can arrive while
            // messagingToken is still null.
            FirebaseInstallations.getInstance().getId().addOnCompleteListener(idTask -> {
                if (!idTask.isSuccessful()) {
                    Log.w("ClusterWorker2", "getInstanceId failed", idTask.getException());
                    return;
                }

                FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        if (!task.isSuccessful()) {
                            Log.e("ClusterWorker2", "getInstanceId failed", task.getException());
                            return;
                        }

                        // Get new FCM registration token
                        messagingToken = task.getResult();

                        Log.w("ClusterWorker2", "Firebase cloud messaging token = " + messagingToken);
                    }
                });
            });

            // Registered and removed right away, so it is not kept for later sign-in changes.
            FirebaseAuth.AuthStateListener alarmsQueryOnBackGroundListener = new CalendarAuthListener(this, calendarId);
            auth.addAuthStateListener(alarmsQueryOnBackGroundListener);
            auth.removeAuthStateListener(alarmsQueryOnBackGroundListener);
        }
    }
}
