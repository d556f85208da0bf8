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

/**
 * Typed handle to the views of the event detail layout. Every field is final and non-null once the
 * object exists, because bind refuses to construct it if any view is missing. Instances hold
 * references to the views, so keeping one alive also keeps its view tree alive.
 */
public final class EventDetailBinding {
    private final RelativeLayout rootView;

    /**
     * Field order is grouped by type and does not follow the constructor parameter order.
     * Assignments are made by name, so reordering these declarations changes nothing.
     */
    public final androidx.cardview.widget.CardView infoCard;
    public final LinearLayout attendeesLayout;
    public final LinearLayout reminderLayout;

    public final Button confirmButton;
    public final androidx.appcompat.widget.AppCompatCheckBox reminderCheck;
    public final androidx.appcompat.widget.AppCompatCheckBox allDayCheck;
    public final androidx.appcompat.widget.AppCompatCheckBox repeatCheck;

    public final TextView titleText;
    public final TextView dateText;
    public final FloatingActionButton fabEdit;
    public final FloatingActionButton fabAdd;
    public final RelativeLayout timelineContainer;
    public final RelativeLayout header;
    public final RelativeLayout footerLayout;

    public final ImageView iconClock;
    public final ImageView iconLocation;
    public final ImageView iconNote;
    public final ImageView iconAttendee;
    public final ImageView iconColor;
    public final ImageView iconDelete;
    public final LinearLayout contentLayout;
    public final LinearLayout detailsLayout;

    public final RecyclerView eventList;
    public final TimeLine timeLine;
    public final ScrollView scrollView;

    public final TextView durationText;
    public final TextView locationText;
    public final TextView descriptionText;

    public final RelativeLayout bottomBar;
    public final LinearLayout summaryLayout;
    public final TextView startText;
    public final TextView endText;
    public final androidx.cardview.widget.CardView mapCard;
    public final RelativeLayout eventContainer;

    /**
     * Only bind calls this, after every argument has been checked for null. The parameter order
     * must match the argument list in bind exactly. Many parameters share a type, so a swapped
     * pair still compiles and silently binds the wrong view to a field.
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
                               RelativeLayout bottomBar, LinearLayout summaryLayout, TextView startText, TextView endText) {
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
    }

    /**
     * Returns the same RelativeLayout that bind received and cast. This is the view to hand to
     * setContentView or to return from a fragment.
     */
    public RelativeLayout getRootView() {
        return rootView;
    }

    public static EventDetailBinding inflate(LayoutInflater inflater) {
        // A null parent means the root's own layout_ attributes get no parent-specific params
        // until it is added somewhere. Nothing is attached here.
        return inflate(inflater, null, false);
    }

    public static EventDetailBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent is passed so that the inflater can build layout params matching the parent's
        // type, but attachment is always deferred (false). This keeps root as the inflated layout
        // itself rather than the parent, which is what bind expects to receive.
        View root = inflater.inflate(LayoutIds.eventDetailLayout, parent, false);
        // When attachToParent is true, parent must be non-null, or addView throws
        // NullPointerException. The view is added before bind runs, so a bind failure still leaves
        // the view attached to parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView must be the top view of the event detail layout (or an equivalent one). It is not
     * inflated or changed here, only searched. The method either returns a fully populated binding
     * or throws, and it never returns null.
     */
    public static EventDetailBinding bind(View rootView) {
        int id;
        id = ResourceIds.header;
        // Each lookup searches the whole subtree under rootView, not just its direct children, and
        // returns null when no descendant has the id. The order of these checks decides which id
        // is reported when several are missing. It does not affect the result when all are
        // present.
        RelativeLayout header = ViewBindings.findChildViewById(rootView, id);
        if (header != null) {
            id = ResourceIds.contentLayout;
            LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout != null) {
                id = ResourceIds.fabAdd;
                FloatingActionButton fabAdd = ViewBindings.findChildViewById(rootView, id);
                if (fabAdd != null) {
                    id = ResourceIds.fabEdit;
                    FloatingActionButton fabEdit = ViewBindings.findChildViewById(rootView, id);
                    if (fabEdit != null) {
                        id = ResourceIds.confirmButton;
                        Button confirmButton = ViewBindings.findChildViewById(rootView, id);
                        if (confirmButton != null) {
                            id = ResourceIds.infoCard;
                            androidx.cardview.widget.CardView infoCard = ViewBindings.findChildViewById(rootView, id);
                            if (infoCard != null) {
                                id = ResourceIds.reminderCheck;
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
                                                                                        ImageView iconDelete = ViewBindings.findChildViewById(rootView, id);
                                                                                        if (iconDelete != null) {
                                                                                            id = ResourceIds.footerLayout;
                                                                                            RelativeLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
                                                                                            if (footerLayout != null) {
                                                                                                id = ResourceIds.eventContainer;
                                                                                                RelativeLayout eventContainer = ViewBindings.findChildViewById(rootView, id);
                                                                                                if (eventContainer != null) {
                                                                                                // From here the nesting continues with the same
                                                                                                // rule, and the indentation stays flat. Each
                                                                                                // following view is required, exactly like the ones
                                                                                                // above.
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
                                                                                                if (endText != null) {
                                                                                                // The root cast is unchecked until now. If the
                                                                                                // inflated layout's top element is not a
                                                                                                // RelativeLayout, this throws ClassCastException,
                                                                                                // and it does so only after every child lookup has
                                                                                                // already succeeded.
                                                                                                return new EventDetailBinding((RelativeLayout) rootView,
                                                                                                        header, contentLayout, fabAdd, fabEdit, confirmButton, infoCard,
                                                                                                        reminderCheck, allDayCheck, repeatCheck, attendeesLayout,
                                                                                                        reminderLayout, titleText, dateText, mapCard, timelineContainer,
                                                                                                        iconClock, iconLocation, iconNote, iconAttendee, iconColor,
                                                                                                        iconDelete, footerLayout, eventContainer, eventList, detailsLayout,
                                                                                                        scrollView, durationText, locationText, timeLine, descriptionText,
                                                                                                        bottomBar, summaryLayout, startText, endText);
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
        // Reaching this line means some lookup above returned null. Because each lookup is nested
        // inside the previous success, id still holds the first view that was missing, so the
        // message names only that view and none after it. getResourceName gives the
        // package:type/entry form of the id. If the id cannot be resolved, it throws
        // Resources.NotFoundException instead, and the NullPointerException below is never
        // reached.
        String missingId = rootView.getResources().getResourceName(id);
        // The binding is all-or-nothing: a layout variant lacking any one of the 35 child views
        // fails here, rather than producing a binding with null fields. No partial object is
        // returned.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
