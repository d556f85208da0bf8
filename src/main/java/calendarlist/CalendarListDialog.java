package calendarlist;

import app.model.PostData;
import app.notes.adapter.ExtrasAdapter;
import app.state.AppPrefs;
import app.state.LinkMovementHelper;
import app.state.LocaleHelper;
import app.resources2.DrawableIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;
import app.resources2.StringIds;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.synotec.clustercal.activities.main_screen.ui.MainActivity;
import com.synotec.clustercal.cluster_emoji.Helper.EmojiconEditText;
import com.synotec.clustercal.global.ClusterUtils;

import emoji.AppearancePresenter;

import static app.state.AppPrefs.getCurrentUser;
import static app.state.AppPrefs.getDefaultPrefs;
import static app.state.AppPrefs.pickedCalendar;
import static app.state.AppPrefs.replaceCommaWithDot;

/**
 * DialogFragment that shows a calendar list item and lets the user edit its
 * title, text, visibility and colors.
 * If POSITION is a non negative integer the item at that position of the
 * MainActivity's calendarList is shown and edited.
 * If the user wants to create a new item, POSITION must be passed as -1 and the
 * dialog starts with a blank item.
 * Once the user is finished editing the calendar list item the dialog is dismissed.
 */
public class CalendarListDialog extends DialogFragment implements ExtrasAdapter.DragListener {
    /**
     * Kept so the lambdas below can hand this fragment to helpers that expect the dialog itself
     * rather than the enclosing listener.
     */
    CalendarListDialog self;
    FrameLayout backgroundFrame;
    public EmojiconEditText descriptionEdit;
    public EmojiconEditText titleEdit;
    public Spinner visibilitySpinner;
    public Button cancelButton;
    Button saveButton;
    /**
     * Replaced in onCreateView by a deep copy of the list entry or by a fresh item, so edits never
     * touch the shared calendarList until Save puts this object back into it.
     */
    public PostData listItem = new PostData();
    /**
     * Only meaningful after bindViews() has run, because bindViews() recomputes it from the
     * current user, the writer and the visibility. Its initial true value never reaches the
     * locked/unlocked branch.
     */
    private boolean editable = true;
    RelativeLayout pickerLayout, colorLayout;
    /**
     * -1 means a new item that Save appends; 0 or more is an index into mainActivity.calendarList
     * that Save replaces in place.
     */
    int position = -1;
    LinearLayout detailsLayout, lockedLayout;
    ImageView shareIcon, colorIcon;
    MainActivity mainActivity = null;
    Activity activity = null;
    //OPTIMIZATION OPTIONS PROPERTIES
    //The following properties will determine whether or not
    //the user has edited the item
    String textBeforeEdit = "";
    /**
     * Snapshots compared on Save and Cancel. Visibility may be null, so every comparison of it is
     * written to handle null on either side.
     */
    String titleBeforeEdit = "";
    String visibilityBeforeEdit = "";
    int colorBeforeEdit = -1;
    int textColorBeforeEdit = -1;
    AppearancePresenter colorPicker;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        //Inflate the item view
        View noteView = inflater.inflate(StringIds.dialog_calendar_list_item, container);

        if (getArguments() != null) {
            // getInt returns 0 when "POSITION" is absent, so a caller creating a new item has to
            // pass -1 explicitly rather than omit the argument.
            position = getArguments().getInt("POSITION");
        }

        self = this;

        if (getActivity() instanceof MainActivity) {
            mainActivity = (MainActivity) getActivity();
            activity = getActivity();

            //Fix current orientation
            mainActivity.lockOrientation();

            // Registered so MainActivity can reach the open dialog; onDestroyView clears it again
            // together with the orientation lock.
            mainActivity.dialogFragmentCalendarListItem = self;
        }

        pickerLayout = noteView.findViewById(ResourceIds.item_background);

