/*
 * Binds a list screen made of a RecyclerView, a nested top bar and the root layout. inflate
 * creates the layout and passes it to bind, which requires the recycler view and then the top bar,
 * wrapping the latter through CommonTopBarBinding.bind. The root is exposed twice: through getRoot
 * and through the container field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zennenor.android.icm.R;

public final class WidgetConfigureBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final CommonTopBarBinding topLayout;

  /**
   * This is the same object as rootView, cast once in bind and passed for both, so it needs no
   * lookup and can never be missing.
   */
  @NonNull
  public final ConstraintLayout container;

  private WidgetConfigureBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView recyclerView, @NonNull CommonTopBarBinding topLayout,
      @NonNull ConstraintLayout container) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.topLayout = topLayout;
    this.container = container;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetConfigureBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetConfigureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps root as the inflated layout for the casts in bind; attachToParent true requires
    // a non-null parent.
    View root = inflater.inflate(R.layout.layout_widget_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetConfigureBinding bind(@NonNull View rootView) {
    // Leaving the block early reports the id of the first missing view.
    int id;
    missingId: {
      id = R.id.widgetConfigureRecyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.widgetConfigureTopLayout;
      View topLayout = ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }
      // The top bar is wrapped in its own binding only after its view is known to exist.
      CommonTopBarBinding binding_topLayout = CommonTopBarBinding.bind(topLayout);

      // The cast happens only after both lookups succeed, so a missing child is reported before a
      // wrong root type could raise ClassCastException.
      ConstraintLayout container = (ConstraintLayout) rootView;

      return new WidgetConfigureBinding(container, recyclerView,
          binding_topLayout, container);
    }
    // id refers to the lookup that broke out; if both children are absent,
    // widgetConfigureRecyclerView is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
