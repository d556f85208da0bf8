/*
 * Shows the calendar cards for a single date as one list: each item is a sorted key of the given
 * map, and the text after the key's first eight characters picks the calendar. That calendar's
 * events become DayCell views with their colours, text, holiday background and icons.
 * SummaryAdapter passes in only entries that have events, plus the date code that every item
 * shares. Clicking an event's text opens the summary dialog through the app config. Each bind
 * rebuilds the cells from scratch.
 */
package app.calendar.adapter2;

import app.state.AppPrefs;

import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synotec.clustercal.activities.main_screen.ui.MainActivity;
import com.synotec.clustercal.custom_views.DayCell;
import com.synotec.clustercal.global.DayCellRenderer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import app.model.CalendarData;
import app.model.DateData;
import app.model.EventData;
import app.model.SalaryTimeSettings;

import app.resources2.DrawableIds;
import app.resources2.ResourceIds;
import app.resources2.StringIds;

public class EventsAdapter extends RecyclerView.Adapter {

    private final MainActivity activity;
    /**
     * Keys are a date code followed by a calendar key, and values are DateData; this adapter only
     * reads the map.
     */
    private final HashMap dayDataMap;
    private final String dateCode;

    /**
     * Sorted snapshot of the map's keys, taken once at construction. Item positions index into it,
     * so later changes to the map are not reflected.
     */
    private final List eventKeys = new ArrayList<>();

    public EventsAdapter(MainActivity activity, HashMap dayDataMap, String dateCode) {
        this.activity = activity;
        this.dayDataMap = dayDataMap;
        this.dateCode = dateCode;

        eventKeys.addAll(dayDataMap.keySet());
        Collections.sort(eventKeys);
    }

    /**
     * Caches the views of one inflated item layout so they are looked up once per holder, not on
     * every bind.
     */
    static class EventViewHolder extends RecyclerView.ViewHolder {

        TextView dayTitle;
        LinearLayout eventsContainer;
        LinearLayout notesContainer;
        LinearLayout backgroundPanel;

        EventViewHolder(View itemView) {
            super(itemView);
            dayTitle = itemView.findViewById(ResourceIds.dayTitle);
            eventsContainer = itemView.findViewById(ResourceIds.eventsContainer);
            notesContainer = itemView.findViewById(ResourceIds.notesPanel);
            backgroundPanel = itemView.findViewById(ResourceIds.backgroundPanel);
        }
    }

    /**
     * Picks the key by the holder's adapter position. For the key "12345678cal1" the calendar key
     * is "cal1", and each event is fetched from the activity's event map as "cal1_" plus the event
     * id. The container is emptied first because a recycled holder still holds the cells of its
     * earlier bind.
     */
    public void bindEvents(EventViewHolder holder, int position) {
        DateData dateData = (DateData) dayDataMap.get(eventKeys.get(holder.getAdapterPosition()));
        String keyClusterCal = ((String) eventKeys.get(holder.getAdapterPosition())).substring(8);
        CalendarData calendarData = activity.summaryHashMapClusterCalendar.get(keyClusterCal);

        holder.eventsContainer.removeAllViews();
        if (dateData.getEvents().size() > 0) {
            for (String eventId : dateData.getEvents()) {
                EventData eventData = activity.summaryHashMapEvent.get(keyClusterCal + "_" + eventId);
                DayCell dayCell = new DayCell(activity);

                // Width comes from AppPrefs.startIndex and height is half of AppPrefs.endIndex by
                // integer division, so an endIndex of 101 gives a height of 50.
                RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(AppPrefs.startIndex, (AppPrefs.endIndex / 2));
                dayCell.setLayoutParams(params2);

                dayCell.binding.eventText.setBackgroundColor(eventData.getBackgroundColor());
                dayCell.binding.eventText.setTextColor(eventData.getTextColor());

                int tempTextSize = eventData.getTextSize();
                // Variable text replaces the short title only when the event allows it and the
                // extra data stored under its id has a non-empty variable text. That text is
                // underlined along its whole length, and a non-zero variable text size overrides
                // the event's own size.
                if (eventData.isVariableText() && (dateData.getEventExtraData().get(eventData.getEventId()) != null && ((SalaryTimeSettings) dateData.getEventExtraData().get(eventData.getEventId())).getVariableText() != null && !((SalaryTimeSettings) dateData.getEventExtraData().get(eventData.getEventId())).getVariableText().isEmpty())) {
                    SpannableString content = new SpannableString(((SalaryTimeSettings) dateData.getEventExtraData().get(eventData.getEventId())).getVariableText());
                    content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                    dayCell.binding.eventText.setText(content);
                    if (dateData.getEventExtraData() != null && dateData.getEventExtraData().get(eventData.getEventId()) != null && ((SalaryTimeSettings) dateData.getEventExtraData().get(eventData.getEventId())).getVariableTextSize() != 0) {
                        tempTextSize = ((SalaryTimeSettings) dateData.getEventExtraData().get(eventData.getEventId())).getVariableTextSize();
                    }
                } else {
                    dayCell.binding.eventText.setText(eventData.getShortTitle());
                }

                // Applied after both branches so that a size overridden for variable text takes
                // effect.
                dayCell.binding.eventText.setTextSize(tempTextSize);
                dayCell.binding.eventText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppPrefs.appConfig.showSummaryDialog(activity, calendarData, dateData, eventData);
                    }
                });

                // Holidays are keyed either by full date code or by its month-day part
                String dateCodeSubstring = dateCode.substring(4);
                // The background is either set or cleared, so a cell never keeps a holiday
                // drawable. For the date code "12345678", the keys "12345678" and "5678" are both
                // checked.
                if (calendarData.getHolidaysMap() != null && (calendarData.getHolidaysMap().get(dateCode) != null || calendarData.getHolidaysMap().get(dateCodeSubstring) != null)) {
                    int resourceId = DrawableIds.holidayBackground;
                    dayCell.binding.dayBackground.setBackgroundResource(resourceId);
                } else {
                    dayCell.binding.dayBackground.setBackground(null);
                }

                // Passes the date's icons and date code with the fixed values 17 and 15, plus the
                // event's variable-time flag.
                DayCellRenderer.renderIconSpans(calendarData, dateData, dayCell.binding.iconsText, dateData.getIcons(), dateData.getDateCode(), 17, 15, false, false, eventData.isVariableTime());

                // Clearing both touch listeners leaves the click listener above as the only input
                // handler on the cell's text.
                dayCell.setOnTouchListener(null);
                dayCell.binding.eventText.setOnTouchListener(null);
                holder.eventsContainer.addView(dayCell);
            }
            // Title and panel colour come from this item's calendar and are set once after the
            // loop. With no events, only the title is blanked and the panel keeps its earlier
            // colour.
            holder.dayTitle.setText(calendarData.getName());
            holder.backgroundPanel.setBackgroundColor(calendarData.getColor());
        } else {
            holder.dayTitle.setText("");
        }
    }

    @Override
    public EventViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated without attaching, because RecyclerView adds the item view to the parent
        // itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(StringIds.summaryCalendarItem, parent, false);

        return new EventViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return eventKeys != null ? eventKeys.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindEvents((EventViewHolder) holder, position);
    }
}