        //Link the visual elements to variables
        descriptionEdit = noteView.findViewById(ResourceIds.text_edit);
        titleEdit = noteView.findViewById(ResourceIds.title_edit);
        visibilitySpinner = noteView.findViewById(ResourceIds.visibility_spinner);
        backgroundFrame = noteView.findViewById(ResourceIds.background_frame);
        cancelButton = noteView.findViewById(ResourceIds.cancel_button);
        saveButton = noteView.findViewById(ResourceIds.accept_button);
        detailsLayout = noteView.findViewById(ResourceIds.delete_layout);
        lockedLayout = noteView.findViewById(ResourceIds.locked_layout);
        shareIcon = noteView.findViewById(ResourceIds.share_icon);
        colorLayout = noteView.findViewById(ResourceIds.color_picker_layout);
        colorIcon = noteView.findViewById(ResourceIds.color_icon);

        //Linking URLs to the browser
        descriptionEdit.setLinksClickable(true);
        descriptionEdit.setAutoLinkMask(Linkify.WEB_URLS);
        descriptionEdit.setMovementMethod(LinkMovementHelper.getInstance());
        // The auto-link mask covers text typed later, while addLinks marks URLs already in the
        // field. The text watchers re-run addLinks after every change.
        Linkify.addLinks(descriptionEdit, Linkify.WEB_URLS);

