/*
 * Tests the camera screen under Robolectric. Each test registers the Picasso provider and the
 * shutter sound's media info, builds the activity, and fires the preview's surface callbacks by
 * hand with a 1080x1920 size. A capture click is then followed by 50 rounds of short real sleeps
 * and looper steps, after which the save button must show. The first test follows the picture to
 * the crop intent and to the file saved in preferences. The second checks that capture still works
 * after a pause and resume that bring no new surface callbacks.
 */
package com.synotec.clustercal.activities.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.squareup.picasso.PicassoProvider;
import com.synotec.clustercal.activities.cropActivity.CropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

import app.resources2.RawIds;
import app.state.AppPrefs;
import resources.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

    @Test
    public void aPictureTakenGoesToTheCropScreenAndIsSavedAsTheLastTakenPicture() throws Exception {
        // Android creates the manifest's providers when the process starts; Robolectric on first use.
        Robolectric.setupContentProvider(PicassoProvider.class, RuntimeEnvironment.getApplication().getPackageName() + ".com.squareup.picasso");
        // The shutter sound, as the media player shadow plays it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + RuntimeEnvironment.getApplication().getPackageName()
                + "/" + RawIds.shutter_sound), new ShadowMediaPlayer.MediaInfo(300, 0));
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class)).setup().get();
        // Runs what setup posted before the surface callbacks are sent.
        shadowOf(Looper.getMainLooper()).idle();
        SurfaceView preview = camera.findViewById(ViewIds.preview);
        // Each callback the screen registered gets surfaceCreated and then surfaceChanged, the
        // order in which Android reports a new surface.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
            callback.surfaceChanged(preview.getHolder(), PixelFormat.RGBA_8888, 1080, 1920);
        }
        camera.findViewById(ViewIds.capture).performClick();
        // Thread.sleep lets background threads advance in real time while idleFor runs what they
        // post to the main looper; 50 rounds come to about 1 s of real time and 5 s of looper
        // time.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(View.VISIBLE, camera.findViewById(ViewIds.savePhoto).getVisibility());
        // The crop button hands the picture to the crop screen.
        camera.findViewById(ViewIds.crop_button).performClick();
        ShadowActivity.IntentForResult crop = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(CropActivity.class.getName(), crop.intent.getComponent().getClassName());
        // The request code the camera uses for the crop screen; the crop result comes back under
        // it.
        assertEquals(200, crop.requestCode);
        // The crop intent carries the picture as a URI string in "image_uri"; its path is the file
        // on disk, which is non-empty once the capture has finished.
        File picture = new File(Uri.parse(crop.intent.getStringExtra("image_uri")).getPath());
        assertTrue(picture.length() > 0);

        camera.findViewById(ViewIds.savePhoto).performClick();
        // Saving ends the screen with RESULT_OK and stores the saved file's path in preferences
        // under PREFERENCES_LAST_TAKEN_PICTURE.
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        File saved = new File(AppPrefs.getDefaultPrefs().getString("PREFERENCES_LAST_TAKEN_PICTURE", ""));
        // The copy goes into ClusterCal/Photos under the app's external files directory and has
        // the same length as the picture sent to crop.
        assertEquals(new File(camera.getExternalFilesDir(null), "ClusterCal/Photos"), saved.getParentFile());
        assertEquals(picture.length(), saved.length());
    }

    @Test
    public void aPauseWithTheSurfaceKeptStillTakesPicturesAfterResume() throws Exception {
        // Same provider and shutter-sound setup as the first test, since each test runs in its own
        // sandbox.
        Robolectric.setupContentProvider(PicassoProvider.class, RuntimeEnvironment.getApplication().getPackageName() + ".com.squareup.picasso");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + RuntimeEnvironment.getApplication().getPackageName()
                + "/" + RawIds.shutter_sound), new ShadowMediaPlayer.MediaInfo(300, 0));
        // The controller is kept so the test can pause and resume the screen later.
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class)).setup();
        CameraActivity camera = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        SurfaceView preview = camera.findViewById(ViewIds.preview);
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
            callback.surfaceChanged(preview.getHolder(), PixelFormat.RGBA_8888, 1080, 1920);
        }
        // A dialog over the screen pauses it; the surface lives on, so it gets no new callbacks.
        controller.pause().resume();
        // Runs what onResume posted before the capture click.
        shadowOf(Looper.getMainLooper()).idle();

        camera.findViewById(ViewIds.capture).performClick();
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // The save button showing proves the camera still takes pictures on the surface it kept
        // through the pause.
        assertEquals(View.VISIBLE, camera.findViewById(ViewIds.savePhoto).getVisibility());
    }
}
