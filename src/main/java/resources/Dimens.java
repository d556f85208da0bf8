/*
 * Collects dimension resource ids for swatches, colour items, badges and spacing, one name each.
 */
package resources;

import com.synotec.clustercal.R;

/**
 * Dimension resource ids, by name.
 */
public abstract class Dimens {

    /**
     * A value here is an id. Resources.getDimensionPixelSize converts it to whole pixels for the
     * device density.
     */
    public static int badgeSize = R.dimen.badgeSize;
    public static int color_icon_size = R.dimen.color_icon_size;
    public static int color_item_margin = R.dimen.color_item_margin;
    public static int color_item_size = R.dimen.color_item_size;
    public static int previewMargin = R.dimen.previewMargin;
    public static int spacing = R.dimen.spacing;
    public static int swatchIconSize = R.dimen.swatchIconSize;
    public static int swatchSize = R.dimen.swatchSize;
    public static int swatchSpacing = R.dimen.swatchSpacing;
}
