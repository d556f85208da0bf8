/*
 * Reacts to a finished capture by playing a shutter sound, pulsing a white overlay on the
 * activity, and then handing the picture bytes to the activity for processing. The overlay fades
 * in over 250 ms; when that fade ends, a 250 ms fade-out starts, the capture button is hidden, the
 * progress bar is shown, and CameraActivity.processPictureData runs on a new thread. All state it
 * touches is read or written through the activity's fields.
 */
package com.synotec.clustercal.activities.camera;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;

import app.resources2.RawIds;

class PictureTakenCallback implements Camera.PictureCallback {
    final CameraActivity activity;

    PictureTakenCallback(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPictureTaken(final byte[] data, final Camera camera) {
        Log.w("CameraActivity", "onPictureTaken()");

        //Play shutter sound
        activity.shutterPlayer = MediaPlayer.create(activity, RawIds.shutter_sound);

        AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();

        attrBuilder.setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC);

        // The attributes are applied to the freshly created player before start, and a new player
        // replaces the activity's field on every picture.
        activity.shutterPlayer.setAudioAttributes(attrBuilder.build());
        activity.shutterPlayer.start();
        // Also animate the overlay
        int white = Color.parseColor("#00FFFFFF");
        // Both colours are white and differ only in alpha, so the evaluator changes only opacity:
        // from fully transparent to 0xbb, about 73 % opaque.
        int whiteNotTransparent = Color.parseColor("#bbFFFFFF");

        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), white, whiteNotTransparent);

        colorAnimation.setDuration(250);

        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animator) {

                activity.flashOverlay.setBackgroundColor((Integer) animator.getAnimatedValue());

            }
        });
        colorAnimation.start();
        // This end listener runs once the fade-in completes, so processing begins about 250 ms
        // after the picture arrives.
        colorAnimation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

                int white = Color.parseColor("#bbFFFFFF");
                int whiteTransparent = Color.parseColor("#00FFFFFF");

                ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), white, whiteTransparent);

                colorAnimation.setDuration(250);

                colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    public void onAnimationUpdate(ValueAnimator animator) {

                        activity.flashOverlay.setBackgroundColor((Integer) animator.getAnimatedValue());

                    }
                });
                colorAnimation.start();

                // The capture button stays hidden until the retake button makes it visible again.
                activity.captureButton.setVisibility(View.INVISIBLE);

                activity.progressBar.setVisibility(View.VISIBLE);

                // Decoding, rotating and writing the JPEG happen here, off the UI thread;
                // processPictureData posts its view changes back through runOnUiThread.
                Thread processDataThread = new Thread() {
                    public void run() {

                        activity.processPictureData(data, camera);

                    }
                };
                processDataThread.start();

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }
}