        //Configure dialog view
        final Window window = getDialog().getWindow();
        if (window != null) {
            // requestFeature has to run before the dialog's content is installed, which
            // DialogFragment does after onCreateView returns, so this call cannot move later.
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            window.setWindowAnimations(ResourceIdsSecondary.dialog_animation); // Apply animations

            // Resize the dialog when the keyboard is shown
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        //Prevent the dialog from being cancelled when the user touches outside the dialog
        setCancelable(false);

        colorPicker = new AppearancePresenter(getContext(), colorLayout, descriptionEdit, colorIcon);
        colorPicker.setTitleView(titleEdit);
        colorPicker.setActive(true);

        colorIcon.setOnClickListener(v -> {
            if (ClusterUtils.isPaidAccount(AppPrefs.getCurrentUser())) {
                // STATE_VISIBLE keeps the keyboard up while the picker opens, and ADJUST_RESIZE is
                // repeated because this call replaces the whole soft input mode set earlier.
                getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                colorIcon.setImageResource(DrawableIds.ic_color_picker_selected); // change color picker icon

                colorPicker.open();
            } else {
                if (mainActivity != null)
                    AppPrefs.appConfig.showMessageDialog(mainActivity, mainActivity.getString(ResourceIdsPrimary.paid_feature_title), mainActivity.getString(ResourceIdsPrimary.paid_feature_message));
            }
        });

        shareIcon.setOnClickListener(v -> {

            //The following code shows a dialog box that contains options for the calendar list item
            AppPrefs.appConfig.showColorPickerDialog(mainActivity, self, listItem);
        });

        Log.e("DialogFragCalList", "calendar list POSITION = " + position);
        if (position >= 0) {
            if (mainActivity != null) {
                //Get a deep copy of the calendar list item passed from the MainActivity
                listItem = (PostData) AppPrefs.deepCopyObject(mainActivity.calendarList.get(position));
            }
        } else {
            //If it's a new calendar list item, then
            //instantiate a blank one
            listItem = new PostData();
        }

        //Bind the calendar list item to the UI
        bindViews();

        if (!editable) {
            colorIcon.setVisibility(View.INVISIBLE);
            detailsLayout.setVisibility(View.INVISIBLE);
            lockedLayout.setVisibility(View.VISIBLE);
            visibilitySpinner.setEnabled(false);

            backgroundFrame.setBackgroundResource(DrawableIds.background_locked);
            shareIcon.setVisibility(View.GONE);
            saveButton.setBackgroundResource(DrawableIds.button_locked);
            cancelButton.setVisibility(View.GONE);
        } else {
            colorIcon.setVisibility(View.VISIBLE);

            visibilitySpinner.setEnabled(true);
            backgroundFrame.setBackgroundResource(DrawableIds.background_editable);
            shareIcon.setVisibility(View.VISIBLE);
            descriptionEdit.setEnabled(true);
            descriptionEdit.setFocusable(true);
            saveButton.setBackgroundResource(DrawableIds.button_editable);
            cancelButton.setVisibility(View.VISIBLE);

            //If the text and the title are empty the item is treated as a new one:
            //the visibility last chosen for this calendar is preselected.
            if (listItem.getText().isEmpty() && listItem.getTitle().isEmpty()) {
                //Restore the visibility last chosen for this calendar
                int lastCalendarListVisibility;
                String lastCalendarPath = AppPrefs.lastCalendarListVisibilityKey(AppPrefs.pickedCalendar.getCalendarId());
                SharedPreferences prefs = getDefaultPrefs();
                // The key is per calendar, and 0 is the default when nothing has been stored yet.
                // Indices match the spinner: 0 = current user's id, 1 = "ADMINS", 2 = null
                // visibility.
                lastCalendarListVisibility = prefs.getInt(lastCalendarPath, 0);

                switch (lastCalendarListVisibility) {
                    case 0:
                        listItem.setVisibility(replaceCommaWithDot(getCurrentUser().getUserId()));
                        break;
                    case 1:
                        listItem.setVisibility("ADMINS");
                        break;
                    case 2:
                        listItem.setVisibility(null);
                        break;
                    default:
                        listItem.setVisibility(replaceCommaWithDot(getCurrentUser().getUserId()));
                }


                // The tag holds the last accepted spinner index. The selection listener compares
                // it with the new position to tell a real user change from a programmatic one.
                visibilitySpinner.setTag(lastCalendarListVisibility);
                visibilitySpinner.setSelection(lastCalendarListVisibility);


                detailsLayout.setVisibility(View.INVISIBLE);
                lockedLayout.setVisibility(View.INVISIBLE);
            } else {
                detailsLayout.setVisibility(View.VISIBLE);
                lockedLayout.setVisibility(View.INVISIBLE);
            }
        }

        //Save the current text, title
        //so that when the user taps the save button
        //he/she will only update the database
        //if the information is really different.
        //This will help to optimize performance
        textBeforeEdit = listItem.getText();
        titleBeforeEdit = listItem.getTitle();
        visibilityBeforeEdit = listItem.getVisibility();
        colorBeforeEdit = listItem.getBackgroundColor();
        textColorBeforeEdit = listItem.getTextColor();

        //***************
        //Delete "button"
        //***************
        final boolean isEditable = editable; //Make this variable final for the delete onClickListener

        //If the item can be edited, ask for confirmation before deleting it;
        //otherwise the dialog is just dismissed
        detailsLayout.setOnClickListener(v -> {
            if (isEditable && listItem != null) {


                //Ask for confirmation before deleting the calendar list item.
                mainActivity.lockOrientation();

                AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
                View dialogView = View.inflate(mainActivity, StringIds.dialog_confirmation, null);

                Button trashButton = dialogView.findViewById(ResourceIds.accept_button);
                Button cancelDialogButton = dialogView.findViewById(ResourceIds.cancel_button);

                TextView questionTextView = dialogView.findViewById(ResourceIds.question_text);
                questionTextView.setText(mainActivity.getString(ResourceIdsPrimary.delete_item_question));


                builder.setView(dialogView);

                final AlertDialog dialog = builder.create();

                Window dialogWindow = dialog.getWindow();

                if (dialogWindow != null) {
                    dialogWindow.getAttributes().windowAnimations = ResourceIdsSecondary.dialog_animation;
                    dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }

                cancelDialogButton.setOnClickListener(v1 -> dialog.dismiss());

                trashButton.setOnClickListener(v12 -> {
                    dialog.dismiss();
                    // The edit dialog is dismissed first. The list removal that follows uses
                    // 'position' captured in this fragment and does not depend on the dialog still
                    // being shown.
                    dismiss(); //dismiss the CalendarListDialog in a normal way

                    //Delete this item from the calendarList local copy
                    mainActivity.calendarList.remove(position);
                    //Save the updated list
                    pickedCalendar.setList(mainActivity.calendarList);
                    MainActivity.loginPresenter.saveCalendar(getCurrentUser(), pickedCalendar);
                });

                dialog.setOnDismissListener(dialog1 -> mainActivity.unlockOrientation());

                dialog.show();
                return;
            }

            //If the calendar list is locked from editing just dismiss the dialog and don't save anything
            dismiss();
        });

        //***************
        //Cancel "button"
        //***************
        cancelButton.setOnClickListener(v -> {

            Log.e("DialogFragCalList", "Cancel pressed");
            //Check if the user changes something
            if (!textBeforeEdit.equals(listItem.getText()) || !titleBeforeEdit.equals(listItem.getTitle())
                    || (visibilityBeforeEdit != null && !visibilityBeforeEdit.equals(listItem.getVisibility()))
                    || (listItem.getVisibility() != null && !listItem.getVisibility().equals(visibilityBeforeEdit))
                    || listItem.getBackgroundColor() != colorBeforeEdit || listItem.getTextColor() != textColorBeforeEdit) {
                //If changes have been made then ask the user is sure
                //if he wants to discard the changes

                Log.e("DialogFragCalList", "El calendar list item que se estaba editando ha cambiado");
                Log.e("DialogFragCalList", textBeforeEdit);
                Log.e("DialogFragCalList", titleBeforeEdit);

                mainActivity.lockOrientation();

                AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
                View dialogView = View.inflate(mainActivity, StringIds.dialog_confirmation, null);

                Button trashButton = dialogView.findViewById(ResourceIds.accept_button);
                Button cancelDialogButton = dialogView.findViewById(ResourceIds.cancel_button);
                TextView questionTextView = dialogView.findViewById(ResourceIds.question_text);

                questionTextView.setText(mainActivity.getString(ResourceIdsPrimary.discard_changes_question));
                trashButton.setText(mainActivity.getString(ResourceIdsPrimary.discard));
                cancelDialogButton.setText(mainActivity.getString(ResourceIdsPrimary.continue_editing));

                builder.setView(dialogView);

                final AlertDialog dialog = builder.create();

                //This dialog is generated after the edit dialog so
                //it will be on top and it will be the one waiting for user input
                Window dialogWindow = dialog.getWindow();

                if (dialogWindow != null) {
                    dialogWindow.getAttributes().windowAnimations = ResourceIdsSecondary.dialog_animation;
                    dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }

                cancelDialogButton.setOnClickListener(v13 -> dialog.dismiss());

                trashButton.setOnClickListener(v14 -> {
                    dialog.dismiss();
                    dismiss(); //The calendar list item does not have to be updated because the user canceled the edit operation.
                });

                // Runs for both buttons and for any other way this confirmation is dismissed, so
                // the orientation lock taken above is always released.
                dialog.setOnDismissListener(dialog15 -> mainActivity.unlockOrientation());

                dialog.show();
            } else {
                //If no changes have been made just dismiss the dialog
                dismiss();
            }
        });

        //***************
        //Save "button"
        //***************
        saveButton.setOnClickListener(v -> {
            if (editable) {
                //Get user input and save to calendarListItem
                //The title or the text may be empty.
                listItem.setTitle(titleEdit.getText().toString());
                listItem.setText(descriptionEdit.getText().toString());
                //If the user didn't change anything
                if (textBeforeEdit.equals(listItem.getText()) && titleBeforeEdit.equals(listItem.getTitle())
                        && (visibilityBeforeEdit == null || visibilityBeforeEdit.equals(listItem.getVisibility()))
                        && (listItem.getVisibility() == null || listItem.getVisibility().equals(visibilityBeforeEdit))
                        && listItem.getBackgroundColor() == colorBeforeEdit && listItem.getTextColor() == textColorBeforeEdit) {
                    // An unchanged item whose fields are blank gets a notice instead of a silent
                    // close.
                    if (descriptionEdit.getText().toString().trim().isEmpty() && titleEdit.getText().toString().trim().isEmpty()) {
                        mainActivity.showToast(getString(ResourceIdsPrimary.empty_item_not_saved));
                    }

                    //Then dismiss the dialog
                    dismiss();
                    return;
                }

                Log.e("DialogFragCalList", "El calendar list item que se estaba editando ha cambiado");
                Log.e("DialogFragCalList", "calendarListItemTextBeforeEdition: " + textBeforeEdit);
                Log.e("DialogFragCalList", "calendarListItemTitleBeforeEdition: " + titleBeforeEdit);
                //If both the title and the text are empty, instead of saving the item
                //notify the user in a toast.
                if (!listItem.getTitle().trim().isEmpty() || !listItem.getText().trim().isEmpty()) {
                    //Modify the item in the calendarList of the MainActivity
                    if (position >= 0) {
                        // Remove followed by add at the same index replaces the entry and keeps
                        // its place in the list.
                        mainActivity.calendarList.remove(position);
                        mainActivity.calendarList.add(position, listItem);
                    } else {
                        mainActivity.calendarList.add(listItem);
                    }
                    // An item with no writer is treated as newly created and gets the current user
                    // as writer with a creation timestamp. Otherwise the user is recorded as last
                    // modifier.
                    if (listItem.getWriter() == null || listItem.getWriter().isEmpty()) {
                        // This runs after listItem was added to the list. It mutates the same
                        // object, so the saved list still contains these fields.
                        listItem.setWriter(replaceCommaWithDot(getCurrentUser().getUserId()));
                        listItem.updateCreationTimeStamp();
                    } else {
                        listItem.setLastModifiedBy(replaceCommaWithDot(getCurrentUser().getUserId()));
                        listItem.updateLastModifiedTimeStamp();
                    }

                    //Save changes
                    pickedCalendar.setList(mainActivity.calendarList);
                    MainActivity.loginPresenter.saveCalendar(getCurrentUser(), pickedCalendar);
                } else {
                    mainActivity.showToast(getString(ResourceIdsPrimary.empty_item_not_saved));
                }
            }
            //Then dismiss the dialog
            dismiss();
        });

        return noteView;
    }

