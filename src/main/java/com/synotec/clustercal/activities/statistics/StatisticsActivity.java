/*
 * Shows a statistics map for a chosen month or year in a list, with four radio groups that behave
 * as one exclusive choice between month and year views and their sub-options. The period lives in
 * static fields (month, year, yearMode, firstDay, lastDay), so it carries over between instances
 * in the same process. onCreate fills an unset period with today's month and year, derives the
 * first and last day codes, picks the view set for the current orientation and then asks
 * MainActivity.loginPresenter to bind the selection. drawStatistics takes a statistics map, merges
 * it into MainActivity's shared map and rebuilds the list from that. Any radio change clears the
 * other groups and rebinds, and rotation swaps to the other layout's groups while keeping their
 * checks.
 */
package com.synotec.clustercal.activities.statistics;

import app.state.AppPrefs;
import app.state.LocaleHelper;

import android.Manifest;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.synotec.clustercal.activities.main_screen.ui.MainActivity;
import com.synotec.clustercal.global.ClusterUtils;

import app.model.CalendarData;
import app.statistics.StatisticsAdapter;
import app.binding.MainLayoutBinding;
import app.resources2.ResourceIds;
import app.resources2.ResourceIdsPrimary;

import java.util.Calendar;
import java.util.HashMap;

public class StatisticsActivity extends AppCompatActivity {
    private final String logTag = "StatisticsActivity";
    public MainLayoutBinding binding;
    private StatisticsAdapter adapter;
    /**
     * Raw screen coordinates of the last touch seen by scrollTouchListener; set on ACTION_DOWN and
     * on each ACTION_MOVE, never on ACTION_UP.
     */
    private float lastTouchX, lastTouchY;
    /**
     * Month is 0-based as in Calendar.MONTH, and -1 in month or year means not chosen. Being
     * static, a value set through setMonth or setYear or left by an earlier instance survives into
     * the next onCreate, which replaces only a -1 with today's value.
     */
    public static int month = -1;
    public static int year = -1;
    /**
     * True while the year mode group was the last mode group checked; updateTitle then shows only
     * the year. Only the two mode listeners set it.
     */
    public static boolean yearMode;
    /**
     * Whichever orientation's set is visible, these four buttons' checked states are what
     * updateStatistics, the month/year picker and the export title read.
     */
    RadioButton selectedMonthButton;
    RadioButton wholeYearButton;
    RadioButton allEventsButton;
    RadioButton detailedButton;
    RadioGroup monthModeGroup;
    RadioGroup yearModeGroup;
    RadioGroup monthSubGroup;
    RadioGroup yearSubGroup;
    View rootView;
    /**
     * Self reference set in onCreate and used by the anonymous listeners and drawStatistics; null
     * until onCreate runs.
     */
    StatisticsActivity activity;

