/*
 * Wraps a screen layout holding a WebView and a log TextView in a single typed object. The
 * one-argument inflate forwards to the three-argument form, which inflates the layout and passes
 * its root to bind. bind finds both children by id, in the order web view then log view. It either
 * returns the binding or throws a NullPointerException naming the first absent view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zennenor.android.icm.R;

public final class IcmHybridWebviewBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final WebView icmHybridWebView;

    @NonNull
    public final TextView icmTestLogTextView;

    private IcmHybridWebviewBinding(@NonNull ConstraintLayout rootView,
                                    @NonNull WebView icmHybridWebView, @NonNull TextView icmTestLogTextView) {
        this.rootView = rootView;
        this.icmHybridWebView = icmHybridWebView;
        this.icmTestLogTextView = icmTestLogTextView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static IcmHybridWebviewBinding inflate(@NonNull LayoutInflater inflater) {
        // This overload inflates with no parent and no attachment, leaving the caller to place the
        // returned root, for example as a content view.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static IcmHybridWebviewBinding inflate(@NonNull LayoutInflater inflater,
                                                  @Nullable ViewGroup parent,
                                                  boolean attachToParent) {
        // The inflater is always given false, so root is the inflated layout and not parent; when
        // attachToParent is true, the caller must pass a non-null parent for the addView call.
        View root = inflater.inflate(R.layout.layout_activity_icm_hybrid_webview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static IcmHybridWebviewBinding bind(@NonNull View rootView) {
        // Leaving the block early reports the id of the first missing view.
        int id;
        missingId: {
            id = R.id.icmHybridWebView;
            WebView icmHybridWebView = ViewBindings.findChildViewById(rootView, id);
            if (icmHybridWebView == null) {
                break missingId;
            }

            id = R.id.icmTestLogTextView;
            TextView icmTestLogTextView = ViewBindings.findChildViewById(rootView, id);
            if (icmTestLogTextView == null) {
                break missingId;
            }

            // Construction happens only after both lookups succeed; a root that is not a
            // ConstraintLayout ends in ClassCastException here.
            return new IcmHybridWebviewBinding((ConstraintLayout) rootView, icmHybridWebView,
                    icmTestLogTextView);
        }
        // Only a break reaches this point, so id refers to the lookup that failed; if both views
        // are absent, the message names icmHybridWebView.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
