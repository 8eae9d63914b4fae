/*
 * Binds a top bar layout whose root is a ConstraintLayout. It offers only bind, so it works on a
 * bar view that was already inflated as part of another layout. bind looks up seven required
 * children in a fixed order: the back button and its layout, a button layout, the ETC and OSD
 * buttons, the title and the touch block view. It throws at the first one absent. Unlike
 * CommonTopBarBinding, the field names here match the ids.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.zennenor.android.icm.R;

public final class ScreenTopBarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The back button and its RelativeLayout container are separate fields, so visibility and click
   * handling can be set on either one.
   */
  @NonNull
  public final AppCompatImageView screenTopBackButton;

  @NonNull
  public final RelativeLayout screenTopBackLayout;

  @NonNull
  public final LinearLayout screenTopButtonLayout;

  /**
   * Three fields, screenTopBackButton, screenTopETCButton and screenTopTouchBlockView, are
   * AppCompatImageViews. They are told apart only by position in the constructor.
   */
  @NonNull
  public final AppCompatImageView screenTopETCButton;

  /**
   * The only MaterialButton in this bar, distinct in type from the image-view buttons beside it.
   */
  @NonNull
  public final MaterialButton screenTopOSDButton;

  @NonNull
  public final AppCompatTextView screenTopTitle;

  @NonNull
  public final AppCompatImageView screenTopTouchBlockView;

  /**
   * The parameters are in the same order as the lookups in bind. Keep both in step when adding or
   * removing a view, because the repeated image-view type means a misordered call still compiles.
   */
  private ScreenTopBarBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView screenTopBackButton,
      @NonNull RelativeLayout screenTopBackLayout,
      @NonNull LinearLayout screenTopButtonLayout,
      @NonNull AppCompatImageView screenTopETCButton,
      @NonNull MaterialButton screenTopOSDButton,
      @NonNull AppCompatTextView screenTopTitle,
      @NonNull AppCompatImageView screenTopTouchBlockView) {
    this.rootView = rootView;
    this.screenTopBackButton = screenTopBackButton;
    this.screenTopBackLayout = screenTopBackLayout;
    this.screenTopButtonLayout = screenTopButtonLayout;
    this.screenTopETCButton = screenTopETCButton;
    this.screenTopOSDButton = screenTopOSDButton;
    this.screenTopTitle = screenTopTitle;
    this.screenTopTouchBlockView = screenTopTouchBlockView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScreenTopBarBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.screenTopBackButton;
      // The typed local forces a cast on the generic result, so a view with this id but of another
      // class throws ClassCastException here rather than taking the null path.
      AppCompatImageView screenTopBackButton = ViewBindings.findChildViewById(rootView, id);
      if (screenTopBackButton == null) {
        break missingId;
      }

      id = R.id.screenTopBackLayout;
      RelativeLayout screenTopBackLayout = ViewBindings.findChildViewById(rootView, id);
      if (screenTopBackLayout == null) {
        break missingId;
      }

      id = R.id.screenTopButtonLayout;
      LinearLayout screenTopButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (screenTopButtonLayout == null) {
        break missingId;
      }

      id = R.id.screenTopETCButton;
      AppCompatImageView screenTopETCButton = ViewBindings.findChildViewById(rootView, id);
      if (screenTopETCButton == null) {
        break missingId;
      }

      // If a view with this id exists but is not a MaterialButton, the assignment throws before
      // the null check is reached.
      id = R.id.screenTopOSDButton;
      MaterialButton screenTopOSDButton = ViewBindings.findChildViewById(rootView, id);
      if (screenTopOSDButton == null) {
        break missingId;
      }

      id = R.id.screenTopTitle;
      AppCompatTextView screenTopTitle = ViewBindings.findChildViewById(rootView, id);
      if (screenTopTitle == null) {
        break missingId;
      }

      // The last lookup. Reaching the constructor call means all seven views were found.
      id = R.id.screenTopTouchBlockView;
      AppCompatImageView screenTopTouchBlockView = ViewBindings.findChildViewById(rootView, id);
      if (screenTopTouchBlockView == null) {
        break missingId;
      }

      // The root passed in must itself be a ConstraintLayout. A bar included with another root
      // type fails on this cast even when every child is present.
      return new ScreenTopBarBinding((ConstraintLayout) rootView, screenTopBackButton,
          screenTopBackLayout, screenTopButtonLayout, screenTopETCButton, screenTopOSDButton,
          screenTopTitle, screenTopTouchBlockView);
    }
    // The message carries the resource name of the first missing child in lookup order, for
    // example the name for screenTopTitle when only that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
