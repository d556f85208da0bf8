/*
 * Shows one note in a dialog where the user can edit its text, visibility, importance, reminder
 * time and attached extras, then either drops, deletes or syncs it on save. onCreateView finds the
 * host activity, builds the Note from the host's note map (or a blank Note), and calls bindNote,
 * which fills the views and decides canEdit. It then wires the listeners and stores a JSON
 * snapshot of the note. The listeners change the shared note object in place. Cancel and save
 * compare a fresh serialization against that snapshot to decide whether anything changed, and
 * image picks return through onActivityResult to uploadNoteImage.
 */
package app.notes;

import emoji.AppearancePresenter;
import app.model.DateData;
import app.model.Note;
import app.notes.adapter.ExtrasAdapter;
import app.notes.adapter.ExtrasReorderCallback;
import app.notes.adapter.NotesAdapter2;
import app.resources2.R;
import app.resources2.ResourceIdsPrimary;
import app.state.AppPrefs;
import app.state.LinkMovementHelper;
import app.state.LocaleHelper;
import app.state.PlaybackState;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.util.Linkify;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.synotec.clustercal.ApplicationClass;
import com.synotec.clustercal.activities.alarm_display.AlarmReceiverActivity;
import com.synotec.clustercal.activities.compare_calendars.CompareCalendarsActivity;
import com.synotec.clustercal.activities.cropActivity.CropActivity;
import com.synotec.clustercal.activities.main_screen.ui.MainActivity;
import com.synotec.clustercal.cluster_emoji.Helper.EmojiconEditText;
import com.synotec.clustercal.global.ClusterUtils;

import xyz.hanks.library.bang.SmallBangView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

/**
 * Dialog for adding or editing a note.
 */
public class AddOrEditNoteFragment extends DialogFragment implements ExtrasAdapter.DragListener {
    /**
     * Shows the formatted reminder time. It is hidden as INVISIBLE, not GONE, when the note has no
     * reminder.
     */
    public TextView reminderTimeText;
    public EmojiconEditText noteText;
    public Spinner visibilitySpinner;
    public Button cancelButton;
    /**
     * Created anew on each editable refreshExtrasList call. Its drag events come back through
     * onEventsDragStarted.
     */
    public ExtrasAdapter extrasAdapter;
    /**
     * The note being edited, which every listener changes in place. It is built in onCreateView
     * from the host's note map, or is a new Note when no list entry matches.
     */
    public Note note;
    /**
     * Holds the note's current id while cancel and save briefly swap in the original id for the
     * change check. The current id is restored afterwards.
     */
    public String previousNoteId;
    /**
     * Passed to importIcon with each uploaded image. The photo and audio buttons reset it to -1
     * before opening their dialogs.
     */
    public int notePosition;
    public boolean isEdited;
    /**
     * Extra ids sent to removeTag only when the user confirms closing with unsaved changes.
     */
    public List pendingExtraIds;
    /**
     * Extra ids sent to removeTag at the start of every save made by a user who can edit, whether
     * or not the note changed.
     */
    public List deletedExtraIds;
    /**
     * Local files of the images uploaded during this edit, as the presenter reports them.
     */
    public List imageFileNames = new ArrayList();
    /**
     * Non-null only when the host is MainActivity. Once bindNote has run, canEdit can be true only
     * when this is set.
     */
    private MainActivity mainActivity;
    /**
     * Set for all three known host types and used where the code works in read-only mode.
     */
    private Activity hostActivity;
    private AlarmReceiverActivity alarmActivity;
    private List extras;
    private ImageView emojiButton, importantButton;
    private SmallBangView importantAnimation;
    private Button saveButton;
    private RecyclerView extrasRecycler;
    private AppearancePresenter emojiPopup;
    private RelativeLayout emojiContainer;
    private TextView infoText;
    private LinearLayout infoToggle;
    private HorizontalScrollView infoPanel;
    /**
     * Set to this in onCreateView. It is handed to the extras adapter and to the time, avatar,
     * audio and delete dialogs.
     */
    private AddOrEditNoteFragment self;
    /**
     * Gson form of the note taken at the end of onCreateView. Cancel and save compare against it
     * to detect edits.
     */
    private String originalJson;
    /**
     * Deep copy made from originalJson. Only its note id is read, during the change checks.
     */
    private Note originalNote;
    /**
     * Starts true but bindNote always recomputes it. A false value hides or disables every editing
     * control.
     */
    private boolean canEdit;
    /**
     * Read from the NOTE_EDITION_IS_LOCKED argument. When true, bindNote sets canEdit to false
     * whatever the user's role.
     */
    private boolean isLocked;
    /**
     * Index into the host's "position" list. It is read from the POSITION argument, which reads as
     * 0 when arguments exist but the key is missing.
     */
    private int listPosition;

