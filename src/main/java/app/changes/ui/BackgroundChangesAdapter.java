/*
 * Shows one row per changed date, built from a map keyed by an eight-character date code followed
 * by a calendar id. The constructor reduces the keys to their distinct date prefixes and sorts
 * them; each row's position indexes that list. Binding a row scans every key with that prefix,
 * adds a text view for each note the current user may see, and passes the matching entries to a
 * nested BackgroundEventsAdapter shown as a horizontal list. Calendar data comes from the
 * activity's changesOnBackgroundHashMapClusterCalendar. A note click rewrites
 * activity.notesHashMap and several AppPrefs fields before opening the note dialog.
 */
package app.changes.ui;

import app.state.AppPrefs;
import app.state.LocaleHelper;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synotec.clustercal.activities.main_screen.ui.MainActivity;
import com.synotec.clustercal.global.ClusterUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import app.resources2.DrawableIds;
import app.resources2.IdIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIdsSecondary;
import app.resources2.StringIds;

import app.model.CalendarData;
import app.model.DateData;
import app.model.Note;

import app.notes.AddOrEditNoteFragment;

public class BackgroundChangesAdapter extends RecyclerView.Adapter {
    private final MainActivity activity;
    /**
     * Values are read back as DateData in bindItem; the map passed in is kept as given, so later
     * changes to it show up on the next bind.
     */
    private final HashMap notesByKey;
    /**
     * Distinct date prefixes in ascending order; getItemCount and bindItem both index into this
     * list.
     */
    private final List dateCodes = new ArrayList();

    public BackgroundChangesAdapter(MainActivity activity, HashMap noteHashMap
    ) {
        this.activity = activity;
        this.notesByKey = noteHashMap;

        // Keys for several calendars on the same day collapse into one row: for example
        // "11112222a" and "11112222b" both give "11112222", and the contains check adds it once.
        for (Object o : noteHashMap.keySet()) {
            String code = o.toString();

            // Keys are the eight-digit date code followed by the calendar id
            code = code.substring(0,8);

            if (!dateCodes.contains(code)) {
                dateCodes.add(code);
            }

            Log.e("AdapterChangesBack","date codes con datos: " + o.toString());

        }

        // The codes all have the same length, so string order also puts digit-only codes in
        // numeric order.
        Collections.sort(dateCodes);
    }

    static class DateViewHolder extends RecyclerView.ViewHolder {
        TextView dateText;
        RecyclerView eventsList;
        LinearLayout notesIndicator;
        LinearLayout notesContainer;

        DateViewHolder(View itemView) {
            super(itemView);
            dateText = itemView.findViewById(ResourceIds.changesDateText);
            eventsList = itemView.findViewById(ResourceIds.changesEventsList);
            notesIndicator = itemView.findViewById(ResourceIds.notesSection);
            notesContainer = itemView.findViewById(ResourceIds.notesList);
        }
    }

