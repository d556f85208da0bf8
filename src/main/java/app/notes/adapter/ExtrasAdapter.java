/*
 * Shows a note's attachments as a reorderable row: each path string is bound either as an image,
 * loaded from a cached copy in the app's files directory under ".temp" or through the login
 * presenter, or as an audio entry with a play icon and progress bar. Tapping an image opens a
 * full-screen viewer over the image entries only. The viewer's footer share button appears only
 * when the image on screen has a cached copy. The paths list is the caller's own object, reordered
 * in place by swapItems, which ExtrasReorderCallback calls after a drag begun from an item's
 * handle through DragListener.
 */
package app.notes.adapter;

import app.notes.AddOrEditNoteFragment;
import app.resources2.R;
import app.state.AppPrefs;
import app.state.PlaybackState;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.core.content.FileProvider;
import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.synotec.clustercal.activities.main_screen.ui.MainActivity;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import drag.DragStateListener;
import imageviewer.ImageViewer;
import listeners.PositionListener;
import app.image.ImageLoadListener;

/**
 * Raw adapter type, so onBindViewHolder receives the base ViewHolder and casts it; every holder
 * comes from onCreateViewHolder, so the cast holds.
 */
public class ExtrasAdapter extends RecyclerView.Adapter/*<ExtrasViewHolder>*/ {

        /**
         * One holder type serves image and audio entries alike; bindItem switches visibility
         * between the image view and the fileIcon/progress pair. It implements DragStateListener
         * because ExtrasReorderCallback casts each dragged holder to that type; both hooks are
         * empty, so a drag changes no holder state.
         */
        static class ExtrasViewHolder extends RecyclerView.ViewHolder implements DragStateListener {

            FrameLayout container;
            ImageView   image, dragHandle, menuButton, fileIcon;
            ProgressBar progress;

            ExtrasViewHolder(View itemView) {

                super(itemView);
                container   = itemView.findViewById(R.id.note_image);
                image       = itemView.findViewById(R.id.note_image_view);
                dragHandle  = itemView.findViewById(R.id.note_drag_handle);
                menuButton  = itemView.findViewById(R.id.note_image_menu);
                progress    = itemView.findViewById(R.id.note_image_progress);
                fileIcon    = itemView.findViewById(R.id.fileIcon);
            }

            @Override
            public void onDragStarted() {}

            @Override
            public void onDragFinished() {}
        }

        /**
         * Same list object the caller passed in, not a copy: swapItems reorders it in place and
         * the delete dialog receives it, so the list's owner sees both kinds of change.
         */
        private List paths;

        /**
         * Receives notePosition before the avatar-source dialog opens and is handed to the delete
         * dialog, so those dialogs know which attachment is meant.
         */
        private AddOrEditNoteFragment selection;

        private MainActivity activity;
        /**
         * Gets the holder when its drag handle is pressed, so the owner can start the drag;
         * long-press dragging is off in ExtrasReorderCallback.
         */
        private final DragListener dragListener;

        public ExtrasAdapter(MainActivity activity, List paths, DragListener dragListener, AddOrEditNoteFragment selection) {
            this.activity           = activity;
            this.dragListener       = dragListener;
            this.selection          = selection;
            this.paths              = paths;

            // paths.toString() is called here, so the list must be non-null when the adapter is
            // built, even though getItemCount tolerates null.
            Log.w("AdapterNotesExtras", paths.toString());
        }

        @Override
        public int getItemCount() {
            // A null list shows as an empty row instead of failing.
            if(paths!=null){
            return paths.size();
            }else{
                return 0;
            }
        }

