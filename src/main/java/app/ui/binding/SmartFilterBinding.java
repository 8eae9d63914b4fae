/*
 * Wraps the root of an included smart-filter view that binds no child ids; bind only casts the
 * view, and getRoot returns it.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/** Binding of the screen layout's included SmartFilter view (bound from the include's root). */
public final class SmartFilterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private SmartFilterBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SmartFilterBinding bind(@NonNull View rootView) {
    // Nothing is looked up, so only a root that is not a ConstraintLayout can fail, at this cast.
    return new SmartFilterBinding((ConstraintLayout) rootView);
  }
}
