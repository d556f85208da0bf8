/*
 * Shows calendars as rows with a name, an optional description, a coloured circle carrying a
 * privacy icon, and a subscription icon. Each bind stores the row's CalendarData in the item
 * view's tag. The click listener reads the calendar back from that tag at click time. The
 * constructor's mode chooses what a tap does: mode 1 asks the login presenter to select the
 * calendar, and any other value opens the calendar info dialog. A calendar named NO_DATA_TO_SHOW
 * is a placeholder row that shows a "no results" text and icon instead of calendar data.
 */
package app.adapters;

import app.state.AppPrefs;

import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.synotec.clustercal.activities.main_screen.ui.MainActivity;
import com.synotec.clustercal.global.ClusterUtils;
import com.synotec.clustercal.global.Constants;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import app.model.CalendarData;
import app.resources2.DrawableIds;
import resources.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.StringIds;

public class CalendarAdapter extends RecyclerView.Adapter<CalendarAdapter.CalendarViewHolder> {

    /**
     * Held by reference as passed in; a null list is treated as empty by getItemCount.
     */
    private List<CalendarData> calendars;
    private MainActivity activity;
    /**
     * 1 means a tap selects the calendar through the presenter; every other value means a tap
     * opens the info dialog. It is fixed for the adapter's lifetime.
     */
    private int mode;

    public CalendarAdapter(MainActivity activity, List<CalendarData> calendars, int mode) {
        this.activity = activity;
        this.calendars = calendars;
        this.mode = mode;
    }

    @NonNull
    @Override
    public CalendarViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.itemCalendar, parent, false);
        return new CalendarViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CalendarViewHolder holder, int position) {
        bindCalendar(holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so the RecyclerView never calls bindCalendar and never
        // indexes into null.
        if (calendars != null) {
            return calendars.size();
        } else return 0;
    }

    public void bindCalendar(CalendarViewHolder holder, int pos) {
        CalendarData calendar = calendars.get(pos);

        // The placeholder row is given no tag here, so the null check in the click listener is
        // what stops a tap on it.
        if (!calendar.getName().equals("NO_DATA_TO_SHOW")) {
            holder.itemView.setTag(calendar);
        }

        Log.w("CalAdapter", "calendar id = " + calendar.getCalendarId() + ", position = " + pos);
        // The listener takes the calendar from the view tag, not from the bound local, so it acts
        // on whatever calendar the view carries when tapped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mode == 1) {
                    if (v.getTag() != null) {
                        CalendarData selectedCalendar = (CalendarData) v.getTag();
                        String calendarId = selectedCalendar.getCalendarId();
                        // The calendar id and a fixed second argument of 0 are handed to the
                        // presenter as they are.
                        MainActivity.loginPresenter.selectCalendar(calendarId, 0);
                    }
                } else {
                    if (v.getTag() != null) {
                        CalendarData selectedCalendar = (CalendarData) v.getTag();
                        AppPrefs.appConfig.showCalendarInfoDialog(activity, selectedCalendar, true);
                    }
                }
            }
        });

        // The current user id goes through replaceCommaWithDot before the lookup, so the
        // subscribers list must hold ids in that same dotted form or every row shows as
        // unsubscribed.
        if (!calendar.getSubscribers().contains(AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()))) {
            // The icon is hidden here and shown again below, so a recycled row matches its calendar.
            holder.subscriptionIcon.setVisibility(View.GONE); // No es un calendario al que el usuario se haya suscrito
            Log.w("CalAdapter", "calendar id = " + calendar.getCalendarId() + ", Usuario = " + AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()) + " NO SUSCRITO");
        } else {
            holder.subscriptionIcon.setVisibility(View.VISIBLE);
        }

        // Both branches set visibility, so a reused row never keeps a previous calendar's
        // description; null and empty descriptions are both hidden.
        if (calendar.getDescription() != null && !calendar.getDescription().isEmpty()) {
            holder.description.setVisibility(View.VISIBLE);
            holder.description.setText(calendar.getDescription());
        } else {
            holder.description.setVisibility(View.GONE);
        }

        // The placeholder row swaps in the "no results" string, the no-data icon and a white
        // circle in place of the calendar's own name, privacy icon and colour.
        if (!calendar.getName().equals("NO_DATA_TO_SHOW")) {
            holder.name.setText(calendar.getName());
            ClusterUtils.setPrivacyIcon(calendar, holder.color);
            holder.color.setCircleBackgroundColor(calendar.getColor());
        } else { // No hay resultados
            holder.name.setText(activity.getString(StringIds.noResults));
            holder.color.setImageResource(DrawableIds.noDataIcon);
            holder.color.setCircleBackgroundColor(Color.WHITE);
        }
    }

    /**
     * Looks up the four child views once per inflated row, so later binds only set their values.
     */
    static class CalendarViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView description;
        ImageView subscriptionIcon;
        CircleImageView color;

        CalendarViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(ResourceIds.itemName);
            description = itemView.findViewById(ResourceIds.itemDescription);
            color = itemView.findViewById(ResourceIds.itemColor);
            subscriptionIcon = itemView.findViewById(ResourceIds.subscribedIcon);
        }
    }

}
