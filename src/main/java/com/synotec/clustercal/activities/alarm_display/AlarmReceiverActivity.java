/*
 * Displays a fired event alarm or note reminder over the lock screen and lets the user silence it
 * or snooze it. onCreate wakes the device once and reads the user file. It then uses the intent's
 * key to pick a serialized map file, loads the last alarm record from it and draws that record
 * with showEventAlarm or showNoteReminder. It also schedules silenceAlarm after a per-calendar
 * duration. A horizontal swipe on the handle silences the alarm when dragged right, and snoozes
 * and then silences it when dragged left. silenceAlarm stops the vibrator and media player held in
 * ClusterService's static fields, restores the saved alarm volume and clears the wake window
 * flags.
 */
package com.synotec.clustercal.activities.alarm_display;

import app.state.AppPrefs;
import app.state.EventDrawing;
import app.state.LocaleHelper;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.SpannableString;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synotec.clustercal.ApplicationClass;
import com.synotec.clustercal.activities.main_screen.ui.MainActivity;
import com.synotec.clustercal.broadcast_receiver.AlarmBroadcastReceiver;
import com.synotec.clustercal.custom_views.ClusterClock;
import com.synotec.clustercal.global.ClusterService;
import com.synotec.clustercal.global.ClusterUtils;

import app.binding.ClockListBinding;
import app.model.EventAlarm;
import app.model.NoteReminder;
import app.model.User;
import app.notes.adapter.NotesAlarmAdapter;
import app.notes.adapter.NotesAdapter2;
import resources.DimenIds;
import app.resources2.DrawableIds;
import resources.LayoutIds;
import resources.MipmapIds;
import app.resources2.ResourceIds;
import app.resources2.StringIds;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import controllers.ActivityController;
import controllers.DefaultActivityController;

public class AlarmReceiverActivity extends AppCompatActivity {

    /**
     * Used both as the log tag and as the wake lock tag in acquireWakeLock.
     */
    static String logTag = "AlarmReceiverActivity";

    /**
     * Static, so each onCreate replaces the controller that any earlier instance created.
     */
    public static ActivityController controller;

    /**
     * Inflated in onCreate. The show methods, silenceAlarm and the swipe listener all read it, so
     * none of them may run before onCreate has set it.
     */
    public ClockListBinding binding;

    View rootView;

    /**
     * Placeholder that onCreate replaces with ClusterUtils.readUserFile() before either show
     * method runs. Its user id decides when a writer or modifier is shown as "me", and it is
     * handed to the notes adapters.
     */
    User session = new User();

    /**
     * Starts at 0, so the first back press always fails the 2000 ms test in onBackPressed and only
     * shows the toast.
     */
    private long lastBackPressMillis;

    /**
     * Stays null until onCreate has run the wake-up block (wake lock, window flags, lock-screen
     * display). The timestamp itself is not read anywhere else.
     */
    Long startTimeMillis = null;

    /**
     * Overwritten in onCreate from the key's "#/EVENT_ID_END/#" marker. It chooses the map file,
     * the show method, the duration lookup and the snooze broadcast action.
     */
    boolean isEventAlarm = true;

    /**
     * Raw screen X at ACTION_DOWN and at the latest ACTION_MOVE. Both start at -1 until a touch
     * begins.
     */
    float touchDownX = -1;
    float touchMoveX = -1;
    /**
     * swipeProgress is the drag distance divided by the width of the indicator being revealed, so
     * it can pass 1. slideOffset is the drag distance clamped to the range between minSlideOffset
     * and maxSlideOffset, which are computed on ACTION_DOWN.
     */
    float swipeProgress = 0;
    float maxSlideOffset = 0;
    float minSlideOffset = 0;
    float slideOffset = 0;

    /**
     * Set true by silenceAlarm, or by onCreate when the looked-up duration is zero. onCreate
     * resets it to false before it tests whether to hide the swipe area.
     */
    boolean alarmSilenced = false;

    /**
     * Built while the activity is constructed, so it runs on the main thread. It holds the delayed
     * automatic silenceAlarm, and silenceAlarm removes every pending callback and message on it.
     */
    final Handler handler = new Handler();

    /**
     * Raw map of the date's notes. It is cleared and refilled from whichever info object is shown,
     * then handed to NotesAlarmAdapter.
     */
    public HashMap notesMap = new HashMap();
    /**
     * Default instances that onCreate replaces with deserialized ones. They become null when the
     * file's map has no "LAST_ALARM_KEY" entry.
     */
    NoteReminder noteReminderInfo = new NoteReminder();
    EventAlarm eventAlarmInfo = new EventAlarm();
    /**
     * Key read from the intent extras. Its markers "#/EVENT_ID_END/#", "#/DAY_BEFORE/#" and
     * "#/IMPORTANT_NOTE_PREVIOUS_DAY/#" pick branches in this class, and snoozeAlarm passes it on
     * unchanged.
     */
    String alarmKey = null;

