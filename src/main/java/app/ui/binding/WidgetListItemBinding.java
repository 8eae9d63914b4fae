/*
 * Binds one list row whose LinearLayout root holds two text views. inflate builds the row and
 * passes it to bind. bind requires both text views by id and exposes the root both as getRoot and
 * as the container field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zennenor.android.icm.R;

public final class WidgetListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView firstInfo;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView secondInfo;

  /**
   * The parameter order (firstInfo, secondInfo, container) differs from the field declaration
   * order, so callers must follow the parameters and not the fields.
   */
  private WidgetListItemBinding(@NonNull LinearLayout rootView, @NonNull TextView firstInfo,
      @NonNull TextView secondInfo, @NonNull LinearLayout container) {
    this.rootView = rootView;
    this.firstInfo = firstInfo;
    this.secondInfo = secondInfo;
    this.container = container;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets false so that root is the row itself; attachToParent true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.layout_widget_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetListItemBinding bind(@NonNull View rootView) {
    // Leaving the block early reports the id of the first missing view.
    int id;
    // firstInfoView is checked before secondInfoView, so when both are absent the message names
    // firstInfoView.
    missingId: {
      id = R.id.firstInfoView;
      TextView firstInfo = ViewBindings.findChildViewById(rootView, id);
      if (firstInfo == null) {
        break missingId;
      }

      id = R.id.secondInfoView;
      TextView secondInfo = ViewBindings.findChildViewById(rootView, id);
      if (secondInfo == null) {
        break missingId;
      }

      // The root doubles as the container and is not looked up; a root that is not a LinearLayout
      // throws ClassCastException here.
      LinearLayout container = (LinearLayout) rootView;

      return new WidgetListItemBinding((LinearLayout) rootView, firstInfo, secondInfo, container);
    }
    // Only a break reaches this point, and id still names the text view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
