/*
 * Covers contacts and member profiles by clicking through a started main screen. Contacts are
 * added via the add-contact dialog, cards are opened from the contacts list, and member profiles
 * are opened from the picked calendar's member list. Results are checked as toasts, view texts and
 * values read back from user and calendar paths. Seeding reuses DialogCalendarsTest.otherUser, so
 * each seeded user's name is the part of the email before '@'. One test hands the signed-in
 * session over from host to a second activity controller, viewer, and tearDown closes whichever is
 * still set.
 */
package com.synotec.clustercal.global;

import static com.synotec.clustercal.MainActivityHost.list;
import static com.synotec.clustercal.MainActivityHost.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synotec.clustercal.MainActivityHost;
import com.synotec.clustercal.MainScreen;
import com.synotec.clustercal.R;
import com.synotec.clustercal.activities.main_screen.ui.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import app.state.AppPrefs;

/** The contact and profile dialogs, each opened from the main screen's lists as the user opens it. */
@RunWith(RobolectricTestRunner.class)
public class DialogContactsTest {

    private static final String FRIEND = "friend@example.com";

    private MainActivityHost host;
    /**
     * Set only by sharedProfileLinkOpensTheProfile, which nulls host before starting this second
     * screen.
     */
    private ActivityController<MainActivity> viewer;

    @After
    public void tearDown() {
        if (host != null) host.stop();
        // Robolectric lifecycle steps are taken in reverse order of creation: pause, then stop,
        // then destroy.
        if (viewer != null) viewer.pause().stop().destroy();
    }

    /**
     * Types the email into the add-contact dialog and presses add. It settles before returning, so
     * callers can read contacts at once.
     */
    private void addContact(String email) {
        host.activity.findViewById(R.id.btnAddContact).performClick();
        Dialog dialog = MainActivityHost.dialog();
        ((EditText) dialog.findViewById(R.id.emailEditText)).setText(email);
        dialog.findViewById(R.id.addContactButton).performClick();
        MainActivityHost.settle();
    }

    /** The card of FRIEND, opened from the contacts tab once FRIEND is a contact. */
    private Dialog friendsCard() {
        DialogCalendarsTest.otherUser(FRIEND, null);
        addContact(FRIEND);
        row(host.activity.findViewById(R.id.recyclerViewContacts), 0).performClick();
        return MainActivityHost.dialog();
    }

    @Test
    public void addAContact() {
        host = MainActivityHost.start("adder@example.com", true);
        DialogCalendarsTest.otherUser(FRIEND, null);
        // Adding one's own address gives the cannotAddYourself toast and writes nothing: contacts
        // later hold FRIEND alone. The test dismisses the add dialog itself before the next
        // attempt.
        addContact("adder@example.com");
        assertEquals(host.activity.getString(R.string.cannotAddYourself), ShadowToast.getTextOfLatestToast());
        MainActivityHost.dialog().dismiss();
        addContact(FRIEND);
        assertEquals(Arrays.asList(FRIEND), list(MainActivityHost.userPath() + "/contacts"));
    }

    @Test
    public void contactCardAndItsDetails() {
        host = MainActivityHost.start("card@example.com", true);
        Dialog card = friendsCard();
        assertEquals("friend", ((TextView) card.findViewById(R.id.titleText)).getText().toString());
        assertEquals(FRIEND, ((TextView) card.findViewById(R.id.subtitleText)).getText().toString());
        card.findViewById(R.id.detailsLayout).performClick();
        Dialog details = MainActivityHost.dialog();
        assertEquals("friend", ((TextView) details.findViewById(R.id.title)).getText().toString());
        assertEquals(FRIEND, ((TextView) details.findViewById(R.id.maincount)).getText().toString());
    }

    @Test
    public void removeAContactFromItsCard() {
        host = MainActivityHost.start("remover@example.com", true);
        Dialog card = friendsCard();
        // Removing the last contact leaves no contacts node at all, not an empty list, and closes
        // the card.
        card.findViewById(R.id.loginLayout).performClick();
        MainActivityHost.settle();
        assertNull(MainActivityHost.read(MainActivityHost.userPath() + "/contacts").getValue());
        assertFalse(card.isShowing());
    }

