/*
 * Hosts the main calendar screen and keeps its views in step with incoming data. updateEvents
 * takes a fresh event list and resolves the pending event kept in AppPrefs. It then redraws the
 * calendar and detail view and pushes the new copy of the open event into the configuration dialog
 * and its tabs. The sign-in methods switch the side menu between its signed-out and signed-in
 * layouts, and updateUserData refreshes the account badge, ads, subscribers, contacts and
 * calendars. hideDetailView stops playback, optionally drops the filter and starts a single hide
 * animation. State is shared through static AppPrefs fields and the public lists below, which are
 * edited in place and followed by adapter notifications.
 */
package com.synotec.clustercal.activities.main_screen.ui;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.synotec.clustercal.ApplicationClass;
import com.synotec.clustercal.custom_views.DayCell;
import com.synotec.clustercal.fragment_calendar.CalendarFragmentView;
import com.synotec.clustercal.global.ClusterUtils;
import app.adapters.CalendarListAdapter;
import app.adapters.SubscribedCalendarsAdapter;
import app.alarms.DayEventAdapter2;
import app.alarms.EventComponentsAdapter;
import app.alarms.EventsGridAdapter;
import app.alarms.FilteredEventAdapter;
import app.alarms.ReorderEventAdapter;
import app.binding.SlideMenuBinding;
import app.contacts.ContactRowAdapter;
import app.contacts.ContactsAdapter;
import app.model.CalendarData;
import app.model.DateData;
import app.model.EventData;
import app.model.User;
import app.notes.adapter.NotesAdapter;
import app.resources2.ColorIds;
import app.resources2.DrawableIds;
import app.resources2.IdIds;
import app.resources2.ResourceIdsPrimary;
import app.state.AppPrefs;
import app.state.PlaybackState;
import appearance.AppearanceFragment;
import appearance.ContentFragment;
import appearance.EventConfigDialogFragment;
import appearance.ScheduleFragment;
import drawable.DrawableLoader;
import repository.CalendarPresenter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The activity implements the drag, reorder and detail-view listener interfaces of several
 * adapters, so it can itself be handed to them as their callback.
 */
@SuppressLint("ClickableViewAccessibility")
public class MainActivity extends AppCompatActivity implements SubscribedCalendarsAdapter.DragStartListener, EventsGridAdapter.EventDragListener, ContactsAdapter.ContactDragListener, NotesAdapter.ReorderListener, ReorderEventAdapter.ReorderListener, EventComponentsAdapter.ComponentDragListener, CalendarListAdapter.DetailViewListener {

    // Tag para logging
    static String TAG = "MAIN ACTIVITY";
    // Referencia al CalendarPresenter
    public static CalendarPresenter loginPresenter;
    // Referencia a la vista de enlace de la aplicación
    public SlideMenuBinding binding;

    /**
     * hideDetailView starts an animation only while this is false and sets it to true first, so
     * repeated hide calls during an animation do not start a second one.
     */
    public boolean onDetailViewAnimation;
    /**
     * Cleared in place when the user signs out, followed by a notify on
     * adapterCalendarsSubscribedCalendars.
     */
    public List<CalendarData> listSubscribedClusterCalendars = new ArrayList<>();
    public List<User> listContacts = new ArrayList<>();
    /**
     * updateUserData swaps the entry whose id matches the updated user, keeping its position in
     * the list.
     */
    public List<User> listSubscribers = new ArrayList<>();
    /**
     * Read by the runnable posted in updateEvents: a cell is selected only when the first entry is
     * not the CELL_CREATE_EVENT item.
     */
    public List<EventData> listEventsToShowOnPaintModeList = new ArrayList<>(); //events shown while paint mode is active

    // Adaptadores para listados varios
    public SubscribedCalendarsAdapter adapterCalendarsSubscribedCalendars; // en uso
    /**
     * updateEvents calls selectCell on this adapter when the pending event is not found in a new
     * list.
     */
    public DayEventAdapter2 adapterEventsPaintMode; // en uso
    public ContactsAdapter adapterUsersContacts; //en uso
    /**
     * updateUserData calls notifyItemChanged on it without a null check, so it must exist once
     * listSubscribers holds a matching entry.
     */
    public ContactRowAdapter adapterUsersSubscribers; // en uso

    // Configuración y visualización del calendario, fragmento vista principal
    public CalendarFragmentView calendarFragmentView; // en uso

