/*
 * Wraps one inflated layout in an object of typed, final view references, so callers reach each
 * child without their own ID lookups. Either inflate path inflates the layout, may add it to a
 * parent, and hands the root to bind. bind finds every required child by ID in a fixed order and
 * only then calls the private constructor. If any child is absent, bind names its resource in a
 * NullPointerException instead of returning a binding, so an instance never has a null field.
 * Instances share nothing: each binding holds the views of the one tree it was bound to.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.synotec.clustercal.custom_views.ClusterClock;
import resources.LayoutIds;
import app.resources2.ResourceIds;
import com.synotec.clustercal.R;

/**
 * Instances come only from bind, reached through inflate or called directly, and every field is
 * final, so a binding keeps pointing at the same views for its whole life.
 */
public final class ClockListBinding {

    /**
     * Returned by getRoot; bind fills it with the root view it was given, cast to RelativeLayout.
     */
    private final RelativeLayout root;

    public final LinearLayout headerLayout;

    public final RelativeLayout listContainer;

    /**
     * Not found by ID: bind passes the root view here too, so this field, root and rootLayout are
     * all one object.
     */
    public final RelativeLayout dateLayout;

    public final RelativeLayout weekLayout;

    /**
     * Found under ResourceIds.containerLayout, the same constant MainScreenBinding uses for its
     * searchLayout; each bind searches only beneath its own root view, so the shared ID does not
     * mix the two layouts.
     */
    public final RelativeLayout monthLayout;

    public final ImageView clockIcon;

    public final ClusterClock clusterClock;

    public final FrameLayout leftFrame;

    public final FrameLayout rightFrame;

    public final ImageView iconOne;

    public final ImageView iconTwo;

    public final ImageView iconThree;

    public final ImageView iconFour;

    public final RecyclerView eventList;

    public final RelativeLayout footerLayout;

    public final RelativeLayout bottomLayout;

    public final LinearLayout actionsLayout;

    public final TextView titleText;

    public final TextView subtitleText;

    public final TextView dayText;

    public final TextView countText;

    // Names the callers use; an alias holds the same object as the field it is set from.
    public final RelativeLayout rootLayout;
    /**
     * From alarmContainer down to swipeLayout these views are found with R.id constants rather
     * than ResourceIds, but they are just as required: a missing one makes bind throw like any
     * other.
     */
    public final LinearLayout alarmContainer;
    public final ImageView btnShowNotes;
    public final TextView calendarName;
    public final TextView currentDate;
    public final ImageView firstSwipeHint;
    public final ImageView secondSwipeHint;
    public final LinearLayout notesHeader;
    public final RecyclerView notesRecyclerView;
    public final ImageView silenceIndicator;
    public final ImageView snoozeIndicator;
    public final TextView swipeActionText;
    public final ImageView swipeHandle;
    public final RelativeLayout swipeLayout;

    /**
     * Parameters are positional and many share a type, so two views of the same class passed in
     * swapped order still compile and only show up as the wrong views at run time; keep this list,
     * the assignments and the call in bind in the same order.
     */
    private ClockListBinding(RelativeLayout root, LinearLayout headerLayout,
            RelativeLayout listContainer, RelativeLayout dateLayout, RelativeLayout weekLayout,
            RelativeLayout monthLayout, ImageView clockIcon, ClusterClock clusterClock,
            FrameLayout leftFrame, FrameLayout rightFrame, ImageView iconOne, ImageView iconTwo,
            ImageView iconThree, ImageView iconFour, RecyclerView eventList,
            RelativeLayout footerLayout, RelativeLayout bottomLayout,
            LinearLayout actionsLayout, TextView titleText, TextView subtitleText,
            TextView dayText, TextView countText,
        LinearLayout alarmContainer, ImageView btnShowNotes, TextView calendarName,
        TextView currentDate, ImageView firstSwipeHint, ImageView secondSwipeHint,
        LinearLayout notesHeader, RecyclerView notesRecyclerView, ImageView silenceIndicator,
        ImageView snoozeIndicator, TextView swipeActionText, ImageView swipeHandle,
        RelativeLayout swipeLayout) {
        this.root = root;
        this.headerLayout = headerLayout;
        this.listContainer = listContainer;
        this.dateLayout = dateLayout;
        this.weekLayout = weekLayout;
        this.monthLayout = monthLayout;
        this.clockIcon = clockIcon;
        this.clusterClock = clusterClock;
        this.leftFrame = leftFrame;
        this.rightFrame = rightFrame;
        this.iconOne = iconOne;
        this.iconTwo = iconTwo;
        this.iconThree = iconThree;
        this.iconFour = iconFour;
        this.eventList = eventList;
        this.footerLayout = footerLayout;
        this.bottomLayout = bottomLayout;
        this.actionsLayout = actionsLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.dayText = dayText;
        this.countText = countText;
        this.alarmContainer = alarmContainer;
        this.btnShowNotes = btnShowNotes;
        this.calendarName = calendarName;
        this.currentDate = currentDate;
        this.firstSwipeHint = firstSwipeHint;
        this.secondSwipeHint = secondSwipeHint;
        this.notesHeader = notesHeader;
        this.notesRecyclerView = notesRecyclerView;
        this.silenceIndicator = silenceIndicator;
        this.snoozeIndicator = snoozeIndicator;
        this.swipeActionText = swipeActionText;
        this.swipeHandle = swipeHandle;
        this.swipeLayout = swipeLayout;
        // Reads this.root after root was assigned above, giving callers a second name for the same
        // root view.
        this.rootLayout = this.root;
    }

