package app.resources2;

import com.synotec.clustercal.R;

/**
 * Animation resource ids, by name.
 */
public abstract class AnimIds {

    public static int fade_in = R.anim.fade_in;
    public static int fade_out = R.anim.fade_out;
}
