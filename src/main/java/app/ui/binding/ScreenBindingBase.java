/*
 * Declares, for one video screen layout, a typed handle to every view the layout exposes, plus the
 * view model slot that the data-binding library watches. A subclass resolves the views, passes
 * them all to the constructor, and implements setViewModel to store the model and schedule a
 * rebind. Most fields are plain widget references, but five hold nested bindings for included
 * layouts, so their views are reached one level further in. Every field is final and assigned
 * once, so a different view set means a new binding object.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.button.MaterialButton;

import viewmodel.ScreenViewModel;

/**
 * Extends ViewDataBinding, so rebind scheduling, observer slots and root tagging come from the
 * library; this class adds only the stored references and the abstract setter.
 */
public abstract class ScreenBindingBase extends ViewDataBinding {
  /**
   * The four audioLoading views, including audioLoadingSpinner, are located by id only; no binding
   * expression writes to them, so the binding never changes their state.
   */
  @NonNull
  public final AppCompatImageButton audioLoadingCloseButton;

  @NonNull
  public final ConstraintLayout audioLoadingLayout;

  @NonNull
  public final AppCompatTextView audioLoadingMessageTextView;

  @NonNull
  public final LottieAnimationView audioLoadingSpinner;

  /**
   * Its visibility is rewritten on every binding pass from the state's network indicator, and
   * stays 0 when no indicator is present.
   */
  @NonNull
  public final LottieAnimationView networkStateAnimationView;

  @NonNull
  public final AppCompatImageView intercomCallStopButton;

  /**
   * Visibility comes from the indicator's text visibility and follows the same fallback to 0 as
   * the animation view.
   */
  @NonNull
  public final ConstraintLayout networkTextLayout;

  /**
   * Text is set from the state's screen name on each binding pass; the address and title views
   * follow the same path.
   */
  @NonNull
  public final AppCompatTextView screenNameTextView;

  @NonNull
  public final ConstraintLayout intercomLayout;

  @NonNull
  public final AppCompatTextView screenAddressTextView;

  @NonNull
  public final AppCompatTextView screenTitleTextView;

  @NonNull
  public final ConstraintLayout intercomTopLayout;

  /**
   * Takes both a background alpha and its clickability from the state, the clickability coming
   * from the push-to-talk flag rather than a flag of its own.
   */
  @NonNull
  public final AppCompatImageView screenPlaceholderImage;

  @NonNull
  public final FrameLayout screenAdditionalTouchLayout;

  @NonNull
  public final AppCompatImageView screenAlarmButton;

  @NonNull
  public final AppCompatImageView screenAudioButton;

  @NonNull
  public final ConstraintLayout screenButtonLayout;

  @NonNull
  public final AppCompatImageView screenButtonTouchBlockView;

  @NonNull
  public final AppCompatImageView screenCameraButton;

  @NonNull
  public final AppCompatImageView screenEventSearchButton;

  @NonNull
  public final AppCompatImageView screenFisheyeButton;

  @NonNull
  public final FrameLayout screenFrameLayout;

  @NonNull
  public final AppCompatImageView screenIconEffectImageView;

  @NonNull
  public final AppCompatImageView screenIntercomButton;

  @NonNull
  public final AppCompatImageView screenLayoutButton;

  /**
   * Root of the layout, taken from slot 0 of the view array the subclass resolves.
   */
  @NonNull
  public final ConstraintLayout screenRootLayout;

  /**
   * Nested binding for an included layout; the subclass passes null here when the included root
   * view is absent, so readers of this field and of the other four nested bindings may meet null.
   */
  @NonNull
  public final PtzArrowSetBinding screenPtzArrowSet;

  @NonNull
  public final AppCompatImageView screenPtzButton;

  @NonNull
  public final PtzButtonSetBinding screenPtzButtonSet;

  @NonNull
  public final PlayControlBinding screenPlayControlLayout;

  @NonNull
  public final MaterialButton screenPushToTalkButton;

  @NonNull
  public final ConstraintLayout screenPushToTalkLayout;

  @NonNull
  public final AppCompatImageView screenPushToTalkNoAudioIn;

  @NonNull
  public final SmartFilterBinding screenSmartFilterLayout;

  @NonNull
  public final AppCompatImageView screenTimeSearchButton;

  @NonNull
  public final ScreenTopBarBinding screenTopLayout;

  @NonNull
  public final AppCompatTextView screenTotalFrameInfo;

  /**
   * Bindable so that notifyPropertyChanged with its id reaches observers; only setViewModel writes
   * it, and the subclass reads it once at the start of each binding pass.
   */
  @Bindable
  protected ScreenViewModel mViewModel;

