/*
 * Binds the views of the settings layout. inflate creates it from LayoutIds.settingsLayout and
 * passes the root to bind. bind finds seventeen views through nested ResourceIds checks and four
 * more through R.id with immediate throws, then builds the binding through the private
 * constructor. An absent view makes bind throw NullPointerException naming that resource, and a
 * root other than a ScrollView makes the cast just before construction fail.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import resources.LayoutIds;
import app.resources2.ResourceIds;
import com.synotec.clustercal.R;

/**
 * Constructed only through bind. A SettingsBinding therefore exists only when each of its views
 * was found beneath a ScrollView root.
 */
public final class SettingsBinding {
    /**
     * Typed ScrollView because bind casts the root to that type after all lookups. A ScrollView
     * holds a single direct child, so the other bound views all sit beneath that child.
     */
    private final ScrollView rootView;

    public final LinearLayout profileLayout;
    public final TextView headerText;
    public final LinearLayout notificationsLayout;
    public final LinearLayout soundLayout;
    public final LinearLayout vibrateLayout;
    public final LinearLayout ledLayout;
    public final LinearLayout privacyLayout;
    public final LinearLayout languageLayout;
    public final LinearLayout aboutLayout;
    public final LinearLayout feedbackLayout;
    public final LinearLayout logoutLayout;
    public final LinearLayout accountLayout;

    /**
     * Plain CheckBox types, so any CheckBox subclass under ResourceIds.notifyCheck or
     * ResourceIds.vibrateCheck passes the assignment check in bind.
     */
    public final CheckBox notifyCheck;
    public final CheckBox vibrateCheck;
    /**
     * Filled from ResourceIds.settingsFooterLayout, not from a footerLayout id. Renaming this
     * field does not change which view it is bound to.
     */
    public final LinearLayout footerLayout;
    public final TextView versionText;
    public final TextView copyrightText;

    // Names the callers use; an alias holds the same object as the field it is set from.
    public final LinearLayout layoutOptions;
    /**
     * rangeActionsContainer, startDateText and endDateText, like layoutOptions above, are resolved
     * through R.id, each with its own explicit cast and immediate throw in bind.
     */
    public final LinearLayout rangeActionsContainer;
    public final TextView startDateText;
    public final TextView endDateText;

    /**
     * Only bind calls this, with arguments in this order. Many parameters are same-typed
     * LinearLayouts, so swapping two of them compiles and binds the wrong view.
     */
    private SettingsBinding(ScrollView rootView,
                            LinearLayout profileLayout, TextView headerText,
                            LinearLayout notificationsLayout, LinearLayout soundLayout,
                            LinearLayout vibrateLayout, LinearLayout ledLayout,
                            LinearLayout privacyLayout, LinearLayout languageLayout,
                            LinearLayout aboutLayout, LinearLayout feedbackLayout,
                            LinearLayout logoutLayout, LinearLayout accountLayout,
                            CheckBox notifyCheck, CheckBox vibrateCheck,
                            LinearLayout footerLayout, TextView versionText, TextView copyrightText,
        LinearLayout layoutOptions, LinearLayout rangeActionsContainer, TextView startDateText,
        TextView endDateText) {
        this.rootView = rootView;
        this.profileLayout = profileLayout;
        this.headerText = headerText;
        this.notificationsLayout = notificationsLayout;
        this.soundLayout = soundLayout;
        this.vibrateLayout = vibrateLayout;
        this.ledLayout = ledLayout;
        this.privacyLayout = privacyLayout;
        this.languageLayout = languageLayout;
        this.aboutLayout = aboutLayout;
        this.feedbackLayout = feedbackLayout;
        this.logoutLayout = logoutLayout;
        this.accountLayout = accountLayout;
        this.notifyCheck = notifyCheck;
        this.vibrateCheck = vibrateCheck;
        this.footerLayout = footerLayout;
        this.versionText = versionText;
        this.copyrightText = copyrightText;
        this.layoutOptions = layoutOptions;
        this.rangeActionsContainer = rangeActionsContainer;
        this.startDateText = startDateText;
        this.endDateText = endDateText;
    }

    /**
     * The only accessor for the root in this class. It returns the ScrollView that bind was given.
     */
    public ScrollView getRootView() {
        return rootView;
    }

