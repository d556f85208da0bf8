/*
 * Builds and shows the main screen's modal dialogs: an event summary, a per-date icon picker, an
 * avatar viewer, two date-range confirmations, a plain message box and a backup chooser. Every
 * public method follows the same path. It locks the activity's orientation, inflates a layout,
 * creates an AlertDialog with an animated transparent window and wires the buttons. It then
 * registers a dismiss listener that unlocks orientation, adds the dialog to openDialogs and shows
 * it. Confirm buttons hand the work to MainActivity.loginPresenter, taking the current user and
 * picked calendar from AppPrefs.
 */
package com.synotec.clustercal.global;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.synotec.clustercal.activities.main_screen.ui.MainActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Set;
import java.util.Vector;

import app.backupfiles.BackupFilesAdapter;
import app.icons.IconAdapter;
import app.model.CalendarData;
import app.model.DateData;
import app.model.EventData;
import app.model.RecurrenceRule;
import app.model.User;
import app.resources2.ResourceIds;
import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;
import app.resources2.StringIds;
import app.state.AppPrefs;
import app.state.EventDrawing;

public class DialogHelper {

    private final String tag;

    /**
     * In this class only showIconsDialog assigns these two lists, so after several openings they
     * refer to the lists of the most recently shown icons dialog.
     */
    public androidx.recyclerview.widget.RecyclerView rvPrimaryIcons;
    public androidx.recyclerview.widget.RecyclerView rvSecondaryIcons;
    private int selectionCount;
    /**
     * Raw Vector that receives every dialog shown here, just before show; nothing here removes
     * entries. It must be non-null before any show method runs, because each one adds to it
     * unconditionally.
     */
    public Vector openDialogs;
    /**
     * Cleared to null when the icons dialog is dismissed; nothing in this class gives it a
     * non-null value.
     */
    public IconAdapter calendarController;

    /**
     * Shows one event's details for the picked calendar in a fullscreen dialog. Orientation stays
     * locked until the dialog closes by any route, OK or otherwise, because only the dismiss
     * listener unlocks it.
     */
    public void showSummaryDialog(MainActivity activity, CalendarData pickedCalendar, DateData dateData, EventData eventData) {
        activity.lockOrientation();

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity, ResourceIdsSecondary.dialogTheme);

        final View view = View.inflate(activity, StringIds.summaryDialogLayout, null);
        final Button btnOk = view.findViewById(ResourceIds.btnOk);
        final LinearLayout content = view.findViewById(ResourceIds.summaryContent);

        final TextView txtTitle = view.findViewById(ResourceIds.txtTitle);
        txtTitle.setText(pickedCalendar.getName());

        final LayoutInflater inflater = activity.getLayoutInflater();
        // A root is passed and attachToRoot defaults to true, so inflate attaches the layout to
        // the new LinearLayout and returns that LinearLayout, not the layout's own root view.
        final View summaryDialogContent = inflater.inflate(StringIds.summaryContentLayout, new LinearLayout(activity));

        View mRvSummar;
        // The view returned by EventDrawing.drawEventDetail, not summaryDialogContent itself, is
        // what gets added to the dialog's content area.
        mRvSummar = EventDrawing.drawEventDetail(activity, summaryDialogContent, AppPrefs.getCurrentUser(), pickedCalendar, dateData, eventData, false);
        content.addView(mRvSummar);

