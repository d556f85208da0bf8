/*
 * Binds the views of an item layout whose RelativeLayout root holds four buttons, thirteen
 * LinearLayout containers and eleven TextView labels. The two inflate overloads turn the layout
 * resource into a view tree and delegate to bind. bind resolves all twenty-eight children in
 * declaration order and builds the binding only when every one is present. Callers then read views
 * from the public final fields rather than searching the tree again.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import app.resources2.ResourceIds;
import app.resources2.StringIds;

public final class ItemLayoutBinding {
  /**
   * Private root, returned by getRoot; it is the same view passed into bind, cast to
   * RelativeLayout.
   */
  private final RelativeLayout rootView;

  public final Button firstButton;

  /**
   * container1 through container12 are one run of same-typed fields; each reference is only as
   * correct as its matching position in the constructor call inside bind.
   */
  public final LinearLayout container1;

  public final LinearLayout container2;

  public final LinearLayout container3;

  public final LinearLayout container4;

  public final LinearLayout container5;

  public final LinearLayout container6;

  public final LinearLayout container7;

  public final LinearLayout container8;

  public final LinearLayout container9;

  public final LinearLayout container10;

  public final LinearLayout container11;

  public final LinearLayout container12;

  /**
   * Declared after the twelfth container, matching the order bind looks them up, so secondButton
   * is checked only once all twelve containers exist.
   */
  public final Button secondButton;

  public final Button thirdButton;

  public final Button fourthButton;

  public final LinearLayout container13;

  /**
   * label1 to label11 are the last eleven lookups; if any earlier view is missing, none of them is
   * searched for.
   */
  public final TextView label1;

  public final TextView label2;

  public final TextView label3;

  public final TextView label4;

  public final TextView label5;

  public final TextView label6;

  public final TextView label7;

  public final TextView label8;

  public final TextView label9;

  public final TextView label10;

  public final TextView label11;

  /**
   * Takes twenty-nine arguments by position, the root first; since thirteen share LinearLayout and
   * eleven share TextView, a swapped pair still compiles and binds the wrong views.
   */
  private ItemLayoutBinding(RelativeLayout rootView, Button firstButton, LinearLayout container1,
      LinearLayout container2, LinearLayout container3, LinearLayout container4,
      LinearLayout container5, LinearLayout container6, LinearLayout container7,
      LinearLayout container8, LinearLayout container9, LinearLayout container10,
      LinearLayout container11, LinearLayout container12, Button secondButton, Button thirdButton,
      Button fourthButton, LinearLayout container13, TextView label1, TextView label2,
      TextView label3, TextView label4, TextView label5, TextView label6, TextView label7,
      TextView label8, TextView label9, TextView label10, TextView label11) {
    this.rootView = rootView;
    this.firstButton = firstButton;
    this.container1 = container1;
    this.container2 = container2;
    this.container3 = container3;
    this.container4 = container4;
    this.container5 = container5;
    this.container6 = container6;
    this.container7 = container7;
    this.container8 = container8;
    this.container9 = container9;
    this.container10 = container10;
    this.container11 = container11;
    this.container12 = container12;
    this.secondButton = secondButton;
    this.thirdButton = thirdButton;
    this.fourthButton = fourthButton;
    this.container13 = container13;
    this.label1 = label1;
    this.label2 = label2;
    this.label3 = label3;
    this.label4 = label4;
    this.label5 = label5;
    this.label6 = label6;
    this.label7 = label7;
    this.label8 = label8;
    this.label9 = label9;
    this.label10 = label10;
    this.label11 = label11;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * One-argument form inflates with no parent and no attachment, so the root's layout attributes
   * are not turned into layout parameters.
   */
  public static ItemLayoutBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing parent with attachToRoot false lets it build the root's layout parameters while
   * leaving attachment to the addView below; a null parent works only when attachToParent is
   * false, since addView is called on it.
   */
  public static ItemLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(StringIds.itemLayout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemLayoutBinding bind(View rootView) {
    // Looks up every required child; the first missing one is reported by its resource name.
    int id;
    // The labelled block is the success path: each missing view breaks out with id already set,
    // and the code after the block runs only through a break, because the block ends in a return.
    missingId: {
      id = ResourceIds.itemFirstButton;
      Button firstButton = ViewBindings
          .findChildViewById(rootView, id);
      if (firstButton == null) {
        break missingId;
      }

      // Containers are fetched in numeric order from 1 to 12; for example, if container5 is
      // absent, bind stops with id equal to ResourceIds.itemContainer5 after four containers were
      // found.
      id = ResourceIds.itemContainer1;
      LinearLayout container1 = ViewBindings
          .findChildViewById(rootView, id);
      if (container1 == null) {
        break missingId;
      }

      id = ResourceIds.itemContainer2;
      LinearLayout container2 = ViewBindings
          .findChildViewById(rootView, id);
      if (container2 == null) {
        break missingId;
      }

      id = ResourceIds.itemContainer3;
      LinearLayout container3 = ViewBindings
          .findChildViewById(rootView, id);
      if (container3 == null) {
        break missingId;
      }

      id = ResourceIds.itemContainer4;
      LinearLayout container4 = ViewBindings
          .findChildViewById(rootView, id);
      if (container4 == null) {
        break missingId;
      }

      id = ResourceIds.itemContainer5;
      LinearLayout container5 = ViewBindings
          .findChildViewById(rootView, id);
      if (container5 == null) {
        break missingId;
      }

      id = ResourceIds.itemContainer6;
      LinearLayout container6 = ViewBindings
          .findChildViewById(rootView, id);
      if (container6 == null) {
        break missingId;
      }

      id = ResourceIds.itemContainer7;
      LinearLayout container7 = ViewBindings
          .findChildViewById(rootView, id);
      if (container7 == null) {
        break missingId;
      }

      id = ResourceIds.itemContainer8;
      LinearLayout container8 = ViewBindings
          .findChildViewById(rootView, id);
      if (container8 == null) {
        break missingId;
      }

      id = ResourceIds.itemContainer9;
      LinearLayout container9 = ViewBindings
          .findChildViewById(rootView, id);
      if (container9 == null) {
        break missingId;
      }

      id = ResourceIds.itemContainer10;
      LinearLayout container10 = ViewBindings
          .findChildViewById(rootView, id);
      if (container10 == null) {
        break missingId;
      }

      id = ResourceIds.itemContainer11;
      LinearLayout container11 = ViewBindings
          .findChildViewById(rootView, id);
      if (container11 == null) {
        break missingId;
      }

      id = ResourceIds.itemContainer12;
      LinearLayout container12 = ViewBindings
          .findChildViewById(rootView, id);
      if (container12 == null) {
        break missingId;
      }

      // findChildViewById infers its return type from the variable, so a view with this id that is
      // not a Button throws ClassCastException here rather than being reported as missing.
      id = ResourceIds.itemSecondButton;
      Button secondButton = ViewBindings
          .findChildViewById(rootView, id);
      if (secondButton == null) {
        break missingId;
      }

      id = ResourceIds.itemThirdButton;
      Button thirdButton = ViewBindings
          .findChildViewById(rootView, id);
      if (thirdButton == null) {
        break missingId;
      }

      id = ResourceIds.itemFourthButton;
      Button fourthButton = ViewBindings
          .findChildViewById(rootView, id);
      if (fourthButton == null) {
        break missingId;
      }

      // container13 is looked up after the three buttons, not with the other containers, matching
      // its field position.
      id = ResourceIds.itemContainer13;
      LinearLayout container13 = ViewBindings
          .findChildViewById(rootView, id);
      if (container13 == null) {
        break missingId;
      }

      id = ResourceIds.itemLabel1;
      TextView label1 = ViewBindings.findChildViewById(rootView, id);
      if (label1 == null) {
        break missingId;
      }

      id = ResourceIds.itemLabel2;
      TextView label2 = ViewBindings.findChildViewById(rootView, id);
      if (label2 == null) {
        break missingId;
      }

      id = ResourceIds.itemLabel3;
      TextView label3 = ViewBindings.findChildViewById(rootView, id);
      if (label3 == null) {
        break missingId;
      }

      id = ResourceIds.itemLabel4;
      TextView label4 = ViewBindings.findChildViewById(rootView, id);
      if (label4 == null) {
        break missingId;
      }

      id = ResourceIds.itemLabel5;
      TextView label5 = ViewBindings.findChildViewById(rootView, id);
      if (label5 == null) {
        break missingId;
      }

      id = ResourceIds.itemLabel6;
      TextView label6 = ViewBindings.findChildViewById(rootView, id);
      if (label6 == null) {
        break missingId;
      }

      id = ResourceIds.itemLabel7;
      TextView label7 = ViewBindings.findChildViewById(rootView, id);
      if (label7 == null) {
        break missingId;
      }

      id = ResourceIds.itemLabel8;
      TextView label8 = ViewBindings.findChildViewById(rootView, id);
      if (label8 == null) {
        break missingId;
      }

      id = ResourceIds.itemLabel9;
      TextView label9 = ViewBindings.findChildViewById(rootView, id);
      if (label9 == null) {
        break missingId;
      }

      id = ResourceIds.itemLabel10;
      TextView label10 = ViewBindings.findChildViewById(rootView, id);
      if (label10 == null) {
        break missingId;
      }

      // Final lookup; reaching the return below requires all twenty-eight children to be non-null.
      id = ResourceIds.itemLabel11;
      TextView label11 = ViewBindings.findChildViewById(rootView, id);
      if (label11 == null) {
        break missingId;
      }

      // The root cast happens after the children are found, so a root of the wrong class with all
      // children present fails with ClassCastException, not with the missing-view message.
      return new ItemLayoutBinding((RelativeLayout) rootView, firstButton, container1, container2,
          container3, container4, container5, container6, container7, container8, container9,
          container10, container11, container12, secondButton, thirdButton, fourthButton,
          container13, label1, label2, label3, label4, label5, label6, label7, label8, label9,
          label10, label11);
    }
    // Only reached through a break; getResourceName converts the stored id to its
    // package-qualified name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
