/*
 * Binds a screen layout to typed fields. inflate builds the tree from StringIds.calendarScreen,
 * and bind looks up three buttons, a CalendarView, header, frame and bottom layouts, seven
 * TextView labels, six VerticalTextView labels and an ImageView before handing them to the private
 * constructor. The constructor also fills alias fields, several of which end up pointing at the
 * root, and looks up calendarContainer by R.id without requiring that it exist. The first view
 * bind cannot find stops the bind with a NullPointerException naming its resource.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import app.resources2.ResourceIds;
import app.resources2.StringIds;
import com.synotec.clustercal.custom_views.CalendarView;
import com.synotec.clustercal.custom_views.VerticalTextView;
import android.widget.ImageView;
import com.synotec.clustercal.R;

public final class CalendarScreenBinding {
    @NonNull
    private final RelativeLayout rootLayout;

    @NonNull
    public final Button primaryButton;

    @NonNull
    public final Button secondaryButton;

    @NonNull
    public final Button tertiaryButton;

    @NonNull
    public final CalendarView calendarView;

    @NonNull
    public final LinearLayout headerLayout;

    @NonNull
    public final FrameLayout frameContainer;

    /**
     * contentLayout is not looked up by id: bind sets it to rootView itself, so it is the same
     * object as rootLayout.
     */
    @NonNull
    public final RelativeLayout contentLayout;

    @NonNull
    public final TextView dayLabel1;

    @NonNull
    public final TextView dayLabel2;

    @NonNull
    public final TextView dayLabel3;

    @NonNull
    public final TextView dayLabel4;

    @NonNull
    public final TextView dayLabel5;

    @NonNull
    public final TextView dayLabel6;

    @NonNull
    public final TextView dayLabel7;

    @NonNull
    public final VerticalTextView verticalLabel1;

    @NonNull
    public final VerticalTextView verticalLabel2;

    @NonNull
    public final VerticalTextView verticalLabel3;

    @NonNull
    public final VerticalTextView verticalLabel4;

    @NonNull
    public final VerticalTextView verticalLabel5;

    @NonNull
    public final VerticalTextView verticalLabel6;

    @NonNull
    public final LinearLayout bottomLayout;

    // Names the callers use; an alias holds the same object as the field it is set from.
    public final CalendarView monthGrid;
    /**
     * Unlike the aliases, this is filled by a separate lookup in the constructor rather than
     * copied from another field.
     */
    public final FrameLayout calendarContainer;
    /**
     * calendarPanel and container are set from contentLayout and rootLayout, so both hold the root
     * view.
     */
    public final RelativeLayout calendarPanel;
    public final RelativeLayout container;
    public final ImageView calendarBackground;

    /**
     * Only bind calls this; rootLayout and contentLayout receive the same object. The alias fields
     * are assigned last because they read fields that must already be set.
     */
    private CalendarScreenBinding(@NonNull RelativeLayout rootLayout, @NonNull Button primaryButton,
            @NonNull Button secondaryButton, @NonNull Button tertiaryButton,
            @NonNull CalendarView calendarView, @NonNull LinearLayout headerLayout,
            @NonNull FrameLayout frameContainer, @NonNull RelativeLayout contentLayout,
            @NonNull TextView dayLabel1, @NonNull TextView dayLabel2, @NonNull TextView dayLabel3,
            @NonNull TextView dayLabel4, @NonNull TextView dayLabel5, @NonNull TextView dayLabel6,
            @NonNull TextView dayLabel7, @NonNull VerticalTextView verticalLabel1,
            @NonNull VerticalTextView verticalLabel2, @NonNull VerticalTextView verticalLabel3,
            @NonNull VerticalTextView verticalLabel4, @NonNull VerticalTextView verticalLabel5,
            @NonNull VerticalTextView verticalLabel6, @NonNull LinearLayout bottomLayout,
        ImageView calendarBackground) {
        this.rootLayout = rootLayout;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.tertiaryButton = tertiaryButton;
        this.calendarView = calendarView;
        this.headerLayout = headerLayout;
        this.frameContainer = frameContainer;
        this.contentLayout = contentLayout;
        this.dayLabel1 = dayLabel1;
        this.dayLabel2 = dayLabel2;
        this.dayLabel3 = dayLabel3;
        this.dayLabel4 = dayLabel4;
        this.dayLabel5 = dayLabel5;
        this.dayLabel6 = dayLabel6;
        this.dayLabel7 = dayLabel7;
        this.verticalLabel1 = verticalLabel1;
        this.verticalLabel2 = verticalLabel2;
        this.verticalLabel3 = verticalLabel3;
        this.verticalLabel4 = verticalLabel4;
        this.verticalLabel5 = verticalLabel5;
        this.verticalLabel6 = verticalLabel6;
        this.bottomLayout = bottomLayout;
        this.calendarBackground = calendarBackground;
        this.monthGrid = this.calendarView;
        // findViewById, unlike findChildViewById in bind, also matches the root itself; its result
        // is kept unchecked, so calendarContainer is null when the layout has no view with that
        // id.
        this.calendarContainer = rootLayout.findViewById(R.id.calendarContainer);
        this.calendarPanel = this.contentLayout;
        this.container = this.rootLayout;
    }

    /**
     * Returns the root, which is the same object as container, calendarPanel and contentLayout.
     */
    @NonNull
    public RelativeLayout getRootLayout() {
        return rootLayout;
    }

    /**
     * Inflates with no parent, so the tree is detached and the caller must attach the returned
     * root itself.
     */
    @NonNull
    public static CalendarScreenBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CalendarScreenBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // false keeps the inflater from attaching, so it returns the layout root that bind
        // expects; a non-null parent still goes to the inflater for the root's layout parameters.
        View root = inflater.inflate(StringIds.calendarScreen, parent, false);
        // A null parent with attachToParent true fails here at addView, before binding.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up the views in a fixed order, from primaryButton through bottomLayout and then
     * calendarBackground, and reports only the first one missing.
     */
    @NonNull
    public static CalendarScreenBinding bind(@NonNull View rootView) {
        // A missing view breaks out of the block with its id kept for the error message.
        int id;
        missingId: {
            id = ResourceIds.primaryButton;
            Button primaryButton = ViewBindings.findChildViewById(rootView, id);
            if (primaryButton == null) {
                break missingId;
            }

            id = ResourceIds.secondaryButton;
            Button secondaryButton = ViewBindings.findChildViewById(rootView, id);
            if (secondaryButton == null) {
                break missingId;
            }

            id = ResourceIds.tertiaryButton;
            Button tertiaryButton = ViewBindings.findChildViewById(rootView, id);
            if (tertiaryButton == null) {
                break missingId;
            }

            id = ResourceIds.calendarView;
            CalendarView calendarView = ViewBindings.findChildViewById(rootView, id);
            if (calendarView == null) {
                break missingId;
            }

            id = ResourceIds.headerLayout;
            LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
            if (headerLayout == null) {
                break missingId;
            }

            id = ResourceIds.frameContainer;
            FrameLayout frameContainer = ViewBindings.findChildViewById(rootView, id);
            if (frameContainer == null) {
                break missingId;
            }

            // Taken by casting the root rather than by lookup, so no id is checked here. A root
            // that is not a RelativeLayout fails at this point with ClassCastException: only after
            // the buttons, calendarView, headerLayout and frameContainer have been found, and
            // before any label is checked.
            RelativeLayout contentLayout = (RelativeLayout) rootView;

            id = ResourceIds.dayLabel1;
            TextView dayLabel1 = ViewBindings.findChildViewById(rootView, id);
            if (dayLabel1 == null) {
                break missingId;
            }

            id = ResourceIds.dayLabel2;
            TextView dayLabel2 = ViewBindings.findChildViewById(rootView, id);
            if (dayLabel2 == null) {
                break missingId;
            }

            id = ResourceIds.dayLabel3;
            TextView dayLabel3 = ViewBindings.findChildViewById(rootView, id);
            if (dayLabel3 == null) {
                break missingId;
            }

            id = ResourceIds.dayLabel4;
            TextView dayLabel4 = ViewBindings.findChildViewById(rootView, id);
            if (dayLabel4 == null) {
                break missingId;
            }

            id = ResourceIds.dayLabel5;
            TextView dayLabel5 = ViewBindings.findChildViewById(rootView, id);
            if (dayLabel5 == null) {
                break missingId;
            }

            id = ResourceIds.dayLabel6;
            TextView dayLabel6 = ViewBindings.findChildViewById(rootView, id);
            if (dayLabel6 == null) {
                break missingId;
            }

            id = ResourceIds.dayLabel7;
            TextView dayLabel7 = ViewBindings.findChildViewById(rootView, id);
            if (dayLabel7 == null) {
                break missingId;
            }

            id = ResourceIds.verticalLabel1;
            VerticalTextView verticalLabel1 = ViewBindings.findChildViewById(rootView, id);
            if (verticalLabel1 == null) {
                break missingId;
            }

            id = ResourceIds.verticalLabel2;
            VerticalTextView verticalLabel2 = ViewBindings.findChildViewById(rootView, id);
            if (verticalLabel2 == null) {
                break missingId;
            }

            id = ResourceIds.verticalLabel3;
            VerticalTextView verticalLabel3 = ViewBindings.findChildViewById(rootView, id);
            if (verticalLabel3 == null) {
                break missingId;
            }

            id = ResourceIds.verticalLabel4;
            VerticalTextView verticalLabel4 = ViewBindings.findChildViewById(rootView, id);
            if (verticalLabel4 == null) {
                break missingId;
            }

            id = ResourceIds.verticalLabel5;
            VerticalTextView verticalLabel5 = ViewBindings.findChildViewById(rootView, id);
            if (verticalLabel5 == null) {
                break missingId;
            }

            id = ResourceIds.verticalLabel6;
            VerticalTextView verticalLabel6 = ViewBindings.findChildViewById(rootView, id);
            if (verticalLabel6 == null) {
                break missingId;
            }

            id = ResourceIds.bottomLayout;
            LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
            if (bottomLayout == null) {
                break missingId;
            }

            // This id comes from the app's R class rather than ResourceIds; on failure, it is
            // still set before the break, so the message names it the same way as the others.
            id = R.id.calendarBackground;
            ImageView calendarBackground = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (calendarBackground == null) {
                break missingId;
            }
            // The root is cast to RelativeLayout again here; that always succeeds, since the same
            // cast already passed for contentLayout.
            return new CalendarScreenBinding((RelativeLayout) rootView, primaryButton,
                    secondaryButton, tertiaryButton, calendarView, headerLayout, frameContainer,
                    contentLayout, dayLabel1, dayLabel2, dayLabel3, dayLabel4, dayLabel5, dayLabel6,
                    dayLabel7, verticalLabel1, verticalLabel2, verticalLabel3, verticalLabel4,
                    verticalLabel5, verticalLabel6, bottomLayout, calendarBackground);
        }
        // id holds whichever lookup failed, so a missing calendarBackground, for example, yields
        // the resource name of R.id.calendarBackground in the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
