/*
 * Wraps the root of an included play-control view that binds no child ids; bind only casts the
 * view, and getRoot returns it.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/** Binding of the screen layout's included PlayControl view (bound from the include's root). */
public final class PlayControlBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private PlayControlBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayControlBinding bind(@NonNull View rootView) {
    // Nothing is looked up, so only a root that is not a ConstraintLayout can fail, at this cast.
    return new PlayControlBinding((ConstraintLayout) rootView);
  }
}
