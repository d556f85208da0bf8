/*
 * Holds typed references to the views of a LinearLayout section, all looked up once by bind. bind
 * searches for each required child by id in a fixed order. The first one missing leaves the
 * labelled block, and the id still held in `id` names it in the thrown exception. Many public
 * fields are aliases: four point to the root, the radio fields come from the nested FilterBinding
 * in pairs, and contentView and recyclerViewAlarms are the same RecyclerView as
 * statisticsRecycler. Changing a view through one name changes it for every alias.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBindings;

import com.synotec.clustercal.R;

/**
 * Binds the statistics section included by ContentBinding: its collapsible LinearLayout root, the
 * radio filter (a FilterBinding), the date range, the share button, the three show checkboxes
 * and the statistics list.
 */
public final class DrawerBinding {
    /**
     * This is the view passed to bind, cast to LinearLayout; bind fails with ClassCastException if
     * the root is any other type.
     */
    private final LinearLayout rootView;

    /**
     * statisticsContainer, statisticsContent, layoutAlarms and firstContainer are all this same
     * root, which getRoot also returns.
     */
    public final LinearLayout statisticsContainer;
    public final LinearLayout statisticsContent;
    public final LinearLayout layoutAlarms;
    public final LinearLayout firstContainer;
    /**
     * Bound from the drawerFilter child. The radio group, radio button, container and label fields
     * below are copied from it, not looked up in this layout.
     */
    public final FilterBinding filterBinding;
    /**
     * firstRadioGroup and radioGroupPrimary hold the same group, and so do secondRadioGroup and
     * radioGroupSecondary.
     */
    public final RadioGroup firstRadioGroup;
    public final RadioGroup radioGroupPrimary;
    public final RadioGroup secondRadioGroup;
    public final RadioGroup radioGroupSecondary;
    public final RadioButton firstRadio;
    public final RadioButton secondRadio;
    public final RadioButton thirdRadio;
    public final RadioButton fourthRadio;
    public final LinearLayout secondContainer;
    public final TextView firstLabel;
    public final TextView secondLabel;
    /**
     * bind passes statisticsRecycler into this parameter, so contentView, statisticsRecycler and
     * recyclerViewAlarms are one object.
     */
    public final RecyclerView contentView;
    public final LinearLayout statisticsHeader;
    public final RecyclerView statisticsRecycler;
    public final RecyclerView recyclerViewAlarms;
    public final TextView emptyStateView;
    public final Button buttonDateFrom;
    public final Button buttonDateTo;
    public final TextView textDateFrom;
    public final TextView textDateTo;
    public final ImageView buttonShare;
    public final CheckBox checkBoxShowEvents;
    public final CheckBox checkBoxShowHolidays;
    public final CheckBox checkBoxShowNotes;

