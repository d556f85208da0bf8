/*
 * Shows notes in RecyclerView rows for a calendar and user passed in, rather than the globally
 * picked calendar and current user. It reads a noteMap made of a "position" list of ids plus one
 * field map per id, turned into Note objects through Gson. The constructor fills visibleNotes with
 * the ids this user may see, taking admin rights from the calendar's admin list. bindNote uses
 * each note's index there to stripe rows and collapses hidden ones to zero height. Tapping a row
 * opens the note editor. The drag handle is hidden on every row, though the view holder still
 * animates its background when a drag begins or ends.
 */
package app.notes.adapter;

import app.state.AppPrefs;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.synotec.clustercal.ApplicationClass;
import com.synotec.clustercal.global.ClusterUtils;

import app.model.CalendarData;
import app.model.Note;
import app.model.User;
import app.notes.AddOrEditNoteFragment;
import app.resources2.DrawableIds;
import app.resources2.IdIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIdsSecondary;
import app.resources2.StringIds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import drag.DragStateListener;

public class NotesAlarmAdapter extends RecyclerView.Adapter {

    /**
     * Log tag used by bindNote's row and stripe logging.
     */
    String tag = "AdapterNotesAlarms";

    /**
     * Set by AlarmViewHolder.onItemSelected to the dragged row's adapter position. It is static,
     * so all instances share it.
     */
    public static int draggedPosition = -1;

    private androidx.appcompat.app.AppCompatActivity activity;
    private HashMap noteMap;
    private List positions;
    /**
     * Calendar whose admin list decides admin rights. It is also stored in AppPrefs.activeCalendar
     * when a row is tapped.
     */
    private app.model.CalendarData groupInfo;
    /**
     * User whose id, with commas turned to dots, is compared with the admin list, each note's
     * visibility and each note's writer.
     */
    private User userSession;
    public NotesAdapter2 extrasAdapter;

    private int darkColor = Color.parseColor("#DDDDDD");
    private int lightColor = Color.parseColor("#EEEEEE");

    /**
     * Visible note ids in display order. A row's index here picks its stripe color, so hidden rows
     * do not break the alternation.
     */
    private List visibleNotes = new ArrayList<String>();

    public NotesAlarmAdapter(androidx.appcompat.app.AppCompatActivity activity, HashMap noteMap, app.model.CalendarData group, NotesAlarmAdapter.AlarmCallback alarmCallback, User userSession){
        this.noteMap = noteMap;
        this.activity = activity;
        this.groupInfo = group;
        this.userSession = userSession;
        // The same list object held under "position" in noteMap. When it is null the adapter shows
        // no rows.
        this.positions = (List) noteMap.get("position");

        if(positions != null){
            // Starts with every id and then removes the hidden ones. Example: positions [a, b, c],
            // where b is for admins and the user is not in the admin list, gives [a, c].
            visibleNotes.addAll(positions);

            // Notes the current user may not see are left out of the row striping
            for (int x = 0; x < (int)(this.positions.size()); x++) {
                Note note = new Note();

                if(positions != null && positions.size() > x) {
                    HashMap noteInfo = (HashMap) noteMap.get(positions.get(x));
                    JsonElement noteName = ClusterUtils.gson.toJsonTree(noteInfo);
                    note = ClusterUtils.gson.fromJson(noteName, Note.class);

                    Log.e("AdapterNotes", "visibleNotesList - Visibility = " + note.getVisibility());
                }

                String visibility = note.getVisibility();
                // Hidden means an admins-only note for a user missing from groupInfo's admin list,
                // or any other non-empty visibility that differs from the user's id. Null or empty
                // visibility counts as public.
                if (visibility != null && visibility.equals("ADMINS") && !group.getAdmins().contains(AppPrefs.replaceCommaWithDot(userSession.getUserId())) ||
                        visibility != null && !visibility.isEmpty() && !visibility.equals("ADMINS") && !visibility.equals(AppPrefs.replaceCommaWithDot(userSession.getUserId()))) {
                    this.visibleNotes.remove(note.getNoteId());

                    Log.w("AdapterNotes", "visibleNotesList - isUserAdmin = " + group.getAdmins().contains(AppPrefs.replaceCommaWithDot(userSession.getUserId())));
                    Log.e("AdapterNotes", "visibleNotesList - REMOVED!!");
                }
            }
        }
    }

