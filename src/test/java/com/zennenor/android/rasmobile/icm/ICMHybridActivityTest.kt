/*
 * Starts ICMHybridActivity under Robolectric and exercises its page bridge. MobileToServer answers
 * the page directly, while ServerToMobile messages act off the main thread and reach the page
 * through evaluated on_and_mobile_to_server scripts or through started activities. setUp loads one
 * simulated device, turns the network on, fixes the default locale to English and clears the
 * static device list, so each test starts from the same state. waitFor() advances the main looper
 * in 300 ms steps between short real sleeps, letting work from the bridge's thread post to the
 * main thread and run.
 */
package com.zennenor.android.rasmobile.icm

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.os.SystemClock
import android.util.Base64
import appinfo.AppInfo
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zennenor.android.icm.R
import com.zennenor.android.rasmobile.icm.data.ICMHttpData
import com.zennenor.android.rasmobile.icm.data.ICMHybridManagementManager
import com.zennenor.android.rasmobile.live.LiveActivity
import com.zennenor.android.rasmobile.play.PlayActivity
import com.zennenor.android.rasmobile.push.fcm.IDISFirebaseMessagingService
import com.zennenor.android.rasmobile.setting.SettingActivity
import com.zennenor.android.rasmobile.util.SiteRepository
import com.zennenor.android.rasmobile.util.layout.LayoutMode
import java.time.Duration
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import prefs.AppPreferences
import session.SessionStore
import testutil.TestDevices

