/*
 * Shows a calendar's notes as RecyclerView rows. The rows come from a map whose "position" entry
 * lists note ids in display order and whose other entries hold each note's fields, turned into a
 * Note through Gson on every bind. The constructor builds visibleNotes, the ids the current user
 * may see. bindNote uses each note's index in that list to alternate dark and light backgrounds,
 * and it collapses hidden rows to zero height. Tapping a row opens the note editor, a long press
 * hands the note id to the main screen's day dialog, and pressing the drag handle asks the
 * ReorderListener to start a drag; moveItem then keeps positions and visibleNotes in the same
 * order.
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
import com.synotec.clustercal.activities.main_screen.ui.MainActivity;
import com.synotec.clustercal.global.ClusterUtils;

import app.model.Note;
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

public class NotesAdapter extends RecyclerView.Adapter {

    /**
     * When null, bindNote hides the drag handle on every row and no drag can start. Otherwise it
     * is given the view holder whose handle was pressed.
     */
    private final ReorderListener reorderListener;
    /**
     * Set by NoteViewHolder.onItemSelected to the adapter position of the row being dragged, and
     * -1 until then. It is static, so every instance of the adapter shares it.
     */
    public static int draggedPosition = -1;

    private androidx.appcompat.app.AppCompatActivity activity;
    /**
     * Key "position" maps to the ordered list of note ids, and each note id maps to a map of that
     * note's fields, which bindNote converts to a Note.
     */
    private HashMap noteMap;
    /**
     * The very list stored under "position" in noteMap, so moveItem reorders the map's list too.
     * When it is null the adapter shows no rows.
     */
    private List positions;
    /**
     * Holds the nested adapter of the last row bound with extras and is replaced on each such
     * bind.
     */
    private NotesAdapter2 extrasAdapter;

    private int darkColor = Color.parseColor("#DDDDDD");
    private int lightColor = Color.parseColor("#EEEEEE");

    /**
     * Note ids in display order minus the ones the current user may not see. A row's index here,
     * not its adapter position, picks its stripe color.
     */
    private List visibleNotes = new ArrayList<String>();

    public NotesAdapter(androidx.appcompat.app.AppCompatActivity activity, HashMap noteMap, ReorderListener reorderListener){
        this.reorderListener = reorderListener;
        this.noteMap = noteMap;
        this.activity = activity;
        this.positions = (List) noteMap.get("position");

        if(positions != null){
            // Starts with every id and then drops the hidden ones, so striping counts only rows
            // that take space. Example: positions [a, b, c], with b for admins only and a
            // non-admin user, gives [a, c]; a is dark at index 0 and c light at index 1.
            visibleNotes.addAll(positions);

            // Notes the current user may not see are left out of the row striping
            for (int x = 0; x < (int)(this.positions.size()); x++) {
                Note note = new Note();

                if(positions != null && positions.size() > x) {
                    HashMap noteInfo = (HashMap) noteMap.get(positions.get(x));
                    JsonElement noteName = ClusterUtils.gson.toJsonTree(noteInfo);
                    note = ClusterUtils.gson.fromJson(noteName, Note.class);

                    if (note != null) {
                        Log.e("AdapterNotes", "visibleNotesList - Visibility = " + note.getVisibility());
                    }
                }

                if (note != null) {
                    String visibility = note.getVisibility();
                    // A note is hidden when it is for admins and the user is not one, or when any
                    // other non-empty visibility differs from the user's id with commas turned to
                    // dots. A null or empty visibility means public, so the note stays.
                    if (visibility != null && visibility.equals("ADMINS") && !AppPrefs.pickedCalendar.isCurrentUserAdmin() ||
                            visibility != null && !visibility.isEmpty() && !visibility.equals("ADMINS") && !visibility.equals(AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()))) {
                        this.visibleNotes.remove(note.getNoteId());

                        Log.w("AdapterNotes", "visibleNotesList - isUserAdmin = " + AppPrefs.pickedCalendar.isCurrentUserAdmin());
                        Log.e("AdapterNotes", "visibleNotesList - REMOVED!!");
                    }
                }
            }
        }
    }

    public List getPositions() {
        return this.positions;
    }

    /**
     * Fills a recycled row for the note at position: it parses the note again from noteMap, then
     * sets the important icon, reminder, tap and long-press handlers, text, extras list,
     * visibility icon and height, stripe color and drag handle.
     */
    public void bindNote(final NotesAdapter.NoteViewHolder w, int position) {

        final Note note;

        if(positions != null && positions.size() > position) {
            HashMap noteInfo = (HashMap) noteMap.get(positions.get(position));
            JsonElement noteName = ClusterUtils.gson.toJsonTree(noteInfo);
            Note parsedNote = ClusterUtils.gson.fromJson(noteName, Note.class);

            if (parsedNote != null) {
                Log.e("AdapterNotes", "Visibility = " + parsedNote.getVisibility());
            }
            // A missing entry or a failed parse falls back to an empty Note, so the rest of the
            // method still has an object to read.
            note = parsedNote != null ? parsedNote : new Note();
        } else {
            note = new Note();
        }

        if (note.isImportant()) {
            w.importantIcon.setVisibility(View.VISIBLE);
        } else {
            w.importantIcon.setVisibility(View.GONE);
        }

        // The reminder row is shown only for a non-empty reminder string, formatted by
        // ClusterUtils.formatTime.
        if (note.getReminderTimeString() != null && !note.getReminderTimeString().isEmpty()) {
            String formattedTime = ClusterUtils.formatTime(note.getReminderTimeString());
            w.reminderText.setText(formattedTime);
            w.reminderLayout.setVisibility(View.VISIBLE);
        } else {
            w.reminderLayout.setVisibility(View.GONE);
        }

        w.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Before the editor opens, the picked calendar, the refresh count and this note's
                // id are copied into AppPrefs fields, and headerView is cleared.
                AppPrefs.activeCalendar = AppPrefs.pickedCalendar;
                AppPrefs.lastWidgetId = AppPrefs.refreshCount;
                AppPrefs.lastWidgetName = note.getNoteId();
                AppPrefs.headerView = null;

                AddOrEditNoteFragment fragment = new AddOrEditNoteFragment();
                fragment.setStyle(1, ResourceIdsSecondary.FullScreenDialog);
                Bundle bundle = new Bundle();
                // Reads the holder's position at tap time rather than the bound position, because
                // a drag may have moved the row since it was bound.
                bundle.putInt("POSITION", w.getAdapterPosition());
                fragment.setArguments(bundle);
                fragment.show(activity.getSupportFragmentManager(), "");
            }
        });

        w.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Only a MainActivity host gets the day dialog. Returning true in every case marks
                // the long press as handled, so the tap listener does not also fire.
                if (activity instanceof MainActivity) {
                    MainActivity mainActivity = (MainActivity) activity;
                    AppPrefs.appConfig.showDayDialog(mainActivity, AppPrefs.currentFilter, note.getNoteId());
                }
                return true;
            }
        });

        w.noteText.setText(note.getNoteText());

        // A note with extras gets a new horizontal NotesAdapter2 and layout manager on each bind.
        // A note without extras hides the nested list.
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
        // Reset to WRAP_CONTENT first, because a recycled row may have been collapsed to zero for
        // an earlier note.
        w.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // Rows the current user may not see are collapsed to zero height
        String visibility = note.getVisibility();
        // Null or empty visibility gets the public icon, and ADMINS for an admin gets the admins
        // icon. A note whose visibility equals the user's id keeps the private icon and full
        // height.
        if (visibility != null && !visibility.isEmpty()) {
            if (visibility.equals("ADMINS") && AppPrefs.pickedCalendar != null && AppPrefs.pickedCalendar.isCurrentUserAdmin()) {
                identifier = ApplicationClass.getInstance().getResources().getDrawable(DrawableIds.ic_note_admins);
            } else if (visibility.equals("ADMINS") && AppPrefs.pickedCalendar != null && !AppPrefs.pickedCalendar.isCurrentUserAdmin() || !visibility.equals(AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()))) {
                w.itemView.getLayoutParams().height = 0;
            }
        } else {
            identifier = ApplicationClass.getInstance().getResources().getDrawable(DrawableIds.ic_note_public);
        }

        // Only rows that take space are striped. A row whose id is not in visibleNotes keeps
        // whatever background it already has.
        if (w.itemView.getLayoutParams().height != 0) {
            final int index = this.visibleNotes.indexOf(note.getNoteId());
            if (index > -1) {
                if (index % 2 == 0) {
                    w.rowBackground.setBackgroundColor(this.darkColor);
                } else {
                    w.rowBackground.setBackgroundColor(this.lightColor);
                }
            }
        }

        if (reorderListener == null) {
            // Zero width as well as INVISIBLE, so the hidden handle leaves no empty gap in the
            // row.
            w.dragHandle.setVisibility(View.INVISIBLE);
            w.dragHandle.getLayoutParams().width = 0;
        } else {
            w.dragHandle.setVisibility(View.VISIBLE);
            w.dragHandle.getLayoutParams().width = (int) activity.getResources().getDimension(IdIds.width_drag_handle_initial);
        }

        // The handle works when no calendar is picked, the user is an admin, the note has no
        // writer, or the writer matches the user id with commas turned to dots on both sides.
        // Otherwise it shows a remove icon and gets no touch listener.
        if (AppPrefs.pickedCalendar == null || AppPrefs.pickedCalendar.isCurrentUserAdmin() || note.getWriter() == null || AppPrefs.replaceCommaWithDot(note.getWriter()).equals(AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()))) {
            w.dragHandle.setImageResource(DrawableIds.ic_drag_handle_grey_24dp);
            w.dragHandle.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only the first touch of a gesture starts the drag. Returning true consumes
                    // every event, so touches on the handle do not reach the row's own listeners.
                    if (NotesAdapter.this.reorderListener != null && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                        NotesAdapter.this.reorderListener.onDetailViewReorderNotesDragStarted(w);
                    }
                    return true;
                }
            });
        } else {
            w.dragHandle.setImageResource(DrawableIds.ic_remove_grey_24dp);
            w.dragHandle.setOnTouchListener(null);
        }

        // The cast applies to getDimension before the multiply. A unit of 6.6 px becomes 6, and
        // the icon is 24 px square.
        int icon_size = (int) ApplicationClass.getInstance().getResources().getDimension(IdIds.icon_size_unit) * 4;
        identifier.setBounds(0, 0, icon_size, icon_size);
        // setCompoundDrawables uses the drawable's own bounds, which is why setBounds has to run
        // first.
        w.noteText.setCompoundDrawables(identifier, null, null, null);
    }

    @Override
    public NoteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Not attached to parent here, because RecyclerView adds the row view itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(StringIds.note_row, parent, false);
        return new NoteViewHolder(view);
    }

    /**
     * Both indexes are adapter positions. The item is removed and then inserted, so moving from 1
     * to 3 in [a, b, c, d] gives [a, c, d, b]. The visibleNotes list is reordered to match.
     */
    void moveItem(int from, int to) {
        Log.w("AdapterNotes", "moving from: " + from + " to: " + to);
        String temp = (String) this.positions.remove(from);
        this.positions.add(to, temp);
        // visibleNotes is rebuilt by walking the new positions order and keeping only ids it
        // already held. Hidden notes stay out, and stripe indexes follow the new order.
        // notifyItemMoved reports the one move and does not rebind the other rows.
        List reordered = new ArrayList<String>();
        for (Object id : this.positions) {
            if (this.visibleNotes.contains(id)) {
                reordered.add(id);
            }
        }
        this.visibleNotes = reordered;
        this.notifyItemMoved(from, to);
    }

    @Override
    public int getItemCount() {
        // Counts every id, hidden ones included. A hidden note still gets a row, just at zero
        // height.
        if(this.positions != null){
            return this.positions.size();
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        this.bindNote((NoteViewHolder) viewHolder, position);
    }

    public interface ReorderListener {
        void onDetailViewReorderNotesDragStarted(RecyclerView.ViewHolder viewHolder);
    }

    /**
     * Caches the row's child views. background keeps the row's look from before a drag so it can
     * be restored afterwards.
     */
    static class NoteViewHolder extends RecyclerView.ViewHolder implements DragStateListener {

        Drawable background;

        TextView noteText;
        ImageView dragHandle;
        RelativeLayout rowBackground;
        RecyclerView extrasList;
        LinearLayout reminderLayout;
        TextView reminderText;
        ImageView importantIcon;

        NoteViewHolder(View itemView) {
            super(itemView);
            this.noteText = (TextView)itemView.findViewById(ResourceIds.note_text);

            this.dragHandle = (ImageView)itemView.findViewById(ResourceIds.drag_handle);

            this.rowBackground = (RelativeLayout)itemView.findViewById(ResourceIds.row_background);

            this.extrasList = (RecyclerView)itemView.findViewById(ResourceIds.extras_list);

            this.reminderLayout = (LinearLayout) itemView.findViewById(ResourceIds.reminder_layout);
            this.reminderText = (TextView) itemView.findViewById(ResourceIds.reminder_text);
            this.importantIcon = (ImageView) itemView.findViewById(ResourceIds.important_icon);
        }

        @Override
        public void onItemClear() {
            // Fades from the selected background back to the one saved by onItemSelected, over 100
            // ms. It relies on onItemSelected having run first for this holder.
            Drawable background = ApplicationClass.getInstance().getResources().getDrawable(DrawableIds.row_selected_background);
            Drawable[] newBackgrounds = new Drawable[]{background, this.background};
            TransitionDrawable transition = new TransitionDrawable(newBackgrounds);
            this.rowBackground.setBackground(transition);
            transition.startTransition(100);
        }

        @Override
        public void onItemSelected() {
            // Saves the current background, stripe color included, before replacing it, so
            // onItemClear can fade back to it.
            this.background = this.rowBackground.getBackground();
            NotesAdapter.draggedPosition = this.getAdapterPosition();
            Drawable background = ApplicationClass.getInstance().getResources().getDrawable(DrawableIds.row_selected_background);
            Drawable[] newBackgrounds = new Drawable[]{this.background, background};
            TransitionDrawable transition = new TransitionDrawable(newBackgrounds);
            this.rowBackground.setBackground(transition);
            transition.startTransition(100);
        }
    }
}
