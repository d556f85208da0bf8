/*
 * Builds and shows the app's modal dialogs: picking calendars for a summary request, exporting or
 * sharing the picked calendar, recording audio for an event or a note, and saving a calendar
 * comparison as an image or PDF. Each method follows the same pattern: inflate a layout, create an
 * AlertDialog with the shared animation and a transparent background, wire the click and touch
 * listeners, then register the dialog in openDialogs and show it. Most methods lock the activity's
 * orientation first and release it in the dismiss listener. State passes between the dialogs and
 * the rest of the app through AppPrefs statics, such as the current user, the picked calendar and
 * reloadRequired, and through MainActivity.loginPresenter.
 */
package com.synotec.clustercal.global;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.synotec.clustercal.activities.compare_calendars.CompareCalendarsActivity;
import com.synotec.clustercal.activities.in_app_purchases.InAppPurchases;
import com.synotec.clustercal.activities.main_screen.ui.MainActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import app.state.AppPrefs;
import app.model.CalendarData;
import app.model.EventData;
import app.icons.IconAdapter;
import app.model.User;
import app.model.RecurrenceRule;
import app.notes.AddOrEditNoteFragment;
import resources.Dimens;
import app.resources2.DrawableIds;
import resources.Layouts;
import app.resources2.ResourceIds;
import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;
import toasts.ToastViews;
import appearance.ContentFragment;

import v1.i0_2;

public class DialogHelper {

    private final String tag;
    private static CalendarData calendar;
    /**
     * Every dialog shown here is appended to this Vector before show(), so it must be assigned
     * before any show method is called.
     */
    public Vector openDialogs;
    public IconAdapter calendarController;
    public RecyclerView recyclerView;
    boolean changed;
    private int position;
    private int count;

    public RecurrenceRule userModel;

    public static User clipboardPresenter;
    static boolean pending;