    /**
     * Date codes from ClusterUtils.toDateCode for the first and last day of the selected month,
     * computed in onCreate; setMonth and setYear do not recompute them.
     */
    public static int firstDay;
    public static int lastDay;
    /**
     * Portrait and landscape each have their own four radio groups in the same layout. This shows
     * one set, hides the other and points the group and button fields at the visible set.
     * Orientations other than landscape or portrait leave the fields as they were (the portrait
     * buttons on the first call) with no listeners attached.
     */
    private void setViewsAccordingToOrientation(Configuration newConfig) {
        // On the first call the references start on the portrait buttons; afterwards they keep the
        // buttons of the layout being left, so the saved state below is read from those.
        if (selectedMonthButton == null) {
            selectedMonthButton = binding.radioButton3;
            wholeYearButton = binding.radioButton7;
            allEventsButton = binding.radioButton1;
            detailedButton = binding.radioButton5;
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // The old buttons' checks are read before the fields move to the landscape set, so the
            // selection survives the rotation.
            boolean oldSelectedMonth = selectedMonthButton.isChecked();
            boolean oldSelectedWholeYear = wholeYearButton.isChecked();
            boolean oldSelectedAllEvents = allEventsButton.isChecked();
            boolean oldSelectedDetailed= detailedButton.isChecked();

            // Landscape shows container6 and hides container9 and container5; the portrait branch
            // does the reverse.
            binding.container9.setVisibility(View.GONE);
            binding.container5.setVisibility(View.GONE);
            binding.container6.setVisibility(View.VISIBLE);

            monthModeGroup = findViewById(ResourceIds.radioGroup4);
            yearModeGroup = findViewById(ResourceIds.radioGroup5);
            monthSubGroup = findViewById(ResourceIds.radioGroup6);
            yearSubGroup = findViewById(ResourceIds.radioGroup7);

            selectedMonthButton = findViewById(ResourceIds.radioButton12);
            wholeYearButton = findViewById(ResourceIds.radioButton15);
            allEventsButton = findViewById(ResourceIds.radioButton11);
            detailedButton = findViewById(ResourceIds.radioButton13);

            // The checks are restored before the listeners are attached below; the first time this
            // set is shown its groups have no listeners yet, so restoring runs no listener and no
            // updateStatistics.
            selectedMonthButton.setChecked(oldSelectedMonth);
            wholeYearButton.setChecked(oldSelectedWholeYear);
            allEventsButton.setChecked(oldSelectedAllEvents);
            detailedButton.setChecked(oldSelectedDetailed);


            // The same four listener objects serve both sets, and each one clears the groups held
            // in the fields, so the fields must point at the visible set before any check changes.
            monthModeGroup.setOnCheckedChangeListener(monthModeListener);
            yearModeGroup.setOnCheckedChangeListener(yearModeListener);
            monthSubGroup.setOnCheckedChangeListener(monthSubListener);
            yearSubGroup.setOnCheckedChangeListener(yearSubListener);

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

            // Mirror of the landscape branch with the portrait ids; on the first call the states
            // are read from the portrait buttons themselves, so setChecked writes them back
            // unchanged.
            boolean oldSelectedMonth = selectedMonthButton.isChecked();
            boolean oldSelectedWholeYear = wholeYearButton.isChecked();
            boolean oldSelectedAllEvents = allEventsButton.isChecked();
            boolean oldSelectedDetailed= detailedButton.isChecked();

            binding.container9.setVisibility(View.VISIBLE);
            binding.container5.setVisibility(View.VISIBLE);
            binding.container6.setVisibility(View.GONE);

            monthModeGroup = findViewById(ResourceIds.radioGroup0);
            yearModeGroup = findViewById(ResourceIds.radioGroup1);
            monthSubGroup = findViewById(ResourceIds.radioGroup2);
            yearSubGroup = findViewById(ResourceIds.radioGroup3);

            selectedMonthButton = findViewById(ResourceIds.radioButton3);
            wholeYearButton = findViewById(ResourceIds.radioButton7);
            allEventsButton = findViewById(ResourceIds.radioButton1);
            detailedButton = findViewById(ResourceIds.radioButton5);

            selectedMonthButton.setChecked(oldSelectedMonth);
            wholeYearButton.setChecked(oldSelectedWholeYear);
            allEventsButton.setChecked(oldSelectedAllEvents);
            detailedButton.setChecked(oldSelectedDetailed);


            monthModeGroup.setOnCheckedChangeListener(monthModeListener);
            yearModeGroup.setOnCheckedChangeListener(yearModeListener);
            monthSubGroup.setOnCheckedChangeListener(monthSubListener);
            yearSubGroup.setOnCheckedChangeListener(yearSubListener);
        }
    }

