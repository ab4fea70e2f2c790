/*
 * Holds typed references to the views of the activity_technology_forms layout. Inflation creates
 * the tree and passes its root to bind. bind finds each required child by id in a fixed order,
 * casts the root to ConstraintLayout for both rootView and main, and wraps the toolbar child in a
 * ToolbarCommonBinding. Construction happens only after every lookup succeeds; otherwise bind
 * throws with the name of the first missing id.
 */
package in.gov.braleto.sma.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import in.gov.braleto.sma.R;

public final class ActivityTechnologyFormsBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView cropNameTextView;

  /**
   * A LinearLayout exposed to callers so they can add views to it at run time; the binding itself
   * adds nothing to it.
   */
  @NonNull
  public final LinearLayout dynamicFormContainer;

  @NonNull
  public final CardView increment;

  @NonNull
  public final LinearLayout linearLayout5;

  /**
   * Refers to the same object as rootView; bind passes the cast root for both.
   */
  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final Button saveAndNextButton;

  @NonNull
  public final TextView selectedTechnologyTextView;

  @NonNull
  public final TextView technologyNameTextView;

  @NonNull
  public final TextView textView3;

  /**
   * Nested binding built from the child under R.id.toolbar; the toolbar's inner views are reached
   * through it.
   */
  @NonNull
  public final ToolbarCommonBinding toolbar;

  public ActivityTechnologyFormsBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView cropNameTextView, @NonNull LinearLayout dynamicFormContainer,
      @NonNull CardView increment, @NonNull LinearLayout linearLayout5,
      @NonNull ConstraintLayout main, @NonNull Button saveAndNextButton,
      @NonNull TextView selectedTechnologyTextView, @NonNull TextView technologyNameTextView,
      @NonNull TextView textView3, @NonNull ToolbarCommonBinding toolbar) {
    this.rootView = rootView;
    this.cropNameTextView = cropNameTextView;
    this.dynamicFormContainer = dynamicFormContainer;
    this.increment = increment;
    this.linearLayout5 = linearLayout5;
    this.main = main;
    this.saveAndNextButton = saveAndNextButton;
    this.selectedTechnologyTextView = selectedTechnologyTextView;
    this.technologyNameTextView = technologyNameTextView;
    this.textView3 = textView3;
    this.toolbar = toolbar;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTechnologyFormsBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the inflater applies no container layout params and does not attach the
    // root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTechnologyFormsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach; parent only supplies layout params, and the
    // addView below attaches the root when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_technology_forms, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTechnologyFormsBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below with its id.
    int id;
    // id is overwritten before every lookup, so on a break it still holds the id that failed. For
    // example, if cropNameTextView and dynamicFormContainer are found but increment is not, the
    // message names increment, and no later lookup runs.
    missingId: {
      id = R.id.cropNameTextView;
      TextView cropNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (cropNameTextView == null) {
        break missingId;
      }

      id = R.id.dynamicFormContainer;
      LinearLayout dynamicFormContainer = ViewBindings.findChildViewById(rootView, id);
      if (dynamicFormContainer == null) {
        break missingId;
      }

      id = R.id.increment;
      CardView increment = ViewBindings.findChildViewById(rootView, id);
      if (increment == null) {
        break missingId;
      }

      id = R.id.linearLayout5;
      LinearLayout linearLayout5 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout5 == null) {
        break missingId;
      }

      // main is taken from the root by a cast rather than found by id, so it fails with
      // ClassCastException, not the missing-view error, if the root is not a ConstraintLayout.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.saveAndNextButton;
      Button saveAndNextButton = ViewBindings.findChildViewById(rootView, id);
      if (saveAndNextButton == null) {
        break missingId;
      }

      id = R.id.selectedTechnologyTextView;
      TextView selectedTechnologyTextView = ViewBindings.findChildViewById(rootView, id);
      if (selectedTechnologyTextView == null) {
        break missingId;
      }

      id = R.id.technologyNameTextView;
      TextView technologyNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (technologyNameTextView == null) {
        break missingId;
      }

      id = R.id.textView3;
      TextView textView3 = ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // The found toolbar view is handed to ToolbarCommonBinding.bind, which performs its own
      // lookups for the toolbar's children.
      ToolbarCommonBinding binding_toolbar = ToolbarCommonBinding.bind(toolbar);

      return new ActivityTechnologyFormsBinding((ConstraintLayout) rootView, cropNameTextView,
          dynamicFormContainer, increment, linearLayout5, main, saveAndNextButton,
          selectedTechnologyTextView, technologyNameTextView, textView3, binding_toolbar);
    }
    // Reached only by a break; the resource name gives the message a readable package:type/name
    // instead of a raw int.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
