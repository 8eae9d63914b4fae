/*
 * Binds the screen layout's views to a ScreenViewModel. The constructor resolves 37 views from the
 * inflated layout; setViewModel, a state LiveData change or invalidateAll then sets a bit in a
 * dirty mask and asks for a rebind, and executeBindings later reads the current ScreenState and
 * pushes its texts, visibilities, background alpha and clickability into seven views. The mask is
 * only read or written inside blocks synchronized on this object. Bit 0x1 marks a state change,
 * 0x2 a new view model and 0x4 a full invalidation; any set bit rewrites all seven views.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.zennenor.android.icm.R;

import adapter.DataBindingAdapters;
import viewmodel.NetworkStatus;
import viewmodel.ScreenState;
import viewmodel.ScreenViewModel;

public class ScreenBindingImpl extends ScreenBindingBase {
    /**
     * No included layouts are registered for index mapping, so the five included roots are found
     * through sViewsWithIds like any other view.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the array built by mapBindings. Slots 7 to 36 come from
     * this table; slots 0 to 6 are the views carrying binding expressions, found through the tags
     * the layout gives them.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.screenTopLayout, 7);
        sViewsWithIds.put(R.id.screenSmartFilterLayout, 8);
        sViewsWithIds.put(R.id.screenPlayControlLayout, 9);
        sViewsWithIds.put(R.id.screenPTZButtonSet, 10);
        sViewsWithIds.put(R.id.screenPTZArrowSet, 11);
        sViewsWithIds.put(R.id.screenTotalFrameInfo, 12);
        sViewsWithIds.put(R.id.screenFrameLayout, 13);
        sViewsWithIds.put(R.id.screenIconEffectImageView, 14);
        sViewsWithIds.put(R.id.screenPushToTalkLayout, 15);
        sViewsWithIds.put(R.id.screenPushToTalkButton, 16);
        sViewsWithIds.put(R.id.screenPushToTalkNoAudioIn, 17);
        sViewsWithIds.put(R.id.screenAdditionalTouchLayout, 18);
        sViewsWithIds.put(R.id.screenButtonLayout, 19);
        sViewsWithIds.put(R.id.screenLayoutButton, 20);
        sViewsWithIds.put(R.id.screenCameraButton, 21);
        sViewsWithIds.put(R.id.screenAudioButton, 22);
        sViewsWithIds.put(R.id.screenIntercomButton, 23);
        sViewsWithIds.put(R.id.screenTimeSearchButton, 24);
        sViewsWithIds.put(R.id.screenEventSearchButton, 25);
        sViewsWithIds.put(R.id.screenPTZButton, 26);
        sViewsWithIds.put(R.id.screenFisheyeButton, 27);
        sViewsWithIds.put(R.id.screenAlarmButton, 28);
        sViewsWithIds.put(R.id.screenButtonTouchBlockView, 29);
        sViewsWithIds.put(R.id.audioLoadingLayout, 30);
        sViewsWithIds.put(R.id.audioLodingAnimationView, 31);
        sViewsWithIds.put(R.id.audioLoadingMessageTextView, 32);
        sViewsWithIds.put(R.id.audioLoadingCloseButton, 33);
        sViewsWithIds.put(R.id.intercomLayout, 34);
        sViewsWithIds.put(R.id.intercomTopLayout, 35);
        sViewsWithIds.put(R.id.intercomCallStopButton, 36);
    }

    /**
     * Starts with every bit set so nothing is skipped before the first pass; invalidateAll in the
     * constructor then narrows it to 0x4, which still passes the 0x7 check.
     */
    private long dirtyFlags = -1L;

    public ScreenBindingImpl(@Nullable DataBindingComponent bindingComponent,
                             @NonNull View root) {
        // mapBindings walks the view tree once and fills a 37-slot array, indices 0 to 36; a view
        // missing from the layout leaves its slot null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 37, sIncludes, sViewsWithIds));
    }

    private ScreenBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 1 reserves the single observer slot used for the state LiveData. Slot
        // numbers here must match sViewsWithIds and the layout tags; for example slot 31,
        // registered under audioLodingAnimationView, becomes audioLoadingSpinner. Included layouts
        // are bound through their own bind methods, and null is passed when their slot is empty.
        super(bindingComponent, root, 1
                , (androidx.appcompat.widget.AppCompatImageButton) bindings[33]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[30]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[32]
                , (com.airbnb.lottie.LottieAnimationView) bindings[31]
                , (com.airbnb.lottie.LottieAnimationView) bindings[3]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[36]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[34]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[35]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[6]
                , (android.widget.FrameLayout) bindings[18]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[28]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[22]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[19]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[29]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[21]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[25]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[27]
                , (android.widget.FrameLayout) bindings[13]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[14]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[23]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[20]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
                , bindings[11] != null ? PtzArrowSetBinding.bind((View) bindings[11]) : null
                , (androidx.appcompat.widget.AppCompatImageView) bindings[26]
                , bindings[10] != null ? PtzButtonSetBinding.bind((View) bindings[10]) : null
                , bindings[9] != null ? PlayControlBinding.bind((View) bindings[9]) : null
                , (com.google.android.material.button.MaterialButton) bindings[16]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[15]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[17]
                , bindings[8] != null ? SmartFilterBinding.bind((View) bindings[8]) : null
                , (androidx.appcompat.widget.AppCompatImageView) bindings[24]
                , bindings[7] != null ? ScreenTopBarBinding.bind((View) bindings[7]) : null
                , (androidx.appcompat.widget.AppCompatTextView) bindings[12]
        );
        // Clears the binding tags on the seven expression views in slots 0 to 6, which mapBindings
        // needed only to locate them.
        this.networkStateAnimationView.setTag(null);
        this.networkTextLayout.setTag(null);
        this.screenNameTextView.setTag(null);
        this.screenAddressTextView.setTag(null);
        this.screenTitleTextView.setTag(null);
        this.screenPlaceholderImage.setTag(null);
        this.screenRootLayout.setTag(null);
        // Attaches this binding to the root so the library can find it again from the view.
        setRootTag(root);
        // Schedules the first binding pass.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads only this binding's own mask; any nonzero bit, including the initial all-ones
        // value, counts as pending.
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites rather than ORs, so earlier bits are dropped; 0x4 alone still satisfies
            // the 0x7 check in executeBindings and rebinds everything.
            dirtyFlags = 4;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 1 is the id of the viewModel variable
        if (1 == variableId) {
            setViewModel((ScreenViewModel) variable);
        } else {
            // Unknown ids return false, telling the caller the variable does not belong to this
            // layout.
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only observed object, registered in executeBindings; other slot numbers
        // are ignored.
        switch (localFieldId) {
            case 0:
                return onViewModelStateChanged((MutableLiveData<ScreenState>) object, fieldId);
        }
        return false;
    }

    private boolean onViewModelStateChanged(MutableLiveData<ScreenState> viewModelState, int fieldId) {
        // fieldId 0 is what a LiveData change reports; returning true makes the library request a
        // rebind, which then runs executeBindings with bit 0x1 set.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable ScreenViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        // Id 1 is the viewModel variable, the same id setVariable accepts.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the mask in one locked step, so a change arriving during this pass
        // sets a fresh bit and triggers another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Defaults used when the view model, its state or the network indicator is null:
        // visibility 0 (View.VISIBLE), null texts, alpha 0 and not clickable.
        int networkStateVisibility = 0;
        int networkTextVisibility = 0;
        java.lang.String screenName = null;
        boolean pushToTalkButtonClickable = false;
        java.lang.String screenAddress = null;
        java.lang.String screenTitle = null;
        int screenBackgroundAlpha = 0;
        LiveData<ScreenState> viewModelState = null;
        ScreenState state = null;
        ScreenViewModel viewModel = mViewModel;
        NetworkStatus.ScreenIndicator networkInfo = null;

        if ((dirtyFlags & 0x7L) != 0) {


            if (viewModel != null) {
                // read viewModel.state
                viewModelState = viewModel.getState();
            }
            // Registering on every pass keeps slot 0 pointed at the current model's LiveData;
            // passing null when there is no model drops the old registration. LiveData updates
            // only arrive while a lifecycle owner is set on this binding.
            updateLiveDataRegistration(0, viewModelState);


            // getValue returns null until the LiveData has been given a value, and then every view
            // gets the defaults.
            if (viewModelState != null) {
                // read viewModel.state.getValue()
                state = viewModelState.getValue();
            }


            if (state != null) {
                // read viewModel.state.getValue().isPushToTalkButtonClickable()
                pushToTalkButtonClickable = state.isPushToTalkButtonClickable();
                // read viewModel.state.getValue().getScreenName()
                screenName = state.getScreenName();
                // read viewModel.state.getValue().getNetworkInfo()
                networkInfo = state.getNetworkInfo();
                // read viewModel.state.getValue().getScreenAddress()
                screenAddress = state.getScreenAddress();
                // read viewModel.state.getValue().getScreenBackgroundAlpha()
                screenBackgroundAlpha = state.getScreenBackgroundAlpha();
                // read viewModel.state.getValue().getScreenTitle()
                screenTitle = state.getScreenTitle();
            }


            // A state without a network indicator shows both network views, since both
            // visibilities stay at 0.
            if (networkInfo != null) {
                // read viewModel.state.getValue().networkInfo.getNetworkStateVisibility()
                networkStateVisibility = networkInfo.getNetworkStateVisibility();
                // read viewModel.state.getValue().networkInfo.getNetworkTextVisibility()
                networkTextVisibility = networkInfo.getNetworkTextVisibility();
            }
        }
        // Uses the same mask as the read step, so a change to only the view model or only its
        // state still rewrites all seven views.
        if ((dirtyFlags & 0x7L) != 0) {

            this.networkStateAnimationView.setVisibility(networkStateVisibility);
            this.networkTextLayout.setVisibility(networkTextVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.screenNameTextView, screenName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.screenAddressTextView, screenAddress);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.screenTitleTextView, screenTitle);
            // The push-to-talk flag decides clickability of the placeholder image; a state with
            // the flag false, or no state at all, leaves the image unclickable.
            DataBindingAdapters.setBackgroundAlpha(this.screenPlaceholderImage, screenBackgroundAlpha);
            this.screenPlaceholderImage.setClickable(pushToTalkButtonClickable);
        }
    }
}
