/*
 * Turns remote additions, edits and removals of one calendar's date entries into a growing list of
 * change messages shown in the background-update notification. An accepted event records its date
 * code in the service's changedDateCodes map, which maps a date code to a chain of calendar-id
 * segments. It then sorts the calendar into one of ClusterService's static alarm, reminder or
 * disabled lists by its notification preferences, and adds a formatted message to changedMessages.
 * Finally it schedules a file save of both collections and rewrites notification 106 with every
 * message so far. The service, calendar id and user are reached through the ChangesQueryListener,
 * UserDataListener and CalendarSyncAuthListener chain, whose first link must already have created
 * the shared notification builder.
 */
package com.synotec.clustercal.global;

import app.state.AppPrefs;

import android.content.SharedPreferences;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import app.model.CalendarData;
import app.model.DateData;

import app.resources2.ResourceIdsPrimary;

class ChangedChildListener implements ChildEventListener{
    /**
     * Link back to the query that created this listener; every service, calendar id and user
     * lookup below goes through queryListener.userListener.syncListener.
     */
    final ChangesQueryListener queryListener;
    /**
     * Calendar read by ChangesQueryListener; it may be null, and then no change message is
     * composed although date codes are still recorded.
     */
    final CalendarData calendarData;
    /**
     * One-element array shared with the creating ChangesQueryListener; slot 0 holds the text of
     * the latest accepted change and is overwritten by each new one.
     */
    final String[] messageHolder;

    ChangedChildListener(ChangesQueryListener listener, CalendarData calendarData, String[] messageHolder){
        this.queryListener = listener;
        this.calendarData = calendarData;
        this.messageHolder = messageHolder;
    }

