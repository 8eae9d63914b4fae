/*
 * Binds the settings screen layout: a ConstraintLayout root holding a FrameLayout for content and
 * a nested title bar. bind finds the frame first and the title bar second. It then wraps the title
 * bar's view in its own TitleLayoutBinding, so the topBar field gives typed access to the bar's
 * children. Either inflate overload ends in bind, and a missing view stops binding with an
 * exception naming its resource ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zennenor.android.icm.R;

public final class SettingActivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout contentLayout;

  @NonNull
  public final TitleLayoutBinding topBar;

  private SettingActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout settingFrameLayout, @NonNull TitleLayoutBinding settingTopLayout) {
    this.rootView = rootView;
    this.contentLayout = settingFrameLayout;
    this.topBar = settingTopLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_activity_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingActivityBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.settingFrameLayout;
      FrameLayout settingFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (settingFrameLayout == null) {
        break missingId;
      }

      id = R.id.settingTopLayout;
      // Looked up as a plain View because its children are bound through TitleLayoutBinding rather
      // than through this class.
      View settingTopLayout = ViewBindings.findChildViewById(rootView, id);
      if (settingTopLayout == null) {
        break missingId;
      }
      // Runs only once the title bar view is known to be non-null. The topBar field holds this
      // nested binding, not the raw view.
      TitleLayoutBinding binding_settingTopLayout = TitleLayoutBinding.bind(settingTopLayout);

      return new SettingActivityBinding((ConstraintLayout) rootView, settingFrameLayout,
          binding_settingTopLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
