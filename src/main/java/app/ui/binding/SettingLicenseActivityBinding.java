/*
 * Binds the license screen layout: a ConstraintLayout root with a nested title bar and a WebView.
 * It looks up the title bar first and wraps it in TitleLayoutBinding right away; only then does it
 * look for the WebView. So the nested bind runs even when the WebView later turns out to be
 * missing. A missing view ends binding with an exception naming its resource ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zennenor.android.icm.R;

public final class SettingLicenseActivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TitleLayoutBinding settingLicenseTopLayout;

  @NonNull
  public final WebView settingLicenseWebView;

  private SettingLicenseActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull TitleLayoutBinding settingLicenseTopLayout, @NonNull WebView settingLicenseWebView) {
    this.rootView = rootView;
    this.settingLicenseTopLayout = settingLicenseTopLayout;
    this.settingLicenseWebView = settingLicenseWebView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingLicenseActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attach; the root is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingLicenseActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_activity_setting_license, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingLicenseActivityBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.settingLicenseTopLayout;
      View settingLicenseTopLayout = ViewBindings.findChildViewById(rootView, id);
      if (settingLicenseTopLayout == null) {
        break missingId;
      }
      // Nested binding happens between the two lookups. If the WebView is absent afterwards, this
      // result is dropped and the exception names the WebView's ID.
      TitleLayoutBinding binding_settingLicenseTopLayout = TitleLayoutBinding.bind(settingLicenseTopLayout);

      id = R.id.settingLicenseWebView;
      WebView settingLicenseWebView = ViewBindings.findChildViewById(rootView, id);
      if (settingLicenseWebView == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout. The title bar is passed as its binding, so
      // settingLicenseTopLayout exposes the bar's children directly.
      return new SettingLicenseActivityBinding((ConstraintLayout) rootView,
          binding_settingLicenseTopLayout, settingLicenseWebView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