    /**
     * Sets the fields to read-only-safe defaults. The -1 positions mean no list entry has been
     * chosen yet.
     */
    public AddOrEditNoteFragment() {
        mainActivity = null;
        hostActivity = null;
        alarmActivity = null;
        extras = new ArrayList();
        note = null;
        previousNoteId = null;
        notePosition = -1;
        isEdited = false;
        pendingExtraIds = new ArrayList();
        deletedExtraIds = new ArrayList();
        canEdit = true;
        isLocked = false;
        listPosition = -1;
    }

    /**
     * Rebinds the horizontal extras list from note.getExtras(). Editors get a reorderable
     * ExtrasAdapter, and everyone else gets a read-only NotesAdapter2 on the host activity.
     */
    public void refreshExtrasList() {
        // With no note or no extras list, the recycler is hidden and no adapter is attached.
        if (note == null || note.getExtras() == null) {
            extrasRecycler.setVisibility(RecyclerView.GONE);
            return;
        }
        extras = note.getExtras();
        if (canEdit) {
            LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(mainActivity, LinearLayoutManager.HORIZONTAL, false);
            extrasAdapter = new ExtrasAdapter(mainActivity, extras, this, self);
            extrasRecycler.setLayoutManager(horizontalLayoutManager);
            extrasRecycler.setAdapter(extrasAdapter);
            ExtrasReorderCallback extrasReorderCallback = new ExtrasReorderCallback(extrasAdapter);
            // The touch helper is stored on MainActivity so that onEventsDragStarted can start
            // drags on it. This branch needs mainActivity, which canEdit guarantees after
            // bindNote.
            mainActivity.notesExtrasItemTouchHelper = new ItemTouchHelper(extrasReorderCallback);
            mainActivity.notesExtrasItemTouchHelper.attachToRecyclerView(extrasRecycler);
            extrasAdapter.notifyDataSetChanged();
        } else {
            LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(hostActivity, LinearLayoutManager.HORIZONTAL, false);
            NotesAdapter2 notesAdapter = new NotesAdapter2(hostActivity, extras);
            extrasRecycler.setLayoutManager(horizontalLayoutManager);
            extrasRecycler.setAdapter(notesAdapter);
            notesAdapter.notifyDataSetChanged();
        }
        // The list shows only when the note has at least one extra, so an empty list takes no
        // space.
        if (extras.size() > 0) extrasRecycler.setVisibility(View.VISIBLE);
        else extrasRecycler.setVisibility(View.GONE);
    }

