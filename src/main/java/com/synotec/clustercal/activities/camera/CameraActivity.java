package com.synotec.clustercal.activities.camera;

import app.resources2.DrawableIds;
import resources.LayoutIds;
import app.resources2.StringIds;
import resources.ViewIds;
import app.state.AppPrefs;
import app.state.LocaleHelper;
import storage.StoragePaths;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import com.synotec.clustercal.activities.cropActivity.CropActivity;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.Calendar;

/**
 * Camera screen built on the legacy android.hardware.Camera API. The camera is opened in onResume
 * and released in onPause, so every handler that touches camera assumes the activity is resumed.
 */
public class CameraActivity extends AppCompatActivity implements SensorEventListener {
    // Last orientation read from the accelerometer, in degrees (-1 when lying flat)
    public int rawOrientation;
    // shutter sound
    MediaPlayer shutterPlayer;
    Sensor orientationSensor;
    int cameraOrientation;
    // USED VIEWS
    private RelativeLayout previewContainer;
    private SurfaceView previewSurface = null;
    private SurfaceHolder previewHolder = null;
    private Camera camera = null;
    private boolean previewRunning = false;
    // Size of the live preview surface, 0 while there is none
    private int surfaceWidth, surfaceHeight;
    Bitmap capturedBitmap;
    ImageView captureButton, flashButton, saveButton, retakeButton, photoPreview, cropButton;
    RelativeLayout previewPanel;
    FrameLayout flashOverlay;
    TextView statusText;
    ProgressBar progressBar;
    boolean hasCroppedImage = false;
    Uri croppedUri;
    // save file
    File savedFile = null;
    File saveDirectory = null;
    File tempDirectory = null;
    File tempImageFile = null;
    // MEDIA SCANNER FOR FILE SAVED
    private MediaScannerConnection mediaScanner;

    SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            surfaceWidth = width;
            surfaceHeight = height;
            if (camera != null) {

                Camera.Parameters parameters = null;

                Log.e("CameraActivity", "surfaceChanged() - width = " + width + " - height = " + height);

                // With a display orientation of 90 or 270 the sensor is sideways relative to the
                // screen, so width and height are swapped before picking a picture size.
                if (cameraOrientation == 90 || cameraOrientation == 270)
                    parameters = chooseBestPictureSize(height, width, camera.getParameters());
                else
                    parameters = chooseBestPictureSize(width, height, camera.getParameters());

                // Display orientation and parameters must be set before startPreview. The picture
                // callback and the capture button both rely on previewRunning becoming true only
                // here or on retake.
                camera.setDisplayOrientation(cameraOrientation);

                Log.w("CameraActivity", "Tamaño utilizado realmente = " + parameters.getPictureSize().width + " x " + parameters.getPictureSize().height);

                camera.setParameters(parameters);

                Log.w("CameraActivity", "Tamaño utilizado realmente 2 = " + camera.getParameters().getPictureSize().width + " x " + camera.getParameters().getPictureSize().height);

                camera.startPreview();

                previewRunning = true;
            }
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {

            if (camera != null) {
                try {
                    // Binding the holder can fail if the camera was already released. The error is
                    // only logged, so no preview will appear in that case.
                    camera.setPreviewDisplay(previewHolder);
                } catch (Throwable t) {
                    Log.e("CameraActivity", "Exception in setPreviewDisplay()", t);
                }
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            surfaceWidth = 0;
        }
    };
    //* ROTATION UI VARS
    private SensorManager sensorManager;
    // Rotation applied to the control icons, in degrees
    int uiRotation = 0;
    public int imageRotation;

    Camera.PictureCallback pictureCallback = new PictureTakenCallback(this);

    // FLASH STUFF

