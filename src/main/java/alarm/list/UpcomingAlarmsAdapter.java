/*
 * Builds the rows of a RecyclerView list of upcoming alarms from two stored sources, event alarms
 * and note reminders, which ClusterUtils reads once when the adapter is built. The constructor
 * merges both into one map keyed by id, leaving out the start or end alarms of events that have no
 * device action for that moment. On each bind the keys are sorted, so a list position picks one
 * entry, and bindAlarm fills the shared row layout either from an EventAlarm (title, time with
 * today or tomorrow wording, action icons, event colors) or from a NoteReminder (note text, fixed
 * colors). Both kinds of row carry a checkbox whose checked state means the alarm still rings.
 * Toggling it edits the stored silenced list, reads it back and asks MainActivity's presenter to
 * sync the current user's data.
 */
package alarm.list;

import app.state.AppPrefs;

import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.synotec.clustercal.activities.main_screen.ui.MainActivity;
import com.synotec.clustercal.global.ClusterUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import app.resources2.ColorIds;
import app.resources2.DrawableIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIdsPrimary;
import app.resources2.StringIds;

import app.model.NoteReminder;
import app.model.EventAlarm;

public class UpcomingAlarmsAdapter extends RecyclerView.Adapter {

    /**
     * Tag used by every Log.e call in this adapter.
     */
    String logTag = "UpcomingAdapterAlarms";
    /**
     * Values are either EventAlarm or NoteReminder objects, which is why the type is Object;
     * bindAlarm uses instanceof to choose how to draw a row. The constructor fills the map,
     * binding only reads it, and its size is the item count.
     */
    private HashMap<String, Object> alarmsHashMap = new HashMap<>();
    /**
     * Keys of muted event alarms, followed by silencedNotes for note reminders. Both are read
     * again from storage on every bind and after every toggle, so the listeners work on the latest
     * stored copy rather than on the list loaded in the constructor.
     */
    public List<String> silencedAlarms;
    public List<String> silencedNotes;

    /**
     * Supplies localized strings, the Toast context and color resources for every row.
     */
    private MainActivity activity;

    /**
     * One holder type serves both event and note rows, so any view state one kind of row sets must
     * be set or reset by the other when a holder is recycled.
     */
    static class AlarmViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView timeText;
        CircleImageView calendarCircle;
        CheckBox silenceCheckBox;
        RelativeLayout colorBar;
        ImageView wifiIcon, bluetoothIcon, soundIcon; // Action icons