    /**
     * Saves a scaled, rotation-corrected copy of the chosen image and hands it to importIcon with
     * the note. The note's text and visibility are first refreshed from the widgets, so the upload
     * carries the user's unsaved edits.
     */
    private void uploadNoteImage(Uri uri) {
        // The rotation is read from the source URI before scaling so that saveScaledImage can
        // apply it.
        int orientation = ClusterUtils.getImageRotation(mainActivity, uri);
        Log.w("Notes Fragment", "Received position = " + notePosition);
        try {
            mainActivity.progressDialog.setMessage(getString(R.string.loading_image));
            mainActivity.progressDialog.show();
            // The "note" and 600 arguments pass straight to saveScaledImage, which can throw the
            // two exceptions handled below.
            Uri finalImageUri = ClusterUtils.saveScaledImage(mainActivity, uri, "note", 600, orientation);
            Log.w("Notes Fragment", "Upload image = " + note.getExtras() );
            String noteStr = "";
            if (noteText.getText() != null)
                noteStr = noteText.getText().toString();
            note.setNoteText(noteStr);
            String visibility = null;
            // Spinner position 0 becomes the current user's id with commas turned to dots, and
            // position 1 becomes "ADMINS". Any other position, such as 2, leaves visibility null.
            if (visibilitySpinner.getSelectedItemPosition() == 0)
                visibility = AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId());
            else if (visibilitySpinner.getSelectedItemPosition() == 1) visibility = "ADMINS";
            note.setVisibility(visibility);
            MainActivity.loginPresenter.importIcon(AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()), AppPrefs.activeCalendar, AppPrefs.lastWidgetId, note, notePosition, finalImageUri);
        } catch (FileNotFoundException e) {
            Log.w("Notes Fragment", "File not found");
            e.printStackTrace();
            mainActivity.progressDialog.dismiss();
            mainActivity.showAlertToast(getString(ResourceIdsPrimary.errorOccurred));
        } catch (IOException e) {
            Log.w("Notes Fragment", "ERROR: " + e.getMessage());
            e.printStackTrace();
            mainActivity.progressDialog.dismiss();
            mainActivity.showAlertToast(getString(ResourceIdsPrimary.errorOccurred));
        }
    }

    /**
     * Fills every view from note, installs the visibility and text listeners, and works out
     * canEdit, so it must run before onCreateView reads canEdit. It ends by rebinding the extras
     * list.
     */
    public void bindNote() {

        // Someone else's note that is private to a third user closes the dialog at once.
        if (note.getWriter() != null && !note.getWriter().isEmpty())
            if (!AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()).equals(note.getWriter()) &&
                    note.getVisibility() != null && !note.getVisibility().equals("ADMINS") && !note.getVisibility().equals(AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId())))
                dismiss();

        // The spinner position comes from the stored visibility: "ADMINS" gives 1, any other
        // non-empty value gives 0, and null or empty gives 2. The tag records the position set by
        // code so the listener can tell user changes apart.
        String visibility = note.getVisibility();
        Log.e("AddNoteFragment", "NOTE VISIBILITY = " + visibility);
            if (visibility != null && !visibility.isEmpty()) {
                if (visibility.equals("ADMINS")) {
                    visibilitySpinner.setTag(1);
                    visibilitySpinner.setSelection(1);
                } else {
                    visibilitySpinner.setTag(0);
                    visibilitySpinner.setSelection(0);
                }
            } else {
                visibilitySpinner.setTag(2);
                visibilitySpinner.setSelection(2);
            }
        visibilitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A non-admin of the active calendar who moves away from the tagged position gets
                // a toast and is put back on position 0. The tag is set to 0 first so the callback
                // that follows sees no change.
                if (AppPrefs.activeCalendar != null)
                    if (!AppPrefs.activeCalendar.isCurrentUserAdmin())
                        if ((int)visibilitySpinner.getTag() != position) {
                            mainActivity.showToast(mainActivity.getString(R.string.only_admins_can_edit_shared_notes));
                            visibilitySpinner.setTag(0);
                            visibilitySpinner.setSelection(0, true);
                        }

                // here we notify the user that he cannot make another user's note private
                if (note.getWriter() != null && !note.getWriter().isEmpty() &&
                        !AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()).equals(note.getWriter()) &&
                        (int)visibilitySpinner.getTag() != position) {
                    Log.w("DialogFragNote", AppPrefs.getCurrentUser().getUserId() + " - " + note.getWriter());
                    if (position == 0) {
                        Toast.makeText(getContext(), getString(R.string.you_cant_publish), Toast.LENGTH_SHORT).show();
                        visibilitySpinner.setSelection(1, true);
                        visibilitySpinner.setTag(1);
                    }
                }

                // here we save the selected visibility position to the app preferences
                int visibilitySpinnerPosition = visibilitySpinner.getSelectedItemPosition();

                // The last chosen position is stored per calendar id. New notes in that calendar
                // open with it, as set in onCreateView.
                if (AppPrefs.activeCalendar != null)
                    AppPrefs.getDefaultPrefs().edit().putInt(AppPrefs.lastNoteVisibilityKey(AppPrefs.activeCalendar.getCalendarId()), visibilitySpinnerPosition).apply();

                // Uses the same position-to-visibility mapping as uploadNoteImage, so position 2
                // stores a null visibility.
                String visibilityString = null;
                if (visibilitySpinnerPosition == 0)
                    visibilityString = AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId());
                else if (visibilitySpinnerPosition == 1) visibilityString = "ADMINS";

                note.setVisibility(visibilityString);
            }


            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Keeps the note text in step with every keystroke, trimmed, and turns web addresses in
        // the edited text into links.
        noteText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                note.setNoteText(s.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {
                Linkify.addLinks(s, Linkify.WEB_URLS);
            }
        });

        // Setting the text fires the watcher above, so the note already holds the trimmed text
        // before the snapshot is taken at the end of onCreateView.
        noteText.setText(note.getNoteText());
        // Puts the cursor after the last character so typing continues the existing text.
        if (noteText.getText() != null)
            noteText.setSelection(noteText.getText().length());

        // here we add author and modification info
        String writer = AppPrefs.replaceCommaWithDot(note.getWriter());
        if (writer != null)
            if (AppPrefs.replaceCommaWithDot(writer).equals(AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId())))
                writer = getString(R.string.you3); // if *you* are the writer replace it by you

        String noteInfo = getString(R.string.written_by_, writer);
        // A creation time of 0 means none is recorded, so the date and time in brackets are left
        // out.
        if (note.getCreationTimeInMillis() != 0) {
            Calendar creationCalendar = new GregorianCalendar();
            creationCalendar.setTimeInMillis((long) note.getCreationTimeInMillis());
            int dateCode = ClusterUtils.toDateCode(creationCalendar);
            noteInfo += " (" + ClusterUtils.formatDateCode(dateCode, ApplicationClass.getAppContext())
                    + " - " + ClusterUtils.formatTime(ClusterUtils.formatHourMinute(creationCalendar)) + ")";
        }

        String lastModifiedBy = note.getLastModifiedBy();
        // The edited-by line is added after a CRLF only when a last modifier is recorded. It uses
        // the last-modified time, which is formatted the same way as the creation time.
        if (lastModifiedBy != null && !lastModifiedBy.isEmpty()) {
            if (AppPrefs.replaceCommaWithDot(lastModifiedBy).equals(AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId())))
                lastModifiedBy = getString(R.string.you3); // if *you* are the last modified by replace it by you

            Calendar lastModifiedCalendar = new GregorianCalendar();
            lastModifiedCalendar.setTimeInMillis((long) note.getLastModifiedTimeInMillis());
            noteInfo += "\r\n" + getString(R.string.edited_by_, lastModifiedBy, ClusterUtils.formatDateCode(ClusterUtils.toDateCode(lastModifiedCalendar), mainActivity)
                    + " - " + ClusterUtils.formatTime(ClusterUtils.formatHourMinute(lastModifiedCalendar)));
        }
        infoText.setText(noteInfo);

        infoToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expands or collapses the author info panel over 200 ms, passing the emoji
                // container to toggleExpand.
                ClusterUtils.toggleExpand(infoPanel, 200, null, emojiContainer);
            }
        });

        if (note.isImportant())
            importantButton.setImageResource(R.drawable.star_important_1);
        else
            importantButton.setImageResource(R.drawable.star_normal_1);


        Log.w("DialogFragNote", "drawing - Note Id = " + note.getNoteId());
        Log.w("DialogFragNote", "drawing - note extras = " + note.getExtras());

        // Editing is allowed only with a MainActivity host and no lock, and then only when one of
        // these holds: the note has the new-note id, the current user wrote it, the current user
        // is a calendar admin, or its visibility is the current user's id.
        if (mainActivity != null && !isLocked)
            canEdit =   ("NEW_NOTE_ID".equals(note.getNoteId())) ||
                        (AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()).equals(AppPrefs.replaceCommaWithDot(note.getWriter())) ||
                        AppPrefs.activeCalendar.isCurrentUserAdmin() ||
                        AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()).equals(AppPrefs.replaceCommaWithDot(note.getVisibility())));
        else canEdit = false;

        // A null or empty reminder string hides the time text but keeps its space in the layout.
        String noteTimeStr = note.getReminderTimeString();
        if (noteTimeStr != null && !noteTimeStr.isEmpty())
        {
            String formattedNoteTimeString = ClusterUtils.formatTime(noteTimeStr);
            reminderTimeText.setText(formattedNoteTimeString);
            reminderTimeText.setVisibility(View.VISIBLE);
        }
        else reminderTimeText.setVisibility(View.INVISIBLE);

        // Runs last because its adapter choice depends on the canEdit value worked out just above.
        refreshExtrasList();
    }

    // region EXTERNAL ACTIVITY RESULT (CAN BE TAKE PHOTO, PICK IMAGE, OR CAMERA THROUGH HERE)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles three results. Code 11 (gallery) starts a rectangular crop that returns under
        // code 200. Code 200 uploads the cropped URI. Code 105 (camera) uploads the photo path
        // saved in preferences with no crop.
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("DialogFragNote", "ON ACTIVITY RESULT - REQUEST CODE = " + requestCode + " - RESULT CODE = " + resultCode);
        if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            String resultUriStr = data.getStringExtra("cropped_uri");
            // A crop result without a "cropped_uri" extra is ignored.
            if (resultUriStr != null) uploadNoteImage(Uri.parse(resultUriStr));
        } else if (requestCode == 11 && resultCode == Activity.RESULT_OK) {
            // From GALLERY
            Uri selectedImageUri = data.getData();
            if (getContext() != null) {
                Intent cropIntent = new Intent(getContext(), CropActivity.class);
                cropIntent.putExtra("image_uri", selectedImageUri.toString());
                cropIntent.putExtra("crop_type", CropActivity.cropTypeRect);
                startActivityForResult(cropIntent, 200);
            }
        } else if (requestCode == 105 && resultCode == Activity.RESULT_OK) {
            // From CAMERA
            String photoPath = AppPrefs.getDefaultPrefs().getString("PREFERENCES_LAST_TAKEN_PICTURE", null);
            // When no last-photo path is stored, the camera result is ignored.
            if (photoPath != null) {
                File file = new File(photoPath);
                Uri selectedImageUri = Uri.fromFile(file);
                uploadNoteImage(selectedImageUri);
            }
        }
    }
    // endregion

    // region Back Pressed code - this allows the Dialog Fragment to detect if user has pressed "Back"
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The locale is applied before the dialog is built so its resources use the app's language
        // setting.
        LocaleHelper.applyLocale(getContext());
        return new Dialog(getContext(), getTheme()) {
            @Override
            public void onBackPressed() {
                // Because the fragment is not cancelable, back is routed through the cancel
                // button. A back press then gets the same unsaved-changes check as tapping cancel.
                cancelButton.performClick(); // treat back as cancel
            }
        };
    }
    // endregion

    //region PUBLIC OVERRIDE METHODS
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reads the arguments, binds the note, sets up every control according to canEdit, wires
        // cancel and save, and finally snapshots the note for change detection.
        View v = inflater.inflate(R.layout.note_main_view_bindings, container);

        if (getArguments() != null) {
            listPosition = getArguments().getInt("POSITION");
            isLocked = getArguments().getBoolean("NOTE_EDITION_IS_LOCKED", false);
        }

        self = this;

        // A MainActivity host locks orientation and registers this fragment on the activity.
        // onDestroyView undoes both. Alarm and compare hosts only set hostActivity, so bindNote
        // makes them read-only.
        if (getActivity() instanceof MainActivity) {
            mainActivity = (MainActivity)getActivity();
            hostActivity = getActivity();
            mainActivity.lockOrientation();
            mainActivity.dialogFragmentAddOrEditNote = self;
        } else if (getActivity() instanceof AlarmReceiverActivity) {
            alarmActivity = (AlarmReceiverActivity) getActivity();
            canEdit = false;
            hostActivity = getActivity();
        } else if (getActivity() instanceof CompareCalendarsActivity)
            hostActivity = getActivity();


        // Any playing audio is reset and the playback flags are cleared, so the note opens with
        // nothing playing. onDestroyView repeats this on close.
        if (AppPrefs.settingsStore.player != null) {
            AppPrefs.settingsStore.player.reset();
            PlaybackState.lastPlayedPath = "";
            PlaybackState.shouldAutoPlay = false;
        }


        // region FIND VIEWS BY ID
        noteText = v.findViewById(R.id.note_input);
        infoText = v.findViewById(R.id.note_info);
        infoToggle = v.findViewById(R.id.note_info_toggle);
        infoPanel = v.findViewById(R.id.note_info_panel);
        LinearLayout layoutInsertImage = v.findViewById(R.id.layout_insert_image);
        LinearLayout insertImageGreyArea = v.findViewById(R.id.insert_image_grey_area);
        TextView insertImageText = v.findViewById(R.id.insert_image_text);
        ImageView insertImageIcon = v.findViewById(R.id.insert_image_icon);
        visibilitySpinner = v.findViewById(R.id.spinner_visibility);
        FrameLayout visibilityWidget = v.findViewById(R.id.visibility_widget);
        LinearLayout hideDateContainer = v.findViewById(R.id.grey_area_hide_note);
        extrasRecycler = v.findViewById(R.id.note_extras_recycler_view);
        cancelButton = v.findViewById(R.id.discard_button);
        saveButton = v.findViewById(R.id.accept_button);
        LinearLayout layoutTakePhoto = v.findViewById(R.id.layout_take_photo);
        LinearLayout layoutRecord = v.findViewById(R.id.layout_record);
        RelativeLayout layoutDate = v.findViewById(R.id.layout_note_bindings);
        emojiContainer = v.findViewById(R.id.mood_container);
        reminderTimeText = v.findViewById(R.id.bind_note);
        emojiButton = v.findViewById(R.id.mood_icon);
        importantButton = v.findViewById(R.id.important_icon);
        importantAnimation = v.findViewById(R.id.important_animation);
        // endregion

        noteText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Gaining focus asks the window to keep the soft keyboard always visible while the
                // note text is edited.
                if (hasFocus) {
                    Dialog dialog = getDialog();
                    if (dialog != null) {
                        Window window = dialog.getWindow();
                        if (window != null)
                            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    }
                }
            }
        });
        noteText.requestFocus();
        noteText.setLinksClickable(true);
        noteText.setAutoLinkMask(Linkify.WEB_URLS);
        noteText.setMovementMethod(LinkMovementHelper.getInstance());
        Linkify.addLinks(noteText, Linkify.WEB_URLS);

        // The dialog window gets no title, a transparent background, the dialog animation, and
        // resize-on-keyboard behavior.
        Dialog fDialog = getDialog();
        if (fDialog != null) {
            Window window = fDialog.getWindow();
            if (window != null) {
                window.requestFeature(Window.FEATURE_NO_TITLE);
                window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                window.setWindowAnimations(R.style.AnimationDialog);
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        }

        // Stops touches outside the dialog from closing it. Closing goes only through cancel, back
        // or save.
        setCancelable(false);

        // The emoji popup is tied to its container, the note text field and the emoji button, and
        // it reopens the keyboard when it closes.
        emojiPopup = new AppearancePresenter(this.getContext(), emojiContainer, noteText, emojiButton);
        emojiPopup.setForceKeyboardReopen(true);

        emojiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emoji entry is a paid feature. Unpaid users get a message dialog when the host
                // is MainActivity, and nothing happens otherwise.
                if (!ClusterUtils.isPaidAccount(AppPrefs.getCurrentUser())) {
                    if (mainActivity != null) AppPrefs.appConfig.showMessageDialog(mainActivity, mainActivity.getString(R.string.standard_paid_feature), mainActivity.getString(R.string.please_purchase_cluster_cal_standard));
                } else {
                    Dialog dialog = getDialog();
                    if (dialog != null) {
                        Window window = dialog.getWindow();
                        if (window != null)
                            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    }
                    emojiButton.setImageResource(R.drawable.ic_action_keyboard);
                    emojiPopup.toggle();
                }
            }
        });

        importantButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the important flag on the note and swaps the star icon. The animation
                // plays in both directions.
                if (!note.isImportant()) {
                    importantButton.setImageResource(R.drawable.star_important_1);
                    note.setImportant(true);
                } else {
                    note.setImportant(false);
                    importantButton.setImageResource(R.drawable.star_normal_1);
                }
                importantAnimation.likeAnimation();
            }
        });

        // BIND THE NOTE (IF IT IS THE CASE ...)
        List notesPositions = new ArrayList();
        if (mainActivity != null) notesPositions = (List) mainActivity.notesHashMap.get("position");
        else if (alarmActivity != null) notesPositions = (List) alarmActivity.notesMap.get("position");
        if (notesPositions == null) notesPositions = new ArrayList();
        Log.w("AddNoteFragment", "position= " + listPosition + " - ADD OR EDIT NOTE: notes positions = " + notesPositions);
        if ((listPosition >= 0) && (notesPositions.size() > listPosition)) {
            HashMap map;
            if (mainActivity != null) map = (HashMap) mainActivity.notesHashMap.get(notesPositions.get(listPosition));
            else map = (HashMap) alarmActivity.notesMap.get(notesPositions.get(listPosition));
            JsonElement jsonElement = ClusterUtils.gson.toJsonTree(map);
            note = ClusterUtils.gson.fromJson(jsonElement, Note.class);
        } else note = new Note();

        // bindNote must run here, because the controls below depend on the canEdit value it sets.
        bindNote();
        infoToggle.setVisibility(View.VISIBLE);

        // The read-only layout hides editing controls, disables the spinner and text, shows a
        // no-image placeholder, and turns the save button into a close button.
        if (!canEdit) {
            emojiButton.setVisibility(View.INVISIBLE);
            layoutInsertImage.setVisibility(View.INVISIBLE);
            insertImageGreyArea.setVisibility(View.VISIBLE);
            insertImageText.setText(hostActivity.getString(R.string.no_image));
            insertImageIcon.setImageResource(R.drawable.no_image);
            visibilitySpinner.setEnabled(false);
            visibilityWidget.setBackgroundResource(R.drawable.event_edit_widget_visibility_shape_not_editable);
            hideDateContainer.setVisibility(View.GONE);
            noteText.setEnabled(false);
            noteText.setTextColor(Color.BLACK);
            noteText.setFocusable(false);
            saveButton.setBackgroundResource(R.drawable.closed_saving_button);
            cancelButton.setVisibility(View.GONE);
            importantButton.setVisibility(View.GONE);
        } else {
            emojiButton.setVisibility(View.VISIBLE);
            visibilitySpinner.setEnabled(true);
            visibilityWidget.setBackgroundResource(R.drawable.event_edit_widget_visibility_shape);
            hideDateContainer.setVisibility(View.VISIBLE);
            noteText.setEnabled(true);
            noteText.setTextColor(Color.BLACK);
            noteText.setFocusable(true);
            saveButton.setBackgroundResource(R.drawable.open_saving_button);
            cancelButton.setVisibility(View.VISIBLE);
            importantButton.setVisibility(View.VISIBLE);

            // set all remaining necessary fields for a new note ...
            if (note.getNoteId().equals("NEW_NOTE_ID")) {
                String key = "";
                if (AppPrefs.activeCalendar != null) key = AppPrefs.lastNoteVisibilityKey(AppPrefs.activeCalendar.getCalendarId());
                int visibilitySetPosition = AppPrefs.getDefaultPrefs().getInt(key, 0);
                switch (visibilitySetPosition) {
                    case 1: note.setVisibility("ADMINS"); break;
                    case 2: note.setVisibility(null); break;
                    default: note.setVisibility(AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()));
                }
                visibilitySpinner.setTag(visibilitySetPosition);
                visibilitySpinner.setSelection(visibilitySetPosition);

                // A new note has no author info yet, so the info toggle is hidden and the image
                // area shows the add-photo prompt.
                insertImageGreyArea.setVisibility(View.VISIBLE);
                insertImageText.setText(hostActivity.getString(R.string.add_photo));
                insertImageIcon.setImageResource(R.drawable.add_photo);
                infoToggle.setVisibility(View.GONE);
                layoutInsertImage.setVisibility(View.INVISIBLE);
            } else {
                // An existing editable note shows the insert-image layout, whose click listener
                // opens the delete dialog.
                insertImageGreyArea.setVisibility(View.INVISIBLE);
                layoutInsertImage.setVisibility(View.VISIBLE);
            }
        }

        layoutDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OPEN DATE AND TIME PICKER FOR SETTING THE REMINDER TIME ...
                AppPrefs.appConfig.showTimePicker(mainActivity, self, note.getReminderTimeString(), reminderTimeText);
            }
        });

        // Photos need all of the following: a MainActivity host, AppPrefs.reloadRequired, camera
        // and storage permission, and a purchases map with a "PLATINUM" account or any "image"
        // entry. Without that purchase a paid-feature message is shown. When reloadRequired is
        // false, a not-available toast is shown.
        layoutTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mainActivity == null) return;
                if (AppPrefs.reloadRequired) {
                    if (mainActivity.isCameraPermissionGranted()) {
                        if (mainActivity.isWriteExternalStoragePermissionGranted()) {
                            if (AppPrefs.getCurrentUser().getPurchases() != null &&
                                        (
                                                (AppPrefs.getCurrentUser().getPurchases().get("account") != null &&
                                                AppPrefs.getCurrentUser().getPurchases().get("account").equals("PLATINUM"))
                                                || (AppPrefs.getCurrentUser().getPurchases().get("image") != null))
                                        ) {
                                notePosition = -1;
                                AppPrefs.appConfig.showAvatarSourceDialog(mainActivity, self);
                            } else AppPrefs.appConfig.showMessageDialog(mainActivity, getString(R.string.paid_feature), getString(R.string.upgrade_to_clustercal_platinum_to_have_access_this_feature));
                        }
                    }
                }
                else
                {
                    mainActivity.showAlertToast(mainActivity.getString(R.string.feature_not_available));
                }
            }
        });

        // Recording uses the same purchase test as photos, including the "image" entry, but checks
        // audio permission instead of camera and storage.
        layoutRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mainActivity == null) return;
                if (AppPrefs.reloadRequired) {
                    if (mainActivity.isRecordAudioPermissionGranted()) {
                        if (AppPrefs.getCurrentUser().getPurchases() != null &&
                                (
                                        (AppPrefs.getCurrentUser().getPurchases().get("account") != null &&
                                        AppPrefs.getCurrentUser().getPurchases().get("account").equals("PLATINUM"))
                                                || (AppPrefs.getCurrentUser().getPurchases().get("image") != null))
                                ) {
                            notePosition = -1;

                            AppPrefs.appConfig.showNoteAudioDialog(mainActivity, self);
                        } else AppPrefs.appConfig.showMessageDialog(mainActivity, getString(R.string.paid_feature), getString(R.string.upgrade_to_clustercal_platinum_to_record_audio));
                    }
                }
                else
                {
                    mainActivity.showAlertToast(mainActivity.getString(R.string.feature_not_available));
                }
            }
        });

        // editability as it was when the view was created
        final boolean editable = canEdit;
        layoutInsertImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editable && note != null) AppPrefs.appConfig.showDeleteNoteDialog(mainActivity, self, note);
            }
        });


        // SAVE OR DO NOT SAVE #1: UPON CANCELLATION ...
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("DialogFragNote", "Cancel pressed");
                previousNoteId = note.getNoteId();
                note.setNoteId(originalNote.getNoteId());
                String jsonSource = ClusterUtils.gson.toJson(note);
                if (!jsonSource.equals(originalJson)) {
                    // something has changed, we show an alert and ask the user to confirm or discard the changes on the note ...
                    Log.e("DialogFragNote", "El evento que se estaba editando ha cambiado");
                    Log.e("DialogFragNote", originalJson);
                    Log.e("DialogFragNote", jsonSource);

                    note.setNoteId(previousNoteId);

                    // Orientation stays locked while the confirmation prompt is up. The prompt's
                    // dismiss listener unlocks it.
                    mainActivity.lockOrientation();

                    final AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
                    View layout = View.inflate(mainActivity, R.layout.dialog_cancel_calendar_changes, null);
                    final Button confirmCancellationButton = layout.findViewById(R.id.accept_button);
                    final Button discardCancellationButton = layout.findViewById(R.id.discard_button);
                    TextView dialogText = layout.findViewById(R.id.text_prompt);
                    dialogText.setText(mainActivity.getString(R.string.you_are_closing_the_note_with_changes_uppercase));
                    confirmCancellationButton.setText(mainActivity.getString(R.string.ok_lowercase));
                    discardCancellationButton.setText(mainActivity.getString(R.string.discard));
                    builder.setView(layout);
                    final AlertDialog dialog = builder.create();
                    final Window window = dialog.getWindow();
                    if (window != null) {
                        window.getAttributes().windowAnimations = R.style.AnimationDialog;
                        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    }

                    // The button labeled with the discard string only closes the prompt, leaving
                    // the editor open with its changes.
                    discardCancellationButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    // Confirming drops the extras added during this edit, then closes the editor
                    // without saving.
                    confirmCancellationButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            for (String id : (List<String>)pendingExtraIds)
                                MainActivity.loginPresenter.removeTag(id);
                            dismiss();
                        }
                    });

                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) { mainActivity.unlockOrientation(); }
                    });

                    dialog.show();

                } else {
                    dismiss();
                }
            }
        });


        // SAVE OR DO NOT SAVE #2: UPON CONFIRMATION ...
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!canEdit) { // just dismiss, the user has not permission to edit this ...
                    dismiss();
                    return;
                }

                String noteId = "";
                boolean followFlow = true;
                for (String id : (List<String>)deletedExtraIds) {
                    Log.w("DialogFragNote", "SE MANDA A BORRAR LOS EXTRAS YA NO EXISTENTES DESDE DIALOG FRAGMENT DE NOTES");
                    MainActivity.loginPresenter.removeTag(id);
                }

                previousNoteId = note.getNoteId();
                note.setNoteId(originalNote.getNoteId());
                String jsonSource = ClusterUtils.gson.toJson(note);
                if (!jsonSource.equals(originalJson)) {
                    // something has changed, we save the changes
                    Log.e("DialogFragNote", "La nota que se estaba editando ha cambiado");
                    Log.e("DialogFragNote", originalJson);
                    Log.e("DialogFragNote", jsonSource);
                    note.setNoteId(previousNoteId);
                    // A changed new note whose trimmed text is empty is not saved, and the user is
                    // told why.
                    if (note.getNoteId().equals("NEW_NOTE_ID")) {
                        if (note.getNoteText().trim().isEmpty()) { // note cancelled, don't save it, we inform the user
                            mainActivity.showToast(getString(R.string.can_not_create_empty_note));
                            followFlow = false;
                        }
                    } else {
                        noteId = note.getNoteId();
                        // For example, an existing note cleared to empty text with 0 extras and a
                        // null reminder is removed through setNoteText(..., false) and taken out
                        // of the day summary. With one extra left, it is synced instead.
                        if ((note.getNoteText().trim().isEmpty()) && // delete the note if it has no text, extras nor reminder, and only if it IS NOT A NEW NOTE
                                note.getExtras().size() == 0 &&
                                note.getReminderTimeString() == null &&
                                !note.getNoteId().equals("NEW_NOTE_ID")) {
                            MainActivity.loginPresenter.setNoteText(AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()), AppPrefs.activeCalendar, AppPrefs.lastWidgetId, noteId, false);
                            // delete the corresponding date content
                            if (AppPrefs.headerView != null) {
                                // The day summary is keyed by the last widget id followed by the
                                // active calendar id. A missing entry skips the removal, but the
                                // summary adapter is still refreshed.
                                DateData dateData = mainActivity.summaryHashMap_DateCodeCalendarId_DateContent.get(AppPrefs.lastWidgetId + AppPrefs.activeCalendar.getCalendarId());
                                if (dateData != null) dateData.getNotes().remove(note.getNoteId());
                                mainActivity.adapterSummary.notifyDataSetChanged();
                            }
                            followFlow = false;
                        }
                    }

                    // Syncs the edited note with its list position. When a header view exists, it
                    // also stores the note's JSON map in the day summary entry under its note id.
                    if (followFlow) {
                        MainActivity.loginPresenter.syncCalendar(AppPrefs.activeCalendar, AppPrefs.lastWidgetId, note, listPosition, AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()));
                        if (AppPrefs.headerView != null) {
                            // save the corresponding date content
                            DateData dateData = mainActivity.summaryHashMap_DateCodeCalendarId_DateContent.get(AppPrefs.lastWidgetId + AppPrefs.activeCalendar.getCalendarId());
                            if (dateData == null) dateData = new DateData();
                            dateData.getNotes().put(note.getNoteId(), ClusterUtils.gson.fromJson(jsonSource, HashMap.class));
                            mainActivity.adapterSummary.notifyDataSetChanged();
                        }
                    }
                } else if ((note.getNoteId().equals("NEW_NOTE_ID")) && (noteText.getText() == null || noteText.getText().toString().trim().isEmpty())) {
                    // note cancelled, don't save it, we inform the user
                    mainActivity.showToast(getString(R.string.can_not_create_empty_note));
                }
                dismiss();
            }
        });

        noteText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's Done action runs the full save path. Returning false lets the
                // default editor handling continue.
                if (actionId == EditorInfo.IME_ACTION_DONE)
                    saveButton.performClick(); // simulate confirm
                return false;
            }
        });

        // BACKUP THE ORIGINAL NOTE AS A STRING TO ALLOW COMPARISSON UPON CANCELLATION ...
        originalJson = ClusterUtils.gson.toJson(note);
        originalNote = ClusterUtils.gson.fromJson(originalJson, Note.class);

        return v;
    }

    /**
     * Undoes what onCreateView set up on the host: unlocks orientation, clears the activity's
     * reference to this fragment, and resets audio playback.
     */
    @Override
    public void onDestroyView() {
        if (mainActivity != null) {
            mainActivity.unlockOrientation();
            mainActivity.dialogFragmentAddOrEditNote = null;
        }
        if (AppPrefs.settingsStore.player != null) {
            AppPrefs.settingsStore.player.reset();
            PlaybackState.lastPlayedPath = "";
            PlaybackState.shouldAutoPlay = false;
        }
        super.onDestroyView();
    }

    /**
     * Hides the soft keyboard using the activity's decor view token, because the keyboard may have
     * been shown for this dialog's text field.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        if (mainActivity != null) {
            InputMethodManager imm = (InputMethodManager)mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) imm.hideSoftInputFromWindow(mainActivity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }
    //endregion

    @Override
    public void onEventsDragStarted(RecyclerView.ViewHolder viewHolder) {
        mainActivity.notesExtrasItemTouchHelper.startDrag(viewHolder);
    }

}
