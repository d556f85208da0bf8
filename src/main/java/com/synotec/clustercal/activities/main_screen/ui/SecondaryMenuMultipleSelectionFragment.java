/*
 * Builds the side menu shown while a range of days is selected on the calendar, and turns each
 * row's tap into an action on that range. Every action reads selectionStart and selectionEnd from
 * the activity's calendarFragmentView, so those must hold the current range when a row is tapped.
 * Most rows first check AppPrefs.appConfig.openDialogs and do nothing while any of them is
 * showing. They then open a dialog from appConfig, or show a toast when the range holds nothing of
 * the needed kind. The notifyCheck and vibrateCheck boxes are kept so at least one stays checked,
 * and their states go with every apply or paste request sent to MainActivity.loginPresenter.
 */
package com.synotec.clustercal.activities.main_screen.ui;

import app.state.AppPrefs;
import app.state.GoogleCalendarManager;
import app.state.LocaleHelper;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.synotec.clustercal.global.ClusterUtils;

import java.util.Vector;

import resources.Ids;
import resources.Layouts;
import resources.Strings;
import resources.Styles;

import app.binding.SettingsBinding;

public class SecondaryMenuMultipleSelectionFragment extends Fragment {

    /**
     * Set in onCreateView; the listeners and syncSelectedRange read the checkbox states through
     * it, so it is null until the view has been created.
     */
    public SettingsBinding binding;
    View rootView;
    /**
     * Cast from getActivity() in onCreateView, so the host must be a MainActivity; the selected
     * range, the event lists and the note flags are all read from it.
     */
    MainActivity activity;

    /**
     * Both ends are zeroed before the UI refresh calls run, so updateSelectionUi and
     * drawRangeSelection2 see the range already reset.
     */
    public void clearSelectedRange() {
        activity.calendarFragmentView.selectionStart = 0;
        activity.calendarFragmentView.selectionEnd   = 0;
        activity.calendarFragmentView.updateSelectionUi();
        activity.calendarFragmentView.drawRangeSelection2(true);
    }

