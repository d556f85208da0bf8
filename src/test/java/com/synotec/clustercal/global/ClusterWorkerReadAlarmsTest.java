/*
 * Checks the daily automatic call that rereads an account's alarms. Before each test, setUp hosts
 * the AlarmData fixture on the Robolectric application and writes it. dailyCall then sends the
 * ALARM_AUTO_CALL broadcast to AlarmBroadcastReceiver and waits on AlarmData.awaitWork. The single
 * test then checks the event and note alarm maps, the alarm scheduled for the event, and the
 * broadcasts that redraw the widgets.
 */
package com.synotec.clustercal.global;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.synotec.clustercal.AlarmData;
import com.synotec.clustercal.broadcast_receiver.AlarmBroadcastReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class ClusterWorkerReadAlarmsTest {
    Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AlarmData.host(app);
        AlarmData.write();
    }

    private void dailyCall() throws Exception {
        app.sendBroadcast(new Intent(app, AlarmBroadcastReceiver.class).setAction("ALARM_AUTO_CALL"));
        // The assertions read state the broadcast's work produces, so they run only after
        // awaitWork returns.
        AlarmData.awaitWork(app);
    }

    @Test
    public void dailyReadArmsTheAccountsAlarmsAndRedrawsTheWidgets() throws Exception {
        dailyCall();

        assertTrue(ClusterUtils.readEventsAlarms().containsKey(AlarmData.eventKey("09:30")));
        assertTrue(ClusterUtils.readNotesAlarms().containsKey(AlarmData.noteKey("n1", "")));
        // The event at 09:30 must have its one-hour-before activation alarm scheduled under the
        // same key.
        assertNotNull(AlarmData.scheduled(app, "ALARM_ACTIVATE_EVENT_ALARM_ONE_HOUR_BEFORE_IT_RINGS", AlarmData.eventKey("09:30")));
        // containsAll ignores the order and any other broadcasts, but both widget update actions
        // must appear among all the intents the app sent.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().map(Intent::getAction).collect(Collectors.toList())
                .containsAll(java.util.Arrays.asList("com.synotec.clustercal.APPWIDGET_UPDATE_ALL_MONTH_WIDGETS", "com.synotec.clustercal.APPWIDGET_UPDATE_ALL_WEEK_WIDGETS")));
    }
}
