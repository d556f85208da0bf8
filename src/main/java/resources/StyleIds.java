package resources;

import com.synotec.clustercal.R;

/**
 * Style resource ids, by name.
 */
public abstract class StyleIds {

    public static int dialogAnimation = R.style.dialogAnimation;
    public static int dialogStyle = R.style.dialogStyle;
}