    /**
     * This method applies the last used flash mode, if the device has a flash that supports it,
     * and updates the flash button accordingly
     *
     * @param params: Parameters of the camera
     * @return camera parameters, modified or not depending of the last used flash mode
     */
    private Camera.Parameters configureFlash(Camera.Parameters params) {
        Log.e("CameraActivity", "checkCameraFlash() " + params.getSupportedFlashModes());
        // First, check if the flash is available or not
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            Log.e("CameraActivity", "FEATURE_CAMERA_FLASH");
            // Flash is available, check if it has no support modes
            if (params.getSupportedFlashModes() != null) {
                // The system has a list of available modes
                // Check for OFF mode
                if (AppPrefs.getDefaultPrefs().getInt("PREFERENCES_CAMERA_FLASH", 0) == -1 && params.getSupportedFlashModes().contains(Camera.Parameters.FLASH_MODE_OFF)) {
                    Log.e("CameraActivity", "OFF");
                    // Set the OFF mode
                    params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    flashButton.setVisibility(View.VISIBLE);
                    // Set OFF drawable
                    flashButton.setImageResource(DrawableIds.ic_flash_off);
                }
                // If there was no last used mode, the system is setted as default (AUTO)
                else if (AppPrefs.getDefaultPrefs().getInt("PREFERENCES_CAMERA_FLASH", 0) == 0 && params.getSupportedFlashModes().contains(Camera.Parameters.FLASH_MODE_AUTO)) {
                    Log.e("CameraActivity", "AUTO");
                    // Set the mode
                    params.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                    flashButton.setVisibility(View.VISIBLE);
                    // Set AUTO drawable
                    flashButton.setImageResource(DrawableIds.ic_flash_auto);

                } else if (AppPrefs.getDefaultPrefs().getInt("PREFERENCES_CAMERA_FLASH", 0) == 1 && params.getSupportedFlashModes().contains(Camera.Parameters.FLASH_MODE_ON)) {
                    Log.e("CameraActivity", "ON");
                    // Set the mode
                    params.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                    flashButton.setVisibility(View.VISIBLE);
                    // Set ON drawable
                    flashButton.setImageResource(DrawableIds.ic_flash_on);
                } else {
                    flashButton.setVisibility(View.INVISIBLE);

                }
            } else {
                flashButton.setVisibility(View.INVISIBLE);

            }

        } else {
            flashButton.setVisibility(View.INVISIBLE);

        }

