package app.resources2;

import com.synotec.clustercal.R;

/**
 * Holds one int id as a static field, and being abstract it is never instantiated.
 */
public abstract class MenuIds
{
    /**
     * This field is not final, so code can reassign it and switch case labels cannot use it.
     */
    public static int menu_a = 2131034118;

    // Named fields: their values come from R.
    public static int showToolbarOnLandscape = R.bool.showToolbarOnLandscape;
}
