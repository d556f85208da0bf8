package emoji;

import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.style.AbsoluteSizeSpan;

/**
 * Sizes the emojis of a text for the emojicon views. The emojis are drawn by the system font;
 * unless the view asks for the system default, each one is set at the view's emojicon size.
 */
public final class EmojiconHandler {

    private EmojiconHandler() {
    }

    /** The size span this handler sets, so that it can tell its own spans from the text's. */
    private static class EmojiSizeSpan extends AbsoluteSizeSpan {
        EmojiSizeSpan(int size) {
            super(size);
        }
    }

    public static void addEmojisToEditable(Context context, Editable text, int emojiSize, int emojiAlignment,
                                           int textSize, boolean useSystemDefault) {
        addEmojis(context, text, emojiSize, emojiAlignment, textSize, 0, -1, useSystemDefault);
    }

    /**
     * Sets the emojis from index on, over length chars (-1: to the end). The alignment has no use
     * for font-drawn emojis.
     */
    public static void addEmojis(Context context, Spannable text, int emojiSize, int emojiAlignment, int textSize,
                                 int index, int length, boolean useSystemDefault) {
        if (text == null) return;
        int textLength = text.length();
        int start = Math.max(0, Math.min(index, textLength));
        int end = (length < 0 || start + length > textLength) ? textLength : start + length;
        for (EmojiSizeSpan span : text.getSpans(start, end, EmojiSizeSpan.class))
            text.removeSpan(span);
        if (useSystemDefault || emojiSize <= 0 || emojiSize == textSize) return;
        int i = start;
        while (i < end) {
            int codePoint = Character.codePointAt(text, i);
            int count = Character.charCount(codePoint);
            if (isEmoji(codePoint))
                text.setSpan(new EmojiSizeSpan(emojiSize), i, Math.min(i + count, end), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            i += count;
        }
    }

    private static boolean isEmoji(int codePoint) {
        return (codePoint >= 0x1F000 && codePoint <= 0x1FAFF) || (codePoint >= 0x2600 && codePoint <= 0x27BF);
    }
}
