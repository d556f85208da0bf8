/*
 * Shows a note's attachments without editing: image paths load from the cached copy in the files
 * directory under ".temp", or, when the login presenter is set, from the remote path with an error
 * drawable; other paths show an icon and progress bar that start audio playback. Tapping an image
 * opens a full-screen viewer over the image entries only. Its footer share button sends the cached
 * copy of the image on screen. There is no drag, delete or menu handling, and items use the
 * note_image_2 layout.
 */
package app.notes.adapter;

import app.resources2.R;
import app.state.AppPrefs;
import app.state.PlaybackState;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.synotec.clustercal.activities.main_screen.ui.MainActivity;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import imageviewer.ImageViewer;
import listeners.PositionListener;
import app.image.ImageLoadListener;

public class NotesAdapter2 extends RecyclerView.Adapter/*<NotesViewHolder>*/ {

        /**
         * shareButton is bound to the fileIcon id and serves as the audio play icon in this list;
         * the viewer's footer share button is a separate view.
         */
        static class NotesViewHolder extends RecyclerView.ViewHolder {

            FrameLayout container;
            ImageView   image, shareButton;
            ProgressBar progress;

            NotesViewHolder(View itemView) {

                super(itemView);
                container   = itemView.findViewById(R.id.note_image);
                image       = itemView.findViewById(R.id.note_image_view);
                progress    = itemView.findViewById(R.id.note_image_progress);
                shareButton = itemView.findViewById(R.id.fileIcon);
            }
        }

        /**
         * Held by reference and only read; nothing in this adapter changes it.
         */
        private List paths;

        private Activity activity;

        public NotesAdapter2(Activity activity, List paths) {
            this.activity           = activity;
            this.paths              = paths;

            // paths.toString() is called here, so a null list fails at construction even though
            // getItemCount returns 0 for it.
            Log.w("AdapterNotesExtras", paths.toString());
        }

        @Override
        public int getItemCount() {
            return paths!=null ? paths.size() : 0;
        }

