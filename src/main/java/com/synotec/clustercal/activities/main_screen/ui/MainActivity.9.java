/*
 * Main calendar screen that takes lists of calendars, invitations and users from the repository
 * and shows them, while also handling lifecycle, permission results and header/menu state. Each
 * receive method takes an integer mode that picks the target list and adapter. It fills the
 * activity's own list or map in place and then either builds an adapter on the given RecyclerView
 * (only when it has none) or notifies the existing one. Adapters keep these same list instances,
 * so lists are always cleared and refilled, never replaced. Much shared state lives in AppPrefs
 * statics and in this class's static fields, and resetExistingListsAndVariablesForAColdStart
 * resets both together.
 */
package com.synotec.clustercal.activities.main_screen.ui;

import android.Manifest;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.google.firebase.database.FirebaseDatabase;
import com.synotec.clustercal.activities.statistics.StatisticsActivity;
import com.synotec.clustercal.custom_views.DayCell;
import com.synotec.clustercal.fragment_calendar.CalendarFragmentView;
import com.synotec.clustercal.global.ClusterUtils;
import com.synotec.clustercal.widgets.WidgetMonth;
import com.synotec.clustercal.widgets.WidgetWeek;
import app.adapters.CalendarAdapter;
import app.adapters.CalendarListAdapter;
import app.adapters.InvitationAdapter;
import adapters.PickCalendarsAdapter;
import app.adapters.SubscribedCalendarsAdapter;
import app.alarms.EventComponentsAdapter;
import app.alarms.EventsGridAdapter;
import app.alarms.ReorderEventAdapter;
import app.notes.adapter.NotesAdapter;
import app.contacts.ContactsAdapter;
import app.contacts.ContactListAdapter;
import app.contacts.ContactRowAdapter;
import app.contacts.ContactTouchCallback;
import app.state.AppPrefs;
import app.resources2.ColorIds;
import app.resources2.ResourceIdsPrimary;
import app.binding.SlideMenuBinding;
import repository.CalendarPresenter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.model.CalendarData;
import app.model.DateData;
import app.model.EventData;
import app.model.User;

/**
 * Implements the drag, reorder and detail-view callbacks of several adapters, so that a drag begun
 * inside an adapter is passed back to the ItemTouchHelper owned by the activity.
 */
