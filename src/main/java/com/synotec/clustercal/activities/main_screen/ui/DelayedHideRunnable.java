/*
 * Last step of hiding the detail view, run after the bottom panel has had 200 ms to collapse; it
 * starts the hide animation with the flag and cell held by HideDetailViewRunnable.
 */
package com.synotec.clustercal.activities.main_screen.ui;

class DelayedHideRunnable implements Runnable {
    final CollapseThenHideRunnable outer;

    DelayedHideRunnable(CollapseThenHideRunnable outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        HideDetailViewRunnable hideRunnable = this.outer.outer;
        hideRunnable.activity.animateHideDetailView(hideRunnable.animate, hideRunnable.cell);
    }
}
