/*
 * Lays its text out as an ordinary horizontal TextView, then draws it turned a quarter turn
 * counter-clockwise. Width and height therefore trade places both when measuring and when drawing.
 */
package com.synotec.clustercal.custom_views;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.AttributeSet;

/**
 * A text view whose text reads from bottom to top (the week numbers beside the month grid).
 */
public class VerticalTextView extends androidx.appcompat.widget.AppCompatTextView {

    public VerticalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The specs are swapped, so the text is measured as if the available height were its
        // width.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        // The measured size is swapped back so the view takes up the rotated shape.
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        TextPaint textPaint = getPaint();
        textPaint.setColor(getCurrentTextColor());
        textPaint.drawableState = getDrawableState();
        canvas.save();
        // Moving to the bottom edge and rotating by -90 degrees makes the text run upward from
        // there.
        canvas.translate(0, getHeight());
        canvas.rotate(-90);
        canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
        getLayout().draw(canvas);
        canvas.restore();
    }
}
