/*
 * Shows an incoming intercom call over the lock screen and copies the push extras it was started
 * with into an intent for either the ICM hybrid screen or the splash screen. That intent starts
 * only after the call is answered and the keyguard has cleared. The stop button, a close broadcast
 * or a 29-second timer end the call without answering, through dismiss. The companion flag visible
 * is set in onCreate and cleared on release or destroy, so other code can ask whether this screen
 * is showing.
 */
package com.zennenor.android.rasmobile.intercom

import android.app.KeyguardManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import base.BaseActivity
import com.zennenor.android.rasmobile.icm.ICMHybridActivity
import com.zennenor.android.rasmobile.push.fcm.IDISFirebaseMessagingService
import com.zennenor.android.rasmobile.splash.activity.SplashActivity
import com.zennenor.android.rasmobile.util.App
import app.ui.binding.IntercomIncomingBinding
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import state.AppState

class IntercomIncomingCallActivity : BaseActivity() {

    companion object {
        /**
         * Held in the companion, so the value is shared by every instance rather than kept per
         * screen.
         */
        private var visible = false

        fun isActivityVisible(): Boolean = visible
    }


    private lateinit var binding: IntercomIncomingBinding

    private var closeReceiver = CloseReceiver()
    private var broadcastManager: LocalBroadcastManager? = null

    /**
     * Set by the start button; once true, the close broadcast no longer dismisses the screen.
     */
    private var answered = false

    private var answerJob: Job? = null
    private var timeoutJob: Job? = null

    /**
     * Captured in onCreate so that dismiss restores the lock state only when the device was locked
     * when the call arrived.
     */
    private var wasKeyguardLocked = false

    // false이면 종료 시 앱을 백그라운드로 보냄
    private var stayInForeground = true

    override fun onCallEnded() {
    }

