package com.zennenor.android.rasmobile.icm

import a6.ServerCommand
import a6.WebViewCallback
import android.annotation.SuppressLint
import android.util.Base64
import android.webkit.JavascriptInterface
import java.io.File
import syrara.SyraRaController
import com.zennenor.android.rasmobile.icm.data.ICMHttpData.ICMAppDeviceInfo
import com.zennenor.android.rasmobile.icm.data.ICMHttpData.ICMAudioDeviceInfo
import com.zennenor.android.rasmobile.icm.data.ICMHttpData.ICMDefaultProtocol
import com.zennenor.android.rasmobile.icm.data.ICMHttpData.ICMMicInfo
import com.zennenor.android.rasmobile.icm.data.ICMHttpData.ICMPushAudioDeviceInfo
import com.zennenor.android.rasmobile.icm.data.ICMHttpData.ICMPushDeviceInfo
import com.zennenor.android.rasmobile.icm.data.ICMHttpData.ICMPushKeyAndId
import com.zennenor.android.rasmobile.icm.data.ICMHttpData.ICMSyraRaCommandInfo
import com.zennenor.android.rasmobile.icm.data.ICMHttpData.ICMSyraRaSirenOffInfo
import com.zennenor.android.rasmobile.icm.data.ICMHttpData.ICMSyraRaStatusUpdateInfo
import com.zennenor.android.rasmobile.icm.data.ICMHttpData.ICMSoundFileData
import com.zennenor.android.rasmobile.icm.data.ICMHybridManagementManager
import com.zennenor.android.redx.rp.RpType
import com.zennenor.android.redx.util.RjUtil
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import m6.PushNotifier
import n5.SoundFileManager
import o5.LiveEvent
import z3.e
import app.watch.WebViewWatchClient

class ICMHybridActivity {
    /**
     * This adapts writeLog to Function1<String, Unit> so it can be passed where a (String) -> Unit
     * is expected.
     */
    private class WriteLogLine(private val activity: ICMHybridActivity) :
        Function1<String, Unit> {

        fun writeLogLine(log: String) {
            activity.writeLog(log)
        }

        override fun invoke(p1: String) {
            writeLogLine(p1)
        }
    }

