/*
 * Binds the goto screen layout: date controls, hour, minute and second texts, a time-lapse area,
 * an execute button and the shared top bar. inflate builds the tree, and bind looks up the 21
 * required views one by one in a fixed order, stopping at the first one missing. The included top
 * bar is checked last and then bound through CommonTopBarBinding, whose own lookups run only after
 * the other 20 views are found. The private constructor is reached only from bind, so any instance
 * has every field set.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.zennenor.android.icm.R;

public final class GotoActivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The bottom, date, time and time-lapse containers are kept alongside the widgets they hold.
   * Hiding or resizing a container therefore affects its children without touching their fields.
   */
  @NonNull
  public final ConstraintLayout gotoBottomLayout;

  @NonNull
  public final NestedScrollView gotoContentScrollView;

  @NonNull
  public final ConstraintLayout gotoDateLayout;

  /**
   * The date, hour, minute and second values are shown in separate text views. Updating the
   * displayed moment means writing to each of them.
   */
  @NonNull
  public final AppCompatTextView gotoDateText;

  @NonNull
  public final MaterialButton gotoExecuteButton;

  @NonNull
  public final AppCompatTextView gotoHourText;

  @NonNull
  public final AppCompatTextView gotoMinText;

  /**
   * The next-day and previous-day controls share the AppCompatImageButton type, so only their
   * constructor position keeps them apart.
   */
  @NonNull
  public final AppCompatImageButton gotoNextDayButton;

  @NonNull
  public final AppCompatImageButton gotoPrevDayButton;

  @NonNull
  public final AppCompatTextView gotoSecText;

  @NonNull
  public final AppCompatImageView gotoTimeCenterBackImage;

  /**
   * The two grids and the two text grids are all LinearLayouts, four same-typed views side by
   * side. If their argument order in the constructor call drifts from the parameter order, the
   * code still compiles and each field holds the wrong grid.
   */
  @NonNull
  public final LinearLayout gotoTimeLapseGrid0012;

  @NonNull
  public final LinearLayout gotoTimeLapseGrid1224;

  @NonNull
  public final ConstraintLayout gotoTimeLapseLayout;

  @NonNull
  public final LinearLayout gotoTimeLapseTextGrid0012;

  @NonNull
  public final LinearLayout gotoTimeLapseTextGrid1224;

  @NonNull
  public final AppCompatTextView gotoTimeLapseTitle;

  @NonNull
  public final ConstraintLayout gotoTimeLayout;

  /**
   * The left, right and center back images are three AppCompatImageViews and follow the same
   * positional rule as the grids.
   */
  @NonNull
  public final AppCompatImageView gotoTimeLeftBackImage;

  @NonNull
  public final AppCompatImageView gotoTimeRightBackImage;

  /**
   * The top bar is stored as a CommonTopBarBinding, so its back button, menu button and title are
   * reached as gotoTopLayout.backButton and the like.
   */
  @NonNull
  public final CommonTopBarBinding gotoTopLayout;

  /**
   * Parameters are in the same order as the lookups in bind, which is alphabetical by id. Adding a
   * view means inserting it at the matching position in the parameter list, the field assignments
   * and the call in bind.
   */
  private GotoActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout gotoBottomLayout, @NonNull NestedScrollView gotoContentScrollView,
      @NonNull ConstraintLayout gotoDateLayout, @NonNull AppCompatTextView gotoDateText,
      @NonNull MaterialButton gotoExecuteButton, @NonNull AppCompatTextView gotoHourText,
      @NonNull AppCompatTextView gotoMinText, @NonNull AppCompatImageButton gotoNextDayButton,
      @NonNull AppCompatImageButton gotoPrevDayButton, @NonNull AppCompatTextView gotoSecText,
      @NonNull AppCompatImageView gotoTimeCenterBackImage,
      @NonNull LinearLayout gotoTimeLapseGrid0012, @NonNull LinearLayout gotoTimeLapseGrid1224,
      @NonNull ConstraintLayout gotoTimeLapseLayout,
      @NonNull LinearLayout gotoTimeLapseTextGrid0012,
      @NonNull LinearLayout gotoTimeLapseTextGrid1224,
      @NonNull AppCompatTextView gotoTimeLapseTitle, @NonNull ConstraintLayout gotoTimeLayout,
      @NonNull AppCompatImageView gotoTimeLeftBackImage,
      @NonNull AppCompatImageView gotoTimeRightBackImage,
      @NonNull CommonTopBarBinding gotoTopLayout) {
    this.rootView = rootView;
    this.gotoBottomLayout = gotoBottomLayout;
    this.gotoContentScrollView = gotoContentScrollView;
    this.gotoDateLayout = gotoDateLayout;
    this.gotoDateText = gotoDateText;
    this.gotoExecuteButton = gotoExecuteButton;
    this.gotoHourText = gotoHourText;
    this.gotoMinText = gotoMinText;
    this.gotoNextDayButton = gotoNextDayButton;
    this.gotoPrevDayButton = gotoPrevDayButton;
    this.gotoSecText = gotoSecText;
    this.gotoTimeCenterBackImage = gotoTimeCenterBackImage;
    this.gotoTimeLapseGrid0012 = gotoTimeLapseGrid0012;
    this.gotoTimeLapseGrid1224 = gotoTimeLapseGrid1224;
    this.gotoTimeLapseLayout = gotoTimeLapseLayout;
    this.gotoTimeLapseTextGrid0012 = gotoTimeLapseTextGrid0012;
    this.gotoTimeLapseTextGrid1224 = gotoTimeLapseTextGrid1224;
    this.gotoTimeLapseTitle = gotoTimeLapseTitle;
    this.gotoTimeLayout = gotoTimeLayout;
    this.gotoTimeLeftBackImage = gotoTimeLeftBackImage;
    this.gotoTimeRightBackImage = gotoTimeRightBackImage;
    this.gotoTopLayout = gotoTopLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GotoActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // The detached form: with a null parent the root receives no container layout parameters and
    // is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GotoActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with false so layout parameters come from it while attachment stays
    // under attachToParent. A true flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.layout_activity_goto, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GotoActivityBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      // Each step sets id before the lookup, so after a break the id still names the view that was
      // not found.
      id = R.id.gotoBottomLayout;
      ConstraintLayout gotoBottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (gotoBottomLayout == null) {
        break missingId;
      }

      id = R.id.gotoContentScrollView;
      NestedScrollView gotoContentScrollView = ViewBindings.findChildViewById(rootView, id);
      if (gotoContentScrollView == null) {
        break missingId;
      }

      id = R.id.gotoDateLayout;
      ConstraintLayout gotoDateLayout = ViewBindings.findChildViewById(rootView, id);
      if (gotoDateLayout == null) {
        break missingId;
      }

      id = R.id.gotoDateText;
      AppCompatTextView gotoDateText = ViewBindings.findChildViewById(rootView, id);
      if (gotoDateText == null) {
        break missingId;
      }

      id = R.id.gotoExecuteButton;
      MaterialButton gotoExecuteButton = ViewBindings.findChildViewById(rootView, id);
      if (gotoExecuteButton == null) {
        break missingId;
      }

      id = R.id.gotoHourText;
      AppCompatTextView gotoHourText = ViewBindings.findChildViewById(rootView, id);
      if (gotoHourText == null) {
        break missingId;
      }

      id = R.id.gotoMinText;
      AppCompatTextView gotoMinText = ViewBindings.findChildViewById(rootView, id);
      if (gotoMinText == null) {
        break missingId;
      }

      id = R.id.gotoNextDayButton;
      AppCompatImageButton gotoNextDayButton = ViewBindings.findChildViewById(rootView, id);
      if (gotoNextDayButton == null) {
        break missingId;
      }

      id = R.id.gotoPrevDayButton;
      AppCompatImageButton gotoPrevDayButton = ViewBindings.findChildViewById(rootView, id);
      if (gotoPrevDayButton == null) {
        break missingId;
      }

      id = R.id.gotoSecText;
      AppCompatTextView gotoSecText = ViewBindings.findChildViewById(rootView, id);
      if (gotoSecText == null) {
        break missingId;
      }

      // From here on, the lookups cover the time-lapse and time area. A break at any step skips
      // the remaining lookups, so later missing views are not reported until this one is present.
      id = R.id.gotoTimeCenterBackImage;
      AppCompatImageView gotoTimeCenterBackImage = ViewBindings.findChildViewById(rootView, id);
      if (gotoTimeCenterBackImage == null) {
        break missingId;
      }

      id = R.id.gotoTimeLapseGrid0012;
      LinearLayout gotoTimeLapseGrid0012 = ViewBindings.findChildViewById(rootView, id);
      if (gotoTimeLapseGrid0012 == null) {
        break missingId;
      }

      id = R.id.gotoTimeLapseGrid1224;
      LinearLayout gotoTimeLapseGrid1224 = ViewBindings.findChildViewById(rootView, id);
      if (gotoTimeLapseGrid1224 == null) {
        break missingId;
      }

      id = R.id.gotoTimeLapseLayout;
      ConstraintLayout gotoTimeLapseLayout = ViewBindings.findChildViewById(rootView, id);
      if (gotoTimeLapseLayout == null) {
        break missingId;
      }

      id = R.id.gotoTimeLapseTextGrid0012;
      LinearLayout gotoTimeLapseTextGrid0012 = ViewBindings.findChildViewById(rootView, id);
      if (gotoTimeLapseTextGrid0012 == null) {
        break missingId;
      }

      id = R.id.gotoTimeLapseTextGrid1224;
      LinearLayout gotoTimeLapseTextGrid1224 = ViewBindings.findChildViewById(rootView, id);
      if (gotoTimeLapseTextGrid1224 == null) {
        break missingId;
      }

      id = R.id.gotoTimeLapseTitle;
      AppCompatTextView gotoTimeLapseTitle = ViewBindings.findChildViewById(rootView, id);
      if (gotoTimeLapseTitle == null) {
        break missingId;
      }

      id = R.id.gotoTimeLayout;
      ConstraintLayout gotoTimeLayout = ViewBindings.findChildViewById(rootView, id);
      if (gotoTimeLayout == null) {
        break missingId;
      }

      id = R.id.gotoTimeLeftBackImage;
      AppCompatImageView gotoTimeLeftBackImage = ViewBindings.findChildViewById(rootView, id);
      if (gotoTimeLeftBackImage == null) {
        break missingId;
      }

      id = R.id.gotoTimeRightBackImage;
      AppCompatImageView gotoTimeRightBackImage = ViewBindings.findChildViewById(rootView, id);
      if (gotoTimeRightBackImage == null) {
        break missingId;
      }

      id = R.id.gotoTopLayout;
      // This one is taken as a plain View because its value is wrapped by
      // CommonTopBarBinding.bind, not stored directly.
      View gotoTopLayout = ViewBindings.findChildViewById(rootView, id);
      if (gotoTopLayout == null) {
        break missingId;
      }
      // The nested bind can throw on its own missing children. Its message names the top bar's
      // inner id, not gotoTopLayout.
      CommonTopBarBinding binding_gotoTopLayout = CommonTopBarBinding.bind(gotoTopLayout);

      // The arguments must line up with the constructor's parameter order. Since many of them
      // share a type, a misplaced argument is a wiring error the compiler does not catch.
      return new GotoActivityBinding((ConstraintLayout) rootView, gotoBottomLayout,
          gotoContentScrollView, gotoDateLayout, gotoDateText, gotoExecuteButton, gotoHourText,
          gotoMinText, gotoNextDayButton, gotoPrevDayButton, gotoSecText, gotoTimeCenterBackImage,
          gotoTimeLapseGrid0012, gotoTimeLapseGrid1224, gotoTimeLapseLayout,
          gotoTimeLapseTextGrid0012, gotoTimeLapseTextGrid1224, gotoTimeLapseTitle, gotoTimeLayout,
          gotoTimeLeftBackImage, gotoTimeRightBackImage, binding_gotoTopLayout);
    }
    // Example: if gotoSecText is missing, id is still R.id.gotoSecText here, and the message ends
    // in that entry's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
