/*
 * Saves the finished year page as a JPEG named after the picked calendar, closes the progress
 * dialog, then exports the file as a PDF or shares the image.
 */
package com.synotec.clustercal.global;

import app.state.AppPrefs;

class ShareFinalPageTask implements Runnable {
    final ClusterImageDrawer drawer;

    ShareFinalPageTask(ClusterImageDrawer drawer) {
        this.drawer = drawer;
    }

    @Override
    public void run() {
        // Characters other than letters, digits, dots and hyphens become underscores, so "My Cal"
        // on page 2 gives "/My_Cal_2.jpg".
        String filename = "/" + AppPrefs.pickedCalendar.getName().replaceAll("[^a-zA-Z0-9\\.\\-]", "_") + "_" + drawer.pageNumber + ".jpg";
        ClusterUtils.saveBitmapToShared(drawer.activity, drawer.pageBitmap, filename);
        drawer.progressDialog.dismiss();

        if (drawer.exportAsPdf) {
            drawer.exportPdf(filename);
        } else {
            drawer.shareFile(filename, false);
        }
    }
}
