/*
 * Runs once the triggering calendar's record has been read. It first merges messages saved by
 * earlier runs into the service's changedMessages. It then puts the service into the foreground
 * with a background-update notification, storing the builder and manager in ClusterService's
 * static fields, where ChangedChildListener and cleanupTask later rewrite them. Finally it
 * replaces ClusterService.childChangeListener with a new ChangedChildListener attached to this
 * calendar's dates, detaching the previous one from those dates first.
 */
package com.synotec.clustercal.global;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.synotec.clustercal.ApplicationClass;
import com.synotec.clustercal.activities.main_screen.ui.MainActivity;

import java.util.List;

import app.model.CalendarData;

import app.resources2.DrawableIds;
import app.resources2.ResourceIdsPrimary;
import app.resources2.StyleIds;

class ChangesQueryListener implements ValueEventListener{
    /**
     * Parent in the listener chain; userListener.syncListener supplies the service and the
     * calendar id.
     */
    final UserDataListener userListener;

    ChangesQueryListener(UserDataListener listener){
        this.userListener = listener;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {}

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {

        // A calendar that does not exist leaves the service unchanged: no foreground notification
        // and no change listener.
        if (dataSnapshot.exists()) {
            // May still be null; then the builder gets no icons, title, text or tap intent.
            CalendarData calendarData = dataSnapshot.getValue(CalendarData.class);

            Intent notifyIntent = new Intent(ApplicationClass.getAppContext(), MainActivity.class);
            // Tapping the notification opens MainActivity with this calendar id as an extra.
            notifyIntent.putExtra("APPWIDGET_EXTRA_CALENDAR_ID", userListener.syncListener.calendarId);
            PendingIntent onTouchPendingIntent;
            // From API 31 a PendingIntent must declare its mutability, hence FLAG_IMMUTABLE there.
            // FLAG_UPDATE_CURRENT with request code 107 replaces the extras of an earlier matching
            // intent, so the newest calendar id wins.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                onTouchPendingIntent = PendingIntent.getActivity(userListener.syncListener.service, 107, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE);
            }else{
                onTouchPendingIntent = PendingIntent.getActivity(userListener.syncListener.service, 107, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            // Slot 0 later receives the latest message from ChangedChildListener.
            final String[] messageArray = new String[]{""};

            // Restores messages written by saveChangesOnBackground under the same file name,
            // skipping texts already in memory.
            List fromFileMessages = ClusterUtils.readChangesFromFile("changesOnBackground.str");
            for (String messageValue : (List<String>) fromFileMessages) {
                if (!userListener.syncListener.service.changedMessages.contains(messageValue)) {
                    userListener.syncListener.service.changedMessages.add(messageValue);
                }
            }

            // A fresh builder on each run; ChangedChildListener later moves it to the "UPDATE DATA
            // ON BACKGROUND" channel.
            ClusterService.notificationBuilder = new NotificationCompat.Builder(userListener.syncListener.service, "UPDATE CALENDAR DATA ON BACKGROUND");

            if (calendarData!=null) {
                ClusterService.notificationBuilder
                        .setSmallIcon(DrawableIds.ongoingIcon)
                        .setContentTitle(userListener.syncListener.service.getString(ResourceIdsPrimary.backgroundUpdateTitle, calendarData.getName()))
                        .setContentText(userListener.syncListener.service.getString(ResourceIdsPrimary.backgroundUpdateText))
                        .setContentIntent(onTouchPendingIntent)
                        .setAutoCancel(true) // to avoid dismiss the notification to clicking over it
                        .setPriority(-2) // to put it at the end of the list
                        // setForegroundServiceBehavior(2) (deferred: the platform default): core 1.6.0 has no such setter
                        .setLargeIcon(BitmapFactory.decodeResource(userListener.syncListener.service.getResources(), StyleIds.largeIcon))
                        .setOngoing(false);
            }

            // Stored statically because ChangedChildListener and cleanupTask post through it.
            ClusterService.notificationManager = (NotificationManager) userListener.syncListener.service.getSystemService(Context.NOTIFICATION_SERVICE);

            // Channels exist only from API 26. Both are created here because the builder starts on
            // the first channel and is later moved to the second.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                // Channel for alarms, reminders and no disabled calenders include the ongoing event change notification

                NotificationChannel channel = new NotificationChannel("UPDATE CALENDAR DATA ON BACKGROUND", "UPDATE CALENDAR DATA ON BACKGROUND", NotificationManager.IMPORTANCE_LOW);
                channel.enableVibration(true);
                channel.setImportance(NotificationManager.IMPORTANCE_LOW);
                ClusterService.notificationManager.createNotificationChannel(channel);

                // REFRESH CHANNEL FOR REAL TIME UPDATE
                NotificationChannel channelTwo;
                channelTwo = new NotificationChannel("UPDATE DATA ON BACKGROUND", "UPDATE DATA ON BACKGROUND", NotificationManager.IMPORTANCE_LOW);
                channelTwo.setSound(null, null);
                channelTwo.setVibrationPattern(null);
                channelTwo.enableVibration(false);
                ClusterService.notificationManager.createNotificationChannel(channelTwo);

            }

            // The same id, 106, is used by ChangedChildListener, so its updates replace this
            // foreground notification.
            Notification notification = ClusterService.notificationBuilder.build();

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                userListener.syncListener.service.startForeground(106, notification);
            } else {
                // From API 33 the foreground service type argument 2 is passed as well.
                userListener.syncListener.service.startForeground(106, notification, 2);
            }

            // dates child listeners
            if (ClusterService.childChangeListener != null) {
                // The old listener is removed from this calendar's date reference only.
                userListener.syncListener.service.database.dateRef(userListener.syncListener.calendarId).removeEventListener(ClusterService.childChangeListener);
            }
            ClusterService.childChangeListener = new ChangedChildListener(this, calendarData, messageArray);
            // The new listener is also kept in the static field so that cleanupTask can detach it.
            userListener.syncListener.service.database.dateRef(userListener.syncListener.calendarId).addChildEventListener(ClusterService.childChangeListener);
        }
    }
}
