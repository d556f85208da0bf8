/*
 * Robolectric tests of MyFirebaseMessagingService's two entry points. A data message enqueues the
 * background read of the calendar named in its 'calendarId' extra, and a new token is written
 * under the signed-in user. Both tests build the service with the Intent action that Firebase uses
 * and run one startCommand. AlarmData.idle() lets the database writes finish before they are read
 * back.
 */
package com.synotec.clustercal.firebase;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Intent;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.synotec.clustercal.AlarmData;
import com.synotec.clustercal.activities.main_screen.ui.MainActivity;
import com.synotec.clustercal.global.ClusterWorkerReadOnBackground;

import app.state.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    @Test
    public void dataMessageEnqueuesTheBackgroundSyncOfItsCalendar() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("calendarId", "cal1");

        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);

        // Work is looked up with the worker's class name as the tag; exactly one job, also
        // carrying 'WORKER_TAG', must be queued.
        List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfosByTag(ClusterWorkerReadOnBackground.class.getName()).get();
        assertEquals(1, work.size());
        assertTrue(work.get(0).getTags().contains("WORKER_TAG"));
    }

    @Test
    public void newTokenIsStoredUnderTheSignedInUser() {
        FirebaseAuth.getInstance().signInConfiguredAccount();
        Robolectric.buildActivity(MainActivity.class).create(); // its presenter forwards the token
        AlarmData.idle();
        FirebaseDatabase.getInstance().getReference("users/user@example,com/notificationTokens").removeValue(); // the start stored it too

        // The 'ignored' extra is not what gets stored: the expected value below is the token that
        // FirebaseMessaging returns.
        Intent token = new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "ignored");
        Robolectric.buildService(MyFirebaseMessagingService.class, token).create().startCommand(0, 1);
        AlarmData.idle();

        // A one-slot array, because the anonymous listener can only capture effectively final
        // locals.
        Object[] stored = {null};
        FirebaseDatabase.getInstance().getReference("users/user@example,com/notificationTokens").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                stored[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        AlarmData.idle();
        // The tokens node must hold exactly one entry, keyed by the sanitized device name, with
        // the current messaging token as its value.
        assertEquals(java.util.Collections.singletonMap(AppPrefs.sanitizeKey(AppPrefs.deviceName()), FirebaseMessaging.getInstance().getToken().getResult()), stored[0]);
    }
}
