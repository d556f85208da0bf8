/*
 * Handles the read of one event referenced by a date entry and turns it into alarm requests for
 * that date. When the stored event-actions code is below the date code, each period with set start
 * and end times, fixed or per-date, and at least one positive start or end action gets a start and
 * an end alarm. When the stored alarms code is below it, each listed alarm is scheduled and events
 * with a silencer component are collected per date. Every reply or cancellation raises the shared
 * completion counter, and the one that makes it equal the started counter calls
 * CalendarRepository.setEventAlarms.
 */
package repository;

import android.util.Log;

import app.model.DateData;
import app.model.EventData;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

class EventDataListener implements ValueEventListener {
    final NoteDataListener noteListener;
    /**
     * Comes from the eventActionsKey preference read by NoteDataListener; gates the period start
     * and end alarms.
     */
    final int actionsDateCode;
    final DateData dateData;
    final String eventId;
    /**
     * Comes from the eventsAlarmsKey preference; gates the event's own alarm list and the silencer
     * collection.
     */
    final int alarmsDateCode;

    EventDataListener(NoteDataListener noteListener, int actionsDateCode, DateData dateData, String eventId, int alarmsDateCode) {
        this.noteListener = noteListener;
        this.actionsDateCode = actionsDateCode;
        this.dateData = dateData;
        this.eventId = eventId;
        this.alarmsDateCode = alarmsDateCode;
    }

