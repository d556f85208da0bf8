/*
 * Shows a list of CalendarData rows in a RecyclerView, each with a name, a description, a circular
 * avatar tinted with the calendar's color, and a checkbox. onCreateViewHolder inflates a row and
 * caches its child views in CalendarViewHolder. onBindViewHolder casts the holder and passes it to
 * bindItem. The mode given to the constructor controls the checkbox: in modes 3 and 4 the box
 * mirrors a per-calendar boolean in the default preferences, under a summary key or a compare key,
 * and a row click toggles it. In any other mode the box is always checked and clicks change
 * nothing.
 */
package app.adapters;

import app.state.AppPrefs;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.CalendarData;
import appresources.Layouts;
import appresources.ViewIds;

import com.synotec.clustercal.activities.main_screen.ui.MainActivity;
import com.synotec.clustercal.global.ClusterUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class CalendarAdapter2 extends RecyclerView.Adapter {

    /**
     * Raw list of CalendarData. Each element is cast on bind, so an element of any other type
     * fails there with ClassCastException. A null list shows no rows.
     */
    private List calendars;
    private MainActivity activity;
    /**
     * Fixed for the adapter's life; only the values 3 and 4 turn on selection backed by
     * preferences.
     */
    private int mode;

    public CalendarAdapter2(MainActivity activity, List calendars, int mode) {
        this.activity = activity;
        this.calendars = calendars;
        this.mode = mode;
    }

    public void bindItem(CalendarViewHolder holder, final int position) {
        final CalendarData calendar = (CalendarData) calendars.get(position);

        holder.itemView.setTag(calendar);

        Log.w("CalAdapter", "calendar id = " + calendar.getCalendarId() + ", position = " + position);

        // modes 3 and 4 each keep their own per-calendar selection flag; other modes show every calendar as checked
        if (mode == 3) {

            // The lookup defaults to true, so a calendar whose key was never written counts as
            // picked and shows checked.
            if (AppPrefs.getDefaultPrefs().getBoolean(AppPrefs.calendarPickedForSummaryKey(calendar.getCalendarId()), true)) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
        } else if (mode == 4) {

            if (AppPrefs.getDefaultPrefs().getBoolean(AppPrefs.calendarPickedForCompareKey(calendar.getCalendarId()), true)) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
        } else {
            holder.checkBox.setChecked(true);
        }

        // A new listener is set on every bind, so a recycled row always acts on the calendar it
        // now shows rather than the one bound before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (mode == 3) {

                    // Reads the stored flag, which is true when absent, and writes its inverse.
                    // For example, the first click on an untouched calendar reads true, stores
                    // false and unchecks the box. apply() writes asynchronously, and the checkbox
                    // is updated directly instead of rebinding the row.
                    if (AppPrefs.getDefaultPrefs().getBoolean(AppPrefs.calendarPickedForSummaryKey(calendar.getCalendarId()), true)) {
                        AppPrefs.getDefaultPrefs().edit().putBoolean(AppPrefs.calendarPickedForSummaryKey(calendar.getCalendarId()), false).apply();
                        holder.checkBox.setChecked(false);
                    } else {
                        AppPrefs.getDefaultPrefs().edit().putBoolean(AppPrefs.calendarPickedForSummaryKey(calendar.getCalendarId()), true).apply();
                        holder.checkBox.setChecked(true);
                    }
                } else if (mode == 4) {

                    if (AppPrefs.getDefaultPrefs().getBoolean(AppPrefs.calendarPickedForCompareKey(calendar.getCalendarId()), true)) {
                        AppPrefs.getDefaultPrefs().edit().putBoolean(AppPrefs.calendarPickedForCompareKey(calendar.getCalendarId()), false).apply();
                        holder.checkBox.setChecked(false);
                    } else {
                        AppPrefs.getDefaultPrefs().edit().putBoolean(AppPrefs.calendarPickedForCompareKey(calendar.getCalendarId()), true).apply();
                        holder.checkBox.setChecked(true);
                    }
                }
            }
        });


        holder.name.setText(calendar.getName());
        holder.description.setText(calendar.getDescription());
        holder.avatar.setCircleBackgroundColor(calendar.getColor());

        ClusterUtils.setPrivacyIcon(calendar, holder.avatar);
    }

    @Override
    public CalendarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the row to its parent itself; the parent
        // is still passed so the layout's parameters are resolved against it.
        View view = LayoutInflater.from(parent.getContext()).inflate(Layouts.calendar_check_item, parent, false);

        return new CalendarViewHolder(view);
    }


    @Override
    public int getItemCount() {

        if (calendars != null) {
            return calendars.size();
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder is the only creator of holders here, and it
        // always returns a CalendarViewHolder.
        CalendarAdapter2.CalendarViewHolder headerViewHolder = (CalendarAdapter2.CalendarViewHolder)holder;
        bindItem(headerViewHolder, position);
    }


    /**
     * Looks up the four child views once per inflated row, so each rebind only sets their
     * contents.
     */
    static class CalendarViewHolder extends RecyclerView.ViewHolder {

        TextView name;
        TextView description;
        CircleImageView avatar;
        CheckBox checkBox;

        CalendarViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(ViewIds.calendar_name);
            description = (TextView) itemView.findViewById(ViewIds.calendar_description);
            avatar = (CircleImageView) itemView.findViewById(ViewIds.calendar_avatar);
            checkBox = (CheckBox) itemView.findViewById(ViewIds.calendar_checkbox);
        }
    }
}
