/*
 * Renders a month view in up to two steps. It first snapshots the content layout into a bitmap. It
 * then either hands that bitmap straight to ClusterUtils.createMonthImage or, when a measuring
 * text view is given, posts LayoutWidthRunnable to size the width container from that view first.
 * The constructor only stores the display settings, and LayoutWidthRunnable reads them back
 * through its reference to this object, so both paths pass the same arguments to createMonthImage
 * in the same order.
 */
package com.synotec.clustercal.global;

import android.graphics.Bitmap;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synotec.clustercal.activities.main_screen.ui.MainActivity;

class LayoutMeasureRunnable implements Runnable {
    final androidx.appcompat.app.AlertDialog dialog;
    final MainActivity activity;
    final LinearLayout contentLayout;
    final LinearLayout monthContainer;
    final LinearLayout widthContainer;
    final TextView measureView;
    final TextView titleView;
    final TextView footerView;
    final TextView extraView;
    final int cellWidth;
    final int displayMode;
    final int firstDay;
    final int weekCount;
    final boolean showHeader;
    final boolean showWeekNumbers;
    final boolean showEvents;
    final boolean showNotes;
    final boolean showFooter;
    final boolean highlightToday;
    final DialogHelper dialogHelper;

    LayoutMeasureRunnable(DialogHelper dialogHelper,
                          LinearLayout contentLayout,
                          TextView measureView,
                          int cellWidth,
                          int displayMode,
                          LinearLayout widthContainer,
                          MainActivity activity,
                          androidx.appcompat.app.AlertDialog dialog,
                          LinearLayout monthContainer,
                          TextView titleView,
                          int firstDay,
                          int weekCount,
                          boolean showHeader,
                          boolean showWeekNumbers,
                          boolean showEvents,
                          boolean showNotes,
                          TextView footerView,
                          boolean showFooter,
                          boolean highlightToday,
                          TextView extraView) {
        this.dialogHelper = dialogHelper;
        this.contentLayout = contentLayout;
        this.measureView = measureView;
        this.cellWidth = cellWidth;
        this.displayMode = displayMode;
        this.widthContainer = widthContainer;
        this.activity = activity;
        this.dialog = dialog;
        this.monthContainer = monthContainer;
        this.titleView = titleView;
        this.firstDay = firstDay;
        this.weekCount = weekCount;
        this.showHeader = showHeader;
        this.showWeekNumbers = showWeekNumbers;
        this.showEvents = showEvents;
        this.showNotes = showNotes;
        this.footerView = footerView;
        this.showFooter = showFooter;
        this.highlightToday = highlightToday;
        this.extraView = extraView;
    }

    @Override
    public void run() {
        // The bitmap is taken before any width change, so both paths draw from the layout as it
        // stood when this ran.
        final Bitmap b = ClusterUtils.createViewBitmap(contentLayout);
        if (measureView != null) {
            // Posting to measureView queues the width step behind messages already waiting on the
            // UI thread. The captured bitmap goes along so it is not taken again.
            measureView.post(new LayoutWidthRunnable(this, b));
        } else {
            // With no measureView the width container keeps its current size and the month image
            // is built at once.
            ClusterUtils.createMonthImage(activity, dialog, monthContainer, titleView,
                    b, cellWidth, firstDay, displayMode, weekCount, showHeader, showWeekNumbers,
                    showEvents, showNotes, footerView, showFooter, highlightToday, widthContainer, extraView);
        }
    }
}
