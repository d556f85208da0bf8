/*
 * Runs the main calendar screen: it wires the slide menu's options and search panels to
 * per-calendar preferences, slides the header floating buttons, gathers ad privacy consent and
 * switches the calendar into multiple selection mode. Most options handlers follow one path. When
 * AppPrefs.pickedCalendar is set, they write a value to the default preferences under a key built
 * from that calendar's id, then ask calendarFragmentView or adapterYearView to redraw. The
 * binding, calendarFragmentView and pagerSecondaryMenu fields must be set before the private setup
 * methods run, since those methods dereference them without checks. Ads start only after consent
 * allows it, and an atomic flag keeps SDK initialization to one run however many consent paths
 * reach it.
 */
package com.synotec.clustercal.activities.main_screen.ui;

import app.adapters.CalendarListAdapter;
import app.adapters.SubscribedCalendarsAdapter;
import app.alarms.EventComponentsAdapter;
import app.alarms.EventsGridAdapter;
import app.alarms.ReorderEventAdapter;
import app.alarms.SelectableEventAdapter;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;
import app.binding.SlideMenuBinding;
import app.calendar.adapter.YearAdapter;
import com.google.android.gms.ads.MobileAds;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.synotec.clustercal.fragment_calendar.CalendarFragmentView;
import com.synotec.clustercal.global.ClusterUtils;
import app.contacts.ContactsAdapter;
import app.icons.IconAdapter;
import app.icons.SelectableIconAdapter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import app.model.EventData;
import app.notes.adapter.NotesAdapter;
import repository.CalendarPresenter;
import app.resources2.ColorIds;
import resources.StringIds;
import app.state.AppPrefs;

/**
 * Implements the drag, reorder and detail-view listener interfaces of several adapters so they can
 * call back into this screen; the class-wide ClickableViewAccessibility suppression covers touch
 * listeners set on views.
 */
