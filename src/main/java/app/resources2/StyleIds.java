/*
 * Holds one literal style id and fields copied from R, two from R.style and two icon ids from
 * R.mipmap.
 */
package app.resources2;

import com.synotec.clustercal.R;

public abstract class StyleIds
{
    public static int style_a = 2131689472;

    // Named fields: their values come from R.
    public static int appIcon = R.mipmap.app_icon;
    public static int dialog_animation = R.style.dialog_animation;
    public static int DialogAnimation = R.style.DialogAnimation;
    public static int largeIcon = R.mipmap.large_icon;
}
