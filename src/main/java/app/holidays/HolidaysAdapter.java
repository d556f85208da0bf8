/*
 * Lists the holiday date-code keys given by the caller and reads each name from
 * AppPrefs.pickedCalendar's holidays map when the row is bound. For admins, a row click calls
 * AppPrefs.appConfig.showHolidayDialog with the key parsed as an int and false, and the delete
 * icon calls showRemoveHolidayDialog with the key string. For other users the icon is hidden and
 * the row click is cleared. Keys must be numeric strings.
 */
package app.holidays;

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

import java.util.List;

import app.state.AppPrefs;

/**
 * The picked calendar's holidays in the side menu: one row per date-code key of its holidays
 * map, with the date and the holiday's text. Admins open a row to edit it and remove it with its
 * delete icon; other users only see the list.
 */
public class HolidaysAdapter extends RecyclerView.Adapter<HolidaysAdapter.HolidayViewHolder> {

    private final MainActivity activity;
    /**
     * Shared with the caller, not copied; a null list counts as empty.
     */
    private final List<String> holidayKeys;
    /**
     * Fixed when the adapter is built, so a change of role needs a new adapter.
     */
    private final boolean isAdmin;

    public HolidaysAdapter(MainActivity activity, List<String> holidayKeys, boolean isAdmin) {
        this.activity = activity;
        this.holidayKeys = holidayKeys;
        this.isAdmin = isAdmin;
    }

    @NonNull
    @Override
    public HolidayViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HolidayViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.holiday_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final HolidayViewHolder holder, int position) {
        String key = holidayKeys.get(position);
        holder.date.setText(ClusterUtils.formatDateCode(Integer.parseInt(key), activity));
        // With no picked calendar or no entry for the key, the name is left blank instead of being
        // set to null.
        String text = AppPrefs.pickedCalendar != null ? AppPrefs.pickedCalendar.getHolidaysMap().get(key) : null;
        holder.name.setText(text != null ? text : "");
        holder.deleteIcon.setVisibility(isAdmin ? View.VISIBLE : View.GONE);
        if (isAdmin) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so the key used is the row's current one
                    // after any changes since binding.
                    String clicked = holidayKeys.get(holder.getAdapterPosition());
                    AppPrefs.appConfig.showHolidayDialog(activity, AppPrefs.pickedCalendar, Integer.parseInt(clicked), false);
                }
            });
            holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppPrefs.appConfig.showRemoveHolidayDialog(activity, holidayKeys.get(holder.getAdapterPosition()));
                }
            });
        } else {
            // Cleared because holders are recycled and could still carry an admin listener; the
            // delete listener is left in place, but its icon is GONE.
            holder.itemView.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return holidayKeys != null ? holidayKeys.size() : 0;
    }

    static class HolidayViewHolder extends RecyclerView.ViewHolder {
        TextView date;
        TextView name;
        ImageView deleteIcon;

        HolidayViewHolder(@NonNull View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.holiday_date);
            name = itemView.findViewById(R.id.holiday_name);
            deleteIcon = itemView.findViewById(R.id.holiday_delete);
        }
    }
}
