/*
 * Reacts to SyraRa controller status callbacks and works through a shared device queue. Each
 * callback runs on the UI thread, cancels the pending timer and clears the activity's busy flag.
 * If a request is held on the activity, that request runs and the handling ends there. Otherwise
 * the head of the queue is dropped and the status goes to the web page as Base64 JSON. The next
 * device starts if more remain and the app is in front.
 */
package com.zennenor.android.rasmobile.icm

import android.annotation.SuppressLint
import com.zennenor.android.rasmobile.data.room.entry.SiteInfoData
import com.zennenor.android.rasmobile.icm.data.ICMHttpData
import com.zennenor.android.redx.rp.RpType
import com.zennenor.android.redx.util.RjUtil
import command.ServerCommand
import java.util.Timer
import kotlin.jvm.internal.Ref
import syrara.SyraRaController
import com.google.gson.Gson

/**
 * Timer and site come in as shared references, so this code reads whatever values were set after
 * construction.
 */
internal class SyraRaStatusListener(
    private val activity: ICMHybridActivity,
    private val timerRef: Ref.ObjectRef<Timer?>,
    private val siteRef: Ref.ObjectRef<SiteInfoData?>
) : SyraRaController.StatusListener {

    @SuppressLint("WebViewApiAvailability")
    override fun onStatus(id: Int, disconnected: Boolean, status: RpType.SyraRaStatus) {
        activity.runOnUiThread { applySyraRaStatus(timerRef, activity, siteRef, status) }
    }

    private fun applySyraRaStatus(
        timerRef: Ref.ObjectRef<Timer?>,
        activity: ICMHybridActivity,
        siteRef: Ref.ObjectRef<SiteInfoData?>,
        status: RpType.SyraRaStatus
    ) {
        // The non-null assertion requires a timer to be set before any status arrives.
        timerRef.element!!.cancel()
        activity.syraRaActive = false
        // A request that was held back is carried out instead of the next queued update
        if (activity.watchRequested) {
            activity.watchRequested = false
            activity.onWatchRequested(
                activity.watchDeviceInfo!!,
                activity.linkType
            )
            return
        }
        // Held requests are checked in a fixed order: watch, play, command, then siren-off. Only
        // the first pending one runs for each status.
        if (activity.playRequested) {
            activity.playRequested = false
            activity.onSearchRequested(activity.playDeviceInfo!!)
            return
        }
        if (activity.syraRaCommandRequested) {
            activity.syraRaCommandRequested = false
            activity.onSyraRaCommand(activity.syraRaCommandInfo!!)
            return
        }
        if (activity.sirenOffRequested) {
            activity.sirenOffRequested = false
            activity.onSirenOff(activity.syraRaSirenOffInfo!!)
            return
        }
        if (ICMHybridActivity.deviceInfoList.size <= 0) {
            return
        }
        ICMHybridActivity.deviceInfoList.removeAt(0)
        // Example: with two devices queued and the app in front, one device remains after the
        // removal, so isEndSyraRa is false and the next device starts. With one device queued, it
        // becomes true.
        val isEndSyraRa = if (!ICMHybridActivity.deviceInfoList
                .isEmpty() && activity.isAppForeground(
                activity
            )
        ) {
            false
        } else {
            true
        }
        val serverCommand = ServerCommand.SYRARA_STATUS_UPDATE
        val icmSyraRaStatusUpdate =
            ICMHttpData.ICMSyraRaStatusUpdateInfoResponse(
                serverCommand.name,
                siteRef.element!!.name,
                status.name,
                isEndSyraRa
            )
        val json = Gson().toJson(icmSyraRaStatusUpdate)
        val encoded = RjUtil.getInstance().encodeWithBase64(json)
        // The command name and the Base64 payload are both passed into the JavaScript call as
        // quoted strings. The result callback ignores the returned value.
        activity.binding.icmHybridWebView.evaluateJavascript("javascript:on_and_mobile_to_server('$serverCommand','$encoded')") { result ->
            onJsResult(result)
        }
        if (!isEndSyraRa) {
            activity.startNextSyraRa(ICMHybridActivity.deviceInfoList)
        }
    }

    private fun onJsResult(s: String) {}
}
