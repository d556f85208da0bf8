/*
 * The vertical counterpart: onTouchEvent always returns false, so touch does not scroll this
 * ScrollView, leaving scrolling to code.
 */
package com.synotec.clustercal.custom_views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class CustomVerticalScrollView extends ScrollView {
    public CustomVerticalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {return false;}
}