    /**
     * Lets the user choose which subscribed calendars go into a one-month data request. Each
     * checked state is stored as a boolean preference per calendar id.
     */
    public void showCalendarPickerDialog(MainActivity mainActivity) {
        // Paired with unlockOrientation in the dismiss listener, so the lock is released however
        // the dialog closes: cancel, accept or back.
        mainActivity.lockOrientation();
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
        final View dialogLayout = View.inflate(mainActivity, Layouts.calendarPickerDialog, null);
        RecyclerView calendarsRecyclerView = (RecyclerView) dialogLayout.findViewById(ResourceIds.recyclerCalendars);
        Button cancel = (Button) dialogLayout.findViewById(ResourceIds.buttonCancel);
        Button selectAll = (Button) dialogLayout.findViewById(ResourceIds.buttonSelectAll);
        Button delete = (Button) dialogLayout.findViewById(ResourceIds.buttonAccept);
        calendarsRecyclerView.setLayoutManager(new LinearLayoutManager (mainActivity));
        // The list shows the current user's subscribed calendars. AppPrefs.getCurrentUser() is
        // dereferenced here, so a user must be logged in.
        MainActivity.loginPresenter.bindCalendarList (AppPrefs.getCurrentUser().getSubscribedCalendars(), calendarsRecyclerView, 3, AppPrefs.getCurrentUser().getUserId());
        builder.setView(dialogLayout);
        final AlertDialog alertDialog = builder.create();
        Window window = alertDialog.getWindow();
        // getWindow() may return null, so the animation and background are only applied when a
        // window exists.
        if (window != null) {
            window.getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
            window.setBackgroundDrawable (new ColorDrawable(Color.TRANSPARENT));
            window.setSoftInputMode (WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        selectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes true for every calendar in MainActivity.listPickCalendars, then refreshes
                // the adapter so the rows read the new values back.
                for (CalendarData data : MainActivity.listPickCalendars) {
                    AppPrefs.getDefaultPrefs().edit().putBoolean(AppPrefs.calendarPickedForSummaryKey(data.getCalendarId()), true).apply();
                }
                calendarsRecyclerView.getAdapter().notifyDataSetChanged();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                List<String> selectedCalendarsIds = new ArrayList<>();
                for (CalendarData data : MainActivity.listPickCalendars) {
                    // The default is true, so a calendar with no stored preference counts as
                    // selected. Only an explicit false leaves it out.
                    if (AppPrefs.getDefaultPrefs().getBoolean(AppPrefs.calendarPickedForSummaryKey(data.getCalendarId()), true))
                        selectedCalendarsIds.add(data.getCalendarId());
                }

                // With nothing selected the dialog stays open and only a toast is shown.
                if (selectedCalendarsIds.size() > 0) {
                    // The range runs from today to the same day one month later. Calendar.add
                    // rolls the month and year, so a December date yields a January code of the
                    // next year.
                    final Calendar today = Calendar.getInstance();
                    int firstDayCode = Utils.toDateCode(today);
                    today.add(Calendar.MONTH, 1);
                    int lastDayCode = Utils.toDateCode(today);

                    // The progress dialog is shown before the request starts and is not dismissed
                    // in this method.
                    mainActivity.progressDialog.setMessage(mainActivity.getString(ResourceIdsPrimary.loadingMessage));
                    mainActivity.progressDialog.show();
                    MainActivity.loginPresenter.requestCalendarsData (selectedCalendarsIds, AppPrefs.getCurrentUser().getUserId(), firstDayCode, lastDayCode);
                    // The picker is dismissed only after the request is issued, which also runs
                    // the dismiss listener and onPickerDismissed.
                    alertDialog.dismiss();
                } else {
                    mainActivity.showInfoToast(mainActivity.getString(ResourceIdsPrimary.noCalendarSelected));
                }

            }
        });


        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                mainActivity.unlockOrientation();
                MainActivity.loginPresenter.onPickerDismissed();
            }
        });

        openDialogs.add(alertDialog);
        alertDialog.show();
    }
    /**
     * Offers sharing a link to the picked calendar or saving it locally in one of two ways. It
     * also starts loading that calendar's events for the visible period.
     */
    public void showExportDialog(MainActivity mainActivity) {
        mainActivity.lockOrientation();

        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
        final View dialogLayout = View.inflate(mainActivity, Layouts.exportDialog, null);
        LinearLayout share = (LinearLayout) dialogLayout.findViewById(ResourceIds.layoutShare);
        LinearLayout saveLocally = (LinearLayout) dialogLayout.findViewById(ResourceIds.layoutSaveLocally);
        LinearLayout saveLocallyAlternative = (LinearLayout) dialogLayout.findViewById(ResourceIds.layoutSaveLocallyAlternative);
        builder.setView(dialogLayout);
        final AlertDialog alertDialog = builder.create();
        Window window = alertDialog.getWindow();
        if (window != null) {
            window.getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
            window.setBackgroundDrawable (new ColorDrawable(Color.TRANSPARENT));
        }

        // savedMonth takes visibleYear by default, and listeningYear instead when the year view is
        // showing. The chosen value is then passed to loadMonthEvents.
        mainActivity.calendarFragmentView.savedMonth=mainActivity.calendarFragmentView.visibleYear;
        if (mainActivity.showingYearView)
            mainActivity.calendarFragmentView.savedMonth=mainActivity.calendarFragmentView.listeningYear;

        // Both trailing flags are false. The loaded events belong to AppPrefs.pickedCalendar for
        // the period chosen above.
        MainActivity.loginPresenter.loadMonthEvents(AppPrefs.getCurrentUser().getUserId(), AppPrefs.pickedCalendar, mainActivity.calendarFragmentView.savedMonth, false, false);

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When reloadRequired is false, nothing is shared and the login dialog opens
                // instead.
                if (AppPrefs.reloadRequired) {
                    alertDialog.dismiss();
                    // Calendars with privacy 0, or no picked calendar at all, are not shareable.
                    // They get a long snackbar instead of a share chooser.
                    if (AppPrefs.pickedCalendar != null && AppPrefs.pickedCalendar.getPrivacy() != 0) {
                        Map<String, String> params = new HashMap<>();
                        params.put("calendarId", AppPrefs.pickedCalendar.getCalendarId());
                        // The dynamic link carries only the calendarId parameter. The message puts
                        // the formatted share text on one line and the parsed link on the next.
                        String link = Utils.buildDynamicLink (0, null, params);
                        String shareMessage = mainActivity.getString(ResourceIdsPrimary.shareCalendarText, AppPrefs.pickedCalendar.getName()) + "\n" + Uri.parse(link).toString();
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("text/plain");
                        share.putExtra(Intent.EXTRA_SUBJECT, mainActivity.getString(ResourceIdsPrimary.shareSubject));

                        share.putExtra(android.content.Intent.EXTRA_TEXT, shareMessage);
                        mainActivity.startActivity(Intent.createChooser(share, mainActivity.getResources().getString(ResourceIdsPrimary.shareChooserTitle)));
                    } else {
                        Snackbar.make (mainActivity.binding.contentBinding.root, mainActivity.getString(ResourceIdsPrimary.calendarNotShareable), Snackbar.LENGTH_LONG).show();
                        }
                    } else {
                       AppPrefs.appConfig.showLoginDialog(mainActivity);
                    }
            }
        });

        saveLocally.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both save options require the write-storage permission. Without it the click
                // does nothing and the export dialog stays open.
                if (mainActivity.isWriteExternalStoragePermissionGranted()) {
                    alertDialog.dismiss();
                    // false and true choose between the two local save variants in
                    // showCalendarOptionsDialog. The export dialog is dismissed first, so only one
                    // dialog is visible.
                    showCalendarOptionsDialog(mainActivity, false);
                }
            }

        });

        saveLocallyAlternative.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mainActivity.isWriteExternalStoragePermissionGranted()) {
                    alertDialog.dismiss();
                    showCalendarOptionsDialog(mainActivity, true);
                }
            }

        });
        // Clears changesOnBackgroundDialog on every exit path as well as releasing the orientation
        // lock.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                mainActivity.changesOnBackgroundDialog = null;
                mainActivity.unlockOrientation();
            }
        });

        openDialogs.add(alertDialog);
        alertDialog.show();
        // A progress dialog left open by an earlier step is closed once the export dialog is
        // visible.
        if (mainActivity.progressDialog != null)
            mainActivity.progressDialog.dismiss();
    }

    /**
     * Opens a press-to-record dialog for one event. The recording target is a fixed per-event file
     * that RecordTouchListener receives.
     */
    public void showAudioRecordDialog(MainActivity mainActivity, EventData event, ContentFragment fragment) {
        mainActivity.lockOrientation();
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
        final View dialogLayout = View.inflate(mainActivity, Layouts.audioRecordDialog, null);
        CircleImageView recordButton = (CircleImageView) dialogLayout.findViewById(ResourceIds.imageRecord);

        builder.setView(dialogLayout);
        final AlertDialog alertDialog = builder.create();
        Window window = alertDialog.getWindow();
        if (window != null) {
            window.getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
            window.setBackgroundDrawable (new ColorDrawable(Color.TRANSPARENT));
        }
        // Path is filesDir/.temp/audio/<calendarId>/<eventId>.3gp, so a new recording for the same
        // event reuses the same file. AppPrefs.pickedCalendar must be non-null here.
        final File audioFile = new File(mainActivity.getFilesDir().getAbsolutePath() +"/.temp/audio/"+AppPrefs.pickedCalendar.getCalendarId()+"/"+event.getEventId()+".3gp");
        // Creates the per-calendar folder before recording starts. The result of mkdirs is
        // ignored, since the folder may already exist.
        audioFile.getParentFile().mkdirs();
        String audioFilePath = audioFile.getAbsolutePath();

        // The listener gets this helper, the path, the file, the event and the dialog, and handles
        // all touches on the record button.
        recordButton.setOnTouchListener(new RecordTouchListener(this, mainActivity, audioFilePath, recordButton, audioFile, event, alertDialog));

        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                mainActivity.unlockOrientation();
                // Notifies the fragment's adapter after the dialog closes, so the event list
                // redraws.
                fragment.adapter.notifyDataSetChanged();
            }
        });
        openDialogs.add(alertDialog);
        alertDialog.show();
    }


    /**
     * Renders the visible comparison grid to a white bitmap, optionally with a header and footer,
     * saves it as a JPG, and shares it either directly or as a PDF.
     */
    public void showCompareShareDialog(CompareCalendarsActivity mainActivity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
        final View dialogLayout = View.inflate(mainActivity, Layouts.compareShareDialog, null);
        ImageView back = (ImageView) dialogLayout.findViewById(ResourceIds.imageBack);
        Button cancel = (Button) dialogLayout.findViewById(ResourceIds.buttonCancel);
        Button save = (Button) dialogLayout.findViewById(ResourceIds.buttonAccept);
        RadioButton pdf = (RadioButton) dialogLayout.findViewById(ResourceIds.radioPdf);
        RadioButton jpg = (RadioButton) dialogLayout.findViewById(ResourceIds.radioJpg);
        CheckBox blank = (CheckBox) dialogLayout.findViewById(ResourceIds.checkBlank);
        builder.setView(dialogLayout);
        final AlertDialog alertDialog = builder.create();
        Window window = alertDialog.getWindow();
        if (window != null) {
            window.getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
            window.setBackgroundDrawable (new ColorDrawable(Color.TRANSPARENT));
        }
        blank.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Checking "blank" needs the "account" purchase to equal "PLATINUM". A null user,
                // null purchases map or missing entry all count as not platinum: the box is
                // unchecked again and an upsell dialog opens.
                if (b && (AppPrefs.getCurrentUser() == null || AppPrefs.getCurrentUser().getPurchases() == null || AppPrefs.getCurrentUser().getPurchases().get("account") == null || !AppPrefs.getCurrentUser().getPurchases().get("account").equals("PLATINUM"))) {
                    blank.setChecked(false);
                    final AlertDialog.Builder platinumBuilder = new AlertDialog.Builder(mainActivity);
                    final View platinumDialogLayout = View.inflate(mainActivity, Layouts.platinumUpsellDialog, null);
                    Button confirm = (Button) platinumDialogLayout.findViewById(ResourceIds.buttonAccept);
                    Button cancel = (Button) platinumDialogLayout.findViewById(ResourceIds.buttonCancel);
                    TextView userName = (TextView) platinumDialogLayout.findViewById(ResourceIds.textDialogMessage);
                    TextView title = (TextView) platinumDialogLayout.findViewById(ResourceIds.textDialogTitle);
                    title.setText(mainActivity.getString(ResourceIdsPrimary.platinumTitle));
                    userName.setText(mainActivity.getString(ResourceIdsPrimary.platinumMessage));
                    confirm.setText(mainActivity.getString(ResourceIdsPrimary.platinumButton));
                    platinumBuilder.setView(platinumDialogLayout);
                    final AlertDialog upsellDialog = platinumBuilder.create();
                    Window window = upsellDialog.getWindow();
                    if (window != null) {
                        window.getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
                        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    }
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            upsellDialog.dismiss();

                        }
                    });
                    confirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            upsellDialog.dismiss();
                            // The purchase screen opens only when reloadRequired is true.
                            // Otherwise a toast with a custom view reports that it is unavailable.
                            if (AppPrefs.reloadRequired) {
                                Intent intent = new Intent(mainActivity, InAppPurchases.class);
                                mainActivity.startActivity(intent);
                            } else {
                                Toast toast = Toast.makeText(mainActivity, mainActivity.getString(ResourceIdsPrimary.unavailableMessage), Toast.LENGTH_LONG);
                                toast.setView(ToastViews.createToastView(1, mainActivity.getString(ResourceIdsPrimary.unavailableMessage)));
                                toast.show();
                            }
                        }
                    });
                    // The upsell dialog is registered like any other, so it is tracked alongside
                    // the comparison dialog it opens over.
                    openDialogs.add(upsellDialog);
                    upsellDialog.show();
                }

            }
        });

        openDialogs.add(alertDialog);
        alertDialog.show();

        final int spacing = (int) mainActivity.getResources().getDimension(Dimens.spacing);
        // cellSize is twice the smaller cell side. For example, width 40 and height 50 give 80.
        final int cellSize = mainActivity.cellWidth < mainActivity.cellHeight ? mainActivity.cellWidth * 2 : mainActivity.cellHeight * 2;

        // header height above the grid and size of the header icon; both are cleared for a blank export
        final int[] start = new int[1];
        final int[] iconSize = {cellSize};
        // With spacing 4 and cellSize 80, the header starts the grid 80 + 120 = 200 pixels down.
        start[0] = iconSize[0] + spacing * 30;


        // One-element arrays let the anonymous listener assign values that drawHeaders also reads.
        final Bitmap[] bitmap = new Bitmap[1];
        final Canvas[] canvas = new Canvas[1];

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

                // A blank export zeroes the header offset and the icon size before the bitmap is
                // sized, so the grid is drawn at the top.
                if (blank.isChecked()) {
                    start[0] = 0;
                    iconSize[0] = 0;
                }

                int margin = spacing * 5;
                int border = spacing * 10;
                // Size is the grid plus a border of spacing*10, the header offset and a footer
                // band of spacing*30. A 1000x800 grid with spacing 4 gives 1040x1160, or 1040x960
                // when blank.
                bitmap[0] = Bitmap.createBitmap(mainActivity.binding.calendarGrid.getWidth() + border, mainActivity.binding.calendarGrid.getHeight() + border + start[0] + spacing * 30, Bitmap.Config.ARGB_8888);
                canvas[0] = new Canvas(bitmap[0]);
                canvas[0].drawColor(Color.WHITE);
                Bitmap view = Utils.createViewBitmap(mainActivity.binding.calendarGrid);
                // The grid is inset by spacing*5 on the left and drawn below the header offset.
                canvas[0].drawBitmap(view, margin, margin + start[0], null);
                // The logo, icon and footer text are skipped for a blank export.
                if (!blank.isChecked()) {
                    drawHeaders();
                }
                // Calendar.MONTH is zero-based, so the month part of the name is one less than the
                // calendar month. The leading slash lets the name be appended directly to a folder
                // path.
                final String fileName = "/Compare" + Calendar.getInstance().get(Calendar.DAY_OF_MONTH) + "_" + Calendar.getInstance().get(Calendar.MONTH) + "_" + Calendar.getInstance().get(Calendar.YEAR) + ".jpg";
                Utils.saveBitmapToShared(mainActivity, bitmap[0], fileName);
                // The JPG is always saved first, because sharePdf converts that saved file.
                if (pdf.isChecked()) sharePdf(fileName);
                else {
                    shareImage(fileName);
                }
            }

            // Draws the logo in the top-right corner, the header icon centred horizontally, and
            // the share text near the bottom. It uses its own margin of spacing*10, wider than the
            // grid inset.
            private void drawHeaders() {
                int basePad = (int) mainActivity.getResources().getDimension(Dimens.spacing);
                int margin = basePad * 10;

                // The icon is rendered at the current iconSize, which stays at cellSize here
                // because blank exports never reach this method.
                Bitmap headerIconBitmap = Utils.drawableToBitmap(mainActivity, DrawableIds.headerIcon, iconSize[0], iconSize[0]);

                // the logo keeps its 135:40 aspect ratio
                Bitmap logoBitmap = Utils.drawableToBitmap(mainActivity, DrawableIds.logoIcon, headerIconBitmap.getWidth(), (int) (headerIconBitmap.getWidth() * 40f / 135f));

                // logo in the top right corner
                RectF dest4 = new RectF(bitmap[0].getWidth() - margin - logoBitmap.getWidth(), margin, bitmap[0].getWidth() - margin, logoBitmap.getHeight() + margin);
                canvas[0].drawBitmap(logoBitmap, null, dest4, null);

                // Centred at half the bitmap width, with the icon's width and height equal to
                // iconSize.
                RectF dest3 = new RectF(bitmap[0].getWidth() / 2f - iconSize[0] / 2f, margin, bitmap[0].getWidth() / 2f + iconSize[0] / 2f, iconSize[0] + margin);
                canvas[0].drawBitmap(headerIconBitmap, null, dest3, null);

                Paint paint = new Paint();
                paint.setStyle(Paint.Style.FILL);
                paint.setAntiAlias(true);
                paint.setFakeBoldText(true);
                paint.setColor(Color.BLACK);
                paint.setTextSize(basePad * 25);
                // drawText uses the baseline, so the text sits margin pixels above the bottom
                // edge, inside the footer band.
                canvas[0].drawText(mainActivity.getString(ResourceIdsPrimary.compareShareText), margin, bitmap[0].getHeight() - margin, paint);
            }

            private void shareImage(String fileName) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/jpeg");
                // This must match the folder used by Utils.saveBitmapToShared, since the file is
                // addressed by name only.
                String path = mainActivity.getExternalFilesDir(null) + "/ClusterCal/Shared" + fileName;
                File imageFileToShare = new File(path);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // A content URI from FileProvider plus FLAG_GRANT_READ_URI_PERMISSION lets the
                // receiving app read the private external file. The authority must match the
                // provider declared for the app.
                Uri photoURI = FileProvider.getUriForFile(mainActivity, mainActivity.getApplicationContext().getPackageName() + ".my.package.name.provider", imageFileToShare);
                shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, mainActivity.getString(ResourceIdsPrimary.shareSubject));
                shareIntent.putExtra(Intent.EXTRA_TEXT, mainActivity.getString(ResourceIdsPrimary.compareShareText) + "\nhttps://play.google.com/store/apps/details?id=com.example.clustercal\n");
                mainActivity.startActivity(Intent.createChooser(shareIntent, mainActivity.getString(ResourceIdsPrimary.shareChooserTitle)));
            }

            private void sharePdf(String fileName) {
                // Removes the four-character extension, so "/CompareX.jpg" becomes
                // "/CompareX.pdf".
                String pdfName = fileName.substring(0, fileName.length() - 4) + ".pdf";
                String path = mainActivity.getExternalFilesDir(null) + "/ClusterCal/Shared/";
                File dir = new File(path);
                // File.toString drops the trailing slash from path, and pdfName begins with "/",
                // so the two join into one separator.
                String filePath = dir.toString() + pdfName;
                try {
                    v1.k_2 document = new v1.k_2(new i0_2(filePath));
                    m2.d_2 pdfRoot = new m2.d_2(k1.f_2.a(dir.toString() + fileName));
                    if (pdfRoot.V() > pdfRoot.Y())
                        document.m0(t1.c_2.j);
                    else {
                        document.m0(t1.c_2.j.u());
                    }
                    pdfRoot.b0(document.I().i(), document.I().e());
                    pdfRoot.c0(
                            (document.I().i() - pdfRoot.X()) / 2f,
                            (document.I().e() - pdfRoot.W()) / 2f);
                    k2.a_2 screen = new k2.a_2(document);
                    screen.S(pdfRoot);
                    screen.close();
                    // The PDF is shared by its name through shareImage, which resolves it in the
                    // same Shared folder.
                    shareImage(pdfName);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }
        });

        // One listener closes the dialog from both the cancel button and the back image.
        View.OnClickListener dismissDialog = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        };
        cancel.setOnClickListener(dismissDialog);
        back.setOnClickListener(dismissDialog);
    }

    /**
     * Same recording dialog as for events, but the file is keyed by the note's id and the touch
     * handling is done by NoteRecordTouchListener.
     */
    public void showNoteAudioDialog(MainActivity mainActivity, AddOrEditNoteFragment fragment) {
        mainActivity.lockOrientation();
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
        final View dialogLayout = View.inflate(mainActivity, Layouts.audioRecordDialog, null);
        CircleImageView recordButton = (CircleImageView) dialogLayout.findViewById(ResourceIds.imageRecord);
        TextView title = (TextView) dialogLayout.findViewById(ResourceIds.textRecordTitle);

        builder.setView(dialogLayout);
        final AlertDialog alertDialog = builder.create();
        Window window = alertDialog.getWindow();
        if (window != null) {
            window.getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
            window.setBackgroundDrawable (new ColorDrawable(Color.TRANSPARENT));
        }
        // Path is filesDir/.temp/audio/<calendarId>/<noteId>.3gp. Both AppPrefs.pickedCalendar and
        // fragment.note must be non-null.
        final File audioFile = new File(mainActivity.getFilesDir().getAbsolutePath()+ "/.temp/audio/"+AppPrefs.pickedCalendar.getCalendarId()+"/"+ fragment.note.getNoteId()+".3gp");
        audioFile.getParentFile().mkdirs();
        String audioFilePath = audioFile.getAbsolutePath();

        NoteRecordTouchListener listener = new NoteRecordTouchListener(this, mainActivity, audioFilePath, recordButton, audioFile , fragment, alertDialog);

        recordButton.setOnTouchListener(listener);
        // The same listener instance is attached to the title, so touches on the title act like
        // touches on the record button.
        title.setOnTouchListener(listener);

        // Unlike the event variant, dismissing only releases the orientation lock and does not
        // refresh any adapter.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                mainActivity.unlockOrientation();
            }
        });

        openDialogs.add(alertDialog);
        alertDialog.show();
    }
}
