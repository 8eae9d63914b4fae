/*
 * Hosts a WebView page and connects it to the native watch, playback, audio and SyraRa features.
 * The page reads values synchronously through JsBridge.MobileToServer. It sends commands through
 * JsBridge.ServerToMobile, which forwards them on an IO coroutine to WebViewInterface.
 * WebViewInterface parses the JSON and calls this activity's MobileActionHandler methods. Those
 * methods build an RpStruct.DeviceInfo, store it in SessionStore, and start a connection or queue
 * SyraRa work. The request flags, syraRaActive, notifyId and the companion's device queue and
 * timeout are shared by the page handlers, the SyraRa timer and onActivityResult. State changes go
 * back to the page through evaluateJavascript calls to on_and_mobile_to_server.
 */
package com.zennenor.android.rasmobile.icm

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.lifecycle.ProcessLifecycleOwner
import appinfo.AppInfo
import base.BaseListActivity
import com.zennenor.android.rasmobile.data.room.entry.PushNotificationData
import com.zennenor.android.rasmobile.icm.data.ICMHttpData
import com.zennenor.android.rasmobile.icm.data.ICMHybridManagementManager
import com.zennenor.android.rasmobile.push.fcm.IDISFirebaseMessagingService
import com.zennenor.android.rasmobile.setting.SettingActivity
import com.zennenor.android.rasmobile.util.App
import com.zennenor.android.rasmobile.util.ErrorMessages
import com.zennenor.android.rasmobile.util.FenDeviceChecker
import com.zennenor.android.rasmobile.util.layout.LayoutMode
import com.zennenor.android.redx.rp.RpICM
import com.zennenor.android.redx.rp.RpStruct
import com.zennenor.android.redx.rp.RpType
import com.zennenor.android.redx.util.RjUtil
import app.ui.binding.IcmHybridWebviewBinding
import hybrid.MobileActionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import locale.DeviceLocale
import syrara.SyraRaController
import session.SessionStore
import app.watch.WebViewWatchClient
import webview.ICMWebChromeClient
import java.util.ArrayList
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import android.util.Base64
import java.io.File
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
import m6.PushNotifier
import n5.SoundFileManager
import command.ServerCommand
import com.google.gson.Gson
import config.AppStateHolder
import model.LiveEvent
import com.zennenor.android.rasmobile.util.SiteInfoConverter
import com.zennenor.android.rasmobile.data.room.entry.SiteInfoData
import androidx.activity.result.contract.ActivityResultContracts
import kotlin.jvm.internal.Ref
import com.zennenor.android.rasmobile.icm.ICMHybridActivityMarket.openMarket
import com.zennenor.android.rasmobile.icm.ICMHybridActivityNetworkCheck.checkNetwork
import com.zennenor.android.rasmobile.icm.ICMHybridActivityOpenBrowser.onMoveToWebBrowser

/**
 * Implements MobileActionHandler, so it is the callback for both bridge objects. It is also the
 * WebEventListener for its own web view client, and a DefaultLifecycleObserver that onCreate adds
 * to the process lifecycle and onDestroy removes.
 */
