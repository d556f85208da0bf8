/*
 * Maps code-friendly names to string resource ids. The fields hold ids, which become text only
 * through getString.
 */
package res;

import com.synotec.clustercal.R;

/**
 * String resource ids, by name.
 */
public abstract class AppStrings {

    public static int create_1st_event = R.string.create_1st_event;
    public static int paintEraser = R.string.paintEraser;
    public static int pleaseWait = R.string.pleaseWait;
    public static int textTransitAnimation = R.string.textTransitAnimation;
}