        /**
         * The views are looked up once per inflated row, so bindAlarm can update them without
         * searching the view tree again.
         */
        AlarmViewHolder(View view) {
            super(view);
            title = view.findViewById(ResourceIds.alarmTitle);
            timeText = view.findViewById(ResourceIds.alarmTime);
            calendarCircle = view.findViewById(ResourceIds.calendarCircle);
            silenceCheckBox = view.findViewById(ResourceIds.silenceCheckBox);
            colorBar = view.findViewById(ResourceIds.colorBar);
            wifiIcon = view.findViewById(ResourceIds.wifiIcon);
            bluetoothIcon = view.findViewById(ResourceIds.bluetoothIcon);
            soundIcon = view.findViewById(ResourceIds.soundIcon);
        }
    }

    /**
     * Loads every stored event alarm and note reminder, plus both silenced lists, and builds the
     * map the list shows. The rows are fixed at this point, and a new adapter is needed to pick up
     * stored changes.
     */
    public UpcomingAlarmsAdapter(MainActivity activity) {
        this.activity = activity;
        HashMap<String, EventAlarm> eventAlarms = ClusterUtils.readEventsAlarms(); // Read event alarms
        HashMap<String, NoteReminder> noteReminders = ClusterUtils.readNotesAlarms(); // Read note reminders
        silencedAlarms = ClusterUtils.readSilencedEventsAlarms();
        silencedNotes = ClusterUtils.readSilencedNoteReminders();
        alarmsHashMap.clear();

        // The conditions below group as (alarm != null && id A) || (alarm != null && id B) because
        // && binds tighter than ||. For example, an endTimePeriod1 alarm whose event has end Wi-Fi
        // 0, end Bluetooth null and end sound 2 is kept, because sound is neither null nor 0. If
        // all three end actions were 0 or null, it would be dropped.
        for (String id : eventAlarms.keySet()) {
            EventAlarm alarm = eventAlarms.get(id);

            // Start and end alarms whose event has no action (null or 0) are left out of the upcoming alarms
            if (alarm != null && alarm.getAlarmId().equals("startTimePeriod1")
                    || alarm != null && alarm.getAlarmId().equals("startTimePeriod2")) {
                // If startActionWifi, bluetooth and sound is NOT null nor 0, add it to the upcoming alarms
                if ((alarm.getCCEvent().getActionStartWifi() != null && alarm.getCCEvent().getActionStartWifi() != 0)
                        || ( alarm.getCCEvent().getActionStartBluetooth() != null && alarm.getCCEvent().getActionStartBluetooth() != 0 )
                        || ( alarm.getCCEvent().getActionStartSound() != null && alarm.getCCEvent().getActionStartSound() != 0 ) ) { // 0 = No action
                    // Start alarms are tested only against the start actions, so an event with end
                    // actions alone shows no start row.
                    alarmsHashMap.put(id, alarm); // Add the alarm/reminder id as key and the alarm as object to the hashmap
                }
            } else if (alarm != null && alarm.getAlarmId().equals("endTimePeriod1")
                    || alarm != null && alarm.getAlarmId().equals("endTimePeriod2")) {
                // If actionEndWifi, bluetooth and sound is NOT null nor 0, add it to the upcoming alarms
                if ((alarm.getCCEvent().getActionEndWifi() != null && alarm.getCCEvent().getActionEndWifi() != 0)
                        || ( alarm.getCCEvent().getActionEndBluetooth() != null && alarm.getCCEvent().getActionEndBluetooth() != 0 )
                        || ( alarm.getCCEvent().getActionEndSound() != null && alarm.getCCEvent().getActionEndSound() != 0 ) ) { // 0 = No action
                    // The end-alarm test uses only the end actions, mirroring the start case.
                    alarmsHashMap.put(id, alarm);
                }
            } else {
                // Ids that are none of the four period names, such as DAY_BEFORE keys, are kept
                // without any action check.
                alarmsHashMap.put(id, alarm); // Add the alarm/reminder id as key and the alarm as object to the hashmap
            }

        }
        // Note reminders are added last, so a reminder whose key equals an event alarm's key
        // replaces that event alarm in the list.
        alarmsHashMap.putAll(noteReminders);
        Log.e(logTag, "alarmsHashMap.keySet(): "+alarmsHashMap.keySet());
    }

    @NonNull
    @Override
    public AlarmViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent is passed so the row gets layout params sized for the RecyclerView, and
        // attachToRoot is false because the RecyclerView attaches rows itself.
        View layout = LayoutInflater.from(parent.getContext()).inflate(StringIds.upcomingAlarmItem, parent, false);
        return new AlarmViewHolder(layout);
    }

    // Gets either the "today" or the "tomorrow" label, depending on how the period times compare
    private String getDayLabel(EventAlarm alarm) {
        // bindAlarm calls this only for today's startTimePeriod2, endTimePeriod1 and
        // endTimePeriod2 alarms. The choice rests solely on the return codes 0 and 2 of
        // ClusterUtils.comparePeriodTimes. For endTimePeriod1, a result of 0 when comparing start
        // 1 with end 1 gives today, and any other result gives tomorrow.
        if (alarm.getAlarmId().equals("endTimePeriod1")) {
            if (ClusterUtils.comparePeriodTimes(alarm.getCCEvent().getStartTimePeriod1(), alarm.getCCEvent().getEndTimePeriod1()) == 0)
                return activity.getString(ResourceIdsPrimary.today); // Today
            else
                return activity.getString(ResourceIdsPrimary.tomorrow); // Tomorrow
        } else if (alarm.getAlarmId().equals("startTimePeriod2")) {
            // Here the mapping is reversed: a result of 0 when comparing start 2 with end 1 gives
            // tomorrow, and any other result gives today.
            if (ClusterUtils.comparePeriodTimes(
                    alarm.getCCEvent().getStartTimePeriod2(),
                    alarm.getCCEvent().getEndTimePeriod1())
                    == 0)
                return activity.getString(ResourceIdsPrimary.tomorrow); // Tomorrow
            else
                return activity.getString(ResourceIdsPrimary.today); // Today
        } else if (alarm.getAlarmId().equals("endTimePeriod2")) {
            // A result of 2 (end 2 against start 2) defers to the same start 2 against end 1 test
            // as above. Any other result gives tomorrow right away.
            if (ClusterUtils.comparePeriodTimes(alarm.getCCEvent().getEndTimePeriod2(), alarm.getCCEvent().getStartTimePeriod2()) == 2) {
                if (ClusterUtils.comparePeriodTimes(
                        alarm.getCCEvent().getStartTimePeriod2(),
                        alarm.getCCEvent().getEndTimePeriod1())
                        == 0)
                    return activity.getString(ResourceIdsPrimary.tomorrow); // Tomorrow
                else
                    return activity.getString(ResourceIdsPrimary.today); // Today
            } else {
                return activity.getString(ResourceIdsPrimary.tomorrow); // Tomorrow
            }
        } else {
            // None of the three callers pass an id that reaches this branch, so it only guards
            // other ids.
            return "";
        }
    }

    /**
     * Shows one icon for each end action an event sets. bindAlarm has already hidden all three
     * icons, so this method only switches icons on. Action codes: Wi-Fi and Bluetooth use 1 and 2,
     * sound uses 1 to 3, and null or 0 leaves the icon hidden.
     */
    private void showEndActionIcons(AlarmViewHolder alarmViewHolder, EventAlarm alarm)
    {
        Log.e(logTag, "showAtEndActionsIconsIfNeeded() = "+alarm.getAlarmId());
        // The null check must come first, because the != 0 comparison unboxes the Long and would
        // throw on null.
        if ( alarm.getCCEvent().getActionEndWifi() != null && alarm.getCCEvent().getActionEndWifi() != 0 ) { // 0 = No action
            if (alarm.getCCEvent().getActionEndWifi().equals(1L)) { // 1 = Turn On
                alarmViewHolder.wifiIcon.setImageResource(DrawableIds.wifiOn);
            } else if (alarm.getCCEvent().getActionEndWifi().equals(2L)) { // 2 = Turn Off
                alarmViewHolder.wifiIcon.setImageResource(DrawableIds.wifiOff);
            }
            // The image is chosen first and the icon is then made visible for any code other than
            // null or 0.
            alarmViewHolder.wifiIcon.setVisibility(View.VISIBLE);
        }

        if (alarm.getCCEvent().getActionEndBluetooth() != null && alarm.getCCEvent().getActionEndBluetooth() != 0) { // 0 = No action
            if (alarm.getCCEvent().getActionEndBluetooth().equals(1L)) { // 1 = Turn On
                alarmViewHolder.bluetoothIcon.setImageResource(DrawableIds.bluetoothOn);
            } else if (alarm.getCCEvent().getActionEndBluetooth().equals(2L)) { // 2 = Turn Off
                alarmViewHolder.bluetoothIcon.setImageResource(DrawableIds.bluetoothOff);
            }
            alarmViewHolder.bluetoothIcon.setVisibility(View.VISIBLE);
        }

        // Sound uses three codes where Wi-Fi and Bluetooth use two.
        if (alarm.getCCEvent().getActionEndSound() != null && alarm.getCCEvent().getActionEndSound() != 0) { // 0 = No action
            if (alarm.getCCEvent().getActionEndSound().equals(1L)) { // 1 = Normal
                alarmViewHolder.soundIcon.setImageResource(DrawableIds.soundNormal);
            } else if (alarm.getCCEvent().getActionEndSound().equals(2L)) { // 2 = Vibrate
                alarmViewHolder.soundIcon.setImageResource(DrawableIds.soundVibrate);
            } else if (alarm.getCCEvent().getActionEndSound().equals(3L)) { // 3 = Silent
                alarmViewHolder.soundIcon.setImageResource(DrawableIds.soundSilent);
            }

            alarmViewHolder.soundIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same as showEndActionIcons but it reads the event's start actions. bindAlarm uses it for the
     * startTimePeriod1 and startTimePeriod2 rows.
     */
    private void showStartActionIcons(AlarmViewHolder alarmViewHolder, EventAlarm alarm)
    {
        Log.e(logTag, "showAtStartActionsIconsIfNeeded() = "+alarm.getAlarmId());
        if (alarm.getCCEvent().getActionStartWifi() != null && alarm.getCCEvent().getActionStartWifi() != 0) { // 0 = No action
            if (alarm.getCCEvent().getActionStartWifi().equals(1L)) { // 1 = Turn On
                alarmViewHolder.wifiIcon.setImageResource(DrawableIds.wifiOn);
            } else if (alarm.getCCEvent().getActionStartWifi().equals(2L)) { // 2 = Turn Off
                alarmViewHolder.wifiIcon.setImageResource(DrawableIds.wifiOff);
            }

            alarmViewHolder.wifiIcon.setVisibility(View.VISIBLE);
        }

        if (alarm.getCCEvent().getActionStartBluetooth() != null && alarm.getCCEvent().getActionStartBluetooth() != 0) { // 0 = No action
            if (alarm.getCCEvent().getActionStartBluetooth().equals(1L)) { // 1 = Turn On
                alarmViewHolder.bluetoothIcon.setImageResource(DrawableIds.bluetoothOn);
            } else if (alarm.getCCEvent().getActionStartBluetooth().equals(2L)) { // 2 = Turn Off
                alarmViewHolder.bluetoothIcon.setImageResource(DrawableIds.bluetoothOff);
            }

            alarmViewHolder.bluetoothIcon.setVisibility(View.VISIBLE);
        }

        if (alarm.getCCEvent().getActionStartSound() != null && alarm.getCCEvent().getActionStartSound() != 0) { // 0 = No action
            if (alarm.getCCEvent().getActionStartSound().equals(1L)) { // 1 = Normal
                alarmViewHolder.soundIcon.setImageResource(DrawableIds.soundNormal);
            } else if (alarm.getCCEvent().getActionStartSound().equals(2L)) { // 2 = Vibrate
                alarmViewHolder.soundIcon.setImageResource(DrawableIds.soundVibrate);
            } else if (alarm.getCCEvent().getActionStartSound().equals(3L)) { // 3 = Silent
                alarmViewHolder.soundIcon.setImageResource(DrawableIds.soundSilent);
            }
            alarmViewHolder.soundIcon.setVisibility(View.VISIBLE);
        }
    }



    /**
     * Fills one row for the entry at position in sorted key order, through either the event branch
     * or the note branch. Icons are reset first, and the silence checkbox listener is detached
     * before its state is set and attached again afterwards.
     */
    public void bindAlarm(final AlarmViewHolder alarmViewHolder, final int position) {
        Log.e(logTag, "OnBindViewHolder");
        // The key list is rebuilt and sorted on every bind, so position maps to the keys in
        // natural String order. With keys "b1" and "a7", position 0 shows "a7". Because the map
        // does not change after the constructor, each bind gets the same order.
        final List<String> keyList = new ArrayList<>(alarmsHashMap.keySet());
        // Sort alarms' list
        Collections.sort(keyList);
        // Recycled holders may still show icons from an earlier event row, so all three are hidden
        // here. Only the show*ActionIcons calls make them visible again, and note rows always keep
        // them hidden.
        alarmViewHolder.wifiIcon.setVisibility(View.GONE);
        alarmViewHolder.bluetoothIcon.setVisibility(View.GONE);
        alarmViewHolder.soundIcon.setVisibility(View.GONE);

        Calendar tempCalendar = Calendar.getInstance();
        int todayDateCode = ClusterUtils.toDateCode(tempCalendar);
        // Calendar.add rolls over month and year, so tomorrow's date code is correct on the last
        // day of a month as well.
        tempCalendar.add(Calendar.DATE, 1);
        int tomorrowDateCode = ClusterUtils.toDateCode(tempCalendar);

        // The time label is built by appending to this: first the formatted time, then an optional
        // day word and period name, then an optional notice in brackets.
        String labelText = "";
        // The size check keeps keyList.get safe when the map is empty, although RecyclerView does
        // not bind rows when getItemCount returns 0.
        if (keyList.size() > 0 && alarmsHashMap.get(keyList.get(position)) instanceof EventAlarm) { // Alarm from an event with the current position
            Log.e(logTag, "OnBindViewHolder - Alarma de evento!!");
            // Get the calendar's name and color and set it
            final EventAlarm alarm = (EventAlarm) alarmsHashMap.get(keyList.get(position));

            // The title is chosen as the non-empty variable text from the day's extra data for
            // this event, else the non-empty title, else the short title. The calendar name in
            // brackets is then appended to it.
            String thisEventAlarmLabel = "";
            // Use the event's variable text if it has one, else its title or its short title
            if (alarm.getCCDateContent().getEventExtraData() != null &&
                    alarm.getCCDateContent().getEventExtraData().get( alarm.getCCEvent().getEventId() ) != null &&
                    alarm.getCCDateContent().getEventExtraData().get( alarm.getCCEvent().getEventId() ).getVariableText() != null &&
                    !alarm.getCCDateContent().getEventExtraData().get( alarm.getCCEvent().getEventId() ).getVariableText().isEmpty()) {
                thisEventAlarmLabel += alarm.getCCDateContent().getEventExtraData().get( alarm.getCCEvent().getEventId() ).getVariableText();
            } else if (alarm.getCCEvent().getTitle() != null && !alarm.getCCEvent().getTitle().isEmpty()) {
                thisEventAlarmLabel += alarm.getCCEvent().getTitle();
            } else {
                thisEventAlarmLabel += alarm.getCCEvent().getShortTitle();
            }
            // Also add the calendars name to the TextView
            thisEventAlarmLabel += " (" + alarm.getClusterCalendar().getName() + ")";
            // The title color is set below from the event's text color.
            alarmViewHolder.title.setText(thisEventAlarmLabel);

            // The four period ids show an event time. Any other id is itself the time string,
            // handled in the default case.
            switch (alarm.getAlarmId()) { // Get the corresponding text for this alarm
                case "startTimePeriod1":
                    // A variable time is used only when the extra data marks period 1 as variable
                    // and gives a non-empty start time. Otherwise the event's fixed start time for
                    // period 1 is shown.
                    if (alarm.getCCDateContent().getEventExtraData() != null &&
                            alarm.getCCDateContent().getEventExtraData().get( alarm.getCCEvent().getEventId() ) != null &&
                            alarm.getCCDateContent().getEventExtraData().get( alarm.getCCEvent().getEventId() ).isVariablePeriod1() &&
                            alarm.getCCDateContent().getEventExtraData().get(alarm.getCCEvent().getEventId()).getStartTimeVariablePeriod1() != null &&
                            !alarm.getCCDateContent().getEventExtraData().get(alarm.getCCEvent().getEventId()).getStartTimeVariablePeriod1().isEmpty() ) {
                        labelText += ClusterUtils.formatTime(alarm.getCCDateContent().getEventExtraData().get( alarm.getCCEvent().getEventId() ).getStartTimeVariablePeriod1());
                    } else {
                        labelText += ClusterUtils.formatTime(alarm.getCCEvent().getStartTimePeriod1());
                    }

                    // Only start actions are shown for start alarms.
                    showStartActionIcons(alarmViewHolder, alarm);

                    // Append the relative day when the alarm is today or tomorrow
                    if (alarm.getDateCode() == todayDateCode)
                        labelText += " " + activity.getString(ResourceIdsPrimary.today) + " " + activity.getString(ResourceIdsPrimary.startPeriod1);
                    else if (alarm.getDateCode() == tomorrowDateCode)
                        labelText += " " + activity.getString(ResourceIdsPrimary.tomorrow) + " " + activity.getString(ResourceIdsPrimary.startPeriod1);
                    // An alarm dated neither today nor tomorrow gets only the formatted time, with
                    // no day word or period name.
                    break;
                // Unlike period 1, today's start of period 2 takes its day word from getDayLabel,
                // which may answer tomorrow. Tomorrow's alarms always say tomorrow.
                case "startTimePeriod2":
                    if (alarm.getCCDateContent().getEventExtraData() != null &&
                            alarm.getCCDateContent().getEventExtraData().get( alarm.getCCEvent().getEventId() ) != null &&
                            alarm.getCCDateContent().getEventExtraData().get( alarm.getCCEvent().getEventId() ).isVariablePeriod2() &&
                            alarm.getCCDateContent().getEventExtraData().get(alarm.getCCEvent().getEventId()).getStartTimeVariablePeriod2() != null &&
                            !alarm.getCCDateContent().getEventExtraData().get(alarm.getCCEvent().getEventId()).getStartTimeVariablePeriod2().isEmpty()) {
                        labelText += ClusterUtils.formatTime(alarm.getCCDateContent().getEventExtraData().get(alarm.getCCEvent().getEventId()).getStartTimeVariablePeriod2());
                    } else {
                        labelText += ClusterUtils.formatTime(alarm.getCCEvent().getStartTimePeriod2());
                    }

                    // Start actions again, because this is a start alarm.
                    showStartActionIcons(alarmViewHolder, alarm);

                    // Append the relative day when the alarm is today or tomorrow
                    if (alarm.getDateCode() == todayDateCode)
                        labelText += " " + getDayLabel(alarm) + " " + activity.getString(ResourceIdsPrimary.startPeriod2);
                    else if (alarm.getDateCode() == tomorrowDateCode)
                        labelText += " " + activity.getString(ResourceIdsPrimary.tomorrow) + " " + activity.getString(ResourceIdsPrimary.startPeriod2);
                    break;
                // End of period 1. The variable end time is used under the same rule as the start
                // times, and today's wording comes from getDayLabel.
                case "endTimePeriod1":
                    if (alarm.getCCDateContent().getEventExtraData() != null &&
                            alarm.getCCDateContent().getEventExtraData().get( alarm.getCCEvent().getEventId() ) != null &&
                            alarm.getCCDateContent().getEventExtraData().get( alarm.getCCEvent().getEventId() ).isVariablePeriod1() &&
                            alarm.getCCDateContent().getEventExtraData().get(alarm.getCCEvent().getEventId()).getEndTimeVariablePeriod1() != null &&
                            !alarm.getCCDateContent().getEventExtraData().get(alarm.getCCEvent().getEventId()).getEndTimeVariablePeriod1().isEmpty()) {
                        labelText += ClusterUtils.formatTime(alarm.getCCDateContent().getEventExtraData().get(alarm.getCCEvent().getEventId()).getEndTimeVariablePeriod1());
                    } else {
                        labelText += ClusterUtils.formatTime(alarm.getCCEvent().getEndTimePeriod1());
                    }

                    // If need to add the action icons for this alarm
                    showEndActionIcons(alarmViewHolder, alarm);

                    // Append the relative day when the alarm is today or tomorrow
                    if (alarm.getDateCode() == todayDateCode)
                        labelText += " " + getDayLabel(alarm) + " " + activity.getString(ResourceIdsPrimary.endPeriod1);
                    else if (alarm.getDateCode() == tomorrowDateCode)
                        labelText += " " + activity.getString(ResourceIdsPrimary.tomorrow) + " " + activity.getString(ResourceIdsPrimary.endPeriod1);
                    break;
                // End of period 2. The variable end time for period 2 is chosen like the others.
                case "endTimePeriod2":
                    if (alarm.getCCDateContent().getEventExtraData() != null &&
                            alarm.getCCDateContent().getEventExtraData().get( alarm.getCCEvent().getEventId() ) != null &&
                            alarm.getCCDateContent().getEventExtraData().get( alarm.getCCEvent().getEventId() ).isVariablePeriod2() &&
                            alarm.getCCDateContent().getEventExtraData().get(alarm.getCCEvent().getEventId()).getEndTimeVariablePeriod2() != null &&
                            !alarm.getCCDateContent().getEventExtraData().get(alarm.getCCEvent().getEventId()).getEndTimeVariablePeriod2().isEmpty()) {
                        labelText += ClusterUtils.formatTime(alarm.getCCDateContent().getEventExtraData().get(alarm.getCCEvent().getEventId()).getEndTimeVariablePeriod2());
                    } else {
                        labelText += ClusterUtils.formatTime(alarm.getCCEvent().getEndTimePeriod2());
                    }

                    // End actions, because this is an end alarm.
                    showEndActionIcons(alarmViewHolder, alarm);
                    // Append the relative day when the alarm is today or tomorrow
                    if (alarm.getDateCode() == todayDateCode)
                        labelText += " " + getDayLabel(alarm) + " " + activity.getString(ResourceIdsPrimary.endPeriod2);
                    else if (alarm.getDateCode() == tomorrowDateCode)
                        labelText += " " + activity.getString(ResourceIdsPrimary.tomorrow) + " " + activity.getString(ResourceIdsPrimary.endPeriod2);
                    break;
                default: // Any other alarm: its id holds the alarm time
                    // In this case the alarm id is passed straight to formatTime, which makes it
                    // the only source of the shown time.
                    labelText += ClusterUtils.formatTime(alarm.getAlarmId());

                    // An id carrying the DAY_BEFORE marker is labelled today whatever its date
                    // code, and both inner branches append the same word. Any other alarm not
                    // dated today or tomorrow gets a single space.
                    if( alarm.getDateCode() == todayDateCode || alarm.getAlarmId().contains("#/DAY_BEFORE/#")) {
                        if (alarm.getAlarmId().contains("#/DAY_BEFORE/#")) {
                            labelText += " " + activity.getString(ResourceIdsPrimary.today);
                        } else { // The alarm is today
                            labelText += " " + activity.getString(ResourceIdsPrimary.today);
                        }
                    }
                    else if (alarm.getDateCode() == tomorrowDateCode) // The alarm is tomorrow
                        labelText += " " + activity.getString(ResourceIdsPrimary.tomorrow);
                    else // No day label
                        labelText += " ";
                    break;
            }

            // This runs after the switch, so any case whose id carries the DAY_BEFORE marker gets
            // the notice. For example, a default-case id gives the formatted time, then " today",
            // then the notice in brackets.
            if (alarm.getAlarmId().contains("#/DAY_BEFORE/#")) {
                labelText = labelText + " (" + activity.getString(ResourceIdsPrimary.dayBeforeNotice) + ")";
            }

            // labelText is complete at this point.
            alarmViewHolder.timeText.setText(labelText);

            // Set color bar
            alarmViewHolder.colorBar.setBackgroundColor(alarm.getCCEvent().getBackgroundColor());
            // Set text colors for the views
            alarmViewHolder.title.setTextColor(alarm.getCCEvent().getTextColor());
            alarmViewHolder.title.setVisibility(View.VISIBLE);
            alarmViewHolder.timeText.setTextColor(alarm.getCCEvent().getTextColor());
            alarmViewHolder.timeText.setVisibility(View.VISIBLE);
            alarmViewHolder.calendarCircle.setVisibility(View.VISIBLE);
            // The circle uses the calendar's color, while the bar and texts above use the event's
            // own colors.
            alarmViewHolder.calendarCircle.setCircleBackgroundColor(alarm.getClusterCalendar().getColor());

            // Add the option to mute the alarm in the upcoming alarms/notes of the main activity
            alarmViewHolder.silenceCheckBox.setVisibility(View.VISIBLE); // Event Alarms

            // Logs the list loaded by the constructor or by the last bind or toggle, before this
            // bind reads it again.
            Log.e(logTag, "Alarmas de eventos silenciadas = "+silencedAlarms.toString());

            // The silenced lists hold map keys, not alarm ids, so two alarms sharing an id but
            // stored under different keys are muted separately.
            final String alarmKey = keyList.get(position);
            // The listener is removed before setChecked. Otherwise the listener left from this
            // holder's earlier binding would fire for its old key and save a change the user never
            // made.
            alarmViewHolder.silenceCheckBox.setOnCheckedChangeListener(null);
            // Read again from storage so the box reflects mutes saved from other rows or screens
            // since the constructor ran.
            silencedAlarms = ClusterUtils.readSilencedEventsAlarms(); // Get previous muted alarms
            if (silencedAlarms.contains(alarmKey)) // If the alarm was previously muted
                alarmViewHolder.silenceCheckBox.setChecked(false); // Set the checkbox to false
            else
                alarmViewHolder.silenceCheckBox.setChecked(true); // Set it to true

            // If it was muted by a silencer, uncheck and disable it
            List<String>silencersAlarms = ClusterUtils.readSilencedEventAlarmsBySilencer();
            // A key muted by a silencer overrides the user's own setting: the box is unchecked and
            // locked. No save happens because the listener is still detached. The else branch
            // enables the box again for rows that reuse a locked holder.
            if ( silencersAlarms.contains(alarmKey) ) {
                alarmViewHolder.silenceCheckBox.setChecked(false);
                alarmViewHolder.silenceCheckBox.setEnabled(false);
            } else
                alarmViewHolder.silenceCheckBox.setEnabled(true);

            // Add the option to mute the alarm in the upcoming alarms/notes of the main activity
            alarmViewHolder.silenceCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // remove returns true only when the key was present, so the Toast and the save
                    // happen only when the mute state really changes.
                    if (isChecked) { // Checked means the alarm will ring
                        if (silencedAlarms.remove(alarmKey)) {
                            Toast.makeText(activity, activity.getString(ResourceIdsPrimary.alarmUnmuted), Toast.LENGTH_SHORT).show();
                            ClusterUtils.saveSilencedEventsAlarms(silencedAlarms);
                            Log.e(logTag, "HACER SONAR LA ALARMA = " + alarmKey);
                        }
                    } else {
                        // The contains check keeps a key from being stored twice in the list.
                        if (!silencedAlarms.contains(alarmKey)) { // The alarm will be added since it wasnt in the alarmsList
                            silencedAlarms.add(alarmKey);
                            Toast.makeText(activity, activity.getString(ResourceIdsPrimary.alarmMuted), Toast.LENGTH_SHORT).show();
                            ClusterUtils.saveSilencedEventsAlarms(silencedAlarms);
                            Log.e(logTag, "SILENCIADA LA ALARMA = " + alarmKey);
                        }
                    }

                    // The field is reloaded so it matches what was saved. The sync that follows
                    // runs after every checkbox change, even when the list did not change.
                    silencedAlarms = ClusterUtils.readSilencedEventsAlarms(); // Get previous muted alarms
                    Log.e(logTag, "Alarmas de eventos silenciadas despues de cambiar los checkboxes = "+silencedAlarms.toString());

                    // Sync silenced alarms
                    MainActivity.loginPresenter.syncUserData(AppPrefs.getCurrentUser());
                }
            });
        }
        // Note reminder
        else if (keyList.size() > 0 && alarmsHashMap.get(keyList.get(position)) instanceof NoteReminder) { // Reminder from a note
            // Note reminder rows never call the icon methods, so the three action icons stay
            // hidden as reset above.
            Log.e(logTag, "OnBindViewHolder - Alarma de nota!!");
            // Get the calendar's name, color and reminder alarm name and set it
            final NoteReminder YourNoteReminder = (NoteReminder) alarmsHashMap.get(keyList.get(position));

            // Add the calendar's name and the reminder alarm name
            String calendarAndAlarmTitle = YourNoteReminder.getClusterCalendar().getName() + ": ";
            // Set Memo emoji
            calendarAndAlarmTitle = calendarAndAlarmTitle + ClusterUtils.codePointToString(128221) + " " + YourNoteReminder.getNote().getNoteText();
            // Title: calendar name, a colon, the memo character, a space, then the note text.
            alarmViewHolder.title.setText(calendarAndAlarmTitle);

            // The time shown comes from the note's reminder time string, not from the map key.
            labelText += ClusterUtils.formatTime(YourNoteReminder.getNote().getReminderTimeString());

            // Append the relative day when the reminder is today, tomorrow or a previous-day notice
            if (YourNoteReminder.getDateCode() == todayDateCode || keyList.get(position).contains("#/IMPORTANT_NOTE_PREVIOUS_DAY/#")) { // The alarm is today
                // Keys carrying the IMPORTANT_NOTE_PREVIOUS_DAY marker are labelled today whatever
                // their date code. The marker is tested on the map key, whereas event rows test
                // the alarm id.
                labelText += " " + activity.getString(ResourceIdsPrimary.today);
                // Only the previous-day notice keys get the bracketed notice after the today word.
                if(keyList.get(position).contains("#/IMPORTANT_NOTE_PREVIOUS_DAY/#")) {
                    labelText += " (" + activity.getString(ResourceIdsPrimary.previousDayNotice) + ")";
                }
            }
            else if (YourNoteReminder.getDateCode() == tomorrowDateCode) // The alarm is tomorrow
                labelText += " " + activity.getString(ResourceIdsPrimary.tomorrow);
            else // No day label
                labelText += " ";

            // As with events, a reminder dated neither today nor tomorrow ends with a single
            // space.
            alarmViewHolder.timeText.setText(labelText);

            // Set color bar
            alarmViewHolder.colorBar.setBackgroundColor(activity.getResources().getColor(ColorIds.noteBarColor));

            // Set text colors for the views
            alarmViewHolder.title.setTextColor(Color.BLACK);
            // Note rows use black text and a fixed bar color instead of event colors.
            alarmViewHolder.title.setVisibility(View.VISIBLE);
            alarmViewHolder.timeText.setTextColor(Color.BLACK);
            alarmViewHolder.timeText.setVisibility(View.VISIBLE);
            alarmViewHolder.calendarCircle.setVisibility(View.VISIBLE);
            // The circle uses the reminder's calendar color, as in event rows.
            alarmViewHolder.calendarCircle.setCircleBackgroundColor(YourNoteReminder.getClusterCalendar().getColor());

            // Add the option to mute the alarm in the upcoming alarms/notes of the main activity
            alarmViewHolder.silenceCheckBox.setVisibility(View.VISIBLE); // Reminder Note Alarms
            // Mute state for notes is stored under the map key in silencedNotes, separate from
            // event alarms.
            final String alarmKey = keyList.get(position);

            // Logs the note list held before this bind reads it again.
            Log.e(logTag, "Alarmas de notas silenciadas = "+silencedNotes.toString());

            // Detached for the same reason as in the event branch: setChecked below must not
            // trigger a listener left from an earlier binding.
            alarmViewHolder.silenceCheckBox.setOnCheckedChangeListener(null);
            // Same stored-state rule as event alarms. Note rows have no silencer override, so the
            // box is never disabled here. Because holders are shared with event rows, the box is
            // enabled again here.
            silencedNotes = ClusterUtils.readSilencedNoteReminders(); // Get previous muted alarms
            // The note list is read fresh from storage before the box is set.
            if (silencedNotes.contains(alarmKey)) // If the alarm was previously muted
                alarmViewHolder.silenceCheckBox.setChecked(false); // Set the checkbox to false
            else alarmViewHolder.silenceCheckBox.setChecked(true);
            alarmViewHolder.silenceCheckBox.setEnabled(true);

            // Add the option to mute the alarm in the upcoming alarms/notes of the main activity
            alarmViewHolder.silenceCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                // Same rules as the event listener, but applied to silencedNotes and saved through
                // saveSilencedNoteReminders.
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // If the checkbox is checked => Unmute this alarm or don't mute
                    if (isChecked) {
                        // The Toast and the save happen only when the key was actually in the
                        // list.
                        if (silencedNotes.remove(alarmKey)) {
                            Toast.makeText(activity, activity.getString(ResourceIdsPrimary.alarmUnmuted), Toast.LENGTH_SHORT).show();
                            ClusterUtils.saveSilencedNoteReminders(silencedNotes);
                            Log.e(logTag, "SILENCIADA LA ALARMA = " + alarmKey);
                        }
                    } else { // Mute this alarm or don't unmute
                        // Adding only when absent keeps each key in the stored list at most once.
                        if (!silencedNotes.contains(alarmKey)) { // The alarm will be added since it wasnt in the alarmsList
                            silencedNotes.add(alarmKey);
                            Toast.makeText(activity, activity.getString(ResourceIdsPrimary.alarmMuted), Toast.LENGTH_SHORT).show();
                            ClusterUtils.saveSilencedNoteReminders(silencedNotes);
                            Log.e(logTag, "HACER SONAR LA ALARMA = " + alarmKey);
                        }
                    }

                    // The field is reloaded to match storage, and a user data sync follows every
                    // change.
                    silencedNotes = ClusterUtils.readSilencedNoteReminders(); // Get previous muted alarms
                    Log.e(logTag, "Alarmas de notas silenciadas despues de cambiar los checkboxes = "+silencedNotes.toString());

                    // Sync silenced notes
                    MainActivity.loginPresenter.syncUserData(AppPrefs.getCurrentUser());

                }
            });

        }
    }

    /**
     * One row for each entry in the merged map, which already excludes event start or end alarms
     * that have no action.
     */
    @Override
    public int getItemCount() {
        return alarmsHashMap != null ? this.alarmsHashMap.size() : 0;
    }

    /**
     * The adapter is declared with the raw RecyclerView.Adapter type, so this method receives the
     * base ViewHolder. The cast holds because onCreateViewHolder only ever creates AlarmViewHolder
     * instances.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        UpcomingAlarmsAdapter.AlarmViewHolder alarmHolder = (UpcomingAlarmsAdapter.AlarmViewHolder) holder;
        bindAlarm(alarmHolder,position);
    }
}
