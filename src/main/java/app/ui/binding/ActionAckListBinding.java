/*
 * Holds typed references to the views of the action ack list layout, so callers reach them as
 * fields instead of through repeated id lookups. Either inflate builds the view tree and passes
 * its root to bind. bind finds each required child, wraps the included top bar in its own
 * CommonTopBarBinding, and then calls the private constructor. bind either returns a complete
 * object or throws, so every field is non-null on any instance that exists.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zennenor.android.icm.R;

public final class ActionAckListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The included top bar is exposed as its own binding, so its children are reached through this
   * field and not searched for again.
   */
  @NonNull
  public final CommonTopBarBinding ackMessageTitleLayout;

  @NonNull
  public final AppCompatImageView actionAckLine;

  @NonNull
  public final RecyclerView actionAckRecyclerView;

  private ActionAckListBinding(@NonNull ConstraintLayout rootView,
      @NonNull CommonTopBarBinding ackMessageTitleLayout,
      @NonNull AppCompatImageView actionAckLine,
      @NonNull RecyclerView actionAckRecyclerView) {
    this.rootView = rootView;
    this.ackMessageTitleLayout = ackMessageTitleLayout;
    this.actionAckLine = actionAckLine;
    this.actionAckRecyclerView = actionAckRecyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActionAckListBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout parameters from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActionAckListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout parameters for that container
    // without attaching. Attaching is done by hand below, so parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.layout_activity_action_ack_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActionAckListBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.ackMessageTitleLayout;
      View ackMessageTitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (ackMessageTitleLayout == null) {
        break missingId;
      }
      // Binding the top bar here runs its own lookups before the line and list are checked, so a
      // child missing inside the bar throws from CommonTopBarBinding.bind with that child's id.
      CommonTopBarBinding binding_ackMessageTitleLayout = CommonTopBarBinding.bind(ackMessageTitleLayout);

      id = R.id.actionAckLine;
      AppCompatImageView actionAckLine = ViewBindings.findChildViewById(rootView, id);
      if (actionAckLine == null) {
        break missingId;
      }

      id = R.id.actionAckRecyclerView;
      RecyclerView actionAckRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (actionAckRecyclerView == null) {
        break missingId;
      }

      return new ActionAckListBinding((ConstraintLayout) rootView, binding_ackMessageTitleLayout,
          actionAckLine, actionAckRecyclerView);
    }
    // Turns the numeric id into its full resource name for the message, in the form
    // package:id/actionAckLine rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
