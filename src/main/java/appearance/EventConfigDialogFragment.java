package appearance;

import app.model.EventData;
import app.pager.ThreeFragmentPagerAdapter;
import app.presenter.AppearancePresenter;
import app.resources2.ColorIds;
import app.resources2.IdIds;
import app.resources2.LayoutIds;
import app.resources2.StringIds;
import app.resources2.StyleIds;
import app.resources2.ViewIds;
import app.state.AppPrefs;
import app.state.LocaleHelper;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.synotec.clustercal.activities.main_screen.ui.MainActivity;
import com.synotec.clustercal.custom_views.SlidingTabLayout;
import com.synotec.clustercal.global.ClusterUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen editor for one event with three tabs. OK saves only when the event's JSON differs
 * from the snapshot taken on open. Cancel rolls back by deleting the server-side images and events
 * created during editing. The dialog registers itself on the activity, and the child tabs read
 * `event` through that reference.
 */
public class EventConfigDialogFragment extends DialogFragment {

    MainActivity activity;
    public EventData event;

    /**
     * Ids that are deleted when the editing of the event is cancelled.
     */
    public List createdImageIds = new ArrayList();
    /**
     * Event ids created during this edit, deleted on cancel together with createdImageIds.
     */
    public List createdEventIds = new ArrayList();

    /**
     * Ids that are deleted when the OK button is pressed.
     */
    public List pendingImageIds = new ArrayList();
    /**
     * Single image id also deleted on OK. It is not deleted on cancel.
     */
    public String pendingImageId = null;

    public AppearancePresenter appearancePresenter;

    SlidingTabLayout tabLayout;
    ViewPager viewPager;

    Button cancelButton;
    Button okButton;

    public RelativeLayout contentLayout;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        LocaleHelper.applyLocale(getContext());

        // With setCancelable(false), back is routed to the visible cancel button so the same
        // discard check runs. Back does nothing while that button is hidden.
        return new Dialog(requireContext(), getTheme()) {

            @Override
            public void onBackPressed() {
                if (cancelButton.getVisibility() == View.VISIBLE)
                    cancelButton.performClick();
            }
        };
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(LayoutIds.eventConfigDialog, container);
        activity = ((MainActivity) getActivity());


        // Orientation stays locked while the dialog is open. A rotation would rebuild the views
        // and lose the snapshot taken below. It is unlocked in onDestroyView.
        activity.lockOrientation();


        contentLayout = (RelativeLayout) view.findViewById(ViewIds.mainContent2);
        cancelButton = (Button) view.findViewById(ViewIds.cancelButtonSelector);
        okButton = (Button) view.findViewById(ViewIds.okButtonSelector);



        activity.dialogFragmentEventConfiguration = this;

        // The event is edited in place. Changes made in the tabs go straight onto this object.
        event = AppPrefs.getUserCache();

        // We don't want the ADD_NEW_IMAGE here!:
        event.getImage().remove("ADD_NEW_IMAGE");

        // JSON snapshot taken after removing the placeholder, so the comparisons in OK and cancel
        // are not thrown off by it. It is kept in an array so the cancel listener can replace it.
        String[] jsonEventRead = {ClusterUtils.gson.toJson(event)};


