/*
 * Gives typed access to the four child views of the site-edit list item layout. inflate creates
 * the layout and hands its root to bind, which looks up each child by id in a fixed order and
 * either builds the holder or throws a NullPointerException naming the first id it could not find.
 * getRoot returns the root that bind received.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zennenor.android.icm.R;

public final class SiteEditItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageView siteEditItemHandle;

  @NonNull
  public final AppCompatImageView siteEditItemImage;

  @NonNull
  public final AppCompatImageView siteEditItemImagePlaceHolder;

  @NonNull
  public final AppCompatTextView siteEditItemTitle;

  private SiteEditItemBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView siteEditItemHandle,
      @NonNull AppCompatImageView siteEditItemImage,
      @NonNull AppCompatImageView siteEditItemImagePlaceHolder,
      @NonNull AppCompatTextView siteEditItemTitle) {
    this.rootView = rootView;
    this.siteEditItemHandle = siteEditItemHandle;
    this.siteEditItemImage = siteEditItemImage;
    this.siteEditItemImagePlaceHolder = siteEditItemImagePlaceHolder;
    this.siteEditItemTitle = siteEditItemTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SiteEditItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false and adds the view afterwards, so root is always the layout's own
    // root and not the parent; attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.layout_item_site_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SiteEditItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    // Each step sets id before searching, so at the break id holds exactly the missing view's id;
    // lookups search the root's descendants, not the root itself.
    missingId: {
      id = R.id.siteEditItemHandle;
      AppCompatImageView siteEditItemHandle = ViewBindings.findChildViewById(rootView, id);
      if (siteEditItemHandle == null) {
        break missingId;
      }

      id = R.id.siteEditItemImage;
      AppCompatImageView siteEditItemImage = ViewBindings.findChildViewById(rootView, id);
      if (siteEditItemImage == null) {
        break missingId;
      }

      id = R.id.siteEditItemImagePlaceHolder;
      AppCompatImageView siteEditItemImagePlaceHolder = ViewBindings.findChildViewById(rootView, id);
      if (siteEditItemImagePlaceHolder == null) {
        break missingId;
      }

      id = R.id.siteEditItemTitle;
      AppCompatTextView siteEditItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (siteEditItemTitle == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; any other root type makes this cast throw
      // ClassCastException.
      return new SiteEditItemBinding((RelativeLayout) rootView, siteEditItemHandle, siteEditItemImage,
          siteEditItemImagePlaceHolder, siteEditItemTitle);
    }
    // Turns the numeric id into its resource name, so a missing title yields a message ending in
    // id/siteEditItemTitle rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
