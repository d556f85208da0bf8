/*
 * Three fields copy string ids from R at class initialization. None is final, so any caller may
 * overwrite one.
 */
package resources;

import com.synotec.clustercal.R;

/**
 * String resource ids, by name.
 */
public abstract class StringIds {

    public static int loading_content = R.string.loading_content;
    public static int signOutMessage = R.string.signOutMessage;
    public static int tap_alarm_list = R.string.tap_alarm_list;
}
