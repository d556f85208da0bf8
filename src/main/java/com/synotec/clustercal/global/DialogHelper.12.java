/*
 * Builds and shows modal dialogs on a MainActivity: a birthday editor, an alarm-problems warning,
 * a holiday editor and a recurring icon rule editor. Each method inflates a layout, fills its
 * pickers and fields from the stored entry, and wires listeners. The confirm handler writes the
 * result into AppPrefs.pickedCalendar or a holiday CalendarData and passes it to
 * MainActivity.loginPresenter to be saved. All but the birthday dialog lock the activity's
 * orientation when opened, unlock it in their dismiss listener, and are appended to openDialogs.
 * The fields recyclerView, recyclerView2 and userModel are shared across calls, so a dialog sees
 * whatever the last caller left there.
 */
package com.synotec.clustercal.global;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import com.synotec.clustercal.activities.main_screen.ui.MainActivity;
import app.icons.IconAdapter;
import app.state.AppPrefs;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Map;
import java.util.Vector;
import app.resources2.ResourceIds;
import app.resources2.StringIds;
import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;

import app.model.CalendarData;
import app.model.RecurrenceRule;

public class DialogHelper {

    private final String tag;

    /**
     * Every dialog except the birthday one is appended here just before show(). Nothing in this
     * class removes entries, so dismissed dialogs remain in the list.
     */
    public Vector openDialogs;
    private int selectionCount;

    public IconAdapter calendarController;
    /**
     * Used together with recyclerView2: after a birthday is saved, both are rebuilt through
     * AppPrefs.appConfig.setupRecyclerViews, but only when both are non-null.
     */
    public RecyclerView recyclerView;
    public RecyclerView recyclerView2;
    /**
     * Working copy for the recursive icon dialog. Each showRecursiveIconDialog call replaces it,
     * and that dialog's text watcher and spinner listener change it as the user edits.
     */
    public RecurrenceRule userModel;

   
    /**
     * Adds or edits a birthday. itemDate is null for a new entry, or a stored string
     * YYYYMMDD/#BIRTHDATE#/label whose month digits hold a zero-based index. On save the string is
     * rebuilt from the pickers and the text field, added to both pickedCalendar's birthday list
     * and MainActivity.birthdayList, and the old string is removed from both lists when it
     * differs.
     */
    public void showBirthdayDialog2(final MainActivity activity, String itemDate, final RecyclerView mRecyclerView) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialog_view = inflater.inflate(StringIds.dialog_birthday, null);
        Button cancelButton = dialog_view.findViewById(ResourceIds.cancel_button);
        Button saveButton = dialog_view.findViewById(ResourceIds.dialog_confirm_button);
        EditText editText = dialog_view.findViewById(ResourceIds.edit_text);
        NumberPicker day_picker = dialog_view.findViewById(ResourceIds.day_picker);
        NumberPicker month_picker = dialog_view.findViewById(ResourceIds.month_picker);
        NumberPicker year_picker = dialog_view.findViewById(ResourceIds.year_picker);

        // Starts at today. It moves to the stored date only when the marker sits right after the
        // eight date digits, and its month then sets the day picker's maximum.
        Calendar curCal = new GregorianCalendar();
        // Year range runs from a hundred years ago up to the current year.
        year_picker.setMinValue(curCal.get(Calendar.YEAR)-100);
        year_picker.setMaxValue(curCal.get(Calendar.YEAR));

        if (itemDate != null && itemDate.indexOf("/#BIRTHDATE#/")==8){
            Log.e("Dialogs", "birthDate is not empty");
            // The month digits go straight into Calendar.set, which takes a zero-based month. This
            // matches how save writes the picker index, so a stored "02" means the third month.
            curCal.set(Integer.parseInt(itemDate.substring(0,4)),Integer.parseInt(itemDate.substring(4,6)),Integer.parseInt(itemDate.substring(6,8)));
        }

        String currentBirthDate = itemDate;
        Log.e("Dialogs", "birthDate = " + currentBirthDate);

        if (itemDate == null){
            year_picker.setValue(curCal.get(Calendar.YEAR));
        }
        else{
            // The year is read from the first four characters whenever itemDate is non-null, even
            // if the marker check above failed. The "0" prefix leaves the parsed number unchanged.
            year_picker.setValue(Integer.parseInt("0"+currentBirthDate.substring(0,4)));
        }

