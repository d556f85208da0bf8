/*
 * Shows the user's subscribed calendars side by side for one month, as a grid built in code with
 * one column per day and one row per calendar, filled from three maps of calendars, day contents
 * and events. onCreate fixes the month and year, wires the toolbar buttons and calls
 * requestDataToCompare, which shows a progress dialog, rebuilds the list of calendars picked for
 * comparison and asks the login presenter for the data. drawCompareCalendars then clears and
 * rebuilds the grid from the maps and dismisses that dialog. The month and year are static fields,
 * so they outlive one instance of the activity. One touch listener drags the grid and keeps a
 * separate names column and a background view in step, while lockOrientation and unlockOrientation
 * nest through a counter kept on AppPrefs.
 */
package com.synotec.clustercal.activities.compare_calendars;

import resources.DimenIds;
import app.resources2.DrawableIds;
import resources.StringIds;
import app.state.AppPrefs;
import app.state.LocaleHelper;
import app.binding.MainScreenBinding;
import app.model.CalendarData;
import app.model.DateData;
import app.model.EventData;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.res.ResourcesCompat;

import com.synotec.clustercal.activities.main_screen.ui.MainActivity;
import com.synotec.clustercal.custom_views.DayCell;
import com.synotec.clustercal.global.ClusterUtils;
import com.synotec.clustercal.global.DayCellRenderer;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

@SuppressLint("ClickableViewAccessibility")
public class CompareCalendarsActivity extends AppCompatActivity {

  /**
   * Tag for every log line written by this activity.
   */
  private final String TAG = "CompareActivity";
  /**
   * Holds this activity, set in onCreate, so the anonymous listeners and the runnable can pass it
   * on without writing CompareCalendarsActivity.this.
   */
  CompareCalendarsActivity compareCalendarsActivity;
  public ProgressDialog progressDialog;
  /**
   * Static, so a month or year chosen here stays in place for later instances in the same process;
   * -1 means not chosen yet, and onCreate only fills a field while it is still -1.
   */
  public static int compareMonth = -1, compareYear = -1;
  /**
   * Last raw touch position, updated on ACTION_DOWN and each ACTION_MOVE, so each move scrolls by
   * the distance since the previous event.
   */
  private float mx, my;
  /**
   * Ids of the calendars picked for comparison; requestDataToCompare clears and refills it before
   * each data request.
   */
  public List<String> pickedCalendarsList = new ArrayList<>();
  /**
   * Pixel size of one day cell, worked out from the size preferences on each call to
   * drawCompareCalendars.
   */
  public int cellWidth = 0, cellHeight = 0;
  View mainContainer;
  public MainScreenBinding binding;

  /**
   * Content of one day of one calendar, keyed by the date code followed directly by the calendar
   * id, as built in drawCompareCalendars.
   */
  public HashMap<String, DateData> compareHashMap_DateCodeCalendarId_DateContent = new HashMap<>();
  /**
   * Calendars that have data for the compared month, keyed by id; only subscribed calendars found
   * here get a row.
   */
  public HashMap<String, CalendarData> compareHashMapClusterCalendarId_ClusterCalendar = new HashMap<>();
  /**
   * Events by id, passed whole to DayCellRenderer for every cell.
   */
  public HashMap<String, EventData> compareHashMapEventId_Event = new HashMap<>();

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The locale is applied before the layout is inflated, so the inflated views pick up the
    // chosen language.
    LocaleHelper.applyLocale(this);
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    binding = MainScreenBinding.inflate(getLayoutInflater());
    mainContainer = binding.getRoot();
    setContentView(mainContainer);

    progressDialog = new ProgressDialog(this);
    compareCalendarsActivity = this;
    // Extras only fill month and year while they are still -1, so a value left by an earlier visit
    // or by the picker wins over the intent.
    if (getIntent().getExtras() != null) {
      if (compareMonth == -1)
        compareMonth = getIntent().getExtras().getInt("month", -1);
      if (compareYear == -1)
        compareYear = getIntent().getExtras().getInt("year", -1);
    }