    @Override
    public void onDataChange(DataSnapshot eventSnapshot) {
        // Counted first, before any check, so a missing or empty event still completes and the
        // started and completed counters can meet.
        noteListener.dayListener.eventCompleted[0]++;
        if (eventSnapshot.exists()) {
            EventData eventData = eventSnapshot.getValue(EventData.class);

            // Date codes are compared as plain integers; only dates whose packed code is greater
            // than the stored one get period alarms.
            if (actionsDateCode < noteListener.dateCode) {
                // A period qualifies either through the event's own isPeriod1 flag with non-empty
                // start and end times or through this date's per-event extra data with a variable
                // period 1; either way at least one of the four action values must be positive.
                // Both the start and the end alarm are scheduled even when only start or only end
                // actions are set.
                if (eventData != null
                        && ((eventData.isPeriod1()
                        && eventData.getStartTimePeriod1() != null
                        && !eventData.getStartTimePeriod1().isEmpty()
                        && eventData.getEndTimePeriod1() != null
                        && !eventData.getEndTimePeriod1().isEmpty())
                        || (dateData.getEventExtraData() != null
                        && dateData.getEventExtraData().get(eventId) != null
                        && dateData.getEventExtraData().get(eventId).isVariablePeriod1()
                        && dateData.getEventExtraData().get(eventId).getStartTimeVariablePeriod1() != null
                        && !dateData.getEventExtraData().get(eventId).getStartTimeVariablePeriod1().isEmpty()
                        && dateData.getEventExtraData().get(eventId).getEndTimeVariablePeriod1() != null
                        && !dateData.getEventExtraData().get(eventId).getEndTimeVariablePeriod1().isEmpty()))
                        && (eventData.getActionStartBluetooth() != null && eventData.getActionStartBluetooth() > 0
                        || eventData.getActionStartSound() != null && eventData.getActionStartSound() > 0
                        || eventData.getActionEndBluetooth() != null && eventData.getActionEndBluetooth() > 0
                        || eventData.getActionEndSound() != null && eventData.getActionEndSound() > 0)) {
                    // The alarm key joins date code, calendar id, event id and the time label with
                    // marker strings, so the same event on another date or calendar gets a
                    // separate key; the label is also passed as the last argument.
                    CalendarRepository.scheduleAlarm(noteListener.calendarData, noteListener.dateCode
                            + "#/DATE_CODE_END/#" + noteListener.dayListener.calendarId
                            + "#/CALENDAR_ID_END/#" + eventId
                            + "#/EVENT_ID_END/#" + "startTimePeriod1",
                            eventData, noteListener.dateCode, dateData, "startTimePeriod1");
                    CalendarRepository.scheduleAlarm(noteListener.calendarData, noteListener.dateCode
                            + "#/DATE_CODE_END/#" + noteListener.dayListener.calendarId
                            + "#/CALENDAR_ID_END/#" + eventId
                            + "#/EVENT_ID_END/#" + "endTimePeriod1",
                            eventData, noteListener.dateCode, dateData, "endTimePeriod1");
                }
                // Same test as for period 1, using the period 2 flag, times and variable times.
                if (eventData != null
                        && ((eventData.isPeriod2()
                        && eventData.getStartTimePeriod2() != null
                        && !eventData.getStartTimePeriod2().isEmpty()
                        && eventData.getEndTimePeriod2() != null
                        && !eventData.getEndTimePeriod2().isEmpty())
                        || (dateData.getEventExtraData() != null
                        && dateData.getEventExtraData().get(eventId) != null
                        && dateData.getEventExtraData().get(eventId).isVariablePeriod2()
                        && dateData.getEventExtraData().get(eventId).getStartTimeVariablePeriod2() != null
                        && !dateData.getEventExtraData().get(eventId).getStartTimeVariablePeriod2().isEmpty()
                        && dateData.getEventExtraData().get(eventId).getEndTimeVariablePeriod2() != null
                        && !dateData.getEventExtraData().get(eventId).getEndTimeVariablePeriod2().isEmpty()))
                        && (eventData.getActionStartBluetooth() != null && eventData.getActionStartBluetooth() > 0
                        || eventData.getActionStartSound() != null && eventData.getActionStartSound() > 0
                        || eventData.getActionEndBluetooth() != null && eventData.getActionEndBluetooth() > 0
                        || eventData.getActionEndSound() != null && eventData.getActionEndSound() > 0)) {
                    CalendarRepository.scheduleAlarm(noteListener.calendarData, noteListener.dateCode
                            + "#/DATE_CODE_END/#" + noteListener.dayListener.calendarId
                            + "#/CALENDAR_ID_END/#" + eventId
                            + "#/EVENT_ID_END/#" + "startTimePeriod2",
                            eventData, noteListener.dateCode, dateData, "startTimePeriod2");
                    CalendarRepository.scheduleAlarm(noteListener.calendarData, noteListener.dateCode
                            + "#/DATE_CODE_END/#" + noteListener.dayListener.calendarId
                            + "#/CALENDAR_ID_END/#" + eventId
                            + "#/EVENT_ID_END/#" + "endTimePeriod2",
                            eventData, noteListener.dateCode, dateData, "endTimePeriod2");
                }
            }
            // A gate separate from the one above, so alarms and actions can each be handled up to
            // a different date.
            if (alarmsDateCode < noteListener.dateCode) {
                if (eventData != null && eventData.getAlarms() != null && eventData.getAlarms().size() > 0) {
                    // Each alarm string becomes both the final part of the key and the alarm
                    // argument, so two equal strings in the list share one key.
                    for (String alarm : eventData.getAlarms()) {
                        CalendarRepository.scheduleAlarm(noteListener.calendarData, noteListener.dateCode
                                + "#/DATE_CODE_END/#" + noteListener.dayListener.calendarId
                                + "#/CALENDAR_ID_END/#" + eventId
                                + "#/EVENT_ID_END/#" + alarm,
                                eventData, noteListener.dateCode, dateData, alarm);
                    }
                }
                if (eventData != null && eventData.getSilencedEventsAlarmsComponent() != null && eventData.getSilencedEventsAlarmsComponent().size() > 0) {
                    // The list for a date is created on first use, keyed by the date code as a
                    // string.
                    if (CalendarRepository.alarmsByDateCode.get(noteListener.dateCode + "") == null)
                        CalendarRepository.alarmsByDateCode.put(noteListener.dateCode + "", new ArrayList());
                    // contains relies on EventData equality, so a later read of an event equal to
                    // one already listed adds nothing.
                    if (CalendarRepository.alarmsByDateCode.get(noteListener.dateCode + "") != null && !CalendarRepository.alarmsByDateCode.get(noteListener.dateCode + "").contains(eventData)) {
                        CalendarRepository.alarmsByDateCode.get(noteListener.dateCode + "").add(eventData);
                        Log.w("Repository", noteListener.dateCode + " - ADDED EVENT WITH SILENCER COMPONENT - "  + eventData.getShortTitle());
                    }
                }
            }
        }

        // All requested event reads have finished
        if (noteListener.dayListener.eventStarted[0] == noteListener.dayListener.eventCompleted[0]) {
            // Runs when completions catch up with issued event reads, passing CalendarRepository's
            // shared request and code collections.
            CalendarRepository.setEventAlarms(CalendarRepository.alarmRequests, CalendarRepository.alarmCodes);
        }
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        // A failed read still counts as completed, so it does not hold back the final
        // setEventAlarms call.
        noteListener.dayListener.eventCompleted[0]++;
        if (noteListener.dayListener.eventStarted[0] == noteListener.dayListener.eventCompleted[0]) {
            CalendarRepository.setEventAlarms(CalendarRepository.alarmRequests, CalendarRepository.alarmCodes);
        }
    }
}