    /**
     * Returns the view that was passed to bind, with no new lookup.
     */
    public RelativeLayout getRoot() {
        return root;
    }

    /**
     * Inflates with no parent and no attaching; with a null parent the inflater has no container
     * to build layout params for the root from.
     */
    public static ClockListBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must not be null, because parent.addView is called on it
     * directly.
     */
    public static ClockListBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Passes false so the inflater uses parent only to build the root's layout params, and the
        // attaching is done by hand next. Because attaching happens before bind, a view added to
        // parent stays added if bind then throws.
        View root = inflater.inflate(LayoutIds.clockList, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up each required child in turn, keeping the ID being searched in id; a null result
     * breaks out of the missingId block and skips the return, leaving id at the first missing
     * view. For example, if the header is present but listContainer is not, id ends as
     * ResourceIds.clockListContainer and the message names that resource. All 33 lookups have to
     * succeed before the constructor runs.
     */
    public static ClockListBinding bind(View rootView) {
        int id;
        missingId: {
            id = ResourceIds.clockListHeader;
            // findChildViewById infers its return type from the variable, so a view with this ID
            // but another class fails here with ClassCastException rather than the missing-view
            // NullPointerException.
            LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
            if (headerLayout == null) {
                break missingId;
            }

            id = ResourceIds.clockListContainer;
            RelativeLayout listContainer = ViewBindings.findChildViewById(rootView, id);
            if (listContainer == null) {
                break missingId;
            }

            // The root cast comes after only two lookups: a missing header or list container is
            // reported first, while a root that is not a RelativeLayout throws ClassCastException
            // before any later ID is checked.
            RelativeLayout dateLayout = (RelativeLayout) rootView;

            id = ResourceIds.clockListWeek;
            RelativeLayout weekLayout = ViewBindings.findChildViewById(rootView, id);
            if (weekLayout == null) {
                break missingId;
            }

            id = ResourceIds.containerLayout;
            RelativeLayout monthLayout = ViewBindings.findChildViewById(rootView, id);
            if (monthLayout == null) {
                break missingId;
            }

            id = ResourceIds.clockListIcon;
            ImageView clockIcon = ViewBindings.findChildViewById(rootView, id);
            if (clockIcon == null) {
                break missingId;
            }

            id = ResourceIds.clusterClock;
            ClusterClock clusterClock = ViewBindings.findChildViewById(rootView, id);
            if (clusterClock == null) {
                break missingId;
            }

            id = ResourceIds.clockListLeftFrame;
            FrameLayout leftFrame = ViewBindings.findChildViewById(rootView, id);
            if (leftFrame == null) {
                break missingId;
            }

            id = ResourceIds.clockListRightFrame;
            FrameLayout rightFrame = ViewBindings.findChildViewById(rootView, id);
            if (rightFrame == null) {
                break missingId;
            }

            id = ResourceIds.clockListIconOne;
            ImageView iconOne = ViewBindings.findChildViewById(rootView, id);
            if (iconOne == null) {
                break missingId;
            }

            id = ResourceIds.clockListIconTwo;
            ImageView iconTwo = ViewBindings.findChildViewById(rootView, id);
            if (iconTwo == null) {
                break missingId;
            }

            id = ResourceIds.clockListIconThree;
            ImageView iconThree = ViewBindings.findChildViewById(rootView, id);
            if (iconThree == null) {
                break missingId;
            }

            id = ResourceIds.clockListIconFour;
            ImageView iconFour = ViewBindings.findChildViewById(rootView, id);
            if (iconFour == null) {
                break missingId;
            }

            id = ResourceIds.clockListEvents;
            RecyclerView eventList = ViewBindings.findChildViewById(rootView, id);
            if (eventList == null) {
                break missingId;
            }

            id = ResourceIds.clockListFooter;
            RelativeLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
            if (footerLayout == null) {
                break missingId;
            }

            id = ResourceIds.clockListBottom;
            RelativeLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
            if (bottomLayout == null) {
                break missingId;
            }

            id = ResourceIds.clockListActions;
            LinearLayout actionsLayout = ViewBindings.findChildViewById(rootView, id);
            if (actionsLayout == null) {
                break missingId;
            }

            id = ResourceIds.clockListTitle;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = ResourceIds.clockListSubtitle;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = ResourceIds.clockListDay;
            TextView dayText = ViewBindings.findChildViewById(rootView, id);
            if (dayText == null) {
                break missingId;
            }

            id = ResourceIds.clockListCount;
            TextView countText = ViewBindings.findChildViewById(rootView, id);
            if (countText == null) {
                break missingId;
            }

            // Setting id before each lookup matters on the error path; without it, a miss here
            // would be reported under the previous view's resource name.
            id = R.id.alarmContainer;
            LinearLayout alarmContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (alarmContainer == null) {
                break missingId;
            }
            id = R.id.btnShowNotes;
            ImageView btnShowNotes = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (btnShowNotes == null) {
                break missingId;
            }
            id = R.id.alarmCalendarName;
            TextView calendarName = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (calendarName == null) {
                break missingId;
            }
            id = R.id.alarmCurrentDate;
            TextView currentDate = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (currentDate == null) {
                break missingId;
            }
            id = R.id.firstSwipeHint;
            ImageView firstSwipeHint = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (firstSwipeHint == null) {
                break missingId;
            }
            id = R.id.secondSwipeHint;
            ImageView secondSwipeHint = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (secondSwipeHint == null) {
                break missingId;
            }
            id = R.id.alarmNotesHeader;
            LinearLayout notesHeader = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (notesHeader == null) {
                break missingId;
            }
            id = R.id.alarmNotesRecyclerView;
            RecyclerView notesRecyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (notesRecyclerView == null) {
                break missingId;
            }
            id = R.id.silenceIndicator;
            ImageView silenceIndicator = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (silenceIndicator == null) {
                break missingId;
            }
            id = R.id.snoozeIndicator;
            ImageView snoozeIndicator = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (snoozeIndicator == null) {
                break missingId;
            }
            id = R.id.swipeActionText;
            TextView swipeActionText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (swipeActionText == null) {
                break missingId;
            }
            id = R.id.swipeHandle;
            ImageView swipeHandle = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (swipeHandle == null) {
                break missingId;
            }
            id = R.id.swipeLayout;
            RelativeLayout swipeLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (swipeLayout == null) {
                break missingId;
            }
            // Reached only when every lookup above returned non-null, so no constructor argument
            // is null.
            return new ClockListBinding(dateLayout, headerLayout, listContainer, dateLayout,
                    weekLayout, monthLayout, clockIcon, clusterClock, leftFrame, rightFrame,
                    iconOne, iconTwo, iconThree, iconFour, eventList, footerLayout, bottomLayout,
                    actionsLayout, titleText, subtitleText, dayText, countText, alarmContainer,
                    btnShowNotes, calendarName, currentDate, firstSwipeHint, secondSwipeHint,
                    notesHeader, notesRecyclerView, silenceIndicator, snoozeIndicator,
                    swipeActionText, swipeHandle, swipeLayout);
        }
        // id still holds the ID of the lookup that failed, and getResourceName turns it into the
        // full resource name for the message; throwing here means callers never receive a partly
        // filled binding.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
