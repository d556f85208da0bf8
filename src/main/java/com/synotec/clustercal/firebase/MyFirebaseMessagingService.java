package com.synotec.clustercal.firebase;

import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.firebase.messaging.RemoteMessage;
import com.synotec.clustercal.global.ClusterService;
import com.synotec.clustercal.global.ClusterWorkerReadOnBackground;

/**
 * Turns data messages into a background sync of the calendar named by the "calendarId" key. As
 * the service that receives the messaging events, it also gets the new tokens (onNewToken).
 */
public class MyFirebaseMessagingService extends MyFirebaseInstanceIDService {

    String logTag = "FirebaseMessagingServ";

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Check if message contains a data payload.
        Log.w(logTag, "From: " + remoteMessage.getFrom());
        // Only messages with a data payload start a sync; notification-only messages are just
        // logged.
        if (remoteMessage.getData().size() > 0) {
            Log.w(logTag, "Message data payload: " + remoteMessage.getData());

            Log.e(logTag, "SDK VERSION : " + Build.VERSION.SDK_INT);


            // From Android 12 the work goes through WorkManager instead of a foreground service
            // start.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

                // A missing "calendarId" key puts null into the input data, and the worker still
                // runs.
                Data inputData = new Data.Builder()
                        .putString("calendarId", remoteMessage.getData().get("calendarId"))
                        .build();
                OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(ClusterWorkerReadOnBackground.class)
                        .setInputData(inputData)
                        .addTag("WORKER_TAG")
                        .build();
                WorkManager.getInstance(getApplicationContext()).enqueue(workRequest);

            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                // On Android 8 through 11 a foreground service is started with the sync action;
                // below 8 nothing is started.
                Intent serviceIntent = new Intent(this, ClusterService.class);
                serviceIntent.setAction("PUSH_NOTIFICATION_TO_SYNC_RECEIVED_ACTION");
                serviceIntent.putExtra("calendarId", remoteMessage.getData().get("calendarId"));
                // ClusterService receives this marker extra on every start made from this class.
                serviceIntent.putExtra("ANDROID_O_BACKGROUND_SERVICE_FIX", "ANDROID_O_BACKGROUND_SERVICE_FIX");
                ContextCompat.startForegroundService(this, serviceIntent);

            }
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.w(logTag, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

    }

}
