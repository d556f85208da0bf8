/*
 * Draws one month of a calendar page onto a shared Canvas and then decides what happens next. In
 * year layout (hasSidePanel), each drawer places its month in a 4- or 3-column grid. For months 0
 * to 10 it passes the same canvas, page bitmap and settings to ClusterUtils.populateMonthView with
 * the next month index, and month 11 ends the chain. On the final page the title bar, header,
 * footer and key are drawn. A task posted 100 ms later then saves the page and sends it through
 * exportPdf or shareFile.
 */
package com.synotec.clustercal.global;

import app.state.AppPrefs;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfWriter;
import com.synotec.clustercal.activities.main_screen.ui.MainActivity;
import com.synotec.clustercal.custom_views.CalendarView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.resources2.IdIds;
import app.resources2.DrawableIds;
import app.resources2.ResourceIdsPrimary;

class ClusterImageDrawer implements Runnable {
    final MainActivity activity;
    /**
     * Number of grid columns in year layout: 4 is handled as its own case and any other value is
     * treated as 3 columns and 4 rows. run() divides by it even on single-month pages, so it must
     * not be zero.
     */
    final int columns;
    final TextView headerView;
    final LinearLayout calendarKeyLayout;
    final Bitmap pageBitmap;
    final CalendarView calendarView;
    final Bitmap calendarBitmap;
    final TextView subtitleView;
    final boolean hasSidePanel;
    /**
     * Zero-based month position, 0 to 11 in year layout; 11 stops the chain and triggers saving.
     */
    final int monthIndex;
    final Canvas canvas;
    final int iconSize;
    final int extraSpacing;
    final androidx.appcompat.app.AlertDialog progressDialog;
    final boolean showOptionOne;
    final boolean showOptionTwo;
    final boolean showOptionThree;
    final int viewMode;
    final int pageLayout;
    final boolean exportAsPdf;
    final boolean skipTitleBar;
    final TextView footerView;
    final int pageNumber;

    ClusterImageDrawer(MainActivity activity, int columns, TextView headerView, LinearLayout calendarKeyLayout, Bitmap pageBitmap, CalendarView calendarView, Bitmap calendarBitmap, TextView subtitleView, boolean hasSidePanel, int monthIndex, Canvas canvas, int iconSize, int extraSpacing, androidx.appcompat.app.AlertDialog progressDialog, boolean showOptionOne, boolean showOptionTwo, boolean showOptionThree, int viewMode, int pageLayout, boolean exportAsPdf, boolean skipTitleBar, TextView footerView, int pageNumber) {
        this.activity = activity;
        this.columns = columns;
        this.headerView = headerView;
        this.calendarKeyLayout = calendarKeyLayout;
        this.pageBitmap = pageBitmap;
        this.calendarView = calendarView;
        this.calendarBitmap = calendarBitmap;
        this.subtitleView = subtitleView;
        this.hasSidePanel = hasSidePanel;
        this.monthIndex = monthIndex;
        this.canvas = canvas;
        this.iconSize = iconSize;
        this.extraSpacing = extraSpacing;
        this.progressDialog = progressDialog;
        this.showOptionOne = showOptionOne;
        this.showOptionTwo = showOptionTwo;
        this.showOptionThree = showOptionThree;
        this.viewMode = viewMode;
        this.pageLayout = pageLayout;
        this.exportAsPdf = exportAsPdf;
        this.skipTitleBar = skipTitleBar;
        this.footerView = footerView;
        this.pageNumber = pageNumber;
    }

