/*
 * Builds a reorderable list of optional event components (description, earnings, image, audio,
 * variable text, variable time, alarm silencer) for the event being edited in the activity's event
 * configuration dialog. The adapter keeps its own display order of component names, seeded from
 * the current event's components and padded with every missing name, while the event's component
 * list records which components are turned on. On each bind, bindComponent sets the checkbox from
 * that event list, clears the details area and dispatches by name to an add...View method, which
 * sets the card's title, status, help dialog, colour and checkbox listener and writes edits
 * straight into currentEvent. Paid components go through onComponentChecked and updateCardColor,
 * which consult the current user's purchases. Dragging starts from the handle through
 * ComponentDragListener, and moveItem keeps the display order and the event's order in step.
 */
package app.alarms;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synotec.clustercal.ApplicationClass;
import com.synotec.clustercal.activities.main_screen.ui.MainActivity;
import com.synotec.clustercal.cluster_emoji.Helper.EmojiconEditText;
import com.synotec.clustercal.custom_views.CheckBoxWithCheckedChangeControl;
import com.synotec.clustercal.global.ClusterUtils;

import app.currency.CurrencyAdapter;
import drag.DragStateListener;
import app.model.EventData;
import app.resources2.ColorIds;
import app.resources2.DrawableIds;
import app.resources2.LayoutIds;
import app.resources2.StringIds;
import app.resources2.ViewIds;
import app.state.AppPrefs;
import app.state.CurrencySymbols;
import app.state.LocaleHelper;
import app.state.PlaybackState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.List;

/**
 * Each row is one component card, and rows are rebuilt from scratch on every bind. All state lives
 * in the activity's currentEvent, so a recycled holder carries nothing forward except its views
 * and listeners.
 */
