/*
 * First step of hiding the detail view: it keeps the activity, animate flag and day cell, and
 * posts CollapseThenHideRunnable to the bottom panel's message queue, so the height check runs on
 * the UI thread.
 */
package com.synotec.clustercal.activities.main_screen.ui;

import com.synotec.clustercal.custom_views.DayCell;

class HideDetailViewRunnable implements Runnable {
    final MainActivity activity;
    final boolean animate;
    final DayCell cell;

    HideDetailViewRunnable(MainActivity activity, boolean animate, DayCell cell) {
        this.activity = activity;
        this.animate = animate;
        this.cell = cell;
    }

    @Override
    public void run() {
        this.activity.binding.contentMain.detailBottomPanel.post(new CollapseThenHideRunnable(this));
    }
}
