package res;

import com.synotec.clustercal.R;

/**
 * Layout resource ids, by name.
 */
public abstract class LayoutIds {

    public static int yearCell = R.layout.year_cell;
}