    @Test
    public void editAContactsNameAndEmailVisibility() {
        host = MainActivityHost.start("editor@example.com", true);
        friendsCard().findViewById(R.id.userSettingsLayout).performClick();
        Dialog edit = MainActivityHost.dialog();
        ((EditText) edit.findViewById(R.id.nameEditText)).setText("Frieda");
        // The title follows the name field as it is typed, before accept is pressed.
        assertEquals("Frieda", ((TextView) edit.findViewById(R.id.titleText)).getText().toString());
        ((RadioButton) edit.findViewById(R.id.showEmailNoneRadio)).setChecked(true);
        edit.findViewById(R.id.acceptButton).performClick();
        MainActivityHost.settle();
        // The edits are written to the contact's own user node, not to the editor's. The none
        // choice is stored as showEmailTo 2.
        assertEquals("Frieda", MainActivityHost.read("users/friend@example,com/name").getValue());
        assertEquals(2L, MainActivityHost.read("users/friend@example,com/showEmailTo").getValue());
    }

    @Test
    public void birthdayFromTheEditDialog() {
        host = MainActivityHost.start("birthday@example.com", true);
        friendsCard().findViewById(R.id.userSettingsLayout).performClick();
        Dialog edit = MainActivityHost.dialog();
        edit.findViewById(R.id.birthdayText).performClick();
        Dialog picker = MainActivityHost.dialog();
        ((DatePicker) picker.findViewById(R.id.datePicker)).updateDate(1990, 4, 17);
        picker.findViewById(R.id.buttonOk).performClick();
        assertEquals(ClusterUtils.formatDateCode(19900417, host.activity), ((TextView) edit.findViewById(R.id.birthdayText)).getText().toString());
        edit.findViewById(R.id.acceptButton).performClick();
        MainActivityHost.settle();
        assertEquals("19900417", MainActivityHost.read("users/friend@example,com/birthdayDateCode").getValue());
    }

