/*
 * Renders one calendar day cell from the day's data: a note summary with a count, a holiday
 * background, a strip of icons, a marker for background changes, up to three fixed event rows plus
 * extra rows added on the fly, and an alarm icon. The public binders form a chain: bindDay fills
 * in defaults and calls bindDayWithSettings, which takes the picked calendar from AppPrefs and
 * calls bindDayContent, where all the work happens. bindDayContent collects alarm states from
 * notes and events in one local map, then resolves them into a single icon at the end.
 * renderIconSpans turns icons into ImageSpans over a string of placeholder characters. It keeps
 * its two background transitions in static fields that every call shares.
 */
package com.synotec.clustercal.global;

import app.icons.IconAdapter;
import app.model.CalendarData;
import app.model.DateData;
import app.model.EventData;
import app.model.Note;
import app.model.RecurrenceRule;
import app.model.SalaryTimeSettings;
import app.resources2.DrawableIds;
import app.resources2.ResourceIdsPrimary;
import app.state.AppPrefs;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.google.gson.JsonElement;
import com.synotec.clustercal.ApplicationClass;
import com.synotec.clustercal.activities.main_screen.ui.MainActivity;
import com.synotec.clustercal.custom_views.DayCell;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;

/**
 * Declared abstract and holds only static members, so callers use it through its static methods
 * alone.
 */
public abstract class DayCellRenderer {

    /**
     * The transitions most recently built by renderIconSpans for the icon and empty cases. They
     * are compared by identity with a view's background, so a view that already shows the latest
     * transition is not faded again. Only the last one built is remembered, for all views.
     */
    private static TransitionDrawable iconBackgroundTransition, emptyBackgroundTransition;

    /**
     * A two-slot layer array reused by every transition build: slot 0 takes the view's current
     * background and slot 1 the overlay drawable. It is refilled right before each
     * TransitionDrawable is created.
     */
    private static final Drawable[] transitionLayers = new Drawable[2];



    /**
     * Shortcut binder: small font off, note count shown, event backgrounds kept, and the item
     * cache taken from AppPrefs.itemCache.
     */
    public static void bindDay(DayCell dayCell, DateData dateData, int dateCode, boolean useBackground, boolean useIcons,
                               int fontSize, int fontColor, int textBackgroundColor, boolean interruptVisibility,
                               boolean checkShowChangesOnBackgroundDateSignal) {
        bindDayWithSettings(dayCell, dateData, dateCode, useBackground, useIcons, fontSize, fontColor, textBackgroundColor, interruptVisibility,false, true, false, AppPrefs.itemCache, checkShowChangesOnBackgroundDateSignal);
    }


    /**
     * Reads the currently picked calendar from AppPrefs.pickedCalendar and passes it with every
     * other argument unchanged to bindDayContent.
     */
    public static void bindDayWithSettings(DayCell dayCell, DateData dateData, int dateCode, boolean useBackground, boolean useIcons,
                               int fontSize, int fontColor, int textBackgroundColor, boolean interruptVisibility,
                                           boolean smallFontSizeEnabled, boolean showNoteCountEnabled, boolean hideBackgroundForEvents, HashMap itemCache,
                                           boolean checkShowChangesOnBackgroundDateSignal) {
        CalendarData calendarData = AppPrefs.pickedCalendar;
        bindDayContent(dayCell, calendarData, dateData, dateCode, useBackground, useIcons, fontSize, fontColor, textBackgroundColor, interruptVisibility,
                smallFontSizeEnabled, showNoteCountEnabled, hideBackgroundForEvents, itemCache, checkShowChangesOnBackgroundDateSignal
        );
    }


