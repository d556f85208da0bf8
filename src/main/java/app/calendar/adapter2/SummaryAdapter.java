/*
 * Lists one item per distinct date found in a map whose keys are an eight-character date code
 * followed by a calendar key. Binding a date scans every matching key. Entries with events go to a
 * nested horizontal EventsAdapter, and notes the current user may see are listed under a header
 * naming their calendar. Tapping a note copies that date's notes into the activity, records the
 * calendar, date and note key in AppPrefs, and opens AddOrEditNoteFragment at the note's index.
 */
package app.calendar.adapter2;

import app.state.AppPrefs;
import app.state.LocaleHelper;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synotec.clustercal.activities.main_screen.ui.MainActivity;
import com.synotec.clustercal.global.ClusterUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import app.model.CalendarData;
import app.model.DateData;
import app.model.Note;

import app.notes.AddOrEditNoteFragment;

import app.resources2.DrawableIds;
import app.resources2.IdIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIdsSecondary;
import app.resources2.StringIds;

public class SummaryAdapter extends RecyclerView.Adapter {

    private final MainActivity activity;
    /**
     * Keys are a date code followed by a calendar key, and values are DateData. The whole map is
     * scanned on every bind.
     */
    private final HashMap dayDataMap;

    /**
     * Distinct date codes, sorted once in the constructor; list positions index into it.
     */
    private final List dateCodes = new ArrayList <>();

    public SummaryAdapter(MainActivity activity, HashMap dayDataMap) {
        this.activity = activity;
        this.dayDataMap = dayDataMap;

        // Keys start with an 8-character date code followed by the calendar key
        for (String key : ((HashMap<String, DateData>) dayDataMap).keySet()) {
            // A key shorter than eight characters makes substring throw. The contains check scans
            // the list, so duplicate dates from several calendars are added only once.
            String dateCode = key.substring(0, 8);
            if (!dateCodes.contains(dateCode)) {
                dateCodes.add(dateCode);
            }
        }
        // Sorted as strings; for fixed-width digit codes this gives the same order as sorting them
        // as numbers.
        Collections.sort(dateCodes);
    }

    static class DateViewHolder extends RecyclerView.ViewHolder {

        TextView dateText;
        RecyclerView eventsRecycler;
        LinearLayout notesPanel;
        LinearLayout notesContainer;

        DateViewHolder(View itemView) {
            super(itemView);
            dateText = itemView.findViewById(ResourceIds.dateText);
            eventsRecycler = itemView.findViewById(ResourceIds.eventsRecycler);
            notesPanel = itemView.findViewById(ResourceIds.notesPanel);
            notesContainer = itemView.findViewById(ResourceIds.notesContainer);
        }
    }

