/*
 * Records an audio note while the record button is held. A press starts a MediaRecorder stored on
 * the activity, and a release or cancel stops it. The static DialogHelper.isRecording flag, shared
 * with RecordTouchListener, keeps a second press from starting another recorder.
 * NoteRecordingFileObserver starts watching before stop() so it sees the file's final close-write,
 * then runs SaveNoteRunnable on the UI thread, which reads this listener's fragment and output
 * file.
 */
package com.synotec.clustercal.global;

import android.graphics.Color;
import android.media.MediaRecorder;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.synotec.clustercal.activities.main_screen.ui.MainActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;

import app.notes.AddOrEditNoteFragment;
import resources.R;

class NoteRecordTouchListener implements View.OnTouchListener {
    final MainActivity activity;
    final String outputPath;
    final CircleImageView recordIndicator;
    final AddOrEditNoteFragment addOrEditFragment;
    final androidx.appcompat.app.AlertDialog dialog;
    final File outputFile;
    final DialogHelper dialogHelper;

    NoteRecordTouchListener(DialogHelper dialogHelper, MainActivity activity,
                            String outputPath,
                            CircleImageView recordIndicator,
                            File outputFile,
                            AddOrEditNoteFragment addOrEditFragment,
                            androidx.appcompat.app.AlertDialog dialog) {
        this.dialogHelper = dialogHelper;
        this.activity = activity;
        this.outputPath = outputPath;
        this.recordIndicator = recordIndicator;
        this.outputFile = outputFile;
        this.addOrEditFragment = addOrEditFragment;
        this.dialog = dialog;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Set to false only when stop() throws; it decides whether the dialog closes.
        boolean hasEnded = true;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (!DialogHelper.isRecording) {
                Log.w("RECORD", "recording START");
                // The setters follow MediaRecorder's required order: audio source, then output
                // format, then output file and encoder, all before prepare().
                activity.mRecorder = new MediaRecorder();
                activity.mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                activity.mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                activity.mRecorder.setOutputFile(outputPath);
                activity.mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                try {
                    activity.mRecorder.prepare();
                } catch (IOException e) {
                    Log.e("RECORD", "prepare() failed");
                    activity.mRecorder.release();
                    activity.mRecorder = null;
                    // The flag is still clear here, so the next press retries with a new recorder.
                    return false;
                }
                // start() runs only after a successful prepare().
                activity.mRecorder.start();
                recordIndicator.setCircleBackgroundColor(Color.RED);
                DialogHelper.isRecording = true;
                // Returning true claims the gesture, so its later up or cancel event reaches this
                // listener.
                return true;
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // A release with no recording active, such as after a failed prepare(), falls through
            // and returns false.
            if (DialogHelper.isRecording && activity.mRecorder != null) {
                NoteRecordingFileObserver observer = null;
                try {
                    Log.w("RECORD", "recording END");
                    observer = new NoteRecordingFileObserver(this, outputFile.getAbsolutePath());
                    observer.startWatching();
                    activity.mRecorder.stop();
                    activity.progressDialog.setMessage(activity.getString(R.string.please_wait));
                    activity.progressDialog.show();

                } catch (RuntimeException stopException) {
                    if (observer != null) observer.stopWatching();
                    hasEnded = false;
                }
                // Runs after success and failure alike, so the recorder is freed and the flag
                // reset before the next press.
                activity.mRecorder.release();
                activity.mRecorder = null;
                recordIndicator.setCircleBackgroundColor(Color.WHITE);
                DialogHelper.isRecording = false;
                Log.w("RECORD", "touch UP FINISHED");
                if (hasEnded) dialog.dismiss();
                return false;
            }
        }
        return false;
    }
}
