package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import app.resources2.ResourceIds;
import util.ViewFinder;

/**
 * Holds the search form's views; the root LinearLayout also serves as footerLayout.
 */
public final class SearchFormBinding {
    private final LinearLayout rootLayout;
    public final Button submitButton;
    public final AppCompatCheckBox firstCheckBox;
    public final AppCompatCheckBox secondCheckBox;
    public final AppCompatCheckBox thirdCheckBox;
    public final EditText inputField;
    public final RecyclerView resultsList;
    public final LinearLayout footerLayout;

    private SearchFormBinding(LinearLayout linearLayout, Button button, AppCompatCheckBox appCompatCheckBox, AppCompatCheckBox appCompatCheckBox2, AppCompatCheckBox appCompatCheckBox3, EditText editText, RecyclerView recyclerView, LinearLayout linearLayout2) {
        this.rootLayout = linearLayout;
        this.submitButton = button;
        this.firstCheckBox = appCompatCheckBox;
        this.secondCheckBox = appCompatCheckBox2;
        this.thirdCheckBox = appCompatCheckBox3;
        this.inputField = editText;
        this.resultsList = recyclerView;
        this.footerLayout = linearLayout2;
    }
    public static SearchFormBinding bind(View root) {
        int viewId = ResourceIds.searchFormSubmitButton;
        Button submitButton;
        AppCompatCheckBox firstCheckBox;
        AppCompatCheckBox secondCheckBox;
        AppCompatCheckBox thirdCheckBox;
        EditText inputField;
        RecyclerView resultsList;
        // Each && both assigns viewId and tests the lookup, so on failure viewId is the id of the
        // first view not found. Casts assume the declared widget types.
        if ((submitButton = (Button) ViewFinder.findChildViewById(root, viewId)) != null
                && (firstCheckBox = (AppCompatCheckBox) ViewFinder.findChildViewById(root, viewId = ResourceIds.searchFormFirstCheckBox)) != null
                && (secondCheckBox = (AppCompatCheckBox) ViewFinder.findChildViewById(root, viewId = ResourceIds.searchFormSecondCheckBox)) != null
                && (thirdCheckBox = (AppCompatCheckBox) ViewFinder.findChildViewById(root, viewId = ResourceIds.searchFormThirdCheckBox)) != null
                && (inputField = (EditText) ViewFinder.findChildViewById(root, viewId = ResourceIds.searchFormInputField)) != null
                && (resultsList = (RecyclerView) ViewFinder.findChildViewById(root, viewId = ResourceIds.searchFormResultsList)) != null) {
            // The root is passed as both rootLayout and footerLayout, so those two fields always
            // refer to the same view.
            return new SearchFormBinding(
                    (LinearLayout) root, submitButton,
                    firstCheckBox,
                    secondCheckBox,
                    thirdCheckBox,
                    inputField,
                    resultsList, (LinearLayout) root);
        }
        // viewId still holds the view that could not be found
        String resourceName = root.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
