/*
 * Builds and shows the main screen's modal dialogs, and each one ends by handing the user's choice
 * to MainActivity.loginPresenter or to the shared preferences. A start date picker and an end date
 * picker chain into each other: they pass the start date code through a static field and then send
 * both codes, along with the activity's current selection, to setReminderTimes. Other dialogs
 * choose a count for setTimeRange, search calendars, list subscribers or show one subscriber, and
 * confirm a calendar request or invite. Every AlertDialog locks the activity's orientation before
 * it is built and unlocks it in its dismiss listener, so every way of closing it restores
 * rotation. Each AlertDialog is also appended to openDialogs just before it is shown.
 */
package com.synotec.clustercal.global;

import alarm.list.UpcomingAlarmsAdapter;
import android.Manifest;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.text.style.ImageSpan;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ToggleButton;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import app.adapters.CalendarAdapter;
import app.adapters.CalendarBackgroundAdapter;
import app.adapters.EventSummaryAdapter;
import app.alarms.DayEventAdapter;
import app.alarms.DetailEventAdapter;
import app.alarms.FilteredEventAdapter;
import app.alarms.ListDragCallback;
import app.alarms.RemovableEventAdapter;
import app.alarms.ReorderEventAdapter;
import app.backupfiles.BackupFilesAdapter;
import app.birthday.BirthdayAdapter;
import app.calendar.adapter2.SummaryAdapter;
import app.changes.ui.BackgroundChangesAdapter;
import app.contacts.AdminContactsAdapter;
import app.icons.IconAdapter;
import app.icons.IconAdapter2;
import app.icons.IconChooserAdapter;
import app.model.CalendarData;
import app.model.DateData;
import app.model.EventData;
import app.model.Note;
import app.model.PostData;
import app.model.RecurrenceRule;
import app.model.SalaryTimeSettings;
import app.model.User;
import app.notes.AddOrEditNoteFragment;
import app.resources2.ColorIds;
import app.resources2.DrawableIds;
import app.resources2.IdIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;
import app.resources2.StringIds;
import app.resources2.StyleIds;
import app.state.AppPrefs;
import app.state.CurrencySymbols;
import app.state.EventDrawing;
import app.state.GoogleCalendarManager;
import app.state.LocaleHelper;
import appearance.ContentFragment;
import appearance.ScheduleFragment;
import calendarlist.CalendarListDialog;
import com.google.android.material.snackbar.Snackbar;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.PageSize;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfWriter;
import com.synotec.clustercal.ApplicationClass;
import com.synotec.clustercal.activities.camera.CameraActivity;
import com.synotec.clustercal.activities.compare_calendars.CompareCalendarsActivity;
import com.synotec.clustercal.activities.in_app_purchases.InAppPurchases;
import com.synotec.clustercal.activities.main_screen.ui.MainActivity;
import com.synotec.clustercal.activities.statistics.StatisticsActivity;
import com.synotec.clustercal.custom_views.CheckBoxWithCheckedChangeControl;
import com.synotec.clustercal.custom_views.DayCell;
import com.synotec.clustercal.custom_views.TimeLine;
import de.hdodenhof.circleimageview.CircleImageView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.TimeUnit;
import repository.CalendarRepository;
import resources.DimenIds;
import resources.Dimens;
import resources.Ids;
import resources.LayoutIds;
import resources.Layouts;
import resources.Strings;
import resources.Styles;
import resources.TextIds;
import resources.ViewIds;
import toast.ToastViews;

public class DialogHelper {
	public RecurrenceRule userModel;
	public static User clipboardPresenter;
	/**
	 * Each AlertDialog these methods show is appended here just before show(); none of these
	 * methods removes an entry.
	 */
	public Vector openDialogs = new Vector();
	public boolean changed = false;
	private int selectedIndex = 0;
	private int selectionCount = 0;
	public RecyclerView recyclerView;
	public RecyclerView recyclerView2;
	public IconAdapter calendarController = null;
	/**
	 * Static, so it is shared by every DialogHelper instance.
	 */
	private static CalendarData calendar;
	static boolean busy = false;
	/**
	 * Holds the end date code from the end picker's OK handler, in the same year * 10000 + month *
	 * 100 + day form as the start code.
	 */
	private static int columnHeightSetting;
    /**
     * Holds the start date code that the start picker's OK handler writes; the end picker reads it
     * later, so the start picker must run first in each range selection.
     */
    private static int columnWidthSetting;
	private final String tag = "Dialogs";

    /**
     * Static, so the user last shown by showUserDetails2 is shared by every instance and readable
     * from other classes; each opening of that dialog overwrites it.
     */
    public static User viewedUser;

    /**
     * True while a RecordTouchListener or NoteRecordTouchListener holds the activity's recorder,
     * so a second press starts no second recorder.
     */
    static boolean isRecording = false;

    /**
     * First step of a two-step range choice: it stores the picked start as a date code and opens
     * the end picker, passing `where` through unchanged. It uses a plain Dialog, which is neither
     * added to openDialogs nor tied to the orientation lock.
     */
    private void showStartDatePicker(final MainActivity pContext, final int where) {
        final GregorianCalendar date1 = new GregorianCalendar();
        date1.set(ClusterUtils.yearOf(pContext.calendarFragmentView.selectionEnd), ClusterUtils.monthOf(pContext.calendarFragmentView.selectionEnd), ClusterUtils.dayOf(pContext.calendarFragmentView.selectionEnd));
        // The picker opens on the day after the current selection ends; add() rolls the month and
        // year over, so a selection ending on 31 December opens on 1 January of the next year.
        date1.add(Calendar.DATE, 1);



        final Dialog dialog = new Dialog(pContext);
        dialog.setContentView(StringIds.dialog_date_picker);
        dialog.setTitle("");

        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        final DatePicker startDatePicker = (DatePicker) dialog.findViewById(ResourceIds.datePicker);
        final TextView datePickerTitle = (TextView) dialog.findViewById(ResourceIds.title);
        final Button cancel = (Button) dialog.findViewById(ResourceIds.button_cancel);
        final Button ok = (Button) dialog.findViewById(ResourceIds.button_ok);

        // Computed only to fill the title below; the listener recomputes it from date1 each time
        // the picked date changes.
        int dateCode = ClusterUtils.toDateCode(date1);

        final int year = date1.get(Calendar.YEAR);
        final int month = date1.get(Calendar.MONTH);
        final int day = date1.get(Calendar.DAY_OF_MONTH);
        datePickerTitle.setText(pContext.getString(ResourceIdsPrimary.select_start_date, ClusterUtils.formatDate(dateCode,pContext)));

        SharedPreferences sp = AppPrefs.getDefaultPrefs();
        // The stored value is a string, so "0" is put in front before parsing: "02" still parses
        // as 2, and an empty stored value becomes "0" instead of making parseInt throw. When
        // nothing is stored, the default is the locale's first day from Calendar (1 for Sunday, 2
        // for Monday).
        String rawStartDay = "0" + sp.getString(
                "PREFERENCES_FIRST_DAY_OF_WEEK",
                String.valueOf(Calendar.getInstance().getFirstDayOfWeek())
        );
        startDatePicker.setFirstDayOfWeek(Integer.parseInt(rawStartDay));

        // init() sets the opening date and the change listener together; the listener writes the
        // new date into the shared date1 and rebuilds the title, so the title always shows the
        // date currently in the wheel.
        startDatePicker.init(year, month, day, new DatePicker.OnDateChangedListener(){
            @Override
            public void onDateChanged(DatePicker view, int year, int month, int day){
                Log.e("Date", "Year=" + year + " Month=" + (month + 1) + " day=" + day);
                Log.e("selected date", "" + day);
                Log.e("selected month", "" + month);
                Log.e("selected year", "" + year);
                // date1 is final but mutable; it is reused here so that only the title changes and
                // no new calendar is built.
                date1.set(year, month, day);
                int dateCode = ClusterUtils.toDateCode(date1);

                datePickerTitle.setText(pContext.getString(ResourceIdsPrimary.select_start_date, ClusterUtils.formatDate(dateCode,pContext)));
            }
        });


        cancel.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                }
        );
        ok.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog is dismissed before the end picker is opened, so only one
                        // date picker is on screen at a time.
                        dialog.dismiss();
                        // Date code: year * 10000 + zero-based month * 100 + day
                        columnWidthSetting = startDatePicker.getYear() * 10000 + startDatePicker.getMonth() * 100 + startDatePicker.getDayOfMonth();
                        showEndDatePicker(pContext, where);
                    }
                }
        );

        dialog.show();

    }


    /**
     * Second step of the range choice: it checks that the end comes strictly after the start saved
     * by showStartDatePicker and then sends both codes to the presenter.
     */
    private void showEndDatePicker(final MainActivity pContext,final int where) {
        final GregorianCalendar date1 = new GregorianCalendar();
        date1.set(ClusterUtils.yearOf(pContext.calendarFragmentView.selectionEnd), ClusterUtils.monthOf(pContext.calendarFragmentView.selectionEnd), ClusterUtils.dayOf(pContext.calendarFragmentView.selectionEnd));
        // The end picker does not start from the chosen start date. It always reopens on the day
        // after the current selection's end, the same default as the start picker.
        date1.add(Calendar.DATE, 1);



        final Dialog dialog = new Dialog(pContext);
        dialog.setContentView(StringIds.dialog_date_picker);
        dialog.setTitle("");

        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }


        final DatePicker endDatePicker = (DatePicker) dialog.findViewById(ResourceIds.datePicker);
        final TextView datePickerTitle = (TextView) dialog.findViewById(ResourceIds.title);
        final Button cancel = (Button) dialog.findViewById(ResourceIds.button_cancel);
        final Button ok = (Button) dialog.findViewById(ResourceIds.button_ok);

        int dateCode = ClusterUtils.toDateCode(date1);


        final int year = date1.get(Calendar.YEAR);
        final int month = date1.get(Calendar.MONTH);
        final int day = date1.get(Calendar.DAY_OF_MONTH);
        datePickerTitle.setText(pContext.getString(ResourceIdsPrimary.select_end_date, ClusterUtils.formatDate(dateCode,pContext)));

        SharedPreferences sp = AppPrefs.getDefaultPrefs();
        String rawStartDay = "0" + sp.getString(
                "PREFERENCES_FIRST_DAY_OF_WEEK",
                String.valueOf(Calendar.getInstance().getFirstDayOfWeek())
        );
        endDatePicker.setFirstDayOfWeek(Integer.parseInt(rawStartDay));

        endDatePicker.init(year, month, day, new DatePicker.OnDateChangedListener(){
            @Override
            public void onDateChanged(DatePicker view, int year, int month, int day){
                Log.e("Date", "Year=" + year + " Month=" + (month + 1) + " day=" + day);
                Log.e("selected date", "" + day);
                Log.e("selected month", "" + month);
                Log.e("selected year", "" + year);
                date1.set(year, month, day);
                int dateCode = ClusterUtils.toDateCode(date1);

                datePickerTitle.setText(pContext.getString(ResourceIdsPrimary.select_end_date, ClusterUtils.formatDate(dateCode,pContext)));
            }
        });


        cancel.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Cancel here means going back: the start picker is reopened, and a new
                        // start choice will overwrite columnWidthSetting.
                        showStartDatePicker(pContext,where);
                        dialog.dismiss();
                    }
                }
        );
        ok.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        columnHeightSetting = endDatePicker.getYear() * 10000 + endDatePicker.getMonth() * 100 + endDatePicker.getDayOfMonth();
                        // An equal date is rejected as well. For example, a start of 20240205 (5
                        // March) and an end of 20240205 fail the check, and an end of 20240206
                        // passes.
                        if(columnWidthSetting >= columnHeightSetting ){
                            dialog.dismiss();
                            Toast.makeText(pContext, pContext.getString(ResourceIdsPrimary.end_date_must_be_after_start),Toast.LENGTH_LONG).show();
                            // A fresh end picker replaces the rejected one and opens on its
                            // default date again, not on the rejected choice; the stored start
                            // code is kept.
                            showEndDatePicker(pContext,where);
                        }else{

                            dialog.dismiss();
                            // The current user's id is passed through replaceCommaWithDot, as in
                            // the other presenter calls here. Both the activity's selection bounds
                            // and the two picked codes are sent, with `where` coming from the
                            // caller of the start picker.
                            MainActivity.loginPresenter.setReminderTimes(
                                    AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()),
                                    AppPrefs.pickedCalendar,
                                    pContext.calendarFragmentView.selectionStart,
                                    pContext.calendarFragmentView.selectionEnd,
                                    columnWidthSetting,
                                    columnHeightSetting,
                                    where);
                            // The sliding menu is closed only on success; the rejection path
                            // leaves it open.
                            pContext.closeSlidingMenu();
                        }

                    }
                }
        );

        dialog.show();

    }


    /**
     * Fills a subscriber's editing widgets from a User: avatar, name shown twice (label and edit
     * field), dot-normalised id, email visibility radio and birthday text.
     */
    private void bindSubscriberView(final MainActivity pContext, User user, TextView main, TextView textUserId, CircleImageView imageView, EditText editText, RadioButton radioButton, RadioButton radioButton1, RadioButton radioButton2, final TextView birthdayTextView){
        ClusterUtils.loadAvatar(pContext, user, imageView);

        main.setText(user.getName());
        editText.setText(user.getName());
        textUserId.setText(AppPrefs.replaceCommaWithDot(user.getUserId()));

        // showEmailTo 0, 1 and 2 select the first, second and third radio button; any other value
        // falls back to the first, so exactly one is always checked.
        switch(user.getShowEmailTo()){
            case 0:{
                radioButton.setChecked(true);
                break;
            }case 1:{
                radioButton1.setChecked(true);
                break;
            } case 2:{
                radioButton2.setChecked(true);
                break;
            }default:{
                radioButton.setChecked(true);
            }
        }

        // A null or blank birthday code shows the not-set resource text. Anything else is parsed
        // with Integer.valueOf, so a non-numeric stored code throws NumberFormatException here.
        if(user.getBirthdayDateCode() == null || user.getBirthdayDateCode().isEmpty() || user.getBirthdayDateCode().trim().equals(""))
            birthdayTextView.setText(ResourceIdsPrimary.birthday_not_set);
        else
            birthdayTextView.setText( ClusterUtils.formatDate(Integer.valueOf(user.getBirthdayDateCode()), pContext));

    }





    /**
     * Lets the user pick a number from 1 to 40 for the current date selection and sends it with
     * categoryId to setTimeRange.
     */
    private void showNumberPickerDialog(final MainActivity pContext, final int categoryId) {

        // Locked before the dialog is built; the dismiss listener below undoes it, whichever
        // button or back press closes the dialog.
        pContext.lockOrientation();


        AlertDialog.Builder builder = new AlertDialog.Builder(pContext);
        final View view = View.inflate(pContext, StringIds.dialog_number_picker, null);
        final ImageView button_cancel = (ImageView) view.findViewById(ResourceIds.button_close);
        final TextView dateDisplay = (TextView) view.findViewById(ResourceIds.maincount);
        final CircleImageView avatar = (CircleImageView)view.findViewById(ResourceIds.mail);
        final NumberPicker mNumberPicker = (NumberPicker) view.findViewById(ResourceIds.numberPicker);
        final Button cancel = (Button) view.findViewById(ResourceIds.button_cancel);
        final Button ok = (Button) view.findViewById(ResourceIds.button_ok);
        // The header shows the selected range as formatted start and end dates joined by " - ".
        dateDisplay.setText(
                        ClusterUtils.formatDate(pContext.calendarFragmentView.selectionStart, pContext)
                        + " - " + ClusterUtils.formatDate(pContext.calendarFragmentView.selectionEnd, pContext));
        avatar.setCircleBackgroundColor(AppPrefs.pickedCalendar.getColor());

        // A one-element array lets the anonymous listener below write a value that the OK handler
        // later reads, which a captured local int could not do. It starts at 1, matching the
        // picker's minimum, so OK without any scrolling sends 1.
        final int[] lTimeraPeriodInMs  = {1};


        mNumberPicker.setMinValue(1);
        mNumberPicker.setMaxValue(40);
        mNumberPicker.setOnValueChangedListener(
                new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        lTimeraPeriodInMs[0] = newVal;
                    }
                }
        );


        builder.setView(view);

        final AlertDialog alertDialog = builder.create();
        // The window exists only after create(), so animation and background are set between
        // create() and show().
        Window dialogWindow = alertDialog.getWindow();
        if(dialogWindow != null) {
            dialogWindow.getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // Both the close icon and the cancel button only dismiss; nothing is sent to the
        // presenter.
        button_cancel.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                }
        );

        ok.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Dismissing first runs the dismiss listener, which unlocks orientation,
                        // before the presenter call and menu close.
                        alertDialog.dismiss();

                        MainActivity.loginPresenter.setTimeRange(
                                AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()),
                                AppPrefs.pickedCalendar,
                                pContext.calendarFragmentView.selectionStart,
                                pContext.calendarFragmentView.selectionEnd,
                                lTimeraPeriodInMs[0],
                                categoryId);
                        pContext.closeSlidingMenu();
                    }
                }
        );

        cancel.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                }
        );

        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                pContext.unlockOrientation();

            }
        });

        // Recorded before show(), like the other AlertDialogs here.
        openDialogs.add(alertDialog);
        alertDialog.show();
    }

    /**
     * Opens a search dialog whose results list belongs to the activity: the RecyclerView, list and
     * adapter are stored on pContext, so they can be filled from outside this method.
     */
    private void showSearchCalendarsDialog(final MainActivity pContext){

        pContext.lockOrientation();

        AlertDialog.Builder builder = new AlertDialog.Builder(pContext);
        final View view = View.inflate(pContext, StringIds.dialog_search_calendars, null);
        final EditText editText = (EditText) view.findViewById(ResourceIds.main);
        pContext.recyclerViewSearch = (RecyclerView) view.findViewById(ResourceIds.recyclerViewCalendars2);
        final Button cancel = (Button) view.findViewById(ResourceIds.button_cancel);
        final ImageView searchButton = (ImageView) view.findViewById(ResourceIds.button_retry);






        final LinearLayoutManager llmS = new LinearLayoutManager(pContext);
        pContext.recyclerViewSearch.setLayoutManager(llmS);
        // A new empty list and adapter are created each time the dialog opens, so results from an
        // earlier search are not shown again.
        pContext.listGenericCalendars = new ArrayList<>();
        pContext.adapterCalendarsGeneric = new CalendarAdapter(pContext, pContext.listGenericCalendars, 1);
        pContext.recyclerViewSearch.setAdapter(pContext.adapterCalendarsGeneric);


        builder.setView(view);

        final AlertDialog dialog = builder.create();
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // ADJUST_RESIZE makes the dialog shrink when the keyboard appears, so the field and
            // the results list stay visible.
            dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }


        cancel.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }
        );
        searchButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The check counts trimmed characters: "ab " is 2 and gets the
                        // minimum-length toast, while " Work " is 4 and is searched as "work".
                        if(editText.getText().toString().trim().length() < 3){
                            Toast.makeText(pContext, pContext.getString(ResourceIdsPrimary.search_min_characters), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // The query is lowercased and trimmed before it is handed to
                        // loginPresenter.showError, so case and surrounding spaces do not affect
                        // the search string.
                        String s = editText.getText().toString().toLowerCase().trim();
                        MainActivity.loginPresenter.showError(s);

                        // Hide the keyboard once the search has started.

                        InputMethodManager imm = (InputMethodManager) pContext.getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        // hideSoftInputFromWindow needs the field's window token; flag 0 hides the
                        // keyboard regardless of how it was shown.
                        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);

                    }
                }
        );

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // The "done" key on the keyboard starts the search.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // performClick runs the same length check and search as tapping the icon.
                    // Returning false leaves the editor's own handling of the action in place.
                    searchButton.performClick();
                    return false;
                }

                return false;
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                pContext.unlockOrientation();

                // The presenter's view is refreshed after every close, whether or not a search was
                // run.
                MainActivity.loginPresenter.refreshView();

            }
        });
        openDialogs.add(dialog);
        dialog.show();

    }

    /**
     * Shows one subscriber's name, id, avatar and subscribed calendars. Tapping the avatar opens
     * that user's profile through the helper stored in AppPrefs, which may be a different instance
     * from this one.
     */
    private void showSubscriberDetails(final MainActivity pContext, final User user) {

        pContext.lockOrientation();

        AlertDialog.Builder builder = new AlertDialog.Builder(pContext);
        final View view = View.inflate(pContext, StringIds.dialog_subscriber_details, null);
        final ImageView cancel_button = (ImageView) view.findViewById(ResourceIds.button_close);
        final TextView nameTextView = (TextView) view.findViewById(ResourceIds.title);
        final CircleImageView imageView = (CircleImageView)view.findViewById(ResourceIds.mail);
        final RecyclerView recyclerViewMySubscribedTo = (RecyclerView) view.findViewById(ResourceIds.recyclerViewTheyReeiveFrom);

        final TextView textUserId = (TextView) view.findViewById(ResourceIds.maincount);
        final TextView textPresenter = (TextView) view.findViewById(ResourceIds.maincount2);



        // The presenter fills the dialog's RecyclerView with this user's subscribed calendars,
        // given mode 1 and the current user's dot-normalised id.
        MainActivity.loginPresenter.notifyListChanged(
                user.getSubscribedCalendars(),
                recyclerViewMySubscribedTo,
                1,
                AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()));

        ClusterUtils.loadAvatar(pContext, user, imageView);
        imageView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppPrefs.appConfig.showAvatarDialog(pContext, user, false);
                    }
                }
        );
        // A null or blank name shows the no-name resource instead of an empty label.
        if(user.getName() == null || user.getName().trim().isEmpty() || user.getName().trim().equals(""))
            nameTextView.setText(ResourceIdsPrimary.no_name);
        else
            nameTextView.setText(user.getName());
        textUserId.setText(AppPrefs.replaceCommaWithDot(user.getUserId()));
        textPresenter.setText(pContext.getString(ResourceIdsPrimary.subscribed_calendars));


        builder.setView(view);

        final AlertDialog dialog = builder.create();
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        cancel_button.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }
        );
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                pContext.unlockOrientation();

            }
        });
        openDialogs.add(dialog);
        dialog.show();
    }

    /**
     * Lists every subscriber in the activity except the current user, in a RecyclerView backed by
     * AdminContactsAdapter, which is also given the dialog itself.
     */
    private void showSubscribersDialog(final MainActivity pContext){

        pContext.lockOrientation();

        AlertDialog.Builder builder = new AlertDialog.Builder(pContext);
        final View view = View.inflate(pContext, StringIds.dialog_subscribers, null);
        final ImageView cancel = (ImageView) view.findViewById(ResourceIds.button_close);
        final RecyclerView recyclerViewMyGroups = (RecyclerView) view.findViewById(ResourceIds.recyclerViewAllCArios);


        builder.setView(view);
        final AlertDialog dialog = builder.create();
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        cancel.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }
        );
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                pContext.unlockOrientation();


            }
        });

        // Works on a copy, so removing the current user below leaves pContext.listSubscribers
        // unchanged.
        ArrayList<User> filtered = new ArrayList<User>();
        filtered.addAll(pContext.listSubscribers);

        // Leave the current user out of the list
        User user = null;
        // Both ids go through replaceCommaWithDot before comparison, so two ids that differ only
        // in commas and dots count as the same user. Only the first match is removed because the
        // loop stops there.
        for(User us : filtered){
            if(AppPrefs.replaceCommaWithDot(us.getUserId()).equals(AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()))){
                user = us;
                break;
            }
        }
        // Removal happens after the loop ends, since removing inside the for-each loop would throw
        // ConcurrentModificationException.
        if(user != null)
            filtered.remove(user);




        LinearLayoutManager llmLastMessages = new LinearLayoutManager(pContext);
        AdminContactsAdapter adapterContacts = new AdminContactsAdapter(pContext, dialog, filtered);
        recyclerViewMyGroups.setLayoutManager(llmLastMessages);
        recyclerViewMyGroups.setAdapter(adapterContacts);


        openDialogs.add(dialog);
        dialog.show();
    }


    /**
     * Saves s under a per-calendar key for AppPrefs.pickedCalendar: i = 0 uses the events-alarms
     * key, 1 the event-actions key and 2 the notes-reminders key. Any other i stores nothing, but
     * the calendar is redrawn either way.
     */
    final void saveCalendarSetting(MainActivity pContext, int i, String s){
        if(i == 0)
        AppPrefs.getDefaultPrefs().edit().putString(AppPrefs.eventsAlarmsKey(AppPrefs.pickedCalendar.getCalendarId()), s).apply();
        else if(i == 2)
            AppPrefs.getDefaultPrefs().edit().putString(AppPrefs.notesRemindersKey(AppPrefs.pickedCalendar.getCalendarId()), s).apply();
        else if(i == 1)
            AppPrefs.getDefaultPrefs().edit().putString(AppPrefs.eventActionsKey(AppPrefs.pickedCalendar.getCalendarId()), s).apply();
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so the redraw already sees the new value.
        pContext.calendarFragmentView.drawCalendar();
    }

    /**
     * Asks the user to confirm a calendar request, with s1 in the message, and on OK passes s1,
     * cal and calUserIdSearchable unchanged to loginPresenter.setEventTitle.
     */
    private void showCalendarRequestDialog(final MainActivity pContext, final String s1, final CalendarData cal, final String calUserIdSearchable){

        pContext.lockOrientation();

        AlertDialog.Builder builder = new AlertDialog.Builder(pContext);
        final View view = View.inflate(pContext, StringIds.dialog_confirm, null);
        final Button ok = (Button) view.findViewById(ResourceIds.button_ok);
        final Button cancel = (Button) view.findViewById(ResourceIds.button_cancel);
        final TextView titleText = (TextView)view.findViewById(ResourceIds.maintext);

        titleText.setText(pContext.getString(ResourceIdsPrimary.confirm_request_calendar, s1));

        builder.setView(view);

        final AlertDialog dialog = builder.create();
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        cancel.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }
        );
        ok.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Dismissed before the presenter call, so orientation is unlocked even if
                        // the call opens something else.
                        dialog.dismiss();
                        MainActivity.loginPresenter.setEventTitle(s1, cal, calUserIdSearchable);
                    }
                }
        );
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                pContext.unlockOrientation();

            }
        });
        openDialogs.add(dialog);
        dialog.show();
    }

    /**
     * Same confirm layout and flow as the request dialog, but with the invite message, and OK
     * calls loginPresenter.updateCalendarName with the same three arguments.
     */
    private void showCalendarInviteDialog(final MainActivity pContext, final String s1, final CalendarData cal, final String calUserIdSearchable){

        pContext.lockOrientation();

        AlertDialog.Builder builder = new AlertDialog.Builder(pContext);
        final View view = View.inflate(pContext, StringIds.dialog_confirm, null);
        final Button ok = (Button) view.findViewById(ResourceIds.button_ok);
        final Button cancel = (Button) view.findViewById(ResourceIds.button_cancel);
        final TextView titleText = (TextView)view.findViewById(ResourceIds.maintext);


        titleText.setText(pContext.getString(ResourceIdsPrimary.confirm_invite_calendar, s1));

        builder.setView(view);

        final AlertDialog dialog = builder.create();
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        cancel.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }
        );
        ok.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Dismissing first means the dismiss listener restores orientation before
                        // the presenter acts; cancelling makes no presenter call.
                        dialog.dismiss();
                        MainActivity.loginPresenter.updateCalendarName(s1, cal, calUserIdSearchable);
                    }
                }
        );
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                pContext.unlockOrientation();
            }
        });
        openDialogs.add(dialog);
        dialog.show();
    }

    /*
     * Builds and shows the modal dialogs of a MainActivity: an RGB color picker for calendar, header
     * and empty-day colors, date pickers for a birthday and a master date, confirmations for
     * unsubscribe, subscribe and share, a notification-policy notice, a grid of one date's events and
     * a user details sheet. Each method inflates a layout, finds its views by resource id, gives the
     * window the shared dialog animation and a transparent background, wires its buttons, then shows
     * the dialog. Most lock the activity's orientation before showing and unlock it from the dismiss
     * listener, and append the dialog to openDialogs. Confirmed actions dismiss first, then write into
     * the passed model or call MainActivity.loginPresenter.
     */

    /**
     * What the picked color applies to depends on the arguments: with modifyingHeadDrawer, the
     * calendar background string; otherwise with no dayCell, the calendar color; otherwise the
     * empty-day background, or the empty-day text color when isTextColor. Done2 is a one-element
     * out flag that the OK handler sets to -1. After OK, colorButton ends checked. After any other
     * dismissal, the dismiss listener leaves it unchecked.
     */
    private void showColorPicker(MainActivity activity, CalendarData calendar, LinearLayout tagsContainer, ToggleButton colorButton, boolean currentCheckState, CalendarBackgroundAdapter calendarBackgroundAdapter, int[] Done2, LinearLayout modifyingHeadDrawer, DayCell dayCell, boolean isTextColor) {
        SeekBar red, green, blue;

        // inflate the custom dialog layout
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Inflating against a throwaway LinearLayout gives the layout root a parent for resolving
        // its layout params without attaching the view anywhere.
        View view = activity.getLayoutInflater().inflate(Layouts.dialogColorPicker, new LinearLayout(activity));
        red = view.findViewById(ResourceIds.seekBarRed);
        green = view.findViewById(ResourceIds.seekBarGreen);
        blue = view.findViewById(ResourceIds.seekBarBlue);
        // get the references of labels and buttons
        final TextView redValue = view.findViewById(ResourceIds.textRedValue);
        final TextView greenValue = view.findViewById(ResourceIds.textGreenValue);
        final TextView blueValue = view.findViewById(ResourceIds.textBlueValue);
        final TextView color = view.findViewById(ResourceIds.textColorPreview);
        final Button lightened = view.findViewById(ResourceIds.buttonCancel);
        final Button nice = view.findViewById(ResourceIds.buttonOk);


        // set the custom dialog components - seekbars


        red.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int p, boolean b) {
                // Each bar's listener rebuilds the preview from all three bars. It reads its own
                // bar from seekBar and the other two directly, so dragging one bar keeps the other
                // channels. Color.rgb returns an opaque color, e.g. 255, 0, 0 gives 0xFFFF0000.
                int colorInt = Color.rgb(seekBar.getProgress(), green.getProgress(), blue.getProgress());
                color.setBackgroundColor(colorInt);
                redValue.setText(String.valueOf(seekBar.getProgress()));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });


        green.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int p, boolean b) {
                int colorInt = Color.rgb(red.getProgress(), seekBar.getProgress(), blue.getProgress());
                color.setBackgroundColor(colorInt);
                greenValue.setText(String.valueOf(seekBar.getProgress()));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        blue.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int p, boolean b) {
                int colorInt = Color.rgb(red.getProgress(), green.getProgress(), seekBar.getProgress());
                color.setBackgroundColor(colorInt);
                blueValue.setText(String.valueOf(seekBar.getProgress()));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });


        // Set the custom layout as alert dialog view
        builder.setView(view);


        // set the displayed values
        if (modifyingHeadDrawer != null && !"COLOR".equals(calendar.getBackground())) {
            color.setBackgroundColor(Color.parseColor(calendar.getBackground()));
        } else {
            color.setBackgroundColor(calendar.getColor());

        }


        // create the alert dialog
        final AlertDialog dialog = builder.create();
        // Sets the shared dialog animation style and a transparent window background, so the
        // inflated layout's own shape shows instead of the default frame; the same block recurs in
        // every method below.
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.windowAnimations = Styles.dialogAnimation;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // Tapping the preview picks a random color, with nextInt(255) giving 0 to 254 per channel.
        // Setting each bar's progress fires the listeners above, which refresh the number labels
        // and the preview as well.
        color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                TextView aux = (TextView) view;
                Random rnd = new Random();
                int r, g, b;
                r = rnd.nextInt(255);
                g = rnd.nextInt(255);
                b = rnd.nextInt(255);
                int col = Color.rgb(r, g, b);
                red.setProgress(r);
                green.setProgress(g);
                blue.setProgress(b);
                aux.setBackgroundColor(col);
            }
        });


        // Applies the color currently set on the three bars to the target chosen by the arguments,
        // refreshes the tag badges, and closes the picker.
        View.OnClickListener onClickListenerRandomColorsButton = new View.OnClickListener() {

            public void onClick(View arg0) {
                // read the red, green and blue seekBars
                int colorInt = Color.rgb(red.getProgress(), green.getProgress(), blue.getProgress());

                // apply changes
                Done2[0] = -1;
                if (modifyingHeadDrawer != null) {
                    modifyingHeadDrawer.setBackgroundColor(colorInt);
                    // Masking with 0xFFFFFF drops the alpha byte, so 0xFF3366CC is stored as
                    // "#3366CC". That is the form the parseColor calls in this picker read back on
                    // the next opening.
                    String p = String.format("#%06X", (0xFFFFFF & colorInt));
                    calendar.setBackground(p);
                } else {
                    if (dayCell == null) {
                        calendar.setColor(colorInt);
                    } else {
                        // For a day cell, the dayText view is repainted right away, so the change
                        // shows without waiting for the calendar to rebind.
                        if (!isTextColor) {
                            calendar.setEmptyDaysColor(colorInt);
                            dayCell.binding.dayText.setBackgroundColor(colorInt);
                        } else {
                            calendar.setEmptyDaysTextColor(colorInt);


                            dayCell.binding.dayText.setTextColor(colorInt);
                        }
                    }
                }
                colorButton.setChecked(true);
                // setCompoundDrawables, unlike its intrinsic-bounds variant, draws nothing until
                // setBounds is called, so the badge is bounded to a square of the badge dimension
                // in pixels.
                int drawablePixelSilver = (int) activity.getResources().getDimension(Dimens.badgeSize);
                Drawable frameDrawable = ContextCompat.getDrawable(activity, DrawableIds.premiumBadge);
                if (frameDrawable != null) {
                    frameDrawable.setBounds(0, 0, drawablePixelSilver, drawablePixelSilver);
                }
                // Each child of tagsContainer is cast to TextView, and its tag is read as a
                // number. Prefixing "0" lets an empty tag parse as 0 and leaves digits unchanged,
                // e.g. "7" becomes "07", which is 7. With no purchases, tags of 6 and up get the
                // badge below their text; with an "account" entry of "SILVER", tags of 118 and up
                // get it; every other child has its compound drawables cleared.
                for (int i = 0; i < tagsContainer.getChildCount(); i++) {
                    TextView n = (TextView) tagsContainer.getChildAt(i);
                    if (AppPrefs.getCurrentUser().getPurchases() == null && Integer.parseInt("0" + n.getTag()) >= 6) {
                        n.setCompoundDrawables(null, null, null, frameDrawable);
                    } else if (AppPrefs.getCurrentUser().getPurchases() != null && AppPrefs.getCurrentUser().getPurchases().get("account").equals("SILVER") && Integer.parseInt("0" + n.getTag()) >= 118) {
                        n.setCompoundDrawables(null, null, null, frameDrawable);
                    } else {
                        n.setCompoundDrawables(null, null, null, null);
                    }
                }
                // Notifies item 0 of the background adapter, so that row rebinds with the new
                // value; a null adapter skips this.
                if (calendarBackgroundAdapter != null) {
                    calendarBackgroundAdapter.notifyItemChanged(0);
                }
                dialog.dismiss();
            }
        };
        //Set the button actions
        nice.setOnClickListener(onClickListenerRandomColorsButton);
        lightened.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel restores the toggle state captured when the picker opened, and
                // dialog.cancel() then dismisses, which also runs the dismiss listener registered
                // below.
                colorButton.setChecked(currentCheckState);
                dialog.cancel();
            }
        });


        openDialogs.add(dialog);
        dialog.show();
        // setMax must come before setProgress: SeekBar's default maximum is 100, so a channel
        // value such as 200 would otherwise be clamped.
        red.setMax(255);
        green.setMax(255);
        blue.setMax(255);
        // Chooses the starting color. The calendar color is the default. When editing the header
        // with a custom value, the parsed background is used instead. For a day cell, the stored
        // empty-day text or background color overrides both.
        int currentColor = calendar.getColor();

        if (modifyingHeadDrawer != null && !"COLOR".equals(calendar.getBackground())) {
            currentColor = Color.parseColor(calendar.getBackground());
        } else {
            // This branch only repaints the preview, since currentColor already holds the calendar
            // color.
            color.setBackgroundColor(calendar.getColor());

        }

        if (dayCell != null) {
            if (isTextColor) {
                currentColor = calendar.getEmptyDaysTextColor();
            } else {
                currentColor = calendar.getEmptyDaysColor();
            }
        }


        // These calls fire the bar listeners, so labels and preview show the starting color; e.g.
        // 0xFF3366CC gives 51, 102 and 204.
        red.setProgress(Color.red(currentColor));
        green.setProgress(Color.green(currentColor));
        blue.setProgress(Color.blue(currentColor));
        // Although registered after show(), this listener still runs on every later dismissal,
        // whether from OK, Cancel, back or an outside touch.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                if (Done2[0] != -1) {
                    colorButton.setChecked(false);
                } else {
                    colorButton.setChecked(true);

                }
            }
        });
    }





    /**
     * Edits the user's birthday, stored as a date code string. The picker starts at the stored
     * birthday when one is set, otherwise at today. OK stores the picked code and shows it
     * formatted in tv_birthdate. The cancel button, relabeled to remove the date, sets the code to
     * null instead. This dialog is not added to openDialogs.
     */
    private void showBirthdayPicker(MainActivity activity, User currentUser, TextView tv_birthdate) {
        GregorianCalendar GR = new GregorianCalendar();
        // A null, empty or blank code skips parsing and keeps today's date; any other non-numeric
        // text makes Integer.parseInt throw.
        if (currentUser.getBirthdayDateCode() != null && !currentUser.getBirthdayDateCode().isEmpty() && !currentUser.getBirthdayDateCode().trim().equals("")) {
            int dateCode = Integer.parseInt(currentUser.getBirthdayDateCode());

            int y = ClusterUtils.getYearOfDateCode(dateCode);
            int m = ClusterUtils.getMonthOfDateCode(dateCode);
            int d = ClusterUtils.getDayOfDateCode(dateCode);
            // GregorianCalendar.set takes a zero-based month (January is 0), so the month read
            // from the code must be on that scale.
            GR.set(y, m, d);
        }
        // custom dialog
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(Layouts.dialogDatePicker);
        dialog.setTitle("");
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.windowAnimations = Styles.dialogAnimation;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        DatePicker dp = dialog.findViewById(ResourceIds.datePicker);
        TextView tv_title = dialog.findViewById(ResourceIds.textTitle);
        Button cancel = dialog.findViewById(ResourceIds.buttonCancel);
        Button ok = dialog.findViewById(ResourceIds.buttonOk);
        // A one-element array lets the anonymous listener update the code, because captured locals
        // must be effectively final. It starts from GR, so pressing OK without touching the picker
        // stores the date already shown.
        final int dc[] = new int[]{ClusterUtils.toDateCode(GR)};

        tv_title.setText(Strings.birthdayTitle);
        // Starts the picker's week on the same day as the main calendar view.
        dp.setFirstDayOfWeek(activity.calendarFragmentView.firstDayOfWeek);
        dp.init(GR.get(Calendar.YEAR), GR.get(Calendar.MONTH), GR.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int month, int day) {
                // DatePicker reports zero-based months too, so its date passes into GR and then
                // into a code without adjustment.
                GR.set(year, month, day);
                dc[0] = ClusterUtils.toDateCode(GR);
            }
        });
        cancel.setText(Strings.removeDate);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentUser.setBirthdayDateCode(null);
                tv_birthdate.setText(Strings.noBirthday);
                dialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentUser.setBirthdayDateCode(String.valueOf(dc[0]));
                tv_birthdate.setText(ClusterUtils.formatDateCode(dc[0], activity));
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Asks before removing the current user from calendar. On OK, the presenter's
     * unsubscribeCalendar receives the calendar, the formatted current user id and
     * updateUserInformation, passed through unchanged.
     */
    private void showUnsubscribeConfirm(MainActivity activity, CalendarData calendar, boolean updateUserInformation) {
        // Orientation stays locked while the dialog is up; the dismiss listener unlocks it on
        // every way the dialog can close.
        activity.lockOrientation();
        AlertDialog.Builder b = new AlertDialog.Builder(activity);
        View v = View.inflate(activity, Layouts.dialogConfirm, null);

        // get the references of buttons
        final Button nice = v.findViewById(ResourceIds.buttonOk);
        final Button lightened = v.findViewById(ResourceIds.buttonCancel);

        final TextView subtitle = v.findViewById(ResourceIds.textSubtitle);
        // Exactly one subscriber selects the single-subscriber message; any other count, zero
        // included, gets the general one. Both messages take the calendar name as their format
        // argument.
        if (calendar.getSubscribers().size() == 1) {
            subtitle.setText(activity.getString(Strings.unsubscribeConfirmSingle, calendar.getName()));
        } else {
            subtitle.setText(activity.getString(Strings.unsubscribeConfirm, calendar.getName()));
        }


        b.setView(v);
        final AlertDialog dialog = b.create();
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.windowAnimations = Styles.dialogAnimation;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        lightened.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        nice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing first unlocks orientation before the presenter call begins.
                dialog.dismiss();
                MainActivity.loginPresenter.unsubscribeCalendar(calendar, AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()), updateUserInformation);
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                activity.unlockOrientation();
            }
        });
        openDialogs.add(dialog);
        dialog.show();

    }




    /**
     * Picks the master date held in AppPrefs.appConfig.userModel, where a code of 0 means unset
     * and the picker opens at today. OK saves the new code, then rebinds the passed recurrence
     * views through bindRecursiveIconView so they reflect it. Cancel only closes.
     */
    private void showMasterDatePicker(MainActivity activity, ImageView recursiveImageView,  TextView recursiveTitleTextvView, EditText recursiveDescriptionEditText, Spinner recurrenceRateSpinner) {
        // A one-element array so the date listener can reach the captured calendar; the first
        // assignment is always replaced by the branch below.
        GregorianCalendar[] GR = new GregorianCalendar[1];
        GR[0] = new GregorianCalendar();
        if (AppPrefs.appConfig.userModel.getMasterDateCode() == 0) {
            GR[0] = new GregorianCalendar();
        } else {
            GR[0] = ClusterUtils.toGregorianCalendar(AppPrefs.appConfig.userModel.getMasterDateCode());

        }
        // custom dialog
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(Layouts.dialogDatePicker);
        dialog.setTitle("");
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.windowAnimations = Styles.dialogAnimation;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        final DatePicker dp = dialog.findViewById(ResourceIds.datePicker);
        TextView tv_title = dialog.findViewById(ResourceIds.textTitle);
        Button cancel = dialog.findViewById(ResourceIds.buttonCancel);
        Button ok = dialog.findViewById(ResourceIds.buttonOk);


        tv_title.setText(Strings.masterDateTitle);
        dp.setFirstDayOfWeek(activity.calendarFragmentView.firstDayOfWeek);
        dp.init(GR[0].get(Calendar.YEAR), GR[0].get(Calendar.MONTH), GR[0].get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int month, int day) {
                // GR[0] follows the picker, but OK reads the date straight from the picker, so
                // this copy is not what gets saved.
                GR[0].set(year, month, day);
            }
        });
        cancel.setText(Strings.cancelLabel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The picker still holds its values after dismiss(), so reading them after closing
                // is fine.
                int d = dp.getDayOfMonth();
                int m = dp.getMonth();
                int y = dp.getYear();
                final Calendar masterDate = Calendar.getInstance();
                // Calendar.getInstance() carries the current time of day; set(y, m, d) replaces
                // only the date fields before the code is built.
                masterDate.set(y, m, d);
                AppPrefs.appConfig.userModel.setMasterDateCode(ClusterUtils.toDateCode(masterDate));


                AppPrefs.appConfig.bindRecursiveIconView(activity, AppPrefs.appConfig.userModel, recursiveImageView, recursiveTitleTextvView, recursiveDescriptionEditText, recurrenceRateSpinner);

            }
        });
        dialog.show();
    }

    /**
     * Shows a one-button notice about notification policy access. Once it closes by any route, it
     * opens the system settings screen for that access with request code 5, so the outcome returns
     * through the activity's onActivityResult under that code.
     */
    private void showNotificationPolicyPrompt(MainActivity activity) {

        // While a notice is showing, changed stays true and further calls return without building
        // another.
        if (!changed) {
            activity.lockOrientation();

            changed = true;
            AlertDialog.Builder b = new AlertDialog.Builder(activity);
            // Inflate the layout
            View v = View.inflate(activity, Layouts.dialogNotice, null);

            // get the references of buttons
            final Button nice = (Button) v.findViewById(ResourceIds.buttonOk);

            // Set the custom layout
            b.setView(v);
            TextView title = (TextView) v.findViewById(ResourceIds.textTitle);
            TextView message = (TextView) v.findViewById(ResourceIds.textMessage);
            message.setText(Strings.notificationPolicyMessage);

            title.setText(activity.getString(Strings.notificationPolicyTitle));
            nice.setText(activity.getString(Strings.notificationPolicyButton));

            final AlertDialog dialog = b.create();
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams wlp = window.getAttributes();
                wlp.windowAnimations = Styles.dialogAnimation;
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }

            nice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();

                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    changed = false;
                    activity.unlockOrientation();

                    // Launching settings from onDismiss rather than the button means back or an
                    // outside touch also lead to the settings screen.
                    Intent settingsIntent = new Intent(android.provider.Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                    activity.startActivityForResult(settingsIntent, 5);

                }
            });

            openDialogs.add(dialog);
            dialog.show();


        }
    }

    /**
     * Confirms subscribing the current user to event on AppPrefs.pickedCalendar. OK dismisses,
     * then passes the formatted user id, that calendar and the event to the presenter's
     * subscribeEvent.
     */
    private void showSubscribeConfirm(MainActivity activity, EventData event) {
        activity.lockOrientation();
        AlertDialog.Builder b = new AlertDialog.Builder(activity);
        View v = View.inflate(activity, Layouts.dialogConfirm, null);

        // get the references of buttons
        final Button nice = v.findViewById(ResourceIds.buttonOk);
        final Button lightened = v.findViewById(ResourceIds.buttonCancel);
        final TextView tv_subtitle = v.findViewById(ResourceIds.textSubtitle);
        tv_subtitle.setText(activity.getString(Strings.subscribeConfirmMessage));


        // Set the custom layout
        b.setView(v);
        final AlertDialog dialog = b.create();
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.windowAnimations = Styles.dialogAnimation;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        lightened.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        nice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                MainActivity.loginPresenter.subscribeEvent(AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()), AppPrefs.pickedCalendar, event);


            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                activity.unlockOrientation();
            }
        });
        openDialogs.add(dialog);
        dialog.show();


    }

    /**
     * Shows the events for calendarDate as a grid inside a dialog. The header holds the formatted
     * date, a title chosen by clickedInTile, and a circle tinted with the picked calendar's color.
     */
    private void showEventsDialog(MainActivity activity, DateData calendarDate, boolean clickedInTile) {
        activity.lockOrientation();

        AlertDialog.Builder b = new AlertDialog.Builder(activity);
        // Inflate the layout
        View v = View.inflate(activity, Layouts.dialogEvents, null);

        // get the references of the views
        final ImageView lightened = (ImageView) v.findViewById(ResourceIds.buttonClose);
        final TextView tv_event_date = (TextView) v.findViewById(ResourceIds.textDetail);
        final TextView tv_maintitle = (TextView) v.findViewById(ResourceIds.textTitle);
        final CircleImageView circleImageView1 = (CircleImageView) v.findViewById(ResourceIds.profileImage);
        final RecyclerView recyclerView = (RecyclerView) v.findViewById(ResourceIds.recyclerViewEvents);
        final LinearLayout bottomSheetSubtitle = (LinearLayout) v.findViewById(ResourceIds.layoutSubtitle);
        final RelativeLayout layout = (RelativeLayout) v.findViewById(ResourceIds.layoutExtra);

        // Hides the extra section and subtitle row of the shared layout, which this dialog does
        // not fill.
        layout.setVisibility(View.GONE);
        bottomSheetSubtitle.setVisibility(View.GONE);
        tv_event_date.setText(ClusterUtils.formatDateCode(calendarDate.getDateCode(), activity));


        if (clickedInTile) {
            tv_maintitle.setText(activity.getString(Strings.eventsTitleInTile));
        } else {
            tv_maintitle.setText(activity.getString(Strings.eventsTitle));
        }
        circleImageView1.setCircleBackgroundColor(AppPrefs.pickedCalendar.getColor());


        // Set the custom layout
        b.setView(v);
        final AlertDialog dialog = b.create();
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.windowAnimations = Styles.dialogAnimation;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        lightened.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                activity.unlockOrientation();
            }
        });

        // Five columns in portrait and three for any other orientation value, undefined included.
        int gridNumCols = 3;
        final int orientation = activity.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            gridNumCols = 5;

        }
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(activity, gridNumCols);
        // The adapter receives the date, activity.listCCEvents, the dialog and clickedInTile;
        // choosing which events to show happens inside it.
        FilteredEventAdapter adapter = new FilteredEventAdapter(activity, calendarDate, activity.listCCEvents, dialog, clickedInTile);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);
        // Only tile clicks store this adapter on the activity field; other calls leave whatever
        // adapter that field held before.
        if (clickedInTile)
            activity.recyclerViewToUpdateWhenDismissingEventConfigurationFragmentAdapter = adapter;


        openDialogs.add(dialog);
        dialog.show();

    }

    /**
     * Same flow as showSubscribeConfirm, with the share message, ending in the presenter's
     * shareEvent for the picked calendar.
     */
    private void showShareConfirm(MainActivity activity, EventData event) {
        activity.lockOrientation();
        AlertDialog.Builder b = new AlertDialog.Builder(activity);
        View v = View.inflate(activity, Layouts.dialogConfirm, null);

        // get the references of buttons
        final Button nice = v.findViewById(ResourceIds.buttonOk);
        final Button lightened = v.findViewById(ResourceIds.buttonCancel);
        final TextView tv_subtitle = v.findViewById(ResourceIds.textSubtitle);
        tv_subtitle.setText(activity.getString(Strings.shareConfirmMessage));


        // Set the custom layout
        b.setView(v);
        final AlertDialog dialog = b.create();
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.windowAnimations = Styles.dialogAnimation;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        lightened.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        nice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                MainActivity.loginPresenter.shareEvent(AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()), AppPrefs.pickedCalendar, event);


            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                activity.unlockOrientation();
            }
        });
        openDialogs.add(dialog);
        dialog.show();
    }

    /**
     * Shows a profile for model: its name, formatted id, avatar and a calendar list filled by the
     * presenter. Tapping the avatar opens the avatar dialog. Orientation is locked until
     * dismissal, and the dialog is tracked in openDialogs.
     */
    private void showUserDetails2(MainActivity activity, User model) {
        activity.lockOrientation();
        AlertDialog.Builder b = new AlertDialog.Builder(activity);
        View v = View.inflate(activity, Layouts.dialogUserDetails, null);


        final ImageView tb_close = v.findViewById(ResourceIds.buttonClose);
        final TextView tv_maintitle = v.findViewById(ResourceIds.textTitle);
        final de.hdodenhof.circleimageview.CircleImageView profile_image = v.findViewById(ResourceIds.profileImage);
        final RecyclerView recyclerView2 = v.findViewById(ResourceIds.recyclerViewCalendars);
        final TextView tv_userid = v.findViewById(ResourceIds.textDetail);

        // model is recorded in the static field and as the recycler's tag before the presenter
        // starts filling the list.
        viewedUser = model;
        recyclerView2.setTag(model);

        // The list comes from the current user's subscribed calendars, not model's, loaded in mode
        // 2 with the current user's formatted id.
        MainActivity.loginPresenter.loadCalendars(AppPrefs.getCurrentUser().getSubscribedCalendars(), recyclerView2, 2, AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()));


        ClusterUtils.loadAvatar(activity, model, profile_image);
        profile_image.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the avatar dialog for model, passing false as its last argument.
                        AppPrefs.appConfig.showAvatarDialog(activity, model, false);
                    }
                }
        );


        tv_maintitle.setText(model.getName());
        tv_userid.setText(AppPrefs.replaceCommaWithDot(model.getUserId()));


        b.setView(v);
        final AlertDialog dialog2 = b.create();
        Window window = dialog2.getWindow();
        if (window != null) {
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.windowAnimations = Styles.dialogAnimation;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        tb_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog2.dismiss();
            }
        });

        dialog2.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                activity.unlockOrientation();
            }
        });
        openDialogs.add(dialog2);
        dialog2.show();

    }


    /*
     * Builds the app's custom pop-ups over MainActivity: a message with a purchase button, a calendar
     * range chooser, contact viewing and editing, event device actions and the main options menu.
     * Every show method runs the same sequence: lock orientation, inflate a layout, look up its views,
     * fill them from the arguments and AppPrefs, create an AlertDialog with the shared animation and a
     * transparent window, wire listeners, unlock orientation from the dismiss listener, add the dialog
     * to openDialogs, then show it. Several handlers dismiss their own dialog before opening the next
     * one, so menus usually replace each other rather than stack. Click handlers read login state and
     * the current user from AppPrefs at the moment of the click, not when the dialog was built.
     */
    /*
     * Each show method builds a fresh AlertDialog and fresh listeners on every call, so nothing from
     * one opening is reused by the next. The public fields let other code hand in list views, an icon
     * adapter and a recurrence rule.
     */

    /**
     * Shows a titled message whose confirm button is relabelled with the purchase text and leads
     * to the purchases screen. The options menu below uses it when backup is picked without a paid
     * account.
     */
    public void showMessageDialog(MainActivity mainActivity, String messageTitle, String messageText) {
        // The lock is released only by the dismiss listener further down. Every way this dialog
        // closes (close icon, confirm, back press) ends in dismiss, so the lock never outlives the
        // dialog.
        mainActivity.lockOrientation();
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
        View view = View.inflate(mainActivity, LayoutIds.messageDialogLayout, null);
        Button acceptButton = view.findViewById(ResourceIds.acceptButton);
        View closeImage = view.findViewById(ResourceIds.cancelButton);
        final TextView mTitle = view.findViewById(ResourceIds.titleText);
        TextView mText = view.findViewById(ResourceIds.messageText);
        mText.setText(messageText);
        mTitle.setText(messageTitle);
        acceptButton.setText(mainActivity.getString(ResourceIdsPrimary.purchaseButtonText));
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        // Styling is skipped when there is no window. The transparent background removes the
        // default dialog frame, so only the inflated layout's own look shows.
        Window window = dialog.getWindow();
        if (window != null) {
            window.getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This dialog is dismissed before the purchases activity starts, so it is not left
                // open behind the new screen.
                dialog.dismiss();
                mainActivity.startPurchasesActivity();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mainActivity.unlockOrientation();
            }
        });
        // The dialog is registered before show so other code holding this helper can reach it
        // while it is open.
        openDialogs.add(dialog);
        dialog.show();
    }


    /**
     * Lets the user pick how the next calendar range is chosen. One radio group selects the step,
     * passed on as a variant. The other decides whether the follow-up dialog asks for a start date
     * or for a number.
     */
    public void showDateRangeDialog (MainActivity mainActivity) {
        mainActivity.lockOrientation();
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
        View view = View.inflate(mainActivity, LayoutIds.dateRangeDialogLayout, null);

        View closeButton = view.findViewById(ResourceIds.closeImage);
        TextView dateRangeTextView = view.findViewById(ResourceIds.subtitleText);
        CircleImageView calendarColorImageView = view.findViewById(ResourceIds.avatarImage);
        RadioButton showByRadioButtonFrom = view.findViewById(ResourceIds.showByFromRadio);
        RadioButton showByRadioButtonNumber = view.findViewById(ResourceIds.showByNumberRadio);
        RadioButton dateRangeRadioButtons = view.findViewById(ResourceIds.rangeButtonsRadio);
        RadioButton dateRangeRadioDay = view.findViewById(ResourceIds.rangeDayRadio);
        RadioButton dateRangeRadioWeek = view.findViewById(ResourceIds.rangeWeekRadio);
        View cancelButton = view.findViewById(ResourceIds.cancelButton);
        View acceptButton = view.findViewById(ResourceIds.acceptButton);

        // The header is the formatted start code, a spaced dash, then the formatted end code, both
        // read from the calendar fragment's current range.
        dateRangeTextView.setText(ClusterUtils.formatDateCode(mainActivity.calendarFragmentView.selectionStart, mainActivity)
                + " - " + ClusterUtils.formatDateCode(mainActivity.calendarFragmentView.selectionEnd, mainActivity));

            // Needs AppPrefs.pickedCalendar to be set. Its colour fills the avatar circle.
            calendarColorImageView.setCircleBackgroundColor(AppPrefs.pickedCalendar.getColor());

        builder.setView(view);
        final AlertDialog dialog = builder.create();

        Window window = dialog.getWindow();
        if (window != null) {
            window.getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Both the close icon and the cancel button only dismiss; neither passes anything on.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Maps the step radio to a variant: buttons gives 0, day gives 1, week gives 2. If
                // none is checked, the initial 0 stands, the same as buttons. For example, with
                // day checked, 1 is handed to whichever follow-up dialog opens.
                int variant = 0;
                if (dateRangeRadioButtons.isChecked()) {
                    variant = 0;
                } else if (dateRangeRadioDay.isChecked()) {
                    variant = 1;
                } else if (dateRangeRadioWeek.isChecked()) {
                    variant = 2;
                }
                // The follow-up is chosen by the show-by radios. If neither is checked, the tap
                // does nothing and this dialog stays open. Otherwise the dialog is dismissed
                // before the next one is built.
                if (showByRadioButtonFrom.isChecked()) {
                    dialog.dismiss();
                    showStartDatePicker(mainActivity, variant);
                } else if (showByRadioButtonNumber.isChecked()) {
                    dialog.dismiss();
                    showNumberPickerDialog(mainActivity, variant);
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Only releases the orientation lock; the range itself is changed by the follow-up
        // pickers, not here.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mainActivity.unlockOrientation();
            }
        });
        openDialogs.add(dialog);
        dialog.show();
    }


    /**
     * Edits a user's name, email visibility and birthday directly on the given User object. On
     * confirm, it sends an update only if that object actually changed.
     */
    public void showEditContactDialog(MainActivity mainActivity, User subscriber){
        mainActivity.lockOrientation();
        // Takes a JSON snapshot before any listener can touch subscriber. The accept handler
        // serialises again and compares the two strings. An edit that is later undone, such as a
        // name changed and typed back, therefore counts as no change.
        final String originalModel = ClusterUtils.gson.toJson(subscriber);
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
        View view = View.inflate(mainActivity, LayoutIds.editContactDialogLayout, null);

        View closeButton = view.findViewById(ResourceIds.closeImage);
        View shareButton = view.findViewById(ResourceIds.shareButton);
        TextView nameTextView = view.findViewById(ResourceIds.titleText);
        TextView emailTextView = view.findViewById(ResourceIds.subtitleText);
        CircleImageView avatarImageView = view.findViewById(ResourceIds.avatarImage);
        EditText nameEditText = view.findViewById(ResourceIds.nameEditText);
        RadioButton showByRadioButtonNone = view.findViewById(ResourceIds.showEmailNoneRadio);
        RadioButton showByRadioButtonContacts = view.findViewById(ResourceIds.showEmailContactsRadio);
        RadioButton showByRadioButtonAll = view.findViewById(ResourceIds.showEmailAllRadio);
        final TextView birthdayTextView = view.findViewById(ResourceIds.birthdayText);
        View cancelButton = view.findViewById(ResourceIds.cancelButton);
        View acceptButton = view.findViewById(ResourceIds.acceptButton);

        // Each radio writes an email visibility code: all sets 0, contacts sets 1, none sets 2.
        // These are the same codes the visibility check in showContactDialog tests. Only the radio
        // being switched on writes, so the one switching off in the same group cannot overwrite
        // the new value.
        showByRadioButtonAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(isChecked) {
                    subscriber.setShowEmailTo(0);
                }
            }
        });
        showByRadioButtonContacts.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(isChecked) {
                    subscriber.setShowEmailTo(1);
                }
            }
        });
        showByRadioButtonNone.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(isChecked) {
                    subscriber.setShowEmailTo(2);
                }
            }
        });
        // The radio listeners are attached before this call, so any radio it checks also writes
        // its code into subscriber. The name watcher is attached after it, so text this call puts
        // into the name field does not go through the watcher.
        bindSubscriberView(mainActivity, subscriber, nameTextView, emailTextView, avatarImageView, nameEditText,
                showByRadioButtonAll, showByRadioButtonContacts, showByRadioButtonNone, birthdayTextView);
        // Opens the avatar dialog through the shared AppPrefs.appConfig instance rather than
        // this one, passing false.
        avatarImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppPrefs.appConfig.showAvatarDialog(mainActivity, subscriber, false);
            }
        });
        nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Blank or whitespace-only input sets the name to null and clears the header. Any
                // other input is trimmed, then stored and shown, so "  Ann " becomes "Ann".
                // Because this runs on every keystroke, subscriber always mirrors the field.
                if (s.toString().trim().isEmpty() || s.toString().trim().equals("")) {
                    subscriber.setName(null);
                    nameTextView.setText(null);
                } else {
                    subscriber.setName(s.toString().trim());
                    nameTextView.setText(s.toString().trim());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        builder.setView(view);
        final AlertDialog dialog = builder.create();

        Window window = dialog.getWindow();
        if (window != null) {
            window.getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Sharing only happens when logged in; otherwise the tap does nothing. The link parameters
        // use the current user's id, not the shown subscriber's. The message body is the formatted
        // share text, a CRLF line break, then the link, sent through a plain-text chooser.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppPrefs.reloadRequired) {
                    HashMap<String, String> parameters = new HashMap<>();
                    parameters.put("userId", AppPrefs.getCurrentUser().getUserId());
                    String link = ClusterUtils.buildDynamicLink(0, null, parameters);
                    String shareMessageBody = mainActivity.getString(ResourceIdsPrimary.shareProfileMessage, AppPrefs.getCurrentUser().getName())
                            + "\r\n" + Uri.parse(link).toString();
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, mainActivity.getString(ResourceIdsPrimary.shareSubject));
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessageBody);
                    mainActivity.startActivity(Intent.createChooser(shareIntent, mainActivity.getResources().getString(ResourceIdsPrimary.shareChooserTitle)));
                }
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Cancel and close only dismiss. Edits that the listeners already wrote into subscriber
        // stay on that object, but updateUser is not called.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // updateUser runs only when the fresh JSON differs from the snapshot; the dialog
                // closes either way.
                String currentModel = ClusterUtils.gson.toJson(subscriber);
                if (!originalModel.equals(currentModel)) {
                    MainActivity.loginPresenter.updateUser(subscriber);
                }
                dialog.dismiss();
            }
        });
        birthdayTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the birthday view together with subscriber, so the picker works on the
                // same object that the accept handler later serialises.
                showBirthdayPicker(mainActivity, subscriber, birthdayTextView);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mainActivity.unlockOrientation();
            }
        });
        openDialogs.add(dialog);
        dialog.show();
    }


        /**
         * Attaches device actions to an event's start and end. A mode selects which pair of
         * EventData fields the two spinners write: mode 0 writes the wifi fields, mode 1 the
         * bluetooth fields, mode 2 the sound fields. The mode starts at defaultAction and is
         * changed by the mode buttons.
         */
        public void showActionDialog(MainActivity mainActivity, EventData ccEvent, int defaultAction) {
            mainActivity.lockOrientation();
            // A one-element array lets the anonymous listeners below change the current mode,
            // which a plain local variable would not allow because it must stay effectively final.
            int[] currentAction = {defaultAction};
            AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
            View customLayout = View.inflate(mainActivity, LayoutIds.actionDialogLayout, null);

            View cancelLayout = customLayout.findViewById(ResourceIds.closeImage);
            Button cancelButton = customLayout.findViewById(ResourceIds.acceptButton);
            Button actionWifi = customLayout.findViewById(ResourceIds.actionWifiButton);
            Button actionBluetooth = customLayout.findViewById(ResourceIds.actionBluetoothButton);
            Button actionSound = customLayout.findViewById(ResourceIds.actionSoundButton);
            Spinner wifiStartSpinner = customLayout.findViewById(ResourceIds.startActionSpinner);
            Spinner wifiEndSpinnerr = customLayout.findViewById(ResourceIds.endActionSpinner);

            builder.setView(customLayout);
            final AlertDialog dialog = builder.create();
            Window window = dialog.getWindow();
            if (window != null) {
                window.getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            cancelLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Lays out the buttons and spinners for the starting mode. The same call is repeated
            // with the new mode after each mode button tap.
            ClusterUtils.setupActionButtons(mainActivity, ccEvent, currentAction[0],
                    actionWifi, actionBluetooth, actionSound, wifiStartSpinner, wifiEndSpinnerr);
            actionBluetooth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentAction[0] = 1;
                    ClusterUtils.setupActionButtons(mainActivity, ccEvent, currentAction[0],
                            actionWifi, actionBluetooth, actionSound, wifiStartSpinner, wifiEndSpinnerr);
                }
            });
            actionSound.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentAction[0] = 2;
                    ClusterUtils.setupActionButtons(mainActivity, ccEvent, currentAction[0],
                            actionWifi, actionBluetooth, actionSound, wifiStartSpinner, wifiEndSpinnerr);
                }
            });
            wifiStartSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // The spinner's tag holds the last index this listener handled, and it is
                    // updated at the end of the block. A callback for that same index is therefore
                    // ignored. The tag must already hold an Integer before the first callback,
                    // because the cast expects one.
                    if ((int) wifiStartSpinner.getTag() != i) {
                        switch (currentAction[0]) {
                            case 0:
                                // For wifi and bluetooth, index 0 clears the action to null and
                                // any other index is stored as a long. For example, picking index
                                // 2 in mode 1 sets the start bluetooth action to 2L.
                                if (i == 0) {
                                    ccEvent.setActionStartWifi(null);
                                } else {
                                    ccEvent.setActionStartWifi((long) i);
                                }
                                break;
                            case 1:
                                if (i == 0) {
                                    ccEvent.setActionStartBluetooth(null);
                                } else {
                                    ccEvent.setActionStartBluetooth((long) i);
                                }
                                break;
                            case 2:
                                // Sound actions need notification policy access, which is checked
                                // again on every selection. With access, the index is stored as
                                // is, including 0, instead of being mapped to null.
                                NotificationManager mNotificationManager = (NotificationManager) mainActivity.getSystemService(Context.NOTIFICATION_SERVICE);
                                if (mNotificationManager != null && mNotificationManager.isNotificationPolicyAccessGranted()) {
                                    ccEvent.setActionStartSound((long) i);
                                } else {
                                    wifiStartSpinner.setSelection(0);
                                    showNotificationPolicyPrompt (mainActivity);
                                }
                                break;
                        }
                        // The tag is updated whichever branch ran, so the same index will not be
                        // handled twice in a row.
                        wifiStartSpinner.setTag(i);
                        // A warning-level log of the mode and index for each handled start
                        // selection; the end listener does not log.
                        Log.w("Dialogs", "Add action to ccEvent (Spinner start listener)" + ", " + "Action = " + currentAction[0] + " - " + "Selection = " + i);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
            wifiEndSpinnerr.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Works like the start listener, but on its own tag and the end-side fields,
                    // with the same 0-to-null rule for wifi and bluetooth.
                    if ((int) wifiEndSpinnerr.getTag() != i) {
                        switch (currentAction[0]) {
                            case 0:
                                if (i == 0) {
                                    ccEvent.setActionEndWifi(null);
                                } else {
                                    ccEvent.setActionEndWifi((long) i);
                                }
                                break;
                            case 1:
                                if (i == 0) {
                                    ccEvent.setActionEndBluetooth(null);
                                } else {
                                    ccEvent.setActionEndBluetooth((long) i);
                                }
                                break;
                            case 2:
                                NotificationManager mNotificationManager = (NotificationManager) mainActivity.getSystemService(Context.NOTIFICATION_SERVICE);
                                // The end sound action is stored only while notification policy
                                // access is granted; otherwise the prompt for that access is
                                // shown.
                                if (mNotificationManager != null && mNotificationManager.isNotificationPolicyAccessGranted()) {
                                    ccEvent.setActionEndSound((long) i);
                                } else {
                                    wifiEndSpinnerr.setSelection(0);
                                    showNotificationPolicyPrompt (mainActivity);
                                }
                                break;
                        }
                        wifiEndSpinnerr.setTag(i);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
            // Besides releasing orientation, dismissing refreshes the schedule fragment, since
            // ccEvent may have been changed while the dialog was open.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mainActivity.unlockOrientation();
                    mainActivity.scheduleFragment.refreshViews();
                }
            });
            openDialogs.add(dialog);
            dialog.show();
            // On API 31 and above, BLUETOOTH_CONNECT is requested with request code 2 right after
            // the dialog appears, and only if it is currently denied. The result arrives in the
            // activity's permission callback, not here.
            if (ContextCompat.checkSelfPermission(mainActivity, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_DENIED && Build.VERSION.SDK_INT >= 31) {
                ActivityCompat.requestPermissions(mainActivity, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, 2);
            }
        }

    /**
     * A read-only profile card for a user, with entries for details, settings and adding as a
     * contact. What it shows depends on whether the user is the current user and whether the user
     * is already in the current user's contacts.
     */
    public void showContactDialog(MainActivity mainActivity, User subscriber) {
        mainActivity.lockOrientation();
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
        View view = View.inflate(mainActivity, LayoutIds.contactDialogLayout, null);

        View closeImage = view.findViewById(ResourceIds.closeImage);
        TextView nameTextView = view.findViewById(ResourceIds.titleText);
        TextView emailTextView = view.findViewById(ResourceIds.subtitleText);
        CircleImageView avatarImageView = view.findViewById(ResourceIds.avatarImage);
        LinearLayout detailsLayout = view.findViewById(ResourceIds.detailsLayout);
        LinearLayout userSettingsLayout = view.findViewById(ResourceIds.userSettingsLayout);
        LinearLayout editLayout = view.findViewById(ResourceIds.editLayout);
        LinearLayout loginLayout = view.findViewById(ResourceIds.loginLayout);
        ImageView addSubscriberImageView = view.findViewById(ResourceIds.contactIcon);
        final TextView actionText = view.findViewById(ResourceIds.actionText);
        LinearLayout sharedLayout = view.findViewById(ResourceIds.sharedLayout);



        ClusterUtils.loadAvatar(mainActivity, subscriber, avatarImageView);
        avatarImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppPrefs.appConfig.showAvatarDialog(mainActivity, subscriber, false);
            }
        });

        // A null, empty or whitespace-only name falls back to the no-name string resource.
        if (subscriber.getName() == null || subscriber.getName().trim().isEmpty() || subscriber.getName().trim().equals("")) {
            nameTextView.setText(ResourceIdsPrimary.noNameText);
        } else {
            nameTextView.setText(subscriber.getName());
        }
        // The email stays hidden unless shown to everyone, shared between contacts, or it is the own profile
        if (subscriber.getShowEmailTo() != 0
                && (subscriber.getShowEmailTo() != 1 || subscriber.getContacts() == null
                        || !subscriber.getContacts().contains(AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId())))
                && (AppPrefs.getCurrentUser().getContacts() == null
                        || !AppPrefs.getCurrentUser().getContacts().contains(AppPrefs.replaceCommaWithDot(subscriber.getUserId())))
                && (AppPrefs.getCurrentUser().getUserId() == null
                        || !AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()).equals(AppPrefs.replaceCommaWithDot(subscriber.getUserId())))) {
            // The email is hidden only when all four clauses hold; if any one fails, the id is
            // shown instead. For example, showEmailTo 1 with the current user's id in subscriber's
            // contacts fails the second clause, so the email is shown. Ids are compared after
            // replaceCommaWithDot on both sides.
            emailTextView.setVisibility(View.GONE);
        } else {
            // The address shown is the user id after replaceCommaWithDot.
            emailTextView.setText(AppPrefs.replaceCommaWithDot(subscriber.getUserId()));
        }
        // The shared section is always hidden in this dialog.
        sharedLayout.setVisibility(View.GONE);
        // On one's own profile, the edit, contact and settings entries are hidden, leaving only
        // details.
        if (AppPrefs.replaceCommaWithDot(subscriber.getUserId()).equals(AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()))) {
            editLayout.setVisibility(View.GONE);
            loginLayout.setVisibility(View.GONE);
            userSettingsLayout.setVisibility(View.GONE);
        }
        // If the user is already a contact, the icon and label switch to their in-contacts forms;
        // otherwise the layout defaults stay.
        if (AppPrefs.getCurrentUser().getContacts() != null &&
                AppPrefs.getCurrentUser().getContacts().contains(AppPrefs.replaceCommaWithDot(subscriber.getUserId()))) {
            addSubscriberImageView.setImageResource(DrawableIds.inContactsIcon);
            actionText.setText(mainActivity.getString(ResourceIdsPrimary.inContactsText));
        }
        builder.setView(view);
        final AlertDialog dialog = builder.create();

        Window window = dialog.getWindow();
        if (window != null) {
            window.getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        detailsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSubscriberDetails(mainActivity, subscriber);
            }
        });
        userSettingsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showEditContactDialog(mainActivity, subscriber);
            }
        });
        loginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggling the contact requires login. It passes the subscriber's id, the current
                // user's id (both normalised) and true. Without login, an info dialog explains
                // that login is needed. The card is dismissed in both cases.
                if (AppPrefs.reloadRequired) {
                    MainActivity.loginPresenter.toggleContact(
                            AppPrefs.replaceCommaWithDot(subscriber.getUserId()),
                            AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()), true);
                } else {
                    showMessageDialog2(mainActivity, mainActivity.getString(ResourceIdsPrimary.noticeTitle),
                            mainActivity.getString(ResourceIdsPrimary.loginRequiredMessage));
                }
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mainActivity.unlockOrientation();
            }
        });
        openDialogs.add(dialog);
        dialog.show();
    }


    /**
     * The main options menu, with cluster, device connection and backup entries. Each entry checks
     * login, and for some entries the account tier, then opens the matching dialog, the login
     * dialog or a notice.
     */
    public void showOptionsDialog(MainActivity mainActivity) {
        mainActivity.lockOrientation();
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
        View view = View.inflate(mainActivity, LayoutIds.optionsDialogLayout, null);

        View closeImage = view.findViewById(ResourceIds.closeImage);
        LinearLayout clusterLayout = view.findViewById(ResourceIds.clusterLayout);
        LinearLayout connectDevicesLayout = view.findViewById(ResourceIds.connectDevicesLayout);
        LinearLayout backupLayout = view.findViewById(ResourceIds.backupLayout);

        // Below API 24 the backup entry is hidden, so its handler can only be reached on API 24 or
        // later.
        if (Build.VERSION.SDK_INT < 24) {
            backupLayout.setVisibility(View.GONE);
        }
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        Window window = dialog.getWindow();
        if (window != null) {
            window.getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        clusterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu closes before routing, so the next dialog replaces it instead of
                // stacking on it.
                dialog.dismiss();
                if (AppPrefs.reloadRequired) {
                    // Logged-in users who pass canCreateCluster get the cluster dialog with a null
                    // argument. Logged-in users who do not pass it get the premium dialog for the
                    // current user.
                    if (ClusterUtils.canCreateCluster(AppPrefs.getCurrentUser())) {
                        showClusterDialog(mainActivity, null);
                    } else {
                        showPremiumDialog(mainActivity, AppPrefs.getCurrentUser());
                    }
                } else {
                    // The login prompt goes through the shared AppPrefs.appConfig instance, as
                    // does the one for device connection.
                    AppPrefs.appConfig.showLoginDialog(mainActivity);
                }
            }
        });
        connectDevicesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (AppPrefs.reloadRequired) {
                    showSearchCalendarsDialog(mainActivity);
                } else {
                    AppPrefs.appConfig.showLoginDialog(mainActivity);
                }
            }
        });
        backupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other entries, backup does not close the menu first. Without login or
                // a paid account, a message dialog opens on top of the menu. If the storage
                // permission check returns false, nothing further happens here and the menu stays
                // open.
                if (AppPrefs.reloadRequired && ClusterUtils.isPaidAccount(AppPrefs.getCurrentUser())) {
                    if (mainActivity.isWriteExternalStoragePermissionGranted()) {
                        dialog.dismiss();
                        showWscBackupsDialog(mainActivity);
                    }
                } else {
                    showMessageDialog(mainActivity, mainActivity.getString(ResourceIdsPrimary.noticeTitle),
                            mainActivity.getString(ResourceIdsPrimary.premiumRequiredMessage));
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mainActivity.unlockOrientation();
            }
        });
        openDialogs.add(dialog);
        dialog.show();
    }


    /*
     * Builds and shows the modal dialogs that MainActivity opens: adding a contact, editing an event's
     * per-day text, adding events to one day or to a selected range, inviting contacts to a calendar,
     * and editing an event's paid periods. Every method follows the same order: lock the activity's
     * orientation, inflate a layout, create the AlertDialog, style its window, wire listeners,
     * register an unlock on dismiss, record the dialog in openDialogs, then show it. Saving and
     * sending go through the static MainActivity.loginPresenter. Shared state lives in AppPrefs
     * statics (current user, pickedCalendar, isBusy, cell sizes) and in activity fields that hold the
     * adapters and lists used by the event grids.
     */
    /*
     * Holds no per-dialog state of its own; each call captures its views and arguments in listener
     * closures, so several dialogs can be built by the same instance.
     */

    /**
     * Lets the user type an e-mail address and send a contact request for it; the dialog closes
     * only on a valid request or through the close button.
     */
    public void showAddContactDialog(MainActivity activity) {
        // Paired with unlockOrientation in the dismiss listener below; every way out (close, send,
        // back) passes through dismiss, so the lock is always released.
        activity.lockOrientation();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = View.inflate(activity, Layouts.dialogAddContact, null);
        ImageView closeButton = view.findViewById(ResourceIds.closeButton);
        Button sendButton = view.findViewById(ResourceIds.addContactButton);
        EditText editText = view.findViewById(ResourceIds.emailEditText);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        Window window = dialog.getWindow();
        if (window != null) {
            // The same window styling recurs in every dialog: a shared animation style and a
            // transparent background, so the inflated layout's own background is what shows
            // instead of the default dialog frame.
            window.getAttributes().windowAnimations = Styles.dialogAnimation;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Opens the soft keyboard with the dialog, since the only input is the e-mail field.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Patterns.EMAIL_ADDRESS.matcher(editText.getText().toString().trim()).matches()) {
                    String emailToSearch = AppPrefs.replaceCommaWithDot(editText.getText().toString().trim());
                    String currentUserId = AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId());
                    // Both sides go through replaceCommaWithDot before comparing, so the user's
                    // own id is caught whichever of the two characters it is stored with.
                    if (!emailToSearch.equals(currentUserId)){
                        // The request target is the raw trimmed text, while the sender id is the
                        // converted current user id; the dialog is dismissed only after the
                        // request is handed to the presenter.
                        MainActivity.loginPresenter.sendContactRequest(editText.getText().toString().trim(),
                                AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()), false);
                        dialog.dismiss();
                    } else {
                        activity.showToast(activity.getString(Strings.cannotAddYourself));
                    }
                } else {
                    activity.showToast(activity.getString(Strings.invalidEmail));
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                activity.unlockOrientation();
            }
        });
        openDialogs.add(dialog);
        dialog.show();
    }
    /**
     * Edits a free text and text size that override how one event is shown on one date; a DayCell
     * preview shows the result live while the user types and drags.
     */
    public void showEditEventTextDialog(MainActivity activity, final DateData dateData, final EventData event, User user, CalendarData calendar) {
        activity.lockOrientation();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = View.inflate(activity, Layouts.dialogVariableText, null);
        Button saveEventText = view.findViewById(ResourceIds.saveButton);
        Button cancelButton = view.findViewById(ResourceIds.clearButton);
        final EditText noteEditText = view.findViewById(ResourceIds.variableTextEditText);
        final DayCell noteEventView = view.findViewById(ResourceIds.variableTextDayCell);
        final SeekBar bar = view.findViewById(ResourceIds.textSizeSeekBar);
        final TextView txt = view.findViewById(ResourceIds.textSizeText);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        Window window = dialog.getWindow();
        if (window != null) {
            window.getAttributes().windowAnimations = Styles.dialogAnimation;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Each link in the chain (extra-data map, entry for this event id, its text) is checked
        // for null before use. A saved note is shown in italics, while the plain short title is
        // shown in normal style, so the preview tells the two apart.
        if (dateData.getEventExtraData() != null && dateData.getEventExtraData().get(event.getEventId()) != null && dateData.getEventExtraData().get(event.getEventId()).getVariableText() != null) {
            noteEditText.setText(dateData.getEventExtraData().get(event.getEventId()).getVariableText());
            String note = dateData.getEventExtraData().get(event.getEventId()).getVariableText();
            noteEventView.binding.eventText.setTypeface(null, Typeface.ITALIC);
            noteEventView.binding.eventText.setText(note);
        } else {
            noteEventView.binding.eventText.setTypeface(null, Typeface.NORMAL);
            noteEventView.binding.eventText.setText(event.getShortTitle());
        }
        noteEventView.binding.eventText.setTextColor(event.getTextColor());
        noteEventView.binding.eventText.setBackgroundColor(event.getBackgroundColor());
        // Sizes the preview to the same cell width and height the calendar grid uses, so the text
        // wraps as it will in the real cell.
        noteEventView.getLayoutParams().width = AppPrefs.startIndex;
        noteEventView.getLayoutParams().height = AppPrefs.endIndex;
        // Set default text size
        final int[] textSize = {event.getTextSize()};
        // A stored size of 0 means no size was saved, so the event's own size stays in effect.
        if (dateData.getEventExtraData() != null && dateData.getEventExtraData().get(event.getEventId()) != null && dateData.getEventExtraData().get(event.getEventId()).getVariableTextSize() != 0) {
            // Use the saved text size, if there is one
            textSize[0] = dateData.getEventExtraData().get(event.getEventId()).getVariableTextSize();
        }

        // Skipped when the size is 0 or less; the bar, label and preview then keep their layout
        // defaults until the user moves the bar.
        if (textSize[0] > 0) {
            // The bar's progress is offset by 8 from the text size, so progress 0 means size 8; a
            // size of 14 becomes progress 6.
            bar.setProgress(textSize[0] - 8);
            txt.setText(String.valueOf(textSize[0]));
            noteEventView.binding.eventText.setTextSize(textSize[0]);
        }
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The inverse of the offset above: progress 6 gives size 14. This also fires from
                // the setProgress call earlier, which keeps textSize, the label and the preview in
                // step.
                textSize[0] = progress + 8;
                noteEventView.binding.eventText.setTextSize(textSize[0]);
                txt.setText(String.valueOf(textSize[0]));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Not needed here, but required by the interface
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Not needed here, but required by the interface
            }
        });
        noteEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // No implementation needed
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text replaces the preview in italics; clearing the field puts the
                // title back in normal style.
                if (s.length() > 0) {
                    String note = s.toString();
                    noteEventView.binding.eventText.setText(note);
                    noteEventView.binding.eventText.setTypeface(null, Typeface.ITALIC);
                } else {
                    noteEventView.binding.eventText.setTypeface(null, Typeface.NORMAL);
                    String shortTitle = event.getShortTitle();
                    // Falls back to the full title when the event has no short title.
                    String eventTitle = shortTitle == null ? event.getTitle() : shortTitle;
                    noteEventView.binding.eventText.setText(eventTitle);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // No implementation needed
            }
        });
        saveEventText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the trimmed text with the current size. Whitespace-only input is passed on
                // as an empty string, not null.
                MainActivity.loginPresenter.saveVariableText(noteEditText.getText().toString().trim(), textSize[0], dateData, event, user, calendar);
                dialog.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes null and 0, the same two values the checks above treat as no saved text
                // and no saved size. This button therefore clears the override instead of just
                // closing.
                MainActivity.loginPresenter.saveVariableText(null, 0, dateData, event, user, calendar);
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                activity.unlockOrientation();
            }
        });
        openDialogs.add(dialog);
        dialog.show();
    }

    /**
     * Shows the calendar's event grid for one date so the user can pick an event to add, with a
     * busy/available choice and an entry that opens the new-event screen. dateSelected is what
     * gets formatted as the subtitle; both date ints go on to the adapter.
     */
    public void showAddEventDialog(MainActivity activity, int selectedDate, int dateSelected, final List existingEvents) {
        activity.lockOrientation();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = View.inflate(activity, Layouts.dialogAddEvent, null);
        ImageView closeButton = view.findViewById(ResourceIds.closeButton);
        TextView title = view.findViewById(ResourceIds.titleText);
        TextView date = view.findViewById(ResourceIds.subtitleText);
        CircleImageView circleImageView = view.findViewById(ResourceIds.calendarColorImage);
        RecyclerView recyclerView = view.findViewById(ResourceIds.eventsRecyclerView);
        LinearLayout noEventLayout = view.findViewById(ResourceIds.newEventLayout);
        RelativeLayout busyLayout = view.findViewById(ResourceIds.busyLayout);
        CheckBox busyCheck = view.findViewById(ResourceIds.busyCheckBox);
        CheckBox availableCheck = view.findViewById(ResourceIds.availableCheckBox);
        // The busy choice is shown only when the date already has events and selectedDate is
        // negative; e.g. an empty list or selectedDate 0 hides it.
        if (existingEvents.size() <= 0 || selectedDate >= 0) {
            busyLayout.setVisibility(View.GONE);
        }
        // Resets the shared flag on every opening, so a choice from an earlier dialog does not
        // carry into this one.
        AppPrefs.isBusy = false;
        // The two boxes mirror each other. Checking busy sets isBusy true and unchecks available;
        // available's listener then sets isBusy true again and calls setChecked(true) on busy.
        // Busy is already checked, so no further callback fires and the loop stops.
        busyCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    AppPrefs.isBusy = true;
                    availableCheck.setChecked(false);
                } else {
                    AppPrefs.isBusy = false;
                    availableCheck.setChecked(true);
                }
            }
        });
        // The mirror of the busy listener. Whichever box ends checked decides AppPrefs.isBusy, and
        // available checked always means isBusy is false.
        availableCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    AppPrefs.isBusy = false;
                    busyCheck.setChecked(false);
                } else {
                    AppPrefs.isBusy = true;
                    busyCheck.setChecked(true);
                }
            }
        });
        // The title, subtitle and colour dot all come from AppPrefs.pickedCalendar, so it must be
        // set before this method runs.
        title.setText(AppPrefs.pickedCalendar.getName());
        date.setText(ClusterUtils.formatDateCode(dateSelected, activity));
        circleImageView.setCircleBackgroundColor(AppPrefs.pickedCalendar.getColor());
        builder.setView(view);
        AlertDialog dialog = builder.create();
        Window window = dialog.getWindow();
        if (window != null) {
            window.getAttributes().windowAnimations = Styles.dialogAnimation;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        noEventLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the new-event screen but does not dismiss this dialog.
                activity.showNewEventFragment();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                activity.unlockOrientation();
            }
        });
        // Called with the existing events before the adapter is built on the activity's
        // detail-view list below, so that list is in its final state when the grid first binds.
        ClusterUtils.populateAddEventList(activity, existingEvents);
        // The grid has 5 columns in portrait and 3 otherwise. Orientation is locked at the top of
        // the method, so the count stays valid while the dialog is open.
        int spanCount = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 5 : 3;
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, spanCount);
        // The adapter is stored on the activity and receives the dialog, so selection handling
        // outside this class can reach both the list and the dialog.
        activity.adapterEventsAddEventDialog = new DetailEventAdapter(activity, activity.listDetailViewEventsAddCCEventDialog, dialog, selectedDate, dateSelected);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(activity.adapterEventsAddEventDialog);
        openDialogs.add(dialog);
        dialog.show();
    }

    /**
     * Invites people to the picked calendar, either by a typed e-mail address or from the user's
     * contacts who are not yet subscribers.
     */
    public void showInviteContactsDialog(MainActivity activity) {
        activity.lockOrientation();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = View.inflate(activity, Layouts.dialogInviteContacts, null);
        ImageView closeButton = view.findViewById(ResourceIds.closeButton);
        Button button = view.findViewById(ResourceIds.inviteButton);
        TextView title = view.findViewById(ResourceIds.subtitleText);
        EditText editText = view.findViewById(ResourceIds.emailEditText);
        LinearLayout layout = view.findViewById(ResourceIds.contactsLayout);
        RecyclerView recyclerView = view.findViewById(ResourceIds.contactsRecyclerView);
        builder.setView(view);
        title.setText(AppPrefs.pickedCalendar.getName());
        List<String> temp = new ArrayList<>();
        // Keeps only contacts not already in the calendar's subscriber list; e.g. contacts {a, b,
        // c} with subscribers {b} leave {a, c}. When nothing is left, or there are no contacts,
        // the whole contacts section is hidden.
        if (AppPrefs.getCurrentUser().getContacts() != null && AppPrefs.getCurrentUser().getContacts().size() > 0) {
            for (String contact : AppPrefs.getCurrentUser().getContacts()) {
                if (!AppPrefs.pickedCalendar.getSubscribers().contains(contact)) {
                    temp.add(contact);
                }
            }
            if (temp.size() > 0) {
                MainActivity.loginPresenter.showContacts(temp, recyclerView, 3, null);
            } else {
                layout.setVisibility(View.GONE);
            }
        } else {
            layout.setVisibility(View.GONE);
        }

        AlertDialog dialog = builder.create();
        Window window = dialog.getWindow();
        if (window != null) {
            window.getAttributes().windowAnimations = Styles.dialogAnimation;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A valid address is handed to inviteToCalendar with the picked calendar and the
                // converted sender id. The dialog stays open afterwards, so only the close button
                // or a cancel closes it.
                if (Patterns.EMAIL_ADDRESS.matcher(editText.getText().toString().trim()).matches()) {
                    MainActivity.loginPresenter.inviteToCalendar(editText.getText().toString().trim(), AppPrefs.pickedCalendar,
                            AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()));
                } else {
                    activity.showToast(activity.getString(Strings.invalidEmail));
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                activity.unlockOrientation();
            }
        });
        openDialogs.add(dialog);
        dialog.show();
    }

    /**
     * Shows an event's two paid periods on one date, with a timeline, and saves the edited periods
     * or discards them.
     */
    public void showEventDetailsDialog(MainActivity activity, final DateData dateData, final EventData event, User user, CalendarData calendar) {
        activity.lockOrientation();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = View.inflate(activity, Layouts.dialogVariablePeriods, null);
        Button saveButton = view.findViewById(ResourceIds.saveButton);
        Button cancelButton = view.findViewById(ResourceIds.cancelButton);
        RelativeLayout period1Layout = view.findViewById(ResourceIds.period1Layout);
        final CheckBox paid1Check = view.findViewById(ResourceIds.period1PaidCheckBox);
        final TextView start1 = view.findViewById(ResourceIds.period1StartText);
        final TextView end1 = view.findViewById(ResourceIds.period1EndText);
        TextView type1 = view.findViewById(ResourceIds.period1TypeText);
        RelativeLayout period2Layout = view.findViewById(ResourceIds.period2Layout);
        final CheckBox paid2Check = view.findViewById(ResourceIds.period2PaidCheckBox);
        final TextView start2 = view.findViewById(ResourceIds.period2StartText);
        final TextView end2 = view.findViewById(ResourceIds.period2EndText);
        TextView type2 = view.findViewById(ResourceIds.period2TypeText);
        TimeLine timeLine = view.findViewById(ResourceIds.timeLine);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        Window window = dialog.getWindow();
        if (window != null) {
            window.getAttributes().windowAnimations = Styles.dialogAnimation;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // The helper binds both period rows and the timeline and returns a settings object. That
        // same reference is captured and handed to saveVariablePeriods on save, so whatever the
        // bound views change in it is what gets stored.
        final SalaryTimeSettings salaryTimeSettings = bindVariablePeriods(activity, dateData, event,
                period1Layout, paid1Check, start1, end1, type1,
                period2Layout, paid2Check, start2, end2, type2, timeLine);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MainActivity.loginPresenter.saveVariablePeriods(calendar, user, dateData, event, salaryTimeSettings);
                dialog.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only dismisses; saveVariablePeriods is never called, so nothing is
                // written.
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                activity.unlockOrientation();
            }
        });
        openDialogs.add(dialog);
        dialog.show();
    }

    /**
     * Reuses the add-event layout for a multi-day selection: the title shows the selection's start
     * and end dates, and the grid is filled from AppPrefs.visibleItems through a separate
     * multiple-selection adapter.
     */
    public void showMultipleSelectionAddDialog(MainActivity activity) {
        activity.lockOrientation();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = View.inflate(activity, Layouts.dialogAddEvent, null);
        ImageView closeButton = view.findViewById(ResourceIds.closeButton);
        TextView title = view.findViewById(ResourceIds.titleText);
        TextView date = view.findViewById(ResourceIds.subtitleText);
        CircleImageView circleImageView = view.findViewById(ResourceIds.calendarColorImage);
        RecyclerView recyclerView = view.findViewById(ResourceIds.eventsRecyclerView);
        LinearLayout noEventLayout = view.findViewById(ResourceIds.newEventLayout);
        RelativeLayout busyLayout = view.findViewById(ResourceIds.busyLayout);
        CheckBox busyCheck = view.findViewById(ResourceIds.busyCheckBox);
        CheckBox availableCheck = view.findViewById(ResourceIds.availableCheckBox);
        // Unlike the single-day dialog, only the activity's list of events in the selected range
        // decides whether the busy choice is shown.
        if (activity.existingEventsOnMultipleSelectionSelectedRange.size() <= 0) {
            busyLayout.setVisibility(View.GONE);
        }
        // The same reset and mirrored checkbox pair as the single-day dialog, writing the same
        // shared AppPrefs.isBusy flag.
        AppPrefs.isBusy = false;
        busyCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    AppPrefs.isBusy = true;
                    availableCheck.setChecked(false);
                } else {
                    AppPrefs.isBusy = false;
                    availableCheck.setChecked(true);
                }
            }
        });
        availableCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    AppPrefs.isBusy = false;
                    busyCheck.setChecked(false);
                } else {
                    AppPrefs.isBusy = true;
                    busyCheck.setChecked(true);
                }
            }
        });
        // Formats the activity's selectionStart and selectionEnd date codes joined by " - ", so
        // those fields must be set before this method runs.
        title.setText(ClusterUtils.formatDateCode(activity.calendarFragmentView.selectionStart, activity) + " - " + ClusterUtils.formatDateCode(activity.calendarFragmentView.selectionEnd, activity));
        date.setText(activity.getString(Strings.multipleSelection));
        circleImageView.setCircleBackgroundColor(AppPrefs.pickedCalendar.getColor());
        builder.setView(view);
        AlertDialog dialog = builder.create();
        Window window = dialog.getWindow();
        if (window != null) {
            window.getAttributes().windowAnimations = Styles.dialogAnimation;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        noEventLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.showNewEventFragment();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                activity.unlockOrientation();
            }
        });
        // Clearing before addAll keeps items from repeated openings from piling up in the
        // activity's list, which the new adapter below is built over.
        activity.listMultipleSelectionAddCCEventDialog.clear();
        activity.listMultipleSelectionAddCCEventDialog.addAll(AppPrefs.visibleItems);
        // Same column rule as the single-day grid: 5 in portrait, 3 otherwise.
        int spanCount = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 5 : 3;
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, spanCount);
        // Stored on the activity like the single-day adapter and given the dialog, so the
        // adapter's own code can close it after a choice.
        activity.adapterMultipleSelectionAddEventDialog = new DayEventAdapter(activity, activity.listMultipleSelectionAddCCEventDialog, dialog);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(activity.adapterMultipleSelectionAddEventDialog);
        openDialogs.add(dialog);
        dialog.show();
    }


    /*
     * Builds and shows the main activity's modal dialogs: a background editor for a calendar, quick
     * date choices for a calendar setting, Google sync actions, a break-time picker for an event, and
     * a leave, delete or remove confirmation. Each method inflates a layout and creates an
     * AlertDialog. It gives the window an animation and a transparent background when the window
     * exists, wires the buttons with anonymous listeners, and then shows the dialog. Most dialogs also
     * go into openDialogs. Several methods lock the activity's orientation on entry and unlock it in
     * the dismiss listener, so every way of closing restores it. Features are gated by the account
     * value in the current user's purchases from AppPrefs, and the background editor writes into the
     * CalendarData at once as a live preview.
     */
    /*
     * Each instance serves one set of dialogs. The openDialogs list is shared by every dialog it
     * opens, while each dialog keeps its own selection state in local variables that its listeners
     * capture.
     */

    /**
     * Opens the background editor for one calendar. backgroundCalendarSelected picks the mode:
     * null clears the background, "GRADIENT" applies the gradient, "COLOR" builds a swatch strip,
     * and any other value is read as a path to a .jpg. The else-if also accepts strings containing
     * "#", but only GRADIENT and COLOR have inner branches, so such a value leaves everything
     * unchanged. Every mode writes into calendar straight away, so calendar only holds a final
     * value once OK or Cancel runs.
     */
    public void showBackgroundDialog(final MainActivity activity, final String backgroundCalendarSelected, final CalendarData calendar, final int index, final TextView name,
                                     final CalendarBackgroundAdapter adapter, final RecyclerView recyclerView) {

        // One-element arrays let the anonymous listeners below read and write these values.
        // selectedIndex stays -1 until a swatch is clicked, and a -1 left after the strip is built
        // checks the custom colour toggle.
        final int[] selectedIndex = {-1};
        final String[] imageFileName = {null};

        // Captured before any branch rewrites the background, so Cancel can put back exactly what
        // was there on entry, including null.
        final String originalBackground = calendar.getBackground();

        androidx.appcompat.app.AlertDialog.Builder dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(activity);
        View dialogView = View.inflate(activity, StringIds.dialogCalendarBackground, null);
        dialogBuilder.setView(dialogView);
        final androidx.appcompat.app.AlertDialog popupDialog = dialogBuilder.create();

        // getWindow() can return null, so the animation and the transparent background are only
        // applied when a window exists.
        Window window = popupDialog.getWindow();
        if (window != null) {
            window.getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        Button btnOkBackgroundEdit;
        Button btnCancelBackgroundEdit;
        LinearLayout linearLayoutSelectedCalendar;
        HorizontalScrollView colorScrollView;
        ToggleButton includeAll;
        LinearLayout colorItemControlsLayout;


        colorItemControlsLayout = dialogView.findViewById(ResourceIds.colorItemControlsLayout);
        btnOkBackgroundEdit = dialogView.findViewById(ResourceIds.btnOk);
        btnCancelBackgroundEdit = dialogView.findViewById(ResourceIds.btnCancel);

        linearLayoutSelectedCalendar = dialogView.findViewById(ResourceIds.linearLayoutSelectedCalendar);
        colorScrollView = dialogView.findViewById(ResourceIds.colorScrollView);
        includeAll = dialogView.findViewById(ResourceIds.includeAll);

        // Hidden by default; only the COLOR branch makes the swatch controls visible.
        colorItemControlsLayout.setVisibility(View.GONE);

        // With a null selection, the stored background is cleared and the preview shows a fixed
        // flat colour instead of any drawable.
        if (backgroundCalendarSelected == null) {
            linearLayoutSelectedCalendar.setBackground(null);
            linearLayoutSelectedCalendar.setBackgroundColor(Color.parseColor("#EFEFEF"));
            calendar.setBackground(null);
        } else if (backgroundCalendarSelected.equals("COLOR") || backgroundCalendarSelected.equals("GRADIENT") || backgroundCalendarSelected.contains("#")) {
            if (backgroundCalendarSelected.equals("GRADIENT")) {
                // Gradient mode previews the gradient drawable and stores the literal "GRADIENT"
                // as the background value.
                linearLayoutSelectedCalendar.setBackgroundResource(DrawableIds.gradientBackground);
                calendar.setBackground("GRADIENT");
            } else if (backgroundCalendarSelected.equals("COLOR")) {
                colorItemControlsLayout.setVisibility(View.VISIBLE);
                // When entering colour mode from no background, COLOR, GRADIENT or an image, the
                // stored value is reset to "COLOR" and the preview shows the calendar's own
                // colour. Any other stored value is taken as a hex colour and parsed for the
                // preview.
                if (calendar.getBackground() == null || calendar.getBackground().equals("COLOR") ||
                        calendar.getBackground().equals("GRADIENT") || calendar.getBackground().contains(".jpg")) {
                    calendar.setBackground(backgroundCalendarSelected);
                    linearLayoutSelectedCalendar.setBackgroundColor(calendar.getColor());
                } else {
                    linearLayoutSelectedCalendar.setBackgroundColor(Color.parseColor(calendar.getBackground()));
                }
                // ch is the swatch edge and separator the gap, both truncated to whole pixels. The
                // swatch layout and the scroll offset below both depend on these two values.
                int ch = (int) activity.getResources().getDimension(IdIds.colorSwatchSize);
                int separator = (int) activity.getResources().getDimension(IdIds.colorSwatchMargin);
                List<Integer> colorArray = new ArrayList<>();
                String[][] colorsPerColumn = ClusterUtils.getFullColorPalette();
                // -2 is a marker, not a colour. Position 0 of the strip is the swatch that follows
                // the calendar's own colour, and palette colours start at position 1, so a palette
                // of n entries gives n + 1 swatches.
                colorArray.add(-2);
                for (String[] strings : colorsPerColumn) {
                    for (String hex : strings) {
                        // Palette entries hold hex digits without a leading '#', so one is
                        // prepended before parsing.
                        int colorCode = Color.parseColor("#" + hex);
                        colorArray.add(colorCode);
                    }
                }
                LinearLayout colorLinearLayout = new LinearLayout(activity);
                colorLinearLayout.setOrientation(LinearLayout.HORIZONTAL);

                // Load and resize the drawable
                int drawableWidth = (int) activity.getResources().getDimension(IdIds.lockIconSize);
                int drawableHeight = (int) activity.getResources().getDimension(IdIds.lockIconSize);
                // setCompoundDrawables draws a drawable at the bounds it already has, so the
                // bounds are set once here. This single lock icon instance is shared by every
                // locked swatch.
                Drawable rightDrawable = ContextCompat.getDrawable(activity, DrawableIds.lockedColorIcon);
                if (rightDrawable != null) {
                    rightDrawable.setBounds(0, 0, drawableWidth, drawableHeight);
                }

                for (int i = 0; i < colorArray.size(); i++) {
                    TextView tv = new TextView(activity);
                    // The tag holds the swatch's position. The click handler and the lock tests
                    // read it back from the view, so they do not depend on the loop variable.
                    tv.setTag(i);
                    if ((colorArray.get(i)) != -2) {
                        tv.setBackgroundColor(colorArray.get(i));
                        // The text colour matches the background so that getCurrentTextColor() in
                        // the click handler can recover the swatch colour. No text is ever set, so
                        // nothing shows.
                        tv.setTextColor(colorArray.get(i));
                    } else {
                        tv.setBackgroundResource(DrawableIds.calendarColorSwatch);
                    }
                    tv.setPadding(0, 0, 0, separator);
                    colorLinearLayout.addView(tv);
                    // addView gives the child default LinearLayout params, which is why the params
                    // are fetched and edited only after the view has been added.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv.getLayoutParams();
                    layoutParams.setMargins(0, 0, separator, 0);
                    layoutParams.height = ch;
                    layoutParams.width = ch;
                    tv.setLayoutParams(layoutParams);

                    // The lock rule works by position. With no purchases, positions 6 and up are
                    // locked; with account SILVER, positions 118 and up are locked. For example,
                    // tag 7 becomes "07" and parses to 7, so it is locked for a user with no
                    // purchases but open to SILVER. Any other account value, or a missing one,
                    // leaves every swatch unlocked.
                    if (AppPrefs.getCurrentUser().getPurchases() == null && Integer.parseInt("0" + tv.getTag()) >= 6) {
                        tv.setCompoundDrawables(null, null, null, rightDrawable);
                    } else if (AppPrefs.getCurrentUser().getPurchases() != null && AppPrefs.getCurrentUser().getPurchases().get("account") !=null && AppPrefs.getCurrentUser().getPurchases().get("account").equals("SILVER") && Integer.parseInt("0" + tv.getTag()) >= 118) {
                        tv.setCompoundDrawables(null, null, null, rightDrawable);
                    } else {
                        tv.setCompoundDrawables(null, null, null, null);
                    }

                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A locked swatch shows an upgrade message naming the tier it needs
                            // and returns early, so the selection, the preview and the calendar
                            // stay as they were.
                            if (AppPrefs.getCurrentUser().getPurchases() == null && Integer.parseInt("0" + tv.getTag()) >= 6) {
                                String msg = activity.getString(ResourceIdsPrimary.requiresAccount, activity.getString(ResourceIdsPrimary.freeUpgradeAccount));
                                showMessageDialog(activity, activity.getString(ResourceIdsPrimary.premiumTitle), msg);
                                return;
                            } else if (AppPrefs.getCurrentUser().getPurchases() != null && AppPrefs.getCurrentUser().getPurchases().get("account") !=null && AppPrefs.getCurrentUser().getPurchases().get("account").equals("SILVER") && Integer.parseInt("0" + tv.getTag()) >= 118) {
                                String msg = activity.getString(ResourceIdsPrimary.requiresAccount, activity.getString(ResourceIdsPrimary.silverUpgradeAccount));
                                AppPrefs.appConfig.showMessageDialog(activity, activity.getString(ResourceIdsPrimary.premiumTitle), msg);
                                return;
                            }

                            // Walks every swatch added so far. The one whose position equals the
                            // clicked tag gets the selection mark and drives the preview. Every
                            // other swatch gets its lock icon or no icon back, which also wipes
                            // the mark from the swatch picked before.
                            for (int i = 0; i < colorLinearLayout.getChildCount(); i++) {
                                int tag = Integer.parseInt("" + tv.getTag());
                                // Get the child view at the current index
                                TextView childView = (TextView) colorLinearLayout.getChildAt(i);

                                // Check if the tag matches
                                if (i == tag) {
                                    selectedIndex[0] = i;
                                    // Mark the clicked swatch as selected
                                    TextView cor = (TextView) v;
                                    // The selection mark uses the same size as the lock icon, so
                                    // either one sits the same way below the swatch.
                                    Drawable truckDrawable = ContextCompat.getDrawable(activity, DrawableIds.selectedColorMark);
                                    if (truckDrawable != null) {
                                        truckDrawable.setBounds(0, 0, drawableWidth, drawableHeight);
                                    }
                                    cor.setCompoundDrawables(null, null, null, truckDrawable);

                                    // A palette swatch stores its colour as "#RRGGBB". The marker
                                    // swatch at position 0 stores "COLOR" instead, so the
                                    // background keeps following the calendar's colour.
                                    if ((colorArray.get(i)) != -2) {
                                        // Get the current text color
                                        int currentTextColor = cor.getCurrentTextColor();
                                        linearLayoutSelectedCalendar.setBackgroundColor(currentTextColor);
                                        // Masking with 0xFFFFFF drops the alpha, so a text colour
                                        // of 0xFF3366CC is stored as "#3366CC".
                                        String hexColor = String.format("#%06X", (0xFFFFFF & currentTextColor)); // Convert to a hex string
                                        calendar.setBackground(hexColor);
                                    } else {
                                        linearLayoutSelectedCalendar.setBackgroundColor(calendar.getColor());
                                        calendar.setBackground("COLOR");
                                    }
                                } else {
                                    if (AppPrefs.getCurrentUser().getPurchases() == null && Integer.parseInt("0" + childView.getTag()) >= 6) {
                                        childView.setCompoundDrawables(null, null, null, rightDrawable);
                                    } else if (AppPrefs.getCurrentUser().getPurchases() != null && AppPrefs.getCurrentUser().getPurchases().get("account").equals("SILVER") && Integer.parseInt("0" + childView.getTag()) >= 118) {
                                        childView.setCompoundDrawables(null, null, null, rightDrawable);
                                    } else {
                                        childView.setCompoundDrawables(null, null, null, null);
                                    }
                                }
                            }
                        }
                    });

                    // Preselects any swatch that matches the stored background while the strip is
                    // still being built. The new swatch is the last child at this point, so the
                    // click loop reaches it and records its position in selectedIndex. The click
                    // also rewrites calendar's background, so a stored "COLOR" whose calendar
                    // colour equals a palette entry turns into that entry's hex string. If several
                    // entries match, each later click clears the earlier mark, so the last match
                    // wins.
                    if (calendar.getBackground() != null) {
                        if (calendar.getBackground().equals("COLOR")) {
                            if (calendar.getColor() == colorArray.get(i)) {
                                tv.performClick();
                            }
                        } else {
                            // By this point the background is "COLOR" or a hex string, because the
                            // branch above replaced null, GRADIENT and image values.
                            if (Color.parseColor(calendar.getBackground()) == colorArray.get(i)) {
                                tv.performClick();
                            }
                        }
                    } else {
                        if (calendar.getColor() == colorArray.get(i)) {
                            tv.performClick();
                        }
                    }
                }
                // No swatch matched the stored colour, so the custom colour toggle starts checked.
                if (selectedIndex[0] == -1) {
                    includeAll.setChecked(true);
                }

                colorScrollView.addView(colorLinearLayout);
                // Scrolling waits for a layout pass because the scroll view has no width before
                // one. The listener is never removed and reads selectedIndex each time, so every
                // later layout re-centres on the current selection. Example: position 10, swatch
                // 40 px, gap 8 px, view 300 px, no padding gives 480 − 150 + 0 + 20 = 350, which
                // puts the swatch's centre at 150, the middle of the view.
                colorScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Calculate the scroll position
                        int scrollX = selectedIndex[0] * (ch + separator)
                                - (colorScrollView.getWidth() / 2) + (colorScrollView.getPaddingLeft()) + ch / 2;

                        // Scroll to the calculated position
                        colorScrollView.smoothScrollTo(scrollX, 0);
                    }
                });

                // The toggle shows an icon in place of text. The one-character string "X" is
                // covered completely by an ImageSpan and used as the current, on and off text,
                // because ToggleButton swaps in textOn or textOff whenever its state changes.
                int width = (int) activity.getResources().getDimension(IdIds.colorSwatchSize);
                int height = (int) activity.getResources().getDimension(IdIds.colorSwatchSize);
                Drawable drawable = ContextCompat.getDrawable(activity, DrawableIds.customColorIcon);
                if (drawable != null) {
                    drawable.setBounds(0, 0, width, height);
                }
                ImageSpan imageSpan = new ImageSpan(drawable);
                SpannableString spannableString = new SpannableString("X");
                spannableString.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                includeAll.setText(spannableString);
                includeAll.setTextOn(spannableString);
                includeAll.setTextOff(spannableString);

                // ToggleButton flips its checked state before this listener runs. GOLD and
                // PLATINUM accounts go on to the colour picker with the new state. For any other
                // account the flip is reversed, so the toggle visibly keeps its old state, and the
                // upgrade message is shown instead.
                includeAll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(AppPrefs.getCurrentUser().getPurchases() != null && AppPrefs.getCurrentUser().getPurchases().get("account").equals("GOLD") || AppPrefs.getCurrentUser().getPurchases() != null && AppPrefs.getCurrentUser().getPurchases().get("account").equals("PLATINUM")) {
                            // The picker receives the same selectedIndex array, the swatch strip
                            // and the preview layout that the listeners here use, so they all work
                            // on shared state.
                            showColorPicker(activity, calendar, colorLinearLayout, includeAll, includeAll.isChecked(), adapter, selectedIndex, linearLayoutSelectedCalendar, null, false);
                        } else {

                            if(includeAll.isChecked()) {
                                includeAll.setChecked(false);
                            } else {
                                includeAll.setChecked(true);
                            }

                            String msg = activity.getString(ResourceIdsPrimary.goldOrPlatinumRequired);
                            AppPrefs.appConfig.showMessageDialog(activity, activity.getString(ResourceIdsPrimary.premiumTitle), msg);
                        }
                    }
                });
            }
        } else {
            // Image mode keeps only the file name, cut just after the first ".jpg", so
            // "bg_3.jpg_thumb" becomes "bg_3.jpg". If the name has no ".jpg", indexOf returns -1
            // and only the first three characters remain.
            imageFileName[0] = new File(backgroundCalendarSelected).getName();
            imageFileName[0] = imageFileName[0].substring(0, imageFileName[0].indexOf(".jpg") + 4);
            Log.w("Dialogs", "imageFileName = " + imageFileName[0]);

            // The image is looked up in the .temp folder under the app's files directory, not at
            // the given path. When it is missing, a toast is shown and the stored background
            // becomes null.
            File imgFile1 = new File(activity.getFilesDir().getAbsolutePath() + "/.temp/" + imageFileName[0]);
            if (imgFile1.exists()) {
                ClusterUtils.setBackgroundFromFile(linearLayoutSelectedCalendar, imgFile1);
            } else {
                Toast.makeText(activity, ResourceIdsPrimary.imageNotFound, Toast.LENGTH_LONG).show();
                imageFileName[0] = null;
            }
            calendar.setBackground(imageFileName[0]);
        }

        // Cancel undoes the live preview by restoring the value captured on entry, and then closes
        // the dialog.
        btnCancelBackgroundEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendar.setBackground(originalBackground);
                popupDialog.dismiss();
            }
        });

        // Only GOLD or PLATINUM users can commit. The adapter clears its icons in the passed list,
        // which is the recyclerView parameter hiding the field of the same name. It then gets the
        // chosen background through setSelectionIcon, and item 0 is refreshed, plus item 1 when
        // the background was cleared. Other users get the upgrade message, and the dialog stays
        // open with the preview still written into calendar until Cancel restores it.
        btnOkBackgroundEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(ClusterUtils.isGoldOrPlatinum(AppPrefs.getCurrentUser())) {
                    adapter.clearIcons(recyclerView);
                    adapter.setSelectionIcon(calendar.getBackground(), name, index);
                    adapter.notifyItemChanged(0);
                    if (calendar.getBackground() == null) {
                        adapter.notifyItemChanged(1);
                    }
                    popupDialog.dismiss();
                } else {
                    showMessageDialog(activity, activity.getString(ResourceIdsPrimary.premiumTitle), activity.getString(ResourceIdsPrimary.goldOrPlatinumRequired));
                }
            }
        });

        this.openDialogs.add(popupDialog);
        popupDialog.show();
    }

    /**
     * Offers quick date choices for one setting of the picked calendar, chosen by changeType. The
     * values 0, 1 and 2 add a title suffix; any other value leaves the title ending in ": ".
     * Orientation is locked while the dialog is open and unlocked in the dismiss listener.
     */
    public void showDateChangeDialog(MainActivity activity, final int changeType, final CheckBoxWithCheckedChangeControl checkBox) {

        activity.lockOrientation();

        androidx.appcompat.app.AlertDialog.Builder dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(activity);

        View dialogView = View.inflate(activity, StringIds.dialogDateChange, null);
        TextView btnToday = (TextView) dialogView.findViewById(ResourceIds.btnToday);
        TextView btnPlusSixDays = (TextView) dialogView.findViewById(ResourceIds.btnPlusSixDays);
        TextView btnAddOneMonth = (TextView) dialogView.findViewById(ResourceIds.btnAddOneMonth);
        TextView btnPickAnotherDate = (TextView) dialogView.findViewById(ResourceIds.btnPickAnotherDate);
        TextView btnReset = (TextView) dialogView.findViewById(ResourceIds.btnReset);
        TextView textTitle = (TextView)dialogView.findViewById(ResourceIds.textTitle);
        ImageView btnClose = (ImageView) dialogView.findViewById(ResourceIds.btnClose);

        String title = activity.getString(ResourceIdsPrimary.changeDateTitle) + ": ";

        if(changeType == 0) {
            title += activity.getString(ResourceIdsPrimary.dateSettingType0);
        } else if (changeType == 2) {
            title += activity.getString(ResourceIdsPrimary.dateSettingType2);
        } else if (changeType == 1) {
            title += activity.getString(ResourceIdsPrimary.dateSettingType1);
        }

        textTitle.setText(title);

        dialogBuilder.setView(dialogView);
        final androidx.appcompat.app.AlertDialog dialog = dialogBuilder.create();
        // One Calendar, set to the moment the dialog opens, is shared by every button and by the
        // date picker opener. The add buttons change it in place, and each one dismisses the
        // dialog right after saving.
        final Calendar dlgCal = Calendar.getInstance();

        btnToday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String setting = ClusterUtils.toDateCode(dlgCal) + "";
                saveCalendarSetting(activity, changeType, setting);
                // After each choice the checkbox is unchecked through setCheckedSilently, and its
                // label is rebuilt from the picked calendar for this changeType.
                checkBox.setCheckedSilently(false, false);
                ClusterUtils.updateCheckBoxText(activity, checkBox, changeType, AppPrefs.pickedCalendar);
                dialog.dismiss();
            }
        });

        btnPlusSixDays.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding six days rolls across month and year ends, so 28 December becomes 3
                // January of the next year.
                dlgCal.add(Calendar.DAY_OF_MONTH, 6);
                String setting = ClusterUtils.toDateCode(dlgCal) + "";
                saveCalendarSetting(activity, changeType, setting);
                checkBox.setCheckedSilently(false, false);
                ClusterUtils.updateCheckBoxText(activity, checkBox, changeType, AppPrefs.pickedCalendar);
                dialog.dismiss();
            }
        });

        btnAddOneMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding a month clamps the day to the new month's length, so 31 January becomes
                // 28 February, or 29 in a leap year.
                dlgCal.add(Calendar.MONTH, 1);
                String setting = ClusterUtils.toDateCode(dlgCal) + "";
                saveCalendarSetting(activity, changeType, setting);
                checkBox.setCheckedSilently(false, false);
                ClusterUtils.updateCheckBoxText(activity, checkBox, changeType, AppPrefs.pickedCalendar);
                dialog.dismiss();
            }
        });

        // The opener receives the same helper, Calendar, changeType, checkbox and dialog that the
        // buttons above use.
        btnPickAnotherDate.setOnClickListener(new DatePickerDialogOpener(this, activity, dlgCal, changeType, checkBox, dialog));

        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset saves AppPrefs.defaultZero, the "off" value, instead of a date
                // code.
                String json = AppPrefs.defaultZero;
                saveCalendarSetting(activity, changeType, json);
                checkBox.setCheckedSilently(false, false);
                ClusterUtils.updateCheckBoxText(activity, checkBox, changeType, AppPrefs.pickedCalendar);
                dialog.dismiss();
            }
        });

        Window window = dialog.getWindow();
        if (window != null) {
            window.getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        // Runs on every dismissal, including Close and back. It therefore sends the current user
        // through updateUser once per dialog, even when nothing was chosen, and always unlocks
        // orientation.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                MainActivity.loginPresenter.updateUser(AppPrefs.getCurrentUser());
                activity.unlockOrientation();
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        this.openDialogs.add(dialog);
        dialog.show();
    }

    /**
     * Shows two Google-related actions. Orientation is locked while the dialog is open and
     * unlocked when it is dismissed.
     */
    public void showGoogleSyncDialog(MainActivity activity) {

        activity.lockOrientation();

        androidx.appcompat.app.AlertDialog.Builder dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(activity);
        View dialogView = View.inflate(activity, StringIds.dialogGoogleSync, null);

        ImageView btnClose = (ImageView) dialogView.findViewById(ResourceIds.btnClose);

        LinearLayout resetAccounts = dialogView.findViewById(ResourceIds.resetAccounts);

        LinearLayout getGoogleHolidays = dialogView.findViewById(ResourceIds.getGoogleHolidays);

        dialogBuilder.setView(dialogView);
        final androidx.appcompat.app.AlertDialog dialog = dialogBuilder.create();

        Window window = dialog.getWindow();
        if (window != null) {
            window.getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        resetAccounts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before any check, so this entry always closes it. Only
                // paid accounts that administer the picked calendar reach the holiday dialog,
                // opened with today's date code and its flag set to true.
                dialog.dismiss();

                if (ClusterUtils.isPaidAccount(AppPrefs.getCurrentUser())) {
                    if (AppPrefs.pickedCalendar.isCurrentUserAdmin()) {
                        AppPrefs.appConfig.showHolidayDialog(activity, AppPrefs.pickedCalendar, ClusterUtils.toDateCode(Calendar.getInstance()), true);
                    } else {
                        Toast.makeText(activity, activity.getString(ResourceIdsPrimary.onlyAdmins), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    String title = activity.getString(ResourceIdsPrimary.premiumTitle);
                    String message = activity.getString(ResourceIdsPrimary.paidAccountRequired);
                    AppPrefs.appConfig.showMessageDialog(activity, title, message);
                }
            }
        });

        getGoogleHolidays.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Unless the accounts permission is granted, nothing happens and the dialog stays
                // open. The Google calendar manager is created on first use and kept on the
                // activity. If there is no credential or no chosen account name, the account
                // chooser opens; otherwise the holiday list opens. Both paths close this dialog.
                if (activity.isAccountsPermissionGranted()) {
                    if(activity.googleCalendar == null) {
                        activity.googleCalendar = new GoogleCalendarManager(activity);
                    }
                    if(activity.googleCalendar.credential == null || activity.googleCalendar.credential.getSelectedAccountName() == null) {
                        activity.googleCalendar.chooseAccount(true);
                    } else {
                        GoogleCalendarManager.showHolidaySelectionDialog(activity);
                    }
                    dialog.dismiss();
                }
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                activity.unlockOrientation();
            }
        });

        this.openDialogs.add(dialog);
        dialog.show();
    }

    /**
     * Edits, as hours and minutes, the break length of the event held by the activity's event
     * configuration. Unlike the other dialogs, it does not lock orientation and is not added to
     * openDialogs.
     */
    public void showBreakTimeDialog(MainActivity activity) {
        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
        final LayoutInflater inflater = activity.getLayoutInflater();

        Calendar.getInstance();

        final View dialogView = inflater.inflate(StringIds.dialogBreakTime, null);
        final Button cancelBtn = (Button) dialogView.findViewById(ResourceIds.btnCancel);
        final Button okBtn = (Button) dialogView.findViewById(ResourceIds.btnOk);
        final TextView title1 = dialogView.findViewById(ResourceIds.title1);
        final TextView title2 = dialogView.findViewById(ResourceIds.title2);
        final NumberPicker hour = (NumberPicker) dialogView.findViewById(ResourceIds.hourPicker);
        final NumberPicker minutes = (NumberPicker) dialogView.findViewById(ResourceIds.minutePicker);

        title1.setText(ResourceIdsPrimary.breakTimeHours);
        title2.setText(ResourceIdsPrimary.breakTimeMinutes);

        int minuteOne = 0;
        int minuteTwo = 0;

        title2.setVisibility(View.VISIBLE);

        title1.getLayoutParams().width = WindowManager.LayoutParams.WRAP_CONTENT;
        title2.getLayoutParams().width = WindowManager.LayoutParams.WRAP_CONTENT;

        // Splits the stored minutes across the two pickers, so 135 becomes 2 hours and 15 minutes.
        // Without an event, both pickers start at 0.
        if (activity.dialogFragmentEventConfiguration.event != null) {
            int breakTime = activity.dialogFragmentEventConfiguration.event.getBreakTimeMinutes();

            minuteOne = breakTime / 60;
            minuteTwo = breakTime - minuteOne * 60;
        }

        // Hours run from 0 to 24 and minutes from 0 to 59, so the largest value OK can store is 24
        // × 60 + 59 = 1499 minutes.
        hour.setMinValue(0);
        hour.setMaxValue(24);

        hour.setValue(minuteOne);

        minutes.setMinValue(0);
        minutes.setMaxValue(59);

        minutes.setValue(minuteTwo);

        builder.setView(dialogView);

        final android.app.AlertDialog alertDialog = builder.create();

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int p1 = hour.getValue();
                int p2 = minutes.getValue();

                // Recombines the pickers into minutes, so 2 and 15 give 135. The event is read
                // again when OK is clicked, so it must still be set at that time.
                int value = p1 * 60 + p2;

                activity.dialogFragmentEventConfiguration.event.setBreakTimeMinutes(value);

                // The schedule fragment is refreshed only when it exists, so the new break shows
                // without reopening it.
                if (activity.scheduleFragment != null) {
                    activity.scheduleFragment.refreshViews();
                }

                alertDialog.dismiss();
            }
        });

        Window window = alertDialog.getWindow();
        if (window != null) {
            window.getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        alertDialog.show();
    }

    /**
     * Confirms removing userId from calendarData. There are three cases: the current user owning a
     * calendar with more than one subscriber, the current user in any other case (leave), or
     * another user (remove). Both ids go through replaceCommaWithDot before comparison, and the
     * owner is compared with the converted current user id.
     */
    public void showLeaveOrDeleteDialog(final MainActivity activity, final String userId, final CalendarData calendarData) {

        activity.lockOrientation();

        androidx.appcompat.app.AlertDialog.Builder dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(activity);
        View dialogView = View.inflate(activity, StringIds.dialogLeaveCalendar, null);

        Button btnOk = dialogView.findViewById(ResourceIds.btnOk);
        Button btnCancel = dialogView.findViewById(ResourceIds.btnCancel);
        TextView body = dialogView.findViewById(ResourceIds.textBody);

        String type;

        if (AppPrefs.replaceCommaWithDot(userId).equals(AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()))) {
            // For the owner of a shared calendar, the buttons are relabelled, so Cancel leads to
            // unsubscribing and OK opens the subscriber list.
            if (calendarData.getOwner().equals(AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId())) && calendarData.getSubscribers().size() > 1) {
                type = activity.getString(ResourceIdsPrimary.confirmDeleteSharedCalendar, calendarData.getName());
                btnCancel.setText(activity.getString(ResourceIdsPrimary.unsubscribeButton));
                btnOk.setText(activity.getString(ResourceIdsPrimary.subscribersButton));
            } else {
                type = activity.getString(ResourceIdsPrimary.confirmLeaveCalendar, calendarData.getName());
            }
        } else {
            // The message names the other user, in converted form, together with the calendar
            // name.
            type = activity.getString(ResourceIdsPrimary.confirmRemoveUser, AppPrefs.replaceCommaWithDot(userId), calendarData.getName());
        }

        body.setText(type);

        dialogBuilder.setView(dialogView);
        androidx.appcompat.app.AlertDialog dialog = dialogBuilder.create();

        Window window = dialog.getWindow();
        if (window != null) {
            window.getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The case is worked out again at click time rather than reused from above. Only
                // the shared owner's case does more than close: it opens the unsubscribe
                // confirmation with its flag set to false.
                if (AppPrefs.replaceCommaWithDot(userId).equals(AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()))) {
                    if (calendarData.getOwner().equals(AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId())) && calendarData.getSubscribers().size() > 1) {
                        showUnsubscribeConfirm(activity, calendarData, false);
                    }
                }

                dialog.dismiss();
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // OK repeats the same test. The shared owner goes to the subscriber list, while
                // leaving oneself and removing another user both call removeUserFromCalendar with
                // the flag set to false.
                if (AppPrefs.replaceCommaWithDot(userId).equals(AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()))
                        && calendarData.getOwner().equals(AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId())) && calendarData.getSubscribers().size() > 1) {

                    showSubscribersDialog(activity);

                } else {
                    MainActivity.loginPresenter.removeUserFromCalendar(userId, calendarData, false);
                }
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                activity.unlockOrientation();
            }
        });

        openDialogs.add(dialog);
        dialog.show();
    }


    /*
     * Builds and shows the app's modal dialogs: a photo source chooser for a calendar page or a note,
     * a calendar's details with a subscribe action, a list of upcoming alarms, and a text and
     * background color picker for a post. Every show method follows the same order: lock the
     * activity's rotation, inflate a layout into an AlertDialog, give its window the dialog animation
     * and a transparent background, wire the click listeners, unlock rotation on dismiss, append the
     * dialog to openDialogs and show it. Results leave through startActivityForResult on the calling
     * fragment, through the login presenter, or by writing colors into a PostData and rebinding the
     * calendar list dialog. The color picker keeps its two current selections in instance fields, so
     * they carry over between openings of the picker on the same helper.
     */
    /*
     * Holds no Context of its own; each show method takes the MainActivity and uses it to inflate
     * layouts, read resources and strings, and lock or unlock orientation.
     */

    /**
     * Offers camera or gallery for the current content page; the picked image comes back to
     * contentFragment with request code 105 for the camera and 11 for the gallery.
     */
    public void showPhotoSourceDialog(MainActivity activity) {

        // Captured once so both option listeners send their results to the same fragment and log
        // its position.
        ContentFragment contentFragment = activity.contentFragment;

        /* lock screen rotation */
        activity.lockOrientation();

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = View.inflate(activity, Layouts.dialog_picture_source, null);
        ImageView closeIcon = view.findViewById(ResourceIds.close_icon);
        LinearLayout takePhotoOption = view.findViewById(ResourceIds.camera_option);
        LinearLayout choosePhotoOption = view.findViewById(ResourceIds.gallery_option);

        builder.setView(view);
        // The dialog is created only after setView, so the inflated layout with the listeners
        // wired below is its content.
        final AlertDialog dialog = builder.create();

        final Window window = dialog.getWindow();
        if (window != null) {
            // The animation style is written into the window's attribute object, and the
            // transparent background lets the layout's own shape show instead of the default
            // dialog frame.
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.windowAnimations = Styles.dialog_animation;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        closeIcon.setOnClickListener(new View.OnClickListener() {
            /* close camera dialog button listener */
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        final PackageManager packageManager = activity.getPackageManager();
        // The camera option is wired only when the device reports any camera; otherwise it is
        // hidden and the gallery is the only choice.
        if (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            takePhotoOption.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    dialog.dismiss();
                    Intent intent = new Intent(activity, CameraActivity.class);
                    // The intent carries no extras yet, so getIntExtra returns its default and the
                    // log prints contentFragment.position; no position is added to the intent.
                    Log.w("Dialogs", "position = " + intent.getIntExtra("POSITION", contentFragment.position));
                    /* lock screen rotation */
                    activity.lockOrientation();
                    /* start camera activity */
                    contentFragment.startActivityForResult(intent, 105);
                }
            });
        } else {
            takePhotoOption.setVisibility(View.GONE);
        }

        choosePhotoOption.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                // ACTION_PICK over the external images collection lets the user choose an existing
                // image from the gallery.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                Log.w("Dialogs", "position = " + intent.getIntExtra("POSITION", contentFragment.position));
                /* pick an image from the gallery */
                contentFragment.startActivityForResult(intent, 11);
            }
        });

        // Every way of closing, whether the close icon, one of the options, or back and outside
        // taps, goes through dismiss, so this listener is the single place rotation is released.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                /* unlock screen rotation */
                activity.unlockOrientation();
            }
        });

        openDialogs.add(dialog);
        dialog.show();
    }

    /**
     * Fills the calendar info layout from a CalendarData and sets the subscribe button's label and
     * enabled state from the calendar's privacy code and the current user's requests and
     * subscriptions.
     */
    public void showCalendarInfoDialog(MainActivity activity, CalendarData calendar, boolean showFlags) {

        /* lock screen rotation */
        activity.lockOrientation();

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = View.inflate(activity, Layouts.dialog_calendar_info, null);
        TextView name = (TextView) view.findViewById(ResourceIds.calendar_name);
        TextView description = (TextView) view.findViewById(ResourceIds.calendar_description);
        TextView privacy = (TextView) view.findViewById(ResourceIds.calendar_privacy);
        TextView subscribers = (TextView) view.findViewById(ResourceIds.calendar_subscribers);
        TextView reportFlag = (TextView) view.findViewById(ResourceIds.calendar_flag);
        Button subscribe = (Button) view.findViewById(ResourceIds.subscribe_button);
        ImageView closeIcon = (ImageView) view.findViewById(ResourceIds.close_icon);
        CircleImageView calendarColor = (CircleImageView) view.findViewById(ResourceIds.calendar_color);

        if (!showFlags) {
            // The report flag is shown only when the caller passes showFlags.
            reportFlag.setVisibility(View.GONE);
        }

        name.setText(calendar.getName());
        description.setText(calendar.getDescription());

        // Privacy code 0 shows a long snackbar over the main container but still builds and shows
        // the dialog, leaving the privacy text and button label as the layout defines them; 1 and
        // 2 label the calendar private or confidential and offer request access or pending; 3
        // labels it public with a plain subscribe; other values also keep the layout's defaults.
        switch (calendar.getPrivacy()) {

            case 0:

                Snackbar.make(activity.binding.content.container, activity.getString(Strings.calendar_unavailable), Snackbar.LENGTH_LONG).show();
                break;
            case 1:

                privacy.setText("(" + activity.getString(Strings.privacy_private) + ")");
                // The current user's id is passed through replaceCommaWithDot and then searched in
                // the request list; a null list counts as no request sent, so the button offers to
                // request access.
                if (calendar.getRequests() == null || !calendar.getRequests().contains(AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()))) {
                    subscribe.setText(activity.getString(Strings.request_access));
                } else {
                    subscribe.setText(activity.getString(Strings.request_pending));
                }
                break;
            case 2:

                privacy.setText("(" + activity.getString(Strings.privacy_confidential) + ")");
                if (calendar.getRequests() == null || !calendar.getRequests().contains(AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()))) {
                    subscribe.setText(activity.getString(Strings.request_access));
                } else {
                    subscribe.setText(activity.getString(Strings.request_pending));
                }
                break;
            case 3:

                privacy.setText("(" + activity.getString(Strings.privacy_public) + ")");
                subscribe.setText(activity.getString(Strings.subscribe));
                break;
            default:
                break;
        }

        // The subscriber count is turned into a string and passed as the format argument of the
        // number_of_subscribers text.
        subscribers.setText(activity.getString(Strings.number_of_subscribers, "" + calendar.getNumberOfSubscribers()));
        calendarColor.setCircleBackgroundColor(calendar.getColor());

        /* if is already a subscriber */
        if (AppPrefs.getCurrentUser() != null && AppPrefs.getCurrentUser().getSubscribedCalendars() != null && AppPrefs.getCurrentUser().getSubscribedCalendars().contains(calendar.getCalendarId())) {
            // This runs after the privacy switch, so for an existing subscriber it overrides
            // whatever label was chosen there and disables the button, leaving only the close icon
            // active.
            subscribe.setText(activity.getString(Strings.subscribed));
            subscribe.setEnabled(false);
        }

        builder.setView(view);
        final AlertDialog dialog = builder.create();

        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.windowAnimations = Styles.dialog_animation;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        subscribe.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                // The dialog closes first; when AppPrefs.reloadRequired is false a message dialog
                // reports the feature as unavailable, when it is true and isCalendarLimitReached
                // returns true the presenter subscribes the current user, and when that check
                // returns false the premium dialog opens instead.
                if (AppPrefs.reloadRequired) {
                    if (ClusterUtils.isCalendarLimitReached(AppPrefs.getCurrentUser())) {
                        MainActivity.loginPresenter.subscribeToCalendar(calendar.getCalendarId(), AppPrefs.getCurrentUser());
                    } else {
                        showPremiumDialog(activity, AppPrefs.getCurrentUser());
                    }
                } else {
                    showMessageDialog2(activity, activity.getString(Strings.message_title), activity.getString(Strings.feature_unavailable));
                }
            }
        });

        closeIcon.setOnClickListener(new View.OnClickListener() {
            /* close dialog button listener */
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                /* unlock screen rotation */
                activity.unlockOrientation();
            }
        });

        openDialogs.add(dialog);
        dialog.show();
    }

    /**
     * Shows the upcoming alarms in a vertical list; the close icon and the OK button both only
     * dismiss, and nothing is returned to the caller.
     */
    public void showRecyclerDialog(MainActivity activity) {

        /* lock screen rotation */
        activity.lockOrientation();

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = View.inflate(activity, Layouts.dialog_list, null);
        ImageView closeIcon = (ImageView) view.findViewById(ResourceIds.close_icon);
        Button okButton = view.findViewById(ResourceIds.accept_button);
        RecyclerView recyclerView = view.findViewById(ResourceIds.recycler_view);

        builder.setView(view);
        final AlertDialog dialog = builder.create();

        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.windowAnimations = Styles.dialog_animation;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(activity);
        // The adapter is built from the activity alone, so which alarms appear is decided inside
        // UpcomingAlarmsAdapter.
        RecyclerView.Adapter adapter = new UpcomingAlarmsAdapter(activity);
        recyclerView.setLayoutManager(layoutManager);               /* set the RecyclerView's LayoutManager */
        recyclerView.setAdapter(adapter);                           /* Set the adapter */
        // Nested scrolling is turned off on the list inside the dialog.
        recyclerView.setNestedScrollingEnabled(false);

        closeIcon.setOnClickListener(new View.OnClickListener() {
            /* close dialog button listener */
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            /* OK button listener */
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                /* unlock screen rotation */
                activity.unlockOrientation();
            }
        });

        openDialogs.add(dialog);
        dialog.show();
    }

    /**
     * Same source chooser layout as the photo dialog but for a note: results go to
     * addOrEditNoteFragment with the same request codes, and both options act only when
     * AppPrefs.reloadRequired is true.
     */
    public void showAvatarSourceDialog(MainActivity activity, AddOrEditNoteFragment addOrEditNoteFragment) {

        /* lock screen rotation */
        activity.lockOrientation();

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = View.inflate(activity, Layouts.dialog_picture_source, null);
        ImageView closeIcon = view.findViewById(ResourceIds.close_icon);
        LinearLayout takePhotoOption = view.findViewById(ResourceIds.camera_option);
        LinearLayout choosePhotoOption = view.findViewById(ResourceIds.gallery_option);

        builder.setView(view);
        // The soft keyboard of the note's text field is hidden before the dialog is created.
        MainActivity.hideKeyboard(addOrEditNoteFragment.noteText);
        final AlertDialog dialog = builder.create();

        final Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.windowAnimations = Styles.dialog_animation;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        closeIcon.setOnClickListener(new View.OnClickListener() {
            /* close camera dialog button listener */
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        final PackageManager packageManager = activity.getPackageManager();
        if (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            takePhotoOption.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {

                    dialog.dismiss();
                    // The dialog is already dismissed at this point, so when the flag is false the
                    // user sees only the alert toast and no activity is started.
                    if (AppPrefs.reloadRequired) {
                        Intent intent = new Intent(activity, CameraActivity.class);
                        // As in the photo dialog, the new intent has no extras, so this logs the
                        // fragment's notePosition.
                        Log.w("Dialogs", "position = " + intent.getIntExtra("POSITION", addOrEditNoteFragment.notePosition));
                        /* start camera activity */
                        addOrEditNoteFragment.startActivityForResult(intent, 105);
                    } else {
                        activity.showAlertToast(activity.getString(Strings.feature_unavailable));
                    }
                }
            });
        } else {
            takePhotoOption.setVisibility(View.GONE);
        }

        choosePhotoOption.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                dialog.dismiss();
                if (AppPrefs.reloadRequired) {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    Log.w("Dialogs", "position = " + intent.getIntExtra("POSITION", addOrEditNoteFragment.notePosition));
                    /* pick an image from the gallery */
                    addOrEditNoteFragment.startActivityForResult(intent, 11);
                } else {
                    activity.showAlertToast(activity.getString(Strings.feature_unavailable));
                }
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                /* unlock screen rotation */
                activity.unlockOrientation();
            }
        });

        // Inserting at index size() is the same as appending, so this matches the add calls of the
        // other methods.
        int i = openDialogs.size();
        openDialogs.add(i, dialog);
        dialog.show();
    }

    /**
     * Builds two horizontal rows of square color swatches, text colors and background colors,
     * marks the post's current colors with a check and locked colors with a lock, and on OK writes
     * both chosen colors into postData and rebinds calendarListDialog; Cancel writes nothing.
     */
    public void showColorPickerDialog(MainActivity activity, CalendarListDialog calendarListDialog, PostData postData) {

        /* lock screen rotation */
        activity.lockOrientation();
        // allColorIdList will hold the background choices and colorIdList the text choices, both
        // as ARGB ints whose list positions match the swatch tags.
        List<Integer> allColorIdList = new ArrayList<>();
        List<Integer> colorIdList = new ArrayList<>();
        // getDimension returns pixels as a float, truncated here; width is used for both sides of
        // each swatch and marginBottom for the gap after it and its bottom padding.
        final int width = (int) (activity.getResources().getDimension(Dimens.color_item_size));
        final int size = (int) (activity.getResources().getDimension(Dimens.color_icon_size));
        final int marginBottom = (int) (activity.getResources().getDimension(Dimens.color_item_margin));
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = View.inflate(activity, Layouts.dialog_color_picker, null);
        Button okButton = view.findViewById(ResourceIds.accept_button);
        Button cancelButton = view.findViewById(ResourceIds.cancel_button);
        HorizontalScrollView scrollBasicColors = view.findViewById(ResourceIds.background_colors_scroll);
        HorizontalScrollView scrollAllColors = view.findViewById(ResourceIds.text_colors_scroll);
        RelativeLayout parentLayout = view.findViewById(ResourceIds.color_picker_layout);
        parentLayout.setVisibility(View.VISIBLE);

        /* scroll automatically to selected color when the scroll view is layout */
        final ViewTreeObserver.OnGlobalLayoutListener vto = () -> {
            /* Scroll to the selected color */
            scrollBasicColors.smoothScrollTo(selectedIndex * (width + marginBottom) - scrollBasicColors.getWidth() / 2 + scrollBasicColors.getPaddingLeft() + width / 2, 0);
            scrollAllColors.smoothScrollTo(selectionCount * (width + marginBottom) - scrollAllColors.getWidth() / 2 + scrollAllColors.getPaddingLeft() + width / 2, 0);
        };
        // The listener fires on each global layout of parentLayout and centers each row on its
        // selected swatch, reading the fields at that moment, so it sees the selections made by
        // the preselect clicks below; for example with selectedIndex 10, width 48, gap 8, a 320
        // pixel wide row and no left padding, the background row scrolls to 10*56 - 160 + 0 + 24 =
        // 424.
        parentLayout.getViewTreeObserver().addOnGlobalLayoutListener(vto);

        // Palette entries are hex strings without the leading hash; Color.parseColor throws
        // IllegalArgumentException for text it cannot parse.
        for (String[] colors : ClusterUtils.getColorPalette()) {
            for (String color : colors) {
                colorIdList.add(Color.parseColor("#" + color));
            }
        }

        /* creates the icons with the corresponding color */
        LinearLayout colorView = new LinearLayout(activity);
        colorView.setOrientation(LinearLayout.HORIZONTAL);

        // Each text swatch is a TextView whose background and text share the color and whose tag
        // is its index in colorIdList, which the listeners turn back into the selection.
        for (int i = 0; i < colorIdList.size(); i++) {

            TextView text = new TextView(activity);
            text.setTag(i);
            text.setBackgroundColor(colorIdList.get(i));
            text.setTextColor(colorIdList.get(i));
            text.setWidth(width);
            text.setHeight(width);
            text.setPadding(0, 0, 0, marginBottom);
            /* draws the check icon to selected color */
            if (postData.getTextColor() == colorIdList.get(i).intValue()) {

                // At build time only the swatch equal to the post's current text color gets a
                // check icon, drawn at the bottom and sized to size by size pixels.
                Drawable img = ContextCompat.getDrawable(activity, DrawableIds.ic_check);
                if (img != null) {
                    img.setBounds(0, 0, size, size);
                }
                text.setCompoundDrawables(null, null, null, img);
            }

            colorView.addView(text);

            // This must follow addView, because the parent assigns the LinearLayout.LayoutParams
            // there; only then can the right margin be set.
            ViewGroup.MarginLayoutParams params = (LinearLayout.LayoutParams) text.getLayoutParams();
            params.setMargins(0, 0, marginBottom, 0);
            text.setLayoutParams(params);

            // An effectively final copy of the swatch so the listener can read its tag.
            TextView finalText = text;
            text.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {

                    /* message user to buy the color */
                    if (AppPrefs.getCurrentUser().getPurchases() == null && Integer.parseInt("0" + finalText.getTag()) >= 6) {
                        // Prefixing "0" keeps the parse numeric, so tag 7 parses from "07" to 7; a
                        // user with no purchases is blocked from index 6 upward and a SILVER
                        // account from 118 upward, and a blocked click only shows the purchase
                        // message and returns, changing neither the selection nor any icon.
                        AppPrefs.appConfig.showMessageDialog(activity, activity.getString(Strings.message_title), activity.getString(Strings.purchase_required, activity.getString(Strings.free_upgrade_option)));
                        return;
                    } else if (AppPrefs.getCurrentUser().getPurchases() != null && AppPrefs.getCurrentUser().getPurchases().get("account").equals("SILVER") && Integer.parseInt("0" + finalText.getTag()) >= 118) {
                        AppPrefs.appConfig.showMessageDialog(activity, activity.getString(Strings.message_title), activity.getString(Strings.purchase_required, activity.getString(Strings.silver_upgrade_option)));
                        return;
                    }

                    // One lock drawable instance is shared by every locked swatch in this pass.
                    Drawable img_lock = ContextCompat.getDrawable(activity, DrawableIds.ic_lock);

                    if (img_lock != null) {
                        img_lock.setBounds(0, 0, size, size);
                    }

                    /* clean all icons */
                    for (int i = 0; i < colorView.getChildCount(); i++) {

                        // Every swatch already in the row is redrawn: locked ones get the lock and
                        // the rest are cleared, which removes the previous check before the new
                        // one is drawn.
                        TextView lockTextView = (TextView) colorView.getChildAt(i);
                        if (AppPrefs.getCurrentUser().getPurchases() == null && Integer.parseInt("0" + lockTextView.getTag()) >= 6) {
                            lockTextView.setCompoundDrawables(null, null, null, img_lock);
                        } else if (AppPrefs.getCurrentUser().getPurchases() != null && AppPrefs.getCurrentUser().getPurchases().get("account").equals("SILVER") && Integer.parseInt("0" + lockTextView.getTag()) >= 118) {
                            lockTextView.setCompoundDrawables(null, null, null, img_lock);
                        } else {
                            lockTextView.setCompoundDrawables(null, null, null, null);
                        }
                    }

                    /* draw check icon */
                    TextView textViewIcon = (TextView) view;
                    // The clicked swatch's tag becomes the text color selection that the OK button
                    // and the scroll listener use.
                    selectionCount = Integer.parseInt("0" + finalText.getTag());
                    Drawable img2 = ContextCompat.getDrawable(activity, DrawableIds.ic_check);
                    if (img2 != null) {
                        img2.setBounds(0, 0, size, size);
                    }

                    // Only the clicked swatch carries the check after this, since the loop above
                    // cleared or locked the others.
                    textViewIcon.setCompoundDrawables(null, null, null, img2);
                }
            });

            if (colorIdList.get(i).equals(postData.getTextColor())) {
                // performClick runs the full listener while the row is still being built: it
                // redraws only the swatches added so far, so swatches added after it carry no lock
                // icon; and if the post's color is locked for this user, the purchase message
                // appears while the picker is being built and selectionCount keeps its earlier
                // value.
                colorView.getChildAt(i).performClick();
            }
        }
        scrollAllColors.addView(colorView);

        String[][] colorIds = ClusterUtils.getFullColorPalette();

        // The background list starts with the base_background color, so palette entry k sits at
        // index k+1, and the lock thresholds of 6 and 118 count that first entry.
        allColorIdList.add(activity.getResources().getColor(ColorIds.base_background));
        for (String[] colors : colorIds) {
            for (String color : colors) {
                allColorIdList.add(Color.parseColor("#" + color));
            }
        }

        /* creates the icons with the corresponding color */
        LinearLayout backgroundColorView = new LinearLayout(activity);
        backgroundColorView.setOrientation(LinearLayout.HORIZONTAL);

        for (int i = 0; i < allColorIdList.size(); i++) {

            TextView text = new TextView(activity);
            // Background swatches are built like the text ones, with the tag holding the index
            // into allColorIdList.
            text.setTag(i);
            text.setBackgroundColor(allColorIdList.get(i));
            text.setTextColor(allColorIdList.get(i));
            text.setWidth(width);
            text.setHeight(width);
            text.setPadding(0, 0, 0, marginBottom);
            backgroundColorView.addView(text);

            ViewGroup.MarginLayoutParams params = (LinearLayout.LayoutParams) text.getLayoutParams();
            params.setMargins(0, 0, marginBottom, 0);
            text.setLayoutParams(params);

            text.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {

                    /* message user to buy the color */
                    if (AppPrefs.getCurrentUser().getPurchases() == null && Integer.parseInt("0" + text.getTag()) >= 6) {
                        AppPrefs.appConfig.showMessageDialog(activity, activity.getString(Strings.message_title), activity.getString(Strings.purchase_required, activity.getString(Strings.free_upgrade_option)));
                        return;
                    } else if (AppPrefs.getCurrentUser().getPurchases() != null && AppPrefs.getCurrentUser().getPurchases().get("account").equals("SILVER") && Integer.parseInt("0" + text.getTag()) >= 118) {
                        AppPrefs.appConfig.showMessageDialog(activity, activity.getString(Strings.message_title), activity.getString(Strings.purchase_required, activity.getString(Strings.silver_upgrade_option)));
                        return;
                    }

                    Drawable img_lock = ContextCompat.getDrawable(activity, DrawableIds.ic_lock);

                    if (img_lock != null) {
                        img_lock.setBounds(0, 0, size, size);
                    }

                    /* clean all icons */
                    for (int i = 0; i < backgroundColorView.getChildCount(); i++) {

                        TextView lockTextView = (TextView) backgroundColorView.getChildAt(i);
                        if (AppPrefs.getCurrentUser().getPurchases() == null && Integer.parseInt("0" + lockTextView.getTag()) >= 6) {
                            lockTextView.setCompoundDrawables(null, null, null, img_lock);
                        } else if (AppPrefs.getCurrentUser().getPurchases() != null && AppPrefs.getCurrentUser().getPurchases().get("account").equals("SILVER") && Integer.parseInt("0" + lockTextView.getTag()) >= 118) {
                            lockTextView.setCompoundDrawables(null, null, null, img_lock);
                        } else {
                            lockTextView.setCompoundDrawables(null, null, null, null);
                        }
                    }
                    /* draw check icon */
                    TextView textViewIcon = (TextView) view;
                    // The clicked swatch's tag becomes the background selection; index 0 selects
                    // the base_background color.
                    selectedIndex = Integer.parseInt("0" + text.getTag());
                    Drawable img2 = ContextCompat.getDrawable(activity, DrawableIds.ic_check);

                    if (img2 != null) {
                        img2.setBounds(0, 0, size, size);
                    }

                    textViewIcon.setCompoundDrawables(null, null, null, img2);
                }
            });

            if (allColorIdList.get(i).equals(postData.getBackgroundColor())) {
                // Preselects the post's current background through the same listener, with the
                // same partial lock drawing and purchase gate as the text row.
                backgroundColorView.getChildAt(i).performClick();
            }
        }

        // The rows are added only after all their swatches exist, so the scroll views receive
        // complete rows.
        scrollBasicColors.addView(backgroundColorView);        //show HorizontalScrollView

        builder.setView(view);
        final AlertDialog dialog = builder.create();

        final Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.windowAnimations = Styles.dialog_animation;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();                                                               /* close setting dialog */
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            /* Save button listener */
            public void onClick(View view) {

                dialog.dismiss();
                // Both colors are looked up by the stored indexes at click time; for example
                // selectedIndex 0 and selectionCount 3 give the base background and the fourth
                // text palette color, and then bindViews redraws the calendar list dialog with
                // them.
                postData.setBackgroundColor(allColorIdList.get(selectedIndex));
                postData.setTextColor(colorIdList.get(selectionCount));

                calendarListDialog.bindViews();
            }
        });

        // Cancel, OK and outside taps all end here, so rotation is released however the picker
        // closes.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                /* unlock screen rotation */
                activity.unlockOrientation();
            }
        });

        openDialogs.add(dialog);
        dialog.show();                                                                          /* show setting dialog */
    }


    /*
     * Builds and shows MainActivity's modal dialogs: a time picker that sets or clears a note's
     * reminder, a premium limit notice, calendar details with subscribe actions, a review of
     * background changes, and a user profile card. Each method creates or inflates its view and fills
     * it from the passed model objects and preferences. It then builds an AlertDialog with the shared
     * dialog animation and wires buttons that mostly dismiss and hand work to
     * MainActivity.loginPresenter. The dialog is added to openDialogs right before it is shown. All
     * but the time picker lock the activity's orientation first and unlock it only from the dismiss
     * listener, so every way of closing releases the lock.
     */
    /*
     * Keeps no per-dialog state between calls apart from openDialogs; each method receives the
     * activity and model objects it needs.
     */

    /**
     * Seeds a TimePicker from time, or from the current clock when time is null or empty. Accept
     * writes a zero-padded 24-hour "HH:mm" string to fragment.note and shows its formatted form in
     * v, which must be a TextView; the negative button clears the reminder instead.
     * fragment.isEdited is set only when the stored reminder actually changes.
     */
    public void showTimePicker(MainActivity activity, AddOrEditNoteFragment fragment, String time, View v) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(activity);
        TimePicker timePicker1 = new TimePicker(activity);
        // One-element arrays let the anonymous listeners write the chosen values. The -1 start
        // values are always overwritten by the seeding branch below before the dialog can be
        // shown.
        int[] hour = {-1};
        int[] minute = {-1};
        timePicker1.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker timePicker, int i, int i1) {
                // The listener reports the hour of day in the 0–23 range even when the picker
                // shows AM/PM, so hour[0] can go straight into a 24-hour string.
                Log.w(tag, "time picker changed: " + i + ":" + i1);
                hour[0] = i;
                minute[0] = i1;
            }
        });


        // hour[0] and minute[0] are seeded alongside the picker, so accepting without touching the
        // picker still stores the time it displays.
        if (time == null || time.isEmpty()) {
             final Calendar c = Calendar.getInstance();
            timePicker1.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
            timePicker1.setCurrentMinute(c.get(Calendar.MINUTE));
            hour[0] = c.get(Calendar.HOUR_OF_DAY);
            minute[0] = c.get(Calendar.MINUTE);
        } else {
            // The stored time has the form "HH:mm".
            timePicker1.setCurrentHour(Integer.parseInt(time.substring(0, 2)));
            timePicker1.setCurrentMinute(Integer.parseInt(time.substring(3, 5)));
            // Any other shape breaks this. For "9:30", substring(0, 2) is "9:" and parseInt throws
            // NumberFormatException.
            hour[0] = Integer.parseInt(time.substring(0, 2));
            minute[0] = Integer.parseInt(time.substring(3, 5));
        }

        // 0 follows the system setting, 1 forces 24h, 2 forces AM/PM.
        int toolTime = Integer.parseInt(AppPrefs.getDefaultPrefs().getString("PREFERENCES_TIME_24H_AMPM", "0"));
        if (toolTime == 0) {
            if (DateFormat.is24HourFormat(activity)) {
                timePicker1.setIs24HourView(true);
            } else {
                timePicker1.setIs24HourView(false);
            }
        } else if (toolTime == 1) {
            timePicker1.setIs24HourView(true);
        } else if (toolTime == 2) {
            timePicker1.setIs24HourView(false);
        }

        builder1.setView(timePicker1).setCancelable(true)
                .setPositiveButton(activity.getString(ResourceIdsPrimary.timePickerAccept), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        timePicker1.clearFocus();
                        timePicker1.setIs24HourView(true);
                        // Example: hour 7 and minute 5 become "7" and "5", padded to "07:05". The
                        // stored value is always this 24-hour form; only the text shown in v goes
                        // through ClusterUtils.formatTime.
                        String finalHour = String.valueOf(hour[0]);
                        if (finalHour.length() < 2) {
                            finalHour = "0" + finalHour;
                        }
                        String finalMinute = String.valueOf(minute[0]);
                        if (finalMinute.length() < 2) {
                            finalMinute = "0" + finalMinute;
                        }
                        String finalTime = finalHour + ":" + finalMinute;
                        Log.w(tag, "Picked time= " + finalTime);

                        String timeFormatted = ClusterUtils.formatTime(finalTime);

                        ((TextView) v).setText(timeFormatted);
                        fragment.reminderTimeText.setVisibility(View.VISIBLE);
                        // The comparison runs before the overwrite below, so picking the same time
                        // again leaves isEdited as it was.
                        if(fragment.note.getReminderTimeString() == null || !fragment.note.getReminderTimeString().equals(finalTime)){
                            fragment.isEdited = true;
                        }
                        fragment.note.setReminderTimeString(finalTime);


                        Log.w(tag, "Picked time= " + finalTime);


                    }

                })
                .setNegativeButton(activity.getString(ResourceIdsPrimary.timePickerRemove), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        // Removes the reminder from the note.
                        fragment.reminderTimeText.setVisibility(View.INVISIBLE);
                        // Removing counts as an edit only when the note had a reminder to remove.
                        if(fragment.note.getReminderTimeString() != null ){
                            fragment.isEdited = true;
                        }
                        fragment.note.setReminderTimeString(null);

                        dialog.cancel();
                    }

                });

        // Every dialog here gets the same enter and exit animation through its window attributes,
        // set before show().
        AlertDialog alert = builder1.create();
        Window window = alert.getWindow();
        if (window != null) {
            window.getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
        }

        openDialogs.add(alert);
        alert.show();
    }


    /**
     * Explains the calendar limit tied to user's account type. If user is the signed-in user, the
     * own-account wording is used; otherwise the other-account wording also names user's id.
     * Orientation stays locked until the dialog is dismissed.
     */
    public void showPremiumDialog(MainActivity activity, User user) {
        activity.lockOrientation();

        AlertDialog.Builder builder1 = new AlertDialog.Builder(activity);

        View inflated = View.inflate(activity, app.resources2.Layouts.dialogPremium, null);
        Button buyPremiumButton = inflated.findViewById(ResourceIds.resourceId2131296406);
        Button closeButton = inflated.findViewById(ResourceIds.resourceId2131296436);

        TextView premiumTitle = inflated.findViewById(ResourceIds.resourceId2131297750);
        TextView premiumText = inflated.findViewById(ResourceIds.resourceId2131297690);
        builder1.setView(inflated);

        final AlertDialog dialog = builder1.create();
        Window window = dialog.getWindow();
        if (window != null) {
            window.getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
            // A fully transparent window background lets the inflated layout's own shape show
            // instead of the default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(0));
        }

        premiumTitle.setText(ResourceIdsPrimary.premiumTitle);

        // The default account label is used unless the purchases map holds "account" equal to
        // "SILVER".
        String account = activity.getString(ResourceIdsPrimary.accountTypeDefault);

        if (user.getUserId().equals(AppPrefs.getCurrentUser().getUserId())) {
            // Example: purchases null, lacking "account", or holding any other value gives the
            // default label and a limit of 2. "SILVER" gives the silver label and a limit of 5.
            if(user.getPurchases() == null || user.getPurchases().get("account") == null || !user.getPurchases().get("account").equals("SILVER")){
                premiumText.setText(activity.getString(ResourceIdsPrimary.calendarLimitOwn, account, String.valueOf(2)));
            }
            else if(user.getPurchases().get("account").equals("SILVER")){
                account = activity.getString(ResourceIdsPrimary.accountTypeSilver);
                premiumText.setText(activity.getString(ResourceIdsPrimary.calendarLimitOwn, account, String.valueOf(5)));
            }

        } else {

            if(user.getPurchases() == null || user.getPurchases().get("account") == null || !user.getPurchases().get("account").equals("SILVER")){
                // Same limits as the own-account branch, with user's id as an extra format
                // argument.
                premiumText.setText(activity.getString(ResourceIdsPrimary.calendarLimitOther, account, String.valueOf(2), user.getUserId()));
            }
            else if(user.getPurchases().get("account").equals("SILVER")){
                account = activity.getString(ResourceIdsPrimary.accountTypeSilver);

                premiumText.setText(activity.getString(ResourceIdsPrimary.calendarLimitOther, account, String.valueOf(5), user.getUserId()));
            }

        }

        buyPremiumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The purchases screen is started before dismissing; the dismiss listener then
                // unlocks orientation.
                activity.startPurchasesActivity();
                dialog.dismiss();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                activity.unlockOrientation();
            }
        });

        openDialogs.add(dialog);
        dialog.show();
    }


    /**
     * Shows a calendar's color, owner, name, description, info line and subscriber count. The two
     * action buttons both subscribe the signed-in user to the calendar and differ only in the
     * boolean passed to subscribeToCalendar: false for subscribeButton, true for shareButton.
     */
    public void showSubscriberDetails(MainActivity activity, CalendarData calendar, User user) {
        activity.lockOrientation();

        AlertDialog.Builder builder1 = new AlertDialog.Builder(activity);

        View inflated = View.inflate(activity, app.resources2.Layouts.dialogCalendarInfo, null);
        ImageView profileImage = inflated.findViewById(ResourceIds.resourceId2131296440);

        Button subscribeButton = inflated.findViewById(ResourceIds.resourceId2131296463);
        Button shareButton = inflated.findViewById(ResourceIds.resourceId2131296407);

        CircleImageView calendarColor = inflated.findViewById(ResourceIds.resourceId2131297081);
        TextView calendarOwner = inflated.findViewById(ResourceIds.resourceId2131297662);
        TextView calendarName = inflated.findViewById(ResourceIds.resourceId2131297750);
        TextView calendarDescription = inflated.findViewById(ResourceIds.resourceId2131297660);
        TextView calendarInfo = inflated.findViewById(ResourceIds.resourceId2131297747);
        TextView calendarJoins = inflated.findViewById(ResourceIds.resourceId2131297661);

        builder1.setView(inflated);

        calendarColor.setCircleBackgroundColor(calendar.getColor());
        // Owner shown as "name (id)" or just the id when there is no name.
        String text = "";
        // Example: a name N with id X gives "N (X)"; a null or empty name gives just "X". The id
        // always passes through AppPrefs.replaceCommaWithDot first.
        if (user.getName() != null && !user.getName().isEmpty() && !user.getName().equals("")) {
            text = user.getName() + " (";
        }
        text += AppPrefs.replaceCommaWithDot(user.getUserId());
        if (user.getName() != null && !user.getName().isEmpty() && !user.getName().equals("")) {
            text += ")";
        }
        calendarOwner.setText(activity.getString(ResourceIdsPrimary.calendarOwner, text));
        calendarName.setText(calendar.getName());

        // A missing or empty description falls back to the noDescription string, so the field is
        // never left blank.
        if (calendar.getDescription() != null && !calendar.getDescription().isEmpty()) {
            calendarDescription.setText(calendar.getDescription());
        } else {
            calendarDescription.setText(activity.getString(ResourceIdsPrimary.noDescription));
        }
        calendarInfo.setText(ClusterUtils.formatCalendarInfo(calendar));
        calendarJoins.setText(activity.getString(ResourceIdsPrimary.subscriberCount, String.valueOf(calendar.getNumberOfSubscribers())));

        final AlertDialog dialog = builder1.create();
        Window window = dialog.getWindow();
        if (window != null) {
            window.getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
            window.setBackgroundDrawable(new ColorDrawable(0));
        }

        // Tapping the header image only closes the dialog.
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });

        subscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then subscribes using the signed-in user's id in comma-replaced
                // form, the same form used for ids throughout these dialogs.
                dialog.dismiss();

                MainActivity.loginPresenter.subscribeToCalendar(calendar.getCalendarId(), AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()), false);
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                MainActivity.loginPresenter.subscribeToCalendar(calendar.getCalendarId(), AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()), true);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                activity.unlockOrientation();
            }
        });

        openDialogs.add(dialog);
        dialog.show();
    }

    /**
     * Lists changes that arrived in the background, taken from the activity's map keyed by date
     * code and calendar id, and lets the user apply them. While open, the dialog is published in
     * activity.changesOnBackgroundDialog, and any dismissal clears it. That way the activity can
     * tell whether this dialog is showing.
     */
    public void showChangesOnBackground(MainActivity activity) {

        activity.lockOrientation();
        Log.e(tag, "CALL TO CHANGES ON BACKGROUND DIALOG");

        AlertDialog.Builder builder1 = new AlertDialog.Builder(activity);

        View inflated = View.inflate(activity, app.resources2.Layouts.dialogChangesOnBackground, null);
        Button closeButton = inflated.findViewById(ResourceIds.resourceId2131296406);
        Button applyButton = inflated.findViewById(ResourceIds.resourceId2131296468);
        TextView dialogTitle = inflated.findViewById(ResourceIds.resourceId2131297560);
        RecyclerView changesRecyclerView = inflated.findViewById(ResourceIds.resourceId2131297515);


        dialogTitle.setText(ResourceIdsPrimary.changesOnBackgroundTitle);

        LinearLayoutManager mainLayoutManager = new LinearLayoutManager(activity);
        mainLayoutManager.setOrientation(RecyclerView.VERTICAL);
        changesRecyclerView.setLayoutManager(mainLayoutManager);
        // A fresh adapter replaces any earlier one on the activity, so code that reaches
        // adapterChangesOnBackground works on the list now displayed.
        activity.adapterChangesOnBackground = new BackgroundChangesAdapter(activity, activity.changesOnBackgroundHashMap_DateCodeCalendarId_DateContent);
        changesRecyclerView.setAdapter(activity.adapterChangesOnBackground);


        builder1.setView(inflated);
        final AlertDialog dialog = builder1.create();
        activity.changesOnBackgroundDialog = dialog;
        Window window = dialog.getWindow();
        if (window != null) {
            window.getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Slides the banner out to the left.
                if (activity.binding.content.backgroundChangesBanner != null) {
                    // Animates from the banner's current offset to minus its width. For example, a
                    // 400px-wide banner at 0 ends at -400, fully past the left edge.
                    ObjectAnimator anim = ObjectAnimator.ofFloat(activity.binding.content.backgroundChangesBanner, "translationX", activity.binding.content.backgroundChangesBanner.getTranslationX(), -activity.binding.content.backgroundChangesBanner.getWidth());
                    anim.start();
                }
                // Changes are applied through the presenter before refreshCalendar runs, and the
                // dialog closes last.
                MainActivity.loginPresenter.applyBackgroundChanges();
                activity.calendarFragmentView.drawCalendar();


                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs on every dismissal path, so the activity never keeps a reference to a
                // closed dialog.
                activity.changesOnBackgroundDialog = null;
                activity.unlockOrientation();
            }
        });

        openDialogs.add(dialog);
        dialog.show();

        // Any progress dialog the activity was showing is closed only after this dialog has been
        // shown.
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }

    }


    /**
     * Shows a user's avatar, name and id, with actions for contacts and for sharing the picked
     * calendar. When the signed-in user's contact list already holds user's id, the contact row
     * switches to the already-in-contacts text and badge.
     */
    public void showUserDialog(MainActivity activity, User user) {
        activity.lockOrientation();

        AlertDialog.Builder builder1 = new AlertDialog.Builder(activity);

        View inflated = View.inflate(activity, app.resources2.Layouts.dialogUserProfile, null);
        ImageView avatarBackground = inflated.findViewById(ResourceIds.resourceId2131296440);
        CircleImageView avatar = inflated.findViewById(ResourceIds.resourceId2131297081);

        Button contactButton = inflated.findViewById(ResourceIds.resourceId2131296464);
        Button editButton = inflated.findViewById(ResourceIds.resourceId2131296409);

        TextView name = inflated.findViewById(ResourceIds.resourceId2131297750);
        TextView email = inflated.findViewById(ResourceIds.resourceId2131297747);
        TextView textContact = inflated.findViewById(ResourceIds.resourceId2131297603);
        ImageView imageContact = inflated.findViewById(ResourceIds.resourceId2131296981);

        LinearLayout linearViewContact = inflated.findViewById(ResourceIds.resourceId2131297790);
        LinearLayout linearButton = inflated.findViewById(ResourceIds.resourceId2131296339);

        builder1.setView(inflated);


        // The contact list is matched against the id after replaceCommaWithDot, so entries must be
        // stored in that form for the match to hit.
        if (AppPrefs.getCurrentUser().getContacts() != null && AppPrefs.getCurrentUser().getContacts().contains(AppPrefs.replaceCommaWithDot(user.getUserId()))) {
            textContact.setText(activity.getString(ResourceIdsPrimary.alreadyInContacts));
            imageContact.setImageResource(DrawableIds.contactBadge);
        }


        ClusterUtils.loadAvatar(activity, user, avatar);

        // Opens the avatar dialog on top of this one without dismissing it.
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPrefs.appConfig.showAvatarDialog(activity, user, false);
            }
        });

        name.setText(user.getName());
        email.setText(user.getUserId());

        final AlertDialog dialog = builder1.create();
        Window window = dialog.getWindow();
        if (window != null) {
            window.getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
            window.setBackgroundDrawable(new ColorDrawable(0));
        }

        avatarBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        linearViewContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the contact dialog while this dialog stays open.
                DialogHelper.this.showContactDialog(activity, user);
            }
        });

        linearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes both ids in comma-replaced form with true to updateContact, then closes.
                MainActivity.loginPresenter.updateContact(AppPrefs.replaceCommaWithDot(user.getUserId()), AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()), true);

                dialog.dismiss();
            }
        });

        contactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                // Both share buttons read AppPrefs.pickedCalendar, so a calendar must be picked
                // before either is tapped. They differ only in the final flag: false here and true
                // for editButton.
                MainActivity.loginPresenter.shareCalendar(AppPrefs.pickedCalendar.getCalendarId(), user, false);


            }
        });
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                MainActivity.loginPresenter.shareCalendar(AppPrefs.pickedCalendar.getCalendarId(), user, true);

            }
        });


        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                activity.unlockOrientation();
            }
        });

        openDialogs.add(dialog);
        dialog.show();
    }


    /*
     * Builds and shows three AlertDialogs from inflated layouts: settings for the calendar comparison
     * screen, a birthday list, and a plain two-button message dialog. Each method follows the same
     * path: it inflates a layout, finds views by id, wires listeners, gives the window a custom
     * animation and a transparent background, records the dialog in openDialogs and shows it. The
     * comparison dialog reads its starting state from the default SharedPreferences and keeps a demo
     * day cell in step with its controls. It writes everything back only when accept is pressed, then
     * asks the activity to redraw. The birthday dialog locks screen orientation while it is open and
     * unlocks it when the dialog is dismissed.
     */

    // Compare Calendars dialog / Dialog Comparar Calendarios
    public void showCompareCalendarsDialog(final CompareCalendarsActivity activity) {
        // The comparison settings dialog works on local state: the controls and the demo cell
        // change freely while it is open, and the stored preferences change only in the accept
        // handler. Cancel and close drop every change.
        AlertDialog.Builder
                builder = new AlertDialog.Builder(activity);
        // The view is inflated with a null parent because the AlertDialog hosts it through
        // setView, which is why the inflate lint warning is suppressed.
        @SuppressLint("InflateParams") View dialogView = View.inflate(activity, LayoutIds.dialogCompareCalendarsSettings, null);
        final View btnClose = dialogView.findViewById(ResourceIds.imgClose);
        final Button
                btnCancel = dialogView.findViewById(ResourceIds.btnCancel),
                btnSave = dialogView.findViewById(ResourceIds.btnAccept);
        final TextView
                txtTitle = dialogView.findViewById(ResourceIds.txtTitle),
                txtDescription = dialogView.findViewById(ResourceIds.txtDescription),
                txtPreview = dialogView.findViewById(ResourceIds.txtPreview);
        final RadioButton
                rdbWidthSmall = dialogView.findViewById(ResourceIds.rdbWidthSmall),
                rdbWidthMedium = dialogView.findViewById(ResourceIds.rdbWidthMedium),
                rdbWidthLarge = dialogView.findViewById(ResourceIds.rdbWidthLarge),
                rdbHeightSmall = dialogView.findViewById(ResourceIds.rdbHeightSmall),
                rdbHeightMedium = dialogView.findViewById(ResourceIds.rdbHeightMedium),
                rdbHeightLarge = dialogView.findViewById(ResourceIds.rdbHeightLarge);
        final CheckBox
                chbBlackWhite = dialogView.findViewById(ResourceIds.chbBlackWhite),
                chbHighlightWeekend = dialogView.findViewById(ResourceIds.chbHighlightWeekends),
                chbNamesAlwaysVisible = dialogView.findViewById(ResourceIds.chbNamesAlwaysVisible);
        // The demo cell is a preview of one calendar day: its labels, day number and note text are
        // rewritten by the listeners below, so the user sees the effect of each choice before
        // saving.
        final DayCell letDemoCell = dialogView.findViewById(ResourceIds.demoDayCell);
        // llTest wraps the demo cell and is resized by the width and height radio buttons.
        // llNewEventsAll is the outer preview container, which the height listeners grow so that
        // it fits llTest plus the txtPreview caption.
        final LinearLayout
                llTest = dialogView.findViewById(ResourceIds.llPreviewCell),
                llNewEventsAll = dialogView.findViewById(ResourceIds.llPreviewContainer);
        final Spinner
                spnShowNotes = dialogView.findViewById(ResourceIds.spnShowNotes),
                spnOnlyImportantNotes = dialogView.findViewById(ResourceIds.spnOnlyImportantNotes);
        // Both spinner listeners write the preview note into this one TextView, so whichever
        // spinner changed last sets what is shown.
        final TextView
                txtNoteText = letDemoCell.binding.noteText;

        // Spinners / Desplegables
        List<String> spListBasic = new ArrayList<>();
        spListBasic.add(activity.getString(ResourceIdsPrimary.notesOptionDefault));
        spListBasic.add(activity.getString(ResourceIdsPrimary.notesOptionSecond));
        spListBasic.add(activity.getString(ResourceIdsPrimary.notesOptionHidden));
        // The same three-entry adapter backs both spinners, so both have positions 0, 1 and 2. The
        // preview branches below depend on that.
        ArrayAdapter<String> spAdapterShowNotes = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_dropdown_item,
                spListBasic);
        spnShowNotes.setAdapter(spAdapterShowNotes);
        spnOnlyImportantNotes.setAdapter(spAdapterShowNotes);
        List<String> spList2 = new ArrayList<>();
        spList2.add(activity.getString(ResourceIdsPrimary.notesOptionDefault));
        spList2.add(activity.getString(ResourceIdsPrimary.notesOptionExtra));
        ArrayAdapter<String> spAdapter2 = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_dropdown_item,
                spList2);

        // Demo day cell / Celda de día de ejemplo
        letDemoCell.mode = 3;
        // The three demo labels are numbered 1 to 3 through the labelFormat string. Their colours
        // come from row 0, columns 0 to 2, of the palette, each prefixed with '#' so
        // Color.parseColor accepts it.
        letDemoCell.binding.firstLabel.setText(activity.getString(ResourceIdsPrimary.labelFormat, String.valueOf(1)));
        letDemoCell.binding.firstLabel.setBackgroundColor(
                Color.parseColor('#' + ClusterUtils.getFullColorPalette()[0][0]));
        letDemoCell.binding.secondLabel.setText(activity.getString(ResourceIdsPrimary.labelFormat, String.valueOf(2)));
        letDemoCell.binding.secondLabel.setBackgroundColor(
                Color.parseColor('#' + ClusterUtils.getFullColorPalette()[0][1]));
        letDemoCell.binding.thirdLabel.setText(activity.getString(ResourceIdsPrimary.labelFormat, String.valueOf(3)));
        letDemoCell.binding.thirdLabel.setBackgroundColor(
                Color.parseColor('#' + ClusterUtils.getFullColorPalette()[0][2]));
        // The second and third labels are forced visible here, so the tap cycle below always
        // starts from the full three-label state.
        letDemoCell.binding.dayNumber.setText(String.valueOf(1));
        letDemoCell.binding.secondLabel.setVisibility(View.VISIBLE);
        letDemoCell.binding.thirdLabel.setVisibility(View.VISIBLE);

        // Cycle the demo labels' visibility / Alternar la visibilidad de las etiquetas demo
        View.OnClickListener ocLetter = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If all are visible / Si todos son visibles
                if (letDemoCell.binding.thirdLabel.getVisibility() == View.VISIBLE) {
                    letDemoCell.binding.secondLabel.setVisibility(View.GONE);
                    letDemoCell.binding.thirdLabel.setVisibility(View.GONE);
                }
                else {
                    if (letDemoCell.binding.secondLabel.getVisibility() == View.VISIBLE)
                        letDemoCell.binding.thirdLabel.setVisibility(View.VISIBLE);
                    else letDemoCell.binding.secondLabel.setVisibility(View.VISIBLE);
                }
            }
        }; letDemoCell.binding.firstLabel.setOnClickListener(ocLetter); letDemoCell.binding.secondLabel.setOnClickListener(ocLetter);
        // One listener is shared by all three labels, so tapping any visible label moves the cycle
        // on by one step.
        letDemoCell.binding.thirdLabel.setOnClickListener(ocLetter);

        // Display the previous choices made in the Spinners.
        // Mostrar las selecciones guardadas previamente en los Spinners
        spnShowNotes.post(new Runnable() {
            @Override
            public void run() {
                // The saved choice is stored as the string form of the spinner index, with "0"
                // when nothing is saved, so it must parse as a decimal int. The selection is
                // posted, so it runs after this method has attached the item-selected listeners,
                // and the restored choice then refreshes the note preview.
                spnShowNotes.setSelection(Integer.parseInt(
                        AppPrefs.getDefaultPrefs().getString("PREFERENCES_COMPARE_CALENDARS_SHOW_NOTES_VALUE",
                                "0")));
            }
        });
        spnOnlyImportantNotes.post(new Runnable() {
            @Override
            public void run() {
                spnOnlyImportantNotes.setSelection(Integer.parseInt(
                        AppPrefs.getDefaultPrefs().getString("PREFERENCES_COMPARE_CALENDARS_SHOW_NOTES_ONLY_IMPORTANT_VALUE",
                                "0")));
            }
        });

        // Show-notes rule: position 0 uses the default option text as the first line and position
        // 1 uses the alternate preview text, while position 2 hides the note. The second spinner
        // then picks the starred line. At 0 it adds a starred default line, at 1 it shows only a
        // starred alternate line, and at 2 it adds a starred alternate line.
        spnShowNotes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Trace: with show-notes at 0 and the important-notes spinner at 2, the text
                // becomes the default option text, a newline, the character for code point 11088,
                // a space, and the alternate preview text.
                if (position == 0) {
                    String
                            text1 = activity.getString(ResourceIdsPrimary.notesOptionDefault),
                            text2;
                    if (spnOnlyImportantNotes.getSelectedItemPosition() == 0)
                        text2 = text1 + "\n" + ClusterUtils.codePointToString(11088) + ' ' + activity.getString(ResourceIdsPrimary.notesOptionDefault);
                    else {
                        if (spnOnlyImportantNotes.getSelectedItemPosition() == 1)
                            text2 = ClusterUtils.codePointToString(11088) + ' ' + activity.getString(ResourceIdsPrimary.notesPreviewAlternate);
                        else
                            text2 = text1 + "\n" + ClusterUtils.codePointToString(11088) + ' ' + activity.getString(ResourceIdsPrimary.notesPreviewAlternate);
                    }
                    txtNoteText.setText(text2);
                    txtNoteText.setVisibility(View.VISIBLE);
                }
                else
                if (position == 1) {
                    String
                            text1 = activity.getString(ResourceIdsPrimary.notesPreviewAlternate),
                            text2;
                    if (spnOnlyImportantNotes.getSelectedItemPosition() == 0)
                        text2 = text1 + "\n" + ClusterUtils.codePointToString(11088) + ' ' + activity.getString(ResourceIdsPrimary.notesOptionDefault);
                    else {
                        if (spnOnlyImportantNotes.getSelectedItemPosition() == 1)
                            text2 = ClusterUtils.codePointToString(11088) + ' ' + activity.getString(ResourceIdsPrimary.notesPreviewAlternate);
                        else
                            text2 = text1 + "\n" + ClusterUtils.codePointToString(11088) + ' ' + activity.getString(ResourceIdsPrimary.notesPreviewAlternate);
                    }
                    txtNoteText.setText(text2);
                    txtNoteText.setVisibility(View.VISIBLE);
                }
                else {
                    // Position 2 only hides the note. Its previous text stays in the view and
                    // returns if a later selection makes it visible again.
                    txtNoteText.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Important-notes rule: the view is made visible first, and each branch then builds the
        // text from the show-notes spinner's current position. When show-notes is at 2, the view
        // is hidden again and text2 stays empty.
        spnOnlyImportantNotes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                txtNoteText.setVisibility(View.VISIBLE);
                // Both strings start empty, so every path reaches the setText below. On the hidden
                // paths that clears the note text.
                String
                        text1 = "", text2 = "";
                if (position == 0)
                {
                    if (spnShowNotes.getSelectedItemPosition() == 0) {
                        text1 = activity.getString(ResourceIdsPrimary.notesOptionDefault) + "\n";
                        text2 = text1 + ClusterUtils.codePointToString(11088) + ' ' + activity.getString(ResourceIdsPrimary.notesOptionDefault);
                    }
                    else
                    if (spnShowNotes.getSelectedItemPosition() == 1) {
                        text1 = activity.getString(ResourceIdsPrimary.notesPreviewAlternate) + "\n";
                        text2 = text1 + ClusterUtils.codePointToString(11088) + ' ' + activity.getString(ResourceIdsPrimary.notesOptionDefault);
                    } else txtNoteText.setVisibility(View.INVISIBLE);
                }
                else
                if (position == 1)
                {
                    // At position 1 only a single starred line is built. It uses
                    // notesPreviewImportant when show-notes is 0, and notesPreviewAlternate when
                    // show-notes is 1.
                    if (spnShowNotes.getSelectedItemPosition() == 0)
                        text2 = ClusterUtils.codePointToString(11088) + ' ' + activity.getString(ResourceIdsPrimary.notesPreviewImportant);
                    else if (spnShowNotes.getSelectedItemPosition() == 1)
                        text2 = ClusterUtils.codePointToString(11088) + ' ' + activity.getString(ResourceIdsPrimary.notesPreviewAlternate);
                    else txtNoteText.setVisibility(View.INVISIBLE);
                }
                else
                {
                   if (spnShowNotes.getSelectedItemPosition() == 0) {
                        text1 = activity.getString(ResourceIdsPrimary.notesOptionDefault) + "\n";
                        text2 = text1 + ClusterUtils.codePointToString(11088) + ' ' + activity.getString(ResourceIdsPrimary.notesPreviewAlternate);
                   }
                   else
                   if (spnShowNotes.getSelectedItemPosition() == 1) {
                        text1 = activity.getString(ResourceIdsPrimary.notesPreviewAlternate) + "\n";
                        text2 = text1 + ClusterUtils.codePointToString(11088) + ' ' + activity.getString(ResourceIdsPrimary.notesPreviewAlternate);
                   }
                   else txtNoteText.setVisibility(View.INVISIBLE);
                }
                // This runs on every branch, including the hidden ones, where it writes the empty
                // string.
                txtNoteText.setText(text2);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Note display test / Muestra de prueba de notas
        int
                showNotesFontSize,
                showNotesTextColor,
                showNotesBackColor;
        // Note appearance is read from keys built from the picked calendar's id, so each calendar
        // has its own settings. With no calendar picked, the same defaults are used directly: size
        // 10, black text and the fixed background colour.
        if (AppPrefs.pickedCalendar != null) {
            showNotesFontSize = Integer.parseInt(AppPrefs.getDefaultPrefs().getString(AppPrefs.showNotesTextSizeKey(AppPrefs.pickedCalendar.getCalendarId()), "10"));
            // Colours are stored as the decimal string of an ARGB int, and parseInt accepts the
            // minus sign that alpha produces. For example, Color.parseColor("#000000") is
            // 0xFF000000, which is stored as "-16777216". A stored value that is not a decimal int
            // makes parseInt throw NumberFormatException.
            showNotesTextColor = Integer.parseInt(AppPrefs.getDefaultPrefs().getString(AppPrefs.showNotesTextColorKey(AppPrefs.pickedCalendar.getCalendarId()), String.valueOf(Color.parseColor("#000000"))));
            showNotesBackColor = Integer.parseInt(AppPrefs.getDefaultPrefs().getString(AppPrefs.showNotesBackgroundColorKey(AppPrefs.pickedCalendar.getCalendarId()), String.valueOf(Color.parseColor("#ccFFFFFF"))));
        }
        else {
            showNotesFontSize = Integer.parseInt("10");
            showNotesTextColor = Color.parseColor("#000000");
            showNotesBackColor = Color.parseColor("#ccFFFFFF");
        }
        // The top margin equals the day number's text size in pixels, which places the note below
        // the day number. The other three sides use the shared margin dimension.
        RelativeLayout.LayoutParams lpNoteDemo = (RelativeLayout.LayoutParams) txtNoteText.getLayoutParams();
        lpNoteDemo.setMargins(
                (int) (activity.getResources().getDimension(DimenIds.margin)),
                (int) (letDemoCell.binding.dayNumber.getTextSize()),
                (int) (activity.getResources().getDimension(DimenIds.margin)),
                (int) (activity.getResources().getDimension(DimenIds.margin)));
        // The stored font size is applied in dip units, so 10 means 10dp.
        txtNoteText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, showNotesFontSize);
        txtNoteText.setTextColor(showNotesTextColor);
        txtNoteText.setBackgroundColor(showNotesBackColor);

        // Preview dimensions and adjustments / Dimensiones y ajustes de la Preview
        final int[]
                llTestHeight = {AppPrefs.endIndex},
                llTestWidth = {AppPrefs.startIndex};
        // The current size is kept in one-element arrays, so the anonymous listeners below can
        // update it even though the local variable must be final.
        llTest.getLayoutParams().width = llTestWidth[0];
        llTest.getLayoutParams().height = llTestHeight[0];
        final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) llTest.getLayoutParams();
        // The preview sizes scale from the stored cell size, multiplying before the integer
        // division. With cellWidth 100, the widths are 75, 100 and 200. With cellHeight 90, the
        // heights are 45, 90 and 120 (90*4/3 = 360/3). With cellWidth 101, small is 303/4 = 75.
        final int
                widthMedium = AppPrefs.startIndex,
                widthSmall = widthMedium * 3/4,
                widthLarge = widthMedium * 2,
                heightAutoMedium = AppPrefs.endIndex,
                heightAutoSmall = heightAutoMedium / 2,
                heightAutoLarge = heightAutoMedium * 4/3;

        // The width listeners act only when their button becomes checked. The event for the button
        // being unchecked arrives with isChecked false and is ignored, so each switch applies
        // exactly one width.
        rdbWidthSmall.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    llTestWidth[0] = widthSmall;
                    lp.width = llTestWidth[0];
                    llTest.setLayoutParams(lp);
                }
            }
        });
        rdbWidthMedium.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    llTestWidth[0] = widthMedium;
                    lp.width = llTestWidth[0];
                    llTest.setLayoutParams(lp);
                }
            }
        });
        rdbWidthLarge.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    llTestWidth[0] = widthLarge;
                    lp.width = llTestWidth[0];
                    llTest.setLayoutParams(lp);
                }
            }
        });
        rdbHeightSmall.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    llTestHeight[0] = heightAutoSmall;
                    lp.height = llTestHeight[0];
                    llTest.setLayoutParams(lp);
                    // The container's current laid-out height (bottom minus top) is compared with
                    // the cell height plus the caption height. For example, a container of 150, a
                    // cell of 120 and a caption of 40 give 160 > 150, so the container is set to
                    // 160. Before the first layout pass these bounds read 0, so the explicit sum
                    // is always taken.
                    LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) llNewEventsAll.getLayoutParams();
                    if (llNewEventsAll.getBottom() -
                            llNewEventsAll.getTop() < llTestHeight[0] +
                            txtPreview.getBottom() - txtPreview.getTop()) {
                        lp2.height = llTestHeight[0] +
                                txtPreview.getBottom() - txtPreview.getTop();
                        llNewEventsAll.setLayoutParams(lp2);
                    }
                    else {
                        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT: when the container is already
                        // tall enough, it goes back to sizing to its content.
                        lp2.height = -2;
                        llNewEventsAll.setLayoutParams(lp2);
                    }
                }
            }
        });
        // The medium and large height listeners repeat the small case with their own height,
        // including the container check.
        rdbHeightMedium.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    llTestHeight[0] = heightAutoMedium;
                    lp.height = llTestHeight[0];
                    llTest.setLayoutParams(lp);
                    LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) llNewEventsAll.getLayoutParams();
                    if (llNewEventsAll.getBottom() -
                            llNewEventsAll.getTop() < llTestHeight[0] +
                            txtPreview.getBottom() - txtPreview.getTop()) {
                        lp2.height = llTestHeight[0] +
                                txtPreview.getBottom() - txtPreview.getTop();
                        llNewEventsAll.setLayoutParams(lp2);
                    }
                    else {
                        lp2.height = -2;
                        llNewEventsAll.setLayoutParams(lp2);
                    }
                }
            }
        });
        rdbHeightLarge.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    llTestHeight[0] = heightAutoLarge;
                    lp.height = llTestHeight[0];
                    llTest.setLayoutParams(lp);
                    LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) llNewEventsAll.getLayoutParams();
                    if (llNewEventsAll.getBottom() -
                            llNewEventsAll.getTop() < llTestHeight[0] +
                            txtPreview.getBottom() - txtPreview.getTop()) {
                        lp2.height = llTestHeight[0] +
                                txtPreview.getBottom() - txtPreview.getTop();
                        llNewEventsAll.setLayoutParams(lp2);
                    }
                    else {
                        lp2.height = -2;
                        llNewEventsAll.setLayoutParams(lp2);
                    }
                }
            }
        });

        // Previous preview width mode / Modo del ancho de Preview anteriormente
        String llTestWidthMode = AppPrefs.getDefaultPrefs().getString("PREFERENCES_COMPARE_CALENDARS_WIDTH_VALUE", "M");
        // The width choice is restored from "S", "M" or "L", with "M" as the default. Any other
        // stored value leaves all three unchecked, and the save handler then writes "M", because
        // it tests for small and large and falls back to medium. The height restore below follows
        // the same rule.
        rdbWidthSmall.post(new Runnable() {
            @Override
            public void run() {
                rdbWidthSmall.setChecked( llTestWidthMode.equals("S"));
                rdbWidthMedium.setChecked( llTestWidthMode.equals("M"));
                rdbWidthLarge.setChecked( llTestWidthMode.equals("L"));
            }
        });
        // Previous preview height mode / Modo de la altura de Preview anteriormente
        String llTestHeightMode = AppPrefs.getDefaultPrefs().getString("PREFERENCES_COMPARE_CALENDARS_HEIGHT_VALUE", "M");
        rdbHeightSmall.post(new Runnable() {
            @Override
            public void run() {
                rdbHeightSmall.setChecked( llTestHeightMode.equals("S"));
                rdbHeightMedium.setChecked( llTestHeightMode.equals("M"));
                rdbHeightLarge.setChecked( llTestHeightMode.equals("L"));
            }
        });

        // Create dialog / Crear diálogo
        builder.setView(dialogView);
        // The dialog is created after setView, so the inflated layout is its whole content.
        final AlertDialog
                dialog = builder.create();
        Window window = dialog.getWindow();
        // getWindow can return null. The animation style and the transparent background are set
        // only when a window exists, and the transparent background lets the layout's own drawn
        // shape show.
        if(window != null){
            window.getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // Display previous checks / Mostrar chequeos anteriormente
        chbHighlightWeekend.setChecked(AppPrefs.getDefaultPrefs().getBoolean("PREFERENCES_COMPARE_CALENDARS_HIGHLIGHT_WEEKENDS_VALUE", true));
        chbNamesAlwaysVisible.setChecked(AppPrefs.getDefaultPrefs().getBoolean("PREFERENCES_COMPARE_CALENDARS_NAMES_ALWAYS_VISIBLE", true));
        chbBlackWhite.setChecked(AppPrefs.getDefaultPrefs().getBoolean("PREFERENCES_COMPARE_CALENDARS_BLACK_AND_WHITE_VALUE", false));

        // Show dialog / Mostrar dialog
        openDialogs.add(dialog);
        // The accept, cancel and close handlers are attached after show(). This works because
        // clicks are delivered later on the same UI thread.
        dialog.show();

        // Save fields / Campos Guardar
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, but the handler still reads the controls
                // afterwards. The views keep their state after dismissal, so the values saved are
                // the ones shown.
                dialog.dismiss();

                // Save Spinners / Guardar Spinners
                AppPrefs.getDefaultPrefs().edit().putString("PREFERENCES_COMPARE_CALENDARS_SHOW_NOTES_VALUE",
                        String.valueOf(spnShowNotes.getSelectedItemPosition())).apply();
                // Each value is written in its own edit().apply(). apply updates the in-memory
                // preferences at once and persists them asynchronously.
                AppPrefs.getDefaultPrefs().edit().putString("PREFERENCES_COMPARE_CALENDARS_SHOW_NOTES_ONLY_IMPORTANT_VALUE",
                        String.valueOf(spnOnlyImportantNotes.getSelectedItemPosition())).apply();

                // Save llTestWidth / Guardar llTestWidth
                AppPrefs.getDefaultPrefs().edit().putString("PREFERENCES_COMPARE_CALENDARS_WIDTH_VALUE", rdbWidthSmall.isChecked() ? "S" : rdbWidthLarge.isChecked() ? "L" : "M").apply();

                // Save llTestHeight / Guardar llTestHeight
                AppPrefs.getDefaultPrefs().edit().putString("PREFERENCES_COMPARE_CALENDARS_HEIGHT_VALUE", rdbHeightSmall.isChecked() ? "S" : rdbHeightLarge.isChecked() ? "L" : "M").apply();

               // Save Black&White mode / Guardar modo Blanco&Negro
                AppPrefs.getDefaultPrefs().edit().putBoolean("PREFERENCES_COMPARE_CALENDARS_BLACK_AND_WHITE_VALUE",
                        chbBlackWhite.isChecked()).apply();
                // Save highlight weekend / Guardar resalte de fin de semana
                AppPrefs.getDefaultPrefs().edit().putBoolean("PREFERENCES_COMPARE_CALENDARS_HIGHLIGHT_WEEKENDS_VALUE",
                        chbHighlightWeekend.isChecked()).apply();
                // Save names always visible / Guardar nombres siempre visibles
                AppPrefs.getDefaultPrefs().edit().putBoolean("PREFERENCES_COMPARE_CALENDARS_NAMES_ALWAYS_VISIBLE",
                        chbNamesAlwaysVisible.isChecked()).apply();

                // The redraw comes after all the writes. Because apply has already updated the
                // in-memory preferences, the activity reads the new settings when it draws.
                activity.drawCompareCalendars();
            }
        });

        // Cancel Dialog / Close button / Diálogo Cancel / Botón cerrar
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };
        // Cancel and close share one listener that only dismisses, so nothing is written and the
        // control changes are lost.
        btnCancel.setOnClickListener(clickListener);
        btnClose.setOnClickListener(clickListener);
    }

    // Birthday List Dialog / Diálogo Lista de cumpleaños
    public void showBirthdayListDialog(final MainActivity activity) {
        // Orientation is locked for as long as the dialog lives. The dismiss listener below undoes
        // this, so a rotation cannot recreate the activity underneath the open list.
        activity.lockOrientation();

        AlertDialog.Builder
                builder = new AlertDialog.Builder(activity);
        @SuppressLint("InflateParams") View dialogView = View.inflate(activity, LayoutIds.dialogBirthdayList, null);
        final View
                btnClose = dialogView.findViewById(ResourceIds.imgClose),
                btnYes = dialogView.findViewById(ResourceIds.btnAccept);
        final RecyclerView recyclerview = dialogView.findViewById(ResourceIds.rvBirthdays);
        final LinearLayout llPlus = dialogView.findViewById(ResourceIds.llAdd);

        // Create dialog / Crear diálogo
        builder.setView(dialogView);
        final AlertDialog
                dialog = builder.create();
        Window window = dialog.getWindow();
        if(window != null){
            window.getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        RecyclerView.LayoutManager rvLayoutManager = new LinearLayoutManager(activity);
        // The adapter receives the shared birthday list and the RecyclerView itself. Its admin
        // flag is false when no calendar is picked, and otherwise is whether the current user
        // administers the picked calendar.
        BirthdayAdapter rvAdapter = new BirthdayAdapter(activity, MainActivity.birthdayList,
                AppPrefs.pickedCalendar != null && AppPrefs.pickedCalendar.isCurrentUserAdmin(),
                recyclerview);
        recyclerview.setLayoutManager(rvLayoutManager);
        recyclerview.setAdapter(rvAdapter);
        // Turning off nested scrolling keeps the list from joining nested scroll handling with a
        // scrolling parent in the dialog layout.
        recyclerview.setNestedScrollingEnabled(false);

        llPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: a paid account first, then admin rights. A non-paying user
                // gets the paid-feature message dialog, and a paying non-admin gets a short toast.
                // Only a paying admin reaches the edit dialog, which receives null and this list's
                // RecyclerView.
                if (ClusterUtils.isPaidAccount(AppPrefs.getCurrentUser())) {
                    if (AppPrefs.pickedCalendar.isCurrentUserAdmin())
                        AppPrefs.appConfig.showBirthdayDialog2(activity, null, recyclerview);
                    else Toast.makeText(activity, activity.getString(ResourceIdsPrimary.adminOnlyMessage), Toast.LENGTH_SHORT).show();
                }
                else {
                    String
                            title = activity.getString(ResourceIdsPrimary.paidFeatureTitle),
                            body = activity.getString(ResourceIdsPrimary.paidFeatureMessage);
                    // The message dialog is opened through the shared AppPrefs.appConfig
                    // instance rather than this, so it is recorded in that instance's openDialogs.
                    AppPrefs.appConfig.showMessageDialog(activity, title, body);
                }
            }
        });

        // Cancel Dialog / Close button / Diálogo Cancel / Botón cerrar
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Close, accept, back and an outside tap all end in dismissal, so this one listener
        // unlocks orientation on every exit path.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                activity.unlockOrientation();
            }
        });

        // Show dialog / Mostrar dialog
        openDialogs.add(dialog);
        // The dialog is recorded in openDialogs before it is shown, as in the other methods.
        dialog.show();
    }


    // Simple Dialog / Diálogo Simple
    public void showSimpleDialog(final Activity activity) {
        // Shows a fixed layout whose accept button and close icon both just dismiss it. The
        // activity parameter is used only to build and inflate the dialog.
        AlertDialog.Builder
                builder = new AlertDialog.Builder(activity);
        View dialogView = View.inflate(activity, LayoutIds.dialogSimple, null);

        // Create dialog / Crear diálogo
        builder.setView(dialogView);
        final AlertDialog
                dialog = builder.create();
        Window window = dialog.getWindow();
        if(window != null){
            window.getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // Cancel Dialog / Close button / Diálogo Cancel / Botón cerrar
        final Button btnOk = dialogView.findViewById(ResourceIds.btnAccept);
        // The close control is looked up as a plain View because only its click is needed. The
        // accept button is cast to Button.
        final View btnClose = dialogView.findViewById(ResourceIds.imgClose);
        // Accept and close behave the same. No result is reported to the caller, and no dismiss
        // listener is set.
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Show dialog / Mostrar dialog
        openDialogs.add(dialog);
        dialog.show();
    }


    /*
     * Builds and shows the main screen's modal dialogs: per-calendar alarm or note-reminder overrides,
     * a reminder's details with a confirm action that deletes it, an ARGB colour picker for the notes
     * panel, and a confirmation for an action on another user. Each method inflates a layout and wires
     * listeners that close over local views. It styles the window, locks the activity's orientation
     * until the dismiss listener unlocks it, adds the dialog to openDialogs and shows it. Settings are
     * read from and written to AppPrefs' default preferences, keyed by the calendar in
     * AppPrefs.pickedCalendar, which must be non-null before any dialog opens. Calendar and user
     * changes are handed to MainActivity.loginPresenter.
     */
    /*
     * Keeps no per-dialog state in fields: each show method holds its views in locals captured by its
     * listeners, so nothing carries over between calls except what is added to openDialogs.
     */

    /**
     * With mustShowEventSettings true it edits the picked calendar's event-alarm overrides,
     * otherwise its note-reminder overrides; both use the same layout and widgets and differ only
     * in the preference keys. Each of volume, sound, vibration and duration has a checkbox that
     * turns the override on and a spinner whose selected position is the stored value.
     */
    public void showAlarmSettingsDialog(MainActivity mainActivityContext, boolean mustShowEventSettings) {
        // Orientation stays locked until the dismiss listener registered below runs, so every way
        // out of this dialog must end in a dismiss; both buttons do.
        mainActivityContext.lockOrientation();
        View.OnClickListener onClickListener;
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivityContext);
        var dialogView = View.inflate(mainActivityContext, LayoutIds.dialogCustomAlarmsSettings, null);
        var saveButton = (Button) dialogView.findViewById(ResourceIds.buttonAccept);
        var cancelButton = (Button) dialogView.findViewById(ResourceIds.buttonCancel);
        CheckBox checkbox_custom_alarm_event_volume;
        Spinner spinner_custom_alarm_event_volume;
        CheckBox checkbox_custom_alarm_event_sound;
        Spinner spinner_custom_alarm_event_sound;
        CheckBox checkbox_custom_alarm_event_vibration;
        Spinner spinner_custom_alarm_event_vibration;
        CheckBox checkbox_custom_alarm_event_duration;
        Spinner spinner_custom_alarm_event_duration;

        checkbox_custom_alarm_event_volume = dialogView.findViewById(ResourceIds.checkboxCustomVolume);
        spinner_custom_alarm_event_volume = dialogView.findViewById(ResourceIds.spinnerCustomVolume);
        checkbox_custom_alarm_event_sound = dialogView.findViewById(ResourceIds.checkboxCustomSound);
        spinner_custom_alarm_event_sound = dialogView.findViewById(ResourceIds.spinnerCustomSound);
        checkbox_custom_alarm_event_vibration = dialogView.findViewById(ResourceIds.checkboxCustomVibration);
        spinner_custom_alarm_event_vibration = dialogView.findViewById(ResourceIds.spinnerCustomVibration);
        checkbox_custom_alarm_event_duration = dialogView.findViewById(ResourceIds.checkboxCustomDuration);
        spinner_custom_alarm_event_duration = dialogView.findViewById(ResourceIds.spinnerCustomDuration);

        // Last-resort fallbacks, used only when the global default key for that setting is also
        // absent.
        var storedAlarmCustomEventVolume = "5";
        var storedAlarmCustomEventSound = "1";
        var storedAlarmCustomEventVibration = "5";
        var storedAlarmCustomEventDuration = "4";
        boolean alarmCustomEventVolume =  false;
        boolean alarmCustomEventSound = false;
        boolean alarmCustomEventVibration = false;
        boolean alarmCustomEventDuration = false;
        int alarmCustomEventVolumeValue = 0;
        int alarmCustomEventSoundValue = 0;
        int alarmCustomEventVibrationValue = 0;
        int alarmCustomEventDurationValue = 0;

        // Two-level lookup: the global default for the setting is read first and then used as the
        // fallback for the per-calendar value. Example: with no global volume key and no calendar
        // volume key, the value is "5", so the volume spinner opens at position 5.
        if (mustShowEventSettings) {
            storedAlarmCustomEventVolume = AppPrefs.getDefaultPrefs().getString("PREFERENCES_CALENDAR_EVENTS_ALARMS_SETTINGS_VOLUME_VALUE", storedAlarmCustomEventVolume);
            storedAlarmCustomEventSound = AppPrefs.getDefaultPrefs().getString("PREFERENCES_CALENDAR_EVENTS_ALARMS_SETTINGS_SOUND_VALUE", storedAlarmCustomEventSound);
            storedAlarmCustomEventVibration = AppPrefs.getDefaultPrefs().getString("PREFERENCES_CALENDAR_EVENTS_ALARMS_SETTINGS_VIBRATION_VALUE", storedAlarmCustomEventVibration);
            storedAlarmCustomEventDuration = AppPrefs.getDefaultPrefs().getString("PREFERENCES_CALENDAR_EVENTS_ALARMS_SETTINGS_DURATION_VALUE", storedAlarmCustomEventDuration);

            // Override flags default to false, so for a calendar never saved before, all four
            // spinners start disabled.
            alarmCustomEventVolume = AppPrefs.getDefaultPrefs().getBoolean(AppPrefs.alarmCustomVolumeBooleanKey(AppPrefs.pickedCalendar.getCalendarId()), false);
            alarmCustomEventSound = AppPrefs.getDefaultPrefs().getBoolean(AppPrefs.alarmCustomSoundBooleanKey(AppPrefs.pickedCalendar.getCalendarId()), false);
            alarmCustomEventVibration = AppPrefs.getDefaultPrefs().getBoolean(AppPrefs.alarmCustomVibrationBooleanKey(AppPrefs.pickedCalendar.getCalendarId()), false);
            alarmCustomEventDuration = AppPrefs.getDefaultPrefs().getBoolean(AppPrefs.alarmCustomDurationBooleanKey(AppPrefs.pickedCalendar.getCalendarId()), false);

            // The leading "0" makes an empty stored string parse as 0 instead of throwing; "5"
            // becomes "05", which is 5. A stored negative or non-numeric string still throws
            // NumberFormatException here.
            alarmCustomEventVolumeValue = Integer.parseInt("0" + AppPrefs.getDefaultPrefs().getString(AppPrefs.alarmCustomVolumeValueKey(AppPrefs.pickedCalendar.getCalendarId()), storedAlarmCustomEventVolume));
            alarmCustomEventSoundValue = Integer.parseInt("0" + AppPrefs.getDefaultPrefs().getString(AppPrefs.alarmCustomSoundValueKey(AppPrefs.pickedCalendar.getCalendarId()), storedAlarmCustomEventSound));
            alarmCustomEventVibrationValue = Integer.parseInt("0" + AppPrefs.getDefaultPrefs().getString(AppPrefs.alarmCustomVibrationValueKey(AppPrefs.pickedCalendar.getCalendarId()), storedAlarmCustomEventVibration));
            alarmCustomEventDurationValue = Integer.parseInt("0" + AppPrefs.getDefaultPrefs().getString(AppPrefs.alarmCustomDurationValueKey(AppPrefs.pickedCalendar.getCalendarId()), storedAlarmCustomEventDuration));
        } else {
            storedAlarmCustomEventVolume = AppPrefs.getDefaultPrefs().getString("PREFERENCES_CALENDAR_NOTES_REMINDERS_SETTINGS_VOLUME_VALUE", storedAlarmCustomEventVolume);
            storedAlarmCustomEventSound = AppPrefs.getDefaultPrefs().getString("PREFERENCES_CALENDAR_NOTES_REMINDERS_SETTINGS_SOUND_VALUE", storedAlarmCustomEventSound);
            // In the notes branch vibration and duration fall back to "2" and "0" rather than to
            // the initial local values.
            storedAlarmCustomEventVibration = AppPrefs.getDefaultPrefs().getString("PREFERENCES_CALENDAR_NOTES_REMINDERS_SETTINGS_VIBRATION_VALUE", "2");
            storedAlarmCustomEventDuration = AppPrefs.getDefaultPrefs().getString("PREFERENCES_CALENDAR_NOTES_REMINDERS_SETTINGS_DURATION_VALUE", "0");

            alarmCustomEventVolume = AppPrefs.getDefaultPrefs().getBoolean(AppPrefs.noteCustomVolumeBooleanKey(AppPrefs.pickedCalendar.getCalendarId()), false);
            alarmCustomEventSound = AppPrefs.getDefaultPrefs().getBoolean(AppPrefs.noteCustomSoundBooleanKey(AppPrefs.pickedCalendar.getCalendarId()), false);
            alarmCustomEventVibration = AppPrefs.getDefaultPrefs().getBoolean(AppPrefs.noteCustomVibrationBooleanKey(AppPrefs.pickedCalendar.getCalendarId()), false);
            alarmCustomEventDuration = AppPrefs.getDefaultPrefs().getBoolean(AppPrefs.noteCustomDurationBooleanKey(AppPrefs.pickedCalendar.getCalendarId()), false);

            alarmCustomEventVolumeValue = Integer.parseInt("0" + AppPrefs.getDefaultPrefs().getString(AppPrefs.noteCustomVolumeValueKey(AppPrefs.pickedCalendar.getCalendarId()), storedAlarmCustomEventVolume));
            alarmCustomEventSoundValue = Integer.parseInt("0" + AppPrefs.getDefaultPrefs().getString(AppPrefs.noteCustomSoundValueKey(AppPrefs.pickedCalendar.getCalendarId()), storedAlarmCustomEventSound));
            alarmCustomEventVibrationValue = Integer.parseInt("0" + AppPrefs.getDefaultPrefs().getString(AppPrefs.noteCustomVibrationValueKey(AppPrefs.pickedCalendar.getCalendarId()), storedAlarmCustomEventVibration));
            alarmCustomEventDurationValue = Integer.parseInt("0" + AppPrefs.getDefaultPrefs().getString(AppPrefs.noteCustomDurationValueKey(AppPrefs.pickedCalendar.getCalendarId()), storedAlarmCustomEventDuration));
        }

        // Each spinner's enabled state mirrors its checkbox from the start, since the change
        // listeners are not registered yet.
        checkbox_custom_alarm_event_volume.setChecked(alarmCustomEventVolume);
        spinner_custom_alarm_event_volume.setEnabled(alarmCustomEventVolume);

        checkbox_custom_alarm_event_sound.setChecked(alarmCustomEventSound);
        spinner_custom_alarm_event_sound.setEnabled(alarmCustomEventSound);

        checkbox_custom_alarm_event_vibration.setChecked(alarmCustomEventVibration);
        spinner_custom_alarm_event_vibration.setEnabled(alarmCustomEventVibration);

        checkbox_custom_alarm_event_duration.setChecked(alarmCustomEventDuration);
        spinner_custom_alarm_event_duration.setEnabled(alarmCustomEventDuration);

        // Selections are applied even to disabled spinners so the stored position stays visible;
        // each value must be a valid index for the spinner's adapter.
        spinner_custom_alarm_event_volume.setSelection(alarmCustomEventVolumeValue);
        spinner_custom_alarm_event_sound.setSelection(alarmCustomEventSoundValue);
        spinner_custom_alarm_event_vibration.setSelection(alarmCustomEventVibrationValue);
        spinner_custom_alarm_event_duration.setSelection(alarmCustomEventDurationValue);

        // Registered after the initial setChecked calls, so only user toggles reach it. It only
        // greys out the spinner: the selection is kept and is still saved on accept whatever the
        // checkbox says.
        checkbox_custom_alarm_event_volume.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                spinner_custom_alarm_event_volume.setEnabled(isChecked);
            }
        });

        checkbox_custom_alarm_event_sound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                spinner_custom_alarm_event_sound.setEnabled(isChecked);
            }
        });

        checkbox_custom_alarm_event_vibration.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                spinner_custom_alarm_event_vibration.setEnabled(isChecked);
            }
        });

        checkbox_custom_alarm_event_duration.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                spinner_custom_alarm_event_duration.setEnabled(isChecked);
            }
        });

        // The dialog is created before the button listeners so they can capture it and dismiss it.
        builder.setView(dialogView);
        var dialog = builder.create();
        var alertDialogWindow = dialog.getWindow();
        // getWindow() can return null, so the custom animation and transparent background, which
        // lets the layout's own background show, are applied only when a window exists.
        if (alertDialogWindow != null) {
            alertDialogWindow.getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
            alertDialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // Cancel writes nothing; dismissing still triggers the orientation unlock.
        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        };
        cancelButton.setOnClickListener(onClickListener);


        // Accept dismisses first and then persists all eight values under the same branch's keys
        // that were read above. Spinner positions are stored as decimal strings, which the
        // parseInt calls above read back.
        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (mustShowEventSettings) {
                    // Each value goes through its own edit().apply(); apply updates the in-memory
                    // preferences at once and writes to disk in the background.
                    AppPrefs.getDefaultPrefs().edit().putBoolean(AppPrefs.alarmCustomVolumeBooleanKey(AppPrefs.pickedCalendar.getCalendarId()), checkbox_custom_alarm_event_volume.isChecked()).apply();
                    AppPrefs.getDefaultPrefs().edit().putBoolean(AppPrefs.alarmCustomSoundBooleanKey(AppPrefs.pickedCalendar.getCalendarId()), checkbox_custom_alarm_event_sound.isChecked()).apply();
                    AppPrefs.getDefaultPrefs().edit().putBoolean(AppPrefs.alarmCustomVibrationBooleanKey(AppPrefs.pickedCalendar.getCalendarId()), checkbox_custom_alarm_event_vibration.isChecked()).apply();
                    AppPrefs.getDefaultPrefs().edit().putBoolean(AppPrefs.alarmCustomDurationBooleanKey(AppPrefs.pickedCalendar.getCalendarId()), checkbox_custom_alarm_event_duration.isChecked()).apply();

                    AppPrefs.getDefaultPrefs().edit().putString(AppPrefs.alarmCustomVolumeValueKey(AppPrefs.pickedCalendar.getCalendarId()), String.valueOf(spinner_custom_alarm_event_volume.getSelectedItemPosition())).apply();
                    AppPrefs.getDefaultPrefs().edit().putString(AppPrefs.alarmCustomSoundValueKey(AppPrefs.pickedCalendar.getCalendarId()), String.valueOf(spinner_custom_alarm_event_sound.getSelectedItemPosition())).apply();
                    AppPrefs.getDefaultPrefs().edit().putString(AppPrefs.alarmCustomVibrationValueKey(AppPrefs.pickedCalendar.getCalendarId()), String.valueOf(spinner_custom_alarm_event_vibration.getSelectedItemPosition())).apply();
                    AppPrefs.getDefaultPrefs().edit().putString(AppPrefs.alarmCustomDurationValueKey(AppPrefs.pickedCalendar.getCalendarId()), String.valueOf(spinner_custom_alarm_event_duration.getSelectedItemPosition())).apply();
                } else {
                    AppPrefs.getDefaultPrefs().edit().putBoolean(AppPrefs.noteCustomVolumeBooleanKey(AppPrefs.pickedCalendar.getCalendarId()), checkbox_custom_alarm_event_volume.isChecked()).apply();
                    AppPrefs.getDefaultPrefs().edit().putBoolean(AppPrefs.noteCustomSoundBooleanKey(AppPrefs.pickedCalendar.getCalendarId()), checkbox_custom_alarm_event_sound.isChecked()).apply();
                    AppPrefs.getDefaultPrefs().edit().putBoolean(AppPrefs.noteCustomVibrationBooleanKey(AppPrefs.pickedCalendar.getCalendarId()), checkbox_custom_alarm_event_vibration.isChecked()).apply();
                    AppPrefs.getDefaultPrefs().edit().putBoolean(AppPrefs.noteCustomDurationBooleanKey(AppPrefs.pickedCalendar.getCalendarId()), checkbox_custom_alarm_event_duration.isChecked()).apply();

                    AppPrefs.getDefaultPrefs().edit().putString(AppPrefs.noteCustomVolumeValueKey(AppPrefs.pickedCalendar.getCalendarId()), String.valueOf(spinner_custom_alarm_event_volume.getSelectedItemPosition())).apply();
                    AppPrefs.getDefaultPrefs().edit().putString(AppPrefs.noteCustomSoundValueKey(AppPrefs.pickedCalendar.getCalendarId()), String.valueOf(spinner_custom_alarm_event_sound.getSelectedItemPosition())).apply();
                    AppPrefs.getDefaultPrefs().edit().putString(AppPrefs.noteCustomVibrationValueKey(AppPrefs.pickedCalendar.getCalendarId()), String.valueOf(spinner_custom_alarm_event_vibration.getSelectedItemPosition())).apply();
                    AppPrefs.getDefaultPrefs().edit().putString(AppPrefs.noteCustomDurationValueKey(AppPrefs.pickedCalendar.getCalendarId()), String.valueOf(spinner_custom_alarm_event_duration.getSelectedItemPosition())).apply();
                }
                // Runs after every apply call, so the main screen reads the values just saved.
                mainActivityContext.showHideCalendarCustomAlarmsSettings();
            }
        };
        
        saveButton.setOnClickListener(onClickListener);
        // The single point where orientation is unlocked, covering both buttons and any other
        // dismissal.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mainActivityContext.unlockOrientation();
            }
        });
        openDialogs.add(dialog);
        dialog.show();
    }

    /**
     * Shows one reminder's icon, text, repetition and master date. Confirm deletes the picked
     * calendar's entry under recursiveIconKey and sends the whole calendar to the presenter; the
     * reminder object itself is only read.
     */
    public void showReminderDialog(MainActivity mainActivityContext, RecurrenceRule reminder, String recursiveIconKey) {
        mainActivityContext.lockOrientation();
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivityContext);
        View.OnClickListener onClickListener;

        var dialogView = View.inflate(mainActivityContext, LayoutIds.dialogReminderDetails, null);
        builder.setView(dialogView);
        var dialog = builder.create();
        var alertDialogWindow = dialog.getWindow();

        if (alertDialogWindow != null) {
            alertDialogWindow.getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
            alertDialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        var cancelButton = (Button) dialogView.findViewById(ResourceIds.buttonCancel);
        var confirmButton = (Button) dialogView.findViewById(ResourceIds.buttonAccept);
        var reminderIcon = (ImageView) dialogView.findViewById(ResourceIds.reminderIcon);
        var reminderDate = (TextView) dialogView.findViewById(ResourceIds.reminderDate);
        var reminderRepetition = (TextView) dialogView.findViewById(ResourceIds.reminderRepetition);
        var reminderText = (TextView) dialogView.findViewById(ResourceIds.reminderText);

        reminderIcon.setImageDrawable(IconAdapter.getIconDrawable(mainActivityContext, reminder.getIcon()));
        // iconNames is filled lazily on first use so the contains check below has names to compare
        // against.
        if (IconAdapter.iconNames.size() <= 0) {
            IconAdapter.populateIconNames(mainActivityContext, IconAdapter.iconNames);
        }
        // Reminder text that equals an icon name is shown as that icon's label, and any other text
        // is shown as-is.
        if (IconAdapter.iconNames.contains(reminder.getText())) {
            reminderText.setText(IconAdapter.getIconLabel(mainActivityContext,reminder.getText()));
        } else {
            reminderText.setText(reminder.getText());
        }
        // Patterns 0 to 3 map to the RecurrenceRule labels the reminder list shows (every year,
        // month, week, other week); any other value leaves the layout's default text in place.
        switch (reminder.getRepetitionPattern()) {
                case 0:
                    reminderRepetition.setText(ResourceIdsPrimary.repetitionPattern0Label);
                    break;
                case 1:
                    reminderRepetition.setText(ResourceIdsPrimary.repetitionPattern1Label);
                    break;
                case 2:
                    reminderRepetition.setText(ResourceIdsPrimary.repetitionPattern2Label);
                    break;
                case 3:
                    reminderRepetition.setText(ResourceIdsPrimary.repetitionPattern3Label);
                    break;
            }

        reminderDate.setText(ClusterUtils.formatDateCode(reminder.getMasterDateCode(), mainActivityContext));

        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        };
        cancelButton.setOnClickListener(onClickListener);

        // Confirm removes the entry from the calendar's map in memory first and then asks the
        // presenter to update the calendar, keyed by the current user's id with commas replaced by
        // dots.
        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                AppPrefs.pickedCalendar.getRecursiveIconsMap().remove(recursiveIconKey);
                MainActivity.loginPresenter.updateCalendar(AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()), AppPrefs.pickedCalendar);
                mainActivityContext.calendarFragmentView.drawCalendar();
            }
        };
        confirmButton.setOnClickListener(onClickListener);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mainActivityContext.unlockOrientation();
            }
        });
        openDialogs.add(dialog);
        dialog.show();
    }

    /**
     * Edits either the notes background colour (isCalendarBackground true) or the notes text
     * colour, starting from actualColor. Four 0 to 255 sliders drive a live preview, and tapping
     * the preview picks a random colour. Save stores the result per calendar and refreshes the
     * panel swatch and calendar view.
     */
    public void showColorPickerDialog(MainActivity mainActivityContext, boolean isCalendarBackground, int actualColor) {
        mainActivityContext.lockOrientation();
        SeekBar seekBarRed;
        SeekBar seekBarGreen;
        SeekBar seekBarAlpha;
        SeekBar seekBarBlue;

        TextView textViewColorRed;
        TextView textViewColorGreen;
        TextView textViewColorAlpha;
        TextView textViewColorBlue;

        TextView textViewColorPreview;
        Button buttonCancel;
        Button buttonSave;
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivityContext);
        View.OnClickListener onClickListener;
        View dialogView = View.inflate(mainActivityContext, LayoutIds.dialogColorPicker, null);
        builder.setView(dialogView);
        seekBarRed = (SeekBar) dialogView.findViewById(ResourceIds.seekBarRed);
        seekBarGreen = (SeekBar) dialogView.findViewById(ResourceIds.seekBarGreen);
        seekBarBlue = (SeekBar) dialogView.findViewById(ResourceIds.seekBarBlue);
        seekBarAlpha = (SeekBar) dialogView.findViewById(ResourceIds.seekBarAlpha);
        textViewColorRed = (TextView) dialogView.findViewById(ResourceIds.textRedValue);
        textViewColorGreen = (TextView) dialogView.findViewById(ResourceIds.textGreenValue);
        textViewColorBlue = (TextView) dialogView.findViewById(ResourceIds.textBlueValue);
        textViewColorAlpha = (TextView) dialogView.findViewById(ResourceIds.textAlphaValue);
        textViewColorPreview = (TextView) dialogView.findViewById(ResourceIds.colorPreview);
        buttonCancel = (Button) dialogView.findViewById(ResourceIds.buttonCancel);
        buttonSave = (Button) dialogView.findViewById(ResourceIds.buttonAccept);
        // A one-element array lets the anonymous listeners replace the current colour, since
        // captured locals must be effectively final. It starts at actualColor, so saving with no
        // slider change still stores a valid colour.
        int[] colorArray = {actualColor};

        // Set listeners for SeekBars
        seekBarRed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Every listener rebuilds the colour from all four sliders and uses its own
                // seekBar argument for its channel, so the result never depends on which slider
                // moved last. The preview shows it as background or text colour depending on the
                // mode.
                colorArray[0] = Color.argb(seekBarAlpha.getProgress(), seekBar.getProgress(), seekBarGreen.getProgress(), seekBarBlue.getProgress());
                if (isCalendarBackground) {
                    textViewColorPreview.setBackgroundColor(colorArray[0]);
                } else {
                    textViewColorPreview.setTextColor(colorArray[0]);
                }
                textViewColorRed.setText(String.valueOf(seekBar.getProgress()));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        seekBarGreen.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                colorArray[0] = Color.argb(seekBarAlpha.getProgress(), seekBarRed.getProgress(), seekBar.getProgress(), seekBarBlue.getProgress());
                if (isCalendarBackground) {
                    textViewColorPreview.setBackgroundColor(colorArray[0]);
                } else {
                    textViewColorPreview.setTextColor(colorArray[0]);
                }
                textViewColorGreen.setText(String.valueOf(seekBar.getProgress()));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        seekBarBlue.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                colorArray[0] = Color.argb(seekBarAlpha.getProgress(), seekBarRed.getProgress(), seekBarGreen.getProgress(), seekBar.getProgress());
                if (isCalendarBackground) {
                    textViewColorPreview.setBackgroundColor(colorArray[0]);
                } else {
                    textViewColorPreview.setTextColor(colorArray[0]);
                }
                textViewColorBlue.setText(String.valueOf(seekBar.getProgress()));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        seekBarAlpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                colorArray[0] = Color.argb(seekBar.getProgress(), seekBarRed.getProgress(), seekBarGreen.getProgress(), seekBarBlue.getProgress());
                if (isCalendarBackground) {
                    textViewColorPreview.setBackgroundColor(colorArray[0]);
                } else {
                    textViewColorPreview.setTextColor(colorArray[0]);
                }
                // Alpha is shown as a percentage of the slider's max rather than as a raw value.
                // Example: progress 128 with max 255 gives 128 / 255 * 100 = 50.19, truncated to
                // 50%.
                final int alphaPercent = (int) ((float) seekBar.getProgress() / seekBar.getMax() * 100.0F);
                textViewColorAlpha.setText(alphaPercent + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        builder.setView(dialogView);
        // The preview starts with both stored notes colours so the edited one can be judged
        // against the other. Stored values are decimal int strings as written by the save
        // listener, and the Color.parseColor defaults are turned into the same form before
        // parsing.
        int backgroundColor = Integer.parseInt(AppPrefs.getDefaultPrefs().getString(AppPrefs.showNotesBackgroundColorKey(AppPrefs.pickedCalendar.getCalendarId()), String.valueOf(Color.parseColor("#ccFFFFFF"))));
        textViewColorPreview.setBackgroundColor(backgroundColor);
        int textColor = Integer.parseInt(AppPrefs.getDefaultPrefs().getString(AppPrefs.showNotesTextColorKey(AppPrefs.pickedCalendar.getCalendarId()), String.valueOf(Color.parseColor("#000000"))));
        textViewColorPreview.setTextColor(textColor);

        var alertDialog = builder.create();
        var alertDialogWindow = alertDialog.getWindow();

        if (alertDialogWindow != null) {
            alertDialogWindow.getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
            alertDialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // Tapping the preview picks a random colour, keeping the current alpha
        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This listener is attached only to the preview, so the cast is to that TextView.
                var textView = (TextView) view;
                final Random random = new Random();
                // nextInt(255) returns 0 to 254, so a random channel never reaches 255.
                final int r = random.nextInt(255);
                final int g = random.nextInt(255);
                final int b = random.nextInt(255);

                // Alpha is kept from its slider. Example: alpha 200 with r 10, g 20, b 30 gives
                // argb(200, 10, 20, 30).
                var color = Color.argb(seekBarAlpha.getProgress(), r, g, b);
                // Moving the sliders fires their listeners, which update colorArray, the preview
                // and the value labels; this listener never writes colorArray itself.
                seekBarRed.setProgress(r);
                seekBarGreen.setProgress(g);
                seekBarBlue.setProgress(b);

                if (isCalendarBackground) {
                    textView.setBackgroundColor(color);
                } else {
                    textView.setTextColor(color);
                }
            }
        };

        textViewColorPreview.setOnClickListener(onClickListener);

        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The colour is stored as its signed decimal int string. Example: opaque black,
                // argb(255, 0, 0, 0), is stored as "-16777216", which Integer.parseInt reads back
                // unchanged.
                if (isCalendarBackground) {
                    AppPrefs.getDefaultPrefs().edit().putString(AppPrefs.showNotesBackgroundColorKey(AppPrefs.pickedCalendar.getCalendarId()), String.valueOf(colorArray[0])).apply();
                    // The notes panel swatch for the edited colour is updated directly so it
                    // matches without a reload.
                    mainActivityContext.binding.footerBinding.contentBinding.calendarSettingsBinding.backgroundColorPreview.setBackgroundColor(colorArray[0]);
                } else {
                    AppPrefs.getDefaultPrefs().edit().putString(AppPrefs.showNotesTextColorKey(AppPrefs.pickedCalendar.getCalendarId()), String.valueOf(colorArray[0])).apply();
                    mainActivityContext.binding.footerBinding.contentBinding.calendarSettingsBinding.textColorPreview.setBackgroundColor(colorArray[0]);
                }
                // The calendar view is refreshed before the dialog closes so it picks up the new
                // preference.
                mainActivityContext.calendarFragmentView.drawCalendar();
                alertDialog.dismiss();
            }
        };

        buttonSave.setOnClickListener(onClickListener);

        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // cancel() also dismisses the dialog, so the dismiss listener still unlocks
                // orientation.
                alertDialog.cancel();
            }
        };

        buttonCancel.setOnClickListener(onClickListener);

        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mainActivityContext.unlockOrientation();
            }
        });
        openDialogs.add(alertDialog);
        alertDialog.show();

        // Max is set before any progress so values up to 255 are not clamped to a smaller default
        // range. This runs after show() and after the listeners were registered, so the
        // setProgress calls below go through the listeners.
        seekBarRed.setMax(255);
        seekBarGreen.setMax(255);
        seekBarBlue.setMax(255);
        seekBarAlpha.setMax(255);

        // Each setProgress fires that slider's listener, rebuilding colorArray and the labels from
        // all four sliders, so intermediate colours appear briefly. After the alpha call they
        // match actualColor; for example 0xFF336699 gives red 51, green 102, blue 153 and alpha
        // 255, labelled 100%.
        seekBarRed.setProgress(Color.red(actualColor));
        seekBarGreen.setProgress(Color.green(actualColor));
        seekBarBlue.setProgress(Color.blue(actualColor));
        seekBarAlpha.setProgress(Color.alpha(actualColor));
    }

    /**
     * Asks the current user to confirm an action on wantedUser within pickedCalendar and, on
     * confirm, passes both users' dotted ids and the calendar to the presenter. Cancel only
     * dismisses the dialog.
     */
    public void showUserActionDialog(MainActivity mainActivityContext, User wantedUser, CalendarData pickedCalendar, User currentUser) {
        mainActivityContext.lockOrientation();
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivityContext);
        View.OnClickListener onClickListener;

        var dialogView = View.inflate(mainActivityContext, LayoutIds.dialogUserConfirmation, null);
        var confirmOperation = (Button) dialogView.findViewById(ResourceIds.buttonAccept);
        var cancelOperation = (Button) dialogView.findViewById(ResourceIds.buttonCancel);
        var textViewConfirmation = (TextView) dialogView.findViewById(ResourceIds.confirmationText);

        // The user is described as name followed by the id in parentheses, with commas in the id
        // replaced by dots.
        var userData = wantedUser.getName() + " (" + AppPrefs.replaceCommaWithDot(wantedUser.getUserId()) + ")";
        // The admin wording is chosen when the calendar's privacy value is 3 or the current user's
        // dotted id is in the calendar's admins. Both message resources take the user description
        // and the calendar name as format arguments.
        if ((pickedCalendar.getPrivacy() == 3) || (pickedCalendar.getAdmins().contains(AppPrefs.replaceCommaWithDot(currentUser.getUserId())))) {
            textViewConfirmation.setText(mainActivityContext.getString(ResourceIdsPrimary.userActionAdminMessage, userData, pickedCalendar.getName()));
        }
        else {
            textViewConfirmation.setText(mainActivityContext.getString(ResourceIdsPrimary.userActionMessage, userData, pickedCalendar.getName()));
        }

        builder.setView(dialogView);
        var dialog = builder.create();
        var alertDialogWindow = dialog.getWindow();

        if (alertDialogWindow != null) {
            alertDialogWindow.getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
            alertDialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        };
        cancelOperation.setOnClickListener(onClickListener);

        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes before the presenter call, so orientation is unlocked whatever
                // applyUserAction then does.
                dialog.dismiss();

                 MainActivity.loginPresenter.applyUserAction(AppPrefs.replaceCommaWithDot(wantedUser.getUserId()), pickedCalendar, AppPrefs.replaceCommaWithDot(currentUser.getUserId()));
            }
        };
        confirmOperation.setOnClickListener(onClickListener);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mainActivityContext.unlockOrientation();
            }
        });
        openDialogs.add(dialog);
        dialog.show();
    }


    /*
     * Builds the confirmation and picker dialogs used by the main screen and the calendar comparison
     * screen. Their buttons write preferences, change the picked calendar held in AppPrefs, call
     * MainActivity.loginPresenter and refresh views. Most methods run the same steps: lock the
     * activity's orientation, inflate a layout, find the buttons by id, give the window an animation
     * and a transparent background, attach click handlers that dismiss first and then act, unlock
     * orientation in the dismiss listener, record the dialog in openDialogs and show it. dismissAll
     * walks openDialogs and closes whatever is still on screen, plus the two dialog fragments held by
     * MainActivity. Choices made inside a dialog are kept in one-element final arrays so the anonymous
     * listeners can change them.
     */
    /*
     * Builds, shows and dismisses the app's dialogs.
     */

    /**
     * Shows a dialog with 5 text sizes and saves the picked one for the current calendar
     * MainActivity activity: Activity where the dialog is shown
     */
    public void showColumnHeightDialog(MainActivity activity) {
        // Locked here and unlocked only in the dismiss listener below, so every way the dialog
        // closes (a button, a back press, dismissAll) restores rotation.
        activity.lockOrientation();
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);

        View eventHeightView = View.inflate(activity, StringIds.textSizeDialog, null);

        Button buttonAccept = eventHeightView.findViewById(ResourceIds.acceptButton);
        Button buttonCancel = eventHeightView.findViewById(ResourceIds.cancelButton);

        TextView textViewPeso8 = eventHeightView.findViewById(ResourceIds.textSize8);
        TextView textViewPeso10 = eventHeightView.findViewById(ResourceIds.textSize10);
        TextView textViewPeso12 = eventHeightView.findViewById(ResourceIds.textSize12);
        TextView textViewPeso14 = eventHeightView.findViewById(ResourceIds.textSize14);
        TextView textViewPeso16 = eventHeightView.findViewById(ResourceIds.textSize16);

        // One-element array so the click listeners can overwrite the choice. It starts from the
        // size saved under the picked calendar's key, defaulting to 10; the stored string must
        // parse as an int or parseInt throws before the dialog is built.
        final int[] peso = {Integer.parseInt(AppPrefs.getDefaultPrefs().getString(AppPrefs.showNotesTextSizeKey(AppPrefs.pickedCalendar.getCalendarId()), String.valueOf(10)))};

        // Highlights the stored size. A stored value other than 8, 10, 12, 14 or 16 matches no
        // case and leaves all five unhighlighted; pressing Accept without tapping then saves that
        // value back unchanged.
        switch (peso[0]) {
            case 8:
                textViewPeso8.setBackgroundResource(DrawableIds.selectedBackground);
                break;
            case 10:
                textViewPeso10.setBackgroundResource(DrawableIds.selectedBackground);
                break;
            case 12:
                textViewPeso12.setBackgroundResource(DrawableIds.selectedBackground);
                break;
            case 14:
                textViewPeso14.setBackgroundResource(DrawableIds.selectedBackground);
                break;
            case 16:
                textViewPeso16.setBackgroundResource(DrawableIds.selectedBackground);
                break;
        }

        // Each of the five handlers records its size and repaints all five backgrounds, so after
        // any tap exactly one option shows as selected, whatever was highlighted before.
        textViewPeso8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View viewz) {
                peso[0] = 8;
                textViewPeso8.setBackgroundResource(DrawableIds.selectedBackground);
                textViewPeso10.setBackgroundResource(DrawableIds.unselectedBackground);
                textViewPeso12.setBackgroundResource(DrawableIds.unselectedBackground);
                textViewPeso14.setBackgroundResource(DrawableIds.unselectedBackground);
                textViewPeso16.setBackgroundResource(DrawableIds.unselectedBackground);
            }
        });
        textViewPeso10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View viewz) {
                peso[0] = 10;
                textViewPeso8.setBackgroundResource(DrawableIds.unselectedBackground);
                textViewPeso10.setBackgroundResource(DrawableIds.selectedBackground);
                textViewPeso12.setBackgroundResource(DrawableIds.unselectedBackground);
                textViewPeso14.setBackgroundResource(DrawableIds.unselectedBackground);
                textViewPeso16.setBackgroundResource(DrawableIds.unselectedBackground);
            }
        });
        textViewPeso12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View viewz) {
                peso[0] = 12;
                textViewPeso8.setBackgroundResource(DrawableIds.unselectedBackground);
                textViewPeso10.setBackgroundResource(DrawableIds.unselectedBackground);
                textViewPeso12.setBackgroundResource(DrawableIds.selectedBackground);
                textViewPeso14.setBackgroundResource(DrawableIds.unselectedBackground);
                textViewPeso16.setBackgroundResource(DrawableIds.unselectedBackground);
            }
        });
        textViewPeso14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View viewz) {
                peso[0] = 14;
                textViewPeso8.setBackgroundResource(DrawableIds.unselectedBackground);
                textViewPeso10.setBackgroundResource(DrawableIds.unselectedBackground);
                textViewPeso12.setBackgroundResource(DrawableIds.unselectedBackground);
                textViewPeso14.setBackgroundResource(DrawableIds.selectedBackground);
                textViewPeso16.setBackgroundResource(DrawableIds.unselectedBackground);
            }
        });
        textViewPeso16.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View viewz) {
                peso[0] = 16;
                textViewPeso8.setBackgroundResource(DrawableIds.unselectedBackground);
                textViewPeso10.setBackgroundResource(DrawableIds.unselectedBackground);
                textViewPeso12.setBackgroundResource(DrawableIds.unselectedBackground);
                textViewPeso14.setBackgroundResource(DrawableIds.unselectedBackground);
                textViewPeso16.setBackgroundResource(DrawableIds.selectedBackground);
            }
        });

        builder.setView(eventHeightView);
        androidx.appcompat.app.AlertDialog dialog = builder.create();

        // Window attributes are set before show so the custom animation applies on open. The
        // transparent background lets the inflated layout draw its own frame in place of the
        // default dialog box.
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View viewz) {
                dialog.dismiss();
            }
        });
        buttonAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View viewz) {
                // Dismissing first fires the dismiss listener, which unlocks orientation, before
                // the preference write and the view refresh run.
                dialog.dismiss();
                // Written under the same per-calendar key that was read above. apply() updates the
                // in-memory preferences at once and saves to disk in the background, so the new
                // size is already stored when redraw is called below.
                AppPrefs.getDefaultPrefs().edit().putString(AppPrefs.showNotesTextSizeKey(AppPrefs.pickedCalendar.getCalendarId()), String.valueOf(peso[0])).apply();

                // Label for the settings panel. It stays empty for a size outside the five cases.
                // Example: choosing 14 stores "14" and shows textSize14Label.
                String pesoString = "";
                switch (peso[0]) {
                    case 8:
                        pesoString = activity.getString(ResourceIdsPrimary.textSize8Label);
                        break;
                    case 10:
                        pesoString = activity.getString(ResourceIdsPrimary.textSize10Label);
                        break;
                    case 12:
                        pesoString = activity.getString(ResourceIdsPrimary.textSize12Label);
                        break;
                    case 14:
                        pesoString = activity.getString(ResourceIdsPrimary.textSize14Label);
                        break;
                    case 16:
                        pesoString = activity.getString(ResourceIdsPrimary.textSize16Label);
                        break;
                }
                activity.binding.footerBinding.contentBinding.calendarSettingsBinding.notesTextSizeLabel.setText(pesoString);
                activity.calendarFragmentView.drawCalendar();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                activity.unlockOrientation();
            }
        });

        // Tracked so dismissAll can close it if it is still showing.
        openDialogs.add(dialog);

        dialog.show();
    }

    /**
     * Show a dialog to accept join to a public calendar
     * MainActivity activity: Activity where the dialog is shown
     * CalendarData calendar: Public calendar to join
     */
    public void showJoinCalendarDialog(MainActivity activity, CalendarData calendar) {
        // Same lock and unlock pairing as the text size dialog.
        activity.lockOrientation();
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);

        View mView = View.inflate(activity, StringIds.confirmDialog, null);

        Button buttonAccept = mView.findViewById(ResourceIds.acceptButton);
        Button buttonCancel = mView.findViewById(ResourceIds.cancelButton);

        TextView textInfo = mView.findViewById(ResourceIds.infoText);

        // The calendar's name fills the placeholder in the question string.
        textInfo.setText(activity.getString(ResourceIdsPrimary.joinCalendarQuestion, calendar.getName()));

        builder.setView(mView);
        androidx.appcompat.app.AlertDialog dialog = builder.create();

        Window dialogWindow = dialog.getWindow();

        if (dialogWindow != null) {
            dialogWindow.getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View viewz) {
                dialog.dismiss();
                // Declining calls rejectCalendar with the current user id after
                // replaceCommaWithDot, plus a false flag. Closing the dialog by back press or
                // through dismissAll runs neither this call nor joinCalendar, so the invitation is
                // left unanswered.
                MainActivity.loginPresenter.rejectCalendar(calendar.getCalendarId(), AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()), false);
            }
        });

        buttonAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View viewz) {
                dialog.dismiss();
                // Joining passes the whole current user object, while rejecting passes only the
                // converted id string.
                MainActivity.loginPresenter.joinCalendar(calendar.getCalendarId(), AppPrefs.getCurrentUser());
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                activity.unlockOrientation();
            }
        });

        // Tracked so dismissAll can close it.
        openDialogs.add(dialog);

        dialog.show();
    }

    /**
     * Show a dialog to accept make the actual calendar public
     * MainActivity activity: Activity where the dialog is shown
     */
    public void showMakePublicDialog(MainActivity activity) {
        activity.lockOrientation();
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);

        View mView = View.inflate(activity, StringIds.confirmDialog, null);

        Button buttonAccept = mView.findViewById(ResourceIds.acceptButton);
        Button buttonCancel = mView.findViewById(ResourceIds.cancelButton);

        TextView textInfo = mView.findViewById(ResourceIds.infoText);
        textInfo.setText(activity.getString(ResourceIdsPrimary.makePublicQuestion));

        builder.setView(mView);
        androidx.appcompat.app.AlertDialog dialog = builder.create();

        Window dialogWindow = dialog.getWindow();

        if (dialogWindow != null) {
            dialogWindow.getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View viewz) {
                dialog.dismiss();
            }
        });

        buttonAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View viewz) {
                dialog.dismiss();

                // setPrivacy(1) is applied to the object returned by copyCalendarSettings, not
                // directly to pickedCalendar, and that object is what updateCalendar receives.
                CalendarData editedCalendar = AppPrefs.copyCalendarSettings(AppPrefs.pickedCalendar);
                editedCalendar.setPrivacy(1);
                MainActivity.loginPresenter.updateCalendar(AppPrefs.getCurrentUser(), editedCalendar);

                // The calendar is redrawn as soon as updateCalendar returns.
                activity.calendarFragmentView.drawCalendar();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                activity.unlockOrientation();
            }
        });

        // Tracked so dismissAll can close it.
        openDialogs.add(dialog);

        dialog.show();
    }

    /**
     * Iterate on all showing dialogs and close them
     * MainActivity activity: Activity where dialogs are shown
     */
    public void dismissAll(MainActivity activity) {
        // The cast to a typed Vector matches what every add in this class puts in: androidx
        // AlertDialogs. Closed dialogs stay in the list and are skipped by isShowing. Each dismiss
        // fires that dialog's own listener, which unlocks orientation.
        for (androidx.appcompat.app.AlertDialog dialog : (Vector<androidx.appcompat.app.AlertDialog>) openDialogs) {
            if (dialog.isShowing())
                dialog.dismiss();
        }

        // Each fragment dialog is dismissed only while the activity still holds a reference to it.
        // The fields themselves are not cleared here.
        if (activity.dialogFragmentAddOrEditNote != null) activity.dialogFragmentAddOrEditNote.dismiss();

        if (activity.dialogFragmentEventConfiguration != null) activity.dialogFragmentEventConfiguration.dismiss();
    }

    /**
     * Show a dialog to delete an attachment from a event
     * MainActivity activity: Activity where the dialog is shown
     * AddOrEditNoteFragment fragment: Fragment where the attachment is shown
     * List attachments: List of the actual event attachments
     */
    public void showDeleteAttachmentDialog(MainActivity activity, AddOrEditNoteFragment fragment, List attachments, int position) {
        activity.lockOrientation();
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);

        View mView = View.inflate(activity, StringIds.confirmDialog, null);

        Button buttonAccept = mView.findViewById(ResourceIds.acceptButton);
        Button buttonCancel = mView.findViewById(ResourceIds.cancelButton);

        TextView textInfo = mView.findViewById(ResourceIds.infoText);
        String adjuntoType = activity.getString(ResourceIdsPrimary.attachmentTypeFile);
        // Picks the label from the attachment name. Any name containing .3gp or .aac, anywhere in
        // the string, counts as audio; everything else counts as a file. Example: "memo.aac" gives
        // the audio label and "photo.jpg" gives the file label.
        if (((String) attachments.get(position)).contains(".3gp") || ((String) attachments.get(position)).contains(".aac"))
            adjuntoType = activity.getString(ResourceIdsPrimary.attachmentTypeAudio);
        // The chosen type word fills the placeholder of the delete question.
        textInfo.setText(activity.getString(ResourceIdsPrimary.deleteAttachmentQuestion, adjuntoType));

        builder.setView(mView);
        androidx.appcompat.app.AlertDialog dialog = builder.create();

        Window dialogWindow = dialog.getWindow();

        if (dialogWindow != null) {
            dialogWindow.getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View viewz) {
                dialog.dismiss();
            }
        });

        buttonAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View viewz) {
                dialog.dismiss();
                // The name is read before removal because remove(int) shifts later entries down,
                // after which position would point at the next attachment.
                String item = ((String) attachments.get(position));
                // position is an int, so this is List.remove(int) and removes by index. The two
                // calls below pass the String and remove by value from the activity's note
                // fragment lists.
                attachments.remove(position);
                activity.dialogFragmentAddOrEditNote.pendingExtraIds.remove(item);
                activity.dialogFragmentAddOrEditNote.imageFileNames.remove(item);
                // The shortened list becomes the note's extras. The adapter is then told about one
                // removed row at the same index.
                fragment.note.setExtras(attachments);
                activity.dialogFragmentAddOrEditNote.extrasAdapter.notifyItemRemoved(position);

                // The contains check keeps fragment.deletedExtraIds from holding a second entry
                // for this name.
                if (!fragment.deletedExtraIds.contains(item))
                    fragment.deletedExtraIds.add(item);
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                activity.unlockOrientation();
            }
        });

        openDialogs.add(dialog);

        dialog.show();
    }

    /**
     * Show the starting and ending dates picker for the statistics
     * Context context: Context where the dialog is shown
     * TextView startDate: Info of the picked starting date
     * TextView endDate: Info of the picked ending date
     * String which: Identifies the textview where the picked date is going to be shown
     */
    public void showStatisticsDatePicker(Context context, TextView startDate, TextView endDate, String which) {
        // One-element array so the date listener can replace the date. It starts from the stored
        // statistics start or end code, chosen by which; any value of which other than
        // "DATE_PICKER_FROM" is handled as the end date.
        final GregorianCalendar[] selectedDates = new GregorianCalendar[]{new GregorianCalendar()};
        if (which.equals("DATE_PICKER_FROM"))
            selectedDates[0] = ClusterUtils.toGregorianCalendar(MainActivity.startDateCodeForStatistics);
        else selectedDates[0] = ClusterUtils.toGregorianCalendar(MainActivity.endDateCodeForStatistics);

        // Plain Dialog rather than an AlertDialog. It is not put in openDialogs, so dismissAll
        // does not close it, and no orientation lock is taken.
        Dialog dialog = new Dialog(context);
        dialog.setContentView(StringIds.datePickerDialog);
        dialog.setTitle("");

        Window dialogWindow = dialog.getWindow();

        if (dialogWindow != null) {
            dialogWindow.getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        final DatePicker picker = dialog.findViewById(ResourceIds.datePicker);
        TextView title = dialog.findViewById(ResourceIds.titleText);
        Button buttonCancel = dialog.findViewById(ResourceIds.cancelButton);
        Button buttonAccept = dialog.findViewById(ResourceIds.acceptButton);

        final int[] dateCode = {ClusterUtils.toDateCode(selectedDates[0])};

        if (which.equals("DATE_PICKER_FROM")) {
            title.setText(ResourceIdsPrimary.startDateTitle);
        } else {
            title.setText(ResourceIdsPrimary.endDateTitle);
        }

        // The first day of the week comes from a stored preference string. The default is the
        // locale's Calendar value, where 1 is Sunday and 7 is Saturday.
        String firstDayOfWeekString = AppPrefs.getDefaultPrefs().getString("PREFERENCES_FIRST_DAY_OF_WEEK", String.valueOf(Calendar.getInstance().getFirstDayOfWeek()));
        // Prefixing "0" leaves a numeric value intact: "2" becomes "02", which parses as 2.
        picker.setFirstDayOfWeek(Integer.parseInt("0" + firstDayOfWeekString));

        // The picker opens on the stored date. Calendar.MONTH is zero-based, which is what
        // DatePicker expects.
        picker.init(
                selectedDates[0].get(Calendar.YEAR),
                selectedDates[0].get(Calendar.MONTH),
                selectedDates[0].get(Calendar.DAY_OF_MONTH),
                new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int month, int day) {
                        selectedDates[0].set(year, month, day);
                        dateCode[0] = ClusterUtils.toDateCode(selectedDates[0]);
                    }
                });


        buttonCancel.setText(ResourceIdsPrimary.cancelLabel);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        buttonAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then rebuilds the date from the picker's own year, month and
                // day on a Calendar that otherwise keeps the current time, and converts it to a
                // date code.
                dialog.dismiss();

                int day = picker.getDayOfMonth();
                int month = picker.getMonth();
                int year = picker.getYear();
                Calendar calendar = Calendar.getInstance();
                calendar.set(year, month, day);

                int newDateCode = ClusterUtils.toDateCode(calendar);

                // Keeps the start no later than the end by dragging the other bound along; the
                // comparison treats a larger date code as a later date. Example: with a range from
                // the 5th to the 10th, picking the 20th as start moves the end to the 20th too and
                // refreshes both labels, while picking the 1st leaves the end alone.
                if (which.equals("DATE_PICKER_FROM")) {
                    MainActivity.startDateCodeForStatistics = newDateCode;

                    if (MainActivity.endDateCodeForStatistics < MainActivity.startDateCodeForStatistics) {
                        MainActivity.endDateCodeForStatistics = MainActivity.startDateCodeForStatistics;

                        endDate.setText(context.getString(ResourceIdsPrimary.endDateLabel, ClusterUtils.formatDateCode(MainActivity.endDateCodeForStatistics, context)));
                    }

                    startDate.setText(context.getString(ResourceIdsPrimary.startDateLabel, ClusterUtils.formatDateCode(MainActivity.startDateCodeForStatistics, context)));
                } else {
                    // Mirror case: an end earlier than the current start pulls the start back to
                    // the same date.
                    MainActivity.endDateCodeForStatistics = newDateCode;

                    if (MainActivity.startDateCodeForStatistics > MainActivity.endDateCodeForStatistics) {
                        MainActivity.startDateCodeForStatistics = MainActivity.endDateCodeForStatistics;

                        startDate.setText(context.getString(ResourceIdsPrimary.startDateLabel, ClusterUtils.formatDateCode(MainActivity.startDateCodeForStatistics, context)));
                    }

                    endDate.setText(context.getString(ResourceIdsPrimary.endDateLabel, ClusterUtils.formatDateCode(MainActivity.endDateCodeForStatistics, context)));
                }

                // Statistics reload for the picked calendar with the possibly adjusted range,
                // after the labels have been updated.
                MainActivity.loginPresenter.loadStatistics(context, AppPrefs.getCurrentUser().getUserId(), AppPrefs.pickedCalendar, MainActivity.startDateCodeForStatistics, MainActivity.endDateCodeForStatistics);
            }
        });

        dialog.show();
    }

    /**
     * Show a dialog to remove the holidays imported from Google and list the removed ones
     * MainActivity activity: Activity where the dialog is shown
     * TextView info: Text to show the removed holidays
     * Button deleteHolidaysFabLabel: Disabled once the holidays are removed
     */
    public void showRemoveGoogleHolidaysDialog(MainActivity activity, TextView info, Button deleteHolidaysFabLabel) {
        activity.lockOrientation();
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);

        View mView = View.inflate(activity, StringIds.confirmDialog, null);

        Button buttonAccept = mView.findViewById(ResourceIds.acceptButton);
        Button buttonCancel = mView.findViewById(ResourceIds.cancelButton);

        TextView textInfo = mView.findViewById(ResourceIds.infoText);
        textInfo.setText(activity.getString(ResourceIdsPrimary.removeGoogleHolidaysQuestion));

        builder.setView(mView);
        androidx.appcompat.app.AlertDialog dialog = builder.create();

        Window dialogWindow = dialog.getWindow();

        if (dialogWindow != null) {
            dialogWindow.getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View viewz) {
                dialog.dismiss();
            }
        });

        buttonAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View viewz) {
                dialog.dismiss();
                // The button is disabled as soon as Accept is pressed, whether or not any holiday
                // is found.
                deleteHolidaysFabLabel.setEnabled(false);
                StringBuilder googleImportedHolidays = new StringBuilder();
                // A missing map is replaced with an empty one on the calendar itself so the loop
                // below has something to iterate. In that case the loop finds nothing.
                if (AppPrefs.pickedCalendar.getHolidaysMap() == null) {
                    AppPrefs.pickedCalendar.setHolidaysMap(new HashMap<String, String>());
                }
                // Entries are removed through the iterator because removing from the map directly
                // while iterating its key set would throw ConcurrentModificationException.
                Iterator<String> iterator = AppPrefs.pickedCalendar.getHolidaysMap().keySet().iterator();

                while (iterator.hasNext()) {
                    String holidayKey = iterator.next();
                    // Only values containing the import marker are removed; null values and
                    // holidays without the marker stay. The marker is stripped before the name is
                    // listed, one per line. Example: a map holding "New Year" plus the marker and
                    // a plain "Local fair" keeps only "Local fair" and lists "New Year".
                    if (AppPrefs.pickedCalendar.getHolidaysMap().get(holidayKey) != null && AppPrefs.pickedCalendar.getHolidaysMap().get(holidayKey).contains("/#GOOGLE#/")) {
                        String imported = (AppPrefs.pickedCalendar.getHolidaysMap().get(holidayKey).replace("/#GOOGLE#/", ""));
                        googleImportedHolidays.append(imported).append("\n");

                        iterator.remove();
                    }
                }

                // The holidays are sent to the server only when something was removed. Otherwise
                // only the no-holidays message is shown.
                if (!googleImportedHolidays.toString().isEmpty()) {
                    // Prefixes the upper-cased header and a blank line to the collected names.
                    googleImportedHolidays = new StringBuilder(activity.getString(ResourceIdsPrimary.removedHolidaysHeader).toUpperCase() + ": \n\n" + googleImportedHolidays.toString());
                    info.setText(googleImportedHolidays.toString());

                    // Sends the whole picked calendar, whose map has already lost the removed
                    // entries.
                    MainActivity.loginPresenter.updateHolidays(AppPrefs.getCurrentUser().getUserId(), AppPrefs.pickedCalendar);
                } else {
                    info.setText(activity.getString(ResourceIdsPrimary.noHolidaysRemoved).toUpperCase());
                }
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                activity.unlockOrientation();
            }
        });

        openDialogs.add(dialog);

        dialog.show();
    }

    /**
     * Shows the month and year picker
     * MainActivity activity: Activity where the dialog is shown
     */
    public void showMonthYearPicker(MainActivity activity) {
        activity.lockOrientation();
        // Uses the platform AlertDialog rather than the androidx one and is not added to
        // openDialogs, so dismissAll does not close it.
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        Calendar instance = Calendar.getInstance();
        View dialogView = inflater.inflate(StringIds.monthYearPickerDialog, null);

        Button cancelButton = dialogView.findViewById(ResourceIds.cancelButton);
        Button acceptButton = dialogView.findViewById(ResourceIds.acceptButton);

        final NumberPicker picker1 = dialogView.findViewById(ResourceIds.monthPicker);
        final NumberPicker picker2 = dialogView.findViewById(ResourceIds.yearPicker);

        // Picker values run from 1 to 12 while Calendar.MONTH runs from 0 to 11, hence the +1 here
        // and the -1 on Accept. The locale's month names are shown in place of the numbers.
        // Example: in March MONTH is 2, the picker shows value 3, and Accept passes 2 to
        // navigateToYearMonth.
        picker1.setMinValue(1);
        picker1.setMaxValue(12);
        picker1.setValue(instance.get(Calendar.MONTH) + 1);
        picker1.setDisplayedValues(new DateFormatSymbols().getMonths());

        int year = instance.get(Calendar.YEAR);
        // The year choice is limited to 20 years either side of the current year, 41 values in
        // all.
        picker2.setMinValue(year - 20);
        picker2.setMaxValue(year + 20);
        picker2.setValue(year);

        builder.setView(dialogView);

        android.app.AlertDialog dialog = builder.create();

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View viewz) {
                // cancel() also ends in the dismiss listener, so orientation is unlocked on this
                // path too.
                dialog.cancel();
            }
        });

        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View viewz) {
                // Navigation happens before dismiss, so navigateToYearMonth runs while orientation is still
                // locked.
                activity.calendarFragmentView.navigateToYearMonth(AppPrefs.pickedCalendar, picker1.getValue() - 1, picker2.getValue());

                dialog.dismiss();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                activity.unlockOrientation();
            }
        });

        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // SOFT_INPUT_ADJUST_RESIZE makes the window resize instead of being covered if a
            // keyboard opens, for example when a picker value is typed in.
            dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        dialog.show();
    }

    /**
     * Show a dialog to delete an imported holiday from a calendar
     * MainActivity activity: Activity where the dialog is shown
     * String key: Key that the holiday has in the holidays map
     */
    public void showRemoveHolidayDialog(MainActivity activity, String key) {
        activity.lockOrientation();
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);

        View mView = View.inflate(activity, StringIds.confirmDialog, null);

        Button buttonAccept = mView.findViewById(ResourceIds.acceptButton);
        Button buttonCancel = mView.findViewById(ResourceIds.cancelButton);

        TextView textInfo = mView.findViewById(ResourceIds.infoText);
        textInfo.setText(activity.getString(ResourceIdsPrimary.removeHolidayQuestion));

        builder.setView(mView);
        androidx.appcompat.app.AlertDialog dialog = builder.create();

        Window dialogWindow = dialog.getWindow();

        if (dialogWindow != null) {
            dialogWindow.getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View viewz) {
                dialog.dismiss();
            }
        });

        buttonAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View viewz) {
                dialog.dismiss();
                // Removing a key that is not in the map changes nothing, but updateHolidays is
                // still called.
                AppPrefs.pickedCalendar.getHolidaysMap().remove(key);
                MainActivity.loginPresenter.updateHolidays(AppPrefs.getCurrentUser().getUserId(), AppPrefs.pickedCalendar);
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                activity.unlockOrientation();
            }
        });

        openDialogs.add(dialog);

        dialog.show();
    }

    /**
     * Dialog to change months and years in compare calendars activity
     * CompareCalendarsActivity activity: Activity where dialog is shown
     * int initialMonth: Month shown at first, or -1 to hide the month picker
     * int initialYear: Year shown at first, or -1 to hide the year picker
     */
    public void showCompareMonthYearPicker(CompareCalendarsActivity activity, int initialMonth, int initialYear) {
        // Unlike the main-screen picker, this one takes no orientation lock and has no dismiss
        // listener.
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        Calendar instance = Calendar.getInstance();
        View dialogView = inflater.inflate(StringIds.monthYearPickerDialog, null);

        Button cancelButton = dialogView.findViewById(ResourceIds.cancelButton);
        Button acceptButton = dialogView.findViewById(ResourceIds.acceptButton);

        final NumberPicker picker1 = dialogView.findViewById(ResourceIds.monthPicker);
        final NumberPicker picker2 = dialogView.findViewById(ResourceIds.yearPicker);

        // -1 hides a picker. The hidden picker is still filled from the current date, but its
        // value is ignored on Accept. Otherwise the initial value is written into the Calendar so
        // the pickers below start there and the year range is centred on it.
        if (initialMonth == -1) {
            picker1.setVisibility(View.GONE);
        } else {
            // initialMonth is used as a zero-based Calendar month, the same scale setCompareMonth
            // receives from the picker value minus 1.
            instance.set(Calendar.MONTH, initialMonth);
        }

        if (initialYear == -1) {
            picker2.setVisibility(View.GONE);
        } else {
            instance.set(Calendar.YEAR, initialYear);
        }

        picker1.setMinValue(1);
        picker1.setMaxValue(12);
        picker1.setValue(instance.get(Calendar.MONTH) + 1);
        picker1.setDisplayedValues(new DateFormatSymbols().getMonths());

        int year = instance.get(Calendar.YEAR);
        picker2.setMinValue(year - 20);
        picker2.setMaxValue(year + 20);
        picker2.setValue(year);

        builder.setView(dialogView);

        android.app.AlertDialog dialog = builder.create();

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View viewz) {
                dialog.cancel();
            }
        });

        // finalDialog refers to the same dialog. The listener closes it only after the activity
        // has been updated and asked for new data.
        final android.app.AlertDialog finalDialog = dialog;
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View viewz) {
                // Only the pickers that were shown write back. requestDataToCompare then runs
                // once, covering both changes.
                if (initialMonth != -1) {
                    activity.setCompareMonth(picker1.getValue() - 1);
                }
                if (initialYear != -1) {
                    activity.setCompareYear(picker2.getValue());
                }
                activity.requestDataToCompare();
                Log.e("Dialogs", "month = " + initialMonth + " - year = " + initialYear);
                finalDialog.dismiss();
            }
        });

        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        dialog.show();
    }


    /*
     * Builds and shows the app's modal dialogs: confirmations for deleting an event image, a note, a
     * birthday or an event, a month and year picker for statistics, an event action menu, and a guide
     * to alarm-related system settings. Most methods follow one pattern: lock the activity's
     * orientation, inflate a layout, fill its text, create the dialog, give its window the shared
     * animation and a transparent background, wire the buttons, unlock orientation in the dismiss
     * listener, record the dialog in openDialogs and show it. Confirmed actions change data through
     * MainActivity.loginPresenter and shared AppPrefs state such as pickedCalendar, refreshCount and
     * currentFilter. The event dialog leads on to the add, reorder and delete-confirmation dialogs.
     */
    /*
     * Builds and shows the app's dialogs.
     */

    /**
     * Asks before removing the image at position from eventImages, which must hold String names
     * and have position in range. On accept, the name is read before removal and the list is
     * handed back to the event being edited. The images adapter is then told that one row left,
     * and the name is queued once in pendingImageIds. For example, removing index 1 of [a, b, c]
     * leaves [a, c] and queues b.
     */
    public void confirmDeleteImage(MainActivity activity, List eventImages, int position ){
        // Set orientation based on device rotation
        activity.lockOrientation();

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        // Find views
        @SuppressLint("InflateParams") View dialogView = View.inflate(activity, Layouts.simpleDialog, null);
        final Button simpleDialogBtnAccept =  dialogView.findViewById(Ids.btnAccept);
        final Button simpleDialogBtnCancel =  dialogView.findViewById(Ids.btnCancel);
        final TextView simpleDialogTxtMessage =  dialogView.findViewById(Ids.simpleDialogTxtMessage);

        // Set actual text to strings
        simpleDialogTxtMessage.setText(activity.getString(Strings.deleteImageConfirmation));

        builder.setView(dialogView);

        final AlertDialog simpleDialog = builder.create();

        // Bind window to animate
        Window window = simpleDialog.getWindow();
        // getAttributes returns the window's live parameters, so setting windowAnimations here
        // takes effect without a setAttributes call. The transparent background lets the inflated
        // layout's own shape show instead of the default dialog frame.
        if (window != null) {
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.windowAnimations = Styles.dialogAnimation;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // Listeners
        simpleDialogBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                simpleDialog.dismiss();
            }

        });

        simpleDialogBtnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                simpleDialog.dismiss();
                // The name is read before removal because remove shifts every later item down one
                // index, and position would then point at the next image.
                String auxName = (String) eventImages.get(position);
                eventImages.remove(position);
                activity.dialogFragmentEventConfiguration.event.setImage(eventImages);
                activity.adapterEventImages.notifyItemRemoved(position);


                // The contains check keeps pendingImageIds free of duplicates when the same name is
                // removed more than once.
                if (!activity.dialogFragmentEventConfiguration.pendingImageIds.contains(auxName)) {
                    activity.dialogFragmentEventConfiguration.pendingImageIds.add(auxName);
                }
            }

        });

        // Every way the dialog closes, by button or by back, ends here, so the lock taken at the
        // start is released on each path.
        simpleDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                activity.unlockOrientation(); // Restore orientation after dialog dismissal
            }
        });

        // Save this dialog in order to close it when needed
        openDialogs.add(simpleDialog);
        simpleDialog.show();
    }

    /**
     * Lets the user pick a month, a year or both for the statistics screen. Passing -1 for month
     * or year hides that picker, and on accept that value is left untouched in the activity. month
     * is zero-based like Calendar.MONTH. Unlike the other dialogs, this one uses the framework
     * AlertDialog, does not lock orientation and is not added to openDialogs.
     */
    public void showMonthYearPicker(StatisticsActivity activity, int month, int year) {

        final android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        Calendar calendar = Calendar.getInstance();
        @SuppressLint("InflateParams") View dialogView = inflater.inflate(Layouts.monthYearPicker, null);
        final Button btnCancel = dialogView.findViewById(Ids.btnCancel);
        final Button btnAccept = dialogView.findViewById(Ids.btnAccept);
        final NumberPicker monthPicker = dialogView.findViewById(Ids.pickerMonthYearPickerMonth);
        final NumberPicker yearPicker = dialogView.findViewById(Ids.pickerMonthYearPickerYear);

        // With month -1 the calendar keeps the current month, which still seeds the hidden
        // picker's value.
        if (month == -1){
            monthPicker.setVisibility(View.GONE);
        }else {
            calendar.set(Calendar.MONTH, month);
        }

        if (year == -1){
            yearPicker.setVisibility(View.GONE);
        }else {
            calendar.set(Calendar.YEAR, year);
        }

        // Month Picker
        monthPicker.setMinValue(1);
        // The picker is one-based while Calendar months are zero-based, so the value is shifted up
        // by one here and back down on accept. Month 0 shows as picker value 1, which displays the
        // first name from getMonths.
        monthPicker.setMaxValue(12);
        monthPicker.setValue(calendar.get(Calendar.MONTH) + 1);
        DateFormatSymbols aux = new DateFormatSymbols();
        monthPicker.setDisplayedValues(aux.getMonths());

        // Year Picker
        int currentYear = calendar.get(Calendar.YEAR);
        // The year range is centred on the given year, or on the current year when year is -1. For
        // a value Y the picker spans Y-20 to Y+20, which gives 41 choices.
        yearPicker.setMinValue(currentYear - 20);
        yearPicker.setMaxValue(currentYear +20);
        yearPicker.setValue(currentYear);


        dialogBuilder.setView(dialogView);
        final android.app.AlertDialog dialog = dialogBuilder.create();

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // cancel also dismisses the dialog, and no values are written back.
            dialog.cancel();
            }
        });

        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the pickers that were shown write back. The title and statistics are then
                // recomputed from the activity's values.
                if (month != -1){
                    activity.setMonth(monthPicker.getValue() - 1);
                }
                if (year != -1){
                    activity.setYear(yearPicker.getValue());
                }
                activity.updateTitle();
                activity.updateStatistics();
                Log.e("Dialogs", "month = " + month + " - year = " + year);
                dialog.dismiss();
            }
        });


        // Bind window to animate
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.windowAnimations = Styles.dialogAnimation;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // This is the only dialog that asks its window to resize for the soft keyboard.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }


        dialog.show();
    }

    /**
     * Confirms deleting note. On accept it closes this dialog and, when one is given, the note
     * editor fragment. It then asks loginPresenter to delete the note by id, passing the current
     * user's id with commas replaced by dots, the picked calendar and the selected date.
     * dialogFragmentAddNote may be null, in which case only this dialog closes.
     */
    public void showDeleteNoteDialog(MainActivity activity, AddOrEditNoteFragment dialogFragmentAddNote, Note note) {
        // Set orientation based on device rotation
        activity.lockOrientation();

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        // Find views
        @SuppressLint("InflateParams") View dialogView = View.inflate(activity, Layouts.simpleDialog, null);
        final Button simpleDialogBtnAccept =  dialogView.findViewById(Ids.btnAccept);
        final Button simpleDialogBtnCancel =  dialogView.findViewById(Ids.btnCancel);
        final TextView simpleDialogTxtMessage =  dialogView.findViewById(Ids.simpleDialogTxtMessage);

        // Set actual text to strings
        simpleDialogTxtMessage.setText(activity.getString(Strings.deleteNoteConfirmation));

        builder.setView(dialogView);

        final AlertDialog simpleDialog = builder.create();

        // Bind window to animate
        Window window = simpleDialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.windowAnimations = Styles.dialogAnimation;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // Listeners
        simpleDialogBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                simpleDialog.dismiss();
            }

        });

        simpleDialogBtnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            simpleDialog.dismiss();
            if (dialogFragmentAddNote != null) {
                dialogFragmentAddNote.dismiss();
            }
            MainActivity.loginPresenter.deleteNote(AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()), AppPrefs.pickedCalendar, AppPrefs.refreshCount, note.getNoteId(), true);

            }

        });

        simpleDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                activity.unlockOrientation(); // Restore orientation after dialog dismissal
            }
        });

        // Save this dialog in order to close it when needed
        openDialogs.add(simpleDialog);
        simpleDialog.show();
    }

    /**
     * Shows one birthday entry and offers to delete it. eventString must hold a numeric date code,
     * the marker /#BIRTHDATE#/, the text, and optionally /#CONTACT#/ followed by contact data.
     * parseInt or substring throws if the code is not a number or the birthdate marker is absent.
     */
    public void showBirthdayDialog(final MainActivity activity, final String eventString, RecyclerView eventsRecyclerView) {
        // Set orientation based on device rotation
        activity.lockOrientation();

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        // Find views
        @SuppressLint("InflateParams") View dialogView = View.inflate(activity, Layouts.simpleDialog, null);
        final Button simpleDialogBtnAccept =  dialogView.findViewById(Ids.btnAccept);
        final Button simpleDialogBtnCancel =  dialogView.findViewById(Ids.btnCancel);
        final TextView simpleDialogTxtMessage =  dialogView.findViewById(Ids.simpleDialogTxtMessage);

        // Set actual text to strings
        String titleAux = ClusterUtils.formatDateCode(Integer.parseInt(eventString.substring(0, eventString.indexOf("/#BIRTHDATE#/"))), activity)+"\n";
        // Example: for 123/#BIRTHDATE#/Party/#CONTACT#/x, the code 123 goes through formatDateCode
        // and becomes the first line. The text starts 13 characters past the marker index, the
        // marker's length, which gives Party/#CONTACT#/x. The contact cut below then leaves Party.
        String message = eventString.substring(eventString.indexOf("/#BIRTHDATE#/") + 13);
        if (message.contains("/#CONTACT#/")){
            // Drop the contact part
            message = message.substring(0, message.indexOf("/#CONTACT#/"));
        }
        titleAux+= message;
        simpleDialogTxtMessage.setText(titleAux);


        // Passing a string resource id relabels the accept button as a delete action.
        simpleDialogBtnAccept.setText(Strings.delete);

        builder.setView(dialogView);

        final AlertDialog simpleDialog = builder.create();

        // Bind window to animate
        Window window = simpleDialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.windowAnimations = Styles.dialogAnimation;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // Listeners
        simpleDialogBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                simpleDialog.dismiss();
            }

        });

        simpleDialogBtnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // remove returns false when this exact string is no longer in the picked
                // calendar's list, for example after an earlier deletion. Nothing is then saved or
                // refreshed, but the dialog still closes.
                if (AppPrefs.pickedCalendar.getBirthdaysList().remove(eventString)){
                    // The static birthdayList is kept in step, and then the whole picked calendar
                    // is written back through loginPresenter under the sanitized user id.
                    MainActivity.birthdayList.remove(eventString);
                    MainActivity.loginPresenter.updateCalendar(AppPrefs.sanitizeKey(AppPrefs.getCurrentUser().getUserId()), AppPrefs.pickedCalendar);
                    activity.calendarFragmentView.drawCalendar();

                    // If there is a recyclerview for events also has to be refreshed
                    if (eventsRecyclerView != null && eventsRecyclerView.getAdapter() != null){
                        // The whole events list is redrawn, because the removed item's adapter
                        // position is not known here.
                        eventsRecyclerView.getAdapter().notifyDataSetChanged();
                    }

                    // If there is an icon adapter visible, has to be refreshed
                    if (recyclerView2 != null && recyclerView != null && AppPrefs.currentFilter != null && AppPrefs.pickedCalendar != null){
                        // This goes through the shared AppPrefs.appConfig rather than this
                        // instance. It passes the current filter's icons and the picked calendar's
                        // recursive icon map.
                        AppPrefs.appConfig.setupRecyclerViews(activity, recyclerView2, recyclerView, AppPrefs.currentFilter.getIcons(), AppPrefs.pickedCalendar.getRecursiveIconsMap());
                    }
                }

                simpleDialog.dismiss();
            }

        });

        simpleDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                activity.unlockOrientation(); // Restore orientation after dialog dismissal
            }
        });

        // Save this dialog in order to close it when needed
        openDialogs.add(simpleDialog);
        simpleDialog.show();
    }

    /*
     * Alert dialog for selected event on day fragment
     */
    public void showEventDialog(final MainActivity activity, final EventData event, final int pos) {

        // Set orientation based on device rotation
        activity.lockOrientation();

        // Offers open, repeat, reorder and delete actions for event, which sits at index pos of
        // the current filter's events on AppPrefs.refreshCount. Each action dismisses this dialog
        // before doing its own work.
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        // Get the layout inflater
        @SuppressLint("InflateParams") View dialogView = View.inflate(activity, Layouts.eventDialog, null);

        // Find dialog components
        final ImageView eventDialogBtnClose = dialogView.findViewById(Ids.eventDialogBtnClose);
        final TextView eventDialogTxtTitle = dialogView.findViewById(Ids.eventDialogTxtTitle);
        final TextView eventDialogTxtDate = dialogView.findViewById(Ids.eventDialogTxtDate);
        final CircleImageView eventDialogImgIcon = dialogView.findViewById(Ids.eventDialogImgIcon);


        final LinearLayout eventDialogBtnOpen = dialogView.findViewById(Ids.eventDialogBtnOpen);
        final LinearLayout eventDialogBtnDelete = dialogView.findViewById(Ids.eventDialogBtnDelete);
        final RadioButton eventDialogRdoAlreadyExists = dialogView.findViewById(Ids.eventDialogRdoAlreadyExists);
        final LinearLayout eventDialogBtnRepeat = dialogView.findViewById(Ids.eventDialogBtnRepeat);
        final LinearLayout eventDialogBtnReorder = dialogView.findViewById(Ids.eventDialogBtnReorder);

        // Reordering needs at least two events, so the button is hidden when there are zero or
        // one.
        if (AppPrefs.currentFilter.getEvents().size() < 2){
            eventDialogBtnReorder.setVisibility(View.GONE);
        }else {
            eventDialogBtnReorder.setVisibility(View.VISIBLE);
        }

        // Set dialog info
        if (event.getTitle() == null || event.getTitle().isEmpty()){
            // A null or empty title falls back to the short title, and the delete confirmation
            // below uses the same rule.
            eventDialogTxtTitle.setText(event.getShortTitle());
        }else {
            eventDialogTxtTitle.setText(event.getTitle());
        }
        eventDialogTxtDate.setText(ClusterUtils.formatDateCode(AppPrefs.refreshCount, activity));
        eventDialogImgIcon.setCircleBackgroundColor(event.getBackgroundColor());

        builder.setView(dialogView);

        final AlertDialog eventDialog = builder.create();

        // Bind window to animate
        Window window = eventDialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.windowAnimations = Styles.dialogAnimation;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // Listeners
        eventDialogBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            eventDialog.dismiss();
            }

        });

        eventDialogBtnOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            eventDialog.dismiss();
            activity.showEventFragment(event);
            }

        });

        eventDialogBtnRepeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            eventDialog.dismiss();

            // With the already-exists option checked, pos itself is passed to showAddEventDialog;
            // otherwise the next index, pos + 1, is passed.
            if (eventDialogRdoAlreadyExists.isChecked()){
                showAddEventDialog(activity, pos, AppPrefs.refreshCount , AppPrefs.currentFilter.getEvents());
            }else {
                showAddEventDialog(activity, pos + 1, AppPrefs.refreshCount, AppPrefs.currentFilter.getEvents());
            }

            }

        });

        eventDialogBtnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            eventDialog.dismiss();

            // Now the show dialog to confirm

            // Set orientation based on device rotation
            activity.lockOrientation();

            // The confirmation takes its own orientation lock and releases it in its own dismiss
            // listener, separate from the event dialog's. Unlike the other dialogs, it is not
            // added to openDialogs.
            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);

            // Find views
            @SuppressLint("InflateParams") View dialogView = View.inflate(activity, Layouts.simpleDialog, null);
            final Button simpleDialogBtnAccept =  dialogView.findViewById(Ids.btnAccept);
            final Button simpleDialogBtnCancel =  dialogView.findViewById(Ids.btnCancel);
            final TextView simpleDialogTxtMessage =  dialogView.findViewById(Ids.simpleDialogTxtMessage);

            // Set actual text to strings
            if (event.getTitle() == null || event.getTitle().isEmpty()){
                simpleDialogTxtMessage.setText(activity.getString(Strings.deleteEventConfirmation, event.getShortTitle()));
            }else {
                simpleDialogTxtMessage.setText(activity.getString(Strings.deleteEventConfirmation, event.getTitle()));
            }

            builder.setView(dialogView);

            final AlertDialog simpleDialog = builder.create();

            // Bind window to animate
            Window window = simpleDialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams wlp = window.getAttributes();
                wlp.windowAnimations = Styles.dialogAnimation;
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }

            // Listeners
            simpleDialogBtnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                simpleDialog.dismiss();
                }

            });

            simpleDialogBtnAccept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                simpleDialog.dismiss();
                // The event is deleted through loginPresenter with the current user's id after
                // replaceCommaWithDot, the picked calendar and the selected date.
                MainActivity.loginPresenter.deleteEvent(AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()), AppPrefs.pickedCalendar, event, AppPrefs.refreshCount);
                }

            });

            simpleDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    activity.unlockOrientation(); // Restore orientation after dialog dismissal
                }
            });

            simpleDialog.show();

            }

        });

        eventDialogBtnReorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            eventDialog.dismiss();

            // Reordering works on the same event list, the current filter's events for the
            // selected date.
            showReorderEventsDialog(activity, AppPrefs.refreshCount, AppPrefs.currentFilter.getEvents());
            }

        });

        eventDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                activity.unlockOrientation(); // Restore orientation after dialog dismissal
            }
        });

        // Save this dialog in order to close it when needed
        openDialogs.add(eventDialog);
        eventDialog.show();
    }

    /**
     * Shows which alarm-related permissions or settings are missing, with one button per problem
     * that opens the matching system screen. Each problem button is visible only when its
     * ClusterUtils check reports the problem as the dialog is built.
     */
    public void showAlarmsProblemsDialog(final MainActivity activity) {
        // Set orientation based on device rotation
        activity.lockOrientation();

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        // Get the layout inflater
        @SuppressLint("InflateParams")  View dialogView = View.inflate(activity, Layouts.alarmsProblemsDialog, null);

        // Find dialog components
        final ImageView dialogBtnClose = dialogView.findViewById(Ids.eventDialogBtnClose);
        final Button dialogBtnNotifications = dialogView.findViewById(Ids.dialogBtnNotifications);
        final Button dialogBtnFullScreenIntents = dialogView.findViewById(Ids.dialogBtnFullScreenIntents);
        final Button dialogBtnScheduleAlarms = dialogView.findViewById(Ids.dialogBtnScheduleAlarms);
        final Button dialogBtnBattery = dialogView.findViewById(Ids.dialogBtnBattery);
        final Button dialogBtnSettings = dialogView.findViewById(Ids.dialogBtnSettings);
        final Button dialogBtnOK = dialogView.findViewById(Ids.btnAccept);

        // Storing the four problem buttons and the dialog on the activity gives activity code a
        // handle on them after this method returns. The visibility set below reflects only the
        // state at the moment the dialog opens.
        activity.alarmsProblemsDialogBtnNotifications = dialogBtnNotifications;
        activity.alarmsProblemsDialogBtnScheduleAlarms = dialogBtnScheduleAlarms;
        activity.alarmsProblemsDialogBtnBattery = dialogBtnBattery;
        activity.alarmsProblemsDialogBtnFullScreenIntents = dialogBtnFullScreenIntents;

        builder.setView(dialogView);

        final AlertDialog alarmsProblemsDialog = builder.create();

        // Bind window to animate
        Window window = alarmsProblemsDialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.windowAnimations = Styles.dialogAnimation;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        activity.alarmsProblemsAlertDialog = alarmsProblemsDialog;

        // Set initial visibility of alarm-related buttons based on current system state
        if(!ClusterUtils.canScheduleExactAlarms()){
            dialogBtnScheduleAlarms.setVisibility(View.VISIBLE);
        }else{
            dialogBtnScheduleAlarms.setVisibility(View.GONE);
        }
        if(ClusterUtils.isBatteryOptimizationEnabled(activity)){
            dialogBtnBattery.setVisibility(View.VISIBLE);
        }else{
            dialogBtnBattery.setVisibility(View.GONE);
        }
        if(!ClusterUtils.areNotificationsEnabled(activity)){
            dialogBtnNotifications.setVisibility(View.VISIBLE);
        }else{
            dialogBtnNotifications.setVisibility(View.GONE);
        }
        if(!ClusterUtils.canUseFullScreenIntents(activity)){
            dialogBtnFullScreenIntents.setVisibility(View.VISIBLE);
        }else{
            dialogBtnFullScreenIntents.setVisibility(View.GONE);
        }

        // Listeners
        dialogBtnNotifications.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If we are in Android Oreo (API 26+) creates a Notification channel for alarms
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // On API 26 and later, the high-importance ALARMS channel is created with
                    // vibration and Do Not Disturb bypass, before the user is sent to notification
                    // settings.
                    NotificationChannel notificationChannel = new NotificationChannel("ALARMS", "ALARMS", NotificationManager.IMPORTANCE_HIGH);
                    notificationChannel.enableVibration(true);
                    notificationChannel.setBypassDnd(true);
                    notificationChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
                    notificationChannel.setVibrationPattern(new long[]{1, 0, 1});
                    NotificationManagerCompat.from(activity).createNotificationChannel(notificationChannel);
                }

                // Open notification settings screen
                Intent intent = new Intent();
                // Both branches use the same action. On API 26 and later the package goes in the
                // standard EXTRA_APP_PACKAGE, while older versions get the app_package and app_uid
                // extras instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE,activity.getPackageName());
                } else {
                    intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                    intent.putExtra("app_package", activity.getPackageName());
                    intent.putExtra("app_uid", activity.getApplicationInfo().uid);
                }
                activity.startActivity(intent);
            }
        });

        dialogBtnBattery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tell the user to set the battery to unrestricted
                Toast.makeText(activity, "Battery -> Unrestricted", Toast.LENGTH_LONG).show();

                // Open app details settings screen
                Intent intent = new Intent();
                // The package: URI points the app details screen at this app, and the toast above
                // names the setting to change there.
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("package:"+activity.getPackageName()));
                activity.startActivity(intent);
            }
        });

        dialogBtnScheduleAlarms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tell the user to allow "Alarms & reminders"
                Toast.makeText(activity, "Alarms & reminders -> Allow", Toast.LENGTH_LONG).show();

                // Open special exact alarm settings screen
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // The exact-alarm screen is used from API 31 (S). Below that level, the app
                    // details screen is opened instead.
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setData(Uri.parse("package:"+activity.getPackageName()));
                    activity.startActivity(intent);
                } else{
                    // Fallback to app details settings
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setData(Uri.parse("package:"+activity.getPackageName()));
                    activity.startActivity(intent);
                }
            }
        });

        dialogBtnFullScreenIntents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Open full-screen intent permission setting screen
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE){
                    // The full-screen intent screen is used only from API 34. On older versions,
                    // tapping this button does nothing.
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_MANAGE_APP_USE_FULL_SCREEN_INTENT);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setData(Uri.parse("package:"+activity.getPackageName()));
                    activity.startActivity(intent);
                }
            }
        });

        dialogBtnSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the alarm settings dialog through the shared AppPrefs.appConfig on top
                // of this dialog, which stays open.
                AppPrefs.appConfig.showAlarmSettingsDialog(activity, true);
            }
        });

        // OK and the close icon both just dismiss the dialog, which fires the orientation unlock
        // in the dismiss listener.
        dialogBtnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alarmsProblemsDialog.dismiss();
            }
        });

        dialogBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alarmsProblemsDialog.dismiss();
            }

        });

        alarmsProblemsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                activity.unlockOrientation(); // Restore orientation after dialog dismissal
            }
        });

        // Save this dialog in order to close it when needed
        openDialogs.add(alarmsProblemsDialog);
        alarmsProblemsDialog.show();
    }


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

   
    /**
     * Adds or edits a birthday. itemDate is null for a new entry, or a stored string
     * YYYYMMDD/#BIRTHDATE#/label whose month digits hold a zero-based index. On save the string is
     * rebuilt from the pickers and the text field, added to both pickedCalendar's birthday list
     * and MainActivity.birthdayList, and the old string is removed from both lists when it
     * differs.
     */
    public void showBirthdayDialog2(final MainActivity activity, String itemDate, final RecyclerView mRecyclerView) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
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

        final android.app.AlertDialog dialog = builder.create();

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
                    // The new string is added before the old one is removed. remove takes the
                    // first match, the original entry, so an unchanged save keeps one copy.
                    AppPrefs.pickedCalendar.getBirthdaysList().add(theDate);
                    MainActivity.birthdayList.add(theDate);

                    if (itemDate != null){
                        MainActivity.birthdayList.remove(itemDate);
                        AppPrefs.pickedCalendar.getBirthdaysList().remove(itemDate);
                    }
                    
                    // Saves the whole picked calendar under the user id after passing it through
                    // AppPrefs.sanitizeKey.
                    MainActivity.loginPresenter.saveBirthdays(AppPrefs.sanitizeKey(AppPrefs.getCurrentUser().getUserId()), AppPrefs.pickedCalendar);
                    activity.calendarFragmentView.drawCalendar();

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
                // Saving is skipped only when mapKey is set and the JSON of the rule stored under
                // mapKey equals the JSON of userModel. In that case the dialog also stays open.
                String currentCalendarString = ClusterUtils.gson.toJson(AppPrefs.pickedCalendar.getRecursiveIconsMap().get(mapKey));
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
                    activity.calendarFragmentView.drawCalendar();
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


    /*
     * Binds UI for an Android calendar app: two optional "variable period" time ranges, a blocking
     * email-verification dialog, and a dialog for silencing single alarms of an event.
     * bindVariablePeriods builds a SalaryTimeSettings object from the event's stored entry. It
     * attaches listeners that edit that object in place and returns the object, so the caller sees
     * every later edit. Both dialog methods lock orientation while the dialog is up, unlock it on
     * dismiss, and add the dialog to openDialogs. Alarm silencing is kept through ClusterUtils as
     * string keys built from the date code, calendar id, event id and alarm text.
     */

	/**
	 * Fills the two variable-period rows from the event's stored settings and wires their time
	 * fields and checkboxes. It returns the settings object that all the listeners keep editing.
	 * eventData must be non-null because its id and the pickers depend on it.
	 */
	public SalaryTimeSettings bindVariablePeriods(MainActivity activity, DateData dateData, EventData eventData, RelativeLayout variableSchedule1Layout, CheckBox variableSchedule1CheckBox, TextView variablePeriod1StartHour, TextView variablePeriod1EndHour, TextView labelPeriod1, RelativeLayout variableSchedule2Layout, CheckBox variableSchedule2CheckBox, TextView variablePeriod2StartHour, TextView variablePeriod2EndHour, TextView labelPeriod2, TimeLine timeLine) {

		// This default is kept when dateData, its extra-data map or this event's entry is missing.
		SalaryTimeSettings variablePeriodObj = new SalaryTimeSettings();

		if(dateData != null) {
			if (dateData.getEventExtraData() != null) {
				if (dateData.getEventExtraData().get(eventData.getEventId()) != null) {
					// The stored entry goes through AppPrefs.deepCopyObject, and the result is
					// cast to SalaryTimeSettings.
					variablePeriodObj = (SalaryTimeSettings) AppPrefs.deepCopyObject(dateData.getEventExtraData().get(eventData.getEventId()));
				}
			}
		}

		// A null result from the copy step falls back to an empty object, so the getters below
		// never run on null.
		if(variablePeriodObj == null){
			variablePeriodObj = new SalaryTimeSettings();
		}

		// The anonymous listeners need an effectively final local, and variablePeriodObj is
		// reassigned above.
		SalaryTimeSettings finalVariablePeriodObj = variablePeriodObj;

		//Set the start and end hours for the first variable period
		variablePeriod1StartHour.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String variablePeriodStartFormatHour = finalVariablePeriodObj.getStartTimeVariablePeriod1();

				// Each of the four time fields passes its own code to showTimePickerDialog: 100
				// for period-1 start, 101 for period-1 end, 102 for period-2 start and 103 for
				// period-2 end. The current stored value goes with it.
				showTimePickerDialog(activity, v, 100, variablePeriodStartFormatHour, eventData, finalVariablePeriodObj, variableSchedule1Layout, variableSchedule1CheckBox, variablePeriod1StartHour, variablePeriod1EndHour, labelPeriod1, variableSchedule2Layout, variableSchedule2CheckBox, variablePeriod2StartHour, variablePeriod2EndHour, labelPeriod2, timeLine);
			}

		});

		variablePeriod1EndHour.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				String variablePeriodEndFormatHour = finalVariablePeriodObj.getEndTimeVariablePeriod1();

				showTimePickerDialog(activity, v, 101, variablePeriodEndFormatHour, eventData, finalVariablePeriodObj, variableSchedule1Layout, variableSchedule1CheckBox, variablePeriod1StartHour, variablePeriod1EndHour, labelPeriod1, variableSchedule2Layout, variableSchedule2CheckBox, variablePeriod2StartHour, variablePeriod2EndHour, labelPeriod2, timeLine);
			}

		});

		//Set the start and end hours for the second variable period
		variablePeriod2StartHour.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String variablePeriodStartFormatHour = finalVariablePeriodObj.getStartTimeVariablePeriod2();

				showTimePickerDialog(activity, v, 102, variablePeriodStartFormatHour, eventData, finalVariablePeriodObj, variableSchedule1Layout, variableSchedule1CheckBox, variablePeriod1StartHour, variablePeriod1EndHour, labelPeriod1, variableSchedule2Layout, variableSchedule2CheckBox, variablePeriod2StartHour, variablePeriod2EndHour, labelPeriod2, timeLine);
			}
		});

		variablePeriod2EndHour.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				String variablePeriodEndFormatHour = finalVariablePeriodObj.getEndTimeVariablePeriod2();

				showTimePickerDialog(activity, v, 103, variablePeriodEndFormatHour, eventData, finalVariablePeriodObj, variableSchedule1Layout, variableSchedule1CheckBox, variablePeriod1StartHour, variablePeriod1EndHour, labelPeriod1, variableSchedule2Layout, variableSchedule2CheckBox, variablePeriod2StartHour, variablePeriod2EndHour, labelPeriod2, timeLine);
			}
		});

		// Row visibility and checkbox state come from the stored flags. The checkboxes are set
		// here, before their listeners are attached further down, so this first setChecked does
		// not fire any listener logic.
		boolean isVariablePeriod1 = finalVariablePeriodObj.isVariablePeriod1();
		if(isVariablePeriod1){
			variableSchedule1Layout.setVisibility(View.VISIBLE);
		} else {
			variableSchedule1Layout.setVisibility(View.GONE);
		}

		variableSchedule1CheckBox.setChecked(isVariablePeriod1);

		String startTimeVariablePeriod1 = finalVariablePeriodObj.getStartTimeVariablePeriod1();
		// A missing time shows as "00:00" only on screen. The object's field stays null or empty,
		// which the checkbox listeners below use to decide whether to seed real times.
		if(startTimeVariablePeriod1 == null || startTimeVariablePeriod1.equals("")){
			startTimeVariablePeriod1 = "00:00";
		}
		variablePeriod1StartHour.setText(ClusterUtils.formatTime(startTimeVariablePeriod1));

		String endTimeVariablePeriod1 = finalVariablePeriodObj.getEndTimeVariablePeriod1();
		if(endTimeVariablePeriod1 == null || endTimeVariablePeriod1.equals("")){
			endTimeVariablePeriod1 = "00:00";
		}
		variablePeriod1EndHour.setText(ClusterUtils.formatTime(endTimeVariablePeriod1));

		boolean isVariablePeriod2 = finalVariablePeriodObj.isVariablePeriod2();
		if(isVariablePeriod2){
			variableSchedule2Layout.setVisibility(View.VISIBLE);
		} else {
			variableSchedule2Layout.setVisibility(View.GONE);
		}

		variableSchedule2CheckBox.setChecked(isVariablePeriod2);

		String startTimeVariablePeriod2 = finalVariablePeriodObj.getStartTimeVariablePeriod2();
		if(startTimeVariablePeriod2 == null || startTimeVariablePeriod2.equals("")){
			startTimeVariablePeriod2 = "00:00";
		}
		variablePeriod2StartHour.setText(ClusterUtils.formatTime(startTimeVariablePeriod2));

		String endTimeVariablePeriod2 = finalVariablePeriodObj.getEndTimeVariablePeriod2();
		if(endTimeVariablePeriod2 == null || endTimeVariablePeriod2.equals("")){
			endTimeVariablePeriod2 = "00:00";
		}
		variablePeriod2EndHour.setText(ClusterUtils.formatTime(endTimeVariablePeriod2));

		// Turning period 1 on seeds empty times with the current time and one hour later. For
		// example, at 14:20 the period becomes 14:20 to 15:20, and at 23:30 adding a HOUR gives
		// 00:30. Times already stored are left alone.
		variableSchedule1CheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (variableSchedule1CheckBox.isChecked()) {
					variableSchedule1Layout.setVisibility(View.VISIBLE);
					finalVariablePeriodObj.setVariablePeriod1(true);

					if (finalVariablePeriodObj.getStartTimeVariablePeriod1() == null || finalVariablePeriodObj.getStartTimeVariablePeriod1().isEmpty()) {
						//The start time of the first variable period is null
						Calendar calendar = Calendar.getInstance();
						finalVariablePeriodObj.setStartTimeVariablePeriod1(ClusterUtils.formatHourMinute(calendar));

						variablePeriod1StartHour.setText(ClusterUtils.formatTime(ClusterUtils.formatHourMinute(calendar)));

						calendar.add(Calendar.HOUR, 1);
						finalVariablePeriodObj.setEndTimeVariablePeriod1(ClusterUtils.formatHourMinute(calendar));

						variablePeriod1EndHour.setText(ClusterUtils.formatTime(ClusterUtils.formatHourMinute(calendar)));
					}
				} else {
					// Period 2 cannot stay on without period 1. setChecked(false) here also runs
					// the period-2 listener, which hides the row, clears the flag and revalidates
					// before these two lines repeat the same steps.
					if (variableSchedule2CheckBox.isChecked()) {
						variableSchedule2CheckBox.setChecked(false);
						variableSchedule2Layout.setVisibility(View.GONE);
						finalVariablePeriodObj.setVariablePeriod2(false);
					}
					variableSchedule1Layout.setVisibility(View.GONE);
					finalVariablePeriodObj.setVariablePeriod1(false);
				}

				// Every toggle ends by rechecking both periods against the event through
				// ScheduleFragment.checkVariableSchedule.
				ScheduleFragment.checkVariableSchedule(activity, finalVariablePeriodObj, eventData, variableSchedule1CheckBox, variablePeriod1StartHour, variablePeriod1EndHour, variableSchedule2CheckBox, variablePeriod2StartHour, variablePeriod2EndHour, labelPeriod1, labelPeriod2, timeLine);
			}

		});

		variableSchedule2CheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				// Turning period 2 on forces period 1 on first. setChecked(true) runs the period-1
				// listener synchronously, so empty period-1 times are already seeded when they are
				// compared next.
				if (variableSchedule2CheckBox.isChecked()) {
					if (!variableSchedule1CheckBox.isChecked()) {
						variableSchedule1CheckBox.setChecked(true);
						variableSchedule1Layout.setVisibility(View.VISIBLE);
						finalVariablePeriodObj.setVariablePeriod1(true);
					}

					//Compare the start and end times of the first variable period before enabling the second one
					if (ClusterUtils.comparePeriodTimes(finalVariablePeriodObj.getStartTimeVariablePeriod1(), finalVariablePeriodObj.getEndTimeVariablePeriod1()) != 1) {
						variableSchedule2Layout.setVisibility(View.VISIBLE);
						finalVariablePeriodObj.setVariablePeriod2(true);

						// Only the start time of period 2 is seeded with the current time; its end
						// keeps whatever value it had.
						if (finalVariablePeriodObj.getStartTimeVariablePeriod2() == null || finalVariablePeriodObj.getStartTimeVariablePeriod2().isEmpty()) {
							//The start time of the second variable period is null

							Calendar calendar = Calendar.getInstance();
							finalVariablePeriodObj.setStartTimeVariablePeriod2(ClusterUtils.formatHourMinute(calendar));

							variablePeriod2StartHour.setText(ClusterUtils.formatTime(ClusterUtils.formatHourMinute(calendar)));

						}
					} else {
						Toast.makeText(activity, activity.getString(ResourceIdsPrimary.variablePeriod1Error), Toast.LENGTH_SHORT).show();
					}
				} else {
					variableSchedule2Layout.setVisibility(View.GONE);
					finalVariablePeriodObj.setVariablePeriod2(false);
				}

				ScheduleFragment.checkVariableSchedule(activity, finalVariablePeriodObj, eventData, variableSchedule1CheckBox, variablePeriod1StartHour, variablePeriod1EndHour, variableSchedule2CheckBox, variablePeriod2StartHour, variablePeriod2EndHour, labelPeriod1, labelPeriod2, timeLine);
			}

		});

		// Runs the same check once after binding, so labels and the timeline match the loaded
		// state.
		ScheduleFragment.checkVariableSchedule(activity, finalVariablePeriodObj, eventData, variableSchedule1CheckBox, variablePeriod1StartHour, variablePeriod1EndHour, variableSchedule2CheckBox, variablePeriod2StartHour, variablePeriod2EndHour, labelPeriod1, labelPeriod2, timeLine);

		// This is the same instance the listeners capture, so edits made after the method returns
		// still land in it.
		return finalVariablePeriodObj;

	}

    //Dialogs
    public void showEmailVerificationDialog(MainActivity activity, String firebaseEmail) {

        // Paired with unlockOrientation in the dismiss listener, so every path that closes the
        // dialog restores rotation.
        activity.lockOrientation();

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        @SuppressLint("InflateParams") final View view = View.inflate(activity, Layouts.emailVerificationDialog, null);
        Button btnRecheckValidation = view.findViewById(ResourceIds.btnRecheckValidation);
        Button btnResendEmail = view.findViewById(ResourceIds.btnResendEmail);
        Button btnNotMyEmail = view.findViewById(ResourceIds.btnNotMyEmail);
        TextView txtExplanation = view.findViewById(ResourceIds.txtExplanation);

        // The account email is passed into the localized explanation text as a format argument.
        String explanation = activity.getString(ResourceIdsPrimary.emailVerificationExplanation, firebaseEmail);

        txtExplanation.setText(explanation);

        builder.setView(view);
        final AlertDialog dialog = builder.create();
        // Published globally while the dialog is open; the dismiss listener sets it back to null.
        AppPrefs.activeDialog = dialog;

        Window window_delete = dialog.getWindow();
        if (window_delete != null) {
            WindowManager.LayoutParams wlp = window_delete.getAttributes();
            wlp.windowAnimations = ResourceIdsSecondary.dialogAnimation;
            // A transparent window background lets the inflated layout's own shape show instead of
            // the default dialog frame.
            window_delete.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }

        btnResendEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("Dialogs", "btnResendEmail");

                // The dialog is handed to the presenter, and this handler does not dismiss it
                // itself.
                MainActivity.loginPresenter.resendVerificationEmail(true, dialog);
            }
        });

        btnNotMyEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("Dialogs", "btnNotMyEmail");

                // Signs out, hides the account view and then dismisses, which also fires the
                // dismiss listener that unlocks orientation.
                activity.signOut();
                activity.binding.mainContent.accountView.setVisibility(View.GONE);
                activity.hideOrShowToolbarAccordingToScreenOrientation();
                dialog.dismiss();

            }
        });

        btnRecheckValidation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("Dialogs", "btnRecheckValidation");

				MainActivity.loginPresenter.recheckEmailVerification(dialog);
			}
		});

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                AppPrefs.activeDialog = null;
                activity.unlockOrientation();
            }
        });

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean handled = false;
                // Back is acted on only when the key is released and not canceled. It sends the
                // whole task to the background instead of closing the dialog. Together with
                // setCancelable(false), only the buttons or presenter calls can close it.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
                    activity.moveTaskToBack(true);
                    handled = true;
                }
                return handled;
            }
        });

        dialog.setCancelable(false);
        // Registered before show, so the dialog is tracked even while it is being displayed.
        openDialogs.add(dialog);
        dialog.show();
    }

	/**
	 * Shows one checkbox per alarm of the event that passes the date filter below. A checked box
	 * means the alarm will fire. Toggling a box adds or removes its key in the saved silenced list
	 * and reloads alarms for the user.
	 */
	public void showAlarmsDialog(final android.app.Activity activity, final CalendarData calendarDataForEvent, final DateData dateData, final EventData eventData, final User user) {

		// Only MainActivity has orientation locking; any other Activity is shown without it.
		if (activity instanceof MainActivity){
			((MainActivity) activity).lockOrientation();
		}

		// A working copy of the saved silenced keys. A null or empty saved list leaves it empty.
		final List<String> silencedEventsAlarms = new ArrayList<>();
		List<String> prevSilencedEventsAlarms = ClusterUtils.readSilencedEventsAlarms();

		if(prevSilencedEventsAlarms != null) {

			if (!prevSilencedEventsAlarms.isEmpty()) {
				silencedEventsAlarms.addAll(prevSilencedEventsAlarms);
			}

		}

		// Keys found in this second list are shown unchecked and disabled, whatever the first list
		// says.
		final List<String> selectedEventsAlarmsBySilencer = ClusterUtils.readSilencedEventAlarmsBySilencer();

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		@SuppressLint({"InflateParams", "SetTextI18n"}) final View view = View.inflate(activity, Layouts.alarmsDialog, null);

		Button btnClose = view.findViewById(ResourceIds.btnClose);

		LinearLayout options = view.findViewById(ResourceIds.alarmOptions);

		for (String alarmListItem : eventData.getAlarms()) {

			CheckBox checkBoxItem;

			//Get the current day
			Calendar calendarNow = Calendar.getInstance();
			// The date code is taken before the calendar moves one day forward. computedHour1 is
			// read after that move, but adding a day leaves the hour and minute at the current
			// time.
			int currentCalendarNowDateCode = ClusterUtils.toDateCode(calendarNow);

			//Get the next day
			calendarNow.add(Calendar.DAY_OF_MONTH, 1);
			int nextCalendarNowDateCode = ClusterUtils.toDateCode(calendarNow);
			String computedHour1 = ClusterUtils.formatHourMinute(calendarNow);

			//Skip the alarm unless one of these date and time conditions holds
			if (!((dateData.getDateCode() > nextCalendarNowDateCode)
					|| (dateData.getDateCode() == currentCalendarNowDateCode
					&& ClusterUtils.comparePeriodTimes(computedHour1, alarmListItem) == 0
					&& !alarmListItem.contains("#/DAY_BEFORE/#"))
					|| (dateData.getDateCode() == nextCalendarNowDateCode
					&& (!alarmListItem.contains("#/DAY_BEFORE/#")
					|| ClusterUtils.comparePeriodTimes(computedHour1, alarmListItem) == 0)))) {
				continue;
			}

			checkBoxItem = new CheckBox(activity);
			checkBoxItem.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

			String hourMinuteTime = ClusterUtils.formatTime(alarmListItem);
			// Day-before alarms get a localized suffix in brackets after the formatted time.
			if (alarmListItem.contains("#/DAY_BEFORE/#")) {
				hourMinuteTime = hourMinuteTime + " (" + activity.getString(ResourceIdsPrimary.dayBefore) + ")";
			}

			checkBoxItem.setText(hourMinuteTime);

			// The key joins date code, calendar id, event id and raw alarm text with marker
			// strings. It has to match stored keys exactly for the contains checks below to find
			// them.
			final String dialogCheckedText = dateData.getDateCode() + "#/DATE_CODE_END/#" + calendarDataForEvent.getCalendarId() + "#/CALENDAR_ID_END/#" + eventData.getEventId() + "#/EVENT_ID_END/#" + alarmListItem;

			// Initial state is set before the change listener is attached, so it is not saved back
			// as a user change.
			if (silencedEventsAlarms.contains(dialogCheckedText)) {
				checkBoxItem.setChecked(false);
			} else {
				checkBoxItem.setChecked(true);
			}

			if (selectedEventsAlarmsBySilencer.contains(dialogCheckedText)) {
				checkBoxItem.setChecked(false);
				checkBoxItem.setEnabled(false);
			}

			checkBoxItem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

					// The list is reloaded from storage on each toggle, so a save made by another
					// checkbox in this dialog is not overwritten by a stale copy.
					silencedEventsAlarms.clear();
					List<String> prevSilencedEventsAlarms = ClusterUtils.readSilencedEventsAlarms();
					silencedEventsAlarms.addAll(prevSilencedEventsAlarms);

					//When the checkbox is checked, the user wants the alarm to be triggered, so we must delete it from the silencer
					if (isChecked) {

						// Saves and shows a toast only when the key was actually present; removing
						// a missing key does nothing.
						if (silencedEventsAlarms.remove(dialogCheckedText)) {
							Toast.makeText(activity, activity.getString(ResourceIdsPrimary.alarmEnabled), Toast.LENGTH_SHORT).show();

							ClusterUtils.saveSilencedEventsAlarms(silencedEventsAlarms);
						}

					} else {
						//When the checkbox is not checked, the user wants it not to be triggered, so we must add it to the silencer

						if (!silencedEventsAlarms.contains(dialogCheckedText)) {
							silencedEventsAlarms.add(dialogCheckedText);
							Toast.makeText(activity, activity.getString(ResourceIdsPrimary.alarmSilenced), Toast.LENGTH_SHORT).show();

							ClusterUtils.saveSilencedEventsAlarms(silencedEventsAlarms);
						}
					}

					//Reload the alarms for the user
					CalendarRepository.AlarmLoaderTask alarmTask = new CalendarRepository.AlarmLoaderTask(user);

					alarmTask.execute();
				}

			});

			options.addView(checkBoxItem);
		}

		builder.setView(view);
		final AlertDialog dialog = builder.create();

		Window window = dialog.getWindow();
		if (window != null) {
			// Requests fullscreen for the dialog window, so it draws without the status bar.
			window.setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN, android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
			WindowManager.LayoutParams wlp = window.getAttributes();
			wlp.windowAnimations = ResourceIdsSecondary.dialogAnimation;
			window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		}

		btnClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Mirrors the lock at the top. It runs for the close button and any other path
				// that dismisses the dialog.
				if (activity instanceof MainActivity){
					((MainActivity) activity).unlockOrientation();
				}
			}
		});

		// Tracked in openDialogs like the email dialog. Unlike that dialog, it is not stored in
		// AppPrefs.activeDialog and stays cancelable.
		openDialogs.add(dialog);
		dialog.show();
	}


    /*
     * Builds the modal dialog that creates a new CalendarData or edits an existing one. Every tap,
     * keystroke or slide writes at once into the static working copy held in calendar. An existing
     * calendar is deep-copied through a Gson round trip, so the caller's object is never touched. That
     * same JSON snapshot is the baseline Save compares against before it calls
     * MainActivity.loginPresenter.updateCalendar. Privacy levels, three colour palettes and the
     * custom-colour toggles depend on the current user's "account" purchase entry; a locked choice
     * shows a message dialog and changes nothing. Orientation is locked while the dialog is built and
     * unlocked by its dismiss listener, and every dialog shown is appended to openDialogs.
     */
    /*
     * Dialog builder bound to MainActivity. showClusterDialog keeps its editing state in the static
     * calendar field and registers every dialog it shows in openDialogs.
     */

    /**
     * Pass null to create a calendar owned by the current user, or an existing CalendarData to
     * edit a copy of it. All widgets are wired before the dialog is shown. Nothing is persisted
     * until Save passes validation, so Close and Cancel simply discard the working copy.
     */
    public void showClusterDialog(MainActivity mainActivity, CalendarData calendarData) {
        // getDimension returns pixels as a float and the cast truncates. cellSize and cellPadding
        // size each colour swatch and also drive the scroll-centring arithmetic further down.
        int cellSize = (int) mainActivity.getResources().getDimension(IdIds.colorCellSize);
        int cellPadding = (int) mainActivity.getResources().getDimension(IdIds.colorCellPadding);
        // One-element arrays let the anonymous listeners write the selected swatch index back. -1
        // means no palette swatch matches the stored colour, which later turns the matching
        // custom-colour toggle on.
        int[] colorIndex = new int[]{-1};
        int[] emptyColorIndex = new int[]{-1};
        int[] emptyTextColorIndex = new int[]{-1};
        // For an existing calendar this JSON is the source of the editable copy and the "before"
        // state checked at Save. For a null argument Gson serializes it as the text null, so any
        // new calendar always compares as changed.
        String previousJson = ClusterUtils.gson.toJson(calendarData);

        // Stays locked until the dismiss listener near the end calls unlockOrientation. Any path
        // that shows this dialog must therefore end in dismiss.
        mainActivity.lockOrientation();
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
        View dialogView = View.inflate(mainActivity, StringIds.clusterDialog, null);
        ImageView btnClose = dialogView.findViewById(ResourceIds.btnClose);
        Button btnCancel = dialogView.findViewById(ResourceIds.btnCancel);
        Button btnSave = dialogView.findViewById(ResourceIds.btnSave);
        EditText et_cluster_name = dialogView.findViewById(ResourceIds.etClusterName);
        EditText et_cluster_description = dialogView.findViewById(ResourceIds.etClusterDescription);
        Spinner spinner_cluster_types = dialogView.findViewById(ResourceIds.spinnerClusterTypes);
        HorizontalScrollView container_cluster_colors = dialogView.findViewById(ResourceIds.containerClusterColors);
        ImageView btn_cluster_icons = dialogView.findViewById(ResourceIds.btnClusterIcons);
        ToggleButton radioColors = dialogView.findViewById(ResourceIds.toggleColors);
        RadioButton radioNone = dialogView.findViewById(ResourceIds.radioAlphaNone);
        RadioButton radioDefault = dialogView.findViewById(ResourceIds.radioAlphaDefault);
        RadioButton radio25 = dialogView.findViewById(ResourceIds.radioAlpha25);
        RadioButton radio50 = dialogView.findViewById(ResourceIds.radioAlpha50);
        RadioButton radio75 = dialogView.findViewById(ResourceIds.radioAlpha75);
        HorizontalScrollView container_empty_days_colors = dialogView.findViewById(ResourceIds.containerEmptyDaysColors);
        HorizontalScrollView container_empty_days_text_colors = dialogView.findViewById(ResourceIds.containerEmptyDaysTextColors);
        ToggleButton radioEmptyColors = dialogView.findViewById(ResourceIds.toggleEmptyColors);
        ToggleButton radioEmptyTextColors = dialogView.findViewById(ResourceIds.toggleEmptyTextColors);
        EditText et_empty_cells_text = dialogView.findViewById(ResourceIds.etEmptyCellsText);
        SeekBar seekEmptyDaysCellSize = dialogView.findViewById(ResourceIds.seekEmptyDaysTextSize);
        TextView lblEmptyDaysCellSize = dialogView.findViewById(ResourceIds.lblEmptyDaysTextSize);
        DayCell emptyPreviewCell = dialogView.findViewById(ResourceIds.emptyPreviewCell);

        // Opens a secondary privacy picker instead of editing the spinner directly. Each option
        // only moves the spinner, so the paid-account check in the spinner listener still decides
        // the stored privacy.
        btn_cluster_icons.setOnClickListener(v -> {
            // Hides the soft keyboard first, so it does not sit over the picker while a name or
            // description field still has focus.
            MainActivity.hideKeyboard(mainActivity.binding.content.container);
            AlertDialog.Builder builder2 = new AlertDialog.Builder(mainActivity);
            View dialogView2 = View.inflate(mainActivity, StringIds.privacyTypesDialog, null);
            builder2.setView(dialogView2).setCancelable(true);
            AlertDialog dialog = builder2.create();
            Window dialogWindow = dialog.getWindow();
            // getWindow can return null, so the animation style and transparent background are
            // applied only when a window exists.
            if (dialogWindow != null) {
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                lp.windowAnimations = ResourceIdsSecondary.resIdLowerA;
                dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            openDialogs.add(dialog);
            dialog.show();
            // A tap on the picker's root view, outside the option rows, closes it without changing
            // the selection.
            dialogView2.setOnClickListener(v2 -> {
                dialog.dismiss();
            });
            LinearLayout optionNone = dialogView2.findViewById(ResourceIds.optionNone);
            LinearLayout optionPersonal = dialogView2.findViewById(ResourceIds.optionPersonal);
            LinearLayout optionShared = dialogView2.findViewById(ResourceIds.optionShared);
            LinearLayout optionPublic = dialogView2.findViewById(ResourceIds.optionPublic);
            ImageView btnClose2 = dialogView2.findViewById(ResourceIds.btnClose);
            // The four options map to spinner positions 0 to 3, in the same order as the items
            // list built below. When setSelection changes the position, the spinner fires
            // onItemSelected.
            optionNone.setOnClickListener(v2 -> {
                spinner_cluster_types.setSelection(0);
                dialog.dismiss();
            });
            optionPersonal.setOnClickListener(v2 -> {
                spinner_cluster_types.setSelection(1);
                dialog.dismiss();
            });
            optionShared.setOnClickListener(v2 -> {
                spinner_cluster_types.setSelection(2);
                dialog.dismiss();
            });
            optionPublic.setOnClickListener(v2 -> {
                spinner_cluster_types.setSelection(3);
                dialog.dismiss();
            });
            btnClose2.setOnClickListener(v2 -> {
                dialog.dismiss();
            });
        });

        // Item order defines the privacy codes: position n in this list is stored as privacy n by
        // the listener, and Save's validation also reads these positions.
        List<String> items = new ArrayList<>();
        items.add(mainActivity.getString(ResourceIdsPrimary.resIdLowerZ0));
        items.add(mainActivity.getString(ResourceIdsPrimary.resIdD0));
        items.add(mainActivity.getString(ResourceIdsPrimary.resIdE0));
        items.add(mainActivity.getString(ResourceIdsPrimary.resIdC0));
        ArrayAdapter<String> adapter = new ArrayAdapter<>(mainActivity, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_cluster_types.setAdapter(adapter);

        // For a new calendar, the owner is the current user id after AppPrefs.replaceCommaWithDot.
        // The same converted id is later used for admins and subscribers.
        if (calendarData == null) {
            calendar = new CalendarData();
            calendar.setOwner(AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()));
        } else {
            // For an edit, the object is rebuilt from the snapshot JSON instead of using
            // calendarData itself. Listener writes therefore never reach the caller's object.
            calendar = ClusterUtils.gson.fromJson(previousJson, CalendarData.class);
            et_cluster_name.setText(calendarData.getName());
            et_cluster_description.setText(calendarData.getDescription());

            // The spinner is positioned before its listener is attached, so these calls do not go
            // through the paid-account gate. A privacy value outside 0 to 3 leaves the spinner at
            // its default position.
            switch (calendarData.getPrivacy()) {
                case 0:
                    spinner_cluster_types.setSelection(0);
                    break;
                case 1:
                    spinner_cluster_types.setSelection(1);
                    break;
                case 2:
                    spinner_cluster_types.setSelection(2);
                    break;
                case 3:
                    spinner_cluster_types.setSelection(3);
                    break;
            }
        }

        // Maps the spinner position to privacy. Positions 0 and 1 are always accepted. Positions 2
        // and 3 need a paid account whose "account" purchase is GOLD or PLATINUM; otherwise
        // privacy falls back to 1 and a message is shown.
        spinner_cluster_types.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        calendar.setPrivacy(0);
                        break;
                    case 1:
                        calendar.setPrivacy(1);
                        break;
                    case 2:
                        // Requires both ClusterUtils.isPaidAccount and an "account" entry of GOLD
                        // or PLATINUM. A SILVER account fails here even when it counts as paid.
                        if (ClusterUtils.isPaidAccount(AppPrefs.getCurrentUser()) && (AppPrefs.getCurrentUser().getPurchases().get("account").equals("GOLD") || AppPrefs.getCurrentUser().getPurchases().get("account").equals("PLATINUM"))) {
                            calendar.setPrivacy(2);
                        } else {
                            calendar.setPrivacy(1);
                            // Moving the spinner back re-enters this listener with position 1,
                            // which sets privacy 1 again and does nothing else.
                            spinner_cluster_types.setSelection(1);
                            String title = mainActivity.getString(ResourceIdsPrimary.resIdLowerN);
                            String message = mainActivity.getString(ResourceIdsPrimary.resIdLowerS);
                            showMessageDialog(mainActivity, title, message);
                        }
                        break;
                    case 3:
                        // Same gate as position 2. A user who fails it ends up with privacy 1 and
                        // the spinner showing position 1.
                        if (ClusterUtils.isPaidAccount(AppPrefs.getCurrentUser()) && (AppPrefs.getCurrentUser().getPurchases().get("account").equals("GOLD") || AppPrefs.getCurrentUser().getPurchases().get("account").equals("PLATINUM"))) {
                            calendar.setPrivacy(3);
                        } else {
                            calendar.setPrivacy(1);
                            spinner_cluster_types.setSelection(1);
                            String title = mainActivity.getString(ResourceIdsPrimary.resIdLowerN);
                            String message = mainActivity.getString(ResourceIdsPrimary.resIdLowerS);
                            showMessageDialog(mainActivity, title, message);
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Horizontal list of background choices. The adapter receives the same calendar object, so
        // a background picked there is written straight into the working copy. Colour clicks below
        // refresh its first item.
        RecyclerView mRecyclerView = dialogView.findViewById(ResourceIds.recyclerBackgrounds);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mainActivity, LinearLayoutManager.HORIZONTAL, false);
        CalendarBackgroundAdapter adapter2 = new CalendarBackgroundAdapter(mainActivity, calendar, mRecyclerView, mainActivity.backgroundsUrlList);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter2);

        // Three swatch rows. Cluster colours come from the full palette. Empty-day backgrounds are
        // white followed by that same full palette. Empty-day text colours come from the shorter
        // getColorPalette.
        List<Integer> colorList = new ArrayList<>();
        List<Integer> emptycolorList = new ArrayList<>();
        List<Integer> emptytextcolorList = new ArrayList<>();
        String[][] colorList2D = ClusterUtils.getFullColorPalette();
        String[][] emptycolorList2D = ClusterUtils.getColorPalette();

        // White is prepended only to emptycolorList. Every full-palette colour therefore sits one
        // index later there than in colorList; for example, colorList index 5 is emptycolorList
        // index 6.
        String colorStr = "#FFFFFF";
        int color = Color.parseColor(colorStr);
        emptycolorList.add(color);

        // Row-by-row order of the 2D palette gives each swatch its index, and the lock thresholds
        // below compare against that index.
        for (String[] row : colorList2D) {
            for (String _color : row) {
                // Palette entries are hex digits without the leading '#'. Color.parseColor throws
                // IllegalArgumentException for any entry it cannot parse.
                colorList.add(Color.parseColor("#" + _color));
                emptycolorList.add(Color.parseColor("#" + _color));
            }
        }

        for (String[] row : emptycolorList2D) {
            for (String _color : row) {
                emptytextcolorList.add(Color.parseColor("#" + _color));
            }
        }

        // Row of swatches for the cluster colour. The click loop assumes a child's position in
        // this row equals its tag and its index in colorList.
        LinearLayout parentLinearLayout = new LinearLayout(mainActivity);
        parentLinearLayout.setOrientation(LinearLayout.HORIZONTAL);

        // Pixel size for both the lock badge and the selected badge drawn under a swatch.
        int sizeInDp = (int) mainActivity.getResources().getDimension(IdIds.colorIconSize);
        // Badge shown under colors that the current account can't use
        Drawable tickDrawable = ContextCompat.getDrawable(mainActivity, DrawableIds.lockBadge);
        // setCompoundDrawables uses the bounds already set on the drawable, so without this call
        // the lock badge would draw at zero size.
        if (tickDrawable != null) {
            tickDrawable.setBounds(0, 0, sizeInDp, sizeInDp);
        }

        // Builds one swatch per colour, attaches its lock rule and click handler, and pre-selects
        // the swatch matching the stored colour.
        for (int i = 0; i < colorList.size(); i++) {
            TextView btn = new TextView(mainActivity);
            // The tag holds the swatch index. Integer.parseInt("0" + tag) reads it back unchanged;
            // for example, tag 7 becomes "07", which parses to 7.
            btn.setTag(i);
            btn.setBackgroundResource(DrawableIds.colorCell);
            // The cast relies on DrawableIds.colorCell inflating to a GradientDrawable; the fill
            // colour is then set on it.
            GradientDrawable drawable = (GradientDrawable) btn.getBackground();
            drawable.setColor(colorList.get(i));
            // The text colour matches the fill because the click handler reads the chosen colour
            // back with getCurrentTextColor. The swatch has no text, so nothing visible changes.
            btn.setTextColor(colorList.get(i));
            btn.setWidth(cellSize);
            btn.setHeight(cellSize);
            // Bottom padding reserves space for the badge drawn under the swatch.
            btn.setPadding(0, 0, 0, cellPadding);

            // The view is added before getLayoutParams because addView is what assigns the
            // LinearLayout.LayoutParams being cast here. Before that call there would be none to
            // adjust.
            parentLinearLayout.addView(btn);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) btn.getLayoutParams();
            params.setMargins(0, 0, cellPadding, 0);
            btn.setLayoutParams(params);

            // Lock rules: with no purchases, indices 6 and up are locked; with an "account" of
            // SILVER, indices 118 and up are locked; any other account locks nothing. For example,
            // a user with no purchases can pick indices 0 to 5 only.
            if (AppPrefs.getCurrentUser().getPurchases() == null && Integer.parseInt("0" + btn.getTag()) >= 6) {
                btn.setCompoundDrawables(null, null, null, tickDrawable);
            } else if (AppPrefs.getCurrentUser().getPurchases() != null && AppPrefs.getCurrentUser().getPurchases().get("account") != null && AppPrefs.getCurrentUser().getPurchases().get("account").equals("SILVER") && Integer.parseInt("0" + btn.getTag()) >= 118) {
                btn.setCompoundDrawables(null, null, null, tickDrawable);
            } else {
                btn.setCompoundDrawables(null, null, null, null);
            }

            int finalSizeInDp = sizeInDp;
            // A click on a locked swatch shows a message and returns. An allowed click re-badges
            // the whole row and stores the colour.
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same thresholds as the lock badges above. Only the message argument differs:
                    // resIdLowerH for no purchases and resIdLowerZ for SILVER.
                    if (AppPrefs.getCurrentUser().getPurchases() == null && Integer.parseInt("0" + btn.getTag()) >= 6) {
                        String title = mainActivity.getString(ResourceIdsPrimary.resIdLowerN);
                        String message = mainActivity.getString(ResourceIdsPrimary.resIdLowerC, mainActivity.getString(ResourceIdsPrimary.resIdLowerH));
                        showMessageDialog(mainActivity, title, message);
                        return;
                    } else if (AppPrefs.getCurrentUser().getPurchases() != null && AppPrefs.getCurrentUser().getPurchases().get("account") != null && AppPrefs.getCurrentUser().getPurchases().get("account").equals("SILVER") && Integer.parseInt("0" + btn.getTag()) >= 118) {
                        String title = mainActivity.getString(ResourceIdsPrimary.resIdLowerN);
                        String message = mainActivity.getString(ResourceIdsPrimary.resIdLowerC, mainActivity.getString(ResourceIdsPrimary.resIdLowerZ));
                        AppPrefs.appConfig.showMessageDialog(mainActivity, title, message);
                        return;
                    }

                    // Visits every child currently in the row. The clicked swatch gets the
                    // selected badge, and every other swatch has its lock badge or no badge
                    // recomputed, which clears the previous selection mark.
                    for (int i = 0; i < parentLinearLayout.getChildCount(); i++) {
                        int selected = Integer.parseInt("" + btn.getTag());
                        TextView child = (TextView) parentLinearLayout.getChildAt(i);
                        if (i == selected) {
                            // Stores the index used for scroll centring and for the "no palette
                            // match" check after the loop.
                            colorIndex[0] = i;
                            TextView selectedTextView = (TextView) v;
                            // This local tickDrawable shadows the outer lock badge and holds a
                            // fresh selected badge. The outer variable still supplies the lock
                            // badge for the other children.
                            Drawable tickDrawable = ContextCompat.getDrawable(mainActivity, DrawableIds.selectedBadge);
                            if (tickDrawable != null) {
                                tickDrawable.setBounds(0, 0, finalSizeInDp, finalSizeInDp);
                            }
                            selectedTextView.setCompoundDrawables(null, null, null, tickDrawable);
                            // Picking a palette colour switches the custom-colour toggle off, so
                            // only one source of the colour appears active.
                            radioColors.setChecked(false);
                            int textColor = selectedTextView.getCurrentTextColor();
                            // The colour stored is the swatch's text colour, which was set equal
                            // to its fill when the swatch was built.
                            calendar.setColor(textColor);

                            // The first background item is refreshed only when the background is
                            // null, "COLOR" or contains ".jpg"; any other background leaves the
                            // list untouched.
                            if (calendar.getBackground() == null || calendar.getBackground().equals("COLOR") || calendar.getBackground().contains(".jpg")) {
                                adapter2.notifyItemChanged(0);
                            }
                        } else {
                            if (AppPrefs.getCurrentUser().getPurchases() == null && Integer.parseInt("0" + child.getTag()) >= 6) {
                                child.setCompoundDrawables(null, null, null, tickDrawable);
                            } else if (AppPrefs.getCurrentUser().getPurchases() != null && AppPrefs.getCurrentUser().getPurchases().get("account").equals("SILVER") && Integer.parseInt("0" + child.getTag()) >= 118) {
                                child.setCompoundDrawables(null, null, null, tickDrawable);
                            } else {
                                child.setCompoundDrawables(null, null, null, null);
                            }
                        }
                    }
                }
            });
            // Pre-selection reuses the click handler through performClick. A stored colour that is
            // locked for this user is not selected, so colorIndex stays -1. At this point only
            // children 0 to i exist, so later swatches keep the badge they get at creation.
            if (calendar.getColor() == colorList.get(i)) {
                btn.performClick();
            }
        }

        // No swatch matched the stored colour, or the match was locked, so the colour is treated
        // as custom and its toggle is shown checked.
        if (colorIndex[0] == -1) {
            radioColors.setChecked(true);
        }
        container_cluster_colors.addView(parentLinearLayout);  // Add the layout to the HorizontalScrollView

        // After layout, scrolls the row so the selected swatch is centred. For example, index 10,
        // cellSize 40, padding 8, width 300 and left padding 0 gives 480 - 150 + 0 + 20 = 350.
        // With -1 the target is negative, and HorizontalScrollView clamps it to 0. The listener is
        // never removed, so every later layout pass re-centres the row.
        ViewTreeObserver vto = container_cluster_colors.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                container_cluster_colors.smoothScrollTo(colorIndex[0] * (cellSize + cellPadding) - container_cluster_colors.getWidth() / 2 + container_cluster_colors.getPaddingLeft() + cellSize / 2, 0);
            }
        });

        int arrowDownSizeInDp = (int) mainActivity.getResources().getDimension(IdIds.colorCellSize);
        Drawable arrowDownDrawable = ContextCompat.getDrawable(mainActivity, DrawableIds.arrowDown);
        if (arrowDownDrawable != null) {
            arrowDownDrawable.setBounds(0, 0, arrowDownSizeInDp, arrowDownSizeInDp);
        }

        // ToggleButton has already flipped its state when onClick runs. GOLD or PLATINUM users get
        // showColorPicker with that new state. Other users get the flip undone and a message.
        radioColors.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((AppPrefs.getCurrentUser().getPurchases() != null && AppPrefs.getCurrentUser().getPurchases().get("account").equals("GOLD") || (AppPrefs.getCurrentUser().getPurchases() != null && AppPrefs.getCurrentUser().getPurchases().get("account").equals("PLATINUM")))) {
                    // This call passes adapter2 so the backgrounds list can be refreshed, and no
                    // preview cell. The empty-day calls below pass the preview cell instead.
                    showColorPicker(mainActivity, calendar, parentLinearLayout, radioColors, radioColors.isChecked(), adapter2, colorIndex, null, null, false);
                } else {
                    radioColors.setChecked(!radioColors.isChecked());
                    AppPrefs.appConfig.showMessageDialog(mainActivity, mainActivity.getString(ResourceIdsPrimary.resIdLowerN), mainActivity.getString(ResourceIdsPrimary.resIdLowerS));
                }
            }
        });

        // The trimmed name is copied into calendar on every change. Save validates the EditText
        // text itself, not this copy.
        et_cluster_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                calendar.setName(s.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The trimmed description is copied into calendar on every change, in the same way as the
        // name.
        et_cluster_description.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                calendar.setDescription(s.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Alpha is stored as a string, and null means the default option. These radios are checked
        // before their listeners are attached, so this does not write back. A value other than
        // these five strings leaves every radio unchecked.
        if (calendar.getAlpha() == null) {
            radioDefault.setChecked(true);
        } else if (calendar.getAlpha().equals("0")) {
            radioNone.setChecked(true);
        } else if (calendar.getAlpha().equals("0.25")) {
            radio25.setChecked(true);
        } else if (calendar.getAlpha().equals("0.50")) {
            radio50.setChecked(true);
        } else if (calendar.getAlpha().equals("0.75")) {
            radio75.setChecked(true);
        }

        // Empty-day background row. It follows the same pattern as the cluster colours, but
        // because white is at index 0, a user with no purchases can use white plus the first five
        // full-palette colours (indices 0 to 5).
        LinearLayout parentLinearLayout2 = new LinearLayout(mainActivity);
        parentLinearLayout2.setOrientation(LinearLayout.HORIZONTAL);

        for (int i = 0; i < emptycolorList.size(); i++) {
            TextView btn = new TextView(mainActivity);
            btn.setTag(i);
            btn.setBackgroundResource(DrawableIds.colorCell);
            GradientDrawable drawable = (GradientDrawable) btn.getBackground();
            drawable.setColor(emptycolorList.get(i));
            btn.setTextColor(emptycolorList.get(i));
            btn.setWidth(cellSize);
            btn.setHeight(cellSize);
            btn.setPadding(0, 0, 0, cellPadding);

            parentLinearLayout2.addView(btn);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) btn.getLayoutParams();
            params.setMargins(0, 0, cellPadding, 0);
            btn.setLayoutParams(params);

            // Same lock thresholds, applied to this row's own indices, which are shifted by the
            // prepended white.
            if (AppPrefs.getCurrentUser().getPurchases() == null && Integer.parseInt("0" + btn.getTag()) >= 6) {
                btn.setCompoundDrawables(null, null, null, tickDrawable);
            } else if (AppPrefs.getCurrentUser().getPurchases() != null && AppPrefs.getCurrentUser().getPurchases().get("account") != null && AppPrefs.getCurrentUser().getPurchases().get("account").equals("SILVER") && Integer.parseInt("0" + btn.getTag()) >= 118) {
                btn.setCompoundDrawables(null, null, null, tickDrawable);
            } else {
                btn.setCompoundDrawables(null, null, null, null);
            }

            int finalSizeInDp = sizeInDp;
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A locked swatch shows a message and returns, leaving the stored empty-day
                    // colour and the preview unchanged.
                    if (AppPrefs.getCurrentUser().getPurchases() == null && Integer.parseInt("0" + btn.getTag()) >= 6) {
                        String title = mainActivity.getString(ResourceIdsPrimary.resIdLowerN);
                        String message = mainActivity.getString(ResourceIdsPrimary.resIdLowerC, mainActivity.getString(ResourceIdsPrimary.resIdLowerH));
                        showMessageDialog(mainActivity, title, message);
                        return;
                    } else if (AppPrefs.getCurrentUser().getPurchases() != null && AppPrefs.getCurrentUser().getPurchases().get("account") != null && AppPrefs.getCurrentUser().getPurchases().get("account").equals("SILVER") && Integer.parseInt("0" + btn.getTag()) >= 118) {
                        String title = mainActivity.getString(ResourceIdsPrimary.resIdLowerN);
                        String message = mainActivity.getString(ResourceIdsPrimary.resIdLowerC, mainActivity.getString(ResourceIdsPrimary.resIdLowerZ));
                        AppPrefs.appConfig.showMessageDialog(mainActivity, title, message);
                        return;
                    }

                    // Re-badges the whole row exactly as the cluster-colour loop does, but records
                    // emptyColorIndex instead.
                    for (int i = 0; i < parentLinearLayout2.getChildCount(); i++) {
                        int selected = Integer.parseInt("" + btn.getTag());
                        TextView child = (TextView) parentLinearLayout2.getChildAt(i);
                        if (i == selected) {
                            emptyColorIndex[0] = i;
                            TextView selectedTextView = (TextView) v;
                            Drawable tickDrawable = ContextCompat.getDrawable(mainActivity, DrawableIds.selectedBadge);
                            if (tickDrawable != null) {
                                tickDrawable.setBounds(0, 0, finalSizeInDp, finalSizeInDp);
                            }
                            selectedTextView.setCompoundDrawables(null, null, null, tickDrawable);
                            radioEmptyColors.setChecked(false);
                            int textColor = selectedTextView.getCurrentTextColor();

                            // Stores the colour and mirrors it on the preview cell. Resetting the
                            // background resource first gives a GradientDrawable to recolour, even
                            // if the label had a different background before.
                            calendar.setEmptyDaysColor(textColor);
                            emptyPreviewCell.binding.label.setBackgroundResource(DrawableIds.emptyCellBackground);
                            GradientDrawable drawable = (GradientDrawable) emptyPreviewCell.binding.label.getBackground();
                            drawable.setColor(textColor);
                        } else {
                            if (AppPrefs.getCurrentUser().getPurchases() == null && Integer.parseInt("0" + child.getTag()) >= 6) {
                                child.setCompoundDrawables(null, null, null, tickDrawable);
                            } else if (AppPrefs.getCurrentUser().getPurchases() != null && AppPrefs.getCurrentUser().getPurchases().get("account").equals("SILVER") && Integer.parseInt("0" + child.getTag()) >= 118) {
                                child.setCompoundDrawables(null, null, null, tickDrawable);
                            } else {
                                child.setCompoundDrawables(null, null, null, null);
                            }
                        }
                    }
                }
            });
            // Pre-selects the stored empty-day colour through the same click path. A stored colour
            // that is missing or locked leaves emptyColorIndex at -1.
            if (calendar.getEmptyDaysColor() == emptycolorList.get(i)) {
                btn.performClick();
            }
        }

        // No usable palette match, so the empty-day colour is treated as custom and its toggle is
        // shown checked.
        if (emptyColorIndex[0] == -1) {
            radioEmptyColors.setChecked(true);
        }
        container_empty_days_colors.addView(parentLinearLayout2);  // Add the layout to the HorizontalScrollView

        ViewTreeObserver vto2 = emptyPreviewCell.getViewTreeObserver();
        // Scrolls the empty-day colour row to emptyColorIndex after each layout pass of the
        // preview cell's tree. With -1 the target is negative and the row stays at its start.
        vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                container_empty_days_colors.smoothScrollTo(emptyColorIndex[0] * (cellSize + cellPadding) - emptyPreviewCell.getWidth() / 2 + emptyPreviewCell.getPaddingLeft() + cellSize / 2, 0);
            }
        });

        // Same toggle rules as the cluster colour: GOLD or PLATINUM opens the picker, and anyone
        // else has the flip undone and sees a message.
        radioEmptyColors.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((AppPrefs.getCurrentUser().getPurchases() != null && AppPrefs.getCurrentUser().getPurchases().get("account").equals("GOLD") || (AppPrefs.getCurrentUser().getPurchases() != null && AppPrefs.getCurrentUser().getPurchases().get("account").equals("PLATINUM")))) {
                    // This call passes no backgrounds adapter, and it passes emptyPreviewCell so
                    // the picker's result can be shown on the preview.
                    showColorPicker(mainActivity, calendar, parentLinearLayout2, radioEmptyColors, radioEmptyColors.isChecked(), null, emptyColorIndex, null, emptyPreviewCell, false);
                } else {
                    radioEmptyColors.setChecked(!radioEmptyColors.isChecked());
                    AppPrefs.appConfig.showMessageDialog(mainActivity, mainActivity.getString(ResourceIdsPrimary.resIdLowerN), mainActivity.getString(ResourceIdsPrimary.resIdLowerS));
                }
            }
        });

        // Empty-day text colour row, built from getColorPalette with no white prepended, so each
        // index matches that palette directly.
        LinearLayout parentLinearLayout3 = new LinearLayout(mainActivity);
        parentLinearLayout3.setOrientation(LinearLayout.HORIZONTAL);

        for (int i = 0; i < emptytextcolorList.size(); i++) {
            TextView btn = new TextView(mainActivity);
            btn.setTag(i);
            btn.setBackgroundResource(DrawableIds.colorCell);
            GradientDrawable drawable = (GradientDrawable) btn.getBackground();
            drawable.setColor(emptytextcolorList.get(i));
            btn.setTextColor(emptytextcolorList.get(i));
            btn.setWidth(cellSize);
            btn.setHeight(cellSize);
            btn.setPadding(0, 0, 0, cellPadding);

            parentLinearLayout3.addView(btn);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) btn.getLayoutParams();
            params.setMargins(0, 0, cellPadding, 0);
            btn.setLayoutParams(params);

            // Same lock thresholds, counted on this row's indices.
            if (AppPrefs.getCurrentUser().getPurchases() == null && Integer.parseInt("0" + btn.getTag()) >= 6) {
                btn.setCompoundDrawables(null, null, null, tickDrawable);
            } else if (AppPrefs.getCurrentUser().getPurchases() != null && AppPrefs.getCurrentUser().getPurchases().get("account") != null && AppPrefs.getCurrentUser().getPurchases().get("account").equals("SILVER") && Integer.parseInt("0" + btn.getTag()) >= 118) {
                btn.setCompoundDrawables(null, null, null, tickDrawable);
            } else {
                btn.setCompoundDrawables(null, null, null, null);
            }

            int finalSizeInDp = sizeInDp;
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppPrefs.getCurrentUser().getPurchases() == null && Integer.parseInt("0" + btn.getTag()) >= 6) {
                        String title = mainActivity.getString(ResourceIdsPrimary.resIdLowerN);
                        String message = mainActivity.getString(ResourceIdsPrimary.resIdLowerC, mainActivity.getString(ResourceIdsPrimary.resIdLowerH));
                        showMessageDialog(mainActivity, title, message);
                        return;
                    } else if (AppPrefs.getCurrentUser().getPurchases() != null && AppPrefs.getCurrentUser().getPurchases().get("account") != null && AppPrefs.getCurrentUser().getPurchases().get("account").equals("SILVER") && Integer.parseInt("0" + btn.getTag()) >= 118) {
                        String title = mainActivity.getString(ResourceIdsPrimary.resIdLowerN);
                        String message = mainActivity.getString(ResourceIdsPrimary.resIdLowerC, mainActivity.getString(ResourceIdsPrimary.resIdLowerZ));
                        AppPrefs.appConfig.showMessageDialog(mainActivity, title, message);
                        return;
                    }

                    // Re-badges the whole row and records emptyTextColorIndex.
                    for (int i = 0; i < parentLinearLayout3.getChildCount(); i++) {
                        int selected = Integer.parseInt("" + btn.getTag());
                        TextView child = (TextView) parentLinearLayout3.getChildAt(i);
                        if (i == selected) {
                            emptyTextColorIndex[0] = i;
                            TextView selectedTextView = (TextView) v;
                            Drawable tickDrawable = ContextCompat.getDrawable(mainActivity, DrawableIds.selectedBadge);
                            if (tickDrawable != null) {
                                tickDrawable.setBounds(0, 0, finalSizeInDp, finalSizeInDp);
                            }
                            selectedTextView.setCompoundDrawables(null, null, null, tickDrawable);
                            radioEmptyTextColors.setChecked(false);
                            int textColor = selectedTextView.getCurrentTextColor();

                            // Stores the text colour and applies it to the preview label.
                            calendar.setEmptyDaysTextColor(textColor);
                            emptyPreviewCell.binding.label.setTextColor(textColor);
                        } else {
                            if (AppPrefs.getCurrentUser().getPurchases() == null && Integer.parseInt("0" + child.getTag()) >= 6) {
                                child.setCompoundDrawables(null, null, null, tickDrawable);
                            } else if (AppPrefs.getCurrentUser().getPurchases() != null && AppPrefs.getCurrentUser().getPurchases().get("account").equals("SILVER") && Integer.parseInt("0" + child.getTag()) >= 118) {
                                child.setCompoundDrawables(null, null, null, tickDrawable);
                            } else {
                                child.setCompoundDrawables(null, null, null, null);
                            }
                        }
                    }
                }
            });

            // Pre-selects the stored text colour. A stored colour that is missing or locked leaves
            // emptyTextColorIndex at -1, and the text-colour toggle is then checked.
            if (calendar.getEmptyDaysTextColor() == emptytextcolorList.get(i)) {
                btn.performClick();
            }
        }

        if (emptyTextColorIndex[0] == -1) {
            radioEmptyTextColors.setChecked(true);
        }
        container_empty_days_text_colors.addView(parentLinearLayout3);  // Add the layout to the HorizontalScrollView

        // Scrolls the text-colour row to emptyTextColorIndex after each layout pass of the preview
        // cell's tree.
        emptyPreviewCell.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                container_empty_days_text_colors.smoothScrollTo(emptyTextColorIndex[0] * (cellSize + cellPadding) - emptyPreviewCell.getWidth() / 2 + emptyPreviewCell.getPaddingLeft() + cellSize / 2, 0);
            }
        });

        // Only this call to showColorPicker passes true as its last argument; the gate and the
        // undo on refusal are the same as the other two toggles.
        radioEmptyTextColors.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((AppPrefs.getCurrentUser().getPurchases() != null && AppPrefs.getCurrentUser().getPurchases().get("account").equals("GOLD") || (AppPrefs.getCurrentUser().getPurchases() != null && AppPrefs.getCurrentUser().getPurchases().get("account").equals("PLATINUM")))) {
                    showColorPicker(mainActivity, calendar, parentLinearLayout3, radioEmptyTextColors, radioEmptyTextColors.isChecked(), null, emptyTextColorIndex, null, emptyPreviewCell, true);
                } else {
                    radioEmptyTextColors.setChecked(!radioEmptyTextColors.isChecked());
                    AppPrefs.appConfig.showMessageDialog(mainActivity, mainActivity.getString(ResourceIdsPrimary.resIdLowerN), mainActivity.getString(ResourceIdsPrimary.resIdLowerS));
                }
            }
        });

        // Fills the empty-day text field and the preview label from the stored value before the
        // watcher is attached, so this initial fill does not write back.
        et_empty_cells_text.setText(calendar.getEmptyDaysText());
        emptyPreviewCell.binding.label.setText(calendar.getEmptyDaysText());

        // Every change writes the trimmed text both to calendar and to the preview label, so the
        // two always match.
        et_empty_cells_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                calendar.setEmptyDaysText(s.toString().trim());

                emptyPreviewCell.binding.label.setText(s.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Converts 2 dp to pixels for the padding of the preview frame.
        int size = ClusterUtils.dpToPx(2);

        emptyPreviewCell.mode = 3;
        emptyPreviewCell.binding.frame.setPadding(size, size, size, size);
        // The preview frame reuses the swatch shape drawable filled black. The padding above
        // leaves a 2 dp black border around the transparent content.
        emptyPreviewCell.binding.frame.setBackgroundResource(DrawableIds.colorCell);
        GradientDrawable drawable3 = (GradientDrawable) emptyPreviewCell.binding.frame.getBackground();
        drawable3.setColor(Color.BLACK);

        emptyPreviewCell.binding.content.setBackgroundColor(mainActivity.getResources().getColor(android.R.color.transparent));

        emptyPreviewCell.getLayoutParams().width = AppPrefs.startIndex;
        emptyPreviewCell.getLayoutParams().height = AppPrefs.endIndex;

        // The seek bar is offset by 8: progress 0 means text size 8, so a stored size of 14 sets
        // progress 6. A size of 0 or less leaves the seek bar, label and preview at their layout
        // defaults.
        int calendarSizeCell = calendar.getEmptyDaysTextSize();

        if (calendarSizeCell > 0) {
            seekEmptyDaysCellSize.setProgress(calendarSizeCell - 8);
            lblEmptyDaysCellSize.setText(String.valueOf(calendarSizeCell));
            emptyPreviewCell.binding.label.setTextSize(calendarSizeCell);
        }

        // Converts progress back to a text size. For example, progress 4 gives 12, which is
        // applied to the preview, stored on calendar and shown in the label.
        seekEmptyDaysCellSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int size = progress + 8;
                emptyPreviewCell.binding.label.setTextSize(size);
                calendar.setEmptyDaysTextSize(size);

                lblEmptyDaysCellSize.setText(String.valueOf(size));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Only the radio that becomes checked writes its value, so the uncheck event of the
        // previously selected radio never overwrites it.
        radioNone.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    calendar.setAlpha("0");
                }
            }
        });

        // The default option stores null, which is the value the restore logic above maps back to
        // radioDefault.
        radioDefault.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    calendar.setAlpha(null);
                }
            }
        });

        radio25.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    calendar.setAlpha("0.25");
                }
            }
        });

        radio50.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    calendar.setAlpha("0.50");
                }
            }
        });

        radio75.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    calendar.setAlpha("0.75");
                }
            }
        });

        builder.setView(dialogView);

        AlertDialog dialog = builder.create();

        // The transparent window background lets the inflated layout's own shape show, and it uses
        // the same animation style as the other dialogs here.
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.windowAnimations = ResourceIdsSecondary.resIdLowerA;
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // Close and Cancel only dismiss. calendarData was never modified, and the dismiss listener
        // unlocks orientation.
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        // Validation order: the trimmed name must be at least 3 characters. For privacy positions
        // 2 and 3, an empty description gets one message and a non-empty description under 20
        // characters gets another. For example, a shared calendar with a 15-character description
        // hits the third branch.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (et_cluster_name.getText().toString().trim().isEmpty() || et_cluster_name.getText().toString().trim().length() < 3) {
                    Toast.makeText(mainActivity, mainActivity.getString(ResourceIdsPrimary.resIdLowerS0), Toast.LENGTH_SHORT).show();
                } else if (et_cluster_description.getText().toString().trim().isEmpty() && spinner_cluster_types.getSelectedItemPosition() != 0 && spinner_cluster_types.getSelectedItemPosition() != 1) {
                    Toast.makeText(mainActivity, mainActivity.getString(ResourceIdsPrimary.resIdLowerF0), Toast.LENGTH_SHORT).show();
                } else if (et_cluster_description.getText().toString().trim().length() < 20 && spinner_cluster_types.getSelectedItemPosition() > 1) {
                    Toast.makeText(mainActivity, mainActivity.getString(ResourceIdsPrimary.resIdLowerE0), Toast.LENGTH_SHORT).show();
                } else {
                    // A new calendar gets admins and subscribers set to the same list instance,
                    // holding only the current user's converted id.
                    if (calendarData == null) {
                        List<String> list = new ArrayList<>();
                        list.add(AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()));
                        calendar.setAdmins(list);
                        calendar.setSubscribers(list);
                    }

                    // Serialized after all edits. Comparing it with previousJson skips the update
                    // when nothing changed; a new calendar always differs because previousJson is
                    // the text null.
                    String currentJson = ClusterUtils.gson.toJson(calendar);

                    // For privacy 0: more than one admin shows a toast and keeps the dialog open.
                    // One admin with extra subscribers asks for confirmation first. An empty
                    // admins list matches neither branch, so Save then does nothing.
                    if (calendar.getPrivacy() == 0) {
                        if (calendar.getAdmins().size() > 1) {
                            Toast.makeText(mainActivity, mainActivity.getString(ResourceIdsPrimary.resIdLowerX0), Toast.LENGTH_LONG).show();
                        } else if (calendar.getAdmins().size() == 1) {
                            if (calendar.getSubscribers().size() > 1) {
                                // The confirmation dialog locks orientation again, and its own
                                // dismiss listener unlocks it.
                                mainActivity.lockOrientation();
                                AlertDialog.Builder builderQuestion = new AlertDialog.Builder(mainActivity);
                                View dialogViewQuestion = View.inflate(mainActivity, StringIds.confirmDialog, null);
                                Button btnConfirm = dialogViewQuestion.findViewById(ResourceIds.btnConfirm);
                                Button btnCancel = dialogViewQuestion.findViewById(ResourceIds.btnCancel);
                                TextView lblMask = dialogViewQuestion.findViewById(ResourceIds.lblMessage);

                                lblMask.setText(mainActivity.getString(ResourceIdsPrimary.resIdLowerY0));

                                builderQuestion.setView(dialogViewQuestion);

                                AlertDialog dialog2 = builderQuestion.create();

                                Window dialogWindow2 = dialog2.getWindow();
                                if (dialogWindow2 != null) {
                                    WindowManager.LayoutParams lp2 = dialogWindow2.getAttributes();
                                    lp2.windowAnimations = ResourceIdsSecondary.resIdLowerA;
                                    dialogWindow2.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                }

                                btnCancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog2.dismiss();
                                    }
                                });
                                // On confirm, every subscriber except the current user is removed
                                // through loginPresenter.removeSubscriber with false. The calendar
                                // is then saved with privacy 0 without the JSON comparison, and
                                // the main dialog is closed.
                                btnConfirm.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog2.dismiss();

                                        for (String subscriber : calendar.getSubscribers()) {
                                            if (!AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()).equals(subscriber))
                                                MainActivity.loginPresenter.removeSubscriber(subscriber, calendar, false);
                                        }

                                        calendar.setPrivacy(0);
                                        MainActivity.loginPresenter.updateCalendar(AppPrefs.getCurrentUser(), calendar);

                                        dialog.dismiss();
                                    }
                                });
                                dialog2.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        mainActivity.unlockOrientation();
                                    }
                                });
                                dialog2.show();
                            } else {
                                // With at most one subscriber, no confirmation is needed: the
                                // calendar is saved only if it changed, and the dialog always
                                // closes.
                                if (!currentJson.equals(previousJson)) {
                                    MainActivity.loginPresenter.updateCalendar(AppPrefs.getCurrentUser(), calendar);
                                }
                                dialog.dismiss();
                            }
                        }
                    } else {
                        // Privacy 1 to 3 is saved only when the JSON differs from the snapshot,
                        // and the dialog closes either way.
                        if (!currentJson.equals(previousJson)) {
                            MainActivity.loginPresenter.updateCalendar(AppPrefs.getCurrentUser(), calendar);
                        }
                        dialog.dismiss();
                    }
                }
            }
        });

        // The Done key on the name field runs the same validation and save as the Save button,
        // then hides the keyboard. Returning true marks the action as handled; other actions fall
        // through to default handling.
        et_cluster_name.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    btnSave.performClick();
                    MainActivity.hideKeyboard(mainActivity.binding.content.container);
                    return true;
                }
                return false;
            }
        });

        // Pairs with lockOrientation at the top. Every dismiss path, including Save, Close, Cancel
        // and the confirm flow, unlocks orientation here.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mainActivity.unlockOrientation();
            }
        });
        // The dialog is registered in openDialogs before it is shown, in the same way as the
        // privacy picker.
        openDialogs.add(dialog);
        dialog.show();
    }


    /*
     * Builds and shows the main screen's modal dialogs: an event summary, a per-date icon picker, an
     * avatar viewer, two date-range confirmations, a plain message box and a backup chooser. Every
     * public method follows the same path. It locks the activity's orientation, inflates a layout,
     * creates an AlertDialog with an animated transparent window and wires the buttons. It then
     * registers a dismiss listener that unlocks orientation, adds the dialog to openDialogs and shows
     * it. Confirm buttons hand the work to MainActivity.loginPresenter, taking the current user and
     * picked calendar from AppPrefs.
     */

    /**
     * Shows one event's details for the picked calendar in a fullscreen dialog. Orientation stays
     * locked until the dialog closes by any route, OK or otherwise, because only the dismiss
     * listener unlocks it.
     */
    public void showSummaryDialog(MainActivity activity, CalendarData pickedCalendar, DateData dateData, EventData eventData) {
        activity.lockOrientation();

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity, ResourceIdsSecondary.dialogTheme);

        final View view = View.inflate(activity, StringIds.summaryDialogLayout, null);
        final Button btnOk = view.findViewById(ResourceIds.btnOk);
        final LinearLayout content = view.findViewById(ResourceIds.summaryContent);

        final TextView txtTitle = view.findViewById(ResourceIds.txtTitle);
        txtTitle.setText(pickedCalendar.getName());

        final LayoutInflater inflater = activity.getLayoutInflater();
        // A root is passed and attachToRoot defaults to true, so inflate attaches the layout to
        // the new LinearLayout and returns that LinearLayout, not the layout's own root view.
        final View summaryDialogContent = inflater.inflate(StringIds.summaryContentLayout, new LinearLayout(activity));

        View mRvSummar;
        // The view returned by EventDrawing.drawEventDetail, not summaryDialogContent itself, is
        // what gets added to the dialog's content area.
        mRvSummar = EventDrawing.drawEventDetail(activity, summaryDialogContent, AppPrefs.getCurrentUser(), pickedCalendar, dateData, eventData, false);
        content.addView(mRvSummar);

        summaryDialogContent.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        ));

        builder.setView(view);

        final AlertDialog dialog = builder.create();
        // Kept on the activity so the open summary dialog can be reached there after this method
        // returns.
        activity.summaryDialog = dialog;

        final Window window = dialog.getWindow();
        if (null != window) {
            // FLAG_FULLSCREEN hides the status bar while this dialog's window is showing.
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            window.getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;

            // A transparent background lets the inflated layout supply the visible frame instead
            // of the default dialog background.
            window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The only place this dialog releases the orientation lock taken at the start of the
        // method.
        dialog.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(android.content.DialogInterface dialog) {
                activity.unlockOrientation();
            }
        });

        openDialogs.add(dialog);
        dialog.show();
    }

    /**
     * Lets the user change the icons of one date and the calendar's recurring icons. Edits go
     * straight into the live objects while the dialog is open and are rolled back on close unless
     * OK was pressed.
     */
    public void showIconsDialog(MainActivity activity, DateData dateData, CalendarData pickedCalendar) {
        activity.lockOrientation();

        // A one-element array because anonymous listeners may only capture effectively final
        // locals; OK flips it to false so the dismiss listener skips the rollback.
        final boolean[] keepOldIconsMap = {true};

        // Shallow copy taken before any edit; newIconsMap is the date's own live map, which the
        // icon lists change in place.
        final HashMap<String, String> oldIconsMap = new HashMap<>(dateData.getIcons());
        final HashMap<String, String> newIconsMap = dateData.getIcons();

        // Deep copy of the recursive icons, restored when the dialog is dismissed without confirming
        final HashMap<String, RecurrenceRule> recursiveIconsBackup = new HashMap<>();
        // Each rule is deep copied through AppPrefs.deepCopyObject, so edits made to a live rule
        // object cannot reach the backup that is restored on cancel.
        Set<String> keys = pickedCalendar.getRecursiveIconsMap().keySet();
        for (String k : keys) {
            recursiveIconsBackup.put(k, (RecurrenceRule) AppPrefs.deepCopyObject(pickedCalendar.getRecursiveIconsMap().get(k)));
        }

        // The live map, handed to the icon lists and later sent by updateIcons.
        final HashMap<String, RecurrenceRule> recursiveIconsMap = pickedCalendar.getRecursiveIconsMap();
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        final View dialogView = View.inflate(activity, StringIds.iconsDialogLayout, null);
        this.recyclerView = dialogView.findViewById(ResourceIds.rvPrimaryIcons);
        this.recyclerView2 = dialogView.findViewById(ResourceIds.rvSecondaryIcons);
        final TextView txtDateSelected = dialogView.findViewById(ResourceIds.txtDateSelected);
        final Button btnCancel = dialogView.findViewById(ResourceIds.btnCancel);
        final Button btnOk = dialogView.findViewById(ResourceIds.btnOk);
        final ImageView btnXDialog = dialogView.findViewById(ResourceIds.btnXDialog);

        // The header shows the date code in the form produced by ClusterUtils.formatDateCode.
        txtDateSelected.setText(ClusterUtils.formatDateCode(dateData.getDateCode(), activity));

        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        final Window window = dialog.getWindow();
        if (null != window) {
            window.getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
            window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }

        // Binds both lists to the live maps; it needs the two RecyclerView fields assigned above.
        setupRecyclerViews(activity, recyclerView2, recyclerView, newIconsMap, recursiveIconsMap);

        // Runs on every way of closing: Cancel, the X button, OK, back or an outside tap.
        dialog.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(android.content.DialogInterface dialog) {
                activity.unlockOrientation();

                // Unless OK cleared the flag, the date and calendar get their pre-dialog maps
                // back. For example, a date that had 2 icons and gained a third while open ends up
                // with the original 2.
                if (keepOldIconsMap[0]) {
                    dateData.setIcons(oldIconsMap);
                    pickedCalendar.setRecursiveIconsMap(recursiveIconsBackup);
                }

                calendarController = null;
            }
        });

        openDialogs.add(dialog);
        dialog.show();

        // The listeners are attached after show, but taps can only be handled after this method
        // returns, so this order has no effect.
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Must come before dismiss, because the dismiss listener reads the flag; left
                // true, it would roll the edits back before updateIcons sends them.
                keepOldIconsMap[0] = false;

                dialog.dismiss();

                // Sends the edited date and the live recurring map; the calendar argument comes
                // from AppPrefs.pickedCalendar rather than this method's pickedCalendar parameter.
                MainActivity.loginPresenter.updateIcons(
                        AppPrefs.getCurrentUser().getUserId(),
                        AppPrefs.pickedCalendar,
                        dateData,
                        recursiveIconsMap
                );
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnXDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Shows a user's avatar enlarged, with an edit badge offered only for the current user. The
     * context is cast to MainActivity without a check, so any other context throws.
     */
    public void showAvatarDialog(final Context context, final User user, final boolean self) {
        MainActivity activity = (MainActivity) context;

        activity.lockOrientation();

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        final View view = View.inflate(activity, StringIds.avatarDialogLayout, null);
        final CircleImageView avatar = view.findViewById(ResourceIds.avatar);
        final CircleImageView editAvatar = view.findViewById(ResourceIds.btnEditAvatar);

        builder.setView(view);

        final AlertDialog dialog = builder.create();
        final Window window = dialog.getWindow();
        if (null != window) {
            // Another user's avatar is shown without dimming the screen behind it; the user's own
            // avatar keeps the default dim.
            if (!self)
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
            window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }

        ClusterUtils.loadAvatar(activity, user, avatar);

        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no avatar URL, null or empty, tapping the picture acts as a tap on the edit
                // badge, which runs its own checks; otherwise the tap just closes the dialog.
                if (user.getAvatarURL() == null || user.getAvatarURL().isEmpty())
                    editAvatar.performClick();
                else
                    dialog.dismiss();
            }
        });

        // Both ids pass through AppPrefs.replaceCommaWithDot before comparing; a null result for
        // the shown user also hides the badge.
        if (AppPrefs.replaceCommaWithDot(user.getUserId()) == null ||
                !AppPrefs.replaceCommaWithDot(user.getUserId()).equals(AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()))) {
            editAvatar.setVisibility(View.GONE);
        }

        editAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // Ownership is checked again at tap time, together with the write-storage
                // permission; failing either shows a toast instead of opening the picker.
                if (AppPrefs.replaceCommaWithDot(user.getUserId()) != null &&
                        AppPrefs.replaceCommaWithDot(user.getUserId()).equals(AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()))
                        && activity.isWriteExternalStoragePermissionGranted()) {
                    Intent imgIntent = new Intent(Intent.ACTION_PICK);
                    imgIntent.setType("image/*");

                    // The chosen image is delivered to the activity's onActivityResult with
                    // request code 1.
                    activity.startActivityForResult(imgIntent, 1);
                } else {
                    activity.showToast(activity.getString(ResourceIdsPrimary.avatarEditNotAllowed));
                }
            }
        });

        dialog.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(android.content.DialogInterface dialog) {
                activity.unlockOrientation();
            }
        });

        // Posted so it runs after layout, when getWidth returns the measured width rather than 0.
        avatar.post(new Runnable() {
            @Override
            public void run() {
                // Get the width of the image
                int width = avatar.getWidth();

                // Create new layout parameters with the width and height
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
                avatar.setLayoutParams(params);

                // The badge is a sixth of the avatar's width. For example, a 240 px avatar gets a
                // 40 px badge pinned to the right edge; integer division truncates, so 250 px
                // gives 41 px.
                int editAvatarParamsWidth = width / 6;
                RelativeLayout.LayoutParams paramsEditA = new RelativeLayout.LayoutParams(editAvatarParamsWidth, editAvatarParamsWidth);
                paramsEditA.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                editAvatar.setLayoutParams(paramsEditA);
            }
        });

        openDialogs.add(dialog);
        dialog.show();
    }

    /**
     * Asks for confirmation of the range selected in the calendar fragment before passing it to
     * loginPresenter.setSelectedDate.
     */
    public void showFirstRangeDialog(MainActivity activity) {
        activity.lockOrientation();

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        final View view = View.inflate(activity, StringIds.rangeDialogLayout, null);
        final Button btnOk = view.findViewById(ResourceIds.btnOk);
        final Button btnCancel = view.findViewById(ResourceIds.btnCancel);
        final TextView title = view.findViewById(ResourceIds.txtMessage);
        // selectionStart and selectionEnd are read here for the message and read again when OK is
        // tapped, so the presenter gets whatever the fragment holds at tap time.
        final String message = activity.getString(ResourceIdsPrimary.firstRangeConfirmation,
                ClusterUtils.formatDateCode(activity.calendarFragmentView.selectionStart, activity),
                ClusterUtils.formatDateCode(activity.calendarFragmentView.selectionEnd, activity));
        title.setText(message);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        final Window window = dialog.getWindow();
        if (null != window) {
            window.getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
            window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // The user id goes through replaceCommaWithDot here, unlike the raw id sent by the
                // icons dialog.
                MainActivity.loginPresenter.setSelectedDate(
                        AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()),
                        AppPrefs.pickedCalendar,
                        activity.calendarFragmentView.selectionStart,
                        activity.calendarFragmentView.selectionEnd
                );
            }
        });

        dialog.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(android.content.DialogInterface dialog) {
                activity.unlockOrientation();
            }
        });

        openDialogs.add(dialog);
        dialog.show();
    }

    /**
     * Same layout and flow as showFirstRangeDialog, with a different message, and OK calls
     * updateCalendarColor for the selected range.
     */
    public void showSecondRangeDialog(MainActivity activity) {
        activity.lockOrientation();

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        final View view = View.inflate(activity, StringIds.rangeDialogLayout, null);
        final Button btnOk = view.findViewById(ResourceIds.btnOk);
        final Button btnCancel = view.findViewById(ResourceIds.btnCancel);
        final TextView title = view.findViewById(ResourceIds.txtMessage);
        final String message = activity.getString(ResourceIdsPrimary.secondRangeConfirmation,
                ClusterUtils.formatDateCode(activity.calendarFragmentView.selectionStart, activity),
                ClusterUtils.formatDateCode(activity.calendarFragmentView.selectionEnd, activity));
        title.setText(message);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        final Window window = dialog.getWindow();
        if (null != window) {
            window.getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
            window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                MainActivity.loginPresenter.updateCalendarColor(
                        AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()),
                        AppPrefs.pickedCalendar,
                        activity.calendarFragmentView.selectionStart,
                        activity.calendarFragmentView.selectionEnd
                );
            }
        });

        dialog.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(android.content.DialogInterface dialog) {
                activity.unlockOrientation();
            }
        });

        openDialogs.add(dialog);
        dialog.show();
    }

    /**
     * Shows a title and text with one OK button; closing it by any route releases the orientation
     * lock.
     */
    public void showMessageDialog2(MainActivity activity, String title, String content) {
        activity.lockOrientation();

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        final View view = View.inflate(activity, StringIds.messageDialogLayout, null);
        final Button btnOk = view.findViewById(ResourceIds.btnOk);
        final TextView txtTitle = view.findViewById(ResourceIds.txtTitle);
        final TextView txtContent = view.findViewById(ResourceIds.txtContent);

        txtContent.setText(content);
        txtTitle.setText(title);

        builder.setView(view);

        final AlertDialog dialog = builder.create();
        final Window window = dialog.getWindow();
        if (null != window) {
            window.getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
            window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(android.content.DialogInterface dialog) {
                activity.unlockOrientation();
            }
        });

        openDialogs.add(dialog);
        dialog.show();
    }

    /**
     * Lists backup files, or lets the user choose the folder that holds them. When
     * AppPrefs.isModernAndroid is set, OK opens the system folder picker and the result reaches
     * the activity with request code 115. Otherwise the MediaStore is searched before the dialog
     * shows and the files found are listed at once.
     */
    public void showWscBackupsDialog(MainActivity activity) {
        activity.lockOrientation();

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        final View view = View.inflate(activity, StringIds.wscBackupsDialogLayout, null);
        final ImageView btnXDialog = view.findViewById(ResourceIds.btnXDialog);
        // These views are stored on the activity so code there can fill or toggle the list after
        // this method returns, such as once the folder picker has answered.
        activity.recyclerViewWSCBackups = view.findViewById(ResourceIds.recyclerViewWSCBackups);
        activity.recyclerViewWSCBackupsContainer = view.findViewById(ResourceIds.recyclerViewWSCBackupsContainer);
        final Button btnCancel = view.findViewById(ResourceIds.btnCancel);
        final Button btnOk = view.findViewById(ResourceIds.btnSelectFolder);
        final TextView txtInfo = view.findViewById(ResourceIds.txtSelectFolderInfo);
        activity.txtWSCBackupsNoData = view.findViewById(ResourceIds.txtWSCBackupsNoData);

        builder.setView(view);
        // The list stays hidden until backups are found; only the MediaStore branch below can show
        // it.
        activity.recyclerViewWSCBackupsContainer.setVisibility(View.GONE);

        final AlertDialog dialog = builder.create();
        // Kept on the activity so the open dialog can be reached there later.
        activity.importWSCBackupsDialog = dialog;
        final Window window = dialog.getWindow();
        if (null != window) {
            window.getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
            window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }

        btnXDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        if (AppPrefs.isModernAndroid) {
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Below API 24 the click does nothing, because the picker intent is only built
                    // and started inside this check.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            final StorageManager sm = (StorageManager) activity.getSystemService(Context.STORAGE_SERVICE);
                            final StorageVolume volume = sm.getPrimaryStorageVolume();
                            // On API 29 and up the intent comes from the primary storage volume,
                            // which supplies an initial-location extra.
                            intent = volume.createOpenDocumentTreeIntent();

                            // Obtén la ruta URI del directorio "Documents"
                            Uri initialUri = intent.getParcelableExtra(DocumentsContract.EXTRA_INITIAL_URI);

                            if (initialUri != null) {
                                // Obtén el esquema cruda de la URI
                                String scheme = initialUri.toString();
                                Log.d("Dialogs", "INITIAL_URI scheme: " + scheme);

                                // The volume's root URI is rewritten into a document URI and the
                                // percent-encoded path of the backups folder under Documents is
                                // appended, so the picker opens in that folder.
                                scheme = scheme.replace("/root/", "/document/");
                                scheme += "%3ADocuments%2FShifterBackups";

                                // Reparsed so the extra carries the edited string as a Uri.
                                initialUri = Uri.parse(scheme);

                                // Agrega la URI inicial al Intent
                                intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, initialUri);
                            } else
                                intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                        }

                        // Requests read access to the tree the user picks.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        activity.startActivityForResult(intent, 115);
                    }
                }
            });
        } else {
            // In this branch there is no picker, so the folder button and its hint are hidden.
            btnOk.setVisibility(View.GONE);

            txtInfo.setVisibility(View.GONE);
            // Starts empty and grows by one slot for each accepted file.
            File[] fileArray = new File[0];

            Uri collection = MediaStore.Files.getContentUri("external");

            // MEDIA_TYPE_NONE keeps only non-media rows, and the LIKE pattern on DATA matches the
            // backup file extension; no selection arguments are used.
            String selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_NONE
                    + " AND " + MediaStore.Files.FileColumns.DATA + " LIKE '%.Shifter'";

            ContentResolver contentResolver = activity.getContentResolver();
            String[] selectionArgs = null;
            Cursor cursor = contentResolver.query(collection, null, selection, selectionArgs, null);
            if (cursor != null) {
                Log.e("Dialogs", "cursor != null");
                if (cursor.getCount() == 0) {
                    Log.e("Dialogs", "cursor count = 0");
                } else {
                    while (cursor.moveToNext()) {

                        // DATA holds the file's absolute path, from which the File and its parent
                        // folder are built.
                        String currentFilePath = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));

                        long currentFileId = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID));

                        File currentFile = new File(currentFilePath);
                        String currentFolderPath = currentFile.getParent();
                        Log.e("Dialogs", "backup found: " + currentFolderPath + " - ID: " + currentFileId);

                        long lastModified = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_MODIFIED));

                        // DATE_MODIFIED is in seconds; multiplying by 1000 gives milliseconds, so
                        // 1500 becomes 1500000.
                        lastModified *= 1000;

                        Uri uri = ContentUris.withAppendedId(collection, currentFileId);

                        Log.e("Dialogs", "backup found: " + currentFilePath + " - ID: " + currentFileId);
                        Log.e("Dialogs", "uri: " + uri);

                        Log.e("Dialogs", "content uri: " + uri);

                        Log.e("Dialogs", "uri date modified: " + lastModified);

                        String filePath = ClusterUtils.getFilePathFromUri(activity, uri);
                        // A row is kept only when its content URI resolves to a path through
                        // ClusterUtils.getFilePathFromUri and the DATA path exists on disk.
                        if (filePath != null) {

                            Log.e("Dialogs", "file path found: " + filePath);

                            if (currentFile.exists()) {

                                Log.e("Dialogs", "file exists: " + currentFile.getAbsolutePath());

                                int backupsSize = fileArray.length;

                                // The array is copied into one a slot longer. For 3 hits the
                                // lengths go 1, 2, 3, each new file lands in the last slot, and
                                // the list keeps cursor order.
                                File[] newFileArray = new File[backupsSize + 1];
                                System.arraycopy(fileArray, 0, newFileArray, 0, backupsSize);
                                fileArray = newFileArray;

                                fileArray[backupsSize] = currentFile;
                            } else
                                Log.e("Dialogs", "file DOES NOT exist: " + currentFile.getAbsolutePath());
                        }
                    }
                }
                // Closed after the loop, including when the query returned no rows.
                cursor.close();
            } else
                Log.e("Dialogs", "No new backups found found");

            // Both an empty result and a null cursor end up here with length 0, which shows a
            // toast and the no-data text.
            if (fileArray.length > 0) {
                ArrayList<File> fileArrayList = new ArrayList<>(Arrays.asList(fileArray));

                // Configurar el RecyclerView y el adaptador
                activity.recyclerViewWSCBackupsContainer.setVisibility(View.VISIBLE);
                activity.recyclerViewWSCBackups.setVisibility(View.VISIBLE);
                activity.txtWSCBackupsNoData.setVisibility(View.GONE);
                LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
                // The adapter receives the activity, null, the found files and this dialog.
                BackupFilesAdapter adapter = new BackupFilesAdapter(activity, null, fileArrayList, dialog);
                activity.recyclerViewWSCBackups.setLayoutManager(layoutManager);
                activity.recyclerViewWSCBackups.setAdapter(adapter);
            } else {
                activity.showToast(activity.getString(ResourceIdsPrimary.noBackupsFound));

                activity.recyclerViewWSCBackups.setVisibility(View.GONE);
                activity.txtWSCBackupsNoData.setVisibility(View.VISIBLE);
            }

        }

        // As in the other dialogs, the orientation lock taken at the start is released only here.
        dialog.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(android.content.DialogInterface dialog) {
                activity.unlockOrientation();
            }
        });

        openDialogs.add(dialog);
        dialog.show();
    }


    /*
     * Builds and shows the app's custom modal dialogs on a MainActivity: editing extra time, early
     * exit or extraordinary income for a day's event, choosing an icon, prompting login, offering
     * per-calendar actions and listing filtered events. Each method follows the same sequence: lock
     * the activity's orientation, inflate a layout, fill and wire its views, create the AlertDialog
     * with a transparent window and custom animation, add it to openDialogs, and show it. The dismiss
     * listener unlocks orientation, so every closing path has to go through dismiss. The editing
     * dialogs work on a SalaryTimeSettings copy and send it through MainActivity.loginPresenter only
     * on accept, and only if its JSON differs from AppPrefs.lastQuery.
     */

    /**
     * Edits either extra time (isExtraTime true) or early exit (false) for the event extra data
     * stored under calendarKey in dateData. The same layout, spinner and hour/minute controls
     * serve both modes, and isExtraTime picks which pair of SalaryTimeSettings fields every
     * handler reads and writes. Changes stay in a local settings object until Accept.
     */
    public void showExtraTimeDialog(MainActivity activity, DateData dateData, String calendarKey,boolean isExtraTime) {

        activity.lockOrientation();

        // Serialising the stored entry and parsing it back gives a new SalaryTimeSettings, so the
        // button and text handlers below mutate that object and not the one held in dateData.
        String contentDataString = ClusterUtils.gson.toJson(dateData.getEventExtraData().get(calendarKey));

        Log.w("Dialogs","Dialog extra time/early exit - DateContentData = " + contentDataString);
        SalaryTimeSettings settings = ClusterUtils.gson.fromJson(contentDataString, SalaryTimeSettings.class);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        // One layout serves both modes; only the title, field values, spinner entries and
        // descriptions change with isExtraTime.
        View layout = View.inflate(activity, StringIds.extraTimeLayout, null);

        Spinner formatSpinner = layout.findViewById(ResourceIds.salaryOptionSpinner);

        Button acceptButton = layout.findViewById(ResourceIds.acceptButton);
        Button cancelButton = layout.findViewById(ResourceIds.cancelButton);

        TextView timeTitleTextView = layout.findViewById(ResourceIds.dialogTitle);
        TextView extratimeSubtitle = layout.findViewById(ResourceIds.dialogText);

        Button hourMinusButton = layout.findViewById(ResourceIds.hoursMinusButton);
        EditText timeHourEditText = layout.findViewById(ResourceIds.hoursEditText);
        Button hourPlusButton = layout.findViewById(ResourceIds.hoursPlusButton);
        Button minuteMinusButton = layout.findViewById(ResourceIds.minutesMinusButton);
        EditText minuteHourEditText = layout.findViewById(ResourceIds.minutesEditText);
        Button minutePlusButton = layout.findViewById(ResourceIds.minutesPlusButton);

        // Seed the title and the two number fields from whichever pair of fields this dialog
        // edits; the text watchers are attached later, so this initial text does not pass through
        // them.
        if(isExtraTime){
            timeTitleTextView.setText(activity.getString(ResourceIdsPrimary.extraTimeTitle));
            timeHourEditText.setText(String.valueOf(settings.getExtraHours()));
            minuteHourEditText.setText(String.valueOf(settings.getExtraMinutes()));
        } else {
            timeTitleTextView.setText(activity.getString(ResourceIdsPrimary.earlyExitTitle));
            timeHourEditText.setText(String.valueOf(settings.getEarlyExitHours()));
            minuteHourEditText.setText(String.valueOf(settings.getEarlyExitMinutes()));
        }

        // Order matters: position 0 is always the choice that counts toward salary and position 1
        // the choice that does not, and the listeners below map position 0 to true.
        ArrayList<String> formatList = new ArrayList<>();

        if(isExtraTime){
            formatList.add(activity.getString(ResourceIdsPrimary.extraTimeAddToSalary));
            formatList.add(activity.getString(ResourceIdsPrimary.extraTimeNotAddToSalary));
        } else {
            formatList.add(activity.getString(ResourceIdsPrimary.earlyExitDiscountFromSalary));
            formatList.add(activity.getString(ResourceIdsPrimary.earlyExitNotDiscountFromSalary));
        }

        // A plain dropdown adapter over the two strings, so spinner positions equal formatList
        // indices.
        formatSpinner.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_dropdown_item, formatList));

        // Pre-select the entry matching the stored flag by looking up the same string that was
        // added to formatList, which gives index 0 for true and 1 for false.
        if(isExtraTime){
            if(settings.isExtraTimeAddToSalary()){
                formatSpinner.setSelection(formatList.indexOf(activity.getString(ResourceIdsPrimary.extraTimeAddToSalary)));
            } else {
                formatSpinner.setSelection(formatList.indexOf(activity.getString(ResourceIdsPrimary.extraTimeNotAddToSalary)));
            }
        } else {
            if(settings.isEarlyExitDiscountFromSalary()){
                formatSpinner.setSelection(formatList.indexOf(activity.getString(ResourceIdsPrimary.earlyExitDiscountFromSalary)));
            } else {
                formatSpinner.setSelection(formatList.indexOf(activity.getString(ResourceIdsPrimary.earlyExitNotDiscountFromSalary)));
            }
        }

        // The subtitle text is set only inside these listeners, so the description for the initial
        // selection also comes from the spinner's selection callback; each callback writes the
        // flag back into settings as well.
        if(isExtraTime){
            formatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if(position == 0){
                        extratimeSubtitle.setText(activity.getString(ResourceIdsPrimary.extraTimeAddToSalaryDescription));
                        settings.setExtraTimeAddToSalary(true);
                    } else {
                        extratimeSubtitle.setText(activity.getString(ResourceIdsPrimary.extraTimeNotAddToSalaryDescription));
                        settings.setExtraTimeAddToSalary(false);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        } else {
            formatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if(position == 0){
                        extratimeSubtitle.setText(activity.getString(ResourceIdsPrimary.earlyExitDiscountDescription));
                        settings.setEarlyExitDiscountFromSalary(true);
                    } else {
                        extratimeSubtitle.setText(activity.getString(ResourceIdsPrimary.earlyExitNotDiscountDescription));
                        settings.setEarlyExitDiscountFromSalary(false);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }



        // Hours never go below zero: at 0 a press leaves the value at 0 and just redisplays it.
        hourMinusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isExtraTime){
                    if(settings.getExtraHours() > 0)
                        settings.setExtraHours(settings.getExtraHours() - 1);

                    timeHourEditText.setText(String.valueOf(settings.getExtraHours()));
                } else {
                    if(settings.getEarlyExitHours() > 0)
                        settings.setEarlyExitHours(settings.getEarlyExitHours() - 1);

                    timeHourEditText.setText(String.valueOf(settings.getEarlyExitHours()));
                }
            }
        });

        // Hours have no upper limit here; each press adds one and redisplays.
        hourPlusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isExtraTime){
                    settings.setExtraHours(settings.getExtraHours() + 1);
                    timeHourEditText.setText(String.valueOf(settings.getExtraHours()));
                } else {
                    settings.setEarlyExitHours(settings.getEarlyExitHours() + 1);
                    timeHourEditText.setText(String.valueOf(settings.getEarlyExitHours()));
                }
            }
        });

        // Minutes wrap instead of stopping: pressing minus at 0 gives 59, otherwise it subtracts
        // one, e.g. 12 becomes 11.
        minuteMinusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isExtraTime){
                    if(settings.getExtraMinutes() > 0){
                        settings.setExtraMinutes(settings.getExtraMinutes() - 1);
                    } else {
                        settings.setExtraMinutes(59);
                    }
                    minuteHourEditText.setText(String.valueOf(settings.getExtraMinutes()));
                } else {
                    if(settings.getEarlyExitMinutes() > 0){
                        settings.setEarlyExitMinutes(settings.getEarlyExitMinutes() - 1);
                    } else {
                        settings.setEarlyExitMinutes(59);
                    }
                    minuteHourEditText.setText(String.valueOf(settings.getEarlyExitMinutes()));
                }
            }
        });

        // Mirror of the minus button: 59 wraps to 0 and any lower value goes up by one, so button
        // presses keep the minutes within 0 to 59.
        minutePlusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isExtraTime){
                    if(settings.getExtraMinutes() < 59){
                        settings.setExtraMinutes(settings.getExtraMinutes() + 1);
                    } else {
                        settings.setExtraMinutes(0);
                    }
                    minuteHourEditText.setText(String.valueOf(settings.getExtraMinutes()));
                }  else {
                    if(settings.getEarlyExitMinutes() < 59){
                        settings.setEarlyExitMinutes(settings.getEarlyExitMinutes() + 1);
                    } else {
                        settings.setEarlyExitMinutes(0);
                    }
                    minuteHourEditText.setText(String.valueOf(settings.getEarlyExitMinutes()));
                }
            }
        });

        // Keeps settings in step with typed hours. The button handlers' setText calls also land
        // here and write back the value they just set, which leaves it unchanged.
        timeHourEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(Integer.parseInt("0" + s.toString()) < 0){
                    timeHourEditText.setText("0");
                }

                if(isExtraTime){
                    // Prefixing "0" lets an empty field parse as 0 instead of throwing, e.g. ""
                    // becomes "0" and "7" becomes "07", i.e. 7.
                    settings.setExtraHours(Integer.parseInt("0" + timeHourEditText.getText().toString()));
                } else {
                    settings.setEarlyExitHours(Integer.parseInt("0" + timeHourEditText.getText().toString()));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Typed minutes above 59 are clamped: entering 75 replaces the text with "59", which
        // re-enters this watcher with the new text before the outer call continues; both calls
        // then read the field's current text, so settings ends with 59.
        minuteHourEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(Integer.parseInt("0" + s.toString()) < 0){
                    minuteHourEditText.setText("0");
                } else if(Integer.parseInt("0" + s.toString()) > 59) {
                    minuteHourEditText.setText(String.valueOf(59));
                }
                if(isExtraTime){
                    settings.setExtraMinutes(Integer.parseInt("0" + minuteHourEditText.getText().toString()));
                } else {
                    settings.setEarlyExitMinutes(Integer.parseInt("0" + minuteHourEditText.getText().toString()));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        builder.setView(layout);

        // The dialog has to exist before the Cancel and Accept handlers are set, since both call
        // dismiss on it.
        AlertDialog dialog = builder.create();

        // getWindow() is checked before use; when present, the window gets the shared dialog
        // animation and a transparent background, so the inflated layout's own drawing forms the
        // visible dialog.
        if (dialog.getWindow() != null) {
            dialog.getWindow().getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Dismisses first (which also unlocks orientation), then serialises the edited settings
        // and sends them only when that JSON differs from the stored entry's, logged as BEFORE; an
        // unchanged string makes Accept behave like Cancel. The update is keyed by the current
        // user, AppPrefs.refreshCount, the picked calendar and calendarKey.
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                String settingsString  = ClusterUtils.gson.toJson(settings);
                Log.w("Dialogs","BEFORE: " + contentDataString);
                Log.w("Dialogs","AFTER: " + settingsString);

                if(!contentDataString.equals(settingsString)) {
                    MainActivity.loginPresenter.updateEventExtraData(AppPrefs.getCurrentUser().getUserId(), AppPrefs.refreshCount, AppPrefs.pickedCalendar, calendarKey, settings);
                }
            }
        });

        // Pairs with lockOrientation at the start; Accept and Cancel both dismiss, so the lock is
        // released whichever button closes the dialog.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                activity.unlockOrientation();
            }
        });

        // Recorded before show, so the dialog is already in openDialogs while it is visible.
        openDialogs.add(dialog);

        dialog.show();
    }

    /**
     * Shows an icon grid whose adapter receives this dialog together with the target image, text,
     * edit field and category spinner, so any handling of a chosen icon lives in
     * IconChooserAdapter; this method itself only wires the close button.
     */
    public void showPickerDialog(MainActivity activity, ImageView pickedIconImageView, TextView pickedIconTextView, EditText buttonEditText, Spinner categoriesSpinner) {

        activity.lockOrientation();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        View layout = View.inflate(activity, StringIds.pickerLayout, null);

        builder.setView(layout);

        // Created before the adapter because the adapter takes the dialog as an argument.
        AlertDialog dialog = builder.create();

        if (dialog.getWindow() != null) {
            dialog.getWindow().getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        Button closeButton = layout.findViewById(ResourceIds.cancelButton);
        RecyclerView iconRecyclerView = layout.findViewById(ResourceIds.iconRecyclerView);

        // With HORIZONTAL orientation the span count of 2 sets the number of rows, so icons form
        // two rows that scroll sideways.
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 2, GridLayoutManager.HORIZONTAL, false);

        IconChooserAdapter adapter = new IconChooserAdapter(activity, userModel, dialog, pickedIconImageView, pickedIconTextView, buttonEditText, categoriesSpinner);

        iconRecyclerView.setLayoutManager(layoutManager);
        iconRecyclerView.setAdapter(adapter);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                activity.unlockOrientation();
            }
        });


        openDialogs.add(dialog);

        dialog.show();
    }

    /**
     * Edits the single extraordinary income amount for one event. The stored settings are looked
     * up by the event's id instead of a calendar key; copying, comparing and updating otherwise
     * work as in showExtraTimeDialog.
     */
    public void showExtraordinaryIncomeDialog(MainActivity activity, DateData dateData, EventData eventData) {

        activity.lockOrientation();

        String contentDataString = ClusterUtils.gson.toJson(dateData.getEventExtraData().get(eventData.getEventId()));

        Log.w("Dialogs","Dialog extra time/early exit - DateContentData = " + contentDataString);
        SalaryTimeSettings settings = ClusterUtils.gson.fromJson(contentDataString, SalaryTimeSettings.class);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        View layout = View.inflate(activity, StringIds.incomeLayout, null);

        Button acceptButton = layout.findViewById(ResourceIds.acceptButton);
        Button closeButton = layout.findViewById(ResourceIds.cancelButton);

        EditText editText = layout.findViewById(ResourceIds.incomeEditText);
        TextView textView = layout.findViewById(ResourceIds.currencyTextView);


        // Seeds the field from the stored amount; the watcher below is attached afterwards, so
        // this initial text does not trigger it.
        editText.setText(String.valueOf(settings.getExtraordinaryIncome()));

        // The currency label comes from the symbolsByCode map, keyed by the event's currency code;
        // the cast turns the looked-up value into the CharSequence that setText takes.
        textView.setText((CharSequence) CurrencySymbols.symbolsByCode.get(eventData.getCurrencyCode()));

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Parses the whole field on each change; the "0" prefix turns an empty field into
                // 0 and keeps decimals intact, e.g. "12.5" becomes "012.5", i.e. 12.5, and ".5"
                // becomes "0.5".
                settings.setExtraordinaryIncome(Float.parseFloat("0" + editText.getText().toString()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        builder.setView(layout);

        AlertDialog dialog = builder.create();

        if (dialog.getWindow() != null) {
            dialog.getWindow().getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Same rule as the time dialog: the update for this event id is sent only when the JSON of
        // settings differs from the stored entry's JSON.
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                String settingsString  = ClusterUtils.gson.toJson(settings);
                Log.w("Dialogs","BEFORE: " + contentDataString);
                Log.w("Dialogs","AFTER: " + settingsString);

                if(!contentDataString.equals(settingsString)) {
                    MainActivity.loginPresenter.updateEventExtraData(AppPrefs.getCurrentUser().getUserId(), AppPrefs.refreshCount, AppPrefs.pickedCalendar, eventData.getEventId(), settings);
                }
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                activity.unlockOrientation();
            }
        });

        openDialogs.add(dialog);

        dialog.show();
    }

    /**
     * Reports, in the long custom alert toast the upsell dialogs use, that purchases are
     * unavailable; shown when the purchases screen cannot open.
     */
    public void showPurchasesUnavailable(MainActivity activity) {
        Toast toast = Toast.makeText(activity, activity.getString(ResourceIdsPrimary.purchasesNotAvailable), Toast.LENGTH_LONG);
        toast.setView(ToastViews.createView(1, activity.getString(ResourceIdsPrimary.purchasesNotAvailable)));
        toast.show();
    }

    /**
     * Shows a one-button prompt with no cancel button in its layout; the button starts the login
     * flow.
     */
    public void showLoginDialog(MainActivity activity) {

        activity.lockOrientation();

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        View layout = View.inflate(activity, StringIds.loginLayout, null);

        Button acceptButton = layout.findViewById(ResourceIds.acceptButton);

        TextView titleTextView = layout.findViewById(ResourceIds.dialogTitle);
        TextView subtitleTextView = layout.findViewById(ResourceIds.dialogText);

        // These two calls pass resource ids, which TextView.setText(int) resolves to strings,
        // whereas the button text goes through getString first; both give the string for the id.
        titleTextView.setText(ResourceIdsPrimary.loginRequiredTitle);
        subtitleTextView.setText(ResourceIdsPrimary.loginRequiredMessage);
        acceptButton.setText(activity.getString(ResourceIdsPrimary.loginButton));

        builder.setView(layout);

        AlertDialog dialog = builder.create();

        if (dialog.getWindow() != null) {
            dialog.getWindow().getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // dismissAll runs before the login flow starts, then dismiss is called on this dialog too,
        // which triggers its unlockOrientation listener.
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAll(activity);
                activity.startFirebaseLogin();
                dialog.dismiss();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                activity.unlockOrientation();
            }
        });

        openDialogs.add(dialog);

        dialog.show();

    }

    /**
     * Presents the actions available for one calendar. Options are hidden by role, and each
     * visible option dismisses this dialog before starting its action, so this dialog's
     * orientation unlock runs before any follow-up dialog locks again.
     */
    public void showCalendarOptionsDialog(MainActivity activity, CalendarData calendarData) {

        activity.lockOrientation();

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        View layout = View.inflate(activity, StringIds.calendarOptionsLayout, null);

        TextView titleTextView = layout.findViewById(ResourceIds.dialogTitle);
        TextView subtitleTextView = layout.findViewById(ResourceIds.dialogSubtitle);

        LinearLayout editClusterLinearLayout = layout.findViewById(ResourceIds.editCalendarLayout);
        LinearLayout preferencesLinearLayout = layout.findViewById(ResourceIds.calendarPreferencesLayout);
        LinearLayout subscribersLinearLayout = layout.findViewById(ResourceIds.subscribersLayout);
        LinearLayout unsubscribeLinearLayout = layout.findViewById(ResourceIds.unsubscribeLayout);

       CircleImageView roundImageView = layout.findViewById(ResourceIds.calendarImage);

        ImageView closeButton = layout.findViewById(ResourceIds.closeImage);

        // The calendar's colour fills the round image and its name becomes the title; the subtitle
        // text comes from ClusterUtils.getCalendarSubtitle.
        roundImageView.setCircleBackgroundColor(calendarData.getColor());
        titleTextView.setText(calendarData.getName());

        Log.w("DialogLongClickcal", "ADMINS = " + calendarData.getAdmins().toString());
        Log.w("DialogLongClickcal", "Subscribers = " + calendarData.getSubscribers().toString());

        // Only the owner of the calendar sees this option
        if(calendarData.getOwner() == null || !calendarData.getOwner().equals(AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()))){
            unsubscribeLinearLayout.setVisibility(View.GONE);
        }

        // Editing is shown only when calendarData reports the current user as an admin;
        // preferences and subscribers stay visible to everyone.
        if(!calendarData.isCurrentUserAdmin()){
            editClusterLinearLayout.setVisibility(View.GONE);
        }

        subtitleTextView.setText(ClusterUtils.getCalendarSubtitle(calendarData));

        builder.setView(layout);

        AlertDialog dialog = builder.create();

        if (dialog.getWindow() != null) {
            dialog.getWindow().getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // Dismisses before opening the cluster editor, so this dialog's unlock runs before
        // showClusterDialog takes its own lock.
        editClusterLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                showClusterDialog(activity,calendarData);
            }
        });

        // Opening preferences switches the active calendar only when this one is not already
        // AppPrefs.pickedCalendar, compared by calendar id, then closes the sliding menu and opens
        // the right-hand menu on its calendar preferences section.
        preferencesLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (!AppPrefs.pickedCalendar.getCalendarId().equals(calendarData.getCalendarId()))
                    activity.changeToCalendar(calendarData);

                activity.closeSlidingMenu();
                activity.showRightMenuCalendarPreferences();
                activity.showRightSlidingMenu();
            }
        });

        // Subscriber loading is handed to the presenter with the user id in the same comma-to-dot
        // form used for the owner check.
        subscribersLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                MainActivity.loginPresenter.loadCalendarSubscribers(AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()), calendarData);
            }
        });

        // Opens showUnsubscribeConfirm for this calendar instead of acting directly; the true
        // argument is passed through to it.
        unsubscribeLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                showUnsubscribeConfirm(activity, calendarData, true);
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                activity.unlockOrientation();
            }
        });

        openDialogs.add(dialog);

        dialog.show();
    }

    /**
     * Lists events matching an icon, optionally narrowed by a text filter encoded into
     * iconFilterRaw, in a vertical list backed by BirthdayAdapter.
     */
    public void showFilteredListDialog(MainActivity activity, String iconFilterRaw, List filteredList) {

        activity.lockOrientation();

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        View layout = View.inflate(activity, StringIds.filteredListLayout, null);

        builder.setView(layout);

        AlertDialog dialog = builder.create();

        if (dialog.getWindow() != null) {
            dialog.getWindow().getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // The activity's progress dialog is dismissed here, once the list is in hand, before the
        // views are filled in.
        activity.progressDialog.dismiss();

        Button acceptButton = layout.findViewById(ResourceIds.acceptButton);

        // The subtitle view, not a title view, carries both the heading text and the icon.
        TextView titleTextView = layout.findViewById(ResourceIds.dialogSubtitle);

        ImageView closeButton = layout.findViewById(ResourceIds.closeImage);

        RecyclerView filteredRecyclerView = layout.findViewById(ResourceIds.filteredRecyclerView);

        String filter = "";

        // The icon name may carry a text filter after the "#/FILTER/#" marker
        if(iconFilterRaw.contains("#/FILTER/#")){
            // The marker is 10 characters long, hence the +10: for "cake#/FILTER/#john" the filter
            // becomes : "john" and the icon name is cut back to "cake"; without the marker the
            // filter stays empty.
            filter  = ": \"" + iconFilterRaw.substring(iconFilterRaw.indexOf("#/FILTER/#") + 10) + "\"";
            iconFilterRaw = iconFilterRaw.substring(0,iconFilterRaw.indexOf("#/FILTER/#"));
        }

        Drawable is = IconAdapter.getIconDrawable(activity,iconFilterRaw);
        // setCompoundDrawables, unlike its WithIntrinsicBounds variant, draws with the bounds
        // already set on the drawable, so they are given explicitly here as 17 by 15 dp before it
        // is placed to the right of the title.
        is.setBounds(0, 0, ClusterUtils.dpToPx(17), ClusterUtils.dpToPx(15));
        titleTextView.setCompoundDrawables(null,null,is,null);
        // Without a filter the title ends in a trailing space, since filter is then empty.
        titleTextView.setText(activity.getString(ResourceIdsPrimary.filteredEventsTitle) + " " + filter);

        LinearLayoutManager layoutManager =  new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        filteredRecyclerView.setLayoutManager(layoutManager);

        // Admin rights come from the currently picked calendar in AppPrefs, not from anything
        // passed in; the adapter also receives the RecyclerView it fills.
        BirthdayAdapter eventAdapter = new BirthdayAdapter(activity,filteredList, AppPrefs.pickedCalendar.isCurrentUserAdmin(), filteredRecyclerView);

        filteredRecyclerView.setAdapter(eventAdapter);

        // Accept and the close image do the same thing: this dialog only displays results and
        // changes no settings itself.
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // As in every dialog here, unlocking on dismiss balances the lockOrientation call at the
        // start of the method.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                activity.unlockOrientation();
            }
        });

        openDialogs.add(dialog);

        dialog.show();
    }


    /*
     * Builds and shows the main screen's modal dialogs for a single event, for a filtered list of
     * events and for a single calendar day, and sends each choice to MainActivity, to
     * MainActivity.loginPresenter or to AppPrefs.appConfig. Every dialog locks the activity's
     * orientation before it is built and unlocks it in its dismiss listener, so the two calls always
     * come in pairs. Each dialog gets the same window animation and transparent background, is added
     * to openDialogs and then shown. Much of the state is shared statics in AppPrefs: the picked
     * calendar, the current user, the copied days in pendingList and the events of the last opened day
     * in pendingEvents.
     */

    /**
     * Shows the actions for one event: open, hide or show, share, reorder and subscribe. A
     * read-only event detail view is drawn into the dialog's container with a fresh, empty
     * DateData.
     */
    public void showEventOptionsDialog(final MainActivity activity, final EventData event) {
        activity.lockOrientation();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = View.inflate(activity, app.resources2.LayoutIds.dialog_event_options, null);
        final TextView tvTitle = (TextView) view.findViewById(ResourceIds.tv_title);
        final TextView tvSubTitle = (TextView) view.findViewById(ResourceIds.tv_subtitle);
        final LinearLayout layoutOpen = (LinearLayout) view.findViewById(ResourceIds.layout_open);
        final LinearLayout layoutSetAsHidden = (LinearLayout) view.findViewById(ResourceIds.layout_set_hidden);
        final TextView textSetAsHidden = (TextView) view.findViewById(ResourceIds.tv_set_hidden);
        final ImageView iconHidden = (ImageView) view.findViewById(ResourceIds.iv_hidden);
        final LinearLayout layoutShare = (LinearLayout) view.findViewById(ResourceIds.layout_copy);
        final LinearLayout layoutReorder = (LinearLayout) view.findViewById(ResourceIds.layout_reorder);
        final LinearLayout layoutSubscribe = (LinearLayout) view.findViewById(ResourceIds.layout_subscribe);
        final CircleImageView dynamicIcon = (CircleImageView) view.findViewById(ResourceIds.iv_dynamic_icon);
        final ImageView iconClose = (ImageView) view.findViewById(ResourceIds.iv_close);
        FrameLayout llContainer = (FrameLayout) view.findViewById(ResourceIds.container_event);
        View resultView = activity.getLayoutInflater().inflate(app.resources2.LayoutIds.item_event_detail, new LinearLayout(activity));
        DateData dateData = new DateData();
        // The event is drawn for the current user and the picked calendar, with the last argument
        // false.
        EventDrawing.drawEventDetail(activity, resultView, AppPrefs.getCurrentUser(), AppPrefs.pickedCalendar, dateData, event, false);
        llContainer.addView(resultView);
        dynamicIcon.setCircleBackgroundColor(event.getBackgroundColor());
        // When there is no full title, the short title moves into the title line and the subtitle
        // is removed with GONE, so the short title is not shown twice.
        if (event.getTitle() == null || event.getTitle().isEmpty()) {
            tvTitle.setText(event.getShortTitle());
            tvSubTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setText(event.getTitle());
            tvSubTitle.setText(event.getShortTitle());
        }
        // The label and icon show the action a tap will perform, not the current state: a hidden
        // event offers "show" with the hidden icon.
        if (event.isHidden()) {
            textSetAsHidden.setText(activity.getString(StringIds.show_event));
            iconHidden.setImageResource(DrawableIds.ic_hidden);
        } else {
            textSetAsHidden.setText(activity.getString(StringIds.hide_event));
            iconHidden.setImageResource(DrawableIds.ic_visible);
        }
        layoutSetAsHidden.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Toggles in four steps: the label and icon, the in-memory flag, the stored value
                // through loginPresenter, and then the main list is redrawn. The dialog stays
                // open, so the user can toggle more than once.
                if (event.isHidden()) {
                    textSetAsHidden.setText(activity.getString(StringIds.hide_event));
                    iconHidden.setImageResource(DrawableIds.ic_visible);
                    event.setHidden(false);
                    MainActivity.loginPresenter.setEventHidden(AppPrefs.pickedCalendar, event, AppPrefs.getCurrentUser(), false);
                } else {
                    textSetAsHidden.setText(activity.getString(StringIds.show_event));
                    iconHidden.setImageResource(DrawableIds.ic_hidden);
                    event.setHidden(true);
                    MainActivity.loginPresenter.setEventHidden(AppPrefs.pickedCalendar, event, AppPrefs.getCurrentUser(), true);
                }
                // updateEvents gets a new list that holds the same events as listCCEvents.
                ArrayList events = new ArrayList<>(activity.listCCEvents);
                activity.updateEvents(events);
            }
        });
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        Window window = dialog.getWindow();
        if (window != null) {
            window.getAttributes().windowAnimations = StyleIds.dialog_animation;
            // A ColorDrawable of 0 is fully transparent, so only the inflated layout's own
            // background is visible.
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
        layoutOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                dialog.dismiss();
                activity.showEventFragment(event);
            }
        });
        layoutShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                dialog.dismiss();
                DialogHelper.this.showShareConfirm(activity, event);
            }
        });
        layoutReorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                dialog.dismiss();
                // The edit-mode switch runs only when the main panel is not open and
                // AppPrefs.retryCount is exactly 1. In every case the reorder checkbox is then checked.
                if (!activity.binding.mainPanel.isOpen() && AppPrefs.retryCount == 1) {
                    MainActivity mainActivity = activity;
                    // keepEventsScreen is set before hideEditMode is called, and edit mode 3 is
                    // set after it.
                    mainActivity.keepEventsScreen = true;
                    mainActivity.hideEditMode();
                    activity.setEditMode(3);
                }
                activity.checkBoxReorderEvents.setChecked(true);
            }
        });
        layoutSubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Subscribing needs a paid account whose "account" purchase equals GOLD or
                // PLATINUM. A paid SILVER account gets its own message, and every other case gets
                // the upgrade message: free accounts, a missing value or any other string.
                if (!ClusterUtils.isPaidAccount(AppPrefs.getCurrentUser()) || AppPrefs.getCurrentUser().getPurchases().get("account") == null || !(AppPrefs.getCurrentUser().getPurchases().get("account").equals("GOLD") || AppPrefs.getCurrentUser().getPurchases().get("account").equals("PLATINUM"))) {
                    if (ClusterUtils.isPaidAccount(AppPrefs.getCurrentUser()) && AppPrefs.getCurrentUser().getPurchases().get("account") != null && AppPrefs.getCurrentUser().getPurchases().get("account").equals("SILVER")) {
                        DialogHelper dialogHelper = DialogHelper.this;
                        MainActivity mainActivity = activity;
                        dialogHelper.showMessageDialog(mainActivity, mainActivity.getString(StringIds.silver_account_title), activity.getString(StringIds.silver_account_message));
                        // Both refusal paths return before dismiss, so the options dialog stays
                        // open under the message dialog.
                        return;
                    } else {
                        DialogHelper dialogHelper = DialogHelper.this;
                        MainActivity mainActivity = activity;
                        dialogHelper.showMessageDialog(mainActivity, mainActivity.getString(StringIds.free_account_title), activity.getString(StringIds.upgrade_message));
                        return;
                    }
                }
                dialog.dismiss();
                DialogHelper.this.showSubscribeConfirm(activity, event);
            }
        });
        iconClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Pairs with lockOrientation at the top of the method. It runs however the dialog
                // closes: from an option, the close icon or a tap outside.
                activity.unlockOrientation();
            }
        });
        this.openDialogs.add(dialog);
        dialog.show();
    }

    /**
     * Shows the events in evs under a title chosen by type: 0 filters by icon name, 1 by text and
     * 2 by the occurrences of one event id. Any other type leaves the title empty.
     */
    public void showEventListDialog(MainActivity activity, HashMap evs, String message, int type) {
        String iconName;
        activity.lockOrientation();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View dialogView = View.inflate(activity, app.resources2.LayoutIds.dialog_event_list, null);
        builder.setView(dialogView);
        AlertDialog dialog = builder.create();
        Window window = dialog.getWindow();
        if (window != null) {
            window.getAttributes().windowAnimations = StyleIds.dialog_animation;
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
        // The caller's progress dialog is closed only now, once the list dialog has been built.
        activity.progressDialog.dismiss();
        final AlertDialog alertDialog = dialog;
        Button button = (Button) dialogView.findViewById(ResourceIds.btn_close);
        TextView titleText = (TextView) dialogView.findViewById(ResourceIds.tv_subtitle);
        ImageView closeIcon = (ImageView) dialogView.findViewById(ResourceIds.iv_close);
        RecyclerView recyclerViewEvents = (RecyclerView) dialogView.findViewById(ResourceIds.recycler_events);
        String textTitle = "";
        if (type == 0) {
            // the message may carry a filter text after the icon name
            if (message.contains("#/FILTER/#")) {
                // The marker is 10 characters long, so +10 skips it. For example,
                // "star#/FILTER/#work" gives the icon name "star" and the suffix ": \"work\"",
                // which produces the title "<events_with_icon> : \"work\"".
                textTitle = ": \"" + message.substring(message.indexOf("#/FILTER/#") + 10) + "\"";
                iconName = message.substring(0, message.indexOf("#/FILTER/#"));
            } else {
                iconName = message;
            }
            Drawable iconDrawable = IconAdapter.getIconDrawable(activity, iconName);
            // setCompoundDrawables uses the bounds already set on the drawable, so the icon is
            // sized here to 17 by 15 dp.
            iconDrawable.setBounds(0, 0, ClusterUtils.dpToPx(17), ClusterUtils.dpToPx(15));
            titleText.setCompoundDrawables(null, null, iconDrawable, null);
            textTitle = activity.getString(StringIds.events_with_icon) + " " + textTitle;
        } else if (type == 1) {
            textTitle = activity.getString(StringIds.events_with_text) + ": \"" + message + "\"";
        } else if (type == 2) {
            // The message is an event id here. It is matched against the loaded events only to
            // build the title, and the first match wins.
            EventData foundEvent = null;
            for (EventData eventData : activity.listCCEvents) {
                if (eventData.getEventId().equals(message)) {
                    foundEvent = eventData;
                    break;
                }
            }
            String eventTitle = activity.getString(StringIds.event_occurrences);
            // If no loaded event has that id, the title is just the event_occurrences text with no
            // quoted name.
            if (foundEvent != null) {
                if (foundEvent.getTitle() == null || foundEvent.getTitle().isEmpty()) {
                    eventTitle = eventTitle + ": \"" + foundEvent.getShortTitle() + "\"";
                } else {
                    eventTitle = eventTitle + ": \"" + foundEvent.getTitle() + "\"";
                }
            }
            textTitle = eventTitle;
        }
        titleText.setText(textTitle);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerViewEvents.setLayoutManager(linearLayoutManager);
        recyclerViewEvents.setAdapter(new EventSummaryAdapter(activity, evs));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                activity.unlockOrientation();
            }
        });
        this.openDialogs.add(alertDialog);
        alertDialog.show();
    }

    /**
     * Shows the actions for one day of the picked calendar and chooses which options are visible
     * from the user's admin rights, the day's events and notes, and the copied days. It returns
     * before locking the orientation when no calendar is picked, so no unlock is needed on that
     * path.
     */
    public void showDayOptionsDialog(final MainActivity activity, final DateData dateData) {
        if (AppPrefs.pickedCalendar == null) {
            return;
        }
        activity.lockOrientation();
        int dateCode = dateData.getDateCode();
        // Stores this day's event ids in shared state before any option is chosen.
        AppPrefs.pendingEvents = dateData.getEvents();
        if (AppPrefs.pendingList.size() > 0) {
            // the paste range ends as many days after this one as there are copied days
            GregorianCalendar gregorianCalendar = new GregorianCalendar();
            // The calendar is set from the fields of the tapped day's date code and then moved
            // forward by pendingList.size() - 1 days. For example,
            // three copied days pasted on the 30th of a 31-day month end on the 1st of the next
            // month, because GregorianCalendar rolls the day over into the next month.
            gregorianCalendar.set(ClusterUtils.getYearOfDateCode(dateData.getDateCode()), ClusterUtils.getMonthOfDateCode(dateData.getDateCode()), ClusterUtils.getDayOfDateCode(dateData.getDateCode()));
            gregorianCalendar.add(Calendar.DATE, AppPrefs.pendingList.size() - 1);
            dateCode = ClusterUtils.toDateCode(gregorianCalendar);
            // loginPresenter.moveEvents gets this day's code, the computed end code and 0 before
            // the dialog is built.
            MainActivity.loginPresenter.moveEvents(AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()), AppPrefs.pickedCalendar, dateData.getDateCode(), dateCode, 0);
        }
        // This is a final copy of the computed end, because the paste listener below cannot
        // capture the reassigned dateCode.
        final int pasteEndDateCode = dateCode;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View dialogView = View.inflate(activity, app.resources2.LayoutIds.dialog_day_options, null);
        final ImageView closeButton = (ImageView) dialogView.findViewById(ResourceIds.iv_close);
        TextView titleText = (TextView) dialogView.findViewById(ResourceIds.tv_subtitle);
        final CircleImageView dynamicIcon = (CircleImageView) dialogView.findViewById(ResourceIds.iv_dynamic_icon);
        final LinearLayout layoutAddForThisDay = (LinearLayout) dialogView.findViewById(ResourceIds.layout_this_day);
        final LinearLayout layoutAddForOtherDay = (LinearLayout) dialogView.findViewById(ResourceIds.layout_other_day);
        final LinearLayout layoutPasteAtThis = (LinearLayout) dialogView.findViewById(ResourceIds.layout_paste);
        LinearLayout layoutReorderEvents = (LinearLayout) dialogView.findViewById(ResourceIds.layout_reorder);
        final LinearLayout layoutChangeIcons = (LinearLayout) dialogView.findViewById(ResourceIds.layout_change_icons);
        final LinearLayout layoutAddNewEvent = (LinearLayout) dialogView.findViewById(ResourceIds.layout_add_event);
        LinearLayout layoutOpen = (LinearLayout) dialogView.findViewById(ResourceIds.layout_open);
        LinearLayout layoutMove = (LinearLayout) dialogView.findViewById(ResourceIds.layout_copy);
        final CheckBox checkBoxPasteNotes = (CheckBox) dialogView.findViewById(ResourceIds.checkbox_notes);
        final CheckBox checkBoxPasteEvents = (CheckBox) dialogView.findViewById(ResourceIds.checkbox_events);
        TextView adminNote = (TextView) dialogView.findViewById(ResourceIds.tv_admin_note);
        // Non-admins lose reorder, add, open and copy. Paste-events is forced off and both paste
        // checkboxes are disabled. The change listeners are attached later, so this forced uncheck
        // does not trigger the auto-check of the notes box.
        if (!AppPrefs.pickedCalendar.isCurrentUserAdmin()) {
            layoutReorderEvents.setVisibility(View.GONE);
            layoutAddNewEvent.setVisibility(View.GONE);
            layoutOpen.setVisibility(View.GONE);
            layoutMove.setVisibility(View.GONE);
            checkBoxPasteEvents.setChecked(false);
            checkBoxPasteEvents.setEnabled(false);
            checkBoxPasteNotes.setEnabled(false);
        } else {
            adminNote.setVisibility(View.GONE);
        }
        titleText.setText(ClusterUtils.formatDateCode(dateData.getDateCode(), activity));
        dynamicIcon.setCircleBackgroundColor(AppPrefs.pickedCalendar.getColor());
        // Reordering needs at least two events. A null list counts as empty in these checks.
        if (dateData.getEvents() == null || dateData.getEvents().size() <= 1) {
            layoutReorderEvents.setVisibility(View.GONE);
        }
        // The copy-to-this-day and copy-to-other-day options stay only when the day has at least
        // one event or a non-null notes value.
        if ((dateData.getEvents() == null || dateData.getEvents().size() == 0) && dateData.getNotes() == null) {
            layoutAddForThisDay.setVisibility(View.GONE);
            layoutAddForOtherDay.setVisibility(View.GONE);
        }
        // Open and copy are hidden for a day with no events, so their handlers below can read
        // getEvents() without a null check.
        if (dateData.getEvents() == null || dateData.getEvents().size() == 0) {
            layoutMove.setVisibility(View.GONE);
            layoutOpen.setVisibility(View.GONE);
        }
        // Paste is offered only while pendingList holds copied days.
        if (AppPrefs.pendingList.size() <= 0) {
            layoutPasteAtThis.setVisibility(View.GONE);
        }
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        Window window = dialog.getWindow();
        if (window != null) {
            window.getAttributes().windowAnimations = StyleIds.dialog_animation;
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
        layoutReorderEvents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                AppPrefs.appConfig.showReorderEventsDialog(activity, dateData.getDateCode(), dateData.getEvents());
            }
        });
        layoutChangeIcons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The checks run after dismiss: a free account gets the upgrade message, and a
                // paid non-admin gets a short toast (length 0).
                if (!ClusterUtils.isPaidAccount(AppPrefs.getCurrentUser())) {
                    String title = activity.getString(StringIds.change_icons_title);
                    DialogHelper.this.showMessageDialog(activity, title, activity.getString(StringIds.upgrade_message));
                    return;
                }
                if (!AppPrefs.pickedCalendar.isCurrentUserAdmin()) {
                    Context context = activity;
                    Toast.makeText(context, context.getString(StringIds.only_admin), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The day's date code is stored in AppPrefs.refreshCount before the icons dialog
                // opens.
                AppPrefs.refreshCount = dateData.getDateCode();
                DialogHelper.this.showIconsDialog(activity, dateData, AppPrefs.pickedCalendar);
            }
        });
        layoutAddNewEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // -1 is passed along with the day's code and event ids.
                AppPrefs.appConfig.showAddEventDialog(activity, -1, dateData.getDateCode(), dateData.getEvents());
            }
        });
        layoutOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // With exactly one event, the event fragment opens directly. If its id is not
                // found among the loaded events, the tap only closes the dialog. With more events,
                // showEventsDialog is called with true.
                if (dateData.getEvents().size() == 1) {
                    String eventId = (String) dateData.getEvents().get(0);
                    for (EventData eventData : activity.listCCEvents) {
                        if (eventData.getEventId().equals(eventId)) {
                            activity.showEventFragment(eventData);
                            return;
                        }
                    }
                    return;
                }
                AppPrefs.appConfig.showEventsDialog(activity, dateData, true);
            }
        });
        layoutMove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Copies a single event with the day's code as both the start and end date. With
                // several events, showEventsDialog is called with false and the user picks one.
                if (dateData.getEvents().size() == 1) {
                    String eventId = (String) dateData.getEvents().get(0);
                    for (EventData eventData : activity.listCCEvents) {
                        if (eventData.getEventId().equals(eventId)) {
                            MainActivity.loginPresenter.copyEvent(AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()), AppPrefs.pickedCalendar, eventData, dateData.getDateCode(), dateData.getDateCode());
                            return;
                        }
                    }
                    return;
                }
                AppPrefs.appConfig.showEventsDialog(activity, dateData, false);
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        final AlertDialog alertDialog = dialog;
        layoutAddForThisDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                // A non-admin may copy only a day that has a note visible to them. When both boxes
                // are unchecked, which the listeners below prevent while the boxes are enabled,
                // the tap just closes the dialog.
                if (!AppPrefs.pickedCalendar.isCurrentUserAdmin() && !ClusterUtils.hasNoteVisibleToUser(dateData)) {
                    Context context = activity;
                    Toast.makeText(context, context.getString(StringIds.not_allowed), Toast.LENGTH_SHORT).show();
                } else if (!checkBoxPasteEvents.isChecked() && !checkBoxPasteNotes.isChecked()) {
                } else {
                    // The day's own code is both the start and end. true marks "this day", while
                    // the other-day option below passes false.
                    MainActivity.loginPresenter.pasteEvents(AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()), AppPrefs.pickedCalendar, dateData.getDateCode(), dateData.getDateCode(), true, checkBoxPasteEvents.isChecked(), checkBoxPasteNotes.isChecked());
                }
            }
        });
        // Together with the notes listener this keeps at least one box checked. For example, if
        // events is checked and notes is not, unchecking events checks notes.
        checkBoxPasteEvents.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked || checkBoxPasteNotes.isChecked()) {
                    return;
                }
                checkBoxPasteNotes.setChecked(true);
            }
        });
        checkBoxPasteNotes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked || checkBoxPasteEvents.isChecked()) {
                    return;
                }
                checkBoxPasteEvents.setChecked(true);
            }
        });
        layoutAddForOtherDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                if (!AppPrefs.pickedCalendar.isCurrentUserAdmin() && !ClusterUtils.hasNoteVisibleToUser(dateData)) {
                    Context context = activity;
                    Toast.makeText(context, context.getString(StringIds.not_allowed), Toast.LENGTH_SHORT).show();
                } else if (!checkBoxPasteEvents.isChecked() && !checkBoxPasteNotes.isChecked()) {
                } else {
                    // The call is the same as for this day except for the false flag.
                    MainActivity.loginPresenter.pasteEvents(AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()), AppPrefs.pickedCalendar, dateData.getDateCode(), dateData.getDateCode(), false, checkBoxPasteEvents.isChecked(), checkBoxPasteNotes.isChecked());
                }
            }
        });
        layoutPasteAtThis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                // pendingList is checked again on tap, since it is shared state and may be empty
                // by then.
                if (AppPrefs.pendingList.size() == 0) {
                    MainActivity mainActivity = activity;
                    mainActivity.showToast(mainActivity.getString(StringIds.nothing_to_paste));
                    return;
                }
                if (AppPrefs.pickedCalendar.isCurrentUserAdmin()) {
                    // An admin is asked how to resolve a paste only when it would collide: the
                    // paste range already has events and the copied days hold events, or the range
                    // has visible notes and the copied days hold notes. Otherwise the list is
                    // pasted straight onto the range from this day to pasteEndDateCode, with mode
                    // 0.
                    if ((activity.existingEventsOnPasteRange.size() > 0 && ClusterUtils.hasEventsInList(activity, AppPrefs.pendingList)) || (activity.isThereAnyVisibleNotesOnPasteRange && ClusterUtils.hasNotes(AppPrefs.pendingList))) {
                        AppPrefs.appConfig.showPasteDialog(activity, dateData.getDateCode(), 0, checkBoxPasteEvents.isChecked(), checkBoxPasteNotes.isChecked());
                        return;
                    }
                    MainActivity.loginPresenter.pasteList(AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()), AppPrefs.pickedCalendar, dateData.getDateCode(), pasteEndDateCode, AppPrefs.pendingList, 0, checkBoxPasteEvents.isChecked(), checkBoxPasteNotes.isChecked());
                    return;
                }
                // A non-admin may paste only a single copied day that has a note visible to them.
                // Every other case gets the not-allowed toast.
                if (AppPrefs.pendingList.size() == 1 && ClusterUtils.hasNoteVisibleToUser((DateData) AppPrefs.pendingList.get(0))) {
                    MainActivity.loginPresenter.pasteList(AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()), AppPrefs.pickedCalendar, dateData.getDateCode(), pasteEndDateCode, AppPrefs.pendingList, 0, checkBoxPasteEvents.isChecked(), checkBoxPasteNotes.isChecked());
                    return;
                }
                Context context = activity;
                Toast.makeText(context, context.getString(StringIds.not_allowed), Toast.LENGTH_SHORT).show();
            }
        });
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                activity.unlockOrientation();
            }
        });
        // alertDialog is the same object as dialog, so the dialog registered and shown here is the
        // one whose listeners were set above.
        this.openDialogs.add(alertDialog);
        alertDialog.show();
    }


    /*
     * Builds and shows the modal dialogs of the calendar's main screen: a per-day action sheet for
     * copying, cutting, pasting and deleting a day's note, an invitation dialog that hands an invite
     * link to an email app, and a confirmation dialog for pasting copied days over a date or a
     * selected range. Each dialog locks the activity's orientation while it is open and unlocks it on
     * dismiss, and each is recorded in openDialogs before it is shown. They share state kept in
     * AppPrefs: the picked calendar, the current user and pendingList, the list of copied days that
     * the copy, cut and paste actions read. All actual data work is handed to
     * MainActivity.loginPresenter.
     */

    /**
     * Does nothing at all when no calendar is picked. noteKey selects which of the day's notes the
     * dialog acts on; when it is null or not found, only paste can remain offered.
     */
    public void showDayDialog(final MainActivity activity,
                              final DateData dateData, String noteKey) {

        if (AppPrefs.pickedCalendar != null) {
            // Paired with unlockOrientation in the dismiss listener, so every exit from the
            // dialog, including back or an outside tap, restores rotation.
            activity.lockOrientation();
            AppPrefs.pendingEvents = dateData.getEvents();
            // With days waiting to be pasted, the range a paste here would overwrite is checked
            // for existing notes before the dialog appears.
            if (AppPrefs.pendingList.size() > 0) {
                final GregorianCalendar c = new GregorianCalendar();
                // The date code is split into year, month and day to seed the calendar, which
                // keeps the current time of day but only the date is read back.
                c.set(ClusterUtils.getYearOfDateCode(dateData.getDateCode()),
                        ClusterUtils.getMonthOfDateCode(dateData.getDateCode()),
                        ClusterUtils.getDayOfDateCode(dateData.getDateCode()));
                // The pasted block starts on this day and spans as many days as the clipboard
                // holds, so the last day is size minus one days later; for example three copied
                // days pasted on the 30th of a 31-day month end on the 1st of the next month, as
                // Calendar.add carries the overflow.
                c.add(Calendar.DATE, AppPrefs.pendingList.size() - 1);
                final int endDateCode = ClusterUtils.toDateCode(c);
                MainActivity.loginPresenter.checkNotesOnPasteRange(AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()), AppPrefs.pickedCalendar, dateData.getDateCode(), endDateCode, 0);
            }
            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            final View dialogView = View.inflate(activity, StringIds.dayDialog, null);

            final ImageView closeBtn = (ImageView) dialogView.findViewById(ResourceIds.closeButton);
            final TextView tvDate = (TextView) dialogView.findViewById(ResourceIds.dateText);
            final CircleImageView fabColor = (CircleImageView) dialogView.findViewById(ResourceIds.calendarColor);
            final LinearLayout copyLayout = (LinearLayout) dialogView.findViewById(ResourceIds.copyLayout);
            final LinearLayout cutLayout = (LinearLayout) dialogView.findViewById(ResourceIds.cutLayout);
            final LinearLayout pasteLayout = (LinearLayout) dialogView.findViewById(ResourceIds.pasteLayout);
            final LinearLayout deleteLayout = (LinearLayout) dialogView.findViewById(ResourceIds.deleteLayout);
            final TextView adminTv = (TextView) dialogView.findViewById(ResourceIds.adminNotice);

            // The admin notice is shown only to users who are not admins of the picked calendar.
            if (AppPrefs.pickedCalendar.isCurrentUserAdmin()) {
                adminTv.setVisibility(View.GONE);
            }

            tvDate.setText(ClusterUtils.formatDateCode(dateData.getDateCode(), activity));
            fabColor.setCircleBackgroundColor(AppPrefs.pickedCalendar.getColor());

            HashMap<String, Object> noteHashMap = null;
            Note note = null;

            // All three checks are needed so that a missing key, a day without a notes map or an
            // absent entry each leave note null instead of failing.
            if (noteKey != null && dateData.getNotes() != null && dateData.getNotes().get(noteKey) != null) {
                noteHashMap = (HashMap<String, Object>) dateData.getNotes().get(noteKey);
                // The stored entry is a loose map, so it is converted into a typed Note by
                // serialising it to JSON and parsing that back with the same Gson instance.
                String json = ClusterUtils.gson.toJson(noteHashMap);
                note = ClusterUtils.gson.fromJson(json, Note.class);
                // When a note is opened, its text replaces the date as the dialog's heading.
                tvDate.setText(note.getNoteText());
            }

            // Without a note there is nothing to copy, cut or delete, so only paste can remain.
            if (note == null) {
                copyLayout.setVisibility(View.GONE);
                cutLayout.setVisibility(View.GONE);
                deleteLayout.setVisibility(View.GONE);
            } else if ((note.getVisibility() == null && !AppPrefs.pickedCalendar.isCurrentUserAdmin())
                    || (note.getVisibility() != null && note.getVisibility().equals("ADMINS") && !AppPrefs.pickedCalendar.isCurrentUserAdmin())
                    || (note.getVisibility() != null && !note.getVisibility().equals("ADMINS") && !AppPrefs.replaceCommaWithDot(note.getVisibility()).equals(AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId())))) {
                copyLayout.setVisibility(View.GONE);
                cutLayout.setVisibility(View.GONE);
            }

            // Pasting from here is only offered for a single copied day without events and with one or two notes
            if (AppPrefs.pendingList.size() != 1 || AppPrefs.pendingList.get(0) == null ||
                    (AppPrefs.pendingList.get(0) != null &&
                            (((DateData) AppPrefs.pendingList.get(0)).getEvents().size() > 0 ||
                                    ((DateData) AppPrefs.pendingList.get(0)).getNotes().size() > 2 ||
                                    ((DateData) AppPrefs.pendingList.get(0)).getNotes().size() == 0))) {
                pasteLayout.setVisibility(View.GONE);
            }

            // A final copy is needed because the anonymous listeners below cannot capture note,
            // which is assigned more than once.
            final Note intentNote = note;
            builder.setView(dialogView);
            final AlertDialog dialog = builder.create();
            final Window window = dialog.getWindow();
            // getWindow can return null, so the animation and transparent background are applied
            // only when a window exists; the transparent background lets the inflated layout's own
            // shape show instead of the default dialog frame.
            if (window != null) {
                window.getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }


            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    dialog.dismiss();
                }
            });

            // The delete listener is attached only when a note exists; otherwise its layout is
            // already hidden.
            if (intentNote != null) {
                deleteLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        dialog.dismiss();
                        // This dialog is dismissed first, so the delete confirmation replaces it
                        // rather than stacking over it.
                        showDeleteNoteDialog(activity, null, intentNote);
                    }
                });
            }

            copyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    dialog.dismiss();

                    // Copying is allowed for admins or when the day holds a note visible to this
                    // user; the copy covers a single day, start and end both being this date code,
                    // limited to noteKey.
                    if (AppPrefs.pickedCalendar.isCurrentUserAdmin() || com.synotec.clustercal.global.ClusterUtils.hasNoteVisibleToUser(dateData)) {
                        MainActivity.loginPresenter.copyDays(AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()), AppPrefs.pickedCalendar, dateData.getDateCode(), dateData.getDateCode(), true, false, true, noteKey);
                    } else {
                        Toast.makeText(activity, activity.getString(ResourceIdsPrimary.notAllowed), Toast.LENGTH_SHORT).show();
                    }

                    // Independently of the app's own copy, the note text is also placed on the
                    // system clipboard under the label note, so it can be pasted into other apps.
                    if (intentNote != null && intentNote.getNoteText() != null) {
                        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(activity.CLIPBOARD_SERVICE);
                        ClipData clip = android.content.ClipData.newPlainText("note", intentNote.getNoteText());
                        clipboard.setPrimaryClip(clip);
                    }
                }
            });

            cutLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    dialog.dismiss();
                    if (AppPrefs.pickedCalendar.isCurrentUserAdmin() || com.synotec.clustercal.global.ClusterUtils.hasNoteVisibleToUser(dateData)) {
                        // Same call as copy except the first boolean is false, which is the only
                        // thing distinguishing a cut from a copy here.
                        MainActivity.loginPresenter.copyDays(AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()), AppPrefs.pickedCalendar, dateData.getDateCode(), dateData.getDateCode(), false, false, true, noteKey);
                    } else {
                        Toast.makeText(activity, activity.getString(ResourceIdsPrimary.notAllowed), Toast.LENGTH_SHORT).show();
                    }
                    if (intentNote != null && intentNote.getNoteText() != null) {
                        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(activity.CLIPBOARD_SERVICE);
                        ClipData clip = android.content.ClipData.newPlainText("note", intentNote.getNoteText());
                        clipboard.setPrimaryClip(clip);
                    }
                }
            });

            pasteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    dialog.dismiss();
                    // The empty check guards the get(0) calls below, since a paste can be pressed
                    // without anything copied.
                    if (AppPrefs.pendingList.size() == 0) {
                        activity.showToast(activity.getString(ResourceIdsPrimary.clipboardEmpty));
                    } else {
                        if (AppPrefs.pickedCalendar.isCurrentUserAdmin()) {
                            // For admins, when the target already has visible notes and the
                            // clipboard carries notes, the choice goes through the paste dialog
                            // with end code 0, which there means a single target day; otherwise
                            // the paste runs straight away with repeat mode 0.
                            if (activity.isThereAnyVisibleNotesOnPasteRange && ClusterUtils.hasNotes(AppPrefs.pendingList)) {
                                Log.w("Dialogs","notas en el rango a pegar = "+activity.isThereAnyNotesOnPasteRange+"\nclipboard tiene notas = "+ClusterUtils.hasNotes(AppPrefs.pendingList));
                                AppPrefs.appConfig.showPasteDialog(activity, dateData.getDateCode(), 0, false, true);
                            } else {
                                MainActivity.loginPresenter.pasteDays(AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()), AppPrefs.pickedCalendar, dateData.getDateCode(), dateData.getDateCode(), AppPrefs.pendingList, 0, false, true);
                            }

                        } else {
                            // Users who are not admins may only paste a single copied day, and
                            // only when it holds a note visible to them.
                            if (AppPrefs.pendingList.size() == 1 && com.synotec.clustercal.global.ClusterUtils.hasNoteVisibleToUser((DateData) AppPrefs.pendingList.get(0))) {
                                MainActivity.loginPresenter.pasteDays(AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()), AppPrefs.pickedCalendar, dateData.getDateCode(), dateData.getDateCode(), AppPrefs.pendingList, 0, false, true);
                            } else
                                Toast.makeText(activity, activity.getString(ResourceIdsPrimary.notAllowed), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    activity.unlockOrientation();
                }
            });

            openDialogs.add(dialog);
            dialog.show();
        }
    }

    /**
     * Offers an invitation to userEmail. When calendarTitle is null the invite is to join the
     * user, otherwise to join the picked calendar, and the button opens an email chooser.
     */
    public void showShareDialog(final MainActivity activity,
                                final String userName, final String userEmail, final String calendarTitle) {
        activity.lockOrientation();
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        final View dialogView = View.inflate(activity, StringIds.shareDialog, null);

        final Button sendButton = (Button) dialogView.findViewById(ResourceIds.acceptButton);
        final Button cancelBtn = (Button) dialogView.findViewById(ResourceIds.cancelButton);
        // Despite its name this view is the message text, and it shows the invitee's name.
        final TextView closeBtn = (TextView) dialogView.findViewById(ResourceIds.messageText);

        closeBtn.setText(userName);

        builder.setView(dialogView);

        final AlertDialog dialog = builder.create();

        final Window window = dialog.getWindow();
        if (window != null) {
            window.getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dialog.dismiss();
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dialog.dismiss();
                final String link;
                final String message;
                // The link's query carries either the current user's id or the picked calendar's
                // id, and the message template gets the link, plus the calendar title in the
                // calendar case.
                if (calendarTitle == null) {
                    HashMap queryParams = new HashMap<>();
                    queryParams.put("userId", AppPrefs.getCurrentUser().getUserId());
                    link = ClusterUtils.buildDynamicLink(0, null, queryParams);
                    message = activity.getString(ResourceIdsPrimary.inviteUserMessage, Uri.parse(link).toString());
                } else {
                    HashMap queryParams = new HashMap<>();
                    queryParams.put("calendarId", AppPrefs.pickedCalendar.getCalendarId());
                    link = ClusterUtils.buildDynamicLink(0, null, queryParams);
                    message = activity.getString(ResourceIdsPrimary.inviteCalendarMessage, calendarTitle, Uri.parse(link).toString());
                }
                final String subject = activity.getString(ResourceIdsPrimary.inviteSubject);

                // ACTION_SENDTO with a bare mailto: URI limits the chooser to email apps; the
                // recipient goes in EXTRA_EMAIL, which takes an array.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{
                        userEmail
                });
                emailIntent.putExtra(Intent.EXTRA_TEXT, message);

                activity.startActivity(Intent.createChooser(emailIntent, activity.getString(ResourceIdsPrimary.inviteSubject)));
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                activity.unlockOrientation();
            }
        });

        openDialogs.add(dialog);
        dialog.show();
    }

    /**
     * selectionEndDateCode is 0 for a single target day. isEnsureCopyEnd and notifyUsers are
     * passed through unchanged to pasteDays.
     */
    public void showPasteDialog(final MainActivity activity, int selectionStartDateCode, int selectionEndDateCode,
                                final boolean isEnsureCopyEnd, final boolean notifyUsers) {

        activity.lockOrientation();
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        final View dialogView = View.inflate(activity, StringIds.pasteDialog, null);

        final ImageView closeBtn = (ImageView) dialogView.findViewById(ResourceIds.closeButton);
        final TextView tvDate = (TextView) dialogView.findViewById(ResourceIds.dateText);
        final CircleImageView fabColor = (CircleImageView) dialogView.findViewById(ResourceIds.calendarColor);
        final LinearLayout multiDayLayout = (LinearLayout) dialogView.findViewById(ResourceIds.repeatLayout);
        final RadioButton pasteRepeatRbNone = (RadioButton) dialogView.findViewById(ResourceIds.repeatNone);
        final RadioButton pasteRepeatRb1Day = (RadioButton) dialogView.findViewById(ResourceIds.repeatOnce);
        final RadioButton pasteRepeatRb2Day = (RadioButton) dialogView.findViewById(ResourceIds.repeatTwice);
        final Button cancelBtn = (Button) dialogView.findViewById(ResourceIds.cancelButton);
        final Button pasteBtn = (Button) dialogView.findViewById(ResourceIds.acceptButton);

        // The end date is only kept for a multi-day selection shorter than the clipboard
        int pasteRangeEnd = selectionEndDateCode;

        // Hidden by default; the repeat options appear only in the one case shown below.
        multiDayLayout.setVisibility(View.GONE);

        // Both codes must be non-zero for a range; otherwise the dialog treats the paste as a
        // single day at the start code.
        if (selectionStartDateCode != 0 && selectionEndDateCode != 0) {
            final GregorianCalendar startCalendar = new GregorianCalendar(ClusterUtils.getYearOfDateCode(selectionStartDateCode),
                    ClusterUtils.getMonthOfDateCode(selectionStartDateCode),
                    ClusterUtils.getDayOfDateCode(selectionStartDateCode));
            final GregorianCalendar endCalendar = new GregorianCalendar(ClusterUtils.getYearOfDateCode(selectionEndDateCode),
                    ClusterUtils.getMonthOfDateCode(selectionEndDateCode),
                    ClusterUtils.getDayOfDateCode(selectionEndDateCode));

            // The selection length in days is inclusive; for example a start on the 10th and an
            // end on the 12th differ by two days of milliseconds, so pattern is 3.
            long difference = endCalendar.getTimeInMillis() - startCalendar.getTimeInMillis();
            int pattern = (int) TimeUnit.MILLISECONDS.toDays(difference) + 1;
            Log.w("PASTE","pattern size = "+pattern+" - clipboard size = "+AppPrefs.pendingList.size());
            Log.w("PASTE","selectionStartDateCode = "+selectionStartDateCode+" - selectionEndDateCode = "+selectionEndDateCode);
            // Repeat options are offered only for a real multi-day selection shorter than the
            // clipboard; a 3-day selection with 5 copied days shows them and keeps the end code,
            // while a 5-day selection with 3 copied days sets the end to 0.
            if (selectionStartDateCode != selectionEndDateCode && pattern < AppPrefs.pendingList.size()) {
                Log.w("PASTE"," ENTRA EN EL CONDICIONAL pattern size = "+pattern+" - clipboard size = "+AppPrefs.pendingList.size());
                multiDayLayout.setVisibility(View.VISIBLE);
            } else {
                pasteRangeEnd = 0;
            }
            // The range label ends at the calendar view's selectionEnd rather than at
            // selectionEndDateCode.
            tvDate.setText(ClusterUtils.formatDateCode(selectionStartDateCode, activity) + " - " + ClusterUtils.formatDateCode(activity.calendarFragmentView.selectionEnd, activity));
        } else {
            pasteRangeEnd = 0;
            tvDate.setText(ClusterUtils.formatDateCode(selectionStartDateCode, activity));
        }

        fabColor.setCircleBackgroundColor(AppPrefs.pickedCalendar.getColor());

        builder.setView(dialogView);

        final AlertDialog dialog = builder.create();
        final Window window = dialog.getWindow();
        if (window != null) {
            window.getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }


        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dialog.dismiss();
            }
        });

        // A final copy of the computed end, captured by the paste listener below.
        final int finalPasteRangeEnd = pasteRangeEnd;
        pasteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                dialog.dismiss();

                int pasteRepeatMode;

                // Each checked radio button maps to a repeat mode of 0, 1 or 2; with none checked
                // the mode falls back to 0, the same as none.
                if (pasteRepeatRbNone.isChecked()) {
                    pasteRepeatMode = 0;
                } else if (pasteRepeatRb1Day.isChecked()) {
                    pasteRepeatMode = 1;
                } else if (pasteRepeatRb2Day.isChecked()) {
                    pasteRepeatMode = 2;
                } else
                    pasteRepeatMode = 0;

                final int finalPasteModeTemp = pasteRepeatMode;
                // After the paste is handed off, the sliding menu is closed and selection mode is
                // ended, and the calendar is refreshed so the selection highlight disappears.
                MainActivity.loginPresenter.pasteDays(AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()), AppPrefs.pickedCalendar, selectionStartDateCode, finalPasteRangeEnd, AppPrefs.pendingList, finalPasteModeTemp, isEnsureCopyEnd, notifyUsers);
                activity.closeSlidingMenu();
                activity.calendarFragmentView.clearRangeSelection(true);
                activity.calendarFragmentView.drawCalendar();
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dialog.dismiss();
            }
        });

        // Cancel, close and paste all dismiss through this listener, so orientation is unlocked on
        // every path.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                activity.unlockOrientation();
            }
        });

        openDialogs.add(dialog);
        dialog.show();
    }


    /*
     * Builds and shows the app's modal dialogs for setting up a printable calendar and for picking
     * calendars to compare. The print flow has two steps: showCalendarOptionsDialog collects the
     * range, cell size and content options against a live one-day preview, and its OK button passes
     * them all to showPrintLayoutDialog. showPrintLayoutDialog builds the page header and then hands
     * the rest of the build to a LayoutMeasureRunnable posted on the day-names row. Each dialog locks or
     * reacts to the host activity while open and is added to the shared openDialogs vector before it
     * is shown. The dialogs read and write shared state through AppPrefs, chiefly pickedCalendar, the
     * current user and per-calendar preference keys.
     */
    /*
     * Instance methods here rely on openDialogs, which must be assigned before any show method runs,
     * because each method adds its dialog to it before calling show.
     */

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
        // Spinner position 0 is the whole-year entry, built from visibleYear; positions 1 to 12 are
        // the months added below, so position 1 is January.
        data.add(String.valueOf(activity.getString(TextIds.wholeYearFormat, String.valueOf(activity.calendarFragmentView.visibleYear))));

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
        // activity.pickedCalendarsList is emptied and refilled with the picked ids on each press.
        // At least two are needed before data is requested and the dialog closes; otherwise a
        // toast asks for more and the dialog stays open.
        vDialogOKButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<String> calendars = activity.pickedCalendarsList;
                calendars.clear();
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
                    vToast.setView(ToastViews.createView(0, activity.getString(TextIds.pickMoreCalendars)));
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
     * LayoutMeasureRunnable, which receives every view and option needed. dayMode 0 is the whole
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
        activity.calendarFragmentView.setupWeekdayHeaders(new TextView[]{sunday, monday, tuesday, wednesday, thursday, friday, saturday});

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
            year.setText(String.valueOf(activity.calendarFragmentView.visibleYear));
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
        dayNames.post(new LayoutMeasureRunnable(this, dayNames, longestEntry, columnWidthDp, dayMode, fSummary, activity,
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


    /*
     * Builds and shows the app's modal dialogs: picking calendars for a summary request, exporting or
     * sharing the picked calendar, recording audio for an event or a note, and saving a calendar
     * comparison as an image or PDF. Each method follows the same pattern: inflate a layout, create an
     * AlertDialog with the shared animation and a transparent background, wire the click and touch
     * listeners, then register the dialog in openDialogs and show it. Most methods lock the activity's
     * orientation first and release it in the dismiss listener. State passes between the dialogs and
     * the rest of the app through AppPrefs statics, such as the current user, the picked calendar and
     * reloadRequired, and through MainActivity.loginPresenter.
     */

    /**
     * Lets the user choose which subscribed calendars go into a one-month data request. Each
     * checked state is stored as a boolean preference per calendar id.
     */
    public void showCalendarPickerDialog(MainActivity mainActivity) {
        // Paired with unlockOrientation in the dismiss listener, so the lock is released however
        // the dialog closes: cancel, accept or back.
        mainActivity.lockOrientation();
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
        final View dialogLayout = View.inflate(mainActivity, Layouts.calendarPickerDialog, null);
        RecyclerView calendarsRecyclerView = (RecyclerView) dialogLayout.findViewById(ResourceIds.recyclerCalendars);
        Button cancel = (Button) dialogLayout.findViewById(ResourceIds.buttonCancel);
        Button selectAll = (Button) dialogLayout.findViewById(ResourceIds.buttonSelectAll);
        Button delete = (Button) dialogLayout.findViewById(ResourceIds.buttonAccept);
        calendarsRecyclerView.setLayoutManager(new LinearLayoutManager (mainActivity));
        // The list shows the current user's subscribed calendars. AppPrefs.getCurrentUser() is
        // dereferenced here, so a user must be logged in.
        MainActivity.loginPresenter.bindCalendarList (AppPrefs.getCurrentUser().getSubscribedCalendars(), calendarsRecyclerView, 3, AppPrefs.getCurrentUser().getUserId());
        builder.setView(dialogLayout);
        final AlertDialog alertDialog = builder.create();
        Window window = alertDialog.getWindow();
        // getWindow() may return null, so the animation and background are only applied when a
        // window exists.
        if (window != null) {
            window.getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
            window.setBackgroundDrawable (new ColorDrawable(Color.TRANSPARENT));
            window.setSoftInputMode (WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        selectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes true for every calendar in MainActivity.listPickCalendars, then refreshes
                // the adapter so the rows read the new values back.
                for (CalendarData data : MainActivity.listPickCalendars) {
                    AppPrefs.getDefaultPrefs().edit().putBoolean(AppPrefs.calendarPickedForSummaryKey(data.getCalendarId()), true).apply();
                }
                calendarsRecyclerView.getAdapter().notifyDataSetChanged();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                List<String> selectedCalendarsIds = new ArrayList<>();
                for (CalendarData data : MainActivity.listPickCalendars) {
                    // The default is true, so a calendar with no stored preference counts as
                    // selected. Only an explicit false leaves it out.
                    if (AppPrefs.getDefaultPrefs().getBoolean(AppPrefs.calendarPickedForSummaryKey(data.getCalendarId()), true))
                        selectedCalendarsIds.add(data.getCalendarId());
                }

                // With nothing selected the dialog stays open and only a toast is shown.
                if (selectedCalendarsIds.size() > 0) {
                    // The range runs from today to the same day one month later. Calendar.add
                    // rolls the month and year, so a December date yields a January code of the
                    // next year.
                    final Calendar today = Calendar.getInstance();
                    int firstDayCode = ClusterUtils.toDateCode(today);
                    today.add(Calendar.MONTH, 1);
                    int lastDayCode = ClusterUtils.toDateCode(today);

                    // The progress dialog is shown before the request starts and is not dismissed
                    // in this method.
                    mainActivity.progressDialog.setMessage(mainActivity.getString(ResourceIdsPrimary.loadingMessage));
                    mainActivity.progressDialog.show();
                    MainActivity.loginPresenter.requestCalendarsData (selectedCalendarsIds, AppPrefs.getCurrentUser().getUserId(), firstDayCode, lastDayCode);
                    // The picker is dismissed only after the request is issued, which also runs
                    // the dismiss listener and onPickerDismissed.
                    alertDialog.dismiss();
                } else {
                    mainActivity.showInfoToast(mainActivity.getString(ResourceIdsPrimary.noCalendarSelected));
                }

            }
        });


        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                mainActivity.unlockOrientation();
                MainActivity.loginPresenter.onPickerDismissed();
            }
        });

        openDialogs.add(alertDialog);
        alertDialog.show();
    }
    /**
     * Offers sharing a link to the picked calendar or saving it locally in one of two ways. It
     * also starts loading that calendar's events for the visible period.
     */
    public void showExportDialog(MainActivity mainActivity) {
        mainActivity.lockOrientation();

        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
        final View dialogLayout = View.inflate(mainActivity, Layouts.exportDialog, null);
        LinearLayout share = (LinearLayout) dialogLayout.findViewById(ResourceIds.layoutShare);
        LinearLayout saveLocally = (LinearLayout) dialogLayout.findViewById(ResourceIds.layoutSaveLocally);
        LinearLayout saveLocallyAlternative = (LinearLayout) dialogLayout.findViewById(ResourceIds.layoutSaveLocallyAlternative);
        builder.setView(dialogLayout);
        final AlertDialog alertDialog = builder.create();
        Window window = alertDialog.getWindow();
        if (window != null) {
            window.getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
            window.setBackgroundDrawable (new ColorDrawable(Color.TRANSPARENT));
        }

        // savedMonth takes visibleYear by default, and listeningYear instead when the year view is
        // showing. The chosen value is then passed to loadMonthEvents.
        mainActivity.calendarFragmentView.savedMonth=mainActivity.calendarFragmentView.visibleYear;
        if (mainActivity.showingYearView)
            mainActivity.calendarFragmentView.savedMonth=mainActivity.calendarFragmentView.listeningYear;

        // Both trailing flags are false. The loaded events belong to AppPrefs.pickedCalendar for
        // the period chosen above.
        MainActivity.loginPresenter.loadMonthEvents(AppPrefs.getCurrentUser().getUserId(), AppPrefs.pickedCalendar, mainActivity.calendarFragmentView.savedMonth, false, false);

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When reloadRequired is false, nothing is shared and the login dialog opens
                // instead.
                if (AppPrefs.reloadRequired) {
                    alertDialog.dismiss();
                    // Calendars with privacy 0, or no picked calendar at all, are not shareable.
                    // They get a long snackbar instead of a share chooser.
                    if (AppPrefs.pickedCalendar != null && AppPrefs.pickedCalendar.getPrivacy() != 0) {
                        Map<String, String> params = new HashMap<>();
                        params.put("calendarId", AppPrefs.pickedCalendar.getCalendarId());
                        // The dynamic link carries only the calendarId parameter. The message puts
                        // the formatted share text on one line and the parsed link on the next.
                        String link = ClusterUtils.buildDynamicLink (0, null, params);
                        String shareMessage = mainActivity.getString(ResourceIdsPrimary.shareCalendarText, AppPrefs.pickedCalendar.getName()) + "\n" + Uri.parse(link).toString();
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("text/plain");
                        share.putExtra(Intent.EXTRA_SUBJECT, mainActivity.getString(ResourceIdsPrimary.shareSubject));

                        share.putExtra(android.content.Intent.EXTRA_TEXT, shareMessage);
                        mainActivity.startActivity(Intent.createChooser(share, mainActivity.getResources().getString(ResourceIdsPrimary.shareChooserTitle)));
                    } else {
                        Snackbar.make (mainActivity.binding.contentBinding.root, mainActivity.getString(ResourceIdsPrimary.calendarNotShareable), Snackbar.LENGTH_LONG).show();
                        }
                    } else {
                       AppPrefs.appConfig.showLoginDialog(mainActivity);
                    }
            }
        });

        saveLocally.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both save options require the write-storage permission. Without it the click
                // does nothing and the export dialog stays open.
                if (mainActivity.isWriteExternalStoragePermissionGranted()) {
                    alertDialog.dismiss();
                    // false and true choose between the two local save variants in
                    // showCalendarOptionsDialog. The export dialog is dismissed first, so only one
                    // dialog is visible.
                    showCalendarOptionsDialog(mainActivity, false);
                }
            }

        });

        saveLocallyAlternative.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mainActivity.isWriteExternalStoragePermissionGranted()) {
                    alertDialog.dismiss();
                    showCalendarOptionsDialog(mainActivity, true);
                }
            }

        });
        // Clears changesOnBackgroundDialog on every exit path as well as releasing the orientation
        // lock.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                mainActivity.changesOnBackgroundDialog = null;
                mainActivity.unlockOrientation();
            }
        });

        openDialogs.add(alertDialog);
        alertDialog.show();
        // A progress dialog left open by an earlier step is closed once the export dialog is
        // visible.
        if (mainActivity.progressDialog != null)
            mainActivity.progressDialog.dismiss();
    }

    /**
     * Opens a press-to-record dialog for one event. The recording target is a fixed per-event file
     * that RecordTouchListener receives.
     */
    public void showAudioRecordDialog(MainActivity mainActivity, EventData event, ContentFragment fragment) {
        mainActivity.lockOrientation();
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
        final View dialogLayout = View.inflate(mainActivity, Layouts.audioRecordDialog, null);
        CircleImageView recordButton = (CircleImageView) dialogLayout.findViewById(ResourceIds.imageRecord);

        builder.setView(dialogLayout);
        final AlertDialog alertDialog = builder.create();
        Window window = alertDialog.getWindow();
        if (window != null) {
            window.getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
            window.setBackgroundDrawable (new ColorDrawable(Color.TRANSPARENT));
        }
        // Path is filesDir/.temp/audio/<calendarId>/<eventId>.3gp, so a new recording for the same
        // event reuses the same file. AppPrefs.pickedCalendar must be non-null here.
        final File audioFile = new File(mainActivity.getFilesDir().getAbsolutePath() +"/.temp/audio/"+AppPrefs.pickedCalendar.getCalendarId()+"/"+event.getEventId()+".3gp");
        // Creates the per-calendar folder before recording starts. The result of mkdirs is
        // ignored, since the folder may already exist.
        audioFile.getParentFile().mkdirs();
        String audioFilePath = audioFile.getAbsolutePath();

        // The listener gets this helper, the path, the file, the event and the dialog, and handles
        // all touches on the record button.
        recordButton.setOnTouchListener(new RecordTouchListener(this, mainActivity, audioFilePath, recordButton, audioFile, event, alertDialog));

        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                mainActivity.unlockOrientation();
                // Notifies the fragment's adapter after the dialog closes, so the event list
                // redraws.
                fragment.adapter.notifyDataSetChanged();
            }
        });
        openDialogs.add(alertDialog);
        alertDialog.show();
    }


    /**
     * Renders the visible comparison grid to a white bitmap, optionally with a header and footer,
     * saves it as a JPG, and shares it either directly or as a PDF.
     */
    public void showCompareShareDialog(CompareCalendarsActivity mainActivity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
        final View dialogLayout = View.inflate(mainActivity, Layouts.compareShareDialog, null);
        ImageView back = (ImageView) dialogLayout.findViewById(ResourceIds.imageBack);
        Button cancel = (Button) dialogLayout.findViewById(ResourceIds.buttonCancel);
        Button save = (Button) dialogLayout.findViewById(ResourceIds.buttonAccept);
        RadioButton pdf = (RadioButton) dialogLayout.findViewById(ResourceIds.radioPdf);
        RadioButton jpg = (RadioButton) dialogLayout.findViewById(ResourceIds.radioJpg);
        CheckBox blank = (CheckBox) dialogLayout.findViewById(ResourceIds.checkBlank);
        builder.setView(dialogLayout);
        final AlertDialog alertDialog = builder.create();
        Window window = alertDialog.getWindow();
        if (window != null) {
            window.getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
            window.setBackgroundDrawable (new ColorDrawable(Color.TRANSPARENT));
        }
        blank.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Checking "blank" needs the "account" purchase to equal "PLATINUM". A null user,
                // null purchases map or missing entry all count as not platinum: the box is
                // unchecked again and an upsell dialog opens.
                if (b && (AppPrefs.getCurrentUser() == null || AppPrefs.getCurrentUser().getPurchases() == null || AppPrefs.getCurrentUser().getPurchases().get("account") == null || !AppPrefs.getCurrentUser().getPurchases().get("account").equals("PLATINUM"))) {
                    blank.setChecked(false);
                    final AlertDialog.Builder platinumBuilder = new AlertDialog.Builder(mainActivity);
                    final View platinumDialogLayout = View.inflate(mainActivity, Layouts.platinumUpsellDialog, null);
                    Button confirm = (Button) platinumDialogLayout.findViewById(ResourceIds.buttonAccept);
                    Button cancel = (Button) platinumDialogLayout.findViewById(ResourceIds.buttonCancel);
                    TextView userName = (TextView) platinumDialogLayout.findViewById(ResourceIds.textDialogMessage);
                    TextView title = (TextView) platinumDialogLayout.findViewById(ResourceIds.textDialogTitle);
                    title.setText(mainActivity.getString(ResourceIdsPrimary.platinumTitle));
                    userName.setText(mainActivity.getString(ResourceIdsPrimary.platinumMessage));
                    confirm.setText(mainActivity.getString(ResourceIdsPrimary.platinumButton));
                    platinumBuilder.setView(platinumDialogLayout);
                    final AlertDialog upsellDialog = platinumBuilder.create();
                    Window window = upsellDialog.getWindow();
                    if (window != null) {
                        window.getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
                        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    }
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            upsellDialog.dismiss();

                        }
                    });
                    confirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            upsellDialog.dismiss();
                            // The purchase screen opens only when reloadRequired is true.
                            // Otherwise a toast with a custom view reports that it is unavailable.
                            if (AppPrefs.reloadRequired) {
                                Intent intent = new Intent(mainActivity, InAppPurchases.class);
                                mainActivity.startActivity(intent);
                            } else {
                                Toast toast = Toast.makeText(mainActivity, mainActivity.getString(ResourceIdsPrimary.unavailableMessage), Toast.LENGTH_LONG);
                                toast.setView(ToastViews.createView(1, mainActivity.getString(ResourceIdsPrimary.unavailableMessage)));
                                toast.show();
                            }
                        }
                    });
                    // The upsell dialog is registered like any other, so it is tracked alongside
                    // the comparison dialog it opens over.
                    openDialogs.add(upsellDialog);
                    upsellDialog.show();
                }

            }
        });

        openDialogs.add(alertDialog);
        alertDialog.show();

        final int spacing = (int) mainActivity.getResources().getDimension(Dimens.spacing);
        // cellSize is twice the smaller cell side. For example, width 40 and height 50 give 80.
        final int cellSize = mainActivity.cellWidth < mainActivity.cellHeight ? mainActivity.cellWidth * 2 : mainActivity.cellHeight * 2;

        // header height above the grid and size of the header icon; both are cleared for a blank export
        final int[] start = new int[1];
        final int[] iconSize = {cellSize};
        // With spacing 4 and cellSize 80, the header starts the grid 80 + 120 = 200 pixels down.
        start[0] = iconSize[0] + spacing * 30;


        // One-element arrays let the anonymous listener assign values that drawHeaders also reads.
        final Bitmap[] bitmap = new Bitmap[1];
        final Canvas[] canvas = new Canvas[1];

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

                // A blank export zeroes the header offset and the icon size before the bitmap is
                // sized, so the grid is drawn at the top.
                if (blank.isChecked()) {
                    start[0] = 0;
                    iconSize[0] = 0;
                }

                int margin = spacing * 5;
                int border = spacing * 10;
                // Size is the grid plus a border of spacing*10, the header offset and a footer
                // band of spacing*30. A 1000x800 grid with spacing 4 gives 1040x1160, or 1040x960
                // when blank.
                bitmap[0] = Bitmap.createBitmap(mainActivity.binding.calendarGrid.getWidth() + border, mainActivity.binding.calendarGrid.getHeight() + border + start[0] + spacing * 30, Bitmap.Config.ARGB_8888);
                canvas[0] = new Canvas(bitmap[0]);
                canvas[0].drawColor(Color.WHITE);
                Bitmap view = ClusterUtils.createViewBitmap(mainActivity.binding.calendarGrid);
                // The grid is inset by spacing*5 on the left and drawn below the header offset.
                canvas[0].drawBitmap(view, margin, margin + start[0], null);
                // The logo, icon and footer text are skipped for a blank export.
                if (!blank.isChecked()) {
                    drawHeaders();
                }
                // Calendar.MONTH is zero-based, so the month part of the name is one less than the
                // calendar month. The leading slash lets the name be appended directly to a folder
                // path.
                final String fileName = "/Compare" + Calendar.getInstance().get(Calendar.DAY_OF_MONTH) + "_" + Calendar.getInstance().get(Calendar.MONTH) + "_" + Calendar.getInstance().get(Calendar.YEAR) + ".jpg";
                ClusterUtils.saveBitmapToShared(mainActivity, bitmap[0], fileName);
                // The JPG is always saved first, because sharePdf converts that saved file.
                if (pdf.isChecked()) sharePdf(fileName);
                else {
                    shareImage(fileName);
                }
            }

            // Draws the logo in the top-right corner, the header icon centred horizontally, and
            // the share text near the bottom. It uses its own margin of spacing*10, wider than the
            // grid inset.
            private void drawHeaders() {
                int basePad = (int) mainActivity.getResources().getDimension(Dimens.spacing);
                int margin = basePad * 10;

                // The icon is rendered at the current iconSize, which stays at cellSize here
                // because blank exports never reach this method.
                Bitmap headerIconBitmap = ClusterUtils.drawableToBitmap(mainActivity, DrawableIds.headerIcon, iconSize[0], iconSize[0]);

                // the logo keeps its 135:40 aspect ratio
                Bitmap logoBitmap = ClusterUtils.drawableToBitmap(mainActivity, DrawableIds.logoIcon, headerIconBitmap.getWidth(), (int) (headerIconBitmap.getWidth() * 40f / 135f));

                // logo in the top right corner
                RectF dest4 = new RectF(bitmap[0].getWidth() - margin - logoBitmap.getWidth(), margin, bitmap[0].getWidth() - margin, logoBitmap.getHeight() + margin);
                canvas[0].drawBitmap(logoBitmap, null, dest4, null);

                // Centred at half the bitmap width, with the icon's width and height equal to
                // iconSize.
                RectF dest3 = new RectF(bitmap[0].getWidth() / 2f - iconSize[0] / 2f, margin, bitmap[0].getWidth() / 2f + iconSize[0] / 2f, iconSize[0] + margin);
                canvas[0].drawBitmap(headerIconBitmap, null, dest3, null);

                Paint paint = new Paint();
                paint.setStyle(Paint.Style.FILL);
                paint.setAntiAlias(true);
                paint.setFakeBoldText(true);
                paint.setColor(Color.BLACK);
                paint.setTextSize(basePad * 25);
                // drawText uses the baseline, so the text sits margin pixels above the bottom
                // edge, inside the footer band.
                canvas[0].drawText(mainActivity.getString(ResourceIdsPrimary.compareShareText), margin, bitmap[0].getHeight() - margin, paint);
            }

            private void shareImage(String fileName) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/jpeg");
                // This must match the folder used by Utils.saveBitmapToShared, since the file is
                // addressed by name only.
                String path = mainActivity.getExternalFilesDir(null) + "/ClusterCal/Shared" + fileName;
                File imageFileToShare = new File(path);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // A content URI from FileProvider plus FLAG_GRANT_READ_URI_PERMISSION lets the
                // receiving app read the private external file. The authority must match the
                // provider declared for the app.
                Uri photoURI = FileProvider.getUriForFile(mainActivity, mainActivity.getApplicationContext().getPackageName() + ".my.package.name.provider", imageFileToShare);
                shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, mainActivity.getString(ResourceIdsPrimary.shareSubject));
                shareIntent.putExtra(Intent.EXTRA_TEXT, mainActivity.getString(ResourceIdsPrimary.compareShareText) + "\nhttps://play.google.com/store/apps/details?id=com.synotec.clustercal\n");
                mainActivity.startActivity(Intent.createChooser(shareIntent, mainActivity.getString(ResourceIdsPrimary.shareChooserTitle)));
            }

            private void sharePdf(String fileName) {
                // Removes the four-character extension, so "/CompareX.jpg" becomes
                // "/CompareX.pdf".
                String pdfName = fileName.substring(0, fileName.length() - 4) + ".pdf";
                String path = mainActivity.getExternalFilesDir(null) + "/ClusterCal/Shared/";
                File dir = new File(path);
                // File.toString drops the trailing slash from path, and pdfName begins with "/",
                // so the two join into one separator.
                String filePath = dir.toString() + pdfName;
                try {
                    com.lowagie.text.Image pdfRoot = com.lowagie.text.Image.getInstance(dir.toString() + fileName);
                    Rectangle pageSize;
                    if (pdfRoot.getHeight() > pdfRoot.getWidth())
                        pageSize = PageSize.A4;
                    else {
                        pageSize = PageSize.A4.rotate();
                    }
                    Document document = new Document(pageSize);
                    PdfWriter.getInstance(document, new FileOutputStream(filePath));
                    document.open();
                    pdfRoot.scaleToFit(pageSize.getWidth(), pageSize.getHeight());
                    pdfRoot.setAbsolutePosition(
                            (pageSize.getWidth() - pdfRoot.getScaledWidth()) / 2f,
                            (pageSize.getHeight() - pdfRoot.getScaledHeight()) / 2f);
                    document.add(pdfRoot);
                    document.close();
                    // The PDF is shared by its name through shareImage, which resolves it in the
                    // same Shared folder.
                    shareImage(pdfName);
                } catch (IOException | DocumentException e) {
                    e.printStackTrace();
                }
            }
        });

        // One listener closes the dialog from both the cancel button and the back image.
        View.OnClickListener dismissDialog = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        };
        cancel.setOnClickListener(dismissDialog);
        back.setOnClickListener(dismissDialog);
    }

    /**
     * Same recording dialog as for events, but the file is keyed by the note's id and the touch
     * handling is done by NoteRecordTouchListener.
     */
    public void showNoteAudioDialog(MainActivity mainActivity, AddOrEditNoteFragment fragment) {
        mainActivity.lockOrientation();
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
        final View dialogLayout = View.inflate(mainActivity, Layouts.audioRecordDialog, null);
        CircleImageView recordButton = (CircleImageView) dialogLayout.findViewById(ResourceIds.imageRecord);
        TextView title = (TextView) dialogLayout.findViewById(ResourceIds.textRecordTitle);

        builder.setView(dialogLayout);
        final AlertDialog alertDialog = builder.create();
        Window window = alertDialog.getWindow();
        if (window != null) {
            window.getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
            window.setBackgroundDrawable (new ColorDrawable(Color.TRANSPARENT));
        }
        // Path is filesDir/.temp/audio/<calendarId>/<noteId>.3gp. Both AppPrefs.pickedCalendar and
        // fragment.note must be non-null.
        final File audioFile = new File(mainActivity.getFilesDir().getAbsolutePath()+ "/.temp/audio/"+AppPrefs.pickedCalendar.getCalendarId()+"/"+ fragment.note.getNoteId()+".3gp");
        audioFile.getParentFile().mkdirs();
        String audioFilePath = audioFile.getAbsolutePath();

        NoteRecordTouchListener listener = new NoteRecordTouchListener(this, mainActivity, audioFilePath, recordButton, audioFile , fragment, alertDialog);

        recordButton.setOnTouchListener(listener);
        // The same listener instance is attached to the title, so touches on the title act like
        // touches on the record button.
        title.setOnTouchListener(listener);

        // Unlike the event variant, dismissing only releases the orientation lock and does not
        // refresh any adapter.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                mainActivity.unlockOrientation();
            }
        });

        openDialogs.add(alertDialog);
        alertDialog.show();
    }


    /*
     * Builds and shows the app's modal dialogs on an activity. The share dialog renders a list view
     * into a JPEG, optionally wraps it in a PDF, and hands it to the system share chooser. The
     * user-profile dialog shows actions that depend on how the viewer relates to the shown user and to
     * the picked calendar. There is also a remove-events grid and a full-screen summary list. Every
     * dialog is inflated, given a transparent window background and the shared dialog animation, added
     * to openDialogs, then shown. The profile, remove-events and summary dialogs lock orientation
     * first and unlock it in their dismiss listener.
     */
    /*
     * Holds state that outlives a single dialog: the list of shown dialogs and the icon adapter that
     * setupRecyclerViews reuses across calls.
     */

    /**
     * Shows the share options. On accept it composes a white image from an optional branding
     * header, an optional title, a snapshot of recyclerView and optional info text, saves it as a
     * JPEG and shares it directly or as a PDF. An empty title reserves no title band.
     */
    public void showShareStatisticsDialog(Activity activity, RecyclerView recyclerView, String title){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        View view = View.inflate(activity, StringIds.dialogShareStatistics, null);

        builder.setView(view);

        ImageView imgClose = view.findViewById(ResourceIds.imgClose);
        Button btnLater = view.findViewById(ResourceIds.btnLater);
        Button btnAccept = view.findViewById(ResourceIds.btnAccept);
        TextView infoText = view.findViewById(ResourceIds.txtInfo);

        final RadioButton radioPdf = view.findViewById(ResourceIds.radioPdf);
        CheckBox radioWMark = view.findViewById(ResourceIds.checkWatermark);
        CheckBox radioInfo = view.findViewById(ResourceIds.checkInfo);


        // Double line breaks are collapsed to single ones, which keeps the text compact, since the
        // same view may be rendered into the shared image.
        infoText.setText(activity.getString(ResourceIdsPrimary.shareInfo).replace("\n\n","\n"));

        AlertDialog dialog = builder.create();
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.windowAnimations = ResourceIdsSecondary.dialogAnimation;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // The watermark option is gated. Checking it stays in effect only when the current user's
        // purchases map holds "account" equal to "PLATINUM". A null user, null purchases or a
        // missing key all count as not entitled, and the box is reverted and a premium prompt is
        // shown.
        radioWMark.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    if (AppPrefs.getCurrentUser() == null || AppPrefs.getCurrentUser().getPurchases() == null || AppPrefs.getCurrentUser().getPurchases().get("account") == null || !AppPrefs.getCurrentUser().getPurchases().get("account").equals("PLATINUM")){
                        // Unchecking fires this listener again with isChecked false, which does
                        // nothing, so the revert does not loop.
                        radioWMark.setChecked(false);
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                        View view = View.inflate(activity, StringIds.dialogPremiumFeature, null);

                        builder.setView(view);

                        Button btnAccept = view.findViewById(ResourceIds.btnAccept);
                        Button btnLater = view.findViewById(ResourceIds.btnLater);
                        TextView title = view.findViewById(ResourceIds.txtTitle);
                        TextView userNickName = view.findViewById(ResourceIds.txtMessage);

                        userNickName.setText(activity.getString(ResourceIdsPrimary.premiumFeatureMessage));
                        title.setText(activity.getString(ResourceIdsPrimary.premiumFeatureTitle));
                        btnAccept.setText(activity.getString(ResourceIdsPrimary.premiumFeatureAccept));
                        final AlertDialog dialog = builder.create();
                        Window window = dialog.getWindow();
                        if (window != null) {
                            WindowManager.LayoutParams wlp = window.getAttributes();
                            wlp.windowAnimations = ResourceIdsSecondary.dialogAnimation;
                            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        }
                        btnLater.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        btnAccept.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                Toast toast;
                                // The purchases screen opens only when AppPrefs.reloadRequired is
                                // true; otherwise a long custom toast reports that purchases are
                                // unavailable.
                                if (AppPrefs.reloadRequired){
                                    Intent i = new Intent(activity, InAppPurchases.class);
                                    activity.startActivity(i);

                                } else {
                                    toast = Toast.makeText(activity, activity.getString(ResourceIdsPrimary.purchasesNotAvailable), Toast.LENGTH_LONG);
                                    toast.setView(ToastViews.createView(1, activity.getString(ResourceIdsPrimary.purchasesNotAvailable)));
                                    toast.show();
                                }
                            }
                        });
                        // The premium prompt is also tracked in openDialogs and stacks above the
                        // share dialog, which stays open.
                        openDialogs.add(dialog);
                        dialog.show();
                    }
                }
            }
        });
        openDialogs.add(dialog);
        dialog.show();                             //show it after optional config above

        // One-element arrays let the click listener below read and overwrite these values, because
        // locals captured by an anonymous class must be effectively final. The header is 100 grid
        // units, and the header plus gap is 130 units.
        final int[] tmpHeight = new int[1];
        final int[] headerHeight = new int[1];
        final int unit = (int) activity.getResources().getDimension(IdIds.gridUnit);
        headerHeight[0] = unit*(int)100;
        tmpHeight[0] = headerHeight[0] + unit*(int)30;

        // This band above the list is reserved for the title: 30 units when a title is given, none
        // when it is empty.
        final int[] heightHigherThanLimit = new int[1];

        if (title.isEmpty()){
            heightHigherThanLimit[0] = unit*(int)0;
        } else {
            heightHigherThanLimit[0] = unit*(int)30;
        }

        // Shared by onClick and its helper drawLogos so that both draw into the same bitmap.
        final Bitmap[] bitmap = new Bitmap[1];
        final Canvas[] canvas = new Canvas[1];

        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                final int spaceBetweenAvatarAndIcons = unit*(int)5;
                // Room left at the bottom for the watermark text
                int footerHeight = unit*(int)30;
                if (radioWMark.isChecked()) {
                    tmpHeight[0] = 0;
                    headerHeight[0] = 0;
                    footerHeight = 0;
                }
                int infoRenderedHeight;
                // The info block takes 20 units of padding plus the text view's current measured
                // height.
                if (radioInfo.isChecked()){
                    infoRenderedHeight = unit*(int)20 + infoText.getHeight();
                } else {
                    infoRenderedHeight = 0;
                }
                // Example with unit 2, a 500x800 list, a title, and both boxes unchecked: width is
                // 500+20=520 and height is 60+800+20+260+0+60=1200. The list is then drawn at (10,
                // 330).
                bitmap[0] = Bitmap.createBitmap(recyclerView.getWidth()+unit*(int)10,
                        heightHigherThanLimit[0]+recyclerView.getHeight()+unit*(int)10+
                                tmpHeight[0]+infoRenderedHeight+footerHeight,
                        Bitmap.Config.ARGB_8888);
                canvas[0] = new Canvas(bitmap[0]);
                canvas[0].drawColor(Color.WHITE);
                // The list snapshot is inset 5 units from the left and placed below the header and
                // title band.
                canvas[0].drawBitmap(ClusterUtils.createViewBitmap(recyclerView),
                        (int)spaceBetweenAvatarAndIcons,
                        (spaceBetweenAvatarAndIcons+tmpHeight[0]+heightHigherThanLimit[0]), null);
                if (!title.isEmpty()){
                    final Paint paint = new Paint();
                    paint.setStyle(Paint.Style.FILL);
                    paint.setAntiAlias(true);
                    paint.setFakeBoldText(true);
                    paint.setColor(Color.BLACK);
                    paint.setTextSize(unit*(int)20);

                    // The title baseline sits a third of the way into the title band, below the
                    // header; in the example above that is y=260+10+20=290.
                    canvas[0].drawText(title,
                            spaceBetweenAvatarAndIcons, tmpHeight[0]+spaceBetweenAvatarAndIcons+
                                    heightHigherThanLimit[0]/3f,
                            paint);
                }
                // Branding is drawn only when the watermark box is unchecked, which is also the
                // only case where headerHeight still holds 100 units for drawLogos to size the
                // logo.
                if (!radioWMark.isChecked()) {
                    drawLogos();
                }
                if (radioInfo.isChecked()){
                    // The info text is drawn directly beneath the list snapshot, inside the band
                    // added by infoRenderedHeight.
                    canvas[0].drawBitmap(ClusterUtils.createViewBitmap(infoText),
                            (int)spaceBetweenAvatarAndIcons,
                            (spaceBetweenAvatarAndIcons+tmpHeight[0]+
                                    +recyclerView.getHeight()+heightHigherThanLimit[0]), null);
                }
                // The name is built from the current second, minute, hour, day, month and year;
                // Calendar.MONTH is zero-based, so January gives 0. The leading slash is needed
                // because the name is appended to directory paths.
                final String randomName = "/Statistics"
                        + Calendar.getInstance().get(Calendar.SECOND) + "_"
                        + Calendar.getInstance().get(Calendar.MINUTE) + "_"
                        + Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + "_"
                        + Calendar.getInstance().get(Calendar.DAY_OF_MONTH) + "_"
                        + Calendar.getInstance().get(Calendar.MONTH) + "_"
                        + Calendar.getInstance().get(Calendar.YEAR) + ".jpg";
                // The JPEG is written in both branches because the PDF path reloads it from disk.
                ClusterUtils.saveBitmapToShared(activity, bitmap[0], randomName);
                if (radioPdf.isChecked()){
                    saveAsPdf(randomName);
                } else {
                    shareImage(randomName);
                }
            }
            // Draws the banner in the top-right corner and the logo centred at the top, both inset
            // by 10 units, plus the footer text at the bottom left. It reads bitmap[0], canvas[0]
            // and headerHeight[0], so it must run after onClick has set them.
            private void drawLogos() {

                // Here we will draw appLogo at top center and a banner at top right

                final int unit = (int) activity.getResources().getDimension(IdIds.gridUnit);

                final int SPACING = (unit*(int)10);

                Bitmap appLogo = ClusterUtils.drawableToBitmap(activity, DrawableIds.appLogo,
                        headerHeight[0], headerHeight[0]);

                // The banner is scaled to the logo's width with a 40:135 height ratio; a 200 px
                // wide logo gives (int)(40*200/135)=59 px.
                Bitmap appBanner = ClusterUtils.drawableToBitmap(activity, DrawableIds.appBanner,
                        appLogo.getWidth(), (int)(40f*appLogo.getWidth()/135f));

                // With unit 2, a 520 px bitmap and a 200 px banner, the banner spans x 300..500
                // from y 20. The logo below spans x 160..360 and y 20..220.
                RectF rect = new RectF(bitmap[0].getWidth()-SPACING-appBanner.getWidth(),
                        SPACING,
                        bitmap[0].getWidth()-SPACING,
                        SPACING+appBanner.getHeight());

                canvas[0].drawBitmap(appBanner , null , rect, null);

                rect = new RectF(bitmap[0].getWidth()/2f-headerHeight[0]/2f,
                        SPACING,
                        bitmap[0].getWidth()/2f+headerHeight[0]/2f,
                        SPACING+headerHeight[0]);

                canvas[0].drawBitmap(appLogo , null , rect, null);

                final Paint paint = new Paint();
                paint.setStyle(Paint.Style.FILL);
                paint.setAntiAlias(true);
                paint.setFakeBoldText(true);
                paint.setColor(Color.BLACK);
                paint.setTextSize(unit*(int)12);
                // The baseline is 10 units above the bottom edge, inside the 30-unit footer band
                // reserved in onClick.
                canvas[0].drawText(activity.getString(ResourceIdsPrimary.shareFooter),
                        (int)SPACING, bitmap[0].getHeight()-SPACING, paint);
            }
            // Sends the named file from the Shared folder through ACTION_SEND with a FileProvider
            // content URI and a read grant, so the receiving app can open it. The MIME type stays
            // image/jpeg even when a PDF name is passed.
            private void shareImage(String randomName) {
                final Intent shareImage = new Intent(Intent.ACTION_SEND);
                shareImage.setType("image/jpeg");

                // The path is rebuilt from randomName alone, so it has to point at the same file
                // that saveBitmapToShared or saveAsPdf wrote.
                final String filename = activity.getExternalFilesDir(null) + "/ClusterCal/Shared" + randomName;
                File myFile = new File(filename);
                shareImage.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The authority must match a FileProvider declared for the app.
                // FileProvider.getUriForFile throws IllegalArgumentException if it does not, or if
                // the file lies outside that provider's configured paths.
                shareImage.putExtra(Intent.EXTRA_STREAM,
                        FileProvider.getUriForFile(activity, activity.getApplicationContext()
                                .getPackageName() + ".my.package.name.provider", myFile));
                shareImage.putExtra(Intent.EXTRA_SUBJECT, activity.getString(ResourceIdsPrimary.shareSubject));
                shareImage.putExtra(Intent.EXTRA_TEXT, activity.getString(ResourceIdsPrimary.shareFooter)
                        + "\nhttps://play.google.com/store/apps/details?id=com.synotec.clustercal\n");
                activity.startActivity(Intent.createChooser(shareImage,
                        activity.getString(ResourceIdsPrimary.shareWith)));
            }
            // Reloads the saved JPEG, places it on a single page, writes a PDF next to it and
            // shares it. Read, write and PDF errors are caught; they are
            // printed, and nothing is shared.
            private void saveAsPdf(String randomName) {
                // Drops the last four characters and appends ".pdf", so "/Statistics7_3.jpg"
                // becomes "/Statistics7_3.pdf".
                String randomNameWithoutExtension = randomName.substring(0,randomName.length() - 4) + ".pdf";
                String filename = activity.getExternalFilesDir(null) + "/ClusterCal/Shared/";
                // java.io.File drops the trailing slash when it normalizes the path, and
                // randomName starts with "/", so file.toString() + randomName has exactly one
                // separator.
                final java.io.File file = new java.io.File(filename);
                filename = file.toString() + randomNameWithoutExtension;
                try {
                    final com.lowagie.text.Image mPhoto = com.lowagie.text.Image.getInstance(file.toString() + randomName);
                    final Rectangle pageSize;
                    if (mPhoto.getHeight() > mPhoto.getWidth()){
                        pageSize = PageSize.A4;
                    } else {
                        pageSize = PageSize.A4.rotate();
                    }
                    final Document pdfDocument = new Document(pageSize);
                    PdfWriter.getInstance(pdfDocument, new FileOutputStream(filename));
                    pdfDocument.open();
                    mPhoto.scaleToFit(pageSize.getWidth(), pageSize.getHeight());
                    mPhoto.setAbsolutePosition((pageSize.getWidth() - mPhoto.getScaledWidth()) / 2f,
                            (pageSize.getHeight() - mPhoto.getScaledHeight()) / 2f);
                    pdfDocument.add(mPhoto);
                    pdfDocument.close();
                    shareImage(randomNameWithoutExtension);
                }
                catch (final IOException | DocumentException e) {
                    e.printStackTrace();
                }
            }
        });

        // Later and the close icon share this listener, which closes the dialog without rendering
        // or saving anything.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };

        btnLater.setOnClickListener(listener);
        imgClose.setOnClickListener(listener);
    }

    /**
     * Wires the icon grid and the names list. The grid adapter is built once and only notified on
     * later calls. The names list gets a new IconAdapter2 and layout manager on every call, linked
     * to the current calendarController.
     */
    public void setupRecyclerViews(final MainActivity activity, RecyclerView recyclerView,
                                   RecyclerView recyclerView2, HashMap icons, HashMap names) {
        if (calendarController == null) {
            // A horizontal GridLayoutManager with span 2 lays the icons out in two rows that
            // scroll sideways.
            final GridLayoutManager iconsLayoutManager =
                    new GridLayoutManager(activity, 2, LinearLayoutManager.HORIZONTAL, false);
            calendarController = new IconAdapter(activity, IconAdapter.iconNames,
                    icons, names, recyclerView, recyclerView2);
            recyclerView.setLayoutManager(iconsLayoutManager);
            recyclerView.setAdapter(calendarController);
        } else {
            calendarController.notifyDataSetChanged();
        }

        final LinearLayoutManager namesLayoutManager =
                new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);

        final IconAdapter2 adapter2 = new IconAdapter2(activity, icons, names, calendarController,
                recyclerView, recyclerView2);

        recyclerView2.setLayoutManager(namesLayoutManager);
        recyclerView2.setAdapter(adapter2);
    }




    /**
     * Shows a user's profile for the picked calendar: name, optional e-mail, role line, and
     * actions whose visibility depends on whether the viewer is that user, a contact, the calendar
     * owner or an admin. AppPrefs.getCurrentUser() and AppPrefs.pickedCalendar are dereferenced
     * throughout, so both must be set.
     */
    public void showUserProfileDialog(final MainActivity activity, final User
            user) {
        activity.lockOrientation();
        // The layout is inflated and its strings are resolved through this wrapped context so they
        // follow the saved app language; the builder still uses the activity itself.
        final Context context = LocaleHelper.wrapContextWithSavedLanguage(activity);
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(activity);

        View view = View.inflate(context, StringIds.dialogUserProfile, null);

        final ImageView imgClose = view.findViewById(ResourceIds.imgClose);
        final TextView title = view.findViewById(ResourceIds.txtTitle);
        final TextView subTitle = view.findViewById(ResourceIds.txtSubtitle);
        final CircleImageView imgAvatar = view.findViewById(ResourceIds.imgAvatar);
        final LinearLayout blockUser = view.findViewById(ResourceIds.layoutBlockUser);
        final LinearLayout calendarDetails = view.findViewById(ResourceIds.layoutCalendarDetails);
        final LinearLayout addToContacts = view.findViewById(ResourceIds.layoutAddToContacts);
        final LinearLayout block = view.findViewById(ResourceIds.layoutBlock);
        final ImageView imgAdmin = view.findViewById(ResourceIds.imgAdmin);
        final TextView carryOutByAdmin = view.findViewById(ResourceIds.txtCarryOutByAdmin);
        final LinearLayout makeMeCarryOut = view.findViewById(ResourceIds.layoutMakeMeCarryOut);
        final TextView userRoleTxt = view.findViewById(ResourceIds.txtUserRole);
        final LinearLayout viewProfile = view.findViewById(ResourceIds.layoutViewProfile);
        final LinearLayout requestAdminRole = view.findViewById(ResourceIds.layoutRequestAdminRole);
        final LinearLayout inviteSubscribers = view.findViewById(ResourceIds.layoutInviteSubscribers);

        ClusterUtils.loadAvatar(activity, user, imgAvatar);

        imgAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPrefs.appConfig.showAvatarDialog(activity, user, false);
            }
        });

        // A null or blank name falls back to the default name resource.
        if (user.getName() == null || user.getName().trim().isEmpty() || user.getName().trim().equals(""))
            title.setText(ResourceIdsPrimary.DEFAULT_USER_NAME);
        else title.setText(user.getName());

        // The e-mail is shown to everyone, to the user's contacts, to the viewer's contacts or to the user himself
        if (user.getShowEmailTo() != 0 && (user.getShowEmailTo() != 1 ||
                user.getContacts() == null || !user.getContacts().contains(
                        AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId())))
                && (AppPrefs.getCurrentUser().getContacts() == null || !AppPrefs.getCurrentUser()
                .getContacts().contains(AppPrefs.replaceCommaWithDot(user.getUserId())))
                && (AppPrefs.getCurrentUser().getUserId() == null || !AppPrefs.replaceCommaWithDot(
                        AppPrefs.getCurrentUser().getUserId()).equals(AppPrefs.replaceCommaWithDot(
                        user.getUserId())))) {
            subTitle.setVisibility(View.GONE);
        } else {
            // The text shown is the user id after replaceCommaWithDot, the same normalized form
            // used for every id comparison in this method.
            subTitle.
            setText(AppPrefs.replaceCommaWithDot(user.getUserId()));
        }
        // The role line is formatted with the picked calendar's name.
        userRoleTxt.setText(context.
                getString(ResourceIdsPrimary.userRoleInCalendar, AppPrefs.pickedCalendar.getName()));

        // On one's own profile, the contact, block, admin-request, invite and calendar-detail
        // actions are hidden.
        if (AppPrefs.replaceCommaWithDot(user.getUserId()).equals(AppPrefs.
                replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId())) || AppPrefs.
                replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()) == null) {
            addToContacts.setVisibility(View.GONE);
            block.setVisibility(View.GONE);
            requestAdminRole.setVisibility(View.GONE);
            inviteSubscribers.setVisibility(View.GONE);
            calendarDetails.setVisibility(View.GONE);
        }

        // If the user is already in the viewer's contacts, the add-to-contacts row switches to the
        // contact-added icon and text rather than being hidden.
        if (AppPrefs.getCurrentUser().getContacts() != null &&
                AppPrefs.getCurrentUser().getContacts().contains(AppPrefs
                .replaceCommaWithDot(user.getUserId()))) {
            imgAdmin.setImageResource(DrawableIds.icContactAdded);
            carryOutByAdmin.setText(context.getString(ResourceIdsPrimary.contactAdded));
        }

        // Invite subscribers stays visible only when the viewer owns the picked calendar and the
        // shown user is one of its admins.
        if (AppPrefs.pickedCalendar.getOwner() != null && AppPrefs.pickedCalendar.getOwner()
                .equals(AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()
                )) && AppPrefs.pickedCalendar.getAdmins().contains(AppPrefs.
                replaceCommaWithDot(user.getUserId()))) { } else { inviteSubscribers.setVisibility(View.GONE); }

        // If the viewer is not an admin of the picked calendar, makeMeCarryOut is hidden. If the
        // viewer is an admin, requestAdminRole is hidden for a user who already is one.
        if (!AppPrefs.pickedCalendar.getAdmins().contains(AppPrefs.
                replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()))) {
            makeMeCarryOut.setVisibility(View.GONE);
            if (!AppPrefs.replaceCommaWithDot(user.getUserId()).equals(AppPrefs.
                    replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()))) {
                makeMeCarryOut.setVisibility(View.GONE);
            }
        } else {
            if (AppPrefs.pickedCalendar.getAdmins().contains(AppPrefs.
                    replaceCommaWithDot(user.getUserId()))) {
                requestAdminRole.setVisibility(View.GONE);
            }
        }

        builder.setView(view);
        final AlertDialog dialog = builder.create();

        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.windowAnimations = ResourceIdsSecondary.dialogAnimation;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Calendar details opens another dialog on top and leaves this one open; the block-user
        // row below behaves the same way.
        calendarDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUserDetails2(activity, user);
            }
        });

        viewProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Closes this dialog first, then passes the normalized id and the picked calendar
                // to MainActivity.loginPresenter.
                MainActivity.loginPresenter.showUserProfile(AppPrefs.replaceCommaWithDot(user.getUserId()), AppPrefs.pickedCalendar);
            }
        });

        requestAdminRole.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showCalendarRequestDialog(activity, AppPrefs.replaceCommaWithDot(user.getUserId()),
                        AppPrefs.pickedCalendar, AppPrefs.replaceCommaWithDot(AppPrefs
                                .getCurrentUser().getUserId()));
            }
        });

        inviteSubscribers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showCalendarInviteDialog(activity, AppPrefs.replaceCommaWithDot(user.getUserId()),
                        AppPrefs.pickedCalendar, AppPrefs.replaceCommaWithDot(AppPrefs.
                                getCurrentUser().getUserId()));
            }
        });

        blockUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBlockUserDialog(activity, user);
            }
        });

        block.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the shown user as blocked for the viewer through loginPresenter, passing
                // true, then closes the dialog.
                MainActivity.loginPresenter.setContactBlocked(
                        AppPrefs.replaceCommaWithDot(user.getUserId()),
                        AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()), true);
                dialog.dismiss();
            }
        });

        // Pairs with lockOrientation at the top, so the orientation lock is released however the
        // dialog closes.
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
     * Asks the current user to confirm blocking user; on confirm the block goes to the presenter
     * with both dotted ids, as the profile's block row does. Cancel only dismisses the dialog.
     */
    public void showBlockUserDialog(final MainActivity activity, final User user) {
        activity.lockOrientation();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View dialogView = View.inflate(activity, LayoutIds.dialogUserConfirmation, null);
        Button confirmOperation = dialogView.findViewById(ResourceIds.buttonAccept);
        Button cancelOperation = dialogView.findViewById(ResourceIds.buttonCancel);
        TextView textViewConfirmation = dialogView.findViewById(ResourceIds.confirmationText);
        String userData = user.getName() + " (" + AppPrefs.replaceCommaWithDot(user.getUserId()) + ")";
        textViewConfirmation.setText(activity.getString(ResourceIdsPrimary.blockUserMessage, userData));
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        Window window = dialog.getWindow();
        if (window != null) {
            window.getAttributes().windowAnimations = ResourceIdsSecondary.dialogAnimation;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        cancelOperation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        confirmOperation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                MainActivity.loginPresenter.setContactBlocked(
                        AppPrefs.replaceCommaWithDot(user.getUserId()),
                        AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()), true);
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
     * Shows a grid of events in the range from startDateCode to endDateCode, taken from
     * activity.existingEventsOnMultipleSelectionSelectedRange. The active-state rows are hidden,
     * and the subtitle shows both date codes formatted.
     */
    public void showRemoveEventsDialog(MainActivity activity, int startDateCode,
                                       int endDateCode) {
        activity.lockOrientation();

        final AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(activity);

        View view = View.inflate(activity, StringIds.dialogRemoveEvents, null);

        final ImageView imgClose = view.findViewById(ResourceIds.imgClose);
        final TextView subTitle = view.findViewById(ResourceIds.txtSubtitle);
        final TextView title = view.findViewById(ResourceIds.txtTitle);
        final CircleImageView imgAvatar = view.findViewById(ResourceIds.imgAvatar);
        final RecyclerView recyclerView = view.findViewById(ResourceIds.recyclerEvents);
        final LinearLayout linearActive = view.findViewById(ResourceIds.layoutActive);
        final RelativeLayout relayoutActive = view.findViewById(ResourceIds.layoutRelativeActive);

        relayoutActive.setVisibility(View.GONE);
        linearActive.setVisibility(View.GONE);

        subTitle.setText(ClusterUtils.formatDateCode(startDateCode, activity) + " - "
                + ClusterUtils.formatDateCode(endDateCode, activity));
        title.setText(activity.getString(ResourceIdsPrimary.removeEventsTitle));
        // The avatar circle is tinted with the picked calendar's colour, so pickedCalendar must be
        // set.
        imgAvatar.setCircleBackgroundColor(AppPrefs.pickedCalendar.getColor());

        builder.setView(view);
        final AlertDialog dialog = builder.create();

        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.windowAnimations = ResourceIdsSecondary.dialogAnimation;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                activity.unlockOrientation();
            }
        });

        // Three columns are used by default and five in portrait.
        int numberOfColumns = 3;

        final int currentOrientation = activity.getResources().getConfiguration().orientation;
        if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            numberOfColumns = 5;
        }

        final GridLayoutManager mLayoutManager = new GridLayoutManager(activity, numberOfColumns);
        // The adapter is stored on the activity so activity code can reach it while the dialog is
        // open; it also receives the dialog and both range codes.
        activity.adapterMultipleSelectionRemoveEventDialog = new RemovableEventAdapter(activity, activity
                .existingEventsOnMultipleSelectionSelectedRange, dialog, startDateCode, endDateCode);

        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(activity.adapterMultipleSelectionRemoveEventDialog);

        openDialogs.add(dialog);
        dialog.show();
    }

    /**
     * Shows a full-screen summary list built from
     * activity.summaryHashMap_DateCodeCalendarId_DateContent. While it is open,
     * activity.summaryDialog points at it.
     */
    public void showSummaryDialog(final MainActivity activity) {
        activity.lockOrientation();
        final AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(activity, ResourceIdsSecondary.
                summaryDialogTheme);
        final View view = View.inflate(activity, StringIds.dialogSummary, null);

        final Button btnClose = view.findViewById(ResourceIds.btnAccept);
        final RecyclerView recyclerView = view.findViewById(ResourceIds.recyclerSummary);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        activity.adapterSummary = new SummaryAdapter(activity, activity.summaryHashMap_DateCodeCalendarId_DateContent);
        recyclerView.setAdapter(activity.adapterSummary);

        builder.setView(view);
        final AlertDialog dialog = builder.create();

        // Set before showing so the activity can find or close the dialog while it is open; the
        // dismiss listener resets it to null.
        activity.summaryDialog = dialog;

        Window window = dialog.getWindow();
        if (window != null) {
            // FLAG_FULLSCREEN hides the status bar while the summary is on screen.
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.windowAnimations = ResourceIdsSecondary.dialogAnimation;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                activity.summaryDialog = null;
                activity.unlockOrientation();
            }
        });

        openDialogs.add(dialog);
        dialog.show();

        // Any progress dialog still showing is closed only after the summary has been shown.
        if (activity.progressDialog != null)
            activity.progressDialog.dismiss();

    }


    /*
     * Builds two dialogs for the main screen: one lets the user drag a day's events into a new order
     * and saves it, the other picks a time for one of two variable salary periods. The reorder dialog
     * locks orientation while open, refills the activity's shared list and adapter from the visible
     * items in the given id order, and records itself in openDialogs before showing. The time picker
     * seeds its selection from an "HH:mm" string or the clock, chooses 12- or 24-hour display from a
     * preference, and on accept stores the zero-padded time in the settings and reruns the schedule
     * check.
     */

    // Shows the dialog for reordering the events of a day
    public void showReorderEventsDialog(final MainActivity activity, final int dateCode, final List<String> orderedEventIds) {
        // Orientation is unlocked only in the dismiss listener below, so both ways out (close icon
        // and done button) go through dismiss to restore it.
        activity.lockOrientation();
        final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
        View v = View.inflate(activity, LayoutIds.dialogReorderEvents, null);
        ImageView imageClose = v.findViewById(ViewIds.imageClose);
        TextView textViewDate = v.findViewById(ViewIds.textViewDate);
        RecyclerView recyclerViewEvents = v.findViewById(ViewIds.recyclerViewEvents);
        Button buttonDone = v.findViewById(ViewIds.buttonDone);
        textViewDate.setText(ClusterUtils.formatDateCode(dateCode, activity));
        builder.setView(v);
        final androidx.appcompat.app.AlertDialog dialog = builder.create();
        Window window = dialog.getWindow();
        // The window is styled only when present; the transparent background lets the inflated
        // layout supply the dialog's visible background.
        if (window != null) {
            window.getAttributes().windowAnimations = resources.StyleIds.dialogAnimation;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        imageClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        buttonDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The adapter's eventIds holds the order after any drags; comparing it with the
                // original list skips the save when nothing moved, e.g. [a,b,c] dragged to [b,a,c]
                // saves, but dragged back to [a,b,c] does not.
                List<String> newOrderIds = activity.adapterEventsReorderEventsDialog.eventIds;
                if ((newOrderIds == null) || newOrderIds.isEmpty() || orderedEventIds.equals(activity.adapterEventsReorderEventsDialog.eventIds)) {
                    dialog.dismiss();
                    return;
                }
                // The new order is saved under the current user's key, the picked calendar and
                // this dateCode.
                MainActivity.loginPresenter.saveEventsOrder(AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()), AppPrefs.pickedCalendar, dateCode, activity.adapterEventsReorderEventsDialog.eventIds);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                activity.unlockOrientation();
            }
        });
        // The shared list is cleared first so events from an earlier opening do not remain.
        activity.listDetailViewEventsReorderEventsDialog.clear();
        if ((AppPrefs.visibleItems != null) && (AppPrefs.visibleItems.size() > 0) && (orderedEventIds != null)) {
            // The outer loop keeps the order of orderedEventIds rather than visibleItems: ids
            // [x,y] with visible items [y,x,z] give [x,y]. Ids with no visible event are dropped,
            // and every visible event matching an id is added.
            for (String eventId : orderedEventIds) {
                for (EventData event : (List<EventData>) AppPrefs.visibleItems) {
                    if (event.getEventId().equals(eventId)) {
                        activity.listDetailViewEventsReorderEventsDialog.add(event);
                    }
                }
            }
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        // A fresh adapter replaces the activity field on each opening, so the done handler reads
        // the adapter of this dialog.
        activity.adapterEventsReorderEventsDialog = new ReorderEventAdapter(activity.listDetailViewEventsReorderEventsDialog, activity);
        recyclerViewEvents.setLayoutManager(layoutManager);
        recyclerViewEvents.setAdapter(activity.adapterEventsReorderEventsDialog);
        // setup drag & drop manager
        ListDragCallback callback = new ListDragCallback(activity.adapterEventsReorderEventsDialog);
        activity.reorderEventsItemTouchHelper = new ItemTouchHelper(callback);
        activity.reorderEventsItemTouchHelper.attachToRecyclerView(recyclerViewEvents);
        openDialogs.add(dialog);
        dialog.show();
    }

    // Show Time Picker dialog
    public void showTimePickerDialog(final MainActivity activity, final View v, final int period, String currentHour, final EventData event, final SalaryTimeSettings salaryTimeSettings,RelativeLayout checkboxLt, final CheckBox checkBox, TextView tv_periodTitle, TextView tv_periodTimes, TextView tv_totHours, RelativeLayout checkboxDayLt, final CheckBox checkBoxDay,TextView tv_periodTitleDay, TextView tv_periodTimesDay, TextView tv_totHoursDay, TimeLine timeLine) {
        android.app.AlertDialog.Builder buildertimepicker = new android.app.AlertDialog.Builder(activity);
        final TimePicker timePicker = new TimePicker(activity);
        // One-element arrays let the anonymous listener and the accept handler share mutable
        // values. Both branches below overwrite the -1 start values.
        final int[] selectedHour = {-1}, selectedMinute = {-1};
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                Log.w("Dialogs", "time picker changed: " + hourOfDay + ":" + minute);
                selectedHour[0] = hourOfDay;
                selectedMinute[0] = minute;
            }
        });
        if ((currentHour == null) || currentHour.isEmpty()) {
            Calendar calendar = Calendar.getInstance();
            timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
            selectedHour[0] = calendar.get(Calendar.HOUR_OF_DAY);
            selectedMinute[0] = calendar.get(Calendar.MINUTE);
        }else {
            // Expects "HH:mm": hour from characters 0 to 1, minute from 3 to 4, so "07:45" gives 7
            // and 45. A shorter string throws StringIndexOutOfBoundsException and non-digits throw
            // NumberFormatException.
            String hourStr = currentHour.substring(0, 2);
            String minuteStr = currentHour.substring(3, 5);
            timePicker.setCurrentHour(Integer.parseInt(hourStr));
            timePicker.setCurrentMinute(Integer.parseInt(minuteStr));
            // the listener is not called when the picker already shows this value
            selectedHour[0] = Integer.parseInt(hourStr);
            selectedMinute[0] = Integer.parseInt(minuteStr);
        }
        String displayTimeFormat = AppPrefs.getDefaultPrefs().getString("PREFERENCES_TIME_24H_AMPM", "0");
        // Prefixing "0" makes an empty preference parse as 0 while "1" and "2" stay 1 and 2. 0
        // follows the system format, 1 forces 24-hour and 2 forces 12-hour. Any other value leaves
        // the picker's own default.
        int intDisplayTimeFormat = Integer.parseInt("0" + displayTimeFormat);
        if (intDisplayTimeFormat == 0) {
            SimpleDateFormat df = new SimpleDateFormat("HH:mm", LocaleHelper.getAppLocale());
            Date currentHourDate = new Date();
            try {
                // When currentHour is null it becomes "null" and fails to parse, so the catch
                // keeps the current date and the system format is still sampled.
                currentHourDate = df.parse(String.valueOf(currentHour));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            String timeFormat = DateFormat.getTimeFormat(ApplicationClass.getContext()).format(currentHourDate);
            // a system format longer than "HH:mm" carries an AM/PM marker
            if (timeFormat.length() > 5) {
                timePicker.setIs24HourView(Boolean.FALSE);
            } else {
                timePicker.setIs24HourView(Boolean.TRUE);
            }
        } else if (intDisplayTimeFormat == 1) {
            timePicker.setIs24HourView(Boolean.TRUE);
        } else if (intDisplayTimeFormat == 2) {
            timePicker.setIs24HourView(Boolean.FALSE);
        }
        buildertimepicker.setView(timePicker)
                .setCancelable(true)
                .setPositiveButton(activity.getString(StringIds.accept), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        timePicker.setIs24HourView(Boolean.TRUE);
                        timePicker.clearFocus();
                        // prefix with 0s (if needed)
                        String selectedHourStr = String.valueOf(selectedHour[0]);
                        String selectedMinuteStr = String.valueOf(selectedMinute[0]);
                        if (selectedHourStr.length() < 2) {
                            selectedHourStr = "0" + selectedHourStr;
                        }
                        if (selectedMinuteStr.length() < 2) {
                            selectedMinuteStr = "0" + selectedMinuteStr;
                        }
                        String userInputTime = selectedHourStr + ":" + selectedMinuteStr;
                        // The tapped view must be a TextView or the cast throws. It shows the
                        // formatted time, while the settings keep the plain "HH:mm" value.
                        String displayedTime = ClusterUtils.formatTime(userInputTime);
                        ((TextView) v).setText(displayedTime);
                        // save start time/end time
                        if (period == 100) {
                            salaryTimeSettings.setStartTimeVariablePeriod1(userInputTime);
                        } else if (period == 101) {
                            salaryTimeSettings.setEndTimeVariablePeriod1(userInputTime);
                        } else if (period == 102) {
                            salaryTimeSettings.setStartTimeVariablePeriod2(userInputTime);
                        } else if (period == 103) {
                            salaryTimeSettings.setEndTimeVariablePeriod2(userInputTime);
                        }
                        // Re-evaluates the variable schedule with the updated settings, refreshing
                        // the checkboxes, period labels, hour totals and timeline.
                        ScheduleFragment.checkVariableSchedule(activity, salaryTimeSettings, event, checkBox, tv_periodTitle, tv_periodTimes, checkBoxDay, tv_periodTitleDay, tv_periodTimesDay, tv_totHours, tv_totHoursDay, timeLine);
                    }
                })
                .setNegativeButton(activity.getString(StringIds.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling leaves salaryTimeSettings and the tapped view unchanged.
                        dialog.cancel();
                    }
                });
        // Unlike the reorder dialog, this one is not added to openDialogs and does not lock
        // orientation.
        final Dialog dialogTimer = buildertimepicker.create();
        Window window = dialogTimer.getWindow();
        if (window != null) {
            window.getAttributes().windowAnimations = resources.StyleIds.dialogAnimation;
        }
        dialogTimer.show();
    }
}
