/*
 * Binds the push message list screen: a ConstraintLayout root with an included top bar, a
 * RecyclerView and a separator image. bind resolves them by id in that order and wraps the top
 * bar's root in its own CommonTopBarBinding. It throws on the first view it cannot find. inflate
 * feeds a freshly inflated root into bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zennenor.android.icm.R;

public final class PushListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CommonTopBarBinding titleLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final AppCompatImageView separator01;

  /**
   * Field names differ from the ids: the binding for pushMessageTitleLayout is kept as
   * titleLayout, and pushRecyclerView as recyclerView.
   */
  private PushListBinding(@NonNull ConstraintLayout rootView,
      @NonNull CommonTopBarBinding pushMessageTitleLayout,
      @NonNull RecyclerView pushRecyclerView, @NonNull AppCompatImageView separator01) {
    this.rootView = rootView;
    this.titleLayout = pushMessageTitleLayout;
    this.recyclerView = pushRecyclerView;
    this.separator01 = separator01;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PushListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PushListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes the inflater return the inflated root rather than the parent, so bind receives
    // the layout it expects.
    View root = inflater.inflate(R.layout.layout_activity_pushlist, parent, false);
    // A true flag with a null parent fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PushListBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // A failed lookup breaks out with id holding that view, and the code after the block reports
    // it.
    missingId: {
      id = R.id.pushMessageTitleLayout;
      // Looked up as a plain View because it is an included layout's root, which
      // CommonTopBarBinding.bind then wraps.
      View pushMessageTitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (pushMessageTitleLayout == null) {
        break missingId;
      }
      CommonTopBarBinding binding_pushMessageTitleLayout = CommonTopBarBinding.bind(pushMessageTitleLayout);

      id = R.id.pushRecyclerView;
      RecyclerView pushRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (pushRecyclerView == null) {
        break missingId;
      }

      id = R.id.separator01;
      AppCompatImageView separator01 = ViewBindings.findChildViewById(rootView, id);
      if (separator01 == null) {
        break missingId;
      }

      // The root cast assumes a ConstraintLayout at the top of the layout; another class throws
      // ClassCastException.
      return new PushListBinding((ConstraintLayout) rootView, binding_pushMessageTitleLayout,
          pushRecyclerView, separator01);
    }
    // A missing separator, for example, yields a message ending in id/separator01.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
