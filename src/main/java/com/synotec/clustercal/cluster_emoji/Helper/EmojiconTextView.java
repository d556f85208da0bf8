/*
 * A text view that copies any non-empty text passed to setText into a SpannableStringBuilder and
 * lets EmojiconHandler.addEmojis add spans before display. Settings come from the EMOJICON
 * styleable, or from the field defaults when no attributes are given. loadAttributes then re-sets
 * the current text so it is processed with those settings, and setEmojiconSize re-sets it again
 * with the new size.
 */
package com.synotec.clustercal.cluster_emoji.Helper;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import resources.Styleable;

import emoji.EmojiconHandler;

public class EmojiconTextView extends AppCompatTextView {
    private int emojiconSize;
    private int emojiconAlignment;
    private int textSize;
    private int emojiconStyle = 0;
    private int emojiconLimit = -1;
    private boolean useSystemDefault = false;

    public EmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(attrs);
    }

    private void loadAttributes(AttributeSet attrs) {
        // Captured before attributes are read, this is the textSize passed to every addEmojis
        // call, and it is not reassigned later.
        textSize = (int) getTextSize();

        // With no attributes, alignment and style stay 0, the limit stays -1 and useSystemDefault
        // stays false.
        if (attrs == null) {
            emojiconSize = (int) getTextSize();
        } else {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, Styleable.EMOJICON);
            emojiconSize = (int) typedArray.getDimension(Styleable.EMOJICON_SIZE, getTextSize());
            emojiconAlignment = typedArray.getInt(Styleable.EMOJICON_ALIGNMENT, 0);
            emojiconStyle = typedArray.getInteger(Styleable.EMOJICON_STYLE, 0);
            emojiconLimit = typedArray.getInteger(Styleable.EMOJICON_LIMIT, -1);
            useSystemDefault = typedArray.getBoolean(Styleable.EMOJICON_USE_SYSTEM_DEFAULT, useSystemDefault);
            typedArray.recycle();
        }

        setText(getText());
    }

    public void setEmojiconSize(int pixels) {
        emojiconSize = pixels;
        super.setText(getText());
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // Null or empty text skips the span pass and reaches the superclass unchanged.
        if (!TextUtils.isEmpty(text)) {
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            EmojiconHandler.addEmojis(
                    getContext(),
                    builder,
                    emojiconSize,
                    emojiconAlignment,
                    textSize,
                    emojiconStyle,
                    emojiconLimit,
                    useSystemDefault
            );
            text = builder;
        }
        super.setText(text, type);
    }

    /**
     * The flag is only stored; it applies from the next setText call.
     */
    public void setUseSystemDefault(boolean useSystemDefault) {
        this.useSystemDefault = useSystemDefault;
    }
}
