/*
 * Fills a recycled event-detail row view from an event, its day and its calendar, then returns
 * that same view for display in MainActivity or AlarmReceiverActivity. drawEventDetail is the
 * entry point. It styles the title and schedule and decides whether the reminders row shows. It
 * then hides the audio, description and image sections and turns them back on as the event's
 * component list names them, adding earnings rows along the way. buildScheduleText, bindImages and
 * bindEarningsRow are private helpers called only from drawEventDetail. The day's per-event extra
 * data, keyed by event id and cast to SalaryTimeSettings, is the state shared by the title,
 * schedule and earnings steps. Edits go through AppPrefs.appConfig dialogs, gated on calendar
 * admin rights and purchases.
 */
package app.state;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.synotec.clustercal.ApplicationClass;
import com.synotec.clustercal.activities.alarm_display.AlarmReceiverActivity;
import com.synotec.clustercal.activities.main_screen.ui.MainActivity;
import com.synotec.clustercal.global.ClusterUtils;
import com.squareup.picasso.Picasso;

import app.model.CalendarData;
import app.model.DateData;
import app.model.EventData;
import app.model.SalaryTimeSettings;
import app.model.User;

import app.resources2.R;

import imageviewer.ImageViewer;
import listeners.PositionListener;
import app.image.ImageLoadListener;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Currency;
import java.util.List;

/**
 * Holds only static methods; being abstract, it is never instantiated and serves purely as a
 * namespace for the row-binding code.
 */
public abstract class EventDrawing {

