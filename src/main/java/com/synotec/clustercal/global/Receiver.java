/*
 * Receiver that starts a calendar read and widget refresh after the device finishes booting. Other
 * actions are only logged. How the work starts depends on the platform level: a WorkManager job on
 * Android 12 and later, a foreground service on 8 through 11, and a wakeful service start before
 * that.
 */
package com.synotec.clustercal.global;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

public class Receiver extends BroadcastReceiver {
    /**
     * This method is called when the BroadcastReceiver is receiving an Intent broadcast.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("Receiver", "CLUSTER onReceive " + intent.getAction());

        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {

        }

        // Compared as a string, so a null action is checked first to avoid a NullPointerException.
        if (intent.getAction() != null && intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {

            Intent serviceIntent = new Intent(context, ClusterService.class)
                    .setAction("ALARM_READ_ALARMS_AND_UPDATE_WIDGETS");

            // The boot broadcast's extras are passed on to the service intent. In the WorkManager
            // branch that intent is built but not used.
            if (intent.getExtras() != null) {
                serviceIntent.putExtras(intent.getExtras());
            }

            // From Android 12 the worker runs with no input data.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(ClusterWorkerReadAlarms.class)
                        .addTag("WORKER_TAG")
                        .build();
                WorkManager.getInstance(context).enqueue(workRequest);

            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // This extra marks the intent as one started through startForegroundService.
                serviceIntent.putExtra("ANDROID_O_BACKGROUND_SERVICE_FIX", "ANDROID_O_BACKGROUND_SERVICE_FIX");
                context.startForegroundService(serviceIntent);

            } else {
                // On releases before 8, the service is started holding a wake lock that the
                // service is expected to release.
                androidx.legacy.content.WakefulBroadcastReceiver.startWakefulService(context, serviceIntent);
            }

        }

    }
}
