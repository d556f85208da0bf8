/*
 * Builds and shows the modal dialogs that MainActivity opens: adding a contact, editing an event's
 * per-day text, adding events to one day or to a selected range, inviting contacts to a calendar,
 * and editing an event's paid periods. Every method follows the same order: lock the activity's
 * orientation, inflate a layout, create the AlertDialog, style its window, wire listeners,
 * register an unlock on dismiss, record the dialog in openDialogs, then show it. Saving and
 * sending go through the static MainActivity.loginPresenter. Shared state lives in AppPrefs
 * statics (current user, pickedCalendar, isBusy, cell sizes) and in activity fields that hold the
 * adapters and lists used by the event grids.
 */
package com.synotec.clustercal.global;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.synotec.clustercal.activities.main_screen.ui.MainActivity;
import com.synotec.clustercal.custom_views.DayCell;
import com.synotec.clustercal.custom_views.TimeLine;

import app.alarms.DetailEventAdapter;
import adapters.MultipleSelectionAddEventDialogAdapter;

import de.hdodenhof.circleimageview.CircleImageView;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import app.resources2.ResourceIds;
import resources.Layouts;
import resources.Strings;
import resources.Styles;

import app.model.CalendarData;
import app.model.DateData;
import app.model.EventData;
import app.model.SalaryTimeSettings;
import app.model.User;
import app.state.AppPrefs;

/**
 * Holds no per-dialog state of its own; each call captures its views and arguments in listener
 * closures, so several dialogs can be built by the same instance.
 */
public class DialogHelper {
    private final String tag;
    /**
     * Every dialog built here is appended just before it is shown, so this collection holds each
     * dialog this class has opened. It is a raw Vector and is never initialised in this class, so
     * it must be set before any show method runs.
     */
    public Vector openDialogs;

