/*
 * Declares the typed view fields and the bindable SiteViewModel slot for a data-bound message
 * layout. The layout has a top area, a content area, an icon, title, subtitle and body text, and
 * left and right action buttons. setViewModel is abstract here, so a concrete subclass supplies
 * it.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

public abstract class ViewModelBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout actionLayout;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final AppCompatTextView messageBody;

  @Bindable
  protected viewmodel.SiteViewModel mViewModel;

  @NonNull
  public final MaterialButton leftButton;

  @NonNull
  public final AppCompatImageView messageIcon;

  @NonNull
  public final AppCompatTextView messageSubTitle;

  @NonNull
  public final AppCompatTextView messageTitle;

  @NonNull
  public final MaterialButton rightButton;

  @NonNull
  public final ConstraintLayout topLayout;

  protected ViewModelBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout actionLayout, ConstraintLayout contentLayout, AppCompatTextView messageBody,
      ConstraintLayout topLayout, MaterialButton leftButton, MaterialButton rightButton,
      AppCompatImageView messageIcon, AppCompatTextView messageSubTitle,
      AppCompatTextView messageTitle) {
    // The first three arguments go straight to ViewDataBinding. The view arguments arrive in a
    // different order than the fields are declared, so each one is assigned by name.
    super(_bindingComponent, _root, _localFieldCount);
    this.actionLayout = actionLayout;
    this.contentLayout = contentLayout;
    this.messageBody = messageBody;
    this.topLayout = topLayout;
    this.leftButton = leftButton;
    this.rightButton = rightButton;
    this.messageIcon = messageIcon;
    this.messageSubTitle = messageSubTitle;
    this.messageTitle = messageTitle;
  }

  /**
   * Accepts null, so callers may clear the model as well as set one.
   */
  public abstract void setViewModel(@Nullable viewmodel.SiteViewModel viewModel);
}
