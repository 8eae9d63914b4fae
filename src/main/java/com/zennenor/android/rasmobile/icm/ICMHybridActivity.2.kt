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
import androidx.lifecycle.ProcessLifecycleOwner
import appinfo.AppInfo
import appstate.AppStateHolder
import base.BaseActivity2
import com.zennenor.android.rasmobile.data.room.entry.PushNotificationData
import com.zennenor.android.rasmobile.icm.data.ICMHttpData
import com.zennenor.android.rasmobile.icm.data.ICMHybridManagementManager
import com.zennenor.android.rasmobile.push.fcm.IDISFirebaseMessagingService
import com.zennenor.android.rasmobile.setting.SettingActivity
import com.zennenor.android.rasmobile.util.App
import com.zennenor.android.rasmobile.util.DeviceInfoConverter
import com.zennenor.android.rasmobile.util.ErrorMessages
import com.zennenor.android.rasmobile.util.FenDeviceChecker
import com.zennenor.android.rasmobile.util.LayoutConfig
import com.zennenor.android.redx.rp.RpICM
import com.zennenor.android.redx.rp.RpStruct
import com.zennenor.android.redx.rp.RpType
import com.zennenor.android.redx.util.RjUtil
import app.ui.binding.IcmHybridWebviewBinding
import hybrid.MobileActionHandler
import hybrid.ServerCommand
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
import z3.e
import java.util.ArrayList
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

