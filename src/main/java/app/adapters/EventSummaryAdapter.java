/*
 * Takes a map from numeric date code strings to DateData, copies and sorts its keys once in the
 * constructor, and binds one row per key. Each row shows the formatted date, one coloured TextView
 * for each event id that matches an entry in activity.listCCEvents, and the note texts whose
 * visibility lets the current user see them. The keys are sorted as strings, which gives numeric
 * order only when all codes have the same number of digits, for example "1005" before "1012". Map
 * changes made after construction do not add or remove rows.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.synotec.clustercal.R;
import com.synotec.clustercal.activities.main_screen.ui.MainActivity;
import com.synotec.clustercal.global.ClusterUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import app.model.DateData;
import app.model.EventData;
import app.model.Note;
import app.state.AppPrefs;

/**
 * Search results of the picked calendar: one row per date code key of the map, in date order,
 * with the date, the day's events (looked up in the activity's loaded events) and the notes the
 * current user may see.
 */
public class EventSummaryAdapter extends RecyclerView.Adapter<EventSummaryAdapter.SummaryViewHolder> {

    private final MainActivity activity;
    /**
     * Assigned from the raw HashMap parameter without a check. Every key must parse as an int,
     * because each bind calls parseInt on it.
     */
    private final HashMap<String, DateData> datesByCode;
    private final List<String> dateCodes;

    public EventSummaryAdapter(MainActivity activity, HashMap datesByCode) {
        this.activity = activity;
        this.datesByCode = datesByCode;
        // A snapshot of the keys taken once; positions index this list, not the map.
        this.dateCodes = new ArrayList<>(this.datesByCode.keySet());
        Collections.sort(dateCodes);
    }

    @NonNull
    @Override
    public SummaryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SummaryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.event_summary_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SummaryViewHolder holder, int position) {
        String dateCode = dateCodes.get(position);
        DateData dateData = datesByCode.get(dateCode);
        // A key that is not numeric throws NumberFormatException here.
        holder.date.setText(ClusterUtils.formatDateCode(Integer.parseInt(dateCode), activity));

        // Holders are recycled, so the old row's event views must be cleared before new ones are
        // added, or they would pile up.
        holder.events.removeAllViews();
        if (dateData.getEvents() != null) {
            for (String eventId : dateData.getEvents()) {
                // Each id is found by a linear scan; the break keeps only the first match, and an
                // id with no match adds no view.
                for (EventData event : activity.listCCEvents) {
                    if (eventId.equals(event.getEventId())) {
                        TextView eventView = new TextView(activity);
                        // Falls back to the short title when the title is null or empty.
                        eventView.setText(event.getTitle() == null || event.getTitle().isEmpty() ? event.getShortTitle() : event.getTitle());
                        eventView.setTextColor(event.getTextColor());
                        eventView.setBackgroundColor(event.getBackgroundColor());
                        eventView.setPadding(8, 4, 8, 4);
                        holder.events.addView(eventView);
                        break;
                    }
                }
            }
        }

        StringBuilder notes = new StringBuilder();
        HashMap<String, Object> noteData = dateData.getNotes();
        // The notes map keeps its display order as a list under "position" and each note under its
        // own key. Without that list, no notes are shown.
        List positions = noteData != null ? (List) noteData.get("position") : null;
        if (positions != null) {
            // The user id goes through replaceCommaWithDot before it is compared with a note's
            // visibility value.
            String userId = AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId());
            boolean isAdmin = AppPrefs.pickedCalendar != null && AppPrefs.pickedCalendar.isCurrentUserAdmin();
            for (String noteKey : (List<String>) positions) {
                Object noteObject = noteData.get(noteKey);
                if (noteObject == null) continue;
                // A generic map value is turned into a Note through a gson JSON round trip.
                Note note = ClusterUtils.gson.fromJson(ClusterUtils.gson.toJson(noteObject), Note.class);
                // A null visibility shows the note to everyone. "ADMINS" shows it only to admins
                // of the picked calendar. Any other value shows it only when it equals the current
                // user id.
                if (note.getVisibility() == null || (note.getVisibility().equals("ADMINS") && isAdmin)
                        || note.getVisibility().equals(userId)) {
                    if (notes.length() > 0) notes.append('\n');
                    notes.append(note.getNoteText());
                }
            }
        }
        holder.notes.setText(notes);
        // The notes view is hidden when no note passes the filter.
        holder.notes.setVisibility(notes.length() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return dateCodes.size();
    }

    static class SummaryViewHolder extends RecyclerView.ViewHolder {
        TextView date;
        LinearLayout events;
        TextView notes;

        SummaryViewHolder(@NonNull View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.event_summary_date);
            events = itemView.findViewById(R.id.event_summary_events);
            notes = itemView.findViewById(R.id.event_summary_notes);
        }
    }
}
