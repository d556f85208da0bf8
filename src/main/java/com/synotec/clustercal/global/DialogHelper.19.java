/*
 * Builds and shows the app's modal dialogs for setting up a printable calendar and for picking
 * calendars to compare. The print flow has two steps: showCalendarOptionsDialog collects the
 * range, cell size and content options against a live one-day preview, and its OK button passes
 * them all to showPrintLayoutDialog. showPrintLayoutDialog builds the page header and then hands
 * the rest of the build to a PrintLayoutRunnable posted on the day-names row. Each dialog locks or
 * reacts to the host activity while open and is added to the shared openDialogs vector before it
 * is shown. The dialogs read and write shared state through AppPrefs, chiefly pickedCalendar, the
 * current user and per-calendar preference keys.
 */
package com.synotec.clustercal.global;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.synotec.clustercal.activities.compare_calendars.CompareCalendarsActivity;
import com.synotec.clustercal.activities.main_screen.ui.MainActivity;
import com.synotec.clustercal.custom_views.DayCell;
import de.hdodenhof.circleimageview.CircleImageView;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Vector;
import app.model.CalendarData;
import app.model.EventData;
import app.model.RecurrenceRule;
import app.model.User;
import resources.DimenIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIdsSecondary;
import app.resources2.StringIds;
import resources.TextIds;
import app.state.AppPrefs;
import app.state.LocaleHelper;
import toast.ToastViews;

/**
 * Instance methods here rely on openDialogs, which must be assigned before any show method runs,
 * because each method adds its dialog to it before calling show.
 */
public class DialogHelper {

    public static User clipboardPresenter;
    private static CalendarData calendar;
    private final String tag;
    private int selectionCount;

    /**
     * Raw Vector that receives every dialog these methods create, just before that dialog is
     * shown.
     */
    public Vector openDialogs;

    public RecyclerView recyclerView;
    public RecurrenceRule userModel;

    static boolean busy;
    private static int columnWidthSetting;
    private static int columnHeightSetting;

