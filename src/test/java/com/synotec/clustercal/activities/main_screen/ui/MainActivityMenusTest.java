/*
 * Drives the main screen's left and right slide menus on a 411 by 891 dp screen and checks the
 * screens and dialogs they open. Each test starts its own account with MainScreen.start. Some
 * tests first write more calendars, a contact or an invitation straight into the database, and
 * MainScreen.settle after each action lets those writes reach the menus. The tests cover picking a
 * calendar, switching to a calendar with no holiday map, the right menu's search and statistics
 * panels, per-calendar preferences, the intents for purchases and statistics, and the admin
 * buttons. Text in lists and dialogs is gathered with MainActivityHost.texts.
 */
package com.synotec.clustercal.activities.main_screen.ui;

import static com.synotec.clustercal.MainActivityHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.FirebaseDatabase;
import com.synotec.clustercal.MainScreen;
import com.synotec.clustercal.R;
import com.synotec.clustercal.activities.in_app_purchases.InAppPurchases;
import com.synotec.clustercal.activities.statistics.StatisticsActivity;
import com.synotec.clustercal.global.ClusterUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import app.binding.ContentBinding;
import app.binding.OptionsPanelBinding;
import app.binding.SearchFormBinding;
import app.icons.IconAdapter;
import app.model.CalendarData;
import app.state.AppPrefs;

