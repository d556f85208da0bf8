package com.synotec.clustercal.activities.main_screen.ui;

/**
 * Runs after the bottom panel's collapse delay and then hides the detail view.
 */
class MainActivity$HideDetailView$CollapseThenHide$DelayedHide implements Runnable {
    final MainActivity$HideDetailView$CollapseThenHide outer;

    MainActivity$HideDetailView$CollapseThenHide$DelayedHide(MainActivity$HideDetailView$CollapseThenHide outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        HideDetailViewRunnable hideRunnable = this.outer.outer;
        hideRunnable.activity.animateHideDetailView(hideRunnable.animate, hideRunnable.cell);
    }
}