    /**
     * Draws the event alarm: an optional notes panel, the calendar name, today's date, and a
     * begins/ends label followed by the event detail view. It needs eventAlarmInfo to carry a date
     * content and a calendar. It also needs alarmKey to be non-null whenever an event is present.
     */
    private void showEventAlarm() {
        if (eventAlarmInfo != null) {

            Log.w(logTag, "eventAlarmInfo != null");

            // Any non-empty notes map shows the panel. Note reminders, by contrast, require more
            // than two notes.
            if (eventAlarmInfo.getCCDateContent().getNotes() == null || eventAlarmInfo.getCCDateContent().getNotes().isEmpty()) {
                binding.btnShowNotes.setVisibility(View.GONE);
                Log.w(logTag, "btnShowNotes - GONE");
            } else {
                binding.btnShowNotes.setVisibility(View.VISIBLE);
                Log.w(logTag, "btnShowNotes - VISIBLE");

                // Get the hashMap_notes
                if (eventAlarmInfo.getCCDateContent().getNotes() != null && eventAlarmInfo.getCCDateContent().getNotes().size() > 0) {
                    Log.w(logTag, "Draw detail view: Nueva lista de notas = " + eventAlarmInfo.getCCDateContent().getNotes().toString());
                    // Clearing first keeps entries from an earlier fill from mixing with this
                    // date's notes.
                    notesMap.clear();
                    notesMap.putAll(eventAlarmInfo.getCCDateContent().getNotes());
                }

                final LinearLayoutManager notesLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
                NotesAlarmAdapter notesAlarmAdapter = new NotesAlarmAdapter(this, notesMap, eventAlarmInfo.getClusterCalendar(), null, session);

                binding.notesRecyclerView.setLayoutManager(notesLayoutManager);
                binding.notesRecyclerView.setAdapter(notesAlarmAdapter);
            }

            // The header click listener is only attached when the panel is visible, so a hidden
            // panel never animates.
            if (binding.btnShowNotes.getVisibility() == View.VISIBLE) {
                binding.notesHeader.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Worked example: if notes_panel_height resolves to 100 px, animateHeight
                        // receives 100 and 300 with a 500 ms duration.
                        int expandedHeight = (int) (getResources().getDimension(DimenIds.notes_panel_height));
                        int collapsedHeight = expandedHeight * 3;

                        // Animate btnShowNotes view area
                        ClusterUtils.animateHeight(binding.btnShowNotes, 500, expandedHeight, collapsedHeight);

                    }
                });
            }

            binding.calendarName.setText(eventAlarmInfo.getClusterCalendar().getName());
            // Shows the current device date, converted to a date code and formatted, rather than a
            // date taken from the alarm record.
            binding.currentDate.setText(ClusterUtils.formatDateCode(ClusterUtils.toDateCode(Calendar.getInstance()), this));

            if (eventAlarmInfo.getCCEvent() != null) {

                // Now add the event view for this event
                LayoutInflater inflater = getLayoutInflater();
                // LayoutInflater.inflate with a non-null root attaches the inflated layout to that
                // root and returns the root. The view handed to drawEventDetail is therefore
                // popupEventsRow with the event layout inside it.
                LinearLayout popupEventsRow = new LinearLayout(this);
                View eventView = EventDrawing.drawEventDetail(
                        this,
                        inflater.inflate(LayoutIds.event_detail_layout, popupEventsRow),
                        session,
                        eventAlarmInfo.getClusterCalendar(),
                        eventAlarmInfo.getCCDateContent(),
                        eventAlarmInfo.getCCEvent(),
                        false);

                eventView.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));

                // Create a "Start" and "End" time labels
                TextView textView = new TextView(this);
                textView.setGravity(Gravity.CENTER);
                textView.setTypeface(null, Typeface.BOLD);
                textView.setTextColor(Color.BLACK);
                textView.setBackgroundColor(ClusterUtils.scaleColor(eventAlarmInfo.getCCEvent().getBackgroundColor(), 0.8f));
                // The marker is checked on alarmKey, but the text is formatted from the record's
                // alarm id. The "begins" string receives the id with the marker removed, so an id
                // ending in "#/DAY_BEFORE/#" is passed without that suffix; every other key gets
                // the "ends" string with the raw id.
                if (alarmKey.contains("#/DAY_BEFORE/#")) {
                    textView.setText(getString(StringIds.eventBeginsText, eventAlarmInfo.getAlarmId().replace("#/DAY_BEFORE/#", "")));
                } else {
                    textView.setText(getString(StringIds.eventEndsText, eventAlarmInfo.getAlarmId()));
                }
                // The label height comes from the alarm_label_height dimension, while the event
                // view fills its parent.
                textView.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        (int) getResources().getDimension(DimenIds.alarm_label_height)));

                // Added before the event view so the label comes first in alarmContainer.
                binding.alarmContainer.addView(textView);
                binding.alarmContainer.addView(eventView);
            }
        }
    }

    /**
     * Draws a note reminder row into alarmContainer from noteReminderInfo. It needs the record to
     * carry a calendar and a note with text. alarmId is the intent key and only decides the
     * previous-day branch.
     */
    private void showNoteReminder(String alarmId) {
        if (noteReminderInfo != null) {
            Log.w(logTag, "noteReminderInfo != null");

            // Set the CC Name
            binding.calendarName.setText(noteReminderInfo.getClusterCalendar().getName());

            // Now add the note row for this reminder
            LayoutInflater inflater = getLayoutInflater();
            // The inflated layout is attached to a throwaway FrameLayout, and that frame is
            // returned. findViewById searches its descendants, so the lookups below still find the
            // row's views.
            View noteReminderView = inflater.inflate(LayoutIds.note_reminder_layout, new FrameLayout(this));
            ImageView imageViewImportant = noteReminderView.findViewById(ResourceIds.note_important_icon);
            ImageView imagePrivacy = noteReminderView.findViewById(ResourceIds.note_privacy_icon);
            ImageView imageInfo = noteReminderView.findViewById(ResourceIds.note_info_button);
            TextView textViewInfo = noteReminderView.findViewById(ResourceIds.note_info_text);
            LinearLayout infoAndSeparatorSeparator = noteReminderView.findViewById(ResourceIds.note_info_layout);
            TextView textViewNoteText = noteReminderView.findViewById(ResourceIds.note_text);
            TextView textViewDateTime = noteReminderView.findViewById(ResourceIds.note_date_time);
            RecyclerView recyclerView = noteReminderView.findViewById(ResourceIds.note_extras_list);

            // Linkify marks web URLs as clickable spans. The auto-link mask is also set before
            // setText, so the TextView itself linkifies the text it receives.
            SpannableString spannableString = new SpannableString(noteReminderInfo.getNote().getNoteText());

            Linkify.addLinks(spannableString, Linkify.WEB_URLS);
            textViewNoteText.setLinksClickable(true);
            textViewNoteText.setAutoLinkMask(Linkify.WEB_URLS);
            textViewNoteText.setText(spannableString);

            // Get the hashMap_notes
            if (noteReminderInfo.getCCDateContent() != null && noteReminderInfo.getCCDateContent().getNotes() != null) {

                // When the notes map exists but is empty, notesMap is not cleared, so it keeps
                // whatever it already held.
                if (noteReminderInfo.getCCDateContent().getNotes() != null && noteReminderInfo.getCCDateContent().getNotes().size() > 0) {
                    Log.w(logTag, "Draw detail view: Nueva lista de notas = " + noteReminderInfo.getCCDateContent().getNotes().toString());
                    notesMap.clear();
                    notesMap.putAll(noteReminderInfo.getCCDateContent().getNotes());
                }

                Log.e(logTag, "Notes hashmap size = " + notesMap.size() + " - " + notesMap.keySet().toString());

                if (notesMap.size() > 2) {
                    binding.btnShowNotes.setVisibility(View.VISIBLE);

                    final LinearLayoutManager notesLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
                    NotesAlarmAdapter notesAlarmAdapter = new NotesAlarmAdapter(this, notesMap, noteReminderInfo.getClusterCalendar(), null, session);

                    binding.notesRecyclerView.setLayoutManager(notesLayoutManager);
                    binding.notesRecyclerView.setAdapter(notesAlarmAdapter);
                } else {
                    binding.btnShowNotes.setVisibility(View.GONE);
                }
            } else {
                binding.btnShowNotes.setVisibility(View.GONE);
            }

            if (binding.btnShowNotes.getVisibility() == View.VISIBLE) {
                binding.notesHeader.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        int expandedHeight = (int) (getResources().getDimension(DimenIds.notes_panel_height));
                        int collapsedHeight = expandedHeight * 3;

                        // Animate btnShowNotes view area
                        ClusterUtils.animateHeight(binding.btnShowNotes, 500, expandedHeight, collapsedHeight);

                    }
                });
            }

            // Privacy icon: a null visibility gets the unset icon, exactly "ADMINS" gets the
            // admins icon, and any other string gets the other icon.
            if (noteReminderInfo.getNote().getVisibility() == null) {
                imagePrivacy.setImageResource(DrawableIds.note_visibility_unset);
            } else if (noteReminderInfo.getNote().getVisibility().equals("ADMINS")) {
                imagePrivacy.setImageResource(DrawableIds.note_visibility_admins);
            } else {
                imagePrivacy.setImageResource(DrawableIds.note_visibility_other);
            }
            if (noteReminderInfo.getNote().isImportant()) {
                imageViewImportant.setVisibility(View.VISIBLE);
            } else {
                imageViewImportant.setVisibility(View.GONE);
            }
            // A previous-day reminder shows the "a day from now" text and hides the swipe area, so
            // it offers no silence or snooze gesture. Any other key shows the "now" text with the
            // same formatted reminder time.
            if (alarmId.contains("#/IMPORTANT_NOTE_PREVIOUS_DAY/#")) {
                textViewDateTime.setText(getString(StringIds.forADayFromNow, ClusterUtils.formatTime(noteReminderInfo.getNote().getReminderTimeString())));
                binding.swipeLayout.setVisibility(View.GONE);
            } else {
                textViewDateTime.setText(getString(StringIds.forNow, ClusterUtils.formatTime(noteReminderInfo.getNote().getReminderTimeString())));
            }
            // The info text is rebuilt on every click, so it reflects the note's current writer
            // and modification fields before the row toggles open or closed.
            imageInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If the note belongs to this user, then the writer is ME! (Me, if the note is mine)
                    String writerName = AppPrefs.replaceCommaWithDot(noteReminderInfo.getNote().getWriter());
                    if (writerName != null && AppPrefs.replaceCommaWithDot(writerName).equals(AppPrefs.replaceCommaWithDot(session.getUserId())))
                        writerName = getString(StringIds.me);

                    String infoText = getString(StringIds.infoWriteContent, writerName);

                    // A creation time of 0 counts as unknown and adds nothing. Otherwise the text
                    // gains " (date - time)" built from that instant.
                    if (noteReminderInfo.getNote().getCreationTimeInMillis() != 0) {
                        Calendar creationCalendar = new GregorianCalendar();
                        creationCalendar.setTimeInMillis((long) noteReminderInfo.getNote().getCreationTimeInMillis());
                        infoText = infoText.concat(" (" + ClusterUtils.formatDateCode(ClusterUtils.toDateCode(creationCalendar), AlarmReceiverActivity.this) + " - " + ClusterUtils.formatTime(ClusterUtils.formatHourMinute(creationCalendar)) + ")");
                    }

                    String lastModifierName = noteReminderInfo.getNote().getLastModifiedBy();
                    // The last-update line is appended after "\r\n" only for a non-null, non-empty
                    // modifier name. Its time comes from getLastModifiedTimeInMillis without a
                    // zero check.
                    if (lastModifierName != null) {
                        if (!lastModifierName.isEmpty()) {
                            if (AppPrefs.replaceCommaWithDot(lastModifierName).equals(AppPrefs.replaceCommaWithDot(session.getUserId())))
                                lastModifierName = getString(StringIds.me);

                            Calendar lastModifiedCalendar = new GregorianCalendar();
                            lastModifiedCalendar.setTimeInMillis((long) noteReminderInfo.getNote().getLastModifiedTimeInMillis());
                            String lastModificationMsg = getString(StringIds.infoLastUpdateContent, lastModifierName, ClusterUtils.formatDateCode(ClusterUtils.toDateCode(lastModifiedCalendar), AlarmReceiverActivity.this) + " - " + ClusterUtils.formatTime(ClusterUtils.formatHourMinute(lastModifiedCalendar)));
                            infoText = infoText.concat("\r\n" + lastModificationMsg);
                        }
                    }

                    textViewInfo.setText(infoText);

                    // Animate the row to expand/collapse it
                    ClusterUtils.toggleExpand(textViewInfo, 500, null, infoAndSeparatorSeparator);

                }
            });

            // The extras list only gets a horizontal layout manager and adapter when the note has
            // at least one extra. Otherwise it has no adapter.
            if (noteReminderInfo.getNote().getExtras() != null && noteReminderInfo.getNote().getExtras().size() > 0) {
                // Recycler view with the note extras (if present)
                final LinearLayoutManager extrasLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
                NotesAdapter2 noteExtrasAdapter = new NotesAdapter2(this, noteReminderInfo.getNote().getExtras());

                recyclerView.setLayoutManager(extrasLayoutManager);
                recyclerView.setAdapter(noteExtrasAdapter);
            }

            // The row is appended to alarmContainer after all its views are filled, including the
            // notes-panel setup above.
            binding.alarmContainer.addView(noteReminderView);
        }
    }

    /**
     * Stops the alarm from every path: swipe right, swipe left after snoozing, and the delayed
     * handler callback. Because the first step removes all handler callbacks, a manual silence
     * also stops the automatic one from running later.
     */
    private void silenceAlarm() {
        Log.w(logTag, "silenceAlarm()");

        // Cancel the pending automatic silencing
        if (handler != null) handler.removeCallbacksAndMessages(null);

        // Remove any vibrate event
        if (ClusterService.vibrator != null) {
            ClusterService.vibrator.cancel();
        }

        // Set the alarm volume to what was before the alarm
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // -1 means no pre-alarm volume was saved, and the volume is then left as it is. Flags 0
        // changes the stream volume without showing the volume UI.
        int newVolumeValue = AppPrefs.getDefaultPrefs().getInt("PREFERENCES_CURRENT_ALARM_VOLUME", -1);
        if (newVolumeValue != -1) {
            audioManager.setStreamVolume(AudioManager.STREAM_ALARM, newVolumeValue, 0);
        }

        // stop() is called only while the shared player is playing. A stopped or null player is
        // left untouched.
        if (ClusterService.mediaPlayer != null) {

            if (ClusterService.mediaPlayer.isPlaying()) {
                Log.w(logTag, "ClusterService.serviceMediaPlayer.stop() - 1");
                ClusterService.mediaPlayer.stop();
            }
        }

        // Tell the service to dismiss the alarm
        Intent dismissAlarmIntent = new Intent(this, ClusterService.class);
        dismissAlarmIntent.setAction("ALARM_DISMISS_ALARM_ACTION");
        // On API 31 and above the dismiss intent is built but not sent; only notifications 104 and
        // 114 are cancelled. API 26 to 30 start the service in the foreground with an extra
        // marking that path, and older versions use startService.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {

            // Remove the alarm notification
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(104);
            notificationManager.cancel(114);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            dismissAlarmIntent.putExtra("ANDROID_O_BACKGROUND_SERVICE_FIX", "ANDROID_O_BACKGROUND_SERVICE_FIX");
            startForegroundService(dismissAlarmIntent);
        } else {
            startService(dismissAlarmIntent);
        }

        // Only a visible swipe area is animated. It receives 0 and its current height with a 500
        // ms duration.
        if (binding.swipeLayout.getVisibility() == View.VISIBLE) {

            int expandedHeight = binding.swipeLayout.getHeight();
            int collapsedHeight = 0;

            // Animate the swipe area
            ClusterUtils.animateHeight(binding.swipeLayout, 500, collapsedHeight, expandedHeight);
        }
        // Reverses the keep-on, turn-on and keyguard settings applied in onCreate, so the screen
        // can time out normally after silencing.
        binding.rootLayout.setKeepScreenOn(false);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O_MR1) {
            setTurnScreenOn(false);
        }

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        alarmSilenced = true;

    }

    /**
     * Schedules the same alarm key to fire again 600000 ms (10 minutes) from now through
     * AlarmBroadcastReceiver. It also posts an ongoing low-priority notification that shows the
     * new time and offers open and dismiss actions. The broadcast action follows isEventAlarm.
     */
    private void snoozeAlarm(String alarmId) {

        // Snooze alarms for 10 minutes. Then, notify the user.
        int intentRequestCode = 5001;
        // PendingIntent matching ignores extras. With the fixed request code 5001 and
        // FLAG_UPDATE_CURRENT, a new snooze of the same kind reuses the earlier intent with the
        // new key, while event and note snoozes stay separate because their actions differ.
        Intent snoozeAlarmIntent = new Intent(ApplicationClass.getAppContext(), AlarmBroadcastReceiver.class);
        if (isEventAlarm) {
            snoozeAlarmIntent.setAction("ALARM_EVENT_ALARM");
        } else {
            snoozeAlarmIntent.setAction("ALARM_NOTE_REMINDER");
        }

        snoozeAlarmIntent.putExtra("BUNDLE_EVENT_ALARM_OR_NOTE_REMINDER_INTENT_KEY", alarmId);

        // Create pending intent
        PendingIntent intentSnoozeAlarm;
        // API 31 and above require an explicit mutability flag on a PendingIntent, so
        // FLAG_IMMUTABLE is added there.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            intentSnoozeAlarm = PendingIntent.getBroadcast(ApplicationClass.getAppContext(), intentRequestCode, snoozeAlarmIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            intentSnoozeAlarm = PendingIntent.getBroadcast(ApplicationClass.getAppContext(), intentRequestCode, snoozeAlarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // The exact alarm is set only when exact alarms are allowed and notifications are enabled.
        // Otherwise the failure is only logged, and the notification below is still posted.
        if (ClusterUtils.canScheduleExactAlarms() && ClusterUtils.areNotificationsEnabled(ApplicationClass.getAppContext())) {
            // setAlarmClock with a matching PendingIntent replaces any alarm already set with it,
            // so repeated snoozes keep only the newest trigger time.
            AppPrefs.alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(System.currentTimeMillis() + 600000, intentSnoozeAlarm), intentSnoozeAlarm);
        } else {
            Log.e(logTag, "ALARMS PROBLEMS 1");
        }

        // We need to create the Notification for this snoozed alert.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(AlarmReceiverActivity.this, "SNOOZED ALARMS");
        // The time is recomputed here, so the displayed time can differ from the scheduled one by
        // a few milliseconds. Example: a snooze at 14:05 shows "14:15" in 24-hour mode, or "02:15
        // PM" otherwise.
        long alarmTimeMillis = System.currentTimeMillis() + 600000;
        DateFormat dateFormat = new SimpleDateFormat("HH:mm", LocaleHelper.getLocale());
        if (!android.text.format.DateFormat.is24HourFormat(AlarmReceiverActivity.this)) {
            dateFormat = new SimpleDateFormat("hh:mm a", LocaleHelper.getLocale());
        }
        String alarmMsg = dateFormat.format(new Date(alarmTimeMillis));

        // Tapping the notification body reopens this activity with the same key.
        // FLAG_ACTIVITY_NEW_TASK is needed because the notification starts it from outside an
        // activity, and CLEAR_TOP reuses an instance already in the task.
        Intent showReminderIntent = new Intent(ApplicationClass.getAppContext(), AlarmReceiverActivity.class);
        showReminderIntent.setAction("ALARM_OPEN_ALARM_RECEIVER_ACTIVITY_ACTION");
        showReminderIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        showReminderIntent.putExtra("BUNDLE_EVENT_ALARM_OR_NOTE_REMINDER_INTENT_KEY", alarmId);

        PendingIntent showReminderPendingIntent;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            showReminderPendingIntent = PendingIntent.getActivity(ApplicationClass.getAppContext(), 102, showReminderIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            showReminderPendingIntent = PendingIntent.getActivity(ApplicationClass.getAppContext(), 102, showReminderIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // Dismiss button
        Intent dismissAlarmIntent = new Intent(this, ClusterService.class);
        // Sends the service the broadcast action of the snoozed alarm, so it knows whether an
        // event or a note snooze is being dismissed. getService and getBroadcast create distinct
        // PendingIntents even with the same request code 5001.
        dismissAlarmIntent.setAction("ALARM_DISMISS_SNOOZED_ALARM_ACTION");
        showReminderIntent.putExtra("BUNDLE_EVENT_ALARM_OR_NOTE_REMINDER_INTENT_KEY", alarmId);
        dismissAlarmIntent.putExtra("ACTION_ALARM_OR_NOTIFICATION", snoozeAlarmIntent.getAction());

        PendingIntent dismissAlarmPendingIntent;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            dismissAlarmPendingIntent = PendingIntent.getService(this, intentRequestCode, dismissAlarmIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            dismissAlarmPendingIntent = PendingIntent.getService(this, intentRequestCode, dismissAlarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // Get the Layout (RemoteViews) for the notification
        RemoteViews notificationFrameLayout = new RemoteViews(getPackageName(), LayoutIds.notification_general_layout);

        // Set the title and the snooze time texts
        notificationFrameLayout.setTextViewText(ResourceIds.activity_reminder_layout_val, getString(StringIds.alertSnoozed));
        notificationFrameLayout.setTextViewText(ResourceIds.activity_dialog_alarm_snooze_btn, alarmMsg);

        notificationFrameLayout.setOnClickPendingIntent(ResourceIds.activity_dialog_alarm_dismiss_btn, dismissAlarmPendingIntent);
        notificationFrameLayout.setOnClickPendingIntent(ResourceIds.activity_reminder_msg, showReminderPendingIntent);

        // Attach the view (notificationFrameLayout) to the notification (builder)
        builder.setSmallIcon(DrawableIds.notify_snooze_i)
                .setContent(notificationFrameLayout) // Set the RemoteViews (the custom frame)
                .setAutoCancel(true)
                .setPriority(-1)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), MipmapIds.app_icon)) // Default icon's location (Main icon)
                .setOngoing(true);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26. Creating the "SNOOZED ALARMS" channel again on later
        // snoozes does not reset the importance the user has chosen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel("SNOOZED ALARMS", "SNOOZED ALARMS", NotificationManager.IMPORTANCE_LOW);
            mChannel.enableVibration(true);
            mChannel.setImportance(NotificationManager.IMPORTANCE_LOW);

            // Required for android O or later
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(mChannel);
            }
        }

        // Build up the notification
        Notification notif = builder.build();

        // Show the notification
        if (notificationManager != null) {
            // The fixed id 109 makes a later snooze replace the earlier notification instead of
            // adding a second one.
            notificationManager.notify(109, notif);
        }
    }

    // Turn the screen on and show the activity over the lock screen (API 27+)
    private static void enableShowOnLockScreen(Activity act) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O_MR1) {
            try {
                act.setTurnScreenOn(true);
                act.setShowWhenLocked(true);
            } catch (NoSuchMethodError e) {
                Log.e(logTag, "Enable setTurnScreenOn and setShowWhenLocked is not present on device!");
            }
        }

    }

    // Window flags to wake the screen and show over the lock screen
    private static void addWindowFlags(Activity act) {
        // Applied on every API level, alongside the API 27+ calls in enableShowOnLockScreen.
        // silenceAlarm clears three of these four flags.
        act.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private static void acquireWakeLock(Activity act) {

        // The wake lock is not stored, so the 5-second timeout given to acquire is what releases
        // it. ACQUIRE_CAUSES_WAKEUP makes the acquire turn the screen on.
        PowerManager powerManager = (PowerManager) act.getSystemService(Context.POWER_SERVICE);

        if (powerManager != null) {

            PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, logTag);
            wakeLock.acquire(TimeUnit.SECONDS.toMillis(5));
        }

    }

    @Override
    public void onBackPressed() {

        // Worked example: a press at t=10000 only shows the toast and stores 10000. A second press
        // at 11500 passes (12000 > 11500), asks the service to dismiss and leaves. A press at
        // 12500 instead shows the toast again and restarts the window.
        long BACK_PRESSED_TIME = 2000;
        if (lastBackPressMillis + BACK_PRESSED_TIME > System.currentTimeMillis()) {
            Log.w(logTag, "onBackPressed()");

            // Silence the alarm if there is any
            Intent silenceIntent = new Intent(this, ClusterService.class);
            silenceIntent.setAction("ALARM_DISMISS_ALARM_ACTION");
            // The dismiss request uses plain startService here on every API level, unlike
            // silenceAlarm.
            startService(silenceIntent);

            super.onBackPressed();

        } else {
            Toast.makeText(getBaseContext(), getString(StringIds.pressAgainToExit), Toast.LENGTH_SHORT).show();
            lastBackPressMillis = System.currentTimeMillis();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Order matters here. The locale is applied before any views or strings are loaded, the
        // binding must exist before the wake-up block and the show methods touch it, and the user
        // file is read before the alarm is drawn.
        super.onCreate(savedInstanceState);
        Log.w(logTag, "onCreate()");

        // Set the locale value and settings
        LocaleHelper.applyLocale(this);

        // Setup just ones...
        controller = new DefaultActivityController();
        controller.onCreate();

        // Reset before the swipe-area test below, so on a fresh create only a null media player
        // hides the swipe area.
        alarmSilenced = false;

        // Choose the orientation for the activity!
        if (AppPrefs.getDefaultPrefs().getBoolean("PREFERENCES_AUTO_ROTATION", false)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Activate view binding
        binding = ClockListBinding.inflate(getLayoutInflater());
        rootView = binding.getRoot();

        // Set the content view
        setContentView(rootView);

        // Runs once per instance because startTimeMillis is set right after. It wakes the device,
        // adds the lock-screen window flags and keeps the root layout's screen on.
        if (startTimeMillis == null) {
            acquireWakeLock(this); // WakeLock
            addWindowFlags(this);
            enableShowOnLockScreen(this);
            startTimeMillis = System.currentTimeMillis();

            binding.rootLayout.setKeepScreenOn(true);
        }

        if (alarmSilenced || ClusterService.mediaPlayer == null) {
            binding.swipeLayout.setVisibility(View.GONE);
        }

        // Hide the ghost keyboard
        MainActivity.hideKeyboard(binding.currentDate);

        // Read the user file
        session = ClusterUtils.readUserFile();

        // Remove the notification!
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears the same two notification ids that silenceAlarm cancels on API 31 and above,
        // since the alarm is now on screen.
        notificationManager.cancel(104);
        notificationManager.cancel(114);

        // Show the event/note alarm depending on whether it is an event or a reminder
        final Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            Log.w(logTag, "bundle != null");
            alarmKey = bundle.getString("BUNDLE_EVENT_ALARM_OR_NOTE_REMINDER_INTENT_KEY");

            // A missing or empty key leaves both info objects at their defaults, draws nothing and
            // schedules no automatic silence.
            if (alarmKey != null && !alarmKey.isEmpty()) {
                Log.w(logTag, "alarmKey: " + alarmKey);

                // Only keys containing the event-end marker count as event alarms. Every other key
                // is treated as a note reminder.
                isEventAlarm = alarmKey.contains("#/EVENT_ID_END/#");

                String fileName = "lastAlarmEventsInfo.map";
                if (!isEventAlarm) {
                    // It is a note reminder
                    fileName = "lastAlarmNotesInfo.map";
                }

                // The file holds a serialized HashMap whose "LAST_ALARM_KEY" entry is the alarm to
                // display. If reading fails, the info object keeps its default value from the
                // field initializer. If the entry is absent, the info object becomes null and the
                // show methods skip drawing.
                // Open a file input stream for the file which stores the last alarm info into a hashMap
                try (FileInputStream fileInputStream = new FileInputStream(ApplicationClass.getAppContext().getFilesDir().getAbsolutePath() + "/" + fileName)) {

                    ObjectInputStream objectInputStream = new ObjectInputStream(new BufferedInputStream(fileInputStream));

                    // Check if we are looking for event related alarms or note related reminders
                    if (isEventAlarm) {
                        HashMap eventsAlarmsHashMap = (HashMap) objectInputStream.readObject();

                        eventAlarmInfo = (EventAlarm) eventsAlarmsHashMap.get("LAST_ALARM_KEY");

                    } else {
                        HashMap noteAlarmsHashMap = (HashMap) objectInputStream.readObject();

                        noteReminderInfo = (NoteReminder) noteAlarmsHashMap.get("LAST_ALARM_KEY");
                    }

                    // try-with-resources closes only the FileInputStream, so the object stream is
                    // closed explicitly here.
                    objectInputStream.close();

                } catch (FileNotFoundException e) {
                    Log.w(logTag, "Read alarms from calendar File Not Found Exception");
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    Log.w(logTag, "Read alarms from calendar Class Not Found Exception");
                    e.printStackTrace();
                } catch (IOException e) {
                    Log.w(logTag, "Read alarms from calendar IOException");
                    e.printStackTrace();
                }

                if (isEventAlarm) {
                    showEventAlarm();
                } else {
                    showNoteReminder(alarmKey);
                }

                // The alarm duration depends on the calendar
                int secondsDelay = -1;
                if (isEventAlarm ? eventAlarmInfo == null : noteReminderInfo == null) {
                    Log.w(logTag, "No last alarm info found");
                } else if (isEventAlarm) {
                    // It is an event alarm
                    secondsDelay = ClusterService.getAlarmDurationMillis(eventAlarmInfo.getClusterCalendar().getCalendarId(), isEventAlarm);
                } else if (noteReminderInfo.getNote().isImportant()) {
                    // It is an important note reminder
                    secondsDelay = ClusterService.getAlarmDurationMillis(noteReminderInfo.getClusterCalendar().getCalendarId(), true);
                } else {
                    secondsDelay = ClusterService.getAlarmDurationMillis(noteReminderInfo.getClusterCalendar().getCalendarId(), isEventAlarm);
                }

                if (secondsDelay > 0) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            silenceAlarm();
                        }
                    }, secondsDelay);
                } else if (secondsDelay == 0) {
                    if (binding.swipeLayout.getVisibility() == View.VISIBLE) {

                        int expandedHeight = binding.swipeLayout.getHeight();
                        int collapsedHeight = 0;

                        // Animate the swipe area
                        ClusterUtils.animateHeight(binding.swipeLayout, 500, collapsedHeight, expandedHeight);
                    }
                    alarmSilenced = true;
                }

                Log.w(logTag, "DURATION = " + secondsDelay);
            }
        }

        // Drives the swipe gesture. DOWN records the start and the bounds, MOVE updates the
        // indicators, text and handle position, and UP decides on an action and animates
        // everything back to rest.
        binding.swipeHandle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    // The bounds keep the handle's centre inside the swipe area. Example: a 600 px
                    // area and a 100 px handle give a max of 300 - 50 = 250 and a min of -300 + 50
                    // = -250.
                    maxSlideOffset = binding.swipeLayout.getWidth() / 2F - binding.swipeHandle.getWidth() / 2F;
                    minSlideOffset = (binding.swipeLayout.getWidth() * -1F / 2F) + (binding.swipeHandle.getWidth() / 2F);

                    touchDownX = event.getRawX();

                    // A pivot at the right edge makes the silence indicator grow leftwards when
                    // scaled. A pivot of 0 makes the snooze indicator grow rightwards.
                    binding.silenceIndicator.setPivotX(binding.silenceIndicator.getWidth());
                    binding.snoozeIndicator.setPivotX(0);

                    Log.w(logTag, "DOWN X = " + touchDownX);

                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

                    touchMoveX = event.getRawX();

                    if (touchMoveX > touchDownX) {

                        // When sliding right, silence the alarm
                        swipeProgress = ((touchMoveX - touchDownX) / binding.silenceIndicator.getWidth());
                        binding.silenceIndicator.setAlpha(swipeProgress * 0.5F);
                        binding.silenceIndicator.setScaleX(swipeProgress * 2F);
                        binding.snoozeIndicator.setAlpha(0F);
                        binding.swipeActionText.setText(getString(StringIds.alertSeen));
                    } else {

                        // When sliding left, snooze the alarm
                        swipeProgress = ((touchDownX - touchMoveX) / binding.snoozeIndicator.getWidth());
                        binding.snoozeIndicator.setAlpha(swipeProgress * 0.5F);
                        binding.snoozeIndicator.setScaleX(swipeProgress * 2F);
                        binding.silenceIndicator.setAlpha(0F);
                        binding.swipeActionText.setText(getString(StringIds.alertSnoozed));
                    }

                    binding.firstSwipeHint.setAlpha(1F - (swipeProgress * 4F));
                    binding.secondSwipeHint.setAlpha(1F - (swipeProgress * 4F));

                    binding.swipeActionText.setAlpha(swipeProgress);
                    binding.swipeActionText.setScaleX(swipeProgress * 1.5F);

                    // The handle follows the finger but stops at the bounds computed on DOWN.
                    slideOffset = touchMoveX - touchDownX;
                    if (slideOffset > maxSlideOffset) {
                        slideOffset = maxSlideOffset;
                    } else if (slideOffset < minSlideOffset) {
                        slideOffset = minSlideOffset;
                    }

                    binding.swipeHandle.setTranslationX(slideOffset);

                    return false;

                } else if (event.getAction() == MotionEvent.ACTION_UP) {

                    // Snooze or pass this alarm
                    Log.w(logTag, "UP X = " + event.getRawX());

                    // Direction comes from the up position against the down position, but the
                    // action needs the clamped offset to reach within swipe_threshold of the
                    // bound. Example: with a max of 250 and a 30 px threshold, a right swipe must
                    // reach 220 or more to silence.
                    if (event.getRawX() > touchDownX) {

                        if (slideOffset >= maxSlideOffset - (getResources().getDimension(DimenIds.swipe_threshold))) {
                            silenceAlarm();
                        }

                    } else {

                        if (slideOffset <= minSlideOffset + (getResources().getDimension(DimenIds.swipe_threshold))) {
                            // A left swipe past the threshold schedules the snooze with the
                            // current key, then silences the ringing alarm.
                            snoozeAlarm(alarmKey);
                            silenceAlarm();
                        }
                    }

                    // Runs whether or not an action fired. It eases progress from its last value
                    // to 0 over 500 ms on the indicator for the swipe's direction and on the
                    // action text. The hints return with a factor of 3 instead of the 4 used while
                    // dragging.
                    ValueAnimator animator = ValueAnimator.ofFloat(swipeProgress, 0F);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {

                            if (event.getRawX() > touchDownX) {
                                binding.silenceIndicator.setAlpha((Float) animation.getAnimatedValue() * 0.5F);
                                binding.silenceIndicator.setScaleX((Float) animation.getAnimatedValue() * 2F);
                            } else {
                                binding.snoozeIndicator.setAlpha((Float) animation.getAnimatedValue() * 0.5F);
                                binding.snoozeIndicator.setScaleX((Float) animation.getAnimatedValue() * 2F);
                            }

                            binding.swipeActionText.setAlpha((Float) animation.getAnimatedValue());
                            binding.swipeActionText.setScaleX((Float) animation.getAnimatedValue() * 1.5F);

                            binding.firstSwipeHint.setAlpha(1F - ((Float) animation.getAnimatedValue() * 3F));
                            binding.secondSwipeHint.setAlpha(1F - ((Float) animation.getAnimatedValue() * 3F));

                        }
                    });
                    animator.setInterpolator(new DecelerateInterpolator());
                    animator.setDuration(500L);
                    animator.start();

                    // Eases the handle from wherever it stopped back to the centre over 500 ms.
                    ValueAnimator animator2 = ValueAnimator.ofFloat(binding.swipeHandle.getTranslationX(), 0F);
                    animator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animator) {
                            binding.swipeHandle.setTranslationX((Float) animator.getAnimatedValue());
                        }
                    });
                    animator2.setInterpolator(new DecelerateInterpolator());
                    animator2.setDuration(500L);
                    animator2.start();
                    return true;
                }

                return false;

            }
        });

        // Clock style
        String clockStyle = "0" + AppPrefs.getDefaultPrefs().getString("PREFERENCES_TIME_24H_AMPM", "0");
        int clockStyleValue = Integer.parseInt(clockStyle);
        if (clockStyleValue == 0) {

            binding.clusterClock.setTimeFormat(ClusterClock.FORMAT_AUTO);

        } else if (clockStyleValue == 1) {

            binding.clusterClock.setTimeFormat(ClusterClock.FORMAT_12H);

        } else if (clockStyleValue == 2) {

            binding.clusterClock.setTimeFormat(ClusterClock.FORMAT_24H);
        }
    }

}
