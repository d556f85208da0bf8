/*
 * Checks the calendar dialogs, from the left menu, the share button and a calendar row, for plans
 * from free to PLATINUM. Each test starts MainActivity for its own account through
 * MainActivityHost. It clicks through dialogs, taking the newest from dialog(), and calls settle
 * after each write before reading the store. The tier is changed mid-test by writing the user's
 * purchases. One test also opens a second activity through MainScreen.start, kept in viewer, and
 * tearDown closes both.
 */
package com.synotec.clustercal.global;

import static com.synotec.clustercal.MainActivityHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synotec.clustercal.MainActivityHost;
import com.synotec.clustercal.MainScreen;
import com.synotec.clustercal.R;
import com.synotec.clustercal.SignedInMain;
import com.synotec.clustercal.activities.main_screen.ui.MainActivity;
import com.synotec.clustercal.custom_views.CalendarView;
import com.synotec.clustercal.custom_views.DayCell;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import app.state.AppPrefs;

/** The calendar dialogs, from the main screen's left menu, its share button and the calendar row. */
@RunWith(RobolectricTestRunner.class)
public class DialogCalendarsLifecycleTest {

    private MainActivityHost host;
    private ActivityController<MainActivity> viewer;

    @After
    public void tearDown() {
        if (host != null) host.stop();
        // The viewer's controller is taken down in lifecycle order: pause, stop, destroy.
        if (viewer != null) viewer.pause().stop().destroy();
    }

    private MainActivity start(String account) {
        host = MainActivityHost.start(account, true);
        return host.activity;
    }

    private static List<?> subscribed() {
        return (List<?>) read(userPath() + "/subscribedCalendars").getValue();
    }

    /** Add calendar in the left menu, the create entry, a name, Save; or the premium notice when the plan's limit is reached. */
    private static void addCalendar(MainActivity activity, String name) {
        activity.findViewById(R.id.btnAddCalendar).performClick();
        dialog().findViewById(R.id.clusterLayout).performClick();
        settle();
        Dialog editor = dialog();
        // When the plan's limit is reached, the newest dialog is the premium notice, which has no
        // name field, so nothing is saved.
        if (editor.findViewById(R.id.etClusterName) == null) return;
        ((EditText) editor.findViewById(R.id.etClusterName)).setText(name);
        editor.findViewById(R.id.btnSave).performClick();
        settle();
    }

