/*
 * Builds and shows the modal dialogs of the calendar's main screen: a per-day action sheet for
 * copying, cutting, pasting and deleting a day's note, an invitation dialog that hands an invite
 * link to an email app, and a confirmation dialog for pasting copied days over a date or a
 * selected range. Each dialog locks the activity's orientation while it is open and unlocks it on
 * dismiss, and each is recorded in openDialogs before it is shown. They share state kept in
 * AppPrefs: the picked calendar, the current user and pendingList, the list of copied days that
 * the copy, cut and paste actions read. All actual data work is handed to
 * MainActivity.loginPresenter.
 */
package com.synotec.clustercal.global;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import app.icons.IconAdapter;
import app.model.DateData;
import app.model.Note;
import app.model.User;
import app.resources2.ResourceIds;
import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;
import app.resources2.StringIds;
import app.state.AppPrefs;
import com.synotec.clustercal.activities.main_screen.ui.MainActivity;
import de.hdodenhof.circleimageview.CircleImageView;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

public class DialogHelper {

    public static User clipboardPresenter;
    private static int columnWidthSetting;
    private final String tag;
    /**
     * Every dialog built below is appended here just before show(), so the list holds each dialog
     * these methods have created.
     */
    public Vector openDialogs;
    boolean enabled;
    private int selectionCount;
    public IconAdapter calendarController;

    /**
     * Does nothing at all when no calendar is picked. noteKey selects which of the day's notes the
     * dialog acts on; when it is null or not found, only paste can remain offered.
     */
    public void showDayDialog(final MainActivity activity,
                              final DateData dateData, String noteKey) {

        if (AppPrefs.pickedCalendar != null) {
            // Paired with unlockOrientation in the dismiss listener, so every exit from the
            // dialog, including back or an outside tap, restores rotation.
            activity.lockOrientation();
            AppPrefs.pendingEvents = dateData.getEvents();
            // With days waiting to be pasted, the range a paste here would overwrite is checked
            // for existing notes before the dialog appears.
            if (AppPrefs.pendingList.size() > 0) {
                final GregorianCalendar c = new GregorianCalendar();
                // The date code is split into year, month and day to seed the calendar, which
                // keeps the current time of day but only the date is read back.
                c.set(ClusterUtils.getYearOfDateCode(dateData.getDateCode()),
                        ClusterUtils.getMonthOfDateCode(dateData.getDateCode()),
                        ClusterUtils.getDayOfDateCode(dateData.getDateCode()));
                // The pasted block starts on this day and spans as many days as the clipboard
                // holds, so the last day is size minus one days later; for example three copied
                // days pasted on the 30th of a 31-day month end on the 1st of the next month, as
                // Calendar.add carries the overflow.
                c.add(Calendar.DATE, AppPrefs.pendingList.size() - 1);
                final int endDateCode = ClusterUtils.toDateCode(c);
                MainActivity.loginPresenter.checkNotesOnPasteRange(AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()), AppPrefs.pickedCalendar, dateData.getDateCode(), endDateCode, 0);
            }
            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            final View dialogView = View.inflate(activity, StringIds.dayDialog, null);

            final ImageView closeBtn = (ImageView) dialogView.findViewById(ResourceIds.closeButton);
            final TextView tvDate = (TextView) dialogView.findViewById(ResourceIds.dateText);
            final CircleImageView fabColor = (CircleImageView) dialogView.findViewById(ResourceIds.calendarColor);
            final LinearLayout copyLayout = (LinearLayout) dialogView.findViewById(ResourceIds.copyLayout);
            final LinearLayout cutLayout = (LinearLayout) dialogView.findViewById(ResourceIds.cutLayout);
            final LinearLayout pasteLayout = (LinearLayout) dialogView.findViewById(ResourceIds.pasteLayout);
            final LinearLayout deleteLayout = (LinearLayout) dialogView.findViewById(ResourceIds.deleteLayout);
            final TextView adminTv = (TextView) dialogView.findViewById(ResourceIds.adminNotice);

            // The admin notice is shown only to users who are not admins of the picked calendar.
            if (AppPrefs.pickedCalendar.isCurrentUserAdmin()) {
                adminTv.setVisibility(View.GONE);
            }

            tvDate.setText(ClusterUtils.formatDateCode(dateData.getDateCode(), activity));
            fabColor.setCircleBackgroundColor(AppPrefs.pickedCalendar.getColor());

            HashMap<String, Object> noteHashMap = null;
            Note note = null;

            // All three checks are needed so that a missing key, a day without a notes map or an
            // absent entry each leave note null instead of failing.
            if (noteKey != null && dateData.getNotes() != null && dateData.getNotes().get(noteKey) != null) {
                noteHashMap = (HashMap<String, Object>) dateData.getNotes().get(noteKey);
                // The stored entry is a loose map, so it is converted into a typed Note by
                // serialising it to JSON and parsing that back with the same Gson instance.
                String json = ClusterUtils.gson.toJson(noteHashMap);
                note = ClusterUtils.gson.fromJson(json, Note.class);
                // When a note is opened, its text replaces the date as the dialog's heading.
                tvDate.setText(note.getNoteText());
            }

            // Without a note there is nothing to copy, cut or delete, so only paste can remain.
            if (note == null) {
                copyLayout.setVisibility(View.GONE);
                cutLayout.setVisibility(View.GONE);
                deleteLayout.setVisibility(View.GONE);
            } else if ((note.getVisibility() == null && !AppPrefs.pickedCalendar.isCurrentUserAdmin())
                    || (note.getVisibility() != null && note.getVisibility().equals("ADMINS") && !AppPrefs.pickedCalendar.isCurrentUserAdmin())
                    || (note.getVisibility() != null && !note.getVisibility().equals("ADMINS") && !AppPrefs.replaceCommaWithDot(note.getVisibility()).equals(AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId())))) {
                copyLayout.setVisibility(View.GONE);
                cutLayout.setVisibility(View.GONE);
            }