    /**
     * Draws the logo at the top right inside a margin of 10 base units, centres the title icon at
     * the top, and writes the promotional string in bold black at the bottom left, 20 base units
     * high when largeText is set and 12 otherwise.
     */
    private void drawTitleBar(boolean largeText) {
        int margin = (int) activity.getResources().getDimension(IdIds.baseUnit) * 10;
        Bitmap iconBitmap = ClusterUtils.drawableToBitmap(activity, DrawableIds.titleIcon, iconSize, iconSize);
        // The logo keeps a 135:40 ratio against the icon width, so an icon 270 px wide gives a
        // logo of 270 by 80 px.
        Bitmap logoBitmap = ClusterUtils.drawableToBitmap(activity, DrawableIds.cornerLogo, iconBitmap.getWidth(), (int) (40.0f * iconBitmap.getWidth() / 135));
        RectF logoDst = new RectF(pageBitmap.getWidth() - margin - logoBitmap.getWidth(), margin, pageBitmap.getWidth() - margin, logoBitmap.getHeight() + margin);
        canvas.drawBitmap(logoBitmap, null, logoDst, null);
        RectF iconDst = new RectF((pageBitmap.getWidth() / 2.0f) - (iconSize / 2.0f), margin, (pageBitmap.getWidth() / 2.0f) + (iconSize / 2.0f), iconSize + margin);
        canvas.drawBitmap(iconBitmap, null, iconDst, null);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setFakeBoldText(true);
        paint.setColor(-16777216);
        if (largeText) {
            paint.setTextSize(20 * ((int) activity.getResources().getDimension(IdIds.baseUnit)));
        } else {
            paint.setTextSize(12 * ((int) activity.getResources().getDimension(IdIds.baseUnit)));
        }
        canvas.drawText(activity.getString(ResourceIdsPrimary.promoText), margin, pageBitmap.getHeight() - margin, paint);
    }

