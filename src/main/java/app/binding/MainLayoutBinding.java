/*
 * Gives typed, non-null references to the forty children of the main screen layout, whose root is
 * a RelativeLayout. inflate creates the tree from the layout resource, and bind walks the children
 * one id at a time, from the app bar through the radio controls and list to the avatar images and
 * four text views, stopping at the first absent one. Only after all forty succeed does bind cast
 * the root and run the private constructor. A binding is therefore either complete or never
 * created.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.synotec.clustercal.custom_views.CustomHorizontalScrollView;
import com.synotec.clustercal.custom_views.CustomVerticalScrollView;

import de.hdodenhof.circleimageview.CircleImageView;
import app.resources2.ResourceIds;
import app.resources2.StringIds;

public final class MainLayoutBinding {
  /**
   * Private root held for getRoot; it is not found by id but is the view handed to bind, cast to
   * RelativeLayout.
   */
  private final RelativeLayout rootView;

  public final AppBarLayout appBarLayout;

  /**
   * logoImage1 and logoImage2 are plain ImageViews found separately, with the four containers
   * between them in lookup order.
   */
  public final ImageView logoImage1;

  public final LinearLayout container1;

  public final LinearLayout container2;

  public final LinearLayout container3;

  public final LinearLayout container4;

  public final ImageView logoImage2;

  /**
   * Custom scroll view classes from the app's own package; the layout must declare these classes
   * or a subclass, or the typed lookup in bind throws ClassCastException.
   */
  public final CustomHorizontalScrollView horizontalScroll;

  public final CustomVerticalScrollView verticalScroll;

  /**
   * A RelativeLayout child with its own id, separate from rootView; the lookup searches the root's
   * children and their subtrees, so it cannot return the root itself.
   */
  public final RelativeLayout containerRoot;

  /**
   * radioButton1 and radioButton2 come before the eight groups, while radioButton3 to radioButton8
   * come after container6; field order mirrors the lookup order in bind.
   */
  public final RadioButton radioButton1;

  public final RadioButton radioButton2;

  /**
   * Eight RadioGroup fields of one type, filled by position in the constructor call; bind checks
   * them after the first two radio buttons.
   */
  public final RadioGroup radioGroup1;

  public final RadioGroup radioGroup2;

  public final RadioGroup radioGroup3;

  public final RadioGroup radioGroup4;

  public final RadioGroup radioGroup5;

  public final RadioGroup radioGroup6;

  public final RadioGroup radioGroup7;

  public final RadioGroup radioGroup8;

  public final LinearLayout container5;

  public final LinearLayout container6;

  public final RadioButton radioButton3;

  public final RadioButton radioButton4;

  public final RadioButton radioButton5;

  public final RadioButton radioButton6;

  public final RadioButton radioButton7;

  public final RadioButton radioButton8;

  public final LinearLayout container7;

  public final LinearLayout container8;

  public final RecyclerView recyclerView;

  public final LinearLayout container9;

  /**
   * The androidx appcompat Toolbar, not the platform one; a layout declaring the platform class
   * would fail the typed lookup with ClassCastException.
   */
  public final Toolbar toolbar;

  public final TextView title;

  /**
   * CircleImageView from the imported library, an ImageView subclass; the layout must use that
   * class for both avatar ids.
   */
  public final CircleImageView avatarImage1;

  public final CircleImageView avatarImage2;

  /**
   * text1 to text4 are the last four lookups, so they are searched for only once every other child
   * has been found.
   */
  public final TextView text1;

  public final TextView text2;

  public final TextView text3;

  public final TextView text4;

  /**
   * Forty-one positional arguments, the root first; many share a type (nine LinearLayouts, eight
   * RadioGroups, eight RadioButtons, five TextViews counting the title), so swapping two of them
   * compiles and binds the wrong view.
   */
  private MainLayoutBinding(RelativeLayout rootView, AppBarLayout appBarLayout,
      ImageView logoImage1, LinearLayout container1, LinearLayout container2,
      LinearLayout container3, LinearLayout container4, ImageView logoImage2,
      CustomHorizontalScrollView horizontalScroll, CustomVerticalScrollView verticalScroll,
      RelativeLayout containerRoot, RadioButton radioButton1, RadioButton radioButton2,
      RadioGroup radioGroup1, RadioGroup radioGroup2, RadioGroup radioGroup3,
      RadioGroup radioGroup4, RadioGroup radioGroup5, RadioGroup radioGroup6,
      RadioGroup radioGroup7, RadioGroup radioGroup8, LinearLayout container5,
      LinearLayout container6, RadioButton radioButton3, RadioButton radioButton4,
      RadioButton radioButton5, RadioButton radioButton6, RadioButton radioButton7,
      RadioButton radioButton8, LinearLayout container7, LinearLayout container8,
      RecyclerView recyclerView, LinearLayout container9, Toolbar toolbar, TextView title,
      CircleImageView avatarImage1, CircleImageView avatarImage2, TextView text1, TextView text2,
      TextView text3, TextView text4) {
    // Plain field stores with no checks; bind, the only caller, has already ensured each value is
    // non-null.
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.logoImage1 = logoImage1;
    this.container1 = container1;
    this.container2 = container2;
    this.container3 = container3;
    this.container4 = container4;
    this.logoImage2 = logoImage2;
    this.horizontalScroll = horizontalScroll;
    this.verticalScroll = verticalScroll;
    this.containerRoot = containerRoot;
    this.radioButton1 = radioButton1;
    this.radioButton2 = radioButton2;
    this.radioGroup1 = radioGroup1;
    this.radioGroup2 = radioGroup2;
    this.radioGroup3 = radioGroup3;
    this.radioGroup4 = radioGroup4;
    this.radioGroup5 = radioGroup5;
    this.radioGroup6 = radioGroup6;
    this.radioGroup7 = radioGroup7;
    this.radioGroup8 = radioGroup8;
    this.container5 = container5;
    this.container6 = container6;
    this.radioButton3 = radioButton3;
    this.radioButton4 = radioButton4;
    this.radioButton5 = radioButton5;
    this.radioButton6 = radioButton6;
    this.radioButton7 = radioButton7;
    this.radioButton8 = radioButton8;
    this.container7 = container7;
    this.container8 = container8;
    this.recyclerView = recyclerView;
    this.container9 = container9;
    this.toolbar = toolbar;
    this.title = title;
    this.avatarImage1 = avatarImage1;
    this.avatarImage2 = avatarImage2;
    this.text1 = text1;
    this.text2 = text2;
    this.text3 = text3;
    this.text4 = text4;
  }

  /**
   * Returns the same RelativeLayout that bind received, which is the tree built by inflate.
   */
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * No parent and no attachment, so the root's layout attributes are not turned into layout
   * parameters.
   */
  public static MainLayoutBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true with a null parent throws NullPointerException from addView; with a
   * parent, the inflater builds matching layout parameters, and addView attaches the root
   * afterwards.
   */
  public static MainLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(StringIds.mainLayout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static MainLayoutBinding bind(View rootView) {
    // Looks up every required child; the first missing one is reported by its resource name.
    int id;
    // Each check sets id before its lookup so a break carries the failing id out of the block; the
    // code after the block runs only through a break, since the block ends in return.
    missingId: {
      id = ResourceIds.mainAppBarLayout;
      AppBarLayout appBarLayout = ViewBindings
          .findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = ResourceIds.mainLogoImage1;
      ImageView logoImage1 = ViewBindings.findChildViewById(rootView, id);
      if (logoImage1 == null) {
        break missingId;
      }

      id = ResourceIds.mainContainer1;
      LinearLayout container1 = ViewBindings
          .findChildViewById(rootView, id);
      if (container1 == null) {
        break missingId;
      }

      id = ResourceIds.mainContainer2;
      LinearLayout container2 = ViewBindings
          .findChildViewById(rootView, id);
      if (container2 == null) {
        break missingId;
      }

      id = ResourceIds.mainContainer3;
      LinearLayout container3 = ViewBindings
          .findChildViewById(rootView, id);
      if (container3 == null) {
        break missingId;
      }

      id = ResourceIds.mainContainer4;
      LinearLayout container4 = ViewBindings
          .findChildViewById(rootView, id);
      if (container4 == null) {
        break missingId;
      }

      id = ResourceIds.mainLogoImage2;
      ImageView logoImage2 = ViewBindings.findChildViewById(rootView, id);
      if (logoImage2 == null) {
        break missingId;
      }

      // For example, if the layout has everything up to logoImage2 but no horizontal scroll view,
      // bind stops here with id set to ResourceIds.mainHorizontalScroll, and the vertical scroll
      // view and every later child are not searched for.
      id = ResourceIds.mainHorizontalScroll;
      CustomHorizontalScrollView horizontalScroll = ViewBindings
          .findChildViewById(rootView, id);
      if (horizontalScroll == null) {
        break missingId;
      }

      id = ResourceIds.mainVerticalScroll;
      CustomVerticalScrollView verticalScroll = ViewBindings
          .findChildViewById(rootView, id);
      if (verticalScroll == null) {
        break missingId;
      }

      id = ResourceIds.mainContainerRoot;
      RelativeLayout containerRoot = ViewBindings
          .findChildViewById(rootView, id);
      if (containerRoot == null) {
        break missingId;
      }

      id = ResourceIds.mainRadioButton1;
      RadioButton radioButton1 = ViewBindings.findChildViewById(rootView, id);
      if (radioButton1 == null) {
        break missingId;
      }

      id = ResourceIds.mainRadioButton2;
      RadioButton radioButton2 = ViewBindings.findChildViewById(rootView, id);
      if (radioButton2 == null) {
        break missingId;
      }

      // The eight groups are fetched one after another; a missing radioGroup3 is reported even if
      // radioGroup4 to radioGroup8 are also missing, since those checks never run.
      id = ResourceIds.mainRadioGroup1;
      RadioGroup radioGroup1 = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup1 == null) {
        break missingId;
      }

      id = ResourceIds.mainRadioGroup2;
      RadioGroup radioGroup2 = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup2 == null) {
        break missingId;
      }

      id = ResourceIds.mainRadioGroup3;
      RadioGroup radioGroup3 = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup3 == null) {
        break missingId;
      }

      id = ResourceIds.mainRadioGroup4;
      RadioGroup radioGroup4 = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup4 == null) {
        break missingId;
      }

      id = ResourceIds.mainRadioGroup5;
      RadioGroup radioGroup5 = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup5 == null) {
        break missingId;
      }

      id = ResourceIds.mainRadioGroup6;
      RadioGroup radioGroup6 = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup6 == null) {
        break missingId;
      }

      id = ResourceIds.mainRadioGroup7;
      RadioGroup radioGroup7 = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup7 == null) {
        break missingId;
      }

      id = ResourceIds.mainRadioGroup8;
      RadioGroup radioGroup8 = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup8 == null) {
        break missingId;
      }

      id = ResourceIds.mainContainer5;
      LinearLayout container5 = ViewBindings
          .findChildViewById(rootView, id);
      if (container5 == null) {
        break missingId;
      }

      id = ResourceIds.mainContainer6;
      LinearLayout container6 = ViewBindings
          .findChildViewById(rootView, id);
      if (container6 == null) {
        break missingId;
      }

      // Second run of radio buttons, numbered on from the first two; all six must be present, and
      // they are checked after container5 and container6.
      id = ResourceIds.mainRadioButton3;
      RadioButton radioButton3 = ViewBindings.findChildViewById(rootView, id);
      if (radioButton3 == null) {
        break missingId;
      }

      id = ResourceIds.mainRadioButton4;
      RadioButton radioButton4 = ViewBindings.findChildViewById(rootView, id);
      if (radioButton4 == null) {
        break missingId;
      }

      id = ResourceIds.mainRadioButton5;
      RadioButton radioButton5 = ViewBindings.findChildViewById(rootView, id);
      if (radioButton5 == null) {
        break missingId;
      }

      id = ResourceIds.mainRadioButton6;
      RadioButton radioButton6 = ViewBindings.findChildViewById(rootView, id);
      if (radioButton6 == null) {
        break missingId;
      }

      id = ResourceIds.mainRadioButton7;
      RadioButton radioButton7 = ViewBindings.findChildViewById(rootView, id);
      if (radioButton7 == null) {
        break missingId;
      }

      id = ResourceIds.mainRadioButton8;
      RadioButton radioButton8 = ViewBindings.findChildViewById(rootView, id);
      if (radioButton8 == null) {
        break missingId;
      }

      id = ResourceIds.mainContainer7;
      LinearLayout container7 = ViewBindings
          .findChildViewById(rootView, id);
      if (container7 == null) {
        break missingId;
      }

      id = ResourceIds.mainContainer8;
      LinearLayout container8 = ViewBindings
          .findChildViewById(rootView, id);
      if (container8 == null) {
        break missingId;
      }

      // findChildViewById infers RecyclerView from the variable, so an id bound to another view
      // class fails here with ClassCastException instead of the missing-view message.
      id = ResourceIds.mainRecyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = ResourceIds.mainContainer9;
      LinearLayout container9 = ViewBindings
          .findChildViewById(rootView, id);
      if (container9 == null) {
        break missingId;
      }

      // Searched after container9 and before the title; as with the other lookups, only the first
      // failing id appears in the exception.
      id = ResourceIds.mainToolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = ResourceIds.mainTitle;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = ResourceIds.mainAvatarImage1;
      CircleImageView avatarImage1 = ViewBindings
          .findChildViewById(rootView, id);
      if (avatarImage1 == null) {
        break missingId;
      }

      id = ResourceIds.mainAvatarImage2;
      CircleImageView avatarImage2 = ViewBindings
          .findChildViewById(rootView, id);
      if (avatarImage2 == null) {
        break missingId;
      }

      id = ResourceIds.mainText1;
      TextView text1 = ViewBindings.findChildViewById(rootView, id);
      if (text1 == null) {
        break missingId;
      }

      id = ResourceIds.mainText2;
      TextView text2 = ViewBindings.findChildViewById(rootView, id);
      if (text2 == null) {
        break missingId;
      }

      id = ResourceIds.mainText3;
      TextView text3 = ViewBindings.findChildViewById(rootView, id);
      if (text3 == null) {
        break missingId;
      }

      // Last of the forty lookups; once text4 is found, no break remains, and the constructor call
      // below runs.
      id = ResourceIds.mainText4;
      TextView text4 = ViewBindings.findChildViewById(rootView, id);
      if (text4 == null) {
        break missingId;
      }

      // The root cast to RelativeLayout comes last, so a root of another class fails here with
      // ClassCastException even when every child exists.
      return new MainLayoutBinding((RelativeLayout) rootView, appBarLayout, logoImage1, container1,
          container2, container3, container4, logoImage2, horizontalScroll, verticalScroll,
          containerRoot, radioButton1, radioButton2, radioGroup1, radioGroup2, radioGroup3,
          radioGroup4, radioGroup5, radioGroup6, radioGroup7, radioGroup8, container5, container6,
          radioButton3, radioButton4, radioButton5, radioButton6, radioButton7, radioButton8,
          container7, container8, recyclerView, container9, toolbar, title, avatarImage1,
          avatarImage2, text1, text2, text3, text4);
    }
    // Reached only through a break; id names the first child that was absent, and getResourceName
    // renders it as a package-qualified resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
