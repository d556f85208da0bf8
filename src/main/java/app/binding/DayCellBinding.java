/*
 * Binds the views of a day cell layout to typed final fields, so callers can reach each child
 * without doing their own lookups. inflate builds the layout from LayoutIds.dayCell and passes the
 * new view to bind. bind looks up each required child by id, throws a NullPointerException naming
 * the first id it cannot find, and passes the found views to the private constructor. The
 * constructor stores them and then points many extra field names at the same objects, so several
 * fields can refer to one view.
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

import io.supercharge.shimmerlayout.ShimmerLayout;

import resources.LayoutIds;
import app.resources2.ResourceIds;

import androidx.viewbinding.ViewBindings;

import xyz.hanks.library.bang.SmallBangView;
import com.synotec.clustercal.R;

/**
 * View binding for the day cell row layout.
 */
public final class DayCellBinding {
    /**
     * Set from the view passed to bind, cast to RelativeLayout. bind also passes this same object
     * as contentLayout, so root and contentLayout are one view. Callers reach it through public
     * aliases such as container.
     */
    private final RelativeLayout root;

    /**
     * Holds the root view itself, because bind passes root for this parameter. cellLayout is
     * copied from here, so it is the root too.
     */
    public final RelativeLayout contentLayout;
    public final TextView statusText;
    public final TextView countText;
    public final TextView timeText;
    public final TextView dateText;
    public final ImageView iconImage;
    public final LinearLayout actionRow;
    public final TextView titleText;
    public final TextView priceText;
    public final ImageView thumbImage;
    public final FrameLayout rightFrame;
    /**
     * The first view bind looks up, so when several ids are absent the exception names this one.
     * feedbackView refers to the same object.
     */
    public final SmallBangView bangView;
    public final FrameLayout leftFrame;
    public final TextView subtitleText;
    public final ShimmerLayout shimmerLayout;

    // Names the callers use; an alias holds the same object as the field it is set from.
    public final RelativeLayout container;
    public final RelativeLayout cellContainer;
    public final RelativeLayout background;
    public final RelativeLayout content;
    /**
     * Together with container, cellContainer, background and content, all five RelativeLayout
     * alias fields end up as the root. cellLayout is copied from contentLayout, which bind sets to
     * the root.
     */
    public final RelativeLayout cellLayout;
    public final View backgroundView;
    public final View dayBackground;
    /**
     * This View field is the only one not filled from a bind parameter, and it may hold null, so
     * check it before use.
     */
    public final View backgroundTransitionView;
    public final View selectionBackground;
    public final View selectionOverlay;
    /**
     * selectionOverlay and rangeBackground both refer to selectionBackground. Changing the
     * background or visibility through any of the three names changes the same view.
     */
    public final View rangeBackground;
    public final FrameLayout cellFrame;
    public final FrameLayout cellBorder;
    public final FrameLayout frame;
    public final FrameLayout dateContainer;
    public final LinearLayout cellBackground;
    public final View todayMarker;
    public final View todayHighlight;
    public final LinearLayout topInfoLayout;
    public final LinearLayout bottomInfoLayout;
    public final LinearLayout iconLayout;
    public final LinearLayout notesLayout;
    public final View notesBackground;
    /**
     * Source of five aliases: dayNumber, dayNumberView, dayNumberText, numberText and dayText.
     * Setting text through any of them writes to this one TextView.
     */
    public final TextView txtDayNumber;
    public final TextView dayNumber;
    public final TextView dayNumberView;
    public final TextView dayNumberText;
    public final TextView numberText;
    public final TextView dayText;
    public final TextView monthNameText;
    /**
     * eventText, eventLabel, eventTitle, titleView, label and labelText all refer to titleText,
     * the view found with ResourceIds.dayCellTitle. None of them refers to the txtEvent views.
     */
    public final TextView eventText;
    public final TextView eventLabel;
    public final TextView eventTitle;
    public final TextView titleView;
    public final TextView label;
    public final TextView labelText;
    public final TextView hiddenIcon;
    /**
     * iconsView and dayIcons refer to this same TextView.
     */
    public final TextView iconsText;
    public final TextView iconsView;
    public final TextView dayIcons;
    public final LinearLayout eventsContainer;
    /**
     * Each event TextView has three positional aliases. firstEventView, firstLabel and firstShift
     * all point at txtEvent1, and the second and third sets follow the same pattern for txtEvent2
     * and txtEvent3.
     */
    public final TextView txtEvent1;
    public final TextView firstEventView;
    public final TextView firstLabel;
    public final TextView firstShift;
    public final TextView txtEvent2;
    public final TextView secondEventView;
    public final TextView secondLabel;
    public final TextView secondShift;
    public final TextView txtEvent3;
    public final TextView thirdEventView;
    public final TextView thirdLabel;
    public final TextView thirdShift;
    /**
     * noteText and noteTextView point at note, while notesIndicator points at noteCountView, a
     * separate view. Mixing up these names writes to a different TextView.
     */
    public final TextView note;
    public final TextView noteText;
    public final TextView noteTextView;
    public final TextView noteCountView;
    public final TextView notesIndicator;
    public final TextView moreIndicator;
    public final ImageView alarmIconView;
    public final SmallBangView feedbackView;

