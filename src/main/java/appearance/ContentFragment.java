/*
 * Edits the title and the component list of the event held by MainActivity's event configuration
 * dialog, and turns a picked or stored image into an upload for that event. onCreateView registers
 * the fragment on the activity, links the description input to the event title and to the
 * appearance presenter, and sets up the reorderable component list. onActivityResult routes
 * results: a picked image goes to CropActivity first, and then the cropped result or a stored file
 * path goes to uploadImage. The shared media player is reset both when the view is created and
 * when it is destroyed.
 */
package appearance;

import app.state.AppPrefs;
import app.state.PlaybackState;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.alarms.AdapterDragCallback;
import app.alarms.EventComponentsAdapter;
import app.alarms.EventImagesAdapter;
import app.binding.EventEditorBinding;
import emoji.AppearancePresenter;
import app.resources2.StringIds;

import com.synotec.clustercal.activities.cropActivity.CropActivity;
import com.synotec.clustercal.activities.main_screen.ui.MainActivity;
import com.synotec.clustercal.global.ClusterUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ContentFragment extends Fragment implements EventImagesAdapter.EventImagesDragListener {
    private final String tag = "ContentFragment";

    View rootView;

    public EventEditorBinding binding;
    private MainActivity activity;
    public EventComponentsAdapter adapter;

    /**
     * Event position sent with each upload; this class only reads it, and it starts at 0.
     */
    public int position = 0;


    /**
     * Scales the picked image to 600 with its rotation applied, saves it under the "ccEvent" name,
     * then hands it to the login presenter for the event at the current position. The progress
     * dialog is shown here and this method hides it only if the save throws; then the error is
     * logged, the dialog dismissed and nothing is uploaded.
     */
    private void uploadImage(Uri imageURI) {

        Uri uriFile;
        // The rotation is read from the original URI because it is handed to saveScaledImage along
        // with the 600 target size.
        int imageRotation = ClusterUtils.getImageRotation(activity, imageURI);
        Log.w(tag, "Received position = " + position);

        try {
            // The dialog is shown before the save because saveScaledImage scales and writes the
            // file synchronously on this thread.
            activity.progressDialog.setMessage(getString(StringIds.uploadProgressMessage));
            activity.progressDialog.show();

            uriFile = ClusterUtils.saveScaledImage(activity, imageURI, "ccEvent", 600, imageRotation);

            Log.w(tag, "Upload image = " + activity.dialogFragmentEventConfiguration.event.getImage());
            // The user id has its commas replaced by dots before it is used as a key; the dialog's
            // event object is passed along with position and the saved file's URI.
            MainActivity.loginPresenter.uploadEventImage(
                    AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()), AppPrefs.pickedCalendar,
                    activity.dialogFragmentEventConfiguration.event, position, uriFile);

        } catch (FileNotFoundException e) {
            Log.w(tag, "File not found");
            e.printStackTrace();
            activity.progressDialog.dismiss();
        } catch (IOException e) {
            Log.w(tag, "ERROR: " + e.getMessage());
            e.printStackTrace();
            activity.progressDialog.dismiss();
        }
    }



    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 200 is the CropActivity launched below; its result carries the cropped image as
        // a URI string under "cropped_uri", and a missing extra uploads nothing.
        if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            String resultUriString = data.getStringExtra("cropped_uri");

            if (resultUriString != null)
                uploadImage(Uri.parse(resultUriString));
        }

        else if (requestCode == 11 && resultCode == Activity.RESULT_OK) {

            // Request 11 returns the chosen image URI in the intent data; it goes to CropActivity
            // for a rectangular crop, and the crop's result comes back here as request 200.
            Uri imageUri = data.getData();

            // Without an attached context the crop activity cannot be launched, so the picked
            // image is dropped.
            if (getContext() != null) {

                Intent intent = new Intent(getContext(), CropActivity.class);

                intent.putExtra("image_uri", imageUri.toString());

                intent.putExtra("crop_type", CropActivity.cropTypeRect);

                startActivityForResult(intent, 200);
            }
        }

        else if (requestCode == 105 && resultCode == Activity.RESULT_OK) {
            // Request 105 carries no URI, so the file path is read from default preferences under
            // PREFERENCES_LAST_TAKEN_PICTURE; nothing is uploaded when that key is unset.
            String imagePath = AppPrefs.getDefaultPrefs().getString("PREFERENCES_LAST_TAKEN_PICTURE", null);

            if (imagePath != null) {
                Uri uri = Uri.fromFile(new File(imagePath));
                uploadImage(uri);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        binding = EventEditorBinding.inflate(getLayoutInflater());

        rootView = binding.getRoot();


        // Everything below depends on the host being MainActivity; with no activity attached, the
        // bare inflated view is returned.
        activity = ((MainActivity) getActivity());

        if (activity != null) {
            // Registering here lets the activity and the event dialog reach this fragment;
            // EventConfigDialogFragment clears the reference when its view is destroyed.
            activity.contentFragment = this;

            // The presenter binding and the icon click are set up only when the dialog already has
            // an appearance presenter.
            AppearancePresenter p = activity.dialogFragmentEventConfiguration.appearancePresenter;
            if (p != null) {
                p.bindInput(binding.descriptionInput);

                binding.iconImage.setOnClickListener(view -> {

                    boolean isPaidUser = ClusterUtils.isPaidAccount(AppPrefs.getCurrentUser());

                    // Paid users get the soft keyboard on the description input, and then the
                    // appearance tab's emoji button is clicked for them; other users see the
                    // premium-required message and nothing opens.
                    if (isPaidUser) {
                        InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(
                                Context.INPUT_METHOD_SERVICE);

                        if (keyboard != null) {
                            keyboard.showSoftInput(binding.descriptionInput, InputMethodManager.SHOW_IMPLICIT);
                        }

                        activity.appearanceFragment.emojiButton.performClick();

                    } else {
                        AppPrefs.appConfig.showMessageDialog(activity, activity.getString(StringIds.premiumRequiredTitle),
                                activity.getString(StringIds.premiumRequiredMessage));
                    }
                });
            }

            // Resets the shared media player:
            MediaPlayer mediaPlayer = AppPrefs.settingsStore.player;
            // lastPlayedPath and shouldAutoPlay are cleared along with the reset so the playback
            // state does not point at audio the player no longer holds; when no player exists, the
            // state is left as it is.
            if (mediaPlayer != null) {
                mediaPlayer.reset();
                PlaybackState.lastPlayedPath = "";
                PlaybackState.shouldAutoPlay = false;
            }


            Log.w(tag, "on Create: " + activity.dialogFragmentEventConfiguration.event.getImage());

            binding.descriptionInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Whitespace-only text is stored as a null title, so "  Gym " becomes "Gym"
                    // and "   " becomes null.
                    String title = s.toString().trim();
                    if (title.isEmpty())
                        title = null;
                    activity.dialogFragmentEventConfiguration.event.setTitle(title);
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // The watcher is added before the cached title is restored, so setText fires it and
            // writes the trimmed title back to the event; the cursor is then moved to the end of
            // the text.
            String cachedTitle = activity.dialogFragmentEventConfiguration.event.getTitle();
            if (cachedTitle != null) {
                binding.descriptionInput.setText(cachedTitle);

                if (binding.descriptionInput.getText() != null) {
                    binding.descriptionInput.setSelection(
                            binding.descriptionInput.getText().length());
                }
            }


            // Event components:
            if (binding.emojiList.getAdapter() == null) {
                // The layout manager, adapter and drag helper are created together, and only when
                // the list has no adapter yet. The adapter is stored on this fragment and the
                // touch helper on the activity, and attaching the helper to the list enables drag
                // reordering through AdapterDragCallback.
                LinearLayoutManager llm = new LinearLayoutManager(activity);

                activity.contentFragment.adapter = new EventComponentsAdapter(activity,activity);

                binding.emojiList.setLayoutManager(llm);
                binding.emojiList.setAdapter(activity.contentFragment.adapter);

                AdapterDragCallback adapterDragCallback = new AdapterDragCallback(activity.contentFragment.adapter);
                activity.eventComponentsItemTouchHelperNew = new ItemTouchHelper(adapterDragCallback);
                activity.eventComponentsItemTouchHelperNew.attachToRecyclerView(binding.emojiList);
            }

        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();


        // Resets the shared media player:
        MediaPlayer mediaPlayer = AppPrefs.settingsStore.player;
        // This is the same reset as in onCreateView, so nothing keeps playing once the editor view
        // is gone.
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            PlaybackState.lastPlayedPath = "";
            PlaybackState.shouldAutoPlay = false;
        }

    }

    @Override
    public void onEventsDragStarted(RecyclerView.ViewHolder viewHolder) {

                // Starts a manual drag of the given row with the activity's
                // eventImagesItemTouchHelper, which must already be set when this callback fires.
                activity.eventImagesItemTouchHelper.startDrag(viewHolder);
    }


}
