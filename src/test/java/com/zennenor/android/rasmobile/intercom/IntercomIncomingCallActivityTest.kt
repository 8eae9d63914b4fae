/*
 * Exercises the intercom incoming-call screen from the push that opens it to each way it ends:
 * answer, decline, timeout and close broadcast. ring() hands an intercom push bundle to the
 * Firebase messaging service and checks that the service starts vibration. It then builds the
 * activity from the intent the service started. The main looper is paused, so each test advances
 * its clock to fire delayed steps, and the keyguard and vibrator shadows let tests set the lock
 * state and observe ringing.
 */
package com.zennenor.android.rasmobile.intercom

import android.app.KeyguardManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Looper
import android.os.Vibrator
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.firebase.messaging.RemoteMessage
import base.BaseActivity
import com.zennenor.android.rasmobile.icm.ICMHybridActivity
import com.zennenor.android.rasmobile.push.offMain
import com.zennenor.android.rasmobile.push.fcm.IDISFirebaseMessagingService
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class IntercomIncomingCallActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Paused main looper; idleFor moves its clock so posted delays such as the call timeout fire
     * at exact times.
     */
    private val looper = shadowOf(Looper.getMainLooper())
    private val keyguard = shadowOf(app.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager)
    private val vibrator = shadowOf(app.getSystemService(Vibrator::class.java))
    /**
     * Counts "tobackground" local broadcasts; JUnit makes a new instance per test, so each test
     * starts at 0.
     */
    private var toBackground = 0

    /** The call screen as an intercom push opens it. */
    private fun ring(): IntercomIncomingCallActivity {
        val bundle = Bundle()
        bundle.putString("pushType", "push_ras_intercom")
        bundle.putString("siteName", "Front door")
        bundle.putString("pushKey", "k1")
        val service = Robolectric.buildService(IDISFirebaseMessagingService::class.java).create().get()
        offMain { service.onMessageReceived(RemoteMessage(bundle)) }
        // Registered after the push is handled, so it counts only broadcasts sent while the call
        // screen runs.
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) { toBackground++ }
        }, IntentFilter("com.zennenor.android.rasmobile.main.action.tobackground"))
        assertTrue(vibrator.isVibrating)
        // Built from the intent the service actually started, so the screen sees the same extras
        // (siteName, pushKey) as in the app.
        return Robolectric.buildActivity(IntercomIncomingCallActivity::class.java, shadowOf(app).nextStartedActivity)
            .setup().get()
    }

    private fun close() {
        // Sends the close action and idles the looper so it is delivered before the caller checks
        // the result.
        LocalBroadcastManager.getInstance(app).sendBroadcast(Intent("com.zennenor.android.rasmobile.intercom.action.incoming.close"))
        looper.idle()
    }

    @Test
    fun answerOpensThePortalOnceUnlocked() {
        // With the keyguard locked, answering stops the ring but the portal waits; it opens only
        // after unlock.
        keyguard.setKeyguardLocked(true)
        val activity = ring()
        assertEquals("Front door", activity.requireViewById<android.widget.TextView>(com.zennenor.android.icm.R.id.intercomCallerTextView).text)

        activity.requireViewById<android.view.View>(com.zennenor.android.icm.R.id.intercomCallStartButton).performClick()
        assertFalse(vibrator.isVibrating)
        // After 500 ms the screen is still open because the device stays locked.
        looper.idleFor(Duration.ofMillis(500))
        assertFalse(activity.isFinishing)
        // A close broadcast after the answer is ignored.
        close()
        assertFalse(activity.isFinishing)

        // Once unlocked, 200 ms of looper time is enough for the screen to finish and start the
        // portal.
        keyguard.setKeyguardLocked(false)
        looper.idleFor(Duration.ofMillis(200))
        assertTrue(activity.isFinishing)
        val portal = shadowOf(activity).nextStartedActivity
        assertEquals(ICMHybridActivity::class.java.name, portal.component!!.className)
        // The portal gets the push key under RAS_CONNECT_PUSH_KEY, and push data that includes the
        // site name.
        assertEquals("k1", portal.getStringExtra("RAS_CONNECT_PUSH_KEY"))
        assertTrue(portal.getStringExtra("ICM_PUSH_DATA")!!.contains("Front door"))
    }

    @Test
    fun declineClosesAndSendsTheAppBack() {
        // the portal lives in the background
        val portal = Robolectric.buildActivity(ICMHybridActivity::class.java).setup().stop().get()
        val activity = ring()
        activity.requireViewById<android.view.View>(com.zennenor.android.icm.R.id.intercomCallStopButton).performClick()
        looper.idleFor(Duration.ofMillis(200))
        assertTrue(activity.isFinishing)
        assertFalse(vibrator.isVibrating)
        assertEquals(1, toBackground)
        assertTrue(shadowOf(portal).isTaskMovedToBack)
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun declineWhileTheAppIsOpenLeavesItInFront() {
        // A started BaseActivity means the app is in front; declining then sends no tobackground
        // broadcast.
        Robolectric.buildActivity(BaseActivity::class.java).setup()
        val activity = ring()
        activity.requireViewById<android.view.View>(com.zennenor.android.icm.R.id.intercomCallStopButton).performClick()
        looper.idleFor(Duration.ofMillis(200))
        assertTrue(activity.isFinishing)
        assertEquals(0, toBackground)
    }

    @Test
    fun unansweredCallEndsAfter29Seconds() {
        val activity = ring()
        // 28 s leaves the call open and 2 s more ends it, so the timeout falls between 28 and 30
        // s.
        looper.idleFor(Duration.ofSeconds(28))
        assertFalse(activity.isFinishing)
        looper.idleFor(Duration.ofSeconds(2))
        assertTrue(activity.isFinishing)
        assertFalse(vibrator.isVibrating)
    }

    @Test
    fun closeBroadcastEndsTheCall() {
        val activity = ring()
        close()
        assertTrue(activity.isFinishing)
        assertFalse(vibrator.isVibrating)
    }
}
