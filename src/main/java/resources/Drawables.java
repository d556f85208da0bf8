/*
 * Gives drawable resource ids camel-case names, each differing from the snake-case resource it
 * points at.
 */
package resources;

import com.synotec.clustercal.R;

/**
 * Drawable resource ids, by name.
 */
public abstract class Drawables {

    /**
     * Pass an id to setImageResource or ContextCompat.getDrawable to load it.
     */
    public static int checkIcon = R.drawable.check_icon;
    public static int emojiActiveIcon = R.drawable.emoji_active_icon;
    public static int eventLabelBackground = R.drawable.event_label_background;
    public static int lockIcon = R.drawable.lock_icon;
    public static int selectedIcon = R.drawable.selected_icon;
    public static int swatchBackground = R.drawable.swatch_background;
}
