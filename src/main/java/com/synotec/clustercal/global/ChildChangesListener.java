/*
 * Reports changes to one calendar's dates while the app runs in the background. Each added,
 * changed or removed date updates the worker's shared changedDateCodes and changedMessages. The
 * first time a date code is seen, the calendar is sorted into ClusterService's alarm, reminder or
 * disabled list. A save of both collections is then scheduled, and notification 106 is reposted
 * with every collected message. The worker, calendar id, user and messaging token are reached
 * through the AlarmsListener that created this listener, and each new title is written into the
 * holder array shared with it. The three handlers repeat the same bookkeeping and differ in which
 * changes they let through.
 */
package com.synotec.clustercal.global;

import app.model.CalendarData;
import app.model.DateData;
import app.resources2.R;
import app.state.AppPrefs;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.synotec.clustercal.ApplicationClass;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

class ChildChangesListener implements ChildEventListener {
    final AlarmsListener alarmsListener;
    final String[] titleHolder;
    final CalendarData calendarData;

    ChildChangesListener(AlarmsListener alarmsListener, CalendarData calendarData, String[] titleHolder) {
        this.alarmsListener = alarmsListener;
        this.calendarData = calendarData;
        this.titleHolder = titleHolder;
    }

    @Override
    public void onChildAdded(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {
        // Each child key is a numeric date code and its value maps to DateData; a child that maps
        // to null is ignored.
        DateData dateData = snapshot.getValue(DateData.class);

        if (dateData != null) {
            Log.e("ClusterWorker2", "CHILD ADDED ON BACKGROUND - " + snapshot.getRef().getKey() + " ---- " + alarmsListener.userDataListener.calendarAuthListener.calendarId);

            // Integer.parseInt throws NumberFormatException on a non-numeric key, so keys under
            // this node must be numbers.
            dateData.setDateCode(Integer.parseInt(snapshot.getRef().getKey()));
            if (dateData.getTimeStamps().get("modificationTimeStamp") != null &&
                    dateData.getTimeStamps().get("lastModifiedByToken") != null) {
                // Firebase also calls onChildAdded once for each child already present when the
                // listener is attached, which is why entries are filtered by age. The limit is
                // 1000 * 60 * 60 = 3,600,000 ms, so an edit stamped 90 minutes ago (5,400,000 ms)
                // is skipped and one from 10 minutes ago (600,000 ms) passes.
                Long modificationTime = (Long) dateData.getTimeStamps().get("modificationTimeStamp");
                String lastModifiedByToken = (String) dateData.getTimeStamps().get("lastModifiedByToken");

                Log.e("ClusterWorker2", System.currentTimeMillis() + " - " + modificationTime + " = " +
                        (System.currentTimeMillis() - modificationTime));

                DateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss");
                Log.e("ClusterWorker2", "LOCAL: " + simpleDateFormat.format(new Date(System.currentTimeMillis())) +
                        " - SERVER: " + simpleDateFormat.format(new Date(modificationTime)));

                // Only changes of the last hour made from another device are notified
                if (System.currentTimeMillis() - modificationTime < (1000 * 60 * 60) &&
                        alarmsListener.userDataListener.user.getEmail() != null &&
                        lastModifiedByToken != null && !lastModifiedByToken.equals(alarmsListener.userDataListener.calendarAuthListener.worker.messagingToken)) {
                    // messagingToken is null until updateAlarms's token request completes. Until
                    // then any non-null lastModifiedByToken differs from it, so every recent edit
                    // counts as another device's.
                    String dateCodeKey = String.valueOf(dateData.getDateCode());
                    // Each stored value is a run of calendar ids, each preceded by the
                    // #/CALENDAR_ID/# delimiter, so one date code can record several calendars.
                    String calendarId_ = "#/CALENDAR_ID/#" + alarmsListener.userDataListener.calendarAuthListener.calendarId;
                    // Check if this dateCode has notified already in background changes
                    if (!alarmsListener.userDataListener.calendarAuthListener.worker.changedDateCodes.keySet().contains(String.valueOf(dateData.getDateCode()))) {
                        // Only the calendar that first brings a date code is sorted into a
                        // ClusterService list; later calendars with the same date code are only
                        // appended to the value below.
                        alarmsListener.userDataListener.calendarAuthListener.worker.changedDateCodes.put(dateCodeKey, calendarId_);

                        // Add calendar to return the correct shared preference to know
                        // if show alarms, reminders or nothing (patterns for notifications changes)
                        if (AppPrefs.getDefaultPrefs().getBoolean(AppPrefs.showNotificationsOnBackgroundChangesKey(alarmsListener.userDataListener.calendarAuthListener.calendarId), true)) {
                            // Reached only when notifications are shown for this calendar, which
                            // defaults to true when unset. Silence defaults to false, so an unset
                            // calendar ends in alarmCalendarIds and a silent one in
                            // reminderCalendarIds, each list taking an id at most once.
                            if (AppPrefs.getDefaultPrefs().getBoolean(AppPrefs.silentNotificationOnBackgroundChangesKey(alarmsListener.userDataListener.calendarAuthListener.calendarId), false)) {
                                if (!ClusterService.reminderCalendarIds.contains(alarmsListener.userDataListener.calendarAuthListener.calendarId))
                                    ClusterService.reminderCalendarIds.add(alarmsListener.userDataListener.calendarAuthListener.calendarId);
                            } else {
                                if (!ClusterService.alarmCalendarIds.contains(alarmsListener.userDataListener.calendarAuthListener.calendarId))
                                    ClusterService.alarmCalendarIds.add(alarmsListener.userDataListener.calendarAuthListener.calendarId);
                            }
                        } else {
                            // With notifications off, the calendar is still recorded, in
                            // disabledCalendarIds, and closeConnectionTask detaches the child
                            // listener from that list too.
                            if (!ClusterService.disabledCalendarIds.contains(alarmsListener.userDataListener.calendarAuthListener.calendarId))
                                ClusterService.disabledCalendarIds.add(alarmsListener.userDataListener.calendarAuthListener.calendarId);
                        }
                    } else {
                        // The date code is already tracked, so the stored value is read back, with
                        // a missing value treated as empty, to append this calendar id.
                        String currentValue = alarmsListener.userDataListener.calendarAuthListener.worker.changedDateCodes.get(dateCodeKey);
                        if (currentValue == null) currentValue = "";
                        // The id is matched with its delimiters on both sides, so only an exact id
                        // counts as present.
                        if (!(currentValue + "#/CALENDAR_ID/#").contains(calendarId_ + "#/CALENDAR_ID/#")) {
                            // Example: with the value #/CALENDAR_ID/#ab and calendar a, the test
                            // looks for #/CALENDAR_ID/#a#/CALENDAR_ID/# in
                            // #/CALENDAR_ID/#ab#/CALENDAR_ID/#, finds nothing, and the value
                            // becomes #/CALENDAR_ID/#ab#/CALENDAR_ID/#a. A second call for a finds
                            // it and leaves the value alone.
                            alarmsListener.userDataListener.calendarAuthListener.worker.changedDateCodes.put(dateCodeKey, currentValue + "#/CALENDAR_ID/#" + alarmsListener.userDataListener.calendarAuthListener.calendarId);
                        }
                    }

                    // A title needs the calendar name, so with null calendarData the date code is
                    // still tracked and saved but no new message is added.
                    if (calendarData != null) {
                        titleHolder[0] = ApplicationClass.getAppContext().getString(R.string.s_found_new_events_on_calendar_s,
                                ClusterUtils.formatDateCode(dateData.getDateCode(), ApplicationClass.getAppContext()), calendarData.getName());
                        // changedMessages holds each distinct text once, so the same date reported
                        // twice for the same calendar yields one line.
                        if (!alarmsListener.userDataListener.calendarAuthListener.worker.changedMessages.contains(titleHolder[0])) {
                            alarmsListener.userDataListener.calendarAuthListener.worker.changedMessages.add(titleHolder[0]);
                        }
                    }

                    // The save is debounced in the worker: the messages and date codes reach their
                    // files a few seconds after the last change.
                    alarmsListener.userDataListener.calendarAuthListener.worker.saveChangesOnBackground();

                    // Example: the messages A and B join to A, a newline, B; a newline goes only
                    // between entries.
                    String messages3 = "";
                    for (String messages2 : alarmsListener.userDataListener.calendarAuthListener.worker.changedMessages) {
                        if (!messages3.isEmpty()) messages3 = messages3.concat("\n");
                        messages3 = messages3.concat(messages2);
                    }

                    ClusterService.notificationBuilder.setContentText(messages3);
                    // Switching to the channel created without sound or vibration makes every
                    // repost of the growing list go out quietly.
                    ClusterService.notificationBuilder.setChannelId("UPDATE DATA ON BACKGROUND");
                    ClusterService.notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(messages3));

                    if (ClusterService.notificationManager != null) {
                        // Id 106 is the id createForegroundInfo gives the worker's foreground
                        // notification, so this replaces that notification instead of adding
                        // another. The post is skipped until AlarmsListener has stored the
                        // manager.
                        ClusterService.notificationManager.notify(106, ClusterService.notificationBuilder.build());
                    }
                }
            }
        }
    }

