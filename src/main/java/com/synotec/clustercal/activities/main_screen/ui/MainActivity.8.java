/*
 * Hosts the app's main screen and routes the results that come back to it from pickers, sign-in
 * flows, account choosers and the settings screen. When Google Play services are missing, onCreate
 * shows only a tap-to-close text screen and skips all other setup, and onDestroy checks the same
 * flag before touching the presenter. Otherwise onCreate applies the saved locale and orientation,
 * inflates the slide-menu layout and starts background alarm reading. It then creates the shared
 * static presenter and binds the retained calendar fragment. The drag listener callbacks forward
 * each drag to the ItemTouchHelper that owns that list, and onActivityResult dispatches on request
 * and result codes.
 */
package com.synotec.clustercal.activities.main_screen.ui;

import android.Manifest;
import android.accounts.AccountManager;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import app.adapters.CalendarListAdapter;
import app.adapters.SubscribedCalendarsAdapter;
import app.alarms.EventComponentsAdapter;
import app.alarms.EventsGridAdapter;
import app.alarms.ReorderEventAdapter;
import app.backupfiles.BackupFilesAdapter;
import app.binding.SimpleTextBinding;
import app.binding.SlideMenuBinding;
import app.contacts.ContactsAdapter;
import app.notes.adapter.NotesAdapter;
import app.resources2.ResourceIds;
import app.resources2.ResourceIdsPrimary;
import app.resources2.ResourceIdsSecondary;
import app.state.AppPrefs;
import app.state.AppRater;
import app.state.GoogleCalendarManager;
import app.state.LocaleHelper;
import com.firebase.ui.auth.ErrorCodes;
import com.firebase.ui.auth.IdpResponse;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.synotec.clustercal.activities.cropActivity.CropActivity;
import com.synotec.clustercal.custom_views.DayCell;
import com.synotec.clustercal.fragment_calendar.CalendarFragmentView;
import com.synotec.clustercal.global.ClusterService;
import com.synotec.clustercal.global.ClusterUtils;
import com.synotec.clustercal.global.ClusterWorkerReadAlarms;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import repository.CalendarPresenter;
import repository.CalendarPresenter2;

/**
 * Implements every adapter drag and reorder listener, so adapters can hand their drags to this
 * activity, which owns the matching ItemTouchHelper fields below.
 */
