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

import util.ViewFinder;

import xyz.hanks.library.bang.SmallBangView;

/**
 * View binding for the day cell row layout.
 */
public final class DayCellBinding {
    /**
     * Never read after construction. bind passes the same RelativeLayout here and as
     * contentLayout, so both names refer to one view.
     */
    private final RelativeLayout root;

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
    public final SmallBangView bangView;
    public final FrameLayout leftFrame;
    public final TextView subtitleText;
    public final ShimmerLayout shimmerLayout;

    /**
     * Arguments are positional and many share a type, so swapping two TextViews or the two
     * FrameLayouts still compiles but binds the wrong views. The parameter order differs from the
     * field order, so match it against bind, not against the fields.
     */
    private DayCellBinding(RelativeLayout root, SmallBangView bangView, RelativeLayout contentLayout,
                           LinearLayout actionRow, FrameLayout leftFrame, FrameLayout rightFrame,
                           ImageView iconImage, ImageView thumbImage, ShimmerLayout shimmerLayout,
                           TextView titleText, TextView subtitleText, TextView timeText,
                           TextView countText, TextView dateText, TextView priceText,
                           TextView statusText) {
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
    }

    /**
     * Resolves every required child under rootView. The first id that is not found throws a
     * NullPointerException naming that id, and nothing is bound. rootView must be a
     * RelativeLayout, or the cast below throws ClassCastException. The bang view is checked before
     * that cast, so a missing bang view is reported even when the root type is also wrong.
     */
    public static DayCellBinding bind(View rootView) {
        // Reassigned before each lookup so the exception always reports the id that just failed.
        int id;

        id = ResourceIds.dayCellBang;
        SmallBangView bangView = (SmallBangView) ViewFinder.findView(rootView, id);
        if (bangView == null) {
            throw missingViewException(rootView, id);
        }

        // The root view doubles as the content layout.
        RelativeLayout root = (RelativeLayout) rootView;

        id = ResourceIds.dayCellActionRow;
        LinearLayout actionRow = (LinearLayout) ViewFinder.findView(rootView, id);
        if (actionRow == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.dayCellLeftFrame;
        FrameLayout leftFrame = (FrameLayout) ViewFinder.findView(rootView, id);
        if (leftFrame == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.dayCellRightFrame;
        FrameLayout rightFrame = (FrameLayout) ViewFinder.findView(rootView, id);
        if (rightFrame == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.dayCellIcon;
        ImageView iconImage = (ImageView) ViewFinder.findView(rootView, id);
        if (iconImage == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.dayCellThumb;
        ImageView thumbImage = (ImageView) ViewFinder.findView(rootView, id);
        if (thumbImage == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.dayCellShimmer;
        ShimmerLayout shimmerLayout = (ShimmerLayout) ViewFinder.findView(rootView, id);
        if (shimmerLayout == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.dayCellTitle;
        TextView titleText = (TextView) ViewFinder.findView(rootView, id);
        if (titleText == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.dayCellSubtitle;
        TextView subtitleText = (TextView) ViewFinder.findView(rootView, id);
        if (subtitleText == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.dayCellTime;
        TextView timeText = (TextView) ViewFinder.findView(rootView, id);
        if (timeText == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.dayCellCount;
        TextView countText = (TextView) ViewFinder.findView(rootView, id);
        if (countText == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.dayCellDate;
        TextView dateText = (TextView) ViewFinder.findView(rootView, id);
        if (dateText == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.dayCellPrice;
        TextView priceText = (TextView) ViewFinder.findView(rootView, id);
        if (priceText == null) {
            throw missingViewException(rootView, id);
        }

        id = ResourceIds.dayCellStatus;
        TextView statusText = (TextView) ViewFinder.findView(rootView, id);
        if (statusText == null) {
            throw missingViewException(rootView, id);
        }

        // root goes in twice: once as the private root and once as the public contentLayout.
        return new DayCellBinding(root, bangView, root, actionRow,
                leftFrame, rightFrame, iconImage, thumbImage, shimmerLayout, titleText,
                subtitleText, timeText, countText, dateText, priceText, statusText);
    }

    /**
     * The layout is always inflated with attachToRoot false, so bind receives the row's own root
     * rather than parent. parent still supplies layout params when non-null. With attachToParent
     * true, parent must be non-null or addView throws NullPointerException.
     */
    public static DayCellBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(LayoutIds.dayCell, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The message uses the resource entry name instead of the raw int, so the failing id is
     * readable in a crash log. getResourceName throws Resources.NotFoundException if id is not a
     * resource of rootView's resources.
     */
    private static NullPointerException missingViewException(View rootView, int id) {
        String idName = rootView.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: " + idName);
    }
}
