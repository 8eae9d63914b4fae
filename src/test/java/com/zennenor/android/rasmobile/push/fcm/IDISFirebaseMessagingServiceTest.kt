/*
 * Feeds Firebase RemoteMessages, built from string pairs, to the messaging service on a worker
 * thread and checks the effects through Robolectric shadows. A plain push is saved to the push
 * database, emitted on the service's push event bus, and posted as a notification whose content
 * intent opens ICMHybridActivity with the push as JSON. An intercom push instead starts the
 * incoming-call screen directly, posts no notification, and vibrates until releaseIntercomService
 * is called.
 */
package com.zennenor.android.rasmobile.push.fcm

import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import android.os.Looper
import android.os.Vibrator
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.zennenor.android.rasmobile.data.room.PushNotificationDataBase
import com.zennenor.android.rasmobile.data.room.entry.PushNotificationData
import com.zennenor.android.rasmobile.icm.ICMHybridActivity
import com.zennenor.android.rasmobile.intercom.IntercomIncomingCallActivity
import com.zennenor.android.rasmobile.push.offMain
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
class IDISFirebaseMessagingServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Shadow of the app's notification manager, used to read the posted notifications.
     */
    private val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    /** A push as Firebase hands it to the service (on a worker thread). */
    private fun receive(vararg data: Pair<String, String>) {
        val bundle = Bundle()
        data.forEach { bundle.putString(it.first, it.second) }
        // A fresh service is created for each push, and only its create step runs.
        val service = Robolectric.buildService(IDISFirebaseMessagingService::class.java).create().get()
        offMain { service.onMessageReceived(RemoteMessage(bundle)) }
    }

    @Test
    fun pushIsStoredAnnouncedAndNotified() {
        val events = ArrayList<PushNotificationData>()
        // Subscribes before the push arrives so its emission is caught; the subscription is
        // disposed once the looper has run.
        val subscription = IDISFirebaseMessagingService.getPushEventBus().getNewPushObservable()
            .doOnNext { events.add(it) }.subscribe()
        receive("siteKey" to "2", "siteName" to "Shop", "eventString" to "Motion", "pushKey" to "k1")
        // Idles the main looper so work the service posted there runs before the checks.
        shadowOf(Looper.getMainLooper()).idle()
        subscription.dispose()

        assertEquals("Shop", offMain { PushNotificationDataBase.getPushNotification(app, "k1") }!!.siteName)
        assertEquals("k1", events.single().pushKey)
        val notification = notifications.allNotifications.single()
        val intent = shadowOf(notification.contentIntent).savedIntent
        assertEquals(ICMHybridActivity::class.java.name, intent.component!!.className)
        // The push travels as JSON in ICM_PUSH_DATA, and Gson reads it back into
        // PushNotificationData.
        val pushData = Gson().fromJson(intent.getStringExtra("ICM_PUSH_DATA"), PushNotificationData::class.java)
        assertEquals("k1", pushData.pushKey)
        assertEquals("Motion", pushData.eventString)
        // An ordinary push starts no activity by itself.
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun intercomPushRingsAndOpensTheIncomingCall() {
        receive("pushType" to "push_ras_intercom", "siteKey" to "1", "siteName" to "Door", "pushKey" to "k2", "messageType" to "1")

        val intent = shadowOf(app).nextStartedActivity
        assertEquals(IntercomIncomingCallActivity::class.java.name, intent.component!!.className)
        assertEquals("push_ras_intercom", intent.getStringExtra("PUSH_TYPE"))
        assertEquals("Door", intent.getStringExtra("INTERCOM_INCOMING_TITLE"))
        assertEquals("k2", intent.getStringExtra("RAS_CONNECT_PUSH_KEY"))
        // The messageType string 1 arrives on the intent as ACTION_ACK's value.
        assertEquals(PushNotificationData.MessageType.ACTION_ACK.value, intent.getIntExtra("INEX_MESSAGE_TYPE_KEY", -1))
        assertEquals("k2", Gson().fromJson(intent.getStringExtra("ICM_PUSH_DATA"), PushNotificationData::class.java).pushKey)
        assertTrue(notifications.allNotifications.isEmpty())
        val vibrator = shadowOf(app.getSystemService(Vibrator::class.java))
        assertTrue(vibrator.isVibrating)

        // Releasing the intercom service stops the vibration.
        IDISFirebaseMessagingService.releaseIntercomService()
        assertFalse(vibrator.isVibrating)
    }
}
