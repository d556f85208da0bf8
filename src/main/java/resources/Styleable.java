package resources;

import com.synotec.clustercal.R;

/**
 * The Emojicon view attributes: the attribute array and each attribute's index in it.
 */
public abstract class Styleable {

    public static int[] EMOJICON = R.styleable.Emojicon;
    public static int EMOJICON_ALIGNMENT = R.styleable.Emojicon_emojiconAlignment;
    public static int EMOJICON_LIMIT = R.styleable.Emojicon_emojiconLimit;
    public static int EMOJICON_SIZE = R.styleable.Emojicon_emojiconSize;
    public static int EMOJICON_STYLE = R.styleable.Emojicon_emojiconStyle;
    public static int EMOJICON_USE_SYSTEM_DEFAULT = R.styleable.Emojicon_emojiconUseSystemDefault;
}
