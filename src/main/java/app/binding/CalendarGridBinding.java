/*
 * Binds a grid layout to typed fields. inflate builds the view tree from StringIds.calendarGrid
 * and hands its root to bind. bind looks up 42 DayCell views and 11 Guideline views by their
 * ResourceIds, then passes them to the private constructor along with the root cast to
 * ConstraintLayout. The constructor is private and bind reaches it only after every lookup
 * succeeds, so each public field of a returned binding refers to a view found in the tree. A
 * binding holds references only: it keeps no other state and changes none of the views. Use
 * inflate for a new tree, or bind for a tree inflated elsewhere.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBindings;

import app.resources2.ResourceIds;
import app.resources2.StringIds;
import com.synotec.clustercal.custom_views.DayCell;

/**
 * Instances come only from bind, called directly or through inflate; the class is final and its
 * fields are final, so the view references never change for the life of a binding.
 */
public final class CalendarGridBinding {
    /**
     * Root of the bound tree: it is the rootView given to bind, not a child looked up by id, so no
     * missing-id check ever applies to it.
     */
    @NonNull
    private final ConstraintLayout rootLayout;

    /**
     * The day cells are numbered 1 to 42, and each field holds the view whose ResourceIds entry
     * has the same name; bind fills them in this numeric order, so a gap in the layout is reported
     * at the lowest missing number.
     */
    @NonNull
    public final DayCell dayCell1;

    @NonNull
    public final DayCell dayCell2;

    @NonNull
    public final DayCell dayCell3;

    @NonNull
    public final DayCell dayCell4;

    @NonNull
    public final DayCell dayCell5;

    @NonNull
    public final DayCell dayCell6;

    @NonNull
    public final DayCell dayCell7;

    @NonNull
    public final DayCell dayCell8;

    @NonNull
    public final DayCell dayCell9;

    @NonNull
    public final DayCell dayCell10;

    @NonNull
    public final DayCell dayCell11;

    @NonNull
    public final DayCell dayCell12;

    @NonNull
    public final DayCell dayCell13;

    @NonNull
    public final DayCell dayCell14;

    @NonNull
    public final DayCell dayCell15;

    @NonNull
    public final DayCell dayCell16;

    @NonNull
    public final DayCell dayCell17;

    @NonNull
    public final DayCell dayCell18;

    @NonNull
    public final DayCell dayCell19;

    @NonNull
    public final DayCell dayCell20;

    @NonNull
    public final DayCell dayCell21;

    @NonNull
    public final DayCell dayCell22;

    @NonNull
    public final DayCell dayCell23;

    @NonNull
    public final DayCell dayCell24;

    @NonNull
    public final DayCell dayCell25;

    @NonNull
    public final DayCell dayCell26;

    @NonNull
    public final DayCell dayCell27;

    @NonNull
    public final DayCell dayCell28;

    @NonNull
    public final DayCell dayCell29;

    @NonNull
    public final DayCell dayCell30;

    @NonNull
    public final DayCell dayCell31;

    @NonNull
    public final DayCell dayCell32;

    @NonNull
    public final DayCell dayCell33;

    @NonNull
    public final DayCell dayCell34;

    @NonNull
    public final DayCell dayCell35;

    @NonNull
    public final DayCell dayCell36;

    @NonNull
    public final DayCell dayCell37;

    @NonNull
    public final DayCell dayCell38;

    @NonNull
    public final DayCell dayCell39;

    @NonNull
    public final DayCell dayCell40;

    @NonNull
    public final DayCell dayCell41;

    @NonNull
    public final DayCell dayCell42;

    /**
     * The eleven guidelines are looked up only after all 42 day cells, so when both a day cell and
     * a guideline are missing, the error names the day cell.
     */
    @NonNull
    public final Guideline guideline1;

    @NonNull
    public final Guideline guideline2;

    @NonNull
    public final Guideline guideline3;

    @NonNull
    public final Guideline guideline4;

    @NonNull
    public final Guideline guideline5;

    @NonNull
    public final Guideline guideline6;

    @NonNull
    public final Guideline guideline7;

    @NonNull
    public final Guideline guideline8;

    @NonNull
    public final Guideline guideline9;

    @NonNull
    public final Guideline guideline10;

    @NonNull
    public final Guideline guideline11;

