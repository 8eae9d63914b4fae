/*
 * Drives ICMHybridActivity's JavaScript bridge with the self-guard, embedded-watch, warning-sound
 * and push-setting messages the page sends, against simulated devices loaded in setUp, and checks
 * what the activity posts back. send() wraps the data in ICMDefaultProtocol and calls
 * ServerToMobile. pump() steps the main looper and parses each new on_and_mobile_to_server script
 * from the WebView into sent. await() only sleeps, so the bridge's thread or a timer can move on
 * while the main looper stands still; the tests use this to fix which event comes first. JSON
 * replies are Base64-encoded and read back by json().
 */
package com.zennenor.android.rasmobile.icm

import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.util.Base64
import app.watch.WebViewWatchClient
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zennenor.android.rasmobile.icm.data.ICMHttpData
import com.zennenor.android.rasmobile.icm.data.ICMHybridManagementManager
import com.zennenor.android.rasmobile.live.LiveActivity
import com.zennenor.android.redx.common.SimDevices
import com.zennenor.android.redx.control.RjControlWatch
import com.zennenor.android.redx.rp.RpType
import java.io.File
import java.time.Duration
import java.util.concurrent.atomic.AtomicInteger
import m6.PushNotifier
import n5.SoundFileManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowSystemClock
import scheduler.PeriodicTaskRunner
import testutil.TestDevices

/** The page's device-control messages (self-guard, embedded watch, warning sounds, push settings). */
@RunWith(RobolectricTestRunner::class)
class DeviceControlTest {
    /**
     * The page sends device passwords as a SHA-256 hex digest, so device() passes the digest of
     * the password the simulated devices are configured with.
     */
    private val pw = SimDevices.sha256Hex("1234")
    private lateinit var activity: ICMHybridActivity
    /**
     * Each entry is a (key, payload) pair of one script the page received, in arrival order.
     * Payloads are kept raw: Base64 for JSON replies, plain words for the status notifications.
     */
    private val sent = mutableListOf<Pair<String, String>>()
    /**
     * A script is recorded only when the WebView's last script is a different object from this
     * one, so one call is not counted again on later steps.
     */
    private var lastJs: String? = null

    @Before
    fun setUp() {
        TestDevices.use(
            """{"devices":[
            {"name":"Shop","address":"shop","port":8016,"userId":"admin","password":"1234","deviceType":"NVR","cameras":["Door"],"selfGuard":"GUARD_ON"},
            {"name":"Home","address":"home","port":8016,"userId":"admin","password":"1234","deviceType":"DVR","cameras":["Hall"],"selfGuard":"GUARD_OFF"}]}"""
        )
        // deviceInfoList is static on the activity, so devices left by an earlier test are removed
        // before the activity starts.
        ICMHybridActivity.deviceInfoList.clear()
        activity = Robolectric.buildActivity(ICMHybridActivity::class.java).setup().get()
    }

    /**
     * fenName is the lowercased site name, the same text as the simulated devices' addresses shop
     * and home. Ghost matches no simulated device.
     */
    private fun device(name: String, password: String = pw) = ICMHttpData.ICMAppDeviceInfo(
        siteName = name, fenName = name.lowercase(), fenAddress = "fen.example.com", fenPort = 10088,
        deviceId = "admin", devicePwd = password, deviceType = 1, cameraCount = 1, supportIot = true
    )

    private fun send(key: String, data: Any) {
        // A String is passed through unchanged, so tests can send raw JSON; any other object is
        // serialized with Gson first.
        val text = data as? String ?: Gson().toJson(data)
        // The interface registered under the name bridge is called directly on the test thread,
        // not on the main looper.
        val web = shadowOf(activity.binding.icmHybridWebView)
        (web.getJavascriptInterface("bridge") as ICMHybridActivity.JsBridge)
            .ServerToMobile(Gson().toJson(ICMHttpData.ICMDefaultProtocol(key, text)))
    }

