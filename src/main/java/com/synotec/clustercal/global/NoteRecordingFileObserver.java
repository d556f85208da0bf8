/*
 * Watches the recorded note file. On a close-write event it posts SaveNoteRunnable to the UI
 * thread and stops watching, so one recording leads to one save. FileObserver delivers events on a
 * background thread, which is why the work is handed off; other event types are only logged.
 */
package com.synotec.clustercal.global;

import android.os.FileObserver;
import android.util.Log;

class NoteRecordingFileObserver extends FileObserver {
    final NoteRecordTouchListener noteTouchListener;

    NoteRecordingFileObserver(NoteRecordTouchListener recordTouchListener, String path) {
        super(path);
        this.noteTouchListener = recordTouchListener;
    }

    @Override
    public void onEvent(int event, final String path) {
        Log.w("RECORD", "FILE OBSERVER EVENT = " + event + "    - path: " + noteTouchListener.outputFile.getAbsolutePath());
        if (event == FileObserver.CLOSE_WRITE) {
            if (noteTouchListener.outputFile.exists())
                Log.w("RECORD", "FILE EXISTS    - path: " + noteTouchListener.outputFile.getAbsolutePath());
            noteTouchListener.activity.runOnUiThread(new SaveNoteRunnable(this));
            this.stopWatching();
        }
    }
}
