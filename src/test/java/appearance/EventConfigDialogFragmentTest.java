package appearance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import android.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.synotec.clustercal.R;
import com.synotec.clustercal.SignedInMain;
import com.synotec.clustercal.custom_views.DayCell;

import app.state.AppPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


/** The event editor, opened from the main screen's "create 1st event" cell of the paint list. */
@RunWith(RobolectricTestRunner.class)
public class EventConfigDialogFragmentTest {

    private SignedInMain main;

    @After
    public void tearDown() {
        if (main != null) main.close();
    }

    private EventConfigDialogFragment openNewEvent() {
        main = new SignedInMain("editor@example.com");
        RecyclerView list = main.activity.binding.mainContent.recyclerViewPaintModeEvents;
        DayCell cell = list.getChildAt(0).findViewById(R.id.cell);
        cell.binding.titleView.performClick();
        SignedInMain.settle();
        EventConfigDialogFragment editor = main.activity.dialogFragmentEventConfiguration;
        assertNotNull(editor);
        return editor;
    }

    private DataSnapshot savedEvent() {
        for (DataSnapshot child : SignedInMain.read("events/" + main.calendarId()).getChildren()) {
            if (!child.getKey().equals("position")) return child;
        }
        return null;
    }

    /** Clicks a time field of the schedule tab and accepts hh:mm in the picker it opens. */
    private static void pickTime(TextView field, int hour, int minute) {
        field.performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        TimePicker timePicker = find(picker.getWindow().getDecorView(), TimePicker.class);
        timePicker.setHour(hour);
        timePicker.setMinute(minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SignedInMain.settle();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void newEventIsSavedWithTitleColourPeriodAndAlarm() {
        EventConfigDialogFragment editor = openNewEvent();
        main.activity.appearanceFragment.titleInput.setText("Gym");
        main.activity.appearanceFragment.backgroundColorsLayout.getChildAt(2).performClick();
        int colour = ((TextView) main.activity.appearanceFragment.backgroundColorsLayout.getChildAt(2)).getCurrentTextColor();
        editor.viewPager.setCurrentItem(2);
        SignedInMain.settle();
        // The picker in 24 h mode (the options' setting): under Robolectric, not in touch mode, the
        // focused hour field of a 12 h picker commits its 1-12 value when the dialog is accepted.
        AppPrefs.getDefaultPrefs().edit().putString("PREFERENCES_TIME_24H_AMPM", "1").commit();
        ScheduleFragment schedule = main.activity.scheduleFragment;
        schedule.binding.checkPeriod1.performClick();
        pickTime(schedule.binding.tvStartTimePeriod1, 8, 0);
        pickTime(schedule.binding.tvEndTimePeriod1, 16, 30);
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
        editor.cancelButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.acceptButton).performClick();
        SignedInMain.settle();
        assertNull(main.activity.dialogFragmentEventConfiguration);
        assertNull(savedEvent());
    }
}
