/*
 * Each message is mapped onto PushNotificationData, saved, and announced on the shared bus before
 * anything is shown. If pushType contains "intercom", the incoming-call screen is started directly
 * and rings until releaseIntercomService is called. Every other message posts a high-importance
 * notification that opens the portal screen with the push as JSON. Ringtone and vibrator sit in
 * the companion object, so the call screen can stop the ringing this service started. A new call
 * stops any earlier ringing first.
 */
package com.zennenor.android.rasmobile.push.fcm

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.Ringtone
import android.media.RingtoneManager
import android.os.Handler
import android.os.Looper
import android.os.VibrationEffect
import android.os.Vibrator
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.zennenor.android.icm.R
import com.zennenor.android.rasmobile.data.room.PushNotificationDataBase
import com.zennenor.android.rasmobile.data.room.entry.PushNotificationData
import com.zennenor.android.rasmobile.icm.ICMHybridActivity
import com.zennenor.android.rasmobile.intercom.IntercomIncomingCallActivity
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject
import prefs.AppPreferences

/**
 * Receives the app's pushes. The data keys are PushNotificationData's field names, plus "pushType"
 * (an intercom call when it contains "intercom"; "push_ras_intercom" for a RAS device).
 */
class IDISFirebaseMessagingService : FirebaseMessagingService() {

    /** Tells the portal screen that a push was stored; events come on the main thread. */
    class PushEventBus {
        /**
         * A PublishSubject keeps no history, so a subscriber sees only pushes posted after it
         * subscribed.
         */
        private val newPush = PublishSubject.create<PushNotificationData>()

        fun getNewPushObservable(): Observable<PushNotificationData> = newPush

        internal fun post(data: PushNotificationData) {
            // Handed to the main looper, so onNext, called from the messaging callback's thread,
            // reaches observers on the main thread.
            Handler(Looper.getMainLooper()).post { newPush.onNext(data) }
        }
    }

    /**
     * The token is only stored locally; nothing here sends it anywhere.
     */
    override fun onNewToken(token: String) {
        AppPreferences.pushToken = token
    }

    override fun onMessageReceived(message: RemoteMessage) {
        val gson = Gson()
        val data = message.data
        // The data map is a String map. A round trip through a JSON tree fills each field whose
        // name matches a data key, and Gson converts the text to the field's type. Keys without a
        // matching field are dropped.
        val push = gson.fromJson(gson.toJsonTree(data), PushNotificationData::class.java)
        // Saved and posted for every message, intercom call or not, before the UI step.
        PushNotificationDataBase.savePush(this, push)
        pushEventBus.post(push)

        val pushJson = gson.toJson(push)
        // The millisecond clock taken modulo Int.MAX_VALUE fits an Int. It serves as the
        // notification id and as the PendingIntent request code, and two messages in the same
        // millisecond share it.
        val notificationId = (System.currentTimeMillis() % Int.MAX_VALUE).toInt()
        val pushType = data["pushType"]
        if (pushType != null && pushType.contains("intercom")) {
            val intent = Intent(this, IntercomIncomingCallActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("PUSH_TYPE", pushType)
            intent.putExtra("NOTIFICATION_ID", notificationId)
            intent.putExtra("ICM_PUSH_DATA", pushJson)
            intent.putExtra("INTERCOM_INCOMING_TITLE", push.siteName)
            intent.putExtra("RAS_CONNECT_PUSH_KEY", push.pushKey)
            intent.putExtra("INEX_MESSAGE_TYPE_KEY", push.messageType)
            intent.putExtra("INEX_CONNECT_PRIMARY_KEY", push.id)
            intent.putExtra("INEX_CONNECT_DEVICE_KEY", push.serviceKey)
            intent.putExtra("INEX_ACTION_ACK_EVENT_KEY", push.eventKey)
            // Stops earlier ringing before the fields are overwritten; otherwise the old ringtone
            // and vibration would keep running with no reference left to stop them.
            releaseIntercomService()
            ringtone = RingtoneManager.getRingtone(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE))
            ringtone?.play()
            vibrator = getSystemService(Vibrator::class.java)
            // Timings are 0 ms off, 1000 ms on, 1000 ms off. A repeat index of 0 loops them until
            // cancel is called.
            vibrator?.vibrate(VibrationEffect.createWaveform(longArrayOf(0, 1000, 1000), 0))
            startActivity(intent)
            return
        }

        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Called on every message; creating a channel with an existing id does not add a second
        // channel.
        manager.createNotificationChannel(
            NotificationChannel(CHANNEL_ID, getString(R.string.RS_PUSH_MESSAGES), NotificationManager.IMPORTANCE_HIGH),
        )
        val intent = Intent(this, ICMHybridActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra("ICM_PUSH_DATA", pushJson)
        // Using the notification id as request code keeps each notification's PendingIntent
        // separate. A shared code would let UPDATE_CURRENT overwrite the earlier notification's
        // push data.
        val pendingIntent = PendingIntent.getActivity(
            this, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.stat_notify_chat)
            .setContentTitle(push.siteName)
            .setContentText(push.eventString)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
            .build()
        manager.notify(notificationId, notification)
    }

    companion object {
        private const val CHANNEL_ID = "push"
        private val pushEventBus = PushEventBus()

        /** The ringing of an incoming intercom call (tone and vibration); null when silent. */
        private var ringtone: Ringtone? = null
        private var vibrator: Vibrator? = null

        fun getPushEventBus(): PushEventBus = pushEventBus

        /** Stops the intercom ringing (answer, decline, timeout, close). */
        fun releaseIntercomService() {
            ringtone?.stop()
            ringtone = null
            vibrator?.cancel()
            vibrator = null
        }
    }
}
