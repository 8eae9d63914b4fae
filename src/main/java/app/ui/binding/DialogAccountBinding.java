/*
 * Finds the user id and password inputs of the account dialog's layout once and keeps them as
 * typed fields; inflate builds the layout and bind fails with the name of the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.zennenor.android.icm.R;

/**
 * Binding for layout_dialog_account, the user id and password fields of the account dialog.
 */
public final class DialogAccountBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText userIdInput;

  @NonNull
  public final TextInputEditText passwordInput;

  private DialogAccountBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText userIdInput, @NonNull TextInputEditText passwordInput) {
    this.rootView = rootView;
    this.userIdInput = userIdInput;
    this.passwordInput = passwordInput;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAccountBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflated with no parent, so no parent layout params apply; the caller places the returned
    // root.
    return bind(inflater.inflate(R.layout.layout_dialog_account, null, false));
  }

  @NonNull
  public static DialogAccountBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it naming the missing input; the user id
    // field is checked first, and the root must be a LinearLayout for the final cast.
    missingId: {
      id = R.id.dialogAccountUserIdInput;
      TextInputEditText userIdInput = ViewBindings.findChildViewById(rootView, id);
      if (userIdInput == null) {
        break missingId;
      }

      id = R.id.dialogAccountPasswordInput;
      TextInputEditText passwordInput = ViewBindings.findChildViewById(rootView, id);
      if (passwordInput == null) {
        break missingId;
      }

      return new DialogAccountBinding((LinearLayout) rootView, userIdInput, passwordInput);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