@RunWith(RobolectricTestRunner::class)
class ICMHybridActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val pwHash = "03AC674216F3E15C761EE1A5E255F067953623C8B388B4459E13F978D7C846F4" // SHA-256 of 1234
    /**
     * The device as the page describes it. Its password is the lowercase form of the digest above,
     * and supportSearch 1 allows PLAY, while the PLAY case below sends 0.
     */
    private val device = """{"siteName":"Shop","fenName":"127.0.0.1","fenAddress":"fen.example.com","fenPort":10088,
        "usePortUnity":1,"deviceId":"admin","devicePwd":"${pwHash.lowercase()}","deviceType":1,"cameraCount":2,
        "supportSearch":1,"supportPush":true,"supportIot":true}"""

    @Before
    fun setUp() {
        TestDevices.use(
            """{"devices":[{"name":"Shop","address":"127.0.0.1","port":8016,"userId":"admin","password":"1234",
            "deviceType":"NVR","cameras":["Door","Hall"],"selfGuard":"GUARD_OFF"}]}"""
        )
        setNetwork(true)
        Locale.setDefault(Locale.ENGLISH)
        ICMHybridActivity.deviceInfoList.clear()
    }

    /**
     * With up false no network is active, and the activity then loads offlinePage.
     */
    private fun setNetwork(up: Boolean) {
        val manager = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(manager).setActiveNetworkInfo(
            if (up) ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED
            ) else null
        )
    }

    /**
     * setup() takes the activity through create, start and resume, so the WebView and bridge exist
     * when the test gets it.
     */
    private fun start(intent: Intent = Intent(app, ICMHybridActivity::class.java)) =
        Robolectric.buildActivity(ICMHybridActivity::class.java, intent).setup()

    private fun ICMHybridActivity.web() = shadowOf(binding.icmHybridWebView)
    private fun ICMHybridActivity.bridge() = web().getJavascriptInterface("bridge") as ICMHybridActivity.JsBridge
    private fun msg(key: String, data: String = "") = Gson().toJson(ICMHttpData.ICMDefaultProtocol(key, data))
    private fun decode(text: String) = String(Base64.decode(text, Base64.DEFAULT))

    /** The page's message arrives off the main thread; this lets it and what it posts run. */
    private fun waitFor(check: () -> Boolean) {
        // Up to 500 rounds of 300 ms of looper time plus a 20 ms real sleep. The 20 ms sleeps
        // alone add up to ten seconds of wall time before it fails.
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
            if (check()) return
            Thread.sleep(20)
        }
        fail("timed out")
    }

    /** What the page gets through on_and_mobile_to_server(key, payload). */
    private fun ICMHybridActivity.sent(key: String): String? {
        // Only the last evaluated script is seen, so this returns null if a different key was sent
        // after the one asked for.
        val js = web().lastEvaluatedJavascript ?: return null
        val prefix = "javascript:on_and_mobile_to_server('$key','"
        // The payload is whatever lies between the prefix and the closing quote and parenthesis.
        return if (js.startsWith(prefix)) js.removePrefix(prefix).removeSuffix("')") else null
    }

    /**
     * The portal address the activity loads when online: the request URL, the system language, the
     * stored LANGUAGE value and the app version.
     */
    private val portalQuery get() = "?sl=en&cl=${ICMHybridManagementManager.getValue("LANGUAGE")}&appversion=${AppInfo.appVersion}"
    /**
     * cl=en follows the English default locale set in setUp.
     */
    private val offlinePage = "file:///android_asset/network_offline.html?cl=en"

    @Test
    fun offlineStartLoadsTheOfflinePage() {
        setNetwork(false)
        assertEquals(offlinePage, start().get().web().lastLoadedUrl)
    }

    @Test
    fun mobileToServerAnswersThePage() {
        AppPreferences.pushToken = "token-1"
        val bridge = start().get().bridge()
        // LANGUAGE answers ENGLISH because setUp fixed the default locale.
        assertEquals("ENGLISH", bridge.MobileToServer(msg("LANGUAGE")))
        assertEquals(AppInfo.mobileId, bridge.MobileToServer(msg("DEVICE_ID")))
        ICMHybridManagementManager.putValue("USER_DATA", "user-1")
        assertEquals("user-1", bridge.MobileToServer(msg("USER_DATA")))
        assertEquals(AppInfo.requestUrl, bridge.MobileToServer(msg("BACKEND_DATA")))

        // PUSH_DATA is Base64 JSON holding the stored push token, ANDROID as the OS, and the
        // mobile id as deviceKey.
        val push = Gson().fromJson(decode(bridge.MobileToServer(msg("PUSH_DATA"))), JsonObject::class.java)
        assertEquals("token-1", push["pushToken"].asString)
        assertEquals("ANDROID", push["deviceOS"].asString)
        assertEquals(AppInfo.mobileId, push["deviceKey"].asString)

        val none = Gson().fromJson(decode(bridge.MobileToServer(msg("IS_APP_START_FROM_PUSH"))), JsonObject::class.java)
        // Without a push extra, the push data is still present, with an empty siteName.
        assertEquals("", none["pushData"].asJsonObject["siteName"].asString)

        val fromPush = start(
            Intent(app, ICMHybridActivity::class.java)
                .putExtra("ICM_PUSH_DATA", """{"siteKey":"7","siteName":"Shop","channel":"2","pushKey":"p1"}""")
        ).get().bridge()
        val info = Gson().fromJson(decode(fromPush.MobileToServer(msg("IS_APP_START_FROM_PUSH"))), JsonObject::class.java)
        // ICM_PUSH_DATA carries siteKey and channel as strings; they come back as the numbers 7
        // and 2.
        assertEquals(7, info["pushData"].asJsonObject["siteKey"].asInt)
        assertEquals("Shop", info["pushData"].asJsonObject["siteName"].asString)
        assertEquals(2, info["pushData"].asJsonObject["channel"].asInt)
    }

    @Test
    fun pageSettingsAreKeptAcrossRestart() {
        val controller = start()
        val bridge = controller.get().bridge()
        bridge.ServerToMobile(msg("USER_DATA", "kept-user"))
        bridge.ServerToMobile(msg("UPDATE_PUSHKEY", """{"id":"site-9","pushKey":"key-9"}"""))
        // ServerToMobile saves in the background to ICM_HYBRID_MANAGEMENT.json, so the test waits
        // until both values are on disk before destroying the activity.
        waitFor { SiteRepository.readTextFile("ICM_HYBRID_MANAGEMENT.json").let { "key-9" in it && "kept-user" in it } }
        controller.pause().stop().destroy()

        ICMHybridManagementManager.putValue("USER_DATA", "not saved")
        // The in-memory value is overwritten and then reloaded, so the kept user can only come
        // from the file.
        ICMHybridManagementManager.loadFromFile()
        val again = start().get().bridge()
        assertEquals("kept-user", again.MobileToServer(msg("USER_DATA")))
        // COMPARE_PUSHKEY answers false because the stored key for site-9 already matches.
        assertEquals("false", again.MobileToServer(msg("COMPARE_PUSHKEY", """{"id":"site-9","pushKey":"key-9"}""")))
    }

    @Test
    fun liveAndPlayRequestsOpenTheirScreens() {
        val activity = start().get()
        val bridge = activity.bridge()
        fun next(): Intent? = shadowOf(activity).nextStartedActivity

        bridge.ServerToMobile(msg("LIVE", device))
        var intent: Intent? = null
        waitFor { next()?.also { intent = it } != null }
        assertEquals(LiveActivity::class.java.name, intent!!.component!!.className)
        // LIVE stores the device in SessionStore, reading supportSearch 1 as isSupportSearch true,
        // and opens LiveActivity.
        assertEquals("Shop", SessionStore.device!!.name)
        assertTrue(SessionStore.device!!.isSupportSearch)

        bridge.ServerToMobile(msg("PUSH_LIVE", """{"deviceInfo":$device,"pushData":{"eventAssociatedChannels":"3,4"}}"""))
        waitFor { next()?.also { intent = it } != null }
        assertEquals(LiveActivity::class.java.name, intent!!.component!!.className)
        // PUSH_LIVE takes channel 3 from the list 3,4 and shows a 1x1 layout.
        assertEquals(3, SessionStore.channel)
        assertEquals(LayoutMode.LAYOUT_1X1, SessionStore.layoutMode)

        bridge.ServerToMobile(msg("LIVE_AUDIO", """{"deviceInfo":$device,"audioActionType":1,"audioCameraIndex":2}"""))
        waitFor { next()?.also { intent = it } != null }
        assertEquals(LiveActivity::class.java.name, intent!!.component!!.className)
        // LIVE_AUDIO copies audioActionType and audioCameraIndex into SessionStore.
        assertEquals(1, SessionStore.audioActionType)
        assertEquals(2, SessionStore.audioCameraIndex)

        // LIVE_PUSH_AUDIO nests the push form under deviceInfo. The channel comes from
        // eventAssociatedChannels, and audioActionType, not given here, reads back as 0.
        bridge.ServerToMobile(msg("LIVE_PUSH_AUDIO", """{"deviceInfo":{"deviceInfo":$device,"pushData":{"eventAssociatedChannels":"2"}},
            "audioCameraIndex":1}"""))
        waitFor { next()?.also { intent = it } != null }
        assertEquals(LiveActivity::class.java.name, intent!!.component!!.className)
        assertEquals(2, SessionStore.channel)
        assertEquals(0, SessionStore.audioActionType)
        assertEquals(1, SessionStore.audioCameraIndex)

        bridge.ServerToMobile(msg("PUSH_LIVE_INTERCOM", """{"deviceInfo":$device,"pushData":{"eventAssociatedChannels":"2"}}"""))
        waitFor { next()?.also { intent = it } != null }
        assertEquals(LiveActivity::class.java.name, intent!!.component!!.className)
        // An intercom push opens the live screen in the RINGING state.
        assertEquals(SessionStore.State.RINGING, SessionStore.state)
        // with the live screen open, the next call's screen waits on the main looper's clock
        val live = Robolectric.buildActivity(LiveActivity::class.java).create()
        val asked = SystemClock.uptimeMillis()
        bridge.ServerToMobile(msg("PUSH_LIVE_INTERCOM", """{"deviceInfo":$device,"pushData":{"eventAssociatedChannels":"2"}}"""))
        waitFor { next()?.also { intent = it } != null }
        assertEquals(LiveActivity::class.java.name, intent!!.component!!.className)
        // At least 1500 ms of looper uptime pass between this request and the start of the screen.
        assertTrue(SystemClock.uptimeMillis() - asked >= 1500)
        live.destroy()

        bridge.ServerToMobile(msg("PUSH_PLAY", """{"deviceInfo":$device,"pushData":{"eventAssociatedChannels":"1",
            "eventDateTime":"2026-12-01 10:11:12"}}"""))
        waitFor { next()?.also { intent = it } != null }
        assertEquals(PlayActivity::class.java.name, intent!!.component!!.className)
        // PUSH_PLAY opens PlayActivity with the search time parsed from eventDateTime; its hour is
        // 10.
        assertEquals(10, SessionStore.searchTime!!.hour)

        bridge.ServerToMobile(msg("PLAY", device.replace("\"supportSearch\":1", "\"supportSearch\":0")))
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        // With supportSearch 0, PLAY shows the not-supported toast and starts no screen.
        assertEquals(activity.getString(R.string.RS_NOT_SUPPORT_LOCAL_SEARCH_RAS), ShadowToast.getTextOfLatestToast())
        assertEquals(null, next())

        setNetwork(false)
        bridge.ServerToMobile(msg("LIVE", device))
        // Offline, LIVE loads the offline page instead of opening a screen.
        waitFor { activity.web().lastLoadedUrl == offlinePage }
        assertEquals(null, next())
    }

    @Test
    fun settingBrowserMarketAndLogout() {
        val activity = start().get()
        val bridge = activity.bridge()
        bridge.ServerToMobile(msg("SETTING"))
        waitFor { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val setting = shadowOf(activity).nextStartedActivityForResult
        assertEquals(SettingActivity::class.java.name, setting.intent.component!!.className)
        // SETTING opens SettingActivity for a result, with request code 114.
        assertEquals(114, setting.requestCode)
        // Clears the recorded starts, so the browser intent below is the next one found.
        shadowOf(activity).clearNextStartedActivities()

        bridge.ServerToMobile(msg("MOVE_TO_WEB_BROWSER", "https://example.com/help"))
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        val browser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        // MOVE_TO_WEB_BROWSER opens a VIEW intent on exactly the address sent.
        assertEquals("https://example.com/help", browser.dataString)

        bridge.ServerToMobile(msg("SYRARA_STATUS_UPDATE", """{"deviceInfoList":[$device,$device],"timeout":5000}"""))
        // The poll is started; LOGOUT comes before the first device's status is delivered.
        repeat(1000) { if (!activity.syraRaActive) Thread.sleep(10) }
        assertTrue(activity.syraRaActive)
        bridge.ServerToMobile(msg("LOGOUT"))
        // LOGOUT must clear the static device list even while the status run is under way.
        waitFor { ICMHybridActivity.deviceInfoList.isEmpty() }

        bridge.ServerToMobile(msg("MOVE_TO_MARKET"))
        waitFor { activity.isFinishing }
        val market = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, market.action)
        // MOVE_TO_MARKET opens a VIEW intent on the app's store page and finishes the activity.
        assertEquals("https://play.google.com/store/apps/details?id=com.zennenor.android.icm", market.dataString)
    }

    @Test
    fun networkCheckSwitchesOfflineAndPortalPages() {
        setNetwork(false)
        val activity = start().get()
        assertEquals(offlinePage, activity.web().lastLoadedUrl)
        setNetwork(true)
        activity.bridge().ServerToMobile(msg("NETWORK_CHECK"))
        // Each NETWORK_CHECK reloads by the current state: the portal address with its query when
        // online, the offline page when not.
        waitFor { activity.web().lastLoadedUrl == AppInfo.requestUrl + portalQuery }
        setNetwork(false)
        activity.bridge().ServerToMobile(msg("NETWORK_CHECK"))
        waitFor { activity.web().lastLoadedUrl == offlinePage }
    }

    @Test
    fun backNewIntentAndNewPush() {
        val controller = start()
        val activity = controller.get()
        activity.onBackPressedDispatcher.onBackPressed()
        // A back press asks the page through on_clicked_back_pressed. The callback's answer is a
        // JSON string: stay keeps the activity, and exit, further down, finishes it.
        assertEquals("javascript:on_clicked_back_pressed();", activity.web().lastEvaluatedJavascript)
        activity.web().lastEvaluatedJavascriptCallback.onReceiveValue("\"stay\"")
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(!activity.isFinishing)

        controller.newIntent(
            Intent(app, ICMHybridActivity::class.java).putExtra("ICM_PUSH_DATA", """{"siteKey":"3","siteName":"Hall"}""")
        )
        // A new intent with push data is pushed straight to the page as IS_APP_START_FROM_PUSH,
        // without the page asking.
        val info = Gson().fromJson(decode(activity.sent("IS_APP_START_FROM_PUSH")!!), JsonObject::class.java)
        assertEquals("Hall", info["pushData"].asJsonObject["siteName"].asString)

        val service = Robolectric.buildService(IDISFirebaseMessagingService::class.java).create().get()
        // The push is handled on another thread and joined, and the activity then tells the page
        // NOTIFY_NEWPUSH true.
        Thread { service.onMessageReceived(RemoteMessage.Builder("push@test").addData("siteKey", "3").addData("siteName", "Hall").build()) }
            .apply { start(); join() }
        waitFor { activity.sent("NOTIFY_NEWPUSH") == "true" }

        activity.onBackPressedDispatcher.onBackPressed()
        activity.web().lastEvaluatedJavascriptCallback.onReceiveValue("\"exit\"")
        waitFor { activity.isFinishing }
    }

    @Test
    fun languageFollowsDeviceLocale() {
        // Each locale code and the name LANGUAGE returns for it; French has no entry of its own
        // and falls back to ENGLISH.
        val expected = mapOf("ko" to "KOREAN", "ja" to "JAPANESE", "de" to "GERMAN", "nl" to "DUTCH",
            "ru" to "RUSSIA", "es" to "SPANISH", "fr" to "ENGLISH")
        val activity = start().get()
        for ((code, name) in expected) {
            Locale.setDefault(Locale(code))
            // The locale-changed broadcast updates the answer; idle() runs the receiver on the
            // main looper.
            app.sendBroadcast(Intent(Intent.ACTION_LOCALE_CHANGED))
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(name, activity.bridge().MobileToServer(msg("LANGUAGE")))
        }
    }

    @Test
    fun pushKeyIsNewOnlyWhenUnknownOrChanged() {
        val bridge = start().get().bridge()
        fun compare(id: String, key: String) = bridge.MobileToServer(msg("COMPARE_PUSHKEY", """{"id":"$id","pushKey":"$key"}"""))
        // An id with no stored key counts as new, so the answer is true.
        assertEquals("true", compare("site-1", "a"))
        bridge.ServerToMobile(msg("UPDATE_PUSHKEY", """{"id":"site-1","pushKey":"a"}"""))
        // Saving is asynchronous, so the test waits until the same key compares as not new.
        waitFor { compare("site-1", "a") == "false" }
        assertEquals("true", compare("site-1", "b"))
        // A blank key for a known id, and an empty key for an unknown id, both answer false.
        assertEquals("false", compare("site-1", " "))
        assertEquals("false", compare("site-2", ""))
    }

    @Test
    fun unknownKeys() {
        val bridge = start().get().bridge()
        // An unknown MobileToServer key answers UNKNOWN_KEY.
        assertEquals("UNKNOWN_KEY", bridge.MobileToServer(msg("NO_SUCH_KEY")))
        bridge.ServerToMobile(msg("PAGE_OPTION", "on"))
        bridge.ServerToMobile(msg("PAGE_EMPTY", ""))
        waitFor { ICMHybridManagementManager.getValue("PAGE_OPTION") == "on" }
        // An unknown ServerToMobile key is stored as a value, except when the value is empty; then
        // no key is added.
        assertTrue(!ICMHybridManagementManager.hasKey("PAGE_EMPTY"))
    }
}
