/*
 * Drives the calendar and invitation dialogs through real clicks on a started main screen. It
 * checks both what the dialogs show and what they write under calendars/ and users/ paths. Each
 * test starts a host signed in as its own email and seeds other users and calendars with the
 * static helpers. It then opens dialogs in the order a user would and reads paths back after
 * MainActivityHost.settle(). otherUser is package-visible and is reused by the contacts tests to
 * seed people.
 */
package com.synotec.clustercal.global;

import static com.synotec.clustercal.MainActivityHost.list;
import static com.synotec.clustercal.MainActivityHost.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synotec.clustercal.MainActivityHost;
import com.synotec.clustercal.R;
import com.synotec.clustercal.activities.main_screen.ui.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.state.AppPrefs;

/** The calendar and member dialogs, each opened from the main screen as the user opens it. */
@RunWith(RobolectricTestRunner.class)
public class DialogCalendarsTest {

    private static final String OWNER = "owner@example.com";
    private static final String CLUB = "club-calendar";

    private MainActivityHost host;

    @After
    public void tearDown() {
        // A test that fails before assigning host leaves it null, so the stop is guarded.
        if (host != null) host.stop();
    }

    /** Another user, as the app stores one. */
    static void otherUser(String email, List<String> contacts) {
        Map<String, Object> user = new HashMap<>();
        user.put("userId", AppPrefs.sanitizeKey(email));
        user.put("name", email.substring(0, email.indexOf('@')));
        if (contacts != null) user.put("contacts", contacts);
        MainActivityHost.write("users/" + AppPrefs.sanitizeKey(email), user);
    }

    /** OWNER's calendar "Club" of the given privacy, with member as a plain subscriber, and its invitation from member to the signed-in user. */
    private static void invitationToTheClub(int privacy, String member) {
        theClub(privacy, member);
        MainActivityHost.write(MainActivityHost.userPath() + "/invitations/" + CLUB, member);
    }

    /**
     * Seeds OWNER, member and calendar CLUB with OWNER as its only admin and [OWNER, member] as
     * its subscribers. When member is OWNER, acceptAnInvitationFromAnAdmin gets an inviter who is
     * an admin; any other member is only a subscriber.
     */
    private static void theClub(int privacy, String member) {
        otherUser(OWNER, null);
        otherUser(member, null);
        Map<String, Object> calendar = new HashMap<>();
        calendar.put("calendarId", CLUB);
        calendar.put("name", "Club");
        calendar.put("owner", OWNER);
        calendar.put("privacy", privacy);
        calendar.put("color", -551046);
        calendar.put("admins", Arrays.asList(OWNER));
        calendar.put("subscribers", Arrays.asList(OWNER, member));
        MainActivityHost.write("calendars/" + CLUB, calendar);
    }