    /**
     * Binds every visible part of one event onto convertView and returns it cast to LinearLayout,
     * so convertView must be a LinearLayout containing all the ids looked up below. editableEvent
     * together with the hosting activity type decides whether title, schedule, audio and earnings
     * get edit handlers or a read-only look. Because views are reused, each section is explicitly
     * shown or hidden on every call rather than relying on layout defaults.
     */
    public static LinearLayout drawEventDetail(final Activity activity, View convertView, final User user, final CalendarData calendarData, final DateData dateData, final EventData eventData, final boolean editableEvent) {

        Log.w("EventDrawing", "Drawing ccEvent " + eventData.getEventId() + " on detail view");

        final LinearLayout eventLayout = (LinearLayout) convertView;
        TextView eventTitle = convertView.findViewById(R.id.event_title_tv);
        TextView eventDescription = convertView.findViewById(R.id.event_description_tv);
        TextView imageCount = convertView.findViewById(R.id.image_count_tv);
        FrameLayout imageRowLayout = convertView.findViewById(R.id.event_image_fl);
        FrameLayout leftButton = convertView.findViewById(R.id.left_image_button);
        FrameLayout rightButton = convertView.findViewById(R.id.right_image_button);
        TextView eventSchedule = convertView.findViewById(R.id.schedule_tv);
        TextView eventDate = convertView.findViewById(R.id.event_date);
        LinearLayout alarmRowContainer = convertView.findViewById(R.id.event_active_alarms_ll);
        TextView activeAlarmsTv = convertView.findViewById(R.id.event_active_alarms_tv);
        LinearLayout salaryRowsContainer = convertView.findViewById(R.id.event_salary_rows_ll);
        final ImageView audioPlayIv = convertView.findViewById(R.id.play_audio_iv);
        final SeekBar audioProgressSb = convertView.findViewById(R.id.recording_seekbar);
        LinearLayout audioContainer = convertView.findViewById(R.id.audio_container_detail);

        // The row takes the event's own background color; later outline drawables derive their
        // fill and stroke from this same color, so the row and its boxes stay in one hue.
        eventLayout.setBackgroundColor(eventData.getBackgroundColor());

        String title;
        // A null, empty or whitespace-only full title falls back to the short title, so a later
        // isEmpty check is true only when the short title is empty too.
        if (eventData.getTitle() == null || eventData.getTitle().trim().isEmpty()) {
            title = eventData.getShortTitle();
        } else {
            title = eventData.getTitle();
        }

        // Variable-text events show the base title struck through, with the day's replacement text
        // on the next line; events without that flag just show the title.
        if (eventData.isVariableText()) {

            int startIndex = 0;
            int endIndex;
            if (editableEvent) {

                if (!title.isEmpty()) {
                    // A fixed code point is prefixed as an edit marker; with a title the result is
                    // marker + " (" + title + ")", so the old title sits inside the parentheses
                    // and the closing ")" is the last char.
                    title = ClusterUtils.codePointToString(0x1F4DD) + " (" + title + ")";
                } else {
                    title = ClusterUtils.codePointToString(0x1F4DD);
                }

                int padding = (int) (activity.getResources().getDimension(R.dimen.margin_thin));
                // The struck range starts at index 4 and ends before the final char, which is the
                // closing parenthesis when a title was wrapped. Both indexes are computed on the
                // title string alone; they still point into the title after the variable text is
                // appended after a newline.
                startIndex = 4;
                endIndex = title.length() - 1;
                // Horizontal padding is five times the thin margin so the outlined box has room
                // around the text; the vertical padding is a single margin.
                eventTitle.setPadding(padding * 5, padding, padding * 5, padding);
                eventTitle.setBackgroundResource(R.drawable.out_line_bg);

                // getBackground returns the drawable just set from out_line_bg, which must be a
                // shape resource for this cast to succeed; recoloring it gives the editable look
                // (20% toward white fill, darker 0.8-scaled stroke).
                GradientDrawable drawable = (GradientDrawable) eventTitle.getBackground();
                drawable.setColor(ClusterUtils.blendWithWhite(eventData.getBackgroundColor(), 0.2F));
                drawable.setStroke((int) activity.getResources().getDimension(R.dimen.stroke_thick), ClusterUtils.scaleColor(eventData.getBackgroundColor(), 0.8F));
            } else {

                int padding = (int) (activity.getResources().getDimension(R.dimen.margin_thin));
                // Read-only events have no marker, so the whole title from index 0 to its end is
                // struck; for example the title "Morning" gives the range 0 to 7.
                endIndex = title.length();
                eventTitle.setPadding(padding * 5, padding, padding * 5, padding);
                eventTitle.setBackgroundResource(R.drawable.out_line_bg);

                GradientDrawable drawable = (GradientDrawable) eventTitle.getBackground();
                // Read-only boxes use a paler fill (10% toward white) and a light stroke (30%
                // toward white) instead of the darker editable stroke.
                drawable.setColor(ClusterUtils.blendWithWhite(eventData.getBackgroundColor(), 0.1F));
                drawable.setStroke((int) activity.getResources().getDimension(R.dimen.stroke_thick), ClusterUtils.blendWithWhite(eventData.getBackgroundColor(), 0.3F));
            }

            //Si el texto variable es vacío
            if (endIndex < startIndex) {
                // Clamping keeps setSpan from receiving end < start. For example, an editable
                // event with an empty title has only the marker as its title, so endIndex is below
                // 4 and is raised to 4, giving an empty span.
                endIndex = startIndex;
            }

            //Strike Through Text
            SpannableString spannableString = new SpannableString(title);

            // The day's extra data for this event may be absent or may lack variable text; in
            // either case spannableString keeps the plain title and nothing is struck.
            SalaryTimeSettings salaryTimeSettings;
            String variableText;

            if (dateData.getEventExtraData().get(eventData.getEventId()) != null) {

                salaryTimeSettings = (SalaryTimeSettings) dateData.getEventExtraData().get(eventData.getEventId());

                if (salaryTimeSettings != null && salaryTimeSettings.getVariableText() != null && !salaryTimeSettings.getVariableText().isEmpty()) {

                    variableText = salaryTimeSettings.getVariableText();

                    if (!title.isEmpty()) {
                        // When a title exists the result is "title\nreplacement", e.g.
                        // "Morning\nLate shift" with "Morning" struck. An empty read-only title
                        // gives just the replacement text with an empty 0–0 span.
                        variableText = title + "\n" + variableText;
                    }

                    spannableString = new SpannableString(variableText);
                    spannableString.setSpan(new StrikethroughSpan(), startIndex, endIndex, 0);
                }
            }

            // Editing needs all three: an editable row, a MainActivity host, and the user's id,
            // with commas turned to dots, in the calendar's admin list.
            if (editableEvent && activity instanceof MainActivity && calendarData.getAdmins().contains(AppPrefs.replaceCommaWithDot(user.getUserId()))) {

                eventTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The edit dialog opens only if the current user owns the "variableText"
                        // purchase; otherwise a message dialog names the missing feature.
                        if (ClusterUtils.hasPurchase(AppPrefs.getCurrentUser(), "variableText")) {
                            AppPrefs.appConfig.showEditEventTextDialog((MainActivity) activity, dateData, eventData, user, calendarData);
                        } else {
                            AppPrefs.appConfig.showMessageDialog((MainActivity) activity,activity.getString(R.string.error_dialog_title_text), activity.getString(R.string.advise_dialog_user_has_not_purchase, activity.getString(R.string.shop_dialog_variable_text_title)));
                        }
                    }
                });

            } else {
                // This branch also runs when editableEvent is true but the user is not an admin or
                // the host is not MainActivity, replacing the editable outline set above with the
                // read-only colors.
                eventTitle.setBackgroundResource(R.drawable.out_line_bg);
                GradientDrawable drawable = (GradientDrawable) eventTitle.getBackground();
                drawable.setColor(ClusterUtils.blendWithWhite(eventData.getBackgroundColor(), 0.1F));
                drawable.setStroke((int) activity.getResources().getDimension(R.dimen.stroke_thick), ClusterUtils.blendWithWhite(eventData.getBackgroundColor(), 0.3F));

                // In MainActivity the read-only title still reacts to a tap with a toast; in other
                // hosts no click listener is set here.
                if (activity instanceof MainActivity) {
                    eventTitle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((MainActivity) activity).showToast(activity.getString(R.string.detail_event_click_on_variable_text_toast_text));
                        }
                    });
                }
            }

            // setText receives the span-bearing string so the strike-through renders; the
            // non-variable branch passes a plain String.
            eventTitle.setText(spannableString);
        } else {
            eventTitle.setText(title);
        }

        eventTitle.setTextColor(eventData.getTextColor());

        // The schedule text comes from buildScheduleText whether or not the time is variable; a
        // variable-time event additionally gets an outlined, clickable box below.
        String scheduleText = buildScheduleText(dateData, eventData);

        if (eventData.isVariableTime()) {

            scheduleText = buildScheduleText(dateData, eventData);

            int padding = (int) (activity.getResources().getDimension(R.dimen.margin_thin));
            // The right padding is three thin margins while the other sides get one, leaving room
            // at the end of the boxed schedule text.
            eventSchedule.setPadding(padding, padding, padding * 3, padding);

            if (editableEvent) {

                eventSchedule.setBackgroundResource(R.drawable.out_line_bg);
                GradientDrawable drawable = (GradientDrawable) eventSchedule.getBackground();
                drawable.setColor(ClusterUtils.blendWithWhite(eventData.getBackgroundColor(), 0.2F));
                drawable.setStroke((int) activity.getResources().getDimension(R.dimen.stroke_thick), ClusterUtils.scaleColor(eventData.getBackgroundColor(), 0.8F));

                // Admins may open the details dialog only with the "variableTime" purchase;
                // without it they get a message dialog naming that feature.
                if (calendarData.getAdmins().contains(AppPrefs.replaceCommaWithDot(user.getUserId()))) {

                    eventSchedule.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (ClusterUtils.hasPurchase(AppPrefs.getCurrentUser(), "variableTime")) {
                                AppPrefs.appConfig.showEventDetailsDialog((MainActivity) activity, dateData, eventData, user, calendarData);
                            } else {
                                AppPrefs.appConfig.showMessageDialog((MainActivity) activity, activity.getString(R.string.error_dialog_title_text), activity.getString(R.string.advise_dialog_user_has_not_purchase, activity.getString(R.string.shop_dialog_variable_time_title)));
                            }
                        }
                    });
                }
                else if (activity instanceof MainActivity) {

                    eventSchedule.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((MainActivity) activity).showToast(activity.getString(R.string.current_calendar_user_no_permissions_to_edit_date_data));
                        }
                    });
                }

            } else {
                // Read-only variable-time schedules use the same pale fill and light stroke as the
                // read-only title box.
                eventSchedule.setBackgroundResource(R.drawable.out_line_bg);
                GradientDrawable drawable = (GradientDrawable) eventSchedule.getBackground();
                drawable.setColor(ClusterUtils.blendWithWhite(eventData.getBackgroundColor(), 0.1F));
                drawable.setStroke((int) activity.getResources().getDimension(R.dimen.stroke_thick), ClusterUtils.blendWithWhite(eventData.getBackgroundColor(), 0.3F));
            }
        }

        // An empty schedule hides the row; because a recycled view may have been hidden before,
        // the row is set back to VISIBLE when there is schedule text.
        if (!scheduleText.equals("")) {
            eventSchedule.setVisibility(View.VISIBLE);
            eventSchedule.setText(scheduleText);
        } else {
            eventSchedule.setVisibility(View.GONE);
        }

        // The reminders row needs at least one alarm, then at least one alarm that is still
        // upcoming; an empty alarm list hides the row outright.
        if (!eventData.getAlarms().isEmpty()) {

            // The per-calendar preference holds a date code up to which reminders are off,
            // defaulting to AppPrefs.defaultZero; it is parsed as an int, so a non-numeric stored
            // value makes parseInt throw.
            String disabledAlarmsDate = AppPrefs.getDefaultPrefs().getString(AppPrefs.notesRemindersKey(calendarData.getCalendarId()),
                    AppPrefs.defaultZero);

            String alarmsText = ApplicationClass.getInstance().getString(R.string.event_item_reminders_text);

            // A suffix is added only when the stored date code is at or after this day.
            // maxDateCode means "disabled" with no end; defaultZero adds nothing; any other value
            // names the date shown by formatDateCode.
            if (disabledAlarmsDate != null && Integer.parseInt(disabledAlarmsDate) >= dateData.getDateCode()) {

                if (disabledAlarmsDate.equals(AppPrefs.maxDateCode)) {
                    alarmsText += " (" + ApplicationClass.getInstance().getString(R.string.reminders_control_disabled) + ")";
                } else if (!disabledAlarmsDate.equals(AppPrefs.defaultZero)){
                    alarmsText += " (" + ApplicationClass.getInstance().getString(R.string.reminders_control_disabled_until_date_text, ClusterUtils.formatDateCode(Integer.parseInt(disabledAlarmsDate), activity)) + ")";
                }
            }

            activeAlarmsTv.setText(alarmsText);

            // The row opens the alarms dialog on tap even in AlarmReceiverActivity, since the
            // listener is set regardless of host.
            alarmRowContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppPrefs.appConfig.showAlarmsDialog(activity, calendarData, dateData, eventData, user);
                }
            });

            // Stays false unless the loop finds an upcoming alarm. For example, an event on a date
            // before today satisfies all three skip clauses for every alarm, so the row is hidden.
            boolean activeAlarm = false;

            // Stops at the first alarm that is still upcoming; the loop skips an alarm unless one
            // of these cases holds: the date is after tomorrow, the date is today with a same-day
            // alarm whose time is still ahead of now (comparePeriodTimes gives 0 when now is the
            // earlier time), or the date is tomorrow and a day-before alarm is still ahead of now.
            for (String timeItem : eventData.getAlarms()) {

                // A fresh Calendar per alarm gives today's date code; after adding one day it
                // gives tomorrow's. Adding a day does not change the hour and minute, so
                // currentTime is still the current clock time.
                Calendar dateTime = Calendar.getInstance();
                int currentDateCode = ClusterUtils.toDateCode(dateTime);

                dateTime.add(Calendar.DATE, 1);
                int tomorrowDateCode = ClusterUtils.toDateCode(dateTime);
                String currentTime = ClusterUtils.formatHourMinute(dateTime); //Con esta variable de hora analizaremos las alarmas que son "Day Before"

                // Dates after tomorrow fail the first clause, so they never skip. A same-day alarm
                // on today's date skips unless comparePeriodTimes returns 0. A day-before alarm on
                // today's date always skips. On tomorrow's date a same-day alarm never skips,
                // while a day-before alarm skips unless the comparison returns 0.
                if (dateData.getDateCode() <= tomorrowDateCode
                        && (dateData.getDateCode() != currentDateCode || ClusterUtils.comparePeriodTimes(currentTime, timeItem) != 0 || timeItem.contains("#/DAY_BEFORE/#"))
                        && (dateData.getDateCode() != tomorrowDateCode || timeItem.contains("#/DAY_BEFORE/#") && ClusterUtils.comparePeriodTimes(currentTime, timeItem) != 0)) {
                    continue;
                }

                Log.w("EventDrawing", "Hay alarmas proximas en el evento");
                activeAlarm = true;
                break;
            }

            if (activeAlarm) {
                alarmRowContainer.setVisibility(View.VISIBLE);
                // Active reminders get the editable outline (20% toward white fill, 0.8-scaled
                // stroke) so they stand out like editable fields.
                alarmRowContainer.setBackgroundResource(R.drawable.out_line_bg);
                GradientDrawable drawable = (GradientDrawable) alarmRowContainer.getBackground();
                drawable.setColor(ClusterUtils.blendWithWhite(eventData.getBackgroundColor(), 0.2F));
                drawable.setStroke((int) activity.getResources().getDimension(R.dimen.stroke_thick), ClusterUtils.scaleColor(eventData.getBackgroundColor(), 0.8F));
            } else {
                Log.w("EventDrawing", "hay alarmas pero ya pasadas en el evento, " + eventData.getAlarms() + " - " + dateData.getDateCode());
                alarmRowContainer.setVisibility(View.GONE);
            }


        } else {
            Log.w("EventDrawing", "no hay alarmas en el evento");
            alarmRowContainer.setVisibility(View.GONE);
        }

        // Every optional section starts hidden so that a reused view does not keep sections from
        // an earlier event; the component loop below re-shows only those this event has.
        audioContainer.setVisibility(View.GONE);
        eventDescription.setVisibility(View.GONE);
        imageRowLayout.setVisibility(View.GONE);
        leftButton.setVisibility(View.GONE);
        rightButton.setVisibility(View.GONE);

        // Sections appear only for names in the component list, and each also needs its data: a
        // non-empty audio path, a non-blank description, or at least one image. Earnings are the
        // exception and have no such check.
        if (eventData.getComponents() != null && eventData.getComponents().size() > 0) {

            for (String component : eventData.getComponents()) {

                if (component.equals("audio") && eventData.getAudio() != null && !eventData.getAudio().isEmpty()) {

                    audioContainer.setVisibility(View.VISIBLE);

                    // In MainActivity with an editable row the audio file is checked and the play
                    // controls are prepared now; in other hosts that check waits until the play
                    // button is tapped.
                    if (activity instanceof MainActivity && editableEvent) {

                        Log.w("EventDrawing", "Drawing ccEvent FROM MAIN ACTIVITY");

                        AppPrefs.settingsStore.checkAudioExistence2(activity, eventData.getAudio(), audioPlayIv, audioProgressSb);
                    } else {
                        Log.w("EventDrawing", "Drawing ccEvent FROM ALARM RECEIVER ACTIVITY");
                    }


                    audioPlayIv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // AlarmReceiverActivity runs the existence check here on first tap, as
                            // it was skipped when drawing.
                            if (activity instanceof AlarmReceiverActivity) {
                                AppPrefs.settingsStore.checkAudioExistence2(activity, eventData.getAudio(), audioPlayIv, audioProgressSb);
                            }

                            // Playback state is toggled on the shared seek bar before starting
                            // this event's audio, so the same button both starts and stops
                            // playback.
                            PlaybackState.toggleSeekPlayback(activity,
                                    audioPlayIv,
                                    audioProgressSb, false);

                            PlaybackState.playEventAudioWithSeekBar(activity,
                                    eventData.getAudio(),
                                    audioPlayIv,
                                    audioProgressSb);
                        }
                    });
                }

                Log.w("EventDrawing", "pre description");
                // The description is linkified for web URLs both in the spannable and through the
                // auto-link mask, and uses the event's text color to match the title.
                if (component.equals("description") && eventData.getDescription() != null && !eventData.getDescription().trim().isEmpty()) {
                    Log.w("EventDrawing", "in description");
                    eventDescription.setVisibility(View.VISIBLE);
                    SpannableString spannableString = new SpannableString(eventData.getDescription());
                    Linkify.addLinks(spannableString, Linkify.WEB_URLS);
                    eventDescription.setLinksClickable(true);
                    eventDescription.setAutoLinkMask(Linkify.WEB_URLS);
                    eventDescription.setText(spannableString);
                    eventDescription.setTextColor(eventData.getTextColor());
                }


                //Quitar el placeholder del botón "+" de la lista de imágenes
                if (eventData.getImage() != null) {
                    // remove on a List removes only the first matching element. It runs on every
                    // component pass and mutates the event's own image list, so the add-image
                    // placeholder is not counted or shown as an image.
                    eventData.getImage().remove("ADD_NEW_IMAGE");
                }

                if (component.equals("image") && eventData.getImage() != null && eventData.getImage().size() > 0) {

                    // bindImages fills the image view, counter and arrows; the frame is shown only
                    // after binding so it never appears with an empty picture.
                    bindImages(activity, convertView, eventLayout, imageCount, eventData);
                    imageRowLayout.setVisibility(View.VISIBLE);
                }

                if (component.equals("earnings")) {

                    // Inside an alarm screen an earnings row is added only if the day has extra
                    // data with some positive extra time, early exit or extraordinary income.
                    // Other hosts always inflate a row and let bindEarningsRow decide whether it
                    // is added.
                    if (activity instanceof AlarmReceiverActivity) {

                        if (dateData.getEventExtraData().get(eventData.getEventId()) != null) {

                            SalaryTimeSettings salaryTimeSettings = (SalaryTimeSettings) dateData.getEventExtraData().get(eventData.getEventId());

                            if ((salaryTimeSettings != null && salaryTimeSettings.getExtraHours() > 0) || (salaryTimeSettings != null && salaryTimeSettings.getExtraMinutes() > 0) || (salaryTimeSettings != null && salaryTimeSettings.getEarlyExitHours() > 0) || (salaryTimeSettings != null && salaryTimeSettings.getEarlyExitMinutes() > 0) || (salaryTimeSettings != null && salaryTimeSettings.getExtraordinaryIncome() > 0)) {

                                View view = View.inflate(activity, R.layout.list_item_earnings, null);

                                if (bindEarningsRow(activity, dateData, eventData, calendarData, view, editableEvent)) {
                                    // A fresh row is inflated and added each time the earnings
                                    // component is processed; bindEarningsRow returns false when
                                    // none of its three lines is visible, and the row is then
                                    // dropped.
                                    salaryRowsContainer.addView(view);
                                }
                            }
                        }
                    } else {

                        View view = View.inflate(activity, R.layout.list_item_earnings, null);

                        if (bindEarningsRow(activity, dateData, eventData, calendarData, view, editableEvent)) {
                            salaryRowsContainer.addView(view);
                        }
                    }
                }
            }
        }

        // The date line is always hidden in this detail view.
        eventDate.setVisibility(View.GONE);

        return eventLayout;
    }

    /**
     * Returns the event's time text, e.g. "09:00 - 13:00 / 16:00 - 20:00" after formatTime for two
     * periods, or "" when period 1 is off or has no start. For variable-time events the day's
     * SalaryTimeSettings can replace the event's fixed periods.
     */
    private static String buildScheduleText(DateData dateData, EventData eventData) {

        String scheduleText = "";
        String periodStart1 = eventData.getStartTimePeriod1();
        String periodEnd1 = eventData.getEndTimePeriod1();
        String periodStart2 = eventData.getStartTimePeriod2();
        String periodEnd2 = eventData.getEndTimePeriod2();
        boolean isPeriod1 = eventData.isPeriod1();
        boolean isPeriod2 = eventData.isPeriod2();

        if (eventData.isVariableTime()) {

            // Starts as the variable-time label; it survives only if period 1 ends up off or
            // without a start, because any usable period-1 start overwrites it below.
            scheduleText = ApplicationClass.getInstance().getString(R.string.shop_dialog_variable_time_title);

            if (dateData.getEventExtraData().get(eventData.getEventId()) != null) {

                SalaryTimeSettings salaryTimeSettings = (SalaryTimeSettings) dateData.getEventExtraData().get(eventData.getEventId());

                // Overrides apply only if the day enables variable period 1 with a non-empty
                // start; period 2 is then turned off until the checks below turn it back on.
                if (salaryTimeSettings != null && salaryTimeSettings.isVariablePeriod1() && salaryTimeSettings.getStartTimeVariablePeriod1() != null && !salaryTimeSettings.getStartTimeVariablePeriod1().isEmpty()) {

                    isPeriod1 = salaryTimeSettings.isVariablePeriod1();
                    periodStart1 = salaryTimeSettings.getStartTimeVariablePeriod1();
                    isPeriod2 = false;

                    if (salaryTimeSettings.getEndTimeVariablePeriod1() != null && !salaryTimeSettings.getEndTimeVariablePeriod1().isEmpty()) {
                        periodEnd1 = salaryTimeSettings.getEndTimeVariablePeriod1();

                        // Period 2 is re-enabled only when both variable period 1's end and
                        // variable period 2's flag are present; otherwise the fixed period-2 times
                        // are cleared so they cannot leak into the text.
                        if (salaryTimeSettings.isVariablePeriod2()) {

                            isPeriod2 = salaryTimeSettings.isVariablePeriod2();

                            if (salaryTimeSettings.getStartTimeVariablePeriod2() != null && !salaryTimeSettings.getStartTimeVariablePeriod2().isEmpty()) {
                                periodStart2 = salaryTimeSettings.getStartTimeVariablePeriod2();

                                if (salaryTimeSettings.getEndTimeVariablePeriod2() != null && !salaryTimeSettings.getEndTimeVariablePeriod2().isEmpty()) {
                                    periodEnd2 = salaryTimeSettings.getEndTimeVariablePeriod2();
                                }
                            }
                        } else {
                            periodStart2 = null;
                            periodEnd2 = null;
                        }

                        // With a full variable period 1 the label is dropped; the concatenation
                        // below rebuilds the text from the overridden times.
                        scheduleText = "";
                    }

                }
            }
        }

        // The text is built strictly in order: start 1, then " - end 1", then " / " plus period 2.
        // Each piece needs the one before it. A period 2 with an empty start therefore leaves a
        // trailing " / ".
        if (isPeriod1) {

            if (periodStart1 != null && !periodStart1.isEmpty()) {

                scheduleText = "".concat(ClusterUtils.formatTime(periodStart1));

                if (periodEnd1 != null && !periodEnd1.isEmpty()) {

                    scheduleText = scheduleText.concat(" - " + ClusterUtils.formatTime(periodEnd1));

                    if (isPeriod2) {
                        scheduleText = scheduleText.concat(" / ");

                        if (periodStart2 != null && !periodStart2.isEmpty()) {

                            scheduleText = scheduleText.concat(ClusterUtils.formatTime(periodStart2));

                            if (periodEnd2 != null && !periodEnd2.isEmpty()) {

                                scheduleText = scheduleText.concat(" - " + ClusterUtils.formatTime(periodEnd2));
                            }
                        }
                    }
                }
            }
        }

        Log.e("EventDrawing", "scheduleText: " + scheduleText);

        return scheduleText;
    }

    /**
     * Loads the first image into the row's picture and caches the rest. It wires a tap to open a
     * full-screen viewer with a share button, forwards long taps to the row, and sets the image
     * counter and the arrow hints.
     */
    private static void bindImages(final Activity activity, final View convertView, final LinearLayout eventLayout, final TextView imageCount, final EventData eventData) {

        final ImageView eventImage = convertView.findViewById(R.id.event_image_iv);
        FrameLayout imageRowLayout = convertView.findViewById(R.id.event_image_fl);
        FrameLayout leftButton = convertView.findViewById(R.id.left_image_button);
        FrameLayout rightButton = convertView.findViewById(R.id.right_image_button);

        //Quitar el placeholder del botón "+" de la lista de imágenes
        eventData.getImage().remove("ADD_NEW_IMAGE");

        for (final String remoteImageUri : eventData.getImage()) {

            if (!remoteImageUri.equals("ADD_NEW_IMAGE")) {

                String imageFilename = new File(remoteImageUri).getName();
                // The cache name keeps the last path segment up to and including ".jpg". For
                // example "img123.jpg?alt=media" becomes "img123.jpg". With no ".jpg", indexOf
                // gives -1, so the cut keeps the first three chars, and a shorter name throws.
                int extensionPointPosition = imageFilename.indexOf(".jpg") + 4;
                imageFilename = imageFilename.substring(0, extensionPointPosition);

                // Cached copies live under the app's files directory in ".temp", so the thumbnail,
                // viewer and share button all look in the same place.
                final String localImageUri = activity.getFilesDir().getAbsolutePath() + "/.temp/" + imageFilename;

                final File cachedImageFile = new File(localImageUri);

                //Si la imagen está disponible en la caché local la mostramos directamente. En caso contrario la bajamos de su
                //ubicación remota
                if (cachedImageFile.exists()) {

                    // Only the entry equal to the list's first URL is drawn into the row's
                    // picture; other cached images need no work now.
                    if (remoteImageUri.equals(eventData.getImage().get(0))) {
                        Log.w("EventDrawing", "Load LOCAL image: " + cachedImageFile.getAbsolutePath());
                        Picasso.get().load(cachedImageFile).placeholder(R.drawable.engranaje_placeholder_sin_lollipop).into(eventImage);
                    }
                } else {

                    Log.w("EventDrawing", "Load ONLINE image: " + remoteImageUri);

                    // Uncached images are downloaded through the host's presenter or controller
                    // into the cache file. Only the first one is also given the image view and
                    // placeholder. The others pass null and -1 and are just stored, so the viewer
                    // finds them locally later.
                    if (activity instanceof MainActivity) {
                        Log.w("EventDrawing", "LA LLAMADA A EVENTDRAWING.class SE HACE DESDE MainActivity");
                        if (remoteImageUri.equals(eventData.getImage().get(0))) {
                            MainActivity.loginPresenter.downloadImage(remoteImageUri, cachedImageFile, eventImage, R.drawable.engranaje_placeholder_sin_lollipop);
                        } else {
                            MainActivity.loginPresenter.downloadImage(remoteImageUri, cachedImageFile, null, -1);
                        }
                    } else if (activity instanceof AlarmReceiverActivity) {
                        Log.w("EventDrawing", "LA LLAMADA A EVENTDRAWING.class SE HACE DESDE AlarmReceiverActivity");
                        if (remoteImageUri.equals(eventData.getImage().get(0))) {
                            AlarmReceiverActivity.controller.downloadImage(remoteImageUri, cachedImageFile, eventImage, R.drawable.engranaje_placeholder_sin_lollipop);
                        } else {
                            AlarmReceiverActivity.controller.downloadImage(remoteImageUri, cachedImageFile, null, -1);
                        }
                    } else {
                        Log.w("EventDrawing", "LA LLAMADA A EVENTDRAWING.class SE HACE DESDE vete a saber dónde.... :S");
                    }
                }
            }
        }

        imageRowLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Built on each tap so it reflects what has been cached since drawing: local file
                // URIs for cached images, the remote URL otherwise.
                final List<String> images = new ArrayList<>();

                //Debemos montar la lista de imagenes que vamos a mostrar en el ImageViewer. Cargamos las imagenes bajadas de la caché
                //o las remotas en caso de que no se hayan bajado al caché
                for (String imageUrl : eventData.getImage()) {

                    if (!imageUrl.equals("ADD_NEW_IMAGE")) {

                        //Similar al código montado más arriba. Se prepara la ubicación de la imagen en el almacanemiento local y también la url con la que es accedida en remoto
                        String imageFilename = new File(imageUrl).getName();
                        int extensionPointPosition = imageFilename.indexOf(".jpg") + 4;
                        imageFilename = imageFilename.substring(0, extensionPointPosition);

                        String localImageUri = activity.getFilesDir().getAbsolutePath() + "/.temp/" + imageFilename;
                        File imageFile = new File(localImageUri);

                        //Si la imagen está cacheada se usa la ruta local, en caso contrario la ruta remota
                        Uri imageUri = Uri.fromFile(imageFile);

                        if (imageFile.exists()) {
                            images.add(imageUri.toString());
                        } else {
                            images.add(imageUrl);
                        }
                    }
                }

                View customView = View.inflate(activity, R.layout.overlay_image_layout_footer, null);
                final ImageView shareImageButton = customView.findViewById(R.id.share_image_button);

                new ImageViewer.ImageViewerBuilder(activity, images, new ImageLoadListener() {
                    @Override
                    public void load(final ImageView imageView, Object o) {
                        loadImage(imageView, (String) o);
                    }

                    // Picasso loads the URI as given. The share button shows only when a cached
                    // copy exists, because sharing goes through FileProvider, which needs a local
                    // file.
                    private void loadImage(final ImageView imageView, String imageUrl) {

                        //1. Se carga la imagen.
                        Picasso.get().load(imageUrl).into(imageView);

                        //2. Se obtiene la ruta donde la imagen debería estar cacheada y se comprueba si existe.
                        String imageFilename = new File(imageUrl).getName();
                        int extensionPointPosition = imageFilename.indexOf(".jpg") + 4;
                        imageFilename = imageFilename.substring(0, extensionPointPosition);

                        final String localImagePath = activity.getFilesDir().getAbsolutePath() + "/.temp/" + imageFilename;
                        final File imageFile = new File(localImagePath);

                        //3. Si la imagen cacheada existe, al mostrarla pongo visible el botón de compartir
                        if (imageFile.exists()) {

                            shareImageButton.setVisibility(View.VISIBLE);

                            shareImageButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // The share intent sends the cached JPEG through a
                                    // FileProvider URI under the package name plus a fixed suffix.
                                    // That authority must match a provider declared for the app,
                                    // or getUriForFile throws. The read-permission flag lets the
                                    // receiving app open the file.
                                    Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                                    shareIntent.setType("image/jpeg");
                                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                    shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".my.package.name.provider", imageFile));
                                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
                                    shareIntent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.edittext_default_text) + "\n" + "https://play.google.com/store/apps/details?id=com.synotec.clustercal" + "\n");
                                    activity.startActivity(Intent.createChooser(shareIntent, activity.getString(R.string.chooser_title)));
                                }
                            });
                        } else {
                            //4. Si la imagen cacheada no existe, se oculta el botón (por si estaba visible anteriormente)
                            shareImageButton.setVisibility(View.INVISIBLE);
                        }
                    }
                })

                        .setStatusBarHidden(false)
                        .setTransitionView(eventImage)
                        .setBackgroundColor(Color.BLACK)
                        .setImagesMargin(R.dimen.image_viewer_margin)
                        //Iniciar visualizador en la primera imagen.
                        .setStartPosition(0)
                        //Pie de imagen personalizado.
                        .setOverlayView(customView)
                        //Obtener posición sobre el visualizador.
                        .setImageChangeListener(new PositionListener() {
                            @Override
                            public void onPositionChanged(int position) {

                                //2. Se obtiene la ruta donde la imagen debería estar cacheada y se comprueba si existe.
                                String imageFilename = new File(eventData.getImage().get(position)).getName();
                                int extensionPointPosition = imageFilename.indexOf(".jpg") + 4;
                                imageFilename = imageFilename.substring(0, extensionPointPosition);

                                final String localImagePath = activity.getFilesDir().getAbsolutePath() + "/.temp/" + imageFilename;
                                final File imageFile = new File(localImagePath);

                                //3. Si la imagen cacheada existe, al mostrarla pongo visible el botón de compartir
                                if (imageFile.exists()) {

                                    shareImageButton.setVisibility(View.VISIBLE);

                                    shareImageButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                                            shareIntent.setType("image/jpeg");
                                            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                            shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".my.package.name.provider", imageFile));
                                            shareIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
                                            shareIntent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.edittext_default_text) + "\n" + "https://play.google.com/store/apps/details?id=com.synotec.clustercal" + "\n");
                                            activity.startActivity(Intent.createChooser(shareIntent, activity.getString(R.string.chooser_title)));
                                        }
                                    });
                                } else {
                                    //4. Si la imagen cacheada no existe, se oculta el botón (por si estaba visible anteriormente)
                                    shareImageButton.setVisibility(View.INVISIBLE);
                                }
                            }
                        })
                        //Mostrar.
                        .show();

            }
        });

        // Long presses on the image area are handed to the whole row, so row-level long-press
        // handling still works over the picture.
        imageRowLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                eventLayout.performLongClick();
                return false;
            }
        });

        // The stacked-images icon is sized from dimensions and drawn at the end of the counter
        // text; setCompoundDrawables needs explicit bounds, which setBounds provides.
        Drawable drawable = ContextCompat.getDrawable(activity, R.drawable.shape_multiple_images_vector);

        if (drawable != null) drawable.setBounds(0, 0, (int) activity.getResources().getDimension(R.dimen.images_icon_width), (int) activity.getResources().getDimension(R.dimen.images_icon_height));


        imageCount.setCompoundDrawables(null, null, drawable, null);
        imageCount.setCompoundDrawablePadding((int) activity.getResources().getDimension(R.dimen.component_padding));


        // Arrow hints follow the image count: with one image neither arrow shows; with two only
        // the left shows; with three or more both show. An empty list leaves the arrows as they
        // were, which the caller had already hidden.
        if (eventData.getImage().size() == 1) {

            leftButton.setVisibility(View.INVISIBLE);
            rightButton.setVisibility(View.INVISIBLE);

        } else if (eventData.getImage().size() == 2) {

            leftButton.setVisibility(View.VISIBLE);
            rightButton.setVisibility(View.INVISIBLE);

        } else if (eventData.getImage().size() > 2) {

            leftButton.setVisibility(View.VISIBLE);
            rightButton.setVisibility(View.VISIBLE);

        }


        imageCount.setText(String.valueOf(eventData.getImage().size()));
    }

    /**
     * Fills one earnings row with extra hours, early exit and extraordinary income from the day's
     * settings for this event. It returns false only for a non-MainActivity or non-editable row
     * where all three lines end up hidden, so the caller drops the row. Missing settings are
     * created and stored in dateData, so later dialogs edit the same object.
     */
    private static boolean bindEarningsRow(final Activity activity, final DateData dateData, final EventData eventData, CalendarData calendarData, View convertView, final boolean editable) {

        // First find and extract the stuff
        CheckBox extraHoursCb = convertView.findViewById(R.id.extra_hours_cb);
        RelativeLayout extraHoursLayout = convertView.findViewById(R.id.extra_hours_rl);
        TextView extraHoursTv = convertView.findViewById(R.id.extra_hours_tv);

        CheckBox earlyExitCb = convertView.findViewById(R.id.early_exit_cb);
        RelativeLayout earlyExitLayout = convertView.findViewById(R.id.early_exit_rl);
        TextView earlyExitTv = convertView.findViewById(R.id.early_exit_tv);

        CheckBox extraOrdinaryIncomeCb = convertView.findViewById(R.id.extraordinary_income_cb);
        RelativeLayout extraOrdinaryIncomeLayout = convertView.findViewById(R.id.extraordinary_income_rl);
        TextView extraOrdinaryIncomeTv = convertView.findViewById(R.id.extraordinary_income_tv);

        SalaryTimeSettings salaryTimeSettings;

        if (dateData.getEventExtraData().get(eventData.getEventId()) != null) {
            Log.w("EventDrawing", "ccEvent drawing dateContentData = " + ClusterUtils.gson.toJson(dateData.getEventExtraData().get(eventData.getEventId())));
            salaryTimeSettings = (SalaryTimeSettings) dateData.getEventExtraData().get(eventData.getEventId());
        } else {
            salaryTimeSettings = new SalaryTimeSettings();
            // Storing the new empty settings under the event id makes later reads of the day's
            // extra data, including the edit dialogs below, see this instance instead of null.
            dateData.getEventExtraData().put(eventData.getEventId(), salaryTimeSettings);
        }

        // A line counts as set when hours or minutes are positive; e.g. 2 hours and 0 minutes
        // shows "2h 0m" plus whether it is added to salary.
        if ((salaryTimeSettings != null && salaryTimeSettings.getExtraHours() > 0) || (salaryTimeSettings != null && salaryTimeSettings.getExtraMinutes() > 0)) {

            extraHoursCb.setChecked(true);
            String extraHoursText = salaryTimeSettings.getExtraHours() + "h" + " " + salaryTimeSettings.getExtraMinutes() + "m";

            if (salaryTimeSettings.isExtraTimeAddToSalary()) {
                extraHoursText += " (" + activity.getString(R.string.extra_time_detail_row_add_to_salary) + ")";
            } else {
                extraHoursText += " (" + activity.getString(R.string.extra_time_detail_row_do_not_add_to_salary) + ")";
            }

            extraHoursTv.setText(extraHoursText);
        } else {
            extraHoursCb.setChecked(false);
            extraHoursTv.setText("");

            // Empty lines stay visible only in an editable row outside the alarm screen, where
            // they act as entry points for adding a value.
            if (activity instanceof AlarmReceiverActivity || !editable) {
                extraHoursLayout.setVisibility(View.GONE);
            }
        }


        if ((salaryTimeSettings != null && salaryTimeSettings.getEarlyExitHours() > 0) || (salaryTimeSettings != null && salaryTimeSettings.getEarlyExitMinutes() > 0)) {

            earlyExitCb.setChecked(true);
            String earlyExitText = salaryTimeSettings.getEarlyExitHours() + "h" + " " + salaryTimeSettings.getEarlyExitMinutes() + "m";

            if (salaryTimeSettings.isEarlyExitDiscountFromSalary()) {
                earlyExitText += " (" + activity.getString(R.string.early_exit_detail_row_discount_salary) + ")";
            } else {
                earlyExitText += " (" + activity.getString(R.string.early_exit_detail_row_dont_discount_salary) + ")";
            }

            earlyExitTv.setText(earlyExitText);
        } else {

            earlyExitCb.setChecked(false);
            earlyExitTv.setText("");

            if (activity instanceof AlarmReceiverActivity || !editable) {
                earlyExitLayout.setVisibility(View.GONE);
            }
        }

        // Extraordinary income counts as set only when it is above zero, and zero or negative
        // values show as empty.
        if ((salaryTimeSettings != null && salaryTimeSettings.getExtraordinaryIncome() > 0)) {

            extraOrdinaryIncomeCb.setChecked(true);

            // Formatted as currency in the app locale with the event's currency code, e.g. 12.5
            // with USD in an English-US locale gives "$12.50". An unknown code makes
            // Currency.getInstance throw.
            NumberFormat format = NumberFormat.getCurrencyInstance(LocaleHelper.getAppLocale());
            format.setCurrency(Currency.getInstance(eventData.getCurrencyCode()));

            String extraOrdinaryIncomeText = format.format(salaryTimeSettings.getExtraordinaryIncome());

            extraOrdinaryIncomeTv.setText(extraOrdinaryIncomeText);
        } else {

            extraOrdinaryIncomeCb.setChecked(false);
            extraOrdinaryIncomeTv.setText("");

            if (activity instanceof AlarmReceiverActivity || !editable) {
                extraOrdinaryIncomeLayout.setVisibility(View.GONE);
            }
        }

        // Editable rows in MainActivity open the matching dialog on each line; the boolean picks
        // extra time (true) or early exit (false) in the shared extra-time dialog.
        if (activity instanceof MainActivity && editable) {

            extraHoursLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppPrefs.appConfig.showExtraTimeDialog((MainActivity) activity, dateData, eventData.getEventId(), true);
                }
            });

            earlyExitLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppPrefs.appConfig.showExtraTimeDialog((MainActivity) activity, dateData, eventData.getEventId(), false);
                }
            });

            extraOrdinaryIncomeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppPrefs.appConfig.showExtraordinaryIncomeDialog((MainActivity) activity, dateData, eventData);
                }
            });
        } else {

            // Only rows that are read-only or outside MainActivity reach this check; there, three
            // hidden lines mean nothing worth adding.
            if (extraHoursLayout.getVisibility() == View.GONE && earlyExitLayout.getVisibility() == View.GONE && extraOrdinaryIncomeLayout.getVisibility() == View.GONE) {
                //Ninguna fila visible, no hay nada que mostrar
                return false;
            }
        }

        // The checkboxes only mirror whether a value exists; taps go to the surrounding layouts
        // instead.
        earlyExitCb.setClickable(false);
        extraHoursCb.setClickable(false);
        extraOrdinaryIncomeCb.setClickable(false);

        // Runs after the listeners are set because setOnClickListener makes a view clickable;
        // turning clickability off afterwards is what disables the lines for non-admins. Clearing
        // the button drawables hides the checkbox boxes, so read-only rows show only text.
        if (!calendarData.isCurrentUserAdmin() || !(editable && activity instanceof MainActivity)) {
            //Quitamos el foco a la zona clicable
            extraHoursLayout.setClickable(false);
            earlyExitLayout.setClickable(false);
            extraOrdinaryIncomeLayout.setClickable(false);

            extraHoursCb.setButtonDrawable(null);
            earlyExitCb.setButtonDrawable(null);
            extraOrdinaryIncomeCb.setButtonDrawable(null);
        }

        return true;
    }
}
