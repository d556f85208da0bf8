package resources;

import com.synotec.clustercal.R;

/**
 * Mipmap resource ids, by name.
 */
public abstract class MipmapIds {

    public static int app_icon = R.mipmap.app_icon;
}