public class EventComponentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Caches the card's child views and implements DragStateListener so a drag helper can animate
     * the row's background while it is being moved.
     */
    static class ComponentViewHolder extends RecyclerView.ViewHolder implements DragStateListener {
        CardView cardView;
        CheckBoxWithCheckedChangeControl checkBox;
        LinearLayout dragHandle;
        RelativeLayout backgroundLayout;
        RelativeLayout detailsLayout;
        ImageView helpIcon;
        TextView statusText;
        /**
         * Holds the drawable created by the last fadeToHighlight call. fadeToNormal reuses that
         * same instance as one of its two transition layers.
         */
        Drawable backgroundDrawable;

        /**
         * Looks up the card's views once per holder. The IDs must exist in layout_component, which
         * onCreateViewHolder inflates.
         */
        ComponentViewHolder(View v) {
            super(v);
            cardView = v.findViewById(ViewIds.cardComponent);
            checkBox = v.findViewById(ViewIds.checkboxComponent);
            dragHandle = v.findViewById(ViewIds.imgDrag);

            backgroundLayout = v.findViewById(ViewIds.layoutBackgroundComponent);
            detailsLayout = v.findViewById(ViewIds.layoutDetailsComponent);
            statusText = v.findViewById(ViewIds.tvStatus);
            helpIcon = v.findViewById(ViewIds.imgHelpComponent);
        }

        /**
         * Builds a two-layer TransitionDrawable from the input_spinner drawable and the drawable
         * saved by fadeToHighlight, installs it as the row background and runs the transition over
         * 100 ms.
         */
        @Override
        public void fadeToNormal() {
            //La vista se pone en el fondo default
            Drawable[] normalDrawable = new Drawable[]{
                    AppCompatResources.getDrawable(ApplicationClass.getAppContext(), DrawableIds.input_spinner),
                    backgroundDrawable
            };
            TransitionDrawable backgroundTransition = new TransitionDrawable(normalDrawable);
            // With cross-fade on, the first layer fades out while the second fades in, instead of
            // the second being drawn over a fully opaque first layer.
            backgroundTransition.setCrossFadeEnabled(true);

            backgroundLayout.setBackground(backgroundTransition);

            // The transition starts only after setBackground, so the animation runs on the
            // drawable the layout is actually showing.
            backgroundTransition.startTransition(100);
        }

        /**
         * Loads a fresh highlight drawable each time and stores it in backgroundDrawable before
         * animating, so the next fadeToNormal can use the same instance. Cross-fade is not enabled
         * here, so the second layer is drawn over the first as its alpha rises.
         */
        @Override
        public void fadeToHighlight() {
            //La vista se pone en el fondo de highlight
            backgroundDrawable = AppCompatResources.getDrawable(ApplicationClass.getAppContext(), DrawableIds.cal_fondo_selector);
            Drawable[] selectedDrawable = new Drawable[]{
                    backgroundDrawable,
                    AppCompatResources.getDrawable(ApplicationClass.getAppContext(), DrawableIds.input_spinner)
            };
            TransitionDrawable backgroundTransition = new TransitionDrawable(selectedDrawable);
            backgroundLayout.setBackground(backgroundTransition);

            backgroundTransition.startTransition(100);
        }
    }

    /**
     * Callback to the host so it can start a drag for the touched holder. It is called from the
     * drag handle's touch listener set in bindComponent.
     */
    public interface ComponentDragListener {
        void onEventComponentsDragStartedNew(RecyclerView.ViewHolder viewHolder);
    }

    /**
     * Display order of component names, stored as a raw List of Strings and cast back in
     * bindComponent and moveItem. It is filled once in the constructor and afterwards changed only
     * by moveItem, independently of the event's own list.
     */
    private final List components = new ArrayList<>();
    private final ComponentDragListener dragListener;

    /**
     * Source of all shared state: dialogFragmentEventConfiguration.event, listCCEvents and
     * the image adapter fields. These are read at bind and click time rather than cached here.
     */
    private final MainActivity activity;

    /**
     * The event's enabled components are copied first, so they keep their saved order at the top,
     * and each of the seven known names that is missing is appended. Example: an event with
     * [audio, image] gives [audio, image, description, earnings, variableText, variableTime,
     * alarmSilencer]. currentEvent must be set before this adapter is constructed.
     */
    public EventComponentsAdapter(MainActivity activity, ComponentDragListener dragListener) {
        this.dragListener = dragListener;
        this.activity = activity;

        components.addAll(activity.dialogFragmentEventConfiguration.event.getComponents());

        // Each contains check prevents a name already copied from the event from appearing twice.
        // Names copied from the event that match no case in bindComponent's switch stay in the
        // list.
        if (!components.contains("description"))
            components.add("description");
        if (!components.contains("earnings"))
            components.add("earnings");
        if (!components.contains("image"))
            components.add("image");
        if (!components.contains("audio"))
            components.add("audio");
        if (!components.contains("variableText"))
            components.add("variableText");
        if (!components.contains("variableTime"))
            components.add("variableTime");
        if (!components.contains("alarmSilencer"))
            components.add("alarmSilencer");
    }

    //------------------------------------------------------------------------------//
    //metodos para vistas de cada layout

    //--------------------------------------------------------------------------//
    private void addAlarmSilencerView(ComponentViewHolder component, String name) {
        // Inflating with attachToRoot false and then calling addView applies the details
        // container's layout params without attaching the view twice.
        View componentDetails = LayoutInflater.from(activity).inflate(LayoutIds.layout_component_alarm_silencer, component.detailsLayout, false);
        component.detailsLayout.addView(componentDetails);

        component.checkBox.setText(activity.getString(StringIds.title_component_alarm_silencer));

        // The "active" status label is shown only while AppPrefs.reloadRequired is false.
        // Otherwise the status line is removed from the layout.
        if (!AppPrefs.reloadRequired) {
            component.statusText.setText(activity.getString(StringIds.text_active));
            component.statusText.setVisibility(View.VISIBLE);
        }
        else {
            component.statusText.setVisibility(View.GONE);
        }

        // The help icon opens a dialog built from this component's own help layout.
        component.helpIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClusterUtils.showLayoutDialog(activity, LayoutIds.layout_component_help_bg_alarm_silencer);
            }
        });

        // Colours the card from the current user's purchases at bind time. It is not repainted
        // after a purchase until the row is bound again.
        updateCardColor(component.cardView, name);       //se pinta según si lo tiene o no lo tiene

        // Checking shows the details and goes through onComponentChecked, which may undo the check
        // for unpurchased components. Unchecking hides the details and removes the name from the
        // event's component list. The listener is attached after bindComponent has set the initial
        // checked state.
        component.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                {
                    component.detailsLayout.setVisibility(View.VISIBLE);

                    onComponentChecked(buttonView, component, name);
                }
                else
                {
                    component.detailsLayout.setVisibility(View.GONE);
                    activity.dialogFragmentEventConfiguration.event.getComponents().remove(name);
                }
            }
        });

        //controles

        Button btnSeleccionarTodos = componentDetails.findViewById(ViewIds.btnChooseAll);
        Button btnDeseleccionarTodos = componentDetails.findViewById(ViewIds.btnUnchooseAll);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        // The event strip lists the activity's events, skipping null entries, events with null or
        // empty ids, and the CELL_ERASER_MODE entry. The filtered list is handed to
        // PmEventsAdapter.
        List<EventData> listEventssRealizedAndLowerToday = new ArrayList<>();

        for (EventData event : activity.listCCEvents) {
            if (event != null && event.getEventId() != null) {
                if (!event.getEventId().isEmpty()) {
                    if (!event.getEventId().equals("CELL_ERASER_MODE")) {
                        listEventssRealizedAndLowerToday.add(event);
                    }
                }
            }

        }

        // The horizontal LinearLayoutManager created above makes the events scroll sideways inside
        // the card.
        RecyclerView recViewEvents = componentDetails.findViewById(ViewIds.recV_eventos_cercanos);
        PmEventsAdapter pmeventAdapter = new PmEventsAdapter(activity, listEventssRealizedAndLowerToday);
        recViewEvents.setLayoutManager(layoutManager);
        recViewEvents.setAdapter(pmeventAdapter);

        // Select-all adds the id of each event shown in the strip to the current event's
        // silenced collection, then refreshes PmEventsAdapter so its rows redraw with the new
        // state.
        btnSeleccionarTodos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (EventData event : listEventssRealizedAndLowerToday) {
                    activity.dialogFragmentEventConfiguration.event.getSilencedEventsAlarmsComponent().add(event.getEventId());
                }
                pmeventAdapter.notifyDataSetChanged();
            }
        });

        btnDeseleccionarTodos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deselect-all empties the silenced collection, and the adapter refresh lets every
                // row redraw as unselected.
                activity.dialogFragmentEventConfiguration.event.getSilencedEventsAlarmsComponent().clear();

                pmeventAdapter.notifyDataSetChanged();
            }
        });
    }
    //--------------------------------------------------------------------------//
    private void addAudioView(ComponentViewHolder component, String name) {
        // Same card setup as the alarm silencer (inflate, title, status, help, colour,
        // purchase-gated checkbox), plus recording and playback controls for the event's audio.
        View componentDetails = LayoutInflater.from(activity).inflate(LayoutIds.layout_component_audio, component.detailsLayout, false);
        component.detailsLayout.addView(componentDetails);

        component.checkBox.setText(activity.getString(StringIds.title_component_audio));

        if (!AppPrefs.reloadRequired) {
            component.statusText.setText(activity.getString(StringIds.text_active));
            component.statusText.setVisibility(View.VISIBLE);
        }
        else {
            component.statusText.setVisibility(View.GONE);
        }

        component.helpIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClusterUtils.showLayoutDialog(activity, LayoutIds.layout_component_help_bg_audio);
            }
        });

        updateCardColor(component.cardView, name);       //se pinta según si lo tiene o no lo tiene

        component.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                {
                    component.detailsLayout.setVisibility(View.VISIBLE);

                    onComponentChecked(buttonView, component, name);
                }
                else
                {
                    component.detailsLayout.setVisibility(View.GONE);
                    activity.dialogFragmentEventConfiguration.event.getComponents().remove(name);
                }
            }
        });
        //controles
        //record audio button
        ImageView imgRecordAudioBtn = componentDetails.findViewById(ViewIds.imgRecordAudio);
        // Without a purchase, the record button offers the unlock dialog. With a purchase, it
        // opens the record dialog only when the activity reports that the record-audio permission
        // is granted; otherwise this click does nothing further.
        imgRecordAudioBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClusterUtils.hasPurchase(AppPrefs.getCurrentUser(), name)) {
                    AppPrefs.appConfig.showMessageDialog(activity, activity.getString(StringIds.title_do_you_want_to_buy), activity.getString(StringIds.message_do_you_want_unlock_presentation, name));
                }
                else {
                    if (activity.isRecordAudioPermissionGranted()) {
                        AppPrefs.appConfig.showAudioRecordDialog(activity, activity.dialogFragmentEventConfiguration.event, activity.contentFragment);
                    }
                }
            }
        });
        //play/stop btn
        ImageView imgPlayStopBtn = componentDetails.findViewById(ViewIds.imgPlayStopAudio);
        SeekBar seekSound = componentDetails.findViewById(ViewIds.seekSoundState);

        // The button first toggles the seek-bar playback state, then starts playback of the
        // current event's audio with the same button and seek bar, so both calls act on one pair
        // of views.
        imgPlayStopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Reproducir sonido normalmente y en forma de seekbar
                PlaybackState.toggleSeekPlayback(activity, imgPlayStopBtn, seekSound, false);
                PlaybackState.playEventAudioWithSeekBar(activity, activity.dialogFragmentEventConfiguration.event.getAudio(), imgPlayStopBtn   ,seekSound);
            }
        });

        // When the card is bound, the current event's audio is passed with the play button and
        // seek bar to checkAudioExistence2.
        AppPrefs.settingsStore.checkAudioExistence2(activity, activity.dialogFragmentEventConfiguration.event.getAudio(), imgPlayStopBtn, seekSound);
    }
    //--------------------------------------------------------------------------//
    private void addDescriptionView(ComponentViewHolder component, String name) {
        component.checkBox.setText(activity.getString(StringIds.title_component_description));      //titulo
        component.helpIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClusterUtils.showLayoutDialog(activity, LayoutIds.layout_component_help_bg_description);
            }
        });
        component.statusText.setVisibility(View.GONE);
        component.cardView.setCardBackgroundColor(ResourcesCompat.getColor(ApplicationClass.getAppContext().getResources(), ColorIds.element_background, null));

        component.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                {
                    component.detailsLayout.setVisibility(View.VISIBLE);
                    // The contains guard keeps the name in the event's component list at most
                    // once, however often the box is toggled.
                    if (!activity.dialogFragmentEventConfiguration.event.getComponents().contains(name)) {
                        activity.dialogFragmentEventConfiguration.event.getComponents().add(name);
                    }
                }
                else
                {
                    component.detailsLayout.setVisibility(View.GONE);
                    activity.dialogFragmentEventConfiguration.event.getComponents().remove(name);
                }
            }
        });

        // The edit text is looked up on the inflated view before it is attached, so the lookup
        // does not depend on the container.
        View componentDetails = LayoutInflater.from(activity).inflate(LayoutIds.layout_component_description, component.detailsLayout, false);
        final EmojiconEditText etDescription = componentDetails.findViewById(ViewIds.et_event_description);   //emoji edit text
        component.detailsLayout.addView(componentDetails);

        // The presenter may be null. In that case the emoji edit text is shown without being bound
        // to it.
        if (activity.dialogFragmentEventConfiguration.appearancePresenter != null)       //presenter - preferencias de layout
            activity.dialogFragmentEventConfiguration.appearancePresenter.bindInput(etDescription);

        // The saved text is filled in before the TextWatcher is added, so this initial fill is not
        // written back to the event.
        String descriptionText = activity.dialogFragmentEventConfiguration.event.getDescription();    //texto
        if (descriptionText != null)
            etDescription.setText(descriptionText);

        etDescription.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Reads the edit text itself rather than s, trims it and stores it on every
                // keystroke, with a null Editable giving "". Example: typing "  hi " stores "hi"
                // while the field still shows the spaces.
                String descriptionText = etDescription.getText() != null ? etDescription.getText().toString().trim() : "";
                activity.dialogFragmentEventConfiguration.event.setDescription(descriptionText);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
    //--------------------------------------------------------------------------//
    private void addEarningsView(ComponentViewHolder component, String name) {
        component.checkBox.setText(activity.getString(StringIds.title_component_earnings));      //titulo
        component.helpIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClusterUtils.showLayoutDialog(activity, LayoutIds.layout_component_help_bg_earnings);
            }
        });
        component.statusText.setText(activity.getString(StringIds.text_locked));
        component.statusText.setVisibility(View.VISIBLE);
        component.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                {
                    component.detailsLayout.setVisibility(View.VISIBLE);
                    if (!activity.dialogFragmentEventConfiguration.event.getComponents().contains(name)) {
                        activity.dialogFragmentEventConfiguration.event.getComponents().add(name);
                    }
                }
                else
                {
                    component.detailsLayout.setVisibility(View.GONE);
                    activity.dialogFragmentEventConfiguration.event.getComponents().remove(name);
                }
            }
        });
        component.cardView.setCardBackgroundColor(ResourcesCompat.getColor(ApplicationClass.getAppContext().getResources(), ColorIds.element_background, null));

        View componentDetails = LayoutInflater.from(activity).inflate(LayoutIds.layout_component_earnings, component.detailsLayout, false);

        Spinner currencySpinner = componentDetails.findViewById(ViewIds.spnCurrency);
        TextView labelExtraIncome = componentDetails.findViewById(ViewIds.labelExtraIncome);
        TextView labelRegularIncome = componentDetails.findViewById(ViewIds.labelRegularIncome);
        EditText extraIncome = componentDetails.findViewById(ViewIds.extraIncome);
        EditText regularIncome = componentDetails.findViewById(ViewIds.regularIncome);
        // The details view is attached only after all of its child views have been looked up.
        component.detailsLayout.addView(componentDetails);

        // Spinner positions are the indexes of ClusterUtils.currencyCodes, and onItemSelected
        // relies on this to map a position back to a code.
        currencySpinner.setAdapter(new CurrencyAdapter(activity, LayoutIds.custom_spinner_layout, ClusterUtils.currencyCodes));
        currencySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The selected code looks up its symbol, which goes into both income labels, and
                // the code itself is saved on the event. The selection set below also reaches this
                // listener, so it runs once for the initial value.
                String currencyCode = ClusterUtils.currencyCodes.get(position);
                String symbol = (String) CurrencySymbols.symbolsByCode.get(currencyCode);

                labelExtraIncome.setText(activity.getString(StringIds.label_extra_income, symbol));
                labelRegularIncome.setText(activity.getString(StringIds.label_regular_income, symbol));

                activity.dialogFragmentEventConfiguration.event.setCurrencyCode(ClusterUtils.currencyCodes.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //seleccionar la moneda que existe o la del celular
        if (activity.dialogFragmentEventConfiguration.event.getCurrencyCode() != null &&
                !activity.dialogFragmentEventConfiguration.event.getCurrencyCode().isEmpty()) {
            // Restores the saved code by finding its index in currencyCodes.
            currencySpinner.setSelection(ClusterUtils.currencyCodes.indexOf(activity.dialogFragmentEventConfiguration.event.getCurrencyCode()));
        }
        else {
            // Currency.getInstance(Locale) uses the locale's country. Example: a Spain locale
            // gives EUR, whose index in currencyCodes becomes the selection.
            Currency currency = Currency.getInstance(LocaleHelper.getAppLocale());
            currencySpinner.setSelection(ClusterUtils.currencyCodes.indexOf(currency.getCurrencyCode()));
        }

        //extra income
        extraIncome.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The "0" prefix makes an empty field parse as 0 and lets a leading point parse.
                // Examples: "" becomes "0", giving 0.0; ".5" becomes "0.5", giving 0.5; "12"
                // becomes "012", giving 12.0.
                activity.dialogFragmentEventConfiguration.event.setExtraIncome(Float.parseFloat("0" + s.toString()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //regular income
        regularIncome.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same parsing as extra income, stored as the event's regular income on every
                // change to the field.
                activity.dialogFragmentEventConfiguration.event.setRegularIncome(Float.parseFloat("0" + s.toString()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // These setText calls run after the watchers are attached, so they pass through them and
        // store the same values again. Example: 12.0 gives "12.0", which the watcher parses from
        // "012.0" back to 12.0.
        regularIncome.setText(String.valueOf(activity.dialogFragmentEventConfiguration.event.getRegularIncome()));
        extraIncome.setText(String.valueOf(activity.dialogFragmentEventConfiguration.event.getExtraIncome()));
        // The Done action on the extra income field lets the keyboard finish input from this last
        // field.
        extraIncome.setImeOptions(EditorInfo.IME_ACTION_DONE);
    }
    //--------------------------------------------------------------------------//
    private void addImageView(ComponentViewHolder component, String name) {
        View componentDetails = LayoutInflater.from(activity).inflate(LayoutIds.layout_component_image, component.detailsLayout, false);
        RecyclerView image = componentDetails.findViewById(ViewIds.lvl_imagesList_1);

        component.detailsLayout.addView(componentDetails);

        component.checkBox.setText(activity.getString(StringIds.title_component_image));

        if (!AppPrefs.reloadRequired) {
            component.statusText.setText(activity.getString(StringIds.text_active));
            component.statusText.setVisibility(View.VISIBLE);
        }
        else {
            component.statusText.setVisibility(View.GONE);
        }

        component.helpIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClusterUtils.showLayoutDialog(activity, LayoutIds.layout_component_help_bg_image);
            }
        });

        updateCardColor(component.cardView, name);       //se pinta según si lo tiene o no lo tiene

        component.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                {
                    component.detailsLayout.setVisibility(View.VISIBLE);

                    onComponentChecked(buttonView, component, name);
                }
                else
                {
                    component.detailsLayout.setVisibility(View.GONE);
                    activity.dialogFragmentEventConfiguration.event.getComponents().remove(name);
                }
            }
        });

        //controles
        //inicializo mi lista
        activity.listEventImages = activity.dialogFragmentEventConfiguration.event.getImage();
        Log.w("CONTENT FRAG", "URI FROM EVENT = " + activity.dialogFragmentEventConfiguration.event.getImage());

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);

        // The content fragment is passed twice to EventImagesAdapter, in both of the roles its
        // constructor takes.
        activity.adapterEventImages = new EventImagesAdapter(activity, activity.listEventImages, activity.contentFragment, activity.contentFragment); //adaptador donde se muestran las imágenes seleccionadas
        image.setLayoutManager(layoutManager);

        image.setAdapter(activity.adapterEventImages);

        //itemTouchHelper
        HorizontalDragCallback callbackHelper = new HorizontalDragCallback(activity.adapterEventImages);
        activity.eventImagesItemTouchHelper = new ItemTouchHelper(callbackHelper);
        activity.eventImagesItemTouchHelper.attachToRecyclerView(image);
    }
    //--------------------------------------------------------------------------//
    private void addVariableTextView(ComponentViewHolder component, String name) {
        component.checkBox.setText(activity.getString(StringIds.title_component_variable_text));      //titulo
        component.helpIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClusterUtils.showLayoutDialog(activity, LayoutIds.layout_component_help_bg_variable_text);
            }
        });
        component.statusText.setText(activity.getString(StringIds.text_locked));
        component.statusText.setVisibility(View.VISIBLE);

        updateCardColor(component.cardView, name);       //se pinta según si lo tiene o no lo tiene

        component.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                {
                    component.detailsLayout.setVisibility(View.VISIBLE);

                    onComponentChecked(buttonView, component, name);
                }
                else
                {
                    component.detailsLayout.setVisibility(View.GONE);
                    activity.dialogFragmentEventConfiguration.event.getComponents().remove(name);
                }
            }
        });

        // The details layout is inflated with attachToRoot false and then added, like the other
        // components.
        View componentDetails = LayoutInflater.from(activity).inflate(LayoutIds.layout_component_variable_text, component.detailsLayout, false);
        component.detailsLayout.addView(componentDetails);
    }
    //--------------------------------------------------------------------------//
    private void addVariableTimeView(ComponentViewHolder component, String name) {
        component.checkBox.setText(activity.getString(StringIds.title_component_variable_time));      //titulo
        component.helpIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClusterUtils.showLayoutDialog(activity, LayoutIds.layout_component_help_bg_variable_time);
            }
        });

        component.statusText.setText(activity.getString(StringIds.text_locked));
        component.statusText.setVisibility(View.VISIBLE);

        updateCardColor(component.cardView, name);       //se pinta según si lo tiene o no lo tiene
        component.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                {
                    component.detailsLayout.setVisibility(View.VISIBLE);
                    onComponentChecked(buttonView, component, name);
                }
                else
                {
                    component.detailsLayout.setVisibility(View.GONE);
                    activity.dialogFragmentEventConfiguration.event.getComponents().remove(name);
                }
            }
        });
        View componentDetails = LayoutInflater.from(activity).inflate(LayoutIds.layout_component_variable_time, component.detailsLayout, false);
        component.detailsLayout.addView(componentDetails);
    }
    //------------------------------------------------------------------------------//
    //--------------------metodos críticos y de extensión------------------------//
    //--------------------------------------------------------------------------//
    private void onComponentChecked(CompoundButton buttonView, ComponentViewHolder component, String name) {
        if (ClusterUtils.hasPurchase(AppPrefs.getCurrentUser(), name)) {
            if (!activity.dialogFragmentEventConfiguration.event.getComponents().contains(name)) {
                activity.dialogFragmentEventConfiguration.event.getComponents().add(name);
            }
        }

        else {
            AppPrefs.appConfig.showMessageDialog(activity, activity.getString(StringIds.title_do_you_want_to_buy), activity.getString(StringIds.message_do_you_want_unlock_presentation, name));
            // Reverting the checkbox keeps the card's visible state in line with the event's
            // component list, which did not receive the name.
            buttonView.setChecked(false);
            component.detailsLayout.setVisibility(View.GONE);
        }
    }
    //--------------------------------------------------------------------------//
    private void updateCardColor(CardView cardView, String name) {
        if (ClusterUtils.hasPurchase(AppPrefs.getCurrentUser(), name)) {
            cardView.setCardBackgroundColor(ResourcesCompat.getColor(ApplicationClass.getAppContext().getResources(), ColorIds.element_background, null));
        }
        else {
            cardView.setCardBackgroundColor(ResourcesCompat.getColor(ApplicationClass.getAppContext().getResources(), ColorIds.element_told, null));
        }
    }
    //--------------------------------------------------------------------------//
    @Override
    public int getItemCount() {
        return components.size();
    }
    //--------------------------------------------------------------------------//
    public void bindComponent(ComponentViewHolder component, int position) {
        String name = (String) components.get(position);
        component.checkBox.setTag(name);

        // A component counts as on only if its name is in currentEvent's component list, and the
        // details area is shown or hidden to match.
        if (activity.dialogFragmentEventConfiguration.event.getComponents().contains(name)) {
            component.checkBox.setCheckedSilently(true, false);
            component.detailsLayout.setVisibility(View.VISIBLE);
        }
        else {
            component.checkBox.setCheckedSilently(false, false);
            component.detailsLayout.setVisibility(View.GONE);
        }

        // A recycled holder still holds the previous component's details view. Without this call,
        // views from several components would pile up in one card.
        component.detailsLayout.removeAllViews();

        // Each case sets the title, status, help icon, colour, checkbox listener and details for
        // its component. Names outside these seven get no details view.
        switch (name) {
            case "description":
                addDescriptionView(component, name);
                break;
            case "earnings":
                addEarningsView(component, name);
                break;
            case "image":
                addImageView(component, name);
                break;
            case "audio":
                addAudioView(component, name);
                break;
            case "variableText":
                addVariableTextView(component, name);
                break;
            case "variableTime":
                addVariableTimeView(component, name);
                break;
            case "alarmSilencer":
                addAlarmSilencerView(component, name);
                break;
        }


        //detectar si quiero dragear
        component.dragHandle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    dragListener.onEventComponentsDragStartedNew(component);      //inicia el arrastre
                }
                return true;
            }
        });
    }
    //--------------------------------------------------------------------------//
    @Override
    public ComponentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.layout_component, parent, false);

        return new ComponentViewHolder(view);
    }
    //--------------------------------------------------------------------------//
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates ComponentViewHolder instances.
        bindComponent((ComponentViewHolder)holder, position);
    }
    //--------------------------------------------------------------------------//
    void moveItem(int fromPosition, int toPosition) {
        Collections.swap(components,fromPosition, toPosition);

        String firstObject = (String) components.get(fromPosition);
        String secondObject = (String) components.get(toPosition);

        // The event's list is reordered only when both names are enabled. Example: display [audio,
        // image, ...] and event [audio, image]; moving 0 to 1 gives display [image, audio] and
        // event [image, audio]. If either name is off, the event's order is left unchanged.
        if (activity.dialogFragmentEventConfiguration.event.getComponents().contains(firstObject) && activity.dialogFragmentEventConfiguration.event.getComponents().contains(secondObject)) {
            int firstPositionPM = activity.dialogFragmentEventConfiguration.event.getComponents().indexOf(firstObject);
            int secondPositionPM = activity.dialogFragmentEventConfiguration.event.getComponents().indexOf(secondObject);
            Collections.swap(activity.dialogFragmentEventConfiguration.event.getComponents(), firstPositionPM, secondPositionPM);
        }

        notifyItemMoved(fromPosition, toPosition);
        Log.w("AdapterEventComponents", "moving from: " + fromPosition + " to: " + toPosition);
    }
}