    private CalendarGridBinding(@NonNull ConstraintLayout rootLayout, @NonNull DayCell dayCell1,
            @NonNull DayCell dayCell2, @NonNull DayCell dayCell3, @NonNull DayCell dayCell4,
            @NonNull DayCell dayCell5, @NonNull DayCell dayCell6, @NonNull DayCell dayCell7,
            @NonNull DayCell dayCell8, @NonNull DayCell dayCell9, @NonNull DayCell dayCell10,
            @NonNull DayCell dayCell11, @NonNull DayCell dayCell12, @NonNull DayCell dayCell13,
            @NonNull DayCell dayCell14, @NonNull DayCell dayCell15, @NonNull DayCell dayCell16,
            @NonNull DayCell dayCell17, @NonNull DayCell dayCell18, @NonNull DayCell dayCell19,
            @NonNull DayCell dayCell20, @NonNull DayCell dayCell21, @NonNull DayCell dayCell22,
            @NonNull DayCell dayCell23, @NonNull DayCell dayCell24, @NonNull DayCell dayCell25,
            @NonNull DayCell dayCell26, @NonNull DayCell dayCell27, @NonNull DayCell dayCell28,
            @NonNull DayCell dayCell29, @NonNull DayCell dayCell30, @NonNull DayCell dayCell31,
            @NonNull DayCell dayCell32, @NonNull DayCell dayCell33, @NonNull DayCell dayCell34,
            @NonNull DayCell dayCell35, @NonNull DayCell dayCell36, @NonNull DayCell dayCell37,
            @NonNull DayCell dayCell38, @NonNull DayCell dayCell39, @NonNull DayCell dayCell40,
            @NonNull DayCell dayCell41, @NonNull DayCell dayCell42, @NonNull Guideline guideline1,
            @NonNull Guideline guideline2, @NonNull Guideline guideline3,
            @NonNull Guideline guideline4, @NonNull Guideline guideline5,
            @NonNull Guideline guideline6, @NonNull Guideline guideline7,
            @NonNull Guideline guideline8, @NonNull Guideline guideline9,
            @NonNull Guideline guideline10, @NonNull Guideline guideline11) {
        // Plain assignments: the views are not copied and not checked again here.
        this.rootLayout = rootLayout;
        this.dayCell1 = dayCell1;
        this.dayCell2 = dayCell2;
        this.dayCell3 = dayCell3;
        this.dayCell4 = dayCell4;
        this.dayCell5 = dayCell5;
        this.dayCell6 = dayCell6;
        this.dayCell7 = dayCell7;
        this.dayCell8 = dayCell8;
        this.dayCell9 = dayCell9;
        this.dayCell10 = dayCell10;
        this.dayCell11 = dayCell11;
        this.dayCell12 = dayCell12;
        this.dayCell13 = dayCell13;
        this.dayCell14 = dayCell14;
        this.dayCell15 = dayCell15;
        this.dayCell16 = dayCell16;
        this.dayCell17 = dayCell17;
        this.dayCell18 = dayCell18;
        this.dayCell19 = dayCell19;
        this.dayCell20 = dayCell20;
        this.dayCell21 = dayCell21;
        this.dayCell22 = dayCell22;
        this.dayCell23 = dayCell23;
        this.dayCell24 = dayCell24;
        this.dayCell25 = dayCell25;
        this.dayCell26 = dayCell26;
        this.dayCell27 = dayCell27;
        this.dayCell28 = dayCell28;
        this.dayCell29 = dayCell29;
        this.dayCell30 = dayCell30;
        this.dayCell31 = dayCell31;
        this.dayCell32 = dayCell32;
        this.dayCell33 = dayCell33;
        this.dayCell34 = dayCell34;
        this.dayCell35 = dayCell35;
        this.dayCell36 = dayCell36;
        this.dayCell37 = dayCell37;
        this.dayCell38 = dayCell38;
        this.dayCell39 = dayCell39;
        this.dayCell40 = dayCell40;
        this.dayCell41 = dayCell41;
        this.dayCell42 = dayCell42;
        this.guideline1 = guideline1;
        this.guideline2 = guideline2;
        this.guideline3 = guideline3;
        this.guideline4 = guideline4;
        this.guideline5 = guideline5;
        this.guideline6 = guideline6;
        this.guideline7 = guideline7;
        this.guideline8 = guideline8;
        this.guideline9 = guideline9;
        this.guideline10 = guideline10;
        this.guideline11 = guideline11;
    }

