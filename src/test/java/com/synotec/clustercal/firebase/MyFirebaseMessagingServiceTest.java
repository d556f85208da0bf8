package com.synotec.clustercal.firebase;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Intent;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.synotec.clustercal.global.ClusterWorkerReadOnBackground;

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

        List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfosByTag(ClusterWorkerReadOnBackground.class.getName()).get();
        assertEquals(1, work.size());
        assertTrue(work.get(0).getTags().contains("WORKER_TAG"));
    }
}