    /**
     * The preview cell starts at AppPrefs.startIndex wide and AppPrefs.endIndex high, and the
     * radio buttons rescale it from those bases. AppPrefs.pickedCalendar is dereferenced
     * unconditionally further down, so it must be non-null by then, even though the notes-style
     * block has a null branch. Orientation is locked here and unlocked only by the dismiss
     * listener.
     */
    public void showCalendarOptionsDialog(final MainActivity activity, final boolean isCreating) {
        activity.lockOrientation();
        final AlertDialog.Builder vBuilder = new AlertDialog.Builder(activity);

        final View vDialogLayout = View.inflate(activity, StringIds.printOptionsDialog, null);
        final ImageView vIconClose = vDialogLayout.findViewById(ResourceIds.closeIcon);
        final Button vDialogDeleteButton = vDialogLayout.findViewById(ResourceIds.cancelButton);
        final Button vDialogOKButton = vDialogLayout.findViewById(ResourceIds.okButton);
        final CircleImageView fColorPicker = vDialogLayout.findViewById(ResourceIds.calendarColor);
        final TextView txtTitle = vDialogLayout.findViewById(ResourceIds.dialogTitle);
        final TextView txtDate = vDialogLayout.findViewById(ResourceIds.calendarInfo);
        final TextView notes = vDialogLayout.findViewById(ResourceIds.notesLabel);
        final RadioButton rdb1 = vDialogLayout.findViewById(ResourceIds.widthSmall);
        final RadioButton rdb2 = vDialogLayout.findViewById(ResourceIds.widthNormal);
        final RadioButton rdb3 = vDialogLayout.findViewById(ResourceIds.widthLarge);
        final RadioButton rdb4 = vDialogLayout.findViewById(ResourceIds.heightSmall);
        final RadioButton rdb5 = vDialogLayout.findViewById(ResourceIds.heightNormal);
        final RadioButton rdb6 = vDialogLayout.findViewById(ResourceIds.heightLarge);
        final CheckBox chkWeekNumbers = vDialogLayout.findViewById(ResourceIds.checkWeekNumbers);
        final CheckBox chkMonths = vDialogLayout.findViewById(ResourceIds.checkMonths);
        final CheckBox chkHolidays = vDialogLayout.findViewById(ResourceIds.checkHolidays);
        final CheckBox chkDaysChanged = vDialogLayout.findViewById(ResourceIds.checkDaysChanged);
        final CheckBox chkPlatinumOption = vDialogLayout.findViewById(ResourceIds.checkPlatinumOption);
        final CheckBox chkCalendarName = vDialogLayout.findViewById(ResourceIds.checkCalendarName);
        final CheckBox chkAddSummary = vDialogLayout.findViewById(ResourceIds.checkAddSummary);
        final DayCell newDay = vDialogLayout.findViewById(ResourceIds.previewDayCell);
        final LinearLayout printedPreview = vDialogLayout.findViewById(ResourceIds.previewCellContainer);
        final LinearLayout fSummary = vDialogLayout.findViewById(ResourceIds.summaryContainer);
        final Spinner options = vDialogLayout.findViewById(ResourceIds.rangeSpinner);
        final RadioGroup radioGroup = vDialogLayout.findViewById(ResourceIds.columnsGroup);
        final RadioButton max4 = vDialogLayout.findViewById(ResourceIds.fourColumnsRadio);
        final Locale locale = LocaleHelper.getAppLocale();
        ArrayList<String> data = new ArrayList<>();
        // Spinner position 0 is the whole-year entry, built from headerYear; positions 1 to 12 are
        // the months added below, so position 1 is January.
        data.add(String.valueOf(activity.getString(TextIds.wholeYearFormat, String.valueOf(activity.calendarFragmentView.headerYear))));

        // The adapter is built over the same list, so the month entries added in the loop below
        // are in it by the time setAdapter runs.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_dropdown_item, data);
        final Calendar calendar = Calendar.getInstance();
        // The month walk starts on the first day of January of currentYear and advances one month
        // per pass, giving twelve month names in calendar order.
        calendar.set(activity.calendarFragmentView.currentYear, Calendar.JANUARY, 1);

        for (int i = 0; i <= 11; i++) {
            // Month names come from the app locale but are upper-cased with the default locale.
            final String month = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, locale).toUpperCase();
            data.add(month);
            calendar.add(Calendar.MONTH, 1);
        }
        options.setAdapter(arrayAdapter);
        options.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int o, long l) {
                // The column-count radio group is only meaningful for the whole-year entry, so
                // choosing any single month hides it.
                if (o == 0) {
                    radioGroup.setVisibility(View.VISIBLE);
                } else {
                    radioGroup.setVisibility(View.GONE);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                radioGroup.setVisibility(View.VISIBLE);
            }
        });
        // The selection is deferred with post so it runs after the spinner is set up. Outside year
        // view it jumps to the month entry, offset by one for the whole-year row: currentMonth 0
        // selects position 1.
        options.post(new Runnable() {
            @Override
            public void run() {
                if(!(activity.showingYearView)) {
                    options.setSelection(activity.calendarFragmentView.currentMonth + 1);
                }
            }
        });

        newDay.mode = 3;
        newDay.binding.firstShift.setText(activity.getString(TextIds.shiftNumberFormat, String.valueOf(1)));
        // Palette entries are concatenated after "#" before parsing, so they must be bare hex
        // colour strings; row 0, columns 0 to 2, colour the three sample shifts.
        newDay.binding.firstShift.setBackgroundColor(Color.parseColor("#" + ClusterUtils.getFullColorPalette()[0][0]));
        newDay.binding.secondShift.setText(activity.getString(TextIds.shiftNumberFormat, String.valueOf(2)));
        newDay.binding.secondShift.setBackgroundColor(Color.parseColor("#" + ClusterUtils.getFullColorPalette()[0][1]));
        newDay.binding.thirdShift.setText(activity.getString(TextIds.shiftNumberFormat, String.valueOf(3)));
        newDay.binding.thirdShift.setBackgroundColor(Color.parseColor("#" + ClusterUtils.getFullColorPalette()[0][2]));
        newDay.binding.dayNumber.setText(String.valueOf("1"));

        // Show all three sample shifts initially.
        newDay.binding.secondShift.setVisibility(View.VISIBLE);
        newDay.binding.thirdShift.setVisibility(View.VISIBLE);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cycles between one, two and three visible sample shifts.
                if (newDay.binding.thirdShift.getVisibility() == View.VISIBLE) {
                    newDay.binding.secondShift.setVisibility(View.GONE);
                    newDay.binding.thirdShift.setVisibility(View.GONE);
                } else if (newDay.binding.secondShift.getVisibility() == View.VISIBLE) {
                    newDay.binding.thirdShift.setVisibility(View.VISIBLE);
                } else {
                    newDay.binding.secondShift.setVisibility(View.VISIBLE);
                }
            }
        };
        // All three shift labels share one listener, so tapping any of them steps the preview
        // three shifts, then one, then two, then back to three.
        newDay.binding.firstShift.setOnClickListener(onClickListener);
        newDay.binding.secondShift.setOnClickListener(onClickListener);
        newDay.binding.thirdShift.setOnClickListener(onClickListener);

        // With week numbers on, the preview note shows two sample lines. If the months box is also
        // on, it shows the single starred note instead. Turning week numbers off clears the note
        // and also unchecks months, so months can never stay on alone.
        chkWeekNumbers.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    String note = activity.getString(TextIds.sampleNote) + "\n" + ClusterUtils.codePointToString(11088) + " " + activity.getString(TextIds.sampleNote);
                    if (chkMonths.isChecked())
                        note = ClusterUtils.codePointToString(11088) + " " + activity.getString(TextIds.starredNote);
                    newDay.binding.note.setText(note);
                    newDay.binding.note.setVisibility(View.VISIBLE);
                } else {
                    newDay.binding.note.setText(null);
                    newDay.binding.note.setVisibility(View.INVISIBLE);
                    chkMonths.setChecked(false);
                }
            }
        });

        // Checking months forces week numbers on first. That fires the week-number listener, which
        // already sees months checked and shows the starred note. Unchecking months while week
        // numbers stay on restores the two-line sample note.
        chkMonths.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) chkWeekNumbers.setChecked(true);
                if (chkWeekNumbers.isChecked()) {
                    String note = activity.getString(TextIds.sampleNote) + "\n" + ClusterUtils.codePointToString(11088) + " " + activity.getString(TextIds.sampleNote);
                    if (b) note = ClusterUtils.codePointToString(11088) + " " + activity.getString(TextIds.starredNote);
                    newDay.binding.note.setText(note);
                    newDay.binding.note.setVisibility(View.VISIBLE);
                } else {
                    newDay.binding.note.setText(null);
                    newDay.binding.note.setVisibility(View.INVISIBLE);
                }
            }
        });

        // The note style comes from the picked calendar's stored preferences, saved as strings and
        // parsed here. A stored value that is not an integer makes parseInt throw. Without a
        // picked calendar the defaults are size 10, black text and a translucent white background.
        int notesTSize, notesBColor, notesTextColor;
        if (AppPrefs.pickedCalendar != null) {
            notesTSize = Integer.parseInt(AppPrefs.getDefaultPrefs().getString(AppPrefs.showNotesTextSizeKey(AppPrefs.pickedCalendar.getCalendarId()), "10"));
            notesTextColor = Integer.parseInt(AppPrefs.getDefaultPrefs().getString(AppPrefs.showNotesTextColorKey(AppPrefs.pickedCalendar.getCalendarId()), String.valueOf(Color.parseColor("#000000"))));
            notesBColor = Integer.parseInt(AppPrefs.getDefaultPrefs().getString(AppPrefs.showNotesBackgroundColorKey(AppPrefs.pickedCalendar.getCalendarId()), String.valueOf(Color.parseColor("#ccFFFFFF"))));
        } else {
            notesTSize = Integer.parseInt("10");
            notesTextColor = Color.parseColor("#000000");
            notesBColor = Color.parseColor("#ccFFFFFF");
        }
        RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams) newDay.binding.note.getLayoutParams();
        // The top margin equals the day number's text size, so the note sits below the day number;
        // the other three margins use the default margin dimension.
        llp.setMargins((int) activity.getResources().getDimension(DimenIds.defaultMargin), (int) newDay.binding.dayNumber.getTextSize(), (int) activity.getResources().getDimension(DimenIds.defaultMargin), (int) activity.getResources().getDimension(DimenIds.defaultMargin));
        // The stored size is applied in dip units.
        newDay.binding.note.setTextSize(TypedValue.COMPLEX_UNIT_DIP, notesTSize);
        newDay.binding.note.setTextColor(notesTextColor);
        newDay.binding.note.setBackgroundColor(notesBColor);

        // One-element arrays let the anonymous listeners below overwrite the current size, which
        // the OK handler later passes on. Both values are written straight into layout params.
        final int[] currentHeightInDp = {AppPrefs.endIndex};
        final int[] currentWidthInDp = {AppPrefs.startIndex};

        printedPreview.getLayoutParams().width = currentWidthInDp[0];
        printedPreview.getLayoutParams().height = currentHeightInDp[0];
        final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) printedPreview.getLayoutParams();

        // Small width is three quarters of startIndex. Multiplying before dividing keeps
        // precision: 100 * 3 / 4 gives 75, where 3 / 4 alone would truncate to 0.
        rdb1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    int newWidthInDp = (currentWidthInDp[0] = (AppPrefs.startIndex) * 3 / 4);
                    layoutParams.width = (newWidthInDp);
                    printedPreview.setLayoutParams(layoutParams);
                }
            }
        });
        rdb2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    int newWidthInDp = (currentWidthInDp[0] = AppPrefs.startIndex);
                    layoutParams.width = (newWidthInDp);
                    printedPreview.setLayoutParams(layoutParams);
                }
            }
        });
        // Large width doubles startIndex, for example 100 becomes 200.
        rdb3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    int newWidthInDp = (currentWidthInDp[0] = AppPrefs.startIndex * 2);
                    layoutParams.width = (newWidthInDp);
                    printedPreview.setLayoutParams(layoutParams);
                }
            }
        });
        // Small height halves endIndex with integer division: 120 becomes 60, and 121 also becomes
        // 60.
        rdb4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    int newHeightInDp = (currentHeightInDp[0] = AppPrefs.endIndex / 2);
                    layoutParams.height = (newHeightInDp);
                    printedPreview.setLayoutParams(layoutParams);

                    // The summary container must be tall enough for the preview cell plus the
                    // notes label, measured from their current laid-out bounds. Example: summary
                    // 150 high, cell 160, notes 20 gives an explicit height of 180. If it is
                    // already tall enough it goes back to WRAP_CONTENT.
                    final LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) fSummary.getLayoutParams();
                    if ((fSummary.getBottom() - fSummary.getTop()) < currentHeightInDp[0] + (notes.getBottom() - notes.getTop())) {
                        layoutParams1.height = (currentHeightInDp[0] + (notes.getBottom() - notes.getTop()));
                    } else {
                        layoutParams1.height = (ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                    fSummary.setLayoutParams(layoutParams1);
                }
            }
        });
        rdb5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    int newHeightInDp = (currentHeightInDp[0] = AppPrefs.endIndex);
                    layoutParams.height = (newHeightInDp);
                    printedPreview.setLayoutParams(layoutParams);

                    // Same fit rule as the small-height case, now using the normal height
                    // endIndex.
                    final LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) fSummary.getLayoutParams();
                    if ((fSummary.getBottom() - fSummary.getTop()) < currentHeightInDp[0] + (notes.getBottom() - notes.getTop())) {
                        layoutParams1.height = (currentHeightInDp[0] + (notes.getBottom() - notes.getTop()));
                    } else {
                        layoutParams1.height = (ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                    fSummary.setLayoutParams(layoutParams1);
                }
            }
        });
        rdb6.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    // Large height is four thirds of endIndex, multiplied first: 120 becomes 160.
                    int newHeightInDp = (currentHeightInDp[0] = AppPrefs.endIndex * 4 / 3);
                    layoutParams.height = (newHeightInDp);
                    printedPreview.setLayoutParams(layoutParams);

                    // Same fit rule again, so the summary grows with the largest preview height.
                    final LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) fSummary.getLayoutParams();
                    if ((fSummary.getBottom() - fSummary.getTop()) < currentHeightInDp[0] + (notes.getBottom() - notes.getTop())) {
                        layoutParams1.height = (currentHeightInDp[0] + (notes.getBottom() - notes.getTop()));
                    } else {
                        layoutParams1.height = (ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                    fSummary.setLayoutParams(layoutParams1);
                }
            }
        });
        fColorPicker.setCircleBackgroundColor(AppPrefs.pickedCalendar.getColor());

        // The same dialog serves both creating and editing; only the title text differs.
        if (isCreating) {
            txtTitle.setText(activity.getResources().getText(TextIds.createTitle));
        } else {
            txtTitle.setText(activity.getResources().getText(TextIds.editTitle));
        }
        txtDate.setText(AppPrefs.pickedCalendar.getName() + " - " + activity.calendarFragmentView.currentYear);
        vBuilder.setView(vDialogLayout);
        final AlertDialog vMessageBox = vBuilder.create();
        // getWindow can return null, so the animation and the transparent background, which lets
        // the layout's own background show, are applied only when a window exists.
        Window window = vMessageBox.getWindow();
        if(window != null){
            window.getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
            window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }

        // The box may stay checked only when the current user's purchases map has "account" equal
        // to "PLATINUM". A null user, a null map or a missing entry all count as not entitled.
        // Unchecking re-enters this listener with b false, which does nothing.
        chkPlatinumOption.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b && (AppPrefs.getCurrentUser() == null || AppPrefs.getCurrentUser().getPurchases() == null || AppPrefs.getCurrentUser().getPurchases().get("account") == null || !AppPrefs.getCurrentUser().getPurchases().get("account").equals("PLATINUM"))){
                    chkPlatinumOption.setChecked(false);
                    showMessageDialog(activity, activity.getString(TextIds.premiumRequiredTitle), activity.getString(TextIds.premiumRequiredMessage));
                }
            }
        });

        // Every close path, whether OK, cancel, the close icon or the system, goes through
        // dismiss, so this is where the lock from the start of the method is released.
        vMessageBox.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                activity.unlockOrientation();
            }
        });
        openDialogs.add(vMessageBox);
        vMessageBox.show();

        // Listeners are attached after show; the buttons already exist in the inflated layout, so
        // this order works.
        vDialogOKButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vMessageBox.dismiss();
                // The column count only matters for a whole year: 4 when the four-column radio is
                // checked, otherwise 3. Any single month (positions 1 to 12) always uses 1.
                int option = options.getSelectedItemPosition();
                int column = 1;
                if (option == 0) {
                    if (max4.isChecked()) {
                        column = 4;
                    } else {
                        column = 3;
                    }
                }
                // The spinner position goes through unchanged as dayMode, so 0 means whole year
                // and 1 to 12 means a single month; the sizes are the last values the radio
                // buttons stored.
                showPrintLayoutDialog(
                        activity,
                        currentWidthInDp[0],
                        currentHeightInDp[0],
                        option,
                        column,
                        chkWeekNumbers.isChecked(),
                        chkMonths.isChecked(),
                        chkDaysChanged.isChecked(),
                        chkHolidays.isChecked(),
                        chkCalendarName.isChecked(),
                        isCreating,
                        chkPlatinumOption.isChecked(),
                        chkAddSummary.isChecked()
                );
            }
        });

        View.OnClickListener dismiss = new View.OnClickListener() {
            public void onClick(View view) {
                vMessageBox.dismiss();
            }
        };
        vDialogDeleteButton.setOnClickListener(dismiss);
        vIconClose.setOnClickListener(dismiss);
    }

    /**
     * The list is bound to the current user's subscribed calendars, so AppPrefs.getCurrentUser()
     * must be non-null. Each calendar's picked state lives in default preferences under
     * calendarPickedForCompareKey, which this dialog both sets and reads.
     */
    public void showCompareCalendarsDialog(final CompareCalendarsActivity activity, int left, int top) {
        final AlertDialog.Builder vBuilder = new AlertDialog.Builder(activity);
        final View vDialogLayout = View.inflate(activity, StringIds.compareCalendarsDialog, null);
        final RecyclerView list = vDialogLayout.findViewById(ResourceIds.calendarList);
        final Button vDialogDeleteButton = vDialogLayout.findViewById(ResourceIds.cancelButton);
        final Button vDialogRestoreButton = vDialogLayout.findViewById(ResourceIds.selectAllButton);
        final Button vDialogOKButton = vDialogLayout.findViewById(ResourceIds.okButton);
        list.setLayoutManager(new LinearLayoutManager(activity));
        MainActivity.loginPresenter.bindCalendars(AppPrefs.getCurrentUser().getSubscribedCalendars(), list, 4, AppPrefs.getCurrentUser().getUserId());
        vBuilder.setView(vDialogLayout);
        final AlertDialog vMessageBox = vBuilder.create();
        Window window = vMessageBox.getWindow();
        if(window != null){
            window.getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
            window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            // Resize the dialog when the soft keyboard is shown.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        // Marks every calendar in MainActivity.listPickCalendars as picked in preferences, then
        // refreshes the adapter so the rows redraw from the new flags.
        vDialogRestoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (CalendarData calendar : MainActivity.listPickCalendars) {
                    AppPrefs.getDefaultPrefs().edit().putBoolean(AppPrefs.calendarPickedForCompareKey(calendar.getCalendarId()), true).apply();
                }
                list.getAdapter().notifyDataSetChanged();
            }
        });
        vDialogDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vMessageBox.dismiss();
            }
        });
        // Calendars with no stored flag count as picked, because the lookup defaults to true.
        // Picked ids are appended in place to activity.pickedCalendarsList, so the size check
        // counts whatever that list already held as well as these ids. At least two are needed
        // before data is requested and the dialog closes; otherwise a toast asks for more and the
        // dialog stays open.
        vDialogOKButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<String> calendars = activity.pickedCalendarsList;
                for (CalendarData calendar : MainActivity.listPickCalendars) {
                    // Logs each candidate calendar's name at error level while the picks are
                    // collected.
                    Log.e("Dialogs", calendar.getName());
                    if (AppPrefs.getDefaultPrefs().getBoolean(AppPrefs.calendarPickedForCompareKey(calendar.getCalendarId()), true)) {
                        calendars.add(calendar.getCalendarId());
                    }
                }
                if (calendars.size() > 1) {
                    activity.requestDataToCompare();
                    vMessageBox.dismiss();
                } else {
                    // The toast gets a custom view from ToastViews, carrying the same message
                    // text.
                    Toast vToast = Toast.makeText(activity, activity.getString(TextIds.pickMoreCalendars), Toast.LENGTH_LONG);
                    vToast.setView(ToastViews.createToastView(0, activity.getString(TextIds.pickMoreCalendars)));
                    vToast.show();
                }
            }
        });
        // The presenter is told on every close, whether by OK, cancel or a system dismissal.
        vMessageBox.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                MainActivity.loginPresenter.onCalendarDialogDismissed();
            }
        });
        openDialogs.add(vMessageBox);
        vMessageBox.show();
    }

    /**
     * The dialog cannot be cancelled by back or outside taps. Header views are added in this
     * order: optional summary, title, year (whole-year mode only), day names and optional calendar
     * name. After the day-names row is laid out, the rest of the page is built by
     * PrintLayoutRunnable, which receives every view and option needed. dayMode 0 is the whole
     * year; any other value is a single month.
     */
    public void showPrintLayoutDialog(
            final MainActivity activity,
            int columnWidthDp,
            int columnHeightDp,
            int dayMode,
            int columns,
            boolean showWeekNumbers,
            boolean showMonths,
            boolean daysChanged,
            boolean showHolidays,
            boolean showCalendarName,
            boolean isCreating,
            boolean platinumOption,
            boolean addSummary
    ) {
        activity.lockOrientation();
        // The default margin, in pixels, is the unit for all the width formulas below.
        final int margin = (int) activity.getResources().getDimension(DimenIds.defaultMargin);

        AlertDialog.Builder vBuilder = new AlertDialog.Builder(activity);
        View vDialogLayout = View.inflate(activity, StringIds.printLayoutDialog, null);
        LinearLayout printDialogLayout = vDialogLayout.findViewById(ResourceIds.printLayoutContainer);

        // setCancelable(false) means only code can close this dialog.
        vBuilder.setView(vDialogLayout).setCancelable(false);
        final AlertDialog vPrintLayout = vBuilder.create();
        Window window = vPrintLayout.getWindow();
        if(window != null){
            window.getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
            window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }

        TextView title = new TextView(activity);
        title.setTextSize(20);
        title.setTypeface(null, Typeface.BOLD);
        title.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        title.setTextColor(Color.BLACK);

        TextView calendarName;
        // The calendar name is larger for a whole year (40) than for a month (25). It stays null
        // when not requested and is only touched under showCalendarName.
        if (showCalendarName) {
            calendarName = new TextView(activity);
            if (dayMode == 0) {
                calendarName.setTextSize(40);
            } else {
                calendarName.setTextSize(25);
            }
            calendarName.setTypeface(null, Typeface.BOLD);
            calendarName.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            calendarName.setTextColor(Color.BLACK);
            calendarName.setText(AppPrefs.pickedCalendar.getName());
        } else {
            calendarName = null;
        }

        LinearLayout dayNames = (LinearLayout) View.inflate(activity, StringIds.dayNamesRow, null);
        TextView sunday = dayNames.findViewById(ResourceIds.dayName1);
        TextView monday = dayNames.findViewById(ResourceIds.dayName2);
        TextView tuesday = dayNames.findViewById(ResourceIds.dayName3);
        TextView wednesday = dayNames.findViewById(ResourceIds.dayName4);
        TextView thursday = dayNames.findViewById(ResourceIds.dayName5);
        TextView friday = dayNames.findViewById(ResourceIds.dayName6);
        TextView saturday = dayNames.findViewById(ResourceIds.dayName7);
        // The activity's calendar view fills the seven labels, in the order passed, from Sunday to
        // Saturday.
        activity.calendarFragmentView.setDayLabels(new TextView[]{sunday, monday, tuesday, wednesday, thursday, friday, saturday});

        LinearLayout fSummary = null;
        TextView longestEntry = null;
        // Clears whatever the inflated container held, so only the views added below are in it
        // when the runnable runs.
        printDialogLayout.removeAllViews();

        // The summary holds a single text view set to the longest event title in
        // AppPrefs.itemCache, so the summary can be sized to its widest entry. In whole-year mode
        // that text gets a pixel-converted size of 8.
        if (addSummary) {
            fSummary = new LinearLayout(activity);
            fSummary.setOrientation(LinearLayout.VERTICAL);
            printDialogLayout.addView(fSummary);
            longestEntry = new TextView(activity);
            if (dayMode == 0) {
                longestEntry.setTextSize(ClusterUtils.dpToPx(8));
            }
            String buffer = "";

            // Find the longest event title, used to size the summary column.
            for (String entry : (Set<String>) AppPrefs.itemCache.keySet()) {
                // Null cache values are skipped. An event with a null or empty title is measured
                // by its short title instead. Only a strictly longer string replaces the buffer,
                // so ties keep the first one seen, and an empty cache leaves the text empty.
                if (AppPrefs.itemCache.get(entry) != null) {
                    EventData event = (EventData) AppPrefs.itemCache.get(entry);
                    if (event != null) {
                        if (event.getTitle() != null && !event.getTitle().isEmpty()) {
                            if (event.getTitle().length() > buffer.length()) {
                                buffer = event.getTitle();
                            }
                        } else if (event.getShortTitle().length() > buffer.length()) {
                            buffer = event.getShortTitle();
                        }
                    }
                }
            }
            longestEntry.setText(buffer);
            fSummary.addView(longestEntry);
        }

        printDialogLayout.addView(title);
        TextView year = null;
        if (dayMode == 0) {
            year = new TextView(activity);
            year.setTextSize(30);
            year.setTypeface(null, Typeface.BOLD);
            year.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            year.setTextColor(Color.BLACK);
            year.setText(String.valueOf(activity.calendarFragmentView.headerYear));
            printDialogLayout.addView(year);
            // The year spans every column: each month block is seven day columns plus ten margins,
            // plus a gap of five margins per column-plus-one. Example: column width 40, margin 8,
            // 3 columns gives (280 + 80 + 160) * 3 = 1560. addView must come first, because the
            // layout params exist only once the view is in the container.
            year.getLayoutParams().width=(columnWidthDp*7+margin*10+margin*5*(columns+1))*columns;
        }

        printDialogLayout.addView(dayNames);

        if (showCalendarName) {
            printDialogLayout.addView(calendarName);
        }
        ViewGroup.LayoutParams titleParams = title.getLayoutParams();
        // One month's width is seven day columns plus ten margins: column width 40 and margin 8
        // give 360.
        int monthWidth = columnWidthDp*7+margin*10;
        titleParams.width = monthWidth;
        if (showCalendarName) {
            // The calendar name uses the same spanning formula as the year. A single month with
            // margin 8 gives (80 + 360) * 1 = 440.
            calendarName.getLayoutParams().width=(margin*5*(columns+1)+monthWidth)*columns;
        }

        // The day-names row gets exactly one month's width so its seven labels line up over the
        // day columns.
        final LinearLayout.LayoutParams layoutParams =(LinearLayout.LayoutParams) dayNames.getLayoutParams();
        layoutParams.width=monthWidth;
        layoutParams.height=ViewGroup.LayoutParams.WRAP_CONTENT;
        dayNames.setLayoutParams(layoutParams);
        // Posting to dayNames delays the rest of the build until after that row is attached and
        // laid out.
        dayNames.post(new PrintLayoutRunnable(this, dayNames, longestEntry, columnWidthDp, dayMode, fSummary, activity,
                vPrintLayout, printDialogLayout, title, columnHeightDp, columns, showWeekNumbers, showMonths,
                daysChanged, showHolidays, calendarName, isCreating, platinumOption, year));
        // Releases the orientation lock taken at the start of this method whenever the print
        // dialog closes.
        vPrintLayout.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                activity.unlockOrientation();
            }
        });
        // The print dialog is tracked like the others before it is shown.
        openDialogs.add(vPrintLayout);
        vPrintLayout.show();
    }
}
