/*
 * Runs the main calendar screen: it shrinks the open day-detail card back into its day cell, sends
 * dynamic-link and widget extras to the shared presenter or to start-up fields, clears
 * per-calendar notification preferences, and labels the week header with localized day names. It
 * also wires the edit-mode buttons, saves a cropped avatar image and hides the soft keyboard. Its
 * methods share the view binding, the static presenter and static AppPrefs fields. The hide
 * animation expects lastDetailViewOpenedDayCell to be set. Widget extras are only acted on when no
 * dialog, operation or detail card is active.
 */
package com.synotec.clustercal.activities.main_screen.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.synotec.clustercal.custom_views.DayCell;
import com.synotec.clustercal.fragment_calendar.CalendarFragmentView;
import com.synotec.clustercal.global.ClusterService;
import com.synotec.clustercal.global.ClusterUtils;
import app.adapters.CalendarListAdapter;
import app.adapters.SubscribedCalendarsAdapter;
import app.alarms.EventComponentsAdapter;
import app.alarms.EventsGridAdapter;
import app.alarms.ReorderEventAdapter;
import app.binding.SlideMenuBinding;
import app.contacts.ContactsAdapter;
import app.notes.AddOrEditNoteFragment;
import app.notes.adapter.NotesAdapter;
import app.resources2.IdIds;
import app.resources2.ResourceIdsPrimary;
import app.state.AppPrefs;
import app.state.HeightAnimation;
import app.state.LocaleHelper;
import appearance.EventConfigDialogFragment;
import repository.CalendarPresenter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

/**
 * Acts as the drag, reorder and detail-view listener for several list adapters, and keeps the
 * widget and detail-card state that the methods below read and change.
 */