    /**
     * Back ends the screen through finish alone: onDestroy still releases resources, but the
     * background broadcast and the lock restore in dismiss are skipped.
     */
    override fun onSystemBackPressed() {

        MainScope().launch {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val keyguardManager = getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        // Read before the screen is shown over the lock screen.
        wasKeyguardLocked = keyguardManager.isKeyguardLocked

        showOnLockScreen(true)

        visible = true

        binding = IntercomIncomingBinding.inflate(layoutInflater)

        setContentLayout(binding.root, false)

        broadcastManager = LocalBroadcastManager.getInstance(this)
        val broadcastManagerFilter = IntentFilter()
        broadcastManagerFilter.addAction("com.zennenor.android.rasmobile.intercom.action.incoming.close")
        // Registered here and unregistered in onDestroy, which relies on broadcastManager being
        // non-null from this point.
        broadcastManager!!.registerReceiver(closeReceiver, broadcastManagerFilter)

        //inex pushType
        val pushType = intent.getStringExtra("PUSH_TYPE")

        //inex Notification Id
        val notificationId = intent.getIntExtra("NOTIFICATION_ID", -1)

        //inex_icm push data
        val inexIcmPushJsonString = intent.getStringExtra("ICM_PUSH_DATA")

        // ICM인 경우 처리
        var launchIntent: Intent
        // Only the ICM hybrid target receives the raw ICM push JSON; the splash target never gets
        // it.
        if (AppState.isIcmMode()) {
            launchIntent = Intent(this, ICMHybridActivity::class.java) // ICM
            inexIcmPushJsonString?.let {
                launchIntent.putExtra("ICM_PUSH_DATA", it)
            }

        } else {
            launchIntent = Intent(this, SplashActivity::class.java) // INEX
        }

        launchIntent.putExtra("PUSH_TYPE", pushType)
        launchIntent.putExtra("NOTIFICATION_ID", notificationId)

        // Ras Connect
        // Ras Connect 일 때
        if (pushType == "push_ras_intercom") {

            val rasConnectPushInfoKey = intent.getStringExtra("RAS_CONNECT_PUSH_KEY")
            launchIntent.putExtra("RAS_CONNECT_PUSH_KEY", rasConnectPushInfoKey)

        } else {
            // Inex Connect 일 때

            val messageType = intent.getIntExtra("INEX_MESSAGE_TYPE_KEY", -1)
            val eventId = intent.getIntExtra("INEX_CONNECT_PRIMARY_KEY", -1)
            val deviceId = intent.getStringExtra("INEX_CONNECT_DEVICE_KEY")
            val alarmReportEvent = intent.getStringExtra("INEX_ACTION_ACK_EVENT_KEY")

            launchIntent.putExtra("INEX_MESSAGE_TYPE_KEY", messageType)
            launchIntent.putExtra("INEX_CONNECT_PRIMARY_KEY", eventId)
            launchIntent.putExtra("INEX_CONNECT_DEVICE_KEY", deviceId)
            launchIntent.putExtra("INEX_ACTION_ACK_EVENT_KEY", alarmReportEvent)
        }

        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

        val title = intent.getStringExtra("INTERCOM_INCOMING_TITLE")
        binding.callerTextView.text = title

        binding.callStartButton.setOnClickListener {
            stayInForeground = true
            answered = true

            // Releasing first cancels the 29-second timeout, so the timer cannot dismiss the
            // screen while the user is unlocking.
            releaseResources()

            onCallAccepted()

            // finish 지연호출
            answerJob = MainScope().launch {
                delay(100)

                if (keyguardManager.isKeyguardLocked) {
                    requestKeyguardDismiss()
                }
                // Polls every 100 ms until the user unlocks; if that never happens, the loop runs
                // until onDestroy cancels answerJob.
                while (keyguardManager.isKeyguardLocked) {
                    delay(100)
                }
                finish()
                startActivity(launchIntent)
            }
        }

        binding.callStopButton.setOnClickListener {
            dismiss()
        }

        timeoutJob = MainScope().launch {
            answerJob?.cancel()
            answerJob = null
            // After 29000 ms with no answer or close, the call is dismissed.
            delay(29000)
            dismiss()
        }

        if (keyguardManager.isKeyguardSecure) {
            applySecureKeyguardMode()
        } else {
            applyKeyguardMode()
        }

        // Replaces the declared true; when isNotifyCall is false, dismiss sends the app to the
        // background, but answering sets it back to true first.
        stayInForeground = App.isNotifyCall()
    }

    inner class CloseReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action.equals("com.zennenor.android.rasmobile.intercom.action.incoming.close")) {
                MainScope().launch {
                    // An answered call ignores the close broadcast, so the pending unlock wait and
                    // launch still go ahead.
                    if (answered.not()) {
                        dismiss()
                    }
                }
            }
        }
    }

    private fun dismiss() {
        releaseResources()

        if (!stayInForeground) {
            // Sent after 100 ms through the application context, because this activity finishes
            // right below.
            MainScope().launch {
                delay(100)
                val intent = Intent("com.zennenor.android.rasmobile.main.action.tobackground")
                LocalBroadcastManager.getInstance(App.getInstance().context)
                    .sendBroadcast(intent)
            }
        }

        if (wasKeyguardLocked) {
            restoreLockState()
        }

        finish()
    }

    /**
     * Runs from the start button, from dismiss and again from onDestroy, so it can run more than
     * once per screen; cancelling an already-null timer does nothing.
     */
    private fun releaseResources() {
        intent.extras?.clear()
        intent.data = null

        visible = false

        IDISFirebaseMessagingService.releaseIntercomService()

        timeoutJob?.cancel()
        timeoutJob = null
    }

    override fun onDestroy() {

        super.onDestroy()

        visible = false

        broadcastManager!!.unregisterReceiver(closeReceiver)

        releaseResources()
        // Stops the unlock wait if the screen is destroyed before the keyguard clears, so the
        // launch intent is never started.
        answerJob?.cancel()
    }
}