    /**
     * Writes the static month shared by all instances; neither the title nor firstDay and lastDay
     * are refreshed here.
     */
    public void setMonth(int month) {
        this.month = month;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public void updateTitle() {
        // The title stays as it is while month or year is still -1. In year mode year 2024 gives
        // the title "2024".
        if (year != -1 && month != -1) {
            if (yearMode) {
                String startDate = String.valueOf(year);
                binding.text1.setText(startDate);
            } else {
                // The day is set to the 1st before the month, so a shorter month does not roll over,
                // and only the month's display name is read. For month 0 with an English locale and
                // year 2024 the title reads "January 2024".
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                calendar.set(
                        Calendar.MONTH,
                        month);
                String monthName = calendar.getDisplayName(
                        Calendar.MONTH,
                        Calendar.LONG,
                        LocaleHelper.getCurrentLocale()
                );

                String title = monthName + " " + year;
                binding.text1.setText(title);
            }
        }
    }
    /**
     * The list is built from MainActivity.eventStatisticsHashMap after
     * updateEventStatisticsHashMap has taken the argument, so what is shown is the shared map
     * after the update, not the argument alone.
     */
    public void drawStatistics(HashMap statistics) {
        // run() is called directly rather than start(), so the body executes on the calling thread
        // and finishes before drawStatistics returns.
        new Thread() {
            public void run() {
                Log.w(logTag, "received statistics count = " + statistics.size());
                MainActivity.updateEventStatisticsHashMap(statistics);
                // An empty shared map shows the text4 message in place of the list; otherwise the
                // list is shown and text4 hidden.
                if (MainActivity.eventStatisticsHashMap.size() >0) {
                    binding.text4.setVisibility(View.GONE);
                    binding.recyclerView.setVisibility(View.VISIBLE);
                } else {
                    binding.text4.setVisibility(View.VISIBLE);
                    binding.recyclerView.setVisibility(View.GONE);
                }
                Log.w(logTag, "processed statistics count = " + MainActivity.eventStatisticsHashMap.size());
                LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
                binding.recyclerView.setLayoutManager(layoutManager);
                // A new adapter over the shared map replaces the old one on each call.
                adapter = new StatisticsAdapter(StatisticsActivity.this, MainActivity.eventStatisticsHashMap);
                binding.recyclerView.setAdapter(adapter);
                Log.w(logTag, "statistics count = " + adapter.getItemCount());
                // getSize(0) is 0, and a spec of 0 has mode UNSPECIFIED, so the list is measured
                // with no size limit; horizontalScroll's height is then set to that measured
                // height so the list fits inside it.
                int specSize = View.MeasureSpec.getSize(0);
                binding.recyclerView.measure(specSize, specSize);
                binding.horizontalScroll.getLayoutParams().height = binding.recyclerView.getMeasuredHeight();
            }
        }.run();
    }
    /**
     * Does nothing while MainActivity.loginPresenter is null. Otherwise passes the visible set's
     * four buttons, container8 and the two date text views to bindRadioGroup, which decides what
     * is loaded.
     */
    public void updateStatistics() {
        if (MainActivity.loginPresenter != null) {
            MainActivity.loginPresenter.bindRadioGroup(
                    activity,
                    selectedMonthButton,
                    wholeYearButton,
                    allEventsButton,
                    detailedButton,
                    binding.container8,
                    binding.text2,
                    binding.text3, true
            );
        }
    }
    /**
     * Turns drags on horizontalScroll into scrolls of both scroll views. A move from x=100 to x=90
     * gives deltaX=10, passed as dx 10 to verticalScroll and 20 to horizontalScroll. Returning
     * true consumes every event, so the view's own touch handling never receives them.
     */
    View.OnTouchListener scrollTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastTouchX = event.getRawX();
                    lastTouchY = event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                // ACTION_UP scrolls by the step since the last move like ACTION_MOVE does, but its
                // position is not stored since the gesture ends.
                case MotionEvent.ACTION_UP:
                    float rawX = event.getRawX();
                    float rawY = event.getRawY();

                    float deltaX = lastTouchX - rawX;
                    float deltaY = lastTouchY - rawY;

                    binding.verticalScroll.smoothScrollBy((int) deltaX, (int) deltaY);

                    if (binding.horizontalScroll.getVisibility() == View.VISIBLE) {
                        // The cast applies before the doubling, so deltaX 10.7 becomes 10 and then
                        // 20.
                        binding.horizontalScroll.smoothScrollBy((int) deltaX * 2, (int) deltaY);
                    }

                    // Update last touched position while moving
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        lastTouchX = rawX;
                        lastTouchY = rawY;
                    }
                    break;
            }
            return true;
        }
    };
    /**
     * Month mode: shows container2, sets yearMode false and retitles before clearing the other
     * groups.
     */
    private final RadioGroup.OnCheckedChangeListener monthModeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId != -1) {
                // Clear the selection in the other three groups
                yearMode = false;
                binding.container2.setVisibility(View.VISIBLE);
                updateTitle();
                // Each group's listener is detached before clearCheck and reattached after, so
                // clearing it does not run that listener, which would clear this group back and
                // call updateStatistics a second time.
                yearModeGroup.setOnCheckedChangeListener(null);
                yearModeGroup.clearCheck();
                yearModeGroup.setOnCheckedChangeListener(yearModeListener);

                monthSubGroup.setOnCheckedChangeListener(null);
                monthSubGroup.clearCheck();
                monthSubGroup.setOnCheckedChangeListener(monthSubListener);

                yearSubGroup.setOnCheckedChangeListener(null);
                yearSubGroup.clearCheck();
                yearSubGroup.setOnCheckedChangeListener(yearSubListener);

            }
            // Called even when checkedId is -1, so every change reported to this listener rebinds
            // the statistics.
            updateStatistics();
        }
    };

    /**
     * Same as monthModeListener but sets yearMode true, so updateTitle shows only the year.
     */
    private final RadioGroup.OnCheckedChangeListener yearModeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId != -1) {
                // Clear the selection in the other three groups
                yearMode = true;
                binding.container2.setVisibility(View.VISIBLE);
                updateTitle();
                monthModeGroup.setOnCheckedChangeListener(null);
                monthModeGroup.clearCheck();
                monthModeGroup.setOnCheckedChangeListener(monthModeListener);

                monthSubGroup.setOnCheckedChangeListener(null);
                monthSubGroup.clearCheck();
                monthSubGroup.setOnCheckedChangeListener(monthSubListener);

                yearSubGroup.setOnCheckedChangeListener(null);
                yearSubGroup.clearCheck();
                yearSubGroup.setOnCheckedChangeListener(yearSubListener);
            }
            updateStatistics();
        }
    };

    /**
     * Sub-option group: hides container2 and leaves yearMode and the title as they were.
     */
    private final RadioGroup.OnCheckedChangeListener monthSubListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId != -1) {
                // Clear the selection in the other three groups
                binding.container2.setVisibility(View.GONE);
                monthModeGroup.setOnCheckedChangeListener(null);
                monthModeGroup.clearCheck();
                monthModeGroup.setOnCheckedChangeListener(monthModeListener);

                yearModeGroup.setOnCheckedChangeListener(null);
                yearModeGroup.clearCheck();
                yearModeGroup.setOnCheckedChangeListener(yearModeListener);

                yearSubGroup.setOnCheckedChangeListener(null);
                yearSubGroup.clearCheck();
                yearSubGroup.setOnCheckedChangeListener(yearSubListener);
            }
            updateStatistics();
        }
    };

    /**
     * Same as monthSubListener for the year sub-option group, clearing the other three groups.
     */
    private final RadioGroup.OnCheckedChangeListener yearSubListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId != -1) {
                // Clear the selection in the other three groups
                binding.container2.setVisibility(View.GONE);
                monthModeGroup.setOnCheckedChangeListener(null);
                monthModeGroup.clearCheck();
                monthModeGroup.setOnCheckedChangeListener(monthModeListener);

                yearModeGroup.setOnCheckedChangeListener(null);
                yearModeGroup.clearCheck();
                yearModeGroup.setOnCheckedChangeListener(yearModeListener);

                monthSubGroup.setOnCheckedChangeListener(null);
                monthSubGroup.clearCheck();
                monthSubGroup.setOnCheckedChangeListener(monthSubListener);
            }
            updateStatistics();
        }
    };

    /**
     * When rotation reaches this method, the visible radio set is swapped and the checks carried
     * over.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setViewsAccordingToOrientation(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.applyLocale(this);

        // SENSOR follows the device's physical rotation, so both the portrait and landscape
        // controls can appear.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

        binding = MainLayoutBinding.inflate(getLayoutInflater());
        rootView = binding.getRoot();
        setContentView(rootView);

        Bundle bundle = null;
        if (getIntent().getExtras() != null) {
            bundle = getIntent().getExtras();
        }
        if (bundle!= null) {
            // The "ClusterCalendar" extra carries a serialised CalendarData that gives the header
            // name and avatar colour; without it the header stays as inflated.
            CalendarData calendarData = (CalendarData) bundle.getSerializable("ClusterCalendar");
            if (calendarData != null) {
                binding.title.setText(calendarData.getName());
                binding.avatarImage1.setCircleBackgroundColor(calendarData.getColor());
            }
        }

        activity = this;

        Log.w(logTag, "onCreate() - " + "statisticsActivity");

        // Only unset values get today's month or year, so a period kept in the static fields is
        // reused.
        if (month == -1) {
            month = Calendar.getInstance().get(Calendar.MONTH);
        }
        if (year == -1) {
            year = Calendar.getInstance().get(Calendar.YEAR);
        }

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);

        // Day 1 is set before toDateCode reads the calendar, so a current day like the 31st cannot
        // roll the chosen month over. For February 2024 getActualMaximum gives 29, so the codes
        // span the 1st to the 29th.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        firstDay = ClusterUtils.toDateCode(calendar);

        int lastDayOfMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        calendar.set(Calendar.DAY_OF_MONTH, lastDayOfMonth);
        lastDay = ClusterUtils.toDateCode(calendar);

        updateTitle();
        // Drags on horizontalScroll are turned into scrolls of both scroll views by
        // scrollTouchListener.
        binding.horizontalScroll.setOnTouchListener(scrollTouchListener);
        binding.container1.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // Month mode opens the picker on the current month, whole-year mode passes
                        // -1 as the month, and any other selection does nothing.
                        if (selectedMonthButton.isChecked()) {
                            AppPrefs.appConfig.showMonthYearPicker(activity, month, year);
                        } else if (wholeYearButton.isChecked()){
                            AppPrefs.appConfig.showMonthYearPicker(activity, -1, year);
                        }
                    }
                });
        // Both date boxes open the same picker with both text views; the last argument tells which
        // end of the range is being set.
        binding.container3.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // Show DatePickerDialog
                        AppPrefs.appConfig.showStatisticsDatePicker(activity, binding.text2, binding.text3, "DATE_PICKER_FROM");

                    }
                });
        binding.container4.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // Show DatePickerDialog
                        AppPrefs.appConfig.showStatisticsDatePicker(activity, binding.text2, binding.text3, "DATE_PICKER_TO");
                    }
                });
        // Tapping the logo or the avatar closes the screen.
        binding.logoImage1.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        finish();
                    }
                });
        binding.avatarImage1.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        finish();
                    }
                });
        binding.avatarImage2.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        Toast.makeText(StatisticsActivity.this, StatisticsActivity.this.getString(ResourceIdsPrimary.infoMessage), Toast.LENGTH_LONG).show();
                    }
                });
        binding.logoImage2.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // The export file title comes from the selected mode, the detailed option
                        // and the current month and year.
                        String fileTitle = ClusterUtils.buildHeaderTitle(
                                StatisticsActivity.this,
                                selectedMonthButton.isChecked(),
                                wholeYearButton.isChecked(),
                                detailedButton.isChecked(),
                                month,
                                year
                        );

                        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.TIRAMISU) {
                            // Permission stuff here for Android 12 and lower
                            boolean writePermissionGranted = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                            boolean readPermissionGranted = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

                            // Below Android 13 both storage permissions must be granted; otherwise
                            // both are requested with request code 1 and nothing is exported on
                            // this tap.
                            if (writePermissionGranted && readPermissionGranted) {
                                // Permissions are granted, proceed with export
                                AppPrefs.appConfig.showShareStatisticsDialog(activity, binding.recyclerView, fileTitle);
                            } else {
                                // Request permissions
                                ActivityCompat.requestPermissions(activity,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                                        1);
                            }
                        } else {
                            // No permission stuff for Android 13 and above
                            // Proceed with export directly
                            AppPrefs.appConfig.showShareStatisticsDialog(activity, binding.recyclerView, fileTitle);
                        }
                    }
                });
        // Called after the binding and listeners exist and before updateStatistics, so the groups
        // and buttons it passes to bindRadioGroup are the visible set.
        setViewsAccordingToOrientation(getResources().getConfiguration());
        updateStatistics();

    }
}