@SuppressLint("ClickableViewAccessibility")
public class MainActivity extends AppCompatActivity implements
        SubscribedCalendarsAdapter.DragStartListener,
        EventsGridAdapter.EventDragListener,
        ContactsAdapter.ContactDragListener,
        NotesAdapter.ReorderListener,
        ReorderEventAdapter.ReorderListener,
        EventComponentsAdapter.ComponentDragListener,
        CalendarListAdapter.DetailViewListener
 {
     /**
      * Log tag shared by every Log call in this class.
      */
     static String TAG = "MAIN ACTIVITY";

     /**
      * Static, so the dynamic-link callback and the crop handler reach it through the class; it
      * must be assigned before those paths run or they throw a NullPointerException.
      */
     public static CalendarPresenter loginPresenter;
    public SlideMenuBinding binding;

    /**
     * The day cell the detail card grew from; animateHideDetailView reads its size, padding and
     * window position, so it must be non-null whenever the card is hidden.
     */
    public DayCell lastDetailViewOpenedDayCell;

    /**
     * Must be created before handleCropResult runs, which sets its message and shows it.
     */
    public ProgressDialog progressDialog;

    /**
     * Non-null while the note editor is open; checkForIntentExtras refuses widget extras while it
     * is set.
     */
    public AddOrEditNoteFragment dialogFragmentAddOrEditNote;
    /**
     * Non-null while the event configuration dialog is open; checked first in
     * checkForIntentExtras.
     */
    public EventConfigDialogFragment dialogFragmentEventConfiguration;

     public CalendarFragmentView calendarFragmentView;
     /**
      * True while the detail card animates; animateHideDetailView clears it only when its final
      * fade ends.
      */
     public boolean onDetailViewAnimation;
     /**
      * Start-up choice: when no calendar is picked, checkForIntentExtras sets this to false and
      * stores the widget's calendar id in calendarIdToLoadAtStart.
      */
     public boolean loadFirstCalendar = true;
     public String calendarIdToLoadAtStart = null;
     /**
      * -1 means no calendar-list position came from the widget; the same -1 is the getInt default
      * when the extra is missing.
      */
     public int calendarNotesPositionToOpenFromAppWidget = -1;
     /**
      * Zero when the extras lack a year or month, because Bundle.getInt returns 0 for a missing
      * key.
      */
     public int yearFromWidget = 0, monthFromWidget = 0;
     /**
      * Three expandable event rows; a toggle showing the show-less label marks its row as
      * expanded.
      */
     TextView txtShowMoreEvent1, txtShowMoreEvent2, txtShowMoreEvent3;
     /**
      * Collapsed heights (0 until assigned); the matching realHeight fields hold each row's full
      * content height, and expandCollapseEvent animates between the two.
      */
     int heightEventContainer1 = 0, heightEventContainer2 = 0, heightEventContainer3 = 0;
     int realHeightEventContainer1, realHeightEventContainer2, realHeightEventContainer3;
     LinearLayout eventContainer1, eventContainer2, eventContainer3;
     LinearLayout detailViewSingleEventContainer1, detailViewSingleEventContainer2, detailViewSingleEventContainer3;
    /**
     * Shrinks the card onto the day cell in 400 ms, holds it there while fading it in 100 ms, then
     * hides it; with showNextCall and a dayCell it then opens that day, otherwise it re-enables
     * the side menus after 200 ms.
     */
    final void animateHideDetailView(final boolean showNextCall, final DayCell dayCell) {
        if (binding.headerBinding.actionMenu.isOpened()) {
            binding.headerBinding.actionMenu.close(false);
        }
        binding.headerBinding.actionMenu.hideMenuButton(false);
        binding.headerBinding.contentScroll.smoothScrollTo(0, 0);

        // Expanded event rows are collapsed first; passing the show-less label makes
        // expandCollapseEvent animate each back to its collapsed height while the card shrinks.
        if (txtShowMoreEvent1 != null && eventContainer1 != null && txtShowMoreEvent1.getText().equals(getString(ResourceIdsPrimary.showLessLabel))) {
            expandCollapseEvent(eventContainer1, detailViewSingleEventContainer1, realHeightEventContainer1, heightEventContainer1, txtShowMoreEvent1);
        }
        if (txtShowMoreEvent2 != null && eventContainer2 != null && txtShowMoreEvent2.getText().equals(getString(ResourceIdsPrimary.showLessLabel))) {
            expandCollapseEvent(eventContainer2, detailViewSingleEventContainer2, realHeightEventContainer2, heightEventContainer2, txtShowMoreEvent2);
        }
        if (txtShowMoreEvent3 != null && eventContainer3 != null && txtShowMoreEvent3.getText().equals(getString(ResourceIdsPrimary.showLessLabel))) {
            expandCollapseEvent(eventContainer3, detailViewSingleEventContainer3, realHeightEventContainer3, heightEventContainer3, txtShowMoreEvent3);
        }

        DayCell day = lastDetailViewOpenedDayCell;

        // Scale equals the cell's inner size over the card size; for example a 120 px wide cell
        // with 10 px padding each side gives 100 px, and a 1000 px card gives scaleX 0.1.
        float cellWidth = (float)(day.getWidth() - day.binding.container.getPaddingRight() - day.binding.container.getPaddingLeft());
        float scaleX = cellWidth / binding.headerBinding.infoCard.getWidth();
        float cellHeight = (float)(day.getHeight() - day.binding.container.getPaddingBottom() - day.binding.container.getPaddingTop());
        float scaleY = cellHeight / binding.headerBinding.infoCard.getHeight();

        int[] cellPosition = new int[2];
        day.getLocationInWindow(cellPosition);
        int[] detailViewContainerPosition = new int[2];
        binding.headerBinding.infoCard.getLocationInWindow(detailViewContainerPosition);

        final RelativeLayout.LayoutParams detailViewContainerLayoutParams = (RelativeLayout.LayoutParams) binding.headerBinding.infoCard.getLayoutParams();
        // X is measured from the card's left margin, Y from the card's window position; a cell at
        // x 300 with 10 px padding and a 20 px margin gives a 290 px shift.
        float fromXDelta = (cellPosition[0] + day.binding.container.getPaddingLeft()) - detailViewContainerLayoutParams.leftMargin;
        float fromYDelta = (cellPosition[1] + day.binding.container.getPaddingTop()) - detailViewContainerPosition[1];
        float toXDelta = fromXDelta;
        float toYDelta = fromYDelta;

        // Holding set: scale and translate have duration 0, so they apply at once and keep the
        // card at the cell's size and spot while the alpha fades it out in 100 ms.
        AnimationSet animationSetContainer = new AnimationSet(true);
        animationSetContainer.setInterpolator(new LinearInterpolator());
        Animation anim1 = new AlphaAnimation(1.0F, 0.0F);
        anim1.setDuration(100);
        animationSetContainer.addAnimation(anim1);
        // Pivot 0 relative to the parent puts scaling at the top-left origin, so the translate
        // deltas land the card's corner on the cell's inner corner.
        Animation anim2 = new ScaleAnimation(scaleX, scaleX, scaleY, scaleY, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0);
        anim2.setDuration(0);
        animationSetContainer.addAnimation(anim2);
        Animation anim3 = new TranslateAnimation(Animation.ABSOLUTE, fromXDelta, Animation.ABSOLUTE, toXDelta, Animation.ABSOLUTE, fromYDelta, Animation.ABSOLUTE, toYDelta);
        anim3.setDuration(0);
        animationSetContainer.addAnimation(anim3);

        // Main shrink: from full size to the cell's scale while moving by the computed deltas,
        // over 400 ms, decelerating.
        AnimationSet animSetScaleAndTranslate = new AnimationSet(true);
        animSetScaleAndTranslate.setInterpolator(new DecelerateInterpolator(3.0F));
        Animation anim4 = new ScaleAnimation(1f, scaleX, 1f, scaleY, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0);
        anim4.setDuration(400);
        animSetScaleAndTranslate.addAnimation(anim4);
        Animation anim5 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.ABSOLUTE, fromXDelta, Animation.RELATIVE_TO_PARENT, 0, Animation.ABSOLUTE, fromYDelta);
        anim5.setDuration(400);
        animSetScaleAndTranslate.addAnimation(anim5);

        // The toolbar is hidden only on a full close; when switching to another day it stays.
        if (!showNextCall) hideDetailViewToolbar();

        // Two separate fades: alphaAnimation is started on the left panel when the shrink begins,
        // alphaAnim starts at once on the add button and detail card.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.0F);
        alphaAnimation.setDuration(400);
        AlphaAnimation alphaAnim = new AlphaAnimation(1.0F, 0.0F);
        alphaAnim.setDuration(400);

        // Full close: the fade listeners leave the fab, detail card and left panel INVISIBLE,
        // since a view animation alone does not keep a view hidden after it ends.
        if (!showNextCall) {
            binding.headerBinding.addFab.startAnimation(alphaAnim);
            binding.headerBinding.detailCard.startAnimation(alphaAnim);
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationEnd(Animation animation) {
                    binding.headerBinding.leftPanel.setVisibility(View.INVISIBLE);
                }
                public void onAnimationRepeat(Animation animation) {
                }
                public void onAnimationStart(Animation animation) {
                }
            });
            alphaAnim.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationEnd(Animation animation) {
                    binding.headerBinding.addFab.setVisibility(View.INVISIBLE);
                    binding.headerBinding.detailCard.setVisibility(View.INVISIBLE);
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationStart(Animation animation) {
                }
            });
        } else {
            // Switching days: only the list view fades out, and the panel stays in place for the
            // next day's content.
            Animation a = new AlphaAnimation(1.0F, 0.0F);
            a.setDuration(400);
            binding.headerBinding.listView.startAnimation(a);
            a.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationEnd(Animation animation) {
                    binding.headerBinding.listView.setVisibility(View.INVISIBLE);
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationStart(Animation animation) {
                }
            });
        }

        // Starts the chain: shrink, then on its end the holding set, then on that end the card is
        // hidden and the next step chosen.
        binding.headerBinding.infoCard.startAnimation(animSetScaleAndTranslate);
        animSetScaleAndTranslate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationRepeat(Animation animation) { }

            @Override
            public void onAnimationStart(Animation animation) {
                if (!showNextCall) {
                    Log.e(TAG, "detailViewContainer.startAnimation(animSetScaleAndTranslate);");
                    binding.headerBinding.leftPanel.startAnimation(alphaAnimation);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                binding.headerBinding.infoCard.startAnimation(animationSetContainer);
            }
        });

        animationSetContainer.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) { }

            @Override
            public void onAnimationEnd(Animation animation) {
                // View animations do not change the card's real properties, so without this the
                // card would be drawn at full size again once the set ends.
                binding.headerBinding.infoCard.setVisibility(View.INVISIBLE);
                // Without a dayCell the code takes the close path, even when showNextCall is true.
                if (showNextCall && dayCell != null) {
                    onDetailViewAnimation = false;
                    showDetailView(dayCell);
                } else {
                    // Flag clearing and menu activation wait 200 ms after the card disappears.
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onDetailViewAnimation = false;
                            activateLeftMenu();
                            activateRightMenu();
                        }
                    }, 200);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) { }
        });

        // Runs right away on a full close, while the animations are still playing, not when they
        // end.
        if (!showNextCall) unlockOrientation();
    }
    // INTENT STUFF
    private void checkForDynamicLinkOrOtherIntentExtras(final Intent intent2) {
        FirebaseDynamicLinks.getInstance().getDynamicLink(getIntent())
                .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        Uri deepLink = null;
                        // In this branch a found link first sends STOP_FOREGROUND_ACTION to
                        // ClusterService and then routes; without a link, the widget extras go
                        // through checkForIntentExtras.
                        if (AppPrefs.reloadRequired) {
                            if (pendingDynamicLinkData != null) {
                                deepLink = pendingDynamicLinkData.getLink();
                            }

                            if (deepLink != null) {
                                Intent stopService = new Intent(MainActivity.this, ClusterService.class);
                                stopService.setAction("STOP_FOREGROUND_ACTION");
                                startService(stopService);

                                String id = deepLink.getQueryParameter("calendarId");
                                String userId = deepLink.getQueryParameter("userId");

                                if (id != null) {
                                    loginPresenter.setCount(id, 2);
                                } else if (userId != null) {
                                    loginPresenter.navigateTo(userId);
                                }
                            } else {
                                checkForIntentExtras(intent2);
                            }
                        } else {
                            // In this branch the link is routed without stopping the service, and
                            // any widget calendar id or user id in the extras only shows the
                            // widget alert toast.
                            if (pendingDynamicLinkData != null) {
                                deepLink = pendingDynamicLinkData.getLink();
                            }
                            if (deepLink != null) {
                                String id = deepLink.getQueryParameter("calendarId");
                                String userId = deepLink.getQueryParameter("userId");

                                if (id != null) {
                                    loginPresenter.setCount(id, 2);
                                } else if (userId != null) {
                                    loginPresenter.navigateTo(userId);
                                }
                            }

                            // We check if we are trying to open a calendar from AppWidget
                            Intent intent = getIntent();
                            Bundle extras = intent.getExtras();
                            if (extras != null) {
                                String calendarId = extras.getString("APPWIDGET_EXTRA_CALENDAR_ID");
                                String userId = extras.getString("userId");

                                if (calendarId != null) {
                                    showAlertToast(getString(ResourceIdsPrimary.widgetExtrasAlert));
                                } else if (userId != null) {
                                    showAlertToast(getString(ResourceIdsPrimary.widgetExtrasAlert));
                                }
                            }
                        }
                    }
                });
    }
    /**
     * Guard order sets which toast wins: event configuration dialog, note editor, an operation
     * count above zero, then a visible detail card; only when none apply are the extras read.
     */
    private void checkForIntentExtras(Intent intent) {
        if (dialogFragmentEventConfiguration != null) {
            showAlertToast(getString(ResourceIdsPrimary.eventConfigurationOpenAlert));
        } else if (dialogFragmentAddOrEditNote != null) {
            showAlertToast(getString(ResourceIdsPrimary.noteEditorOpenAlert));
        } else if (AppPrefs.counter > 0) {
            showAlertToast(getString(ResourceIdsPrimary.operationInProgressAlert));
        } else if (binding.headerBinding.infoCard.getVisibility() == View.VISIBLE) {
            showAlertToast(getString(ResourceIdsPrimary.detailViewOpenAlert));
        } else {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                yearFromWidget = extras.getInt("APPWIDGET_EXTRA_YEAR");
                monthFromWidget = extras.getInt("APPWIDGET_EXTRA_MONTH");
                String calId = extras.getString("APPWIDGET_EXTRA_CALENDAR_ID");

                calendarNotesPositionToOpenFromAppWidget = extras.getInt("EXTRA_ITEM_CALENDAR_LIST_POSITION", -1);

                // With no picked calendar the id is kept for start-up and loadFirstCalendar turns
                // false, even when calId is null; otherwise a non-null id goes straight to the
                // presenter.
                if (AppPrefs.pickedCalendar == null) {
                    calendarIdToLoadAtStart = calId;
                    loadFirstCalendar = false;
                } else {
                    if (calId != null) {
                        loginPresenter.setCount(calId, 1);
                    }
                }
            }
        }
    }

    /**
     * Sets the selected position back to -1.
     */
    private void deactivateOnPickMode(){
        AppPrefs.selectedPosition = -1;
    }
    // OPTIONS
    // -- Notifications
    private void deleteSilencePreference(int requestedWhatToDelete){
        if (requestedWhatToDelete == 0) {
            AppPrefs.getDefaultPrefs().edit().remove(AppPrefs.eventsAlarmsKey(AppPrefs.pickedCalendar.getCalendarId())).apply();
        } else  if (requestedWhatToDelete == 2) {
            AppPrefs.getDefaultPrefs().edit().remove(AppPrefs.notesRemindersKey(AppPrefs.pickedCalendar.getCalendarId())).apply();
        } else  if (requestedWhatToDelete == 1) {
            AppPrefs.getDefaultPrefs().edit().remove(AppPrefs.eventActionsKey(AppPrefs.pickedCalendar.getCalendarId())).apply();
        }
        calendarFragmentView.drawCalendar();
    }

    // GENERAL
    private void drawDayNamesOnYearView() {
        TextView[] dayViews = {
                binding.headerBinding.phoneText,
                binding.headerBinding.addressText,
                binding.headerBinding.cityText,
                binding.headerBinding.stateText,
                binding.headerBinding.zipText,
                binding.headerBinding.countryText,
                binding.headerBinding.notesText
        };

        // firstDayOfWeek is compared with DAY_OF_WEEK, so it must be 1 to 7 or the loop never
        // ends; for example today Wednesday (4) with a Monday start (2) advances five days.
        int dayIndexStart = calendarFragmentView.firstDayOfWeek;

        Locale locale = LocaleHelper.getAppLocale();
        Calendar cal = Calendar.getInstance(locale);
        if (cal.get(Calendar.DAY_OF_WEEK) != dayIndexStart) {
            do {
                cal.add(Calendar.DAY_OF_MONTH, 1);
            }
            while (cal.get(Calendar.DAY_OF_WEEK) != dayIndexStart);
        }
        // Weekend tint needs a picked calendar with an id and a stored true; the preference
        // defaults to false.
        boolean highlightWeekends = AppPrefs.pickedCalendar != null &&
                AppPrefs.pickedCalendar.getCalendarId() != null &&
                AppPrefs.getDefaultPrefs().getBoolean(AppPrefs.highlightWeekendsKey(AppPrefs.pickedCalendar.getCalendarId()), false);

        for (int i = 0; i < 7; ++i) {
            String str = cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, locale);
            if (str == null) str = "";
            // Names are upper-cased, a trailing period is dropped, and anything longer is cut to
            // its first three characters, so a five-letter abbreviation becomes three letters.
            str = str.toUpperCase();

            if (str.endsWith("."))
                str = str.substring(0, str.length() - 1);
            if (str.length() > 3)
                str = str.substring(0, 3);

            // Only Saturday and Sunday are tinted; every other cell is set transparent, which
            // clears an earlier tint.
            if (highlightWeekends && (cal.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)) {
                dayViews[i].setBackgroundColor(Color.parseColor("#F7977A"));
            } else {
                dayViews[i].setBackgroundColor(Color.TRANSPARENT);
            }

            dayViews[i].setText(str);
            // The calendar moves one day per pass, so the seven views follow week order from the
            // start day.
            cal.add(Calendar.DATE, 1);
        }
    }
    /**
     * Does nothing unless the content is taller than the collapsed height. The toggle label picks
     * the direction, and the expanded height adds the extra-height dimension; for example 200
     * collapsed, 350 real and a 16 px extra animate 200 to 366 over 250 ms.
     */
    public static void expandCollapseEvent(LinearLayout eventContainerView, LinearLayout detailEventContainer, int realHeight, int containerHeight, TextView  toggleText) {
        if (realHeight > containerHeight) {
            if (toggleText.getText().equals(eventContainerView.getContext().getString(ResourceIdsPrimary.showMoreLabel))) {
                Animation a = new HeightAnimation(eventContainerView, containerHeight, realHeight + (int) eventContainerView.getContext().getResources().getDimension(IdIds.eventContainerExtraHeight));
                a.setDuration(250);
                eventContainerView.startAnimation(a);

                toggleText.setText(ResourceIdsPrimary.showLessLabel);
            } else {
                Animation a = new HeightAnimation(eventContainerView, realHeight + (int) eventContainerView.getContext().getResources().getDimension(IdIds.eventContainerExtraHeight), containerHeight);
                a.setDuration(250);
                // On collapse the detail row's children are centered vertically again.
                detailEventContainer.setVerticalGravity(Gravity.CENTER_VERTICAL);
                eventContainerView.startAnimation(a);

                toggleText.setText(ResourceIdsPrimary.showMoreLabel);
            }
        }

    }
    /**
     * Binds the edit-option buttons; three of them call setEditMode with 1, 3 or 2, and the back
     * button calls exitEditMode.
     */
    private void fabEditOptionsConfig() {
        binding.headerBinding.callFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEditMode(1);
            }
        });

        binding.headerBinding.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitEditMode();
            }
        });

        binding.headerBinding.starFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEditMode(3);
            }
        });

        binding.headerBinding.mapFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When AppPrefs.retryCount is 2 this button exits edit mode; any other value shows
                // the hint and calls setEditMode(2).
                if (AppPrefs.retryCount != 2) {
                    showToast(getString(ResourceIdsPrimary.editModeHint));
                    setEditMode(2);
                } else {
                    exitEditMode();
                }
            }
        });
    }
    /**
     * Shows the progress dialog, saves a 400-size copy of the cropped image corrected for its
     * rotation, and gives the saved copy's uri to the presenter under the current user's id. File
     * errors are only logged.
     */
    private void handleCropResult(Uri resultUri) {
        try {
            progressDialog.setMessage(getString(ResourceIdsPrimary.processingImageMessage));
            progressDialog.show();

            int rotation = ClusterUtils.getImageRotation(MainActivity.this, resultUri);
            resultUri = ClusterUtils.saveScaledImage(MainActivity.this, resultUri, "avatar", 400, rotation);

            if ((AppPrefs.getCurrentUser().getUserId()) != null) {
                // The user id passes through replaceCommaWithDot before it reaches the presenter.
                loginPresenter.setIconUri(AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()), resultUri);
            }
        } catch (FileNotFoundException e) {
            Log.e(TAG, "On Activity result: FILE NOT FOUND ERROR", e);
        } catch (IOException e) {
            Log.e(TAG, "On Activity result: IO EXCEPTION ERROR", e);
        }
    }
    /**
     * A null view or a missing input service makes this a no-op; otherwise the keyboard tied to
     * the view's window token is hidden.
     */
    public static void hideKeyboard(final View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

}