    /**
     * Inflates with a null parent and no attachment, so layout attributes on the root element are
     * not turned into layout params.
     */
    public static SettingsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent is used by LayoutInflater only to build the root's layout params; attachToRoot stays
     * false. The root is added by hand when attachToParent is true, which requires a non-null
     * parent, and bind still receives the layout's own root.
     */
    public static SettingsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(LayoutIds.settingsLayout, parent, false);
        if (attachToParent) {
            // This runs before bind, so a failed bind leaves the root already added to parent.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Returns a binding only when all twenty-one views are found beneath rootView. Otherwise it
     * throws NullPointerException naming the first absent one; a view of the wrong class throws
     * ClassCastException at its lookup instead.
     */
    public static SettingsBinding bind(View rootView) {
        // Always holds the id looked up last. When a nested check fails, the method falls through
        // to its end, and id still identifies the view that was not found.
        int id;

        // Example: if profileLayout and headerText are found but notificationsLayout is not, the
        // chain unwinds with id equal to ResourceIds.notificationsLayout, and that name goes into
        // the exception text.
        id = ResourceIds.profileLayout;
        LinearLayout profileLayout = ViewBindings.findChildViewById(rootView, id);
        if (profileLayout != null) {
            id = ResourceIds.headerText;
            TextView headerText = ViewBindings.findChildViewById(rootView, id);
            if (headerText != null) {
                id = ResourceIds.notificationsLayout;
                LinearLayout notificationsLayout = ViewBindings.findChildViewById(rootView, id);
                if (notificationsLayout != null) {
                    id = ResourceIds.soundLayout;
                    LinearLayout soundLayout = ViewBindings.findChildViewById(rootView, id);
                    if (soundLayout != null) {
                        id = ResourceIds.vibrateLayout;
                        LinearLayout vibrateLayout = ViewBindings.findChildViewById(rootView, id);
                        if (vibrateLayout != null) {
                            id = ResourceIds.ledLayout;
                            LinearLayout ledLayout = ViewBindings.findChildViewById(rootView, id);
                            if (ledLayout != null) {
                                id = ResourceIds.privacyLayout;
                                LinearLayout privacyLayout = ViewBindings.findChildViewById(rootView, id);
                                if (privacyLayout != null) {
                                    id = ResourceIds.languageLayout;
                                    LinearLayout languageLayout = ViewBindings.findChildViewById(rootView, id);
                                    if (languageLayout != null) {
                                        id = ResourceIds.aboutLayout;
                                        LinearLayout aboutLayout = ViewBindings.findChildViewById(rootView, id);
                                        if (aboutLayout != null) {
                                            id = ResourceIds.feedbackLayout;
                                            LinearLayout feedbackLayout = ViewBindings.findChildViewById(rootView, id);
                                            if (feedbackLayout != null) {
                                                id = ResourceIds.logoutLayout;
                                                LinearLayout logoutLayout = ViewBindings.findChildViewById(rootView, id);
                                                if (logoutLayout != null) {
                                                    id = ResourceIds.accountLayout;
                                                    LinearLayout accountLayout = ViewBindings.findChildViewById(rootView, id);
                                                    if (accountLayout != null) {
                                                        id = ResourceIds.notifyCheck;
                                                        CheckBox notifyCheck = ViewBindings.findChildViewById(rootView, id);
                                                        if (notifyCheck != null) {
                                                            id = ResourceIds.vibrateCheck;
                                                            CheckBox vibrateCheck = ViewBindings.findChildViewById(rootView, id);
                                                            if (vibrateCheck != null) {
                                                                // This lookup uses a settings-specific id, so the
                                                                // layout must define settingsFooterLayout for the
                                                                // footerLayout field to be filled.
                                                                id = ResourceIds.settingsFooterLayout;
                                                                LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
                                                                if (footerLayout != null) {
                                                                    id = ResourceIds.versionText;
                                                                    TextView versionText = ViewBindings.findChildViewById(rootView, id);
                                                                    if (versionText != null) {
                                                                        id = ResourceIds.copyrightText;
                                                                        TextView copyrightText = ViewBindings.findChildViewById(rootView, id);
                                                                        if (copyrightText != null) {
                                                                            // The R.id group runs only after all seventeen
                                                                            // ResourceIds views are found. Each lookup casts
                                                                            // explicitly and throws at once if its view is
                                                                            // absent.
                                                                            id = R.id.layoutOptions;
                                                                            LinearLayout layoutOptions = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                                            if (layoutOptions == null) {
                                                                                throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
                                                                            }
                                                                            id = R.id.rangeActionsContainer;
                                                                            LinearLayout rangeActionsContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                                            if (rangeActionsContainer == null) {
                                                                                throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
                                                                            }
                                                                            id = R.id.startDateText;
                                                                            TextView startDateText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                            if (startDateText == null) {
                                                                                throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
                                                                            }
                                                                            id = R.id.endDateText;
                                                                            TextView endDateText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                            if (endDateText == null) {
                                                                                throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
                                                                            }
                                                                            // The cast to ScrollView happens only after every
                                                                            // lookup succeeded. The arguments must stay in the
                                                                            // constructor's parameter order.
                                                                            return new SettingsBinding((ScrollView) rootView,
                                                                                    profileLayout, headerText, notificationsLayout,
                                                                                    soundLayout, vibrateLayout, ledLayout, privacyLayout,
                                                                                    languageLayout, aboutLayout, feedbackLayout,
                                                                                    logoutLayout, accountLayout, notifyCheck, vibrateCheck,
                                                                                    footerLayout, versionText, copyrightText, layoutOptions, rangeActionsContainer, startDateText, endDateText);
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only from a failed nested check. getResourceName converts the ResourceIds value
        // left in id into a package:type/entry string for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