@SuppressLint("ClickableViewAccessibility")
public class MainActivity extends AppCompatActivity implements
        SubscribedCalendarsAdapter.DragStartListener,
        EventsGridAdapter.EventDragListener,
        ContactsAdapter.ContactDragListener,
        NotesAdapter.ReorderListener,
        ReorderEventAdapter.ReorderListener,
        EventComponentsAdapter.ComponentDragListener,
        CalendarListAdapter.DetailViewListener {
    /**
     * Month view that the preference handlers redraw; loadOptions also writes its firstDayOfWeek
     * and rebuilds its headers and cells.
     */
    public CalendarFragmentView calendarFragmentView;


    /**
     * Activity reference passed as the Context to adapters, dialogs and checkbox text updates from
     * inside the anonymous listeners, where this would mean the listener.
     */
    MainActivity mainActivity;



    /**
     * Created the first time the events filter is chosen and reused by every later search.
     */
    SelectableEventAdapter adapterEventsSearch;

    /**
     * Static, so one presenter is shared by every instance; the alarm and notes checkbox handlers
     * call onAccountChanged on it with the current user after each toggle.
     */
    static public CalendarPresenter loginPresenter;
    /**
     * Events given to the events search adapter when that adapter is first built.
     */
    public List<EventData> listCCEvents = new ArrayList<>();
    public SlideMenuBinding binding;

    /**
     * Created the first time the icons filter is chosen, over IconAdapter.iconNames, and reused
     * afterwards.
     */
    SelectableIconAdapter adapterIconsListSearch;
    /**
     * May be null, so the year-view handlers check it before calling notifyDataSetChanged.
     */
    public YearAdapter adapterYearView;

    /**
     * getAndSet returns the previous value, so only the first caller of initializeMobileAdsSdk
     * sees false and continues.
     */
    private final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);

    /**
     * setMultipleSelectionMode moves this pager to page 1.
     */
    public ViewPager pagerSecondaryMenu;
    /**
     * Log tag for the consent warnings and messages.
     */
    static String TAG = "MAIN ACTIVITY";

    /**
     * Set in privacyConsentScreen and read again inside its asynchronous callbacks, so it must
     * stay a field rather than a local.
     */
    public ConsentInformation consentInformation;

    /**
     * Starts the Mobile Ads SDK at most once per activity instance. Two paths can call it: the
     * consent form callback and the direct check right after the consent request. Whichever runs
     * first flips the flag, and later calls return at once. The flag stays set even if initialize
     * throws, so a failed start is not retried. Exceptions are caught and logged under the method
     * name, but only when they carry a message.
     */
    private void initializeMobileAdsSdk() {
        if (isMobileAdsInitializeCalled.getAndSet(true)) {
            return;
        }
        // Initialize the Mobile Ads SDK.
        try {
            MobileAds.initialize(this);
        } catch (Exception e) {
            if(e.getMessage() != null) {
                Log.e("initializeMobileAdsSdk", e.getMessage());
            }
        }
    }

    public static boolean inForeground = false;
    /**
     * Returns the inverse of inForeground: true while the static flag is false.
     */
    public static boolean isInBackground() { return inForeground ? false : true; }

    /**
     * Applies stored display preferences to calendarFragmentView and rebuilds it. The boolean at
     * PREFERENCES_WEEK_NUMBER_VISIBLE, default false, chooses between showLoading and hideLoading.
     * The first day of the week is stored as a string, and the device locale's value is used as
     * the default, so both reach parseInt the same way.
     */
    private void loadOptions() {
        String weekNumberPreference = "PREFERENCES_WEEK_NUMBER_VISIBLE";
        if(AppPrefs.getDefaultPrefs().getBoolean(weekNumberPreference, false)) {
            calendarFragmentView.showLoading();
        }
        else {
            calendarFragmentView.hideLoading();
        }
        String firstDayOfWeek = "PREFERENCES_FIRST_DAY_OF_WEEK";
        // Prefixing "0" does not change the parsed number. A stored "2" becomes "02" and parses to
        // 2, and a locale default of 1 becomes "01" and parses to 1. A non-numeric stored value
        // makes parseInt throw NumberFormatException.
        String defaultLocaleFirstDayOfWeekString = "0" +
                AppPrefs.getDefaultPrefs().getString(firstDayOfWeek,
                        String.valueOf(Calendar.getInstance().getFirstDayOfWeek()));
        int defaultLocaleFirstDayOfWeek = Integer.parseInt(defaultLocaleFirstDayOfWeekString);
        // Assigned before the header and cell rebuild below, so those calls run with the field
        // already holding the new start day.
        calendarFragmentView.firstDayOfWeek = defaultLocaleFirstDayOfWeek;

        // Redraw weekday labels and cells with the new calendar settings
        calendarFragmentView.setupWeekdayHeaders(calendarFragmentView.weekdayLabels);
        calendarFragmentView.initializeCells();
    }

    /**
     * Slides the three header FABs together along the Y axis, from one translation to another,
     * over 200 ms. One animator drives all three so they stay aligned. When to is less than from,
     * the buttons move up and are made visible before the animation starts, so they are seen
     * sliding in. Otherwise they move down and are hidden only when the animation ends. For
     * example, moveFabsY(300, 0) shows them and slides them up to rest, while moveFabsY(0, 300)
     * slides them down and then hides them.
     */
    private void moveFabsY(int from, int to) {
        ValueAnimator alphaValueAnimator = ValueAnimator.ofFloat(from, to);
        alphaValueAnimator.setDuration(200);
        alphaValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated value is a Float because the animator was built with ofFloat from
                // the int arguments; the same value goes to all three buttons.
                binding.headerBinding.fabTop.setTranslationY((float) animation.getAnimatedValue());
                binding.headerBinding.fabMiddle.setTranslationY((float) animation.getAnimatedValue());
                binding.headerBinding.fabBottom.setTranslationY((float) animation.getAnimatedValue());
            }
        });
        if (to < from) {
            binding.headerBinding.fabTop.setVisibility(View.VISIBLE);
            binding.headerBinding.fabBottom.setVisibility(View.VISIBLE);
            binding.headerBinding.fabMiddle.setVisibility(View.VISIBLE);
        }
        else {
            // Hiding waits until the end so the downward slide stays on screen; hiding first would
            // make the buttons vanish without any visible motion.
            alphaValueAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    binding.headerBinding.fabTop.setVisibility(View.INVISIBLE);
                    binding.headerBinding.fabBottom.setVisibility(View.INVISIBLE);
                    binding.headerBinding.fabMiddle.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
        alphaValueAnimator.start();
    }

    // Preferences menu
    private void prepareCalendarPreferencesMenu() {
        // The first time this runs, no listener below is attached yet, so any checkbox states it
        // sets do not trigger these handlers.
        if(AppPrefs.pickedCalendar != null) {
            updateSilencedAlarmsCheckboxes(AppPrefs.pickedCalendar);
        }

        // Handles the second check control with index 0. Unchecking saves nothing here: the
        // control is set back to checked and the silence dialog opens with index 0 and that
        // control, leaving the outcome to the dialog. Checking stores AppPrefs.defaultZero under
        // the calendar's events-alarms key, redraws the month and refreshes the control's text for
        // index 0.
        CompoundButton.OnCheckedChangeListener alarms = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(AppPrefs.pickedCalendar != null) {
                    if(!b) {
                        binding.footerBinding.contentBinding.optionsPanel.secondCheckControl.setCheckedState(true, false);
                        AppPrefs.appConfig.showDateChangeDialog(mainActivity, 0, binding.footerBinding.contentBinding.optionsPanel.secondCheckControl);
                    } else {
                        AppPrefs.getDefaultPrefs().edit().putString(
                                AppPrefs.eventsAlarmsKey(AppPrefs.pickedCalendar.getCalendarId()),
                                AppPrefs.defaultZero
                        ).apply();
                        mainActivity.calendarFragmentView.drawCalendar();
                        ClusterUtils.updateCheckBoxText(mainActivity, binding.footerBinding.contentBinding.optionsPanel.secondCheckControl, 0,  AppPrefs.pickedCalendar);
                    }

                    // Runs on both branches, so the presenter is told about every toggle while a
                    // calendar is picked.
                    loginPresenter.onAccountChanged(AppPrefs.getCurrentUser());
                }
            }
        };

        // Same pattern as the alarms handler, but for the first check control with index 1, and it
        // writes the event-actions key.
        CompoundButton.OnCheckedChangeListener alarmActions = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean value) {
                if(AppPrefs.pickedCalendar != null) {
                    if(!value) {
                        binding.footerBinding.contentBinding.optionsPanel.firstCheckControl.setCheckedState(true, false);
                        AppPrefs.appConfig.showDateChangeDialog(mainActivity, 1, binding.footerBinding.contentBinding.optionsPanel.firstCheckControl);
                    } else {
                        AppPrefs.getDefaultPrefs().edit().putString(
                                AppPrefs.eventActionsKey(AppPrefs.pickedCalendar.getCalendarId()),
                                AppPrefs.defaultZero
                        ).apply();
                        mainActivity.calendarFragmentView.drawCalendar();
                        ClusterUtils.updateCheckBoxText(mainActivity, binding.footerBinding.contentBinding.optionsPanel.firstCheckControl, 1, AppPrefs.pickedCalendar);
                    }
                    loginPresenter.onAccountChanged(AppPrefs.getCurrentUser());
                }
            }
        };

        // Same pattern for the third check control with index 2, writing the notes-reminders key.
        CompoundButton.OnCheckedChangeListener notesReminders = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(AppPrefs.pickedCalendar != null) {
                    if(!b) {
                        binding.footerBinding.contentBinding.optionsPanel.thirdCheckControl.setCheckedState(true, false);
                        AppPrefs.appConfig.showDateChangeDialog(mainActivity, 2, binding.footerBinding.contentBinding.optionsPanel.thirdCheckControl);
                    } else {
                        AppPrefs.getDefaultPrefs().edit().putString(
                                AppPrefs.notesRemindersKey(AppPrefs.pickedCalendar.getCalendarId()),
                                AppPrefs.defaultZero
                        ).apply();
                        mainActivity.calendarFragmentView.drawCalendar();
                        ClusterUtils.updateCheckBoxText(mainActivity, binding.footerBinding.contentBinding.optionsPanel.thirdCheckControl, 2, AppPrefs.pickedCalendar);
                    }
                }

                // Unlike the other two handlers, this call sits outside the calendar check, so it
                // runs on every toggle, even with no calendar picked.
                loginPresenter.onAccountChanged(AppPrefs.getCurrentUser());
            }
        };

        // Mapping of handler to control: alarms to second (index 0), notesReminders to third
        // (index 2), alarmActions to first (index 1).
        binding.footerBinding.contentBinding.optionsPanel.secondCheckControl.setOnCheckedChangeListener(alarms);
        binding.footerBinding.contentBinding.optionsPanel.thirdCheckControl.setOnCheckedChangeListener(notesReminders);

        binding.footerBinding.contentBinding.optionsPanel.firstCheckControl.setOnCheckedChangeListener(alarmActions);

        // Stores the calendar's alarm custom-duration flag from this control.
        binding.footerBinding.contentBinding.optionsPanel.fourthCheckControl.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(AppPrefs.pickedCalendar != null) {
                    AppPrefs.getDefaultPrefs().edit().putBoolean(
                            AppPrefs.alarmCustomDurationBooleanKey(AppPrefs.pickedCalendar.getCalendarId()),
                            b
                    ).apply();

                    // The redraw is posted to the header root's message queue, so it runs after
                    // this checked-change callback returns instead of inside it.
                    binding.headerBinding.getRoot().post(new Runnable() {
                        @Override
                        public void run() {
                            calendarFragmentView.drawCalendar();
                        }
                    });
                }
            }
        });

        // Stores the calendar's note custom-duration flag.
        binding.footerBinding.contentBinding.optionsPanel.fourthCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                if(AppPrefs.pickedCalendar != null) {
                    AppPrefs.getDefaultPrefs().edit().putBoolean(
                            AppPrefs.noteCustomDurationBooleanKey(AppPrefs.pickedCalendar.getCalendarId()),
                            b
                    ).apply();
                }

                // Sits outside the calendar check, so the fifth checkbox is enabled only while
                // this box is checked, whether or not a calendar is picked.
                binding.footerBinding.contentBinding.optionsPanel.fifthCheckBox.setEnabled(b);
            }
        });

        // Stores the calendar's note custom-sound flag; no redraw follows.
        binding.footerBinding.contentBinding.optionsPanel.fifthCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(AppPrefs.pickedCalendar != null) {
                    AppPrefs.getDefaultPrefs().edit().putBoolean(
                            AppPrefs.noteCustomSoundBooleanKey(AppPrefs.pickedCalendar.getCalendarId()),
                            b
                    ).apply();
                }
            }
        });

        // Stores the weekend-highlight flag, then rebuilds only the month weekday headers and the
        // year view day names, with no full calendar redraw.
        binding.footerBinding.contentBinding.optionsPanel.firstCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean value) {
                if(AppPrefs.pickedCalendar != null) {
                    AppPrefs.getDefaultPrefs().edit().putBoolean(
                            AppPrefs.highlightWeekendsKey(AppPrefs.pickedCalendar.getCalendarId()),
                            value
                    ).apply();

                    calendarFragmentView.setupWeekdayHeaders(calendarFragmentView.weekdayLabels);
                    drawDayNamesOnYearView();
                }
            }
        });

        // Stores whether notes show in the year view for the picked calendar.
        binding.footerBinding.contentBinding.optionsPanel.sixthCheckControl.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton controlButton, boolean value) {
                if (AppPrefs.pickedCalendar != null) {
                    AppPrefs.getDefaultPrefs().edit().putBoolean(
                            AppPrefs.showNotesYearViewKey(AppPrefs.pickedCalendar.getCalendarId()),
                            value
                    ).apply();

                    // Redraws only while the menu is open, posting to the calendar container so
                    // the redraw runs after this callback.
                    if (binding.menuView.isOpen()) {
                        calendarFragmentView.binding.container.post(new Runnable() {
                            @Override
                            public void run() {
                                calendarFragmentView.drawCalendar();
                            }
                        });
                    }
                }

                // The dependent sixthCheckBoxView is shown when this control is off and hidden
                // when it is on; toggleExpand is then called on it with 300 and firstPanel, even
                // when no calendar is picked.
                if (!value) {
                    binding.footerBinding.contentBinding.optionsPanel.sixthCheckBoxView.setVisibility(View.VISIBLE);
                } else {
                    binding.footerBinding.contentBinding.optionsPanel.sixthCheckBoxView.setVisibility(View.INVISIBLE);
                }
                ClusterUtils.toggleExpand(binding.footerBinding.contentBinding.optionsPanel.sixthCheckBoxView, 300, null,
                        binding.footerBinding.contentBinding.optionsPanel.firstPanel);
            }
        });

        // Stores the important-notes-only flag and refreshes the year adapter only when the menu
        // is open and the adapter exists.
        binding.footerBinding.contentBinding.optionsPanel.secondCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton value, boolean isChecked) {
                if (AppPrefs.pickedCalendar != null) {
                    AppPrefs.getDefaultPrefs().edit().putBoolean(
                            AppPrefs.showNotesOnlyImportantKey(AppPrefs.pickedCalendar.getCalendarId()),
                            isChecked
                    ).apply();

                    if (binding.menuView.isOpen()) {
                        if (adapterYearView != null) {
                            adapterYearView.notifyDataSetChanged();
                        }
                    }
                }

                // thirdCheckBox is shown when this box is unchecked and hidden when checked, then
                // passed to toggleExpand with 300 and secondPanel.
                if (!isChecked) {
                    binding.footerBinding.contentBinding.optionsPanel.thirdCheckBox.setVisibility(View.VISIBLE);
                } else {
                    binding.footerBinding.contentBinding.optionsPanel.thirdCheckBox.setVisibility(View.INVISIBLE);
                }
                ClusterUtils.toggleExpand(binding.footerBinding.contentBinding.optionsPanel.thirdCheckBox, 300, null,
                        binding.footerBinding.contentBinding.optionsPanel.secondPanel);
            }
        });

        // Stores whether notes show on day cells; unlike the year-view control, the redraw here
        // runs at once rather than posted.
        binding.footerBinding.contentBinding.optionsPanel.sixthCheckBoxView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {
                if (AppPrefs.pickedCalendar != null) {
                    AppPrefs.getDefaultPrefs().edit().putBoolean(
                            AppPrefs.showNotesOnDayCellKey(AppPrefs.pickedCalendar.getCalendarId()),
                            isChecked
                    ).apply();

                    if (binding.menuView.isOpen()) {
                        calendarFragmentView.drawCalendar();
                    }
                }
            }
        });

        // Stores the year-view important-notes-only flag and refreshes the year adapter under the
        // same open-menu and non-null conditions.
        binding.footerBinding.contentBinding.optionsPanel.thirdCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton value, boolean isChecked) {
                if (AppPrefs.pickedCalendar != null) {
                    AppPrefs.getDefaultPrefs().edit().putBoolean(
                            AppPrefs.showNotesYearViewOnlyImportantKey(AppPrefs.pickedCalendar.getCalendarId()),
                            isChecked
                    ).apply();

                    if (binding.menuView.isOpen()) {
                        if (adapterYearView != null) {
                            adapterYearView.notifyDataSetChanged();
                        }
                    }
                }
            }
        });

        // Opens the color picker for the note text color, passing false.
        binding.footerBinding.contentBinding.optionsPanel.firstButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppPrefs.pickedCalendar != null) {
                    // Colors are stored as the decimal string of an ARGB int. The default
                    // Color.parseColor("#000000") is -16777216, so with nothing stored parseInt
                    // gets "-16777216" back and returns the same int.
                    String color = AppPrefs.getDefaultPrefs().getString(AppPrefs.showNotesTextColorKey(AppPrefs.pickedCalendar.getCalendarId()), String.valueOf(Color.parseColor("#000000")));
                    AppPrefs.appConfig.showColorPickerDialog(MainActivity.this, false, Integer.parseInt(color));
                }
            }
        });
        // Taps on secondFrame forward to firstButton through performClick, so both run one
        // handler.
        binding.footerBinding.contentBinding.optionsPanel.secondFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                binding.footerBinding.contentBinding.optionsPanel.firstButton.performClick();
            }
        });
        // Opens the color picker for the note background color, passing true.
        binding.footerBinding.contentBinding.optionsPanel.secondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppPrefs.pickedCalendar != null) {
                    // The default "#ccFFFFFF" is 0xCCFFFFFF, which as a signed int is -855638017:
                    // white with alpha 0xCC.
                    String color = AppPrefs.getDefaultPrefs().getString(AppPrefs.showNotesBackgroundColorKey(AppPrefs.pickedCalendar.getCalendarId()), String.valueOf(Color.parseColor("#ccFFFFFF")));
                    AppPrefs.appConfig.showColorPickerDialog(MainActivity.this, true, Integer.parseInt(color));
                }
            }
        });
        // Taps on firstFrame forward to secondButton, the background color button, not the first
        // button.
        binding.footerBinding.contentBinding.optionsPanel.firstFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                binding.footerBinding.contentBinding.optionsPanel.secondButton.performClick();
            }
        });
        // Opens the text style dialog only when a calendar is picked.
        binding.footerBinding.contentBinding.optionsPanel.thirdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppPrefs.pickedCalendar != null) {
                    AppPrefs.appConfig.showColumnHeightDialog(MainActivity.this);
                }
            }
        });
        // Taps on the header text forward to thirdButton, the text style button.
        binding.footerBinding.contentBinding.optionsPanel.headerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                binding.footerBinding.contentBinding.optionsPanel.thirdButton.performClick();
            }
        });
        // Only shows a hint toast; needs no picked calendar.
        binding.footerBinding.contentBinding.optionsPanel.middleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showToast(getString(StringIds.tap_alarm_list));
            }
        });
        // Opens the options dialog with true; the right image opens the same dialog with false.
        binding.footerBinding.contentBinding.optionsPanel.leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppPrefs.pickedCalendar != null) {
                    AppPrefs.appConfig.showAlarmSettingsDialog(MainActivity.this, true);
                }
            }
        });
        binding.footerBinding.contentBinding.optionsPanel.rightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppPrefs.pickedCalendar != null) {
                    AppPrefs.appConfig.showAlarmSettingsDialog(MainActivity.this, false);
                }
            }
        });
    }

    /**
     * Configures the search list for whichever filter radio is checked. The filters are tested in
     * the order icons, none, events, and the first checked one wins. If none is checked, nothing
     * changes. Icons shows the header and a two-row horizontal grid of icon names. None shows the
     * header and removes the list. Events hides the header and shows a single-row horizontal list
     * of listCCEvents. Each adapter is built once and reused.
     */
    private void prepareRecyclerViewSearchContent() {
        if (binding.footerBinding.contentBinding.searchPanel.iconsFilter.isChecked()) {
            binding.footerBinding.contentBinding.searchPanel.searchHeader.setVisibility(View.VISIBLE);
            binding.footerBinding.contentBinding.searchPanel.searchList.setVisibility(View.VISIBLE);
            // Span count 2 with horizontal orientation gives two rows that scroll sideways.
            GridLayoutManager manager = new GridLayoutManager(mainActivity,2,LinearLayoutManager.HORIZONTAL,false);
            if (adapterIconsListSearch == null) {
                adapterIconsListSearch = new SelectableIconAdapter(mainActivity, IconAdapter.iconNames);
            }
            binding.footerBinding.contentBinding.searchPanel.searchList.setLayoutManager(manager);
            binding.footerBinding.contentBinding.searchPanel.searchList.setAdapter(adapterIconsListSearch);
            // MeasureSpec.getSize(0) is 0, and 0 as a measure spec means UNSPECIFIED mode with
            // size 0. The list is therefore measured at its natural size, and that height is
            // written into its layout params so the horizontal list is exactly as tall as its
            // content.
            int widthHeight = View.MeasureSpec.getSize(0);
            binding.footerBinding.contentBinding.searchPanel.searchList.measure(widthHeight, widthHeight);
            binding.footerBinding.contentBinding.searchPanel.searchList.getLayoutParams().height = binding.footerBinding.contentBinding.searchPanel.searchList.getMeasuredHeight();
        } else if (binding.footerBinding.contentBinding.searchPanel.noneFilter.isChecked()) {
            binding.footerBinding.contentBinding.searchPanel.searchHeader.setVisibility(View.VISIBLE);
            binding.footerBinding.contentBinding.searchPanel.searchList.setVisibility(View.GONE);
        } else if (binding.footerBinding.contentBinding.searchPanel.eventsFilter.isChecked()) {
            binding.footerBinding.contentBinding.searchPanel.searchHeader.setVisibility(View.GONE);
            binding.footerBinding.contentBinding.searchPanel.searchList.setVisibility(View.VISIBLE);
            LinearLayoutManager manager = new LinearLayoutManager(mainActivity);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            if (adapterEventsSearch == null) {
                adapterEventsSearch = new SelectableEventAdapter(mainActivity, listCCEvents);
            }
            binding.footerBinding.contentBinding.searchPanel.searchList.setLayoutManager(manager);
            binding.footerBinding.contentBinding.searchPanel.searchList.setAdapter(adapterEventsSearch);
            // Same unconstrained measure as in the icons branch, sizing the list to one row of
            // events.
            int widthHeight = View.MeasureSpec.getSize(0);
            binding.footerBinding.contentBinding.searchPanel.searchList.measure(widthHeight, widthHeight);
            binding.footerBinding.contentBinding.searchPanel.searchList.getLayoutParams().height = binding.footerBinding.contentBinding.searchPanel.searchList.getMeasuredHeight();
        }
    }

    /**
     * Requests updated ad consent information and, when needed, shows the consent form, starting
     * the ads SDK whenever consent allows ad requests. It also records whether a privacy options
     * form is required in AppPrefs.syncInProgress and logs that value.
     */
    private void privacyConsentScreen() {
        consentInformation = UserMessagingPlatform.getConsentInformation(MainActivity.this);
        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();
        // Asynchronous. On success, the form is loaded and shown only if required, then ads start
        // if allowed. On failure, the error code and message are only logged.
        consentInformation.requestConsentInfoUpdate(
                MainActivity.this,
                params,
                () -> {
                    // This callback runs after the form flow whether or not it reported an error,
                    // so ads can still start after an error when canRequestAds is true.
                    UserMessagingPlatform.loadAndShowConsentFormIfRequired(MainActivity.this, loadAndShowError -> {
                        if (loadAndShowError != null) {
                            Log.w(TAG, String.format("%s: %s",
                                    loadAndShowError.getErrorCode(),
                                    loadAndShowError.getMessage()));
                        }
                        // Consent has been gathered.
                        if (consentInformation.canRequestAds()) {
                            initializeMobileAdsSdk();
                        }
                    });
                },
                requestConsentError -> {
                    Log.w(TAG, String.format("%s: %s",
                            requestConsentError.getErrorCode(),
                            requestConsentError.getMessage()));
                });

        // Consent obtained in a previous session can already be used to request ads.
        if (consentInformation != null) {
            // Checked straight after sending the request, without waiting for it, so consent from
            // a previous session can start ads at once; the atomic flag stops the later callback
            // from initializing a second time.
            if (consentInformation.canRequestAds()) {
                initializeMobileAdsSdk();
            }
        }
        // Check whether a privacy options form is required for changing existing consent.
        if (consentInformation != null) {
            // AppPrefs.syncInProgress is set to true only when the status is REQUIRED, and to
            // false for any other status.
            if (consentInformation.getPrivacyOptionsRequirementStatus() ==
                ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED) {
                AppPrefs.syncInProgress = true;
            } else {
                AppPrefs.syncInProgress = false;
            }
        }
        // Logs at error level under CONSENT the value just stored, naming it
        // isPrivacyOptionsRequired.
        Log.e("CONSENT", "isPrivacyOptionsRequired = " + AppPrefs.syncInProgress);
    }

    /**
     * Switches the calendar into multiple selection mode. It sets AppPrefs.retryCount and
     * AppPrefs.lastSelection to 2 and colors the middle FAB red. It gives the bottom FAB the
     * default fab color, clears any existing range, refreshes the selection UI and shows page 1 of
     * the secondary pager.
     */
    private void setMultipleSelectionMode() {
        AppPrefs.retryCount = 2;
        AppPrefs.lastSelection = 2;
        binding.headerBinding.fabMiddle.setColorNormal(Color.RED); // red to indicate multiple selection mode
        binding.headerBinding.fabBottom.setColorNormal(getResources().getColor(ColorIds.fabColor));
        // The argument is true when either selection end is nonzero, that is, when a range exists;
        // with start 0 and end 0 it passes false.
        calendarFragmentView.clearRangeSelection(calendarFragmentView.selectionStart != 0 || calendarFragmentView.selectionEnd != 0);
        calendarFragmentView.updateSelectionUi();
        pagerSecondaryMenu.setCurrentItem(1);
    }

}
