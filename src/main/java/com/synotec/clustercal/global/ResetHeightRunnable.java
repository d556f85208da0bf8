/*
 * Sets the view's layout height to the listener's targetHeight, or to WRAP_CONTENT when that is 0
 * or above maxHeight; for example, a target of 300 with a max of 200 wraps.
 */
package com.synotec.clustercal.global;

import android.view.ViewGroup;

class ResetHeightRunnable implements Runnable {
    final VisibilityAnimatorListener listener;

    ResetHeightRunnable(VisibilityAnimatorListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (!(listener.targetHeight == 0 || listener.maxHeight < listener.targetHeight)){
            listener.view.getLayoutParams().height = listener.targetHeight;
        }else{
            listener.view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }
}
