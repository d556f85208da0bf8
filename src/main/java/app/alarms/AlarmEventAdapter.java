/*
 * Shows a list of alarm time strings in a RecyclerView and edits that list in place. Each entry
 * starts with a five-character time, which is shown formatted and, when tapped, opens the schedule
 * fragment's time picker for that row. A checkbox adds or strips a marker substring in the entry,
 * and a delete icon removes the entry. The constructor keeps the caller's List reference, so every
 * edit here changes the caller's data directly.
 */
package app.alarms;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.resources2.ResourceIds;
import app.resources2.LayoutIds;

import com.synotec.clustercal.activities.main_screen.ui.MainActivity;
import com.synotec.clustercal.global.ClusterUtils;

import java.util.List;

public class AlarmEventAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Raw list whose entries are cast to String; each must be at least five characters long or
     * substring(0, 5) throws.
     */
    private final List events;
    private final MainActivity activity;

    String tag = "AdapterEventAlarms";

    public AlarmEventAdapter(MainActivity activity,
                             List events) {
        this.events = events;
        this.activity = activity;
    }

    static class EventViewHolder extends RecyclerView.ViewHolder {
        CheckBox dayBeforeCheck;
        TextView timeView;
        ImageView deleteButton;

        EventViewHolder(View itemView) {
            super(itemView);
            dayBeforeCheck = itemView.findViewById(ResourceIds.dayBeforeCheck);
            timeView = itemView.findViewById(ResourceIds.timeText);
            deleteButton = itemView.findViewById(ResourceIds.deleteIcon);
        }
    }

    /**
     * Listeners read holder.getAdapterPosition() when they fire rather than capturing position, so
     * a row still edits the right entry after earlier rows were removed.
     */
    public void bind(EventViewHolder holder, int position) {

        holder.timeView.setText(ClusterUtils.formatTime(((String) events.get(holder.getAdapterPosition())).substring(0, 5)));

        holder.timeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.scheduleFragment.showTimePicker(v, holder.getAdapterPosition(), ((String) events.get(holder.getAdapterPosition())).substring(0, 5));
            }
        });

        // The checkbox state comes only from whether the marker text is present anywhere in the
        // entry.
        boolean check = ((String) events.get(holder.getAdapterPosition())).contains("#/DAY_BEFORE/#");
        holder.dayBeforeCheck.setChecked(check);

        holder.dayBeforeCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The contains check keeps the marker from being appended twice, so "07:30"
                    // becomes "07:30#/DAY_BEFORE/#" once however often the box is checked.
                    if (!((String) events.get(holder.getAdapterPosition())).contains("#/DAY_BEFORE/#")){
                        events.set(holder.getAdapterPosition(), ((String) events.get(holder.getAdapterPosition())) + "#/DAY_BEFORE/#");
                    }
                } else {
                    if (((String) events.get(holder.getAdapterPosition())).contains("#/DAY_BEFORE/#")){
                        // replace strips every occurrence of the marker, leaving the rest of the
                        // entry as it was.
                        events.set(holder.getAdapterPosition(), ((String) events.get(holder.getAdapterPosition())).replace("#/DAY_BEFORE/#",""));
                    }
                }

                Log.e(tag, "timestring = " + (String) events.get(holder.getAdapterPosition()));
            }
        });


        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the click when the holder is no longer bound (a negative position) or its
                // index is beyond the current list.
                if (holder.getAdapterPosition() >= 0 && holder.getAdapterPosition() < events.size()) {
                    events.remove(holder.getAdapterPosition());
                    // Notifying after the list change tells the RecyclerView to drop just that row
                    // instead of rebinding everything.
                    notifyItemRemoved(holder.getAdapterPosition());
                }
            }
        });

    }

    @NonNull
    @Override
    public EventViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches each row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.alarmEventItem, parent, false);
        return new EventViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as zero rows instead of throwing.
        return events != null ? events.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates EventViewHolder instances.
        bind((EventViewHolder) holder, position);
    }
}
