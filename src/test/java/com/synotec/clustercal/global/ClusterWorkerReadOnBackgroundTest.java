/*
 * Checks when a change made in the background is reported to the user. setUp hosts and writes the
 * AlarmData fixture and grabs the shadow NotificationManager. It then starts
 * MyFirebaseMessagingService with a push carrying the fixture's calendar id and waits for the
 * resulting work. Each test writes a remote day through AlarmData.remoteDay with a day, a change
 * time and the id of the device that made it. It then checks whether notification 106 was posted.
 */
package com.synotec.clustercal.global;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessaging;
import com.synotec.clustercal.AlarmData;
import com.synotec.clustercal.firebase.MyFirebaseMessagingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;


@RunWith(RobolectricTestRunner.class)
public class ClusterWorkerReadOnBackgroundTest {
    Application app;
    ShadowNotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AlarmData.host(app);
        AlarmData.write();
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // The push names the fixture's calendar, so the service's reading concerns the data
        // written above.
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("calendarId", AlarmData.CALENDAR);
        // create followed by startCommand runs the service the way the system would, with flags 0
        // and start id 1.
        Robolectric.buildService(MyFirebaseMessagingService.class, push).create().startCommand(0, 1);
        AlarmData.awaitWork(app);
    }

    @Test
    public void newDayFromAnotherDeviceIsReported() {
        AlarmData.remoteDay(AlarmData.tomorrow() + 1, System.currentTimeMillis(), "other-device");

        Notification report = notifications.getNotification(106);
        // The (?s) flag lets .* cross line breaks, so the report may hold other lines around the
        // expected sentence.
        assertTrue(String.valueOf(report.extras.getCharSequence(Notification.EXTRA_TEXT)).matches("(?s).*New events on .+ in Work.*"));
    }

    @Test
    public void ownAndHourOldChangesAreNotReported() {
        // Passing this device's own messaging token marks the change as made here.
        AlarmData.remoteDay(AlarmData.tomorrow() + 1, System.currentTimeMillis(), FirebaseMessaging.getInstance().getToken().getResult());
        // 61 minutes before now is just past one hour, so this change from another device counts
        // as old.
        AlarmData.remoteDay(AlarmData.tomorrow() + 2, System.currentTimeMillis() - 61 * 60 * 1000L, "other-device");

        assertNull(notifications.getNotification(106));
    }

    @Test
    public void ownEditOfAnExistingDayIsNotReported() {
        // tomorrow() with no offset is the day the test name calls existing, edited with this
        // device's own token.
        AlarmData.remoteDay(AlarmData.tomorrow(), System.currentTimeMillis(), FirebaseMessaging.getInstance().getToken().getResult());

        assertNull(notifications.getNotification(106));
    }
}
