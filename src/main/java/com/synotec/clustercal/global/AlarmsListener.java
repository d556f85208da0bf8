/*
 * Handles a snapshot that holds a calendar's CalendarData and prepares background reporting for
 * that calendar. It builds the tap intent and an "updating" notification, and registers the two
 * notification channels. It merges the change messages saved by earlier runs back into the worker
 * and attaches a fresh ChildChangesListener to the calendar's dates. The worker and calendar id
 * are reached through the UserDataListener and CalendarAuthListener that lead here. The
 * notification builder, the manager and the child listener are kept in static fields of
 * ClusterService, where ChildChangesListener later picks them up to update the same notification.
 */
package com.synotec.clustercal.global;

import app.model.CalendarData;
import app.resources2.R;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.synotec.clustercal.ApplicationClass;
import com.synotec.clustercal.activities.main_screen.ui.MainActivity;

import java.util.List;

class AlarmsListener implements ValueEventListener {
    final UserDataListener userDataListener;

    AlarmsListener(UserDataListener userDataListener) {
        this.userDataListener = userDataListener;
    }

    @Override
    public void onDataChange(@NonNull DataSnapshot snapshot) {
        // A missing snapshot leaves every static field and listener as it was. An existing one
        // whose value maps to null still gets the whole set-up, but with an empty calendar name
        // and no configured builder.
        if (snapshot.exists()) {
            CalendarData calendarData = snapshot.getValue(CalendarData.class);

            Intent notificationIntent = new Intent(ApplicationClass.getAppContext(), MainActivity.class);
            notificationIntent.putExtra("APPWIDGET_EXTRA_CALENDAR_ID", userDataListener.calendarAuthListener.calendarId);

            // Request code 107 with FLAG_UPDATE_CURRENT makes repeated runs reuse one
            // PendingIntent, with its extras replaced by the latest calendar id.
            PendingIntent pendingIntent;
            // Android 12 and later require an explicit mutability flag, so FLAG_IMMUTABLE is added
            // only there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pendingIntent = PendingIntent.getActivity(ApplicationClass.getAppContext(), 107,
                        notificationIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                pendingIntent = PendingIntent.getActivity(ApplicationClass.getAppContext(), 107,
                        notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            // One-element array, so ChildChangesListener can overwrite the latest title in a
            // holder it shares with this method.
            final String[] title = {""};

            // Messages that saveChangesOnBackground wrote in an earlier run are merged back
            // without duplicates, so the combined notification text still lists them.
            List<String> todayChanges = ClusterUtils.readChangesFromFile("changesOnBackground.str");
            for (String messages2 : todayChanges) {
                if (!userDataListener.calendarAuthListener.worker.changedMessages.contains(messages2)) {
                    userDataListener.calendarAuthListener.worker.changedMessages.add(messages2);
                }
            }

            // A new builder is made for each snapshot; its content is filled in only when the
            // record mapped to CalendarData.
            ClusterService.notificationBuilder = new NotificationCompat.Builder(ApplicationClass.getAppContext(), "UPDATE CALENDAR DATA ON BACKGROUND");

            if (calendarData != null) {
                ClusterService.notificationBuilder
                        .setSmallIcon(R.drawable.ic_cluster_calendar_notification)
                        .setContentTitle(ApplicationClass.getAppContext().getString(R.string.updating_calendar_s, calendarData.getName()))
                        .setContentText(ApplicationClass.getAppContext().getString(R.string.tap_here_to_see_updates))
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true)
                        .setPriority(-2)
                        // setForegroundServiceBehavior(2) (deferred: the platform default): core 1.6.0 has no such setter
                        .setLargeIcon(BitmapFactory.decodeResource(ApplicationClass.getAppContext().getResources(), R.mipmap.cluster_weekly_planner_logo2))
                        .setOngoing(false);
            }

            ClusterService.notificationManager = ((NotificationManager) ApplicationClass.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE));

            // Channels exist only from Android 8 on. The second channel, without sound or
            // vibration, is the one ChildChangesListener switches the builder to when it reports
            // changes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel("UPDATE CALENDAR DATA ON BACKGROUND",
                        "UPDATE CALENDAR DATA ON BACKGROUND", NotificationManager.IMPORTANCE_LOW);
                notificationChannel.enableVibration(true);
                notificationChannel.setImportance(NotificationManager.IMPORTANCE_LOW);
                ClusterService.notificationManager.createNotificationChannel(notificationChannel);

                NotificationChannel notificationChannel2 = new NotificationChannel("UPDATE DATA ON BACKGROUND",
                        "UPDATE DATA ON BACKGROUND", NotificationManager.IMPORTANCE_LOW);
                notificationChannel2.setSound(null, null);
                notificationChannel2.setVibrationPattern(null);
                notificationChannel2.enableVibration(false);
                ClusterService.notificationManager.createNotificationChannel(notificationChannel2);
            }

            // createForegroundInfo assigns a new builder to ClusterService.notificationBuilder, so
            // from here on the shared builder is the one it makes, not the one configured above.
            if (calendarData != null) {
                userDataListener.calendarAuthListener.worker.createForegroundInfo(calendarData.getName());
            } else {
                userDataListener.calendarAuthListener.worker.createForegroundInfo("");
            }

            // The previous child listener is detached from this calendar's dates before a new one
            // replaces it in the static field, so repeated snapshots for the same calendar don't
            // stack listeners.
            if (ClusterService.childChangeListener != null) {
                userDataListener.calendarAuthListener.worker.firebaseRefs.dateRef(userDataListener.calendarAuthListener.calendarId).removeEventListener(ClusterService.childChangeListener);
            }
            ClusterService.childChangeListener = new ChildChangesListener(this, calendarData, title);
            userDataListener.calendarAuthListener.worker.firebaseRefs.dateRef(userDataListener.calendarAuthListener.calendarId).addChildEventListener(ClusterService.childChangeListener);
        }
    }

    @Override
    public void onCancelled(@NonNull DatabaseError error) {

    }
}