    public void bindItem(DateViewHolder holder, @SuppressLint("RecyclerView") int position) {

        // Holders are recycled, so note views from an earlier binding must go before new ones are
        // added.
        holder.notesContainer.removeAllViews();

        String keyNote = (String)dateCodes.get(holder.getAdapterPosition());

        // Gathers this date's entries, keyed as in notesByKey, for the nested events adapter.
        HashMap hashMapNoteToAdd = new HashMap();

        for (Object item : notesByKey.keySet()) {
   
            String key = item.toString();

            // Matches on startsWith, so the date code is matched only at the start of the key;
            // only keys that match are passed on to the events list.
            if (key.startsWith(keyNote)){

            // Everything after the first eight characters is the calendar id used to look up
            // calendar data.
            String calendarID = key.substring(8);

            CalendarData clusterCalendar = activity.changesOnBackgroundHashMapClusterCalendar.get(calendarID);


            DateData dateData = (DateData) notesByKey.get(key);

            hashMapNoteToAdd.put(key,dateData);

            Log.w("AdapterChangesBack","Date code with data changed on background: " + key);

                HashMap notesHashMap = dateData.getNotes();

            // The "position" entry holds the ordered list of note names, and each name is also a
            // key for that note's data in the same map.
            if (notesHashMap.size() > 0) {
                List namesList =  (List) notesHashMap.get("position");

                // The calendar name header is added only before the first visible note, so a
                // calendar whose notes are all hidden adds nothing to the container.
                boolean onetime = true;

                if(namesList != null) {

                for (Object obj : namesList) {


                    // A JSON round trip through Gson turns the raw map value into a Note object.
                    String json = ClusterUtils.gson.toJson(notesHashMap.get(obj));
                    Note note = ClusterUtils.gson.fromJson(json, Note.class);

                    // Skip notes the current user is not allowed to see
                    if(note.getVisibility() != null) {
                        // A null visibility shows the note to everyone. "ADMINS" shows it only
                        // when the current user is an admin of this calendar. Any other value must
                        // equal the current user id after replaceCommaWithDot.
                        if( !((note.getVisibility().equals("ADMINS") && clusterCalendar.isCurrentUserAdmin())
                                || note.getVisibility().equals(AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()))) ) {
                            continue;
                        }

                    }

                    if(onetime) {
                        TextView eventTitle = new TextView(activity);
                        eventTitle.setText(clusterCalendar.getName());
                        eventTitle.setPadding( (int)activity.getResources().getDimension(IdIds.notePaddingStart),0,0,0);
                        eventTitle.setTextColor(Color.BLACK);
                        eventTitle.setBackgroundResource(DrawableIds.calendarHeaderBackground);
                        holder.notesContainer.addView(eventTitle);
                        onetime = false;
                    }

                    TextView noteText = new TextView(activity);

                    String titleToDisplay = "";
                    // Important notes get a marker character in front of their text.
                    if (note.isImportant()) {
                        titleToDisplay =  titleToDisplay + ClusterUtils.codePointToString(0x2b50);
                    }

                    titleToDisplay =  titleToDisplay + note.getNoteText();

                    boolean image = false;
                    boolean sound = false;
                    List extrasNote = note.getExtras();
                    // The scan stops early once both flags are set. An extra that contains ".jpg"
                    // anywhere marks an image, and ".3gp" or ".aac" marks a sound.
                    if(extrasNote.size() > 0) {
                        Iterator<String> iterator = extrasNote.iterator();
                        while(iterator.hasNext() && !(image && sound)){
                            String extra = iterator.next();
                            if(extra.contains(".jpg")) {
                                image = true;
                            }
                            else if(extra.contains(".3gp") || extra.contains(".aac")) {
                                sound = true;
                            }

                        }
                    }

                    // The media markers go on their own line only when there is note text above
                    // them; with empty text they stand alone.
                    if(image || sound){
                        if(!note.getNoteText().isEmpty())
                            titleToDisplay += "\n";

                        if(image){
                            titleToDisplay += ClusterUtils.codePointToString(0x1F4F7);
                        }

                        if(sound){
                            titleToDisplay += ClusterUtils.codePointToString(0x1F3B5);
                        }
                    }

                    noteText.setText(titleToDisplay);
                    noteText.setPadding( (int)activity.getResources().getDimension(IdIds.notePaddingStart),0,0,0);

                    holder.notesContainer.addView(noteText);
                    // The listener captures this loop pass's dateData, clusterCalendar, keyNote,
                    // obj and namesList, so each note view opens its own note.
                    noteText.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            Log.w("AdapterChangesBack", "SHOW ADD OR EDIT NOTE FRAGMENT DIALOG");

                            // Clearing before putAll makes the activity's map hold exactly this
                            // day's notes, with nothing left over from an earlier click.
                            activity.notesHashMap.clear();
                            activity.notesHashMap.putAll(dateData.getNotes());

                            AppPrefs.activeCalendar = clusterCalendar;

                            // The date code is stored as an int, so it must be all digits or
                            // parseInt throws.
                            AppPrefs.lastWidgetId = Integer.parseInt(keyNote);
                            AppPrefs.lastWidgetName = (String)obj;
                            AppPrefs.footerView =  noteText;

                            AddOrEditNoteFragment addOrEditNoteFragment = new AddOrEditNoteFragment();
                            addOrEditNoteFragment.setStyle(DialogFragment.STYLE_NO_TITLE, ResourceIdsSecondary.noteDialogTheme);
                            Bundle bundle = new Bundle();
                            // POSITION is the note name's index in the "position" list, and the
                            // dialog opens with editing locked.
                            bundle.putInt("POSITION",namesList.indexOf(obj));
                            bundle.putBoolean("NOTE_EDITION_IS_LOCKED",true);
                            addOrEditNoteFragment.setArguments(bundle);
                            addOrEditNoteFragment.show(activity.getSupportFragmentManager(), "");

                        }
                    });
                }
                }
            }


            // This runs once per matching key. The container only grows during the loop, so after
            // the first note is added the indicator stays visible.
            if(holder.notesContainer.getChildCount() > 0){
                holder.notesIndicator.setVisibility(View.VISIBLE);
            }
            else {
                holder.notesIndicator.setVisibility(View.GONE);
            }
            }
            }


        // Each bind creates a new layout manager and a new nested adapter from this date's
        // entries.
        LinearLayoutManager eventsLayoutManager = new LinearLayoutManager(activity);
        eventsLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        holder.eventsList.setLayoutManager(eventsLayoutManager);

            BackgroundEventsAdapter backgroundEventsAdapter = new BackgroundEventsAdapter( activity,hashMapNoteToAdd,keyNote);
            holder.eventsList.setAdapter(backgroundEventsAdapter);

        Calendar calData = null;
            // The date code is turned into a Calendar only to get the weekday name in the locale
            // from LocaleHelper.
            calData = ClusterUtils.toGregorianCalendar(Integer.parseInt(keyNote));



        String day_name = calData.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, LocaleHelper.getLocale());

        // The row title is the formatted date followed by the weekday in parentheses.
        String dateTitle = ClusterUtils.formatDateCode(Integer.parseInt(keyNote), activity) + " (" +  day_name + ")";
        holder.dateText.setText(dateTitle);

    }

    @NonNull
    @Override
    public DateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(StringIds.changesDateItem, parent, false);
        return new DateViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return dateCodes.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The cast holds because onCreateViewHolder only creates DateViewHolder instances.
        bindItem((DateViewHolder)holder,position);

    }
}
