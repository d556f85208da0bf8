package app.resources2;

import com.synotec.clustercal.R;

/**
 * Dimension resource ids, by name.
 */
public abstract class DimenIds {

    public static int cell_gap = R.dimen.cell_gap;
    public static int cell_margin = R.dimen.cell_margin;
}
