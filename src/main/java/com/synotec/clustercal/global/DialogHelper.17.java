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
package com.synotec.clustercal.global;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.synotec.clustercal.activities.main_screen.ui.MainActivity;

import app.adapters.EventSummaryAdapter;
import app.icons.IconAdapter;
import app.resources2.DrawableIds;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.StringIds;
import app.resources2.StyleIds;
import app.state.AppPrefs;
import app.state.EventDrawing;
import de.hdodenhof.circleimageview.CircleImageView;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Vector;
import app.model.CalendarData;
import app.model.DateData;
import app.model.EventData;
import app.model.RecurrenceRule;
import app.model.User;

public class DialogHelper {
    public static User clipboardPresenter;
    public RecyclerView recyclerView;
    public RecyclerView recyclerView2;
    public RecurrenceRule userModel;
    private int selectionCount;
    private int selectedIndex;
    private final String tag;
    public IconAdapter calendarController;
    /**
     * Receives every dialog these methods show, so it must be non-null before any show method is
     * called.
     */
    public Vector openDialogs;
    private static int columnWidthSetting;
    private static CalendarData calendar;
    static boolean isBusy;

    /**
     * Shows the actions for one event: open, hide or show, share, reorder and subscribe. A
     * read-only event detail view is drawn into the dialog's container with a fresh, empty
     * DateData.
     */
    public void showEventOptionsDialog(final MainActivity activity, final EventData event) {
        activity.lockOrientation();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = View.inflate(activity, LayoutIds.dialog_event_options, null);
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
        View resultView = activity.getLayoutInflater().inflate(LayoutIds.item_event_detail, new LinearLayout(activity));
        DateData dateData = new DateData();
        // The event is drawn for the current user and the picked calendar, with the last argument
        // false.
        EventDrawing.drawEventDetail(activity, resultView, AppPrefs.getCurrentUser(), AppPrefs.pickedCalendar, dateData, event, false);
        llContainer.addView(resultView);
        dynamicIcon.setCircleBackgroundColor(event.getBackgroundColor());
        // When there is no full title, the short title moves into the title line and the subtitle
        // is removed with GONE (8), so the short title is not shown twice.
        if (event.getTitle() == null || event.getTitle().isEmpty()) {
            tvTitle.setText(event.getShortTitle());
            tvSubTitle.setVisibility(8);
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
                // The edit-mode switch runs only when k() returns false and AppPrefs.retryCount is
                // exactly 1. In every case the reorder checkbox is then checked.
                if (!activity.binding.mainPanel.k() && AppPrefs.retryCount == 1) {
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
        View dialogView = View.inflate(activity, LayoutIds.dialog_event_list, null);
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
        // Orientation 1 is vertical.
        linearLayoutManager.setOrientation(1);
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
            // forward by pendingList.size() - 1 days (field 5 is Calendar.DATE). For example,
            // three copied days pasted on the 30th of a 31-day month end on the 1st of the next
            // month, because GregorianCalendar rolls the day over into the next month.
            gregorianCalendar.set(ClusterUtils.getYearOfDateCode(dateData.getDateCode()), ClusterUtils.getMonthOfDateCode(dateData.getDateCode()), ClusterUtils.getDayOfDateCode(dateData.getDateCode()));
            gregorianCalendar.add(5, AppPrefs.pendingList.size() - 1);
            dateCode = ClusterUtils.toDateCode(gregorianCalendar);
            // loginPresenter.moveEvents gets this day's code, the computed end code and 0 before
            // the dialog is built.
            MainActivity.loginPresenter.moveEvents(AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()), AppPrefs.pickedCalendar, dateData.getDateCode(), dateCode, 0);
        }
        // This is a final copy of the computed end, because the paste listener below cannot
        // capture the reassigned dateCode.
        final int pasteEndDateCode = dateCode;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View dialogView = View.inflate(activity, LayoutIds.dialog_day_options, null);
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
            layoutReorderEvents.setVisibility(8);
            layoutAddNewEvent.setVisibility(8);
            layoutOpen.setVisibility(8);
            layoutMove.setVisibility(8);
            checkBoxPasteEvents.setChecked(false);
            checkBoxPasteEvents.setEnabled(false);
            checkBoxPasteNotes.setEnabled(false);
        } else {
            adminNote.setVisibility(8);
        }
        titleText.setText(ClusterUtils.formatDateCode(dateData.getDateCode(), activity));
        dynamicIcon.setCircleBackgroundColor(AppPrefs.pickedCalendar.getColor());
        // Reordering needs at least two events. A null list counts as empty in these checks.
        if (dateData.getEvents() == null || dateData.getEvents().size() <= 1) {
            layoutReorderEvents.setVisibility(8);
        }
        // The copy-to-this-day and copy-to-other-day options stay only when the day has at least
        // one event or a non-null notes value.
        if ((dateData.getEvents() == null || dateData.getEvents().size() == 0) && dateData.getNotes() == null) {
            layoutAddForThisDay.setVisibility(8);
            layoutAddForOtherDay.setVisibility(8);
        }
        // Open and copy are hidden for a day with no events, so their handlers below can read
        // getEvents() without a null check.
        if (dateData.getEvents() == null || dateData.getEvents().size() == 0) {
            layoutMove.setVisibility(8);
            layoutOpen.setVisibility(8);
        }
        // Paste is offered only while pendingList holds copied days.
        if (AppPrefs.pendingList.size() <= 0) {
            layoutPasteAtThis.setVisibility(8);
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
                    Toast.makeText(context, context.getString(StringIds.only_admin), 0).show();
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
                    Toast.makeText(context, context.getString(StringIds.not_allowed), 0).show();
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
                    Toast.makeText(context, context.getString(StringIds.not_allowed), 0).show();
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
                Toast.makeText(context, context.getString(StringIds.not_allowed), 0).show();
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
}