    // Variables para el seguimiento del objeto actual
    final HashMap<String, Boolean> detailViewIsEventExpanded = new HashMap<>(); // en uso
    /**
     * Reset to null by hideDetailView unless the caller asks to keep the current filter.
     */
    public DateData CCDateContentOpenedFromYearView = null; // en uso

    /**
     * These three tabs are refreshed by updateEvents only when non-null and attached (isAdded), so
     * detached tabs are skipped.
     */
    public AppearanceFragment appearanceFragment;
    public ScheduleFragment scheduleFragment;
    public ContentFragment contentFragment;
    /**
     * updateEvents replaces its event field with the new EventData that has the same id, so the
     * dialog edits current data.
     */
    public EventConfigDialogFragment dialogFragmentEventConfiguration;
    // Adaptador que se actualiza con los eventos recibidos en updateEvents
    public FilteredEventAdapter recyclerViewToUpdateWhenDismissingEventConfigurationFragmentAdapter;
    /**
     * updateEvents and updateUserData go through this reference rather than this, so it must be
     * assigned before either runs.
     */
    MainActivity mainActivity;
    /**
     * Passed to loginPresenter.notifyListChanged when the subscribed calendars change.
     */
    RecyclerView recyclerViewSubscribedCalendars;
    RecyclerView recyclerViewContacts;

