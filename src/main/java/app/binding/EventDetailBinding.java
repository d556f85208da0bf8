/*
 * Gives typed access to the views of the event-detail layout by finding each one once by resource
 * id. inflate builds the layout from LayoutIds.eventDetailLayout, can add it to a parent, and
 * passes the root to bind. bind fills the fields and builds the object through the private
 * constructor. It finds thirty-four views through nested null checks on ResourceIds values, then
 * twenty-three more through R.id values, each with its own immediate throw. If any view is absent,
 * bind ends with a NullPointerException naming that resource, and every field of a returned
 * binding is final and set once.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.github.clans.fab.FloatingActionButton;
import com.synotec.clustercal.custom_views.TimeLine;

import resources.LayoutIds;
import app.resources2.ResourceIds;
import android.widget.CheckBox;
import com.synotec.clustercal.R;

/**
 * The constructor is private, so instances come only from bind. Holding a binding therefore means
 * each of its view fields was found under the root and passed the check for its declared type.
 */
public final class EventDetailBinding {
    /**
     * Holds the inflated root, reached through getRoot and getRootView. It is typed RelativeLayout
     * because bind casts its argument to that type. That cast runs only after all fifty-seven
     * child lookups succeed, so a layout with another top-level view class fails with
     * ClassCastException at the very end of bind.
     */
    private final RelativeLayout rootView;

    /**
     * Fields from here through eventContainer are set from the nested ResourceIds lookups in bind.
     * None of them is null in a returned binding, since bind returns only after each of those
     * lookups has found its view.
     */
    public final androidx.cardview.widget.CardView infoCard;
    public final LinearLayout attendeesLayout;
    public final LinearLayout reminderLayout;

    /**
     * Typed Button, so any Button subclass placed under ResourceIds.confirmButton passes the type
     * check made when bind assigns the lookup result.
     */
    public final Button confirmButton;
    /**
     * Typed AppCompatCheckBox, which is narrower than CheckBox. bind assigns the generic result of
     * findChildViewById to this type, so a plain CheckBox under reminderCheck, allDayCheck or
     * repeatCheck makes bind throw ClassCastException instead of returning.
     */
    public final androidx.appcompat.widget.AppCompatCheckBox reminderCheck;
    public final androidx.appcompat.widget.AppCompatCheckBox allDayCheck;
    public final androidx.appcompat.widget.AppCompatCheckBox repeatCheck;

    public final TextView titleText;
    public final TextView dateText;
    /**
     * Both floating buttons use the imported FloatingActionButton class. The layout must declare
     * views of that class, or a subclass, under ResourceIds.fabEdit and ResourceIds.fabAdd for
     * bind to accept them.
     */
    public final FloatingActionButton fabEdit;
    public final FloatingActionButton fabAdd;
    /**
     * timelineContainer, header and footerLayout are all RelativeLayouts and are also same-typed
     * constructor parameters. Only their position in the constructor call decides which found view
     * ends up in which field.
     */
    public final RelativeLayout timelineContainer;
    public final RelativeLayout header;
    public final RelativeLayout footerLayout;

    /**
     * Six ImageView fields share one type. bind looks them up in the order clock, location, note,
     * attendee, color, delete, and the first one not found is the one named in the thrown message.
     */
    public final ImageView iconClock;
    public final ImageView iconLocation;
    public final ImageView iconNote;
    public final ImageView iconAttendee;
    public final ImageView iconColor;
    public final ImageView iconDelete;
    /**
     * contentLayout is the second lookup in bind, right after header, while detailsLayout comes
     * much later, after eventList. Both must exist for any binding to be returned.
     */
    public final LinearLayout contentLayout;
    public final LinearLayout detailsLayout;

    /**
     * Only located by bind. No adapter or layout manager is attached here, so that setup belongs
     * to the code holding the binding.
     */
    public final RecyclerView eventList;
    /**
     * TimeLine is a project view class. The layout must hold a TimeLine, or a subclass, under
     * ResourceIds.timeLine, and bind checks the class on assignment.
     */
    public final TimeLine timeLine;
    /**
     * A ScrollView bound by id like any other child. It is separate from the root, which is a
     * RelativeLayout.
     */
    public final ScrollView scrollView;