    /** Runs the main looper task by task (advancing the clock when it is idle), noting every message to the page. */
    private fun pump(maxMillis: Long = 10000, until: () -> Boolean) {
        val looper = shadowOf(Looper.getMainLooper())
        val end = System.currentTimeMillis() + maxMillis
        while (!until()) {
            // The limit is in wall-clock time, so a wait that never ends fails and shows every
            // message the page got so far.
            check(System.currentTimeMillis() < end) { "timed out; page got $sent" }
            // When nothing is queued, the shadow clock moves 50 ms ahead so delayed posts such as
            // timeouts can come due. The short sleep gives background threads real time to
            // progress.
            if (looper.isIdle) {
                Thread.sleep(2)
                ShadowSystemClock.advanceBy(Duration.ofMillis(50))
            } else looper.runOneTask()
            // Only the last evaluated script is visible. Stepping one task at a time lets each
            // reply be read before the next one replaces it.
            val js = shadowOf(activity.binding.icmHybridWebView).lastEvaluatedJavascript
            if (js != null && js !== lastJs) {
                lastJs = js
                // For example, on_and_mobile_to_server('MIC_STATUS_NOTIFY','SENDING') adds the
                // pair MIC_STATUS_NOTIFY and SENDING. Scripts of any other form are ignored.
                Regex("on_and_mobile_to_server\\('(\\w+)','(.*)'\\)").find(js)?.let { sent += it.groupValues[1] to it.groupValues[2] }
            }
        }
    }

    /** Waits, without running the main looper, for the page's thread (or a timer) to get this far. */
    private fun await(until: () -> Boolean) {
        // Polls every 5 ms for up to ten seconds of wall time. Nothing posted to the main looper
        // runs meanwhile.
        val end = System.currentTimeMillis() + 10000
        while (!until()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(5)
        }
    }

    /**
     * Reads the activity's private notifyId by reflection. Tests wait for it to turn positive
     * before they send a competing request during a status run.
     */
    private fun notifyId() = ICMHybridActivity::class.java.getDeclaredField("notifyId").apply { isAccessible = true }.getInt(activity)

    /** Whether the stand-in has no watch session open (the status query's session was ended). */
    private fun noWatchSession(): Boolean {
        val watch = RjControlWatch.getInstance()
        val sessions = RjControlWatch::class.java.getDeclaredField("sessions").apply { isAccessible = true }
        // The map is read while holding the instance's monitor, and the check is true once the map
        // is empty.
        return synchronized(watch) { (sessions.get(watch) as Map<*, *>).isEmpty() }
    }

    private fun messages(key: String) = sent.filter { it.first == key }.map { it.second }
    private fun json(payload: String) = Gson().fromJson(String(Base64.decode(payload, Base64.DEFAULT)), JsonObject::class.java)
    /**
     * Each status reply decodes to siteName, status and isEnd. As the expected strings show, isEnd
     * is true only for the last device of the list.
     */
    private fun statusUpdates() = messages("SYRARA_STATUS_UPDATE").map { json(it) }
        .map { "${it["siteName"].asString} ${it["status"].asString} ${it["isEnd"].asBoolean}" }
    /**
     * Each command reply decodes to the request type, the site name and the result.
     */
    private fun commandResults() = messages("SYRARA_COMMAND").map { json(it) }
        .map { "${it["reqType"].asString} ${it["siteName"].asString} ${it["result"].asString}" }

    @Test
    fun statusUpdateQueriesEachDeviceInTurn() {
        send("SYRARA_STATUS_UPDATE", ICMHttpData.ICMSyraRaStatusUpdateInfo(arrayListOf(device("Shop"), device("Home")), 5000))
        pump { statusUpdates().size == 2 }
        // Replies come in list order. After the last one, with isEnd true, syraRaActive is false
        // again.
        assertEquals(listOf("Shop SELF_GUARD_STATUS_GUARD_ON false", "Home SELF_GUARD_STATUS_GUARD_OFF true"), statusUpdates())
        assertFalse(activity.syraRaActive)
    }

    @Test
    fun silentOrUnknownDeviceIsGivenUp() {
        // Shop connects but its status is not read before the 1 s timeout ends the session.
        send("SYRARA_STATUS_UPDATE", ICMHttpData.ICMSyraRaStatusUpdateInfo(arrayListOf(device("Shop"), device("Ghost")), 1000))
        // The first wait lets the run start, and the second waits without stepping the looper
        // until the session timeout has ended Shop's session. Shop then reports UNKNOWN from the
        // timeout, and Ghost reports UNKNOWN because no device matches.
        pump { notifyId() > 0 }
        await { noWatchSession() }
        pump { statusUpdates().size == 2 }
        assertEquals(listOf("Shop SELF_GUARD_STATUS_UNKNOWN false", "Ghost SELF_GUARD_STATUS_UNKNOWN true"), statusUpdates())
    }