    /**
     * Lets the user type an e-mail address and send a contact request for it; the dialog closes
     * only on a valid request or through the close button.
     */
    public void showAddContactDialog(MainActivity activity) {
        // Paired with unlockOrientation in the dismiss listener below; every way out (close, send,
        // back) passes through dismiss, so the lock is always released.
        activity.lockOrientation();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = View.inflate(activity, Layouts.dialogAddContact, null);
        ImageView closeButton = view.findViewById(ResourceIds.closeButton);
        Button sendButton = view.findViewById(ResourceIds.addContactButton);
        EditText editText = view.findViewById(ResourceIds.emailEditText);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        Window window = dialog.getWindow();
        if (window != null) {
            // The same window styling recurs in every dialog: a shared animation style and a
            // transparent background, so the inflated layout's own background is what shows
            // instead of the default dialog frame.
            window.getAttributes().windowAnimations = Styles.dialogAnimation;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Opens the soft keyboard with the dialog, since the only input is the e-mail field.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Patterns.EMAIL_ADDRESS.matcher(editText.getText().toString().trim()).matches()) {
                    String emailToSearch = AppPrefs.replaceCommaWithDot(editText.getText().toString().trim());
                    String currentUserId = AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId());
                    // Both sides go through replaceCommaWithDot before comparing, so the user's
                    // own id is caught whichever of the two characters it is stored with.
                    if (!emailToSearch.equals(currentUserId)){
                        // The request target is the raw trimmed text, while the sender id is the
                        // converted current user id; the dialog is dismissed only after the
                        // request is handed to the presenter.
                        MainActivity.loginPresenter.sendContactRequest(editText.getText().toString().trim(),
                                AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()), false);
                        dialog.dismiss();
                    } else {
                        activity.showToast(activity.getString(Strings.cannotAddYourself));
                    }
                } else {
                    activity.showToast(activity.getString(Strings.invalidEmail));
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
    /**
     * Edits a free text and text size that override how one event is shown on one date; a DayCell
     * preview shows the result live while the user types and drags.
     */
    public void showEditEventTextDialog(MainActivity activity, final DateData dateData, final EventData event, User user, CalendarData calendar) {
        activity.lockOrientation();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = View.inflate(activity, Layouts.dialogVariableText, null);
        Button saveEventText = view.findViewById(ResourceIds.saveButton);
        Button cancelButton = view.findViewById(ResourceIds.clearButton);
        final EditText noteEditText = view.findViewById(ResourceIds.variableTextEditText);
        final DayCell noteEventView = view.findViewById(ResourceIds.variableTextDayCell);
        final SeekBar bar = view.findViewById(ResourceIds.textSizeSeekBar);
        final TextView txt = view.findViewById(ResourceIds.textSizeText);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        Window window = dialog.getWindow();
        if (window != null) {
            window.getAttributes().windowAnimations = Styles.dialogAnimation;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Each link in the chain (extra-data map, entry for this event id, its text) is checked
        // for null before use. A saved note is shown in italics, while the plain short title is
        // shown in normal style, so the preview tells the two apart.
        if (dateData.getEventExtraData() != null && dateData.getEventExtraData().get(event.getEventId()) != null && dateData.getEventExtraData().get(event.getEventId()).getVariableText() != null) {
            noteEditText.setText(dateData.getEventExtraData().get(event.getEventId()).getVariableText());
            String note = dateData.getEventExtraData().get(event.getEventId()).getVariableText();
            noteEventView.binding.eventText.setTypeface(null, Typeface.ITALIC);
            noteEventView.binding.eventText.setText(note);
        } else {
            noteEventView.binding.eventText.setTypeface(null, Typeface.NORMAL);
            noteEventView.binding.eventText.setText(event.getShortTitle());
        }
        noteEventView.binding.eventText.setTextColor(event.getTextColor());
        noteEventView.binding.eventText.setBackgroundColor(event.getBackgroundColor());
        // Sizes the preview to the same cell width and height the calendar grid uses, so the text
        // wraps as it will in the real cell.
        noteEventView.getLayoutParams().width = AppPrefs.dayCellWidth;
        noteEventView.getLayoutParams().height = AppPrefs.dayCellHeight;
        // Set default text size
        final int[] textSize = {event.getTextSize()};
        // A stored size of 0 means no size was saved, so the event's own size stays in effect.
        if (dateData.getEventExtraData() != null && dateData.getEventExtraData().get(event.getEventId()) != null && dateData.getEventExtraData().get(event.getEventId()).getVariableTextSize() != 0) {
            // Use the saved text size, if there is one
            textSize[0] = dateData.getEventExtraData().get(event.getEventId()).getVariableTextSize();
        }

        // Skipped when the size is 0 or less; the bar, label and preview then keep their layout
        // defaults until the user moves the bar.
        if (textSize[0] > 0) {
            // The bar's progress is offset by 8 from the text size, so progress 0 means size 8; a
            // size of 14 becomes progress 6.
            bar.setProgress(textSize[0] - 8);
            txt.setText(String.valueOf(textSize[0]));
            noteEventView.binding.eventText.setTextSize(textSize[0]);
        }
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The inverse of the offset above: progress 6 gives size 14. This also fires from
                // the setProgress call earlier, which keeps textSize, the label and the preview in
                // step.
                textSize[0] = progress + 8;
                noteEventView.binding.eventText.setTextSize(textSize[0]);
                txt.setText(String.valueOf(textSize[0]));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Not needed here, but required by the interface
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Not needed here, but required by the interface
            }
        });
        noteEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // No implementation needed
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text replaces the preview in italics; clearing the field puts the
                // title back in normal style.
                if (s.length() > 0) {
                    String note = s.toString();
                    noteEventView.binding.eventText.setText(note);
                    noteEventView.binding.eventText.setTypeface(null, Typeface.ITALIC);
                } else {
                    noteEventView.binding.eventText.setTypeface(null, Typeface.NORMAL);
                    String shortTitle = event.getShortTitle();
                    // Falls back to the full title when the event has no short title.
                    String eventTitle = shortTitle == null ? event.getTitle() : shortTitle;
                    noteEventView.binding.eventText.setText(eventTitle);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // No implementation needed
            }
        });
        saveEventText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the trimmed text with the current size. Whitespace-only input is passed on
                // as an empty string, not null.
                MainActivity.loginPresenter.saveVariableText(noteEditText.getText().toString().trim(), textSize[0], dateData, event, user, calendar);
                dialog.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes null and 0, the same two values the checks above treat as no saved text
                // and no saved size. This button therefore clears the override instead of just
                // closing.
                MainActivity.loginPresenter.saveVariableText(null, 0, dateData, event, user, calendar);
                dialog.dismiss();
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
     * Shows the calendar's event grid for one date so the user can pick an event to add, with a
     * busy/available choice and an entry that opens the new-event screen. dateSelected is what
     * gets formatted as the subtitle; both date ints go on to the adapter.
     */
    public void showAddEventDialog(MainActivity activity, int selectedDate, int dateSelected, final List existingEvents) {
        activity.lockOrientation();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = View.inflate(activity, Layouts.dialogAddEvent, null);
        ImageView closeButton = view.findViewById(ResourceIds.closeButton);
        TextView title = view.findViewById(ResourceIds.titleText);
        TextView date = view.findViewById(ResourceIds.subtitleText);
        CircleImageView circleImageView = view.findViewById(ResourceIds.calendarColorImage);
        RecyclerView recyclerView = view.findViewById(ResourceIds.eventsRecyclerView);
        LinearLayout noEventLayout = view.findViewById(ResourceIds.newEventLayout);
        RelativeLayout busyLayout = view.findViewById(ResourceIds.busyLayout);
        CheckBox busyCheck = view.findViewById(ResourceIds.busyCheckBox);
        CheckBox availableCheck = view.findViewById(ResourceIds.availableCheckBox);
        // The busy choice is shown only when the date already has events and selectedDate is
        // negative; e.g. an empty list or selectedDate 0 hides it.
        if (existingEvents.size() <= 0 || selectedDate >= 0) {
            busyLayout.setVisibility(View.GONE);
        }
        // Resets the shared flag on every opening, so a choice from an earlier dialog does not
        // carry into this one.
        AppPrefs.isBusy = false;
        // The two boxes mirror each other. Checking busy sets isBusy true and unchecks available;
        // available's listener then sets isBusy true again and calls setChecked(true) on busy.
        // Busy is already checked, so no further callback fires and the loop stops.
        busyCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    AppPrefs.isBusy = true;
                    availableCheck.setChecked(false);
                } else {
                    AppPrefs.isBusy = false;
                    availableCheck.setChecked(true);
                }
            }
        });
        // The mirror of the busy listener. Whichever box ends checked decides AppPrefs.isBusy, and
        // available checked always means isBusy is false.
        availableCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    AppPrefs.isBusy = false;
                    busyCheck.setChecked(false);
                } else {
                    AppPrefs.isBusy = true;
                    busyCheck.setChecked(true);
                }
            }
        });
        // The title, subtitle and colour dot all come from AppPrefs.pickedCalendar, so it must be
        // set before this method runs.
        title.setText(AppPrefs.pickedCalendar.getName());
        date.setText(ClusterUtils.formatDateCode(dateSelected, activity));
        circleImageView.setCircleBackgroundColor(AppPrefs.pickedCalendar.getColor());
        builder.setView(view);
        AlertDialog dialog = builder.create();
        Window window = dialog.getWindow();
        if (window != null) {
            window.getAttributes().windowAnimations = Styles.dialogAnimation;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        noEventLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the new-event screen but does not dismiss this dialog.
                activity.showNewEventFragment();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                activity.unlockOrientation();
            }
        });
        // Called with the existing events before the adapter is built on the activity's
        // detail-view list below, so that list is in its final state when the grid first binds.
        ClusterUtils.populateAddEventList(activity, existingEvents);
        // The grid has 5 columns in portrait and 3 otherwise. Orientation is locked at the top of
        // the method, so the count stays valid while the dialog is open.
        int spanCount = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 5 : 3;
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, spanCount);
        // The adapter is stored on the activity and receives the dialog, so selection handling
        // outside this class can reach both the list and the dialog.
        activity.adapterEventsAddEventDialog = new DetailEventAdapter(activity, activity.listDetailViewEventsAddCCEventDialog, dialog, selectedDate, dateSelected);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(activity.adapterEventsAddEventDialog);
        openDialogs.add(dialog);
        dialog.show();
    }

    /**
     * Invites people to the picked calendar, either by a typed e-mail address or from the user's
     * contacts who are not yet subscribers.
     */
    public void showInviteContactsDialog(MainActivity activity) {
        activity.lockOrientation();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = View.inflate(activity, Layouts.dialogInviteContacts, null);
        ImageView closeButton = view.findViewById(ResourceIds.closeButton);
        Button button = view.findViewById(ResourceIds.inviteButton);
        TextView title = view.findViewById(ResourceIds.subtitleText);
        EditText editText = view.findViewById(ResourceIds.emailEditText);
        LinearLayout layout = view.findViewById(ResourceIds.contactsLayout);
        RecyclerView recyclerView = view.findViewById(ResourceIds.contactsRecyclerView);
        builder.setView(view);
        title.setText(AppPrefs.pickedCalendar.getName());
        List<String> temp = new ArrayList<>();
        // Keeps only contacts not already in the calendar's subscriber list; e.g. contacts {a, b,
        // c} with subscribers {b} leave {a, c}. When nothing is left, or there are no contacts,
        // the whole contacts section is hidden.
        if (AppPrefs.getCurrentUser().getContacts() != null && AppPrefs.getCurrentUser().getContacts().size() > 0) {
            for (String contact : AppPrefs.getCurrentUser().getContacts()) {
                if (!AppPrefs.pickedCalendar.getSubscribers().contains(contact)) {
                    temp.add(contact);
                }
            }
            if (temp.size() > 0) {
                MainActivity.loginPresenter.showContacts(temp, recyclerView, 3, null);
            } else {
                layout.setVisibility(View.GONE);
            }
        } else {
            layout.setVisibility(View.GONE);
        }

        AlertDialog dialog = builder.create();
        Window window = dialog.getWindow();
        if (window != null) {
            window.getAttributes().windowAnimations = Styles.dialogAnimation;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A valid address is handed to inviteToCalendar with the picked calendar and the
                // converted sender id. The dialog stays open afterwards, so only the close button
                // or a cancel closes it.
                if (Patterns.EMAIL_ADDRESS.matcher(editText.getText().toString().trim()).matches()) {
                    MainActivity.loginPresenter.inviteToCalendar(editText.getText().toString().trim(), AppPrefs.pickedCalendar,
                            AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()));
                } else {
                    activity.showToast(activity.getString(Strings.invalidEmail));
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

    /**
     * Shows an event's two paid periods on one date, with a timeline, and saves the edited periods
     * or discards them.
     */
    public void showEventDetailsDialog(MainActivity activity, final DateData dateData, final EventData event, User user, CalendarData calendar) {
        activity.lockOrientation();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = View.inflate(activity, Layouts.dialogVariablePeriods, null);
        Button saveButton = view.findViewById(ResourceIds.saveButton);
        Button cancelButton = view.findViewById(ResourceIds.cancelButton);
        RelativeLayout period1Layout = view.findViewById(ResourceIds.period1Layout);
        final CheckBox paid1Check = view.findViewById(ResourceIds.period1PaidCheckBox);
        final TextView start1 = view.findViewById(ResourceIds.period1StartText);
        final TextView end1 = view.findViewById(ResourceIds.period1EndText);
        TextView type1 = view.findViewById(ResourceIds.period1TypeText);
        RelativeLayout period2Layout = view.findViewById(ResourceIds.period2Layout);
        final CheckBox paid2Check = view.findViewById(ResourceIds.period2PaidCheckBox);
        final TextView start2 = view.findViewById(ResourceIds.period2StartText);
        final TextView end2 = view.findViewById(ResourceIds.period2EndText);
        TextView type2 = view.findViewById(ResourceIds.period2TypeText);
        TimeLine timeLine = view.findViewById(ResourceIds.timeLine);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        Window window = dialog.getWindow();
        if (window != null) {
            window.getAttributes().windowAnimations = Styles.dialogAnimation;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // The helper binds both period rows and the timeline and returns a settings object. That
        // same reference is captured and handed to saveVariablePeriods on save, so whatever the
        // bound views change in it is what gets stored.
        final SalaryTimeSettings salaryTimeSettings = bindVariablePeriods(activity, dateData, event,
                period1Layout, paid1Check, start1, end1, type1,
                period2Layout, paid2Check, start2, end2, type2, timeLine);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MainActivity.loginPresenter.saveVariablePeriods(calendar, user, dateData, event, salaryTimeSettings);
                dialog.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only dismisses; saveVariablePeriods is never called, so nothing is
                // written.
                dialog.dismiss();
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
     * Reuses the add-event layout for a multi-day selection: the title shows the selection's start
     * and end dates, and the grid is filled from AppPrefs.visibleItems through a separate
     * multiple-selection adapter.
     */
    public void showMultipleSelectionAddDialog(MainActivity activity) {
        activity.lockOrientation();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = View.inflate(activity, Layouts.dialogAddEvent, null);
        ImageView closeButton = view.findViewById(ResourceIds.closeButton);
        TextView title = view.findViewById(ResourceIds.titleText);
        TextView date = view.findViewById(ResourceIds.subtitleText);
        CircleImageView circleImageView = view.findViewById(ResourceIds.calendarColorImage);
        RecyclerView recyclerView = view.findViewById(ResourceIds.eventsRecyclerView);
        LinearLayout noEventLayout = view.findViewById(ResourceIds.newEventLayout);
        RelativeLayout busyLayout = view.findViewById(ResourceIds.busyLayout);
        CheckBox busyCheck = view.findViewById(ResourceIds.busyCheckBox);
        CheckBox availableCheck = view.findViewById(ResourceIds.availableCheckBox);
        // Unlike the single-day dialog, only the activity's list of events in the selected range
        // decides whether the busy choice is shown.
        if (activity.existingEventsOnMultipleSelectionSelectedRange.size() <= 0) {
            busyLayout.setVisibility(View.GONE);
        }
        // The same reset and mirrored checkbox pair as the single-day dialog, writing the same
        // shared AppPrefs.isBusy flag.
        AppPrefs.isBusy = false;
        busyCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    AppPrefs.isBusy = true;
                    availableCheck.setChecked(false);
                } else {
                    AppPrefs.isBusy = false;
                    availableCheck.setChecked(true);
                }
            }
        });
        availableCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    AppPrefs.isBusy = false;
                    busyCheck.setChecked(false);
                } else {
                    AppPrefs.isBusy = true;
                    busyCheck.setChecked(true);
                }
            }
        });
        // Formats the activity's selectionStart and selectionEnd date codes joined by " - ", so
        // those fields must be set before this method runs.
        title.setText(ClusterUtils.formatDateCode(activity.calendarFragmentView.selectionStart, activity) + " - " + ClusterUtils.formatDateCode(activity.calendarFragmentView.selectionEnd, activity));
        date.setText(activity.getString(Strings.multipleSelection));
        circleImageView.setCircleBackgroundColor(AppPrefs.pickedCalendar.getColor());
        builder.setView(view);
        AlertDialog dialog = builder.create();
        Window window = dialog.getWindow();
        if (window != null) {
            window.getAttributes().windowAnimations = Styles.dialogAnimation;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        noEventLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.showNewEventFragment();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                activity.unlockOrientation();
            }
        });
        // Clearing before addAll keeps items from repeated openings from piling up in the
        // activity's list, which the new adapter below is built over.
        activity.listMultipleSelectionAddCCEventDialog.clear();
        activity.listMultipleSelectionAddCCEventDialog.addAll(AppPrefs.visibleItems);
        // Same column rule as the single-day grid: 5 in portrait, 3 otherwise.
        int spanCount = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 5 : 3;
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, spanCount);
        // Stored on the activity like the single-day adapter and given the dialog, so the
        // adapter's own code can close it after a choice.
        activity.adapterMultipleSelectionAddEventDialog = new MultipleSelectionAddEventDialogAdapter(activity, activity.listMultipleSelectionAddCCEventDialog, dialog);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(activity.adapterMultipleSelectionAddEventDialog);
        openDialogs.add(dialog);
        dialog.show();
    }

}