        // Independent copy of the event as it was on open, made by a JSON round trip.
        final EventData cachedEvent = ClusterUtils.gson.fromJson(jsonEventRead[0], EventData.class);


        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getDialog().getWindow().setWindowAnimations(StyleIds.DialogAnimation);
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams
                    .SOFT_INPUT_STATE_HIDDEN |
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }



        setCancelable(false);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // We don't want the ADD_NEW_IMAGE here!:
                event.getImage().remove("ADD_NEW_IMAGE");

                // For a new event the colours are copied into the snapshot, so colour changes
                // alone do not count as edits and do not trigger the discard prompt.
                if (cachedEvent.getEventId()==null) { // Only if event is a new event being created.
                    cachedEvent.setTextColor(event.getTextColor());
                    cachedEvent.setBackgroundColor(event.getBackgroundColor());
                    jsonEventRead[0] = ClusterUtils.gson.toJson(cachedEvent);
                }
                String jsonEvent = ClusterUtils.gson.toJson(event);


                Log.e("EventConfigFrag", "CANCEL:   EVENTO ANTES DE EDITAR: " + jsonEventRead[0]);
                Log.e("EventConfigFrag", "CANCEL: EVENTO DESPUES DE EDITAR: " + jsonEvent);


                // Any JSON difference asks the user to confirm before discarding. With no
                // difference, the created items are deleted and the dialog closes at once.
                if (!jsonEvent.equals(jsonEventRead[0])) {
                    // If there are changes in the event, means that the user modified something,
                    // Lets ask for a confirmation in order to rollback all changes.:
                    Log.e("EventConfigFrag", "El evento que se estaba editando ha cambiado");

                    Log.e("EventConfigFrag", jsonEventRead[0]);
                    Log.e("EventConfigFrag", jsonEvent);

                    // Locked again because this confirmation sits on top of the editor. Its
                    // dismiss listener unlocks orientation, whichever button closed it.
                    activity.lockOrientation();


                    AlertDialog.Builder notificationDialog = new AlertDialog.Builder(activity);

                    View dialogView = View.inflate(activity, LayoutIds.okOrCancelDialog,
                            null);
                    final Button okButton = (Button) dialogView.findViewById(ViewIds.acceptButton);
                    final Button cancelButton = (Button) dialogView.findViewById(ViewIds.cancelButtonSelector);
                    final TextView titleTV = (TextView) dialogView.findViewById(ViewIds.titleTV);
                    titleTV.setText(activity.getString(StringIds.discardChangesTitle));
                    okButton.setText(activity.getString(StringIds.discardChanges));
                    cancelButton.setText(activity.getString(StringIds.cancelLabel));
                    notificationDialog.setView(dialogView);

                    final AlertDialog dialog = notificationDialog.create();
                    final Window dialogWindow = dialog.getWindow();
                    if (dialogWindow != null) {
                        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                        lp.windowAnimations = StyleIds.DialogAnimation;

                        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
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


                            // Delete new images created for this event (but not the pending):
                            for (String imageId : (List<String>) createdImageIds)
                                MainActivity.loginPresenter.deleteById(imageId);
                            for (String eventId : (List<String>) createdEventIds)
                                MainActivity.loginPresenter.deleteById(eventId);


                            dialog.dismiss();
                            // Closes the editor too. Its onDestroyView clears the activity's
                            // fragment references.
                            dismiss();
                        }
                    });

                    // Unlock the rotation once the confirmation closes:
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            activity.unlockOrientation();
                        }
                    });


                    dialog.show();

                } else {
                    // Delete new images created for this event (but not the pending):
                    for (String imageId : (List<String>) createdImageIds)
                        MainActivity.loginPresenter.deleteById(imageId);
                    for (String eventId : (List<String>) createdEventIds)
                        MainActivity.loginPresenter.deleteById(eventId);
                    dismiss();
                }

            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // We don't want the ADD_NEW_IMAGE here!:
                event.getImage().remove("ADD_NEW_IMAGE");

                // Only the ids queued for deletion are removed on OK. Items created during editing
                // are kept, because the saved event may refer to them.
                for (String imageId : (List<String>) pendingImageIds)
                    MainActivity.loginPresenter.deleteById(imageId);
                if (pendingImageId != null)
                    MainActivity.loginPresenter.deleteById(pendingImageId);

                String jsonEvent = ClusterUtils.gson.toJson(event);

                Log.e("EventConfigFrag", "OK:   EVENTO ANTES DE EDITAR: " + jsonEventRead[0]);
                Log.e("EventConfigFrag", "OK: EVENTO DESPUES DE EDITAR: " + jsonEvent);


                // Unchanged events are not saved again.
                if (!jsonEvent.equals(jsonEventRead[0])) {
                    // If there are changes in the event, lets save changes in the database:
                    Log.e("EventConfigFrag", "El evento que se estaba editando ha cambiado");
                    Log.e("EventConfigFrag", jsonEventRead[0]);
                    Log.e("EventConfigFrag", jsonEvent);

                    MainActivity.loginPresenter.saveEvent(AppPrefs.pickedCalendar,
                            AppPrefs.replaceCommaWithDot(AppPrefs.getCurrentUser().getUserId()), event);

                }
                dismiss();
            }
        });

        CharSequence tabsTitle[] = {getString(StringIds.firstTabTitle) , getString(StringIds.secondTabTitle) , getString(StringIds.thirdTabTitle)};

        ThreeFragmentPagerAdapter adapter = new ThreeFragmentPagerAdapter(getChildFragmentManager(), tabsTitle);

        // Getting the viewPager from the UI
        viewPager = (ViewPager) view.findViewById(ViewIds.viewpager);
        // Setting the adapter user the viewPager
        viewPager.setAdapter(adapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The presenter is set by a tab and may still be null when the first page is
                // selected.
                if (appearancePresenter != null)
                    appearancePresenter.onPageChanged();

                // Cerrar teclado al hacer swipe entre fragments.
                if (activity != null) {
                    if (activity.appearanceFragment != null) {
                        if (activity.appearanceFragment.titleInput != null)
                            MainActivity.hideKeyboard(activity.appearanceFragment.titleInput);

                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        tabLayout = (SlidingTabLayout) view.findViewById(ViewIds.tabs);
        tabLayout.getLayoutParams().height = (int) getResources().getDimension(IdIds.tabHeight);
        tabLayout.setDistributeEvenly(true);

        tabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getColor(int position) {
                return ContextCompat.getColor(activity, ColorIds.tabIndicatorColor);
            }
        });

        tabLayout.setViewPager(viewPager);

        return view;
    }


    @Override
    public void onDestroyView() {
        // Clears every tab reference held by the activity, so later callbacks do not act on views
        // that no longer exist.
        activity.unlockOrientation();
        activity.dialogFragmentEventConfiguration = null;
        activity.appearanceFragment = null;
        activity.contentFragment = null;
        activity.scheduleFragment = null;
        super.onDestroyView();
    }
}