    /**
     * Binds the parts of the cell in a fixed order: notes, holiday background, icons,
     * background-change marker, event rows, then the alarm icon. The note pass and the event pass
     * both write alarm states into itemCacheForeachTemp, with 1 for alarms after the stored limit
     * and 2 for alarms at or before it. The last step picks the icon from those values, so the
     * alarm section must stay after both passes.
     */
    public static void bindDayContent(DayCell dayCell, CalendarData calendarData, DateData dateData, int dateCode, boolean useBackground, boolean useIcons,
                               int fontSize, int fontColor, int textBackgroundColor, boolean interruptVisibility,
                                           boolean smallFontSizeEnabled, boolean showNoteCountEnabled, boolean hideBackgroundForEvents, HashMap itemCache,
                                           boolean checkShowChangesOnBackgroundDateSignal) {

        // The cell gets the new content first, and the events branch below reads it back through
        // getCCDateContent. When the day is empty, that branch may replace it with a new DateData
        // that carries only the date code.
        dayCell.setCCDateContent(dateData);
        dayCell.setDayNumber(ClusterUtils.getDayOfDateCode(dateCode));

        // countNotesCont counts visible notes. itemCacheForeachTemp maps "ALARMS_ON_NOTES" or
        // event ids to alarm state 1 or 2. itemCacheTemp is a separate map filled from the notes,
        // so the key removed below never leaves the day's own notes map.
        HashMap<String, Object> notes = dateData.getNotes();
        int countNotesCont = 0;
        HashMap<String, Object> itemCacheForeachTemp = new HashMap<>();
        HashMap itemCacheTemp = new HashMap();

        // note text
        if (notes != null && !notes.isEmpty()) {

            itemCacheTemp.putAll(notes);
            // The "position" entry lists note keys in display order, and removing it leaves only
            // note entries in the working map. Without it, both note views are hidden in the else
            // branch below.
            ArrayList<String> arrayListTemp = (ArrayList<String>) itemCacheTemp.remove("position");
            if(arrayListTemp != null) {

                String txtContent = "";
                int imagesCount = 0, audiosCount = 0;

                for(String note:arrayListTemp){
                    if(itemCacheTemp.get(note) != null) {
                        // Only values whose runtime class is exactly HashMap are parsed as notes;
                        // any other value is skipped. Each one is turned into a Note by converting
                        // it to a JSON tree and back with the shared Gson.
                        if(itemCacheTemp.get(note).getClass().equals(HashMap.class)) { //Note json
                            HashMap noteHashMap = (HashMap) itemCacheTemp.get(note);
                            JsonElement json = ClusterUtils.gson.toJsonTree(noteHashMap);
                            Note dateNote = ClusterUtils.gson.fromJson(json, Note.class);
                            // Only notes visible to the current user in this calendar are counted
                            // or shown.
                            if(dateNote.isNoteVisibleForUser(AppPrefs.getCurrentUser().getUserId(), calendarData)) {
                                countNotesCont++;
                                // With icons off, every visible note adds text, extras and an
                                // alarm check. With icons on, only important notes do. The note
                                // count above still includes every visible note in both cases.
                                if(!useIcons || (dateNote.isImportant())) {

                                    if(dateNote.getNoteText() != null) {

                                        // A newline goes in only between two non-empty texts, so
                                        // an empty note adds no blank line. For example, texts
                                        // "A", "" and "B" give "A\nB".
                                        if(!txtContent.equals("") && !dateNote.getNoteText().isEmpty()) {
                                            txtContent = txtContent + "\n";
                                        }

                                        if(!dateNote.getNoteText().isEmpty()) {
                                            if(dateNote.isImportant()) {
                                                // Important notes get the symbol from code point
                                                // 11088 plus a space in front of their text.
                                                txtContent = txtContent + ClusterUtils.codePointToString(11088) + " ";
                                            }
                                            txtContent = txtContent + dateNote.getNoteText();
                                        }


                                        // Extras are sorted by substring: names containing ".jpg"
                                        // count as images, ".3gp" or ".aac" as audio, and any
                                        // other name is ignored. This runs only for notes whose
                                        // text is not null.
                                        if (dateNote.getExtras().size() > 0) {

                                            for (String extra : dateNote.getExtras()) {
                                                if(extra.contains(".jpg")) {
                                                    imagesCount++;
                                                } else if(extra.contains(".3gp") || extra.contains(".aac")) {
                                                    audiosCount++;
                                                }
                                            }
                                        }



                                    }

                                    // Once a note has set ALARMS_ON_NOTES, later notes skip this
                                    // block, so the first note with a reminder decides the state.
                                    if(itemCacheForeachTemp.get("ALARMS_ON_NOTES") == null) { //optimization. Check alarms only if not found previously

                                        // The notes' reminder limit is stored per calendar as a
                                        // numeric string. Putting "0" in front keeps parseInt
                                        // valid for an empty value and leaves a number unchanged:
                                        // "123" becomes "0123", which parses to 123.
                                        String notesRemindersDate = AppPrefs.getDefaultPrefs().getString(AppPrefs.notesRemindersKey(calendarData.getCalendarId()), AppPrefs.defaultZero);
                                        if(notesRemindersDate == null)
                                            notesRemindersDate = AppPrefs.defaultZero;
                                        int notesReminderDate = Integer.parseInt("0" + notesRemindersDate);
                                        // A reminder string of at least 5 characters counts as a
                                        // set reminder. With a limit of 500, date code 500 gives
                                        // state 2 and date code 501 gives state 1.
                                        if(dateNote.getReminderTimeString() != null && dateNote.getReminderTimeString().length() >= 5) {
                                            if(dateCode <= notesReminderDate) {
                                                itemCacheForeachTemp.put("ALARMS_ON_NOTES", 2); //alarm past
                                            } else {
                                                itemCacheForeachTemp.put("ALARMS_ON_NOTES", 1); //alarm future
                                            }

                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // Images and audios summary, shown above the note texts
                String extrasSummary = "";

                // With 2 images and 1 audio, the summary is "2", the image symbol, a space, "1"
                // and the audio symbol. It is put on its own line before the note texts.
                if(imagesCount > 0) {
                    extrasSummary = imagesCount + ClusterUtils.codePointToString(128247);
                }

                if(!extrasSummary.equals("") && audiosCount > 0) {
                    extrasSummary = extrasSummary + " ";
                }

                if(audiosCount > 0) {
                    extrasSummary = extrasSummary + audiosCount + ClusterUtils.codePointToString(127925);
                }

                if(!extrasSummary.equals("")) {
                    if(!txtContent.equals(""))
                        txtContent = extrasSummary + "\n" + txtContent;
                    else
                        txtContent = extrasSummary;
                }

                // The count shows only when at least one note is visible and showNoteCountEnabled
                // is set.
                if (countNotesCont > 0) {
                    if(showNoteCountEnabled) {
                        dayCell.binding.noteCountView.setText(String.valueOf(countNotesCont));
                        dayCell.binding.noteCountView.setVisibility(View.VISIBLE);
                    } else {
                        dayCell.binding.noteCountView.setVisibility(View.GONE);
                    }
                    // The note text shows only when useBackground is set. Text longer than 75
                    // characters, extras summary included, is cut to its first 75 plus "...", so
                    // it is at most 78 characters long.
                    if(!txtContent.equals("") && useBackground) {
                        if(txtContent.length() > 75) {
                            txtContent = txtContent.substring(0, 75) + "...";
                        }
                        dayCell.binding.noteTextView.setText(txtContent);
                        // The 2 dip reduction changes only the local fontSize, which nothing after
                        // this line uses except the note text.
                        if(smallFontSizeEnabled)
                            fontSize = fontSize - 2;
                        dayCell.binding.noteTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
                        dayCell.binding.noteTextView.setTextColor(fontColor);
                        dayCell.binding.noteTextView.setBackgroundColor(textBackgroundColor);
                        dayCell.binding.noteTextView.setVisibility(View.VISIBLE);
                    } else {
                        dayCell.binding.noteTextView.setVisibility(View.GONE);
                    }
                } else {
                    dayCell.binding.noteCountView.setVisibility(View.GONE);
                    dayCell.binding.noteTextView.setVisibility(View.GONE);
                }
            } else {
                dayCell.binding.noteCountView.setVisibility(View.GONE);
                dayCell.binding.noteTextView.setVisibility(View.GONE);
            }
        } else {
            dayCell.binding.noteCountView.setVisibility(View.GONE);
            dayCell.binding.noteTextView.setVisibility(View.GONE);
        }



        // compare1 is the date code without its first four characters. A holiday key in that
        // shorter form matches every date code with the same trailing digits, and the full code is
        // checked as well. An entry containing "/#OFF#/" does not count as a holiday under either
        // key.
        String compare1 = String.valueOf(dateCode).substring(4);
        //Holidays background
        if((calendarData != null && calendarData.getHolidaysMap() != null && ((calendarData.getHolidaysMap().get(String.valueOf(dateCode)) != null
                && !calendarData.getHolidaysMap().get(String.valueOf(dateCode)).contains("/#OFF#/"))
                || (calendarData.getHolidaysMap().get(compare1) != null
                && !calendarData.getHolidaysMap().get(compare1).contains("/#OFF#/")))))
            dayCell.binding.backgroundView.setBackgroundResource(DrawableIds.holidayBackground);
        else
            dayCell.binding.backgroundView.setBackground(null);


        //icons
        renderIconsView(calendarData, dateData, dayCell.binding.iconsView, dateData.getIcons(), dateCode);

        //Changes on background
        if(checkShowChangesOnBackgroundDateSignal && calendarData != null && MainActivity.changesOnBackgroundDateCodeFromFileMap != null
                && MainActivity.changesOnBackgroundDateCodeFromFileMap.get(String.valueOf(dateCode)) != null
                && MainActivity.changesOnBackgroundDateCodeFromFileMap.get(String.valueOf(dateCode)).contains(calendarData.getCalendarId())) {
            // The marker shows only when the flag is set and the entry for this date code contains
            // this calendar's id. In every other case the marker background is cleared.
            dayCell.binding.backgroundTransitionView.setBackgroundResource(DrawableIds.transitionBackground);
        } else {
            dayCell.binding.backgroundTransitionView.setBackground(null);
        }

        // Event rows are rebuilt when the events are non-empty and either differ from
        // getPreviewsEvents or the filters changed (visibleItems differs from selectedItems while
        // a cache is present), or when interruptVisibility forces it. Unchanged non-empty events
        // leave the rows as they are, and the else-if below handles a day whose events became
        // empty.
        if ((!dateData.getEvents().isEmpty() && (!dateData.getEvents().equals(dayCell.getCCDateContent().getPreviewsEvents())
                    || (itemCache != null && !AppPrefs.visibleItems.equals(AppPrefs.selectedItems))))   // Changes on filter
                || interruptVisibility) {

            // The first three children of eventsContainer are the fixed event views. Extra rows
            // added by an earlier bind sit from index 3 on and are removed before rebuilding, so
            // rows never pile up on reuse.
            if(dayCell.binding.eventsContainer.getChildCount() > 3)
                while(dayCell.binding.eventsContainer.getChildCount() > 3) {
                    dayCell.binding.eventsContainer.removeViewAt(3);
                }

            int numEvents = dateData.getEvents().size();

            // Without a non-empty cache, this block changes none of the event rows.
            if (itemCache != null && itemCache.size() > 0) {

                // With at most three events, auto-size is turned off on the fixed views. With
                // more, auto-size left from earlier binds stays unless the checks below turn it on
                // again.
                if(numEvents <= 3) {
                    TextViewCompat.setAutoSizeTextTypeWithDefaults(dayCell.binding.firstEventView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE);
                    TextViewCompat.setAutoSizeTextTypeWithDefaults(dayCell.binding.secondEventView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE);
                    TextViewCompat.setAutoSizeTextTypeWithDefaults(dayCell.binding.thirdEventView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE);
                }


                if(numEvents > 0) {

                    //First event
                    EventData eventData = (EventData) itemCache.get(dateData.getEvents().get(0));

                    // If the first event is missing from the cache, none of the event views are
                    // touched.
                    if(eventData != null) {

                        bindEventView(eventData, dateData, dayCell.binding.firstEventView, smallFontSizeEnabled, hideBackgroundForEvents);

                        // The day number takes the first event's text color unless this date is
                        // today and the current-day selector preference parses to 0. In that case
                        // today's number keeps its own color.
                        if(dateCode != ClusterUtils.toDateCode(Calendar.getInstance())
                                || Integer.parseInt(AppPrefs.getDefaultPrefs().getString("PREFERENCES_CELL_DAY_CURRENT_DAY_SELECTOR", String.valueOf(0))) != 0) {

                            //Day number takes the text color of the first event
                            dayCell.binding.dayNumberView.setTextColor(eventData.getTextColor());
                        }

                        // One event hides the second and third views, and two events hide only the
                        // third.
                        if (numEvents == 1) {
                            dayCell.binding.secondEventView.setVisibility(View.GONE);
                            dayCell.binding.thirdEventView.setVisibility(View.GONE);
                        } else {

                            //Second event
                            EventData secondEventData = (EventData) itemCache.get(dateData.getEvents().get(1));
                            if(secondEventData != null) {

                                bindEventView(secondEventData, dateData, dayCell.binding.secondEventView, smallFontSizeEnabled, hideBackgroundForEvents);

                                if (numEvents == 2) {
                                    dayCell.binding.thirdEventView.setVisibility(View.GONE);
                                } else {

                                    //Third event
                                    EventData thirdEventData = (EventData) itemCache.get(dateData.getEvents().get(2));
                                    if(thirdEventData != null) {

                                        // Each row may be at most the cell height divided by the
                                        // number of events plus one: a 300 px cell with 4 events
                                        // allows 60 px. Before layout the height and width are 0,
                                        // so any measured text reaches the limit and auto-size is
                                        // turned on.
                                        int dayCellHeight = dayCell.getHeight();
                                        int maxAllowedHeight = dayCellHeight / (numEvents + 1);
                                        int maxWidth = dayCell.getWidth();

                                        bindEventView(thirdEventData, dateData, dayCell.binding.thirdEventView, smallFontSizeEnabled, hideBackgroundForEvents);

                                        // Each event after the third gets a new TextView. Its
                                        // height is 0 and its weight 1, so the rows share the
                                        // container's height equally. It takes the cell's click,
                                        // touch and long-click handling.
                                        if (numEvents > 3) {

                                            int countEventsTemp = 0;
                                            int maxAllowedTextSize = 25;
                                            for(String eventDataId:dateData.getEvents()) {
                                                countEventsTemp++;
                                                EventData extraEventData = (EventData) itemCache.get(eventDataId);
                                                // countEventsTemp counts every id, including ones
                                                // missing from the cache, so the first three ids in
                                                // the list are always skipped by position. Missing
                                                // ids after them add no row.
                                                if(countEventsTemp > 3 && extraEventData != null) {

                                                    TextView eventTemplate;
                                                    eventTemplate = new TextView(dayCell.binding.eventsContainer.getContext());

                                                    eventTemplate.setIncludeFontPadding(false);

                                                    eventTemplate.setLayoutParams(new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
                                                    eventTemplate.setGravity(Gravity.CENTER);
                                                    eventTemplate.setOnClickListener(dayCell.cellClickListener);
                                                    eventTemplate.setOnTouchListener(dayCell.touchListener);
                                                    // The long click is consumed only when the activity
                                                    // exists and either cancelCellLongClick is set or
                                                    // handleLongPress returns true. Because of
                                                    // short-circuiting, handleLongPress is not called
                                                    // when cancelCellLongClick is already true.
                                                    eventTemplate.setOnLongClickListener(new View.OnLongClickListener() {
                                                        @Override
                                                        public boolean onLongClick(View v) {
                                                            MainActivity mainActivityInt = dayCell.getMainActivity();
                                                            return ((mainActivityInt != null) && (mainActivityInt.cancelCellLongClick || dayCell.handleLongPress()));
                                                        }
                                                    });


                                                    bindEventView(extraEventData, dateData, eventTemplate, smallFontSizeEnabled, hideBackgroundForEvents);

                                                    // Fixed text is measured with the view's own paint.
                                                    // If its bounds reach the row height or the cell
                                                    // width, uniform auto-size from 1 to 25 dip in steps
                                                    // of 1 is turned on. Variable text is never
                                                    // auto-sized here.
                                                    if(!extraEventData.isVariableText()) { //When it is fixed
                                                        Paint paint = eventTemplate.getPaint();
                                                        Rect bounds = new Rect();
                                                        String txt = String.valueOf(eventTemplate.getText());
                                                        paint.getTextBounds(txt, 0, txt.length(), bounds);
                                                        if(bounds.height() >= maxAllowedHeight || bounds.width() >= maxWidth) {
                                                            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(eventTemplate, 1, maxAllowedTextSize, 1, TypedValue.COMPLEX_UNIT_DIP);
                                                        }
                                                    }

                                                    dayCell.binding.eventsContainer.addView(eventTemplate);


                                                }
                                            }
                                        }

                                        // The same overflow check runs on the three fixed views,
                                        // and only when a third event was found.
                                        if(!eventData.isVariableText()) { //When it is fixed
                                            Paint paint = dayCell.binding.firstEventView.getPaint();
                                            Rect bounds = new Rect();
                                            String txt = String.valueOf(dayCell.binding.firstEventView.getText());
                                            paint.getTextBounds(txt, 0, txt.length(), bounds);
                                            if(bounds.height() >= maxAllowedHeight || bounds.width() >= maxWidth) {
                                                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(dayCell.binding.firstEventView, 1, 25, 1, TypedValue.COMPLEX_UNIT_DIP);
                                            }
                                        }

                                        if(!secondEventData.isVariableText()) { //When it is fixed
                                            Paint paint = dayCell.binding.secondEventView.getPaint();
                                            Rect bounds = new Rect();
                                            String txt = String.valueOf(dayCell.binding.secondEventView.getText());
                                            paint.getTextBounds(txt, 0, txt.length(), bounds);
                                            if(bounds.height() >= maxAllowedHeight || bounds.width() >= maxWidth) {
                                                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(dayCell.binding.secondEventView, 1, 25, 1, TypedValue.COMPLEX_UNIT_DIP);
                                            }
                                        }

                                        if(!thirdEventData.isVariableText()) { //When it is fixed
                                            Paint paint = dayCell.binding.thirdEventView.getPaint();
                                            Rect bounds = new Rect();
                                            String txt = String.valueOf(dayCell.binding.thirdEventView.getText());
                                            paint.getTextBounds(txt, 0, txt.length(), bounds);
                                            if(bounds.height() >= maxAllowedHeight || bounds.width() >= maxWidth) {
                                                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(dayCell.binding.thirdEventView, 1, 25, 1, TypedValue.COMPLEX_UNIT_DIP);
                                            }
                                        }

                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Reached when the events are empty but interruptVisibility forced a rebuild.
                    // The cell rebinds itself, and an empty day is given a new DateData holding
                    // only its date code.
                    dayCell.bindCell(dateCode, calendarData, hideBackgroundForEvents);

                    if(dateData.isDateContentEmpty()) {
                        DateData fakeDateData = new DateData();
                        fakeDateData.setDateCode(dateCode);
                        dayCell.setCCDateContent(fakeDateData);
                    }
                }
            }
        } else if(dateData.getEvents().isEmpty() && dayCell.getCCDateContent().getPreviewsEvents() != null) {

            // Events just became empty while earlier events existed: extra rows are removed and
            // the cell rebinds, as in the branch above.
            if(dayCell.binding.eventsContainer.getChildCount() > 3)
                while(dayCell.binding.eventsContainer.getChildCount() > 3) {
                    dayCell.binding.eventsContainer.removeViewAt(3);
                }

            dayCell.bindCell(dateCode, calendarData, hideBackgroundForEvents);

            if(dateData.isDateContentEmpty()) {
                DateData fakeDateData = new DateData();
                fakeDateData.setDateCode(dateCode);
                dayCell.setCCDateContent(fakeDateData);
            }
        }


        //Alarms
        EventData eventData;
        boolean alarmForEvent;

        // Bind alarm for events
        if(!dateData.getEvents().isEmpty()) {
            // The event alarm limit is stored per calendar and read as a number in the same way as
            // the note limit. An event with alarms gets state 1 when the date code is after the
            // limit and 2 otherwise: with limit 100, date code 150 gives 1.
            String dateCodesLimit = AppPrefs.getDefaultPrefs().getString(AppPrefs.eventsAlarmsKey(calendarData.getCalendarId()), AppPrefs.defaultZero);
            if (dateCodesLimit == null)
                dateCodesLimit = AppPrefs.defaultZero;
            for (String eventId : dateData.getEvents()) {
                eventData = (EventData) itemCache.get(eventId);

                if (eventData != null && eventData.getAlarms() != null && eventData.getAlarms().size() > 0) {
                    // A state 2 already set by a silencer earlier in the loop is kept and not
                    // overwritten with 1.
                    alarmForEvent = itemCacheForeachTemp.get(eventId) != null && (int) itemCacheForeachTemp.get(eventId) == 2;
                    if (!alarmForEvent) {
                        if (dateCode > Integer.parseInt("0" + dateCodesLimit)) {
                            itemCacheForeachTemp.put(eventId, 1);
                        } else {
                            itemCacheForeachTemp.put(eventId, 2);
                        }
                    }
                }

                // An event with the "alarmSilencer" component marks each listed event that has
                // alarms and falls on this same day as state 2. In whichever order the two events
                // appear, the silenced event ends with 2: if it comes first its 1 is overwritten,
                // and if it comes later the check above keeps the 2.
                if(eventData != null && eventData.getComponents() != null && eventData.getComponents().contains("alarmSilencer")) {
                    EventData eventDataTemp;
                    if(eventData.getSilencedEventsAlarmsComponent() != null && eventData.getSilencedEventsAlarmsComponent().size() > 0) {

                        for(String eventIdTemp : eventData.getSilencedEventsAlarmsComponent()) {
                            eventDataTemp = (EventData) itemCache.get(eventIdTemp);
                            if(eventDataTemp != null && eventDataTemp.getAlarms() != null && eventDataTemp.getAlarms().size() > 0) {
                                if(dateData.getEvents().contains(eventIdTemp)) {
                                    itemCacheForeachTemp.put(eventIdTemp, 2);
                                }
                            }
                        }
                    }
                }
            }
        }

        // State 1 wins over 2, so one future alarm among past ones shows alarmIconOne. A day with
        // no state hides the icon.
        if(itemCacheForeachTemp.containsValue(1)) {
            dayCell.binding.alarmIconView.setVisibility(View.VISIBLE);
            dayCell.binding.alarmIconView.setImageResource(DrawableIds.alarmIconOne);
        } else if(itemCacheForeachTemp.containsValue(2)) {
            dayCell.binding.alarmIconView.setVisibility(View.VISIBLE);
            dayCell.binding.alarmIconView.setImageResource(DrawableIds.alarmIconTwo);
        } else {
            dayCell.binding.alarmIconView.setVisibility(View.GONE);
        }
    }




    /**
     * Sets an event row's text, style, size and colors. Variable-text events show the non-empty
     * variable text from their SalaryTimeSettings in italics, with that entry's size when it is
     * non-zero. All other events show the short title in the normal style. The whole text is
     * underlined when the extra data holds any non-zero early exit, extra hours or minutes, or
     * extraordinary income.
     */
    private static void bindEventView(EventData eventData, DateData dateData, TextView textView, boolean smallFontSizeEnabled, boolean hideBackgroundForEvents) {

        int textSize = eventData.getTextSize();

        if(eventData.isVariableText() && dateData.getEventExtraData().get(eventData.getEventId()) != null
                && ((SalaryTimeSettings)dateData.getEventExtraData().get(eventData.getEventId())).getVariableText() != null
                && !((SalaryTimeSettings)dateData.getEventExtraData().get(eventData.getEventId())).getVariableText().isEmpty()) { //When it is variable text

            textView.setText(((SalaryTimeSettings) dateData.getEventExtraData().get(eventData.getEventId())).getVariableText());
            // With a null family, setTypeface applies the style to the default typeface.
            textView.setTypeface(null, Typeface.ITALIC);

            // A variable text size of 0 means the event's own text size is kept.
            if(dateData.getEventExtraData() != null && dateData.getEventExtraData().get(eventData.getEventId()) != null
                    && ((SalaryTimeSettings)dateData.getEventExtraData().get(eventData.getEventId())).getVariableTextSize() != 0) {
                textSize = ((SalaryTimeSettings)dateData.getEventExtraData().get(eventData.getEventId())).getVariableTextSize();
            }

        } else { //When it is fixed
            textView.setText(eventData.getShortTitle());
            textView.setTypeface(null, Typeface.NORMAL);
        }

        if(dateData.getEventExtraData() != null && dateData.getEventExtraData().get(eventData.getEventId()) != null
                && ((((SalaryTimeSettings)dateData.getEventExtraData().get(eventData.getEventId())).getEarlyExitHours() != 0
                || ((SalaryTimeSettings)dateData.getEventExtraData().get(eventData.getEventId())).getEarlyExitMinutes() != 0
                || ((SalaryTimeSettings)dateData.getEventExtraData().get(eventData.getEventId())).getExtraHours() != 0
                || ((SalaryTimeSettings)dateData.getEventExtraData().get(eventData.getEventId())).getExtraMinutes() != 0
                || ((SalaryTimeSettings)dateData.getEventExtraData().get(eventData.getEventId())).getExtraordinaryIncome() != 0))) {

            // The underline is built over the text already set, so it covers variable and fixed
            // text alike and keeps the typeface style.
            SpannableString spannableString = new SpannableString(textView.getText());
            spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
            textView.setText(spannableString);
        }

        // The tag is overwritten on every bind, so a reused view always carries the event it last
        // showed.
        textView.setTag(eventData);

        textView.setVisibility(View.VISIBLE);

        // When hideBackgroundForEvents is set, the old background color is left on the view rather
        // than cleared.
        if(!hideBackgroundForEvents)
            textView.setBackgroundColor(eventData.getBackgroundColor());


        if(smallFontSizeEnabled) {
            textSize = textSize - 2;
        }
        // setTextSize without a unit uses scaled pixels, unlike the note text, which is sized in
        // dip.
        textView.setTextSize(textSize);
        textView.setTextColor(eventData.getTextColor());
    }


    /**
     * Cell icon strip: 17 by 15 dp icons, no empty marker, no background transitions, and the
     * variable-period check turned on.
     */
    private static void renderIconsView(CalendarData calendarData, DateData dateData, TextView textView, HashMap icons, int dateCode) {

        renderIconSpans(calendarData, dateData, textView, icons, dateCode, 17,15,
                false, false, true);
        textView.setSelected(true);
    }




    /**
     * Builds one placeholder character per icon, then attaches ImageSpans in this order: birthday,
     * variable time, explicit icons sorted by key, then matching recurring icons. Only the length
     * of iconsString matters, since every character gets a span. With a birthday, variable time, 2
     * icons and 1 recurring match, the string has 5 characters with spans at 0, 1, 2 to 3, and 4.
     */
    public static void renderIconSpans(CalendarData calendarData, DateData dateData, TextView iconsView, HashMap icons, int dateCode, int width, int height, boolean useEmptyMarker, boolean useLeafRain, boolean checkForVariablePeriods) {
        boolean hasVariablePeriodForLeaves = false;
        boolean receivedVariableTimeData = false;
        // The variable-period check stops at the first event whose SalaryTimeSettings has
        // isVariablePeriod1 set, and it is skipped when useEmptyMarker is set.
        if(!useEmptyMarker && checkForVariablePeriods) {
            for(String eventId:dateData.getEvents()) {
                SalaryTimeSettings salaryTimeSettings = (SalaryTimeSettings) dateData.getEventExtraData().get(eventId);
                if (salaryTimeSettings != null && salaryTimeSettings.isVariablePeriod1()) {
                    hasVariablePeriodForLeaves = true;
                    break;
                }
            }
        }
        if(hasVariablePeriodForLeaves)
            receivedVariableTimeData = true;

        boolean hasBirthDays = false;
        if(calendarData != null && AppPrefs.getDefaultPrefs().getBoolean(AppPrefs.showBirthdayIconsKey(calendarData.getCalendarId()), true)) {
            // The entry's characters from index 4 up to "/#BIRTHDATE#/" are compared with the date
            // code's characters from index 4 on. Requiring the marker past index 4 keeps the
            // compared part non-empty, and date code 0 is skipped. The preference defaults to true
            // when unset.
            for (String s : MainActivity.birthdayList) {
                if (s.indexOf("/#BIRTHDATE#/") > 4
                        && dateCode != 0 && s.substring(4, s.indexOf("/#BIRTHDATE#/")).equals(String.valueOf(dateCode).substring(4))) {
                    hasBirthDays = true;
                    break;
                }
            }
        }

        // Spans are built when there are explicit icons, a recurring alarm for the date, a
        // variable period or a birthday. Otherwise the empty branch at the end runs.
        if(((icons != null && !icons.isEmpty())  || (calendarData != null && ClusterUtils.hasAlarmForDate(dateCode, calendarData.getRecursiveIconsMap())) || receivedVariableTimeData
                || hasBirthDays)) {

            // A null icon map becomes empty so that size and keySet below can be used.
            if(icons == null)
                icons = new HashMap();

            String iconsString = "";
            for(int i = 0; i < icons.size(); i++) {
                iconsString = iconsString.concat("X");
            }


            // Recurring matches use the same isDateRepeatMatch test as the span loop below, so the
            // count of "R" characters equals the number of recurring spans.
            if(calendarData != null && calendarData.getRecursiveIconsMap() != null) {
                String recursiveIcons = "";
                for(String recursiveIconId:calendarData.getRecursiveIconsMap().keySet()) {
                    RecurrenceRule recurrenceRule = calendarData.getRecursiveIconsMap().get(recursiveIconId);
                    if(ClusterUtils.isDateRepeatMatch(dateCode, recurrenceRule.getMasterDateCode(), recurrenceRule.getRepetitionPattern())) {
                        recursiveIcons = recursiveIcons.concat("R");
                    }
                }
                iconsString = iconsString.concat(recursiveIcons);
            }

            // Add birthdays icon index
            int countIndex = 0;
            if(hasBirthDays) {
                iconsString = iconsString.concat("X");// birthday icon placeholder
                countIndex++;
            }

            if(receivedVariableTimeData) {
                iconsString = iconsString.concat("X");// variable time icon placeholder
                countIndex++;
            }


            Spannable wordtoSpan = new SpannableString(iconsString);

            //Birthday icon
            if(hasBirthDays) {
                Drawable drawable = IconAdapter.getIconDrawable(ApplicationClass.getAppContext(), "birthday");
                // Birthday and variable-time drawables are square, width by width dp. The other
                // icons use width by height.
                drawable.setBounds(0, 0, ClusterUtils.dpToPx(width), ClusterUtils.dpToPx(width));
                ImageSpan imageSpan = new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BOTTOM);
                wordtoSpan.setSpan(imageSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            //variable time icon
            if(receivedVariableTimeData) {
                Drawable drawable = IconAdapter.getIconDrawable(ApplicationClass.getAppContext(), "variableTime");
                drawable.setBounds(0, 0, ClusterUtils.dpToPx(width), ClusterUtils.dpToPx(width));
                ImageSpan imageSpan = new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BOTTOM);
                if(hasBirthDays)
                    wordtoSpan.setSpan(imageSpan, 1, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                else
                    wordtoSpan.setSpan(imageSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            ArrayList<String> icons1 = new ArrayList<>(icons.keySet());
            // Keys are sorted because HashMap order is unspecified, which keeps the icon order the
            // same on every bind.
            Collections.sort(icons1);

            for(String icon:icons1) {
                Drawable drawable = IconAdapter.getIconDrawable(ApplicationClass.getAppContext(), icon);
                drawable.setBounds(0, 0, ClusterUtils.dpToPx(width), ClusterUtils.dpToPx(height));
                ImageSpan imageSpan = new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BOTTOM);
                wordtoSpan.setSpan(imageSpan, countIndex, countIndex + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                countIndex++;
            }

            if(calendarData != null && calendarData.getRecursiveIconsMap() != null) {
                for(String recursiveIconId:calendarData.getRecursiveIconsMap().keySet()) {
                    RecurrenceRule recurrenceRule = calendarData.getRecursiveIconsMap().get(recursiveIconId);
                    if (ClusterUtils.isDateRepeatMatch(dateCode, recurrenceRule.getMasterDateCode(), recurrenceRule.getRepetitionPattern())) {
                        Drawable drawable = IconAdapter.getIconDrawable(ApplicationClass.getAppContext(), recurrenceRule.getIcon());
                        drawable.setBounds(0, 0, ClusterUtils.dpToPx(width), ClusterUtils.dpToPx(height));
                        ImageSpan imageSpan = new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BOTTOM);
                        wordtoSpan.setSpan(imageSpan, countIndex, countIndex + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        countIndex++;
                    }
                }
            }

            // The string can be empty here, for example when ClusterUtils.hasAlarmForDate was the
            // only trigger and no rule matched isDateRepeatMatch. The view is then treated as
            // empty.
            if(iconsString.equals("")) {
                if(useEmptyMarker) {
                    iconsView.setText(ApplicationClass.getAppContext().getText(ResourceIdsPrimary.emptyIconsMarker)); //Marker
                } else {
                    iconsView.setText(null);
                }
                if(useLeafRain) {
                    // If the view already shows the latest empty transition, the method returns
                    // and the fade does not restart. This is the last step, so nothing is skipped.
                    if (iconsView.getBackground() == emptyBackgroundTransition) return;
                    transitionLayers[0] = iconsView.getBackground();
                    transitionLayers[1] = ApplicationClass.getAppContext().getResources().getDrawable(DrawableIds.emptyCellOverlay);
                    emptyBackgroundTransition = new TransitionDrawable(transitionLayers);
                    iconsView.setBackground(emptyBackgroundTransition);
                    // With cross-fade off, the old background stays drawn while the overlay fades
                    // in over 200 ms.
                    emptyBackgroundTransition.setCrossFadeEnabled(false);
                    emptyBackgroundTransition.startTransition(200);
                }
            } else {
                // Only this branch makes the view visible; the empty cases leave visibility as it
                // is.
                iconsView.setText(wordtoSpan);
                iconsView.setVisibility(View.VISIBLE);
                if(useLeafRain) {
                    if(iconsView.getBackground() == iconBackgroundTransition) return;
                    transitionLayers[0] = iconsView.getBackground();
                    transitionLayers[1] = ApplicationClass.getAppContext().getResources().getDrawable(DrawableIds.iconCellOverlay);
                    iconBackgroundTransition = new TransitionDrawable(transitionLayers);
                    iconsView.setBackground(iconBackgroundTransition);
                    iconBackgroundTransition.setCrossFadeEnabled(false);
                    iconBackgroundTransition.startTransition(200);
                }
            }
        } else {


            // With no icon source at all, the empty marker or no text is shown.
            if(useEmptyMarker) {
                iconsView.setText(ApplicationClass.getAppContext().getText(ResourceIdsPrimary.emptyIconsMarker)); // Marker
            } else {
                iconsView.setText(null);
            }
            if(useLeafRain) {
                if(iconsView.getBackground() == emptyBackgroundTransition) return;
                transitionLayers[0] = iconsView.getBackground();
                transitionLayers[1] = ApplicationClass.getAppContext().getResources().getDrawable(DrawableIds.emptyCellOverlay);
                emptyBackgroundTransition = new TransitionDrawable(transitionLayers);
                iconsView.setBackground(emptyBackgroundTransition);
                // Unlike the branch above, cross-fade is on here, so the old background fades out
                // while the empty overlay fades in.
                emptyBackgroundTransition.setCrossFadeEnabled(true);
                emptyBackgroundTransition.startTransition(200);
            }
        }
    }


}