    class WebViewInterface {
        /**
         * Any command that reaches the callback before it is assigned throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var callback: WebViewCallback
        /**
         * WEB -> App Mobile
         */
        @SuppressLint("JavascriptInterface")    //경고창 안나오게 함.
        @JavascriptInterface
        private suspend fun ServerToMobile(json: String, activity: ICMHybridActivity) {
            // A null parse result throws at the !! on the next line, so no branch runs for an
            // unparseable message.
            val protocol: ICMDefaultProtocol? = e().i(json, ICMDefaultProtocol::class.java)
            val key = protocol!!.key
            if (key == ServerCommand.LIVE.toString()) {
                activity.setSearchRequested(true)
                val deviceInfo: ICMAppDeviceInfo? =
                    e().i(protocol.data, ICMAppDeviceInfo::class.java)
                activity.setDeviceInfo(deviceInfo)
                callback.onWatchRequested(deviceInfo!!, activity.linkType)
            } else if (key == ServerCommand.PLAY.toString()) {
                activity.setLiveRequested(true)
                val deviceInfo: ICMAppDeviceInfo? =
                    e().i(protocol.data, ICMAppDeviceInfo::class.java)
                activity.setPendingDeviceInfo(deviceInfo)
                callback.onSearchRequested(deviceInfo!!)
            } else if (key == ServerCommand.SETTING.toString()) {
                callback.onSettingsRequested()
            } else if (key == ServerCommand.NETWORK_CHECK.toString()) {
                callback.onNetworkCheck()
            } else if (key == ServerCommand.MOVE_TO_WEB_BROWSER.toString()) {
                callback.onDefaultProtocol(protocol)
            } else if (key == ServerCommand.MOVE_TO_MARKET.toString()) {
                callback.onMoveToMarket(protocol)
            } else if (key == ServerCommand.SYRARA_STATUS_UPDATE.toString()) {
                val statusInfo = e().i(
                    protocol.data,
                    ICMSyraRaStatusUpdateInfo::class.java
                )
                callback.onSyraRaStatusUpdate(statusInfo)
            } else if (key == ServerCommand.SYRARA_COMMAND.toString()) {
                activity.setAudioRequested(true)
                val commandInfo = e().i(protocol.data, ICMSyraRaCommandInfo::class.java)
                // While a self-guard session is active, the command is not passed to the callback.
                // It is stored on the activity, and the session for notifyId is disconnected.
                if (!activity.isSyraRaActive) {
                    callback.onSyraRaCommand(commandInfo)
                } else {
                    activity.setSyraRaCommandInfo(commandInfo)
                    SyraRaController.disconnect2(activity.notifyId)
                }
            } else if (key == ServerCommand.SYRARA_SIREN_OFF.toString()) {
                activity.setPushRequested(true)
                val sirenOffInfo =
                    e().i(protocol.data, ICMSyraRaSirenOffInfo::class.java)
                // This follows the same rule as SYRARA_COMMAND: with a session active, the
                // siren-off info is stored and the session is disconnected instead of dispatched.
                if (!activity.isSyraRaActive) {
                    callback.onSirenOff(sirenOffInfo)
                } else {
                    activity.setSyraRaSirenOffInfo(sirenOffInfo)
                    SyraRaController.disconnect2(activity.notifyId)
                }
            } else if (key == ServerCommand.PUSH_LIVE.toString()) {
                activity.setSearchRequested(true)
                val pushDeviceInfo =
                    e().i(protocol.data, ICMPushDeviceInfo::class.java)
                activity.setDeviceInfo(pushDeviceInfo!!.deviceInfo)
                callback.onPushWatchRequested(
                    pushDeviceInfo,
                    RpType.LinkType.LINK_TYPE_WATCH
                )
            } else if (key == ServerCommand.PUSH_PLAY.toString()) {
                activity.setLiveRequested(true)
                val pushDeviceInfo =
                    e().i(protocol.data, ICMPushDeviceInfo::class.java)
                activity.setPendingDeviceInfo(pushDeviceInfo!!.deviceInfo)
                callback.onPushSearchRequested(pushDeviceInfo)
            } else if (key == ServerCommand.PUSH_LIVE_INTERCOM.toString()) {
                activity.setSearchRequested(true)
                val pushDeviceInfo =
                    e().i(protocol.data, ICMPushDeviceInfo::class.java)
                activity.setDeviceInfo(pushDeviceInfo!!.deviceInfo)
                // This is identical to PUSH_LIVE except for the link type passed to the callback.
                callback.onPushWatchRequested(
                    pushDeviceInfo,
                    RpType.LinkType.LINK_TYPE_INTERCOM
                )
            } else if (key == ServerCommand.LIVE_PUSH_AUDIO.toString()) {
                activity.setSearchRequested(true)
                val pushDeviceInfo =
                    e().i(protocol.data, ICMPushAudioDeviceInfo::class.java)
                // The device info is nested one level deeper here than in ICMPushDeviceInfo.
                activity.setDeviceInfo(pushDeviceInfo!!.deviceInfo.deviceInfo)
                callback.onPushAudioRequested(pushDeviceInfo)
            } else if (key == ServerCommand.LIVE_AUDIO.toString()) {
                activity.setSearchRequested(true)
                val audioDeviceInfo =
                    e().i(protocol.data, ICMAudioDeviceInfo::class.java)
                callback.onAudioRequested(audioDeviceInfo)
            } else if (key == ServerCommand.LOGOUT.toString()) {
                callback.onSessionClosed()
            } else if (key == ServerCommand.UPDATE_PUSHKEY.toString()) {
                val pushKeyAndId = e().i(
                    protocol.data,
                    ICMPushKeyAndId::class.java
                )
                // The key is stored in memory first and then persisted, so saveToFile writes the
                // updated entry.
                ICMHybridManagementManager.putValue(pushKeyAndId!!.id, pushKeyAndId.pushKey)
                ICMHybridManagementManager.saveToFile()
            } else if (key == ServerCommand.CONNECT_WATCH.toString()) {
                val deviceInfo: ICMAppDeviceInfo? =
                    e().i(protocol.data, ICMAppDeviceInfo::class.java)
                val deviceInfo1 = activity.convertDeviceInfo(deviceInfo)
                WebViewWatchClient.connect(deviceInfo1)
            } else if (key == ServerCommand.MIC.toString()) {
                val micInfo: ICMMicInfo? = e().i(
                    protocol.data,
                    ICMMicInfo::class.java
                )
                // isOn decides whether sending audio is opened or closed for the camera at
                // cameraIndex.
                if (micInfo!!.isOn) {
                    WebViewWatchClient.openSendingAudio(micInfo.cameraIndex)
                } else {
                    WebViewWatchClient.closeSendingAudio(micInfo.cameraIndex)
                }
            } else if (key == ServerCommand.WARNING_SOUND_INFO.toString()) {
                // evaluateJavascript must be called on the WebView's UI thread, and MainScope
                // dispatches on the main thread.
                MainScope().launch {
                    // WEB -> 알람 사운드 정보
                    val prevSoundFileInfo = ICMHybridManagementManager.warningSoundInfo
                    val prevSoundFileInfoList = ICMHybridManagementManager.warningSoundInfoList

                    // The previous info and list must be read before this call, because it
                    // replaces both. Reading them afterwards would make the old and new lists
                    // equal, and no removed files would be deleted.
                    ICMHybridManagementManager.setWarningSoundInfo(protocol.data)
                    val currentSoundFileInfoList = ICMHybridManagementManager.warningSoundInfoList

                    run {
                        // Both name lists pass through isPlainFileName, so deleteRemovedFiles only
                        // ever sees single path components.
                        val prevFileNameList = prevSoundFileInfoList.map {
                            it.convertFileName
                        }.filter { isPlainFileName(it) }
                        val currentFileNameList =
                            currentSoundFileInfoList.map { soundFileInfo ->
                                soundFileInfo.convertFileName
                            }.filter { isPlainFileName(it) }
                        SoundFileManager.deleteRemovedFiles(
                            prevFileNameList,
                            currentFileNameList
                        )
                    }
                    run {
                        val liveEventList =
                            currentSoundFileInfoList.map { soundFileInfo ->
                                LiveEvent(
                                    soundFileInfo.no,
                                    soundFileInfo.title,
                                    soundFileInfo.convertFileName
                                )
                            }
                        SoundFileManager.setSoundList(liveEventList)
                    }
                    // This encodes the value read before the update, not the one just stored.
                    val response = RjUtil.getInstance().encodeWithBase64(prevSoundFileInfo)
                    activity.binding.icmHybridWebView.evaluateJavascript(
                        "javascript:on_and_mobile_to_server('" +
                            ServerCommand.APP_WARNING_SOUND_INFO +
                            "','" + response + "')"
                    ) {
                        onJavascriptResult(it)
                    }
                }
            } else if (key == ServerCommand.WARNING_SOUND_DATA.toString()) {
                MainScope().launch {
                    // WEB -> 알람 사운드 데이터
                    val soundFileData =
                        e().i(
                            protocol.data,
                            ICMSoundFileData::class.java
                        )!!
                    val soundData =
                        Base64.decode(soundFileData.data, Base64.DEFAULT)
                    val fileName = soundFileData.fileInfo.convertFileName
                    // Data whose file name is not a plain file name is decoded but never written,
                    // and nothing is reported back to the page.
                    if (isPlainFileName(fileName)) {
                        SoundFileManager.saveSoundFile(fileName, soundData)
                    }
                }
            } else if (key == ServerCommand.PUSH_ENABLE_INFO.toString()) {
                MainScope().launch {
                    // WEB -> 푸시 설정 정보
                    ICMHybridManagementManager.setPushEnableInfo(protocol.data)
                    val pushList = ICMHybridManagementManager.pushEnableInfoList

                    PushNotifier.setPushEnableInfoList(pushList)
                }
            } else if (key == ServerCommand.PUSH_INFO_CHECK_REQUEST.toString()) {
                MainScope().launch {
                    // PUSH_INFO_CHECK_REQUEST
                    val pushList = ICMHybridManagementManager.pushEnableInfoList
                    // The page receives only the number of entries, which is 0 when the list is
                    // empty.
                    val response = pushList.size
                    activity.binding.icmHybridWebView.evaluateJavascript(
                        "javascript:on_and_mobile_to_server('" +
                            ServerCommand.PUSH_INFO_CHECK_RESPONSE +
                            "','" + response + "')"
                    ) { value -> onJavascriptResult(value) }
                }
            } else {
                // Any key not matched above, including an unknown one, is treated as a saved
                // setting.
                callback.onSettingSaved(protocol)
            }
        }

        /**
         * Accepts only a single path component, because the name comes from the web page and is
         * used to save or delete sound files. Null, empty, "." and ".." are rejected, as is any
         * name with a forward or back slash. A name survives only if File(name).name returns it
         * unchanged.
         */
        private fun isPlainFileName(name: String?): Boolean {
            if (name.isNullOrEmpty() || name == "." || name == "..") return false
            if (name.contains('/') || name.contains('\\')) return false
            return File(name).name == name
        }

        private fun onJavascriptResult(value: String?) {
            // evaluateJavascript 결과는 사용하지 않음
        }
    }
}
