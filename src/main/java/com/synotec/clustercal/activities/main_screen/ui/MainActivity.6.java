/*
 * Renders the main screen's day detail panel from a DateData. It records the selected day in
 * shared AppPrefs state, picks the holiday header text and fades its background, and binds the
 * notes list with hand-built tap, long-press and drag-reorder handling. It then builds one row per
 * visible event, or a placeholder whose touch listener handles swipes between days and taps.
 * drawDetailView rebuilds all of this on each call and replaces earlier adapters and listeners.
 * drawDialogFragmentAddOrEditNote then refreshes an open note dialog from the notes map that
 * drawDetailView filled. Both treat AppPrefs.refreshCount as the current day code and read
 * AppPrefs.pickedCalendar, so those must be set before either runs.
 */
package com.synotec.clustercal.activities.main_screen.ui;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.JsonElement;
import com.synotec.clustercal.ApplicationClass;
import com.synotec.clustercal.global.ClusterUtils;
import com.synotec.clustercal.global.DayCellRenderer;
import compat.DrawableLoader;
import app.state.AppPrefs;
import app.state.EventDrawing;
import resources.DimenIds;
import app.resources2.DrawableIds;
import resources.LayoutIds;
import app.resources2.StringIds;
import resources.StyleIds;
import resources.ViewIds;
import app.binding.SlideMenuBinding;
import app.model.DateData;
import app.model.EventData;
import app.model.Note;
import app.notes.AddOrEditNoteFragment;
import app.notes.adapter.NotesAdapter;
import app.notes.adapter.NotesReorderCallback;
import app.adapters.CalendarListAdapter;
import app.adapters.SubscribedCalendarsAdapter;
import app.alarms.EventComponentsAdapter;
import app.alarms.EventsGridAdapter;
import app.alarms.ReorderEventAdapter;
import app.contacts.ContactsAdapter;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Main screen activity. Draws the detail view for a selected day: holiday header text,
 * event and note rows, touch handling and swipe navigation.
 */
