/*
 * Binds the site-add screen layout: a ConstraintLayout root with a nested title bar, a ViewPager2
 * and previous and next MaterialButtons. bind wraps the title bar in TitleLayoutBinding as soon as
 * it is found. It then checks the next button, the pager and the previous button in that order,
 * and the first one missing aborts with an exception naming its ID. Both inflate overloads lead
 * into bind, and the resulting fields are final, so a freshly inflated layout needs a new binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.button.MaterialButton;
import com.zennenor.android.icm.R;

public final class SiteAddActivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TitleLayoutBinding siteAddTopLayout;

  @NonNull
  public final MaterialButton siteAddViewNextButton;

  @NonNull
  public final ViewPager2 siteAddViewPager;

  @NonNull
  public final MaterialButton siteAddViewPreviousButton;

  private SiteAddActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull TitleLayoutBinding siteAddTopLayout,
      @NonNull MaterialButton siteAddViewNextButton, @NonNull ViewPager2 siteAddViewPager,
      @NonNull MaterialButton siteAddViewPreviousButton) {
    this.rootView = rootView;
    this.siteAddTopLayout = siteAddTopLayout;
    this.siteAddViewNextButton = siteAddViewNextButton;
    this.siteAddViewPager = siteAddViewPager;
    this.siteAddViewPreviousButton = siteAddViewPreviousButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SiteAddActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SiteAddActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_activity_site_add, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SiteAddActivityBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // IDs are tried in the order top layout, next button, pager, previous button. If both buttons
    // were missing, only the next button's ID would be reported, because the search stops at the
    // first null.
    missingId: {
      id = R.id.siteAddTopLayout;
      View siteAddTopLayout = ViewBindings.findChildViewById(rootView, id);
      if (siteAddTopLayout == null) {
        break missingId;
      }
      TitleLayoutBinding binding_siteAddTopLayout = TitleLayoutBinding.bind(siteAddTopLayout);

      id = R.id.siteAddViewNextButton;
      MaterialButton siteAddViewNextButton = ViewBindings.findChildViewById(rootView, id);
      if (siteAddViewNextButton == null) {
        break missingId;
      }

      id = R.id.siteAddViewPager;
      ViewPager2 siteAddViewPager = ViewBindings.findChildViewById(rootView, id);
      if (siteAddViewPager == null) {
        break missingId;
      }

      id = R.id.siteAddViewPreviousButton;
      MaterialButton siteAddViewPreviousButton = ViewBindings.findChildViewById(rootView, id);
      if (siteAddViewPreviousButton == null) {
        break missingId;
      }

      // The constructor receives the nested binding rather than the title bar view, so
      // siteAddTopLayout exposes the bar's children directly.
      return new SiteAddActivityBinding((ConstraintLayout) rootView, binding_siteAddTopLayout,
          siteAddViewNextButton, siteAddViewPager, siteAddViewPreviousButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
