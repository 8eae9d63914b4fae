/*
 * Binds one site entry layout: a ConstraintLayout root with two text views, seven image views, an
 * image button, two nested ConstraintLayouts and a Material connect button. Only the
 * three-argument inflate exists; it creates the root and passes it to bind. bind resolves all
 * thirteen children by id and builds the instance only when each one is present; otherwise it
 * throws, naming the first missing id. Lookups run in id order, which differs from constructor
 * order, so the connect button is checked last even though it is the first constructor argument.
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

import com.google.android.material.button.MaterialButton;
import com.zennenor.android.icm.R;

public final class SiteItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Filled from the view with id siteiNEXConnectButton; the field name does not match the id.
   */
  @NonNull
  public final MaterialButton connectButton;

  /**
   * A nested child layout, separate from rootView, just like siteEtcButtonLayout.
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
   * Typed as an image button, so the view under this id must be an AppCompatImageButton for bind
   * to succeed.
   */
  @NonNull
  public final AppCompatImageButton siteSectionLine;

  @NonNull
  public final AppCompatTextView siteTitle;

  private SiteItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton connectButton, @NonNull ConstraintLayout rasButtonLayout,
      @NonNull AppCompatTextView siteAddress, @NonNull AppCompatImageView siteDefaultBottomLine,
      @NonNull AppCompatImageView siteDetailButton, @NonNull ConstraintLayout siteEtcButtonLayout,
      @NonNull AppCompatImageView siteFavoriteButton, @NonNull AppCompatImageView siteImage,
      @NonNull AppCompatImageView siteImagePlaceHolder,
      @NonNull AppCompatImageView siteLiveButton,
      @NonNull AppCompatImageView sitePlayButton, @NonNull AppCompatImageButton siteSectionLine,
      @NonNull AppCompatTextView siteTitle) {
    this.rootView = rootView;
    this.connectButton = connectButton;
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
    this.siteTitle = siteTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SiteItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // false makes the inflater return the item root itself rather than the parent, which bind
    // needs.
    View root = inflater.inflate(R.layout.layout_item_site, parent, false);
    // A true flag needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SiteItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Each break exits with id set to the view that failed, so only the first missing view in
    // lookup order is named.
    missingId: {
      id = R.id.rasButtonLayout;
      // findChildViewById is generic, so each assignment casts to the declared type. A view of
      // another class under the same id throws ClassCastException instead of being reported as
      // missing.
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

      id = R.id.siteTitle;
      AppCompatTextView siteTitle = ViewBindings.findChildViewById(rootView, id);
      if (siteTitle == null) {
        break missingId;
      }

      // Looked up after every other id, so a layout lacking both this button and the title reports
      // the title.
      id = R.id.siteiNEXConnectButton;
      MaterialButton connectButton = ViewBindings.findChildViewById(rootView, id);
      if (connectButton == null) {
        break missingId;
      }

      // Arguments follow the constructor's order, not the lookup order: connectButton, found last,
      // is passed first.
      return new SiteItemBinding((ConstraintLayout) rootView, connectButton, rasButtonLayout,
          siteAddress, siteDefaultBottomLine, siteDetailButton, siteEtcButtonLayout,
          siteFavoriteButton, siteImage, siteImagePlaceHolder, siteLiveButton, sitePlayButton,
          siteSectionLine, siteTitle);
    }
    // A missing favorite button, for example, yields a message ending in id/siteFavoriteButton.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
