/*
 * Drives the event editor, opened from the first cell of the main screen's paint list, and checks
 * the event stored under "events/" plus the calendar id as well as the editor's tabs and dialogs.
 * openNewEvent signs in a fresh account and opens the editor; tests move its viewPager to tab 1
 * for the components list of the activity's contentFragment or to tab 2 for its scheduleFragment,
 * and settle before touching those fragments. openSchedule adds the 24 h time preference and ticks
 * the first period, and pickTime clicks a time field and accepts its picker. savedEvent reads back
 * the first stored child other than "position".
 */
package appearance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;
import com.synotec.clustercal.R;
import com.synotec.clustercal.SignedInMain;
import com.synotec.clustercal.activities.cropActivity.CropActivity;
import com.synotec.clustercal.custom_views.DayCell;

import app.model.EventData;
import app.state.AppPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;


/** The event editor, opened from the main screen's "create 1st event" cell of the paint list. */
@RunWith(RobolectricTestRunner.class)
public class EventConfigDialogFragmentTest {

    /**
     * Static so each call of openNewEvent signs in with a new address across the class.
     */
    private static int accounts;
    private SignedInMain main;

    @After
    public void tearDown() {
        if (main != null) main.close();
    }

    private EventConfigDialogFragment openNewEvent() {
        main = new SignedInMain("editor" + ++accounts + "@example.com");
        RecyclerView list = main.activity.binding.mainContent.recyclerViewPaintModeEvents;
        // The paint list's first row is the cell for creating an event; clicking its title opens
        // the editor on a new event.
        DayCell cell = list.getChildAt(0).findViewById(R.id.cell);
        cell.binding.titleView.performClick();
        SignedInMain.settle();
        EventConfigDialogFragment editor = main.activity.dialogFragmentEventConfiguration;
        assertNotNull(editor);
        return editor;
    }

    private DataSnapshot savedEvent() {
        // The events node also holds a "position" child, skipped here; null comes back when no
        // event was stored.
        for (DataSnapshot child : SignedInMain.read("events/" + main.calendarId()).getChildren()) {
            if (!child.getKey().equals("position")) return child;
        }
        return null;
    }

    /** Clicks a time field of the schedule tab and accepts hh:mm in the picker it opens. */
    private static void pickTime(TextView field, int hour, int minute) {
        // The click opens a time picker, which becomes the latest dialog that acceptTime answers.
        field.performClick();
        SignedInMain.acceptTime(ShadowDialog.getLatestDialog(), hour, minute);
    }

    @Test
    public void newEventIsSavedWithTitleColourPeriodAndAlarm() {
        EventConfigDialogFragment editor = openNewEvent();
        main.activity.appearanceFragment.titleInput.setText("Gym");
        main.activity.appearanceFragment.backgroundColorsLayout.getChildAt(2).performClick();
        // The clicked swatch's text colour is taken as the colour the event must store; the
        // database gives numbers back as Long, hence the cast in the assertion.
        int colour = ((TextView) main.activity.appearanceFragment.backgroundColorsLayout.getChildAt(2)).getCurrentTextColor();
        editor.viewPager.setCurrentItem(2);
        SignedInMain.settle();
        // The picker in 24 h mode (the options' setting): under Robolectric, not in touch mode, the
        // focused hour field of a 12 h picker commits its 1-12 value when the dialog is accepted.
        AppPrefs.getDefaultPrefs().edit().putString("PREFERENCES_TIME_24H_AMPM", "1").commit();
        ScheduleFragment schedule = main.activity.scheduleFragment;
        schedule.binding.checkPeriod1.performClick();
        // From 8:00 to 16:30 is 16 * 60 + 30 - 8 * 60 = 510 minutes, shown as "8 h 30 min".
        pickTime(schedule.binding.tvStartTimePeriod1, 8, 0);
        pickTime(schedule.binding.tvEndTimePeriod1, 16, 30);
        // One click adds one alarm, so the stored event has a single alarms child.
        schedule.binding.btnAddAlarm.performClick();
        editor.okButton.performClick();
        SignedInMain.settle();
        DataSnapshot event = savedEvent();
        assertEquals("Gym", event.child("shortTitle").getValue());
        assertEquals((long) colour, event.child("backgroundColor").getValue());
        assertEquals(true, event.child("period1").getValue());
        assertEquals("08:00", event.child("startTimePeriod1").getValue());
        assertEquals("16:30", event.child("endTimePeriod1").getValue());
        assertEquals("8 h 30 min", schedule.binding.tvPeriod1Duration.getText().toString());
        assertEquals(1, event.child("alarms").getChildrenCount());
        // The paint list now offers the eraser and the new event.
        assertEquals("Gym", main.activity.listEventsToShowOnPaintModeList.get(1).getShortTitle());
    }

