/*
 * Wraps the root of an included PTZ button view that binds no child ids; bind only casts the view,
 * and getRoot returns it.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/** Binding of the screen layout's included PtzButtonSet view (bound from the include's root). */
public final class PtzButtonSetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private PtzButtonSetBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PtzButtonSetBinding bind(@NonNull View rootView) {
    // With no lookups nothing can be missing; only a root that is not a ConstraintLayout fails, at
    // this cast.
    return new PtzButtonSetBinding((ConstraintLayout) rootView);
  }
}
