/*
 * Finds the select-all box, search field and device list of a dialog layout once and keeps them as
 * typed fields. inflate builds the layout with no parent and passes it to bind, which looks the
 * three ids up in order and throws naming the first one absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.zennenor.android.icm.R;

/**
 * Binding for layout_dialog_device_list: select-all box, search field and the device list of a dialog.
 */
public final class DialogDeviceListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialCheckBox selectAllCheckBox;

  @NonNull
  public final EditText searchEditText;

  @NonNull
  public final RecyclerView deviceRecyclerView;

  private DialogDeviceListBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialCheckBox selectAllCheckBox, @NonNull EditText searchEditText,
      @NonNull RecyclerView deviceRecyclerView) {
    this.rootView = rootView;
    this.selectAllCheckBox = selectAllCheckBox;
    this.searchEditText = searchEditText;
    this.deviceRecyclerView = deviceRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDeviceListBinding inflate(@NonNull LayoutInflater inflater) {
    return bind(inflater.inflate(R.layout.layout_dialog_device_list, null, false));
  }

  @NonNull
  public static DialogDeviceListBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each lookup, so a break leaves it on the missing view; views are
    // searched among rootView's descendants, and a view whose class differs from its declared type
    // fails with ClassCastException at assignment.
    missingId: {
      id = R.id.dialogDeviceListSelectAll;
      MaterialCheckBox selectAllCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (selectAllCheckBox == null) {
        break missingId;
      }

      id = R.id.dialogDeviceListSearchEditText;
      EditText searchEditText = ViewBindings.findChildViewById(rootView, id);
      if (searchEditText == null) {
        break missingId;
      }

      id = R.id.dialogDeviceListRecyclerView;
      RecyclerView deviceRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (deviceRecyclerView == null) {
        break missingId;
      }

      // Reached only when all three views exist; the root must be a LinearLayout or this cast
      // throws.
      return new DialogDeviceListBinding((LinearLayout) rootView, selectAllCheckBox, searchEditText,
          deviceRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
