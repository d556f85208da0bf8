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

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import app.adapters.CalendarAdapter;
import app.contacts.AdminContactsAdapter;
import app.icons.IconAdapter;
import app.model.CalendarData;
import app.model.RecurrenceRule;
import app.model.User;
import app.resources2.ResourceIds;
import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;
import app.resources2.StringIds;
import app.state.AppPrefs;
import com.synotec.clustercal.activities.main_screen.ui.MainActivity;
import de.hdodenhof.circleimageview.CircleImageView;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Vector;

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
                        AppPrefs.dialogHelper.showUserProfile(pContext, user, false);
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
    }}