    Log.w(TAG, "onCreate() - compareCalendarsActivity");
    // With no extra and no earlier value, the current month and year are used.
    if (compareMonth == -1) compareMonth = java.util.Calendar.getInstance().get(java.util.Calendar.MONTH);
    if (compareYear == -1) compareYear = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
    // Both scroll views share one listener, so a drag that starts on either moves the grid, the
    // names column and the background together.
    binding.backgroundScrollView.setOnTouchListener(calendarConfigScrollView);
    binding.calendarScrollView.setOnTouchListener(calendarConfigScrollView);

    binding.monthViewButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The month title and the day view button both open the same month and year picker, seeded
        // with the values shown now.
        AppPrefs.appConfig.showCompareMonthYearPicker(compareCalendarsActivity, compareMonth, compareYear);
      }
    });

    binding.backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

    binding.backButtonLandscape.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

    binding.shareButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Portrait and landscape share buttons run the same permission check before the share
        // dialog.
        callShareDialog();
      }
    });

    binding.shareButtonLandscape.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        callShareDialog();
      }
    });

    binding.settingsButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        AppPrefs.appConfig.showCompareCalendarsDialog(compareCalendarsActivity);
      }
    });

    binding.settingsButtonLandscape.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        AppPrefs.appConfig.showCompareCalendarsDialog(compareCalendarsActivity);
      }
    });

    binding.dayViewButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        AppPrefs.appConfig.showCompareMonthYearPicker(compareCalendarsActivity, compareMonth, compareYear);
      }
    });

    setViewsAccordingToOrientation(this.getResources().getConfiguration());
    requestDataToCompare();
  }

  private void callShareDialog() {
    // Below API 33 the share dialog needs both legacy storage permissions; from API 33 on it opens
    // with no check.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
      if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
          checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
        AppPrefs.appConfig.showCompareShareDialog(compareCalendarsActivity);
      } else {
        // When either permission is missing, this only asks for both with request code 1 and does
        // not open the dialog in the same call.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
      }
    } else {
      AppPrefs.appConfig.showCompareShareDialog(compareCalendarsActivity);
    }
  }

  /**
   * Landscape shows the separate back, settings and share buttons and hides the portrait toolbar;
   * portrait does the reverse, and any other orientation value leaves visibility as it was.
   */
  private void setViewsAccordingToOrientation(Configuration newConfig) {
    int orientation = newConfig.orientation;

    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
      binding.backButtonLandscape.setVisibility(View.VISIBLE);
      binding.settingsButtonLandscape.setVisibility(View.VISIBLE);
      binding.shareButtonLandscape.setVisibility(View.VISIBLE);
      binding.portraitToolbar.setVisibility(View.GONE);
    } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
      binding.backButtonLandscape.setVisibility(View.GONE);
      binding.settingsButtonLandscape.setVisibility(View.GONE);
      binding.shareButtonLandscape.setVisibility(View.GONE);
      binding.portraitToolbar.setVisibility(View.VISIBLE);
    }
  }

  public void drawCompareCalendars() {
    // Cell width is scaled from AppPrefs.startIndex by the size letter; with startIndex 100, "S"
    // gives 100*3/4 = 75, "M" or any other value 100, and "L" 200.
    String sCellWidth = AppPrefs.getDefaultPrefs().getString("PREFERENCES_COMPARE_CALENDARS_WIDTH_VALUE", "M");
    cellWidth = AppPrefs.startIndex;
    if (sCellWidth.equals("S")) {
      cellWidth = AppPrefs.startIndex * 3 / 4;
    } else if (sCellWidth.equals("L")) {
      cellWidth = AppPrefs.startIndex * 2;
    }

    String sCellHeight = AppPrefs.getDefaultPrefs().getString("PREFERENCES_COMPARE_CALENDARS_HEIGHT_VALUE", "M");
    // Height is scaled the same way from AppPrefs.endIndex; with endIndex 90, "S" gives 45, "M" 90
    // and "L" 90*4/3 = 120.
    cellHeight = AppPrefs.endIndex;
    if (sCellHeight.equals("S")) {
      cellHeight = AppPrefs.endIndex / 2;
    } else if (sCellHeight.equals("L")) {
      cellHeight = AppPrefs.endIndex * 4 / 3;
    }

    Log.e(TAG, "DIBUJA COMPARACIÓN DE CALENDARIOS!!! - " + compareMonth + "/" + compareYear);
    // One dimension unit in pixels, used for the one-unit black frames around cells and five units
    // of side padding on labels.
    float scale = compareCalendarsActivity.getResources().getDimension(DimenIds.unit);
    Locale locale = LocaleHelper.getLocale();
    boolean highlightWeekends = AppPrefs.getDefaultPrefs().getBoolean("PREFERENCES_COMPARE_CALENDARS_HIGHLIGHT_WEEKENDS_VALUE",
        true);
    boolean namesAlwaysVisible = AppPrefs.getDefaultPrefs().getBoolean("PREFERENCES_COMPARE_CALENDARS_NAMES_ALWAYS_VISIBLE",
        true);
    boolean blackAndWhite = AppPrefs.getDefaultPrefs().getBoolean("PREFERENCES_COMPARE_CALENDARS_BLACK_AND_WHITE_VALUE",
        false);
    // A "0" is put in front so an empty preference parses as 0; "14" becomes "014" and still
    // parses as 14, while non-digit text would throw NumberFormatException.
    int cellTextSize = Integer.parseInt("0" + AppPrefs.getDefaultPrefs().getString("PREFERENCES_CELL_DAY_TEXT_SIZE",
        String.valueOf(14)));

    // Remove all views before creating them again
    binding.calendarContainer.removeAllViews();
    // Both containers are emptied first, so a redraw after a new month or new settings does not
    // stack a second grid on the old one.
    binding.namesContainer.removeAllViews();

    // Titles
    LinearLayout linearLayout = new LinearLayout(compareCalendarsActivity);
    linearLayout.setOrientation(LinearLayout.VERTICAL);
    // Day 1 of the compared month, used only for the localized month name in the first column's
    // title.
    GregorianCalendar gCal = new GregorianCalendar(compareYear, compareMonth, 1);
    String month = gCal.getDisplayName(GregorianCalendar.MONTH, GregorianCalendar.LONG, locale);
    if (month != null)
      month = month.toUpperCase();
    month += " " + compareYear;
    TextView textView = new TextView(compareCalendarsActivity);
    textView.setText(month);
    // The int cast applies to scale before the multiplication, so a scale of 2.6 gives 2*5 = 10
    // pixels, not 13.
    textView.setPadding((int) scale * 5, 0, (int) scale * 5, 0);
    textView.setGravity(Gravity.CENTER);
    textView.setTypeface(null, Typeface.BOLD);
    linearLayout.addView(textView);

    // Names
    LinearLayout namesLayout = new LinearLayout(compareCalendarsActivity);
    // The names column repeats the month title as its top cell, so its rows sit at the same
    // heights as the first column of the grid.
    if (namesAlwaysVisible) {
      namesLayout.setOrientation(LinearLayout.VERTICAL);
      TextView textViewName = new TextView(compareCalendarsActivity);
      textViewName.setText(month);
      textViewName.setPadding((int) scale * 5, 0, (int) scale * 5, 0);
      textViewName.setGravity(Gravity.CENTER);
      textViewName.setTypeface(null, Typeface.BOLD);
      namesLayout.addView(textViewName);
      namesLayout.setBackground(ResourcesCompat.getDrawable(this.getResources(), DrawableIds.bck_just_calendars_name, this.getTheme()));
    }

    // Settings for each calendar
    HashMap<String, String> fontSizes = new HashMap<>(),
        fontColors = new HashMap<>(),
        backgroundColors = new HashMap<>();
    List<String> linkedCalendarsId = new ArrayList<>();
    // Walks subscribed calendars in subscription order and keeps those present in the calendar
    // map; this order fixes the row order of the title column, the names column and every day
    // column.
    for (String calendarId : AppPrefs.getCurrentUser().getSubscribedCalendars()) {
      if (compareHashMapClusterCalendarId_ClusterCalendar.containsKey(calendarId)) {
        linkedCalendarsId.add(calendarId);
        // Per-calendar note styling is read as strings and parsed in the day loop; the colour
        // defaults are stored as Color.parseColor results turned into text, which may be negative
        // and still parse back with Integer.parseInt.
        fontSizes.put(calendarId, AppPrefs.getDefaultPrefs().getString(AppPrefs.showNotesTextSizeKey(calendarId), "10"));
        fontColors.put(calendarId, AppPrefs.getDefaultPrefs().getString(AppPrefs.showNotesTextColorKey(calendarId),
            String.valueOf(Color.parseColor("#000000"))));
        backgroundColors.put(calendarId, AppPrefs.getDefaultPrefs().getString(AppPrefs.showNotesBackgroundColorKey(calendarId),
            String.valueOf(Color.parseColor("#ccFFFFFF"))));

        CalendarData clusterCalendar = compareHashMapClusterCalendarId_ClusterCalendar.get(calendarId);
        if (clusterCalendar != null) {
          FrameLayout frameLayout = new FrameLayout(compareCalendarsActivity);
          // A black frame with one unit of padding draws a border around each name cell.
          frameLayout.setPadding((int) (scale), (int) (scale), (int) (scale), (int) (scale));
          frameLayout.setBackgroundColor(Color.BLACK);
          textView = new TextView(compareCalendarsActivity);
          textView.setPadding((int) scale * 5, 0, (int) scale * 5, 0);
          textView.setText(clusterCalendar.getName());
          if (!blackAndWhite)
            textView.setBackgroundColor(clusterCalendar.getColor());
          else textView.setBackgroundColor(Color.WHITE);
          frameLayout.addView(textView);
          linearLayout.addView(frameLayout);
          textView.setTypeface(null, Typeface.BOLD);
          textView.setGravity(Gravity.CENTER);
          // Layout params are read after addView, because the parent supplies default params when
          // the view is added; set before it, getLayoutParams would return null.
          frameLayout.getLayoutParams().height = cellHeight;

          if (namesAlwaysVisible) {
            FrameLayout frameLayoutName = new FrameLayout(compareCalendarsActivity);
            frameLayoutName.setPadding((int) (scale), (int) (scale), (int) (scale), (int) (scale));
            frameLayoutName.setBackgroundColor(Color.BLACK);
            TextView textViewName = new TextView(compareCalendarsActivity);
            textViewName.setPadding((int) scale * 5, 0, (int) scale * 5, 0);
            textViewName.setText(clusterCalendar.getName());
            if (!blackAndWhite)
              textViewName.setBackgroundColor(clusterCalendar.getColor());
            else textViewName.setBackgroundColor(Color.WHITE);
            frameLayoutName.addView(textViewName);
            namesLayout.addView(frameLayoutName);
            textViewName.setTypeface(null, Typeface.BOLD);
            textViewName.setGravity(Gravity.CENTER);
            frameLayoutName.getLayoutParams().height = cellHeight;
          }
        }
      }
    }
    binding.calendarContainer.addView(linearLayout);
    if (namesAlwaysVisible) {
      binding.namesContainer.addView(namesLayout);
      // Posted so it runs after the new views are laid out, then copies the grid's current
      // vertical scroll so the names line up with their rows.
      binding.namesScrollView.post(new Runnable() {
        public void run() {
          binding.namesScrollView.setScrollY(binding.calendarScrollView.getScrollY());
        }
      });
    }

    // Dibujar días
    String weekDay;
    int day;
    GregorianCalendar gCalendar = new GregorianCalendar(compareYear, compareMonth, 1);
    LinearLayout linearLayoutCols;

    // Pixels per dp, so sizes given in dp can be turned into pixels for setBounds.
    int dpSizeRatio = ClusterUtils.dpToPx(1);

    Drawable d = ResourcesCompat.getDrawable(this.getResources(), DrawableIds.ic_arrow_right, this.getTheme());
    // The arrow icon is sized to two thirds of the day text; text size 14 at 3 pixels per dp gives
    // 14*3*2/3 = 28 pixels, multiplied before the division so less is lost to integer truncation.
    if (d != null)
      d.setBounds(0, 0,
          cellTextSize * dpSizeRatio * 2 / 3,
          cellTextSize * dpSizeRatio * 2 / 3);

    // One column per day: starts on day 1 and adds a day until the month changes, so a 30-day
    // month makes 30 columns.
    do {
      day = ClusterUtils.toDateCode(gCalendar);

      // WEEK DAY
      weekDay = gCalendar.getDisplayName(GregorianCalendar.DAY_OF_WEEK,
          GregorianCalendar.SHORT, locale);
      if (weekDay != null) {
        weekDay = weekDay.toUpperCase();
      } else {
        weekDay = "";
      }
      // A trailing dot is removed, then the name is cut to three characters, so "THUR." becomes
      // "THUR" and then "THU".
      if (weekDay.endsWith(".")) {
        weekDay = weekDay.substring(0, weekDay.length() - 1);
      }
      if (weekDay.length() > 3) {
        weekDay = weekDay.substring(0, 3);
      }

      linearLayoutCols = new LinearLayout(compareCalendarsActivity);
      linearLayoutCols.setOrientation(LinearLayout.VERTICAL);
      textView = new TextView(compareCalendarsActivity);
      textView.setText(weekDay);
      textView.setGravity(Gravity.CENTER);
      if (highlightWeekends) {
        // With highlighting on, only Saturday and Sunday headers get the fixed background colour.
        if (gCalendar.get(java.util.Calendar.DAY_OF_WEEK) == java.util.Calendar.SATURDAY
            || gCalendar.get(java.util.Calendar.DAY_OF_WEEK) == java.util.Calendar.SUNDAY) {
          textView.setBackgroundColor(Color.parseColor("#F7977A"));
        }
      }

      linearLayoutCols.addView(textView);
      // The header sets the column's width, since it is added before any day cell.
      textView.getLayoutParams().width = cellWidth;

      for (String calendarId : linkedCalendarsId) {
        DayCell dayCell = new DayCell(compareCalendarsActivity);
        // Mode 3 together with the activity and calendar set below is how DayCell is told it sits
        // in this grid.
        dayCell.mode = 3;
        dayCell.setCellNumber(ClusterUtils.getDayOfDateCode(day));
        dayCell.setCompareCalendarsActivity(compareCalendarsActivity);
        dayCell.setClusterCalendar(compareHashMapClusterCalendarId_ClusterCalendar.get(calendarId));

        dayCell.binding.background.setPadding((int) (scale), (int) (scale), (int) (scale), (int) (scale));
        dayCell.binding.background.setBackgroundColor(Color.BLACK);
        dayCell.binding.dayNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP, cellTextSize);
        dayCell.binding.iconsText.setCompoundDrawables(null, null, d, null);
        dayCell.binding.iconsText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, cellTextSize - 2);

        // The key is the date code with the calendar id appended as text; a day with no stored
        // content gets an empty DateData, so each calendar still gets a cell.
        DateData dayContentThisUser = compareHashMap_DateCodeCalendarId_DateContent.get(day + calendarId) != null
            ? compareHashMap_DateCodeCalendarId_DateContent.get(day + calendarId)
            : new DateData();

        // The cell is added before its content layout params are cast and changed; the top margin
        // equals the day number text size, cellTextSize in dp turned into pixels, and the other
        // sides get one unit.
        linearLayoutCols.addView(dayCell);
        ((RelativeLayout.LayoutParams) dayCell.binding.contentLayout.getLayoutParams())
            .setMargins((int) (scale), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, cellTextSize,
                compareCalendarsActivity.getResources().getDisplayMetrics()), (int) (scale), (int) (scale));

        // Show notes
        boolean showNotesOnDayCell_Calendar = AppPrefs.getDefaultPrefs()
            .getBoolean(AppPrefs.showNotesOnDayCellKey(calendarId), true);
        // The global setting overrides the per-calendar one: "1" forces notes on, "2" forces them
        // off, and "0" or any other value keeps the calendar's own choice, which defaults to true.
        String showNotesOnDayCell = AppPrefs.getDefaultPrefs().getString(
            "PREFERENCES_COMPARE_CALENDARS_SHOW_NOTES_VALUE", "0");
        if (showNotesOnDayCell.equals("1"))
          showNotesOnDayCell_Calendar = true;
        else if (showNotesOnDayCell.equals("2"))
          showNotesOnDayCell_Calendar = false;
        // Show only important
        boolean showNotesOnlyImportant_Calendar = AppPrefs.getDefaultPrefs()
            .getBoolean(AppPrefs.showNotesOnlyImportantKey(calendarId), false);
        // Same three-way override for showing only important notes; the per-calendar default is
        // false.
        String showNotesOnlyImportant = AppPrefs.getDefaultPrefs().getString(
            "PREFERENCES_COMPARE_CALENDARS_SHOW_NOTES_ONLY_IMPORTANT_VALUE", "0");
        if (showNotesOnlyImportant.equals("1"))
          showNotesOnlyImportant_Calendar = true;
        else if (showNotesOnlyImportant.equals("2"))
          showNotesOnlyImportant_Calendar = false;

        // Draw normal day
        DayCellRenderer.bindDayContent(
            dayCell,
            compareHashMapClusterCalendarId_ClusterCalendar.get(calendarId),
            dayContentThisUser,
            day,
            showNotesOnDayCell_Calendar,
            showNotesOnlyImportant_Calendar,
            Integer.parseInt(Objects.requireNonNull(fontSizes.get(calendarId))),
            Integer.parseInt(Objects.requireNonNull(fontColors.get(calendarId))),
            Integer.parseInt(Objects.requireNonNull(backgroundColors.get(calendarId))),
            false,
            false,
            showNotesOnDayCell_Calendar,
            blackAndWhite,
            compareHashMapEventId_Event,
            false
        );

        // Set the constraints after drawing
        linearLayoutCols.getChildAt(linearLayoutCols.getChildCount() - 1).getLayoutParams().width = cellWidth;
        linearLayoutCols.getChildAt(linearLayoutCols.getChildCount() - 1).getLayoutParams().height = cellHeight;
      }
      binding.calendarContainer.addView(linearLayoutCols);

      gCalendar.add(GregorianCalendar.DAY_OF_MONTH, 1);
    } while (gCalendar.get(GregorianCalendar.MONTH) == compareMonth);
    // Closes the dialog that requestDataToCompare shows while the data is loading.
    progressDialog.dismiss();
  }

  public void requestDataToCompare() {
    // Nothing is requested, and no dialog shown, without a current user and their subscribed
    // calendars.
    if (AppPrefs.getCurrentUser() != null && AppPrefs.getCurrentUser().getSubscribedCalendars() != null) {
      Log.e(TAG, "SOLICITA DATOS PARA COMPARACIÓN DE CALENDARIOS: " + pickedCalendarsList);

      java.util.Calendar tempCal = java.util.Calendar.getInstance();
      // The day is moved to the 1st before the month is changed, so a target month shorter than
      // today's day of the month does not roll over into the next month's name.
      tempCal.set(java.util.Calendar.DAY_OF_MONTH, 1);
      tempCal.set(java.util.Calendar.MONTH, compareMonth);
      String monthName = tempCal.getDisplayName(java.util.Calendar.MONTH, java.util.Calendar.LONG, LocaleHelper.getLocale());
      String title = monthName + " " + compareYear;
      // The toolbar title keeps the display name's own case, while the grid title is upper-cased.
      binding.monthTitle.setText(title);

      compareCalendarsActivity.progressDialog.setMessage(compareCalendarsActivity.getString(StringIds.loading_content));
      compareCalendarsActivity.progressDialog.show();

      pickedCalendarsList.clear();
      for (String calendarId : AppPrefs.getCurrentUser().getSubscribedCalendars()) {
        // A calendar counts as picked unless its compare preference was stored as false, so new
        // subscriptions are included by default.
        if (AppPrefs.getDefaultPrefs().getBoolean(AppPrefs.calendarPickedForCompareKey(calendarId), true))
          pickedCalendarsList.add(calendarId);
      }

      // The presenter gets this activity with the year and month, which it can use to fill the
      // maps and call drawCompareCalendars.
      MainActivity.loginPresenter.requestCompareCalendarsData(pickedCalendarsList,
          AppPrefs.getCurrentUser().getUserId(), compareCalendarsActivity, compareYear, compareMonth);
    }
  }

  /** Configuration Change Logic */
  @Override
  public void onConfigurationChanged(@NonNull Configuration newConfig) {
    // Only the toolbar visibility changes here; the grid is not rebuilt on a configuration change.
    super.onConfigurationChanged(newConfig);
    setViewsAccordingToOrientation(newConfig);
  }

  /**
   * Each lock adds one to AppPrefs.counter, so nested lock and unlock pairs release the
   * orientation only at the last unlock.
   */
  public void lockOrientation() {
    AppPrefs.counter++;
    int currentOrientation = this.getResources().getConfiguration().orientation;
    if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
      WindowManager manager = (WindowManager) this.getSystemService(Activity.WINDOW_SERVICE);
      if (manager != null) {
        Display display = manager.getDefaultDisplay();
        int rotation = display.getRotation();
        // In landscape, rotation 270 maps to reverse landscape and any other rotation to normal
        // landscape, so the screen stays as it is now.
        if (display.getRotation() == Surface.ROTATION_270) {
          this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        } else {
          this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
      }
    } else {
      this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    Log.w(TAG, "Lock Screen orientation = " + AppPrefs.counter);
  }

  public void unlockOrientation() {
    // The counter is clamped to 0, so an extra unlock cannot make it negative and leave a later
    // lock pair unbalanced; sensor orientation returns once it reaches 0.
    AppPrefs.counter--;
    if (AppPrefs.counter <= 0) {
      AppPrefs.counter = 0;
      this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }
    Log.w(TAG, "Unlock Screen orientation = " + AppPrefs.counter);
  }

  /**
   * Writes the static field, so the new month also holds for later instances.
   */
  public void setCompareMonth(int compareMonth) {
    CompareCalendarsActivity.compareMonth = compareMonth;
  }

  public void setCompareYear(int compareYear) {
    CompareCalendarsActivity.compareYear = compareYear;
  }

  /**
   * Returns true for every event, so the scroll views do not do their own scrolling and all
   * movement comes from the deltas below.
   */
  View.OnTouchListener calendarConfigScrollView = new View.OnTouchListener() {

    @Override
    public boolean onTouch(View v, MotionEvent event) {

      switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
          mx = event.getRawX();
          my = event.getRawY();
          break;
        case MotionEvent.ACTION_MOVE:
          float x = event.getRawX();
          float y = event.getRawY();
          // Scrolls by the previous position minus the current one, so the content follows the
          // finger: a drag of 20 pixels to the right scrolls by -20.
          binding.calendarScrollView.smoothScrollBy((int) (mx - x), (int) (my - y));
          // The names column follows only vertical movement, so it stays fixed on the left while
          // days scroll sideways.
          binding.namesScrollView.smoothScrollBy(0, (int) (my - y));
          if (binding.backgroundScrollView.getVisibility() == View.VISIBLE)
            binding.backgroundScrollView.smoothScrollBy((int) (mx - x) * 2, (int) (my - y));
          mx = x;
          my = y;
          break;
        case MotionEvent.ACTION_UP:
          // The final delta is applied on release without saving the position; the next
          // ACTION_DOWN resets it, and other actions such as cancel are ignored.
          x = event.getRawX();
          y = event.getRawY();
          binding.calendarScrollView.smoothScrollBy((int) (mx - x), (int) (my - y));
          binding.namesScrollView.smoothScrollBy(0, (int) (my - y));
          if (binding.backgroundScrollView.getVisibility() == View.VISIBLE)
            binding.backgroundScrollView.smoothScrollBy((int) (mx - x) * 2, (int) (my - y));
          break;
      }
      return true;
    }
  };
}
