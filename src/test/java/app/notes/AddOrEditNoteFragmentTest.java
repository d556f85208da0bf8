/*
 * Drives the note editor through a signed-in main screen and checks what the database holds under
 * the tapped day's notes path. openNewNote signs in a fresh account, clicks the cell of the 10th
 * of the displayed month and then the header's notes area, which sets both main and dateCode;
 * saveAndReopen builds on it by saving a note and reopening it from the day's list. Each test acts
 * on the editor's views and then reads the stored note back through savedNote, so a test must open
 * the editor before reading anything.
 */
package app.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.synotec.clustercal.R;
import com.synotec.clustercal.SignedInMain;
import com.synotec.clustercal.custom_views.DayCell;
import com.synotec.clustercal.fragment_calendar.CalendarFragmentView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import app.state.AppPrefs;

/** The note editor, opened from a day's detail view (tap a day, then its notes area). */
@RunWith(RobolectricTestRunner.class)
public class AddOrEditNoteFragmentTest {

    /**
     * Static so each call of openNewNote signs in with a new address (notes1@..., notes2@... and
     * so on) across the whole class.
     */
    private static int accounts;
    private SignedInMain main;
    /**
     * Set by openNewNote to the tapped cell's date code; notes() builds its path from it, so it is
     * only meaningful after openNewNote ran.
     */
    private int dateCode;

    @After
    public void tearDown() {
        // main stays null when a test fails before signing in.
        if (main != null) main.close();
    }

    /** Signs in, opens the 10th of the shown month and taps its notes area. */
    private AddOrEditNoteFragment openNewNote() {
        main = new SignedInMain("notes" + ++accounts + "@example.com");
        for (DayCell cell : main.activity.calendarFragmentView.binding.calendarView.dayCells) {
            int code = cell.getCCDateContent().getDateCode();
            // A date code keeps the day in its last two digits and the zero-based month in the two
            // before, so a code ending in 0410 matches day 10 while Calendar.MONTH is 4; the month
            // check leaves out cells of neighbouring months shown in the grid.
            if (code % 100 == 10 && code / 100 % 100 == CalendarFragmentView.displayedMonthCalendar.get(Calendar.MONTH)) {
                dateCode = code;
                cell.binding.txtEvent1.performClick();
            }
        }
        SignedInMain.settle();
        // The notes area is tapped only after the day's click has been settled, since it acts on
        // the day the first click selected.
        main.activity.binding.headerBinding.notesContainer.performClick();
        SignedInMain.settle();
        assertNotNull(main.activity.dialogFragmentAddOrEditNote);
        return main.activity.dialogFragmentAddOrEditNote;
    }

    private DataSnapshot notes() {
        return SignedInMain.read("dates/" + main.calendarId() + "/" + dateCode + "/notes");
    }

    private DataSnapshot savedNote() {
        // The notes node also holds a "position" child, which is skipped; the first other child is
        // the note, and null comes back when there is none, which the deletion tests rely on.
        for (DataSnapshot child : notes().getChildren()) if (!child.getKey().equals("position")) return child;
        return null;
    }

    /** Saves a new note with the text, then opens it again from the day's notes list. */
    private AddOrEditNoteFragment saveAndReopen(String text) {
        AddOrEditNoteFragment editor = openNewNote();
        editor.noteText.setText(text);
        editor.getView().findViewById(R.id.accept_button).performClick();
        SignedInMain.settle();
        // The saved note is the first row of the header's notes list; clicking it reopens the
        // editor on that note.
        main.activity.binding.headerBinding.notesRecyclerView.getChildAt(0).performClick();
        SignedInMain.settle();
        editor = main.activity.dialogFragmentAddOrEditNote;
        // Seeing the saved text proves the editor opened on the existing note rather than on a new
        // one.
        assertEquals(text, editor.noteText.getText().toString());
        return editor;
    }

    @Test
    public void newImportantSharedNoteIsSavedOnTheDay() {
        AddOrEditNoteFragment editor = openNewNote();
        editor.noteText.setText("Buy bread");
        editor.getView().findViewById(R.id.important_icon).performClick();
        // Position 2 of the visibility spinner; the test expects the stored note to then carry no
        // visibility child.
        editor.visibilitySpinner.setSelection(2);
        SignedInMain.settle();
        editor.getView().findViewById(R.id.accept_button).performClick();
        SignedInMain.settle();
        DataSnapshot note = savedNote();
        assertEquals("Buy bread", note.child("noteText").getValue());
        // A new note records the signed-in account as its writer; an edit records it as
        // lastModifiedBy instead.
        assertEquals(main.account, note.child("timeStamps/writer").getValue());
        assertEquals(true, note.child("important").getValue());
        assertNull(note.child("visibility").getValue());
        assertEquals(1, main.activity.binding.headerBinding.notesRecyclerView.getAdapter().getItemCount());
    }

    @Test
    public void noteIsEditedFromTheDaysListWithAReminder() {
        AddOrEditNoteFragment editor = saveAndReopen("Buy bread");
        editor.noteText.setText("Buy milk");
        // Set before the reminder layout opens its picker, so that accepting 7:45 comes back as
        // "07:45".
        AppPrefs.getDefaultPrefs().edit().putString("PREFERENCES_TIME_24H_AMPM", "1").commit();
        editor.getView().findViewById(R.id.layout_note_bindings).performClick();
        SignedInMain.acceptTime(ShadowDialog.getLatestDialog(), 7, 45);
        editor.getView().findViewById(R.id.accept_button).performClick();
        SignedInMain.settle();
        DataSnapshot note = savedNote();
        assertEquals("Buy milk", note.child("noteText").getValue());
        assertEquals(main.account, note.child("timeStamps/lastModifiedBy").getValue());
        assertEquals("07:45", note.child("reminderTimeString").getValue());
    }

    @Test
    public void emptiedNoteIsDeleted() {
        AddOrEditNoteFragment editor = saveAndReopen("Buy bread");
        // Emptying an existing note and accepting removes it from the database and the list, while
        // an empty new note only shows a toast.
        editor.noteText.setText("");
        editor.getView().findViewById(R.id.accept_button).performClick();
        SignedInMain.settle();
        assertNull(savedNote());
        assertEquals(0, main.activity.binding.headerBinding.notesRecyclerView.getAdapter().getItemCount());
    }

    @Test
    public void noteIsDeletedFromItsEditor() {
        AddOrEditNoteFragment editor = saveAndReopen("Buy bread");
        // This click opens a confirmation dialog; its btnAccept removes the note.
        editor.getView().findViewById(R.id.layout_insert_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnAccept).performClick();
        SignedInMain.settle();
        assertNull(savedNote());
    }

    @Test
    public void emptyNewNoteIsNotSaved() {
        AddOrEditNoteFragment editor = openNewNote();
        editor.getView().findViewById(R.id.accept_button).performClick();
        SignedInMain.settle();
        assertEquals(main.activity.getString(R.string.can_not_create_empty_note), ShadowToast.getTextOfLatestToast());
        assertNull(savedNote());
    }

    /** Photos of notes need the image purchase or the top plan. */
    @Test
    public void photoOfAnUnpaidAccountShowsThePlan() {
        AddOrEditNoteFragment editor = saveAndReopen("Buy bread");
        // Both permissions are granted first so the click goes on to the paid-feature dialog and
        // is not held up by a permission request.
        shadowOf(main.activity.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        editor.getView().findViewById(R.id.layout_take_photo).performClick();
        assertEquals(main.activity.getString(R.string.paid_feature),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.titleText)).getText().toString());
    }
}