    private DrawerBinding(LinearLayout rootView, FilterBinding filterBinding, RecyclerView contentView,
            LinearLayout statisticsHeader, RecyclerView statisticsRecycler,
            TextView emptyStateView, Button buttonDateFrom, Button buttonDateTo,
            TextView textDateFrom, TextView textDateTo, ImageView buttonShare,
            CheckBox checkBoxShowEvents, CheckBox checkBoxShowHolidays,
            CheckBox checkBoxShowNotes) {
        this.rootView = rootView;
        this.filterBinding = filterBinding;
        this.contentView = contentView;
        this.statisticsHeader = statisticsHeader;
        this.statisticsRecycler = statisticsRecycler;
        this.emptyStateView = emptyStateView;
        this.buttonDateFrom = buttonDateFrom;
        this.buttonDateTo = buttonDateTo;
        this.textDateFrom = textDateFrom;
        this.textDateTo = textDateTo;
        this.buttonShare = buttonShare;
        this.checkBoxShowEvents = checkBoxShowEvents;
        this.checkBoxShowHolidays = checkBoxShowHolidays;
        this.checkBoxShowNotes = checkBoxShowNotes;
        this.statisticsContainer = this.rootView;
        this.statisticsContent = this.rootView;
        this.layoutAlarms = this.rootView;
        this.firstContainer = this.rootView;
        // The aliases read filterBinding, which must be non-null; bind only reaches the
        // constructor after finding the filter view.
        this.firstRadioGroup = this.filterBinding.firstRadioGroup;
        this.radioGroupPrimary = this.filterBinding.firstRadioGroup;
        this.secondRadioGroup = this.filterBinding.secondRadioGroup;
        this.radioGroupSecondary = this.filterBinding.secondRadioGroup;
        this.firstRadio = this.filterBinding.firstRadio;
        this.secondRadio = this.filterBinding.secondRadio;
        this.thirdRadio = this.filterBinding.thirdRadio;
        this.fourthRadio = this.filterBinding.fourthRadio;
        this.secondContainer = this.filterBinding.secondContainer;
        this.firstLabel = this.filterBinding.firstLabel;
        this.secondLabel = this.filterBinding.secondLabel;
        this.recyclerViewAlarms = this.statisticsRecycler;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Throws NullPointerException naming the first required view that is missing.
     */
    public static DrawerBinding bind(View rootView) {
        // Holds the id of the current lookup; a failed lookup breaks out with it still set, so the
        // message below names the missing view.
        int id;
        // Every missing view breaks out to the throw after this block; only a complete set reaches
        // the return.
        missingId: {
            id = R.id.drawerFilter;
            View filterBindingView = ViewBindings.findChildViewById(rootView, id);
            if (filterBindingView == null) {
                break missingId;
            }
            FilterBinding filterBinding = FilterBinding.bind(filterBindingView);
            id = R.id.statisticsHeader;
            LinearLayout statisticsHeader = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (statisticsHeader == null) {
                break missingId;
            }
            id = R.id.statisticsRecycler;
            RecyclerView statisticsRecycler = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (statisticsRecycler == null) {
                break missingId;
            }
            id = R.id.statisticsEmptyStateView;
            TextView emptyStateView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (emptyStateView == null) {
                break missingId;
            }
            id = R.id.buttonDateFrom;
            Button buttonDateFrom = (Button) ViewBindings.findChildViewById(rootView, id);
            if (buttonDateFrom == null) {
                break missingId;
            }
            id = R.id.buttonDateTo;
            Button buttonDateTo = (Button) ViewBindings.findChildViewById(rootView, id);
            if (buttonDateTo == null) {
                break missingId;
            }
            id = R.id.textDateFrom;
            TextView textDateFrom = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textDateFrom == null) {
                break missingId;
            }
            id = R.id.textDateTo;
            TextView textDateTo = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textDateTo == null) {
                break missingId;
            }
            id = R.id.statisticsButtonShare;
            ImageView buttonShare = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (buttonShare == null) {
                break missingId;
            }
            id = R.id.checkBoxShowEvents;
            CheckBox checkBoxShowEvents = (CheckBox) ViewBindings.findChildViewById(rootView, id);
            if (checkBoxShowEvents == null) {
                break missingId;
            }
            id = R.id.checkBoxShowHolidays;
            CheckBox checkBoxShowHolidays = (CheckBox) ViewBindings.findChildViewById(rootView, id);
            if (checkBoxShowHolidays == null) {
                break missingId;
            }
            id = R.id.checkBoxShowNotes;
            CheckBox checkBoxShowNotes = (CheckBox) ViewBindings.findChildViewById(rootView, id);
            if (checkBoxShowNotes == null) {
                break missingId;
            }
            // statisticsRecycler is passed twice, as both contentView and statisticsRecycler.
            return new DrawerBinding((LinearLayout) rootView, filterBinding, statisticsRecycler, statisticsHeader,
                    statisticsRecycler, emptyStateView, buttonDateFrom, buttonDateTo,
                    textDateFrom, textDateTo, buttonShare, checkBoxShowEvents,
                    checkBoxShowHolidays, checkBoxShowNotes);
        }
        // getResourceName gives the id's full package:type/name form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
