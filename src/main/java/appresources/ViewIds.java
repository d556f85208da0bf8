/*
 * Exposes the four calendar item view ids as static fields that other code reads by name.
 */
package appresources;

import com.synotec.clustercal.R;

/**
 * View ids, by name.
 */
public abstract class ViewIds {

    public static int calendar_avatar = R.id.calendar_avatar;
    public static int calendar_checkbox = R.id.calendar_checkbox;
    public static int calendar_description = R.id.calendar_description;
    public static int calendar_name = R.id.calendar_name;
}
