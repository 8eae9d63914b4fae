/*
 * Binds one alarm-out list item. inflate builds the view tree from the item layout, and bind
 * resolves the off button, the on button and the title into final fields, or throws if any of them
 * is absent. Only the three-argument inflate exists, so callers must name a parent, or null, and
 * state whether to attach.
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

import com.google.android.material.button.MaterialButton;
import com.zennenor.android.icm.R;

public final class AlarmOutItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The off and on buttons are separate views with their own ids. Both share the MaterialButton
   * type, so the compiler cannot catch it if they are swapped in a constructor call.
   */
  @NonNull
  public final MaterialButton alarmOutOffButton;

  @NonNull
  public final MaterialButton alarmOutOnButton;

  @NonNull
  public final AppCompatTextView alarmOutTitle;

  private AlarmOutItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton alarmOutOffButton, @NonNull MaterialButton alarmOutOnButton,
      @NonNull AppCompatTextView alarmOutTitle) {
    this.rootView = rootView;
    this.alarmOutOffButton = alarmOutOffButton;
    this.alarmOutOnButton = alarmOutOnButton;
    this.alarmOutTitle = alarmOutTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlarmOutItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only so the item gets layout parameters suited to it. Attachment happens
    // separately, and only when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_item_alarmout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlarmOutItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      // Lookups run in a fixed order and stop at the first null. If both buttons are missing, only
      // alarmOutOffButton is named in the error.
      id = R.id.alarmOutOffButton;
      MaterialButton alarmOutOffButton = ViewBindings.findChildViewById(rootView, id);
      if (alarmOutOffButton == null) {
        break missingId;
      }

      id = R.id.alarmOutOnButton;
      MaterialButton alarmOutOnButton = ViewBindings.findChildViewById(rootView, id);
      if (alarmOutOnButton == null) {
        break missingId;
      }

      id = R.id.alarmOutTitle;
      AppCompatTextView alarmOutTitle = ViewBindings.findChildViewById(rootView, id);
      if (alarmOutTitle == null) {
        break missingId;
      }

      // The layout's root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new AlarmOutItemBinding((ConstraintLayout) rootView, alarmOutOffButton,
          alarmOutOnButton, alarmOutTitle);
    }
    // The id still holds the failed lookup, so the message names that view by its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