    /**
     * Scans every key in the map on each bind, so the cost grows with the total number of keys.
     * The notes container is emptied first because the holder may be recycled from another date.
     */
    public void bindDate(DateViewHolder holder, int position) {
        holder.notesContainer.removeAllViews();

        String dateCode = (String) dateCodes.get(holder.getAdapterPosition());

        // Collects only the entries with at least one event; this subset is handed to
        // EventsAdapter with the same date code.
        HashMap eventsMap = new HashMap();

        for (String key : ((HashMap<String, DateData>) dayDataMap).keySet()) {
            // Visits every key starting with this date code, one per calendar; the part after the
            // first 8 characters is the calendar key.
            if (key.startsWith(dateCode)) {
                String keyClusterCal = key.substring(8);
                CalendarData calendarData = activity.summaryHashMapClusterCalendar.get(keyClusterCal);

                DateData dateData = (DateData) dayDataMap.get(key);

                if (dateData.getEvents().size() > 0) {
                    eventsMap.put(key, dateData);
                }

                HashMap<String, Object> dateNoteData = dateData.getNotes();

                if (dateNoteData.size() > 0) {
                    // The "position" entry is a list of note keys giving the display order, and
                    // each key also maps to its note object in this map. Without that entry, no
                    // notes are shown for this calendar.
                    List position2 = (List) dateNoteData.get("position");
                    if (position2 != null) {

                        // Reset for each calendar, so each calendar gets one header, added just
                        // before its first visible note.
                        boolean isCalendarTitleDisplayed = false;

                        for (String noteKey : (List<String>) position2) {
                            Object noteObject = dateNoteData.get(noteKey);
                            // Turns the loosely typed map value into a Note by serialising it with
                            // Gson and parsing the result back.
                            Note note = ClusterUtils.gson.fromJson(ClusterUtils.gson.toJson(noteObject), Note.class);

                            // A null visibility shows the note to everyone. "ADMINS" shows it only
                            // when the calendar reports the current user as admin. Any other value
                            // must equal the current user's id with commas replaced by dots; every
                            // other note is skipped.
                            if (note.getVisibility() == null
                                    || (note.getVisibility().equals("ADMINS") && calendarData.isCurrentUserAdmin())
                                    || note.getVisibility().equals(AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()))) {

                                if (!isCalendarTitleDisplayed) {
                                    TextView textHeader = new TextView(activity);
                                    textHeader.setText(calendarData.getName());
                                    textHeader.setPadding((int) activity.getResources().getDimension(IdIds.notePadding), 0, 0, 0);
                                    textHeader.setTextColor(Color.BLACK);
                                    textHeader.setBackgroundResource(DrawableIds.noteHeaderBackground);
                                    holder.notesContainer.addView(textHeader);
                                    isCalendarTitleDisplayed = true;
                                }

                                TextView textNote = new TextView(activity);

                                String text = "";

                                // Important notes are prefixed with a fixed symbol built from a
                                // code point.
                                if (note.isImportant()) {
                                    text += ClusterUtils.codePointToString(11088);
                                }

                                text = text + note.getNoteText();

                                boolean hasImage = false;
                                boolean hasAudio = false;
                                List<String> extras = note.getExtras();
                                // A name containing ".jpg" counts as an image, and ".3gp" or
                                // ".aac" as audio; other names are ignored. The scan stops once
                                // both kinds are seen.
                                if (extras.size() > 0) {
                                    for (String current : extras) {
                                        if (hasImage && hasAudio) {
                                            break;
                                        }
                                        if (current.contains(".jpg")) {
                                            hasImage = true;
                                        } else if (current.contains(".3gp") || current.contains(".aac")) {
                                            hasAudio = true;
                                        }
                                    }
                                }

                                // Take an important note with the text "Hi" and the extras "a.jpg"
                                // and "b.aac". It shows the important symbol, then "Hi", a line
                                // break, the image symbol and the audio symbol. With empty text
                                // the line break is skipped, so the symbols stay on the first
                                // line.
                                if (hasImage || hasAudio) {
                                    if (!note.getNoteText().isEmpty()) {
                                        text += "\n";
                                    }
                                    if (hasImage) {
                                        text += ClusterUtils.codePointToString(0x1F4F7);
                                    }
                                    if (hasAudio) {
                                        text += ClusterUtils.codePointToString(0x1F3B5);
                                    }
                                }
                                textNote.setText(text);
                                textNote.setPadding((int) activity.getResources().getDimension(IdIds.notePadding), 0, 0, 0);
                                holder.notesContainer.addView(textNote);
                                DateData dateCopy = dateData;
                                textNote.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Log.w("AdapterSearchContent", "SHOW ADD OR EDIT NOTE FRAGMENT DIALOG");

                                        // Replaces the activity's notes with every note of this
                                        // date and calendar, including the "position" list, before
                                        // the dialog opens.
                                        activity.notesHashMap.clear();
                                        activity.notesHashMap.putAll(dateCopy.getNotes());

                                        // Set before the dialog is shown. The date code is stored
                                        // parsed as an integer, and the note key is stored as
                                        // lastWidgetName.
                                        AppPrefs.activeCalendar = calendarData;
                                        AppPrefs.lastWidgetId = Integer.valueOf(dateCode);
                                        AppPrefs.lastWidgetName = noteKey;
                                        AppPrefs.headerView = textNote;

                                        AddOrEditNoteFragment newFragment = new AddOrEditNoteFragment();
                                        newFragment.setStyle(DialogFragment.STYLE_NO_TITLE, ResourceIdsSecondary.noteDialogStyle);
                                        Bundle bundle = new Bundle();
                                        // POSITION is the note key's index in the "position" list,
                                        // which matches its display order.
                                        bundle.putInt("POSITION", position2.indexOf(noteKey));
                                        newFragment.setArguments(bundle);
                                        newFragment.show(activity.getSupportFragmentManager(), "");
                                    }
                                });
                            }
                        }
                    }
                }
                // Re-evaluated after each calendar's key, so the final state reflects every
                // calendar of this date: visible if any header or note was added.
                if (holder.notesContainer.getChildCount() > 0) {
                    holder.notesPanel.setVisibility(View.VISIBLE);
                } else {
                    holder.notesPanel.setVisibility(View.GONE);
                }
            }
        }

        // A new layout manager and EventsAdapter are created on every bind, replacing whatever the
        // recycled holder showed before.
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        holder.eventsRecycler.setLayoutManager(layoutManager);

        EventsAdapter adapter =
                new EventsAdapter(activity, eventsMap, dateCode);
        holder.eventsRecycler.setAdapter(adapter);

        // The date code must parse as an int. The heading is the formatted date followed by the
        // weekday's full name in parentheses, in the app locale.
        Calendar calendar = ClusterUtils.toGregorianCalendar(Integer.parseInt(dateCode));
        String formattedDateCode = ClusterUtils.formatDateCode(Integer.parseInt(dateCode), activity) + " ("
                + calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, LocaleHelper.getAppLocale()) + ")";

        holder.dateText.setText(formattedDateCode);
    }

    @Override
    public DateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(StringIds.summaryDateItem, parent, false);

        return new DateViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return dateCodes.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindDate((DateViewHolder) holder, position);
    }
}
