/*
 * Opens the display and colour dialogs through the same footer, menu and grid controls a user
 * taps, sets their widgets, and accepts or cancels. It then checks the stored preferences, the
 * preview views and that the dialog closed. Each test starts its own signed-in host, and tearDown
 * stops it. The last test chains four colour pickers; controls and count walk the latest dialog's
 * visible view tree to count sliders, horizontal swatch rows and buttons, then cancel that dialog
 * so the next one can open.
 */
package com.synotec.clustercal.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.synotec.clustercal.MainActivityHost;
import com.synotec.clustercal.R;
import com.synotec.clustercal.activities.main_screen.ui.MainActivity;
import com.synotec.clustercal.custom_views.DayCell;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.state.AppPrefs;

/** The colour and display-settings dialogs, each opened from the main screen as the user opens it. */
@RunWith(RobolectricTestRunner.class)
public class DialogDisplayTest {

    private MainActivityHost host;

    @After
    public void tearDown() {
        if (host != null) host.stop();
    }

    @Test
    public void notesBackgroundColourFromTheOptionsPanel() {
        host = MainActivityHost.start("notecolour@example.com", true);
        MainActivity activity = host.activity;
        // The options panel's secondButton opens the ARGB slider dialog for the notes background.
        activity.binding.footerBinding.contentBinding.optionsPanel.secondButton.performClick();
        Dialog dialog = MainActivityHost.dialog();
        ((SeekBar) dialog.findViewById(R.id.seekBarRed)).setProgress(10);
        ((SeekBar) dialog.findViewById(R.id.seekBarGreen)).setProgress(20);
        ((SeekBar) dialog.findViewById(R.id.seekBarBlue)).setProgress(30);
        ((SeekBar) dialog.findViewById(R.id.seekBarAlpha)).setProgress(200);
        dialog.findViewById(R.id.buttonAccept).performClick();
        MainActivityHost.settle();
        // Color.argb packs 200<<24 | 10<<16 | 20<<8 | 30. An alpha of 200 sets the sign bit, so
        // the stored decimal string is negative.
        int colour = Color.argb(200, 10, 20, 30);
        // The key is per calendar, and the colour is stored as a string rather than an int.
        assertEquals(String.valueOf(colour), AppPrefs.getDefaultPrefs().getString(AppPrefs.showNotesBackgroundColorKey(AppPrefs.pickedCalendar.getCalendarId()), null));
        // The preview's ColorDrawable carries the same packed int.
        assertEquals(colour, ((ColorDrawable) activity.binding.footerBinding.contentBinding.calendarSettingsBinding.backgroundColorPreview.getBackground()).getColor());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void notesTextSizeFromTheOptionsPanel() {
        host = MainActivityHost.start("notesize@example.com", true);
        MainActivity activity = host.activity;
        activity.binding.footerBinding.contentBinding.optionsPanel.thirdButton.performClick();
        Dialog dialog = MainActivityHost.dialog();
        // The textSize14 choice is stored as the string "14" and shown through the textSize14Label
        // string.
        dialog.findViewById(R.id.textSize14).performClick();
        dialog.findViewById(R.id.acceptButton).performClick();
        MainActivityHost.settle();
        assertEquals("14", AppPrefs.getDefaultPrefs().getString(AppPrefs.showNotesTextSizeKey(AppPrefs.pickedCalendar.getCalendarId()), null));
        assertEquals(activity.getString(R.string.textSize14Label), activity.binding.footerBinding.contentBinding.calendarSettingsBinding.notesTextSizeLabel.getText().toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void calendarAlarmOverridesFromTheOptionsPanel() {
        host = MainActivityHost.start("overrides@example.com", true);
        MainActivity activity = host.activity;
        activity.binding.footerBinding.contentBinding.optionsPanel.leftImage.performClick();
        Dialog dialog = MainActivityHost.dialog();
        ((CheckBox) dialog.findViewById(R.id.checkboxCustomVolume)).setChecked(true);
        Spinner volume = dialog.findViewById(R.id.spinnerCustomVolume);
        // The spinner is enabled only because checkboxCustomVolume was checked just before.
        assertTrue(volume.isEnabled());
        // Spinner index 2 is stored as the string "2".
        volume.setSelection(2);
        dialog.findViewById(R.id.buttonAccept).performClick();
        MainActivityHost.settle();
        String calendarId = AppPrefs.pickedCalendar.getCalendarId();
        assertTrue(AppPrefs.getDefaultPrefs().getBoolean(AppPrefs.alarmCustomVolumeBooleanKey(calendarId), false));
        assertEquals("2", AppPrefs.getDefaultPrefs().getString(AppPrefs.alarmCustomVolumeValueKey(calendarId), null));
        // Only the event alarm volume is overridden; the note override stays off, so the header
        // shows the event icon and hides the note icon.
        assertFalse(AppPrefs.getDefaultPrefs().getBoolean(AppPrefs.noteCustomVolumeBooleanKey(calendarId), false));
        assertEquals(View.VISIBLE, activity.binding.footerBinding.headerLayout.footerBinding.eventCustomAlarmsIcon.getVisibility());
        assertEquals(View.GONE, activity.binding.footerBinding.headerLayout.footerBinding.noteCustomAlarmsIcon.getVisibility());
    }

    /** The four colour pickers share no controls: each shows its own sliders or swatch rows and one Cancel | Accept pair. */
    @Test
    public void eachColourPickerShowsOnlyItsOwnControls() {
        host = MainActivityHost.start("pickers@example.com", true);
        MainActivity activity = host.activity;
        // The account is set to GOLD before any picker opens.
        MainActivityHost.write(MainActivityHost.userPath() + "/purchases/account", "GOLD");
        activity.binding.footerBinding.contentBinding.optionsPanel.secondButton.performClick();
        // The notes-background picker shows four sliders, one each for alpha, red, green and blue.
        assertEquals("4 sliders, 0 rows, 2 buttons", controls(R.id.buttonCancel));
        activity.binding.secondaryMenu.menuContent.buttonNewList.performClick();
        MainActivityHost.settle();
        // The new-list dialog's share_icon opens a picker made of two swatch rows and no sliders.
        MainActivityHost.dialog().findViewById(R.id.share_icon).performClick();
        assertEquals("0 sliders, 2 rows, 2 buttons", controls(R.id.cancel_button));
        ((RecyclerView) activity.findViewById(R.id.recyclerViewSubscribedCalendars)).getChildAt(0).performLongClick();
        // A long press on the first subscribed calendar, then edit and toggleColors, opens a
        // three-slider picker.
        MainActivityHost.dialog().findViewById(R.id.editCalendarLayout).performClick();
        MainActivityHost.settle();
        MainActivityHost.dialog().findViewById(R.id.toggleColors).performClick();
        assertEquals("3 sliders, 0 rows, 2 buttons", controls(R.id.buttonCancel));
        ((DayCell) activity.binding.mainContent.recyclerViewPaintModeEvents.getChildAt(0).findViewById(R.id.cell)).binding.titleView.performClick();
        MainActivityHost.settle();
        // The paint-mode event's title opens the appearance fragment, whose backgroundToggle opens
        // another three-slider picker with a differently named cancel id.
        activity.appearanceFragment.getView().findViewById(R.id.backgroundToggle).performClick();
        assertEquals("3 sliders, 0 rows, 2 buttons", controls(R.id.cancel_button));
    }

    /** The shown sliders, swatch rows and buttons of the latest dialog, which cancel then closes. */
    private static String controls(int cancel) {
        // The dialog is fetched before cancel is clicked, since cancelling closes it.
        Dialog dialog = MainActivityHost.dialog();
        int[] counts = new int[3];
        // Counting starts at the window's decor view, so controls outside the content layout are
        // counted too.
        count(dialog.getWindow().getDecorView(), counts);
        dialog.findViewById(cancel).performClick();
        assertFalse(dialog.isShowing());
        return counts[0] + " sliders, " + counts[1] + " rows, " + counts[2] + " buttons";
    }

    private static void count(View view, int[] counts) {
        // An invisible or gone view ends the walk for its whole subtree, so hidden controls are
        // never counted.
        if (view.getVisibility() != View.VISIBLE) return;
        // The three checks are independent and go by class; CheckBox and RadioButton extend
        // Button, so any visible ones would be counted as buttons.
        if (view instanceof SeekBar) counts[0]++;
        if (view instanceof HorizontalScrollView) counts[1]++;
        if (view instanceof Button) counts[2]++;
        // Recurses depth first, and only into ViewGroups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) count(((ViewGroup) view).getChildAt(i), counts);
    }
}
