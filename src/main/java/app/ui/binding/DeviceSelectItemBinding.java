/*
 * Holds typed references to the address text, name text and check box of one device-selection row.
 * inflate builds the row's view tree and passes it to bind. bind looks up each child by id and
 * returns a fully populated instance, or throws if any child is absent.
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

import com.google.android.material.checkbox.MaterialCheckBox;
import com.zennenor.android.icm.R;

public final class DeviceSelectItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView address;

  @NonNull
  public final MaterialCheckBox checkBox;

  @NonNull
  public final AppCompatTextView name;

  private DeviceSelectItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView address, @NonNull MaterialCheckBox checkBox,
      @NonNull AppCompatTextView name) {
    this.rootView = rootView;
    this.address = address;
    this.checkBox = checkBox;
    this.name = name;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeviceSelectItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always called with false and the view is added by hand afterwards, so the
    // value passed to bind is the row itself rather than parent; attachToParent set to true
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_item_device_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeviceSelectItemBinding bind(@NonNull View rootView) {
    // Leaving the block early reports the id of the first missing view.
    int id;
    missingId: {
      id = R.id.deviceSelectAddress;
      AppCompatTextView address = ViewBindings.findChildViewById(rootView, id);
      if (address == null) {
        break missingId;
      }

      id = R.id.deviceSelectCheckBox;
      MaterialCheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.deviceSelectName;
      AppCompatTextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout, so any other root type fails with
      // ClassCastException instead of the missing-view message.
      return new DeviceSelectItemBinding((ConstraintLayout) rootView, address, checkBox, name);
    }
    // This is reached only through a break, so id names the first lookup that failed;
    // getResourceName renders it as a "package:id/deviceSelectCheckBox" style name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
