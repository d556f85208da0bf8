/*
 * Binds an inflated search form to typed fields for its submit button, three check boxes, text
 * input, results list and header. bind finds six children in a short-circuit chain, then the
 * header in a separate lookup, and throws NullPointerException naming the first absent ID. The
 * constructor then fills alias fields in which several names share one object. The third check box
 * answers to four names and the root to four as well, so a change through any of them affects the
 * same view.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import app.resources2.ResourceIds;
import androidx.viewbinding.ViewBindings;
import com.synotec.clustercal.R;

public final class SearchFormBinding {
    /**
     * bind casts the root it receives, so the form's top view must be a LinearLayout.
     */
    private final LinearLayout rootLayout;
    public final Button submitButton;
    public final AppCompatCheckBox firstCheckBox;
    public final AppCompatCheckBox secondCheckBox;
    public final AppCompatCheckBox thirdCheckBox;
    public final EditText inputField;
    public final RecyclerView resultsList;
    /**
     * bind passes the root here, so this is the same object as rootLayout rather than a separate
     * child view.
     */
    public final LinearLayout footerLayout;

    // Names the callers use; an alias holds the same object as the field it is set from.
    public final Button buttonSearch;
    public final AppCompatCheckBox checkBoxByIcon;
    public final AppCompatCheckBox iconsFilter;
    public final AppCompatCheckBox checkBoxByName;
    public final AppCompatCheckBox noneFilter;
    public final AppCompatCheckBox checkBoxByEvent;
    public final AppCompatCheckBox eventsFilter;
    public final AppCompatCheckBox searchToggle;
    public final EditText editTextSearch;
    public final RecyclerView searchList;
    public final LinearLayout layoutSearch;
    public final LinearLayout expandableLayout;
    public final LinearLayout searchHeader;

    /**
     * Only bind calls this constructor. searchHeader comes from the separate lookup in bind, and
     * the alias assignments follow the stored fields because they read them.
     */
    private SearchFormBinding(LinearLayout linearLayout, Button button, AppCompatCheckBox appCompatCheckBox, AppCompatCheckBox appCompatCheckBox2, AppCompatCheckBox appCompatCheckBox3, EditText editText, RecyclerView recyclerView, LinearLayout linearLayout2,
        LinearLayout searchHeader) {
        this.rootLayout = linearLayout;
        this.submitButton = button;
        this.firstCheckBox = appCompatCheckBox;
        this.secondCheckBox = appCompatCheckBox2;
        this.thirdCheckBox = appCompatCheckBox3;
        this.inputField = editText;
        this.resultsList = recyclerView;
        this.footerLayout = linearLayout2;
        this.searchHeader = searchHeader;
        this.buttonSearch = this.submitButton;
        this.checkBoxByIcon = this.firstCheckBox;
        // iconsFilter and checkBoxByIcon both refer to the first check box, so checking either
        // name's view changes what the other reports.
        this.iconsFilter = this.firstCheckBox;
        this.checkBoxByName = this.secondCheckBox;
        this.noneFilter = this.secondCheckBox;
        this.checkBoxByEvent = this.thirdCheckBox;
        this.eventsFilter = this.thirdCheckBox;
        // searchToggle, eventsFilter and checkBoxByEvent all share the third check box, so
        // toggling the view through one name changes what every other name reports.
        this.searchToggle = this.thirdCheckBox;
        this.editTextSearch = this.inputField;
        this.searchList = this.resultsList;
        // layoutSearch and expandableLayout are both the root view itself, the same object as
        // footerLayout.
        this.layoutSearch = this.rootLayout;
        this.expandableLayout = this.rootLayout;
    }
    /**
     * Returns a complete holder or throws. A missing child gives NullPointerException, and a child
     * of another type gives ClassCastException from its cast.
     */
    public static SearchFormBinding bind(View root) {
        int viewId = ResourceIds.searchFormSubmitButton;
        Button submitButton;
        AppCompatCheckBox firstCheckBox;
        AppCompatCheckBox secondCheckBox;
        AppCompatCheckBox thirdCheckBox;
        EditText inputField;
        RecyclerView resultsList;
        // Lookups stop at the first null, and viewId is reassigned before each search. For
        // example, if the first two check boxes are found but the third is not, viewId is
        // ResourceIds.searchFormThirdCheckBox and the message names it.
        if ((submitButton = (Button) ViewBindings.findChildViewById(root, viewId)) != null
                && (firstCheckBox = (AppCompatCheckBox) ViewBindings.findChildViewById(root, viewId = ResourceIds.searchFormFirstCheckBox)) != null
                && (secondCheckBox = (AppCompatCheckBox) ViewBindings.findChildViewById(root, viewId = ResourceIds.searchFormSecondCheckBox)) != null
                && (thirdCheckBox = (AppCompatCheckBox) ViewBindings.findChildViewById(root, viewId = ResourceIds.searchFormThirdCheckBox)) != null
                && (inputField = (EditText) ViewBindings.findChildViewById(root, viewId = ResourceIds.searchFormInputField)) != null
                && (resultsList = (RecyclerView) ViewBindings.findChildViewById(root, viewId = ResourceIds.searchFormResultsList)) != null) {
            // The header is searched only after the six views above succeed and has its own throw.
            // So a missing header is reported only when every view before it exists.
            viewId = R.id.searchHeader;
            LinearLayout searchHeader = (LinearLayout) ViewBindings.findChildViewById(root, viewId);
            if (searchHeader == null) {
                throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(viewId)));
            }
            // The root is passed both as rootLayout and as footerLayout. Arguments must follow the
            // constructor's order, since swapping two of the same type would still compile.
            return new SearchFormBinding(
                    (LinearLayout) root, submitButton,
                    firstCheckBox,
                    secondCheckBox,
                    thirdCheckBox,
                    inputField,
                    resultsList, (LinearLayout) root, searchHeader);
        }
        // viewId still holds the view that could not be found
        String resourceName = root.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