    public void bindViews() {

        String taskStatus = listItem.getVisibility();
        Log.e("DialogFragCalList", "NOTE VISIBILITY = " + taskStatus);
        // Null or empty visibility maps to index 2, "ADMINS" to index 1, and any other value (a
        // user id) to index 0.
        if (taskStatus == null || taskStatus.isEmpty()) {

            visibilitySpinner.setTag(2);
            visibilitySpinner.setSelection(2);
        } else {
            switch (taskStatus) {
                case "ADMINS":
                    visibilitySpinner.setTag(1);
                    visibilitySpinner.setSelection(1);
                    break;
                default:

                    visibilitySpinner.setTag(0);
                    visibilitySpinner.setSelection(0);
            }
        }

        pickerLayout.setBackgroundColor(listItem.getBackgroundColor());
        descriptionEdit.setTextColor(listItem.getTextColor());
        titleEdit.setTextColor(listItem.getTextColor());

        visibilitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // A selection that matches both the tag and the item's current visibility changes
                // nothing, so the stored visibility is kept as it is.
                String currentVisibility = listItem.getVisibility();
                int currentIndex = currentVisibility == null || currentVisibility.isEmpty() ? 2 : "ADMINS".equals(currentVisibility) ? 1 : 0;
                if (position == currentIndex && (int) visibilitySpinner.getTag() == position) return;

                // For users who are not admins, any change away from the tagged index is reverted
                // to 0.
                if (pickedCalendar != null && !pickedCalendar.isCurrentUserAdmin() && (int) visibilitySpinner.getTag() != position) {
                    mainActivity.showToast(mainActivity.getString(ResourceIdsPrimary.visibility_change_not_allowed));
                    visibilitySpinner.setTag(0);
                    visibilitySpinner.setSelection(0, true);
                }

                //A user other than the writer can't make the item visible only to themselves
                if (listItem.getWriter() != null && !listItem.getWriter().isEmpty() && !replaceCommaWithDot(getCurrentUser().getUserId()).equals(listItem.getWriter()) && (int) visibilitySpinner.getTag() != position) {
                    Log.w("DialogFragCalList", getCurrentUser().getUserId() + " - " + listItem.getWriter());
                    if (position == 0) {
                        Toast.makeText(getContext(),
                                getString(ResourceIdsPrimary.private_visibility_not_allowed),
                                Toast.LENGTH_SHORT).show();
                        visibilitySpinner.setSelection(1, true);
                        visibilitySpinner.setTag(1);
                    }
                }

                int lastCalendarListVisibility = visibilitySpinner.getSelectedItemPosition();
                // The final selection, after any corrections above, is remembered per calendar as
                // the default for the next new item.
                getDefaultPrefs().edit().putInt(AppPrefs.lastCalendarListVisibilityKey(pickedCalendar.getCalendarId()),
                        lastCalendarListVisibility).apply();

                String visibility = null;
                switch (lastCalendarListVisibility) {
                    case 0:
                        visibility = replaceCommaWithDot(getCurrentUser().getUserId());
                        break;
                    case 1:
                        visibility = "ADMINS";
                        break;
                    case 2:
                        visibility = null;
                        break;
                    // Unknown indices store null, the same as index 2.
                    default:
                        visibility = null;
                        break;
                }


                listItem.setVisibility(visibility);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        descriptionEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Stored trimmed, so leading and trailing whitespace never reaches listItem
                // through typing.
                listItem.setText(s.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {
                Linkify.addLinks(s, Linkify.WEB_URLS);
            }
        });
        // Set after the watcher is attached, so the watcher copies the trimmed text back into
        // listItem.
        descriptionEdit.setText(listItem.getText());

        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                listItem.setTitle(s.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {
                Linkify.addLinks(s, Linkify.WEB_URLS);
            }
        });
        titleEdit.setText(listItem.getTitle());

        // Requires a MainActivity host and a signed-in user id. The user must also be the writer,
        // an admin of the picked calendar, or the id held in the visibility. Ids are normalised
        // with replaceCommaWithDot on both sides before comparing.
        editable = mainActivity != null && AppPrefs.getCurrentUser() != null
                && AppPrefs.getCurrentUser().getUserId() != null
                && (replaceCommaWithDot(getCurrentUser().getUserId()).equals(replaceCommaWithDot(listItem.getWriter())) || pickedCalendar.isCurrentUserAdmin() || replaceCommaWithDot(getCurrentUser().getUserId()).equals(replaceCommaWithDot(listItem.getVisibility())));
    }


    @Override
    public void onEventsDragStarted(RecyclerView.ViewHolder viewHolder) {
        mainActivity.notesExtrasItemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public void onDestroyView() {

        if (mainActivity != null) {
            // Releases the lock taken in onCreateView, so no path that closes the dialog leaves
            // the orientation fixed.
            mainActivity.unlockOrientation();
            mainActivity.dialogFragmentCalendarListItem = null;
        }
        super.onDestroyView();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        LocaleHelper.applyLocale(getContext());

        return new Dialog(getContext(), getTheme()) {
            @Override
            public void onBackPressed() {
                // Back is routed through the Cancel handler, so unsaved changes still ask for
                // confirmation; setCancelable(false) covers touches outside the dialog.
                cancelButton.performClick();
            }
        };
    }
}
