/*
 * Gives typed access to the views of one card form layout: two buttons, five check boxes and a
 * spinner inside a CardView root. inflate builds the view tree from the layout resource and passes
 * its root to bind. bind finds each child by id in a fixed order and calls the private constructor
 * only after all eight are found, so every field of a returned binding is non-null.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBindings;

import app.resources2.ResourceIds;
import app.resources2.StringIds;

public final class CardFormBinding {
  /**
   * Root of the inflated tree, typed CardView because bind casts the view it receives; kept
   * private and handed out by getRoot.
   */
  private final CardView rootView;

  public final Button firstButton;

  public final Button secondButton;

  public final CheckBox checkBox1;

  public final CheckBox checkBox2;

  public final CheckBox checkBox3;

  public final CheckBox checkBox4;

  public final CheckBox checkBox5;

  public final Spinner spinner;

  private CardFormBinding(CardView rootView, Button firstButton, Button secondButton,
      CheckBox checkBox1, CheckBox checkBox2, CheckBox checkBox3, CheckBox checkBox4,
      CheckBox checkBox5, Spinner spinner) {
    this.rootView = rootView;
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.checkBox1 = checkBox1;
    this.checkBox2 = checkBox2;
    this.checkBox3 = checkBox3;
    this.checkBox4 = checkBox4;
    this.checkBox5 = checkBox5;
    this.spinner = spinner;
  }

  public CardView getRoot() {
    return rootView;
  }

  public static CardFormBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent is given to the inflater with attachToRoot false so it can shape the root's layout
   * parameters without adding it; adding happens below instead, so parent must be non-null
   * whenever attachToParent is true.
   */
  public static CardFormBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(StringIds.cardFormLayout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static CardFormBinding bind(View rootView) {
    // Looks up every required child; the first missing one is reported by its resource name.
    int id;
    // Each step stores the id before its lookup, so a break leaves id on the view that failed:
    // with both buttons found and checkBox1 absent, control jumps past the return with id equal to
    // ResourceIds.cardCheckBox1, and the later four lookups never run.
    missingId: {
      id = ResourceIds.cardFirstButton;
      Button firstButton = ViewBindings
          .findChildViewById(rootView, id);
      if (firstButton == null) {
        break missingId;
      }

      id = ResourceIds.cardSecondButton;
      Button secondButton = ViewBindings
          .findChildViewById(rootView, id);
      if (secondButton == null) {
        break missingId;
      }

      id = ResourceIds.cardCheckBox1;
      CheckBox checkBox1 = ViewBindings.findChildViewById(rootView, id);
      if (checkBox1 == null) {
        break missingId;
      }

      id = ResourceIds.cardCheckBox2;
      CheckBox checkBox2 = ViewBindings.findChildViewById(rootView, id);
      if (checkBox2 == null) {
        break missingId;
      }

      id = ResourceIds.cardCheckBox3;
      CheckBox checkBox3 = ViewBindings.findChildViewById(rootView, id);
      if (checkBox3 == null) {
        break missingId;
      }

      id = ResourceIds.cardCheckBox4;
      CheckBox checkBox4 = ViewBindings.findChildViewById(rootView, id);
      if (checkBox4 == null) {
        break missingId;
      }

      id = ResourceIds.cardCheckBox5;
      CheckBox checkBox5 = ViewBindings.findChildViewById(rootView, id);
      if (checkBox5 == null) {
        break missingId;
      }

      id = ResourceIds.cardSpinner;
      Spinner spinner = ViewBindings.findChildViewById(rootView, id);
      if (spinner == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeeded; the cast throws ClassCastException if the
      // root view is not a CardView.
      return new CardFormBinding((CardView) rootView, firstButton, secondButton, checkBox1,
          checkBox2, checkBox3, checkBox4, checkBox5, spinner);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