    /**
     * durationText is found before locationText, with scrollView just ahead of both.
     * descriptionText comes after timeLine, so with several absent views the message names the
     * earliest in that lookup order.
     */
    public final TextView durationText;
    public final TextView locationText;
    public final TextView descriptionText;

    /**
     * bottomBar and summaryLayout are the last two container lookups before startText and endText
     * close the nested group.
     */
    public final RelativeLayout bottomBar;
    public final LinearLayout summaryLayout;
    public final TextView startText;
    public final TextView endText;
    /**
     * Uses the same androidx CardView class as infoCard, so both card lookups in bind check
     * against that one type.
     */
    public final androidx.cardview.widget.CardView mapCard;
    public final RelativeLayout eventContainer;

    // Names the callers use; an alias holds the same object as the field it is set from.
    public final LinearLayout layoutPeriod1;
    /**
     * Like layoutPeriod1 just above, this field and those after it are resolved through R.id
     * instead of ResourceIds. bind checks each of them with its own immediate throw rather than
     * inside the nested chain.
     */
    public final LinearLayout layoutPeriod2;
    /**
     * Typed as plain CheckBox, so any CheckBox subclass, AppCompatCheckBox included, satisfies the
     * explicit cast in bind. This is looser than the three AppCompatCheckBox fields above.
     */
    public final CheckBox checkPeriod1;
    public final CheckBox checkPeriod2;
    /**
     * Start and end time texts come in one pair per period. bind looks them up in the order start
     * 1, end 1, start 2, end 2, then the two duration texts.
     */
    public final TextView tvStartTimePeriod1;
    public final TextView tvEndTimePeriod1;
    public final TextView tvStartTimePeriod2;
    public final TextView tvEndTimePeriod2;
    public final TextView tvPeriod1Duration;
    public final TextView tvPeriod2Duration;
    /**
     * checkBreakTime is found before the two break-time texts, so if all three are absent, the
     * exception names checkBreakTime.
     */
    public final CheckBox checkBreakTime;
    public final TextView tvBreakTime;
    public final TextView tvBreakTimeNote;
    /**
     * A RecyclerView that bind only locates and casts. Adapter and layout manager setup is not
     * done in this class.
     */
    public final RecyclerView rvAlarms;
    /**
     * Typed ImageView, as is btnSoundActions. The explicit cast in bind accepts an ImageView or
     * any subclass, such as ImageButton.
     */
    public final ImageView btnAddAlarm;
    public final ImageView btnSoundActions;
    /**
     * A LinearLayout looked up between btnSoundActions and the six icons below. bind does not
     * check that those icons are its children, only that each exists somewhere under the root.
     */
    public final LinearLayout layoutActions;
    /**
     * The start and end icons come in sound, wifi and bluetooth pairs, and bind finds them in that
     * order. ivEndBluetooth is the final lookup before the binding is built.
     */
    public final ImageView ivStartSound;
    public final ImageView ivEndSound;
    public final ImageView ivStartWifi;
    public final ImageView ivEndWifi;
    public final ImageView ivStartBluetooth;
    public final ImageView ivEndBluetooth;

