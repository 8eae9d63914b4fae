/*
 * Checks the playback screen against a fake device. With device info and a playback time put in
 * SessionStore, the screen connects, moves the search session to that time and names the first OSD
 * cell after the device's camera. The Go-to button starts GotoActivity with the frame time in
 * milliseconds, and a result code from Go-to finishes playback. With a wrong password, the screen
 * toasts the authentication failure and closes.
 */
package com.zennenor.android.rasmobile.play

import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.ui.binding.OsdCellBinding
import com.zennenor.android.rasmobile.util.ErrorMessages
import com.zennenor.android.redx.control.RjControlSearch
import com.zennenor.android.redx.rp.RpStruct
import com.zennenor.android.redx.rp.RpType
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import session.SessionStore
import testutil.TestDevices

@RunWith(RobolectricTestRunner::class)
class PlayActivityTest {
    @Test
    fun playbackMovesToSearchTimeAndOpensGoto() {
        TestDevices.use(
            """{"devices":[{"name":"Shop","address":"10.0.0.8","userId":"admin","password":"1234","deviceType":"DVR",
            "cameras":["Door"],"recordings":{"2026-12-01":[10]}}]}"""
        )
        // as ICMHybridActivity sets the session before a PLAY request
        SessionStore.setDeviceInfo(
            RpStruct.DeviceInfo.newBuilder().setName("Shop").setAddress("10.0.0.8").setPortSearch(8017)
                .setUserId("admin").setUserPw("1234").build()
        )
        // Seconds are left unset, so the expected millisecond time below sets second and
        // millisecond to 0.
        val time = RpStruct.DateTime.newBuilder().setYear(2026).setMonth(12).setDay(1).setHour(10).setMinute(30).build()
        SessionStore.setPlaybackTime(time, 0, false, false)
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        val activity = Robolectric.buildActivity(PlayActivity::class.java, Intent(app, PlayActivity::class.java)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(time, RjControlSearch.getInstance().currentDateTime)
        assertEquals("Door", cellName(activity))

        activity.binding.screenTimeSearchButton.performClick()
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(GotoActivity::class.java.name, started.intent.component!!.className)
        // Calendar months are zero-based: 11 here matches RpStruct's 1-based month 12.
        val expected = Calendar.getInstance().apply { set(2026, 11, 1, 10, 30, 0); set(Calendar.MILLISECOND, 0) }
        assertEquals(expected.timeInMillis, started.intent.getLongExtra("LAST_FRAME_DATETIME", 0))

        // Go-to ended the search session (app in the background): playback closes
        shadowOf(activity).receiveResult(started.intent, 50003, null)
        assertTrue(activity.isFinishing)

        // a refused connection toasts the reason and closes
        SessionStore.setDeviceInfo(SessionStore.device!!.toBuilder().setUserPw("wrong").build())
        val refused = Robolectric.buildActivity(PlayActivity::class.java, Intent(app, PlayActivity::class.java)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(refused.isFinishing)
        assertEquals(
            ErrorMessages.getDisconnectReasonMessage(app, RpType.DisconnectReason.DISCONNECT_REASON_AUTHENTICATION_FAILED),
            ShadowToast.getTextOfLatestToast()
        )
    }

    /**
     * Reads the camera name shown by the first child of the OSD layout.
     */
    private fun cellName(activity: PlayActivity) =
        OsdCellBinding.bind(activity.osdLayout.getChildAt(0)).cameraName.text.toString()
}