    /**
     * Created lazily once, and only for unpaid accounts; the null check keeps later updateUserData
     * calls from adding a second banner.
     */
    private AdView adView = null;


/*
    Propósito
    Este metodo se utiliza para actualizar los eventos y la interfaz de usuario en la aplicación cuando se reciben nuevos datos.
     Se encarga de actualizar los eventos, el calendario, los detalles, el evento seleccionado y el adaptador de eventos filtrados según los nuevos eventos recibidos.

    Parametros
    - listEventsToShow: Es una lista de objetos EventData (eventos a mostrar).
*/
    public void updateEvents(List<EventData> listEventsToShow) {
        // The list must be non-null, since size() is read before anything else.
        Log.e(TAG, "updateEvents() - Number of events = " + listEventsToShow.size());
        // This runs before every redraw below, so drawCalendar and drawDetailView come after the
        // new events are taken in.
        updateEventsVariables(listEventsToShow); // Actualiza las variables relacionadas con los eventos con los nuevos eventos recibidos.
        
        // Pending-event handling only happens when retryCount is exactly 1; any other value skips
        // straight to the redraws.
        if (AppPrefs.retryCount == 1) {
            if (AppPrefs.pendingUser != null) {
                boolean hasFoundEvent = false;
                for (EventData eventData : listEventsToShow) {
                    // Verifica si el eventId es igual al evento actual (o a lastError si existe)
                    String eventId = AppPrefs.lastError != null ? AppPrefs.lastError : AppPrefs.pendingUser.getEventId();
                    // There is no break, so if several events share the id the last one wins; the
                    // id itself is the same on every pass, with lastError taking precedence over
                    // the pending event's id.
                    if (eventId.equals(eventData.getEventId())) {
                        // The pending entry is replaced with the fresh copy from the new list.
                        AppPrefs.pendingUser = eventData;
                        hasFoundEvent = true;
                    }
                }

                if (!hasFoundEvent) {
                    // With at least one event the child at index 1 is chosen, e.g. three events
                    // give index 1; an empty list gives index 0.
                    int cellNumber = listEventsToShow.size() > 0 ? 1 : 0;
                    // post defers the lookup to a later pass of the UI thread, so the view holder
                    // is looked up after the current update instead of immediately.
                    binding.headerBinding.recyclerViewPaintModeEvents.post(new Runnable() {
                        @Override
                        public void run() {
                            // Obtiene el ViewHolder de la celda seleccionada
                            RecyclerView.ViewHolder cellSelected = binding.headerBinding.recyclerViewPaintModeEvents.getChildViewHolder(binding.headerBinding.recyclerViewPaintModeEvents.getChildAt(cellNumber));


                            // Verifica si hay eventos en la lista de eventos para el modo de pintura y selecciona la celda correspondiente
                            if (listEventsToShowOnPaintModeList.size() > 0 && !"CELL_CREATE_EVENT".equals(listEventsToShowOnPaintModeList.get(0).getEventId())) {

                                // Selecciona la celda en el adaptador de modo de pintura
                                adapterEventsPaintMode.selectCell(cellSelected);
                            }
                        }
                    });
                }
            } else {
                // With no pending event the first event of the list becomes pending; an empty list
                // leaves it null.
                if (listEventsToShow.size() > 0) {
                    AppPrefs.pendingUser = listEventsToShow.get(0);
                }
            }
        }

        // Actualiza el calendario si no está en proceso de actualización
        if (!calendarFragmentView.monthUpdating) {
            // Skipped while monthUpdating is true, so a month that is being built is not redrawn
            // mid-update.
            calendarFragmentView.drawCalendar();
        }

        // Redibuja la vista de detalle si está visible
        if (isDetailViewVisible()) {
            // The detail view is rebuilt with the same filter it was opened with.
            drawDetailView(AppPrefs.currentFilter);
        }

        // Actualiza el evento seleccionado si coincide con algún evento en la lista
        for (EventData data : listEventsToShow) {
            // The dialog null check comes first, so an unopened dialog is never dereferenced; ids
            // are compared by value.
            if (dialogFragmentEventConfiguration != null && data.getEventId().equals(dialogFragmentEventConfiguration.event.getEventId())) {
                dialogFragmentEventConfiguration.event = data;
                // The cache receives the same fresh copy as the dialog, so both hold matching
                // data.
                AppPrefs.setUserCache(data);

                if (appearanceFragment != null && appearanceFragment.isAdded()) {
                    appearanceFragment.bindSettings();
                }
                if (contentFragment != null && contentFragment.isAdded()) {
                    contentFragment.adapter.notifyDataSetChanged();
                }
                if (scheduleFragment != null && scheduleFragment.isAdded()) {
                    scheduleFragment.refreshViews();
                }
            }
        }

        // Actualiza el adaptador de eventos filtrados con la nueva lista si es necesario
        if (mainActivity.recyclerViewToUpdateWhenDismissingEventConfigurationFragmentAdapter != null) {
            // Filtering runs first, then notifyDataSetChanged redraws the list with the filtered
            // result.
            mainActivity.recyclerViewToUpdateWhenDismissingEventConfigurationFragmentAdapter.filterEvents(listEventsToShow);
            mainActivity.recyclerViewToUpdateWhenDismissingEventConfigurationFragmentAdapter.notifyDataSetChanged();
        }
    }


/*
    Propósito
    Este metodo se utiliza para configurar la interfaz de usuario cuando el usuario no está registrado en la aplicación.
     Se encarga de mostrar la vista correcta, ocultar elementos innecesarios, establecer mensajes predeterminados y realizar otras acciones relacionadas con la interfaz de usuario si el usuario no ha iniciado sesión.

    Parametros
    Sin Parametros.
*/
    public void updateUIuserIsNotSignedIn() {
        // The signed-in layout and the progress layout are hidden, leaving only the sign-in
        // prompt.
        binding.listBinding.signInLayout.setVisibility(View.VISIBLE);
        binding.listBinding.signedInLayout.setVisibility(View.GONE);
        binding.headerBinding.signInProgressLayout.setVisibility(View.GONE);

        hideOrShowToolbarAccordingToScreenOrientation();
        // Login text, name, toolbar image and title are all reset so nothing of the previous
        // account stays on screen.
        binding.listBinding.userLoginText.setText(getString(ResourceIdsPrimary.userNotSignedIn));
        binding.listBinding.userNameText.setText("");
        binding.headerBinding.toolbarImage.setImageResource(ColorIds.signedOutImage);
        binding.headerBinding.toolbarTitle.setText("");

        // Admin-only views are switched off for the signed-out state.
        setViewsToUserIsAdmin(false);
        // The map is replaced with an empty one before the redraw, so a visible calendar is drawn
        // with no data; a hidden container is not redrawn.
        calendarFragmentView.calendarData = new HashMap<>();

        if (calendarFragmentView.binding.calendarContainer.getVisibility() == View.VISIBLE) {
            calendarFragmentView.drawCalendar();  //borramos el calendario si lo tenemos en la pantalla
        }
        // The list is cleared in place; the notify is skipped when the adapter was never created.
        listSubscribedClusterCalendars.clear();
        if (adapterCalendarsSubscribedCalendars != null) {
            adapterCalendarsSubscribedCalendars.notifyDataSetChanged();
        }
        // Any open dialog is closed, since it may belong to the signed-out account.
        if (AppPrefs.activeDialog != null) {
            AppPrefs.activeDialog.dismiss();
        }
    }

/*
    Propósito
    Este metodo se utiliza para actualizar la interfaz de usuario cuando el usuario ha iniciado sesión en la aplicación.
    Asigna el texto recibido a userLoginText, oculta unos componentes y muestra otros.

    Parametros
    - user: texto que se muestra para el usuario que ha iniciado sesión
*/
    public void updateUIuserIsSignedIn(String user) {
        // Only the login text is set here; the user's name and avatar are filled in by
        // updateUserData.
        binding.listBinding.userLoginText.setText(user);
        binding.listBinding.signInLayout.setVisibility(View.GONE);
        binding.headerBinding.signInProgressLayout.setVisibility(View.GONE);

        // The toolbar is adjusted after the progress layout is hidden and before the signed-in
        // layout is shown.
        hideOrShowToolbarAccordingToScreenOrientation();

        binding.listBinding.signedInLayout.setVisibility(View.VISIBLE);
        if (AppPrefs.activeDialog != null) {
            AppPrefs.activeDialog.dismiss();
        }
    }


/*
    Propósito
    Este metodo se utiliza para actualizar los datos del usuario en la aplicación.
     Se ocupa de cargar la imagen del usuario, mostrar u ocultar elementos según el estado de la cuenta pagada, mostrar anuncios, configurar la interacción de botones, actualizar la interfaz de usuario según la información de compras y otras tareas relacionadas con la gestión de datos del usuario.

    Parametros
    - user: Es un objeto de tipo User que representa al usuario cuyos datos se están actualizando.
*/
    public void updateUserData(User user) {
        // Unlike updateUIuserIsSignedIn, this takes the whole user record and sets name and avatar
        // from it.
        binding.listBinding.userNameText.setText(user.getName());
        ClusterUtils.loadAvatar(mainActivity, user, binding.listBinding.userAvatar);

        // Paid accounts get the ad container hidden; unpaid accounts get it shown, and tapping it
        // opens the purchases screen.
        if (ClusterUtils.isPaidAccount(user)) {
            binding.headerBinding.adContainer.setVisibility(View.GONE);
        } else {
            binding.headerBinding.adContainer.setVisibility(View.VISIBLE);
            binding.headerBinding.adContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startPurchasesActivity();
                }
            });
            // The request is built on every call but only used when the banner is first created.
            AdRequest adRequest = new AdRequest.Builder().build();
            if (adView == null) {
                adView = new com.google.android.gms.ads.AdView(this);
                adView.setVisibility(View.VISIBLE);
                adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
                binding.headerBinding.adContainer.addView(adView);
                AdSize adSize = ClusterUtils.getBannerAdSize(this);
                adView.setAdSize(adSize);
                adView.loadAd(adRequest);

                // The listener keeps the user from the call that created the banner and re-checks
                // that user's paid status each time an ad loads.
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        if (ClusterUtils.isPaidAccount(user)) {
                            adView.setVisibility(View.GONE);
                        } else {
                            adView.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }

        // By default the account button opens purchases; the reloadRequired branch below replaces
        // this listener with one that starts the sign-in flow.
        binding.listBinding.accountTypeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startPurchasesActivity();
            }
        });

        // info stays null when the user has no purchases map or no "account" key, which leads to
        // the free branch below.
        String info = null;
        HashMap<String, Object> hashMap = user.getPurchases();
        if (hashMap != null) {
            info = (String) hashMap.get("account");
        }

        // When reloadRequired is false the button shows the sign-in label and free styling
        // whatever the account tier is.
        if (!AppPrefs.reloadRequired) {
            binding.listBinding.accountTypeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startFirebaseLogin();
                }
            });
            binding.listBinding.accountTypeButton.setText(ResourceIdsPrimary.signIn);
            binding.listBinding.accountTypeLayout.setBackgroundColor(getResources().getColor(ColorIds.freeAccountBackground));
            binding.listBinding.accountTypeButton.setCompoundDrawables(null, null, null, null);
            binding.listBinding.shimmerLayout.setGradientCenterColorWidth(0.1f);
            binding.listBinding.shimmerLayout.n();
        } else if (hashMap == null || info == null || (!info.equals("SILVER") && !info.equals("GOLD") && !info.equals("PLATINUM"))) { // Free - No paid
            binding.listBinding.accountTypeButton.setText(ResourceIdsPrimary.freeAccount);
            binding.listBinding.accountTypeLayout.setBackgroundColor(getResources().getColor(ColorIds.freeAccountBackground));
            binding.listBinding.accountTypeButton.setCompoundDrawables(null, null, null, null);
            binding.listBinding.shimmerLayout.setGradientCenterColorWidth(0.1f);
            binding.listBinding.shimmerLayout.n();
        } else if (info.equals("SILVER")) { // Silver
            binding.listBinding.accountTypeButton.setText(ResourceIdsPrimary.silverAccount);
            binding.listBinding.accountTypeLayout.setBackgroundColor(Color.TRANSPARENT);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to the
            // account icon size first; a null icon leaves no drawable on the button.
            Drawable icon = DrawableLoader.getDrawable(ApplicationClass.getAppContext(), DrawableIds.silverIcon);
            if (icon != null) {
                icon.setBounds(0, 0, (int) getResources().getDimension(IdIds.accountIconSize), (int) getResources().getDimension(IdIds.accountIconSize));
            }
            // The same icon is placed on both the left and right sides of the button text.
            binding.listBinding.accountTypeButton.setCompoundDrawables(icon, null, icon, null);
            binding.listBinding.shimmerLayout.o();
        } else if (info.equals("GOLD")) { // Gold
            binding.listBinding.accountTypeButton.setText(ResourceIdsPrimary.goldAccount);
            binding.listBinding.accountTypeLayout.setBackgroundColor(Color.TRANSPARENT);
            Drawable icon = DrawableLoader.getDrawable(ApplicationClass.getAppContext(), DrawableIds.goldIcon);
            if (icon != null) {
                icon.setBounds(0, 0, (int) getResources().getDimension(IdIds.accountIconSize), (int) getResources().getDimension(IdIds.accountIconSize));
            }
            binding.listBinding.accountTypeButton.setCompoundDrawables(icon, null, icon, null);
            binding.listBinding.shimmerLayout.o();
        } else { // Platinum
            binding.listBinding.accountTypeButton.setText(ResourceIdsPrimary.platinumAccount);
            binding.listBinding.accountTypeLayout.setBackgroundColor(Color.TRANSPARENT);
            Drawable icon = DrawableLoader.getDrawable(ApplicationClass.getAppContext(), DrawableIds.platinumIcon);
            if (icon != null) {
                icon.setBounds(0, 0, (int) getResources().getDimension(IdIds.accountIconSize), (int) getResources().getDimension(IdIds.accountIconSize));
            }
            binding.listBinding.accountTypeButton.setCompoundDrawables(icon, null, icon, null);
            binding.listBinding.shimmerLayout.o();
        }

        for (User subscriber : listSubscribers) {
            // Ids are compared after replaceCommaWithDot on both sides, so ids written with a
            // comma or a dot match.
            if (AppPrefs.replaceCommaWithDot(subscriber.getUserId()).equals(AppPrefs.replaceCommaWithDot(user.getUserId()))) {
                int position = listSubscribers.indexOf(subscriber);
                // Adding at the position and then removing the old object keeps the index: [A, B,
                // C] with B matching becomes [A, B', B, C] and then [A, B', C].
                listSubscribers.add(position, user);
                listSubscribers.remove(subscriber);
                adapterUsersSubscribers.notifyItemChanged(position);
                // The break is needed because the list was just modified, and continuing the
                // for-each would fail on the next step.
                break;
            }
        }

        addContactsBirthDay();

        showOrHideInvitationsRecyclerView(user);

        // The calendars are reloaded when no user is stored, when the stored user has no calendars
        // or different ones, or when isLoggedIn is set; isLoggedIn is then cleared so it forces
        // only one reload.
        if (AppPrefs.getCurrentUser() == null || AppPrefs.getCurrentUser().getSubscribedCalendars() == null || !AppPrefs.getCurrentUser().getSubscribedCalendars().equals(user.getSubscribedCalendars()) || AppPrefs.isLoggedIn) {
            AppPrefs.isLoggedIn = false;
            loginPresenter.notifyListChanged(user.getSubscribedCalendars(), recyclerViewSubscribedCalendars, 0, AppPrefs.replaceCommaWithDot(user.getUserId()));
        } else {
            if (adapterCalendarsSubscribedCalendars != null) {
                adapterCalendarsSubscribedCalendars.notifyDataSetChanged();
            }
        }
        // The contacts are reloaded only when the new user has contacts that differ from the
        // stored ones, or when nothing is stored to compare against.
        if (user.getContacts() != null && !(AppPrefs.getCurrentUser() != null && AppPrefs.getCurrentUser().getContacts() != null && AppPrefs.getCurrentUser().getContacts().equals(user.getContacts()))) {
            loginPresenter.refreshAdapterItems(user.getContacts(), recyclerViewContacts, 2, listContacts);
        } else {
            // Reached, for example, when the new user has no contacts while the stored user has
            // some; the shown list is then emptied.
            if (AppPrefs.getCurrentUser() != null && AppPrefs.getCurrentUser().getContacts() != null && !AppPrefs.getCurrentUser().getContacts().equals(user.getContacts())) {
                mainActivity.listContacts.clear();
                if (mainActivity.adapterUsersContacts != null) {
                    mainActivity.adapterUsersContacts.notifyDataSetChanged();
                }
            }
        }
        int CURRENT_USER_VERSION = 239; //checks if user object needs to be updated
        // A user whose version code is below 239 is raised to 239 and passed to onAccountSelected;
        // users at 239 or above are left unchanged.
        if (CURRENT_USER_VERSION > user.getVersionCode()) {
            user.setVersionCode(CURRENT_USER_VERSION);
            loginPresenter.onAccountSelected(user);
        }
        // This is stored last, so every comparison above is made against the previous user.
        AppPrefs.setCurrentUser(user);
    }


