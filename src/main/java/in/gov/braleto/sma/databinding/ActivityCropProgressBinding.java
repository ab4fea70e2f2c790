/*
 * Holds typed references to the views of the activity_crop_progress layout, so callers reach each
 * view without their own id lookups. Either inflate method builds the layout and passes its root
 * to bind. bind finds each required child by id, wraps the toolbar child in its own
 * ToolbarCommonBinding, and constructs the instance. bind can also be called directly on a view
 * tree that was inflated elsewhere. All fields are final and set once in the constructor, so a
 * binding stays tied to the single view tree it was built from.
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
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import in.gov.braleto.sma.R;

public final class ActivityCropProgressBinding {
  /**
   * Top of the inflated tree; bind casts the view it receives to ConstraintLayout, so a root of
   * any other type fails there.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout bottomContainer;

  @NonNull
  public final Button btnBackDashboard;

  @NonNull
  public final Button continueButton;

  @NonNull
  public final RecyclerView cropRecyclerView;

  @NonNull
  public final LinearLayout currentCropCard;

  @NonNull
  public final TextView currentCropName;

  @NonNull
  public final TextView currentCropProgress;

  @NonNull
  public final LinearLayout farmerCard;

  @NonNull
  public final TextView farmerId;

  @NonNull
  public final TextView farmerName;

  /**
   * Same object as rootView, because bind passes the cast root for both constructor parameters.
   */
  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final NestedScrollView scrollView;

  /**
   * Nested binding rather than a raw view: the child found under R.id.toolbar is handed to
   * ToolbarCommonBinding.bind, so the toolbar's own children are reached through this object.
   */
  @NonNull
  public final ToolbarCommonBinding toolbar;

  public ActivityCropProgressBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout bottomContainer, @NonNull Button btnBackDashboard,
      @NonNull Button continueButton, @NonNull RecyclerView cropRecyclerView,
      @NonNull LinearLayout currentCropCard, @NonNull TextView currentCropName,
      @NonNull TextView currentCropProgress, @NonNull LinearLayout farmerCard,
      @NonNull TextView farmerId, @NonNull TextView farmerName, @NonNull ConstraintLayout main,
      @NonNull NestedScrollView scrollView, @NonNull ToolbarCommonBinding toolbar) {
    this.rootView = rootView;
    this.bottomContainer = bottomContainer;
    this.btnBackDashboard = btnBackDashboard;
    this.continueButton = continueButton;
    this.cropRecyclerView = cropRecyclerView;
    this.currentCropCard = currentCropCard;
    this.currentCropName = currentCropName;
    this.currentCropProgress = currentCropProgress;
    this.farmerCard = farmerCard;
    this.farmerId = farmerId;
    this.farmerName = farmerName;
    this.main = main;
    this.scrollView = scrollView;
    this.toolbar = toolbar;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the top of the tree, which is the view to attach or set as content; it is the same
    // object as main.
    return rootView;
  }

  @NonNull
  public static ActivityCropProgressBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating with a null parent means the root gets no layout params from a container and is
    // not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCropProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params suited to parent's type
    // while leaving attachment to the addView call below, which runs only when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.activity_crop_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attachment, so if a required view is missing, the exception comes
    // after the root has already been added to parent.
    return bind(root);
  }

  @NonNull
  public static ActivityCropProgressBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below with its id.
    int id;
    // Lookups run in field order, and id always holds the last id tried, so after a break it names
    // the first missing view. For example, if bottomContainer is found but btnBackDashboard is
    // not, id equals R.id.btnBackDashboard when the block exits.
    missingId: {
      id = R.id.bottomContainer;
      LinearLayout bottomContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomContainer == null) {
        break missingId;
      }

      id = R.id.btnBackDashboard;
      Button btnBackDashboard = ViewBindings.findChildViewById(rootView, id);
      if (btnBackDashboard == null) {
        break missingId;
      }

      id = R.id.continueButton;
      Button continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.cropRecyclerView;
      RecyclerView cropRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (cropRecyclerView == null) {
        break missingId;
      }

      id = R.id.currentCropCard;
      LinearLayout currentCropCard = ViewBindings.findChildViewById(rootView, id);
      if (currentCropCard == null) {
        break missingId;
      }

      id = R.id.currentCropName;
      TextView currentCropName = ViewBindings.findChildViewById(rootView, id);
      if (currentCropName == null) {
        break missingId;
      }

      id = R.id.currentCropProgress;
      TextView currentCropProgress = ViewBindings.findChildViewById(rootView, id);
      if (currentCropProgress == null) {
        break missingId;
      }

      id = R.id.farmerCard;
      LinearLayout farmerCard = ViewBindings.findChildViewById(rootView, id);
      if (farmerCard == null) {
        break missingId;
      }

      id = R.id.farmerId;
      TextView farmerId = ViewBindings.findChildViewById(rootView, id);
      if (farmerId == null) {
        break missingId;
      }

      id = R.id.farmerName;
      TextView farmerName = ViewBindings.findChildViewById(rootView, id);
      if (farmerName == null) {
        break missingId;
      }

      // main gets no lookup; the root itself is cast, which throws ClassCastException if the root
      // is not a ConstraintLayout.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // The toolbar is found as a plain View, and ToolbarCommonBinding.bind then does the lookups
      // for its children.
      ToolbarCommonBinding binding_toolbar = ToolbarCommonBinding.bind(toolbar);

      return new ActivityCropProgressBinding((ConstraintLayout) rootView, bottomContainer,
          btnBackDashboard, continueButton, cropRecyclerView, currentCropCard, currentCropName,
          currentCropProgress, farmerCard, farmerId, farmerName, main, scrollView,
          binding_toolbar);
    }
    // Reached only through a break; getResourceName turns the int id into its package:type/name
    // form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked NullPointerException, so callers need no try block; the message carries the
    // resolved id name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