    /**
     * Inflates a fresh tree and binds it. When attachToParent is false, parent may be null and is
     * only handed to the inflater; when it is true, parent is used directly below.
     */
    @NonNull
    public static CalendarGridBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false makes the inflater return the layout's own root rather than the parent,
        // and that root is the view bind must receive; attaching, when wanted, is done just below
        // with addView.
        View root = inflater.inflate(StringIds.calendarGrid, parent, false);
        // Nothing guards this branch against a null parent, so a null parent with attachToParent
        // true fails with NullPointerException from addView before any binding is made.
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding runs after attaching, so if a view is missing the throw happens with the new
        // root already added to the parent.
        return bind(root);
    }

    /**
     * Returns a binding holding every required view under rootView, or throws NullPointerException
     * naming the first id not found. Each found view is assigned to its declared type through the
     * generic return of findChildViewById, so a view of the wrong class fails with
     * ClassCastException rather than with the missing-view error.
     */
    @NonNull
    public static CalendarGridBinding bind(@NonNull View rootView) {
        // A missing view breaks out of the block with its id kept for the error message.
        int id;
        // The block ends in a return, so control can only reach the code after it through a break;
        // that makes the throw below unreachable on success.
        missingId: {
            // id is set before each lookup, not after, so that at a break it still names the view
            // just searched for. For example, if dayCell1 to dayCell4 are found and dayCell5 is
            // not, the break leaves id equal to ResourceIds.dayCell5 and the message names that
            // resource.
            id = ResourceIds.dayCell1;
            // findChildViewById searches the children of rootView and their subtrees, so an id
            // carried by rootView itself does not count as found, and a rootView that is not a
            // ViewGroup fails at this first lookup.
            DayCell dayCell1 = ViewBindings.findChildViewById(rootView, id);
            // The check runs before the next lookup, so once one view is missing, no later view is
            // searched.
            if (dayCell1 == null) {
                break missingId;
            }

            id = ResourceIds.dayCell2;
            DayCell dayCell2 = ViewBindings.findChildViewById(rootView, id);
            if (dayCell2 == null) {
                break missingId;
            }

            id = ResourceIds.dayCell3;
            DayCell dayCell3 = ViewBindings.findChildViewById(rootView, id);
            if (dayCell3 == null) {
                break missingId;
            }

            id = ResourceIds.dayCell4;
            DayCell dayCell4 = ViewBindings.findChildViewById(rootView, id);
            if (dayCell4 == null) {
                break missingId;
            }

            id = ResourceIds.dayCell5;
            DayCell dayCell5 = ViewBindings.findChildViewById(rootView, id);
            if (dayCell5 == null) {
                break missingId;
            }

            id = ResourceIds.dayCell6;
            DayCell dayCell6 = ViewBindings.findChildViewById(rootView, id);
            if (dayCell6 == null) {
                break missingId;
            }

            id = ResourceIds.dayCell7;
            DayCell dayCell7 = ViewBindings.findChildViewById(rootView, id);
            if (dayCell7 == null) {
                break missingId;
            }

            id = ResourceIds.dayCell8;
            DayCell dayCell8 = ViewBindings.findChildViewById(rootView, id);
            if (dayCell8 == null) {
                break missingId;
            }

            id = ResourceIds.dayCell9;
            DayCell dayCell9 = ViewBindings.findChildViewById(rootView, id);
            if (dayCell9 == null) {
                break missingId;
            }

            id = ResourceIds.dayCell10;
            DayCell dayCell10 = ViewBindings.findChildViewById(rootView, id);
            if (dayCell10 == null) {
                break missingId;
            }

            id = ResourceIds.dayCell11;
            DayCell dayCell11 = ViewBindings.findChildViewById(rootView, id);
            if (dayCell11 == null) {
                break missingId;
            }

            id = ResourceIds.dayCell12;
            DayCell dayCell12 = ViewBindings.findChildViewById(rootView, id);
            if (dayCell12 == null) {
                break missingId;
            }

            id = ResourceIds.dayCell13;
            DayCell dayCell13 = ViewBindings.findChildViewById(rootView, id);
            if (dayCell13 == null) {
                break missingId;
            }

            id = ResourceIds.dayCell14;
            DayCell dayCell14 = ViewBindings.findChildViewById(rootView, id);
            if (dayCell14 == null) {
                break missingId;
            }

            id = ResourceIds.dayCell15;
            DayCell dayCell15 = ViewBindings.findChildViewById(rootView, id);
            if (dayCell15 == null) {
                break missingId;
            }

            id = ResourceIds.dayCell16;
            DayCell dayCell16 = ViewBindings.findChildViewById(rootView, id);
            if (dayCell16 == null) {
                break missingId;
            }

            id = ResourceIds.dayCell17;
            DayCell dayCell17 = ViewBindings.findChildViewById(rootView, id);
            if (dayCell17 == null) {
                break missingId;
            }

            id = ResourceIds.dayCell18;
            DayCell dayCell18 = ViewBindings.findChildViewById(rootView, id);
            if (dayCell18 == null) {
                break missingId;
            }

            id = ResourceIds.dayCell19;
            DayCell dayCell19 = ViewBindings.findChildViewById(rootView, id);
            if (dayCell19 == null) {
                break missingId;
            }

            id = ResourceIds.dayCell20;
            DayCell dayCell20 = ViewBindings.findChildViewById(rootView, id);
            if (dayCell20 == null) {
                break missingId;
            }

            id = ResourceIds.dayCell21;
            DayCell dayCell21 = ViewBindings.findChildViewById(rootView, id);
            if (dayCell21 == null) {
                break missingId;
            }

            id = ResourceIds.dayCell22;
            DayCell dayCell22 = ViewBindings.findChildViewById(rootView, id);
            if (dayCell22 == null) {
                break missingId;
            }

            id = ResourceIds.dayCell23;
            DayCell dayCell23 = ViewBindings.findChildViewById(rootView, id);
            if (dayCell23 == null) {
                break missingId;
            }

            id = ResourceIds.dayCell24;
            DayCell dayCell24 = ViewBindings.findChildViewById(rootView, id);
            if (dayCell24 == null) {
                break missingId;
            }

            id = ResourceIds.dayCell25;
            DayCell dayCell25 = ViewBindings.findChildViewById(rootView, id);
            if (dayCell25 == null) {
                break missingId;
            }

            id = ResourceIds.dayCell26;
            DayCell dayCell26 = ViewBindings.findChildViewById(rootView, id);
            if (dayCell26 == null) {
                break missingId;
            }

            id = ResourceIds.dayCell27;
            DayCell dayCell27 = ViewBindings.findChildViewById(rootView, id);
            if (dayCell27 == null) {
                break missingId;
            }

            id = ResourceIds.dayCell28;
            DayCell dayCell28 = ViewBindings.findChildViewById(rootView, id);
            if (dayCell28 == null) {
                break missingId;
            }

            id = ResourceIds.dayCell29;
            DayCell dayCell29 = ViewBindings.findChildViewById(rootView, id);
            if (dayCell29 == null) {
                break missingId;
            }

            id = ResourceIds.dayCell30;
            DayCell dayCell30 = ViewBindings.findChildViewById(rootView, id);
            if (dayCell30 == null) {
                break missingId;
            }

            id = ResourceIds.dayCell31;
            DayCell dayCell31 = ViewBindings.findChildViewById(rootView, id);
            if (dayCell31 == null) {
                break missingId;
            }

            id = ResourceIds.dayCell32;
            DayCell dayCell32 = ViewBindings.findChildViewById(rootView, id);
            if (dayCell32 == null) {
                break missingId;
            }

            id = ResourceIds.dayCell33;
            DayCell dayCell33 = ViewBindings.findChildViewById(rootView, id);
            if (dayCell33 == null) {
                break missingId;
            }

            id = ResourceIds.dayCell34;
            DayCell dayCell34 = ViewBindings.findChildViewById(rootView, id);
            if (dayCell34 == null) {
                break missingId;
            }

            id = ResourceIds.dayCell35;
            DayCell dayCell35 = ViewBindings.findChildViewById(rootView, id);
            if (dayCell35 == null) {
                break missingId;
            }

            id = ResourceIds.dayCell36;
            DayCell dayCell36 = ViewBindings.findChildViewById(rootView, id);
            if (dayCell36 == null) {
                break missingId;
            }

            id = ResourceIds.dayCell37;
            DayCell dayCell37 = ViewBindings.findChildViewById(rootView, id);
            if (dayCell37 == null) {
                break missingId;
            }

            id = ResourceIds.dayCell38;
            DayCell dayCell38 = ViewBindings.findChildViewById(rootView, id);
            if (dayCell38 == null) {
                break missingId;
            }

            id = ResourceIds.dayCell39;
            DayCell dayCell39 = ViewBindings.findChildViewById(rootView, id);
            if (dayCell39 == null) {
                break missingId;
            }

            id = ResourceIds.dayCell40;
            DayCell dayCell40 = ViewBindings.findChildViewById(rootView, id);
            if (dayCell40 == null) {
                break missingId;
            }

            id = ResourceIds.dayCell41;
            DayCell dayCell41 = ViewBindings.findChildViewById(rootView, id);
            if (dayCell41 == null) {
                break missingId;
            }

            id = ResourceIds.dayCell42;
            DayCell dayCell42 = ViewBindings.findChildViewById(rootView, id);
            if (dayCell42 == null) {
                break missingId;
            }

            // Guidelines follow the same pattern as the day cells; a missing guideline fails the
            // bind in exactly the same way as a missing day cell.
            id = ResourceIds.guideline1;
            Guideline guideline1 = ViewBindings.findChildViewById(rootView, id);
            if (guideline1 == null) {
                break missingId;
            }

            id = ResourceIds.guideline2;
            Guideline guideline2 = ViewBindings.findChildViewById(rootView, id);
            if (guideline2 == null) {
                break missingId;
            }

            id = ResourceIds.guideline3;
            Guideline guideline3 = ViewBindings.findChildViewById(rootView, id);
            if (guideline3 == null) {
                break missingId;
            }

            id = ResourceIds.guideline4;
            Guideline guideline4 = ViewBindings.findChildViewById(rootView, id);
            if (guideline4 == null) {
                break missingId;
            }

            id = ResourceIds.guideline5;
            Guideline guideline5 = ViewBindings.findChildViewById(rootView, id);
            if (guideline5 == null) {
                break missingId;
            }

            id = ResourceIds.guideline6;
            Guideline guideline6 = ViewBindings.findChildViewById(rootView, id);
            if (guideline6 == null) {
                break missingId;
            }

            id = ResourceIds.guideline7;
            Guideline guideline7 = ViewBindings.findChildViewById(rootView, id);
            if (guideline7 == null) {
                break missingId;
            }

            id = ResourceIds.guideline8;
            Guideline guideline8 = ViewBindings.findChildViewById(rootView, id);
            if (guideline8 == null) {
                break missingId;
            }

            id = ResourceIds.guideline9;
            Guideline guideline9 = ViewBindings.findChildViewById(rootView, id);
            if (guideline9 == null) {
                break missingId;
            }

            id = ResourceIds.guideline10;
            Guideline guideline10 = ViewBindings.findChildViewById(rootView, id);
            if (guideline10 == null) {
                break missingId;
            }

            // guideline11 is the last check; passing it means all 53 views, 42 cells and 11
            // guidelines, were found.
            id = ResourceIds.guideline11;
            Guideline guideline11 = ViewBindings.findChildViewById(rootView, id);
            if (guideline11 == null) {
                break missingId;
            }

            // The root is cast to ConstraintLayout only now, so a root of another class raises
            // ClassCastException only when every child lookup has succeeded; a missing child is
            // always reported first.
            return new CalendarGridBinding((ConstraintLayout) rootView, dayCell1, dayCell2, dayCell3, dayCell4, dayCell5, dayCell6, dayCell7, dayCell8, dayCell9, dayCell10, dayCell11, dayCell12, dayCell13, dayCell14, dayCell15, dayCell16, dayCell17, dayCell18, dayCell19, dayCell20, dayCell21, dayCell22, dayCell23, dayCell24, dayCell25, dayCell26, dayCell27, dayCell28, dayCell29, dayCell30, dayCell31, dayCell32, dayCell33, dayCell34, dayCell35, dayCell36, dayCell37, dayCell38, dayCell39, dayCell40, dayCell41, dayCell42, guideline1, guideline2, guideline3, guideline4, guideline5, guideline6, guideline7, guideline8, guideline9, guideline10, guideline11);
        }
        // getResourceName turns the numeric id into its full resource name for a readable message;
        // if the id is not defined in rootView's resources, it throws Resources.NotFoundException
        // instead.
        String missingId = rootView.getResources().getResourceName(id);
        // A missing view surfaces as NullPointerException, so a caller that wants to handle it
        // must catch that type; no partial binding is ever returned.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
