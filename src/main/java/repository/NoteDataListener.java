/*
 * Handles the read of one date entry: it builds note reminders for that date and then starts one
 * event read per listed event. Notes stored as maps are converted to Note, given a composite id
 * and, when their reminder time is still ahead and visible to the current user, stored as
 * NoteReminder objects in CalendarRepository.cache; important notes also get a reminder at the
 * same time one day earlier. The reply that brings the completed count level with the started
 * count passes the cache to setNoteReminderAlarms.
 */
package repository;

import app.state.AppPrefs;

import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.synotec.clustercal.global.ClusterUtils;

import java.util.Calendar;
import java.util.HashMap;

import app.model.CalendarData;
import app.model.DateData;
import app.model.Note;
import app.model.NoteReminder;

class NoteDataListener implements ValueEventListener {
    final DayDataListener dayListener;
    final int dateCode;
    final CalendarData calendarData;

    NoteDataListener(DayDataListener dayListener, int dateCode, CalendarData calendarData) {
        this.dayListener = dayListener;
        this.dateCode = dateCode;
        this.calendarData = calendarData;
    }

    @Override
    public void onDataChange(DataSnapshot noteSnapshot) {
        // Counted first, so a missing entry or one that fails to parse still completes.
        dayListener.noteCompleted[0]++;
        if (noteSnapshot.exists()) {
            final DateData dateData = noteSnapshot.getValue(DateData.class);
            if (dateData != null) {
                dateData.setDateCode(dateCode);

                // Notes of this date are only processed when the stored reminders code is lower
                // than dateCode; the event reads further down run regardless.
                int noteRemindersDateCode = Integer.valueOf("0" + AppPrefs.getDefaultPrefs().
                        getString(AppPrefs.notesRemindersKey(calendarData.getCalendarId()), AppPrefs.defaultZero));

                if (noteRemindersDateCode < dateCode) {
                    HashMap<String, Object> noteMap = dateData.getNotes();
                    Note note;
                    String noteJson, reminderTime = null, noteId = null, alarmPreviousDayId = null;
                    Calendar calendar, calendarPreviousDay = null;
                    Object noteObject;

                    for (String key : noteMap.keySet()) {
                        noteObject = noteMap.get(key);
                        // Entries that are not maps are skipped; Gson turns each map into JSON and
                        // back into a Note.
                        if (noteObject instanceof HashMap) {
                            noteJson = ClusterUtils.gson.toJson(noteMap.get(key));
                            note = (Note) ClusterUtils.gson.fromJson(noteJson, Note.class);

                            reminderTime = note.getReminderTimeString();
                            // Form: dateCode, calendar id, note key and reminder time joined by
                            // marker strings; a null reminder time is concatenated as the text
                            // null.
                            noteId = dateCode
                                    + "#/DATE_CODE_END/#" + dayListener.calendarId
                                    + "#/CALENDAR_ID_END/#" + key
                                    + "#/NOTE_ID_END/#" + reminderTime;

                            // The previous-day id is built before the important marker is
                            // appended, so the two reminders of one note land under different
                            // cache keys.
                            if (note.isImportant()) {
                                Log.w("Repository", "EMPIEZA A CREAR ALARMA PARA NOTIFICAR DE NOTA IMPORTANTE EL DíA ANTERIOR - " + dateCode + ": " + note.getNoteText());
                                alarmPreviousDayId = noteId + "#/IMPORTANT_NOTE_PREVIOUS_DAY/#";
                                calendarPreviousDay = Calendar.getInstance();
                                // Calendar.set(year, month, day) leaves the current time of day in
                                // place until hour, minute and second are set below.
                                calendarPreviousDay.set(ClusterUtils.getYearOfDateCode(dateCode), (ClusterUtils.getMonthOfDateCode(dateCode)), ClusterUtils.getDayOfDateCode(dateCode));
                                noteId += "#/IMPORTANT_NOTE/#";
                            }

                            calendar = Calendar.getInstance();
                            calendar.set(ClusterUtils.getYearOfDateCode(dateCode), (ClusterUtils.getMonthOfDateCode(dateCode)), ClusterUtils.getDayOfDateCode(dateCode));

                            if (reminderTime != null) {
                                // isImportant is checked again because calendarPreviousDay is
                                // declared outside the loop and keeps the value set for an earlier
                                // important note.
                                if (calendarPreviousDay != null && note.isImportant()) {
                                    // Calendar.add rolls across month and year boundaries: from
                                    // the 1st it moves to the last day of the previous month.
                                    calendarPreviousDay.add(Calendar.DAY_OF_MONTH, -1);
                                    // Characters 0-1 hold the hour and 3-4 the minute, so a time
                                    // of 08:30 gives hour 8 and minute 30.
                                    calendarPreviousDay.set(Calendar.HOUR_OF_DAY, Integer.parseInt(reminderTime.substring(0, 2)));
                                    calendarPreviousDay.set(Calendar.MINUTE, Integer.parseInt(reminderTime.substring(3, 5)));

                                    calendarPreviousDay.set(Calendar.SECOND, 0);
                                    Log.e("Repository", "PREPARA EL CALENDARIO PARA DÍA " + calendarPreviousDay.get(Calendar.DAY_OF_MONTH) + " HORA " + calendarPreviousDay.get(Calendar.HOUR_OF_DAY) + " MINUTO " + calendarPreviousDay.get(Calendar.MINUTE));
                                }
                                calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(reminderTime.substring(0, 2)));
                                calendar.set(Calendar.MINUTE, Integer.parseInt(reminderTime.substring(3, 5)));
                                calendar.set(Calendar.SECOND, 0);
                                Calendar now = Calendar.getInstance();

                                // Kept only if the time is still ahead and the note has no
                                // visibility, is for admins while the current user is an admin, or
                                // names the current user id with commas turned into dots; && binds
                                // before ||, so the admin test pairs with ADMINS.
                                if (now.getTimeInMillis() < calendar.getTimeInMillis() && (note.getVisibility() == null || note.getVisibility().isEmpty() || note.getVisibility().equals("ADMINS") && calendarData.isCurrentUserAdmin() || note.getVisibility().equals(AppPrefs.replaceCommaWithDot(dayListener.loader.user.getUserId())))) {
                                    // Request codes cycle: an id not yet in eventColors takes the
                                    // next index, a known id keeps the current one, and at 5000
                                    // the index resets to 1000, so 4999 becomes 5000 and the next
                                    // assignment gives 1000.
                                    CalendarRepository.currentIndex = CalendarRepository.currentIndex < 5000 ? CalendarRepository.eventColors.get(noteId) == null ? CalendarRepository.currentIndex + 1 : CalendarRepository.currentIndex : 1000;
                                    NoteReminder noteReminder = new NoteReminder();
                                    noteReminder.setRequestCode(CalendarRepository.currentIndex);
                                    noteReminder.setDateCode(dateCode);
                                    noteReminder.setCCDateContent(dateData);
                                    noteReminder.setClusterCalendar(calendarData);
                                    noteReminder.setNote(note);
                                    noteReminder.setReminderTimeInMillis(calendar.getTimeInMillis());
                                    // put replaces any reminder already cached under the same id.
                                    CalendarRepository.cache.put(noteId, noteReminder);
                                }

                                // Same time and visibility rule, applied to the reminder one day
                                // earlier under its own id.
                                if (note.isImportant() && calendarPreviousDay != null
                                        && now.getTimeInMillis() < calendarPreviousDay.getTimeInMillis()
                                        && (note.getVisibility() == null || note.getVisibility().isEmpty() || note.getVisibility().equals("ADMINS") && calendarData.isCurrentUserAdmin() || note.getVisibility().equals(AppPrefs.replaceCommaWithDot(dayListener.loader.user.getUserId())))) {
                                    Log.e("Repository", "AÑADE LA NOTIFICACIöN DEL DíA ANTERIOR DE LA NOTA IMPORTANTE AL MAPA DE ALARMAS");
                                    CalendarRepository.currentIndex = CalendarRepository.currentIndex < 5000 ? CalendarRepository.eventColors.get(alarmPreviousDayId) == null ? CalendarRepository.currentIndex + 1 : CalendarRepository.currentIndex : 1000;
                                    NoteReminder noteReminder = new NoteReminder();
                                    noteReminder.setRequestCode(CalendarRepository.currentIndex);
                                    noteReminder.setDateCode(dateCode);
                                    noteReminder.setCCDateContent(dateData);
                                    noteReminder.setClusterCalendar(calendarData);
                                    noteReminder.setNote(note);
                                    noteReminder.setReminderTimeInMillis(calendarPreviousDay.getTimeInMillis());
                                    CalendarRepository.cache.put(alarmPreviousDayId, noteReminder);
                                }
                            }
                        }
                    }
                }

                // The same "0" prefix lets an empty stored value read as 0.
                int codigoFecha = Integer.parseInt("0" + AppPrefs.getDefaultPrefs().
                        getString(AppPrefs.eventsAlarmsKey(calendarData.getCalendarId()), AppPrefs.defaultZero));
                // This value becomes EventDataListener's actionsDateCode, while codigoFecha from
                // eventsAlarmsKey becomes its alarmsDateCode.
                int alarmsCacheDateCode = Integer.parseInt("0" + AppPrefs.getDefaultPrefs().
                        getString(AppPrefs.eventActionsKey(calendarData.getCalendarId()), AppPrefs.defaultZero));

                // eventStarted is raised before each read, so event replies compare against every
                // issued read.
                for (String eventId : dateData.getEvents()) {
                    dayListener.eventStarted[0]++;
                    CalendarRepository.database.getEventsReference(dayListener.calendarId).child(eventId).addListenerForSingleValueEvent(new EventDataListener(this, alarmsCacheDateCode, dateData, eventId, codigoFecha));
                }
            }
        }

        // All requested day reads have finished
        if (dayListener.noteStarted[0] == dayListener.noteCompleted[0]) {
            // Runs once replies match the day reads started by DayDataListener, passing
            // CalendarRepository's shared collections.
            CalendarRepository.setNoteReminderAlarms(CalendarRepository.cache, CalendarRepository.eventColors);
        }
    }

    @Override
    public void onCancelled(DatabaseError error) {
        // A cancelled read counts as completed, so the reminder setup still runs.
        dayListener.noteCompleted[0]++;
        if (dayListener.noteStarted[0] == dayListener.noteCompleted[0]) {
            CalendarRepository.setNoteReminderAlarms(CalendarRepository.cache, CalendarRepository.eventColors);
        }
    }
}
