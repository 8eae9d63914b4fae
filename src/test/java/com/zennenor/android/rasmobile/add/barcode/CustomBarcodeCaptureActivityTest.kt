/*
 * Takes CustomBarcodeCaptureActivity through setup (create, start and resume) and checks that its
 * scanner view starts with an empty status text and that the camera-change button is GONE. It then
 * clicks the close button, expects the activity to be finishing, and drives the controller through
 * pause, stop and destroy to end its lifecycle.
 */
package com.zennenor.android.rasmobile.add.barcode

import android.view.View
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import com.zennenor.android.icm.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CustomBarcodeCaptureActivityTest {
    @Test
    fun scannerOpensAndTheCloseButtonEndsIt() {
        val controller = Robolectric.buildActivity(CustomBarcodeCaptureActivity::class.java).setup()
        val activity = controller.get()
        assertEquals("", activity.requireViewById<DecoratedBarcodeView>(R.id.siteQRBarcodeView).statusView.text.toString())
        assertEquals(View.GONE, activity.requireViewById<View>(R.id.siteQrCameraChangeButton).visibility)

        activity.requireViewById<View>(R.id.siteQRCloseButton).performClick()
        assertTrue(activity.isFinishing)
        controller.pause().stop().destroy()
    }
}
