/*
 * Sizes the width container from the natural width of the measuring text view, capped by a limit
 * derived from the cell width and display mode. It then clears the container and builds the month
 * image with the bitmap and settings handed over by LayoutMeasureRunnable.
 */
package com.synotec.clustercal.global;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.LinearLayout;

class LayoutWidthRunnable implements Runnable {
    final LayoutMeasureRunnable measureRunnable;
    final Bitmap bitmap;

    LayoutWidthRunnable(LayoutMeasureRunnable layoutMeasureRunnable, Bitmap bitmap) {
        this.measureRunnable = layoutMeasureRunnable;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        // The cap is 3.5 cells plus dpToPx(20), or 8 cells plus dpToPx(40) in mode 0; with
        // cellWidth 100 that gives 350 or 800 before the dp terms.
        int maxWidth = ((int) (measureRunnable.cellWidth * 3.5f)) + ClusterUtils.dpToPx(5 * 4);
        if (measureRunnable.displayMode == 0) {
            maxWidth = ((int) (measureRunnable.cellWidth * 8f)) + ClusterUtils.dpToPx(5 * 8);
        }
        // UNSPECIFIED in both directions lets the text report its full unwrapped width.
        measureRunnable.measureView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Example, mode 1 and cellWidth 100: a measured width of 300 is used (plus dpToPx(35))
        // only if that sum stays within 350 plus dpToPx(20); otherwise the cap wins. In mode 0,
        // when the width fits, dpToPx(40) is added on top.
        if (measureRunnable.measureView.getMeasuredWidth() + ClusterUtils.dpToPx(5 * 7) > maxWidth) {
            measureRunnable.widthContainer.getLayoutParams().width = maxWidth;
        } else {
            if (measureRunnable.displayMode == 0) {
                measureRunnable.widthContainer.getLayoutParams().width = measureRunnable.measureView.getMeasuredWidth() + ClusterUtils.dpToPx(5 * 7) + ClusterUtils.dpToPx(5 * 8);
            } else {
                measureRunnable.widthContainer.getLayoutParams().width = measureRunnable.measureView.getMeasuredWidth() + ClusterUtils.dpToPx(5 * 7);
            }
        }
        measureRunnable.widthContainer.removeAllViews();
        measureRunnable.widthContainer.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
        ClusterUtils.createMonthImage(measureRunnable.activity, measureRunnable.dialog, measureRunnable.monthContainer, measureRunnable.titleView,
                bitmap, measureRunnable.cellWidth, measureRunnable.firstDay, measureRunnable.displayMode, measureRunnable.weekCount,
                measureRunnable.showHeader, measureRunnable.showWeekNumbers, measureRunnable.showEvents, measureRunnable.showNotes,
                measureRunnable.footerView, measureRunnable.showFooter, measureRunnable.highlightToday, measureRunnable.widthContainer, measureRunnable.extraView);
    }
}
