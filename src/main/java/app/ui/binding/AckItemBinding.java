/*
 * Finds the four views of one ack row once and keeps them as typed fields. inflate builds the row
 * and hands it to bind, which looks the ids up in a fixed order and either builds the binding or
 * throws for the first id it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zennenor.android.icm.R;

/**
 * Binding for layout_item_ack, one action-ack row: event icon, name, time and device.
 */
public final class AckItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView eventIcon;

  @NonNull
  public final AppCompatTextView eventNameText;

  @NonNull
  public final AppCompatTextView eventTimeText;

  @NonNull
  public final AppCompatTextView deviceText;

  private AckItemBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatImageView eventIcon,
      @NonNull AppCompatTextView eventNameText, @NonNull AppCompatTextView eventTimeText,
      @NonNull AppCompatTextView deviceText) {
    this.rootView = rootView;
    this.eventIcon = eventIcon;
    this.eventNameText = eventNameText;
    this.eventTimeText = eventTimeText;
    this.deviceText = deviceText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AckItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached, with parent only lending layout params; it is added to
    // parent afterwards only when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_item_ack, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AckItemBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup among rootView's descendants, so a break leaves id at
    // the first missing view and the code after the block names it; if the icon and the name are
    // both missing, only the icon's id is reported.
    missingId: {
      id = R.id.ackItemEventIcon;
      AppCompatImageView eventIcon = ViewBindings.findChildViewById(rootView, id);
      if (eventIcon == null) {
        break missingId;
      }

      id = R.id.ackItemEventNameText;
      AppCompatTextView eventNameText = ViewBindings.findChildViewById(rootView, id);
      if (eventNameText == null) {
        break missingId;
      }

      id = R.id.ackItemEventTimeText;
      AppCompatTextView eventTimeText = ViewBindings.findChildViewById(rootView, id);
      if (eventTimeText == null) {
        break missingId;
      }

      id = R.id.ackItemDeviceText;
      AppCompatTextView deviceText = ViewBindings.findChildViewById(rootView, id);
      if (deviceText == null) {
        break missingId;
      }

      // Reached only when all four views were found; the root must be a ConstraintLayout or this
      // cast throws.
      return new AckItemBinding((ConstraintLayout) rootView, eventIcon, eventNameText,
          eventTimeText, deviceText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
