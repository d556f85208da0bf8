/*
 * Renders one date's changes as one row per calendar, using the entries BackgroundChangesAdapter
 * collected for that date. Each row shows the calendar's name and color. It holds a DayCell for
 * each of the day's events found in the activity's changesOnBackgroundHashMapEvent, or a single
 * "no events" cell when the day has none. An event cell shows either the underlined variable text
 * from the day's SalaryTimeSettings extra data or the event's short title. It gets a holiday
 * background when the calendar's holidays map matches the date, and a click opens the summary
 * dialog through AppPrefs.appConfig.
 */
package app.changes.ui;

import app.state.AppPrefs;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.synotec.clustercal.activities.main_screen.ui.MainActivity;
import com.synotec.clustercal.custom_views.DayCell;
import com.synotec.clustercal.global.DayCellRenderer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import app.resources2.DrawableIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIdsPrimary;
import app.resources2.StringIds;

import app.model.CalendarData;
import app.model.DateData;
import app.model.EventData;
import app.model.SalaryTimeSettings;

public class BackgroundEventsAdapter extends RecyclerView.Adapter {
    /**
     * All keys share the same date prefix, so sorting them orders the rows by calendar id string.
     */
    private List eventKeys;
    private HashMap dayChanges;
    private MainActivity activity;
    private String dateCode;

    public BackgroundEventsAdapter(MainActivity activityParam, HashMap changes, String date_Code) {
        eventKeys = new ArrayList<>();
        activity = activityParam;
        dayChanges = changes;
        // The date code is kept separately for the holiday lookups in bindEvents.
        dateCode = date_Code;


        eventKeys.addAll(changes.keySet());

        Log.e("AdapterChangesBackDate","lista de date codes + calendarID para adaptador de eventos" + eventKeys.toString());
        Collections.sort(eventKeys);


    }

    static class EventViewHolder extends RecyclerView.ViewHolder {

        TextView titleText;
        LinearLayout eventsContainer;

        LinearLayout notesContainer;
        LinearLayout colorBar;

        EventViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(ResourceIds.calendarNameText);
            eventsContainer = itemView.findViewById(ResourceIds.eventsContainer);
            notesContainer = itemView.findViewById(ResourceIds.notesSection);
            colorBar = itemView.findViewById(ResourceIds.calendarColorBar);

        }
    }

    @Override
    public EventViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View foodView = LayoutInflater.from(parent.getContext()).inflate(StringIds.changesEventItem, parent, false);
        return new EventViewHolder(foodView);
    }

    public void bindEvents(EventViewHolder holder, int position) {

        // Resets the recycled holder, because a row whose calendar is not found sets nothing else.
        holder.eventsContainer.removeAllViews();
        holder.titleText.setText("");
        holder.colorBar.setBackground(null);

        DateData dateData = (DateData) dayChanges.get(eventKeys.get(holder.getAdapterPosition()));

        // Keys are the eight-digit date code followed by the calendar id
        final String calendarID = ((String) eventKeys.get(holder.getAdapterPosition())).substring(8);

        final CalendarData calendarData = activity.changesOnBackgroundHashMapClusterCalendar.get(calendarID);

        // A key whose calendar id is missing from the activity's calendar map leaves the row
        // blank: no title, no color bar and no cells.
        if(calendarData != null) {

            holder.titleText.setText(calendarData.getName());
            holder.colorBar.setBackgroundColor(calendarData.getColor());

            if (dateData.getEvents().size() > 0) {

                Log.e("AdapterChangesBackDate","Adaptador de eventos: EXISTEN EVENTOS EN LA FECHA: " + dateData.getDateCode());

                for(String codeClusterEvent : dateData.getEvents()){

                    // Event codes with no entry in the activity's event map are skipped and add no
                    // cell.
                    EventData eventData = activity.changesOnBackgroundHashMapEvent.get(codeClusterEvent);

                    DayCell eventTV = new DayCell(activity);


                    if(eventData != null){

                        int textSize = eventData.getTextSize();

                        // The cell size comes from AppPrefs.startIndex for width and half of
                        // AppPrefs.endIndex for height.
                        eventTV.setLayoutParams(new RelativeLayout.LayoutParams(
                                AppPrefs.startIndex, AppPrefs.endIndex / 2
                        ));

                        eventTV.binding.eventText.setBackgroundColor(eventData.getBackgroundColor());
                        eventTV.binding.eventText.setTextColor(eventData.getTextColor());


                        eventTV.binding.eventText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AppPrefs.appConfig.showSummaryDialog(activity,calendarData,dateData,eventData);
                            }
                        });

                        holder.titleText.setText(calendarData.getName());

                        holder.colorBar.setBackgroundColor(calendarData.getColor());


                        // The holiday map is checked both under the full date code and under its
                        // characters from index 4 on. A holiday stored under that shorter key
                        // therefore matches every date code ending the same way.
                        String date_year = dateCode.substring(4);

                        if(calendarData.getHolidaysMap() != null) {
                            if (calendarData.getHolidaysMap().get(dateCode) != null ||
                                    calendarData.getHolidaysMap().get(date_year) != null) {
                                eventTV.binding.cellBackground.setBackgroundResource(DrawableIds.holidayBackground);
                            } else {
                                eventTV.binding.cellBackground.setBackground(null);
                            }
                        } else {
                            eventTV.binding.cellBackground.setBackground(null);
                        }

                        // Variable text is used only when the event is marked variable, extra data
                        // exists for its id, and that data's text is non-null and non-empty. In
                        // every other case the short title is shown.
                        if(eventData.isVariableText() && dateData.getEventExtraData().get(eventData.getEventId()) != null
                                &&  ((SalaryTimeSettings) dateData.getEventExtraData().get(eventData.getEventId())).getVariableText() != null
                                &&  !((SalaryTimeSettings) dateData.getEventExtraData().get(eventData.getEventId())).getVariableText().isEmpty()) {

                            SpannableString spanString = new SpannableString(((SalaryTimeSettings) dateData.getEventExtraData().get(eventData.getEventId())).getVariableText());
                            // The underline spans the whole text, from 0 to its length.
                            spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
                            eventTV.binding.eventText.setText(spanString);

                            if(dateData.getEventExtraData() != null && dateData.getEventExtraData().get(eventData.getEventId()) != null) {
                                // A variable text size of zero means no override, so the event's
                                // own text size stays.
                                if (((SalaryTimeSettings) dateData.getEventExtraData().get(eventData.getEventId())).getVariableTextSize() != 0) {
                                    textSize = ((SalaryTimeSettings) dateData.getEventExtraData().get(eventData.getEventId())).getVariableTextSize();
                                }
                            }
                        }

                        else {
                            eventTV.binding.eventText.setText(eventData.getShortTitle());
                        }

                        // Applied after the possible override, so the size from the extra data
                        // wins when it is set.
                        eventTV.binding.eventText.setTextSize(textSize);


                        int modeDisplay = 17;
                        int countIcons = 15;



                        // Icons for the day are drawn into the cell's icon text view, passing
                        // whether the event has variable time.
                        DayCellRenderer.renderIconSpans(calendarData, dateData,eventTV.binding.iconsText,dateData.getIcons(),dateData.getDateCode(),modeDisplay, countIcons,false,false,eventData.isVariableTime());



                        // Setting null removes any touch listener from the cell and its text, so
                        // the click listener set above handles taps.
                        eventTV.setOnTouchListener(null);
                        eventTV.binding.eventText.setOnTouchListener(null);
                        holder.eventsContainer.addView(eventTV);
                    }



                }

            }

            else {

                Log.e("AdapterChangesBackDate","Adaptador de eventos: NO HAY EVENTOS EN LA FECHA: " + dateData.getDateCode());

                // A day with no events still gets one white cell with the "no events" string and
                // no click action.
                DayCell eventTV = new DayCell(activity);
                eventTV.setLayoutParams(new RelativeLayout.LayoutParams(
                        AppPrefs.startIndex, AppPrefs.endIndex / 2
                ));


                eventTV.binding.eventText.setBackgroundColor(Color.WHITE);
                eventTV.binding.eventText.setText(ResourceIdsPrimary.noEvents);

                eventTV.binding.eventText.setOnClickListener(null);

                holder.titleText.setText(calendarData.getName());
                holder.colorBar.setBackgroundColor(calendarData.getColor());

                eventTV.setOnTouchListener(null);
                eventTV.binding.eventText.setOnTouchListener(null);
                holder.eventsContainer.addView(eventTV);


            }

        }

    }

    @Override
    public int getItemCount() {
        // Returns zero if the key list is null.
        return eventKeys != null ? eventKeys.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The cast holds because onCreateViewHolder only creates EventViewHolder instances.
        bindEvents((EventViewHolder)holder,position);

    }
}
