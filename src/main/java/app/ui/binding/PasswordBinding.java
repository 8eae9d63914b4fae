/*
 * Binds the passcode screen layout: a title text view and a Material text field, with the editable
 * field and its surrounding TextInputLayout held as separate references. inflate produces the
 * ConstraintLayout root, and bind resolves the three children by id, editable field first. The
 * first child not found stops construction with an exception naming its id, so bind never returns
 * a partly filled instance.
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

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.zennenor.android.icm.R;

public final class PasswordBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The editable child is looked up by its own id rather than taken from passcodeTextInputLayout.
   */
  @NonNull
  public final TextInputEditText passcodeEditText;

  @NonNull
  public final TextInputLayout passcodeTextInputLayout;

  @NonNull
  public final AppCompatTextView passcodeTitleTextView;

  private PasswordBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextInputEditText passcodeEditText,
      @NonNull TextInputLayout passcodeTextInputLayout,
      @NonNull AppCompatTextView passcodeTitleTextView) {
    this.rootView = rootView;
    this.passcodeEditText = passcodeEditText;
    this.passcodeTextInputLayout = passcodeTextInputLayout;
    this.passcodeTitleTextView = passcodeTitleTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root is neither attached nor given layout parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes the inflater hand back the new root itself, which is what bind expects.
    View root = inflater.inflate(R.layout.layout_activity_password, parent, false);
    // Attaching needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PasswordBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Each failed lookup breaks here with id naming that view, so only the first missing one is
    // reported.
    missingId: {
      id = R.id.passcodeEditText;
      TextInputEditText passcodeEditText = ViewBindings.findChildViewById(rootView, id);
      if (passcodeEditText == null) {
        break missingId;
      }

      id = R.id.passcodeTextInputLayout;
      TextInputLayout passcodeTextInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (passcodeTextInputLayout == null) {
        break missingId;
      }

      id = R.id.passcodeTitleTextView;
      AppCompatTextView passcodeTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (passcodeTitleTextView == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to succeed; another class throws
      // ClassCastException.
      return new PasswordBinding((ConstraintLayout) rootView, passcodeEditText,
          passcodeTextInputLayout, passcodeTitleTextView);
    }
    // A missing title, for example, yields a message ending in id/passcodeTitleTextView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
