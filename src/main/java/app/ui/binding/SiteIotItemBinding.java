/*
 * Gives typed access to the fourteen child views of the site IoT list item layout, from the
 * address and title texts to the row of image buttons and the two button containers. inflate
 * creates the layout detached and passes its root to bind, which looks up every child by id in a
 * fixed order and either builds the holder or throws a NullPointerException naming the first
 * missing id. Nothing here sets content or listeners; the holder only keeps references, and
 * getRoot returns the ConstraintLayout root bind received.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zennenor.android.icm.R;

/**
 * Implements ViewBinding, so getRoot is the only access to the root view; the root field is
 * private while every child field is public and final.
 */
public final class SiteIotItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A container rather than a single view; any children it has are not looked up here.
   */
  @NonNull
  public final ConstraintLayout rasButtonLayout;

  @NonNull
  public final AppCompatTextView siteAddress;

  @NonNull
  public final AppCompatImageView siteDefaultBottomLine;

  @NonNull
  public final AppCompatImageView siteDetailButton;

  @NonNull
  public final ConstraintLayout siteEtcButtonLayout;

  @NonNull
  public final AppCompatImageView siteFavoriteButton;

  @NonNull
  public final AppCompatImageView siteImage;

  @NonNull
  public final AppCompatImageView siteImagePlaceHolder;

  @NonNull
  public final AppCompatImageView siteLiveButton;

  @NonNull
  public final AppCompatImageView sitePlayButton;

  /**
   * Typed as an image button, unlike the other image fields; bind fails with ClassCastException if
   * the layout declares a different class under this id.
   */
  @NonNull
  public final AppCompatImageButton siteSectionLine;

  @NonNull
  public final AppCompatImageView siteSyraraButton;

  @NonNull
  public final AppCompatTextView siteSyraraStatusTextView;

  @NonNull
  public final AppCompatTextView siteTitle;

  private SiteIotItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout rasButtonLayout, @NonNull AppCompatTextView siteAddress,
      @NonNull AppCompatImageView siteDefaultBottomLine,
      @NonNull AppCompatImageView siteDetailButton,
      @NonNull ConstraintLayout siteEtcButtonLayout,
      @NonNull AppCompatImageView siteFavoriteButton, @NonNull AppCompatImageView siteImage,
      @NonNull AppCompatImageView siteImagePlaceHolder,
      @NonNull AppCompatImageView siteLiveButton, @NonNull AppCompatImageView sitePlayButton,
      @NonNull AppCompatImageButton siteSectionLine,
      @NonNull AppCompatImageView siteSyraraButton,
      @NonNull AppCompatTextView siteSyraraStatusTextView,
      @NonNull AppCompatTextView siteTitle) {
    this.rootView = rootView;
    this.rasButtonLayout = rasButtonLayout;
    this.siteAddress = siteAddress;
    this.siteDefaultBottomLine = siteDefaultBottomLine;
    this.siteDetailButton = siteDetailButton;
    this.siteEtcButtonLayout = siteEtcButtonLayout;
    this.siteFavoriteButton = siteFavoriteButton;
    this.siteImage = siteImage;
    this.siteImagePlaceHolder = siteImagePlaceHolder;
    this.siteLiveButton = siteLiveButton;
    this.sitePlayButton = sitePlayButton;
    this.siteSectionLine = siteSectionLine;
    this.siteSyraraButton = siteSyraraButton;
    this.siteSyraraStatusTextView = siteSyraraStatusTextView;
    this.siteTitle = siteTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SiteIotItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so root is the item's own root; the explicit addView is the
    // only attach step and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_item_site_iot, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SiteIotItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    // Lookups run in declaration order, so when several views are missing only the first of them,
    // starting with rasButtonLayout, is reported.
    missingId: {
      id = R.id.rasButtonLayout;
      ConstraintLayout rasButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (rasButtonLayout == null) {
        break missingId;
      }

      id = R.id.siteAddress;
      AppCompatTextView siteAddress = ViewBindings.findChildViewById(rootView, id);
      if (siteAddress == null) {
        break missingId;
      }

      id = R.id.siteDefaultBottomLine;
      AppCompatImageView siteDefaultBottomLine = ViewBindings.findChildViewById(rootView, id);
      if (siteDefaultBottomLine == null) {
        break missingId;
      }

      id = R.id.siteDetailButton;
      AppCompatImageView siteDetailButton = ViewBindings.findChildViewById(rootView, id);
      if (siteDetailButton == null) {
        break missingId;
      }

      id = R.id.siteEtcButtonLayout;
      ConstraintLayout siteEtcButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (siteEtcButtonLayout == null) {
        break missingId;
      }

      id = R.id.siteFavoriteButton;
      AppCompatImageView siteFavoriteButton = ViewBindings.findChildViewById(rootView, id);
      if (siteFavoriteButton == null) {
        break missingId;
      }

      id = R.id.siteImage;
      AppCompatImageView siteImage = ViewBindings.findChildViewById(rootView, id);
      if (siteImage == null) {
        break missingId;
      }

      id = R.id.siteImagePlaceHolder;
      AppCompatImageView siteImagePlaceHolder = ViewBindings.findChildViewById(rootView, id);
      if (siteImagePlaceHolder == null) {
        break missingId;
      }

      id = R.id.siteLiveButton;
      AppCompatImageView siteLiveButton = ViewBindings.findChildViewById(rootView, id);
      if (siteLiveButton == null) {
        break missingId;
      }

      id = R.id.sitePlayButton;
      AppCompatImageView sitePlayButton = ViewBindings.findChildViewById(rootView, id);
      if (sitePlayButton == null) {
        break missingId;
      }

      id = R.id.siteSectionLine;
      AppCompatImageButton siteSectionLine = ViewBindings.findChildViewById(rootView, id);
      if (siteSectionLine == null) {
        break missingId;
      }

      id = R.id.siteSyraraButton;
      AppCompatImageView siteSyraraButton = ViewBindings.findChildViewById(rootView, id);
      if (siteSyraraButton == null) {
        break missingId;
      }

      id = R.id.siteSyraraStatusTextView;
      AppCompatTextView siteSyraraStatusTextView = ViewBindings.findChildViewById(rootView, id);
      if (siteSyraraStatusTextView == null) {
        break missingId;
      }

      id = R.id.siteTitle;
      AppCompatTextView siteTitle = ViewBindings.findChildViewById(rootView, id);
      if (siteTitle == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups found a view; the cast requires the root to be a
      // ConstraintLayout.
      return new SiteIotItemBinding((ConstraintLayout) rootView, rasButtonLayout, siteAddress,
          siteDefaultBottomLine, siteDetailButton, siteEtcButtonLayout, siteFavoriteButton,
          siteImage, siteImagePlaceHolder, siteLiveButton, sitePlayButton, siteSectionLine,
          siteSyraraButton, siteSyraraStatusTextView, siteTitle);
    }
    // The message carries the resource name rather than the raw integer, ending in id/siteTitle
    // when only the title is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
