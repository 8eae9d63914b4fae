/*
 * Binds a two-text item layout, with a title and a description inside a ConstraintLayout root.
 * inflate creates the root without letting the inflater attach it, then passes it to bind. bind
 * finds both text views by id and either builds the binding or throws an exception naming the
 * first absent view; the description is checked before the title.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zennenor.android.icm.R;

public final class NetworkServiceItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView networkServiceItemDescription;

  @NonNull
  public final AppCompatTextView networkServiceItemTitle;

  private NetworkServiceItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView networkServiceItemDescription,
      @NonNull AppCompatTextView networkServiceItemTitle) {
    this.rootView = rootView;
    this.networkServiceItemDescription = networkServiceItemDescription;
    this.networkServiceItemTitle = networkServiceItemTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NetworkServiceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the new item root instead of the parent, and bind needs
    // that root as its argument.
    View root = inflater.inflate(R.layout.layout_item_network_service, parent, false);
    // A true flag with a null parent fails at addView, so callers that attach must supply the
    // container.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NetworkServiceItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // When a lookup fails, the break skips the return, and id still names the view that failed.
    missingId: {
      id = R.id.networkServiceItemDescription;
      AppCompatTextView networkServiceItemDescription = ViewBindings.findChildViewById(rootView, id);
      if (networkServiceItemDescription == null) {
        break missingId;
      }

      id = R.id.networkServiceItemTitle;
      AppCompatTextView networkServiceItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (networkServiceItemTitle == null) {
        break missingId;
      }

      return new NetworkServiceItemBinding((ConstraintLayout) rootView,
          networkServiceItemDescription, networkServiceItemTitle);
    }
    // With both text views missing, only the description is reported, because it is looked up
    // first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