        /**
         * The layout is chosen by whether the path contains ".jpg", case-sensitively and anywhere
         * in the string, so ".JPG" takes the audio branch. Listeners are set again on each bind
         * and replace those left from the holder's previous item; handlers read
         * holder.getAdapterPosition() at tap time, so they follow moves made by swapItems.
         */
        public void bindItem(ExtrasViewHolder holder, int position) {

            String path = (String) paths.get(position);

            if(path.contains(".jpg")) {

                holder.fileIcon.setVisibility(View.INVISIBLE);
                holder.progress.setVisibility(View.INVISIBLE);
                holder.image.setVisibility(View.VISIBLE);

                // the cached copy is named after the part of the file name up to ".jpg"
                File f = new File(path);
                String filename = f.getName();
                // For a name such as "photo.jpg?size=2", indexOf gives 5, so the substring ends at
                // 9 and keeps "photo.jpg"; anything after the extension does not change the cache
                // name.
                filename = filename.substring(0, filename.indexOf(".jpg") + 4);
                // Cache path is <files dir>/.temp/<name>; the click handler, the viewer and the
                // share code each rebuild this same path, so they all agree on which file counts
                // as cached.
                File localFile = new File(this.activity.getFilesDir().getAbsolutePath() + "/.temp/" + filename);

                // A cached copy is read from disk by Picasso; otherwise the remote path and
                // localFile go to loginPresenter.loadImage with the loading placeholder.
                if (localFile.exists()) {

                    Log.w("AdapterNotesExtras", "Load LOCAL image" + localFile.getAbsolutePath());
                    Picasso.get().load(localFile)
                            .placeholder(R.drawable.ic_loading_placeholder)
                            .into(holder.image);

                } else {

                    Log.w("AdapterNotesExtras", "Load ONLINE image" + path);

                    // No null check on loginPresenter here, so it must be set before an uncached
                    // image is bound.
                    MainActivity.loginPresenter.loadImage(path, localFile, holder.image, R.drawable.ic_loading_placeholder);
                }

                // Only this branch sets the drag handle and menu visible; the audio branch leaves
                // them as the layout or an earlier bind left them.
                holder.dragHandle.setVisibility(View.VISIBLE);
                holder.menuButton.setVisibility(View.VISIBLE);

                holder.image.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {

                        // Without camera permission the long press is still consumed by returning
                        // true, but nothing opens.
                        if (activity.isCameraPermissionGranted()) {

                            // Written before the dialog opens so the dialog's result applies to
                            // this attachment; the position is read at press time, after any
                            // reordering.
                            selection.notePosition = holder.getAdapterPosition();
                            AppPrefs.appConfig.showAvatarSourceDialog(activity, selection);
                        }

                        return true;
                    }
                });

                holder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The loop builds two parallel lists over image entries only: images holds
                        // what the viewer loads, a file URI of the cached copy or else the
                        // original path, and imagePaths holds the original paths used for share
                        // lookups. For paths [a.jpg, b.m4a, c.jpg] with c.jpg tapped, both lists
                        // get two entries and finalIndex becomes 1, the viewer index, not the list
                        // index 2.
                        String imageSelected = (String) paths.get(holder.getAdapterPosition());
                        List<String> images = new ArrayList<>();
                        List<String> imagePaths = new ArrayList<>();

                        int imageIndex = 0;
                        int finalIndex = 0;

                        for (String path: (List<String>) paths){

                            File f = new File(path);
                            String filename = f.getName();
                            // Runs for every entry, including non-image ones where indexOf returns
                            // -1 and the substring keeps the first three characters; the check
                            // below discards those entries.
                            filename = filename.substring(0, filename.indexOf(".jpg") + 4);
                            Log.w("Main", filename);

                            File localFile = new File(activity.getFilesDir().getAbsolutePath() + "/.temp/" + filename);
                            Uri imagePath = Uri.fromFile(localFile);
                            Log.w("Main", filename);

                            if(path.contains(".jpg")) {

                                if (localFile.exists()) {

                                    images.add(imagePath.toString());

                                }else{

                                    images.add(path);
                                }

                                // If the tapped path appears twice, the later image entry wins
                                // because finalIndex is overwritten.
                                if(path.equals(imageSelected)){
                                    finalIndex = imageIndex;
                                }

                                imagePaths.add(path);
                                imageIndex++;
                            }
                        }

                        // A new footer is inflated each time the viewer opens; its share button is
                        // reused by both the load callback and the position listener below.
                        View footerView = View.inflate(activity, R.layout.note_image_footer, null);
                        final ImageView shareButton     = footerView.findViewById(R.id.itemImageViewShare);
                        final int initialIndex          = finalIndex;
                        // One-element array so the anonymous listeners can change the shown index,
                        // which a captured local variable cannot be.
                        final int[] shownIndex          = {initialIndex};