/** The main screen's side menus: the left menu's calendars, contacts and invitations, the right menu's panels, and the screens they open. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class MainActivityMenusTest {

    /**
     * Set by each test and closed in the teardown.
     */
    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        // Pauses, stops and destroys the screen after each test; skipped when the test never
        // started one.
        if (controller != null) controller.pause().stop().destroy();
    }

    /**
     * Another device of the account made a second calendar and added a contact, who invited the
     * account to a third calendar.
     */
    private static void writeOtherCalendars(String account, String calendarId) {
        // The account's own calendar record is the template, so the new calendars carry every
        // field it has and differ only where a field is overwritten.
        Map<String, Object> calendar = (Map<String, Object>) MainScreen.read("calendars/" + calendarId).getValue();
        Map<String, Object> root = new HashMap<>();
        Map<String, Object> second = new HashMap<>(calendar);
        second.put("calendarId", "second");
        second.put("name", "Holidays");
        root.put("calendars/second", second);
        Map<String, Object> third = new HashMap<>(calendar);
        third.put("calendarId", "third");
        third.put("name", "Team");
        // The third calendar gets privacy 1 and one admin, who is also its only subscriber. It is
        // left out of the account's subscribed list, so it reaches the account only as an
        // invitation.
        third.put("privacy", 1L);
        third.put("admins", Arrays.asList("boss@example.com"));
        third.put("subscribers", Arrays.asList("boss@example.com"));
        root.put("calendars/third", third);
        Map<String, Object> inviter = new HashMap<>();
        inviter.put("userId", "boss@example.com");
        inviter.put("name", "Boss");
        root.put("users/boss@example,com", inviter);
        String user = "users/" + AppPrefs.sanitizeKey(account);
        // The order of the subscribed list sets the left menu's rows: the account's own calendar
        // at position 0 and Holidays at position 1.
        root.put(user + "/subscribedCalendars", Arrays.asList(calendarId, "second"));
        root.put(user + "/invitations/third", "boss@example.com");
        root.put(user + "/contacts", Arrays.asList("boss@example.com"));
        // One updateChildren call writes every path together, so the menus get the calendars, the
        // invitation and the contact in a single change.
        FirebaseDatabase.getInstance().getReference().updateChildren(root);
        MainScreen.settle();
    }

    @Test
    public void leftMenuChangesCalendarAndShowsContactsAndInvitations() {
        String account = "left@example.com";
        controller = MainScreen.start(account, new Intent());
        MainActivity activity = controller.get();
        writeOtherCalendars(account, MainScreen.calendarId(account));
        activity.binding.mainContent.menuButton.performClick();
        MainScreen.settle();
        // The state reads 2 while the left menu is open; after a calendar is picked it reads 1.
        assertEquals(2, activity.binding.slideMenu.getCurrentState());
        assertTrue(texts(activity.recyclerViewInvitations).contains("Team"));
        // Tapping the invitation row opens a dialog, which is dismissed before the calendar list
        // is used.
        activity.recyclerViewInvitations.getChildAt(0).performClick();
        MainScreen.settle();
        assertNotNull(ShadowDialog.getLatestDialog());
        ShadowDialog.getLatestDialog().dismiss();
        RecyclerView calendars = activity.recyclerViewSubscribedCalendars;
        // Only the two subscribed calendars are listed; the invited calendar is not.
        assertEquals(2, calendars.getAdapter().getItemCount());
        calendars.findViewHolderForAdapterPosition(1).itemView.performClick();
        MainScreen.settle();
        // Picking position 1 switches both the picked calendar and the header's name to Holidays.
        assertEquals("second", AppPrefs.pickedCalendar.getCalendarId());
        assertEquals("Holidays", activity.binding.headerBinding.textCalendarName.getText().toString());
        assertEquals(1, activity.binding.slideMenu.getCurrentState());
        // The contacts tab.
        activity.binding.mainContent.menuButton.performClick();
        ((ViewGroup) activity.tabsPrimaryMenu.getChildAt(0)).getChildAt(1).performClick();
        MainScreen.settle();
        // Tapping child 1 of the tabs' first child selects page 1 of the pager, which lists the
        // contacts.
        assertEquals(1, activity.binding.primaryMenu.viewPager.getCurrentItem());
        assertTrue(texts(activity.recyclerViewContacts).contains("Boss"));
    }

    /** Switching to a calendar that has no holiday map shows it with no holidays. */
    @Test
    public void changingToACalendarWithoutAHolidayMap() {
        controller = MainScreen.start("noholidays@example.com", new Intent());
        MainActivity activity = controller.get();
        // The calendar handed to the switch has its holidays map set to null.
        CalendarData calendar = AppPrefs.copyCalendarSettings(AppPrefs.pickedCalendar);
        calendar.setHolidaysMap(null);
        activity.changeToCalendar(calendar);
        MainScreen.settle();
        // After the switch, the static holiday list is empty and the header shows the calendar's
        // name.
        assertTrue(MainActivity.holidayList.isEmpty());
        assertEquals(calendar.getName(), activity.binding.headerBinding.textCalendarName.getText().toString());
    }

    @Test
    public void rightMenuSearchesByIconNoteTextAndEventAndCountsTheMonthsEvents() {
        String account = "search@example.com";
        controller = MainScreen.start(account, new Intent());
        MainActivity activity = controller.get();
        String calendarId = MainScreen.calendarId(account);
        // The date code of cell index 15 is the day the searches look for.
        int day = activity.calendarFragmentView.binding.calendarView.dayCells[15].getCCDateContent().getDateCode();
        // The day gets both an event and a note text for the searches below.
        MainScreen.writeDay(calendarId, day, "ev1", "Shift", "Buy bread");
        activity.binding.mainContent.buttonCalendarPreferences.performClick();
        MainScreen.settle();
        assertTrue(activity.binding.slideMenu.isOpen());
        SearchFormBinding search = activity.binding.secondaryMenu.menuContent.searchSection;
        activity.binding.secondaryMenu.menuContent.headerSearch.performClick();
        // By the icon of the day (the birthday icon searches the contacts' birthdays instead).
        int icon = IconAdapter.iconNames.indexOf("birthday") == 0 ? 1 : 0;
        // Index 1 is used when birthday sits at index 0, and index 0 otherwise, so the chosen icon
        // is not the birthday icon. Writing that icon's key on the day with an empty value marks
        // the day, and the search list row at the same index selects the icon.
        FirebaseDatabase.getInstance().getReference("dates/" + calendarId + "/" + day + "/icons/" + IconAdapter.iconNames.get(icon)).setValue("");
        MainScreen.settle();
        // Each search result dialog is read and then dismissed before the next search.
        search.searchList.findViewHolderForAdapterPosition(icon).itemView.performClick();
        search.buttonSearch.performClick();
        MainScreen.settle();
        String found = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // The found text is passed as the message, so a failure shows what the dialog listed.
        assertTrue(found, found.contains(ClusterUtils.formatDateCode(day, activity)));
        ShadowDialog.getLatestDialog().dismiss();
        // The name search is run on the note text, so bread finds the day's note.
        search.checkBoxByName.performClick();
        search.editTextSearch.setText("bread");
        search.buttonSearch.performClick();
        MainScreen.settle();
        found = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(found, found.contains("bread") && found.contains(ClusterUtils.formatDateCode(day, activity)));
        ShadowDialog.getLatestDialog().dismiss();
        // With event search on, row 0 of the list is taken as the written event.
        search.checkBoxByEvent.performClick();
        MainScreen.settle();
        search.searchList.findViewHolderForAdapterPosition(0).itemView.performClick();
        search.buttonSearch.performClick();
        MainScreen.settle();
        found = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(found, found.contains(ClusterUtils.formatDateCode(day, activity)));
        ShadowDialog.getLatestDialog().dismiss();
        // The statistics panel counts the shown month's events.
        activity.binding.secondaryMenu.menuContent.headerStatistics.performClick();
        MainScreen.settle();
        // The statistics list must name Shift, the only event written this month.
        String statistics = texts(activity.binding.footerBinding.contentBinding.drawerBinding.statisticsRecycler);
        assertTrue(statistics, statistics.contains("Shift"));
    }

    /**
     * Opens the left menu and taps the calendar row at the given position, settling after each
     * step.
     */
    private static void pickCalendar(MainActivity activity, int position) {
        activity.binding.mainContent.menuButton.performClick();
        MainScreen.settle();
        activity.recyclerViewSubscribedCalendars.findViewHolderForAdapterPosition(position).itemView.performClick();
        MainScreen.settle();
    }

    @Test
    public void calendarPreferencesAreKeptForEachCalendar() {
        String account = "prefs@example.com";
        controller = MainScreen.start(account, new Intent());
        MainActivity activity = controller.get();
        String calendarId = MainScreen.calendarId(account);
        writeOtherCalendars(account, calendarId);
        activity.binding.mainContent.buttonCalendarPreferences.performClick();
        MainScreen.settle();
        OptionsPanelBinding panel = activity.binding.footerBinding.contentBinding.calendarSettingsBinding;
        // Each of the four controls is flipped once.
        panel.notificationsOnBackgroundCheck.performClick();
        panel.silentNotificationCheck.performClick();
        panel.birthdayIconsSwitch.performClick();
        panel.highlightWeekendsCheck.performClick();
        SharedPreferences prefs = AppPrefs.getDefaultPrefs();
        // Each read uses the opposite of the asserted value as its default, so it passes only if a
        // value was stored under this calendar's key.
        assertFalse(prefs.getBoolean(AppPrefs.showNotificationsOnBackgroundChangesKey(calendarId), true));
        assertTrue(prefs.getBoolean(AppPrefs.silentNotificationOnBackgroundChangesKey(calendarId), false));
        assertFalse(prefs.getBoolean(AppPrefs.showBirthdayIconsKey(calendarId), true));
        assertTrue(prefs.getBoolean(AppPrefs.highlightWeekendsKey(calendarId), false));
        // The other calendar shows its own settings, and this one's come back with it.
        pickCalendar(activity, 1);
        // Picking Holidays shows the default settings, as nothing is stored under its keys.
        assertTrue(panel.notificationsOnBackgroundCheck.isChecked() && !panel.silentNotificationCheck.isChecked()
                && panel.birthdayIconsSwitch.isChecked() && !panel.highlightWeekendsCheck.isChecked());
        pickCalendar(activity, 0);
        // Coming back to position 0 brings back the flipped values stored under this calendar's
        // keys.
        assertTrue(!panel.notificationsOnBackgroundCheck.isChecked() && panel.silentNotificationCheck.isChecked()
                && !panel.birthdayIconsSwitch.isChecked() && panel.highlightWeekendsCheck.isChecked());
    }

    @Test
    public void menusOpenPurchasesAndStatistics() {
        String account = "screens@example.com";
        controller = MainScreen.start(account, new Intent());
        MainActivity activity = controller.get();
        ShadowActivity shadow = shadowOf(activity);
        activity.binding.primaryMenu.buttonPurchases.performClick();
        // getNextStartedActivity hands out the started intents one at a time, in order, so each
        // click's intent is read right after the click.
        assertEquals(InAppPurchases.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        activity.binding.secondaryMenu.menuContent.buttonOpenStatistics.performClick();
        Intent statistics = shadow.getNextStartedActivity();
        assertEquals(StatisticsActivity.class.getName(), statistics.getComponent().getClassName());
        // The intent carries the picked calendar as a serializable extra, and the month shown in
        // the grid goes to a static field on the statistics screen.
        assertEquals(AppPrefs.pickedCalendar.getCalendarId(), ((CalendarData) statistics.getSerializableExtra("ClusterCalendar")).getCalendarId());
        assertEquals(activity.calendarFragmentView.visibleMonth, StatisticsActivity.month);
    }

    /** A paid account whose record another device made holds no calendar yet: the admin buttons tell it so. */
    @Test
    public void adminButtonsWithNoCalendarPickedShowThePermissionToast() {
        String account = "nocalendar@example.com";
        // The purchase record is written before the screen starts, so the account is paid when it
        // signs in, but no calendar record is written for it.
        FirebaseDatabase.getInstance().getReference("users/" + AppPrefs.sanitizeKey(account) + "/purchases/account").setValue("PLATINUM");
        controller = MainScreen.start(account, new Intent());
        MainActivity activity = controller.get();
        activity.binding.mainContent.buttonCalendarPreferences.performClick();
        MainScreen.settle();
        ContentBinding menu = activity.binding.secondaryMenu.menuContent;
        for (View button : new View[]{menu.buttonGoogleSync, menu.buttonAddRecursiveIcon, menu.buttonGoogleCalendar}) {
            // Clearing the toasts first makes the latest toast the one this button raised.
            ShadowToast.reset();
            button.performClick();
            assertEquals(activity.getString(R.string.adminPermissionRequired), ShadowToast.getTextOfLatestToast());
        }
    }
}