    @Test
    public void cancellingAChangedEventAsksAndSavesNothing() {
        EventConfigDialogFragment editor = openNewEvent();
        main.activity.appearanceFragment.titleInput.setText("Gym");
        // Cancelling after a change asks for confirmation; acceptButton confirms, the editor field
        // is cleared and nothing is stored.
        editor.cancelButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.acceptButton).performClick();
        SignedInMain.settle();
        assertNull(main.activity.dialogFragmentEventConfiguration);
        assertNull(savedEvent());
    }

    @Test
    public void imagePickedForAPaidUserIsUploadedAndCancelDeletesIt() throws Exception {
        EventConfigDialogFragment editor = openNewEvent();
        // The user bought the image component (written as the purchase flow stores it).
        FirebaseDatabase.getInstance().getReference(main.userPath + "/purchases/image").setValue(true);
        // Camera permission is granted so the image flow runs on to the source dialog.
        shadowOf(main.activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        editor.viewPager.setCurrentItem(1);
        SignedInMain.settle();
        RecyclerView components = main.activity.contentFragment.binding.emojiList;
        components.findViewWithTag("image").performClick();
        SignedInMain.settle();
        RecyclerView images = components.findViewById(R.id.lvl_imagesList_1);
        // The first image row's flower button opens a dialog to choose the image source, here the
        // gallery.
        images.getChildAt(0).findViewById(R.id.flower).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.gallery_option).performClick();
        File picture = new File(main.activity.getFilesDir(), "picked.jpg");
        // A real 40 x 30 JPEG is written to the app's files so the picked URI points at a readable
        // image.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ShadowActivity.IntentForResult gallery = shadowOf(main.activity).getNextStartedActivityForResult();
        // The gallery's answer is followed by a start of CropActivity, whose result carries the
        // cropped image's URI in the "cropped_uri" extra.
        shadowOf(main.activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ShadowActivity.IntentForResult crop = shadowOf(main.activity).getNextStartedActivityForResult();
        assertEquals(CropActivity.class.getName(), crop.intent.getComponent().getClassName());
        shadowOf(main.activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("cropped_uri", Uri.fromFile(picture).toString()));
        SignedInMain.settle();
        String url = editor.event.getImage().get(0);
        // The event's first image URL is a file path, so the upload can be checked on disk, and
        // again after the cancel to see it removed.
        File uploaded = new File(Uri.parse(url).getPath());
        assertTrue(uploaded.exists());
        editor.cancelButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.acceptButton).performClick();
        SignedInMain.settle();
        assertFalse(uploaded.exists());
        assertNull(savedEvent());
    }

    @Test
    public void savedEventIsEditedFromTheLongPressMenuOfItsPaintCell() {
        EventConfigDialogFragment editor = openNewEvent();
        main.activity.appearanceFragment.titleInput.setText("Gym");
        editor.okButton.performClick();
        SignedInMain.settle();
        RecyclerView list = main.activity.binding.mainContent.recyclerViewPaintModeEvents;
        ((DayCell) list.getChildAt(1).findViewById(R.id.cell)).binding.titleView.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_open).performClick();
        SignedInMain.settle();
        editor = main.activity.dialogFragmentEventConfiguration;
        assertEquals("Gym", main.activity.appearanceFragment.titleInput.getText().toString());
        main.activity.appearanceFragment.titleInput.setText("Swimming");
        editor.okButton.performClick();
        SignedInMain.settle();
        // Together with the "position" child that savedEvent skips, two children mean the edit
        // changed the stored event rather than adding another.
        assertEquals(2, SignedInMain.read("events/" + main.calendarId()).getChildrenCount());
        assertEquals("Swimming", savedEvent().child("shortTitle").getValue());
    }

    /** An unpaid account gets the first 6 colours; a locked swatch only tells of the plan. */
    @Test
    public void lockedColourOfAnUnpaidAccountShowsThePlanAndKeepsTheColour() {
        EventConfigDialogFragment editor = openNewEvent();
        int before = editor.event.getBackgroundColor();
        // Index 6 is the seventh swatch, the first past the 6 free ones; the click shows the plan
        // dialog and leaves the event's colour as it was.
        main.activity.appearanceFragment.backgroundColorsLayout.getChildAt(6).performClick();
        assertEquals(main.activity.getString(R.string.premiumFeatureTitle),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.titleText)).getText().toString());
        assertEquals(before, editor.event.getBackgroundColor());
    }

    /** Each component's help icon opens a dialog that tells what the component does. */
    @Test
    public void componentHelpTellsWhatTheComponentDoes() {
        EventConfigDialogFragment editor = openNewEvent();
        editor.viewPager.setCurrentItem(1);
        SignedInMain.settle();
        RecyclerView components = main.activity.contentFragment.binding.emojiList;
        // Measured and laid out at 1000 x 4000 so the RecyclerView binds every row; without a
        // layout it would have no children to click, and 7 rows are expected.
        components.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        components.layout(0, 0, 1000, 4000);
        for (int i = 0; i < components.getChildCount(); i++) {
            components.getChildAt(i).findViewById(R.id.imgHelpComponent).performClick();
            // The help text is taken as the longest text in the dialog's view tree and must run
            // past 20 characters.
            assertTrue(longestText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).length() > 20);
            ShadowDialog.getLatestDialog().dismiss();
        }
        assertEquals(7, components.getChildCount());
    }

    private static String longestText(View view) {
        // A TextView starts from its own text and any other view from ""; each child's subtree is
        // then searched, and the longest string wins, the first one found on a tie.
        String longest = view instanceof TextView ? ((TextView) view).getText().toString() : "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = longestText(((ViewGroup) view).getChildAt(i));
            if (text.length() > longest.length()) longest = text;
        }
        return longest;
    }

    private ScheduleFragment openSchedule() {
        EventConfigDialogFragment editor = openNewEvent();
        editor.viewPager.setCurrentItem(2);
        SignedInMain.settle();
        // The 24 h setting is stored before any picker opens, for the reason given in the comment
        // of newEventIsSavedWithTitleColourPeriodAndAlarm.
        AppPrefs.getDefaultPrefs().edit().putString("PREFERENCES_TIME_24H_AMPM", "1").commit();
        ScheduleFragment schedule = main.activity.scheduleFragment;
        schedule.binding.checkPeriod1.performClick();
        return schedule;
    }

    @Test
    public void secondPeriodStartingInsideTheFirstMovesToItsEnd() {
        ScheduleFragment schedule = openSchedule();
        pickTime(schedule.binding.tvStartTimePeriod1, 8, 0);
        pickTime(schedule.binding.tvEndTimePeriod1, 16, 0);
        schedule.binding.checkPeriod2.performClick();
        // 12:00 lies inside the first period from 8:00 to 16:00, so the second period's start is
        // moved to 16:00; its end of 20:00 stays, leaving 20 - 16 = 4 h.
        pickTime(schedule.binding.tvStartTimePeriod2, 12, 0);
        pickTime(schedule.binding.tvEndTimePeriod2, 20, 0);
        EventData event = main.activity.dialogFragmentEventConfiguration.event;
        assertEquals("16:00", event.getStartTimePeriod2());
        assertEquals("20:00", event.getEndTimePeriod2());
        assertEquals("8 h 0 min", schedule.binding.tvPeriod1Duration.getText().toString());
        assertEquals("4 h 0 min", schedule.binding.tvPeriod2Duration.getText().toString());
    }

    /** Without notification policy access a picked start sound action goes back to none. */
    @Test
    public void startSoundActionWithoutPolicyAccessGoesBackToNone() {
        ScheduleFragment schedule = openSchedule();
        schedule.binding.btnSoundActions.performClick();
        Spinner start = ShadowDialog.getLatestDialog().findViewById(R.id.startActionSpinner);
        // Position 1 is an actual start action; without notification policy access the spinner
        // goes back to 0 and the event keeps no start sound action.
        start.setSelection(1);
        SignedInMain.settle();
        assertEquals(0, start.getSelectedItemPosition());
        assertNull(main.activity.dialogFragmentEventConfiguration.event.getActionStartSound());
    }

    /** A first period whose start and end are equal lasts the whole day: no second period. */
    @Test
    public void wholeDayFirstPeriodKeepsTheSecondOff() {
        ScheduleFragment schedule = openSchedule();
        pickTime(schedule.binding.tvStartTimePeriod1, 8, 0);
        // An end equal to the start is read as a whole day, shown as "24 h 0 min".
        pickTime(schedule.binding.tvEndTimePeriod1, 8, 0);
        assertEquals("24 h 0 min", schedule.binding.tvPeriod1Duration.getText().toString());
        // With the first period filling the day, ticking the second shows the period-order toast
        // and leaves period 2 off.
        schedule.binding.checkPeriod2.performClick();
        assertEquals(main.activity.getString(R.string.periodOrderError), ShadowToast.getTextOfLatestToast());
        assertFalse(main.activity.dialogFragmentEventConfiguration.event.isPeriod2());
    }
}
