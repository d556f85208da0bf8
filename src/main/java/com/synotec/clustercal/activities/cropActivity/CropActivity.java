/*
 * Shows an image given as a URI string in a cropping view, lets the user rotate, flip and crop it,
 * and returns the result to the caller. The intent extras "image_uri" and "crop_type" choose the
 * image and the crop window's shape. On confirm, the cropped bitmap is written as a JPEG into the
 * app's cache directory and handed back as a content URI under "cropped_uri" with RESULT_OK.
 * Cancel returns RESULT_CANCELED with no data.
 */
package com.synotec.clustercal.activities.cropActivity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.canhub.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.resources2.ResourceIds;
import app.resources2.StringIds;

public class CropActivity extends AppCompatActivity {
    /**
     * Values a caller puts in the "crop_type" extra; any other value, or none, keeps the cropping
     * view's default settings.
     */
    public static String cropTypeRect = "CROP_TYPE_RECT";
    public static String cropTypeCircle = "CROP_TYPE_CIRCLE";
    private CropImageView cropImageView;

    private String logTag = "CropActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(StringIds.activityCrop);

        cropImageView = findViewById(ResourceIds.cropImageView);

        // Without an "image_uri" extra no image is loaded; setImageUriAsync loads the image
        // asynchronously, so it may not be shown yet when onCreate returns.
        String uriString = getIntent().getStringExtra("image_uri");
        if (uriString != null) {
            Uri uri = Uri.parse(uriString);
            cropImageView.setImageUriAsync(uri);
        }

        String cropType = getIntent().getStringExtra("crop_type");
        if (cropType != null) {
            if (cropType.equals(cropTypeRect)) {
                cropImageView.setPadding(0, 0, 0, 0);
            } else if (cropType.equals(cropTypeCircle)) {
                // Circle mode draws an oval crop window locked to a 1:1 aspect ratio, so the
                // window stays a circle while the user resizes it.
                cropImageView.setGuidelines(CropImageView.Guidelines.ON);
                cropImageView.setCropShape(CropImageView.CropShape.OVAL);
                cropImageView.setFixedAspectRatio(true);
                cropImageView.setAspectRatio(1, 1);
            }
        }

        // Rotar a la izquierda
        findViewById(ResourceIds.btnRotateLeft).setOnClickListener(v -> {
            cropImageView.rotateImage(-90);
            Log.e(logTag, "rotateLeft");
        });

        // Rotar a la derecha
        findViewById(ResourceIds.btnRotateRight).setOnClickListener(v -> {
            cropImageView.rotateImage(90);
            Log.e(logTag, "rotateRight");
        });

        // Voltear horizontal
        findViewById(ResourceIds.btnFlipHorizontal).setOnClickListener(v -> {
            cropImageView.flipImageHorizontally();
            Log.e(logTag, "flipHorizontal");
        });

        // Voltear vertical
        findViewById(ResourceIds.btnFlipVertical).setOnClickListener(v -> {
            cropImageView.flipImageVertically();
            Log.e(logTag, "flipVertical");
        });

        // Confirmar recorte
        findViewById(ResourceIds.btnCrop).setOnClickListener(v -> {
            Bitmap cropped = cropImageView.getCroppedImage();
            if (cropped != null) {
                try {
                    // The millisecond timestamp in the name keeps crops made at different times
                    // from overwriting each other in the cache directory.
                    File file = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
                    FileOutputStream fos = new FileOutputStream(file);
                    // Quality 100 is the highest JPEG setting; the stream is flushed and closed
                    // before the URI is built, so the file is complete when the caller reads it.
                    cropped.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                    fos.close();

                    // The file is shared through FileProvider, so the authority built from the
                    // package name plus this suffix has to match a provider the app declares, or
                    // getUriForFile throws.
                    Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".my.package.name.provider", file);
                    Intent result = new Intent();
                    result.putExtra("cropped_uri", uri.toString());
                    setResult(RESULT_OK, result);
                    finish();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

        // Cancelar
        findViewById(ResourceIds.btnCancel).setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
    }
}
