/*
 * Checks that a boot-completed broadcast aimed at this app's package leaves exactly one
 * WorkManager job tagged with the ClusterWorkerReadAlarms class name.
 */
package com.synotec.clustercal.global;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Intent;

import androidx.work.WorkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReceiverTest {

    @Test
    public void bootEnqueuesTheAlarmReader() throws Exception {
        Application app = RuntimeEnvironment.getApplication();

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        // Broadcast receivers run on the main looper, so it must be idled before the work is
        // looked up.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals(1, WorkManager.getInstance(app).getWorkInfosByTag(ClusterWorkerReadAlarms.class.getName()).get().size());
    }
}