    /**
     * Sends a file already written to ClusterCal/Shared through an ACTION_SEND chooser; treatAsPdf
     * only chooses the MIME type.
     */
    void shareFile(String filename, boolean treatAsPdf) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        if (treatAsPdf) {
            shareIntent.setType("application/pdf");
        } else {
            shareIntent.setType("image/jpeg");
        }
        // No separator is added after Shared, so filename must start with "/", as both share tasks
        // build it.
        File shareDir = new File(activity.getExternalFilesDir(null) + "/ClusterCal/Shared" + filename);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The authority must match a FileProvider declared for the app or getUriForFile throws
        // IllegalArgumentException; the read grant above lets the receiving app open the content
        // URI.
        shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".my.package.name.provider", shareDir));
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(ResourceIdsPrimary.shareSubject));
        shareIntent.putExtra(Intent.EXTRA_TEXT, activity.getString(ResourceIdsPrimary.promoText) + "\nhttps://play.google.com/store/apps/details?id=com.synotec.clustercal\n");
        activity.startActivity(Intent.createChooser(shareIntent, activity.getString(ResourceIdsPrimary.shareChooserTitle)));
    }

    /**
     * Wraps a saved JPEG in a one-page A4 PDF beside it and shares that; on a read or PDF error it
     * shows a toast and shares nothing.
     */
    void exportPdf(String imageFilename) {
        // Drops the last four characters, the ".jpg" extension, so "/Work_2.jpg" becomes
        // "/Work_2.pdf".
        String pdfFilename = imageFilename.substring(0, imageFilename.length() - 4) + ".pdf";
        String shareDir = activity.getExternalFilesDir(null) + "/ClusterCal/Shared/";
        File dir = new File(shareDir);
        // File.toString drops the trailing slash of shareDir, and file names start with "/", so
        // the joined path has a single separator.
        String pdfPath = dir.toString() + pdfFilename;
        try {
            Image imageXObject = Image.getInstance(dir.toString() + imageFilename);
            // When the image is taller than wide, the A4 page is used upright; otherwise its
            // rotated form is used, so the page orientation follows the image.
            Rectangle pageSize;
            if (imageXObject.getHeight() > imageXObject.getWidth()) {
                pageSize = PageSize.A4;
            } else {
                pageSize = PageSize.A4.rotate();
            }
            Document pdfDocument = new Document(pageSize);
            PdfWriter.getInstance(pdfDocument, new FileOutputStream(pdfPath));
            pdfDocument.open();
            // scaleToFit keeps the aspect ratio and the next line centres the image: a 1000 by
            // 2000 image on upright A4 (595 by 842 points) becomes 421 by 842 and sits 87 points
            // from the left.
            imageXObject.scaleToFit(pageSize.getWidth(), pageSize.getHeight());
            imageXObject.setAbsolutePosition((pageSize.getWidth() - imageXObject.getScaledWidth()) / 2.0f, (pageSize.getHeight() - imageXObject.getScaledHeight()) / 2.0f);
            pdfDocument.add(imageXObject);
            pdfDocument.close();
            shareFile(pdfFilename, true);
        } catch (IOException | DocumentException e) {
            e.printStackTrace();
            Toast.makeText(activity, activity.getString(ResourceIdsPrimary.errorOccurred) + "\n" + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void run() {
        // Five base units; this is also the left and top offset of the first column and row.
        int spacing = (int) activity.getResources().getDimension(IdIds.baseUnit) * 5;
        int topMargin = headerView != null ? headerView.getHeight() : 0;
        int keyWidth = calendarKeyLayout != null ? calendarKeyLayout.getWidth() : 0;
        // Column width after leaving room for the key on the right: a 1200 px page with a 200 px
        // key and 4 columns gives 250 px.
        int firstAxis = (pageBitmap.getWidth() - keyWidth) / columns;
        int rowHeight = subtitleView.getHeight() + calendarView.getHeight() + calendarBitmap.getHeight() + spacing;
        int yPos = spacing;
        int xPos = spacing;

        // Place this month's cell within the year grid (4 or 3 columns)
        if (hasSidePanel) {
            // Column is monthIndex % 4 and row is monthIndex / 4, and the gap grows 5 base units
            // per step, so month 6 lands at 2 * firstAxis + 15 units across and rowHeight + 10
            // units down.
            if (columns == 4) {
                if (monthIndex == 1 || monthIndex == 5 || monthIndex == 9) {
                    xPos = firstAxis + ((int) activity.getResources().getDimension(IdIds.baseUnit) * 10);
                } else if (monthIndex == 2 || monthIndex == 6 || monthIndex == 10) {
                    xPos = (firstAxis * 2) + ((int) activity.getResources().getDimension(IdIds.baseUnit) * 15);
                } else if (monthIndex == 3 || monthIndex == 7 || monthIndex == 11) {
                    xPos = (firstAxis * 3) + ((int) activity.getResources().getDimension(IdIds.baseUnit) * 20);
                }

                if (monthIndex == 4 || monthIndex == 5 || monthIndex == 6 || monthIndex == 7) {
                    yPos = rowHeight + (int) activity.getResources().getDimension(IdIds.baseUnit) * 10;
                } else if (monthIndex == 8 || monthIndex == 9 || monthIndex == 10 || monthIndex == 11) {
                    yPos = (rowHeight * 2) + ((int) activity.getResources().getDimension(IdIds.baseUnit) * 15);
                }
            } else {
                // Three columns and four rows under the same rule: month 10 is column 1, row 3, at
                // firstAxis + 10 units across and 3 * rowHeight + 20 units down.
                if (monthIndex == 1 || monthIndex == 4 || monthIndex == 7 || monthIndex == 10) {
                    xPos = firstAxis + ((int) activity.getResources().getDimension(IdIds.baseUnit) * 10);
                } else if (monthIndex == 2 || monthIndex == 5 || monthIndex == 8 || monthIndex == 11) {
                    xPos = (firstAxis * 2) + ((int) activity.getResources().getDimension(IdIds.baseUnit) * 15);
                }

                if (monthIndex == 3 || monthIndex == 4 || monthIndex == 5) {
                    yPos = rowHeight + (int) activity.getResources().getDimension(IdIds.baseUnit) * 10;
                } else if (monthIndex == 6 || monthIndex == 7 || monthIndex == 8) {
                    yPos = (rowHeight * 2) + ((int) activity.getResources().getDimension(IdIds.baseUnit) * 15);
                } else if (monthIndex == 9 || monthIndex == 10 || monthIndex == 11) {
                    yPos = (rowHeight * 3) + ((int) activity.getResources().getDimension(IdIds.baseUnit) * 20);
                }
            }
        } else {
            xPos = spacing;
        }

        float textOffsetX = xPos;
        if (hasSidePanel) {
            // Everything stacks below the header (topMargin) and a title band of iconSize plus 20
            // base units. Only the year layout adds extraSpacing to the subtitle.
            canvas.drawBitmap(ClusterUtils.createViewBitmap(subtitleView), textOffsetX, topMargin + yPos + iconSize + ((int) activity.getResources().getDimension(IdIds.baseUnit) * 20) + extraSpacing, null);
        } else {
            canvas.drawBitmap(ClusterUtils.createViewBitmap(subtitleView), (canvas.getWidth() / 2.0f) - (subtitleView.getWidth() / 2.0f), topMargin + yPos + iconSize + ((int) activity.getResources().getDimension(IdIds.baseUnit) * 20), null);
        }

        // The calendar bitmap goes directly under the subtitle and the rendered calendarView goes
        // under that, both at the cell's left edge.
        canvas.drawBitmap(calendarBitmap, textOffsetX, (topMargin + yPos) + subtitleView.getHeight() + iconSize + ((int) activity.getResources().getDimension(IdIds.baseUnit) * 20) + extraSpacing, null);
        canvas.drawBitmap(ClusterUtils.createViewBitmap(calendarView), textOffsetX, yPos + topMargin + calendarBitmap.getHeight() + subtitleView.getHeight() + iconSize + ((int) activity.getResources().getDimension(IdIds.baseUnit) * 20) + extraSpacing, null);

        if (hasSidePanel && monthIndex < 11) {
            // Passes the next month index on with the same canvas and page bitmap, so the year
            // page is built one month per step and nothing is saved yet.
            ClusterUtils.populateMonthView(activity, progressDialog, calendarView, subtitleView, calendarBitmap, hasSidePanel, monthIndex + 1, showOptionOne, showOptionTwo, showOptionThree, pageBitmap, canvas, columns, viewMode, pageLayout, iconSize, headerView, exportAsPdf, skipTitleBar, calendarKeyLayout, footerView, extraSpacing);

        } else if (hasSidePanel && monthIndex == 11) {
            // Last month: decorations go over the finished grid, with the header at the top of the
            // content area and the footer directly below it, since topMargin is the header height.
            if (!skipTitleBar) {
                drawTitleBar(hasSidePanel);
            }
            if (footerView != null) {
                canvas.drawBitmap(ClusterUtils.createViewBitmap(footerView), 0, iconSize + ((int) activity.getResources().getDimension(IdIds.baseUnit) * 20) + topMargin, null);
            }
            if (headerView != null) {
                canvas.drawBitmap(ClusterUtils.createViewBitmap(headerView), 0, iconSize + ((int) activity.getResources().getDimension(IdIds.baseUnit) * 20), null);
            }

            // Handler() binds to the current thread's looper, so this task runs only after run()
            // returns, which lets the key below be drawn before the page is saved.
            new android.os.Handler().postDelayed(new ShareFinalPageTask(this), 100);

        } else if (!hasSidePanel) {
            // A single-month page is decorated and shared at once, without chaining to another
            // month.
            if (!skipTitleBar) {
                drawTitleBar(viewMode > AppPrefs.startIndex);
            }
            if (headerView != null) {
                canvas.drawBitmap(ClusterUtils.createViewBitmap(headerView), (canvas.getWidth() / 2.0f) - (headerView.getWidth() / 2.0f), iconSize + ((int) activity.getResources().getDimension(IdIds.baseUnit) * 20), null);
            }

            new android.os.Handler().postDelayed(new ShareMonthPageTask(this), 100);
        }

        // The key appears only on the page that gets saved, and only when
        // ClusterUtils.calendarEventsMap has entries. It is drawn flush right and centred
        // vertically.
        if ((!hasSidePanel || monthIndex == 11) && calendarKeyLayout != null && ClusterUtils.calendarEventsMap.size() > 0) {
            Bitmap keyBitmap = ClusterUtils.createViewBitmap(calendarKeyLayout);
            android.util.Log.e("UtilsCluster", "canvas height = " + canvas.getHeight());
            android.util.Log.e("UtilsCluster", "calendarKey height = " + keyBitmap.getHeight());
            canvas.drawBitmap(keyBitmap, canvas.getWidth() - keyBitmap.getWidth(), (canvas.getHeight() / 2.0f) - (keyBitmap.getHeight() / 2.0f), null);
        }
    }
}
