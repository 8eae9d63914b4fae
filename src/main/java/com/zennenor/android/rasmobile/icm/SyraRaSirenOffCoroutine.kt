/*
 * Asks SyraRaController to turn the siren off for the site in siteInfoRef, and reports the outcome
 * to the page on the UI thread. The report clears sirenOffRequested and puts the SYRARA_SIREN_OFF
 * name, the site name and the disconnected flag as text into JSON. It Base64-encodes that JSON and
 * passes it to on_and_mobile_to_server. If ICMHybridActivity.deviceInfoList is not empty, the next
 * device is then started.
 */
package com.zennenor.android.rasmobile.icm

import command.ServerCommand
import com.zennenor.android.rasmobile.data.room.entry.SiteInfoData
import com.zennenor.android.rasmobile.icm.data.ICMHttpData
import com.zennenor.android.redx.util.RjUtil
import kotlin.jvm.internal.Ref
import syrara.SyraRaController
import com.google.gson.Gson

suspend fun syraRaSirenOffCoroutine(
    activity: ICMHybridActivity,
    siteInfoRef: Ref.ObjectRef<SiteInfoData>
) {
    SyraRaController.turnSirenOff(
        siteInfoRef.element,
        object : SyraRaController.SirenListener {
            // The id parameter is not used; the name reported comes from siteInfoRef.
            override fun onSirenOff(id: Int, disconnected: Boolean) {
                activity.runOnUiThread {
                    sendSirenOffCommand(activity, siteInfoRef, disconnected)
                }
            }

            private fun sendSirenOffCommand(activity: ICMHybridActivity, siteInfoRef: Ref.ObjectRef<SiteInfoData>, disconnected: Boolean) {
                activity.sirenOffRequested = false
                // 결과 전송
                val response = ICMHttpData.ICMSyraRaSirenOffInfoResponse(
                    ServerCommand.SYRARA_SIREN_OFF.toString(), siteInfoRef.element.name, disconnected.toString()
                )
                // For example, disconnected = true gives the JSON "result":"true" before encoding.
                val encoded = RjUtil.getInstance().encodeWithBase64(Gson().toJson(response))
                activity.binding.icmHybridWebView.evaluateJavascript(
                    "javascript:on_and_mobile_to_server('${ServerCommand.SYRARA_SIREN_OFF}','$encoded')"
                ) { onEvaluateResult(it) }

                // This is the same follow-on step the guard command handler takes after it
                // reports.
                if (ICMHybridActivity.deviceInfoList.isNotEmpty()) {
                    activity.startNextSyraRa(ICMHybridActivity.deviceInfoList)
                }
            }

            // The value returned by the web page is ignored
            private fun onEvaluateResult(result: String?) {
            }
        }
    )
}
