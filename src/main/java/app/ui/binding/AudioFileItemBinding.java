/*
 * Binds a list item layout that holds a single text view. inflate builds the tree, and bind checks
 * that audioFileText exists before wrapping it together with the ConstraintLayout root.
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

import com.zennenor.android.icm.R;

public final class AudioFileItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView audioFileText;

  private AudioFileItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView audioFileText) {
    this.rootView = rootView;
    this.audioFileText = audioFileText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AudioFileItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters only. The item is added to it by hand, and only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.layout_item_audio_file, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AudioFileItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      // There is a single lookup, so a missing audioFileText is the only case that reaches the
      // throw below.
      id = R.id.audioFileText;
      AppCompatTextView audioFileText = ViewBindings.findChildViewById(rootView, id);
      if (audioFileText == null) {
        break missingId;
      }

      // The cast needs the item root to be a ConstraintLayout.
      return new AudioFileItemBinding((ConstraintLayout) rootView, audioFileText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
