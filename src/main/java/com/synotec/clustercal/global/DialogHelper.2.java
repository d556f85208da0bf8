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
package com.synotec.clustercal.global;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.synotec.clustercal.activities.main_screen.ui.MainActivity;
import com.synotec.clustercal.custom_views.DayCell;

import de.hdodenhof.circleimageview.CircleImageView;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Random;
import java.util.Vector;

import app.adapters.CalendarBackgroundAdapter;
import app.alarms.FilteredEventAdapter;
import app.icons.IconAdapter;
import app.model.CalendarData;
import app.model.DateData;
import app.model.EventData;
import app.model.RecurrenceRule;
import app.model.User;
import resources.Dimens;
import app.resources2.DrawableIds;
import resources.Layouts;
import app.resources2.ResourceIds;
import resources.Strings;
import resources.Styles;
import app.state.AppPrefs;

public class DialogHelper {



    /**
     * Static, so the user last shown by showUserDetails2 is shared by every instance and readable
     * from other classes; each opening of that dialog overwrites it.
     */
    public static User viewedUser;
    private final String tag;
    /**
     * Every AlertDialog this class shows is appended here just before show(); the birthday and
     * master date pickers are not added. It must be initialized before any of these methods runs.
     */
    public Vector openDialogs;
    /**
     * Re-entry guard for showNotificationPolicyPrompt: set while that notice is up and reset from
     * its dismiss listener, so a second call does nothing until the first notice closes.
     */
    boolean changed = false;
    public IconAdapter calendarController;
    public RecurrenceRule userModel;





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
                MainActivity.loginPresenter.unsubscribeCalendar(calendar, AppPrefs.formatUserId(AppPrefs.getCurrentUser().getUserId()), updateUserInformation);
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
                MainActivity.loginPresenter.subscribeEvent(AppPrefs.formatUserId(AppPrefs.getCurrentUser().getUserId()), AppPrefs.pickedCalendar, event);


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
                MainActivity.loginPresenter.shareEvent(AppPrefs.formatUserId(AppPrefs.getCurrentUser().getUserId()), AppPrefs.pickedCalendar, event);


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
        MainActivity.loginPresenter.loadCalendars(AppPrefs.getCurrentUser().getSubscribedCalendars(), recyclerView2, 2, AppPrefs.formatUserId(AppPrefs.getCurrentUser().getUserId()));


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
        tv_userid.setText(AppPrefs.formatUserId(model.getUserId()));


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


}