        return params;
    }

    /**
     * This method chooses the best picture resolution that we can take for the required sizes
     *
     * @param width  requested with for the photo
     * @param height requested high for the photo
     * @param params the camera parameters to find the best
     * @return the camera parameters with the desired resolution
     */
    private Camera.Parameters chooseBestPictureSize(int width, int height, Camera.Parameters params) {
        Log.w("CameraActivity", "getBestPictureSize()");
        Camera.Size bestSize = null;

        // Search the best size between the sizes supported by the camera
        for (Camera.Size size : params.getSupportedPictureSizes()) {
            // Less size
            if (size.width <= width && size.height <= height) {
                // Check if the size is the best
                if (bestSize == null || (size.width * size.height > bestSize.width * bestSize.height)) {
                    bestSize = size;
                }
            }
        }

        // If there is a size, we set it, if not, we set the last one supported
        if (bestSize != null) {
            Log.w("CameraActivity", "Picture size = " + bestSize.width + " x " + bestSize.height);
            params.setPictureSize(bestSize.width, bestSize.height);
        } else {
            Log.w("CameraActivity", "Picture size = LAST SUPPORTERD PICTURE SIZE");
            params.setPictureSize(params.getSupportedPictureSizes().get(params.getSupportedPictureSizes().size() - 1).width, params.getSupportedPictureSizes().get(params.getSupportedPictureSizes().size() - 1).height);
        }

        // The preview size is changed only when the chosen picture size is also a supported
        // preview size.
        if (params.getSupportedPreviewSizes().contains(params.getPictureSize())) {
            Log.w("CameraActivity", "getBestPictureSize() - set preview size");
            params.setPreviewSize(params.getPictureSize().width, params.getPictureSize().height);

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) previewSurface.getLayoutParams();
            lp.width = previewContainer.getWidth();
            // The surface is stretched to the container width. In portrait its height is width ×
            // picture width / picture height, so a 4000×3000 picture in a 1080 px wide container
            // gives a height of 1440, which keeps a portrait aspect ratio. In landscape the ratio
            // is inverted.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                lp.height = (params.getPictureSize().height * previewContainer.getWidth()) / params.getPictureSize().width;
            else
                lp.height = (params.getPictureSize().width * previewContainer.getWidth()) / params.getPictureSize().height;
            previewSurface.setLayoutParams(lp);
        }

        return params;
    }

    /**
     * Locks the screen to its current orientation so the activity is not recreated while the
     * camera is in use. Reverse landscape is kept only when the rotation is 270.
     */
    private void updateOrientationLock(Display display) {

        Configuration configuration = getResources().getConfiguration();
        // Check if the device is in landscape mode
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            display.getRotation();
            if (display.getRotation() == Surface.ROTATION_270)
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            else
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else { // Device is in portrait mode
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public static Bitmap rotateBitmap(Bitmap original, float degrees) {
        Matrix matrix = new Matrix(); // Creates a matrix that will be used for the rotation
        matrix.postRotate(degrees); // Post the rotation at the desired degree to rotate the image to the desired position
        Log.w("CameraActivity", "TAMAÑO AL ROTAR LA IMAGEN = " + original.getWidth() + " x " + original.getHeight());
        // The filter flag smooths the result. The returned bitmap is a new object, and the caller
        // recycles it after use.
        return Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), matrix, true);
    }

    private void rotateViews(int angle) {
        animateRotation(250, angle);
    }

    private void handleCropResult(Uri cropResult) {
        croppedUri = cropResult;

        statusText.setText(getString(StringIds.undo_crop));
        hasCroppedImage = true;

        photoPreview.setImageURI(croppedUri);

    }

    /**
     * Copies the whole file in one transfer. The streams are closed whether or not the copy
     * succeeds.
     */
    public void copyFile(File src, File dst) throws IOException {
        FileInputStream inStream = new FileInputStream(src);
        FileOutputStream outStream = null;
        try {
            outStream = new FileOutputStream(dst);
            FileChannel in = inStream.getChannel();
            FileChannel out = outStream.getChannel();
            in.transferTo(0, in.size(), out);
        } finally {
            try {
                inStream.close();
            } finally {
                if (outStream != null)
                    outStream.close();
            }
        }
    }

    // Called on a background thread once the picture data is available
    public void processPictureData(final byte[] data, final Camera camera) {

        // Create an image from the byte[]
        capturedBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

        saveTempImage(capturedBitmap);

        runOnUiThread(new Runnable() {
            public void run() {

                // Show the save and retake buttons
                saveButton.setVisibility(tempImageFile.exists() ? View.VISIBLE : View.INVISIBLE);
                retakeButton.setVisibility(View.VISIBLE);

                progressBar.setVisibility(View.INVISIBLE);

                // Set the last used flash mode drawable to the flash icon
                configureFlash(camera.getParameters());

            }
        });

    }

    /**
     * Rotate the control icons
     *
     * @param duration how long the animation should be
     * @param angle    the angle for the rotation, in degrees
     */
    public void animateRotation(int duration, float angle) {
        float oldAngle = captureButton.getRotation();

        // Views rotate along the shortest arc. A jump between 270 and 0, or between 0 and -270, is
        // rewritten as a 90-degree step through 360 or -360 instead of a 270-degree spin
        // backwards.
        if (oldAngle == 270f && angle == 0f) {
            angle = 360f;
        } else if (oldAngle == 0f && angle == -270f) {
            oldAngle = -360f;
        } else if (oldAngle == -270f && angle == 0f) {
            angle = -360f;
        } else if (oldAngle == -360f && angle == -90f) {
            oldAngle = 0f;
        }

        // The start value is read from captureButton only, so all five buttons must keep the same
        // rotation. Otherwise the others would jump at the start of each animation.
        ValueAnimator animator = ValueAnimator.ofFloat(oldAngle, angle);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator updatedAnimation) {
                captureButton.setRotation((Float) updatedAnimation.getAnimatedValue());

                cropButton.setRotation((Float) updatedAnimation.getAnimatedValue());
                flashButton.setRotation((Float) updatedAnimation.getAnimatedValue());
                saveButton.setRotation((Float) updatedAnimation.getAnimatedValue());
                retakeButton.setRotation((Float) updatedAnimation.getAnimatedValue());
            }
        });
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(duration);
        animator.start();
    }

    public void saveTempImage(Bitmap bitmap) {

        // Portrait adds 90 because the sensor's natural frame is landscape. For example, an
        // imageRotation of 270 becomes 360, which is folded back to 0.
        int rotation = imageRotation;

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            rotation = imageRotation + 90;
            if (rotation == 360)
                rotation = 0;
        }

        // Create a new bitmap that is rotated as we need
        Bitmap rotatedImage = rotateBitmap(bitmap, rotation);

        // Save the image

        tempDirectory = new File(getFilesDir().getAbsolutePath() + File.separator + ".temp" + File.separator);

        tempDirectory.mkdirs();

        tempImageFile = new File(tempDirectory, "tempImage.jpg");

        try {
            // save image into the temporary file
            FileOutputStream fout = new FileOutputStream(tempImageFile);

            rotatedImage.compress(Bitmap.CompressFormat.JPEG, 100, fout);

            fout.flush();

            fout.close();

            Log.w("CameraActivity", "TAMAÑO DE LA IMAGEN LOCAL GRABADA = " + rotatedImage.getWidth() + " x " + rotatedImage.getHeight());

            rotatedImage.recycle();

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Picasso.get().invalidate(tempImageFile);

                    // The preview is counter-rotated by -imageRotation so the image matches the
                    // rotated icons. Cropping and saving use the stored file as it is.
                    Picasso.get().load(tempImageFile).placeholder(DrawableIds.placeholder4).rotate(-imageRotation).into(photoPreview);

                    photoPreview.setVisibility(View.VISIBLE);
                    previewPanel.setVisibility(View.VISIBLE);

                }
            });


        } catch (Exception e) {
            e.printStackTrace();
            tempImageFile.delete();
        }
    }

    public void scanMediaFile(String path) {

        // Let the media scanner index the saved file
        mediaScanner = new MediaScannerConnection(getApplicationContext(), new MediaScannerConnection.MediaScannerConnectionClient() {
            @Override
            public void onMediaScannerConnected() {
                // The connection object must be a field so both callbacks can reach it. It
                // disconnects once the scan finishes.
                mediaScanner.scanFile(path, null);
                Log.i("CameraActivity", "msClient obj  in Photo Utility: connection established");

            }

            @Override
            public void onScanCompleted(String path, Uri uri) {
                mediaScanner.disconnect();
                Log.i("CameraActivity", "msClient obj  in Photo Utility: scan completed");
            }
        });
        mediaScanner.connect();
    }

    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 200 matches the crop launch in the crop button handler. A missing
        // "cropped_uri" extra leaves the current image unchanged.
        if (requestCode == 200 && resultCode == RESULT_OK) {
            if (data != null) {
                String cropResult = data.getStringExtra("cropped_uri");

                if (cropResult != null)
                    handleCropResult(Uri.parse(cropResult));
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LocaleHelper.applyLocale(this);

        /* Choose the screen orientation mode */
        if (AppPrefs.getDefaultPrefs().getBoolean("PREFERENCES_AUTO_ROTATION", false))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Set the layout
        setContentView(LayoutIds.activity_camera);

        // Find the views
        previewContainer = (RelativeLayout) findViewById(ViewIds.previewContainer);
        previewSurface = (SurfaceView) findViewById(ViewIds.preview);
        captureButton = (ImageView) findViewById(ViewIds.capture);
        flashButton = (ImageView) findViewById(ViewIds.flash);
        saveButton = (ImageView) findViewById(ViewIds.savePhoto);
        retakeButton = (ImageView) findViewById(ViewIds.retakePhoto);
        photoPreview = (ImageView) findViewById(ViewIds.photo_preview);
        previewPanel = (RelativeLayout) findViewById(ViewIds.preview_panel);
        cropButton = (ImageView) findViewById(ViewIds.crop_button);
        statusText = (TextView) findViewById(ViewIds.status_text);
        flashOverlay = (FrameLayout) findViewById(ViewIds.flashOverlay);
        progressBar = (ProgressBar) findViewById(ViewIds.loading_content);

        // Associate the surface holder, set the callback and define the type (push buffers, or old Android style)
        previewHolder = previewSurface.getHolder();
        previewHolder.addCallback(surfaceCallback);
        // Push-buffer surfaces are the required surface type on old platform versions and are
        // ignored on newer ones.
        previewHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        Display display = getWindowManager().getDefaultDisplay();

        Point displaySize = new Point();

        display.getSize(displaySize);

        int displayWidth = displaySize.x;
        int displayHeight = displaySize.y;

        previewHolder.setFixedSize(displayWidth, displayHeight);

        Log.w("CameraActivity", "onCreate()");

        int rotation = display.getRotation();
        updateOrientationLock(display);

        // Maps the screen rotation to the preview display orientation. This assumes a back sensor
        // mounted at 90 degrees: ROTATION_0 needs 90, and each further quarter turn subtracts 90.
        switch (rotation) {
            case Surface.ROTATION_0:

                cameraOrientation = 90;
                break;

            case Surface.ROTATION_90:

                cameraOrientation = 0;

                break;

            case Surface.ROTATION_180:

                cameraOrientation = 270;

                break;

            case Surface.ROTATION_270:

                cameraOrientation = 180;

                break;
        }

        // The listeners are set up after the first layout pass. Until then the buttons do nothing.
        previewSurface.post(new Runnable() {
            public void run() {
                sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

                if (sensorManager != null) {
                    orientationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                }

                statusText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cropButton.performClick();
                    }
                });

                cropButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The crop button toggles. Without a crop it opens CropActivity on the
                        // temp file; with a crop it undoes it and shows the temp image again.
                        if (!hasCroppedImage) {

                            Uri imageUri = Uri.fromFile(tempImageFile);
                            Intent cropIntent = new Intent(getBaseContext(), CropActivity.class);
                            cropIntent.putExtra("image_uri", imageUri.toString());
                            cropIntent.putExtra("crop_type", CropActivity.cropTypeRect);
                            startActivityForResult(cropIntent, 200);
                        } else {

                            hasCroppedImage = false;
                            statusText.setText(getString(StringIds.crop_image));

                            Picasso.get().load(tempImageFile).placeholder(DrawableIds.placeholder4).rotate(-imageRotation).into(photoPreview);

                        }
                    }
                });

                // When the capture button is clicked, the picture is taken
                captureButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // previewRunning guards against a second takePicture before the first
                        // callback, which the camera rejects. It is set back to true only by
                        // retake or surfaceChanged.
                        if (previewRunning) {

                            // Get the shutter animation
                            AnimationDrawable captureAnimation = (AnimationDrawable) ResourcesCompat.getDrawable(getResources(), DrawableIds.shutter_animation2, getTheme());

                            // Set the animation drawable to the button
                            captureButton.setImageDrawable(captureAnimation);

                            // Run the animation
                            if (captureAnimation != null)
                                captureAnimation.run();

                            flashButton.setVisibility(View.INVISIBLE);

                            Log.w("CameraActivity", "before take picture");

                            camera.takePicture(null, null, pictureCallback);

                            Log.w("CameraActivity", "after take picture");

                            previewRunning = false;

                        }
                    }
                });

                // When the flash button is clicked, the next flash mode is selected
                flashButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        Camera.Parameters params = camera.getParameters();

                        // Check if there is a flash
                        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {

                            // Check for the current flash mode
                            if (AppPrefs.getDefaultPrefs().getInt("PREFERENCES_CAMERA_FLASH", 0) == -1) { // The last mode used is OFF, so we set AUTO
                                params.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                                AppPrefs.getDefaultPrefs().edit().putInt("PREFERENCES_CAMERA_FLASH", 0).apply();
                                flashButton.setImageResource(DrawableIds.ic_flash_auto);
                            } else if (AppPrefs.getDefaultPrefs().getInt("PREFERENCES_CAMERA_FLASH", 0) == 0) { // The last mode used is AUTO, so we set ON
                                params.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                                AppPrefs.getDefaultPrefs().edit().putInt("PREFERENCES_CAMERA_FLASH", 1).apply();
                                flashButton.setImageResource(DrawableIds.ic_flash_on);
                            } else if (AppPrefs.getDefaultPrefs().getInt("PREFERENCES_CAMERA_FLASH", 0) == 1) { // The last mode used is ON, so we set OFF
                                params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                                AppPrefs.getDefaultPrefs().edit().putInt("PREFERENCES_CAMERA_FLASH", -1).apply();
                                flashButton.setImageResource(DrawableIds.ic_flash_off);
                            }

                        }

                        // Set the parameters for the flash mode
                        camera.setParameters(params);

                    }
                });

                retakeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        hasCroppedImage = false;
                        statusText.setText(StringIds.crop_image);

                        // Launch the preview again
                        camera.startPreview();
                        previewRunning = true;

                        captureButton.setVisibility(View.VISIBLE);
                        saveButton.setVisibility(View.INVISIBLE);
                        retakeButton.setVisibility(View.INVISIBLE);

                        configureFlash(camera.getParameters());

                        photoPreview.setVisibility(View.INVISIBLE);
                        previewPanel.setVisibility(View.INVISIBLE);
                    }
                });

                saveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        saveDirectory = new File(getExternalFilesDir(null).getAbsolutePath() + File.separator + StoragePaths.ROOT_DIR + File.separator + StoragePaths.PHOTOS_DIR + File.separator);

                        saveDirectory.mkdirs();

                        Calendar c = Calendar.getInstance();

                        String year = String.valueOf(c.get(Calendar.YEAR));

                        // Calendar.MONTH is zero-based and HOUR is the 12-hour field. No fields
                        // are zero-padded, so for example month 1, day 11 and month 11, day 1 both
                        // produce "111". Only the milliseconds keep names from colliding in
                        // practice.
                        String mes = String.valueOf(c.get(Calendar.MONTH));

                        String dia = String.valueOf(c.get(Calendar.DAY_OF_MONTH));

                        String horas = String.valueOf(c.get(Calendar.HOUR));

                        String minutos = String.valueOf(c.get(Calendar.MINUTE));

                        String segundos = String.valueOf(c.get(Calendar.SECOND));

                        String milisegundos = String.valueOf(c.get(Calendar.MILLISECOND));

                        String curentDate = year + mes + dia + "_" + horas + minutos + segundos + milisegundos;

                        savedFile = new File(saveDirectory, curentDate + ".jpg");

                        if (!hasCroppedImage) {
                            // copy the temporary image to the save folder
                            try {
                                saveDirectory.mkdirs();

                                copyFile(tempImageFile, savedFile);

                            } catch (IOException e) {
                                e.printStackTrace();
                                return;
                            }
                        } else {
                            byte[] buffer = new byte[1024];
                            InputStream in = null;
                            OutputStream out = null;

                            // copy the cropped image to the save folder
                            try {
                                in = getContentResolver().openInputStream(croppedUri);
                                out = new FileOutputStream(savedFile);

                                if (in != null) {
                                    int read;

                                    // Only the bytes actually read are written. If openInputStream
                                    // returns null, savedFile is left created but empty.
                                    while ((read = in.read(buffer)) > 0) {
                                        out.write(Arrays.copyOfRange(buffer, 0, Math.max(0, read)));
                                    }
                                    in.close();

                                    out.close();


                                }
                            } catch (Exception e) {
                                Log.e("Something went wrong.", e.toString());
                                return;
                            } finally {
                                try {
                                    if (in != null)
                                        in.close();
                                } catch (IOException ignored) {
                                }
                                try {
                                    if (out != null)
                                        out.close();
                                } catch (IOException ignored) {
                                }
                            }
                        }

                        // The path is stored and the result returned only when the copy did not
                        // throw, although a null input stream still leaves an empty file.
                        AppPrefs.getDefaultPrefs().edit().putString("PREFERENCES_LAST_TAKEN_PICTURE", savedFile.getAbsolutePath()).apply();

                        scanMediaFile(savedFile.toString());

                        setResult(RESULT_OK);

                        finish();

                    }
                });

            }

        });
    }

    @Override
    public void onPause() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this); // stop listening phone sensors
        }
        // stopPreview is called only while a preview is active. release is always called, which
        // assumes onResume opened a camera.
        if (previewRunning)
            camera.stopPreview();

        camera.release();
        camera = null;

        previewRunning = false;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Get the camera to utilize it
        camera = Camera.open();

        // check for flash state
        Camera.Parameters params = camera.getParameters();
        params = configureFlash(params);

        // Check for focus support and avoid unnecessary calls
        if (params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }

        camera.setParameters(params);

        // A surface that survived the pause gets no new callbacks, so bind it to the new camera here
        if (surfaceWidth > 0) {
            surfaceCallback.surfaceCreated(previewHolder);
            surfaceCallback.surfaceChanged(previewHolder, 0, surfaceWidth, surfaceHeight);
        }

        // Sensor registration is posted so it runs after onCreate's posted setup has looked up
        // orientationSensor.
        previewSurface.post(new Runnable() {
            public void run() {
                if (orientationSensor != null) {
                    sensorManager.registerListener(CameraActivity.this, orientationSensor, SensorManager.SENSOR_DELAY_NORMAL);
                }
            }
        });
    }

    public void onSensorChanged(SensorEvent event) {
        float xScaled = -event.values[0];
        float yScaled = -event.values[1];
        float zScaled = -event.values[2];
        // Squared magnitude of gravity in the x/y plane
        float xyMagnitude = (xScaled * xScaled + yScaled * yScaled);
        // Only compute a rotation when the device is not lying flat
        boolean tiltedSides = xyMagnitude * 4 >= zScaled * zScaled;
        int newRotation = -1;
        if (tiltedSides) {
            // We use all around the circle
            newRotation = 90 - Math.round((float) Math.atan2(-yScaled, xScaled) * 57.29578F);
            // Keep in the range of [0,360)
            while (newRotation >= 360) {
                newRotation -= 360;
            }
            while (newRotation < 0) {
                newRotation += 360;
            }
        }
        if (newRotation != rawOrientation) {

            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                rawOrientation = newRotation;
                if (rawOrientation != -1) {
                    // The value is bucketed into quarters with 45-degree margins: (315, 45] is one
                    // bucket, (45, 135], (135, 225] and (225, 315] are the others. In landscape
                    // the buckets are shifted by 90 compared with portrait, because the screen
                    // itself is already turned.
                    if (!(rawOrientation > 45 && rawOrientation <= 315)) {
                        uiRotation = 90;
                    } else {
                        if (rawOrientation <= 135) {
                            uiRotation = 180;
                        } else if (rawOrientation <= 225) {
                            uiRotation = 270;
                        } else {
                            uiRotation = 0;
                        }
                    }
                }
            } else {
                rawOrientation = newRotation;
                if (rawOrientation != -1) {
                    if (!(rawOrientation > 45 && rawOrientation <= 315)) {
                        uiRotation = 0;
                    } else {
                        if (rawOrientation <= 135) {
                            uiRotation = 90;

                        } else if (rawOrientation <= 225) {
                            uiRotation = 180;
                        } else {
                            uiRotation = 270;
                        }
                    }
                }
            }
        }
        // imageRotation is read on the capture thread by saveTempImage, and again for the preview
        // rotation. It changes only when the bucket changes, which keeps the animation from
        // restarting on every sensor event.
        if (imageRotation != uiRotation) {
            imageRotation = uiRotation;

            rotateViews(-imageRotation);
        }
    }
}