    /**
     * Takes the found views by position and must receive them in exactly this parameter order.
     * Many parameters share a type, so swapping two TextView arguments in bind still compiles but
     * binds each field to the other view. Code outside the class reaches it only through bind or
     * inflate.
     */
    private DayCellBinding(RelativeLayout root, SmallBangView bangView, RelativeLayout contentLayout,
                           LinearLayout actionRow, FrameLayout leftFrame, FrameLayout rightFrame,
                           ImageView iconImage, ImageView thumbImage, ShimmerLayout shimmerLayout,
                           TextView titleText, TextView subtitleText, TextView timeText,
                           TextView countText, TextView dateText, TextView priceText,
                           TextView statusText,
        View backgroundView, View selectionBackground, FrameLayout cellFrame,
        LinearLayout cellBackground, View todayMarker, LinearLayout topInfoLayout,
        LinearLayout bottomInfoLayout, LinearLayout iconLayout, LinearLayout notesLayout,
        View notesBackground, TextView txtDayNumber, TextView monthNameText, TextView hiddenIcon,
        TextView iconsText, LinearLayout eventsContainer, TextView txtEvent1, TextView txtEvent2,
        TextView txtEvent3, TextView note, TextView noteCountView, TextView moreIndicator,
        ImageView alarmIconView) {
        this.root = root;
        this.contentLayout = contentLayout;
        this.statusText = statusText;
        this.countText = countText;
        this.timeText = timeText;
        this.dateText = dateText;
        this.iconImage = iconImage;
        this.actionRow = actionRow;
        this.titleText = titleText;
        this.priceText = priceText;
        this.thumbImage = thumbImage;
        this.rightFrame = rightFrame;
        this.bangView = bangView;
        this.leftFrame = leftFrame;
        this.subtitleText = subtitleText;
        this.shimmerLayout = shimmerLayout;
        this.backgroundView = backgroundView;
        this.selectionBackground = selectionBackground;
        this.cellFrame = cellFrame;
        this.cellBackground = cellBackground;
        this.todayMarker = todayMarker;
        this.topInfoLayout = topInfoLayout;
        this.bottomInfoLayout = bottomInfoLayout;
        this.iconLayout = iconLayout;
        this.notesLayout = notesLayout;
        this.notesBackground = notesBackground;
        this.txtDayNumber = txtDayNumber;
        this.monthNameText = monthNameText;
        this.hiddenIcon = hiddenIcon;
        this.iconsText = iconsText;
        this.eventsContainer = eventsContainer;
        this.txtEvent1 = txtEvent1;
        this.txtEvent2 = txtEvent2;
        this.txtEvent3 = txtEvent3;
        this.note = note;
        this.noteCountView = noteCountView;
        this.moreIndicator = moreIndicator;
        this.alarmIconView = alarmIconView;
        // Aliases are assigned only after the fields they copy. Reading a blank final through this
        // before it is assigned does not compile, so an alias line cannot move above its source.
        this.container = this.root;
        this.cellContainer = this.root;
        this.background = this.root;
        this.content = this.root;
        this.cellLayout = this.contentLayout;
        this.dayBackground = this.backgroundView;
        // Looked up with findViewById on the root rather than through the checked lookups in bind.
        // A layout without this id therefore gives null here instead of an exception. findViewById
        // also matches the root itself, which findChildViewById does not.
        this.backgroundTransitionView = root.findViewById(R.id.dayCellBackgroundTransitionView);
        this.selectionOverlay = this.selectionBackground;
        this.rangeBackground = this.selectionBackground;
        this.todayHighlight = this.todayMarker;
        this.cellBorder = this.cellFrame;
        this.frame = this.cellFrame;
        this.dateContainer = this.cellFrame;
        this.dayNumber = this.txtDayNumber;
        this.dayNumberView = this.txtDayNumber;
        this.dayNumberText = this.txtDayNumber;
        this.numberText = this.txtDayNumber;
        this.dayText = this.txtDayNumber;
        this.eventText = this.titleText;
        this.eventLabel = this.titleText;
        this.eventTitle = this.titleText;
        this.titleView = this.titleText;
        this.label = this.titleText;
        this.labelText = this.titleText;
        this.iconsView = this.iconsText;
        this.dayIcons = this.iconsText;
        this.firstEventView = this.txtEvent1;
        this.firstLabel = this.txtEvent1;
        this.firstShift = this.txtEvent1;
        this.secondEventView = this.txtEvent2;
        this.secondLabel = this.txtEvent2;
        this.secondShift = this.txtEvent2;
        this.thirdEventView = this.txtEvent3;
        this.thirdLabel = this.txtEvent3;
        this.thirdShift = this.txtEvent3;
        this.noteText = this.note;
        this.noteTextView = this.note;
        this.notesIndicator = this.noteCountView;
        this.feedbackView = this.bangView;
    }

