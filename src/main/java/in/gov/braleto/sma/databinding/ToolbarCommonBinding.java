/*
 * Holds the views of an inflated toolbar_common layout. bind looks up the back button and the
 * title under the given root and throws at once if either is absent. The constructor just stores
 * the three views it is given.
 */
package in.gov.braleto.sma.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import in.gov.braleto.sma.R;

/**
 * Binding for the included toolbar_common: a title and a back button.
 */
public final class ToolbarCommonBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final TextView toolbarTitle;

  public ToolbarCommonBinding(@NonNull LinearLayout rootView, @NonNull ImageView backButton,
      @NonNull TextView toolbarTitle) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.toolbarTitle = toolbarTitle;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarCommonBinding bind(@NonNull View rootView) {
    ImageView backButton = ViewBindings.findChildViewById(rootView, R.id.backButton);
    TextView toolbarTitle = ViewBindings.findChildViewById(rootView, R.id.toolbarTitle);
    // The message names only one view, backButton when both are absent.
    if (backButton == null || toolbarTitle == null) {
      int id = backButton == null ? R.id.backButton : R.id.toolbarTitle;
      // getResourceName turns the numeric id into its full resource name, which is added to the
      // message.
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootView.getResources().getResourceName(id)));
    }
    // The root passed in must itself be a LinearLayout, or this cast throws ClassCastException.
    return new ToolbarCommonBinding((LinearLayout) rootView, backButton, toolbarTitle);
  }
}