    /** The contact settings' share sends a link to the user's profile; another user opening it sees that profile. */
    @Test
    public void sharedProfileLinkOpensTheProfile() {
        host = MainActivityHost.start("sharer@example.com", true);
        friendsCard().findViewById(R.id.userSettingsLayout).performClick();
        MainActivityHost.dialog().findViewById(R.id.shareButton).performClick();
        // The share is started as a chooser, so the send intent is read from its EXTRA_INTENT.
        Intent send = shadowOf(host.activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        host.stop();
        host = null;
        // The link is the last line of the shared text. If the text had no newline, lastIndexOf
        // would return -1 and the whole text would be used.
        viewer = MainScreen.start("viewer@example.com", new Intent(Intent.ACTION_VIEW, Uri.parse(text.substring(text.lastIndexOf('\n') + 1))));
        Dialog profile = MainActivityHost.dialog();
        assertEquals("Local User", ((TextView) profile.findViewById(R.id.dialogTitleText)).getText().toString());
        // The viewer sees the sharer's profile with the sanitized key as its info text.
        assertEquals("sharer@example,com", ((TextView) profile.findViewById(R.id.dialogInfoText)).getText().toString());
    }

    /** A member of the picked calendar, as another user joining it leaves it. */
    private void memberJoins(String email, boolean admin) {
        DialogCalendarsTest.otherUser(email, null);
        String calendar = MainActivityHost.calendarPath();
        MainActivityHost.write(calendar + "/subscribers", Arrays.asList(AppPrefs.pickedCalendar.getOwner(), email));
        if (admin) MainActivityHost.write(calendar + "/admins", Arrays.asList(AppPrefs.pickedCalendar.getOwner(), email));
    }

    /** The profile of the calendar's second member, opened from the members' list. */
    private Dialog membersProfile() {
        // Row 1 depends on memberJoins placing the member after the owner.
        row(host.activity.binding.footerBinding.contentBinding.thirdRecycler, 1).performClick();
        return MainActivityHost.dialog();
    }

    @Test
    public void makeAMemberAdmin() {
        host = MainActivityHost.start("owner@example.com", true);
        memberJoins("member@example.com", false);
        membersProfile().findViewById(R.id.layoutRequestAdminRole).performClick();
        Dialog confirm = MainActivityHost.dialog();
        // The confirmation names the member's email before the admin role is granted.
        assertEquals(host.activity.getString(R.string.confirm_request_calendar, "member@example.com"), ((TextView) confirm.findViewById(R.id.maintext)).getText().toString());
        confirm.findViewById(R.id.button_ok).performClick();
        MainActivityHost.settle();
        assertTrue(list(MainActivityHost.calendarPath() + "/admins").contains("member@example.com"));
    }

    @Test
    public void takeAnAdminsRoleBack() {
        host = MainActivityHost.start("boss@example.com", true);
        memberJoins("deputy@example.com", true);
        // On an admin's profile, this layout takes the role back, leaving the owner as sole admin.
        membersProfile().findViewById(R.id.layoutInviteSubscribers).performClick();
        MainActivityHost.dialog().findViewById(R.id.button_ok).performClick();
        MainActivityHost.settle();
        assertEquals(Arrays.asList("boss@example.com"), list(MainActivityHost.calendarPath() + "/admins"));
    }

    @Test
    public void membersCalendarDetails() {
        host = MainActivityHost.start("viewer@example.com", true);
        memberJoins("viewed@example.com", false);
        membersProfile().findViewById(R.id.layoutCalendarDetails).performClick();
        Dialog details = MainActivityHost.dialog();
        assertEquals("viewed", ((TextView) details.findViewById(R.id.textTitle)).getText().toString());
        assertEquals("viewed@example.com", ((TextView) details.findViewById(R.id.textDetail)).getText().toString());
        assertTrue(details.isShowing());
    }

    /** Someone asked to join the (visible) calendar; the owner lets them in from the requests' list. */
    @Test
    public void acceptAnAccessRequest() {
        host = MainActivityHost.start("gate@example.com", true);
        host.activity.binding.secondaryMenu.menuContent.buttonPublicCalendar.performClick();
        MainActivityHost.dialog().findViewById(R.id.acceptButton).performClick();
        DialogCalendarsTest.otherUser("asker@example.com", null);
        MainActivityHost.write(MainActivityHost.calendarPath() + "/requests", Arrays.asList("asker@example.com"));
        row(host.activity.binding.footerBinding.contentBinding.secondRecycler, 0).performClick();
        Dialog dialog = MainActivityHost.dialog();
        assertEquals("asker", ((TextView) dialog.findViewById(R.id.dialogTitleText)).getText().toString());
        dialog.findViewById(R.id.dialogContactButton).performClick();
        MainActivityHost.settle();
        assertTrue(list(MainActivityHost.calendarPath() + "/subscribers").contains("asker@example.com"));
        assertTrue(list("users/asker@example,com/subscribedCalendars").contains(AppPrefs.pickedCalendar.getCalendarId()));
    }

    /**
     * Down time 0 and meta state 0. Only the action and coordinates matter to the drag.
     */
    private static MotionEvent touch(int action, float x, float y) {
        return MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
    }

    /** Drags the contact at position by its handle one row up, and drops it. */
    private static void dragUp(RecyclerView contacts, int position) {
        View handle = row(contacts, position).findViewById(R.id.dragHandle);
        Rect at = new Rect();
        handle.getDrawingRect(at);
        contacts.offsetDescendantRectToMyCoords(handle, at);
        // The height is taken from the same row before the touch starts, so it is not changed by
        // the drag.
        int rowHeight = row(contacts, position).getHeight();
        contacts.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, at.centerX(), at.centerY()));
        // A frame's layout pass between the moves, as ItemTouchHelper moves rows only when laid out.
        for (int step = 1; step <= 4; step++) {
            row(contacts, 0);
            contacts.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, at.centerX(), at.centerY() - step * (rowHeight + 8) / 4f));
        }
        contacts.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, at.centerX(), at.centerY() - rowHeight - 8));
        MainActivityHost.settle();
    }

    /** Two contacts, the second dragged above the first, then removed from its card; the first blocked from its profile. */
    @Test
    public void reorderRemoveAndBlockContacts() {
        host = MainActivityHost.start("sorter@example.com", true);
        DialogCalendarsTest.otherUser("fay@example.com", null);
        // FRIEND is also made a member, so membersProfile can later open FRIEND's profile for the
        // block.
        memberJoins(FRIEND, false);
        addContact(FRIEND);
        addContact("fay@example.com");
        RecyclerView contacts = host.activity.findViewById(R.id.recyclerViewContacts);
        dragUp(contacts, 1);
        String path = MainActivityHost.userPath() + "/contacts";
        // After dragging fay from row 1 to row 0, the stored order follows the list.
        assertEquals(Arrays.asList("fay@example.com", FRIEND), list(path));
        row(contacts, 0).performClick();
        // Row 0 is now fay, so removing from its card leaves FRIEND alone.
        MainActivityHost.dialog().findViewById(R.id.loginLayout).performClick();
        MainActivityHost.settle();
        assertEquals(Arrays.asList(FRIEND), list(path));
        // Blocking FRIEND from the member profile also removes it from contacts, leaving no
        // contacts node.
        membersProfile().findViewById(R.id.layoutBlock).performClick();
        MainActivityHost.settle();
        assertNull(list(path));
    }
}
