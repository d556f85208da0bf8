/*
 * Builds its rows once, in the constructor, by walking IconAdapter.iconNames in order. It keeps
 * each name other than "birthday" that is in selectedIcons or has an enabled recurring alarm
 * according to ClusterUtils. A click removes the name from the shared selectedIcons map. The row
 * is dropped only if no enabled recurring alarm still uses that icon, and then the grid adapter is
 * refreshed.
 */
package app.icons;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.synotec.clustercal.R;
import com.synotec.clustercal.activities.main_screen.ui.MainActivity;
import com.synotec.clustercal.global.ClusterUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.state.AppPrefs;

/**
 * The names list beside the icon grid: one row, with icon and label, for each icon the date
 * shows, picked ones and those of an enabled recurring icon, in the grid's order. Tapping a
 * picked icon's row takes it off the date and redraws the grid.
 */
public class IconAdapter2 extends RecyclerView.Adapter<IconAdapter2.NameViewHolder> {

    private final MainActivity activity;
    private final HashMap selectedIcons;
    private final HashMap recurringIcons;
    private final IconAdapter grid;
    /**
     * The adapter's own list, so removing a row does not change iconNames.
     */
    private final List<String> rows = new ArrayList<>();

    public IconAdapter2(MainActivity activity, HashMap selectedIcons, HashMap recurringIcons, IconAdapter grid,
                        RecyclerView gridList, RecyclerView namesList) {
        this.activity = activity;
        this.selectedIcons = selectedIcons;
        this.recurringIcons = recurringIcons;
        this.grid = grid;
        for (Object name : IconAdapter.iconNames) {
            String iconName = (String) name;
            // "birthday" never gets a row, even when it is selected.
            if (!iconName.equals("birthday") && (selectedIcons.containsKey(iconName)
                    || ClusterUtils.hasEnabledAlarmWithIcon(AppPrefs.refreshCount, recurringIcons, iconName)))
                rows.add(iconName);
        }
    }

    @NonNull
    @Override
    public NameViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new NameViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.icon_name_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final NameViewHolder holder, int position) {
        String iconName = rows.get(position);
        holder.icon.setImageDrawable(IconAdapter.getIconDrawable(activity, iconName));
        holder.label.setText(IconAdapter.getIconLabel(activity, iconName));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int at = holder.getAdapterPosition();
                // A negative position means the holder is no longer bound. Rows that come only
                // from recurring icons are not in selectedIcons, so tapping them does nothing.
                if (at < 0 || !selectedIcons.containsKey(rows.get(at))) return;
                selectedIcons.remove(rows.get(at));
                // Example: a name that is both selected and used by an enabled recurring alarm
                // loses its selection but keeps its row, because the recurring icon still shows
                // it.
                if (!ClusterUtils.hasEnabledAlarmWithIcon(AppPrefs.refreshCount, recurringIcons, rows.get(at))) {
                    rows.remove(at);
                    notifyItemRemoved(at);
                }
                // The whole grid is refreshed on every accepted tap, whether or not the row was
                // removed.
                grid.notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    static class NameViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView label;

        NameViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon_name_image);
            label = itemView.findViewById(R.id.icon_name_label);
        }
    }
}
