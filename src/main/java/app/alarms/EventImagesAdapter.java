/*
 * Feeds a RecyclerView of image thumbnails for an event, where each entry is an image path plus
 * one "ADD_NEW_IMAGE" sentinel that the constructor appends and moveItem keeps at the end.
 * bindImage loads each thumbnail from a cached file under the app's files directory when one
 * exists, and otherwise hands the path to the activity's login presenter. Tapping a real image
 * opens a full-screen ImageViewer whose header share button follows the cached file of the page
 * shown. Long presses on any thumbnail, and taps on the sentinel, pass purchase and permission
 * checks, record the slot in the shared ContentFragment and open the photo source dialog. The
 * overlay starts drags through EventImagesDragListener, and moveItem reorders and stores the list.
 */
package app.alarms;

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
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.resources2.DrawableIds;
import app.resources2.LayoutIds;
import app.resources2.StringIds;
import app.resources2.ViewIds;
import app.state.AppPrefs;
import appearance.ContentFragment;
import com.synotec.clustercal.activities.main_screen.ui.MainActivity;
import com.synotec.clustercal.global.ClusterUtils;
import com.squareup.picasso.Picasso;
import drag.DragStateListener;
import app.image.ImageLoadListener;
import imageviewer.ImageViewer;
import listeners.PositionListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class EventImagesAdapter extends RecyclerView.Adapter<EventImagesAdapter.ImageViewHolder> {

    private final MainActivity activity;
    private final EventImagesDragListener dragListener;
    /**
     * Holds the caller's list itself, not a copy, so the sentinel added below, reorders and
     * deletions are all visible to whoever passed it in; entries are read as String.
     */
    private final List images;
    /**
     * Shared with the fragment: its position field receives the adapter slot pressed just before
     * the photo source dialog opens.
     */
    private final ContentFragment selection;

    public EventImagesAdapter(MainActivity act, List<String> imgls, EventImagesDragListener dragListener, ContentFragment selection) {
        this.activity = act;
        this.dragListener = dragListener;
        this.selection = selection;
        this.images = imgls;
        // Appends the sentinel only when it is absent, so building a second adapter over the same
        // list does not add a second add-tile; this changes the caller's list, and an unmodifiable
        // list would throw UnsupportedOperationException here.
        if (!imgls.contains("ADD_NEW_IMAGE")) {
            imgls.add("ADD_NEW_IMAGE");
        }
    }

    /**
     * Binds one slot: real images get their thumbnail plus overlay and delete button, and the
     * sentinel gets the add icon and its label; the listeners set afterwards are attached to both
     * kinds and branch on the path inside.
     */
    public void bindImage(final ImageViewHolder holder, final int position) {
        final String path = (String) images.get(position);
        if (!path.equals("ADD_NEW_IMAGE")) {
            String fileName = new File(path).getName();
            // Cuts the file name just after its first ".jpg", so a last path segment like
            // "photo.jpg?size=2" becomes "photo.jpg"; a name without ".jpg" gives indexOf -1 and
            // keeps only its first three characters. The same derivation recurs in the click,
            // viewer and position handlers, and all copies must agree for cache lookups to match.
            final String newFileName = fileName.substring(0, fileName.indexOf(".jpg") + 4);
            // Locally cached copy of the image
            final File imageFile = new File(activity.getFilesDir().getAbsolutePath() + "/.temp/" + newFileName);
            if (imageFile.exists()) {
                Log.w("AdapEventImages", "Load LOCAL image" + imageFile.getAbsolutePath());
                // A cache hit is loaded straight from disk by Picasso, with the placeholder shown
                // until it decodes.
                Picasso.get().load(imageFile).placeholder(DrawableIds.placeholderDrawable).into(holder.photo);
            } else {
                Log.w("AdapEventImages", "Load ONLINE image" + path);
                // On a miss the remote path, the expected cache file and the target view all go to
                // the presenter, which does the loading.
                activity.loginPresenter.loadImage(path, imageFile, holder.photo, DrawableIds.placeholderDrawable);
            }
            // Visibility is set in both branches because holders are recycled: a view last bound
            // to the sentinel would otherwise keep a hidden overlay and delete button.
            holder.overlay.setVisibility(View.VISIBLE);
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.label.setVisibility(View.GONE);
        } else {
            holder.photo.setImageResource(DrawableIds.addImageIcon);
            holder.overlay.setVisibility(View.INVISIBLE);
            holder.deleteButton.setVisibility(View.INVISIBLE);
            holder.label.setVisibility(View.VISIBLE);
        }

        holder.photo.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View arg0) {
                // Adding images requires the "image" purchase; without it only the premium message
                // is shown, and with it nothing happens unless camera permission is already
                // granted.
                if (!ClusterUtils.hasPurchase(AppPrefs.getCurrentUser(), "image")) {
                    AppPrefs.appConfig.showMessageDialog(activity, activity.getString(StringIds.premiumDialogTitle), activity.getString(StringIds.premiumFeatureMessage, "image"));
                } else {
                    if (activity.isCameraPermissionGranted()) {
                        // The slot is stored before the dialog opens so later handling of the
                        // chosen photo can tell which entry was pressed; getAdapterPosition is
                        // read at tap time because the bound position can be stale after moves.
                        selection.position = holder.getAdapterPosition();
                        AppPrefs.appConfig.showPhotoSourceDialog(activity);
                    }
                }
                // Returning true consumes the long press, so the click listener does not also
                // fire.
                return true;
            }

        });


        holder.photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!path.equals("ADD_NEW_IMAGE")) {
                    // Builds the viewer's list from every real image, skipping the sentinel, and
                    // uses a file URI for cached copies so the viewer reads them from disk instead
                    // of the remote path.
                    final List images = new ArrayList();
                    for (String path : ((List<String>) EventImagesAdapter.this.images)) {
                        if (!path.equals("ADD_NEW_IMAGE")) {
                            String fileName = new File(path).getName();
                            final String newFileName = fileName.substring(0, fileName.indexOf(".jpg") + 4);
                            Log.w("Main", newFileName);
                            final File imageFile = new File(activity.getFilesDir().getAbsolutePath() + "/.temp/" + newFileName);
                            Uri savedUri = Uri.fromFile(imageFile);
                            Log.w("Main", newFileName);
                            if (imageFile.exists()) {
                                images.add(savedUri.toString());
                            } else {
                                images.add(path);
                            }
                        }
                    }
                    View extraView = View.inflate(activity, LayoutIds.actionbar_action_view, null);
                    final ImageView shareButton = extraView.findViewById(ViewIds.actionMenuShare);
                    // One header view and share button serve every page; each load and each
                    // position change rewires the button to the cache file of the relevant image.
                    ImageViewer.ImageViewerBuilder viewerBuilder = new ImageViewer.ImageViewerBuilder<>(activity, images,
                            new ImageLoadListener() {
                                @Override
                                public void load(ImageView imageView, Object path) {
                                    bindLoadedImage(imageView, (String) path);
                                }

                                private void bindLoadedImage(ImageView view, String path) {
                                    Picasso.get().load(path).into(view);

                                    // Here the cache file comes from the thumbnail that opened the
                                    // viewer, not from the path being loaded; since the viewer
                                    // starts at that thumbnail, the first page's share state
                                    // matches it, and later pages are updated by the position
                                    // listener.
                                    String fileName = new File((String) EventImagesAdapter.this.images.get(holder.getAdapterPosition())).getName();
                                    final String newFileName = fileName.substring(0, fileName.indexOf(".jpg") + 4);
                                    final File imageFile = new File(activity.getFilesDir().getAbsolutePath() + "/.temp/" + newFileName);
                                    if (imageFile.exists()) {
                                        // The share button is shown only when a local copy exists,
                                        // because sharing hands out a content URI for that file
                                        // rather than the remote path.
                                        shareButton.setVisibility(View.VISIBLE);
                                        shareButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                Intent sendIntent = new Intent();
                                                sendIntent.setAction(Intent.ACTION_SEND);
                                                sendIntent.setType("image/jpeg");
                                                // The read grant lets the receiving app open the
                                                // content URI without any access to the app's
                                                // private files directory.
                                                sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                // FileProvider.getUriForFile throws
                                                // IllegalArgumentException unless a provider with
                                                // exactly this authority is declared and its
                                                // configured paths cover the .temp directory, so
                                                // this suffix must stay in step with that
                                                // declaration.
                                                Uri data = FileProvider.getUriForFile(
                                                        activity,
                                                        activity.getApplicationContext().getPackageName() + ".my.package.name.provider",
                                                        imageFile);
                                                sendIntent.putExtra(Intent.EXTRA_STREAM, data);
                                                sendIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(StringIds.shareImageSubject));
                                                // The text extra carries a localized message
                                                // followed by a fixed link, each ending with a line
                                                // break.
                                                sendIntent.putExtra(Intent.EXTRA_TEXT, activity.getString(StringIds.shareImageText) + "\n" + "https://play.google.com/store/apps/details?id=com.example.calendarapp" + "\n");
                                                // Wrapping in createChooser shows the system picker
                                                // every time instead of using a remembered default
                                                // share target.
                                                activity.startActivity(Intent.createChooser(sendIntent, activity.getString(StringIds.shareChooserTitle)));
                                            }
                                        });
                                    } else {
                                        shareButton.setVisibility(View.INVISIBLE);
                                    }

                                }

                            }
                    );

                    // Zoom is off, the opening animation starts from the tapped thumbnail, and the
                    // start index reuses the adapter position, which lines up because the sentinel
                    // sits after every real image.
                    viewerBuilder.setZoomEnabled(false)
                            .setTargetView(holder.photo)
                            .setBackgroundColor(Color.BLACK)
                            .setStartPosition(holder.getAdapterPosition())
                            .setHeaderView(extraView).setPositionListener(new PositionListener() {
                                @Override
                                public void onPositionChanged(int position) {

                                    // The file is derived from the page now shown. The sentinel is
                                    // last, so viewer positions match the adapter list.
                                    String fileName = new File((String) EventImagesAdapter.this.images.get(position)).getName();
                                    final String newFileName = fileName.substring(0, fileName.indexOf(".jpg") + 4);
                                    final File imageFile = new File(activity.getFilesDir().getAbsolutePath() + "/.temp/" + newFileName);
                                    // Same check and share wiring as in bindLoadedImage, but keyed
                                    // on the page now shown; setting the listener replaces any
                                    // click handler wired for a previous page.
                                    if (imageFile.exists()) {
                                        shareButton.setVisibility(View.VISIBLE);
                                        shareButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                Intent sendIntent = new Intent();
                                                sendIntent.setAction(Intent.ACTION_SEND);
                                                sendIntent.setType("image/jpeg");
                                                sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                Uri data = FileProvider.getUriForFile(
                                                        activity,
                                                        activity.getApplicationContext().getPackageName() + ".my.package.name.provider",
                                                        imageFile);
                                                sendIntent.putExtra(Intent.EXTRA_STREAM, data);
                                                sendIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(StringIds.shareImageSubject));
                                                sendIntent.putExtra(Intent.EXTRA_TEXT, activity.getString(StringIds.shareImageText) + "\n" + "https://play.google.com/store/apps/details?id=com.example.calendarapp" + "\n");
                                                activity.startActivity(Intent.createChooser(sendIntent, activity.getString(StringIds.shareChooserTitle)));
                                            }
                                        });
                                    } else {
                                        shareButton.setVisibility(View.INVISIBLE);
                                    }

                                }
                            });

                    viewerBuilder.show();

                } else {
                    // Tapping the sentinel goes through the same purchase and permission gates as
                    // a long press.
                    if (!ClusterUtils.hasPurchase(AppPrefs.getCurrentUser(), "image")) {
                        AppPrefs.appConfig.showMessageDialog(activity, activity.getString(StringIds.premiumDialogTitle), activity.getString(StringIds.premiumFeatureMessage, "image"));
                    } else {
                        if (activity.isCameraPermissionGranted()) {
                            selection.position = holder.getAdapterPosition();
                            AppPrefs.appConfig.showPhotoSourceDialog(activity);
                        }
                    }
                }

            }

        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The dialog receives the adapter's own list, not a copy, together with the
                // holder's position at the moment of the tap.
                AppPrefs.appConfig.confirmDeleteImage(activity, images, holder.getAdapterPosition());
            }
        });


        // Tilt each thumbnail by a random angle between -7 and 7 degrees
        int deg = (new Random()).nextInt(15) - 7;
        // A new Random per bind means every rebind of a slot, including after scrolling, gives it
        // a fresh tilt.
        holder.frame.setRotation(deg);


        holder.overlay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only ACTION_DOWN starts a drag, so dragging begins as soon as the overlay is
                // touched without waiting for a long press; returning true for every event keeps
                // the rest of the gesture on the overlay.
                if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    dragListener.onEventsDragStarted(holder);
                }
                return true;
            }
        });
    }

    /**
     * Holder for one thumbnail cell; its DragStateListener callbacks are empty, so a dragged
     * thumbnail gets no visual change.
     */
    static class ImageViewHolder extends RecyclerView.ViewHolder implements DragStateListener {

        ImageView photo;
        FrameLayout frame;
        ImageView overlay;
        ImageView deleteButton;
        TextView label;

        ImageViewHolder(View itemView) {
            super(itemView);
            frame = itemView.findViewById(ViewIds.frame);
            photo = itemView.findViewById(ViewIds.flower);
            overlay = itemView.findViewById(ViewIds.reorderHandle);
            deleteButton = itemView.findViewById(ViewIds.deleteButton);
            label = itemView.findViewById(ViewIds.label);
        }

        @Override
        public void onDragStarted() {
        }

        @Override
        public void onDragEnded() {
        }
    }

    /**
     * Implemented by the host to begin a drag for the given holder when its overlay is pressed.
     */
    public interface EventImagesDragListener {
        void onEventsDragStarted(RecyclerView.ViewHolder viewHolder);
    }

    @Override
    public EventImagesAdapter.ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.layoutEventImageItem, parent, false);
        return new EventImagesAdapter.ImageViewHolder(v);
    }

    /**
     * A drag step that swaps two entries, notifies the move and hands the list to the user cache;
     * a swap equals a move only for neighbouring positions, so each call should advance the drag
     * by one slot.
     */
    void moveItem(int from, int to) {
        // The "add new image" entry always stays last
        if (to == images.size() - 1) {
            // For [a, b, c, ADD] a move from 1 to 3 is redirected to 2, giving [a, c, b, ADD].
            to = images.size() - 2;
        }
        Collections.swap(images, from, to);
        notifyItemMoved(from, to);

        // The whole list, sentinel included, is passed on after every step.
        AppPrefs.getUserCache().setImage(images);
    }

    @Override
    public int getItemCount() {
        // The count includes the sentinel, so three images report four slots.
        if (images != null) {
            return images.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(final ImageViewHolder holder, final int position) {
        bindImage(holder, position);
    }
}