        month_picker.setMinValue(0);
        month_picker.setMaxValue(11);
        DateFormatSymbols dfs = new DateFormatSymbols();
        String[] months = dfs.getMonths();
        // Values 0 to 11 are shown as the locale's month names, so the picker's value is the
        // zero-based index, not a calendar month number.
        month_picker.setDisplayedValues(months);

        if (itemDate == null){month_picker.setValue(curCal.get(Calendar.MONTH));}
        else{month_picker.setValue(Integer.parseInt("0"+currentBirthDate.substring(4,6)));}

        day_picker.setMinValue(1);
        // The maximum is the month length held by curCal: the stored month when editing, otherwise
        // the current month.
        day_picker.setMaxValue(curCal.getActualMaximum(Calendar.DAY_OF_MONTH));

        if (itemDate == null){day_picker.setValue(curCal.get(Calendar.DAY_OF_MONTH));}
        else{day_picker.setValue(Integer.parseInt("0"+currentBirthDate.substring(6,8)));}

        if (itemDate != null){
            editText.setText(itemDate.substring(itemDate.indexOf("/#BIRTHDATE#/")+13));
        }

        // Only the month is copied into curCal, because it exists here just to size the day
        // picker. Its year stays as set above.
        month_picker.setOnValueChangedListener((picker, oldVal, newVal) -> {
            curCal.set(Calendar.MONTH, newVal);
            day_picker.setMaxValue(curCal.getActualMaximum(Calendar.DAY_OF_MONTH));
        });

        builder.setView(dialog_view);

        final AlertDialog dialog = builder.create();

        cancelButton.setOnClickListener((View.OnClickListener) view -> dialog.cancel());

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int yearlyKey = year_picker.getValue();
                String nY = yearlyKey < 10 ? "0"+yearlyKey : String.valueOf(yearlyKey);
                int  monthyKey = month_picker.getValue();
                // Each part is padded to two digits. For example, month index 2 and day 5 give
                // "02" and "05", so the key is year + "02" + "05", eight digits in all.
                String nM = monthyKey < 10 ? "0"+monthyKey : String.valueOf(monthyKey);
                int dayKey = day_picker.getValue();
                String nD = dayKey < 10 ? "0"+dayKey : String.valueOf(dayKey);
                String birthDate = nY + nM + nD;

                String label = editText.getText().toString().trim();

