/*
 * Saves a recorded note on the UI thread. It copies the fragment's typed text into the note and
 * sets the note's visibility from the spinner. It then passes the note, the recording file, the
 * picked calendar and the refresh count to the login presenter's export.
 */
package com.synotec.clustercal.global;

import com.synotec.clustercal.activities.main_screen.ui.MainActivity;

import app.state.AppPrefs;

class SaveNoteRunnable implements Runnable {
    final NoteRecordingFileObserver noteRecordingFileObserver;

    SaveNoteRunnable(NoteRecordingFileObserver noteRecordingFileObserver) {
        this.noteRecordingFileObserver = noteRecordingFileObserver;
    }

    @Override
    public void run() {
        noteRecordingFileObserver.noteTouchListener.addOrEditFragment.note.setNoteText(noteRecordingFileObserver.noteTouchListener.addOrEditFragment.noteText.getText().toString());
        int visibility = noteRecordingFileObserver.noteTouchListener.addOrEditFragment.visibilitySpinner.getSelectedItemPosition();
        // Position 0 makes the note visible to the current user, by id with commas replaced by
        // dots. Position 1 gives "ADMINS", and any other position leaves visibility null.
        String noteVisibility = null;
        if (visibility == 0) {
            noteVisibility = AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId());
        } else if (visibility == 1) {
            noteVisibility = "ADMINS";
        }

        noteRecordingFileObserver.noteTouchListener.addOrEditFragment.note.setVisibility(noteVisibility);
        MainActivity.loginPresenter.exportCalendarToFile(AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()), AppPrefs.pickedCalendar, AppPrefs.refreshCount,
                noteRecordingFileObserver.noteTouchListener.addOrEditFragment.note, noteRecordingFileObserver.noteTouchListener.outputFile);
    }
}