  /**
   * _localFieldCount sizes the library's table of observed objects; the subclass passes 1, for the
   * state LiveData. Each view argument is stored unchanged in its matching field.
   */
  protected ScreenBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageButton audioLoadingCloseButton, ConstraintLayout audioLoadingLayout,
      AppCompatTextView audioLoadingMessageTextView, LottieAnimationView audioLoadingSpinner,
      LottieAnimationView networkStateAnimationView, AppCompatImageView intercomCallStopButton,
      ConstraintLayout networkTextLayout, AppCompatTextView screenNameTextView,
      ConstraintLayout intercomLayout, AppCompatTextView screenAddressTextView,
      AppCompatTextView screenTitleTextView, ConstraintLayout intercomTopLayout,
      AppCompatImageView screenPlaceholderImage, FrameLayout screenAdditionalTouchLayout,
      AppCompatImageView screenAlarmButton, AppCompatImageView screenAudioButton,
      ConstraintLayout screenButtonLayout, AppCompatImageView screenButtonTouchBlockView,
      AppCompatImageView screenCameraButton, AppCompatImageView screenEventSearchButton,
      AppCompatImageView screenFisheyeButton, FrameLayout screenFrameLayout,
      AppCompatImageView screenIconEffectImageView, AppCompatImageView screenIntercomButton,
      AppCompatImageView screenLayoutButton, ConstraintLayout screenRootLayout,
      PtzArrowSetBinding screenPtzArrowSet, AppCompatImageView screenPtzButton,
      PtzButtonSetBinding screenPtzButtonSet, PlayControlBinding screenPlayControlLayout,
      MaterialButton screenPushToTalkButton, ConstraintLayout screenPushToTalkLayout,
      AppCompatImageView screenPushToTalkNoAudioIn, SmartFilterBinding screenSmartFilterLayout,
      AppCompatImageView screenTimeSearchButton, ScreenTopBarBinding screenTopLayout,
      AppCompatTextView screenTotalFrameInfo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.audioLoadingCloseButton = audioLoadingCloseButton;
    this.audioLoadingLayout = audioLoadingLayout;
    this.audioLoadingMessageTextView = audioLoadingMessageTextView;
    this.audioLoadingSpinner = audioLoadingSpinner;
    this.networkStateAnimationView = networkStateAnimationView;
    this.intercomCallStopButton = intercomCallStopButton;
    this.networkTextLayout = networkTextLayout;
    this.screenNameTextView = screenNameTextView;
    this.intercomLayout = intercomLayout;
    this.screenAddressTextView = screenAddressTextView;
    this.screenTitleTextView = screenTitleTextView;
    this.intercomTopLayout = intercomTopLayout;
    this.screenPlaceholderImage = screenPlaceholderImage;
    this.screenAdditionalTouchLayout = screenAdditionalTouchLayout;
    this.screenAlarmButton = screenAlarmButton;
    this.screenAudioButton = screenAudioButton;
    this.screenButtonLayout = screenButtonLayout;
    this.screenButtonTouchBlockView = screenButtonTouchBlockView;
    this.screenCameraButton = screenCameraButton;
    this.screenEventSearchButton = screenEventSearchButton;
    this.screenFisheyeButton = screenFisheyeButton;
    this.screenFrameLayout = screenFrameLayout;
    this.screenIconEffectImageView = screenIconEffectImageView;
    this.screenIntercomButton = screenIntercomButton;
    this.screenLayoutButton = screenLayoutButton;
    this.screenRootLayout = screenRootLayout;
    this.screenPtzArrowSet = screenPtzArrowSet;
    this.screenPtzButton = screenPtzButton;
    this.screenPtzButtonSet = screenPtzButtonSet;
    this.screenPlayControlLayout = screenPlayControlLayout;
    this.screenPushToTalkButton = screenPushToTalkButton;
    this.screenPushToTalkLayout = screenPushToTalkLayout;
    this.screenPushToTalkNoAudioIn = screenPushToTalkNoAudioIn;
    this.screenSmartFilterLayout = screenSmartFilterLayout;
    this.screenTimeSearchButton = screenTimeSearchButton;
    this.screenTopLayout = screenTopLayout;
    this.screenTotalFrameInfo = screenTotalFrameInfo;
  }

  /**
   * Implementations store the model, mark it changed and request a rebind; a null model is
   * accepted and makes the next pass bind default values.
   */
  public abstract void setViewModel(@Nullable ScreenViewModel viewModel);
}
