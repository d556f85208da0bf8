/*
 * Holds integer resource ids as static fields: fourteen fixed numeric literals, then named fields
 * whose values are all dimension ids copied from R.dimen, not view ids, despite the class name.
 * The fields are read directly by other code. None is final, so a reassignment anywhere changes
 * what every later reader sees.
 */
package app.resources2;

import com.synotec.clustercal.R;

public abstract class IdIds
{
    /**
     * Because these fields are not final, none is a constant expression, so none can serve as a
     * case label in a switch; compare with if statements instead.
     */
    public static int id_a = 2131165270;
    public static int id_b = 2131165271;
    public static int id_c = 2131165276;
    public static int id_d = 2131165277;
    public static int id_e = 2131165287;
    public static int id_f = 2131165339;
    public static int id_g = 2131165347;
    public static int id_h = 2131165348;
    public static int id_i = 2131166237;
    public static int id_j = 2131166245;
    public static int id_k = 2131166250;
    public static int id_l = 2131166260;
    public static int id_m = 2131166261;
    public static int id_n = 2131166262;

    // Named fields: their values come from R.
    public static int accountIconSize = R.dimen.accountIconSize;
    /**
     * Each named field here is a dimension resource id, a key to look up a size through the
     * platform's resources. It is not the size itself, so using it directly as pixels gives a
     * meaningless number.
     */
    public static int baseUnit = R.dimen.baseUnit;
    public static int changesPanelPeekWidth = R.dimen.changesPanelPeekWidth;
    public static int colorCellPadding = R.dimen.colorCellPadding;
    public static int colorCellSize = R.dimen.colorCellSize;
    public static int colorIconSize = R.dimen.colorIconSize;
    public static int colorSwatchMargin = R.dimen.colorSwatchMargin;
    public static int colorSwatchSize = R.dimen.colorSwatchSize;
    public static int detailBottomPanelCollapsedHeight = R.dimen.detailBottomPanelCollapsedHeight;
    public static int detailContentHeight = R.dimen.detailContentHeight;
    public static int detailViewAnimationHeight = R.dimen.detailViewAnimationHeight;
    public static int eventContainerExtraHeight = R.dimen.eventContainerExtraHeight;
    public static int eventContainerMargin = R.dimen.eventContainerMargin;
    public static int eventIconMargin = R.dimen.eventIconMargin;
    public static int eventItemMargin = R.dimen.eventItemMargin;
    public static int expandButtonHeight = R.dimen.expandButtonHeight;
    public static int gridUnit = R.dimen.gridUnit;
    public static int icon_size_unit = R.dimen.icon_size_unit;
    public static int lockIconSize = R.dimen.lockIconSize;
    public static int notePadding = R.dimen.notePadding;
    public static int notePaddingStart = R.dimen.notePaddingStart;
    public static int slideOffsetDimen = R.dimen.slideOffsetDimen;
    /**
     * Despite its name, this holds the id of a dimension resource, not the threshold distance. The
     * distance comes only from resolving that id.
     */
    public static int swipeThreshold = R.dimen.swipeThreshold;
    public static int tabHeight = R.dimen.tabHeight;
    /**
     * The field name matches its R.dimen name exactly, as every named field in this class does, so
     * a resource rename must be made on both sides.
     */
    public static int width_drag_handle_initial = R.dimen.width_drag_handle_initial;
}