    /**
     * Unlike onChildAdded, there is no age check here; this device's own edits are skipped.
     */
    @Override
    public void onChildChanged(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {
        DateData dateData = snapshot.getValue(DateData.class);
        String messages3 = "";

        if (dateData != null) {
            // Timestamps may be absent here, so the token lookup is null-safe; a child without a
            // token is treated as another device's edit.
            Object lastModifiedByToken = dateData.getTimeStamps() != null ? dateData.getTimeStamps().get("lastModifiedByToken") : null;
            if (lastModifiedByToken != null && lastModifiedByToken.equals(alarmsListener.userDataListener.calendarAuthListener.worker.messagingToken)) {
                return;
            }

            // Same numeric-key requirement as in onChildAdded.
            dateData.setDateCode(Integer.parseInt(snapshot.getRef().getKey()));

            Log.e("ClusterWorker2", "CHILD CHANGED ON BACKGROUND - " + snapshot.getRef().getKey() + " ---- " +
                    alarmsListener.userDataListener.calendarAuthListener.calendarId);
            String dateCodeKey = String.valueOf(dateData.getDateCode());
            String calendarId_ = "#/CALENDAR_ID/#" + alarmsListener.userDataListener.calendarAuthListener.calendarId;
            // Check if this dateCode has notified already in background changes
            if (!alarmsListener.userDataListener.calendarAuthListener.worker.changedDateCodes.keySet().contains(String.valueOf(dateData.getDateCode()))) {
                // Same bookkeeping as in onChildAdded: the first calendar to bring this date code
                // is classified by its preferences, and later ones are appended to the value.
                alarmsListener.userDataListener.calendarAuthListener.worker.changedDateCodes.put(dateCodeKey, calendarId_);

                // Add calendar to return the correct shared preference to know
                // if show alarms, reminders or nothing (patterns for notifications changes)
                if (AppPrefs.getDefaultPrefs().getBoolean(AppPrefs.showNotificationsOnBackgroundChangesKey(alarmsListener.userDataListener.calendarAuthListener.calendarId), true)) {
                    if (AppPrefs.getDefaultPrefs().getBoolean(AppPrefs.silentNotificationOnBackgroundChangesKey(alarmsListener.userDataListener.calendarAuthListener.calendarId), false)) {
                        if (!ClusterService.reminderCalendarIds.contains(alarmsListener.userDataListener.calendarAuthListener.calendarId))
                            ClusterService.reminderCalendarIds.add(alarmsListener.userDataListener.calendarAuthListener.calendarId);
                    } else {
                        if (!ClusterService.alarmCalendarIds.contains(alarmsListener.userDataListener.calendarAuthListener.calendarId))
                            ClusterService.alarmCalendarIds.add(alarmsListener.userDataListener.calendarAuthListener.calendarId);
                    }
                } else {
                    if (!ClusterService.disabledCalendarIds.contains(alarmsListener.userDataListener.calendarAuthListener.calendarId))
                        ClusterService.disabledCalendarIds.add(alarmsListener.userDataListener.calendarAuthListener.calendarId);
                }
            } else {
                String currentValue = alarmsListener.userDataListener.calendarAuthListener.worker.changedDateCodes.get(dateCodeKey);
                if (currentValue == null) currentValue = "";
                if (!(currentValue + "#/CALENDAR_ID/#").contains(calendarId_ + "#/CALENDAR_ID/#")) {
                    alarmsListener.userDataListener.calendarAuthListener.worker.changedDateCodes.put(dateCodeKey, currentValue + "#/CALENDAR_ID/#" + alarmsListener.userDataListener.calendarAuthListener.calendarId);
                }
            }

            // The title uses the modified wording; with null calendarData nothing is added.
            if (calendarData != null) {
                titleHolder[0] = ApplicationClass.getAppContext().getString(R.string.s_has_been_modified_on_calendar_s,
                        ClusterUtils.formatDateCode(dateData.getDateCode(), ApplicationClass.getAppContext()), calendarData.getName());
                if (!alarmsListener.userDataListener.calendarAuthListener.worker.changedMessages.contains(titleHolder[0])) {
                    alarmsListener.userDataListener.calendarAuthListener.worker.changedMessages.add(titleHolder[0]);
                }
            }
        }

        // Unlike in onChildAdded, the save and the repost below run even when the child mapped to
        // null or was this device's own edit was already filtered, reposting the messages
        // collected so far.
        alarmsListener.userDataListener.calendarAuthListener.worker.saveChangesOnBackground();

        for (String messages2 : alarmsListener.userDataListener.calendarAuthListener.worker.changedMessages) {
            if (!messages3.isEmpty()) messages3 = messages3.concat("\n");
            messages3 = messages3.concat(messages2);
        }

        // Same joined text, quiet channel and id 106 as in onChildAdded.
        ClusterService.notificationBuilder.setContentText(messages3);
        ClusterService.notificationBuilder.setChannelId("UPDATE DATA ON BACKGROUND");
        ClusterService.notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(messages3));

        if (ClusterService.notificationManager != null) {
            ClusterService.notificationManager.notify(106, ClusterService.notificationBuilder.build());
        }
    }

