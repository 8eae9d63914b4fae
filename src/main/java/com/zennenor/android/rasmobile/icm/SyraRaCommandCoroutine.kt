/*
 * Asks SyraRaController to apply the command held in commandRef to the site in siteInfoRef, and
 * handles the listener's result on the UI thread. The result handler clears the activity's request
 * flag and puts the command, the site name and the result as text into JSON. It Base64-encodes
 * that JSON and passes it to the page's on_and_mobile_to_server function under the SYRARA_COMMAND
 * key. If ICMHybridActivity.deviceInfoList is not empty, it then starts the next device.
 */
package com.zennenor.android.rasmobile.icm

import command.ServerCommand
import com.zennenor.android.rasmobile.data.room.entry.SiteInfoData
import com.zennenor.android.rasmobile.icm.data.ICMHttpData
import com.zennenor.android.redx.rp.RpType
import com.zennenor.android.redx.util.RjUtil
import kotlin.jvm.internal.Ref
import syrara.SyraRaController
import com.google.gson.Gson

suspend fun syraRaCommandCoroutine(
    activity: ICMHybridActivity,
    siteInfoRef: Ref.ObjectRef<SiteInfoData>,
    commandRef: Ref.ObjectRef<RpType.SyraRaCommand>
) {
    SyraRaController.setGuardCommand(
        siteInfoRef.element,
        commandRef.element,
        object : SyraRaController.CommandListener {
            override fun onCommandResult(id: Int, guardCommand: RpType.SyraRaCommand, result: RpType.SyraRaResult) {
                // WebView calls such as evaluateJavascript must run on the UI thread, while this
                // listener may be called on another thread.
                activity.runOnUiThread {
                    sendSyraRaCommand(activity, guardCommand,siteInfoRef, result)
                }
            }

            private fun sendSyraRaCommand(activity: ICMHybridActivity, guardCommand: RpType.SyraRaCommand, siteInfoRef: Ref.ObjectRef<SiteInfoData>, result: RpType.SyraRaResult) {
                // Cleared on every result, whatever id is.
                activity.syraRaCommandRequested = false
                // 결과 전송
                val response = ICMHttpData.ICMSyraRaCommandInfoResponse(
                    guardCommand.toString(), siteInfoRef.element.name, result.toString()
                )
                val encoded = RjUtil.getInstance().encodeWithBase64(Gson().toJson(response))
                activity.binding.icmHybridWebView.evaluateJavascript(
                    "javascript:on_and_mobile_to_server('${ServerCommand.SYRARA_COMMAND}','$encoded')"
                ) { onEvaluateResult(it) }

                // The shared list is static on ICMHybridActivity, and nothing follows when it is
                // empty.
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
