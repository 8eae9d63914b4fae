/*
 * Binds the network-service scan screen: a ConstraintLayout root with a RecyclerView, a restart
 * image, a search field inside its input area, a utility layout and an included top bar. bind
 * looks up each child by id in a fixed order. The top bar's root is handed to
 * CommonTopBarBinding.bind, so that field holds a nested binding rather than a view. Any absent
 * view stops the lookups and raises an exception naming it; otherwise the private constructor
 * receives all six references. inflate either creates the layout and delegates to bind, or bind is
 * called directly on an existing root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.zennenor.android.icm.R;

public final class NetworkServiceScanBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView networkServiceScanRecyclerView;

  @NonNull
  public final AppCompatImageView networkServiceScanRestartImageView;

  @NonNull
  public final TextInputEditText networkServiceScanSearchEditText;

  @NonNull
  public final RelativeLayout networkServiceScanSearchInputArea;

  /**
   * Holds the included layout's own binding, so its views are reached through this object rather
   * than directly from this root.
   */
  @NonNull
  public final CommonTopBarBinding networkServiceScanTopLayout;

  @NonNull
  public final ConstraintLayout networkServiceScanUtilLayout;

  private NetworkServiceScanBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView networkServiceScanRecyclerView,
      @NonNull AppCompatImageView networkServiceScanRestartImageView,
      @NonNull TextInputEditText networkServiceScanSearchEditText,
      @NonNull RelativeLayout networkServiceScanSearchInputArea,
      @NonNull CommonTopBarBinding networkServiceScanTopLayout,
      @NonNull ConstraintLayout networkServiceScanUtilLayout) {
    this.rootView = rootView;
    this.networkServiceScanRecyclerView = networkServiceScanRecyclerView;
    this.networkServiceScanRestartImageView = networkServiceScanRestartImageView;
    this.networkServiceScanSearchEditText = networkServiceScanSearchEditText;
    this.networkServiceScanSearchInputArea = networkServiceScanSearchInputArea;
    this.networkServiceScanTopLayout = networkServiceScanTopLayout;
    this.networkServiceScanUtilLayout = networkServiceScanUtilLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NetworkServiceScanBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root stays unattached and takes no layout parameters from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NetworkServiceScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching the layout and makes it return the inflated root,
    // which bind needs.
    View root = inflater.inflate(R.layout.layout_activity_network_service_scan, parent, false);
    // A true flag requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NetworkServiceScanBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Breaking out leaves id set to the view just looked up, which the code after the block turns
    // into the error message.
    missingId: {
      id = R.id.networkServiceScanRecyclerView;
      RecyclerView networkServiceScanRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (networkServiceScanRecyclerView == null) {
        break missingId;
      }

      id = R.id.networkServiceScanRestartImageView;
      AppCompatImageView networkServiceScanRestartImageView = ViewBindings.findChildViewById(rootView, id);
      if (networkServiceScanRestartImageView == null) {
        break missingId;
      }

      id = R.id.networkServiceScanSearchEditText;
      TextInputEditText networkServiceScanSearchEditText = ViewBindings.findChildViewById(rootView, id);
      if (networkServiceScanSearchEditText == null) {
        break missingId;
      }

      id = R.id.networkServiceScanSearchInputArea;
      RelativeLayout networkServiceScanSearchInputArea = ViewBindings.findChildViewById(rootView, id);
      if (networkServiceScanSearchInputArea == null) {
        break missingId;
      }

      id = R.id.networkServiceScanTopLayout;
      // Found as a plain View because it is the root of an included layout, which is bound
      // separately on the next line.
      View networkServiceScanTopLayout = ViewBindings.findChildViewById(rootView, id);
      if (networkServiceScanTopLayout == null) {
        break missingId;
      }
      // This runs before the utility layout is looked up, so the nested binding is built first; if
      // this call fails, the utility layout is not checked.
      CommonTopBarBinding binding_networkServiceScanTopLayout = CommonTopBarBinding.bind(networkServiceScanTopLayout);

      id = R.id.networkServiceScanUtilLayout;
      ConstraintLayout networkServiceScanUtilLayout = ViewBindings.findChildViewById(rootView, id);
      if (networkServiceScanUtilLayout == null) {
        break missingId;
      }

      // The cast assumes a ConstraintLayout at the root; another root class throws
      // ClassCastException instead of the missing-view error.
      return new NetworkServiceScanBinding((ConstraintLayout) rootView,
          networkServiceScanRecyclerView, networkServiceScanRestartImageView,
          networkServiceScanSearchEditText, networkServiceScanSearchInputArea,
          binding_networkServiceScanTopLayout, networkServiceScanUtilLayout);
    }
    // A missing restart image, for example, produces a message ending in
    // id/networkServiceScanRestartImageView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