    @Override
    public void onChildRemoved(@NonNull DataSnapshot snapshot) {
        // The removed value is not read; the key alone serves as the date code and is stored as
        // the map key unchanged. No token or age test applies, so removals from any device, this
        // one included, are reported.
        String dateCode = snapshot.getRef().getKey();

        Log.e("ClusterWorker2", "CHILD REMOVED ON BACKGROUND - " + dateCode + " ---- " +
                alarmsListener.userDataListener.calendarAuthListener.calendarId);

        String calendarId_ = "#/CALENDAR_ID/#" + alarmsListener.userDataListener.calendarAuthListener.calendarId;
        // Check if this dateCode has notified already in background changes
        if (!alarmsListener.userDataListener.calendarAuthListener.worker.changedDateCodes.keySet().contains(dateCode)) {
            // The same classification as in the other handlers applies when the date code is new.
            alarmsListener.userDataListener.calendarAuthListener.worker.changedDateCodes.put(dateCode, calendarId_);

            // Add calendar to return the correct shared preference to know
            // if show alarms, reminders or nothing (patterns for notifications changes)
            if (AppPrefs.getDefaultPrefs().getBoolean(AppPrefs.showNotificationsOnBackgroundChangesKey(alarmsListener.userDataListener.calendarAuthListener.calendarId), true)) {
                if (AppPrefs.getDefaultPrefs().getBoolean(AppPrefs.silentNotificationOnBackgroundChangesKey(alarmsListener.userDataListener.calendarAuthListener.calendarId), false)) {
                    if (!ClusterService.reminderCalendarIds.contains(alarmsListener.userDataListener.calendarAuthListener.calendarId))
                        ClusterService.reminderCalendarIds.add(alarmsListener.userDataListener.calendarAuthListener.calendarId);
                } else {
                    if (!ClusterService.alarmCalendarIds.contains(alarmsListener.userDataListener.calendarAuthListener.calendarId))
                        ClusterService.alarmCalendarIds.add(alarmsListener.userDataListener.calendarAuthListener.calendarId);
                }
            } else {
                if (!ClusterService.disabledCalendarIds.contains(alarmsListener.userDataListener.calendarAuthListener.calendarId))
                    ClusterService.disabledCalendarIds.add(alarmsListener.userDataListener.calendarAuthListener.calendarId);
            }
        } else {
            String currentValue = alarmsListener.userDataListener.calendarAuthListener.worker.changedDateCodes.get(dateCode);
            if (currentValue == null) currentValue = "";
            if (!(currentValue + "#/CALENDAR_ID/#").contains(calendarId_ + "#/CALENDAR_ID/#")) {
                alarmsListener.userDataListener.calendarAuthListener.worker.changedDateCodes.put(dateCode, currentValue + "#/CALENDAR_ID/#" + alarmsListener.userDataListener.calendarAuthListener.calendarId);
            }
        }

        // parseInt runs only when calendarData is present. A key that parses to 0 gets no message
        // but is still tracked and saved.
        if (calendarData != null && Integer.parseInt(snapshot.getRef().getKey()) != 0) {
            titleHolder[0] = ApplicationClass.getAppContext().getString(R.string.s_has_been_removed_on_calendar_s,
                    ClusterUtils.formatDateCode(Integer.parseInt(snapshot.getRef().getKey()), ApplicationClass.getAppContext()), calendarData.getName());
            if (!alarmsListener.userDataListener.calendarAuthListener.worker.changedMessages.contains(titleHolder[0])) {
                alarmsListener.userDataListener.calendarAuthListener.worker.changedMessages.add(titleHolder[0]);
            }
        }

        // The save and repost run even when no title was added.
        alarmsListener.userDataListener.calendarAuthListener.worker.saveChangesOnBackground();

        String messages3 = "";
        for (String messages2 : alarmsListener.userDataListener.calendarAuthListener.worker.changedMessages) {
            if (!messages3.isEmpty()) messages3 = messages3.concat("\n");
            messages3 = messages3.concat(messages2);
        }

        ClusterService.notificationBuilder.setContentText(messages3);
        ClusterService.notificationBuilder.setChannelId("UPDATE DATA ON BACKGROUND");
        ClusterService.notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(messages3));

        if (ClusterService.notificationManager != null) {
            ClusterService.notificationManager.notify(106, ClusterService.notificationBuilder.build());
        }
    }

    @Override
    public void onChildMoved(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {

    }

    @Override
    public void onCancelled(@NonNull DatabaseError error) {

    }
}
