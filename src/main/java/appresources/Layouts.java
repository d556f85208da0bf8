package appresources;

import com.synotec.clustercal.R;

/**
 * Layout resource ids, by name.
 */
public abstract class Layouts {

    public static int calendar_check_item = R.layout.calendar_check_item;
}
