/*
 * Lets a check box change its state without firing its listener. It keeps its own copy of the
 * listener, so setCheckedSilently can detach the listener, set the state and attach it again.
 */
package com.synotec.clustercal.custom_views;

import android.content.Context;
import android.util.AttributeSet;

public class CheckBoxWithCheckedChangeControl extends androidx.appcompat.widget.AppCompatCheckBox {

    private OnCheckedChangeListener checkedChangeListener;

    public CheckBoxWithCheckedChangeControl(Context context, AttributeSet attributeSet){
        super(context, attributeSet);
    }

    public void setCheckedSilently(boolean checked, boolean notifyListener){
        if(notifyListener){
            super.setChecked(checked);
        }else{
            // The listener is taken off only around setChecked, so it misses this change but sees
            // later ones.
            super.setOnCheckedChangeListener(null);
            super.setChecked(checked);
            super.setOnCheckedChangeListener(checkedChangeListener);
        }
    }
    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener checkedChangeListener) {
        this.checkedChangeListener=checkedChangeListener;
        super.setOnCheckedChangeListener(checkedChangeListener);
    }
}
