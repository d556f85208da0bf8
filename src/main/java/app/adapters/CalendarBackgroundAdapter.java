/*
 * Lists background choices for one calendar and marks the one the calendar uses now. Each entry is
 * null for the default background, a path containing ".jpg" for an image, the string "COLOR" or
 * the string "GRADIENT"; any other string gets only the reset state. bindBackground clears a
 * reused row, fills it by kind, and calls setSelectionIcon, which puts a check drawable under the
 * label when the entry matches selectedCalendar.getBackground(). Images load from a ".temp" folder
 * under the app files directory when the file is there; otherwise the login presenter's
 * loadOnlineImage gets the source path and that same file. Taps open the background dialog from
 * app config and pass this adapter, the RecyclerView and the row label. clearIcons removes the
 * check drawable from the labels of rows now on screen.
 */
package app.adapters;

import app.state.AppPrefs;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.synotec.clustercal.activities.main_screen.ui.MainActivity;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.model.CalendarData;
import resources.DimenIds;
import app.resources2.DrawableIds;
import resources.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.StringIds;

public class CalendarBackgroundAdapter extends RecyclerView.Adapter<CalendarBackgroundAdapter.BackgroundViewHolder> {

    static class BackgroundViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout container;
        ImageView image;
        TextView label;

        BackgroundViewHolder(@NonNull View itemView) {
            super(itemView);
            this.container = itemView.findViewById(ResourceIds.backgroundContainer);
            this.image = itemView.findViewById(ResourceIds.backgroundImage);
            this.label = itemView.findViewById(ResourceIds.backgroundLabel);
        }
    }

    /**
     * The constructor replaces this empty list with the list it is given, which may be null;
     * getItemCount then returns 0.
     */
    private List<String> backgrounds = new ArrayList<>();

    private MainActivity activity;
    private CalendarData selectedCalendar;
    /**
     * The list hosting this adapter, passed on to every background dialog.
     */
    private RecyclerView recyclerView;
    /**
     * Always this adapter; inside the anonymous click listeners, this would name the listener, so
     * the field carries the adapter into the dialog call.
     */
    private CalendarBackgroundAdapter owner;

    public CalendarBackgroundAdapter(MainActivity activity, CalendarData selectedCalendar, RecyclerView recyclerView, List<String> items) {
        this.activity = activity;
        this.selectedCalendar = selectedCalendar;
        this.recyclerView = recyclerView;
        this.owner = this;
        this.backgrounds = items;
    }

    @NonNull
    @Override
    public BackgroundViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.itemCalendarBackground, parent, false);
        BackgroundViewHolder holder = new BackgroundViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull CalendarBackgroundAdapter.BackgroundViewHolder holder, int position) {
        bindBackground(holder, position);
    }

    @Override
    public int getItemCount() {
        if (backgrounds != null) {
            return backgrounds.size();
        } else return 0;
    }

    /**
     * getChildCount counts only the child views now laid out, so rows that are off screen are not
     * touched. Every child's holder is cast to BackgroundViewHolder, so this must only be called
     * with the list that hosts this adapter.
     */
    public void clearIcons(RecyclerView recyclerView) {
        BackgroundViewHolder holder = null;
        int visibleItemCount = recyclerView.getChildCount();
        if (visibleItemCount > 0) {
            for (int i = 0; i < visibleItemCount; i++) {
                View view = recyclerView.getChildAt(i);
                holder = (BackgroundViewHolder) recyclerView.getChildViewHolder(view);
                holder.label.setCompoundDrawables(null, null, null, null);
            }
        }
    }

    public void bindBackground(BackgroundViewHolder holder, int pos) {
        String background = backgrounds.get(pos);
        // Resets image, label text, check drawable and listener first, so a reused holder keeps
        // nothing from the position it showed before.
        holder.image.setImageResource(DrawableIds.defaultImage);
        holder.label.setText(null);
        holder.label.setCompoundDrawables(null, null, null, null);
        holder.image.setOnClickListener(null);
        // Añadir un icono al seleccionar

        if (background == null) { // POR DEFECTO
            holder.image.setImageDrawable(null);
            // The default entry shows no image, only a flat light gray fill.
            holder.image.setBackgroundColor(Color.parseColor("#EFEFEF"));
            holder.label.setCompoundDrawables(null, null, null, null);
            // The position passed is the bind position, which stays valid during layout changes.
            setSelectionIcon(selectedCalendar.getBackground(), holder.label, pos);
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppPrefs.appConfig.showBackgroundDialog(activity,
                            null,
                            selectedCalendar,
                            holder.getAdapterPosition(),
                            holder.label,
                            owner,
                            recyclerView);
                }
            });
        } else if (background.contains(".jpg")) {
            // Example: "dir/photo.jpg?token=x" gives the name "photo.jpg?token=x"; indexOf(".jpg")
            // is 5, so substring(0, 9) yields "photo.jpg".
            String fileNameWithExtension = new File(background).getName(); // Obtener el nombre del fichero con la extensión
            String fileName = fileNameWithExtension.substring(0, fileNameWithExtension.indexOf(".jpg") + 4); // Obtiene el nombre del fichero hasta la extensión
            // The local copy's path is filesDir + "/.temp/" + file name. The online branch hands
            // this same File to the presenter together with the source path.
            File imageOnDiskTempDirectory = new File(activity.getFilesDir().getAbsolutePath() + "/.temp/" + fileName);
            if (imageOnDiskTempDirectory.exists()) { // IMAGEN GUARDADA EN LOCAL
                Log.w("AdapterNotesExtras", "Load LOCAL image" + imageOnDiskTempDirectory.getAbsolutePath());
                // The default image shows while Picasso loads the local file.
                Picasso.get().load(imageOnDiskTempDirectory).placeholder(DrawableIds.defaultImage).into(holder.image);
            } else { // IMAGEN GUARDADA ONLINE
                Log.w("AdapterNotesExtras", "Load ONLINE image" + background);
                MainActivity.loginPresenter.loadOnlineImage(background, imageOnDiskTempDirectory, holder.image, DrawableIds.defaultImage);
            }
            holder.label.setCompoundDrawables(null, null, null, null);
            setSelectionIcon(selectedCalendar.getBackground(), holder.label, pos);
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The file name is rebuilt from the entry at the current adapter position. The
                    // dialog opens only if that local copy exists, so tapping before the image is
                    // on disk does nothing.
                    String background = backgrounds.get(holder.getAdapterPosition());
                    String fileNameWithExtension = new File(background).getName(); // Obtener el nombre del fichero con la extensión
                    String fileName = fileNameWithExtension.substring(0, fileNameWithExtension.indexOf(".jpg") + 4); // Obtiene el nombre del fichero hasta la extensión
                    File imageOnDisk = new File(activity.getFilesDir().getAbsolutePath() + "/.temp/" + fileName);
                    if (imageOnDisk.exists()) { // IMAGEN GUARDADA EN LOCAL
                        AppPrefs.appConfig.showBackgroundDialog(activity,
                                background,
                                selectedCalendar,
                                holder.getAdapterPosition(),
                                holder.label,
                                owner,
                                recyclerView);
                    }

                }
            });

        } else if (background.equals("COLOR")) {
            holder.image.setImageDrawable(null);
            // When the calendar's background is a string that is neither "COLOR" nor an image
            // path, it is used as the preview colour only if it holds "#", such as "#FF8800".
            // Color.parseColor throws on a format it cannot read. A null, "COLOR" or image
            // background previews the calendar's own colour.
            if (selectedCalendar.getBackground() != null && !selectedCalendar.getBackground().equals("COLOR") && !selectedCalendar.getBackground().contains(".jpg")) {
                if (selectedCalendar.getBackground().contains("#")) {
                    holder.image.setBackgroundColor(Color.parseColor(selectedCalendar.getBackground()));
                }
            } else {
                holder.image.setBackgroundColor(selectedCalendar.getColor());
            }

            // Only the colour entry gets label text; the other kinds leave the label empty after
            // the reset.
            holder.label.setText(activity.getString(StringIds.colorLabel));
            holder.label.setCompoundDrawables(null, null, null, null);
            setSelectionIcon(selectedCalendar.getBackground(), holder.label, pos);
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppPrefs.appConfig.showBackgroundDialog(activity,
                            background,
                            selectedCalendar,
                            holder.getAdapterPosition(),
                            holder.label,
                            owner,
                            recyclerView);
                }
            });
        } else if (background.equals("GRADIENT")) { // Gradient background
            // The gradient entry shows a fixed drawable, whatever background the calendar has.
            holder.image.setImageResource(DrawableIds.gradientBackground);
            holder.label.setCompoundDrawables(null, null, null, null);
            setSelectionIcon(selectedCalendar.getBackground(), holder.label, pos);
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog receives the literal "GRADIENT", the same value this branch
                    // matched on.
                    String background = "GRADIENT"; // Gradient background
                    AppPrefs.appConfig.showBackgroundDialog(activity,
                            background,
                            selectedCalendar,
                            holder.getAdapterPosition(),
                            holder.label,
                            owner,
                            recyclerView);
                }
            });
        }
    }

    /**
     * Loads the check drawable, sizes it to the iconSize dimension and sets it as the label's
     * bottom compound drawable when this position holds the current background. A null current
     * background marks only position 1. An image background, meaning one that is not "COLOR" and
     * has no "#", marks a position whose entry contains it. A colour background marks only
     * position 0. The method never clears the label; callers clear it first.
     */
    public void setSelectionIcon(String currentBackground, TextView label, int position) {
        Log.w("AdapterCalBackground", "setSelectionIconOnSelectedBackgroundMini - " + currentBackground);
        Drawable d = ContextCompat.getDrawable(activity, DrawableIds.selectionIcon);
        int size = (int) activity.getResources().getDimension(DimenIds.iconSize);
        if (d != null) {
            // setCompoundDrawables draws with the drawable's own bounds, which start at zero size,
            // so without this the check would not show.
            d.setBounds(0, 0, size, size);
        }
        if (currentBackground == null && position == 1) { // Fondo por defecto
            label.setCompoundDrawables(null, null, null, d);
            return;
        } else if (currentBackground != null && !currentBackground.equals("COLOR") && !currentBackground.contains("#")) { // Es una imagen

            // Example: "a/b%2Fc.jpg" gives "b%2Fc.jpg" after the last separator, and then "c.jpg"
            // after the last "%2F".
            String imageFileName = currentBackground.substring(currentBackground.lastIndexOf(File.separator) + 1);
            String finalImageFileName;
            if (imageFileName.contains("%2F")) {
                finalImageFileName = imageFileName.substring(imageFileName.lastIndexOf("%2F") + 3);
            } else {
                finalImageFileName = imageFileName;
            }

            Log.w("AdapterCalBackground", "finalImageFileName = " + finalImageFileName);

            if (backgrounds.get(position) != null) {
                // The check is containment: an entry "x/p.jpg?t=1" matches a current background
                // "x/p.jpg". A null entry at this position is skipped.
                if (backgrounds.get(position).contains(currentBackground)) {
                    Log.w("AdapterCalBackground", "YES - " + backgrounds.get(position));
                    label.setCompoundDrawables(null, null, null, d);
                    return;
                }
            }
        } else if (currentBackground != null) { // Es un color
            // Every colour background, whether "COLOR" or a "#" value, is marked on position 0
            // only.
            switch (position) {
                case 0:
                    label.setCompoundDrawables(null, null, null, d);
                    break;
                default:
                    break;
            }
        }
    }


}