/*
    Propósito
    Este metodo se utiliza para ocultar la vista de detalles en la aplicación utilizando una animación.
     Se ocupa de detener la reproducción de medios, restablecer el estado de filtrado, ocultar la vista,
     limpiar la lista de vistas expandidas y realizar tareas relacionadas.

    Parametros
    - keepCurrentFilter (boolean): Este parámetro indica si se desea mantener o descartar el filtro actual al ocultar la vista de detalles.
    Si es true, el filtro se conservará; si es false, el filtro se descartará.
    - dayCellHeader (DayCell): Este parámetro representa una celda de día, que contiene información diaria definida como un objeto DayCell.
*/
    public void hideDetailView(boolean keepCurrentFilter, DayCell dayCellHeader) {


        // Detener la reproducción de medios si está en curso
        if (AppPrefs.settingsStore.mediaPlayer != null) {
            // The shared player is reset, and the last path and auto-play flag are cleared so
            // nothing resumes when the view reopens.
            MediaPlayer mediaPlayer = AppPrefs.settingsStore.mediaPlayer;
            mediaPlayer.reset();
            PlaybackState.lastPlayedPath = "";
            PlaybackState.shouldAutoPlay = false;
         }

        // Resetear el estado del filtrado y la celda de fecha si no se debe conservar
        if (!keepCurrentFilter) {
            // Both the date opened from the year view and the filter are dropped together; when
            // keeping the filter both stay.
            CCDateContentOpenedFromYearView = null;
            AppPrefs.currentFilter = null;
        }

        // Limpiar la lista de vistas expandidas
        detailViewIsEventExpanded.clear();

        // Sin celda no se conserva el filtro en la animación
        keepCurrentFilter = keepCurrentFilter && (dayCellHeader != null);

        // Ocultar la vista mediante una animación
        if (!onDetailViewAnimation) {
            // The flag is set before either path so a second call cannot start another animation.
            onDetailViewAnimation = true;
            // A detail view at least as tall as the animation-height dimension is hidden after a
            // 200 ms delay; a shorter one is hidden immediately.
            if (binding.headerBinding.detailView.getHeight() >= getResources().getDimension(IdIds.detailViewAnimationHeight)) {
                // A final copy is needed because keepCurrentFilter was reassigned, and the
                // anonymous Runnable can only capture effectively final variables.
                final boolean keepFilter = keepCurrentFilter;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animateHideDetailView(keepFilter, dayCellHeader);
                    }
                }, 200);
            } else {
                animateHideDetailView(keepCurrentFilter, dayCellHeader);
            }
        }
    }

}
