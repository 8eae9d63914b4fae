/*
 * Binds one event row, exposing its four text views for date-time, device, label and name. inflate
 * creates the row layout without attaching it through the inflater and hands the result to bind.
 * bind resolves every child by id before constructing the binding, so a returned instance never
 * holds a null field.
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

public final class EventItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView dateTime;

  @NonNull
  public final AppCompatTextView device;

  @NonNull
  public final AppCompatTextView label;

  @NonNull
  public final AppCompatTextView name;

  private EventItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView dateTime, @NonNull AppCompatTextView device,
      @NonNull AppCompatTextView label, @NonNull AppCompatTextView name) {
    this.rootView = rootView;
    this.dateTime = dateTime;
    this.device = device;
    this.label = label;
    this.name = name;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EventItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, the inflater returns the row root itself, which bind needs for its
    // ConstraintLayout cast; attachment is done separately and needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.layout_item_event, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EventItemBinding bind(@NonNull View rootView) {
    // Leaving the block early reports the id of the first missing view.
    int id;
    // The lookups run in a fixed order: date-time, device, label, then name. If both label and
    // name are absent, the exception reports eventItemLabel, because the block exits at the first
    // failure.
    missingId: {
      id = R.id.eventItemDateTime;
      AppCompatTextView dateTime = ViewBindings.findChildViewById(rootView, id);
      if (dateTime == null) {
        break missingId;
      }

      id = R.id.eventItemDevice;
      AppCompatTextView device = ViewBindings.findChildViewById(rootView, id);
      if (device == null) {
        break missingId;
      }

      id = R.id.eventItemLabel;
      AppCompatTextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.eventItemName;
      AppCompatTextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // A layout whose root is not a ConstraintLayout throws ClassCastException here, even after
      // all four children were found.
      return new EventItemBinding((ConstraintLayout) rootView, dateTime, device, label, name);
    }
    // id still holds the value of the failed lookup, and the resource name built from it is
    // appended to the NullPointerException text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
