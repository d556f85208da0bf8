/*
 * Runs the main calendar screen: it keeps the loaded events in shared lists and caches and drives
 * the paint, year and search panels built on them. updateEventsVariables fills AppPrefs.itemCache
 * and the visible lists from a fresh event list. updateEventStatisticsHashMap later reads that
 * cache to total minutes, extra time and incomes per event across dated entries, so the cache must
 * be filled first. Switching calendar resets data and reloads the month, and when the year view is
 * open it also re-requests year flags behind a progress dialog. The back key goes through a fixed
 * priority chain of note dialog, detail view, edit mode, year view and sliding menu states before
 * the default handling.
 */
package com.synotec.clustercal.activities.main_screen.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ScrollView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import app.adapters.CalendarListAdapter;
import app.adapters.SubscribedCalendarsAdapter;
import com.synotec.clustercal.fragment_calendar.CalendarFragmentView;
import com.synotec.clustercal.global.ClusterUtils;
import app.contacts.ContactsAdapter;
import app.binding.SlideMenuBinding;
import app.notes.AddOrEditNoteFragment;
import events.AddEventDialogAdapter;
import app.alarms.DayEventAdapter;
import app.alarms.EventComponentsAdapter;
import app.alarms.EventsGridAdapter;
import events.PaintModeAdapter;
import app.alarms.ReorderEventAdapter;
import app.alarms.SelectableEventAdapter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import locale.LocaleHelper;
import app.model.CalendarData;
import app.model.DateData;
import app.model.EventData;
import app.model.SalaryTimeSettings;
import app.model.SalaryTotals;
import app.model.User;
import app.notes.adapter.NotesAdapter;
import repository.CalendarPresenter;
import res.AppDimens;
import res.AppStrings;
import app.state.AppPrefs;

@SuppressLint("ClickableViewAccessibility")
public class MainActivity extends AppCompatActivity implements SubscribedCalendarsAdapter.DragStartListener, EventsGridAdapter.EventDragListener, ContactsAdapter.ContactDragListener, NotesAdapter.ReorderListener, ReorderEventAdapter.ReorderListener, EventComponentsAdapter.ComponentDragListener, CalendarListAdapter.DetailViewListener {

    /**
     * Tag used for this class's log output.
     */
    static String TAG = "MAIN ACTIVITY";

    // VARIABLES & OBJECTS NEEDED

    public static HashMap<String, SalaryTotals> eventStatisticsHashMap = new HashMap<>();
    /**
     * Entries are built as birthday date code, marker, name or user id, marker, avatar URL or
     * empty text. Sorting these strings therefore orders them by the leading date code. The list
     * is static and only appended to here, so entries outlive a single activity instance.
     */
    public static List<String> birthdayList = new ArrayList<>();
    /**
     * Copy of the last event list passed to updateEventsVariables.
     */
    public List<EventData> listCCEvents = new ArrayList<>();
    /**
     * Paint-mode list: the events, with hidden ones removed when the preference says so, plus one
     * dummy item always at index 0 (eraser or create-first-event).
     */
    public List<EventData> listEventsToShowOnPaintModeList = new ArrayList<>();
    /**
     * Filtered exactly like the paint list but without the dummy item.
     */
    public List<EventData> listEventsToShowOnEventsList = new ArrayList<>();
    public AddEventDialogAdapter adapterEventsAddEventDialog;
    public PaintModeAdapter adapterEventsPaintMode;
    SelectableEventAdapter adapterEventsSearch;
    public DayEventAdapter adapterMultipleSelectionAddEventDialog;
    /**
     * Backing list of the multiple-selection adapter, refilled from the paint list (dummy
     * included) whenever events are updated and that adapter exists.
     */
    public List<EventData> listMultipleSelectionAddCCEventDialog = new ArrayList<>();
    /**
     * Tested by changeToCalendar, showYearView and the back key to decide whether year data must
     * be reloaded or the year view closed.
     */
    public boolean showingYearView = false;
    public boolean animatingYearView = false;

    // BINDING

    public SlideMenuBinding binding;

    // IMPLEMENTATION OBJECTS

    public static CalendarPresenter loginPresenter;
    /**
     * updateEventsVariables notifies this adapter without a null check, so it must be set before
     * that method runs.
     */
    EventsGridAdapter adapterEvents;
    /**
     * Used as the Context for adapters and resource lookups, and as the source of listContacts in
     * addContactsBirthDay, so it must be assigned before either runs.
     */
    MainActivity mainActivity;