    /**
     * Only bind calls this, passing each view in this parameter order. Many parameters share a
     * type, so swapping two same-typed arguments still compiles and binds the wrong view to a
     * field. The call in bind must stay matched to this list.
     */
    private EventDetailBinding(RelativeLayout rootView, RelativeLayout header, LinearLayout contentLayout,
                               FloatingActionButton fabAdd, FloatingActionButton fabEdit, Button confirmButton,
                               androidx.cardview.widget.CardView infoCard, androidx.appcompat.widget.AppCompatCheckBox reminderCheck,
                               androidx.appcompat.widget.AppCompatCheckBox allDayCheck, androidx.appcompat.widget.AppCompatCheckBox repeatCheck,
                               LinearLayout attendeesLayout, LinearLayout reminderLayout, TextView titleText, TextView dateText,
                               androidx.cardview.widget.CardView mapCard, RelativeLayout timelineContainer,
                               ImageView iconClock, ImageView iconLocation, ImageView iconNote, ImageView iconAttendee,
                               ImageView iconColor, ImageView iconDelete, RelativeLayout footerLayout, RelativeLayout eventContainer,
                               RecyclerView eventList, LinearLayout detailsLayout, ScrollView scrollView, TextView durationText,
                               TextView locationText, TimeLine timeLine, TextView descriptionText,
                               RelativeLayout bottomBar, LinearLayout summaryLayout, TextView startText, TextView endText,
        LinearLayout layoutPeriod1, LinearLayout layoutPeriod2, CheckBox checkPeriod1,
        CheckBox checkPeriod2, TextView tvStartTimePeriod1, TextView tvEndTimePeriod1,
        TextView tvStartTimePeriod2, TextView tvEndTimePeriod2, TextView tvPeriod1Duration,
        TextView tvPeriod2Duration, CheckBox checkBreakTime, TextView tvBreakTime,
        TextView tvBreakTimeNote, RecyclerView rvAlarms, ImageView btnAddAlarm,
        ImageView btnSoundActions, LinearLayout layoutActions, ImageView ivStartSound,
        ImageView ivEndSound, ImageView ivStartWifi, ImageView ivEndWifi,
        ImageView ivStartBluetooth, ImageView ivEndBluetooth) {
        // Plain assignments only. The constructor does no lookup, cast or null check, relying on
        // bind to have found and type-checked each view before calling it.
        this.rootView = rootView;
        this.header = header;
        this.contentLayout = contentLayout;
        this.fabAdd = fabAdd;
        this.fabEdit = fabEdit;
        this.confirmButton = confirmButton;
        this.infoCard = infoCard;
        this.reminderCheck = reminderCheck;
        this.allDayCheck = allDayCheck;
        this.repeatCheck = repeatCheck;
        this.attendeesLayout = attendeesLayout;
        this.reminderLayout = reminderLayout;
        this.titleText = titleText;
        this.dateText = dateText;
        this.mapCard = mapCard;
        this.timelineContainer = timelineContainer;
        this.iconClock = iconClock;
        this.iconLocation = iconLocation;
        this.iconNote = iconNote;
        this.iconAttendee = iconAttendee;
        this.iconColor = iconColor;
        this.iconDelete = iconDelete;
        this.footerLayout = footerLayout;
        this.eventContainer = eventContainer;
        this.eventList = eventList;
        this.detailsLayout = detailsLayout;
        this.scrollView = scrollView;
        this.durationText = durationText;
        this.locationText = locationText;
        this.timeLine = timeLine;
        this.descriptionText = descriptionText;
        this.bottomBar = bottomBar;
        this.summaryLayout = summaryLayout;
        this.startText = startText;
        this.endText = endText;
        // Assignments for the R.id group follow those for the ResourceIds group, in the same order
        // as the parameter list.
        this.layoutPeriod1 = layoutPeriod1;
        this.layoutPeriod2 = layoutPeriod2;
        this.checkPeriod1 = checkPeriod1;
        this.checkPeriod2 = checkPeriod2;
        this.tvStartTimePeriod1 = tvStartTimePeriod1;
        this.tvEndTimePeriod1 = tvEndTimePeriod1;
        this.tvStartTimePeriod2 = tvStartTimePeriod2;
        this.tvEndTimePeriod2 = tvEndTimePeriod2;
        this.tvPeriod1Duration = tvPeriod1Duration;
        this.tvPeriod2Duration = tvPeriod2Duration;
        this.checkBreakTime = checkBreakTime;
        this.tvBreakTime = tvBreakTime;
        this.tvBreakTimeNote = tvBreakTimeNote;
        this.rvAlarms = rvAlarms;
        this.btnAddAlarm = btnAddAlarm;
        this.btnSoundActions = btnSoundActions;
        this.layoutActions = layoutActions;
        this.ivStartSound = ivStartSound;
        this.ivEndSound = ivEndSound;
        this.ivStartWifi = ivStartWifi;
        this.ivEndWifi = ivEndWifi;
        this.ivStartBluetooth = ivStartBluetooth;
        this.ivEndBluetooth = ivEndBluetooth;
    }

    /**
     * Returns the same object as getRoot. This method belongs to the binding, not to View, so it
     * does not walk up any view hierarchy.
     */
    public RelativeLayout getRootView() {
        return rootView;
    }

