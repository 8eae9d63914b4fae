/*
 * Binds one device list row made of four image views, a section line image and a title text.
 * inflate creates the row without letting the inflater attach it, optionally adds it to parent,
 * and then calls bind. bind fetches the six children by id in a set order and stops at the first
 * one it cannot find. A returned binding therefore has every field populated.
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

public final class InexDeviceItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView deviceIcon;

  @NonNull
  public final AppCompatImageView favoriteImage;

  @NonNull
  public final AppCompatImageView liveButton;

  @NonNull
  public final AppCompatImageView playButton;

  @NonNull
  public final AppCompatImageView sectionLineImage;

  @NonNull
  public final AppCompatTextView title;

  private InexDeviceItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView deviceIcon, @NonNull AppCompatImageView favoriteImage,
      @NonNull AppCompatImageView liveButton, @NonNull AppCompatImageView playButton,
      @NonNull AppCompatImageView sectionLineImage, @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.deviceIcon = deviceIcon;
    this.favoriteImage = favoriteImage;
    this.liveButton = liveButton;
    this.playButton = playButton;
    this.sectionLineImage = sectionLineImage;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InexDeviceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater's return value as the row root that bind casts; attaching
    // afterwards with addView needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_item_inex_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InexDeviceItemBinding bind(@NonNull View rootView) {
    // Leaving the block early reports the id of the first missing view.
    int id;
    // The order of the steps below decides which id is reported: with both the play button and the
    // title absent, the message names inexDevicePlayButton, because lookup stops at the first gap.
    missingId: {
      // ViewBindings.findChildViewById searches the children of rootView, so an id set on the root
      // view itself would not match.
      id = R.id.inexDevicIcon;
      AppCompatImageView deviceIcon = ViewBindings.findChildViewById(rootView, id);
      if (deviceIcon == null) {
        break missingId;
      }

      id = R.id.inexDeviceFavoriteImage;
      AppCompatImageView favoriteImage = ViewBindings.findChildViewById(rootView, id);
      if (favoriteImage == null) {
        break missingId;
      }

      id = R.id.inexDeviceLiveButton;
      AppCompatImageView liveButton = ViewBindings.findChildViewById(rootView, id);
      if (liveButton == null) {
        break missingId;
      }

      id = R.id.inexDevicePlayButton;
      AppCompatImageView playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.inexDeviceSectionLineImage;
      AppCompatImageView sectionLineImage = ViewBindings.findChildViewById(rootView, id);
      if (sectionLineImage == null) {
        break missingId;
      }

      id = R.id.inexDeviceTitle;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The six views are passed in constructor order, which matches the public field order; the
      // root must be a ConstraintLayout or the cast throws ClassCastException.
      return new InexDeviceItemBinding((ConstraintLayout) rootView, deviceIcon, favoriteImage,
          liveButton, playButton, sectionLineImage, title);
    }
    // id holds the failed lookup, turned into a readable resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
