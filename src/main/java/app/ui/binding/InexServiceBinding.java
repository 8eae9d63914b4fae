/*
 * Binds a service screen built from action and OTP image buttons, two guidelines, a search field
 * inside its own layout, a tab strip with underline, a nested top bar and a view pager. Both
 * inflate overloads inflate the screen layout and pass its root to bind. bind looks the children
 * up by id one after another. It builds the binding only when all eleven are present, and
 * otherwise throws naming the first absent id. The top bar is not kept as a raw view but wrapped
 * through CommonTopBarBinding.bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.zennenor.android.icm.R;

public final class InexServiceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView actionAckButton;

  @NonNull
  public final AppCompatImageView actionAckNewIcon;

  @NonNull
  public final AppCompatImageView otpRequestButton;

  /**
   * Guideline is a ConstraintLayout helper view with no drawn content, yet it is resolved by id
   * and required like every other child here.
   */
  @NonNull
  public final Guideline searchLeftGuideline;

  @NonNull
  public final Guideline searchRightGuideline;

  @NonNull
  public final TextInputEditText serviceSearchEditText;

  @NonNull
  public final ConstraintLayout serviceSearchLayout;

  @NonNull
  public final TabLayout serviceTabLayout;

  @NonNull
  public final AppCompatImageView serviceTabUnderline;

  /**
   * Unlike the other fields, this is a nested binding for an included layout, so callers reach the
   * top bar's children through it rather than through a view.
   */
  @NonNull
  public final CommonTopBarBinding serviceTopLayout;

  @NonNull
  public final ViewPager2 serviceViewPager;

  private InexServiceBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView actionAckButton, @NonNull AppCompatImageView actionAckNewIcon,
      @NonNull AppCompatImageView otpRequestButton, @NonNull Guideline searchLeftGuideline,
      @NonNull Guideline searchRightGuideline, @NonNull TextInputEditText serviceSearchEditText,
      @NonNull ConstraintLayout serviceSearchLayout, @NonNull TabLayout serviceTabLayout,
      @NonNull AppCompatImageView serviceTabUnderline, @NonNull CommonTopBarBinding serviceTopLayout,
      @NonNull ViewPager2 serviceViewPager) {
    this.rootView = rootView;
    this.actionAckButton = actionAckButton;
    this.actionAckNewIcon = actionAckNewIcon;
    this.otpRequestButton = otpRequestButton;
    this.searchLeftGuideline = searchLeftGuideline;
    this.searchRightGuideline = searchRightGuideline;
    this.serviceSearchEditText = serviceSearchEditText;
    this.serviceSearchLayout = serviceSearchLayout;
    this.serviceTabLayout = serviceTabLayout;
    this.serviceTabUnderline = serviceTabUnderline;
    this.serviceTopLayout = serviceTopLayout;
    this.serviceViewPager = serviceViewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InexServiceBinding inflate(@NonNull LayoutInflater inflater) {
    // This form inflates with no parent and attaches nothing.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InexServiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps root as the screen layout instead of parent, which is what bind's
    // ConstraintLayout cast expects; attachment is then done here and needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_activity_inex_service, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InexServiceBinding bind(@NonNull View rootView) {
    // Leaving the block early reports the id of the first missing view.
    int id;
    // The lookup order is fixed, and a missing view stops the block at once. For example, if the
    // search edit text and the pager are both absent, only inexServiceSearchEditText is reported.
    missingId: {
      id = R.id.inexActionAckButton;
      AppCompatImageView actionAckButton = ViewBindings.findChildViewById(rootView, id);
      if (actionAckButton == null) {
        break missingId;
      }

      id = R.id.inexActionAckNewIcon;
      AppCompatImageView actionAckNewIcon = ViewBindings.findChildViewById(rootView, id);
      if (actionAckNewIcon == null) {
        break missingId;
      }

      id = R.id.inexOtpRequestButton;
      AppCompatImageView otpRequestButton = ViewBindings.findChildViewById(rootView, id);
      if (otpRequestButton == null) {
        break missingId;
      }

      id = R.id.inexSearchLeftGuidline;
      Guideline searchLeftGuideline = ViewBindings.findChildViewById(rootView, id);
      if (searchLeftGuideline == null) {
        break missingId;
      }

      id = R.id.inexSearchRightGuidline;
      Guideline searchRightGuideline = ViewBindings.findChildViewById(rootView, id);
      if (searchRightGuideline == null) {
        break missingId;
      }

      id = R.id.inexServiceSearchEditText;
      TextInputEditText serviceSearchEditText = ViewBindings.findChildViewById(rootView, id);
      if (serviceSearchEditText == null) {
        break missingId;
      }

      id = R.id.inexServiceSearchLayout;
      ConstraintLayout serviceSearchLayout = ViewBindings.findChildViewById(rootView, id);
      if (serviceSearchLayout == null) {
        break missingId;
      }

      id = R.id.inexServiceTabLayout;
      TabLayout serviceTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (serviceTabLayout == null) {
        break missingId;
      }

      id = R.id.inexServiceTabUnderline;
      AppCompatImageView serviceTabUnderline = ViewBindings.findChildViewById(rootView, id);
      if (serviceTabUnderline == null) {
        break missingId;
      }

      id = R.id.inexServiceTopLayout;
      // The included layout is fetched as a plain View because its own binding class, not this
      // one, decides its type.
      View serviceTopLayout = ViewBindings.findChildViewById(rootView, id);
      if (serviceTopLayout == null) {
        break missingId;
      }
      // The nested bind runs before the view pager is looked up, so any exception it throws
      // surfaces ahead of a missing-pager report.
      CommonTopBarBinding binding_serviceTopLayout = CommonTopBarBinding.bind(serviceTopLayout);

      id = R.id.inexServiceViewPager;
      ViewPager2 serviceViewPager = ViewBindings.findChildViewById(rootView, id);
      if (serviceViewPager == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order, with the nested top bar binding in
      // place of its view.
      return new InexServiceBinding((ConstraintLayout) rootView, actionAckButton, actionAckNewIcon,
          otpRequestButton, searchLeftGuideline, searchRightGuideline, serviceSearchEditText,
          serviceSearchLayout, serviceTabLayout, serviceTabUnderline, binding_serviceTopLayout,
          serviceViewPager);
    }
    // id still holds the failed lookup, and its resource name is appended to the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
