/*
 * Does the same as the year-page task for a single month, adding the one-based month number to the
 * file name before the page number.
 */
package com.synotec.clustercal.global;

import app.state.AppPrefs;

class ShareMonthPageTask implements Runnable {
    final ClusterImageDrawer drawer;

    ShareMonthPageTask(ClusterImageDrawer drawer) {
        this.drawer = drawer;
    }

    @Override
    public void run() {
        // For example, monthIndex 2 of "My Cal" on page 1 gives "/My_Cal_3_1.jpg".
        String filename = "/" + AppPrefs.pickedCalendar.getName().replaceAll("[^a-zA-Z0-9\\.\\-]", "_") + "_" + (drawer.monthIndex + 1) + "_" + drawer.pageNumber + ".jpg";
        ClusterUtils.saveBitmapToShared(drawer.activity, drawer.pageBitmap, filename);
        drawer.progressDialog.dismiss();

        if (drawer.exportAsPdf) {
            drawer.exportPdf(filename);
        } else {
            drawer.shareFile(filename, false);
        }
    }
}