    /**
     * Fills a recycled row: it parses the note at position again from noteMap, then sets the
     * important icon, reminder, tap handler, text, extras, visibility icon and height, stripe and
     * drag handle.
     */
    public void bindNote(final NotesAlarmAdapter.AlarmViewHolder w, int position) {

        Note note = new Note();

        if(positions != null && positions.size() > position) {
            HashMap noteInfo = (HashMap) noteMap.get(positions.get(position));
            JsonElement noteName = ClusterUtils.gson.toJsonTree(noteInfo);
            note = ClusterUtils.gson.fromJson(noteName, Note.class);
            Log.e("AdapterNotes", "Visibility = " + note.getVisibility());
        }

        if (note.isImportant()) {
            w.importantIcon.setVisibility(View.VISIBLE);
        } else {
            w.importantIcon.setVisibility(View.GONE);
        }

        if (note.getReminderTimeString() != null && !note.getReminderTimeString().isEmpty()) {
            String formattedTime = ClusterUtils.formatTime(note.getReminderTimeString());
            w.reminderText.setText(formattedTime);
            w.reminderLayout.setVisibility(View.VISIBLE);
        } else {
            w.reminderLayout.setVisibility(View.GONE);
        }

        w.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The editor works on groupInfo, whatever calendar is picked globally, and it gets
                // the holder's position at tap time.
                AppPrefs.activeCalendar = groupInfo;
                AppPrefs.lastWidgetId = AppPrefs.refreshCount;
                AppPrefs.headerView = null;

                AddOrEditNoteFragment fragment = new AddOrEditNoteFragment();
                fragment.setStyle(1, ResourceIdsSecondary.FullScreenDialog);
                Bundle bundle = new Bundle();
                bundle.putInt("POSITION", w.getAdapterPosition());
                fragment.setArguments(bundle);
                fragment.show(activity.getSupportFragmentManager(), "");
            }
        });

        w.noteText.setText(note.getNoteText());

        // Each bind with extras makes a new horizontal NotesAdapter2. Without extras the nested
        // list is hidden.
        if(note.getExtras().isEmpty()){
            w.extrasList.setVisibility(View.GONE);
        } else {
            w.extrasList.setVisibility(View.VISIBLE);

            LinearLayoutManager layoutManager = new LinearLayoutManager(this.activity, RecyclerView.HORIZONTAL, false);
            extrasAdapter = new NotesAdapter2(this.activity, note.getExtras());

            w.extrasList.setLayoutManager(layoutManager);
            w.extrasList.setAdapter(extrasAdapter);
        }

        Drawable identifier = ApplicationClass.getInstance().getResources().getDrawable(DrawableIds.ic_note_private);
        // Reset first, because a recycled row may have been collapsed to zero height for an
        // earlier note.
        w.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // Rows the current user may not see are collapsed to zero height
        String visibility = note.getVisibility();
        // Null or empty visibility shows the public icon, and ADMINS for an admin shows the admins
        // icon. Visibility equal to the user's id keeps the private icon at full height, and
        // anything else collapses the row.
        if (visibility != null && !visibility.isEmpty()) {
            if (visibility.equals("ADMINS") && this.groupInfo.getAdmins().contains(AppPrefs.replaceCommaWithDot(this.userSession.getUserId()))) {
                identifier = ApplicationClass.getInstance().getResources().getDrawable(DrawableIds.ic_note_admins);
            } else if (visibility.equals("ADMINS") && !this.groupInfo.getAdmins().contains(AppPrefs.replaceCommaWithDot(this.userSession.getUserId())) || !visibility.equals(AppPrefs.replaceCommaWithDot(this.userSession.getUserId()))) {
                w.itemView.getLayoutParams().height = 0;
            }
        } else {
            identifier = ApplicationClass.getInstance().getResources().getDrawable(DrawableIds.ic_note_public);
        }

        Log.e(this.tag, "Adapter Position = " + w.getAdapterPosition());

        // Only rows that take space and whose id is in visibleNotes are striped. Even indexes are
        // dark and odd ones light.
        if (w.itemView.getLayoutParams().height != 0) {
            Log.e(this.tag, "Position is visible = " + w.getAdapterPosition());

            final int index = this.visibleNotes.indexOf(note.getNoteId());
            if (index > -1) {

                Log.e(this.tag, "Check color for position = " + w.getAdapterPosition());

                if (index % 2 == 0) {
                    w.rowBackground.setBackgroundColor(this.darkColor);
                    Log.e(this.tag, "Position is dark = " + w.getAdapterPosition());
                } else {
                    w.rowBackground.setBackgroundColor(this.lightColor);
                    Log.e(this.tag, "Position is light = " + w.getAdapterPosition());
                }
            }
        }

        // The handle is hidden and takes no width on every row. The branch below still picks its
        // icon and touch listener.
        w.dragHandle.setVisibility(View.INVISIBLE);
        w.dragHandle.getLayoutParams().width = 0;

        // The remove icon goes to notes written by someone else when the user is not an admin.
        // Notes with no writer, notes by the user and notes seen by an admin get the drag icon.
        if (!this.groupInfo.getAdmins().contains(AppPrefs.replaceCommaWithDot(this.userSession.getUserId())) && note.getWriter() != null && !AppPrefs.replaceCommaWithDot(note.getWriter()).equals(AppPrefs.replaceCommaWithDot(this.userSession.getUserId()))) {
            w.dragHandle.setImageResource(DrawableIds.ic_remove_grey_24dp);
            w.dragHandle.setOnTouchListener(null);
        } else {
            w.dragHandle.setImageResource(DrawableIds.ic_drag_handle_grey_24dp);
            // Consumes every touch on the handle without starting a drag.
            w.dragHandle.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }

        // The cast truncates the dimension before it is multiplied by four, so a 6.6 px unit gives
        // a 24 px icon, bounded before it is set beside the text.
        int icon_size = (int) ApplicationClass.getInstance().getResources().getDimension(IdIds.icon_size_unit) * 4;
        identifier.setBounds(0, 0, icon_size, icon_size);
        w.noteText.setCompoundDrawables(identifier, null, null, null);
    }

    @Override
    public AlarmViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(StringIds.note_row, parent, false);
        return new NotesAlarmAdapter.AlarmViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Hidden notes are counted too, since they are drawn as zero-height rows.
        if(this.positions != null) {
            return this.positions.size();
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        this.bindNote((NotesAlarmAdapter.AlarmViewHolder) viewHolder, position);
    }

    /**
     * Caches the row's child views. background holds the row's look from before a drag so
     * onItemClear can restore it.
     */
    static class AlarmViewHolder extends RecyclerView.ViewHolder implements DragStateListener {

        Drawable background;

        TextView noteText;
        ImageView dragHandle;
        RelativeLayout rowBackground;
        RecyclerView extrasList;
        LinearLayout reminderLayout;
        TextView reminderText;
        ImageView importantIcon;

        AlarmViewHolder(View itemView) {
            super(itemView);
            this.noteText = itemView.findViewById(ResourceIds.note_text);

            this.dragHandle = itemView.findViewById(ResourceIds.drag_handle);

            this.rowBackground = (RelativeLayout)itemView.findViewById(ResourceIds.row_background);

            this.extrasList = (RecyclerView)itemView.findViewById(ResourceIds.extras_list);

            this.reminderLayout = (LinearLayout) itemView.findViewById(ResourceIds.reminder_layout);
            this.reminderText = (TextView) itemView.findViewById(ResourceIds.reminder_text);
            this.importantIcon = (ImageView) itemView.findViewById(ResourceIds.important_icon);
        }

        @Override
        public void onItemClear() {
            // Fades from the selected background back to the saved one over 100 ms. It needs
            // onItemSelected to have stored that background first.
            Drawable background = ApplicationClass.getInstance().getResources().getDrawable(DrawableIds.row_selected_background);
            Drawable[] newBackgrounds = new Drawable[]{background, this.background};
            TransitionDrawable transition = new TransitionDrawable(newBackgrounds);
            this.rowBackground.setBackground(transition);
            transition.startTransition(100);
        }

        @Override
        public void onItemSelected() {
            // Saves the current background before swapping it, then records this row's position in
            // the static draggedPosition.
            this.background = this.rowBackground.getBackground();
            NotesAlarmAdapter.draggedPosition = this.getAdapterPosition();
            Drawable background = ApplicationClass.getInstance().getResources().getDrawable(DrawableIds.row_selected_background);
            Drawable[] newBackgrounds = new Drawable[]{this.background, background};
            TransitionDrawable transition = new TransitionDrawable(newBackgrounds);
            this.rowBackground.setBackground(transition);
            transition.startTransition(100);
        }
    }

    public interface AlarmCallback{
    }
}
