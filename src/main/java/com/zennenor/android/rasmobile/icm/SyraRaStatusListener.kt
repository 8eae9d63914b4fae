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
import z3.e

/**
 * The Refs are shared with the creator, so the timer and site are read when a status arrives, not
 * when this object is built.
 */
internal class SyraRaStatusListener(
    private val activity: ICMHybridActivity,
    private val timerRef: Ref.ObjectRef<Timer?>,
    private val siteRef: Ref.ObjectRef<SiteInfoData?>
) : SyraRaController.StatusListener {

    @SuppressLint("WebViewApiAvailability")
    override fun onStatus(dev_idx: Int, mode: Boolean, status: RpType.SyraRaStatus) {
        // Callbacks may arrive on any thread, so WebView and activity state are touched only on
        // the UI thread.
        activity.runOnUiThread { applySyraRaStatus(timerRef, activity, siteRef, status) }
    }

    private fun applySyraRaStatus(
        timerRef: Ref.ObjectRef<Timer?>,
        activity: ICMHybridActivity,
        siteRef: Ref.ObjectRef<SiteInfoData?>,
        status: RpType.SyraRaStatus
    ) {
        // The timer must already be set when a status arrives, or the !! throws.
        timerRef.element!!.cancel()
        ICMHybridActivity.setSyraRaActive(activity, false)
        // A request that was held back is carried out instead of the next queued update
        if (ICMHybridActivity.isSearchRequested(activity)) {
            ICMHybridActivity.setSearchRequested(activity, false)
            activity.requestSearch(
                ICMHybridActivity.getPendingSearchDevice(activity),
                ICMHybridActivity.getPendingSearchOption(activity)
            )
            return
        }
        if (ICMHybridActivity.isLiveRequested(activity)) {
            ICMHybridActivity.setLiveRequested(activity, false)
            activity.requestLive(ICMHybridActivity.getPendingLiveDevice(activity))
            return
        }
        if (ICMHybridActivity.isAudioRequested(activity)) {
            ICMHybridActivity.setAudioRequested(activity, false)
            activity.sendSyraRaCommand(ICMHybridActivity.getPendingSyraRaCommand(activity))
            return
        }
        if (ICMHybridActivity.isPushRequested(activity)) {
            ICMHybridActivity.setPushRequested(activity, false)
            activity.sendSirenOff(ICMHybridActivity.getPendingSirenOffInfo(activity))
            return
        }
        // With an empty list there is nothing to report, and nothing is removed.
        if (ICMHybridActivity.getDeviceInfoList().size <= 0) {
            return
        }
        // The head of the list is taken to be the device whose status just arrived.
        ICMHybridActivity.getDeviceInfoList().removeAt(0)
        // The run ends when no devices remain or the app is in the background. Example: [A, B]
        // becomes [B] after removal. In the foreground this gives false, so B starts next.
        val isEndSyraRa = if (!ICMHybridActivity.getDeviceInfoList()
                .isEmpty() && ICMHybridActivity.checkAppForeground(
                activity, activity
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
        val baseHttpData = e().q(icmSyraRaStatusUpdate)
        val encData = RjUtil.getInstance().encodeWithBase64(baseHttpData)
        ICMHybridActivity.getBinding(activity)!!.icmHybridWebView.evaluateJavascript("javascript:on_and_mobile_to_server('$serverCommand','$encData')") { result ->
            onJsResult(result)
        }
        // The next device starts only after the update for the previous one has been handed to the
        // WebView.
        if (!isEndSyraRa) {
            activity.startNextSyraRa(ICMHybridActivity.getDeviceInfoList())
        }
    }

    private fun onJsResult(s: String) {}
}
