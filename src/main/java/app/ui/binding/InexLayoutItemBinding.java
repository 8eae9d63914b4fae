/*
 * Holds typed references to the views of one inflated item layout: a ConstraintLayout root with
 * five image views and a title text view. inflate builds the layout and passes the new root to
 * bind. bind looks up each child by id, stops at the first one it cannot find and throws an
 * exception naming it; otherwise it hands all six to the private constructor. An instance
 * therefore exists only with every view field set, and getRoot returns the same root that bind
 * received.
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

import com.zennenor.android.icm.R;

public final class InexLayoutItemBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which the ViewBinding interface requires.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView inexDeviceSectionLineImage;

  @NonNull
  public final AppCompatImageView inexLayoutFavoriteImage;

  @NonNull
  public final AppCompatImageView inexLayoutIconImage;

  @NonNull
  public final AppCompatImageView inexLayoutLiveButton;

  @NonNull
  public final AppCompatImageView inexLayoutPlayButton;

  @NonNull
  public final AppCompatTextView inexLayoutTitle;

  /**
   * Private, so the only way to get an instance is through bind, after every lookup has succeeded.
   */
  private InexLayoutItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView inexDeviceSectionLineImage,
      @NonNull AppCompatImageView inexLayoutFavoriteImage,
      @NonNull AppCompatImageView inexLayoutIconImage,
      @NonNull AppCompatImageView inexLayoutLiveButton,
      @NonNull AppCompatImageView inexLayoutPlayButton,
      @NonNull AppCompatTextView inexLayoutTitle) {
    this.rootView = rootView;
    this.inexDeviceSectionLineImage = inexDeviceSectionLineImage;
    this.inexLayoutFavoriteImage = inexLayoutFavoriteImage;
    this.inexLayoutIconImage = inexLayoutIconImage;
    this.inexLayoutLiveButton = inexLayoutLiveButton;
    this.inexLayoutPlayButton = inexLayoutPlayButton;
    this.inexLayoutTitle = inexLayoutTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InexLayoutItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed on here. With false, LayoutInflater returns the inflated layout
    // itself rather than the parent, which is what bind needs. A non-null parent still supplies
    // the layout parameters.
    View root = inflater.inflate(R.layout.layout_item_inex_layout, parent, false);
    // Attaching is done by hand afterwards, so a true flag needs a non-null parent, because
    // addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InexLayoutItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Each break leaves this block with id still holding the view that was not found, so the code
    // after the block reports the first missing view in lookup order.
    missingId: {
      id = R.id.inexDeviceSectionLineImage;
      AppCompatImageView inexDeviceSectionLineImage = ViewBindings.findChildViewById(rootView, id);
      if (inexDeviceSectionLineImage == null) {
        break missingId;
      }

      id = R.id.inexLayoutFavoriteImage;
      AppCompatImageView inexLayoutFavoriteImage = ViewBindings.findChildViewById(rootView, id);
      if (inexLayoutFavoriteImage == null) {
        break missingId;
      }

      id = R.id.inexLayoutIconImage;
      AppCompatImageView inexLayoutIconImage = ViewBindings.findChildViewById(rootView, id);
      if (inexLayoutIconImage == null) {
        break missingId;
      }

      id = R.id.inexLayoutLiveButton;
      AppCompatImageView inexLayoutLiveButton = ViewBindings.findChildViewById(rootView, id);
      if (inexLayoutLiveButton == null) {
        break missingId;
      }

      id = R.id.inexLayoutPlayButton;
      AppCompatImageView inexLayoutPlayButton = ViewBindings.findChildViewById(rootView, id);
      if (inexLayoutPlayButton == null) {
        break missingId;
      }

      id = R.id.inexLayoutTitle;
      AppCompatTextView inexLayoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (inexLayoutTitle == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new InexLayoutItemBinding((ConstraintLayout) rootView, inexDeviceSectionLineImage,
          inexLayoutFavoriteImage, inexLayoutIconImage, inexLayoutLiveButton, inexLayoutPlayButton,
          inexLayoutTitle);
    }
    // getResourceName gives the name in package:type/entry form. A missing play button, for
    // example, yields a message ending in id/inexLayoutPlayButton.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
