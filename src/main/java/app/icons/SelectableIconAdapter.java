/*
 * Shows a grid of icons with single selection: tapping a cell records its name and redraws the
 * whole grid so that only that cell gets the selected background. The caller reads the choice with
 * getSelectedName and can preset it with setSelectedName. The constructor fills the given list
 * with the standard names only when it is empty, so a prefilled list is shown as given.
 */
package app.icons;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.synotec.clustercal.activities.main_screen.ui.MainActivity;

import java.util.List;

import app.resources2.DrawableIds;
import app.resources2.ResourceIds;
import app.resources2.StringIds;

public class SelectableIconAdapter extends RecyclerView.Adapter {

    private MainActivity activity;
    private List items;

    public SelectableIconAdapter(MainActivity activity, List list_items) {
        this.activity = activity;
        this.items = list_items;
        IconAdapter.populateIconNames(activity, items);
    }

    /**
     * Null until a tap or setSelectedName; while it is null no cell matches, so every cell starts
     * unselected.
     */
    private String selectedName = null;

    public String getSelectedName() {
        return selectedName;
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        }else{
            return 0;
        }
    }

    public void bindIcon(SelectableIconAdapter.SelectableIconViewHolder viewHolder, final int i) {
        final String iconName = (String) this.items.get(i);
        // Takes the resource id from getIconResource, so an unknown name shows defaultIcon rather
        // than the fallbackIcon used by getIconDrawable.
        viewHolder.icon.setImageResource(IconAdapter.getIconResource(iconName));

        // --- Resaltado seleccionado ---
        if (iconName.equals(getSelectedName())) {
            viewHolder.container.setBackgroundResource(DrawableIds.backgroundSelected);
        } else {
            viewHolder.container.setBackgroundResource(DrawableIds.backgroundUnselected);
        }

        // --- Listener ---
        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSelectedName(iconName);
                // Rebinding every cell is what clears the old highlight; redrawing only the tapped
                // cell would leave the previous one marked too.
                notifyDataSetChanged(); // redibuja todo el grid
            }
        });
    }

    @Override
    public SelectableIconAdapter.SelectableIconViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(StringIds.iconItem, parent, false);
        return new SelectableIconAdapter.SelectableIconViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindIcon((SelectableIconAdapter.SelectableIconViewHolder) viewHolder, position);
    }

    /**
     * Only stores the name; the grid shows it after the next rebind, for example after
     * notifyDataSetChanged.
     */
    public void setSelectedName(String name) {
        selectedName = name;
    }

    static class SelectableIconViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        RelativeLayout container;

        SelectableIconViewHolder(View view) {
            super(view);
            icon = view.findViewById(ResourceIds.iconImage);
            container = view.findViewById(ResourceIds.iconContainer);
        }
    }
}