            // Pasting from here is only offered for a single copied day without events and with one or two notes
            if (AppPrefs.pendingList.size() != 1 || AppPrefs.pendingList.get(0) == null ||
                    (AppPrefs.pendingList.get(0) != null &&
                            (((DateData) AppPrefs.pendingList.get(0)).getEvents().size() > 0 ||
                                    ((DateData) AppPrefs.pendingList.get(0)).getNotes().size() > 2 ||
                                    ((DateData) AppPrefs.pendingList.get(0)).getNotes().size() == 0))) {
                pasteLayout.setVisibility(View.GONE);
            }

            // A final copy is needed because the anonymous listeners below cannot capture note,
            // which is assigned more than once.
            final Note intentNote = note;
            builder.setView(dialogView);
            final AlertDialog dialog = builder.create();
            final Window window = dialog.getWindow();
            // getWindow can return null, so the animation and transparent background are applied
            // only when a window exists; the transparent background lets the inflated layout's own
            // shape show instead of the default dialog frame.
            if (window != null) {
                window.getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }


            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    dialog.dismiss();
                }
            });

            // The delete listener is attached only when a note exists; otherwise its layout is
            // already hidden.
            if (intentNote != null) {
                deleteLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        dialog.dismiss();
                        // This dialog is dismissed first, so the delete confirmation replaces it
                        // rather than stacking over it.
                        showDeleteNoteDialog(activity, null, intentNote);
                    }
                });
            }

            copyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    dialog.dismiss();

                    // Copying is allowed for admins or when the day holds a note visible to this
                    // user; the copy covers a single day, start and end both being this date code,
                    // limited to noteKey.
                    if (AppPrefs.pickedCalendar.isCurrentUserAdmin() || com.synotec.clustercal.global.ClusterUtils.hasNoteVisibleToUser(dateData)) {
                        MainActivity.loginPresenter.copyDays(AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()), AppPrefs.pickedCalendar, dateData.getDateCode(), dateData.getDateCode(), true, false, true, noteKey);
                    } else {
                        Toast.makeText(activity, activity.getString(ResourceIdsPrimary.notAllowed), Toast.LENGTH_SHORT).show();
                    }

                    // Independently of the app's own copy, the note text is also placed on the
                    // system clipboard under the label note, so it can be pasted into other apps.
                    if (intentNote != null && intentNote.getNoteText() != null) {
                        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(activity.CLIPBOARD_SERVICE);
                        ClipData clip = android.content.ClipData.newPlainText("note", intentNote.getNoteText());
                        clipboard.setPrimaryClip(clip);
                    }
                }
            });

            cutLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    dialog.dismiss();
                    if (AppPrefs.pickedCalendar.isCurrentUserAdmin() || com.synotec.clustercal.global.ClusterUtils.hasNoteVisibleToUser(dateData)) {
                        // Same call as copy except the first boolean is false, which is the only
                        // thing distinguishing a cut from a copy here.
                        MainActivity.loginPresenter.copyDays(AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()), AppPrefs.pickedCalendar, dateData.getDateCode(), dateData.getDateCode(), false, false, true, noteKey);
                    } else {
                        Toast.makeText(activity, activity.getString(ResourceIdsPrimary.notAllowed), Toast.LENGTH_SHORT).show();
                    }
                    if (intentNote != null && intentNote.getNoteText() != null) {
                        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(activity.CLIPBOARD_SERVICE);
                        ClipData clip = android.content.ClipData.newPlainText("note", intentNote.getNoteText());
                        clipboard.setPrimaryClip(clip);
                    }
                }
            });

            pasteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    dialog.dismiss();
                    // The empty check guards the get(0) calls below, since a paste can be pressed
                    // without anything copied.
                    if (AppPrefs.pendingList.size() == 0) {
                        activity.showToast(activity.getString(ResourceIdsPrimary.clipboardEmpty));
                    } else {
                        if (AppPrefs.pickedCalendar.isCurrentUserAdmin()) {
                            // For admins, when the target already has visible notes and the
                            // clipboard carries notes, the choice goes through the paste dialog
                            // with end code 0, which there means a single target day; otherwise
                            // the paste runs straight away with repeat mode 0.
                            if (activity.isThereAnyVisibleNotesOnPasteRange && ClusterUtils.hasNotes(AppPrefs.pendingList)) {
                                Log.w("Dialogs","notas en el rango a pegar = "+activity.isThereAnyNotesOnPasteRange+"\nclipboard tiene notas = "+ClusterUtils.hasNotes(AppPrefs.pendingList));
                                AppPrefs.appConfig.showPasteDialog(activity, dateData.getDateCode(), 0, false, true);
                            } else {
                                MainActivity.loginPresenter.pasteDays(AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()), AppPrefs.pickedCalendar, dateData.getDateCode(), dateData.getDateCode(), AppPrefs.pendingList, 0, false, true);
                            }

                        } else {
                            // Users who are not admins may only paste a single copied day, and
                            // only when it holds a note visible to them.
                            if (AppPrefs.pendingList.size() == 1 && com.synotec.clustercal.global.ClusterUtils.hasNoteVisibleToUser((DateData) AppPrefs.pendingList.get(0))) {
                                MainActivity.loginPresenter.pasteDays(AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()), AppPrefs.pickedCalendar, dateData.getDateCode(), dateData.getDateCode(), AppPrefs.pendingList, 0, false, true);
                            } else
                                Toast.makeText(activity, activity.getString(ResourceIdsPrimary.notAllowed), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    activity.unlockOrientation();
                }
            });

            openDialogs.add(dialog);
            dialog.show();
        }
    }

    /**
     * Offers an invitation to userEmail. When calendarTitle is null the invite is to join the
     * user, otherwise to join the picked calendar, and the button opens an email chooser.
     */
    public void showShareDialog(final MainActivity activity,
                                final String userName, final String userEmail, final String calendarTitle) {
        activity.lockOrientation();
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        final View dialogView = View.inflate(activity, StringIds.shareDialog, null);

        final Button sendButton = (Button) dialogView.findViewById(ResourceIds.acceptButton);
        final Button cancelBtn = (Button) dialogView.findViewById(ResourceIds.cancelButton);
        // Despite its name this view is the message text, and it shows the invitee's name.
        final TextView closeBtn = (TextView) dialogView.findViewById(ResourceIds.messageText);

        closeBtn.setText(userName);

        builder.setView(dialogView);

        final AlertDialog dialog = builder.create();

        final Window window = dialog.getWindow();
        if (window != null) {
            window.getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dialog.dismiss();
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dialog.dismiss();
                final String link;
                final String message;
                // The link's query carries either the current user's id or the picked calendar's
                // id, and the message template gets the link, plus the calendar title in the
                // calendar case.
                if (calendarTitle == null) {
                    HashMap queryParams = new HashMap<>();
                    queryParams.put("userId", AppPrefs.getCurrentUser().getUserId());
                    link = ClusterUtils.buildDynamicLink(0, null, queryParams);
                    message = activity.getString(ResourceIdsPrimary.inviteUserMessage, Uri.parse(link).toString());
                } else {
                    HashMap queryParams = new HashMap<>();
                    queryParams.put("calendarId", AppPrefs.pickedCalendar.getCalendarId());
                    link = ClusterUtils.buildDynamicLink(0, null, queryParams);
                    message = activity.getString(ResourceIdsPrimary.inviteCalendarMessage, calendarTitle, Uri.parse(link).toString());
                }
                final String subject = activity.getString(ResourceIdsPrimary.inviteSubject);

                // ACTION_SENDTO with a bare mailto: URI limits the chooser to email apps; the
                // recipient goes in EXTRA_EMAIL, which takes an array.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{
                        userEmail
                });
                emailIntent.putExtra(Intent.EXTRA_TEXT, message);

                activity.startActivity(Intent.createChooser(emailIntent, activity.getString(ResourceIdsPrimary.inviteSubject)));
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                activity.unlockOrientation();
            }
        });

        openDialogs.add(dialog);
        dialog.show();
    }

    /**
     * selectionEndDateCode is 0 for a single target day. isEnsureCopyEnd and notifyUsers are
     * passed through unchanged to pasteDays.
     */
    public void showPasteDialog(final MainActivity activity, int selectionStartDateCode, int selectionEndDateCode,
                                final boolean isEnsureCopyEnd, final boolean notifyUsers) {

        activity.lockOrientation();
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        final View dialogView = View.inflate(activity, StringIds.pasteDialog, null);

        final ImageView closeBtn = (ImageView) dialogView.findViewById(ResourceIds.closeButton);
        final TextView tvDate = (TextView) dialogView.findViewById(ResourceIds.dateText);
        final CircleImageView fabColor = (CircleImageView) dialogView.findViewById(ResourceIds.calendarColor);
        final LinearLayout multiDayLayout = (LinearLayout) dialogView.findViewById(ResourceIds.repeatLayout);
        final RadioButton pasteRepeatRbNone = (RadioButton) dialogView.findViewById(ResourceIds.repeatNone);
        final RadioButton pasteRepeatRb1Day = (RadioButton) dialogView.findViewById(ResourceIds.repeatOnce);
        final RadioButton pasteRepeatRb2Day = (RadioButton) dialogView.findViewById(ResourceIds.repeatTwice);
        final Button cancelBtn = (Button) dialogView.findViewById(ResourceIds.cancelButton);
        final Button pasteBtn = (Button) dialogView.findViewById(ResourceIds.acceptButton);

        // The end date is only kept for a multi-day selection shorter than the clipboard
        int pasteRangeEnd = selectionEndDateCode;

        // Hidden by default; the repeat options appear only in the one case shown below.
        multiDayLayout.setVisibility(View.GONE);

        // Both codes must be non-zero for a range; otherwise the dialog treats the paste as a
        // single day at the start code.
        if (selectionStartDateCode != 0 && selectionEndDateCode != 0) {
            final GregorianCalendar startCalendar = new GregorianCalendar(ClusterUtils.getYearOfDateCode(selectionStartDateCode),
                    ClusterUtils.getMonthOfDateCode(selectionStartDateCode),
                    ClusterUtils.getDayOfDateCode(selectionStartDateCode));
            final GregorianCalendar endCalendar = new GregorianCalendar(ClusterUtils.getYearOfDateCode(selectionEndDateCode),
                    ClusterUtils.getMonthOfDateCode(selectionEndDateCode),
                    ClusterUtils.getDayOfDateCode(selectionEndDateCode));

            // The selection length in days is inclusive; for example a start on the 10th and an
            // end on the 12th differ by two days of milliseconds, so pattern is 3.
            long difference = endCalendar.getTimeInMillis() - startCalendar.getTimeInMillis();
            int pattern = (int) TimeUnit.MILLISECONDS.toDays(difference) + 1;
            Log.w("PASTE","pattern size = "+pattern+" - clipboard size = "+AppPrefs.pendingList.size());
            Log.w("PASTE","selectionStartDateCode = "+selectionStartDateCode+" - selectionEndDateCode = "+selectionEndDateCode);
            // Repeat options are offered only for a real multi-day selection shorter than the
            // clipboard; a 3-day selection with 5 copied days shows them and keeps the end code,
            // while a 5-day selection with 3 copied days sets the end to 0.
            if (selectionStartDateCode != selectionEndDateCode && pattern < AppPrefs.pendingList.size()) {
                Log.w("PASTE"," ENTRA EN EL CONDICIONAL pattern size = "+pattern+" - clipboard size = "+AppPrefs.pendingList.size());
                multiDayLayout.setVisibility(View.VISIBLE);
            } else {
                pasteRangeEnd = 0;
            }
            // The range label ends at the calendar view's lastSelectedDateCode rather than at
            // selectionEndDateCode.
            tvDate.setText(ClusterUtils.formatDateCode(selectionStartDateCode, activity) + " - " + ClusterUtils.formatDateCode(activity.calendarFragmentView.lastSelectedDateCode, activity));
        } else {
            pasteRangeEnd = 0;
            tvDate.setText(ClusterUtils.formatDateCode(selectionStartDateCode, activity));
        }

        fabColor.setCircleBackgroundColor(AppPrefs.pickedCalendar.getColor());

        builder.setView(dialogView);

        final AlertDialog dialog = builder.create();
        final Window window = dialog.getWindow();
        if (window != null) {
            window.getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }


        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dialog.dismiss();
            }
        });

        // A final copy of the computed end, captured by the paste listener below.
        final int finalPasteRangeEnd = pasteRangeEnd;
        pasteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                dialog.dismiss();

                int pasteRepeatMode;

                // Each checked radio button maps to a repeat mode of 0, 1 or 2; with none checked
                // the mode falls back to 0, the same as none.
                if (pasteRepeatRbNone.isChecked()) {
                    pasteRepeatMode = 0;
                } else if (pasteRepeatRb1Day.isChecked()) {
                    pasteRepeatMode = 1;
                } else if (pasteRepeatRb2Day.isChecked()) {
                    pasteRepeatMode = 2;
                } else
                    pasteRepeatMode = 0;

                final int finalPasteModeTemp = pasteRepeatMode;
                // After the paste is handed off, the sliding menu is closed and selection mode is
                // ended, and the calendar is refreshed so the selection highlight disappears.
                MainActivity.loginPresenter.pasteDays(AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()), AppPrefs.pickedCalendar, selectionStartDateCode, finalPasteRangeEnd, AppPrefs.pendingList, finalPasteModeTemp, isEnsureCopyEnd, notifyUsers);
                activity.closeSlidingMenu();
                activity.calendarFragmentView.setSelectionMode(false);
                activity.calendarFragmentView.refresh();
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dialog.dismiss();
            }
        });

        // Cancel, close and paste all dismiss through this listener, so orientation is unlocked on
        // every path.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                activity.unlockOrientation();
            }
        });

        openDialogs.add(dialog);
        dialog.show();
    }

}
