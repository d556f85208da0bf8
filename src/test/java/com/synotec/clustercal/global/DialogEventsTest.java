/*
 * Saves events through the presenter, then reaches the add-event dialog, the event menu and the
 * repeat picker from today's cell, and checks today's event list in the database. The static
 * helpers find today's cell, force a RecyclerView to lay out its rows and click an event row.
 * addToToday and eventMenu chain these helpers in the order a user would. Each test starts its own
 * host, and tearDown stops it.
 */
package com.synotec.clustercal.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synotec.clustercal.MainActivityHost;
import com.synotec.clustercal.R;
import com.synotec.clustercal.activities.main_screen.ui.MainActivity;
import com.synotec.clustercal.custom_views.DayCell;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import app.model.EventData;
import app.state.AppPrefs;

/** The event dialogs, each opened from the month grid or the day's detail view as the user opens it. */
@RunWith(RobolectricTestRunner.class)
public class DialogEventsTest {

    private MainActivityHost host;

    @After
    public void tearDown() {
        if (host != null) host.stop();
    }

    /** An event of the picked calendar, saved as the event editor saves it. */
    static EventData event(String title) {
        EventData event = new EventData();
        event.setTitle(title);
        // shortTitle is the title's first character, so an empty title throws; settle runs before
        // returning so the saved event is in place for the next dialog.
        event.setShortTitle(title.substring(0, 1));
        MainActivity.loginPresenter.saveEvent(AppPrefs.pickedCalendar, AppPrefs.getCurrentUser().getUserId(), event);
        MainActivityHost.settle();
        return event;
    }

    static int today() {
        // Uses the same ClusterUtils.toDateCode encoding that todaysCell compares against
        // getDateCode.
        return ClusterUtils.toDateCode(Calendar.getInstance());
    }

    static DayCell todaysCell(MainActivity activity) {
        // Cells with no date content are skipped; the search ends in an AssertionError when no
        // cell matches today.
        for (DayCell cell : activity.calendarFragmentView.binding.calendarView.dayCells) {
            if (cell.getCCDateContent() != null && cell.getCCDateContent().getDateCode() == today()) return cell;
        }
        throw new AssertionError("today is not on the grid");
    }

    static View row(RecyclerView list, int position) {
        // A RecyclerView has no rows until it is measured and laid out, and the exact 1000x2000
        // specs force both. findViewByPosition then returns the row, or null for a position that
        // was not laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** Picks the add-event dialog's event at position. */
    static void pickEvent(Dialog addEvent, int position) {
        ((DayCell) row(addEvent.findViewById(R.id.eventsRecyclerView), position).findViewById(R.id.dayCell)).binding.eventTitle.performClick();
        // The click goes to the eventTitle of the DayCell inside the row, not to the row itself.
        MainActivityHost.settle();
    }

    private static List<?> todaysEvents() {
        // The day's list node, or null when the day has no list.
        return (List<?>) MainActivityHost.read("dates/" + AppPrefs.pickedCalendar.getCalendarId() + "/" + today() + "/events").getValue();
    }

    /** Long press on today, "add event", then the calendar's event. */
    private void addToToday(String eventId) {
        todaysCell(host.activity).binding.txtEvent1.performLongClick();
        MainActivityHost.dialog().findViewById(R.id.layout_add_event).performClick();
        // Position 0 is picked; with one saved event it is the only row.
        pickEvent(MainActivityHost.dialog(), 0);
    }

    @Test
    public void addAnEventToADay() {
        host = MainActivityHost.start("adds@example.com", true);
        EventData shift = event("Morning");
        todaysCell(host.activity).binding.txtEvent1.performLongClick();
        MainActivityHost.dialog().findViewById(R.id.layout_add_event).performClick();
        Dialog dialog = MainActivityHost.dialog();
        // The subtitle shows today's date code formatted by ClusterUtils.formatDateCode.
        assertEquals(ClusterUtils.formatDateCode(today(), host.activity), ((TextView) dialog.findViewById(R.id.subtitleText)).getText().toString());
        pickEvent(dialog, 0);
        // The picked event's id becomes the day's only entry, and picking closes the dialog.
        assertEquals(Arrays.asList(shift.getEventId()), todaysEvents());
        assertFalse(dialog.isShowing());
    }

    /** The day's detail view: a long press on its event opens the event's menu. */
    private Dialog eventMenu() {
        todaysCell(host.activity).binding.txtEvent1.performClick();
        MainActivityHost.settle();
        // A tap opens the detail view; a long press on the first view in the header's
        // eventsContainer opens that event's menu.
        host.activity.binding.headerBinding.eventsContainer.getChildAt(0).performLongClick();
        return MainActivityHost.dialog();
    }

    @Test
    public void deleteAnEventFromItsMenu() {
        host = MainActivityHost.start("deletes@example.com", true);
        EventData shift = event("Night");
        addToToday(shift.getEventId());
        Dialog menu = eventMenu();
        assertEquals("Night", ((TextView) menu.findViewById(R.id.eventDialogTxtTitle)).getText().toString());
        menu.findViewById(R.id.eventDialogBtnDelete).performClick();
        Dialog confirm = MainActivityHost.dialog();
        // Delete asks for confirmation first; after btnAccept the day's list node is gone and
        // reads as null.
        confirm.findViewById(R.id.btnAccept).performClick();
        MainActivityHost.settle();
        assertNull(todaysEvents());
    }

    @Test
    public void repeatAnotherEventAfterOneFromItsMenu() {
        host = MainActivityHost.start("repeats@example.com", true);
        EventData first = event("Early");
        addToToday(first.getEventId());
        EventData second = event("Late");
        // The second event is saved only after the first is on today; repeat, followed by picking
        // row 0, appends it after the first.
        eventMenu().findViewById(R.id.eventDialogBtnRepeat).performClick();
        pickEvent(MainActivityHost.dialog(), 0);
        assertEquals(Arrays.asList(first.getEventId(), second.getEventId()), todaysEvents());
    }
}
