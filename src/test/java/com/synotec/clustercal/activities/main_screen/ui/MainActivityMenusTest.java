package com.synotec.clustercal.activities.main_screen.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.FirebaseDatabase;
import com.synotec.clustercal.MainScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import app.state.AppPrefs;

/** The main screen's side menus: the left menu's calendars, contacts and invitations, the right menu's panels, and the screens they open. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class MainActivityMenusTest {

    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
    }

    private static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + "|";
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    /**
     * Another device of the account made a second calendar and added a contact, who invited the
     * account to a third calendar.
     */
    private static void writeOtherCalendars(String account, String calendarId) {
        Map<String, Object> calendar = (Map<String, Object>) MainScreen.read("calendars/" + calendarId).getValue();
        Map<String, Object> root = new HashMap<>();
        Map<String, Object> second = new HashMap<>(calendar);
        second.put("calendarId", "second");
        second.put("name", "Holidays");
        root.put("calendars/second", second);
        Map<String, Object> third = new HashMap<>(calendar);
        third.put("calendarId", "third");
        third.put("name", "Team");
        third.put("privacy", 1L);
        third.put("admins", Arrays.asList("boss@example.com"));
        third.put("subscribers", Arrays.asList("boss@example.com"));
        root.put("calendars/third", third);
        Map<String, Object> inviter = new HashMap<>();
        inviter.put("userId", "boss@example.com");
        inviter.put("name", "Boss");
        root.put("users/boss@example,com", inviter);
        String user = "users/" + AppPrefs.sanitizeKey(account);
        root.put(user + "/subscribedCalendars", Arrays.asList(calendarId, "second"));
        root.put(user + "/invitations/third", "boss@example.com");
        root.put(user + "/contacts", Arrays.asList("boss@example.com"));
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
        assertEquals(2, activity.binding.slideMenu.getCurrentState());
        assertTrue(texts(activity.recyclerViewInvitations).contains("Team"));
        activity.recyclerViewInvitations.getChildAt(0).performClick();
        MainScreen.settle();
        assertNotNull(ShadowDialog.getLatestDialog());
        ShadowDialog.getLatestDialog().dismiss();
        RecyclerView calendars = activity.recyclerViewSubscribedCalendars;
        assertEquals(2, calendars.getAdapter().getItemCount());
        calendars.findViewHolderForAdapterPosition(1).itemView.performClick();
        MainScreen.settle();
        assertEquals("second", AppPrefs.pickedCalendar.getCalendarId());
        assertEquals("Holidays", activity.binding.headerBinding.textCalendarName.getText().toString());
        assertEquals(1, activity.binding.slideMenu.getCurrentState());
        // The contacts tab.
        activity.binding.mainContent.menuButton.performClick();
        ((ViewGroup) activity.tabsPrimaryMenu.getChildAt(0)).getChildAt(1).performClick();
        MainScreen.settle();
        assertEquals(1, activity.binding.primaryMenu.viewPager.getCurrentItem());
        assertTrue(texts(activity.recyclerViewContacts).contains("Boss"));
    }
}