                // A blank or whitespace-only label shows a toast and leaves the dialog open with
                // nothing saved.
                if (! label.isEmpty()) {

                    String theDate = birthDate + "/#BIRTHDATE#/" + label;
                    // The new string is added before the old one is removed. When it equals
                    // itemDate nothing is removed, so both lists keep the original and also hold
                    // the added copy.
                    AppPrefs.pickedCalendar.getBirthdaysList().add(theDate);
                    MainActivity.birthdayList.add(theDate);

                    if (itemDate != null && ! itemDate.equals(theDate)){
                        MainActivity.birthdayList.remove(itemDate);
                        AppPrefs.pickedCalendar.getBirthdaysList().remove(itemDate);
                    }
                    
                    // Saves the whole picked calendar under the user id after passing it through
                    // AppPrefs.sanitizeKey.
                    MainActivity.loginPresenter.saveBirthdays(AppPrefs.sanitizeKey(AppPrefs.getCurrentUser().getUserId()), AppPrefs.pickedCalendar);

                    // Rebuilds the shared lists only when both RecyclerViews, the current filter
                    // and the picked calendar are all set. Otherwise those lists are left as they
                    // were.
                    if (recyclerView2 != null){
                        if (recyclerView != null){
                            if (AppPrefs.currentFilter != null && AppPrefs.pickedCalendar != null) {
                                AppPrefs.appConfig.setupRecyclerViews(activity, recyclerView2, recyclerView, AppPrefs.currentFilter.getIcons(), AppPrefs.pickedCalendar.getRecursiveIconsMap());
                            }
                        }
                    }
            
                    // The caller's own list is notified separately so it shows the changed entry.
                    if (mRecyclerView != null){
                        if (mRecyclerView.getAdapter() != null){
                            mRecyclerView.getAdapter().notifyDataSetChanged();
                        }
                    }

                    dialog.dismiss(); // Cierra el diálogo después de guardar
                }
                else {
                    MainActivity activityModificado = (MainActivity) activity;
                    Toast.makeText(activityModificado, activityModificado.getString(ResourceIdsPrimary.fill_in_required_fields), Toast.LENGTH_LONG).show();
                }
            }
        });

        // Applies the custom animation and a transparent background so the layout's own shape
        // shows. Resize mode keeps the keyboard from covering the label field.
        WindowManager.LayoutParams attrib;
        Window window = dialog.getWindow();
        if (window != null) {
            attrib = window.getAttributes();
            attrib.windowAnimations = ResourceIdsSecondary.dialog_animation;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // Transparent window background
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        // Unlike the other dialogs, this one neither locks orientation nor goes into openDialogs.
        dialog.show();
    }

    /**
     * Shows the alarm-problems warning. Cancel only closes it. The hide button also stores
     * HIDE_ALARM_PROBLEMS_WARNING as true in the default shared preferences, hides the app-bar
     * warning view and dismisses activity.alarmsProblemsAlertDialog if there is one.
     */
    public void showAlarmProblemsWarning(final MainActivity activity){
        // Orientation stays locked until the dismiss listener below runs, which happens for both
        // buttons and for any other way the dialog closes.
        activity.lockOrientation();
        androidx.appcompat.app.AlertDialog.Builder alert_builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
        View view = View.inflate(activity, StringIds.dialog_alarm_problems, null);
        final Button hide_alarms_warning = (Button) view.findViewById(ResourceIds.hide_alarms_warning);
        Button dialog_cancel_button =  view.findViewById(ResourceIds.cancel_button);
        alert_builder.setView(view);
        final androidx.appcompat.app.AlertDialog dialog = alert_builder.create();
        WindowManager.LayoutParams wmlp;
        Window window = dialog.getWindow();
        if (window != null) {
            wmlp = window.getAttributes();
            wmlp.windowAnimations = ResourceIdsSecondary.dialog_animation;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // Transparent window background
        }
        dialog_cancel_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        hide_alarms_warning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // dismiss() runs first, so the orientation unlock fires while the preference write
                // and view changes are still being made in this same click.
                PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("HIDE_ALARM_PROBLEMS_WARNING",true).apply();
                activity.binding.appBarMain.alarmsProblemsWarning.setVisibility(View.GONE);
                if (activity.alarmsProblemsAlertDialog != null) activity.alarmsProblemsAlertDialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                activity.unlockOrientation();
            }
        });
        openDialogs.add(dialog);
        dialog.show();
    }
    
    /**
     * Edits the holiday for a date code. itemDate is normally YYYYMMDD. A six-digit code gets the
     * current year in place of its first two digits, and a code containing 9999 is a yearly
     * holiday. holidaysMap keys are either the full code or the MMDD suffix for yearly entries,
     * and values may carry the /#GOOGLE#/ and /#OFF#/ markers. isCreate decides whether the edit
     * layout shows and whether unchecking the yearly box brings back the year picker.
     */
    public void showHolidayDialog(final MainActivity activity, CalendarData aCalendarSettings, final int itemDate, boolean isCreate){
        activity.lockOrientation();
        // All edits go into the CalendarData returned here. That object, not aCalendarSettings, is
        // what saveHolidays receives.
        final CalendarData holidayCalendar = AppPrefs.copyCalendarSettings(aCalendarSettings);
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
        View dialog_view = View.inflate(activity, StringIds.dialog_holiday, null);
        CheckBox dialog_checkbox = (CheckBox) dialog_view.findViewById(ResourceIds.dialog_checkbox);
        CheckBox dialog_checkbox_2 = (CheckBox) dialog_view.findViewById(ResourceIds.dialog_checkbox_2);
        EditText editText = (EditText) dialog_view.findViewById(ResourceIds.input_day_notes);
        View cancelButton = dialog_view.findViewById(ResourceIds.cancel_button);
        View wrongButton = dialog_view.findViewById(ResourceIds.dialog_wrong_button);
        ImageView dialog_google_icon = dialog_view.findViewById(ResourceIds.dialog_google_icon);
        Button dialog_confirm_button = dialog_view.findViewById(ResourceIds.dialog_confirm_button);
        NumberPicker day_picker = dialog_view.findViewById(ResourceIds.day_picker);
        NumberPicker month_picker = dialog_view.findViewById(ResourceIds.month_picker);
        NumberPicker year_picker = dialog_view.findViewById(ResourceIds.year_picker);
        LinearLayout dialog_edit_layout = dialog_view.findViewById(ResourceIds.dialog_edit_layout);
        String stringedCode = String.valueOf(itemDate);
        int afterCode = itemDate;
        // For a six-digit code "YYMMDD" with current year Y, the result is the parsed
        // "0"+Y+"MMDD", that is Y*10000+MMDD. Codes of any other length under eight digits pass
        // through unchanged.
        if (stringedCode.length() < 8){
            if (stringedCode.length() == 6){
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                String yearedStringedDate = year + stringedCode.substring(2);
                String nedStringed = "0" + yearedStringedDate;
                int newCode = Integer.parseInt(nedStringed);
                afterCode = newCode;
            }
        }
        if (isCreate){dialog_edit_layout.setVisibility(View.VISIBLE);}
        else{dialog_edit_layout.setVisibility(View.GONE);}

        builder.setView(dialog_view);
        final androidx.appcompat.app.AlertDialog dialog = builder.create();
        WindowManager.LayoutParams attrib;
        Window window = dialog.getWindow();
        if (window != null) {
            attrib = window.getAttributes();
            attrib.windowAnimations = ResourceIdsSecondary.dialog_animation;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // Transparent window background
        }
        String key = null;
        String af = "";

        Map<String, String> holidaysMap = holidayCalendar.getHolidaysMap();
        // The yearly lookup key is everything after the first four characters. It is taken before
        // the 9999 replacement below, so for 9999MMDD it is "MMDD".
        String theKey = String.valueOf(afterCode).substring(4);
        String intKeyString = String.valueOf(afterCode);
        // For example, 9999MMDD loses "9999", leaving "MMDD", and becomes currentYear*10000+MMDD
        // using the year the calendar fragment is showing. The pickers then open on that year.
        boolean isYearly = intKeyString.contains("9999");
        // Reemplazar "9999" por el año actual si está presente
        if (isYearly){
            int cYear1 = activity.calendarFragmentView.currentYear;
            intKeyString = intKeyString.replace("9999", "");
            String zeroString = "0" + intKeyString;
            afterCode = Integer.parseInt(zeroString) + (cYear1 * 10000); 
        }

        dialog_google_icon.setVisibility(View.GONE);
        String intKey = String.valueOf(afterCode);
        // An entry stored under the exact date takes priority over a yearly entry for the same
        // day.
        if (holidaysMap.get(intKey) != null){
            key = String.valueOf(afterCode);
            af = holidaysMap.get(intKey);
            // The GOOGLE marker only reveals the icon. The save handler writes just the typed
            // text, plus an optional OFF marker, so a save does not keep it.
            if (af != null && af.contains("/#GOOGLE#/")) {
                af = af.replace("/#GOOGLE#/", ""); // Eliminar la marca interna
                dialog_google_icon.setVisibility(View.VISIBLE);
            }
            // An OFF marker unchecks dialog_checkbox. Otherwise the checkbox keeps the state set
            // in the layout.
            if (af != null && af.contains("/#OFF#/")) {
                editText.setText(af.replace("/#OFF#/", ""));
                dialog_checkbox.setChecked(false);
            }
            else{
                editText.setText(af);
            }
        }
        else if (holidaysMap.get(theKey) != null) {
            if (holidaysMap.get(intKey) == null){
                dialog_checkbox_2.setChecked(true);
                year_picker.setVisibility(View.GONE);
            }
            key = theKey;
            af = holidaysMap.get(theKey);
            if (af != null && af.contains("/#GOOGLE#/")) {
                af = af.replace("/#GOOGLE#/", ""); // Eliminar la marca interna
                dialog_google_icon.setVisibility(View.VISIBLE);
            }
            if (af != null && af.contains("/#OFF#/")) {
                editText.setText(af.replace("/#OFF#/", ""));
                dialog_checkbox.setChecked(false);
            }
            else{
                editText.setText(af);
            }
        }

        // af ends as the stored text with its markers stripped, or "" when nothing was found. It
        // is captured as ff and compared with the final text to decide whether to save.
        if (af == null) {
            af = "";
        }
        af = af.replace("/#OFF#/", ""); // Eliminar la marca antes de procesar
        Log.e("Dialogs", "DATE CODE HOLIDAYS = " + afterCode );
        // dateCal is the one record of the chosen date. The picker listeners write into it, and
        // the confirm handler turns it back into a date code.
        Calendar dateCal = ClusterUtils.toGregorianCalendar(afterCode);

        // The year picker spans 50 years either side of the opening date.
        year_picker.setMinValue(dateCal.get(Calendar.YEAR) - 50);
        year_picker.setMaxValue(dateCal.get(Calendar.YEAR) + 50);
        year_picker.setValue(ClusterUtils.getYearOfDateCode(afterCode));

        month_picker.setMinValue(0);
        month_picker.setMaxValue(11);
        DateFormatSymbols dfs = new DateFormatSymbols();
        String[] months = dfs.getMonths();
        month_picker.setDisplayedValues(months);
        // The month picker is zero-based, and getMonthOfDateCode's result is set on it directly.
        month_picker.setValue(ClusterUtils.getMonthOfDateCode(afterCode));

        day_picker.setMinValue(1);
        day_picker.setMaxValue(dateCal.getActualMaximum(Calendar.DAY_OF_MONTH));
        day_picker.setValue(ClusterUtils.getDayOfDateCode(afterCode));

        // Year changes go only into dateCal. The day picker's maximum is recomputed only when the
        // month changes.
        year_picker.setOnValueChangedListener((picker, oldVal, newVal) -> {
            dateCal.set(Calendar.YEAR, newVal);
        });
        // Changing the month resets the day picker's maximum to that month's length, then writes
        // the visible day back so dateCal holds the clamped value.
        month_picker.setOnValueChangedListener((picker, oldVal, newVal) -> {
            dateCal.set(Calendar.MONTH, newVal);
            day_picker.setMaxValue(dateCal.getActualMaximum(Calendar.DAY_OF_MONTH));
            dateCal.set(Calendar.DAY_OF_MONTH, day_picker.getValue());
        });
        day_picker.setOnValueChangedListener((picker, oldVal, newVal) -> {
            dateCal.set(Calendar.DAY_OF_MONTH, day_picker.getValue());
        });

        cancelButton.setOnClickListener((View.OnClickListener) view -> {
            dialog.dismiss();
        });

        // Unchecking shows the year picker again only in create mode. When editing, it stays
        // hidden once hidden.
        dialog_checkbox_2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    year_picker.setVisibility(View.GONE);
                }
                else{
                    if (isCreate){
                        year_picker.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        wrongButton.setOnClickListener((View.OnClickListener) view -> {
            dialog.dismiss();
        });

        String finalKey = key;
        final String ff = af;
        // Removes the old key, then writes under "MMDD" when the yearly box is checked or under
        // the full code otherwise. /#OFF#/ is appended when dialog_checkbox is unchecked. With
        // that box unchecked and the text empty, nothing is written, so the holiday is simply
        // deleted.
        dialog_confirm_button.setOnClickListener((View.OnClickListener) view -> {
            dialog.dismiss();
            int dc = ClusterUtils.toDateCode(dateCal);
            String newCode = String.valueOf(dc);
            // The MMDD suffix of the chosen date, used as the key for yearly holidays.
            String lastDate = newCode.substring(4);
            // true when the stored holiday under the same key is left unchanged
            boolean changed = false;

            if (dialog_checkbox.isChecked()){
                if (dialog_checkbox_2.isChecked()){
                    // Removing finalKey first means that moving a holiday to another date, or
                    // between a yearly key and a dated key, leaves no old entry behind.
                    holidayCalendar.getHolidaysMap().remove(finalKey);
                    String holidayCheck = holidayCalendar.getHolidaysMap().get(lastDate);
                    holidayCalendar.getHolidaysMap().put(lastDate, editText.getText().toString().trim());
                    if (finalKey != null && finalKey.equals(lastDate)){
                        if (editText.getText().toString().trim().equals(holidayCheck)){
                            changed = true;
                        }
                    }
                }
                else{
                    holidayCalendar.getHolidaysMap().remove(finalKey);
                    String holidayCheck = holidayCalendar.getHolidaysMap().get(newCode);
                    holidayCalendar.getHolidaysMap().put(newCode, editText.getText().toString().trim());
                    if (finalKey != null && finalKey.equals(newCode)){
                        if (editText.getText().toString().trim().equals(holidayCheck)){
                            changed = true;
                        }
                    }
                }
            }
            else{
                if (dialog_checkbox_2.isChecked()){
                    holidayCalendar.getHolidaysMap().remove(finalKey);
                    String holidayCheck = holidayCalendar.getHolidaysMap().get(lastDate);
                    if (!editText.getText().toString().trim().isEmpty()){
                        holidayCalendar.getHolidaysMap().put(lastDate, editText.getText().toString().trim() + "/#OFF#/");
                        
                        if (finalKey != null && finalKey.equals(lastDate)){                        
                            if (!editText.getText().toString().trim().isEmpty()){                            
                                if ((editText.getText().toString().trim() + "/#OFF#/").equals(holidayCheck)){                                
                                    changed = true;
                                }
                            }
                        }
                    }
                }
                else{
                    holidayCalendar.getHolidaysMap().remove(finalKey);
                    String holidayCheck = holidayCalendar.getHolidaysMap().get(newCode);
                    if (!editText.getText().toString().trim().isEmpty()){
                        holidayCalendar.getHolidaysMap().put(newCode, editText.getText().toString().trim() + "/#OFF#/");   
                        if (finalKey != null && finalKey.equals(newCode)){                        
                            if (!editText.getText().toString().trim().isEmpty()){                            
                                if ((editText.getText().toString().trim() + "/#OFF#/").equals(holidayCheck)){                                
                                    changed = true;
                                }
                            }
                        }
                    }
                }
            }
            // Saving is skipped only when the text equals the original marker-free text and
            // changed is true. Otherwise saveHolidays gets the user id as returned, without the
            // sanitizeKey step used for birthdays.
            if (editText.getText().toString().trim().equals(ff) &&
                changed){
            }
            else{     
                MainActivity.loginPresenter.saveHolidays(AppPrefs.getCurrentUser().getUserId(), holidayCalendar);
                }
            });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                activity.unlockOrientation();
            }
        });
        openDialogs.add(dialog);
        dialog.show();
    }
    
    /**
     * Fills the recursive icon dialog's views from a rule. Icon names are loaded into
     * IconAdapter.iconNames only while that list is empty. The text field gets the icon's built-in
     * label when the icon name is known and the rule's text appears in iconDrawables. Otherwise it
     * gets the rule's own text, or the label of "icon1" when that text is null. A masterDateCode
     * of 0 means no date; the spinner position is the repetition pattern index.
     */
    public void bindRecursiveIconView(MainActivity activity, RecurrenceRule arc, ImageView tpb, TextView masterDateView, EditText editText, Spinner spinner) {
        tpb.setImageDrawable(IconAdapter.getIconDrawable(activity, arc.getIcon()));
        if (IconAdapter.iconNames.size() > 0){}
        else IconAdapter.populateIconNames(activity, IconAdapter.iconNames);
        if (! IconAdapter.iconNames.contains(arc.getIcon()) || ! IconAdapter.iconDrawables.contains(arc.getText())) {
            // Descripción definida por el usuario o, si no hay, la de "icon1".
            if (arc.getText() == null) editText.setText(IconAdapter.getIconLabel(activity, "icon1"));
            else editText.setText(arc.getText());
        }
        else{editText.setText(IconAdapter.getIconLabel(activity, arc.getIcon()));
        }   
            
        if (arc.getMasterDateCode() != 0){
            masterDateView.setText(ClusterUtils.formatDateCode(arc.getMasterDateCode(), activity));
        }
        else{
            masterDateView.setText(activity.getString(ResourceIdsPrimary.no_date_selected));
        }
        spinner.setSelection(arc.getRepetitionPattern());
    }

    /**
     * Edits one recurring icon rule. mapKey names the existing entry in pickedCalendar's recursive
     * icons map, or is null for a new rule. All edits go into userModel, the object returned by
     * AppPrefs.deepCopyObject, and are written to the map only on confirm.
     */
    public void showRecursiveIconDialog(final MainActivity activity, RecurrenceRule recurrenceRule, String mapKey) {
        activity.lockOrientation();  // Init dialog
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
        View dialogView = View.inflate(activity, StringIds.dialog_recursive_icon, null);
        ImageView mainButton = dialogView.findViewById(ResourceIds.main_button);
        LinearLayout layoutContainer = dialogView.findViewById(ResourceIds.linear_layout_container);
        TextView masterDateView = dialogView.findViewById(ResourceIds.master_date_view);
        EditText editText = dialogView.findViewById(ResourceIds.recursive_icon_text);
        Spinner repetitionPatternSpinner = dialogView.findViewById(ResourceIds.repetition_pattern);
        View dialogCancelButton = dialogView.findViewById(ResourceIds.cancel_button);
        View dialogConfirmButton = dialogView.findViewById(ResourceIds.dialog_confirm_button);
        View dialogWrongButton = dialogView.findViewById(ResourceIds.dialog_wrong_button);
        // Build
        builder.setView(dialogView);
        userModel = (RecurrenceRule) AppPrefs.deepCopyObject(recurrenceRule);
        // Registered before bindRecursiveIconView runs, so the setText there also triggers
        // onTextChanged and stores the shown label in userModel's text.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                userModel.setText(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        layoutContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The date picker receives the same views, so it can refresh the icon, date label,
                // text and spinner after a date is chosen.
                AppPrefs.appConfig.showMasterDatePicker(activity, mainButton, masterDateView, editText, repetitionPatternSpinner);
            }
        });
        // Set the listeners and adapter for the Spinner with the array of strings
        ArrayList<String> appNames = new ArrayList<>();
        // The order matters: the listener stores position N as repetition pattern N, and
        // bindRecursiveIconView restores it with setSelection(N).
        appNames.add(activity.getString(ResourceIdsPrimary.first_repetition_option));
        appNames.add(activity.getString(ResourceIdsPrimary.second_repetition_option));
        appNames.add(activity.getString(ResourceIdsPrimary.third_repetition_option));
        appNames.add(activity.getString(ResourceIdsPrimary.fourth_repetition_option));
        ArrayAdapter<String> newAdapter2 = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_dropdown_item, appNames);
        repetitionPatternSpinner.setAdapter(newAdapter2);
        // Aca no es necesario el ArrayAdapter porque repetitionPattern ya es un integer
        repetitionPatternSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                userModel.setRepetitionPattern(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        mainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPickerDialog(activity, mainButton, masterDateView, editText, repetitionPatternSpinner);
            }
        });
        // Runs after the adapter, the text watcher and the spinner listener are attached, so the
        // bound text and selection pass back into userModel through them.
        bindRecursiveIconView(activity, userModel, mainButton, masterDateView, editText, repetitionPatternSpinner);
        final androidx.appcompat.app.AlertDialog dialog = builder.create();    // END Init dialog
        WindowManager.LayoutParams attrib;
        Window window = dialog.getWindow();
        if (window != null) {
            attrib = window.getAttributes();
            attrib.windowAnimations = ResourceIdsSecondary.dialog_animation;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // Transparent window background
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        // Button listeners
        dialogCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialogWrongButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialogConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving is skipped only when mapKey is set and the JSON of the whole recursive
                // icons map equals the JSON of userModel. In that case the dialog also stays open.
                String currentCalendarString = ClusterUtils.gson.toJson(AppPrefs.pickedCalendar.getRecursiveIconsMap());
                String userModelString = ClusterUtils.gson.toJson(userModel);
                if (currentCalendarString.equals(userModelString) && mapKey != null){
                }
                else{
                    // When editing, the entry under mapKey is replaced and the calendar is saved
                    // with the user id passed through AppPrefs.replaceCommaWithDot.
                    if (mapKey != null){
                        dialog.dismiss();
                        AppPrefs.pickedCalendar.getRecursiveIconsMap().put(mapKey, userModel);
                        MainActivity.loginPresenter.saveRecursiveIcons(AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()), AppPrefs.pickedCalendar);
                    }
                    else{
                        // A new rule needs a non-zero master date and non-null text. If either is
                        // missing, a toast appears and the dialog stays open with nothing stored.
                        if (userModel.getMasterDateCode() == 0 || (userModel.getText() == null)){
                            activity.showInfoToast(activity.getString(ResourceIdsPrimary.fill_in_required_fields));
                            return;
                        }
                        dialog.dismiss();
                        // The key is "newRecursiveIcon_" plus the current time in milliseconds, so
                        // rules created in different milliseconds get different keys.
                        String theKeyster = "newRecursiveIcon_" + System.currentTimeMillis();
                        AppPrefs.pickedCalendar.getRecursiveIconsMap().put(theKeyster, userModel);
                        MainActivity.loginPresenter.saveRecursiveIcons(AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()), AppPrefs.pickedCalendar);
                    }
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                activity.unlockOrientation();
            }
        });
        openDialogs.add(dialog);
        dialog.show();
    }
    
}
