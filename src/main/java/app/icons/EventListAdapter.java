/*
 * Shows events from a key-to-event map in a RecyclerView, one row per key, in the keys' natural
 * sort order, which is fixed once in the constructor. Binding a row looks up its event through the
 * sorted key list and fills the icon, title, repetition label and formatted date. It also wires
 * edit and action taps that pass the same key on to dialogs in AppPrefs.appConfig. The shared
 * static icon name list in IconAdapter is filled on the first bind if it is empty, so titles that
 * match an icon name show that icon's label.
 */
package app.icons;

import app.state.AppPrefs;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synotec.clustercal.activities.main_screen.ui.MainActivity;
import com.synotec.clustercal.global.ClusterUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import app.resources2.ResourceIds;
import app.resources2.ResourceIdsPrimary;
import app.resources2.StringIds;

import app.model.RecurrenceRule;

public class EventListAdapter extends RecyclerView.Adapter {

    private MainActivity activity;
    private HashMap eventsByKey;
    /**
     * Snapshot of the map's keys taken at construction; keys added to the map later are not shown,
     * and getItemCount counts only this list.
     */
    private List sortedKeys = new ArrayList();

    public EventListAdapter(MainActivity activity, HashMap eventsByKey) {
        this.activity = activity;
        this.eventsByKey = eventsByKey;
        sortedKeys.addAll(eventsByKey.keySet());
        // Natural ordering requires the keys to be mutually Comparable; for example keys "b", "a",
        // "c" appear in row order a, b, c.
        Collections.sort(sortedKeys);
    }

    public void bindEvent(EventViewHolder viewHolder, int i) {
        // The event is found through getAdapterPosition rather than the parameter i, so with keys
        // [a, b] position 1 reads eventsByKey.get("b").
        RecurrenceRule event = (RecurrenceRule) eventsByKey.get(sortedKeys.get(viewHolder.getAdapterPosition()));
        // Fills the static name list on first use so that the contains check below can recognise
        // icon names.
        if (IconAdapter.iconNames.size() <= 0) IconAdapter.populateIconNames(activity, IconAdapter.iconNames);
        viewHolder.icon.setImageDrawable(IconAdapter.getIconDrawable(activity, event.getIcon()));
        // When the event's text equals an icon name such as "icon3", the title shows that icon's
        // label from getIconLabel instead of the raw name, so a text of "birthday" or
        // "variableTime" gives an empty title.
        if (IconAdapter.iconNames.contains(event.getText())) {
            viewHolder.titleText.setText(IconAdapter.getIconLabel(activity, event.getText()));
        }else{
            viewHolder.titleText.setText(event.getText());
        }
        // Only patterns 0 to 3 set a label; any other value leaves the text that the recycled view
        // last held.
        switch (event.getRepetitionPattern()) {
            case 0: viewHolder.repetitionText.setText(ResourceIdsPrimary.repetitionPattern0Label); break;
            case 1: viewHolder.repetitionText.setText(ResourceIdsPrimary.repetitionPattern1Label); break;
            case 2: viewHolder.repetitionText.setText(ResourceIdsPrimary.repetitionPattern2Label); break;
            case 3: viewHolder.repetitionText.setText(ResourceIdsPrimary.repetitionPattern3Label); break;
        }
        viewHolder.dateText.setText(ClusterUtils.formatDateCode(event.getMasterDateCode(), activity));
        // Click para editar evento (solo administradores)
        viewHolder.editLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The admin check runs at tap time, so a non-admin's tap on the row does nothing.
                if (AppPrefs.pickedCalendar.isCurrentUserAdmin()) {
                    // The key is read again at click time from the holder's current position, not
                    // captured when the row was bound.
                    AppPrefs.appConfig.showRecursiveIconDialog(activity, event, (String) sortedKeys.get(viewHolder.getAdapterPosition()));
                }
            }
        });

        // Solo los administradores ven el botón de acción
        if (!AppPrefs.pickedCalendar.isCurrentUserAdmin()) {
            viewHolder.actionButton.setVisibility(View.GONE);
        }
        // The listener is attached for every role; for non-admins the button is GONE and cannot be
        // tapped.
        viewHolder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPrefs.appConfig.showReminderDialog(activity, event, (String) sortedKeys.get(viewHolder.getAdapterPosition()));
            }
        });
    }

    @Override public EventViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(StringIds.eventItem, parent, false);
        return new EventViewHolder(view);
    }

    @Override public int getItemCount() {return sortedKeys.size();}

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindEvent((EventViewHolder) viewHolder,i);
    }

    /**
     * Looks up the row's child views once per inflated view so that each rebind only sets their
     * contents.
     */
    static class EventViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView titleText, repetitionText, dateText;
        ImageView actionButton;
        RelativeLayout editLayout;
        EventViewHolder(View view) {
            super(view);
            icon = view.findViewById(ResourceIds.iconImage);
            actionButton = view.findViewById(ResourceIds.actionButton);
            titleText = view.findViewById(ResourceIds.titleText);
            repetitionText = view.findViewById(ResourceIds.repetitionText);
            dateText = view.findViewById(ResourceIds.dateText);
            editLayout = view.findViewById(ResourceIds.editLayout);
        }
    }
}