    // DIALOG FRAGMENT OBJECTS

    public AddOrEditNoteFragment dialogFragmentAddOrEditNote;

    // DIALOG OBJECTS

    public ProgressDialog progressDialog;

    /**
     * Supplies visibleYear and listeningYear for the year flag requests.
     */
    public CalendarFragmentView calendarFragmentView;

    /**
     * Switches to paint mode: it leaves edit mode and shows the main frame. On first use it grows
     * the bottom event list and moves the FABs down, then preselects a paint cell unless the
     * pending user's event is already in the paint list.
     */
    private void setPaintMode() {

        hideEditMode();

        binding.headerBinding.mainFrame.setVisibility(View.VISIBLE);

        // A nonzero retryCount makes the back key call exitEditMode, so paint mode is left before
        // any year view or menu handling.
        AppPrefs.retryCount = 1;
        AppPrefs.lastSelection = 1;

        // A height of zero or less means the bottom list is collapsed, so it is opened only once.
        // The target is 70 dp unless endIndex is a positive, smaller pixel height. For example, if
        // dpToPx(70) returns 140, an endIndex of 100 gives 100, while 0 or 200 keep 140.
        if(binding.headerBinding.bottomLayout.getHeight() <= 0) {
            int listHeight = ClusterUtils.dpToPx(70);
            if(AppPrefs.endIndex > 0 && AppPrefs.endIndex < listHeight) listHeight = AppPrefs.endIndex;

            // The FABs are shifted by the same 70 dp only while they have no translation, so
            // repeated calls don't push them further down.
            if(binding.headerBinding.callFab.getTranslationY() == 0) {
                moveFabsY(0,ClusterUtils.dpToPx(70));
            }

            // Grows the bottom layout's height from 0 to listHeight with a 200 duration, passing
            // the paint adapter and grid along.
            ClusterUtils.animateHeightThenRefresh(binding.headerBinding.bottomLayout,adapterEventsPaintMode,binding.headerBinding.gridView,200,0,listHeight);

        }

        // Posted so it runs after the grid has laid out its children, which the child count and
        // getChildAt checks depend on.
        binding.headerBinding.gridView.post(new Runnable() {
            public void run() {
                int position = -1;
                // If several entries carry the pending user's event id, the last index wins; the
                // position is only logged and used to skip the default selection.
                if(AppPrefs.pendingUser != null) {
                    for (EventData e : listEventsToShowOnPaintModeList) {
                        if(AppPrefs.pendingUser.getEventId().equals(e.getEventId())) {
                            position = listEventsToShowOnPaintModeList.indexOf(e);
                        }
                    }
                }
                Log.w(TAG,"Position = "+ position);
                // With no match, child index 1 is selected after 200 ms. Index 0 of the paint list
                // is always the dummy item, so at the grid's start this picks the first real
                // event. The child is checked again inside the delayed task because the grid may
                // change during the wait.
                if(position == -1 && binding.headerBinding.gridView.getChildCount()>1) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (binding.headerBinding.gridView.getChildAt(1) != null && binding.headerBinding.gridView.getChildAt(1).getParent() != null) {
                                if (binding.headerBinding.gridView.getChildViewHolder(binding.headerBinding.gridView.getChildAt(1)) != null)
                                    adapterEventsPaintMode.selectCell(binding.headerBinding.gridView.getChildViewHolder(binding.headerBinding.gridView.getChildAt(1)));
                            }
                        }
                    }, 200);
                }
            }
        });
    }

    /**
     * Shows the loading shimmer and slides it from one full width off the left edge to three slide
     * distances left, over 600 ms with an overshoot tension of 1. The shimmer is stopped at the
     * end. The listener is added after start but still receives the end callback, because the
     * animation finishes later.
     */
    private void showChangesOnBackgroundMessage() {

        binding.headerBinding.loadingShimmer.setVisibility(View.VISIBLE);

        AnimatorSet animSet = new AnimatorSet();
        final ObjectAnimator animationTR = ObjectAnimator.ofFloat(binding.headerBinding.loadingShimmer, "translationX", -binding.headerBinding.loadingShimmer.getWidth(), -getResources().getDimension(AppDimens.slideDistance) * 3f );
        animationTR.setDuration(600);
        animSet.play(animationTR);
        animSet.setInterpolator(new OvershootInterpolator(1));
        animSet.start();

        animSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                binding.headerBinding.loadingShimmer.stopShimmer();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Gives the scroll view a brief downward nudge and back, and clears AppPrefs.isRefreshing
     * first.
     */
    public static void showEventContentIsLargerThanContentAnimation(ScrollView sv) {

        AppPrefs.isRefreshing = false;

        final Handler handler1 = new Handler();
        handler1.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Scrolls 100 px only if the user hasn't scrolled already; 500 ms later it returns
                // to the top only if it is still at exactly 100, so a user's own scrolling is left
                // alone.
                if(sv.getScrollY() == 0) sv.smoothScrollTo(0,100);

                handler1.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(sv.getScrollY() == 100) sv.smoothScrollTo(0,0);
                    }
                },500);

            }
        },200);

    }

    /**
     * Does nothing without a picked calendar, and prepares the year view only when it is not
     * already shown.
     */
    private void showYearView() {
        if (AppPrefs.pickedCalendar != null) {
            animatingYearView = true;
            if (!showingYearView) {

                progressDialog.setMessage(getString(AppStrings.pleaseWait));
                progressDialog.show();

                // Requests event flags for the calendar's visible year; the progress dialog shown
                // just before stays up until something hides it.
                loginPresenter.setEventFlags(AppPrefs.getCurrentUser().getUserId(), AppPrefs.pickedCalendar, calendarFragmentView.visibleYear, false, true);
                binding.headerBinding.emailText.setText(getString(AppStrings.textTransitAnimation));

                // Placed off-screen to the left by its own width before becoming visible, so it
                // can slide in without first appearing in place.
                binding.headerBinding.extraPanel.setTranslationX(-binding.headerBinding.extraPanel.getWidth());
                binding.headerBinding.extraPanel.setVisibility(View.VISIBLE);

            }
        }
    }

    /**
     * Rebuilds per-event totals from scratch for every date in the map. Each occurrence of an
     * event id adds one repetition, its worked minutes, and, for events with the earnings
     * component, that date's extra time, early exit and extraordinary income. Events missing from
     * AppPrefs.itemCache only get their repetitions counted.
     */
    public static void updateEventStatisticsHashMap(HashMap<String, DateData> dateDataHashMap) {

        eventStatisticsHashMap.clear();

        for (String key : dateDataHashMap.keySet()) {
            DateData dateData = dateDataHashMap.get(key);
            if (dateData != null) {
                for (String eventId : dateData.getEvents()) {

                    // A new totals object is stored only the first time an id is seen; later
                    // occurrences accumulate into the stored one.
                    SalaryTotals event = new SalaryTotals();

                    if (eventStatisticsHashMap.containsKey(eventId))
                        event = eventStatisticsHashMap.get(eventId);
                    else eventStatisticsHashMap.put(eventId, event);
                    if (event != null) {
                        event.setRepetitions(event.getRepetitions() + 1);
                        // Looks up the event definition in the cache that updateEventsVariables
                        // fills.
                        final EventData originalEvent = (EventData) AppPrefs.itemCache.get(eventId);
                        if (originalEvent != null) {
                            // Variable times stored for this date replace the event's fixed periods
                            if (dateData.getEventExtraData() != null && dateData.getEventExtraData().get(originalEvent.getEventId()) != null && Objects.requireNonNull(dateData.getEventExtraData().get(originalEvent.getEventId())).isVariablePeriod1()) {
                                event.setRegularMinutes(event.getRegularMinutes() + ClusterUtils.getDurationMinutes(Objects.requireNonNull(dateData.getEventExtraData().get(originalEvent.getEventId())).getStartTimeVariablePeriod1(), Objects.requireNonNull(dateData.getEventExtraData().get(originalEvent.getEventId())).getEndTimeVariablePeriod1(), true));
                                event.setHasVariableTime(true);
                                if (dateData.getEventExtraData().get(originalEvent.getEventId()) != null) {
                                    if (Objects.requireNonNull(dateData.getEventExtraData().get(originalEvent.getEventId())).isVariablePeriod2())
                                        event.setRegularMinutes(event.getRegularMinutes() + ClusterUtils.getDurationMinutes(Objects.requireNonNull(dateData.getEventExtraData().get(originalEvent.getEventId())).getStartTimeVariablePeriod2(), Objects.requireNonNull(dateData.getEventExtraData().get(originalEvent.getEventId())).getEndTimeVariablePeriod2(), true));
                                }
                            } else {
                                // A fixed period counts only when it is enabled and both of its
                                // start and end times are present and non-empty.
                                if (originalEvent.isPeriod1() && originalEvent.getStartTimePeriod1() != null && !originalEvent.getStartTimePeriod1().isEmpty() && originalEvent.getEndTimePeriod1() != null && !originalEvent.getEndTimePeriod1().isEmpty()) {
                                    event.setRegularMinutes(event.getRegularMinutes() + ClusterUtils.getDurationMinutes(originalEvent.getStartTimePeriod1(), originalEvent.getEndTimePeriod1(), true));
                                }
                                if (originalEvent.isPeriod2() && originalEvent.getStartTimePeriod2() != null && !originalEvent.getStartTimePeriod2().isEmpty() && originalEvent.getEndTimePeriod2() != null && !originalEvent.getEndTimePeriod2().isEmpty())
                                    event.setRegularMinutes(event.getRegularMinutes() + ClusterUtils.getDurationMinutes(originalEvent.getStartTimePeriod2(), originalEvent.getEndTimePeriod2(), false));
                            }
                            // The break is subtracted once per occurrence from the running total,
                            // then clamped at zero. For example, two occurrences of 480 minutes
                            // each with a 30-minute break give 450, then 900.
                            if (originalEvent.isBreakTime()) {
                                event.setRegularMinutes(event.getRegularMinutes() - originalEvent.getBreakTimeMinutes());
                                if (event.getRegularMinutes() < 0) event.setRegularMinutes(0);
                            }
                        }

                        // Extra data is applied only when the event lists the earnings component
                        // and the date holds settings for this event id.
                        if (originalEvent != null && originalEvent.getComponents().contains("earnings") && dateData.getEventExtraData() != null && dateData.getEventExtraData().get(eventId) != null) {
                            SalaryTimeSettings stSettings = dateData.getEventExtraData().get(eventId);
                            if (stSettings != null) {

                                if (stSettings.getExtraHours() > 0 || stSettings.getExtraMinutes() > 0) {
                                    // Hours and minutes are merged into one minute count, e.g. 1 h
                                    // 15 min gives 75. It goes to paid minutes or to accumulated
                                    // minutes depending on the flag.
                                    int totalExtraMinutes = stSettings.getExtraMinutes() + 60 * stSettings.getExtraHours();
                                    if (stSettings.isExtraTimeAddToSalary())
                                        event.setExtraPaidMinutes(event.getExtraPaidMinutes() + totalExtraMinutes);
                                    else event.setExtraTimeAccumulatedMinutes(event.getExtraTimeAccumulatedMinutes() + totalExtraMinutes);
                                }

                                // Early exit is merged the same way and booked against salary or
                                // against accumulated time depending on its flag.
                                if (stSettings.getEarlyExitHours() > 0 || stSettings.getEarlyExitMinutes() > 0) {
                                    int totalEarlyExitMinutes = stSettings.getEarlyExitMinutes() + 60 * stSettings.getEarlyExitHours();
                                    if (stSettings.isEarlyExitDiscountFromSalary())
                                        event.setEarlyExitDiscountFromSalaryMinutes(event.getEarlyExitDiscountFromSalaryMinutes() + totalEarlyExitMinutes);
                                    else event.setEarlyExitDiscountFromAccumulatedMinutes(event.getEarlyExitDiscountFromAccumulatedMinutes() + totalEarlyExitMinutes);
                                }

                                // Only positive extraordinary income is added; zero or negative
                                // values are ignored.
                                if (stSettings.getExtraordinaryIncome() > 0)
                                    event.setExtraordinaryIncomes(event.getExtraordinaryIncomes() + stSettings.getExtraordinaryIncome());
                            }
                        }

                    }

                }

            }
        }

    }

    /**
     * Makes the given list the current calendar's events: it rebuilds the id cache, the search
     * adapter, and the paint and events lists. It then inserts the paint-mode dummy and refreshes
     * every adapter that shows these lists.
     */
    private void updateEventsVariables(List<EventData> eventArrayList) {

        AppPrefs.visibleItems = eventArrayList;

        // Cleared first so events no longer in the list can't still be found by id.
        AppPrefs.itemCache.clear();

        for (EventData eventData : eventArrayList) {
            AppPrefs.itemCache.put(eventData.getEventId(), eventData);
        }

        listCCEvents.clear();
        listCCEvents.addAll(eventArrayList);

        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(mainActivity);
        horizontalLayoutManager
                .setOrientation(LinearLayoutManager.HORIZONTAL);

        // The search adapter is recreated on every call but attached to the list only while the
        // search toggle is checked.
        adapterEventsSearch = new SelectableEventAdapter(mainActivity, listCCEvents);
        if(binding.footerBinding.panel.searchPanel.searchToggle.isChecked()) {
            binding.footerBinding.panel.searchPanel.searchList.setLayoutManager(horizontalLayoutManager);
            binding.footerBinding.panel.searchPanel.searchList.setAdapter(adapterEventsSearch);
        }

        listEventsToShowOnPaintModeList.clear();
        listEventsToShowOnEventsList.clear();

        // Hidden events are shown unless this preference was explicitly set to false.
        if(AppPrefs.getDefaultPrefs().getBoolean("PREFERENCES_SHOW_HIDDEN_EVENTS",true)) {
            listEventsToShowOnPaintModeList.addAll(listCCEvents);
            listEventsToShowOnEventsList.addAll(listCCEvents);
        } else for(EventData event : listCCEvents) {
            if(!event.isHidden()) {
                listEventsToShowOnPaintModeList.add(event);
                listEventsToShowOnEventsList.add(event);
            }
        }

        Log.e(TAG, "updateEventsVariables() - listEventsToShowOnPaintModeList = " + AppPrefs.visibleItems.size());

        // With events present, index 0 becomes the eraser cell. With none, it becomes a
        // create-first-event cell, so the paint list is never empty.
        if(eventArrayList.size() > 0) {
            EventData eraserDummyItem = new EventData();
            eraserDummyItem.setTextColor(Color.BLACK);
            eraserDummyItem.setShortTitle(mainActivity.getResources().getString(AppStrings.paintEraser));
            eraserDummyItem.setEventId("CELL_ERASER_MODE");
            listEventsToShowOnPaintModeList.add(0,eraserDummyItem);
        } else {
            EventData createFirstEventDummyItem = new EventData();
            createFirstEventDummyItem.setTextColor(Color.BLACK);
            createFirstEventDummyItem.setTextSize(14);
            createFirstEventDummyItem.setShortTitle(mainActivity.getResources().getString(AppStrings.create_1st_event));
            createFirstEventDummyItem.setEventId("CELL_CREATE_EVENT");
            listEventsToShowOnPaintModeList.add(0,createFirstEventDummyItem);
        }
        // The add-event dialog's list is rebuilt from the pending events only while that dialog's
        // adapter exists.
        if(adapterEventsAddEventDialog != null && AppPrefs.pendingEvents != null) {
            ClusterUtils.populateAddEventList(mainActivity,AppPrefs.pendingEvents);
            adapterEventsAddEventDialog.notifyDataSetChanged();
        }
        // Refilled after the paint list, so it also starts with the dummy item.
        if(listMultipleSelectionAddCCEventDialog!=null && adapterMultipleSelectionAddEventDialog!=null) {
            listMultipleSelectionAddCCEventDialog.clear();
            listMultipleSelectionAddCCEventDialog.addAll(listEventsToShowOnPaintModeList);
            adapterMultipleSelectionAddEventDialog.notifyDataSetChanged();
        }
        // Both adapters are dereferenced without checks and must already exist.
        adapterEventsPaintMode.notifyDataSetChanged();
        adapterEvents.notifyDataSetChanged();

    }

    /**
     * Sets the alarm, event and note checkboxes of the silence panel from three per-calendar
     * preferences. defaultZero means active (checked) and defaultNone means silenced with no end
     * (unchecked). Any other value must parse as an integer date code, or Integer.parseInt throws.
     */
    private void updateSilencedAlarmsCheckboxes(CalendarData calData) {
        final int todayCode = ClusterUtils.toDateCode(Calendar.getInstance());
        String silenceAlarmSuspendedTillDate;
        silenceAlarmSuspendedTillDate = AppPrefs.getDefaultPrefs().getString(AppPrefs.eventsAlarmsKey(calData.getCalendarId()), AppPrefs.defaultZero);
        if (silenceAlarmSuspendedTillDate == null) silenceAlarmSuspendedTillDate = AppPrefs.defaultZero;
        if (AppPrefs.defaultZero.equals(silenceAlarmSuspendedTillDate)) {
            binding.footerBinding.panel.silencePanel.alarmCheckbox.setChecked(true, false);
        } else if (AppPrefs.defaultNone.equals(silenceAlarmSuspendedTillDate)) {
            binding.footerBinding.panel.silencePanel.alarmCheckbox.setChecked(false, false);
        } else {
            // A stored date code numerically below today's code has expired, so the preference is
            // deleted and the checkbox checked again; today's code or later stays silenced.
            if (Integer.parseInt(silenceAlarmSuspendedTillDate) < todayCode) { //If present value is behind todayCode clears the preference and enable alarms
                deleteSilencePreference(0);
                binding.footerBinding.panel.silencePanel.alarmCheckbox.setChecked(true, false);
            } else {
                binding.footerBinding.panel.silencePanel.alarmCheckbox.setChecked(false, false);
            }
        }
        // Indices 0, 1 and 2 pair alarms, events and notes consistently with
        // deleteSilencePreference above.
        ClusterUtils.updateCheckBoxText(mainActivity, binding.footerBinding.panel.silencePanel.alarmCheckbox, 0, calData);

        String silenceEventSuspendedTillDate;
        silenceEventSuspendedTillDate = AppPrefs.getDefaultPrefs().getString(AppPrefs.eventActionsKey(calData.getCalendarId()), AppPrefs.defaultZero);
        if (silenceEventSuspendedTillDate == null)
            silenceEventSuspendedTillDate = AppPrefs.defaultZero;
        if (silenceEventSuspendedTillDate.equals(AppPrefs.defaultZero)) {
            binding.footerBinding.panel.silencePanel.eventCheckbox.setChecked(true, false);
        } else if (silenceEventSuspendedTillDate.equals(AppPrefs.defaultNone)) {
            binding.footerBinding.panel.silencePanel.eventCheckbox.setChecked(false, false);
        } else {
            if (Integer.parseInt(silenceEventSuspendedTillDate) < todayCode) { //If present value is behind todayCode clears the preference and enable alarms
                // Same expiry rule as for alarms, using index 1 for events.
                deleteSilencePreference(1);
                binding.footerBinding.panel.silencePanel.eventCheckbox.setChecked(true, false);
            } else {
                binding.footerBinding.panel.silencePanel.eventCheckbox.setChecked(false, false);
            }
        }
        ClusterUtils.updateCheckBoxText(mainActivity, binding.footerBinding.panel.silencePanel.eventCheckbox, 1, calData);

        String silenceNoteSuspendedTillDate;
        silenceNoteSuspendedTillDate = AppPrefs.getDefaultPrefs().getString(AppPrefs.notesRemindersKey(calData.getCalendarId()), AppPrefs.defaultZero);
        if (silenceNoteSuspendedTillDate == null)
            silenceNoteSuspendedTillDate = AppPrefs.defaultZero;
        if (silenceNoteSuspendedTillDate.equals(AppPrefs.defaultZero)) {
            binding.footerBinding.panel.silencePanel.noteCheckbox.setChecked(true, false);
        } else if (silenceNoteSuspendedTillDate.equals(AppPrefs.defaultNone)) {
            binding.footerBinding.panel.silencePanel.noteCheckbox.setChecked(false, false);
        } else {
            if (Integer.parseInt(silenceNoteSuspendedTillDate) < todayCode) { //If present value is behind todayCode clears the preference and enable alarms
                // Same expiry rule, using index 2 for notes.
                deleteSilencePreference(2);
                binding.footerBinding.panel.silencePanel.noteCheckbox.setChecked(true, false);
            } else {
                binding.footerBinding.panel.silencePanel.noteCheckbox.setChecked(false, false);
            }
        }
        ClusterUtils.updateCheckBoxText(mainActivity, binding.footerBinding.panel.silencePanel.noteCheckbox, 2, calData);
    }

    /**
     * Leaves edit mode and marks state dirty. Calendar data is reset before the new calendar is
     * stored, so nothing from the previous calendar remains when the month is requested.
     */
    public void changeToCalendar(CalendarData calendarData) {

        hideEditMode();
        AppPrefs.isDirty = true;

        resetCalendarDataVariables();

        updateCurrentCalendarData(calendarData);

        calendarFragmentView.fadeOutAndRequestMonth(calendarData, true);

        // In the year view, the new calendar's flags are requested for listeningYear behind a
        // fresh progress dialog, after any previous progress is hidden.
        if (showingYearView) {
            loginPresenter.hideProgress();
            loginPresenter.setEventFlags(AppPrefs.getCurrentUser().getUserId(), calendarData, calendarFragmentView.listeningYear, true, true);
            progressDialog.setMessage(getString(AppStrings.pleaseWait));
            progressDialog.show();
        }

    }

    /**
     * Contacts read by addContactsBirthDay.
     */
    public List<User> listContacts = new ArrayList<>();

    /**
     * Clears only the bit with value 1 in the slide direction, e.g. 3 becomes 2, and leaves the
     * other bits unchanged.
     */
    public void deactivateRightMenu() {
        int direction = binding.menuView.getSlideDirection() & ~1;
        binding.menuView.setSlideDirection(direction);
    }


    /**
     * Adds one entry per contact that has a birthday date code, skips entries already present,
     * then sorts the whole list.
     */
    public void addContactsBirthDay() {

        // The local variable shadows the field but reads the list through mainActivity.
        List<User> listContacts = mainActivity.listContacts;
        if(listContacts != null) {
            for(User user : listContacts) {
                if(user.getBirthdayDateCode()!= null) {
                    String stringBuilder = user.getBirthdayDateCode() + "/#BIRTHDATE#/" + ((user.getName()!=null)?user.getName():user.getUserId()) + "/#CONTACT#/" + ((user.getAvatarURL()!=null)?user.getAvatarURL():"");
                    // The exact-string check prevents duplicates when this runs repeatedly on the
                    // same contacts.
                    if (!birthdayList.contains(stringBuilder)) {
                        birthdayList.add(stringBuilder);
                    }
                }
            }
        }
        Collections.sort(birthdayList);

    }

    /**
     * The locale is applied after the base context is attached.
     */
    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        LocaleHelper.applyLocale(this);
    }

    /**
     * Clears only the bit with value 2, e.g. 3 becomes 1.
     */
    public void deactivateLeftMenu() {
        int direction = binding.menuView.getSlideDirection() & ~2;
        binding.menuView.setSlideDirection(direction);
    }

    /**
     * Sets the bit with value 1, e.g. 2 becomes 3; setting it again changes nothing.
     */
    public void activateRightMenu() {
        int direction = binding.menuView.getSlideDirection() | 1;
        binding.menuView.setSlideDirection(direction);
    }

    /**
     * Sets the bit with value 2, e.g. 1 becomes 3.
     */
    public void activateLeftMenu() {
        int direction = binding.menuView.getSlideDirection()| 2;
        binding.menuView.setSlideDirection(direction);
    }

    public void closeSlidingMenu() {
        binding.menuView.close(true);
    }

    /**
     * Handles back only on key release and always consumes it; all other keys and actions go to
     * the default dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (KeyEvent.ACTION_UP == event.getAction()) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                // An open note dialog takes priority and is closed through its cancel button.
                if (dialogFragmentAddOrEditNote != null) {
                    dialogFragmentAddOrEditNote.cancelButton.performClick();
                } else if (isDetailViewVisible()) {
                    hideDetailView();
                }
                else if (AppPrefs.retryCount != 0) {
                    exitEditMode();
                }
                else if(showingYearView) {
                    hideYearView();
                }
                else if (binding.menuView.getCurrentState() == 4) {
                    closeSlidingMenu();
                } else if (binding.menuView.getCurrentState() == 2) {
                    // Back first returns the pager to page 0 and finishes the activity only when
                    // it is already there.
                    if (binding.listBinding.pager.getCurrentItem() != 0) {
                        binding.listBinding.pager.setCurrentItem(0, true);
                    } else finish();
                } else if (binding.menuView.getCurrentState() == 1) {
                    // In this state back opens the left sliding menu instead of leaving the
                    // screen.
                    showLeftSlidingMenu();
                }
                else super.onBackPressed();
                return true;
            }
        }
        // Reached by key-down events and by every key other than back.
        return super.dispatchKeyEvent(event);
    }
}