class ICMHybridActivity : BaseActivity2(), MobileActionHandler, LoggingWebViewClient.WebEventListener,
    DefaultLifecycleObserver {

    companion object {
        private var timeoutMillis = 0
        private var deviceInfoList = ArrayList<ICMHttpData.ICMAppDeviceInfo>()
    }

    private lateinit var binding: IcmHybridWebviewBinding

    private var searchRequested = false
    private var liveRequested = false
    private var appDeviceInfo: ICMHttpData.ICMAppDeviceInfo? = null
    private var pendingDeviceInfo: ICMHttpData.ICMAppDeviceInfo? = null
    private var audioRequested = false
    private var pushRequested = false
    private var syraRaCommandInfo: ICMHttpData.ICMSyraRaCommandInfo? = null
    private var syraRaSirenOffInfo: ICMHttpData.ICMSyraRaSirenOffInfo? = null
    private var syraRaActive: Boolean = false
    private val offlineUrl = "file:///android_asset/network_offline.html"
    private var queryString = ""
    private var webViewClient = LoggingWebViewClient(::writeWebLog)
    private var webChromeClient = ICMWebChromeClient()
    private var jsBridge = JsBridge()
    private var defaultLanguage = DeviceLocale.getDeviceLanguage()
    private var pushData = ""
    private var linkType = RpType.LinkType.LINK_TYPE_WATCH
    private var notifyId = -1

    private val sessionListener = object : WebViewWatchClient.StateListener {
        override fun onSyraRaStatusUpdated(data: RpType.SyraRaStatus) {
            Log.d("sessionTest", "onSyraRaStatusUpdated $data")
            updateSyraRaStatus(data)
        }

        override fun onConnectStatus(data: WebViewWatchClient.ConnectionState) {
            Log.d("sessionTest", "onConnectStatus $data")
            updateWatchConnectStatus(data)
        }

        override fun onMicStatusUpdated(data: WebViewWatchClient.AudioState) {
            Log.d("sessionTest", "onMicStatusUpdated $data")
            updateMicStatus(data)
        }
    }

    private val localeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val locale = Locale.getDefault()
            defaultLanguage = locale.language
        }
    }

    inner class JsBridge {
        private var callback: MobileActionHandler? = null

        fun bindCallback(handler: MobileActionHandler) {
            callback = handler
        }

        @JavascriptInterface
        fun MobileToServer(key: String): String {
            val protocol = e().i(key, ICMHttpData.ICMDefaultProtocol::class.java)

            return when (protocol.key) {
                ServerCommand.USER_DATA.toString() -> {
                    ICMHybridManagementManager.getData(protocol.key)
                }

                ServerCommand.LANGUAGE.toString() -> {
                    val language = defaultLanguage
                    when (language) {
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
                    val language = defaultLanguage
                    val countryCode =
                        ICMHybridManagementManager.getData(ServerCommand.LANGUAGE.toString())
                    queryString =
                        "?sl=${language}&cl=${countryCode}&appversion=${AppInfo.appVersion}"
                    AppInfo.requestUrl
                }

                ServerCommand.DEVICE_ID.toString() -> {
                    AppInfo.mobileId
                }

                ServerCommand.PUSH_DATA.toString() -> {
                    val info = ICMHttpData.ICMPushDataInfo(
                        AppStateHolder.getPushToken(),
                        "ANDROID",
                        AppInfo.mobileId,
                        AppInfo.deviceName,
                        ""
                    )
                    RjUtil.getInstance().encodeWithBase64(e().q(info))
                }

                ServerCommand.IS_APP_START_FROM_PUSH.toString() -> {
                    RjUtil.getInstance()
                        .encodeWithBase64(getIsAppStartFromPush())
                }

                ServerCommand.COMPARE_PUSHKEY.toString() -> {
                    val info = e().i(protocol.data, ICMHttpData.ICMPushKeyAndId::class.java)
                    if (!info.pushKey.isNullOrBlank()) {
                        if (!ICMHybridManagementManager.containsKey(info.id) || ICMHybridManagementManager.getData(info.id) != info.pushKey) {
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
        fun ServerToMobile(key: String) {
            CoroutineScope(Dispatchers.IO).launch {
                handleServerMessage(key)
            }
        }

        private fun getIsAppStartFromPush(): String {
            val pushExtra = intent.getStringExtra("ICM_PUSH_DATA")
            val result = if (pushExtra.isNullOrEmpty()) {
                App.isStartFromPush = false
                pushData = ""
                ICMHttpData.ICMPushResultData()
            } else {
                App.isStartFromPush = true
                pushData = intent.getStringExtra("ICM_PUSH_DATA").toString()
                val pushResult = e().i(pushData, PushNotificationData::class.java)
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
            return e().q(isAppStartFromPush)
        }

        private fun handleServerMessage(key: String) {
            val protocol = e().i(key, ICMHttpData.ICMDefaultProtocol::class.java)
            when (protocol.key) {
                ServerCommand.DEFAULT_PROTOCOL.toString() -> {
                    val data = e().i(protocol.data, ICMHttpData.ICMDefaultProtocol::class.java)
                    callback?.onDefaultProtocol(data)
                }

                ServerCommand.USER_DATA.toString() -> {
                    val data = e().i(protocol.data, ICMHttpData.ICMDefaultProtocol::class.java)
                    callback?.onSettingSaved(data)
                }

                ServerCommand.LOGOUT.toString() -> {
                    val data = e().i(protocol.data, ICMHttpData.ICMDefaultProtocol::class.java)
                    callback?.onMoveToMarket(data)
                }

                ServerCommand.SEARCH.toString() -> {
                    val data = e().i(protocol.data, ICMHttpData.ICMAppDeviceInfo::class.java)
                    callback?.onSearchRequested(data)
                }

                ServerCommand.WATCH.toString() -> {
                    val data = e().i(protocol.data, ICMHttpData.ICMAppDeviceInfo::class.java)
                    callback?.onWatchRequested(data, RpType.LinkType.LINK_TYPE_WATCH)
                }

                ServerCommand.AUDIO.toString() -> {
                    val data = e().i(protocol.data, ICMHttpData.ICMAudioDeviceInfo::class.java)
                    callback?.onAudioRequested(data)
                }

                ServerCommand.PUSH_WATCH.toString() -> {
                    val data = e().i(protocol.data, ICMHttpData.ICMPushDeviceInfo::class.java)
                    callback?.onPushWatchRequested(data, RpType.LinkType.LINK_TYPE_WATCH)
                }

                ServerCommand.PUSH_SEARCH.toString() -> {
                    val data = e().i(protocol.data, ICMHttpData.ICMPushDeviceInfo::class.java)
                    callback?.onPushSearchRequested(data)
                }

                ServerCommand.PUSH_AUDIO.toString() -> {
                    val data = e().i(protocol.data, ICMHttpData.ICMPushAudioDeviceInfo::class.java)
                    callback?.onPushAudioRequested(data)
                }

                ServerCommand.SYRARA_STATUS_UPDATE.toString() -> {
                    val data =
                        e().i(protocol.data, ICMHttpData.ICMSyraRaStatusUpdateInfo::class.java)
                    callback?.onSyraRaStatusUpdate(data)
                }

                ServerCommand.SYRARA_COMMAND.toString() -> {
                    val data = e().i(protocol.data, ICMHttpData.ICMSyraRaCommandInfo::class.java)
                    callback?.onSyraRaCommand(data)
                }

                ServerCommand.SIREN_OFF.toString() -> {
                    val data = e().i(protocol.data, ICMHttpData.ICMSyraRaSirenOffInfo::class.java)
                    callback?.onSirenOff(data)
                }
            }
        }
    }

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

    override fun onDefaultProtocol(data: ICMHttpData.ICMDefaultProtocol) {
        GlobalScope.launch {
            ICMHybridManagementManager.setData(data.key, data.data)
            ICMHybridManagementManager.save()
        }
    }

    override fun onSyraRaCommand(info: ICMHttpData.ICMSyraRaCommandInfo) {
        val deviceInfo = buildDeviceInfo(info.deviceInfo)
        val siteInfo = DeviceInfoConverter.convertToSiteInfoData(deviceInfo)
        SessionStore.setDeviceInfo(deviceInfo)
        val commandCode = when (info.reqType) {
            "SELF_GUARD_COMMAND_START" -> RpType.SyraRaCommand.SELF_GUARD_COMMAND_START
            "SELF_GUARD_COMMAND_STOP" -> RpType.SyraRaCommand.SELF_GUARD_COMMAND_STOP
            "SELF_GUARD_COMMAND_FORCED_START" -> RpType.SyraRaCommand.SELF_GUARD_COMMAND_FORCED_START
            else -> return
        }
        MainScope().launch {
            SyraRaController.setGuardCommand(siteInfo, commandCode)
        }
    }

    override fun onMoveToMarket(data: ICMHttpData.ICMDefaultProtocol) {
        GlobalScope.launch {
            withContext(Dispatchers.Main) {
                finishActivity()
            }
        }
    }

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
        startSyraRaPolling(deviceInfoList)
    }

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

    override fun onSessionClosed() {
        if (syraRaActive) {
            deviceInfoList.clear()
            SyraRaController.disconnect(notifyId)
        }
    }

    override fun onPageStart() {}

    override fun onError(request: WebResourceRequest, error: WebResourceError) {}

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

    private fun handleExitMessage(result: String) {
        if (result.contains("exit")) {
            MainScope().launch { disconnectWebWatchSession() }
        }
    }

    // The web page answers with a JSON-quoted string, so strip the quotes and unescape it first.
    private fun finishIfExitMessage(result: String) {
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
        super.onCreate(savedInstanceState)
        binding = IcmHybridWebviewBinding.inflate(layoutInflater)
        setContentView(binding.root, true)
        jsBridge.bindCallback(this)
        webViewClient.listener = this
        WebViewWatchClient.setListener(sessionListener)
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
            val language = "?sl=${defaultLanguage}&cl=${ICMHybridManagementManager.getData(
                ServerCommand.LANGUAGE.toString()
            )}&appversion=${AppInfo.appVersion}".also { queryString = it }
            val url = if (FenDeviceChecker.isNetworkAvailable(this@ICMHybridActivity)) {
                "${AppInfo.requestUrl}${language}"
            } else {
                "${offlineUrl}?cl=${resolveLanguage()}"
            }
            loadUrl(url)
        }
        WebView.setWebContentsDebuggingEnabled(true)
        CookieManager.getInstance().run {
            setAcceptThirdPartyCookies(binding.icmHybridWebView, true)
            acceptThirdPartyCookies(binding.icmHybridWebView)
        }
        registerReceiver(localeReceiver, IntentFilter(Intent.ACTION_LOCALE_CHANGED))
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        IDISFirebaseMessagingService.getPushEventBus().getNewPushObservable().l {
            binding.icmHybridWebView.evaluateJavascript("javascript:on_and_mobile_to_server('${ServerCommand.NOTIFY_NEWPUSH}','true')") {
                discardNewPushResult(it)
            }
        }.g()
    }

    override fun onDestroy() {
        WebViewWatchClient.setListener(null)
        unregisterReceiver(localeReceiver)
        ProcessLifecycleOwner.get().lifecycle.removeObserver(this)
        super.onDestroy()
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100 || requestCode == 110) {
            linkType = RpType.LinkType.LINK_TYPE_WATCH
            searchRequested = false
            liveRequested = false
            handleActivityResult(requestCode, resultCode, data)
            if (deviceInfoList.isNotEmpty()) {
                startSyraRaPolling(deviceInfoList)
            }
        }
    }

    override fun onSirenOff(info: ICMHttpData.ICMSyraRaSirenOffInfo) {
        val deviceInfo = buildDeviceInfo(info.deviceInfo)
        val siteInfo = DeviceInfoConverter.convertToSiteInfoData(deviceInfo)
        SessionStore.setDeviceInfo(deviceInfo)
        MainScope().launch {
            SyraRaController.turnSirenOff(siteInfo)
        }
    }

    override fun onSettingSaved(data: ICMHttpData.ICMDefaultProtocol) {
        if (data.data != "") {
            ICMHybridManagementManager.setData(data.key, data.data)
            ICMHybridManagementManager.save()
        }
    }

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

    override fun onNetworkCheck() {
        GlobalScope.launch {
            delay(200)
            withContext(Dispatchers.Main) {
                runOnUiThread {
                    if (!FenDeviceChecker.isNetworkAvailable(this@ICMHybridActivity)) {
                        binding.icmHybridWebView.loadUrl(offlineUrl)
                    }
                }
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        this.intent = intent
        val pushExtra = intent.getStringExtra("ICM_PUSH_DATA")
        val result = if (pushExtra.isNullOrEmpty()) {
            App.isStartFromPush = false
            this.pushData = ""
            ICMHttpData.ICMPushResultData()
        } else {
            App.isStartFromPush = true
            this.pushData = intent.getStringExtra("ICM_PUSH_DATA").toString()
            val pushResult = e().i(this.pushData, PushNotificationData::class.java)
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
            .encodeWithBase64(e().q(isAppStartFromPush))
        binding.icmHybridWebView.evaluateJavascript(
            "javascript:on_and_mobile_to_server('${ServerCommand.IS_APP_START_FROM_PUSH}','${encoded}')"
        ) { discardJsResult(it) }
    }

    private fun discardJsResult(result: String?) {}

    private fun discardNewPushResult(result: String?) {}

    // Messages reported by the web view client are not used.
    private fun writeWebLog(message: String) {}

    private fun startSyraRaPolling(list: ArrayList<ICMHttpData.ICMAppDeviceInfo>) {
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
        val site = DeviceInfoConverter.convertToSiteInfoData(converted)
        SessionStore.setDeviceInfo(converted)
        MainScope().launch {
            notifyId = SyraRaController.nextSyraRaStatus(site) { _, success, _ ->
                if (success) {
                    timer.cancel()
                }
            }
        }
    }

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
        return when (RpICM.ICMDeviceType.forNumber(type)) {
            RpICM.ICMDeviceType.ICMDeviceType_DVR -> RpType.DeviceType.DEVICE_TYPE_DVR
            RpICM.ICMDeviceType.ICMDeviceType_NVR -> RpType.DeviceType.DEVICE_TYPE_NVR
            else -> RpType.DeviceType.DEVICE_TYPE_IP_CAMERA
        }
    }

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
            finishFromBack()
        }
    }

    private fun resolveLanguage(): String {
        val icmLanguage = ICMHybridManagementManager.getData("LANGUAGE")
        return if (icmLanguage.isEmpty()) {
            defaultLanguage
        } else {
            icmLanguage
        }
    }

    private fun playAudio(info: ICMHttpData.ICMAudioDeviceInfo) {
        val deviceInfo = buildDeviceInfo(info.deviceInfo)
        SessionStore.setDeviceInfo(deviceInfo)
        SessionStore.setPlaybackMode(info.audioActionType, info.audioCameraIndex)
        startConnect(RpType.LinkType.LINK_TYPE_WATCH, deviceInfo.isSupportSearch)
    }

    private fun playPushAudio(info: ICMHttpData.ICMPushAudioDeviceInfo) {
        val deviceInfo = buildDeviceInfo(info.deviceInfo.deviceInfo)
        SessionStore.setDeviceInfo(deviceInfo)
        val channels = info.deviceInfo.pushData.eventAssociatedChannels.split(",")
        if (channels.isNotEmpty() && channels[0] != "") {
            SessionStore.setLiveLayoutMode(channels[0].toInt(), LayoutConfig.LayoutMode.LAYOUT_1X1)
        }
        SessionStore.setPlaybackMode(0, info.audioCameraIndex)
        startConnect(RpType.LinkType.LINK_TYPE_WATCH, deviceInfo.isSupportSearch)
    }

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
            SessionStore.setLiveLayoutMode(channels[0].toInt(), LayoutConfig.LayoutMode.LAYOUT_1X1)
        }
        if (type == RpType.LinkType.LINK_TYPE_SEARCH) {
            SessionStore.setSearchMode(
                ErrorMessages.getOfflineTimeText(info.pushData.eventDateTime),
                0,
                false,
                false
            )
        }
        startConnect(type, deviceInfo.isSupportSearch)
    }

    private fun startConnect(type: RpType.LinkType, supportsSearch: Boolean) {
        FenDeviceChecker.intervalCheck(this, true) {
            SyraRaController.launchConnect(type, supportsSearch)
        }
    }

    private fun isAppForeground(context: Context): Boolean {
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

    private fun updateMicStatus(data: WebViewWatchClient.AudioState) {
        MainScope().launch {
            binding.icmHybridWebView.evaluateJavascript(
                "javascript:on_and_mobile_to_server('${ServerCommand.MIC_STATUS_NOTIFY}','${data.name}')"
            ) { result: String -> discardMicResult(result) }
        }
    }

    private fun discardMicResult(result: String?) {}

    private fun updateSyraRaStatus(data: RpType.SyraRaStatus) {
        MainScope().launch {
            binding.icmHybridWebView.evaluateJavascript(
                "javascript:on_and_mobile_to_server('${ServerCommand.SYRARA_STATUS_NOTIFY}','${data.name}')"
            ) { result: String -> discardSyraRaResult(result) }
        }
    }

    private fun discardSyraRaResult(result: String?) {}

    private fun updateWatchConnectStatus(data: WebViewWatchClient.ConnectionState) {
        MainScope().launch {
            binding.icmHybridWebView.evaluateJavascript(
                "javascript:on_and_mobile_to_server('${ServerCommand.WATCH_STATUS_NOTIFY}','${data.name}')"
            ) { result: String -> discardWatchResult(result) }
        }
    }

    private fun discardWatchResult(result: String?) {}
}
