package resources;

import com.synotec.clustercal.R;

/**
 * Style resource ids, by name.
 */
public abstract class Styles {

    public static int dialog_animation = R.style.dialog_animation;
    public static int dialogAnimation = R.style.dialogAnimation;
}
