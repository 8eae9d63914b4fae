/*
 * Binds the incoming-call screen layout: a ConstraintLayout root holding an animated start button,
 * stop and unlock image views, one more image view and two text views. Callers either inflate the
 * layout, with or without a parent, or pass an already inflated root to bind. bind resolves the
 * six children by id in a fixed order and throws on the first one that is absent. Only then does
 * it build the instance, so all public fields are non-null once an object exists.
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

import com.airbnb.lottie.LottieAnimationView;
import com.zennenor.android.icm.R;

public final class IntercomIncomingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LottieAnimationView callStartButton;

  @NonNull
  public final AppCompatImageView callStopButton;

  @NonNull
  public final AppCompatTextView callerTextView;

  @NonNull
  public final AppCompatImageView intercomImage;

  @NonNull
  public final AppCompatTextView intercomIncomingTitleTextView;

  @NonNull
  public final AppCompatImageView intercomUnlockButton;

  /**
   * Parameter names follow the layout ids, but three fields drop the intercom prefix:
   * intercomCallStartButton is stored as callStartButton, intercomCallStopButton as callStopButton
   * and intercomCallerTextView as callerTextView.
   */
  private IntercomIncomingBinding(@NonNull ConstraintLayout rootView,
      @NonNull LottieAnimationView intercomCallStartButton,
      @NonNull AppCompatImageView intercomCallStopButton,
      @NonNull AppCompatTextView intercomCallerTextView, @NonNull AppCompatImageView intercomImage,
      @NonNull AppCompatTextView intercomIncomingTitleTextView,
      @NonNull AppCompatImageView intercomUnlockButton) {
    this.rootView = rootView;
    this.callStartButton = intercomCallStartButton;
    this.callStopButton = intercomCallStopButton;
    this.callerTextView = intercomCallerTextView;
    this.intercomImage = intercomImage;
    this.intercomIncomingTitleTextView = intercomIncomingTitleTextView;
    this.intercomUnlockButton = intercomUnlockButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IntercomIncomingBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is left unattached and takes no layout parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IntercomIncomingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes LayoutInflater return the inflated root instead of the parent, and bind must
    // receive that root.
    View root = inflater.inflate(R.layout.layout_activity_intercom_incoming, parent, false);
    // A true flag needs a non-null parent, since addView is called on it without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IntercomIncomingBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // A failed lookup breaks out with id set to the view that failed. This skips the return and
    // falls through to the exception below.
    missingId: {
      id = R.id.intercomCallStartButton;
      // The start button is looked up as a Lottie animation view, while its stop and unlock
      // siblings are plain image views.
      LottieAnimationView intercomCallStartButton = ViewBindings.findChildViewById(rootView, id);
      if (intercomCallStartButton == null) {
        break missingId;
      }

      id = R.id.intercomCallStopButton;
      AppCompatImageView intercomCallStopButton = ViewBindings.findChildViewById(rootView, id);
      if (intercomCallStopButton == null) {
        break missingId;
      }

      id = R.id.intercomCallerTextView;
      AppCompatTextView intercomCallerTextView = ViewBindings.findChildViewById(rootView, id);
      if (intercomCallerTextView == null) {
        break missingId;
      }

      id = R.id.intercomImage;
      AppCompatImageView intercomImage = ViewBindings.findChildViewById(rootView, id);
      if (intercomImage == null) {
        break missingId;
      }

      id = R.id.intercomIncomingTitleTextView;
      AppCompatTextView intercomIncomingTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (intercomIncomingTitleTextView == null) {
        break missingId;
      }

      id = R.id.intercomUnlockButton;
      AppCompatImageView intercomUnlockButton = ViewBindings.findChildViewById(rootView, id);
      if (intercomUnlockButton == null) {
        break missingId;
      }

      // Casting the root assumes the layout's top element is a ConstraintLayout; a different root
      // class throws ClassCastException.
      return new IntercomIncomingBinding((ConstraintLayout) rootView, intercomCallStartButton,
          intercomCallStopButton, intercomCallerTextView, intercomImage,
          intercomIncomingTitleTextView, intercomUnlockButton);
    }
    // If the caller text view is missing, for example, id equals R.id.intercomCallerTextView here,
    // and the message ends with the entry name intercomCallerTextView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
