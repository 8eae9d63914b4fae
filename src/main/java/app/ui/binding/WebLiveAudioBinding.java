/*
 * Binds a view layout that shows file and mic titles, a mic item text and a list. inflate builds
 * the tree from its layout, and bind resolves the four children into final fields or throws if one
 * is missing. The single-argument inflate gives a detached view, and the three-argument form lets
 * a caller supply a container and optionally attach to it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zennenor.android.icm.R;

public final class WebLiveAudioBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Three of the four fields are AppCompatTextViews, so only constructor position keeps the file
   * title, mic item and mic title apart.
   */
  @NonNull
  public final AppCompatTextView audioFileTitleTextView;

  @NonNull
  public final AppCompatTextView audioMicItemTextView;

  @NonNull
  public final AppCompatTextView audioMicTitleTextView;

  /**
   * Only the view reference is held here. Its adapter and layout manager are not set by this
   * binding.
   */
  @NonNull
  public final RecyclerView audioRecyclerView;

  /**
   * The parameters follow the lookup order in bind. Reordering the three text-view parameters
   * without changing the call in bind would still compile but cross-wire the fields.
   */
  private WebLiveAudioBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView audioFileTitleTextView,
      @NonNull AppCompatTextView audioMicItemTextView,
      @NonNull AppCompatTextView audioMicTitleTextView,
      @NonNull RecyclerView audioRecyclerView) {
    this.rootView = rootView;
    this.audioFileTitleTextView = audioFileTitleTextView;
    this.audioMicItemTextView = audioMicItemTextView;
    this.audioMicTitleTextView = audioMicTitleTextView;
    this.audioRecyclerView = audioRecyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WebLiveAudioBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, which returns a root that is not attached and has no
    // container layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WebLiveAudioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so the view is added to parent only below.
    // attachToParent set to true with a null parent throws there.
    View root = inflater.inflate(R.layout.layout_view_web_live_audio, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebLiveAudioBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      // Lookups stop at the first null. If both title views are missing, only
      // audioFileTitleTextView is reported.
      id = R.id.audioFileTitleTextView;
      AppCompatTextView audioFileTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (audioFileTitleTextView == null) {
        break missingId;
      }

      id = R.id.audioMicItemTextView;
      AppCompatTextView audioMicItemTextView = ViewBindings.findChildViewById(rootView, id);
      if (audioMicItemTextView == null) {
        break missingId;
      }

      id = R.id.audioMicTitleTextView;
      AppCompatTextView audioMicTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (audioMicTitleTextView == null) {
        break missingId;
      }

      id = R.id.audioRecyclerView;
      // The list is looked up last, so its absence is reported only when all three text views are
      // present.
      RecyclerView audioRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (audioRecyclerView == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout.
      return new WebLiveAudioBinding((ConstraintLayout) rootView, audioFileTitleTextView,
          audioMicItemTextView, audioMicTitleTextView, audioRecyclerView);
    }
    // The id from the failed step is resolved to its resource name so the exception names the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
