/*
 * Finds the thirteen views of one camera cell's OSD once and keeps them as typed fields, so
 * callers can update text, icons and indicators without repeated lookups. inflate builds the
 * layout unattached and adds it to parent only on request. bind then looks the ids up in
 * declaration order and either builds the binding or throws naming the first id absent. getRoot
 * gives the ConstraintLayout the views were found in.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zennenor.android.icm.R;

/**
 * Binding for layout_osd_cell, the on-screen display of one camera cell in OsdGridLayout.
 */
public final class OsdCellBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView cameraName;

  @NonNull
  public final AppCompatTextView subtitle;

  @NonNull
  public final AppCompatTextView timeText;

  @NonNull
  public final AppCompatTextView statsText;

  /**
   * Held as a LinearLayout, so the view with this id in the layout must be one; the lookup is
   * unchecked, and a different class fails with ClassCastException in bind.
   */
  @NonNull
  public final LinearLayout counterLayout;

  @NonNull
  public final AppCompatTextView counterText;

  @NonNull
  public final AppCompatTextView streamCountText;

  @NonNull
  public final LinearLayout dropLayout;

  @NonNull
  public final AppCompatTextView dropCountText;

  @NonNull
  public final AppCompatImageView typeIcon;

  @NonNull
  public final AppCompatImageView audioIcon;

  @NonNull
  public final AppCompatImageView stateImage;

  /**
   * Typed only as View, so any view class under this id satisfies bind.
   */
  @NonNull
  public final View activeIndicator;

  private OsdCellBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatTextView cameraName,
      @NonNull AppCompatTextView subtitle, @NonNull AppCompatTextView timeText,
      @NonNull AppCompatTextView statsText, @NonNull LinearLayout counterLayout,
      @NonNull AppCompatTextView counterText, @NonNull AppCompatTextView streamCountText,
      @NonNull LinearLayout dropLayout, @NonNull AppCompatTextView dropCountText,
      @NonNull AppCompatImageView typeIcon, @NonNull AppCompatImageView audioIcon,
      @NonNull AppCompatImageView stateImage, @NonNull View activeIndicator) {
    this.rootView = rootView;
    this.cameraName = cameraName;
    this.subtitle = subtitle;
    this.timeText = timeText;
    this.statsText = statsText;
    this.counterLayout = counterLayout;
    this.counterText = counterText;
    this.streamCountText = streamCountText;
    this.dropLayout = dropLayout;
    this.dropCountText = dropCountText;
    this.typeIcon = typeIcon;
    this.audioIcon = audioIcon;
    this.stateImage = stateImage;
    this.activeIndicator = activeIndicator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OsdCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false, so parent only lends layout params; adding happens
    // below, and bind then runs on the same root either way.
    View root = inflater.inflate(R.layout.layout_osd_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OsdCellBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before searching rootView's descendants for it, so a break leaves id at
    // the first view not found, and the code after the block turns it into a resource name; later
    // ids are not checked, so a second missing view shows only after the first is restored.
    missingId: {
      id = R.id.osdCameraName;
      AppCompatTextView cameraName = ViewBindings.findChildViewById(rootView, id);
      if (cameraName == null) {
        break missingId;
      }

      id = R.id.osdSubtitle;
      AppCompatTextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.osdTimeText;
      AppCompatTextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = R.id.osdStatsText;
      AppCompatTextView statsText = ViewBindings.findChildViewById(rootView, id);
      if (statsText == null) {
        break missingId;
      }

      id = R.id.osdCounterLayout;
      LinearLayout counterLayout = ViewBindings.findChildViewById(rootView, id);
      if (counterLayout == null) {
        break missingId;
      }

      id = R.id.osdCounterText;
      AppCompatTextView counterText = ViewBindings.findChildViewById(rootView, id);
      if (counterText == null) {
        break missingId;
      }

      id = R.id.osdStreamCountText;
      AppCompatTextView streamCountText = ViewBindings.findChildViewById(rootView, id);
      if (streamCountText == null) {
        break missingId;
      }

      id = R.id.osdDropLayout;
      LinearLayout dropLayout = ViewBindings.findChildViewById(rootView, id);
      if (dropLayout == null) {
        break missingId;
      }

      id = R.id.osdDropCountText;
      AppCompatTextView dropCountText = ViewBindings.findChildViewById(rootView, id);
      if (dropCountText == null) {
        break missingId;
      }

      id = R.id.osdTypeIcon;
      AppCompatImageView typeIcon = ViewBindings.findChildViewById(rootView, id);
      if (typeIcon == null) {
        break missingId;
      }

      id = R.id.osdAudioIcon;
      AppCompatImageView audioIcon = ViewBindings.findChildViewById(rootView, id);
      if (audioIcon == null) {
        break missingId;
      }

      id = R.id.osdStateImage;
      AppCompatImageView stateImage = ViewBindings.findChildViewById(rootView, id);
      if (stateImage == null) {
        break missingId;
      }

      id = R.id.osdActiveIndicator;
      View activeIndicator = ViewBindings.findChildViewById(rootView, id);
      if (activeIndicator == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeed; the root itself must be a ConstraintLayout
      // or this cast throws.
      return new OsdCellBinding((ConstraintLayout) rootView, cameraName, subtitle, timeText,
          statsText, counterLayout, counterText, streamCountText, dropLayout, dropCountText,
          typeIcon, audioIcon, stateImage, activeIndicator);
    }
    // getResourceName gives the id's full package:type/entry name, so the message points at the
    // layout entry that is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
