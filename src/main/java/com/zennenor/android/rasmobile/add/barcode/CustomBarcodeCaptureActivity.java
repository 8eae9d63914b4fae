/*
 * Runs a barcode scanner screen built on the journeyapps CaptureManager, drawn into barcodeView.
 * onCreate inflates the layout, clears the status text, sets up the manager from the launching
 * intent and saved state, and starts decoding. The lifecycle and permission callbacks then pass
 * each event on to the manager. The close button and a cancelled scan end the activity, and the
 * camera change button is hidden.
 */
package com.zennenor.android.rasmobile.add.barcode;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import app.ui.binding.SiteAddQrActivityBinding;

import com.journeyapps.barcodescanner.CaptureManager;

import base.BaseActivity;

public final class CustomBarcodeCaptureActivity extends BaseActivity {

    /**
     * Created in onCreate; every lifecycle override after that uses it without a null check, so it
     * must exist before they run.
     */
    private CaptureManager barcodeHandler;
    private SiteAddQrActivityBinding binding;

    /**
     * Closes the scanner screen.
     */
    private static void onBackClicked(View view, CustomBarcodeCaptureActivity activity) {
        activity.finish();
    }

    // The camera change button has no action.
    private static void onCameraChangeClicked(View view) {
    }

    /**
     * A failed scan leaves the screen open, so the user can try again or close it.
     */
    @Override
    public void onScanFailed() {
        // nothing to do
    }

    @Override
    public void onCancelScan() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = SiteAddQrActivityBinding.inflate(getLayoutInflater());
        setContentLayout(binding.getRoot(), true);

        binding.barcodeView.getStatusView().setText("");
        barcodeHandler = new CaptureManager(this, binding.barcodeView);
        // Scan options come from the intent and saved state before decode starts, so they are in
        // force for the first decode.
        barcodeHandler.initializeFromIntent(getIntent(), savedInstanceState);
        barcodeHandler.decode();
        binding.closeButton.setOnClickListener((View v) -> onBackClicked(v, this));
        // Hidden, and its listener runs onCameraChangeClicked, which does nothing.
        binding.cameraChangeButton.setVisibility(View.GONE);
        binding.cameraChangeButton.setOnClickListener((View v) -> onCameraChangeClicked(v));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        barcodeHandler.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        barcodeHandler.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        barcodeHandler.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        barcodeHandler.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        barcodeHandler.onSaveInstanceState(outState);
    }
}