    @Test
    fun requestDuringStatusRunIsHeldBackUntilTheStatusArrives() {
        send("SYRARA_STATUS_UPDATE", ICMHttpData.ICMSyraRaStatusUpdateInfo(arrayListOf(device("Shop")), 5000))
        // The status run must be under way before the command arrives, so that the command
        // competes with it.
        pump { notifyId() > 0 }
        send("SYRARA_COMMAND", ICMHttpData.ICMSyraRaCommandInfo("SELF_GUARD_COMMAND_STOP", device("Shop")))
        // Only the page's thread runs here: the command must be stored before the status can arrive.
        await { activity.syraRaCommandInfo != null && noWatchSession() }
        // Shop was configured as GUARD_ON; the later GUARD_OFF status shows that the STOP command
        // took effect before Shop was queried again.
        pump { statusUpdates().isNotEmpty() }
        // The command ran first, then the interrupted device was queried again.
        assertEquals(listOf("SELF_GUARD_COMMAND_STOP Shop SELF_GUARD_RESULT_SUCCESS"), commandResults())
        assertEquals(listOf("Shop SELF_GUARD_STATUS_GUARD_OFF true"), statusUpdates())
    }

    @Test
    fun liveRequestDuringStatusRunOpensLiveWhenTheStatusArrives() {
        val manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        // An active Wi-Fi network lets the LIVE request through; the other test file shows that
        // LIVE without a network loads the offline page instead.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        send("SYRARA_STATUS_UPDATE", ICMHttpData.ICMSyraRaStatusUpdateInfo(arrayListOf(device("Shop")), 5000))
        pump { notifyId() > 0 }
        send("LIVE", device("Home"))
        // The LIVE request is first recorded in watchRequested and watchDeviceInfo while the
        // status run holds it back.
        await { activity.watchRequested && activity.watchDeviceInfo != null }
        pump { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(LiveActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // The live screen opens in place of a status reply to the page, and watchRequested is
        // cleared afterwards.
        assertTrue(statusUpdates().isEmpty())
        assertFalse(activity.watchRequested)
    }

    @Test
    fun commandChangesTheDeviceStatus() {
        send("SYRARA_COMMAND", ICMHttpData.ICMSyraRaCommandInfo("SELF_GUARD_COMMAND_START", device("Home")))
        pump { commandResults().size == 1 }
        assertEquals("SELF_GUARD_COMMAND_START Home SELF_GUARD_RESULT_SUCCESS", commandResults()[0])
        // Home was configured as GUARD_OFF, so the successful START shows up as GUARD_ON on the
        // simulated device.
        assertEquals(RpType.SyraRaStatus.SELF_GUARD_STATUS_GUARD_ON, SimDevices.find("home").selfGuard)
    }

    @Test
    fun commandFailuresAndUnknownRequest() {
        // A wrong password, and then a device name with no match, both come back as FAIL_UNKNOWN,
        // in the order sent.
        send("SYRARA_COMMAND", ICMHttpData.ICMSyraRaCommandInfo("SELF_GUARD_COMMAND_STOP", device("Shop", "bad")))
        pump { commandResults().size == 1 }
        send("SYRARA_COMMAND", ICMHttpData.ICMSyraRaCommandInfo("SELF_GUARD_COMMAND_FORCED_START", device("Ghost")))
        pump { commandResults().size == 2 }
        assertEquals(
            listOf("SELF_GUARD_COMMAND_STOP Shop SELF_GUARD_RESULT_FAIL_UNKNOWN", "SELF_GUARD_COMMAND_FORCED_START Ghost SELF_GUARD_RESULT_FAIL_UNKNOWN"),
            commandResults()
        )
        send("SYRARA_COMMAND", ICMHttpData.ICMSyraRaCommandInfo("SELF_GUARD_COMMAND_REBOOT", device("Shop")))
        val end = System.currentTimeMillis() + 500
        // Waits at least 500 ms of wall time; REBOOT produces no reply and leaves Shop's status as
        // configured.
        pump { System.currentTimeMillis() > end }
        assertEquals(2, commandResults().size)
        assertEquals(RpType.SyraRaStatus.SELF_GUARD_STATUS_GUARD_ON, SimDevices.find("shop").selfGuard)
        // the dropped command leaves the next status run to answer the page
        send("SYRARA_STATUS_UPDATE", ICMHttpData.ICMSyraRaStatusUpdateInfo(arrayListOf(device("Shop")), 5000))
        // A later status run still answers, so the dropped command holds nothing back.
        pump { statusUpdates().size == 1 }
    }

    @Test
    fun sirenOffReachesTheDevice() {
        send("SYRARA_SIREN_OFF", ICMHttpData.ICMSyraRaSirenOffInfo(device("Shop")))
        pump { messages("SYRARA_SIREN_OFF").isNotEmpty() }
        val reply = json(messages("SYRARA_SIREN_OFF")[0])
        assertEquals("Shop", reply["siteName"].asString)
        // The siren-off result is the text true, and the simulated device counts exactly one
        // siren-off.
        assertEquals("true", reply["result"].asString)
        assertEquals(1, SimDevices.find("shop").sirenOffCount)
    }

    @Test
    fun watchConnectsSendsMicAudioAndReconnects() {
        val chunks = AtomicInteger()
        // Each microphone read sleeps 5 ms and counts a chunk, so the test can tell whether
        // recording is still going.
        ShadowAudioRecord.setSourceProvider {
            object : ShadowAudioRecord.AudioRecordSource {
                override fun readInByteArray(data: ByteArray, offset: Int, size: Int, blocking: Boolean): Int {
                    Thread.sleep(5)
                    chunks.incrementAndGet()
                    return size
                }
            }
        }
        // the microphone is read no more (one read may be under way)
        fun assertRecordingEnded() {
            val read = chunks.get()
            Thread.sleep(300)
            // Counts the reads made over 300 ms. At most one more is allowed, for a read already
            // under way.
            assertTrue(chunks.get() - read <= 1)
        }
        send("CONNECT_WATCH", device("Shop"))
        pump { messages("WATCH_STATUS_NOTIFY").size == 2 }
        assertEquals(listOf("CONNECTING", "CONNECTED"), messages("WATCH_STATUS_NOTIFY"))
        // A connected watch session has the REMOTE_STATUS_UPDATE periodic task running.
        assertTrue(PeriodicTaskRunner.isRunning("REMOTE_STATUS_UPDATE"))

        // A change made at the device reaches the subscribed watch session.
        val watchId = WebViewWatchClient::class.java.getDeclaredField("connectionId").apply { isAccessible = true }.getInt(WebViewWatchClient)
        RjControlWatch.getInstance().sendSyraRaCommand(watchId, RpType.SyraRaCommand.SELF_GUARD_COMMAND_STOP)
        pump { messages("SYRARA_STATUS_NOTIFY").isNotEmpty() }
        assertEquals(listOf("SELF_GUARD_STATUS_GUARD_OFF"), messages("SYRARA_STATUS_NOTIFY"))

        send("MIC", ICMHttpData.ICMMicInfo(true, 0))
        // Waits for SENDING and for at least 1920 bytes (3 × 640) of microphone audio to have
        // reached the simulated device.
        pump { "SENDING" in messages("MIC_STATUS_NOTIFY") && SimDevices.find("shop").audioBytesReceived >= 3 * 640L }
        send("MIC", ICMHttpData.ICMMicInfo(false, 0))
        // Stopping the microphone brings the status back to CONNECTED. The looper is drained
        // before checking that the recorder has stopped reading.
        pump { messages("MIC_STATUS_NOTIFY").last() == "CONNECTED" && messages("MIC_STATUS_NOTIFY").size >= 3 }
        pump { shadowOf(Looper.getMainLooper()).isIdle }
        assertRecordingEnded()

        send("MIC", ICMHttpData.ICMMicInfo(true, 0))
        pump { messages("MIC_STATUS_NOTIFY").count { it == "SENDING" } == 2 }
        send("CONNECT_WATCH", device("Home"))
        // Connecting to a second device while the microphone is sending ends the recording. It
        // also ends the first session, so DISCONNECTED comes before the new CONNECTING and
        // CONNECTED.
        pump { messages("WATCH_STATUS_NOTIFY").size == 5 }
        assertRecordingEnded()
        assertEquals(listOf("CONNECTING", "CONNECTED", "DISCONNECTED", "CONNECTING", "CONNECTED"), messages("WATCH_STATUS_NOTIFY"))
        // the first session's disconnect, arriving late, leaves the new session connected
        val watchListener = RjControlWatch::class.java.getDeclaredField("listener").apply { isAccessible = true }
        (watchListener.get(RjControlWatch.getInstance()) as RjControlWatch.RjControlWatchListener)
            .onDisconnected(watchId, RpType.DisconnectReason.DISCONNECT_REASON_LOGOUT)
        // The stale listener call uses the first session's id; it must neither disconnect the
        // client nor add a sixth status message.
        pump { shadowOf(Looper.getMainLooper()).isIdle }
        assertTrue(WebViewWatchClient.isConnected())
        assertEquals(5, messages("WATCH_STATUS_NOTIFY").size)

        WebViewWatchClient.disconnect()
        pump { !WebViewWatchClient.isConnected() }
        // disconnect() also stops the REMOTE_STATUS_UPDATE task that the connection started.
        assertFalse(PeriodicTaskRunner.isRunning("REMOTE_STATUS_UPDATE"))
    }

    @Test
    fun warningSoundsReplaceTheListAndItsFiles() {
        val dir = File(RuntimeEnvironment.getApplication().filesDir, "sounds").apply { mkdirs() }
        val outside = File(RuntimeEnvironment.getApplication().filesDir, "keep.wav").apply { writeText("x") }
        val first = """[{"no":1,"title":"Bell","convertFileName":"a.wav"},{"no":2,"title":"Horn","convertFileName":"b.wav"},
            {"no":3,"title":"Up","convertFileName":"../keep.wav"}]"""
        // The first list is stored directly through ICMHybridManagementManager. Its third entry
        // names a file outside the sounds folder, which must survive the replacement.
        ICMHybridManagementManager.setWarningSoundInfo(first)
        File(dir, "a.wav").writeText("a")
        File(dir, "b.wav").writeText("b")

        val second = """[{"no":2,"title":"Horn","convertFileName":"b.wav"}]"""
        send("WARNING_SOUND_INFO", second)
        pump { messages("APP_WARNING_SOUND_INFO").isNotEmpty() }
        // The page gets the new list back, Base64-encoded and unchanged. a.wav is deleted because
        // it is no longer listed, b.wav stays, and the file outside the folder is untouched.
        assertEquals(second, String(Base64.decode(messages("APP_WARNING_SOUND_INFO")[0], Base64.DEFAULT)))
        assertFalse(File(dir, "a.wav").exists())
        assertTrue(File(dir, "b.wav").exists() && outside.exists())
        // SoundFileManager now holds only entry 2, with its number, title and file name.
        assertEquals(listOf("2 Horn b.wav"), SoundFileManager.soundList.map { "${it.id} ${it.title} ${it.fileName}" })

        val data = Base64.encodeToString(byteArrayOf(1, 2, 3), Base64.DEFAULT)
        // The first data message names a file outside the folder, and the second a plain name.
        send("WARNING_SOUND_DATA", """{"fileInfo":{"no":4,"convertFileName":"../evil.wav"},"data":"$data"}""")
        send("WARNING_SOUND_DATA", """{"fileInfo":{"no":5,"convertFileName":"c.wav"},"data":"$data"}""")
        val end = System.currentTimeMillis() + 500
        // Waits until c.wav exists and at least 500 ms of wall time have passed, giving a write of
        // evil.wav time to appear if one had happened.
        pump { File(dir, "c.wav").exists() && System.currentTimeMillis() > end }
        // Only c.wav is written, holding the decoded bytes; nothing is written outside the sounds
        // folder.
        assertEquals(listOf<Byte>(1, 2, 3), File(dir, "c.wav").readBytes().toList())
        assertFalse(File(RuntimeEnvironment.getApplication().filesDir, "evil.wav").exists())
    }

    @Test
    fun pushEnableListIsKeptAndCounted() {
        // Empties the list first, so the count checked below comes only from this message.
        PushNotifier.setPushEnableInfoList(arrayListOf())
        send("PUSH_ENABLE_INFO", "[{},{}]")
        pump { PushNotifier.pushEnableInfoList.size == 2 }
        // Reloading from file still gives two entries, so the list was written to storage and not
        // only kept in memory.
        ICMHybridManagementManager.loadFromFile()
        assertEquals(2, ICMHybridManagementManager.getPushEnableInfoList().size)
        send("PUSH_INFO_CHECK_REQUEST", "")
        pump { messages("PUSH_INFO_CHECK_RESPONSE").isNotEmpty() }
        // PUSH_INFO_CHECK_REQUEST is answered with the number of entries as text.
        assertEquals(listOf("2"), messages("PUSH_INFO_CHECK_RESPONSE"))
    }
}