    @Test
    public void createCalendar() {
        MainActivity activity = start("create@example.com");
        addCalendar(activity, "Work");
        List<?> calendars = subscribed();
        // A new account holds one calendar, so the created one is second, at index 1.
        assertEquals(2, calendars.size());
        assertEquals("Work", read("calendars/" + calendars.get(1) + "/name").getValue());
        // The owner is the user id with commas turned into dots by AppPrefs.replaceCommaWithDot.
        assertEquals(AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()), read("calendars/" + calendars.get(1) + "/owner").getValue());
        // The left menu lists it at once, and it can be picked.
        activity.binding.mainContent.menuButton.performClick();
        settle();
        RecyclerView menu = activity.findViewById(R.id.recyclerViewSubscribedCalendars);
        assertEquals(2, menu.getAdapter().getItemCount());
        // Adapter position 1 is the new calendar; picking it updates both the picked calendar and
        // the header.
        menu.findViewHolderForAdapterPosition(1).itemView.performClick();
        settle();
        assertEquals(calendars.get(1), AppPrefs.pickedCalendar.getCalendarId());
        assertEquals("Work", activity.binding.headerBinding.textCalendarName.getText().toString());
    }

    /** Free accounts keep 2 calendars, SILVER 5; GOLD has no limit. */
    @Test
    public void calendarLimitsByPlan() {
        MainActivity activity = start("limits@example.com");
        addCalendar(activity, "Second");
        addCalendar(activity, "Third");
        // Free plan: Second makes 2 and Third is refused, so the count stays 2 and the notice is
        // showing.
        assertEquals(2, subscribed().size());
        assertNotNull(dialog().findViewById(R.id.dialogPrimaryButton)); // the premium notice's buy button
        dialog().dismiss();
        write(userPath() + "/purchases/account", "SILVER");
        // From 2 calendars, the adds of Calendar 3 to 5 reach SILVER's 5, and the add of Calendar
        // 6 is refused.
        for (int i = 3; i <= 6; i++) addCalendar(activity, "Calendar " + i);
        assertEquals(5, subscribed().size());
        write(userPath() + "/purchases/account", "GOLD");
        addCalendar(activity, "Sixth");
        // With GOLD the refused sixth calendar can now be added.
        assertEquals(6, subscribed().size());
    }

    /** Long press on the calendar's row in the left menu, Edit, a new name and privacy, Save. */
    private static void editCalendar(MainActivity activity, String name, int privacy) {
        RecyclerView list = activity.findViewById(R.id.recyclerViewSubscribedCalendars);
        // The first row is the calendar the tests read as the picked one.
        list.getChildAt(0).performLongClick();
        dialog().findViewById(R.id.editCalendarLayout).performClick();
        settle();
        Dialog editor = dialog();
        ((EditText) editor.findViewById(R.id.etClusterName)).setText(name);
        ((EditText) editor.findViewById(R.id.etClusterDescription)).setText("Everyone's shifts and trips");
        ((Spinner) editor.findViewById(R.id.spinnerClusterTypes)).setSelection(privacy);
        // Lets the spinner's selection be handled before Save.
        settle();
        editor.findViewById(R.id.btnSave).performClick();
        settle();
    }

    @Test
    public void renameCalendar() {
        MainActivity activity = start("rename@example.com");
        String id = AppPrefs.pickedCalendar.getCalendarId();
        editCalendar(activity, "Family", 1);
        assertEquals("Family", read("calendars/" + id + "/name").getValue());
        // The store gives numbers back as Long, hence 1L.
        assertEquals(1L, read("calendars/" + id + "/privacy").getValue());
        assertEquals("Family", activity.binding.headerBinding.textCalendarName.getText().toString());
    }

    /** Shared and public calendars need GOLD or PLATINUM; a free account falls back to privacy 1. */
    @Test
    public void sharedPrivacyNeedsGold() {
        MainActivity activity = start("privacy@example.com");
        String id = AppPrefs.pickedCalendar.getCalendarId();
        editCalendar(activity, "Club", 3);
        // Privacy 3 chosen on a free account is stored as 1.
        assertEquals(1L, read("calendars/" + id + "/privacy").getValue());
        write(userPath() + "/purchases/account", "GOLD");
        editCalendar(activity, "Club", 3);
        assertEquals(3L, read("calendars/" + id + "/privacy").getValue());
    }

    /**
     * The share button's Share entry sends a link to the calendar; a private calendar cannot be
     * shared. Another user opens the link: MainActivity receives it and shows the calendar's info;
     * a plain start shows nothing extra.
     */
    @Test
    public void shareCalendarLink() {
        MainActivity activity = start("link@example.com");
        String id = AppPrefs.pickedCalendar.getCalendarId();
        while (shadowOf(activity).getNextStartedActivity() != null) ;
        activity.findViewById(R.id.buttonShare).performClick();
        dialog().findViewById(R.id.layoutShare).performClick();
        settle();
        // A private calendar starts nothing when shared.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Privacy 1 is enough for the share entry to send the link.
        write("calendars/" + id + "/privacy", 1);
        activity.findViewById(R.id.buttonShare).performClick();
        dialog().findViewById(R.id.layoutShare).performClick();
        // The started intent is a chooser wrapping the ACTION_SEND intent in EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("calendarId=" + id));
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The link is the share text's last line, after its final newline.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(text.substring(text.lastIndexOf('\n') + 1)));
        // The manifest resolves the link to MainActivity.
        assertEquals(MainActivity.class.getName(), activity.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        host.stop();
        int shown = ShadowDialog.getShownDialogs().size();
        start("viewer@example.com");
        // A plain start of the second account shows no new dialog.
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        host.stop();
        // Clearing host stops tearDown from stopping it twice; viewer is closed there instead.
        host = null;
        viewer = MainScreen.start("viewer@example.com", link);
        // The link's calendar is the sharer's, shown under its name My calendar.
        assertEquals("My calendar", ((TextView) dialog().findViewById(R.id.calendar_name)).getText().toString());
    }

    /** The calendar editor's backgrounds (GOLD): gradient, colour, default; each is ticked, stored and drawn behind the month. */
    @Test
    public void calendarBackgrounds() {
        MainActivity activity = start("background@example.com");
        write(userPath() + "/purchases/account", "GOLD");
        String id = AppPrefs.pickedCalendar.getCalendarId();
        // Positions index the names at the end of the loop: 2 is GRADIENT, 0 is COLOR, and 1
        // stores null for the default.
        for (int position : new int[]{2, 0, 1}) {
            RecyclerView calendars = activity.findViewById(R.id.recyclerViewSubscribedCalendars);
            calendars.getChildAt(0).performLongClick();
            dialog().findViewById(R.id.editCalendarLayout).performClick();
            settle();
            Dialog editor = dialog();
            RecyclerView backgrounds = editor.findViewById(R.id.recyclerBackgrounds);
            row(backgrounds, position).findViewById(R.id.backgroundImage).performClick();
            // Tapping a background opens a further dialog that is confirmed with its OK button.
            dialog().findViewById(R.id.btnOk).performClick();
            for (int i = 0; i < 3; i++) {
                TextView label = row(backgrounds, i).findViewById(R.id.backgroundLabel);
                // Index 3 of getCompoundDrawables is the bottom drawable; only the chosen label
                // has one.
                assertEquals(i == position, label.getCompoundDrawables()[3] != null);
            }
            editor.findViewById(R.id.btnSave).performClick();
            settle();
            assertEquals(new String[]{"COLOR", null, "GRADIENT"}[position], read("calendars/" + id + "/background").getValue());
            Drawable drawn = activity.calendarFragmentView.binding.calendarBackground.getBackground();
            if (position == 2) assertTrue(drawn instanceof GradientDrawable);
            else assertEquals(position == 0 ? AppPrefs.pickedCalendar.getColor() : Color.parseColor("#EFEFEF"), ((ColorDrawable) drawn).getColor());
        }
    }

    /** Share, Save locally: the month as a JPEG; the alternative: as a PDF (OpenPDF); both shared. */
    private static File export(MainActivity activity, int entry, boolean withoutWatermark) {
        activity.findViewById(R.id.buttonShare).performClick();
        dialog().findViewById(entry).performClick();
        settle();
        Dialog options = dialog();
        ((CheckBox) options.findViewById(R.id.checkPlatinumOption)).setChecked(withoutWatermark);
        options.findViewById(R.id.okButton).performClick();
        settle();
        // The export is shared through a chooser, whose EXTRA_INTENT carries the file's URI in
        // EXTRA_STREAM.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The exported file lies under ClusterCal/Shared in the external files folder, named by
        // the URI's last segment.
        return new File(new File(activity.getExternalFilesDir(null), "ClusterCal/Shared"), stream.getLastPathSegment());
    }

    /** The exported month shows the day's event as the main screen does, under one row of weekday names. */
    @Test
    public void exportMonthImage() throws Exception {
        MainActivity activity = start("image@example.com");
        Calendar third = Calendar.getInstance();
        third.set(Calendar.DAY_OF_MONTH, 3);
        // Event Gym, id e3, on the 3rd of the current month of the picked calendar.
        MainScreen.writeDay(AppPrefs.pickedCalendar.getCalendarId(), ClusterUtils.toDateCode(third), "e3", "Gym", null);
        File image = export(activity, R.id.layoutSaveLocally, false);
        Bitmap bitmap = BitmapFactory.decodeFile(image.getPath());
        assertTrue(image.getName().endsWith(".jpg"));
        assertTrue(bitmap.getWidth() > 100 && bitmap.getHeight() > 100);
        View page = null;
        // The last shown dialog holding dayName1 is taken as the exported page.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.findViewById(R.id.dayName1) != null) page = shown.getWindow().getDecorView();
        }
        TextView first = page.findViewById(R.id.dayName1), last = page.findViewById(R.id.dayName7);
        // Same top for the first and seventh name means one row; the seventh lies to the right.
        assertEquals(first.getTop(), last.getTop());
        assertTrue(last.getLeft() > first.getLeft());
        // The weekday names are three letters long.
        assertEquals(3, first.getText().length());
        int shown = 0;
        // Exactly one visible cell must show Gym as its first event.
        for (DayCell cell : SignedInMain.find(page, CalendarView.class).dayCells) {
            if (cell.getVisibility() == View.VISIBLE && cell.binding.firstEventView.getVisibility() == View.VISIBLE && "Gym".contentEquals(cell.binding.firstEventView.getText())) shown++;
        }
        assertEquals(1, shown);
    }

    /** The exported year shows the events of every month the export dialog loaded, in its key. */
    @Test
    public void exportYearImageKeysEveryMonthsEvents() {
        MainActivity activity = start("year@example.com");
        Calendar january = Calendar.getInstance();
        // January of the current year; Swimming is written on today, so two months are loaded
        // unless today is in January.
        january.set(Calendar.MONTH, Calendar.JANUARY);
        String calendarId = AppPrefs.pickedCalendar.getCalendarId();
        MainScreen.writeDay(calendarId, ClusterUtils.toDateCode(january), "e1", "Ski", null);
        MainScreen.writeDay(calendarId, ClusterUtils.toDateCode(Calendar.getInstance()), "e2", "Swimming", null);
        activity.findViewById(R.id.buttonShare).performClick();
        dialog().findViewById(R.id.layoutSaveLocally).performClick();
        settle();
        ((Spinner) dialog().findViewById(R.id.rangeSpinner)).setSelection(0);
        ((CheckBox) dialog().findViewById(R.id.checkAddSummary)).setChecked(true);
        dialog().findViewById(R.id.okButton).performClick();
        settle();
        // Stays empty when no exported page is found, and the assertion prints it as its message.
        String key = "";
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.findViewById(R.id.dayName1) != null) key = texts(shown.getWindow().getDecorView());
        }
        assertTrue(key, key.contains("Ski") && key.contains("Swimming"));
    }

    /** The PDF export; leaving out the watermark needs PLATINUM. */
    @Test
    public void exportMonthPdfWithoutWatermarkNeedsPlatinum() throws Exception {
        MainActivity activity = start("pdf@example.com");
        activity.findViewById(R.id.buttonShare).performClick();
        dialog().findViewById(R.id.layoutSaveLocallyAlternative).performClick();
        // The newest shown dialog is taken straight from the shadow list, without settle.
        CheckBox platinum = ShadowDialog.getShownDialogs().get(ShadowDialog.getShownDialogs().size() - 1).findViewById(R.id.checkPlatinumOption);
        platinum.setChecked(true);
        // Without PLATINUM the check is undone at once.
        assertFalse(platinum.isChecked());
        // The refused options dialog is closed before the tier changes and the export is run
        // again.
        dialog().dismiss();
        write(userPath() + "/purchases/account", "PLATINUM");
        File pdf = export(activity, R.id.layoutSaveLocallyAlternative, true);
        assertTrue(pdf.getName().endsWith(".pdf"));
        byte[] head = new byte[5];
        try (java.io.FileInputStream in = new java.io.FileInputStream(pdf)) {
            // A PDF file starts with the five bytes %PDF-.
            assertEquals(5, in.read(head));
        }
        assertEquals("%PDF-", new String(head));
    }

    /** Today's cell of the month grid. */
    private static DayCell today(MainActivity activity) {
        for (DayCell cell : activity.calendarFragmentView.binding.calendarView.dayCells) {
            // Cells are matched by date code, and the test fails if today is not in the grid.
            if (cell.getCCDateContent().getDateCode() == ClusterUtils.toDateCode(Calendar.getInstance())) return cell;
        }
        throw new AssertionError("no cell for today");
    }

    /** A recurring icon, from the right menu: the first date, an icon and a text. */
    @Test
    public void recurringIcon() {
        MainActivity activity = start("recurring@example.com");
        write(userPath() + "/purchases/account", "SILVER");
        activity.binding.secondaryMenu.menuContent.buttonAddRecursiveIcon.performClick();
        Dialog rule = dialog();
        rule.findViewById(R.id.linear_layout_container).performClick();
        // Opening the date row shows a picker, confirmed at its start date.
        dialog().findViewById(R.id.buttonOk).performClick(); // the date picker, at today
        rule.findViewById(R.id.main_button).performClick();
        settle();
        RecyclerView icons = dialog().findViewById(R.id.iconRecyclerView);
        // The third icon of the picker is chosen.
        icons.getChildAt(2).findViewById(R.id.iconImage).performClick();
        ((EditText) rule.findViewById(R.id.recursive_icon_text)).setText("Rent");
        rule.findViewById(R.id.dialog_confirm_button).performClick();
        settle();
        Map<?, ?> rules = (Map<?, ?>) read("calendars/" + AppPrefs.pickedCalendar.getCalendarId() + "/recursiveIconsMap").getValue();
        assertEquals(1, rules.size());
        Map<?, ?> saved = (Map<?, ?>) rules.values().iterator().next();
        assertEquals("Rent", saved.get("text"));
        assertNotNull(saved.get("icon"));
        // The first date is stored as a long equal to today's date code.
        assertEquals((long) ClusterUtils.toDateCode(Calendar.getInstance()), saved.get("masterDateCode"));
        // Today's cell shows the rule's icon text, checked by the letter R.
        assertTrue(today(activity).binding.iconsView.getText().toString().contains("R"));
    }
}