    @Test
    public void calendarInfoOfThePickedCalendar() {
        host = MainActivityHost.start("info@example.com", true);
        host.activity.binding.secondaryMenu.menuContent.buttonCalendarInfo.performClick();
        Dialog dialog = MainActivityHost.dialog();
        assertEquals("My calendar", ((TextView) dialog.findViewById(R.id.calendar_name)).getText().toString());
        assertEquals(host.activity.getString(R.string.number_of_subscribers, "1"), ((TextView) dialog.findViewById(R.id.calendar_subscribers)).getText().toString());
        Button subscribe = dialog.findViewById(R.id.subscribe_button);
        assertEquals(host.activity.getString(R.string.subscribed), subscribe.getText().toString());
        assertFalse(subscribe.isEnabled());
        dialog.findViewById(R.id.close_icon).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void makeTheHiddenCalendarVisible() {
        host = MainActivityHost.start("public@example.com", true);
        String path = MainActivityHost.calendarPath();
        // A new calendar starts at privacy 0, and the public-calendar dialog sets it to 1. The
        // database value comes back as a Long, hence 0L and 1L, while pickedCalendar keeps an int.
        assertEquals(0L, MainActivityHost.read(path + "/privacy").getValue());
        host.activity.binding.secondaryMenu.menuContent.buttonPublicCalendar.performClick();
        MainActivityHost.dialog().findViewById(R.id.acceptButton).performClick();
        MainActivityHost.settle();
        assertEquals(1L, MainActivityHost.read(path + "/privacy").getValue());
        assertEquals(1, AppPrefs.pickedCalendar.getPrivacy());
    }

    /** Invitations need a calendar that is not hidden: it is made visible first. */
    @Test
    public void inviteByEmail() {
        // Invitations are sent only from a calendar that is not hidden, so the test first makes
        // the calendar visible.
        host = MainActivityHost.start("inviter@example.com", true);
        otherUser("guest@example.com", null);
        host.activity.binding.secondaryMenu.menuContent.buttonPublicCalendar.performClick();
        MainActivityHost.dialog().findViewById(R.id.acceptButton).performClick();
        MainActivityHost.settle();
        host.activity.binding.primaryMenu.buttonInviteContacts.performClick();
        Dialog dialog = MainActivityHost.dialog();
        EditText email = dialog.findViewById(R.id.emailEditText);
        // "guest@" is rejected with the invalidEmail toast. The test then retypes a full address
        // in the same dialog.
        email.setText("guest@");
        dialog.findViewById(R.id.inviteButton).performClick();
        assertEquals(host.activity.getString(R.string.invalidEmail), ShadowToast.getTextOfLatestToast());
        email.setText("guest@example.com");
        dialog.findViewById(R.id.inviteButton).performClick();
        MainActivityHost.settle();
        // The invitation lands under the invitee's user node, keyed by the picked calendar's id,
        // with the inviter's email as its value.
        assertEquals("inviter@example.com", MainActivityHost.read("users/guest@example,com/invitations/" + AppPrefs.pickedCalendar.getCalendarId()).getValue());
        assertEquals(host.activity.getString(R.string.invitationSentMessage), ShadowToast.getTextOfLatestToast());
    }

    /** A contact of the user, not yet a member, is invited from the dialog's list of contacts. */
    @Test
    public void inviteAContactFromTheList() {
        host = MainActivityHost.start("lister@example.com", true);
        otherUser("friend@example.com", null);
        host.activity.binding.secondaryMenu.menuContent.buttonPublicCalendar.performClick();
        MainActivityHost.dialog().findViewById(R.id.acceptButton).performClick();
        MainActivityHost.settle();
        host.activity.findViewById(R.id.btnAddContact).performClick();
        Dialog add = MainActivityHost.dialog();
        ((EditText) add.findViewById(R.id.emailEditText)).setText("friend@example.com");
        add.findViewById(R.id.addContactButton).performClick();
        MainActivityHost.settle();
        host.activity.binding.primaryMenu.buttonInviteContacts.performClick();
        MainActivityHost.settle();
        Dialog invite = MainActivityHost.dialog();
        // FRIEND is the only contact and not yet a member, so it is row 0 of the dialog's list.
        // Clicking it opens a confirmation that names the address.
        row(invite.findViewById(R.id.contactsRecyclerView), 0).performClick();
        Dialog confirm = MainActivityHost.dialog();
        assertTrue(((TextView) confirm.findViewById(R.id.confirmationText)).getText().toString().contains("friend@example.com"));
        confirm.findViewById(R.id.buttonAccept).performClick();
        MainActivityHost.settle();
        assertEquals("lister@example.com", MainActivityHost.read("users/friend@example,com/invitations/" + AppPrefs.pickedCalendar.getCalendarId()).getValue());
    }

    @Test
    public void acceptAnInvitationFromAnAdmin() {
        host = MainActivityHost.start("invited@example.com", true);
        invitationToTheClub(1, OWNER);
        RecyclerView invitations = host.activity.findViewById(R.id.recyclerViewInvitations);
        row(invitations, 0).performClick();
        Dialog dialog = MainActivityHost.dialog();
        assertEquals("Club", ((TextView) dialog.findViewById(R.id.dialogTitleText)).getText().toString());
        dialog.findViewById(R.id.dialogSubscribeButton).performClick();
        MainActivityHost.settle();
        assertTrue(list("calendars/" + CLUB + "/subscribers").contains("invited@example.com"));
        assertTrue(list(MainActivityHost.userPath() + "/subscribedCalendars").contains(CLUB));
        assertNull(MainActivityHost.read(MainActivityHost.userPath() + "/invitations/" + CLUB).getValue());
    }

    /** A plain member's invitation to a confidential calendar asks to join, or is rejected. */
    @Test
    public void joinOrRejectAnInvitationFromAMember() {
        host = MainActivityHost.start("joiner@example.com", true);
        // Privacy 2 with an inviter who is not an admin. The dialog therefore asks the
        // joinCalendarQuestion instead of offering a direct subscribe.
        invitationToTheClub(2, "member@example.com");
        RecyclerView invitations = host.activity.findViewById(R.id.recyclerViewInvitations);
        row(invitations, 0).performClick();
        Dialog dialog = MainActivityHost.dialog();
        assertEquals(host.activity.getString(R.string.joinCalendarQuestion, "Club"), ((TextView) dialog.findViewById(R.id.infoText)).getText().toString());
        // Cancel deletes the invitation without subscribing.
        dialog.findViewById(R.id.cancelButton).performClick();
        MainActivityHost.settle();
        assertNull(MainActivityHost.read(MainActivityHost.userPath() + "/invitations/" + CLUB).getValue());
        assertFalse(list(MainActivityHost.userPath() + "/subscribedCalendars").contains(CLUB));

        // The invitation is rewritten because cancel removed it. The same RecyclerView then shows
        // it again at row 0, and accepting subscribes the user.
        MainActivityHost.write(MainActivityHost.userPath() + "/invitations/" + CLUB, "member@example.com");
        row(invitations, 0).performClick();
        MainActivityHost.dialog().findViewById(R.id.acceptButton).performClick();
        MainActivityHost.settle();
        assertTrue(list(MainActivityHost.userPath() + "/subscribedCalendars").contains(CLUB));
    }

    /** Calendar info, invitation details (its Share subscribes too) and a join request's profile show none of each other's controls. */
    @Test
    public void dialogsShowOnlyTheirOwnControls() {
        host = MainActivityHost.start("own@example.com", true);
        host.activity.binding.secondaryMenu.menuContent.buttonCalendarInfo.performClick();
        // The info dialog has no share button.
        assertNull(MainActivityHost.dialog().findViewById(R.id.dialogShareButton));
        MainActivityHost.dialog().dismiss();
        invitationToTheClub(1, OWNER);
        row(host.activity.findViewById(R.id.recyclerViewInvitations), 0).performClick();
        Dialog details = MainActivityHost.dialog();
        // The invitation dialog has no subscribe button, and its share button subscribes the user.
        assertNull(details.findViewById(R.id.subscribe_button));
        details.findViewById(R.id.dialogShareButton).performClick();
        MainActivityHost.settle();
        assertTrue(list(MainActivityHost.userPath() + "/subscribedCalendars").contains(CLUB));
        host.activity.binding.secondaryMenu.menuContent.buttonPublicCalendar.performClick();
        MainActivityHost.dialog().findViewById(R.id.acceptButton).performClick();
        otherUser("asker@example.com", null);
        // Requests are stored as a list of emails on the picked calendar. Its single entry is row
        // 0 of the footer's second list.
        MainActivityHost.write(MainActivityHost.calendarPath() + "/requests", Arrays.asList("asker@example.com"));
        row(host.activity.binding.footerBinding.contentBinding.secondRecycler, 0).performClick();
        assertNull(MainActivityHost.dialog().findViewById(R.id.txtSubtitle));
    }

    /** The calendar found by the search, its info dialog's Request access button, and the message shown. */
    private static String requestAccess(Dialog search) {
        row(search.findViewById(R.id.recyclerViewCalendars2), 0).performClick();
        MainActivityHost.settle();
        MainActivityHost.dialog().findViewById(R.id.subscribe_button).performClick();
        MainActivityHost.settle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Add calendar, Search, a private calendar by name, Request access; the same again withdraws the request. */
    @Test
    public void requestAccessToAPrivateCalendarAndWithdrawIt() {
        host = MainActivityHost.start("asker@example.com", true);
        // theClub is seeded without an invitation, so the calendar is reachable only through the
        // search.
        theClub(1, "member@example.com");
        host.activity.findViewById(R.id.btnAddCalendar).performClick();
        MainActivityHost.dialog().findViewById(R.id.connectDevicesLayout).performClick();
        Dialog search = MainActivityHost.dialog();
        ((EditText) search.findViewById(R.id.main)).setText("club");
        search.findViewById(R.id.button_retry).performClick();
        MainActivityHost.settle();
        assertEquals("Access requested", requestAccess(search));
        assertEquals(Arrays.asList("asker@example.com"), list("calendars/" + CLUB + "/requests"));
        // A second identical request withdraws the first. The requests node becomes empty rather
        // than a list without asker.
        assertEquals("Access request withdrawn", requestAccess(search));
        assertNull(MainActivityHost.read("calendars/" + CLUB + "/requests").getValue());
    }
}
