/*
 * Holds typed references to the views of the activity_select_crop_technology layout. Inflation
 * hands the new root to bind. bind looks up each required child by id, casts the root to
 * ConstraintLayout for both rootView and main, and binds the toolbar child through
 * ToolbarCommonBinding. The instance is built only once every lookup succeeds; the first missing
 * view ends binding with an exception that names its resource id.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import in.gov.braleto.sma.R;

public final class ActivitySelectCropTechnologyBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout cropInfoLayout;

  @NonNull
  public final TextView cropNameTextView;

  /**
   * Same object as rootView; bind passes the cast root for both.
   */
  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final Button saveButton;

  @NonNull
  public final TextView selectedCountTextView;

  @NonNull
  public final LinearLayout submitLayout;

  @NonNull
  public final RecyclerView technologyRecyclerView;

  /**
   * Wraps the child found under R.id.toolbar, so the toolbar's inner views are accessed through
   * this nested binding.
   */
  @NonNull
  public final ToolbarCommonBinding toolbar;

  public ActivitySelectCropTechnologyBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout cropInfoLayout, @NonNull TextView cropNameTextView,
      @NonNull ConstraintLayout main, @NonNull Button saveButton,
      @NonNull TextView selectedCountTextView, @NonNull LinearLayout submitLayout,
      @NonNull RecyclerView technologyRecyclerView, @NonNull ToolbarCommonBinding toolbar) {
    this.rootView = rootView;
    this.cropInfoLayout = cropInfoLayout;
    this.cropNameTextView = cropNameTextView;
    this.main = main;
    this.saveButton = saveButton;
    this.selectedCountTextView = selectedCountTextView;
    this.submitLayout = submitLayout;
    this.technologyRecyclerView = technologyRecyclerView;
    this.toolbar = toolbar;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySelectCropTechnologyBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root receives no container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelectCropTechnologyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so parent only shapes the layout params; the addView
    // below adds the root when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_select_crop_technology, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelectCropTechnologyBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below with its id.
    int id;
    // Each lookup first stores its id, so when the block exits early, id names the first view in
    // this order that could not be found. For example, with cropInfoLayout and cropNameTextView
    // present but saveButton absent, the message names saveButton.
    missingId: {
      id = R.id.cropInfoLayout;
      LinearLayout cropInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (cropInfoLayout == null) {
        break missingId;
      }

      id = R.id.cropNameTextView;
      TextView cropNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (cropNameTextView == null) {
        break missingId;
      }

      // The root is cast instead of searched for, so main exists whenever the root is a
      // ConstraintLayout, and a root of any other type fails with ClassCastException.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.saveButton;
      Button saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.selectedCountTextView;
      TextView selectedCountTextView = ViewBindings.findChildViewById(rootView, id);
      if (selectedCountTextView == null) {
        break missingId;
      }

      id = R.id.submitLayout;
      LinearLayout submitLayout = ViewBindings.findChildViewById(rootView, id);
      if (submitLayout == null) {
        break missingId;
      }

      id = R.id.technologyRecyclerView;
      RecyclerView technologyRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (technologyRecyclerView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Binding the toolbar runs ToolbarCommonBinding's own child lookups on the found view.
      ToolbarCommonBinding binding_toolbar = ToolbarCommonBinding.bind(toolbar);

      return new ActivitySelectCropTechnologyBinding((ConstraintLayout) rootView, cropInfoLayout,
          cropNameTextView, main, saveButton, selectedCountTextView, submitLayout,
          technologyRecyclerView, binding_toolbar);
    }
    // Runs only after a break, turning the numeric id into its package:type/name form for the
    // error text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
