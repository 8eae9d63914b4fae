/*
 * Binds an item layout with a title text view and a ChipGroup holding two Chips, each exposed as a
 * final field on a ConstraintLayout root. inflate inflates against the given parent without
 * attaching, adds the root only if attachToParent is true, and then calls bind. bind finds the
 * group, then each chip, then the title, looking each one up beneath the root. It throws an
 * exception naming the first ID it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.zennenor.android.icm.R;

public final class VaDisplayItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ChipGroup vaDisplayChipGroup;

  @NonNull
  public final Chip vaDisplayHeatmapChip;

  @NonNull
  public final Chip vaDisplayPeopleCountChip;

  @NonNull
  public final AppCompatTextView vaDisplayTitle;

  private VaDisplayItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ChipGroup vaDisplayChipGroup, @NonNull Chip vaDisplayHeatmapChip,
      @NonNull Chip vaDisplayPeopleCountChip, @NonNull AppCompatTextView vaDisplayTitle) {
    this.rootView = rootView;
    this.vaDisplayChipGroup = vaDisplayChipGroup;
    this.vaDisplayHeatmapChip = vaDisplayHeatmapChip;
    this.vaDisplayPeopleCountChip = vaDisplayPeopleCountChip;
    this.vaDisplayTitle = vaDisplayTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VaDisplayItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach fixed to false returns the item's own root with parameters
    // resolved against that parent.
    View root = inflater.inflate(R.layout.layout_item_va_display, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VaDisplayItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.vaDisplayChipGroup;
      ChipGroup vaDisplayChipGroup = ViewBindings.findChildViewById(rootView, id);
      if (vaDisplayChipGroup == null) {
        break missingId;
      }

      id = R.id.vaDisplayHeatmapChip;
      // The chips are looked up through the root, not through the ChipGroup. A chip only has to
      // sit somewhere beneath the root with the right ID for the lookup to succeed.
      Chip vaDisplayHeatmapChip = ViewBindings.findChildViewById(rootView, id);
      if (vaDisplayHeatmapChip == null) {
        break missingId;
      }

      id = R.id.vaDisplayPeopleCountChip;
      Chip vaDisplayPeopleCountChip = ViewBindings.findChildViewById(rootView, id);
      if (vaDisplayPeopleCountChip == null) {
        break missingId;
      }

      id = R.id.vaDisplayTitle;
      AppCompatTextView vaDisplayTitle = ViewBindings.findChildViewById(rootView, id);
      if (vaDisplayTitle == null) {
        break missingId;
      }

      // Reaching here means the group, both chips and the title were all found. The root must be a
      // ConstraintLayout for the cast to succeed.
      return new VaDisplayItemBinding((ConstraintLayout) rootView, vaDisplayChipGroup,
          vaDisplayHeatmapChip, vaDisplayPeopleCountChip, vaDisplayTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