    /**
     * Checks the required children in a fixed order: the bang view, then the root cast, then the
     * ResourceIds group and finally the R.id group. The first absent id ends the method with a
     * NullPointerException from missingViewException. A view that has the id but the wrong class
     * fails its cast with a ClassCastException instead. When every view is found, it builds the
     * binding in one constructor call.
     */
    public static DayCellBinding bind(View rootView) {
        // Reused for every lookup, so a failing check reports the id that was being looked up at
        // that moment.
        int id;

        id = ResourceIds.dayCellBang;
        // findChildViewById searches only the children of rootView and returns null when rootView
        // is not a ViewGroup. An id carried only by the root view itself is never found here.
        SmallBangView bangView = (SmallBangView) ViewBindings.findChildViewById(rootView, id);
        if (bangView == null) {
            throw missingViewException(rootView, id);
        }

        // The root view doubles as the content layout.
        RelativeLayout root = (RelativeLayout) rootView;

        id = ResourceIds.dayCellActionRow;
        LinearLayout actionRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
        if (actionRow == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.dayCellLeftFrame;
        FrameLayout leftFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
        if (leftFrame == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.dayCellRightFrame;
        FrameLayout rightFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
        if (rightFrame == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.dayCellIcon;
        ImageView iconImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (iconImage == null) {
            throw missingViewException(rootView, id);
        }

        // Order decides which missing id is reported. If both dayCellThumb and dayCellTitle are
        // absent, this check fails first, and the message names only the id in
        // ResourceIds.dayCellThumb.
        id = ResourceIds.dayCellThumb;
        ImageView thumbImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (thumbImage == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.dayCellShimmer;
        ShimmerLayout shimmerLayout = (ShimmerLayout) ViewBindings.findChildViewById(rootView, id);
        if (shimmerLayout == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.dayCellTitle;
        TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (titleText == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.dayCellSubtitle;
        TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (subtitleText == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.dayCellTime;
        TextView timeText = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (timeText == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.dayCellCount;
        TextView countText = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (countText == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.dayCellDate;
        TextView dateText = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (dateText == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.dayCellPrice;
        TextView priceText = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (priceText == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.dayCellStatus;
        TextView statusText = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (statusText == null) {
            throw missingViewException(rootView, id);
        }

        // From here on the ids come from the generated R class instead of ResourceIds. Both groups
        // are checked the same way and are equally required.
        id = R.id.dayCellBackgroundView;
        View backgroundView = (View) ViewBindings.findChildViewById(rootView, id);
        if (backgroundView == null) {
            throw missingViewException(rootView, id);
        }
        id = R.id.dayCellSelectionBackground;
        View selectionBackground = (View) ViewBindings.findChildViewById(rootView, id);
        if (selectionBackground == null) {
            throw missingViewException(rootView, id);
        }
        id = R.id.dayCellFrame;
        FrameLayout cellFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
        if (cellFrame == null) {
            throw missingViewException(rootView, id);
        }
        id = R.id.dayCellCellBackground;
        LinearLayout cellBackground = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
        if (cellBackground == null) {
            throw missingViewException(rootView, id);
        }
        id = R.id.dayCellTodayMarker;
        View todayMarker = (View) ViewBindings.findChildViewById(rootView, id);
        if (todayMarker == null) {
            throw missingViewException(rootView, id);
        }
        id = R.id.dayCellTopInfoLayout;
        LinearLayout topInfoLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
        if (topInfoLayout == null) {
            throw missingViewException(rootView, id);
        }
        id = R.id.dayCellBottomInfoLayout;
        LinearLayout bottomInfoLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
        if (bottomInfoLayout == null) {
            throw missingViewException(rootView, id);
        }
        id = R.id.dayCellIconLayout;
        LinearLayout iconLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
        if (iconLayout == null) {
            throw missingViewException(rootView, id);
        }
        id = R.id.dayCellNotesLayout;
        LinearLayout notesLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
        if (notesLayout == null) {
            throw missingViewException(rootView, id);
        }
        id = R.id.dayCellNotesBackground;
        View notesBackground = (View) ViewBindings.findChildViewById(rootView, id);
        if (notesBackground == null) {
            throw missingViewException(rootView, id);
        }
        id = R.id.dayCellDayNumber;
        TextView txtDayNumber = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (txtDayNumber == null) {
            throw missingViewException(rootView, id);
        }
        id = R.id.dayCellMonthName;
        TextView monthNameText = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (monthNameText == null) {
            throw missingViewException(rootView, id);
        }
        id = R.id.dayCellHiddenIcon;
        TextView hiddenIcon = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (hiddenIcon == null) {
            throw missingViewException(rootView, id);
        }
        id = R.id.dayCellIconsText;
        TextView iconsText = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (iconsText == null) {
            throw missingViewException(rootView, id);
        }
        id = R.id.dayCellEventsContainer;
        LinearLayout eventsContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
        if (eventsContainer == null) {
            throw missingViewException(rootView, id);
        }
        id = R.id.dayCellEvent1;
        TextView txtEvent1 = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (txtEvent1 == null) {
            throw missingViewException(rootView, id);
        }
        id = R.id.dayCellEvent2;
        TextView txtEvent2 = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (txtEvent2 == null) {
            throw missingViewException(rootView, id);
        }
        id = R.id.dayCellEvent3;
        TextView txtEvent3 = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (txtEvent3 == null) {
            throw missingViewException(rootView, id);
        }
        id = R.id.dayCellNote;
        TextView note = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (note == null) {
            throw missingViewException(rootView, id);
        }
        id = R.id.dayCellNoteCount;
        TextView noteCountView = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (noteCountView == null) {
            throw missingViewException(rootView, id);
        }
        id = R.id.dayCellMoreIndicator;
        TextView moreIndicator = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (moreIndicator == null) {
            throw missingViewException(rootView, id);
        }
        id = R.id.dayCellAlarmIcon;
        ImageView alarmIconView = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (alarmIconView == null) {
            throw missingViewException(rootView, id);
        }
        // root is passed twice, as root and as contentLayout, so the binding holds no separate
        // content view. The other arguments must follow the constructor's parameter order exactly.
        return new DayCellBinding(root, bangView, root, actionRow,
                leftFrame, rightFrame, iconImage, thumbImage, shimmerLayout, titleText,
                subtitleText, timeText, countText, dateText, priceText, statusText, backgroundView,
                selectionBackground, cellFrame, cellBackground, todayMarker, topInfoLayout,
                bottomInfoLayout, iconLayout, notesLayout, notesBackground, txtDayNumber,
                monthNameText, hiddenIcon, iconsText, eventsContainer, txtEvent1, txtEvent2,
                txtEvent3, note, noteCountView, moreIndicator, alarmIconView);
    }

    /**
     * Inflates LayoutIds.dayCell and binds it in one step. When parent is given, it supplies
     * layout parameters during inflation. attachToParent adds the new view to parent, so it needs
     * a non-null parent or parent.addView throws a NullPointerException.
     */
    public static DayCellBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false makes inflate return the new cell view rather than
        // parent, and bind needs that view as its root. The optional attach happens on the next
        // line.
        View root = inflater.inflate(LayoutIds.dayCell, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Builds the error for a missing child but does not throw it; each caller throws the result.
     * getResourceName turns the numeric id into its full resource name for the message, and itself
     * throws Resources.NotFoundException if the root's resources do not know the id.
     */
    private static NullPointerException missingViewException(View rootView, int id) {
        String idName = rootView.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: " + idName);
    }
}