        summaryDialogContent.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        ));

        builder.setView(view);

        final AlertDialog dialog = builder.create();
        // Kept on the activity so the open summary dialog can be reached there after this method
        // returns.
        activity.summaryDialog = dialog;

        final Window window = dialog.getWindow();
        if (null != window) {
            // FLAG_FULLSCREEN hides the status bar while this dialog's window is showing.
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            window.getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;

            // A transparent background lets the inflated layout supply the visible frame instead
            // of the default dialog background.
            window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The only place this dialog releases the orientation lock taken at the start of the
        // method.
        dialog.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(android.content.DialogInterface dialog) {
                activity.unlockOrientation();
            }
        });

        openDialogs.add(dialog);
        dialog.show();
    }

    /**
     * Lets the user change the icons of one date and the calendar's recurring icons. Edits go
     * straight into the live objects while the dialog is open and are rolled back on close unless
     * OK was pressed.
     */
    public void showIconsDialog(MainActivity activity, DateData dateData, CalendarData pickedCalendar) {
        activity.lockOrientation();

        // A one-element array because anonymous listeners may only capture effectively final
        // locals; OK flips it to false so the dismiss listener skips the rollback.
        final boolean[] keepOldIconsMap = {true};

        // Shallow copy taken before any edit; newIconsMap is the date's own live map, which the
        // icon lists change in place.
        final HashMap<String, String> oldIconsMap = new HashMap<>(dateData.getIcons());
        final HashMap<String, String> newIconsMap = dateData.getIcons();

        // Deep copy of the recursive icons, restored when the dialog is dismissed without confirming
        final HashMap<String, RecurrenceRule> recursiveIconsBackup = new HashMap<>();
        // Each rule is deep copied through AppPrefs.deepCopyObject, so edits made to a live rule
        // object cannot reach the backup that is restored on cancel.
        Set<String> keys = pickedCalendar.getRecursiveIconsMap().keySet();
        for (String k : keys) {
            recursiveIconsBackup.put(k, (RecurrenceRule) AppPrefs.deepCopyObject(pickedCalendar.getRecursiveIconsMap().get(k)));
        }

        // The live map, handed to the icon lists and later sent by updateIcons.
        final HashMap<String, RecurrenceRule> recursiveIconsMap = pickedCalendar.getRecursiveIconsMap();
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        final View dialogView = View.inflate(activity, StringIds.iconsDialogLayout, null);
        this.rvPrimaryIcons = dialogView.findViewById(ResourceIds.rvPrimaryIcons);
        this.rvSecondaryIcons = dialogView.findViewById(ResourceIds.rvSecondaryIcons);
        final TextView txtDateSelected = dialogView.findViewById(ResourceIds.txtDateSelected);
        final Button btnCancel = dialogView.findViewById(ResourceIds.btnCancel);
        final Button btnOk = dialogView.findViewById(ResourceIds.btnOk);
        final ImageView btnXDialog = dialogView.findViewById(ResourceIds.btnXDialog);

        // The header shows the date code in the form produced by ClusterUtils.formatDateCode.
        txtDateSelected.setText(ClusterUtils.formatDateCode(dateData.getDateCode(), activity));

        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        final Window window = dialog.getWindow();
        if (null != window) {
            window.getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
            window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }

        // Binds both lists to the live maps; it needs the two RecyclerView fields assigned above.
        setupRecyclerViews(activity, rvSecondaryIcons, rvPrimaryIcons, newIconsMap, recursiveIconsMap);

        // Runs on every way of closing: Cancel, the X button, OK, back or an outside tap.
        dialog.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(android.content.DialogInterface dialog) {
                activity.unlockOrientation();

                // Unless OK cleared the flag, the date and calendar get their pre-dialog maps
                // back. For example, a date that had 2 icons and gained a third while open ends up
                // with the original 2.
                if (keepOldIconsMap[0]) {
                    dateData.setIcons(oldIconsMap);
                    pickedCalendar.setRecursiveIconsMap(recursiveIconsBackup);
                }

                calendarController = null;
            }
        });

        openDialogs.add(dialog);
        dialog.show();

        // The listeners are attached after show, but taps can only be handled after this method
        // returns, so this order has no effect.
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Must come before dismiss, because the dismiss listener reads the flag; left
                // true, it would roll the edits back before updateIcons sends them.
                keepOldIconsMap[0] = false;

                dialog.dismiss();

                // Sends the edited date and the live recurring map; the calendar argument comes
                // from AppPrefs.pickedCalendar rather than this method's pickedCalendar parameter.
                MainActivity.loginPresenter.updateIcons(
                        AppPrefs.getCurrentUser().getUserId(),
                        AppPrefs.pickedCalendar,
                        dateData,
                        recursiveIconsMap
                );
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnXDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Shows a user's avatar enlarged, with an edit badge offered only for the current user. The
     * context is cast to MainActivity without a check, so any other context throws.
     */
    public void showAvatarDialog(final Context context, final User user, final boolean self) {
        MainActivity activity = (MainActivity) context;

        activity.lockOrientation();

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        final View view = View.inflate(activity, StringIds.avatarDialogLayout, null);
        final CircleImageView avatar = view.findViewById(ResourceIds.avatar);
        final CircleImageView editAvatar = view.findViewById(ResourceIds.btnEditAvatar);

        builder.setView(view);

        final AlertDialog dialog = builder.create();
        final Window window = dialog.getWindow();
        if (null != window) {
            // Another user's avatar is shown without dimming the screen behind it; the user's own
            // avatar keeps the default dim.
            if (!self)
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
            window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }

        ClusterUtils.loadAvatar(activity, user, avatar);

        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no avatar URL, null or empty, tapping the picture acts as a tap on the edit
                // badge, which runs its own checks; otherwise the tap just closes the dialog.
                if (user.getAvatarURL() == null || user.getAvatarURL().isEmpty())
                    editAvatar.performClick();
                else
                    dialog.dismiss();
            }
        });

        // Both ids pass through AppPrefs.replaceCommaWithDot before comparing; a null result for
        // the shown user also hides the badge.
        if (AppPrefs.replaceCommaWithDot(user.getUserId()) == null ||
                !AppPrefs.replaceCommaWithDot(user.getUserId()).equals(AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()))) {
            editAvatar.setVisibility(View.GONE);
        }

        editAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // Ownership is checked again at tap time, together with the write-storage
                // permission; failing either shows a toast instead of opening the picker.
                if (AppPrefs.replaceCommaWithDot(user.getUserId()) != null &&
                        AppPrefs.replaceCommaWithDot(user.getUserId()).equals(AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()))
                        && activity.isWriteExternalStoragePermissionGranted()) {
                    Intent imgIntent = new Intent(Intent.ACTION_PICK);
                    imgIntent.setType("image/*");

                    // The chosen image is delivered to the activity's onActivityResult with
                    // request code 1.
                    activity.startActivityForResult(imgIntent, 1);
                } else {
                    activity.showToast(activity.getString(ResourceIdsPrimary.avatarEditNotAllowed));
                }
            }
        });

        dialog.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(android.content.DialogInterface dialog) {
                activity.unlockOrientation();
            }
        });

        // Posted so it runs after layout, when getWidth returns the measured width rather than 0.
        avatar.post(new Runnable() {
            @Override
            public void run() {
                // Get the width of the image
                int width = avatar.getWidth();

                // Create new layout parameters with the width and height
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
                avatar.setLayoutParams(params);

                // The badge is a sixth of the avatar's width. For example, a 240 px avatar gets a
                // 40 px badge pinned to the right edge; integer division truncates, so 250 px
                // gives 41 px.
                int editAvatarParamsWidth = width / 6;
                RelativeLayout.LayoutParams paramsEditA = new RelativeLayout.LayoutParams(editAvatarParamsWidth, editAvatarParamsWidth);
                paramsEditA.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                editAvatar.setLayoutParams(paramsEditA);
            }
        });

        openDialogs.add(dialog);
        dialog.show();
    }

    /**
     * Asks for confirmation of the range selected in the calendar fragment before passing it to
     * loginPresenter.setSelectedDate.
     */
    public void showFirstRangeDialog(MainActivity activity) {
        activity.lockOrientation();

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        final View view = View.inflate(activity, StringIds.rangeDialogLayout, null);
        final Button btnOk = view.findViewById(ResourceIds.btnOk);
        final Button btnCancel = view.findViewById(ResourceIds.btnCancel);
        final TextView title = view.findViewById(ResourceIds.txtMessage);
        // selectionStart and selectionEnd are read here for the message and read again when OK is
        // tapped, so the presenter gets whatever the fragment holds at tap time.
        final String message = activity.getString(ResourceIdsPrimary.firstRangeConfirmation,
                ClusterUtils.formatDateCode(activity.calendarFragmentView.selectionStart, activity),
                ClusterUtils.formatDateCode(activity.calendarFragmentView.selectionEnd, activity));
        title.setText(message);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        final Window window = dialog.getWindow();
        if (null != window) {
            window.getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
            window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // The user id goes through replaceCommaWithDot here, unlike the raw id sent by the
                // icons dialog.
                MainActivity.loginPresenter.setSelectedDate(
                        AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()),
                        AppPrefs.pickedCalendar,
                        activity.calendarFragmentView.selectionStart,
                        activity.calendarFragmentView.selectionEnd
                );
            }
        });

        dialog.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(android.content.DialogInterface dialog) {
                activity.unlockOrientation();
            }
        });

        openDialogs.add(dialog);
        dialog.show();
    }

    /**
     * Same layout and flow as showFirstRangeDialog, with a different message, and OK calls
     * updateCalendarColor for the selected range.
     */
    public void showSecondRangeDialog(MainActivity activity) {
        activity.lockOrientation();

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        final View view = View.inflate(activity, StringIds.rangeDialogLayout, null);
        final Button btnOk = view.findViewById(ResourceIds.btnOk);
        final Button btnCancel = view.findViewById(ResourceIds.btnCancel);
        final TextView title = view.findViewById(ResourceIds.txtMessage);
        final String message = activity.getString(ResourceIdsPrimary.secondRangeConfirmation,
                ClusterUtils.formatDateCode(activity.calendarFragmentView.selectionStart, activity),
                ClusterUtils.formatDateCode(activity.calendarFragmentView.selectionEnd, activity));
        title.setText(message);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        final Window window = dialog.getWindow();
        if (null != window) {
            window.getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
            window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                MainActivity.loginPresenter.updateCalendarColor(
                        AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()),
                        AppPrefs.pickedCalendar,
                        activity.calendarFragmentView.selectionStart,
                        activity.calendarFragmentView.selectionEnd
                );
            }
        });

        dialog.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(android.content.DialogInterface dialog) {
                activity.unlockOrientation();
            }
        });

        openDialogs.add(dialog);
        dialog.show();
    }

    /**
     * Shows a title and text with one OK button; closing it by any route releases the orientation
     * lock.
     */
    public void showMessageDialog2(MainActivity activity, String title, String content) {
        activity.lockOrientation();

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        final View view = View.inflate(activity, StringIds.messageDialogLayout, null);
        final Button btnOk = view.findViewById(ResourceIds.btnOk);
        final TextView txtTitle = view.findViewById(ResourceIds.txtTitle);
        final TextView txtContent = view.findViewById(ResourceIds.txtContent);

        txtContent.setText(content);
        txtTitle.setText(title);

        builder.setView(view);

        final AlertDialog dialog = builder.create();
        final Window window = dialog.getWindow();
        if (null != window) {
            window.getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
            window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(android.content.DialogInterface dialog) {
                activity.unlockOrientation();
            }
        });

        openDialogs.add(dialog);
        dialog.show();
    }

    /**
     * Lists backup files, or lets the user choose the folder that holds them. When
     * AppPrefs.isModernAndroid is set, OK opens the system folder picker and the result reaches
     * the activity with request code 115. Otherwise the MediaStore is searched before the dialog
     * shows and the files found are listed at once.
     */
    public void showWscBackupsDialog(MainActivity activity) {
        activity.lockOrientation();

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        final View view = View.inflate(activity, StringIds.wscBackupsDialogLayout, null);
        final ImageView btnXDialog = view.findViewById(ResourceIds.btnXDialog);
        // These views are stored on the activity so code there can fill or toggle the list after
        // this method returns, such as once the folder picker has answered.
        activity.recyclerViewWSCBackups = view.findViewById(ResourceIds.recyclerViewWSCBackups);
        activity.recyclerViewWSCBackupsContainer = view.findViewById(ResourceIds.recyclerViewWSCBackupsContainer);
        final Button btnCancel = view.findViewById(ResourceIds.btnCancel);
        final Button btnOk = view.findViewById(ResourceIds.btnSelectFolder);
        final TextView txtInfo = view.findViewById(ResourceIds.txtSelectFolderInfo);
        activity.txtWSCBackupsNoData = view.findViewById(ResourceIds.txtWSCBackupsNoData);

        builder.setView(view);
        // The list stays hidden until backups are found; only the MediaStore branch below can show
        // it.
        activity.recyclerViewWSCBackupsContainer.setVisibility(View.GONE);

        final AlertDialog dialog = builder.create();
        // Kept on the activity so the open dialog can be reached there later.
        activity.importWSCBackupsDialog = dialog;
        final Window window = dialog.getWindow();
        if (null != window) {
            window.getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
            window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }

        btnXDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        if (AppPrefs.isModernAndroid) {
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Below API 24 the click does nothing, because the picker intent is only built
                    // and started inside this check.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            final StorageManager sm = (StorageManager) activity.getSystemService(Context.STORAGE_SERVICE);
                            final StorageVolume volume = sm.getPrimaryStorageVolume();
                            // On API 29 and up the intent comes from the primary storage volume,
                            // which supplies an initial-location extra.
                            intent = volume.createOpenDocumentTreeIntent();

                            // Obtén la ruta URI del directorio "Documents"
                            Uri initialUri = intent.getParcelableExtra(DocumentsContract.EXTRA_INITIAL_URI);

                            if (initialUri != null) {
                                // Obtén el esquema cruda de la URI
                                String scheme = initialUri.toString();
                                Log.d("Dialogs", "INITIAL_URI scheme: " + scheme);

                                // The volume's root URI is rewritten into a document URI and the
                                // percent-encoded path of the backups folder under Documents is
                                // appended, so the picker opens in that folder.
                                scheme = scheme.replace("/root/", "/document/");
                                scheme += "%3ADocuments%2FShifterBackups";

                                // Reparsed so the extra carries the edited string as a Uri.
                                initialUri = Uri.parse(scheme);

                                // Agrega la URI inicial al Intent
                                intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, initialUri);
                            } else
                                intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                        }

                        // Requests read access to the tree the user picks.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        activity.startActivityForResult(intent, 115);
                    }
                }
            });
        } else {
            // In this branch there is no picker, so the folder button and its hint are hidden.
            btnOk.setVisibility(View.GONE);

            txtInfo.setVisibility(View.GONE);
            // Starts empty and grows by one slot for each accepted file.
            File[] fileArray = new File[0];

            Uri collection = MediaStore.Files.getContentUri("external");

            // MEDIA_TYPE_NONE keeps only non-media rows, and the LIKE pattern on DATA matches the
            // backup file extension; no selection arguments are used.
            String selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_NONE
                    + " AND " + MediaStore.Files.FileColumns.DATA + " LIKE '%.Shifter'";

            ContentResolver contentResolver = activity.getContentResolver();
            String[] selectionArgs = null;
            Cursor cursor = contentResolver.query(collection, null, selection, selectionArgs, null);
            if (cursor != null) {
                Log.e("Dialogs", "cursor != null");
                if (cursor.getCount() == 0) {
                    Log.e("Dialogs", "cursor count = 0");
                } else {
                    while (cursor.moveToNext()) {

                        // DATA holds the file's absolute path, from which the File and its parent
                        // folder are built.
                        String currentFilePath = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));

                        long currentFileId = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID));

                        File currentFile = new File(currentFilePath);
                        String currentFolderPath = currentFile.getParent();
                        Log.e("Dialogs", "backup found: " + currentFolderPath + " - ID: " + currentFileId);

                        long lastModified = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_MODIFIED));

                        // DATE_MODIFIED is in seconds; multiplying by 1000 gives milliseconds, so
                        // 1500 becomes 1500000.
                        lastModified *= 1000;

                        Uri uri = ContentUris.withAppendedId(collection, currentFileId);

                        Log.e("Dialogs", "backup found: " + currentFilePath + " - ID: " + currentFileId);
                        Log.e("Dialogs", "uri: " + uri);

                        Log.e("Dialogs", "content uri: " + uri);

                        Log.e("Dialogs", "uri date modified: " + lastModified);

                        String filePath = ClusterUtils.getFilePathFromUri(activity, uri);
                        // A row is kept only when its content URI resolves to a path through
                        // ClusterUtils.getFilePathFromUri and the DATA path exists on disk.
                        if (filePath != null) {

                            Log.e("Dialogs", "file path found: " + filePath);

                            if (currentFile.exists()) {

                                Log.e("Dialogs", "file exists: " + currentFile.getAbsolutePath());

                                int backupsSize = fileArray.length;

                                // The array is copied into one a slot longer. For 3 hits the
                                // lengths go 1, 2, 3, each new file lands in the last slot, and
                                // the list keeps cursor order.
                                File[] newFileArray = new File[backupsSize + 1];
                                System.arraycopy(fileArray, 0, newFileArray, 0, backupsSize);
                                fileArray = newFileArray;

                                fileArray[backupsSize] = currentFile;
                            } else
                                Log.e("Dialogs", "file DOES NOT exist: " + currentFile.getAbsolutePath());
                        }
                    }
                }
                // Closed after the loop, including when the query returned no rows.
                cursor.close();
            } else
                Log.e("Dialogs", "No new backups found found");

            // Both an empty result and a null cursor end up here with length 0, which shows a
            // toast and the no-data text.
            if (fileArray.length > 0) {
                ArrayList<File> fileArrayList = new ArrayList<>(Arrays.asList(fileArray));

                // Configurar el RecyclerView y el adaptador
                activity.recyclerViewWSCBackupsContainer.setVisibility(View.VISIBLE);
                activity.recyclerViewWSCBackups.setVisibility(View.VISIBLE);
                activity.txtWSCBackupsNoData.setVisibility(View.GONE);
                LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
                // The adapter receives the activity, null, the found files and this dialog.
                BackupFilesAdapter adapter = new BackupFilesAdapter(activity, null, fileArrayList, dialog);
                activity.recyclerViewWSCBackups.setLayoutManager(layoutManager);
                activity.recyclerViewWSCBackups.setAdapter(adapter);
            } else {
                activity.showToast(activity.getString(ResourceIdsPrimary.noBackupsFound));

                activity.recyclerViewWSCBackups.setVisibility(View.GONE);
                activity.txtWSCBackupsNoData.setVisibility(View.VISIBLE);
            }

        }

        // As in the other dialogs, the orientation lock taken at the start is released only here.
        dialog.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(android.content.DialogInterface dialog) {
                activity.unlockOrientation();
            }
        });

        openDialogs.add(dialog);
        dialog.show();
    }

}
