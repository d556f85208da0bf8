/*
 * Runs on the UI thread after the event recording file is closed. It passes the current user id
 * with commas replaced by dots, the picked calendar, the event data and the recording file to the
 * login presenter's import.
 */
package com.synotec.clustercal.global;

import com.synotec.clustercal.activities.main_screen.ui.MainActivity;

import app.state.AppPrefs;

class SendRecordingRunnable implements Runnable {
    final RecordingFileObserver recordingFileObserver;

    SendRecordingRunnable(RecordingFileObserver recordingFileObserver) {
        this.recordingFileObserver = recordingFileObserver;
    }

    @Override
    public void run() {
        MainActivity.loginPresenter.importEventsFromFile(AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()), AppPrefs.pickedCalendar, recordingFileObserver.recordTouchListener.eventData, recordingFileObserver.recordTouchListener.outputFile);
    }
}