class ICMHybridActivity : BaseListActivity(), MobileActionHandler, LoggingWebViewClient.WebEventListener,
    DefaultLifecycleObserver {

    /**
     * Companion state is static, so the SyraRa queue and its timeout outlive any single instance
     * of this activity.
     */
    companion object {
        /**
         * Set from info.timeout in onSyraRaStatusUpdate. startNextSyraRa uses it as both the delay
         * and the period of its disconnect timer.
         */
        private var timeoutMillis = 0
        /**
         * The queue of devices waiting for a SyraRa status query, and only index 0 is started. A
         * one-device update is inserted at the front and a multi-device update replaces the whole
         * list. onSessionClosed clears it while a session is active.
         */
        internal var deviceInfoList = ArrayList<ICMHttpData.ICMAppDeviceInfo>()
    }

    /**
     * Inflated in onCreate, before any bridge or listener is bound, because WebViewInterface and
     * the status updaters reach the WebView through this field.
     */
    internal lateinit var binding: IcmHybridWebviewBinding

    /**
     * Set when a LIVE, PUSH_LIVE, PUSH_LIVE_INTERCOM, LIVE_PUSH_AUDIO or LIVE_AUDIO command
     * arrives, and cleared when request 100 or 110 returns.
     */
    internal var watchRequested = false
    /**
     * Set by PLAY and PUSH_PLAY, and cleared together with watchRequested in onActivityResult.
     */
    internal var playRequested = false
    /**
     * The device behind the most recent watch request. Push variants store the inner deviceInfo,
     * and LIVE_AUDIO leaves it unchanged.
     */
    internal var watchDeviceInfo: ICMHttpData.ICMAppDeviceInfo? = null
    internal var playDeviceInfo: ICMHttpData.ICMAppDeviceInfo? = null
    /**
     * Set as soon as a SYRARA_COMMAND arrives, whether it runs now or is held back.
     * onSyraRaCommand clears it again when reqType is not one of its known commands.
     */
    internal var syraRaCommandRequested = false
    internal var sirenOffRequested = false
    /**
     * Holds a command that arrived while syraRaActive was true. In that case the session is
     * disconnected and the command is not dispatched.
     */
    internal var syraRaCommandInfo: ICMHttpData.ICMSyraRaCommandInfo? = null
    /**
     * Holds the siren-off request that arrived during an active SyraRa session, under the same
     * rule as syraRaCommandInfo.
     */
    internal var syraRaSirenOffInfo: ICMHttpData.ICMSyraRaSirenOffInfo? = null
    /**
     * Set to true by startNextSyraRa. While it is true, every watch, search and audio request
     * disconnects the SyraRa session instead of connecting.
     */
    internal var syraRaActive: Boolean = false
    /**
     * Bundled page shown whenever the network check fails. It is always loaded with a cl parameter
     * from resolveLanguage.
     */
    internal val offlineUrl = "file:///android_asset/network_offline.html"
    /**
     * Built in onCreate and rebuilt by the BACKEND_DATA query. onBackKeyPressed compares the
     * current URL with requestUrl plus this string to tell whether the page is on its start URL.
     */
    internal var queryString = ""
    /**
     * Messages from the client go to writeWebLog.
     */
    private var webViewClient = LoggingWebViewClient(::writeWebLog)
    private var webChromeClient = ICMWebChromeClient()
    /**
     * Registered with the WebView under the name "bridge", so the page calls it as
     * bridge.MobileToServer and bridge.ServerToMobile.
     */
    private var jsBridge = JsBridge()
    /**
     * Receives the commands that JsBridge.ServerToMobile forwards, with this activity passed along
     * on each call.
     */
    private val webViewInterface = WebViewInterface()
    // The live screen's launcher: its result is handled as onActivityResult handles request 100.
    internal val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        onActivityResult(100, it.resultCode, it.data)
    }
    /**
     * The device language code, for example "ko". localeReceiver replaces it when the system
     * locale changes.
     */
    internal var defaultLanguage = DeviceLocale.getDeviceLanguage()
    /**
     * The raw push JSON taken from the ICM_PUSH_DATA extra, or empty when the intent has none.
     */
    private var pushData = ""
    /**
     * Passed with LIVE requests. onPushWatchRequested sets it to the push's type while SyraRa is
     * active, and onActivityResult resets it to LINK_TYPE_WATCH.
     */
    internal var linkType = RpType.LinkType.LINK_TYPE_WATCH
    /**
     * The id returned by SyraRaController.queryStatus, used by every disconnect call. It stays -1
     * until the first query has returned.
     */
    private var notifyId = -1

    /**
     * Registered as WebViewWatchClient.listener in onCreate and cleared in onDestroy. It forwards
     * connection, audio and SyraRa status changes to the page.
     */
    private val sessionListener = object : WebViewWatchClient.StateListener {
        override fun onSyraRaStatusChanged(data: RpType.SyraRaStatus?) {
            Log.d("sessionTest", "onSyraRaStatusUpdated $data")
            updateSyraRaStatus(data)
        }

        override fun onConnectionStateChanged(data: WebViewWatchClient.ConnectionState?) {
            Log.d("sessionTest", "onConnectStatus $data")
            updateWatchConnectStatus(data)
        }

        override fun onAudioStateChanged(data: WebViewWatchClient.AudioState?) {
            Log.d("sessionTest", "onMicStatusUpdated $data")
            updateMicStatus(data)
        }
    }

    /**
     * Keeps defaultLanguage in step with the system locale, so later LANGUAGE answers and
     * offline-page URLs follow a change made while the activity is alive.
     */
    private val localeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val locale = Locale.getDefault()
            defaultLanguage = locale.language
        }
    }

    // a call declined while the app was in the background sends the app back there
    private val toBackgroundReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            moveTaskToBack(true)
        }
    }

    inner class JsBridge {
        /**
         * Set by bindCallback in onCreate.
         */
        private var callback: MobileActionHandler? = null

        fun bindCallback(handler: MobileActionHandler) {
            callback = handler
        }

        /**
         * Answers synchronously with a string the page receives as the return value. The key of
         * the parsed protocol picks the answer, and any key not listed returns the UNKNOWN_KEY
         * text.
         */
        @JavascriptInterface
        fun MobileToServer(json: String): String {
            val protocol = Gson().fromJson(json, ICMHttpData.ICMDefaultProtocol::class.java)

            return when (protocol.key) {
                ServerCommand.USER_DATA.toString() -> {
                    // Returns whatever value ICMHybridManagementManager stores under the USER_DATA
                    // key.
                    ICMHybridManagementManager.getValue(protocol.key)
                }

                ServerCommand.LANGUAGE.toString() -> {
                    // Maps the two-letter device language to a name. For example "ja" gives
                    // "JAPANESE", and any code not listed, such as "fr", gives "ENGLISH".
                    when (defaultLanguage) {
                        "ko" -> "KOREAN"
                        "ja" -> "JAPANESE"
                        "de" -> "GERMAN"
                        "nl" -> "DUTCH"
                        "ru" -> "RUSSIA"
                        "es" -> "SPANISH"
                        else -> {
                            "ENGLISH"
                        }
                    }
                }

                ServerCommand.BACKEND_DATA.toString() -> {
                    // Besides returning the backend URL, this rebuilds queryString. With language
                    // "ko" the query becomes ?sl=ko&cl=<stored LANGUAGE value>&appversion=<app
                    // version>.
                    val language = defaultLanguage
                    val countryCode =
                        ICMHybridManagementManager.getValue(ServerCommand.LANGUAGE.toString())
                    queryString =
                        "?sl=${language}&cl=${countryCode}&appversion=${AppInfo.appVersion}"
                    AppInfo.requestUrl
                }

                ServerCommand.DEVICE_ID.toString() -> {
                    AppInfo.mobileId
                }

                ServerCommand.PUSH_DATA.toString() -> {
                    // Describes this device for push registration: its name, the platform
                    // "ANDROID", the mobile id, the current push token and an empty last field. It
                    // is returned as Base64 of the JSON.
                    val info = ICMHttpData.ICMPushDataInfo(
                        AppInfo.deviceName,
                        "ANDROID",
                        AppInfo.mobileId,
                        AppStateHolder.getPushToken(),
                        ""
                    )
                    RjUtil.getInstance().encodeWithBase64(Gson().toJson(info))
                }

                ServerCommand.IS_APP_START_FROM_PUSH.toString() -> {
                    // The JSON from getIsAppStartFromPush is Base64-encoded. The call also updates
                    // App.isStartFromPush and pushData as a side effect.
                    RjUtil.getInstance()
                        .encodeWithBase64(getIsAppStartFromPush())
                }

                ServerCommand.COMPARE_PUSHKEY.toString() -> {
                    // Answers the text "true" when the incoming key is non-blank and either no
                    // entry exists for the id or the stored key differs. For example, stored "abc"
                    // and incoming "abd" give "true". An equal or blank key gives "false".
                    val info = Gson().fromJson(protocol.data, ICMHttpData.ICMPushKeyAndId::class.java)
                    if (!info.pushKey.isNullOrBlank()) {
                        if (!ICMHybridManagementManager.hasKey(info.id) || ICMHybridManagementManager.getValue(info.id) != info.pushKey) {
                            "true"
                        } else {
                            "false"
                        }
                    } else {
                        "false"
                    }
                }

                else -> {
                    ServerCommand.UNKNOWN_KEY.toString()
                }
            }
        }

        @JavascriptInterface
        fun ServerToMobile(json: String) {
            CoroutineScope(Dispatchers.IO).launch {
                webViewInterface.ServerToMobile(json, this@ICMHybridActivity)
            }
        }

        /**
         * Reads the extra from the activity's current intent, which onNewIntent replaces. Without
         * an extra it clears both push flags and returns an empty result. With one, it parses the
         * extra and copies its fields, with the numeric ones converted by toInt.
         */
        private fun getIsAppStartFromPush(): String {
            val pushExtra = intent.getStringExtra("ICM_PUSH_DATA")
            val result = if (pushExtra.isNullOrEmpty()) {
                App.isStartFromPush = false
                pushData = ""
                ICMHttpData.ICMPushResultData()
            } else {
                App.isStartFromPush = true
                pushData = pushExtra
                val pushResult = Gson().fromJson(pushData, PushNotificationData::class.java)
                ICMHttpData.ICMPushResultData(
                    pushResult.siteKey.toInt(),
                    pushResult.siteName,
                    pushResult.type.toInt(),
                    pushResult.channel.toInt(),
                    pushResult.dateTime,
                    pushResult.subChannel.toInt(),
                    pushResult.data,
                    pushResult.time,
                    pushResult.associatedChannels,
                    pushResult.level.toInt(),
                    pushResult.userType.toInt(),
                    pushResult.additionalData,
                    pushResult.localTime,
                    pushResult.localMsec,
                    pushResult.convertString,
                    pushResult.recognitionDateTime,
                    pushResult.plateNumber,
                    pushResult.serviceKey,
                    pushResult.eventKey,
                    pushResult.eventString,
                    pushResult.isiNEX,
                    pushResult.pushKey
                )
            }
            // Pairs App.isActivePush() with the push result. The caller Base64-encodes the JSON.
            val isAppStartFromPush = ICMHttpData.ICMAppStartFromPushInfo(App.isActivePush(), result)
            return Gson().toJson(isAppStartFromPush)
        }

        private fun handleServerMessage(json: String) {
            val protocol = Gson().fromJson(json, ICMHttpData.ICMDefaultProtocol::class.java)
            when (protocol.key) {
                ServerCommand.DEFAULT_PROTOCOL.toString() -> {
                    val data = Gson().fromJson(protocol.data, ICMHttpData.ICMDefaultProtocol::class.java)
                    callback?.onDefaultProtocol(data)
                }

                ServerCommand.USER_DATA.toString() -> {
                    val data = Gson().fromJson(protocol.data, ICMHttpData.ICMDefaultProtocol::class.java)
                    callback?.onSettingSaved(data)
                }

                ServerCommand.LOGOUT.toString() -> {
                    val data = Gson().fromJson(protocol.data, ICMHttpData.ICMDefaultProtocol::class.java)
                    callback?.onMoveToMarket(data)
                }

                ServerCommand.SEARCH.toString() -> {
                    val data = Gson().fromJson(protocol.data, ICMHttpData.ICMAppDeviceInfo::class.java)
                    callback?.onSearchRequested(data)
                }

                ServerCommand.WATCH.toString() -> {
                    val data = Gson().fromJson(protocol.data, ICMHttpData.ICMAppDeviceInfo::class.java)
                    callback?.onWatchRequested(data, RpType.LinkType.LINK_TYPE_WATCH)
                }

                ServerCommand.AUDIO.toString() -> {
                    val data = Gson().fromJson(protocol.data, ICMHttpData.ICMAudioDeviceInfo::class.java)
                    callback?.onAudioRequested(data)
                }

                ServerCommand.PUSH_WATCH.toString() -> {
                    val data = Gson().fromJson(protocol.data, ICMHttpData.ICMPushDeviceInfo::class.java)
                    callback?.onPushWatchRequested(data, RpType.LinkType.LINK_TYPE_WATCH)
                }

                ServerCommand.PUSH_SEARCH.toString() -> {
                    val data = Gson().fromJson(protocol.data, ICMHttpData.ICMPushDeviceInfo::class.java)
                    callback?.onPushSearchRequested(data)
                }

                ServerCommand.PUSH_AUDIO.toString() -> {
                    val data = Gson().fromJson(protocol.data, ICMHttpData.ICMPushAudioDeviceInfo::class.java)
                    callback?.onPushAudioRequested(data)
                }

                ServerCommand.SYRARA_STATUS_UPDATE.toString() -> {
                    val data =
                        Gson().fromJson(protocol.data, ICMHttpData.ICMSyraRaStatusUpdateInfo::class.java)
                    callback?.onSyraRaStatusUpdate(data)
                }

                ServerCommand.SYRARA_COMMAND.toString() -> {
                    val data = Gson().fromJson(protocol.data, ICMHttpData.ICMSyraRaCommandInfo::class.java)
                    callback?.onSyraRaCommand(data)
                }

                ServerCommand.SIREN_OFF.toString() -> {
                    val data = Gson().fromJson(protocol.data, ICMHttpData.ICMSyraRaSirenOffInfo::class.java)
                    callback?.onSirenOff(data)
                }
            }
        }
    }

    /**
     * A plain nested class, so it has no implicit activity reference. The activity arrives as a
     * parameter, and callback is assigned in onCreate before the page loads.
     */
    class WebViewInterface {
        internal lateinit var callback: MobileActionHandler
        /**
         * WEB -> App Mobile
         */
        @SuppressLint("JavascriptInterface")    //경고창 안나오게 함.
        @JavascriptInterface
        internal suspend fun ServerToMobile(json: String, activity: ICMHybridActivity) {
            val protocol: ICMDefaultProtocol? = Gson().fromJson(json, ICMDefaultProtocol::class.java)
            val key = protocol!!.key
            if (key == ServerCommand.LIVE.toString()) {
                // The flag and device are recorded before dispatch, and activity.linkType is
                // passed, so it may be INTERCOM if a push set it earlier.
                activity.watchRequested = true
                val deviceInfo: ICMAppDeviceInfo? =
                    Gson().fromJson(protocol.data, ICMAppDeviceInfo::class.java)
                activity.watchDeviceInfo = deviceInfo
                callback.onWatchRequested(deviceInfo!!, activity.linkType)
            } else if (key == ServerCommand.PLAY.toString()) {
                activity.playRequested = true
                val deviceInfo: ICMAppDeviceInfo? =
                    Gson().fromJson(protocol.data, ICMAppDeviceInfo::class.java)
                activity.playDeviceInfo = deviceInfo
                callback.onSearchRequested(deviceInfo!!)
            } else if (key == ServerCommand.SETTING.toString()) {
                // Opens the settings screen through onSettingsRequested, which posts to the UI
                // thread.
                callback.onSettingsRequested()
            } else if (key == ServerCommand.NETWORK_CHECK.toString()) {
                callback.onNetworkCheck()
            } else if (key == ServerCommand.MOVE_TO_WEB_BROWSER.toString()) {
                // Goes through onDefaultProtocol, which persists the key and data before calling
                // onMoveToWebBrowser.
                callback.onDefaultProtocol(protocol)
            } else if (key == ServerCommand.MOVE_TO_MARKET.toString()) {
                callback.onMoveToMarket(protocol)
            } else if (key == ServerCommand.SYRARA_STATUS_UPDATE.toString()) {
                val statusInfo = Gson().fromJson(
                    protocol.data,
                    ICMSyraRaStatusUpdateInfo::class.java
                )
                callback.onSyraRaStatusUpdate(statusInfo)
            } else if (key == ServerCommand.SYRARA_COMMAND.toString()) {
                activity.syraRaCommandRequested = true
                val commandInfo = Gson().fromJson(protocol.data, ICMSyraRaCommandInfo::class.java)
                // With no active SyraRa session the command runs at once. Otherwise it is stored
                // and the session is disconnected, so it is not executed here.
                if (!activity.syraRaActive) {
                    callback.onSyraRaCommand(commandInfo)
                } else {
                    activity.syraRaCommandInfo = commandInfo
                    SyraRaController.disconnect(activity.notifyId)
                }
            } else if (key == ServerCommand.SYRARA_SIREN_OFF.toString()) {
                activity.sirenOffRequested = true
                val sirenOffInfo =
                    Gson().fromJson(protocol.data, ICMSyraRaSirenOffInfo::class.java)
                // This follows the same rule as SYRARA_COMMAND: with a session active, the
                // siren-off info is stored and the session is disconnected instead of dispatched.
                if (!activity.syraRaActive) {
                    callback.onSirenOff(sirenOffInfo)
                } else {
                    activity.syraRaSirenOffInfo = sirenOffInfo
                    SyraRaController.disconnect(activity.notifyId)
                }
            } else if (key == ServerCommand.PUSH_LIVE.toString()) {
                // Push requests carry the device one level down, in pushDeviceInfo.deviceInfo.
                activity.watchRequested = true
                val pushDeviceInfo =
                    Gson().fromJson(protocol.data, ICMPushDeviceInfo::class.java)
                activity.watchDeviceInfo = pushDeviceInfo!!.deviceInfo
                callback.onPushWatchRequested(
                    pushDeviceInfo,
                    RpType.LinkType.LINK_TYPE_WATCH
                )
            } else if (key == ServerCommand.PUSH_PLAY.toString()) {
                activity.playRequested = true
                val pushDeviceInfo =
                    Gson().fromJson(protocol.data, ICMPushDeviceInfo::class.java)
                activity.playDeviceInfo = pushDeviceInfo!!.deviceInfo
                callback.onPushSearchRequested(pushDeviceInfo)
            } else if (key == ServerCommand.PUSH_LIVE_INTERCOM.toString()) {
                // Same as PUSH_LIVE, except that the watch is opened with LINK_TYPE_INTERCOM.
                activity.watchRequested = true
                val pushDeviceInfo =
                    Gson().fromJson(protocol.data, ICMPushDeviceInfo::class.java)
                activity.watchDeviceInfo = pushDeviceInfo!!.deviceInfo
                callback.onPushWatchRequested(
                    pushDeviceInfo,
                    RpType.LinkType.LINK_TYPE_INTERCOM
                )
            } else if (key == ServerCommand.LIVE_PUSH_AUDIO.toString()) {
                activity.watchRequested = true
                val pushDeviceInfo =
                    Gson().fromJson(protocol.data, ICMPushAudioDeviceInfo::class.java)
                // The audio push nests the device two levels deep.
                activity.watchDeviceInfo = pushDeviceInfo!!.deviceInfo.deviceInfo
                callback.onPushAudioRequested(pushDeviceInfo)
            } else if (key == ServerCommand.LIVE_AUDIO.toString()) {
                activity.watchRequested = true
                val audioDeviceInfo =
                    Gson().fromJson(protocol.data, ICMAudioDeviceInfo::class.java)
                // Sets watchRequested but does not record watchDeviceInfo, unlike the other watch
                // commands.
                callback.onAudioRequested(audioDeviceInfo)
            } else if (key == ServerCommand.LOGOUT.toString()) {
                // Clears the SyraRa queue and disconnects, but only while a SyraRa session is
                // active.
                callback.onSessionClosed()
            } else if (key == ServerCommand.UPDATE_PUSHKEY.toString()) {
                val pushKeyAndId = Gson().fromJson(
                    protocol.data,
                    ICMPushKeyAndId::class.java
                )
                // Stores the push key under its id and writes it to file. COMPARE_PUSHKEY later
                // compares incoming keys against this value.
                ICMHybridManagementManager.putValue(pushKeyAndId!!.id, pushKeyAndId.pushKey)
                ICMHybridManagementManager.saveToFile()
            } else if (key == ServerCommand.CONNECT_WATCH.toString()) {
                val deviceInfo: ICMAppDeviceInfo? =
                    Gson().fromJson(protocol.data, ICMAppDeviceInfo::class.java)
                // Connects the watch client directly, without going through SessionStore or
                // FenDeviceChecker as the other watch paths do.
                WebViewWatchClient.connect(activity.buildDeviceInfo(deviceInfo!!))
            } else if (key == ServerCommand.MIC.toString()) {
                val micInfo: ICMMicInfo? = Gson().fromJson(
                    protocol.data,
                    ICMMicInfo::class.java
                )
                // Opens or closes outgoing audio for the given camera index, depending on isOn.
                if (micInfo!!.isOn) {
                    WebViewWatchClient.openSendingAudio(micInfo.cameraIndex)
                } else {
                    WebViewWatchClient.closeSendingAudio(micInfo.cameraIndex)
                }
            } else if (key == ServerCommand.WARNING_SOUND_INFO.toString()) {
                // Runs on the main thread because it ends with evaluateJavascript, and WebView
                // methods must be called on the UI thread.
                MainScope().launch {
                    // WEB -> 알람 사운드 정보
                    val prevSoundFileInfoList = ICMHybridManagementManager.getWarningSoundInfoList()

                    // The previous list must be read before this call, because it replaces it.
                    // Reading it afterwards would make the old and new lists
                    // equal, and no removed files would be deleted.
                    ICMHybridManagementManager.setWarningSoundInfo(protocol.data)
                    val currentSoundFileInfoList = ICMHybridManagementManager.getWarningSoundInfoList()

                    run {
                        // Only plain file names reach deleteRemovedFiles. For example "alarm.wav"
                        // passes and "../alarm.wav" is dropped.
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
                        // The sound list is built from every current entry, without the file-name
                        // filter used above.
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
                    // Replies with the newly stored info, Base64-encoded, under
                    // APP_WARNING_SOUND_INFO.
                    val response = RjUtil.getInstance().encodeWithBase64(
                        ICMHybridManagementManager.getWarningSoundInfo())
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
                        Gson().fromJson(
                            protocol.data,
                            ICMSoundFileData::class.java
                        )!!
                    // Base64.decode throws IllegalArgumentException on malformed input, which ends
                    // this coroutine before anything is saved.
                    val soundData =
                        Base64.decode(soundFileData.data, Base64.DEFAULT)
                    val fileName = soundFileData.fileInfo.convertFileName
                    // The file is written only when its name passes isPlainFileName.
                    if (isPlainFileName(fileName)) {
                        SoundFileManager.saveSoundFile(fileName, soundData)
                    }
                }
            } else if (key == ServerCommand.PUSH_ENABLE_INFO.toString()) {
                MainScope().launch {
                    // WEB -> 푸시 설정 정보
                    ICMHybridManagementManager.setPushEnableInfo(protocol.data)
                    val pushList = ICMHybridManagementManager.getPushEnableInfoList()

                    PushNotifier.setPushEnableInfoList(pushList)
                }
            } else if (key == ServerCommand.PUSH_INFO_CHECK_REQUEST.toString()) {
                MainScope().launch {
                    // PUSH_INFO_CHECK_REQUEST
                    val pushList = ICMHybridManagementManager.getPushEnableInfoList()
                    // Replies with the number of stored entries. For example, three entries are
                    // sent to the page as '3'.
                    val response = pushList.size
                    activity.binding.icmHybridWebView.evaluateJavascript(
                        "javascript:on_and_mobile_to_server('" +
                            ServerCommand.PUSH_INFO_CHECK_RESPONSE +
                            "','" + response + "')"
                    ) { value -> onJavascriptResult(value) }
                }
            } else {
                callback.onSettingSaved(protocol)
            }
        }

        /**
         * Rejects null, empty, "." and "..", and any name with a forward or back slash. Otherwise
         * it compares the name with File(name).name. For example "siren.mp3" gives true and
         * "a/siren.mp3" gives false.
         */
        private fun isPlainFileName(name: String?): Boolean {
            if (name.isNullOrEmpty() || name == "." || name == "..") return false
            if (name.contains('/') || name.contains('\\')) return false
            return File(name).name == name
        }

        /**
         * Evaluation results are not used.
         */
        private fun onJavascriptResult(value: String?) {
            // evaluateJavascript 결과는 사용하지 않음
        }
    }

    /**
     * Called from the IO coroutine, so it hops to the UI thread. During a SyraRa session it only
     * disconnects, and the watch is not started here. Otherwise it waits 250 ms, then connects if
     * the network is available or shows the offline page.
     */
    override fun onWatchRequested(
        info: ICMHttpData.ICMAppDeviceInfo,
        type: RpType.LinkType
    ) {
        runOnUiThread {
            if (syraRaActive) {
                SyraRaController.disconnect(notifyId)
            } else {
                Handler(Looper.getMainLooper()).postDelayed({
                    if (FenDeviceChecker.isNetworkAvailable(this)) {
                        connectWatch(type, info)
                    } else {
                        binding.icmHybridWebView.loadUrl("${offlineUrl}?cl=${resolveLanguage()}")
                    }
                }, 250)
            }
        }
    }

    /**
     * Same flow as onWatchRequested, but connects with LINK_TYPE_SEARCH for playback.
     */
    override fun onSearchRequested(info: ICMHttpData.ICMAppDeviceInfo) {
        runOnUiThread {
            if (syraRaActive) {
                SyraRaController.disconnect(notifyId)
            } else {
                Handler(Looper.getMainLooper()).postDelayed({
                    if (FenDeviceChecker.isNetworkAvailable(this)) {
                        connectWatch(RpType.LinkType.LINK_TYPE_SEARCH, info)
                    } else {
                        binding.icmHybridWebView.loadUrl("${offlineUrl}?cl=${resolveLanguage()}")
                    }
                }, 250)
            }
        }
    }

    /**
     * Runs on a GlobalScope background coroutine. It persists the key and data, then calls
     * onMoveToWebBrowser with the same protocol.
     */
    override fun onDefaultProtocol(data: ICMHttpData.ICMDefaultProtocol) {
        GlobalScope.launch {
            ICMHybridManagementManager.putValue(data.key, data.data)
            ICMHybridManagementManager.saveToFile()
            onMoveToWebBrowser(data)
        }
    }

    /**
     * The device info is stored in SessionStore before reqType is checked, even when reqType is
     * unknown. An unknown reqType clears syraRaCommandRequested and returns. A known one goes to
     * syraRaCommandCoroutine on the main scope, wrapped in ObjectRef holders.
     */
    override fun onSyraRaCommand(info: ICMHttpData.ICMSyraRaCommandInfo) {
        val deviceInfo = buildDeviceInfo(info.deviceInfo)
        val siteInfo = SiteInfoConverter.toSiteInfoData(deviceInfo)
        SessionStore.setDeviceInfo(deviceInfo)
        val commandCode = when (info.reqType) {
            "SELF_GUARD_COMMAND_START" -> RpType.SyraRaCommand.SELF_GUARD_COMMAND_START
            "SELF_GUARD_COMMAND_STOP" -> RpType.SyraRaCommand.SELF_GUARD_COMMAND_STOP
            "SELF_GUARD_COMMAND_FORCED_START" -> RpType.SyraRaCommand.SELF_GUARD_COMMAND_FORCED_START
            else -> {
                syraRaCommandRequested = false
                return
            }
        }
        val siteInfoRef = Ref.ObjectRef<SiteInfoData>()
        siteInfoRef.element = siteInfo
        val commandRef = Ref.ObjectRef<RpType.SyraRaCommand>()
        commandRef.element = commandCode
        MainScope().launch {
            syraRaCommandCoroutine(this@ICMHybridActivity, siteInfoRef, commandRef)
        }
    }

    /**
     * Switches to the main thread, calls openMarket and then finishActivity, in that order.
     */
    override fun onMoveToMarket(data: ICMHttpData.ICMDefaultProtocol) {
        GlobalScope.launch {
            withContext(Dispatchers.Main) {
                openMarket()
                finishActivity()
            }
        }
    }

    /**
     * Unlike the other request handlers, it stores type in linkType before disconnecting the
     * SyraRa session, so a later LIVE uses that link type. Its Handler posts to the main looper,
     * so the network check runs on the UI thread.
     */
    override fun onPushWatchRequested(info: ICMHttpData.ICMPushDeviceInfo, type: RpType.LinkType) {
        if (syraRaActive) {
            linkType = type
            SyraRaController.disconnect(notifyId)
        } else {
            Handler(Looper.getMainLooper()).postDelayed({
                if (FenDeviceChecker.isNetworkAvailable(this)) {
                    connectPushWatch(type, info)
                } else {
                    binding.icmHybridWebView.loadUrl("${offlineUrl}?cl=${resolveLanguage()}")
                }
            }, 250)
        }
    }

    /**
     * Playback from a push. During SyraRa it only disconnects. Otherwise, after 250 ms, it
     * connects with LINK_TYPE_SEARCH, and connectPushWatch sets the playback time from the event
     * date.
     */
    override fun onPushSearchRequested(info: ICMHttpData.ICMPushDeviceInfo) {
        if (syraRaActive) {
            SyraRaController.disconnect(notifyId)
        } else {
            Handler(Looper.getMainLooper()).postDelayed({
                if (FenDeviceChecker.isNetworkAvailable(this)) {
                    connectPushWatch(RpType.LinkType.LINK_TYPE_SEARCH, info)
                } else {
                    binding.icmHybridWebView.loadUrl("${offlineUrl}?cl=${resolveLanguage()}")
                }
            }, 250)
        }
    }

    /**
     * Same gating as the other requests. Connecting goes through playPushAudio.
     */
    override fun onPushAudioRequested(info: ICMHttpData.ICMPushAudioDeviceInfo) {
        if (syraRaActive) {
            SyraRaController.disconnect(notifyId)
        } else {
            Handler(Looper.getMainLooper()).postDelayed({
                if (FenDeviceChecker.isNetworkAvailable(this)) {
                    playPushAudio(info)
                } else {
                    binding.icmHybridWebView.loadUrl("${offlineUrl}?cl=${resolveLanguage()}")
                }
            }, 250)
        }
    }

    /**
     * Ignores an empty list. More than one device replaces the queue. Exactly one device is
     * inserted at the front so it runs next. For example, queue [A,B] with update [C] becomes
     * [C,A,B], and update [C,D] gives [C,D]. It then stores the timeout and starts the head of the
     * queue.
     */
    override fun onSyraRaStatusUpdate(info: ICMHttpData.ICMSyraRaStatusUpdateInfo) {
        val deviceList = info.deviceInfoList
        if (deviceList.size <= 0) {
            return
        }
        if (deviceList.size > 1) {
            deviceInfoList.clear()
            for (item in deviceList) {
                deviceInfoList.add(item)
            }
        } else {
            deviceInfoList.add(0, deviceList[0])
        }
        timeoutMillis = info.timeout
        startNextSyraRa(deviceInfoList)
    }

    /**
     * Same gating as onWatchRequested, without the UI-thread hop. Connecting goes through
     * playAudio.
     */
    override fun onAudioRequested(info: ICMHttpData.ICMAudioDeviceInfo) {
        if (syraRaActive) {
            SyraRaController.disconnect(notifyId)
        } else {
            Handler(Looper.getMainLooper()).postDelayed({
                if (FenDeviceChecker.isNetworkAvailable(this)) {
                    playAudio(info)
                } else {
                    binding.icmHybridWebView.loadUrl("${offlineUrl}?cl=${resolveLanguage()}")
                }
            }, 250)
        }
    }

    override fun onSessionOpened() {}

    /**
     * With no SyraRa session active this does nothing.
     */
    override fun onSessionClosed() {
        if (syraRaActive) {
            deviceInfoList.clear()
            SyraRaController.disconnect(notifyId)
        }
    }

    override fun onPageStart() {}

    override fun onError(request: WebResourceRequest, error: WebResourceError) {}

    /**
     * Any SyraRa session is disconnected first. In the foreground, the page is asked through
     * on_clicked_back_pressed, and an answer containing "exit" tears down the watch session. In
     * the background on the start URL, the activity finishes only when the answer is exactly exit.
     * Anywhere else it finishes at once.
     */
    override fun onBackKeyPressed() {
        if (syraRaActive) {
            SyraRaController.disconnect(notifyId)
        }
        if (AppStateHolder.isForeground()) {
            binding.icmHybridWebView.evaluateJavascript(
                "javascript:on_clicked_back_pressed();"
            ) { result: String? -> handleExitMessage(result!!) }
        } else if (binding.icmHybridWebView.url == AppInfo.requestUrl + queryString) {
            binding.icmHybridWebView.evaluateJavascript(
                "javascript:on_clicked_back_pressed();"
            ) { result: String? -> finishIfExitMessage(result!!) }
        } else {
            runOnUiThread {
                finish()
            }
        }
    }

    /**
     * Tests the raw, still-quoted result with contains, so "\"exit\"" matches without being
     * unquoted.
     */
    private fun handleExitMessage(result: String) {
        if (result.contains("exit")) {
            MainScope().launch { disconnectWebWatchSession() }
        }
    }

    // The web page answers with a JSON-quoted string, so strip the quotes and unescape it first.
    private fun finishIfExitMessage(result: String) {
        // For example, the raw result "\"exit\"" becomes exit and the activity finishes. The
        // result null becomes "ul" and the activity stays.
        val parsed = result.substring(1, result.length - 1)
            .replace("\\\\", "\\")
            .replace("\\\"", "\"")
        if (parsed == "exit") {
            runOnUiThread {
                finish()
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super<BaseListActivity>.onCreate(savedInstanceState)
        binding = IcmHybridWebviewBinding.inflate(layoutInflater)
        setContentLayout(binding.root, true)
        jsBridge.bindCallback(this)
        webViewInterface.callback = this
        webViewClient.setListener(this)
        WebViewWatchClient.listener = sessionListener
        with(binding.icmHybridWebView) {
            webViewClient = this@ICMHybridActivity.webViewClient
            webChromeClient = this@ICMHybridActivity.webChromeClient
            addJavascriptInterface(jsBridge, "bridge")
            settings.run {
                javaScriptCanOpenWindowsAutomatically = true
                javaScriptEnabled = true
                builtInZoomControls = false
                domStorageEnabled = true
            }
            CookieManager.getInstance().setAcceptCookie(true)
            val query = "?sl=${defaultLanguage}&cl=${ICMHybridManagementManager.getValue(
                ServerCommand.LANGUAGE.toString()
            )}&appversion=${AppInfo.appVersion}".also { queryString = it }
            val url = if (FenDeviceChecker.isNetworkAvailable(this@ICMHybridActivity)) {
                "${AppInfo.requestUrl}${query}"
            } else {
                "${offlineUrl}?cl=${resolveLanguage()}"
            }
            loadUrl(url)
        }
        WebView.setWebContentsDebuggingEnabled(true)
        CookieManager.getInstance().run {
            setAcceptThirdPartyCookies(binding.icmHybridWebView, true)
        }
        // The locale receiver is registered with the context, and the background receiver with
        // LocalBroadcastManager. onDestroy unregisters each from the same place.
        registerReceiver(localeReceiver, IntentFilter(Intent.ACTION_LOCALE_CHANGED))
        LocalBroadcastManager.getInstance(this).registerReceiver(
            toBackgroundReceiver, IntentFilter("com.zennenor.android.rasmobile.main.action.tobackground")
        )
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        // Each new push makes the page's NOTIFY_NEWPUSH handler run with 'true'. The evaluation
        // result is discarded.
        IDISFirebaseMessagingService.getPushEventBus().getNewPushObservable().doOnNext {
            binding.icmHybridWebView.evaluateJavascript("javascript:on_and_mobile_to_server('${ServerCommand.NOTIFY_NEWPUSH}','true')") {
                discardNewPushResult(it)
            }
        }.subscribe()
    }

    /**
     * Reverses the registrations made in onCreate. Clearing the listener stops the watch client
     * from calling into this activity's binding after destroy.
     */
    override fun onDestroy() {
        WebViewWatchClient.listener = null
        unregisterReceiver(localeReceiver)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(toBackgroundReceiver)
        ProcessLifecycleOwner.get().lifecycle.removeObserver(this)
        super<BaseListActivity>.onDestroy()
    }

    /**
     * Handles request 100, from resultLauncher, and request 110 the same way. It resets the link
     * type and both request flags, then resumes the SyraRa queue if devices remain. Request 114,
     * from settings, is not handled here.
     */
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100 || requestCode == 110) {
            linkType = RpType.LinkType.LINK_TYPE_WATCH
            watchRequested = false
            playRequested = false
            handleActivityResult(requestCode, resultCode, data)
            if (deviceInfoList.isNotEmpty()) {
                startNextSyraRa(deviceInfoList)
            }
        }
    }

    /**
     * Stores the device in SessionStore, then runs syraRaSirenOffCoroutine on the main scope with
     * the site info.
     */
    override fun onSirenOff(info: ICMHttpData.ICMSyraRaSirenOffInfo) {
        val deviceInfo = buildDeviceInfo(info.deviceInfo)
        val siteInfo = SiteInfoConverter.toSiteInfoData(deviceInfo)
        SessionStore.setDeviceInfo(deviceInfo)
        val siteInfoRef = Ref.ObjectRef<SiteInfoData>()
        siteInfoRef.element = siteInfo
        MainScope().launch {
            syraRaSirenOffCoroutine(this@ICMHybridActivity, siteInfoRef)
        }
    }

    /**
     * Empty data is ignored, so a stored value is never overwritten with an empty string.
     */
    override fun onSettingSaved(data: ICMHttpData.ICMDefaultProtocol) {
        if (data.data != "") {
            ICMHybridManagementManager.putValue(data.key, data.data)
            ICMHybridManagementManager.saveToFile()
        }
    }

    /**
     * Starts settings with request code 114 after 100 ms on the main looper.
     */
    override fun onSettingsRequested() {
        runOnUiThread {
            Handler(Looper.getMainLooper()).postDelayed({
                startActivityForResult(
                    Intent(this, SettingActivity::class.java),
                    114
                )
            }, 100)
        }
    }

    /**
     * Waits 200 ms on a background coroutine, then calls checkNetwork on the UI thread.
     */
    override fun onNetworkCheck() {
        GlobalScope.launch {
            delay(200)
            withContext(Dispatchers.Main) {
                runOnUiThread {
                    checkNetwork()
                }
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the intent makes later IS_APP_START_FROM_PUSH queries see the new extra. The
        // same payload is also pushed to the page at once, using the logic of
        // getIsAppStartFromPush.
        this.intent = intent
        val pushExtra = intent.getStringExtra("ICM_PUSH_DATA")
        val result = if (pushExtra.isNullOrEmpty()) {
            App.isStartFromPush = false
            pushData = ""
            ICMHttpData.ICMPushResultData()
        } else {
            App.isStartFromPush = true
            pushData = pushExtra
            val pushResult = Gson().fromJson(pushData, PushNotificationData::class.java)
            ICMHttpData.ICMPushResultData(
                pushResult.siteKey.toInt(),
                pushResult.siteName,
                pushResult.type.toInt(),
                pushResult.channel.toInt(),
                pushResult.dateTime,
                pushResult.subChannel.toInt(),
                pushResult.data,
                pushResult.time,
                pushResult.associatedChannels,
                pushResult.level.toInt(),
                pushResult.userType.toInt(),
                pushResult.additionalData,
                pushResult.localTime,
                pushResult.localMsec,
                pushResult.convertString,
                pushResult.recognitionDateTime,
                pushResult.plateNumber,
                pushResult.serviceKey,
                pushResult.eventKey,
                pushResult.eventString,
                pushResult.isiNEX,
                pushResult.pushKey
            )
        }
        val isAppStartFromPush = ICMHttpData.ICMAppStartFromPushInfo(App.isActivePush(), result)
        val encoded = RjUtil.getInstance()
            .encodeWithBase64(Gson().toJson(isAppStartFromPush))
        binding.icmHybridWebView.evaluateJavascript(
            "javascript:on_and_mobile_to_server('${ServerCommand.IS_APP_START_FROM_PUSH}','${encoded}')"
        ) { discardJsResult(it) }
    }

    // What the live and playback screens hand back is not used here.
    private fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}

    private fun discardJsResult(result: String?) {}

    private fun discardNewPushResult(result: String?) {}

    // Messages reported by the web view client are not used.
    private fun writeWebLog(message: String) {}

    /**
     * Marks SyraRa active and schedules a timer that disconnects after timeoutMillis and then
     * cancels itself, so it fires once. For example, a timeout of 30000 disconnects after 30 s. It
     * then queries status for list[0] without removing it. notifyId is set only when queryStatus
     * returns on the main scope.
     */
    internal fun startNextSyraRa(list: ArrayList<ICMHttpData.ICMAppDeviceInfo>) {
        syraRaActive = true
        val timer = Timer()
        timer.schedule(
            object : TimerTask() {
                override fun run() {
                    SyraRaController.disconnect(notifyId)
                    cancel()
                }
            },
            timeoutMillis.toLong(),
            timeoutMillis.toLong()
        )
        val nextDevice = list[0]
        val converted = buildDeviceInfo(nextDevice)
        val site = SiteInfoConverter.toSiteInfoData(converted)
        SessionStore.setDeviceInfo(converted)
        val timerRef = Ref.ObjectRef<Timer?>()
        timerRef.element = timer
        val siteRef = Ref.ObjectRef<SiteInfoData?>()
        siteRef.element = site
        MainScope().launch {
            notifyId = SyraRaController.queryStatus(site, SyraRaStatusListener(this@ICMHybridActivity, timerRef, siteRef))
        }
    }

    /**
     * Converts the page's device record into RpStruct.DeviceInfo. setIsSupportUnityPort is called
     * twice, and the later call with usePortUnity == 1 wins, so a value of 2 ends as false. The
     * password is upper-cased and marked as encrypted. All four ports get the same fixed value.
     */
    private fun buildDeviceInfo(source: ICMHttpData.ICMAppDeviceInfo): RpStruct.DeviceInfo {
        val builder = RpStruct.DeviceInfo.newBuilder()
        builder.setName(source.siteName)
        builder.setAddress(source.fenName)
        builder.setAddressType(RpType.AddressType.ADDRESS_TYPE_FEN)
        builder.setIsSupportUnityPort(source.usePortUnity > 0)
        builder.setUserId(source.deviceId)
        builder.setUserPw(source.devicePwd.uppercase(Locale.getDefault()))
        builder.setIsPasswordEncrypted(true)
        builder.setFenServerAddress(source.fenAddress)
        builder.setFenServerPort(source.fenPort)
        builder.setIsSupportUnityPort(source.usePortUnity == 1)
        builder.setIsSupportSearch(source.supportSearch == 1)
        builder.setIsSupportPush(source.supportPush)
        builder.setIsSupportSyraRa(source.supportIot)
        builder.setDeviceType(toDeviceType(source.deviceType))
        builder.setPortWatch(8016)
        builder.setPortAdmin(8016)
        builder.setPortAudio(8016)
        builder.setPortSearch(8016)
        builder.setCameraCount(source.cameraCount)
        return builder.build()
    }

    private fun toDeviceType(type: Int): RpType.DeviceType {
        // Protobuf forNumber returns null for numbers without a constant, so those numbers, like
        // any type other than DVR or NVR, map to DEVICE_TYPE_IP_CAMERA.
        return when (RpICM.ICMDeviceType.forNumber(type)) {
            RpICM.ICMDeviceType.ICMDeviceType_DVR -> RpType.DeviceType.DEVICE_TYPE_DVR
            RpICM.ICMDeviceType.ICMDeviceType_NVR -> RpType.DeviceType.DEVICE_TYPE_NVR
            else -> RpType.DeviceType.DEVICE_TYPE_IP_CAMERA
        }
    }

    /**
     * When connected, it finishes the activity, asks the watch client to disconnect and polls
     * every 100 ms until the connection drops or 2000 ms pass. systemBackPressedCoroutine runs in
     * every case.
     */
    private suspend fun disconnectWebWatchSession() {
        if (WebViewWatchClient.isConnected()) {
            finishActivity()
            WebViewWatchClient.disconnect()
            // Wait at most two seconds for the watch session to close.
            withTimeoutOrNull(2000L) {
                while (WebViewWatchClient.isConnected()) {
                    delay(100)
                }
            }
        }
        systemBackPressedCoroutine(this)
    }

    /**
     * Prefers the LANGUAGE value stored by the page. When none is stored, it uses the device
     * language, for example "ko".
     */
    internal fun resolveLanguage(): String {
        val icmLanguage = ICMHybridManagementManager.getValue(ServerCommand.LANGUAGE.toString())
        return if (icmLanguage.isEmpty()) {
            defaultLanguage
        } else {
            icmLanguage
        }
    }

    /**
     * Audio uses the watch link. The playback mode comes from the action type and camera index,
     * and the search flag from the built device.
     */
    private fun playAudio(info: ICMHttpData.ICMAudioDeviceInfo) {
        val deviceInfo = buildDeviceInfo(info.deviceInfo)
        SessionStore.setDeviceInfo(deviceInfo)
        SessionStore.setPlaybackMode(info.audioActionType, info.audioCameraIndex)
        startConnect(RpType.LinkType.LINK_TYPE_WATCH, deviceInfo.isSupportSearch)
    }

    private fun playPushAudio(info: ICMHttpData.ICMPushAudioDeviceInfo) {
        val deviceInfo = buildDeviceInfo(info.deviceInfo.deviceInfo)
        SessionStore.setDeviceInfo(deviceInfo)
        // Only the first associated channel is selected, in a 1x1 layout. For example "3,5"
        // selects 3, and an empty string leaves the selection unchanged.
        val channels = info.deviceInfo.pushData.eventAssociatedChannels.split(",")
        if (channels.isNotEmpty() && channels[0] != "") {
            SessionStore.setSelectedChannel(channels[0].toInt(), LayoutMode.LAYOUT_1X1)
        }
        SessionStore.setPlaybackMode(0, info.audioCameraIndex)
        startConnect(RpType.LinkType.LINK_TYPE_WATCH, deviceInfo.isSupportSearch)
    }

    /**
     * Stores the device for the session and starts the connection with the caller's link type.
     */
    private fun connectWatch(type: RpType.LinkType, info: ICMHttpData.ICMAppDeviceInfo) {
        val deviceInfo = buildDeviceInfo(info)
        SessionStore.setDeviceInfo(deviceInfo)
        startConnect(type, deviceInfo.isSupportSearch)
    }

    private fun connectPushWatch(type: RpType.LinkType, info: ICMHttpData.ICMPushDeviceInfo) {
        val deviceInfo = buildDeviceInfo(info.deviceInfo)
        SessionStore.setDeviceInfo(deviceInfo)
        val channels = info.pushData.eventAssociatedChannels.split(",")
        if (channels.isNotEmpty() && channels[0] != "") {
            SessionStore.setSelectedChannel(channels[0].toInt(), LayoutMode.LAYOUT_1X1)
        }
        // Only playback sets a start time, parsed from the push's event date with an offset of 0
        // and both flags false.
        if (type == RpType.LinkType.LINK_TYPE_SEARCH) {
            SessionStore.setPlaybackTime(
                ErrorMessages.parseDateTime(info.pushData.eventDateTime),
                0,
                false,
                false
            )
        }
        startConnect(type, deviceInfo.isSupportSearch)
    }

    /**
     * Checks the device through FenDeviceChecker and hands it the icmConnectAction built for this
     * link type and search support.
     */
    private fun startConnect(type: RpType.LinkType, supportsSearch: Boolean) {
        FenDeviceChecker.checkFenDevice(this, true, icmConnectAction(type, this, supportsSearch))
    }

    /**
     * A process counts as foreground when its importance is 100, which is
     * ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND, and its name equals this
     * package's name. An empty process list gives false.
     */
    internal fun isAppForeground(context: Context): Boolean {
        val manager = context.getSystemService(ACTIVITY_SERVICE) as ActivityManager
        val processes = manager.runningAppProcesses
        if (processes.isEmpty()) {
            return false
        }
        val packageName = context.packageName
        for (process in processes) {
            if (process.importance == 100 && process.processName == packageName) {
                return true
            }
        }
        return false
    }

    /**
     * Sends the enum name to the page on the main thread. A null state is sent as the text null.
     */
    private fun updateMicStatus(data: WebViewWatchClient.AudioState?) {
        MainScope().launch {
            binding.icmHybridWebView.evaluateJavascript(
                "javascript:on_and_mobile_to_server('${ServerCommand.MIC_STATUS_NOTIFY}','${data?.name}')"
            ) { result: String -> discardMicResult(result) }
        }
    }

    private fun discardMicResult(result: String?) {}

    /**
     * Forwards the SyraRa status name to the page in the same form as the mic and watch updates.
     */
    private fun updateSyraRaStatus(data: RpType.SyraRaStatus?) {
        MainScope().launch {
            binding.icmHybridWebView.evaluateJavascript(
                "javascript:on_and_mobile_to_server('${ServerCommand.SYRARA_STATUS_NOTIFY}','${data?.name}')"
            ) { result: String -> discardSyraRaResult(result) }
        }
    }

    private fun discardSyraRaResult(result: String?) {}

    /**
     * Reports the watch connection state name through WATCH_STATUS_NOTIFY. The evaluation result
     * is discarded.
     */
    private fun updateWatchConnectStatus(data: WebViewWatchClient.ConnectionState?) {
        MainScope().launch {
            binding.icmHybridWebView.evaluateJavascript(
                "javascript:on_and_mobile_to_server('${ServerCommand.WATCH_STATUS_NOTIFY}','${data?.name}')"
            ) { result: String -> discardWatchResult(result) }
        }
    }

    private fun discardWatchResult(result: String?) {}
}
