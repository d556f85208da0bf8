package com.synotec.clustercal.activities.cropActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import com.canhub.cropper.BitmapUtils;
import com.canhub.cropper.CropImageView;

import app.resources2.ResourceIds;

@RunWith(RobolectricTestRunner.class)
public class CropActivityTest {

    @Test
    public void aRotatedCropOfThePhotoComesBackThroughTheFileProvider() throws Exception {
        // The cropper asks the GPU for its largest texture through native EGL, which the host
        // lacks (javax.* is loaded outside Robolectric's sandbox); a device would answer 2048.
        ReflectionHelpers.setStaticField(BitmapUtils.class, "mMaxTextureSize", 2048);
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "tempImage.jpg");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // As the camera screen opens it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropActivity.class)
                .putExtra("image_uri", Uri.fromFile(photo).toString())
                .putExtra("crop_type", CropActivity.cropTypeRect);
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
        CropImageView view = crop.findViewById(ResourceIds.cropImageView);
        for (int i = 0; i < 100 && view.getCropRect() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        crop.findViewById(ResourceIds.btnRotateRight).performClick();
        crop.findViewById(ResourceIds.btnCrop).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Uri cropped = Uri.parse(shadowOf(crop).getResultIntent().getStringExtra("cropped_uri"));
        assertEquals("com.synotec.clustercal.my.package.name.provider", cropped.getAuthority());
        // Read as a caller of the result does (the stream is left open: closing a provider's
        // descriptor needs java.io opened to Robolectric on this JVM).
        Bitmap result = BitmapFactory.decodeStream(crop.getContentResolver().openInputStream(cropped));
        assertEquals(30, result.getWidth());
        assertEquals(40, result.getHeight());
    }
}