@SuppressLint("ClickableViewAccessibility")
public class MainActivity extends AppCompatActivity implements SubscribedCalendarsAdapter.DragStartListener, EventsGridAdapter.EventDragListener
        , ContactsAdapter.ContactDragListener, NotesAdapter.ReorderListener
        , ReorderEventAdapter.ReorderListener, EventComponentsAdapter.ComponentDragListener
        , CalendarListAdapter.DetailViewListener {

    /**
     * The touch helpers must be assigned before their adapters report a drag start, because the
     * drag callbacks call startDrag on them directly.
     */
    public ItemTouchHelper calendarListItemTouchHelper;
    public ItemTouchHelper contactsItemTouchHelper;
    public ItemTouchHelper reorderEventsItemTouchHelper;

    /**
     * Log tag used by the result handlers below.
     */
    static String TAG = "MAIN ACTIVITY";
    /**
     * Static, so it is shared by every instance and replaced each time onCreate runs with Play
     * services available.
     */
    public static CalendarPresenter loginPresenter;
    public CalendarFragmentView calendarFragmentView;
    public SlideMenuBinding binding;
    public TextView txtWSCBackupsNoData, txtGoogleCalendarAccount;
    public RecyclerView recyclerViewWSCBackups;
    public RelativeLayout recyclerViewWSCBackupsContainer;
    public ItemTouchHelper detailViewNotesItemTouchHelper, eventComponentsItemTouchHelperNew;
    public GoogleCalendarManager googleCalendar;
    public AlertDialog importWSCBackupsDialog;
    public ProgressDialog progressDialog;
    /**
     * showingYearView tracks which view is on screen. animatingYearView stays true from the start
     * of a hide animation until its end callback.
     */
    public boolean showingYearView = false, animatingYearView = false, onDetailViewAnimation;
    /**
     * Duration in milliseconds shared by both animators of the year view slide.
     */
    int showHideYearViewTime = 400;


    //hide statistics
    public void hideStatistics(){
        // Runs only when the content is not already INVISIBLE. It resets the arrow, collapses the
        // height to 0 so the panel takes no space, then hides it; a panel that is GONE still
        // passes this check.
        if(binding.footerBinding.bottomPanel.statistics.statisticsContent.getVisibility() != View.INVISIBLE){
            binding.footerBinding.bottomPanel.imgStatisticsArrow.setRotation(0);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) binding.footerBinding.bottomPanel.statistics.statisticsContent.getLayoutParams();
            params.height = 0;
            binding.footerBinding.bottomPanel.statistics.statisticsContent.setLayoutParams(params);
            binding.footerBinding.bottomPanel.statistics.statisticsContent.setVisibility(View.INVISIBLE);
        }
    }

    public void hideYearView(){
        // Flags are set before the animation starts, so code checking them during the 400 ms slide
        // already sees the month view as current.
        animatingYearView = true;
        showingYearView = false;
        loginPresenter.onYearViewHidden();
        binding.headerBinding.txtToolbarTitle.setText(getString(ResourceIdsPrimary.monthViewTitle));
        AnimatorSet set = new AnimatorSet();
        // The calendar slides in from its own width to 0 while the year view slides from 0 to
        // minus its width. With a 1080 px container, the calendar moves 1080 to 0 and the year
        // view 0 to -1080, both over 400 ms.
        ObjectAnimator showCalendar = ObjectAnimator.ofFloat(calendarFragmentView.binding.calendarContainer, "translationX", calendarFragmentView.binding.calendarContainer.getWidth(), 0);
        ObjectAnimator hideYearView = ObjectAnimator.ofFloat(binding.headerBinding.yearViewContainer, "translationX", 0f, -binding.headerBinding.yearViewContainer.getWidth());
        showCalendar.setDuration(showHideYearViewTime);
        hideYearView.setDuration(showHideYearViewTime);
        set.play(showCalendar).with(hideYearView);
        set.start();
        // The listener is attached after start in the same call, before any frame runs, so it
        // still receives the end event.
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Snaps the year view fully off-screen at the end so it stays hidden at its final
                // position, then allows the next year view animation.
                binding.headerBinding.yearViewContainer.setTranslationX(-binding.headerBinding.yearViewContainer.getWidth());
                animatingYearView = false;
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * Root view passed to setContentView: the simple text layout without Play services, the
     * slide-menu layout otherwise.
     */
    View mainContainer;

    void initializeRightMenu(){
        // When retryCount equals 1, edition options are shown instead and the calendar preferences
        // are neither prepared nor shown.
        if(AppPrefs.retryCount == 1){
            showEditionOptions();
            return;
        }
        // The preferences menu is prepared before it is shown.
        prepareCalendarPreferencesMenu();
        showCalendarPreferences();
    }

    public boolean isAccountsPermissionGranted(){
        // Returns false right after asking, because the dialog answer arrives later with request
        // code 4. The caller must act again once the permission is granted.
        if (checkSelfPermission(Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED)
            return true;
        else{
            String[] permission = {Manifest.permission.GET_ACCOUNTS};
            ActivityCompat.requestPermissions(this,permission,4);
            return false;
        }
    }

    public boolean isDetailViewVisible() {
        // Only VISIBLE counts; an INVISIBLE or GONE detail view reports false.
        return binding.headerBinding.detailView.getVisibility() == View.VISIBLE;
    }

    public boolean isCameraPermissionGranted(){
        // Below API 33 the camera also needs both storage permissions, and all three are requested
        // together with code 3. From API 33 only CAMERA is checked and requested.
        if(Build.VERSION.SDK_INT < 33){
            if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                return true;
            else{
                String[] permission = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                ActivityCompat.requestPermissions(this,permission,3);
                return false;
            }
        } else{
            if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
                return true;
            else{
                String[] permission = {Manifest.permission.CAMERA};
                ActivityCompat.requestPermissions(this,permission,3);
                return false;
            }
        }
    }

    public boolean isRecordAudioPermissionGranted(){
        // Same pattern as the camera check, with request code 2: audio plus storage below API 33,
        // audio alone from API 33.
        if(Build.VERSION.SDK_INT < 33){
            if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                return true;
            else{
                String[] permission = {Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                ActivityCompat.requestPermissions(this,permission,2);
                return false;
            }
        }
        else{
            if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED)
                return true;
            else{
                String[] permission = {Manifest.permission.RECORD_AUDIO};
                ActivityCompat.requestPermissions(this,permission,2);
                return false;
            }
        }
    }

    public boolean isWriteExternalStoragePermissionGranted(){
        // From API 33 this returns true without checking anything. Below it, both storage
        // permissions must be granted or they are requested with code 1.
        if(Build.VERSION.SDK_INT < 33){
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                return true;
            else{
                String[] permission = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                ActivityCompat.requestPermissions(this,permission,1);
                return false;
            }
        } else
            return true;
    }

    /**
     * Compared with the activity's current requested orientation after the settings screen
     * returns, to decide whether to recreate.
     */
    int requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    /**
     * Locks the screen to its current orientation: landscape (or reverse landscape) when the screen is in landscape,
     * portrait otherwise.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    public void lockOrientation() {

        // Bumps a shared counter in AppPrefs on every call, whatever orientation gets locked.
        AppPrefs.counter++;
        int orientation = getResources().getConfiguration().orientation;
        if(orientation == Configuration.ORIENTATION_LANDSCAPE){
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            if(windowManager != null){
                Display display = windowManager.getDefaultDisplay();
                int rotation = display.getRotation();
                //lock to reverse landscape if we're at rotation 3
                if(display.getRotation() == Surface.ROTATION_270){
                    setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                } else
                    setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }else
                setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        else
            setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Day cell handed to hideDetailView when moving to the next day from the detail view.
     */
    DayCell nextDetailViewOpenedDayCell;

    public void nextDetailViewDay(){
        // Ignored while a detail view animation runs, so repeated taps cannot start overlapping
        // transitions.
        if(!onDetailViewAnimation) {
            hideDetailView(true, nextDetailViewOpenedDayCell);
        }
    }

    @Override
    public void onCalendarListReorderNotesDragStarted(RecyclerView.ViewHolder viewHolder) {
        // Forwards the drag from the calendar list adapter to its touch helper, which then tracks
        // the finger.
        calendarListItemTouchHelper.startDrag(viewHolder);
    }

    //drag start listeners
    @Override
    public void onContactsDragStarted(RecyclerView.ViewHolder viewHolder) {
        // Each listener forwards to its own helper, so a drag in one list never moves items in
        // another.
        contactsItemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public void onDetailViewReorderNotesDragStarted(RecyclerView.ViewHolder viewHolder) {
        detailViewNotesItemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public void onDetailViewReorderEventsDragStarted(RecyclerView.ViewHolder viewHolder) {
        reorderEventsItemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public void onEventComponentsDragStartedNew(RecyclerView.ViewHolder viewHolder) {
        eventComponentsItemTouchHelperNew.startDrag(viewHolder);
    }

    MainActivity mainActivity;
    boolean isGmsAvailable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //region Main activity Setup

        getWindow().getDecorView();
        super.onCreate(savedInstanceState);
        // Kept as a field so anonymous callbacks and the result handlers can reach the activity.
        mainActivity = this;

        // Decides the whole setup path; onDestroy reads the same flag to skip presenter cleanup
        // that never happened.
        isGmsAvailable = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getBaseContext())
                == ConnectionResult.SUCCESS;

        // Without Play services, only a text screen is shown, and tapping it closes the activity.
        // No presenter, fragment or binding is created on this path.
        if (!isGmsAvailable) {
            SimpleTextBinding simpleTextBinding = SimpleTextBinding.inflate(getLayoutInflater());
            mainContainer = simpleTextBinding.getRoot();
            setContentView(mainContainer);
            simpleTextBinding.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        } else {
            //LANGUAGE Setup: apply the saved app locale to the resources
            Context context = LocaleHelper.wrapContextWithSavedLanguage(MainActivity.this);
            // The locale is applied to the resources before the layout is inflated, so inflated
            // views resolve strings in the saved language.
            Configuration config = mainActivity.getResources().getConfiguration();
            config.setLocale(LocaleHelper.getAppLocale());
            mainActivity.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());

            //ORIENTATION Setup

            boolean autoRotation = AppPrefs.getDefaultPrefs ().getBoolean ("PREFERENCES_AUTO_ROTATION", false);
            //if autoRotation was set to true, we allow rotation in the whole app
            if(autoRotation){
                // SENSOR lets the screen follow the device. Otherwise the activity stays in
                // portrait.
                setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }else{
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            //LAYOUT INFLATION
            binding = SlideMenuBinding.inflate(getLayoutInflater());
            mainContainer = binding.getRoot();
            setContentView(mainContainer);

            AppRater.maybeShowRatePrompt(this);

            Intent intent = new Intent(this, ClusterService.class);
            intent.putExtra("ANDROID_O_BACKGROUND_SERVICE_FIX", "ANDROID_O_BACKGROUND_SERVICE_FIX");

            // From Android 12 (API S), alarm reading runs as a one-time WorkManager job tagged
            // WORKER_TAG. Earlier versions start ClusterService as a foreground service with the
            // extra set above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                OneTimeWorkRequest lol = new OneTimeWorkRequest.Builder (ClusterWorkerReadAlarms.class).addTag ("WORKER_TAG").build ();
                WorkManager.getInstance(this).enqueue(lol);
            } else {
                ContextCompat.startForegroundService(this, intent);
            }

            // The presenter receives this activity and is created before
            // checkForDynamicLinkOrOtherIntentExtras, which runs right after it.
            loginPresenter = new CalendarPresenter2(mainActivity);

            loginPresenter.onCreate();

            //check if main activity was called from a dynamic link
            checkForDynamicLinkOrOtherIntentExtras(getIntent());

            progressDialog = new ProgressDialog(this, ResourceIdsSecondary.progressDialogTheme);

            // The MediaPlayer lives in the shared settings store, so it is created once and reused
            // when the activity is recreated.
            if (AppPrefs.settingsStore.player == null) {
                AppPrefs.settingsStore.player = new MediaPlayer();
            }

            // Each call sets the whole soft input mode, so the second call decides the final mode.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

            //region Initialize the calendar
            //initialize Calendar Fragment object
            CalendarFragmentView fragment = (CalendarFragmentView) getSupportFragmentManager().findFragmentById(ResourceIds.calendarFragment);

            // The fragment comes from the layout and may be null, in which case
            // calendarFragmentView is null too.
            if (fragment != null) {
                //we tell fragmentManager to not destroy the fragment on rotation!
                fragment.setRetainInstance(true);

                // A retained fragment outlives the activity on rotation, so it is reattached to
                // each new instance.
                fragment.attachActivity(this);
            }

            calendarFragmentView = fragment;
            // The toolbar is installed as the action bar before
            // hideOrShowToolbarAccordingToScreenOrientation decides whether it shows.
            setSupportActionBar(binding.headerBinding.toolbar);
            hideOrShowToolbarAccordingToScreenOrientation();
            //endregion

            AppPrefs.scheduleDailyAlarm();

            // The privacy consent screen is requested before the remaining initialization.
            privacyConsentScreen();

            initialization();
        }

        //endregion
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without Play services there is no presenter to release.
        if(!isGmsAvailable){
            return;
        }
        // Clears the static filter so a later instance does not start with it.
        AppPrefs.currentFilter = null;
        loginPresenter.onDestroy();
    }

    @SuppressLint({"RestrictedApi", "WrongConstant"})
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);


        //user picked an image, call the CropActivity and pass the image so the user can adjust it
        if (requestCode == 1 && resultCode == RESULT_OK) {
            Uri imageUri = data.getData();

            Intent cropIntent = new Intent(getBaseContext(), CropActivity.class);
            cropIntent.putExtra("image_uri", imageUri.toString());
            cropIntent.putExtra("crop_type", CropActivity.cropTypeCircle);
            startActivityForResult(cropIntent, 200);

        } else if(requestCode == 200 && resultCode == RESULT_OK && data != null) {
            // The cropped image arrives as a string extra; a missing extra is ignored.
            String croppedUri = data.getStringExtra("cropped_uri");
            if (croppedUri != null) {
                handleCropResult(Uri.parse(croppedUri));
            }
            //results from the settings activity
        } else if (requestCode == 0) {

            loadOptions();

            //RESULT CODE 8 = user sign out
            if (resultCode == 8) {
                Log.e(TAG, "OnActivityResult - USER_SIGNED_OUT_FROM_SETTINGS_ACTIVITY_RESULT_CODE");
                signOut();
            } else if (resultCode == 9) {
                Log.e(TAG, "REDRAW_CALENDAR_FROM_SETTINGS_ACTIVITY_RESULT_CODE");
                calendarFragmentView.requestMonthListening(AppPrefs.pickedCalendar, false);
            }

            boolean autoRotationFlag = AppPrefs.getDefaultPrefs().getBoolean("PREFERENCES_AUTO_ROTATION", false);

            //if autoRotation was set to true, we allow rotation in the whole app
            if (autoRotationFlag) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            } else {
                // Recreates when the stored orientation differs from the current one. For example,
                // if the field still holds UNSPECIFIED while the activity requested PORTRAIT, the
                // two differ and the activity is rebuilt.
                if (requestedOrientation != getRequestedOrientation()) {
                    recreate();
                }

                // Portrait is requested one second later, after the recreate, so the rebuilt
                // screen ends locked to portrait.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                }, 1000);
            }
            return;
        } else if (requestCode == 2) {
            // Code 2 is the FirebaseUI sign-in flow. A null response means no result came back and
            // shows the sign-in error toast.
            IdpResponse response = IdpResponse.fromResultIntent(data);
            Log.e(TAG, "RESULT CODE = " + resultCode);
            if (resultCode == RESULT_OK) {
                // Only email/password and Google sign-ins go on to shareEvent, with the
                // unauthenticated UUID, email, display name and photo. Other providers are
                // ignored.
                if (response != null && (response.getProviderType().equals("password") || response.getProviderType().equals("google.com"))) {
                    Log.w(TAG, getString(ResourceIdsPrimary.signedInAs) + response.getEmail());
                    loginPresenter.shareEvent(AppPrefs.getUnauthenticatedUuid(), response.getEmail(), response.getUser().getName(), response.getUser().getPhotoUri());
                }
            } else {
                if (response == null) {
                    showToast(getString(ResourceIdsPrimary.signInErrorFormat, getString(ResourceIdsPrimary.signIn)));
                    return;
                } else {
                    if (response.getError() != null) {
                        // Only no-network and unknown errors show a message; any other error code
                        // falls through silently.
                        if (response.getError().getErrorCode() == ErrorCodes.NO_NETWORK) {
                            showToast(getString(ResourceIdsPrimary.noNetworkConnection));
                            return;
                        } else if (response.getError().getErrorCode() == ErrorCodes.UNKNOWN_ERROR) {
                            showToast(getString(ResourceIdsPrimary.unknownError));
                            return;
                        }
                    }
                }
            }
        } else if (requestCode == 9002 && resultCode != RESULT_OK) {
            //Google Play Services request was not accepted
            if (googleCalendar != null) {
                // Code 9002 not accepted: Play services availability is checked again.
                googleCalendar.checkPlayServices();
            }
            // starts after choosing an account
        } else if (requestCode == 9001) {
            if (googleCalendar != null) {
                // Code 9001 is the calendar account picker. The name is set on the credential and
                // saved in this activity's private preferences under PREFERENCES_ACCOUNT_NAME.
                if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
                    //this is the user's account
                    String googleCalendarAccountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                    if (googleCalendarAccountName != null) {
                        googleCalendar.credential.setSelectedAccountName(googleCalendarAccountName);
                        SharedPreferences settings = getPreferences(Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putString("PREFERENCES_ACCOUNT_NAME", googleCalendarAccountName);
                        editor.apply();
                        // The holiday fetch starts only when the network is up, no sync is running
                        // and a status text exists to report into.
                        if (!googleCalendar.isNetworkAvailable()) {
                            googleCalendar.statusText.setText(getString(ResourceIdsPrimary.networkUnavailable));
                            //a sync is already running, the user needs to wait until it is done
                        } else if (GoogleCalendarManager.syncInProgress) {
                            showToast(getString(ResourceIdsPrimary.syncInProgress));
                        } else {

                            //only start the fetch when there is a status text to report to
                            if(googleCalendar.statusText != null){
                                new GoogleCalendarManager.HolidayFetchTask(mainActivity.googleCalendar).execute();
                            }
                        }
                    }
                } else if (resultCode == RESULT_CANCELED) {
                    // Cancelling reports into the status text when there is one, otherwise as a
                    // toast.
                    if(googleCalendar.statusText != null){
                        googleCalendar.statusText.setText(getString(ResourceIdsPrimary.accountSelectionCanceled));
                    } else {
                        mainActivity.showToast(getString(ResourceIdsPrimary.accountSelectionCanceled));
                    }
                }
            }
            //choosing the account for the backups
        }  else if (requestCode == 9004) {
            // Code 9004 picks the account for backups; without a calendar manager nothing happens.
            if(googleCalendar == null) { return; }
            if (resultCode != RESULT_OK || data == null || data.getExtras() == null) {
                // A failed result that is not a cancel is ignored when an account is already
                // selected. A cancel, or a failure with no selected account, shows the toast.
                if (resultCode != RESULT_CANCELED) {
                    GoogleAccountCredential credential = googleCalendar.credential;
                    if (credential != null && credential.getSelectedAccountName() != null) {
                        return;
                    }
                }
                showToast("Account unspecified.");
                return;
            }

            String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
            if (accountName != null) {
                // Saved the same way as for code 9001, so both pickers share the stored account
                // name.
                googleCalendar.credential.setSelectedAccountName(accountName);
                SharedPreferences settings = getPreferences(Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("PREFERENCES_ACCOUNT_NAME", accountName);
                editor.apply();

                //show the chosen account in txtGoogleCalendarAccount if it is there, otherwise open the sync options
                if(txtGoogleCalendarAccount != null) {
                    txtGoogleCalendarAccount.setText(accountName);
                }else{
                    GoogleCalendarManager.showSyncOptionsDialog(mainActivity, false, 0, 0);
                }

            }
        } else if (requestCode == 9003 && resultCode != RESULT_OK) {
            if (googleCalendar != null) {
                // Codes 9003 and 9005 both report a refused authorization and differ only in the
                // flag passed.
                googleCalendar.onAuthorizationNotGranted(true);
            }
        } else if (requestCode == 9005 && resultCode != RESULT_OK) {
            if (googleCalendar != null) {
                googleCalendar.onAuthorizationNotGranted(false);
            }

            //backup folder picked when the user selected import WSC backups, we must display the backups inside the RecyclerView
        } else if (requestCode == 115 && resultCode == RESULT_OK) {
            if (data != null) {
                // The container is shown first because it holds both the list and the no-data
                // message.
                recyclerViewWSCBackupsContainer.setVisibility(View.VISIBLE); //the container also holds the message shown when there's no data

                Uri treeUri = data.getData();
                DocumentFile pickedDir = DocumentFile.fromTreeUri(mainActivity, treeUri);

                // A null or empty folder shows the no-data message. Note that listFiles is called
                // again below, which queries the folder a second time.
                if(pickedDir == null || pickedDir.listFiles().length <= 0){
                    showToast(getString(ResourceIdsPrimary.noBackupsFound));
                    txtWSCBackupsNoData.setVisibility(View.VISIBLE);
                    recyclerViewWSCBackups.setVisibility(View.GONE);
                    return;
                }

                DocumentFile[] files = {};


                for (DocumentFile file : pickedDir.listFiles()) {
                    // The match uses contains, not an ending check, so a name such as
                    // a.shifter.bak also counts; case is ignored.
                    if (file.isFile() && file.getName() != null && file.getName().toLowerCase().contains(".shifter")) {
                        Log.e(TAG, "documentFile: " + file.getName());
                        // resize the array and add this file
                        DocumentFile[] newFiles = new DocumentFile[files.length + 1];
                        System.arraycopy(files, 0, newFiles, 0, files.length);
                        newFiles[files.length] = file;
                        files = newFiles;
                    }
                }

                List<DocumentFile> backupFiles = new ArrayList<>(Arrays.asList(files));

                // A folder that has files but none matching still ends in the no-data state.
                if (backupFiles.size() > 0) {

                    recyclerViewWSCBackups.setVisibility(View.VISIBLE);
                    txtWSCBackupsNoData.setVisibility(View.GONE);

                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mainActivity);
                    // The adapter receives the import dialog along with the matched files.
                    BackupFilesAdapter adapter = new BackupFilesAdapter(mainActivity, backupFiles, null, importWSCBackupsDialog);
                    recyclerViewWSCBackups.setLayoutManager(linearLayoutManager);
                    recyclerViewWSCBackups.setAdapter(adapter);

                } else {
                    showToast(getString(ResourceIdsPrimary.noBackupsFound));
                    txtWSCBackupsNoData.setVisibility(View.VISIBLE);
                    recyclerViewWSCBackups.setVisibility(View.GONE);
                }
            }
        }
        //Check ALARM Permissions
        else if (requestCode == 116 && resultCode == RESULT_OK) {
            ClusterUtils.checkAlarmPermissions(mainActivity);
        }
    }

}
