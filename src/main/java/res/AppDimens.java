package res;

import com.synotec.clustercal.R;

/**
 * Dimension resource ids, by name.
 */
public abstract class AppDimens {

    public static int slideDistance = R.dimen.slideDistance;
}
