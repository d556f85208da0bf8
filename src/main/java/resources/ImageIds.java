package resources;

import com.synotec.clustercal.R;

/**
 * Drawable resource ids, by name.
 */
public abstract class ImageIds {

    public static int largeIconDrawable = R.drawable.large_icon_drawable;
}
