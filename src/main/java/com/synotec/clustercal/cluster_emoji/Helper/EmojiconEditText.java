/*
 * An editable text field that reruns EmojiconHandler.addEmojisToEditable over its own buffer after
 * every text change. Size, alignment and the system-default flag come from the EMOJICON styleable
 * at construction. Re-setting the current text afterwards triggers the first pass with those
 * values.
 */
package com.synotec.clustercal.cluster_emoji.Helper;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import resources.Styleable;

import emoji.EmojiconHandler;

public class EmojiconEditText extends AppCompatEditText {
    private int emojiconSize;
    private int emojiconAlignment;
    private int textSize;
    private boolean useSystemDefault = false;

    public EmojiconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(attrs);
    }

    private void loadAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, Styleable.EMOJICON);

        // Without the attribute the emoji size falls back to the field's text size in pixels;
        // alignment defaults to 1 here.
        emojiconSize = (int) typedArray.getDimension(Styleable.EMOJICON_SIZE, getTextSize());
        emojiconAlignment = typedArray.getInt(Styleable.EMOJICON_ALIGNMENT, 1);
        useSystemDefault = typedArray.getBoolean(Styleable.EMOJICON_USE_SYSTEM_DEFAULT, false);
        typedArray.recycle();

        textSize = (int) getTextSize();
        // Assigning the same text again fires onTextChanged, so any text already present gets
        // emoji spans built with the values just loaded.
        setText(getText());
    }

    private void applyEmojis() {
        EmojiconHandler.addEmojisToEditable(
                getContext(),
                getText(),
                emojiconSize,
                emojiconAlignment,
                textSize,
                useSystemDefault
        );
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        applyEmojis();
    }

    public void setEmojiconSize(int pixels) {
        emojiconSize = pixels;
        applyEmojis();
    }

    /**
     * The flag is only stored; it is used at the next text change or setEmojiconSize call.
     */
    public void setUseSystemDefault(boolean useSystemDefault) {
        this.useSystemDefault = useSystemDefault;
    }
}
