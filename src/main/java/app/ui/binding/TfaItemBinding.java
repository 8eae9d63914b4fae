/*
 * Binds one item layout: a ConstraintLayout root with an image view, registration and verification
 * MaterialButtons, and a site-name text view. Only the three-argument inflate exists, taking the
 * parent the item is inflated for. Like the others, it inflates detached, attaches only on
 * request, and hands the root to bind. bind checks the four IDs in field order and throws on the
 * first missing one, so a binding exists only when every field is non-null.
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

import com.google.android.material.button.MaterialButton;
import com.zennenor.android.icm.R;

public final class TfaItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView tfaEtcButton;

  @NonNull
  public final MaterialButton tfaRegistrationButton;

  @NonNull
  public final AppCompatTextView tfaSiteNameTextView;

  @NonNull
  public final MaterialButton tfaVerificationButton;

  private TfaItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView tfaEtcButton, @NonNull MaterialButton tfaRegistrationButton,
      @NonNull AppCompatTextView tfaSiteNameTextView,
      @NonNull MaterialButton tfaVerificationButton) {
    this.rootView = rootView;
    this.tfaEtcButton = tfaEtcButton;
    this.tfaRegistrationButton = tfaRegistrationButton;
    this.tfaSiteNameTextView = tfaSiteNameTextView;
    this.tfaVerificationButton = tfaVerificationButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TfaItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Handing parent to the inflater lets the item root take layout parameters suited to that
    // parent, while false leaves any attaching to the following lines.
    View root = inflater.inflate(R.layout.layout_item_tfa, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TfaItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.tfaEtcButton;
      // Checked first, so if several views are missing the exception names this one.
      AppCompatImageView tfaEtcButton = ViewBindings.findChildViewById(rootView, id);
      if (tfaEtcButton == null) {
        break missingId;
      }

      id = R.id.tfaRegistrationButton;
      MaterialButton tfaRegistrationButton = ViewBindings.findChildViewById(rootView, id);
      if (tfaRegistrationButton == null) {
        break missingId;
      }

      id = R.id.tfaSiteNameTextView;
      AppCompatTextView tfaSiteNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (tfaSiteNameTextView == null) {
        break missingId;
      }

      id = R.id.tfaVerificationButton;
      MaterialButton tfaVerificationButton = ViewBindings.findChildViewById(rootView, id);
      if (tfaVerificationButton == null) {
        break missingId;
      }

      // All four lookups succeeded at this point. The root cast must hold, or ClassCastException
      // is thrown instead of the missing-view exception.
      return new TfaItemBinding((ConstraintLayout) rootView, tfaEtcButton, tfaRegistrationButton,
          tfaSiteNameTextView, tfaVerificationButton);
    }
    // For a missing etc button the message ends with a name like
    // "com.zennenor.android.icm:id/tfaEtcButton".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
