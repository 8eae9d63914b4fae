/*
 * Binds the QR-scanning screen layout: a ConstraintLayout root holding a decorated barcode scanner
 * view plus close and camera-change image views. inflate creates the layout detached, attaches it
 * only on request, and passes it to bind. bind looks up the scanner, the close button and the
 * camera-change button in turn. The first missing one stops binding with an exception naming its
 * resource ID; otherwise the three views become final public fields under shorter names than their
 * IDs.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zennenor.android.icm.R;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

public final class SiteAddQrActivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final DecoratedBarcodeView barcodeView;

  @NonNull
  public final AppCompatImageView closeButton;

  @NonNull
  public final AppCompatImageView cameraChangeButton;

  private SiteAddQrActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull DecoratedBarcodeView siteQRBarcodeView, @NonNull AppCompatImageView siteQRCloseButton,
      @NonNull AppCompatImageView siteQrCameraChangeButton) {
    this.rootView = rootView;
    this.barcodeView = siteQRBarcodeView;
    this.closeButton = siteQRCloseButton;
    this.cameraChangeButton = siteQrCameraChangeButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SiteAddQrActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SiteAddQrActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is fixed here so the return value is the layout's root. When attachToParent is true,
    // the root is added to parent by hand, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.layout_activity_site_add_qr, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SiteAddQrActivityBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.siteQRBarcodeView;
      DecoratedBarcodeView siteQRBarcodeView = ViewBindings.findChildViewById(rootView, id);
      if (siteQRBarcodeView == null) {
        break missingId;
      }

      id = R.id.siteQRCloseButton;
      AppCompatImageView siteQRCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (siteQRCloseButton == null) {
        break missingId;
      }

      id = R.id.siteQrCameraChangeButton;
      AppCompatImageView siteQrCameraChangeButton = ViewBindings.findChildViewById(rootView, id);
      if (siteQrCameraChangeButton == null) {
        break missingId;
      }

      // The cast relies on the root being a ConstraintLayout. The views found under
      // siteQRBarcodeView, siteQRCloseButton and siteQrCameraChangeButton are stored as
      // barcodeView, closeButton and cameraChangeButton.
      return new SiteAddQrActivityBinding((ConstraintLayout) rootView, siteQRBarcodeView,
          siteQRCloseButton, siteQrCameraChangeButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
