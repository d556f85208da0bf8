/*
 * Watches the event recording file. On a close-write event it posts SendRecordingRunnable to the
 * UI thread and then stops watching, so each recording is sent once. FileObserver calls onEvent on
 * a background thread, hence the hand-off; other events are only logged.
 */
package com.synotec.clustercal.global;

import android.os.FileObserver;
import android.util.Log;

class RecordingFileObserver extends FileObserver {
    final RecordTouchListener recordTouchListener;

    RecordingFileObserver(RecordTouchListener recordTouchListener, String path) {
        super(path);
        this.recordTouchListener = recordTouchListener;
    }

    @Override
    public void onEvent(int event, final String path) {
        Log.w("RECORD", "FILE OBSERVER EVENT = " + event + "    - path: " + recordTouchListener.outputFile.getAbsolutePath());
        if (event == FileObserver.CLOSE_WRITE) {
            if (recordTouchListener.outputFile.exists())
                Log.w("RECORD", "FILE EXISTS    - path: " + recordTouchListener.outputFile.getAbsolutePath());
            recordTouchListener.activity.runOnUiThread(new SendRecordingRunnable(this));
            this.stopWatching();
        }
    }
}