    @Override
    public void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {

        // A snapshot without a value yields null and the event is ignored.
        DateData dateData = dataSnapshot.getValue(DateData.class);

        if (dateData != null) {

            Log.e("CLUSTER SERVICE", "CHILD ADDED ON BACKGROUND - " + dataSnapshot.getRef().getKey() + " ---- " + queryListener.userListener.syncListener.calendarId);

            // The child key is the date code, so keys must be numeric; Integer.parseInt throws
            // NumberFormatException on any other key.
            dateData.setDateCode(Integer.parseInt(dataSnapshot.getRef().getKey()));

            // Entries that lack either the modification time or the last-modifier token are
            // ignored.
            if (dateData.getTimeStamps().get("modificationTimeStamp") != null && dateData.getTimeStamps().get("lastModifiedByToken") != null) {
                // The casts expect the stored time as a Long and the token as a String; other
                // stored types raise ClassCastException.
                Long timeStamp = (Long) dateData.getTimeStamps().get("modificationTimeStamp");
                String lastModifiedByToken = (String) dateData.getTimeStamps().get("lastModifiedByToken");

                Log.e("CLUSTER SERVICE", System.currentTimeMillis() + " - " + timeStamp + " = " + (System.currentTimeMillis() - timeStamp));

                // The formatted local and server times are used only for the log line below.
                DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss");
                Date locals = new Date(System.currentTimeMillis());
                Date server = new Date(timeStamp);
                String localTime = formatter.format(locals);
                String serverTime = formatter.format(server);

                Log.e("CLUSTER SERVICE", "LOCAL: " + localTime + " - SERVER: " + serverTime);

                // Firebase reports every existing child through onChildAdded when the listener
                // attaches, so only entries modified within the last 3600000 ms (one hour) count
                // as new changes. Example: an entry stamped ten minutes ago gives a difference of
                // 600000 and passes; one stamped two hours ago gives 7200000 and is dropped.
                if (System.currentTimeMillis() - timeStamp < 3600000L) {
                    // Changes written by this device carry its own messaging token and are
                    // skipped. While messagingToken is still null the tokens never compare equal,
                    // so no entry is skipped on that ground.
                    if ((queryListener.userListener.user.getEmail() != null && lastModifiedByToken != null && !lastModifiedByToken.equals(queryListener.userListener.syncListener.service.messagingToken))) {

                        // The key is the date code as text. Each value is a chain of
                        // "#/CALENDAR_ID/#<id>" segments, one for each calendar that changed on
                        // that date.
                        String key = String.valueOf(dateData.getDateCode());
                        String value = "#/CALENDAR_ID/#" + queryListener.userListener.syncListener.calendarId;

                        // First change seen for this date code: store the single segment and
                        // classify the calendar. Only this branch adds to the static id lists, so
                        // a calendar appended to an existing date code in the else branch is not
                        // classified here.
                        if (!queryListener.userListener.syncListener.service.changedDateCodes.keySet().contains(String.valueOf(dateData.getDateCode()))) {
                            queryListener.userListener.syncListener.service.changedDateCodes.put(key, value);

                            // Preferences are per calendar: showing background notifications
                            // defaults to true and the silent variant defaults to false, so a
                            // calendar with no stored settings lands in alarmCalendarIds.
                            SharedPreferences defaultPreferences = AppPrefs.getDefaultPrefs();
                            if (defaultPreferences.getBoolean(AppPrefs.showNotificationsOnBackgroundChangesKey(queryListener.userListener.syncListener.calendarId), true)) {
                                if (defaultPreferences.getBoolean(AppPrefs.silentNotificationOnBackgroundChangesKey(queryListener.userListener.syncListener.calendarId), false)) {
                                    // Checking before adding keeps each id at most once in the
                                    // shared static lists, which cleanupTask later walks to detach
                                    // the change listener.
                                    if (!ClusterService.reminderCalendarIds.contains(queryListener.userListener.syncListener.calendarId)) {
                                        ClusterService.reminderCalendarIds.add(queryListener.userListener.syncListener.calendarId);
                                    }
                                }else{
                                    if (!ClusterService.alarmCalendarIds.contains(queryListener.userListener.syncListener.calendarId)) {
                                        ClusterService.alarmCalendarIds.add(queryListener.userListener.syncListener.calendarId);
                                    }
                                }
                            }else{
                                // Calendars with background notifications turned off still have
                                // their date code recorded, but they go to disabledCalendarIds.
                                if (!ClusterService.disabledCalendarIds.contains(queryListener.userListener.syncListener.calendarId)) {
                                    ClusterService.disabledCalendarIds.add(queryListener.userListener.syncListener.calendarId);
                                }
                            }

                        } else {
                            // to avoid null pointer exception does not find the calendarId
                            String cValue = queryListener.userListener.syncListener.service.changedDateCodes.get(key);
                            if (cValue == null) {
                                cValue = "";
                            }

                            // The id is matched with its delimiters on both sides, so only an
                            // exact id counts as present.
                            if (!(cValue + "#/CALENDAR_ID/#").contains(value + "#/CALENDAR_ID/#")) {
                                // Example: with cValue "#/CALENDAR_ID/#a1" and calendar id "a",
                                // the test looks for "#/CALENDAR_ID/#a#/CALENDAR_ID/#" inside
                                // "#/CALENDAR_ID/#a1#/CALENDAR_ID/#", does not find it, and the
                                // value becomes "#/CALENDAR_ID/#a1#/CALENDAR_ID/#a".
                                queryListener.userListener.syncListener.service.changedDateCodes.put(key, cValue + "#/CALENDAR_ID/#" + queryListener.userListener.syncListener.calendarId);
                            }
                        }

                        // The message needs the calendar name, so it is built only when
                        // ChangesQueryListener found calendar data.
                        if (calendarData != null) {
                            // Formats changeAddedMessage with the readable form of the date code
                            // and the calendar name; identical texts are kept once in
                            // changedMessages.
                            messageHolder[0] = queryListener.userListener.syncListener.service.getString(ResourceIdsPrimary.changeAddedMessage,
                                    ClusterUtils.formatDateCode(dateData.getDateCode(), queryListener.userListener.syncListener.service),

                                    calendarData.getName());

                            if (!queryListener.userListener.syncListener.service.changedMessages.contains(messageHolder[0])) {
                                queryListener.userListener.syncListener.service.changedMessages.add(messageHolder[0]);
                            }
                        }

                        // Schedules a delayed write of changedDateCodes and changedMessages to
                        // their files, from which the next sync reloads them.
                        queryListener.userListener.syncListener.service.saveChangesOnBackground();
                        // Joins every accumulated message in insertion order with newline
                        // separators; for example, messages A and B give "A\nB".
                        String chgMessages = "";

                        for (String key2 : (List<String>) queryListener.userListener.syncListener.service.changedMessages) {
                            if (!chgMessages.isEmpty()) {
                                chgMessages = chgMessages.concat("\n");
                            }
                            chgMessages = chgMessages.concat(key2);
                        }

                        // Rewrites the shared builder created by ChangesQueryListener and moves it
                        // to the "UPDATE DATA ON BACKGROUND" channel, which that listener creates
                        // with sound and vibration turned off.
                        ClusterService.notificationBuilder.setContentText(chgMessages);
                        ClusterService.notificationBuilder.setChannelId("UPDATE DATA ON BACKGROUND");
                        ClusterService.notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(chgMessages));

                        // Build the notification
                        if (ClusterService.notificationManager != null) {
                            // Id 106 is the id the foreground notification was started with, so
                            // this updates that notification in place instead of adding a second
                            // one.
                            ClusterService.notificationManager.notify(106, ClusterService.notificationBuilder.build());
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onChildChanged(DataSnapshot dataSnapshot, String previousChildName) {

        DateData dateData = dataSnapshot.getValue(DateData.class);

        if (dateData != null) {

            // A change whose last-modifier token equals this device's messaging token came from
            // this device and is dropped before any bookkeeping.
            Object lastModifiedByToken = dateData.getTimeStamps() != null ? dateData.getTimeStamps().get("lastModifiedByToken") : null;
            if (lastModifiedByToken != null && lastModifiedByToken.equals(queryListener.userListener.syncListener.service.messagingToken)) {
                return;
            }

            // Same numeric-key rule as in onChildAdded. There is no one-hour age filter here,
            // because Firebase raises onChildChanged only for updates made after the listener
            // attached.
            dateData.setDateCode(Integer.parseInt(dataSnapshot.getRef().getKey()));

            Log.e("CLUSTER SERVICE", "CHILD CHANGED ON BACKGROUND - " + dataSnapshot.getRef().getKey() + " ---- " + queryListener.userListener.syncListener.calendarId);
            String key = String.valueOf(dateData.getDateCode());
            String value = "#/CALENDAR_ID/#" + queryListener.userListener.syncListener.calendarId;

            // Same recording and classification steps as in onChildAdded.
            if (!queryListener.userListener.syncListener.service.changedDateCodes.keySet().contains(String.valueOf(dateData.getDateCode()))) {
                queryListener.userListener.syncListener.service.changedDateCodes.put(key, value);

                if (AppPrefs.getDefaultPrefs().getBoolean(AppPrefs.showNotificationsOnBackgroundChangesKey(queryListener.userListener.syncListener.calendarId), true)) {
                    if (AppPrefs.getDefaultPrefs().getBoolean(AppPrefs.silentNotificationOnBackgroundChangesKey(queryListener.userListener.syncListener.calendarId), false)) {
                        if (!ClusterService.reminderCalendarIds.contains(queryListener.userListener.syncListener.calendarId)) {
                            ClusterService.reminderCalendarIds.add(queryListener.userListener.syncListener.calendarId);
                        }
                    }else{
                        if (!ClusterService.alarmCalendarIds.contains(queryListener.userListener.syncListener.calendarId)) {
                            ClusterService.alarmCalendarIds.add(queryListener.userListener.syncListener.calendarId);
                        }
                    }
                }else{
                    if (!ClusterService.disabledCalendarIds.contains(queryListener.userListener.syncListener.calendarId)) {
                        ClusterService.disabledCalendarIds.add(queryListener.userListener.syncListener.calendarId);
                    }
                }

            } else {

                // to avoid null pointer exception does not find the calendarId
                String cValue = queryListener.userListener.syncListener.service.changedDateCodes.get(key);
                if (cValue == null) {
                    cValue = "";
                }

                // Appends this calendar's segment only when its exact id is not already in the
                // chain.
                if (!(cValue + "#/CALENDAR_ID/#").contains(value + "#/CALENDAR_ID/#")) {
                    queryListener.userListener.syncListener.service.changedDateCodes.put(key, cValue + "#/CALENDAR_ID/#" + queryListener.userListener.syncListener.calendarId);
                }
            }

            // Builds the changeModifiedMessage text with the readable date code and calendar name,
            // keeping identical texts once.
            if (calendarData != null) {
                messageHolder[0] = queryListener.userListener.syncListener.service.getString(ResourceIdsPrimary.changeModifiedMessage,
                        ClusterUtils.formatDateCode(dateData.getDateCode(), queryListener.userListener.syncListener.service),
                        calendarData.getName());

                if (!queryListener.userListener.syncListener.service.changedMessages.contains(messageHolder[0])) {
                    queryListener.userListener.syncListener.service.changedMessages.add(messageHolder[0]);
                }
            }
        }

        // The save and notification refresh sit outside the null check, so they run even when the
        // snapshot held no DateData.
        queryListener.userListener.syncListener.service.saveChangesOnBackground();
        String chgMessages = "";

        for (String key2 : (List<String>) queryListener.userListener.syncListener.service.changedMessages) {
            if (!chgMessages.isEmpty()) {
                chgMessages = chgMessages.concat("\n");
            }
            chgMessages = chgMessages.concat(key2);
        }

        ClusterService.notificationBuilder.setContentText(chgMessages);
        ClusterService.notificationBuilder.setChannelId("UPDATE DATA ON BACKGROUND");
        ClusterService.notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(chgMessages));

        // Build the notification
        if (ClusterService.notificationManager != null) {
            ClusterService.notificationManager.notify(106, ClusterService.notificationBuilder.build());
        }
    }

    @Override
    public void onChildRemoved(DataSnapshot dataSnapshot) {

        // For a removal only the key is used; the removed value is not read.
        String dateCode = dataSnapshot.getRef().getKey();

        Log.e("CLUSTER SERVICE", "CHILD REMOVED ON BACKGROUND - " + dateCode + " ---- " + queryListener.userListener.syncListener.calendarId);
        String key = dateCode;
        String value = "#/CALENDAR_ID/#" + queryListener.userListener.syncListener.calendarId;

        // Removals are neither age-filtered nor checked against this device's token, so a deletion
        // made on this device is recorded as well.
        if (!queryListener.userListener.syncListener.service.changedDateCodes.keySet().contains(dateCode)) {
            queryListener.userListener.syncListener.service.changedDateCodes.put(key, value);

            if (AppPrefs.getDefaultPrefs().getBoolean(AppPrefs.showNotificationsOnBackgroundChangesKey(queryListener.userListener.syncListener.calendarId), true)) {
                if (AppPrefs.getDefaultPrefs().getBoolean(AppPrefs.silentNotificationOnBackgroundChangesKey(queryListener.userListener.syncListener.calendarId), false)) {
                    if (!ClusterService.reminderCalendarIds.contains(queryListener.userListener.syncListener.calendarId)) {
                        ClusterService.reminderCalendarIds.add(queryListener.userListener.syncListener.calendarId);
                    }
                }else{
                    if (!ClusterService.alarmCalendarIds.contains(queryListener.userListener.syncListener.calendarId)) {
                        ClusterService.alarmCalendarIds.add(queryListener.userListener.syncListener.calendarId);
                    }
                }
            }else{
                if (!ClusterService.disabledCalendarIds.contains(queryListener.userListener.syncListener.calendarId)) {
                    ClusterService.disabledCalendarIds.add(queryListener.userListener.syncListener.calendarId);
                }
            }

        } else {

            // to avoid null pointer exception does not find the calendarId
            String cValue = queryListener.userListener.syncListener.service.changedDateCodes.get(key);
            if (cValue == null) {
                cValue = "";
            }

            if (!(cValue + "#/CALENDAR_ID/#").contains(value + "#/CALENDAR_ID/#")) {
                queryListener.userListener.syncListener.service.changedDateCodes.put(key, cValue + "#/CALENDAR_ID/#" + queryListener.userListener.syncListener.calendarId);
            }
        }

        // A key that parses to 0 produces no removal message, though its date code is still
        // recorded above.
        if (calendarData != null && Integer.parseInt(dataSnapshot.getRef().getKey())!=0) {

            messageHolder[0] = queryListener.userListener.syncListener.service.getString(ResourceIdsPrimary.changeRemovedMessage,
                    ClusterUtils.formatDateCode(Integer.parseInt(dataSnapshot.getRef().getKey()), queryListener.userListener.syncListener.service),
                    calendarData.getName());

            if (!queryListener.userListener.syncListener.service.changedMessages.contains(messageHolder[0])) {
                queryListener.userListener.syncListener.service.changedMessages.add(messageHolder[0]);
            }
        }

        queryListener.userListener.syncListener.service.saveChangesOnBackground();
        String chgMessages = "";

        for (String key2 : (List<String>) queryListener.userListener.syncListener.service.changedMessages) {
            if (!chgMessages.isEmpty()) {
                chgMessages = chgMessages.concat("\n");
            }
            chgMessages = chgMessages.concat(key2);
        }

        ClusterService.notificationBuilder.setContentText(chgMessages);
        ClusterService.notificationBuilder.setChannelId("UPDATE DATA ON BACKGROUND");
        ClusterService.notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(chgMessages));

        // Build the notification
        if (ClusterService.notificationManager != null) {
            ClusterService.notificationManager.notify(106, ClusterService.notificationBuilder.build());
        }
    }

    /**
     * Moves leave the change list untouched.
     */
    @Override
    public void onChildMoved(DataSnapshot dataSnapshot, String previousChildName) {
    }

    /**
     * Cancellation is not handled, and the collected changes stay as they are.
     */
    @Override
    public void onCancelled(DatabaseError databaseError) {
    }
}