    /**
     * Opens the right menu, where this fragment offers the actions for the selected range.
     */
    public void selectMultiple() {
        activity.showRightSlidingMenu();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        LocaleHelper.wrapContextWithSavedLanguage(getContext());

        binding = SettingsBinding.inflate(getLayoutInflater());
        rootView = binding.getRootView();

        activity = (MainActivity) getActivity();
        // Registered before updateSelectionUi runs, so the activity already holds this instance
        // during that refresh.
        activity.secondaryMenuMultipleSelectionFragment = this;
        activity.calendarFragmentView.updateSelectionUi();

        binding.languageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stores index 0 in the shared AppPrefs.selectedPosition and then closes the
                // sliding menu; the next row does the same with index 1.
                AppPrefs.selectedPosition = 0;
                activity.closeSlidingMenu();
            }
        });

        binding.aboutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPrefs.selectedPosition = 1;
                activity.closeSlidingMenu();
            }
        });

        binding.headerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the header clears the selected range.
                clearSelectedRange();
            }
        });

        binding.profileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If any dialog in openDialogs is still showing, the tap is ignored, so a second
                // dialog never opens on top of it; an empty list lets the tap through. Every
                // dialog-opening row below starts with the same guard.
                for (AlertDialog dialog : (Vector<AlertDialog>) AppPrefs.appConfig.openDialogs) {
                    if (dialog.isShowing()) return;
                }

                AppPrefs.appConfig.showMultipleSelectionAddDialog(activity);
            }
        });

        binding.feedbackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (AlertDialog dialog : (Vector<AlertDialog>) AppPrefs.appConfig.openDialogs) {
                    if (dialog.isShowing()) return;
                }

                // Removal is offered only when the activity's list of events in the selected range
                // is non-empty. With zero events the user gets a toast. Here the range ends are
                // passed explicitly, which the other range dialogs do not do.
                if (activity.existingEventsOnMultipleSelectionSelectedRange.size() > 0) {
                    AppPrefs.appConfig.showRemoveEventsDialog(activity, activity.calendarFragmentView.selectionStart, activity.calendarFragmentView.selectionEnd);
                } else {
                    activity.showToast(activity.getString(Strings.toastNoEventsOnSelectedRange));
                }
            }
        });

        binding.vibrateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (AlertDialog dialog : (Vector<AlertDialog>) AppPrefs.appConfig.openDialogs) {
                    if (dialog.isShowing()) return;
                }

                // Uses the same non-empty check on events in the range as the row above, but opens
                // showFirstRangeDialog.
                if (activity.existingEventsOnMultipleSelectionSelectedRange.size() > 0) {
                    AppPrefs.appConfig.showFirstRangeDialog(activity);
                } else {
                    activity.showToast(activity.getString(Strings.toastNoEventsOnSelectedRange));
                }
            }
        });

        binding.ledLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (AlertDialog dialog : (Vector<AlertDialog>) AppPrefs.appConfig.openDialogs) {
                    if (dialog.isShowing()) return;
                }

                // Gated on the visible-notes flag rather than on the event list, and it shows the
                // reminders toast when the range holds none.
                if (activity.isThereAnyVisibleNotesOnMultipleSelectionSelectedRange) {
                    AppPrefs.appConfig.showSecondRangeDialog(activity);
                } else {
                    activity.showToast(activity.getString(Strings.toastNoRemindersOnSelectedRange));
                }
            }
        });

        binding.logoutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (AlertDialog dialog : (Vector<AlertDialog>) AppPrefs.appConfig.openDialogs) {
                    if (dialog.isShowing()) return;
                }

                // Same event check again, leading to showDateRangeDialog.
                if (activity.existingEventsOnMultipleSelectionSelectedRange.size() > 0) {
                    AppPrefs.appConfig.showDateRangeDialog(activity);
                } else {
                    activity.showToast(activity.getString(Strings.toastNoEventsOnSelectedRange));
                }
            }
        });

        binding.notifyCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Keep at least one of the two options checked.
                if (!isChecked && !binding.vibrateCheck.isChecked()) {
                    // Example: with vibrate already off, unchecking notify checks vibrate again,
                    // so both boxes are never off together. That setChecked(true) fires the
                    // vibrate listener with isChecked true, which does nothing, so the two
                    // listeners cannot loop.
                    binding.vibrateCheck.setChecked(true);
                }
            }
        });

        binding.vibrateCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Mirror of the rule above for the vibrate box.
                if (!isChecked && !binding.notifyCheck.isChecked()) {
                    binding.notifyCheck.setChecked(true);
                }
            }
        });

        binding.soundLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The menu closes before the request is sent. This row passes true as the fifth
                // argument and the next row passes false; otherwise the two calls are identical.
                activity.closeSlidingMenu();
                MainActivity.loginPresenter.applyToSelectedRange(
                        AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()),
                        AppPrefs.pickedCalendar,
                        activity.calendarFragmentView.selectionStart,
                        activity.calendarFragmentView.selectionEnd,
                        true,
                        binding.notifyCheck.isChecked(),
                        binding.vibrateCheck.isChecked()
                );
            }
        });

        binding.notificationsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.closeSlidingMenu();
                // Same request as the row above, with false in the fifth position.
                MainActivity.loginPresenter.applyToSelectedRange(
                        AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()),
                        AppPrefs.pickedCalendar,
                        activity.calendarFragmentView.selectionStart,
                        activity.calendarFragmentView.selectionEnd,
                        false,
                        binding.notifyCheck.isChecked(),
                        binding.vibrateCheck.isChecked()
                );
            }
        });

        binding.privacyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With nothing in pendingList there is nothing to paste, so only a toast is shown.
                if (AppPrefs.pendingList.size() == 0) {
                    activity.showToast(activity.getString(Strings.toastAddSomeEventsFirst));
                } else if (ClusterUtils.daysBetweenDateCodes(activity.calendarFragmentView.selectionStart, activity.calendarFragmentView.selectionEnd) + 1 < AppPrefs.pendingList.size()
                        && activity.existingEventsOnMultipleSelectionSelectedRange.size() <= 0) {
                    // The selected range is shorter than the copied list: ask before pasting.
                    final AlertDialog dialog;
                    Button okButton, cancelButton;

                    // Orientation stays locked while the dialog is up. The dismiss listener
                    // unlocks it, and because both buttons dismiss the dialog, every way out
                    // restores rotation.
                    activity.lockOrientation();

                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    View dialogView = View.inflate(activity, Layouts.dialogConfirmation, null);
                    okButton = dialogView.findViewById(Ids.positiveButton);
                    cancelButton = dialogView.findViewById(Ids.negativeButton);
                    TextView editText = dialogView.findViewById(Ids.titleTextView);
                    editText.setText(activity.getString(Strings.subtitle));
                    builder.setView(dialogView);
                    dialog = builder.create();

                    // The animation style and transparent background are applied only when the
                    // dialog has a window.
                    Window window = dialog.getWindow();
                    if (window != null) {
                        LayoutParams wlp = window.getAttributes();
                        wlp.windowAnimations = Styles.dialogAnimation;
                        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    }

                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });

                    okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Dismissing first runs the unlock before syncSelectedRange, which may
                            // open another dialog.
                            dialog.dismiss();
                            syncSelectedRange();
                        }
                    });

                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            activity.unlockOrientation();
                        }
                    });

                    dialog.show();
                } else {
                    syncSelectedRange();
                }
            }
        });

        binding.accountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (AlertDialog dialog : (Vector<AlertDialog>) AppPrefs.appConfig.openDialogs) {
                    if (dialog.isShowing()) return;
                }

                // Both a reload flag and a gold or platinum user are required; otherwise a
                // not-subscribed message dialog is shown. Within that branch, non-admins of the
                // picked calendar are stopped with a toast, and the tap does nothing when the
                // accounts permission is not granted.
                if (AppPrefs.reloadRequired && ClusterUtils.isGoldOrPlatinum(AppPrefs.getCurrentUser())) {
                    if (!AppPrefs.pickedCalendar.isCurrentUserAdmin()) {
                        Toast.makeText(activity, activity.getString(Strings.toastNotAllowed2), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (activity.isAccountsPermissionGranted()) {
                        // The manager is created on first use and kept on the activity for later
                        // taps.
                        if (activity.googleCalendar == null) {
                            activity.googleCalendar = new GoogleCalendarManager(activity);
                        }
                        GoogleAccountCredential credential = activity.googleCalendar.credential;
                        // An account must be chosen before syncing. Only when a credential with an
                        // account name exists, and the static syncInProgress flag is off, does the
                        // sync-options dialog open for the selected range.
                        if (credential == null || credential.getSelectedAccountName() == null) {
                            activity.googleCalendar.chooseAccount(false);
                        } else if (!GoogleCalendarManager.syncInProgress) {
                            Log.e("Menu2", "selected dates: " + activity.calendarFragmentView.selectionStart + " - " + activity.calendarFragmentView.selectionEnd);
                            GoogleCalendarManager.showSyncOptionsDialog(activity, true, activity.calendarFragmentView.selectionStart, activity.calendarFragmentView.selectionEnd);
                        } else {
                            activity.showToast(activity.getString(Strings.toastSyncInProgress));
                        }
                    }
                } else {
                    String title = activity.getString(Strings.toastNotSubscribed);
                    String body = activity.getString(Strings.toastNotSubscribed2);
                    AppPrefs.appConfig.showMessageDialog(activity, title, body);
                }
            }
        });

        return rootView;
    }

    /**
     * Shows the overwrite dialog when pasting would land on existing content of a kind that is
     * both in pendingList and enabled. That means events in the paste range with events in the
     * list and notify checked, or visible notes with notes in the list and vibrate checked.
     * Example: if the range holds only notes and vibrate is unchecked, the paste goes straight
     * through. These checks use the paste-range lists, not the selection-range ones.
     */
    private void syncSelectedRange() {
        if ((activity.existingEventsOnPasteRange.size() > 0 && ClusterUtils.hasEventsInList(activity, AppPrefs.pendingList) && binding.notifyCheck.isChecked())
                ||
                (activity.isThereAnyVisibleNotesOnPasteRange && ClusterUtils.hasNotes(AppPrefs.pendingList) && binding.vibrateCheck.isChecked()))
        {
            AppPrefs.appConfig.showPasteDialog(
                    activity,
                    activity.calendarFragmentView.selectionStart,
                    activity.calendarFragmentView.selectionEnd,
                    binding.notifyCheck.isChecked(),
                    binding.vibrateCheck.isChecked()
            );
        } else {
            activity.closeSlidingMenu();
            // The direct paste passes 0 as the sixth argument along with the current checkbox
            // states.
            MainActivity.loginPresenter.pasteToRange(
                    AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()),
                    AppPrefs.pickedCalendar,
                    activity.calendarFragmentView.selectionStart,
                    activity.calendarFragmentView.selectionEnd,
                    AppPrefs.pendingList,
                    0,
                    binding.notifyCheck.isChecked(),
                    binding.vibrateCheck.isChecked()
            );
        }
    }
}
