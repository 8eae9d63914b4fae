/*
 * Binds the shared top bar inside a layout that is already inflated. It has no inflate, so
 * ActionAckListBinding and GotoActivityBinding find the included bar's view and pass it to bind.
 * Five children are looked up in order and stored under field names that differ from their ids, so
 * searching the layout by id will not lead straight to the field.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zennenor.android.icm.R;

public final class CommonTopBarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Filled from the view with id commonEtcButton.
   */
  @NonNull
  public final AppCompatImageView menuButton;

  /**
   * Filled from the view with id commonTopBackButton.
   */
  @NonNull
  public final AppCompatImageView backButton;

  @NonNull
  public final AppCompatTextView commonTopBackButtonText;

  @NonNull
  public final LinearLayout commonTopBackLayout;

  /**
   * Filled from the view with id commonTopTitle.
   */
  @NonNull
  public final AppCompatTextView titleText;

  /**
   * The parameters keep the id names while the fields use other names. The two image views and the
   * two text views each share a type, so swapping them in a call still compiles and wires the
   * wrong view.
   */
  private CommonTopBarBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView commonEtcButton, @NonNull AppCompatImageView commonTopBackButton,
      @NonNull AppCompatTextView commonTopBackButtonText, @NonNull LinearLayout commonTopBackLayout,
      @NonNull AppCompatTextView commonTopTitle) {
    this.rootView = rootView;
    this.menuButton = commonEtcButton;
    this.backButton = commonTopBackButton;
    this.commonTopBackButtonText = commonTopBackButtonText;
    this.commonTopBackLayout = commonTopBackLayout;
    this.titleText = commonTopTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonTopBarBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.commonEtcButton;
      // findChildViewById returns a generic type, so a view with this id but another class fails
      // with ClassCastException at the assignment, not with the null check.
      AppCompatImageView commonEtcButton = ViewBindings.findChildViewById(rootView, id);
      if (commonEtcButton == null) {
        break missingId;
      }

      id = R.id.commonTopBackButton;
      AppCompatImageView commonTopBackButton = ViewBindings.findChildViewById(rootView, id);
      if (commonTopBackButton == null) {
        break missingId;
      }

      id = R.id.commonTopBackButtonText;
      AppCompatTextView commonTopBackButtonText = ViewBindings.findChildViewById(rootView, id);
      if (commonTopBackButtonText == null) {
        break missingId;
      }

      id = R.id.commonTopBackLayout;
      LinearLayout commonTopBackLayout = ViewBindings.findChildViewById(rootView, id);
      if (commonTopBackLayout == null) {
        break missingId;
      }

      id = R.id.commonTopTitle;
      AppCompatTextView commonTopTitle = ViewBindings.findChildViewById(rootView, id);
      if (commonTopTitle == null) {
        break missingId;
      }

      // The bar's root must be a RelativeLayout. An included bar whose root is any other type
      // throws ClassCastException here.
      return new CommonTopBarBinding((RelativeLayout) rootView, commonEtcButton,
          commonTopBackButton, commonTopBackButtonText, commonTopBackLayout, commonTopTitle);
    }
    // For a bar bound from a parent binding, this exception propagates out of that parent's bind
    // unchanged.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