                        // The viewer pages through images and opens at initialIndex, its index in
                        // that list; each load call receives one of those strings.
                        new ImageViewer.ImageViewerBuilder<>(activity, images, new ImageLoadListener() {

                            @Override
                            public void load(ImageView imageView, Object image) {
                                loadInto(imageView, (String) image);
                            }

                            // Each page load also redoes the share check for shownIndex rather
                            // than for the image being loaded, so loading a neighbouring page
                            // still sets the button for the page on screen.
                            public void loadInto(ImageView imageView, String image) {

                                Picasso.get().load(image).into(imageView);

                                // Share state is based on shownIndex, the image currently shown,
                                // and is looked up in imagePaths, which holds the same entries as
                                // the viewer list.
                                File f = new File(imagePaths.get(shownIndex[0]));
                                String filename = f.getName();
                                filename = filename.substring(0, filename.indexOf(".jpg") + 4);
                                final File imageFile = new File(activity.getFilesDir().getAbsolutePath() + "/.temp/" + filename);

                                // Sharing needs a local file for FileProvider, so the button is
                                // shown only when the cached copy exists.
                                if(imageFile.exists()) {

                                    shareButton.setVisibility(View.VISIBLE);

                                    shareButton.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {

                                            // The cached JPEG is sent through a chooser;
                                            // FLAG_GRANT_READ_URI_PERMISSION lets the receiving
                                            // app read the content URI, and the authority, the
                                            // package name plus a fixed suffix, must match a
                                            // provider declared for the app or getUriForFile
                                            // throws.
                                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                            shareIntent.setType("image/jpeg");
                                            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                            Uri contentUri = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".my.package.name.provider", imageFile);

                                            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                                            // Subject and body come from string resources, with a
                                            // store link appended to the body.
                                            shareIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.text_check_event));
                                            shareIntent.putExtra(Intent.EXTRA_TEXT,    activity.getString(R.string.text_description_event) +
                                                    "\nhttps://play.google.com/store/apps/details?id=com.example.notesapp\n");

                                            activity.startActivity(Intent.createChooser(shareIntent, activity.getString(R.string.share_event)));
                                        }
                                    });

                                }else{

                                    shareButton.setVisibility(View.INVISIBLE);
                                }
                            }
                        }).setDownloadable(false).setTransitionView(holder.image)
                                .setBackgroundColor(Color.BLACK)
                                .setStartPosition(initialIndex)
                                .setFooterView(footerView).setPositionListener(new PositionListener() {

                            // Called when the viewer pages; it records the new position for the
                            // load callback and redoes the cache check and share setup for the
                            // image now shown.
                            @Override
                            public void onPositionSelected(int position) {

                                shownIndex[0] = position;
                                // The position comes from the viewer, which lists images only, so
                                // it is used to index imagePaths, which holds only image entries.
                                File f = new File(imagePaths.get(position));
                                String  filename = f.getName();
                                        filename = filename.substring(0, filename.indexOf(".jpg") + 4);
                                final File imageFile = new File(activity.getFilesDir().getAbsolutePath() + "/.temp/" + filename);

                                if(imageFile.exists()) {

                                    shareButton.setVisibility(View.VISIBLE);

                                    shareButton.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {

                                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                            shareIntent.setType("image/jpeg");
                                            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                            Uri contentUri = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".my.package.name.provider", imageFile);

                                            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                                            shareIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.text_check_event));
                                            shareIntent.putExtra(Intent.EXTRA_TEXT,    activity.getString(R.string.text_description_event) +
                                                    "\nhttps://play.google.com/store/apps/details?id=com.example.notesapp\n");

                                            activity.startActivity(Intent.createChooser(shareIntent, activity.getString(R.string.share_event)));
                                        }
                                    });

                                }else{

                                    // Hiding the button also stops taps on the handler left from
                                    // the previous image, since an invisible view gets no clicks.
                                    shareButton.setVisibility(View.INVISIBLE);
                                }
                            }
                        }).show();
                    }
                });

            }else {

                // Non-image entries start with both icon and progress visible;
                // checkAudioExistence2 receives both views along with the path.
                holder.fileIcon.setVisibility(View.VISIBLE);
                holder.progress.setVisibility(View.VISIBLE);
                holder.image.setVisibility(View.INVISIBLE);

                AppPrefs.settingsStore.checkAudioExistence2(activity,path, holder.fileIcon, holder.progress);

                holder.fileIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Uses the path captured at bind time, so the handler plays the entry this
                        // holder was last bound to.
                        PlaybackState.toggleProgressPlayback(activity, holder.fileIcon, holder.progress, false);
                        PlaybackState.playEventAudioWithProgress(activity, path, holder.fileIcon, holder.progress);

                        Log.w("AdapterNotesExtras","extraURL = " + path);
                    }
                });

            }

            // The delete dialog gets the shared list and the tap-time position, so it acts on
            // whatever entry sits at that place after any swaps.
            holder.menuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppPrefs.appConfig.showDeleteAttachmentDialog(activity, selection, paths, holder.getAdapterPosition());
                }
            });

            holder.dragHandle.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // Only ACTION_DOWN starts a drag; returning true consumes every touch on the
                    // handle.
                    if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                        dragListener.onEventsDragStarted(holder);
                    }
                    return true;
                }
            });
        }

        @Override
        public ExtrasViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Single view type: every entry uses note_image, inflated with attachToRoot false as
            // RecyclerView requires.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.note_image, parent, false);
            return new ExtrasViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ExtrasViewHolder) holder, position);
        }

        /**
         * Each ItemTouchHelper move step swaps source and target and reports the move. When a drag
         * passes items one at a time, dragging a in [a,b,c] from 0 to 2 gives swap(0,1) to
         * [b,a,c], then swap(1,2) to [b,c,a].
         */
        void swapItems(int oldPos, int newPos) {

            Collections.swap(paths, oldPos, newPos);
            notifyItemMoved(oldPos, newPos);
        }

        /**
         * Implemented by the adapter's owner; called with the holder when its drag handle goes
         * down.
         */
        public interface DragListener {
            void onEventsDragStarted(RecyclerView.ViewHolder viewHolder);
        }
}