        /**
         * The branch depends on whether the path contains ".jpg", matched case-sensitively
         * anywhere in the string, so ".JPG" is treated as audio. Listeners are set again on every
         * bind and replace those left by the holder's previous item.
         */
        public void bindItem(NotesViewHolder holder, int position) {

            String path = (String) paths.get(position);

            if(path.contains(".jpg")) {

                holder.shareButton.setVisibility(View.INVISIBLE);
                holder.progress.setVisibility(View.INVISIBLE);
                holder.image.setVisibility(View.VISIBLE);

                // the cached copy is named after the part of the file name up to ".jpg"
                File f = new File(path);
                    String filename = f.getName();
                    // For "photo.jpg?size=2", indexOf gives 5, so the name is cut at 9 to
                    // "photo.jpg".
                    filename = filename.substring(0, filename.indexOf(".jpg") + 4);
                // Cache path is <files dir>/.temp/<name>; the viewer and share code rebuild it the
                // same way.
                File localFile = new File(this.activity.getFilesDir().getAbsolutePath() + "/.temp/" + filename);

                if(localFile.exists()) {

                    Log.w("AdapterNotesExtras", "Load LOCAL image" + localFile.getAbsolutePath());
                        Picasso.get().load(localFile)
                                .placeholder(R.drawable.ic_loading_placeholder).into(holder.image);

                }else{

                    // When there is no loginPresenter and no cached copy, nothing is loaded, and a
                    // recycled view is cleared of its old image.
                    if (MainActivity.loginPresenter != null) {
                        Log.w("AdapterNotesExtras", "Load ONLINE image" + path);

                        // Passes the error drawable where ExtrasAdapter passes the loading
                        // placeholder.
                        MainActivity.loginPresenter.loadImage(path, localFile, holder.image, R.drawable.ic_error);
                    } else {
                        Picasso.get().cancelRequest(holder.image);
                        holder.image.setImageDrawable(null);
                    }
                }

                holder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Builds two parallel lists over image entries only: images holds what the
                        // viewer loads, the cached file URI or else the original path, and
                        // imagePaths holds the original paths for share lookups. For [a.jpg,
                        // b.m4a, c.jpg] with c.jpg tapped, finalIndex is 1, the index among
                        // images.
                        String imageSelected = (String) paths.get(holder.getAdapterPosition());
                        List<String> images = new ArrayList<>();
                        List<String> imagePaths = new ArrayList<>();

                        int imageIndex = 0;
                        int finalIndex = 0;

                        for (String path: (List<String>) paths){

                            File f = new File(path);
                            String filename = f.getName();
                            // Computed for every entry; for a non-image name indexOf is -1 and the
                            // first three characters are kept, but the check below skips such
                            // entries.
                            filename = filename.substring(0, filename.indexOf(".jpg") + 4);
                            Log.w("Main", filename);

                            File localFile = new File(activity.getFilesDir().getAbsolutePath() + "/.temp/" + filename);
                            Uri imagePath = Uri.fromFile(localFile);
                            Log.w("Main", filename);

                            if(path.contains(".jpg")) {

                                // Added before the cache branch but once per image entry, like
                                // images, so the two lists share indexes.
                                imagePaths.add(path);

                                if (localFile.exists()) {

                                    images.add(imagePath.toString());

                                }else{

                                    images.add(path);
                                }

                                // If the tapped path appears twice, the later image entry wins.
                                if(path.equals(imageSelected)){
                                    finalIndex = imageIndex;
                                }

                                imageIndex++;
                            }
                        }

                        View footerView = View.inflate(activity, R.layout.note_image_footer, null);
                        final ImageView shareButton = footerView.findViewById(R.id.itemImageViewShare);
                        // Starts at the tapped image; the position listener updates it as the
                        // viewer pages.
                        final int[] shownIndex = {finalIndex};

                        new ImageViewer.ImageViewerBuilder<>(activity, images, new ImageLoadListener() {

                            @Override
                            public void load(ImageView imageView, Object image) {
                                loadInto(imageView, (String) image);
                            }

                            public void loadInto(ImageView imageView, String image) {

                                // Every page load installs the checking handler below, replacing
                                // any share handler that onPositionSelected set.
                                Picasso.get().load(image).into(imageView);

                                // The footer button first checks for the cached file on tap, then
                                // sets the real share handler and runs it.
                                shareButton.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {

                                        // Uses the image currently shown in the viewer.
                                        File f = new File(imagePaths.get(shownIndex[0]));
                                        String filename = f.getName();
                                        filename = filename.substring(0, filename.indexOf(".jpg") + 4);
                                        final File imageFile = new File(activity.getFilesDir().getAbsolutePath() + "/.temp/" + filename);

                                        // With a cached copy, the button gets the real share
                                        // handler and is clicked in code, so one tap both checks
                                        // and shares; later taps go straight to sharing until the
                                        // next load replaces the handler.
                                        if(imageFile.exists()) {

                                            shareButton.setVisibility(View.VISIBLE);

                                            shareButton.setOnClickListener(new View.OnClickListener() {

                                                @Override
                                                public void onClick(View v) {

                                                    // Sends the cached JPEG through a chooser; the
                                                    // read-permission flag lets the receiver open the
                                                    // content URI, and the authority must match a
                                                    // provider declared for the app or getUriForFile
                                                    // throws.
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
                                            shareButton.performClick();

                                        }else{

                                            // Without a cached copy the tap only hides the button,
                                            // and it stays hidden until a later page has a cached
                                            // copy.
                                            shareButton.setVisibility(View.INVISIBLE);
                                        }
                                    }
                                });
                            }
                        }).setDownloadable(false).setTransitionView(holder.image)
                                .setBackgroundColor(Color.BLACK)
                                .setStartPosition(finalIndex)
                                .setFooterView(footerView)
                                .setPositionListener(new PositionListener() {

                                    // Called when the viewer pages; records the position for the
                                    // checking handler and redoes the cache check for the image
                                    // now shown.
                                    @Override
                                    public void onPositionSelected(int position) {

                                        shownIndex[0] = position;
                                        // The position is an index into the image-only viewer
                                        // list, so it is mapped through imagePaths.
                                        File f = new File(imagePaths.get(position));
                                            String filename = f.getName();
                                            filename = filename.substring(0, filename.indexOf(".jpg") + 4);
                                        final File imageFile = new File(activity.getFilesDir().getAbsolutePath() + "/.temp/" + filename);

                                        if(imageFile.exists()) {

                                            // Shown only when a cached copy exists, since sharing
                                            // goes through FileProvider and needs a local file.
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

                                            // Hidden buttons get no clicks, so the previous
                                            // image's handler cannot fire.
                                            shareButton.setVisibility(View.INVISIBLE);
                                        }
                                    }
                                }).show();
                    }
                });
            }else {

                // Non-image entries show the icon and progress and hide the image;
                // checkAudioExistence2 receives both views with the path.
                holder.shareButton.setVisibility(View.VISIBLE);
                holder.progress.setVisibility(View.VISIBLE);
                holder.image.setVisibility(View.INVISIBLE);

                AppPrefs.settingsStore.checkAudioExistence2(activity, path, holder.shareButton, holder.progress);

                holder.shareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Uses the path captured at bind time, the entry this holder was last
                        // bound to.
                        PlaybackState.toggleProgressPlayback(activity, holder.shareButton, holder.progress, false);
                        PlaybackState.playEventAudioWithProgress(activity, path, holder.shareButton, holder.progress);
                    }
                });
            }
        }

        @Override
        public NotesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Single view type: every entry uses note_image_2, inflated with attachToRoot false as
            // RecyclerView requires.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.note_image_2, parent, false);
            return new NotesViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((NotesViewHolder) holder, position);
        }
}
