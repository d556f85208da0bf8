/*
 * Shows or hides a view around an animation. A showing animation makes the view VISIBLE at start
 * and, at the end, posts ResetHeightRunnable 1 ms later; that task reads targetHeight and
 * maxHeight from this listener to set the final height. A hiding animation leaves the view
 * INVISIBLE, so it still takes up layout space.
 */
package com.synotec.clustercal.global;

import android.animation.Animator;
import android.os.Handler;
import android.view.View;

class VisibilityAnimatorListener implements Animator.AnimatorListener {
    final boolean visible;
    final View view;
    final int targetHeight;
    final int maxHeight;

    VisibilityAnimatorListener(boolean visible2, View view2, int targetHeight2, int maxHeight2) {
        visible = visible2;
        view = view2;
        targetHeight = targetHeight2;
        maxHeight = maxHeight2;
    }

    @Override
    public void onAnimationCancel(Animator anim) {
    }

    @Override
    public void onAnimationEnd(Animator anim) {
        if (!visible) {
            view.setVisibility(View.INVISIBLE);
            return;
        }
        new Handler().postDelayed(new ResetHeightRunnable(this), 1);
    }

    @Override
    public void onAnimationRepeat(Animator anim) {

    }

    @Override
    public void onAnimationStart(Animator anim) {
        if (visible) {
            view.setVisibility(View.VISIBLE);
        }
    }
}
