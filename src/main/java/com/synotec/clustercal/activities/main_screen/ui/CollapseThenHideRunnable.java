/*
 * Second step of hiding the detail view: if the bottom panel is taller than its collapsed height,
 * its toggle button is clicked and DelayedHideRunnable starts the hide animation 200 ms later;
 * otherwise the detail view is hidden at once with the flag and cell from HideDetailViewRunnable.
 */
package com.synotec.clustercal.activities.main_screen.ui;

import android.os.Handler;

import app.resources2.IdIds;

class CollapseThenHideRunnable implements Runnable {
    final HideDetailViewRunnable outer;

    CollapseThenHideRunnable(HideDetailViewRunnable outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        // Collapse the bottom panel first and hide the detail view once it has closed
        if (this.outer.activity.binding.contentMain.detailBottomPanel.getHeight() > (int)this.outer.activity.getResources().getDimension(IdIds.detailBottomPanelCollapsedHeight)) {
            this.outer.activity.binding.contentMain.btnDetailBottomPanel.performClick();
            (new Handler()).postDelayed(new DelayedHideRunnable(this), 200L);
        } else {
            HideDetailViewRunnable hideRunnable = this.outer;
            hideRunnable.activity.animateHideDetailView(hideRunnable.animate, hideRunnable.cell);
        }

    }
}