@SuppressLint("ClickableViewAccessibility")
public class MainActivity extends androidx.appcompat.app.AppCompatActivity
                             implements CalendarListAdapter.Listener, EventComponentsAdapter.Listener,
                             ContactsAdapter.Listener, NotesAdapter.Listener, EventsGridAdapter.Listener,
                             ReorderEventAdapter.Listener, SubscribedCalendarsAdapter.Listener {

    /**
     * Generated view binding; every detail-panel view is reached through binding.headerBinding, so
     * it must be inflated before drawDetailView runs.
     */
    public SlideMenuBinding binding;
    /**
     * While true, a plain tap on the empty events area does nothing; swipes still work.
     */
    public boolean onDetailViewAnimation;
    /**
     * One dp in pixels, used as the height of the white separator lines between event rows.
     */
    int scale = ClusterUtils.dpToPx(1);
    /**
     * Passed to dialogs and adapters and read by drawDialogFragmentAddOrEditNote for its open
     * dialog, so it must be set before those paths run.
     */
    MainActivity mainActivity;

    /**
     * Rebuilds the whole detail panel for one day; every call replaces the notes adapter, touch
     * helper and event rows, so calling it again with the same day redraws rather than duplicates.
     */
    public void drawDetailView(DateData dateData) {

        // The previous currentFilter must be saved into filterState before it is overwritten;
        // swapping these two steps would leave both fields holding the new day.
        AppPrefs.lastQuery = ClusterUtils.gson.toJson(dateData.getEventExtraData());
        AppPrefs.filterState = AppPrefs.currentFilter;
        AppPrefs.currentFilter = dateData;
        AppPrefs.pendingEvents = dateData.getEvents();

        // Drops the first four characters of the day code to form a shorter holiday key, e.g. a
        // code of 12345678 gives the key "5678".
        String todayDayAndMonth = String.valueOf(AppPrefs.refreshCount).substring(4);

        String todayDayAndMonthHoliday = null;
        String todayDayAndMonthOnlyHoliday = null;

        // Holidays are looked up under both the full code and the shortened key; both results stay
        // null when the calendar has no holiday map.
        if (AppPrefs.pickedCalendar.getHolidaysMap() != null) {
            todayDayAndMonthHoliday = AppPrefs.pickedCalendar.getHolidaysMap().get(String.valueOf(AppPrefs.refreshCount));
            todayDayAndMonthOnlyHoliday = AppPrefs.pickedCalendar.getHolidaysMap().get(todayDayAndMonth);
        }

        // Holiday mode applies when either lookup gives text without the OFF marker; because &&
        // binds tighter than ||, each null check guards its own contains call.
        if (AppPrefs.pickedCalendar.getHolidaysMap() != null && (todayDayAndMonthHoliday != null && !todayDayAndMonthHoliday.contains("/#OFF#/") || (todayDayAndMonthOnlyHoliday != null && !todayDayAndMonthOnlyHoliday.contains("/#OFF#/")))) {
            // A new fade starts only when the background is not already this transition, so
            // redrawing another holiday day does not restart it; the current background becomes
            // the starting layer.
            if (binding.headerBinding.txtHoliday.getBackground() != transitionHolidayToSelected) {
                layers[0] = binding.headerBinding.txtHoliday.getBackground();
                layers[1] = ResourcesCompat.getDrawable(getResources(), DrawableIds.holidaySelectedBackground, getTheme());
                transitionHolidayToSelected = new TransitionDrawable(layers);
                binding.headerBinding.txtHoliday.setBackground(transitionHolidayToSelected);
                transitionHolidayToSelected.setCrossFadeEnabled(false);
                transitionHolidayToSelected.startTransition(200);
            }

            String holidayTextNow = null;
            // The full-code entry takes precedence even if it carries the OFF marker, in which
            // case the text becomes null and the default title is shown below.
            if (AppPrefs.pickedCalendar.getHolidaysMap().get(String.valueOf(AppPrefs.refreshCount)) != null) {
                holidayTextNow = AppPrefs.pickedCalendar.getHolidaysMap().get(String.valueOf(AppPrefs.refreshCount));
                if (holidayTextNow != null && holidayTextNow.contains("/#OFF#/")) {
                    holidayTextNow = null;
                }
            } else if (AppPrefs.pickedCalendar.getHolidaysMap().get(todayDayAndMonth) != null) {
                holidayTextNow = AppPrefs.pickedCalendar.getHolidaysMap().get(todayDayAndMonth);
                if (holidayTextNow != null && holidayTextNow.contains("/#OFF#/")) {
                    holidayTextNow = null;
                } else if (holidayTextNow != null && holidayTextNow.contains("/#GOOGLE#/")) {
                    holidayTextNow = holidayTextNow.replace("/#GOOGLE#/", "");
                }
            } else {
                holidayTextNow = "";
            }

            // A null or empty holiday text falls back to the default detail title; otherwise both
            // markers are stripped before display.
            if (holidayTextNow == null || holidayTextNow.isEmpty()) {
                binding.headerBinding.txtHoliday.setText(getString(StringIds.detailViewDefaultTitle));
            } else {
                holidayTextNow = holidayTextNow.replace("/#GOOGLE#/", "").replace("/#OFF#/", "");
                binding.headerBinding.txtHoliday.setText(holidayTextNow);
            }
        } else {
            // Mirror of the holiday fade: it fades toward the normal background only when that
            // transition is not already set.
            if (binding.headerBinding.txtHoliday.getBackground() != transitionHolidayToNormal) {
                layers[0] = binding.headerBinding.txtHoliday.getBackground();
                layers[1] = ((DrawableLoader) null).getDrawable(ApplicationClass.getAppContext(), DrawableIds.holidayNormalBackground);
                transitionHolidayToNormal = new TransitionDrawable(layers);
                binding.headerBinding.txtHoliday.setBackground(transitionHolidayToNormal);
                transitionHolidayToNormal.setCrossFadeEnabled(false);
                transitionHolidayToNormal.startTransition(200);
            }
            binding.headerBinding.txtHoliday.setText(getString(StringIds.detailViewDefaultTitle));
        }

        DayCellRenderer.renderIconSpans(AppPrefs.pickedCalendar, dateData, binding.headerBinding.dayIcons, dateData.getIcons(), dateData.getDateCode(), 23, 20, true, true, false);
        // Tapping the notes area stores this day's code and calendar in AppPrefs, clears
        // lastWidgetName and headerView, and opens the note dialog with POSITION -1.
        binding.headerBinding.notesContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPrefs.lastWidgetId = AppPrefs.refreshCount;
                AppPrefs.activeCalendar = AppPrefs.pickedCalendar;
                AppPrefs.lastWidgetName = null;
                AppPrefs.headerView = null;
                AddOrEditNoteFragment dialogFragmentAddOrEditNote = new AddOrEditNoteFragment();
                dialogFragmentAddOrEditNote.setStyle(DialogFragment.STYLE_NO_TITLE, StyleIds.dialogStyle);
                Bundle bundle = new Bundle();
                bundle.putInt("POSITION", -1);
                dialogFragmentAddOrEditNote.setArguments(bundle);
                dialogFragmentAddOrEditNote.show(getSupportFragmentManager(), "");
            }
        });

        // Returning true consumes the long press in every case, so no click follows it even when
        // the day-options condition fails.
        binding.headerBinding.notesContainer.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                List<DateData> pendingListCopy = AppPrefs.pendingList;
                // Day options open only when pendingList holds exactly one day, that day has no
                // events, and it has one or two notes.
                if (pendingListCopy != null && pendingListCopy.size() == 1 && pendingListCopy.get(0) != null && (pendingListCopy.get(0).getEvents() == null || pendingListCopy.get(0).getEvents().size() == 0)  && pendingListCopy.get(0).getNotes() != null && pendingListCopy.get(0).getNotes().size() <= 2 && pendingListCopy.get(0).getNotes().size() != 0) {
                    AppPrefs.appConfig.showDayDialog(mainActivity, AppPrefs.currentFilter, null);
                }
                return true;
            }
        });

        binding.headerBinding.btnExpandNotes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag blocks overlapping expand animations; the Handler clears it 300 ms
                // later, 100 ms after the 200 ms animation ends.
                if (!expandingNotesOnDetailView) {
                    expandingNotesOnDetailView = true;
                    // The start height is notesViewMinHeight minus 0.5, truncated; the end height
                    // is half of notesViewMinHeight plus half of oneMinuteMillis.
                    int collapsedHeight = (int) (getResources().getDimension(DimenIds.notesViewMinHeight) - 0.5F);
                    int expandedHeight = (int) (getResources().getDimension(DimenIds.notesViewMinHeight) / 2) + AppPrefs.oneMinuteMillis / 2;
                    ClusterUtils.animateHeight(binding.headerBinding.notesContainer, 200, collapsedHeight, expandedHeight);
                    View firstEventRow = binding.headerBinding.eventsContainer.getChildAt(0);
                    // The first event row is also animated only when the day has at most one
                    // event, that row exists, and its show-more label is missing or not visible.
                    if (dateData.getEvents().size() > 1 || firstEventRow == null) {
                         } else {
                        TextView txtShowMore = firstEventRow.findViewById(ViewIds.txtShowMoreEvent);
                        if (txtShowMore == null || txtShowMore.getVisibility() != View.VISIBLE) {
                            // The row animates between oneMinuteMillis minus the notes' height
                            // change and oneMinuteMillis, balancing the space the notes take.
                            ClusterUtils.animateHeight(firstEventRow, 200, AppPrefs.oneMinuteMillis - (expandedHeight - collapsedHeight), AppPrefs.oneMinuteMillis);
                        }
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            expandingNotesOnDetailView = false;
                        }
                    }, 300);
                }
            }
        });

        // Non-empty notes are copied into the existing map, so the adapter and other holders of
        // that reference see them. Null or empty notes instead replace the field with a fresh map
        // and leave the old one untouched.
        if (dateData.getNotes() != null && dateData.getNotes().size() > 0) {
            notesHashMap.clear();
            notesHashMap.putAll(dateData.getNotes());
        } else {
            notesHashMap = new HashMap<>();
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        // A new layout manager and adapter are set on every redraw, dropping the previous ones.
        adapterNotesDetailView = new NotesAdapter(mainActivity, notesHashMap, this);
        binding.headerBinding.notesRecyclerView.setLayoutManager(linearLayoutManager);
        binding.headerBinding.notesRecyclerView.setAdapter(adapterNotesDetailView);
        // Long press on the notes list is detected by hand. ACTION_DOWN schedules mLongPressed
        // after the system long-press timeout. One-element arrays let the anonymous classes change
        // these values, since captured locals must be effectively final.
        Handler handlerOverEvent = new Handler();
        boolean [] isLongClick = {false};
        Runnable mLongPressed = new Runnable() {
            public void run() {
                binding.headerBinding.notesContainer.performLongClick();
                isLongClick [0] = true;
            }
        };
        int [] longClickParams = {-1, -1};

        binding.headerBinding.notesRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // Only touches that land outside every note row are intercepted, so rows keep
                // their own handling and empty list space is routed to onTouchEvent.
                return rv.findChildViewUnder(e.getX(), e.getY()) == null;
            }
            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {}
            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    isLongClick [0] = false;
                    longClickParams[0] = (int) e.getRawX();
                    longClickParams[1] = (int) e.getRawY();
                    handlerOverEvent.postDelayed(mLongPressed, ViewConfiguration.getLongPressTimeout());
                }
                if (e.getAction() == MotionEvent.ACTION_UP) {
                    int closeSize = (int) getResources().getDimension(DimenIds.clickMaxMovement);
                    int [] positions = new int[2];
                    positions[0] = (int) e.getRawX();
                    positions[1] = (int) e.getRawY();
                    int [] diff = new int[2];
                    diff[0] = positions[0] - longClickParams[0];
                    diff[1] = positions[1] - longClickParams[1];
                    // Takes absolute values, so movement in either direction is measured against
                    // the same limit.
                    if (diff[0] < 0) { diff[0] = diff[0] * -1; }
                    if (diff[1] < 0) { diff[1] = diff[1] * -1; }
                    // Cancels the pending long press, so lifting before the timeout never triggers
                    // it.
                    handlerOverEvent.removeCallbacks(mLongPressed);
                    // A touch counts as a click only if the long press has not fired and the
                    // finger moved less than clickMaxMovement on both axes. With a 10 px limit, a
                    // drift of 6 px across and 3 px down still clicks; 12 px across does not.
                    if (!isLongClick [0] && diff[0] < closeSize && diff[1] < closeSize) {
                        binding.headerBinding.notesContainer.performClick();
                    }
                }
            }
        });
        // Attaches drag-to-reorder for notes, with the callback working on the same adapter the
        // list shows.
        NotesReorderCallback callback = new NotesReorderCallback(adapterNotesDetailView);
        detailViewNotesItemTouchHelper = new ItemTouchHelper(callback);
        detailViewNotesItemTouchHelper.attachToRecyclerView(binding.headerBinding.notesRecyclerView);
        // Visible-note count plus a trailing space, which separates the number from the icon drawn
        // to its right.
        String svgSequence = ClusterUtils.countVisibleNotes(notesHashMap) + " ";
        binding.headerBinding.txtNotesCount.setText(svgSequence);
        Drawable pin = ResourcesCompat.getDrawable(this.getResources(), DrawableIds.notesCountIcon, this.getTheme());
        int d2 = (int) ApplicationClass.getAppContext().getResources().getDimension(DimenIds.notesCountIconSize);
        if (pin != null) {
            // setCompoundDrawables uses the drawable's own bounds, so they must be set first. The
            // icon is a square of 2.5 times notesCountIconSize, e.g. 8 px gives 20 px.
            pin.setBounds(0, 0, (int) (d2 * 2.5F) , (int) (d2 * 2.5F));
        }
        binding.headerBinding.txtNotesCount.setCompoundDrawables(null, null, pin, null);

        boolean [] isSwipeEvent = {false};
        float [] changeColorX = {0.0f};
        float [] changeColorY = {0.0f};

        // Opening the FAB menu first collapses expanded notes: if the notes container is taller
        // than its minimum height, it triggers the expand button's toggle.
        binding.headerBinding.fabMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int heightEventOrNoteView = binding.headerBinding.notesContainer.getHeight();
                int minHeightEventOrNoteView = (int) getResources().getDimension(DimenIds.notesViewMinHeight);
                if (heightEventOrNoteView > minHeightEventOrNoteView) {
                    binding.headerBinding.btnExpandNotes.performClick();
                }
                binding.headerBinding.fabMenu.z(true);
            }
        });

        binding.headerBinding.fabMenu.setClosedOnTouchOutside(true);

        binding.headerBinding.fabAddEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only while a day is selected; it passes -1, the current day code and that
                // day's events to the add-event screen.
                if (AppPrefs.currentFilter != null) {
                    AppPrefs.appConfig.showAddEventDialog(mainActivity, -1, AppPrefs.refreshCount, AppPrefs.currentFilter.getEvents());
                    binding.headerBinding.fabMenu.i(true);
                }
            }
        });

        binding.headerBinding.fabReorderEvents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppPrefs.currentFilter != null) {
                    AppPrefs.appConfig.showReorderEventsDialog(mainActivity, AppPrefs.refreshCount, AppPrefs.currentFilter.getEvents());
                    binding.headerBinding.fabMenu.i(true);
                }
            }
        });

        // Reordering is offered only when the day has two or more events.
        binding.headerBinding.fabReorderEvents.setEnabled(dateData.getEvents().size() >= 2);

        if (dateData.getEvents() != null && !dateData.getEvents().isEmpty()) {
            binding.headerBinding.eventsContainer.removeAllViews();
            // First pass: counts the day's events that appear in visibleItems. The break counts
            // each day event at most once, and the total goes to every row's layout runnable.
            int eventsVisibleCurrentUser = 0;
            for (int j = 0; j < dateData.getEvents().size(); j++) {
                for (int i = 0; i < AppPrefs.visibleItems.size(); i++) {
                    EventData event = AppPrefs.visibleItems.get(i);
                    String eventId = event.getEventId();
                    if  (eventId.equals(dateData.getEvents().get(j))) {
                        eventsVisibleCurrentUser ++;
                        break;
                    }
                }
            }

            // Second pass: builds rows in the day's own event order and skips event ids missing
            // from visibleItems. j is the position in the day's list, not the number of rows
            // drawn.
            for (int j = 0; j < dateData.getEvents().size(); j++) {
                for (int i = 0; i < AppPrefs.visibleItems.size(); i++) {
                    EventData event = AppPrefs.visibleItems.get(i);
                    String eventId = event.getEventId();
                    if  (eventId.equals(dateData.getEvents().get(j))) {
                        View eventItemLayout =  getLayoutInflater().inflate(LayoutIds.detailViewEventItem, new LinearLayout(this));
                        LinearLayout resultEventContainer = EventDrawing.drawEventDetail(this, eventItemLayout, AppPrefs.getCurrentUser(), AppPrefs.pickedCalendar, dateData, event, true);
                        FrameLayout eventColor1 = eventItemLayout.findViewById(ViewIds.eventColor1);
                        FrameLayout eventColor2 = eventItemLayout.findViewById(ViewIds.eventColor2);
                        FrameLayout eventColor3 = eventItemLayout.findViewById(ViewIds.eventColor3);
                        TextView txtShowMoreEvent = eventItemLayout.findViewById(ViewIds.txtShowMoreEvent);
                        LinearLayout detailViewSingleEventContainer = eventItemLayout.findViewById(ViewIds.detailViewSingleEventContainer);
                        
                        // Views of the events at positions 0 to 2 are kept in fields; later events
                        // are not stored. If an event at one of those positions is hidden, its
                        // slot keeps the value from an earlier redraw.
                        if (j == 0) {
                            this.txtShowMoreEvent1 = txtShowMoreEvent;
                            eventContainer1 = resultEventContainer;
                            this.detailViewSingleEventContainer1 = detailViewSingleEventContainer;
                        } else if (j == 1) {
                            this.txtShowMoreEvent2 = txtShowMoreEvent;
                            eventContainer2 = resultEventContainer;
                            this.detailViewSingleEventContainer2 = detailViewSingleEventContainer;
                        } else if (j == 2) {
                            this.txtShowMoreEvent3 = txtShowMoreEvent;
                            eventContainer3 = resultEventContainer;
                            this.detailViewSingleEventContainer3 = detailViewSingleEventContainer;
                        }
                        // Every row except the one at position 0 gets a one-dp white separator
                        // placed above it.
                        if (dateData.getEvents().size() > 1 && j != dateData.getEvents().size() && j != 0) {
                            LinearLayout line = new LinearLayout(this);
                            LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, scale);
                            line.setBackgroundColor(Color.WHITE);
                            line.setLayoutParams(lineParams);
                            line.setClickable(true);
                            binding.headerBinding.eventsContainer.addView(line);
                        }

                        binding.headerBinding.eventsContainer.addView(resultEventContainer);

                        // INVISIBLE, unlike GONE, still lays the row out, so the posted runnable
                        // sees its real size.
                        resultEventContainer.setVisibility(View.INVISIBLE);
                        // Runs once the row has been laid out
                        resultEventContainer.post(new DetailViewEventLayoutRunnable(this, eventsVisibleCurrentUser, dateData, resultEventContainer, eventColor1, eventColor2, eventColor3, j, eventId, txtShowMoreEvent, event, detailViewSingleEventContainer));
                        break;
                    }
                }
            }
        } else if ((dateData.getEvents() == null || dateData.getEvents().isEmpty() || dateData.getEvents().size() == 0) ) {
            // With no events, the events container handles touches itself. A horizontal swipe
            // changes the day, a downward swipe exits, and a tap adds an event or opens notes.
            binding.headerBinding.eventsContainer.removeAllViews();
            float circleSize = getResources().getDimension(DimenIds.swipeMinDistance);
            binding.headerBinding.eventsContainer.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent me) {
                    if (me.getAction() == MotionEvent.ACTION_DOWN) {
                        changeColorX[0] = me.getRawX();
                        changeColorY[0] = me.getRawY();
                        isSwipeEvent[0] = true;
                    } else if (me.getAction() == MotionEvent.ACTION_MOVE) {
                        // Once horizontal movement passes a quarter of the swipe threshold, the
                        // parent is told not to intercept, so the swipe keeps reaching this
                        // listener.
                        float diffX = changeColorX[0] - me.getX();
                        if (Math.abs(diffX) > circleSize / 4) {
                            binding.headerBinding.eventsContainer.getParent().requestDisallowInterceptTouchEvent(true);
                        }
                    } else if (me.getAction() == MotionEvent.ACTION_UP && isSwipeEvent[0]) {
                        float mDiffX = changeColorX[0] - me.getRawX();
                        float mDiffY = changeColorY[0] - me.getRawY();
                        if (mDiffX < 0) {
                            mDiffX = mDiffX * -1;
                        }

                        if (mDiffY < 0) {
                            mDiffY = mDiffY * -1;
                        }

                        // The larger axis wins once it passes the threshold. With a 100 px
                        // threshold, dx 150 and dy 40 is horizontal: moving right gives the
                        // previous day, moving left the next. dy 150 with small dx is vertical:
                        // downward exits, upward only clears the flag.
                        if (mDiffX > circleSize && mDiffX > mDiffY) {
                            if (changeColorX[0] < me.getRawX()) {
                                previewsDetailViewDay();
                            } else {
                                nextDetailViewDay();
                            }
                            isSwipeEvent[0] = false;
                        } else if (mDiffY > circleSize && mDiffY > mDiffX) {
                            if (changeColorY[0] < me.getRawY()) {
                                exitDetailViewAndSaveChanges();
                            }
                            isSwipeEvent[0] = false;
                        }
                        else {
                            // Anything below the threshold is a tap. It acts only when no
                            // animation is running, the panel is visible and AppPrefs.counter is
                            // 1: admins get the add-event screen, everyone else the notes tap.
                            if ( (!onDetailViewAnimation) && (binding.headerBinding.detailViewContainer.getVisibility() == View.VISIBLE) ) {
                                if (AppPrefs.currentFilter != null && AppPrefs.counter == 1 && AppPrefs.pickedCalendar != null && AppPrefs.pickedCalendar.isCurrentUserAdmin()) {
                                    {
                                        AppPrefs.appConfig.showAddEventDialog(mainActivity, -1, AppPrefs.refreshCount, AppPrefs.currentFilter.getEvents());
                                        return true;
                                    }
                                } else {
                                    if (AppPrefs.counter == 1) {
                                        binding.headerBinding.notesContainer.performClick();
                                    }
                                }
                            }
                       }
                    }
                    // Every event is consumed, so the container keeps receiving the rest of each
                    // gesture.
                    return true;
                }
            });
            View noEventsView;
            // Admins get a different placeholder layout from other users.
            if (AppPrefs.pickedCalendar != null && AppPrefs.pickedCalendar.isCurrentUserAdmin()) {
                noEventsView = View.inflate(this, LayoutIds.detailViewNoEventsAdmin, null);
            } else {
                noEventsView = View.inflate(this, LayoutIds.detailViewNoEvents, null);
            }
            // The placeholder fills the container's current size less twice the padding. A 600 px
            // wide, 800 px tall container with 16 px paddings gives 568 by 768.
            int height = binding.headerBinding.detailViewContainer.getHeight() - binding.headerBinding.detailViewContent.getPaddingTop() * 2;
            int width = binding.headerBinding.detailViewContainer.getWidth() - binding.headerBinding.detailViewContainer.getPaddingLeft() * 2;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
            binding.headerBinding.eventsContainer.addView(noEventsView, params);
        }
    }

    /**
     * Note entries keyed by note id, shared with the notes adapter.
     * drawDialogFragmentAddOrEditNote treats only values that are HashMaps as notes.
     */
    public HashMap<String, Object> notesHashMap = new HashMap<>();

    /**
     * Keeps an open note dialog in step with changed data. It acts only if the dialog is added and
     * this DateData is the day currently shown.
     */
    public void drawDialogFragmentAddOrEditNote(DateData dateData) {
        if (mainActivity.dialogFragmentAddOrEditNote != null && mainActivity.dialogFragmentAddOrEditNote.isAdded()) {
            if (AppPrefs.refreshCount == dateData.getDateCode()) {
                Set<String> keys = notesHashMap.keySet();
                for (String key : keys) {
                    if (notesHashMap.get(key) instanceof HashMap) {
                        HashMap<String, Object> noteHashMap = ((HashMap) notesHashMap.get(key));
                        // The Gson tree round trip turns a raw map into a Note without going
                        // through a JSON string.
                        JsonElement jsonElement = ClusterUtils.gson.toJsonTree(noteHashMap);
                        Note note = ClusterUtils.gson.fromJson(jsonElement, Note.class);
                        // Only the entry whose note id matches the dialog's note is handled;
                        // others are ignored.
                        if (mainActivity.dialogFragmentAddOrEditNote.note != null && mainActivity.dialogFragmentAddOrEditNote.note.getNoteId().equals(note.getNoteId())) {
                            // The user id passes through replaceCommaWithDot before the visibility
                            // check. A note that is still visible is rebound in the dialog;
                            // otherwise the dialog is closed through its cancel button.
                            if (note.isNoteVisibleForUser(AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()), AppPrefs.pickedCalendar)) {
                                mainActivity.dialogFragmentAddOrEditNote.note = note;
                                mainActivity.dialogFragmentAddOrEditNote.bindNote();
                            } else {
                                mainActivity.dialogFragmentAddOrEditNote.cancelButton.performClick();
                                // The toast appears only for notes whose visibility is ADMINS;
                                // other reasons close the dialog silently.
                                if (note.getVisibility().equals("ADMINS")) {
                                    showToast(getString(StringIds.noteOnlyVisibleForAdmins));
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Views of the events at positions 0, 1 and 2, filled by drawDetailView's second event pass.
     */
    TextView txtShowMoreEvent1;
    TextView txtShowMoreEvent2;
    TextView txtShowMoreEvent3;
    LinearLayout eventContainer1;
    LinearLayout eventContainer2;
    LinearLayout eventContainer3;
    LinearLayout detailViewSingleEventContainer1;
    LinearLayout detailViewSingleEventContainer2;
    LinearLayout detailViewSingleEventContainer3;
    /**
     * Compared by identity against the current background to tell which fade was last applied.
     */
    TransitionDrawable transitionHolidayToNormal;
    TransitionDrawable transitionHolidayToSelected;
    /**
     * Reused for each new transition: slot 0 takes the current background and slot 1 the target
     * drawable.
     */
    Drawable[] layers = new Drawable[2];
    public NotesAdapter adapterNotesDetailView;
    public ItemTouchHelper detailViewNotesItemTouchHelper;
    /**
     * True from an expand click until the delayed reset 300 ms later; further clicks are ignored
     * meanwhile.
     */
    boolean expandingNotesOnDetailView = false;
}