    /**
     * Returns the whole inflated tree. Every view held in the other fields is a descendant of it,
     * found beneath it by bind.
     */
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and no attachment. LayoutInflater then has no container to build the
     * root's layout params from, so layout attributes on the root element are not applied.
     */
    public static EventDetailBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent is given to LayoutInflater only so it can create the root's layout params;
     * attachToRoot is always false. The root is then added by hand if asked, so the inflated view
     * stays the layout's own root rather than the parent LayoutInflater would return when
     * attaching. parent must be non-null whenever attachToParent is true.
     */
    public static EventDetailBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(LayoutIds.eventDetailLayout, parent, false);
        // addView runs before bind. If bind then throws because a view is absent, the root has
        // already been added to parent.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind receives the layout's top view whether or not it was attached, because attachToRoot
        // was false above.
        return bind(root);
    }

    /**
     * Resolves each required view beneath rootView and returns a binding only when all are found;
     * otherwise it throws NullPointerException naming the first absent resource. rootView must be
     * the RelativeLayout root of the event-detail layout, or the cast just before construction
     * throws ClassCastException.
     */
    public static EventDetailBinding bind(View rootView) {
        // id is overwritten before every lookup, so it always holds the id tried last. When a
        // nested check fails, control drops out of every enclosing block to the end of the method
        // with id still naming that view.
        int id;
        // Example: if header and contentLayout are found but fabAdd is not, id equals
        // ResourceIds.fabAdd when the nesting unwinds. The exception text then ends with the
        // resource name getResourceName returns for that value.
        id = ResourceIds.header;
        // findChildViewById searches the children of rootView and their descendants, not rootView
        // itself, and returns null when nothing matches. A rootView that is not a ViewGroup yields
        // null here, so binding fails on header.
        RelativeLayout header = ViewBindings.findChildViewById(rootView, id);
        // Each found view guards the next lookup, and a null skips every later lookup. Only the
        // first absent view in this order is ever reported.
        if (header != null) {
            id = ResourceIds.contentLayout;
            LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout != null) {
                id = ResourceIds.fabAdd;
                // fabAdd is looked up before fabEdit, although fabEdit is declared first. Lookup
                // order, not field order, decides which id the exception names when both are
                // absent.
                FloatingActionButton fabAdd = ViewBindings.findChildViewById(rootView, id);
                if (fabAdd != null) {
                    id = ResourceIds.fabEdit;
                    FloatingActionButton fabEdit = ViewBindings.findChildViewById(rootView, id);
                    if (fabEdit != null) {
                        id = ResourceIds.confirmButton;
                        Button confirmButton = ViewBindings.findChildViewById(rootView, id);
                        if (confirmButton != null) {
                            id = ResourceIds.infoCard;
                            // CardView is written fully qualified as the androidx class. A layout
                            // using a different CardView class under this id fails the type check
                            // on assignment.
                            androidx.cardview.widget.CardView infoCard = ViewBindings.findChildViewById(rootView, id);
                            if (infoCard != null) {
                                id = ResourceIds.reminderCheck;
                                // Example: if reminderCheck is present but as a plain CheckBox,
                                // this assignment throws ClassCastException. The
                                // NullPointerException at the end is not reached, because the view
                                // was found but has the wrong class.
                                androidx.appcompat.widget.AppCompatCheckBox reminderCheck = ViewBindings.findChildViewById(rootView, id);
                                if (reminderCheck != null) {
                                    id = ResourceIds.allDayCheck;
                                    androidx.appcompat.widget.AppCompatCheckBox allDayCheck = ViewBindings.findChildViewById(rootView, id);
                                    if (allDayCheck != null) {
                                        id = ResourceIds.repeatCheck;
                                        androidx.appcompat.widget.AppCompatCheckBox repeatCheck = ViewBindings.findChildViewById(rootView, id);
                                        if (repeatCheck != null) {
                                            id = ResourceIds.attendeesLayout;
                                            LinearLayout attendeesLayout = ViewBindings.findChildViewById(rootView, id);
                                            if (attendeesLayout != null) {
                                                id = ResourceIds.reminderLayout;
                                                LinearLayout reminderLayout = ViewBindings.findChildViewById(rootView, id);
                                                if (reminderLayout != null) {
                                                    id = ResourceIds.titleText;
                                                    TextView titleText = ViewBindings.findChildViewById(rootView, id);
                                                    if (titleText != null) {
                                                        id = ResourceIds.dateText;
                                                        TextView dateText = ViewBindings.findChildViewById(rootView, id);
                                                        if (dateText != null) {
                                                            id = ResourceIds.mapCard;
                                                            androidx.cardview.widget.CardView mapCard = ViewBindings.findChildViewById(rootView, id);
                                                            if (mapCard != null) {
                                                                id = ResourceIds.timelineContainer;
                                                                // timelineContainer is required separately from the
                                                                // TimeLine view found later under
                                                                // ResourceIds.timeLine. Both must be present.
                                                                RelativeLayout timelineContainer = ViewBindings.findChildViewById(rootView, id);
                                                                if (timelineContainer != null) {
                                                                    id = ResourceIds.iconClock;
                                                                    ImageView iconClock = ViewBindings.findChildViewById(rootView, id);
                                                                    if (iconClock != null) {
                                                                        id = ResourceIds.iconLocation;
                                                                        ImageView iconLocation = ViewBindings.findChildViewById(rootView, id);
                                                                        if (iconLocation != null) {
                                                                            id = ResourceIds.iconNote;
                                                                            ImageView iconNote = ViewBindings.findChildViewById(rootView, id);
                                                                            if (iconNote != null) {
                                                                                id = ResourceIds.iconAttendee;
                                                                                ImageView iconAttendee = ViewBindings.findChildViewById(rootView, id);
                                                                                if (iconAttendee != null) {
                                                                                    id = ResourceIds.iconColor;
                                                                                    ImageView iconColor = ViewBindings.findChildViewById(rootView, id);
                                                                                    if (iconColor != null) {
                                                                                        id = ResourceIds.iconDelete;
                                                                                        // iconDelete closes the run of six icon lookups.
                                                                                        // footerLayout and eventContainer follow before the
                                                                                        // lists and text views.
                                                                                        ImageView iconDelete = ViewBindings.findChildViewById(rootView, id);
                                                                                        if (iconDelete != null) {
                                                                                            id = ResourceIds.footerLayout;
                                                                                            RelativeLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
                                                                                            if (footerLayout != null) {
                                                                                                id = ResourceIds.eventContainer;
                                                                                                RelativeLayout eventContainer = ViewBindings.findChildViewById(rootView, id);
                                                                                                if (eventContainer != null) {
                                                                                                // The indentation stops growing from here, but each
                                                                                                // if still opens a new block. All these blocks close
                                                                                                // together after the return below, so the shared
                                                                                                // throw at the end is still reached when any of them
                                                                                                // fails.
                                                                                                id = ResourceIds.eventList;
                                                                                                RecyclerView eventList = ViewBindings.findChildViewById(rootView, id);
                                                                                                if (eventList != null) {
                                                                                                id = ResourceIds.detailsLayout;
                                                                                                LinearLayout detailsLayout = ViewBindings.findChildViewById(rootView, id);
                                                                                                if (detailsLayout != null) {
                                                                                                id = ResourceIds.scrollView;
                                                                                                ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
                                                                                                if (scrollView != null) {
                                                                                                id = ResourceIds.durationText;
                                                                                                TextView durationText = ViewBindings.findChildViewById(rootView, id);
                                                                                                if (durationText != null) {
                                                                                                id = ResourceIds.locationText;
                                                                                                TextView locationText = ViewBindings.findChildViewById(rootView, id);
                                                                                                if (locationText != null) {
                                                                                                id = ResourceIds.timeLine;
                                                                                                // The custom view is matched by id only, like the
                                                                                                // others. The assignment cast to TimeLine is what
                                                                                                // checks its class.
                                                                                                TimeLine timeLine = ViewBindings.findChildViewById(rootView, id);
                                                                                                if (timeLine != null) {
                                                                                                id = ResourceIds.descriptionText;
                                                                                                TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
                                                                                                if (descriptionText != null) {
                                                                                                id = ResourceIds.bottomBar;
                                                                                                RelativeLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
                                                                                                if (bottomBar != null) {
                                                                                                id = ResourceIds.summaryLayout;
                                                                                                LinearLayout summaryLayout = ViewBindings.findChildViewById(rootView, id);
                                                                                                if (summaryLayout != null) {
                                                                                                id = ResourceIds.startText;
                                                                                                TextView startText = ViewBindings.findChildViewById(rootView, id);
                                                                                                if (startText != null) {
                                                                                                id = ResourceIds.endText;
                                                                                                TextView endText = ViewBindings.findChildViewById(rootView, id);
                                                                                                // endText is the last of the thirty-four nested
                                                                                                // lookups. Once it is found, bind either returns a
                                                                                                // binding or throws inside this block; the shared
                                                                                                // throw at the end can no longer be reached.
                                                                                                if (endText != null) {
                                                                                                // The R.id group starts here, still inside the
                                                                                                // innermost block. These lookups run only after
                                                                                                // every ResourceIds view has been found.
                                                                                                id = R.id.layoutPeriod1;
                                                                                                LinearLayout layoutPeriod1 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                                if (layoutPeriod1 == null) {
                                                                                                    // Throws on the spot with the same message form as
                                                                                                    // the final throw. An absent view from either group
                                                                                                    // therefore produces the same exception type and
                                                                                                    // text pattern.
                                                                                                    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
                                                                                                }
                                                                                                id = R.id.layoutPeriod2;
                                                                                                LinearLayout layoutPeriod2 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                                if (layoutPeriod2 == null) {
                                                                                                    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
                                                                                                }
                                                                                                id = R.id.checkPeriod1;
                                                                                                CheckBox checkPeriod1 = (CheckBox) ViewBindings.findChildViewById(rootView, id);
                                                                                                if (checkPeriod1 == null) {
                                                                                                    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
                                                                                                }
                                                                                                id = R.id.checkPeriod2;
                                                                                                CheckBox checkPeriod2 = (CheckBox) ViewBindings.findChildViewById(rootView, id);
                                                                                                if (checkPeriod2 == null) {
                                                                                                    // Example: if every view through endText exists, and
                                                                                                    // layoutPeriod1, layoutPeriod2 and checkPeriod1 are
                                                                                                    // found but checkPeriod2 is not, this throw runs
                                                                                                    // with id set to R.id.checkPeriod2 and no binding is
                                                                                                    // built.
                                                                                                    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
                                                                                                }
                                                                                                id = R.id.tvStartTimePeriod1;
                                                                                                TextView tvStartTimePeriod1 = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                if (tvStartTimePeriod1 == null) {
                                                                                                    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
                                                                                                }
                                                                                                id = R.id.tvEndTimePeriod1;
                                                                                                TextView tvEndTimePeriod1 = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                if (tvEndTimePeriod1 == null) {
                                                                                                    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
                                                                                                }
                                                                                                id = R.id.tvStartTimePeriod2;
                                                                                                TextView tvStartTimePeriod2 = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                if (tvStartTimePeriod2 == null) {
                                                                                                    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
                                                                                                }
                                                                                                id = R.id.tvEndTimePeriod2;
                                                                                                TextView tvEndTimePeriod2 = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                if (tvEndTimePeriod2 == null) {
                                                                                                    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
                                                                                                }
                                                                                                id = R.id.tvPeriod1Duration;
                                                                                                TextView tvPeriod1Duration = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                if (tvPeriod1Duration == null) {
                                                                                                    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
                                                                                                }
                                                                                                id = R.id.tvPeriod2Duration;
                                                                                                TextView tvPeriod2Duration = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                if (tvPeriod2Duration == null) {
                                                                                                    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
                                                                                                }
                                                                                                id = R.id.checkBreakTime;
                                                                                                CheckBox checkBreakTime = (CheckBox) ViewBindings.findChildViewById(rootView, id);
                                                                                                if (checkBreakTime == null) {
                                                                                                    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
                                                                                                }
                                                                                                id = R.id.tvBreakTime;
                                                                                                TextView tvBreakTime = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                if (tvBreakTime == null) {
                                                                                                    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
                                                                                                }
                                                                                                id = R.id.tvBreakTimeNote;
                                                                                                TextView tvBreakTimeNote = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                if (tvBreakTimeNote == null) {
                                                                                                    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
                                                                                                }
                                                                                                id = R.id.rvAlarms;
                                                                                                // The cast runs before the null check. A view of
                                                                                                // another class under R.id.rvAlarms throws
                                                                                                // ClassCastException here, while an absent one
                                                                                                // passes the cast as null and reaches the throw
                                                                                                // below.
                                                                                                RecyclerView rvAlarms = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
                                                                                                if (rvAlarms == null) {
                                                                                                    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
                                                                                                }
                                                                                                id = R.id.btnAddAlarm;
                                                                                                ImageView btnAddAlarm = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                                                                                if (btnAddAlarm == null) {
                                                                                                    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
                                                                                                }
                                                                                                id = R.id.btnSoundActions;
                                                                                                ImageView btnSoundActions = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                                                                                if (btnSoundActions == null) {
                                                                                                    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
                                                                                                }
                                                                                                id = R.id.layoutActions;
                                                                                                LinearLayout layoutActions = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                                if (layoutActions == null) {
                                                                                                    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
                                                                                                }
                                                                                                id = R.id.ivStartSound;
                                                                                                ImageView ivStartSound = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                                                                                if (ivStartSound == null) {
                                                                                                    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
                                                                                                }
                                                                                                id = R.id.ivEndSound;
                                                                                                ImageView ivEndSound = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                                                                                if (ivEndSound == null) {
                                                                                                    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
                                                                                                }
                                                                                                id = R.id.ivStartWifi;
                                                                                                ImageView ivStartWifi = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                                                                                if (ivStartWifi == null) {
                                                                                                    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
                                                                                                }
                                                                                                id = R.id.ivEndWifi;
                                                                                                ImageView ivEndWifi = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                                                                                if (ivEndWifi == null) {
                                                                                                    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
                                                                                                }
                                                                                                id = R.id.ivStartBluetooth;
                                                                                                ImageView ivStartBluetooth = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                                                                                if (ivStartBluetooth == null) {
                                                                                                    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
                                                                                                }
                                                                                                id = R.id.ivEndBluetooth;
                                                                                                ImageView ivEndBluetooth = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                                                                                if (ivEndBluetooth == null) {
                                                                                                    // After this check, every local view is non-null, so
                                                                                                    // the constructor call below receives no null view.
                                                                                                    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
                                                                                                }
                                                                                                // The root is cast to RelativeLayout only here,
                                                                                                // after all lookups. The arguments follow the
                                                                                                // constructor's parameter order exactly, and both
                                                                                                // lists must change together when a view is added or
                                                                                                // removed.
                                                                                                return new EventDetailBinding((RelativeLayout) rootView,
                                                                                                        header, contentLayout, fabAdd, fabEdit, confirmButton, infoCard,
                                                                                                        reminderCheck, allDayCheck, repeatCheck, attendeesLayout,
                                                                                                        reminderLayout, titleText, dateText, mapCard, timelineContainer,
                                                                                                        iconClock, iconLocation, iconNote, iconAttendee, iconColor,
                                                                                                        iconDelete, footerLayout, eventContainer, eventList, detailsLayout,
                                                                                                        scrollView, durationText, locationText, timeLine, descriptionText,
                                                                                                        bottomBar,
                                                                                                        summaryLayout,
                                                                                                        startText,
                                                                                                        endText,
                                                                                                        layoutPeriod1,
                                                                                                        layoutPeriod2,
                                                                                                        checkPeriod1,
                                                                                                        checkPeriod2,
                                                                                                        tvStartTimePeriod1,
                                                                                                        tvEndTimePeriod1,
                                                                                                        tvStartTimePeriod2,
                                                                                                        tvEndTimePeriod2,
                                                                                                        tvPeriod1Duration,
                                                                                                        tvPeriod2Duration,
                                                                                                        checkBreakTime,
                                                                                                        tvBreakTime,
                                                                                                        tvBreakTimeNote,
                                                                                                        rvAlarms,
                                                                                                        btnAddAlarm,
                                                                                                        btnSoundActions,
                                                                                                        layoutActions,
                                                                                                        ivStartSound,
                                                                                                        ivEndSound,
                                                                                                        ivStartWifi,
                                                                                                        ivEndWifi,
                                                                                                        ivStartBluetooth,
                                                                                                        ivEndBluetooth);
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the nested checks failed. id still holds that view's
        // ResourceIds value, and getResourceName turns it into a package:type/entry string for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