@SuppressLint("ClickableViewAccessibility")
public class MainActivity extends AppCompatActivity
        implements SubscribedCalendarsAdapter.DragStartListener,
        EventsGridAdapter.EventDragListener,
        ContactsAdapter.ContactDragListener,
        NotesAdapter.ReorderListener,
        ReorderEventAdapter.ReorderListener,
        EventComponentsAdapter.ComponentDragListener,
        CalendarListAdapter.DetailViewListener {
    /**
     * Log tag, used when a user list arrives without a RecyclerView.
     */
    static String TAG = "MAIN ACTIVITY";

    public SlideMenuBinding binding;
    EventsGridAdapter adapterEvents;
    public SubscribedCalendarsAdapter adapterCalendarsSubscribedCalendars;
    public CalendarAdapter adapterCalendarsGeneric;
    public PickCalendarsAdapter adapterPickCalendars;
    InvitationAdapter adapterCalendarsInvitations;
    public ContactsAdapter adapterUsersContacts;
    public ContactRowAdapter adapterUsersSubscribers;
    public ViewPager pagerSecondaryMenu;

    /**
     * Static so that other classes can read them without an activity reference; inForeground turns
     * true only in onResume when isGmsAvailable is set, and false in every onStop.
     */
    public static CalendarPresenter loginPresenter;
    public static boolean inForeground = false;
    public static boolean monthAnimations = true;

    public HashMap<String, Object> mapYear = new HashMap<>();

    /**
     * Adapters hold these exact list objects, so the receive methods clear and addAll instead of
     * assigning new lists.
     */
    public List<CalendarData> listGenericCalendars = new ArrayList<>();
    public List<CalendarData> listSubscribedClusterCalendars = new ArrayList<>();
    HashMap<CalendarData, User> mapInvitations = new HashMap<>();
    public List<User> listContacts = new ArrayList<>();
    public List<User> listSubscribers = new ArrayList<>();
    public List<EventData> listCCEvents = new ArrayList<>();
    public List<EventData> listDetailViewEventsAddCCEventDialog = new ArrayList<>();
    public List<EventData> listDetailViewEventsReorderEventsDialog = new ArrayList<>();
    /**
     * Static and shared by both pick modes (3 and 4); whichever loads last overwrites the other's
     * contents.
     */
    public static List<CalendarData> listPickCalendars = new ArrayList<>();
    public List<EventData> listMultipleSelectionAddCCEventDialog = new ArrayList<>();
    public List<EventData> existingEventsOnMultipleSelectionSelectedRange = new ArrayList<>();
    public boolean isThereAnyNotesOnMultipleSelectionSelectedRange = false;
    public boolean isThereAnyVisibleNotesOnMultipleSelectionSelectedRange = false;
    public List<String> listEventImages = new ArrayList<>();
    public HashMap<String, Object> notesHashMap = new HashMap<>();
    public List<EventData> existingEventsOnPasteRange = new ArrayList<>();
    public boolean isThereAnyNotesOnPasteRange = false;
    public boolean isThereAnyVisibleNotesOnPasteRange = false;

    /**
     * Summary lookups keyed by string; all three are emptied on a cold-start reset.
     */
    public HashMap<String, DateData> summaryHashMap_DateCodeCalendarId_DateContent = new HashMap<>();
    public HashMap<String, CalendarData> summaryHashMapClusterCalendar = new HashMap<>();
    public HashMap<String, EventData> summaryHashMapEvent = new HashMap<>();

    public ItemTouchHelper subscribedCalendarsItemTouchHelper;
    public ItemTouchHelper contactsItemTouchHelper;
    public ItemTouchHelper eventsItemTouchHelper;
    /**
     * Set to false once a mode 0 load has opened a calendar, and back to true by the cold-start
     * reset; calendarIdToLoadAtStart is the id that mode 0 opens first when it is present.
     */
    public boolean loadFirstCalendar = true;
    public String calendarIdToLoadAtStart = null;
    /**
     * When false, onResume does nothing beyond the superclass call.
     */
    boolean isGmsAvailable;

    public CalendarFragmentView calendarFragmentView;
    public boolean onDetailViewAnimation;
    /**
     * Used as the Context for adapters, layout managers and the statistics intent.
     */
    MainActivity mainActivity;
    RecyclerView recyclerViewContacts;
    /**
     * The day cell that previewsDetailViewDay hands to hideDetailView.
     */
    DayCell previousDetailViewOpenedDayCell;

    @Override
    public void onEventsDragStarted(RecyclerView.ViewHolder viewHolder) {
        // Passes the holder reported by the events grid to eventsItemTouchHelper, which must exist
        // before any drag is reported.
        eventsItemTouchHelper.B(viewHolder);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // getIntent still returns the first intent after a relaunch of a running instance, so the
        // new intent's extras are checked here directly.
        checkForDynamicLinkOrOtherIntentExtras(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // permissions[i] pairs with grantResults[i]. Only denials of the five listed permissions
        // show a toast, and others are ignored. Denying both storage permissions in one request
        // shows the same storage message twice.
        for (int i=0; i<grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                switch (permissions[i]) {
                    case Manifest.permission.READ_EXTERNAL_STORAGE:
                        Toast.makeText(this, getString(ResourceIdsPrimary.permissionDeniedStorage), Toast.LENGTH_LONG).show();
                        break;
                    case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                        Toast.makeText(this, getString(ResourceIdsPrimary.permissionDeniedStorage), Toast.LENGTH_LONG).show();
                        break;
                    case Manifest.permission.CAMERA:
                        Toast.makeText(this, getString(ResourceIdsPrimary.permissionDeniedCamera), Toast.LENGTH_LONG).show();
                        break;
                    case Manifest.permission.GET_ACCOUNTS:
                        Toast.makeText(this, getString(ResourceIdsPrimary.permissionDeniedAccounts), Toast.LENGTH_LONG).show();
                        break;
                    case Manifest.permission.RECORD_AUDIO:
                        Toast.makeText(this, getString(ResourceIdsPrimary.permissionDeniedRecordAudio), Toast.LENGTH_LONG).show();
                        break;
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isGmsAvailable) {
            // The alarm-permission button gets its click handler only when checkAlarmPermissions
            // returns true; a click then calls requestAlarmPermission.
            if (ClusterUtils.checkAlarmPermissions(mainActivity)) {
                binding.headerBinding.alarmPermissionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppPrefs.appConfig.showAlarmsProblemsDialog(mainActivity);
                    }
                });
            }
            inForeground = true;
            // Read again on every resume, defaulting to true, so a change made in settings applies
            // on return.
            monthAnimations = AppPrefs.getDefaultPrefs().getBoolean("PREFERENCES_ANIMATIONS_MONTH_ANIMATIONS", true);
            calendarFragmentView.drawBackground2(calendarFragmentView.binding.monthGrid);
            // Reconnects the Realtime Database client on every resume.
            FirebaseDatabase.getInstance().goOnline();
            // A dialog recorded in AppPrefs.activeDialog is shown again through the presenter
            // after the activity returns.
            if (AppPrefs.activeDialog != null) {
                loginPresenter.showDialog(AppPrefs.activeDialog);
            }
            // Posting defers the size read until the first cell has been laid out; read any
            // earlier, width and height could still be 0. startIndex receives the width and
            // endIndex the height.
            calendarFragmentView.binding.monthGrid.dayCells[0].post(new Runnable() {
                @Override
                public void run() {
                    AppPrefs.startIndex = calendarFragmentView.binding.monthGrid.dayCells[0].getWidth();
                    AppPrefs.endIndex = calendarFragmentView.binding.monthGrid.dayCells[0].getHeight();
                }
            });
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        inForeground = false;
        // Explicit broadcasts to both widget providers on every stop, so home-screen widgets
        // redraw with changes made while the screen was visible; the action strings must match the
        // ones the providers handle.
        Intent monthUpdateIntent = new Intent(this, WidgetMonth.class);
        monthUpdateIntent.setAction("com.synotec.clustercal.APPWIDGET_UPDATE_ALL_MONTH_WIDGETS");
        sendBroadcast(monthUpdateIntent);
        Intent weekUpdateIntent = new Intent(this, WidgetWeek.class);
        weekUpdateIntent.setAction("com.synotec.clustercal.APPWIDGET_UPDATE_ALL_WEEK_WIDGETS");
        sendBroadcast(weekUpdateIntent);
    }

    @Override
    public void onSubscribedCalendarsDragStarted(RecyclerView.ViewHolder viewHolder) {
        // Same hand-off as the events grid, but to subscribedCalendarsItemTouchHelper.
        subscribedCalendarsItemTouchHelper.B(viewHolder);
    }

    public void openStatisticsOnNewActivity() {
        // The picked calendar travels as the "ClusterCalendar" extra, while month and year go
        // through static fields set before startActivity, so they hold the visible month when the
        // new activity reads them.
        Intent intent = new Intent(mainActivity, StatisticsActivity.class).putExtra("ClusterCalendar", AppPrefs.pickedCalendar);
        StatisticsActivity.month = calendarFragmentView.visibleMonth;
        StatisticsActivity.year = calendarFragmentView.visibleYear;
        mainActivity.startActivity(intent);
    }

    public void previewsDetailViewDay() {
        // Ignored while a detail-view animation runs, so two hides never overlap.
        if (!onDetailViewAnimation) {
            hideDetailView(true, previousDetailViewOpenedDayCell);
        }
    }

    /**
     * Mode 0 fills the subscribed list and may open a calendar, modes 3 and 4 fill
     * listPickCalendars, and any other mode fills listGenericCalendars. In mode 2 with a User tag
     * on the RecyclerView, calendars already containing that user as subscriber are dropped: with
     * calendars A (subscriber u) and B (none) and tag u, only B is kept.
     */
    public void receiveClusterCalendarListFromRepository(List<CalendarData> list, RecyclerView recyclerView, int mode) {
        LinearLayoutManager manager = new LinearLayoutManager(mainActivity);
        List<CalendarData> listCalendars = list;

        // Leave out the calendars the tagged contact is already subscribed to
        if (mode == 2 && recyclerView!= null && recyclerView.getTag() != null) {
            listCalendars = new ArrayList<>();
            // The tag must be a User; its id is compared only after AppPrefs.replaceCommaWithDot.
            User contact = (User) recyclerView.getTag();

            for(CalendarData calendarData : list) {
                if(!calendarData.getSubscribers().contains(AppPrefs.replaceCommaWithDot(contact.getUserId()))) listCalendars.add(calendarData);
            }
        }

        // An adapter is built once per RecyclerView, on the first call while it has none. Mode 0
        // never builds one here and only notifies adapterCalendarsSubscribedCalendars when that is
        // non-null.
        if (recyclerView != null && recyclerView.getAdapter() == null && mode != 0) {
            if (mode == 3) {
                recyclerView.setLayoutManager(manager);
                // Modes 3 and 4 build the same adapter over the same list and differ only in the
                // mode value they pass.
                recyclerView.setAdapter(adapterPickCalendars = new PickCalendarsAdapter(mainActivity, listPickCalendars, 3));
            } else if (mode == 4) {
                recyclerView.setLayoutManager(manager);
                recyclerView.setAdapter(adapterPickCalendars = new PickCalendarsAdapter(mainActivity, listPickCalendars, 4));
            } else {
                // The generic adapter is bound to listGenericCalendars, not to the local list;
                // that field is refilled below.
                adapterCalendarsGeneric = new CalendarAdapter(mainActivity, listGenericCalendars, mode);
                recyclerView.setLayoutManager(manager);
                recyclerView.setAdapter(adapterCalendarsGeneric);
            }
        }

        // Picks the calendar to open. With ids [a, b, c] and calendarIdToLoadAtStart b, b is
        // opened. Separately, if pickedCalendar is null or its id is not among [a, b, c], a is
        // opened.
        if (mode == 0) {
            List<String> listIds = new ArrayList<>();
            for (CalendarData item : listCalendars) {
                listIds.add(item.getCalendarId());
                if (item.getCalendarId().equals(calendarIdToLoadAtStart)) {
                    changeToCalendar(item);
                    loadFirstCalendar = false;
                }
            }
            // An empty list leaves the picked calendar untouched.
            if ((AppPrefs.pickedCalendar == null || !listIds.contains(AppPrefs.pickedCalendar.getCalendarId())) && listCalendars.size() > 0) {
                changeToCalendar(listCalendars.get(0));
                loadFirstCalendar = false;
            }

            listSubscribedClusterCalendars.clear();
            listSubscribedClusterCalendars.addAll(listCalendars);
            if (adapterCalendarsSubscribedCalendars != null) adapterCalendarsSubscribedCalendars.notifyDataSetChanged();
        } else if (mode == 3) {
            listPickCalendars.clear();
            listPickCalendars.addAll(listCalendars);
            adapterPickCalendars.notifyDataSetChanged();
        } else if (mode == 4) {
            listPickCalendars.clear();
            listPickCalendars.addAll(listCalendars);
            adapterPickCalendars.notifyDataSetChanged();
        } else {
            listGenericCalendars.clear();
            listGenericCalendars.addAll(listCalendars);

            // An empty result is replaced by one placeholder whose name is "NO_DATA_TO_SHOW", so
            // the generic list always has at least one row.
            if (listGenericCalendars.size() <= 0) {
                CalendarData calendarData = new CalendarData();
                calendarData.setName("NO_DATA_TO_SHOW");
                listGenericCalendars.add(calendarData);
            }

            adapterCalendarsGeneric.notifyDataSetChanged();
        }
    }

    public void receiveInvitationsHashMapFromRepository(HashMap<CalendarData, User> map, RecyclerView recyclerView) {
        // Contents are replaced in place so InvitationAdapter keeps pointing at the same map.
        mapInvitations.clear();
        mapInvitations.putAll(map);
        if (recyclerView != null && recyclerView.getAdapter() == null) {
            LinearLayoutManager manager = new LinearLayoutManager(mainActivity);
            adapterCalendarsInvitations = new InvitationAdapter(mainActivity, mapInvitations);
            recyclerView.setLayoutManager(manager);
            recyclerView.setAdapter(adapterCalendarsInvitations);
        }

        adapterCalendarsInvitations.notifyDataSetChanged();
    }

    /**
     * Mode 0 shows subscribers in a ContactRowAdapter, mode 2 shows contacts in a ContactsAdapter
     * with drag support, and modes 1 and 3 show the passed list in a new ContactListAdapter. In
     * mode 2, listContacts is refreshed even when no RecyclerView is given.
     */
    public void receiveUserListFromRepository(List<User> list, RecyclerView recyclerView, int mode) {
        if (mode == 2) {
            listContacts.clear();
            listContacts.addAll(list);
        }

        if (recyclerView != null) {
            LinearLayoutManager manager = new LinearLayoutManager(mainActivity);
            if (mode == 2 || mode == 0) {
                if (recyclerView.getAdapter() == null) {
                    if (mode == 0) {
                        listSubscribers.clear();
                        listSubscribers.addAll(list);
                        adapterUsersSubscribers = new ContactRowAdapter(mainActivity, listSubscribers);
                        recyclerView.setLayoutManager(manager);
                        recyclerView.setAdapter(adapterUsersSubscribers);
                    } else if (mode == 2) {
                        listContacts.clear();
                        listContacts.addAll(list);
                        // The activity is passed as the contact drag listener so drags can reach
                        // contactsItemTouchHelper.
                        adapterUsersContacts = new ContactsAdapter(mainActivity, listContacts, this);
                        recyclerView.setLayoutManager(manager);
                        recyclerView.setAdapter(adapterUsersContacts);
                        ContactTouchCallback contactTouchCallback = new ContactTouchCallback(adapterUsersContacts);
                        contactsItemTouchHelper = new ItemTouchHelper(contactTouchCallback);
                        contactsItemTouchHelper.attachToRecyclerView(recyclerViewContacts);
                    }
                } else {
                    // The RecyclerView already has an adapter, so only the backing list is
                    // refilled before notifying.
                    if (mode == 0) {
                        listSubscribers.clear();
                        listSubscribers.addAll(list);
                        adapterUsersSubscribers.notifyDataSetChanged();
                    } else if (mode == 2) {
                        listContacts.clear();
                        listContacts.addAll(list);
                        adapterUsersContacts.notifyDataSetChanged();
                    }
                }
            } else if (mode == 1) {
                // Modes 1 and 3 build a new adapter on every call, replacing any earlier one, and
                // use the passed list directly instead of copying it into a field.
                ContactListAdapter adapter = new ContactListAdapter(mainActivity, list, mode);
                recyclerView.setLayoutManager(manager);
                recyclerView.setAdapter(adapter);
            } else if (mode == 3) {
                ContactListAdapter adapter = new ContactListAdapter(mainActivity, list, mode);
                recyclerView.setLayoutManager(manager);
                recyclerView.setAdapter(adapter);
            }
        } else {
            // Only a log line for a null RecyclerView; for mode 2, listContacts has still been
            // updated above.
            Log.e(TAG,"RECYCLER VIEW == NULL");
        }
    }

    public void resetCalendarDataVariables() {
        // Clears the fragment's per-calendar data, then hands an empty list to
        // updateEventsVariables.
        calendarFragmentView.calendarData.clear();
        updateEventsVariables(new ArrayList<>());
    }

    /**
     * Returns AppPrefs statics and this activity's collections to their starting values. Activity
     * lists are cleared in place because adapters still reference them, while the fragment's
     * calendarData is swapped for a new map. loadFirstCalendar goes back to true so the next mode
     * 0 load opens a calendar again.
     */
    public void resetExistingListsAndVariablesForAColdStart() {
        AppPrefs.retryCount = 0;
        AppPrefs.lastSelection = -1;
        AppPrefs.activeCalendar = null;
        AppPrefs.lastWidgetId = -1;
        AppPrefs.lastWidgetName = null;
        AppPrefs.headerView = null;
        AppPrefs.pickedCalendar = null;
        AppPrefs.pendingUser = null;
        AppPrefs.visibleItems = new ArrayList<>();
        AppPrefs.itemCache = new HashMap<>();
        AppPrefs.selectedItems = null;
        AppPrefs.currentFilter = null;
        AppPrefs.filterState = new DateData();
        AppPrefs.lastMonth = -1;
        AppPrefs.isRefreshing = false;
        AppPrefs.refreshCount = 0;
        AppPrefs.pendingEvents = null;
        loadFirstCalendar = true;
        calendarFragmentView.calendarData = new HashMap<>();
        AppPrefs.itemCache = new HashMap<>();

        listGenericCalendars.clear();
        listSubscribedClusterCalendars.clear();
        mapInvitations.clear();
        listContacts.clear();
        listSubscribers.clear();
        listCCEvents.clear();
        listDetailViewEventsAddCCEventDialog.clear();
        listDetailViewEventsReorderEventsDialog.clear();
        listMultipleSelectionAddCCEventDialog.clear();
        existingEventsOnMultipleSelectionSelectedRange.clear();
        isThereAnyNotesOnMultipleSelectionSelectedRange = false;
        isThereAnyVisibleNotesOnMultipleSelectionSelectedRange = false;
        listEventImages.clear();
        notesHashMap.clear();
        existingEventsOnPasteRange.clear();
        isThereAnyNotesOnPasteRange = false;
        isThereAnyVisibleNotesOnPasteRange = false;
        summaryHashMap_DateCodeCalendarId_DateContent.clear();
        summaryHashMapClusterCalendar.clear();
        summaryHashMapEvent.clear();
        mapYear.clear();
        // Both drawing flags are reset so that drawing state from before the reset does not carry
        // over.
        calendarFragmentView.drawing = false;
        calendarFragmentView.breakDrawing = false;
    }

    /**
     * An arrow at 90 degrees marks an open section, 0 a closed one. The calendars arrow is set to
     * 0 only when the list is not visible and the empty layout is visible; with both hidden it
     * still turns to 90.
     */
    public void setArrowsDirection() {

        if (binding.footerBinding.menuContent.layoutCalendarsList.getVisibility() != View.VISIBLE && binding.footerBinding.menuContent.layoutCalendarsEmpty.getVisibility() == View.VISIBLE) {
            binding.footerBinding.menuContent.arrowCalendars.setRotation(0);
        } else {
            binding.footerBinding.menuContent.arrowCalendars.setRotation(90);
        }

        if (binding.footerBinding.menuContent.layoutContacts.getVisibility() == View.VISIBLE) {
            binding.footerBinding.menuContent.arrowContacts.setRotation(90);
        } else {
            binding.footerBinding.menuContent.arrowContacts.setRotation(0);
        }

        if (binding.footerBinding.menuContent.layoutInvitations.getVisibility() == View.VISIBLE) {
            binding.footerBinding.menuContent.arrowInvitations.setRotation(90);
        } else {
            binding.footerBinding.menuContent.arrowInvitations.setRotation(0);
        }

        if (binding.footerBinding.menuContent.sectionEvents.layoutContent.getVisibility() == View.VISIBLE) {
            binding.footerBinding.menuContent.arrowEvents.setRotation(90);
        } else {
            binding.footerBinding.menuContent.arrowEvents.setRotation(0);
        }

        if (binding.footerBinding.menuContent.sectionNotes.layoutContent.getVisibility() == View.VISIBLE) {
            binding.footerBinding.menuContent.arrowNotes.setRotation(90);
        } else {
            binding.footerBinding.menuContent.arrowNotes.setRotation(0);
        }

        if (binding.footerBinding.menuContent.sectionSettings.layoutContent.getVisibility() == View.VISIBLE) {
            binding.footerBinding.menuContent.arrowSettings.setRotation(90);
        } else {
            binding.footerBinding.menuContent.arrowSettings.setRotation(0);
        }

    }

    public void setCurrentCalendarName(String name) {
        // Animates only when the name is fully opaque. Otherwise, for example mid-fade, the text
        // and alpha are set at once, so animations do not stack.
        if (binding.headerBinding.textCalendarName.getAlpha() == 1f) {
            // Timeline: fade out over 0–200 ms, swap the text at 200 ms, fade in over 400–600 ms,
            // leaving the label invisible from 200 to 400 ms.
            ValueAnimator anim = ValueAnimator.ofFloat(1f, 0f);
            anim.setDuration(200);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator animation) {
                    binding.headerBinding.textCalendarName.setAlpha((float) animation.getAnimatedValue());
                }
            });

            anim.start();

            // The no-argument Handler uses the calling thread's looper, so this must be called on
            // the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    binding.headerBinding.textCalendarName.setText(name);
                }
            }, 200);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ValueAnimator anim = ValueAnimator.ofFloat(0f, 1f);
                    anim.setDuration(200);
                    anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        public void onAnimationUpdate(ValueAnimator animation) {
                            binding.headerBinding.textCalendarName.setAlpha((float) animation.getAnimatedValue());
                        }
                    });

                    anim.start();
                }
            }, 400);
        } else {
            binding.headerBinding.textCalendarName.setText(name);
            binding.headerBinding.textCalendarName.setAlpha(1f);
        }
    }

    /**
     * Mode 1 sets paint mode, mode 2 sets multiple selection and shows the edition options, and
     * mode 3 opens the events menu; any other value does nothing.
     */
    public void setEditMode(int editMode) {
        if (editMode == 1) {
            setPaintMode();
        } else if (editMode == 2) {
            setMultipleSelectionMode();
            showEditionOptions();
        } else if (editMode == 3) {
            AppPrefs.retryCount = 3;
            // The selection button fades from red to the accent colour over 500 ms only when it is
            // not already accent, while the events button is set to red at once.
            if (binding.headerBinding.fabSelectionMode.getColorNormal() != getResources().getColor(ColorIds.colorAccent)) {
                ValueAnimator colorAnimation = ValueAnimator.ofObject(
                        new ArgbEvaluator(),
                        Color.RED,
                        getResources().getColor(ColorIds.colorAccent));
                colorAnimation.setDuration(500); // milliseconds
                colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        binding.headerBinding.fabSelectionMode.setColorNormal((int) animator.getAnimatedValue());
                    }
                });
                colorAnimation.start();
            }
            binding.headerBinding.fabEventsMode.setColorNormal(Color.RED);
            // The secondary menu is moved to its first page before the right menu opens, and the
            // events grid is then redrawn.
            pagerSecondaryMenu.setCurrentItem(0);
            showEditionOptions();
            showRightSlidingMenu();
            adapterEvents.notifyDataSetChanged();
        }
    }

    /**
     * For admins, the FABs slide back from 70 dp to 0 only when they are offset or not visible and
     * the picked calendar also reports the user as admin. For non-admins, they slide down 70 dp
     * only from 0, so repeated calls do not move them further.
     */
    public void setViewsToUserIsAdmin(boolean isUserAdmin) {
        if (isUserAdmin) {
            if (binding.headerBinding.fabMenu.getTranslationY() != 0 || binding.headerBinding.fabMenu.getVisibility() != View.VISIBLE) {
                if (AppPrefs.pickedCalendar != null && AppPrefs.pickedCalendar.isCurrentUserAdmin())
                    moveFabsY(ClusterUtils.dpToPx(70), 0);
            }

            binding.footerBinding.menuContent.layoutAdminOptions.setVisibility(View.VISIBLE);
            binding.footerBinding.menuContent.buttonCalendarSettings.setClickable(true);

            binding.footerBinding.menuContent.layoutCalendarSharing.setVisibility(View.VISIBLE);
        } else {
            if (binding.headerBinding.fabMenu.getTranslationY() == 0) moveFabsY(0, ClusterUtils.dpToPx(70));

            // Admin options use INVISIBLE and keep their layout space, while the sharing layout
            // below uses GONE.
            binding.footerBinding.menuContent.layoutAdminOptions.setVisibility(View.INVISIBLE);
            binding.footerBinding.menuContent.buttonCalendarSettings.setClickable(false);

            // When the picked calendar's privacy is 2 or more, the method returns before hiding
            // the sharing layout, leaving it as it was.
            if (AppPrefs.pickedCalendar != null)
                if (AppPrefs.pickedCalendar.getPrivacy() >= 2) return;

            binding.footerBinding.menuContent.layoutCalendarSharing.setVisibility(View.GONE);
        }
    }
}
