/*
 * Drives LiveActivity against simulated devices loaded by TestDevices: one NVR "Shop" with three
 * cameras, their states and a row of people counts. open() stores the device in SessionStore,
 * builds the activity and runs one second of main-looper time so the connection and first layout
 * finish. Every controller is kept and destroyed after each test. VA configs inserted through the
 * Room DAO before opening decide what RjRender reports for heat maps and counts, and what the ETC
 * dialog lists. Dialog lists are read by binding rows straight from their RecyclerView adapters.
 */
package com.zennenor.android.rasmobile.live

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.ui.binding.AudioFileItemBinding
import app.ui.binding.OsdCellBinding
import app.ui.binding.VaDisplayItemBinding
import com.zennenor.android.rasmobile.data.room.VAConfigDataBase
import com.zennenor.android.rasmobile.data.room.entry.VAConfigData
import com.zennenor.android.rasmobile.util.ErrorMessages
import com.zennenor.android.redx.common.RjRender
import com.zennenor.android.redx.common.SimDevices
import com.zennenor.android.redx.control.RjControlWatch
import com.zennenor.android.redx.rp.RpStruct
import com.zennenor.android.redx.rp.RpType
import java.time.Duration
import model.LiveEvent
import n5.SoundFileManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import session.SessionStore
import testutil.TestDevices

@RunWith(RobolectricTestRunner::class)
class LiveActivityTest {
    private val opened = ArrayList<ActivityController<LiveActivity>>()

    // screens left open would keep LiveActivity.aliveNow() true for later tests
    @After
    fun close() = opened.forEach { it.destroy() }

    @Before
    fun devices() {
        // cameraStates line up with cameras by index, and the counts row [3,1,2] is expected to
        // show as "IN 3 OUT 1 OCC 2" on the first cell.
        TestDevices.use(
            """{"devices":[{"name":"Shop","address":"10.0.0.7","port":8016,"userId":"admin","password":"1234",
            "deviceType":"NVR","cameras":["Door","Hall","Yard"],"cameraStates":["ACTIVE","VIDEO_LOSS","COVERT1"],
            "peopleCount":[[3,1,2]]}]}"""
        )
    }

    // as ICMHybridActivity sets the session before a LIVE request
    private fun open(password: String = "1234"): LiveActivity {
        // The password given here is what the screen logs in with; "wrong" makes the simulated
        // device refuse the connection.
        SessionStore.setDeviceInfo(
            RpStruct.DeviceInfo.newBuilder().setName("Shop").setAddress("10.0.0.7").setPortWatch(8016)
                .setUserId("admin").setUserPw(password).build()
        )
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        val controller = Robolectric.buildActivity(LiveActivity::class.java, Intent(app, LiveActivity::class.java)).setup()
        opened.add(controller)
        val activity = controller.get()
        // One second of looper time lets connection and layout finish, since tests read the screen
        // right after open returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        return activity
    }

    /**
     * Inserts a VA config; the has flags say a feature exists and the on flags say it is switched
     * on.
     */
    private fun config(configId: Int, camera: Int, title: String, heat: Boolean, heatOn: Boolean, count: Boolean, countOn: Boolean) {
        VAConfigDataBase.dao(ApplicationProvider.getApplicationContext()).insert(VAConfigData().apply {
            this.configId = configId; cameraConfigId = camera; this.title = title
            heatmap_has = heat; heatmap_on = heatOn; peoplecount_has = count; peoplecount_on = countOn
        })
    }

    /**
     * Cell i is child i of the OSD layout, bound with the generated OsdCellBinding.
     */
    private fun cell(activity: LiveActivity, i: Int) = OsdCellBinding.bind(activity.osdLayout.getChildAt(i))

    /**
     * Depth-first search that returns the first view of the type, or null; used to reach a
     * dialog's RecyclerView from its decor view.
     */
    private fun <T : View> find(view: View, type: Class<T>): T? {
        if (type.isInstance(view)) return type.cast(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), type)?.let { return it }
        return null
    }

    /** Binds row i of a dialog's list and returns its view. */
    private fun row(adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>, parent: RecyclerView, i: Int): View {
        // Creating and binding the holder directly avoids needing the dialog's RecyclerView to be
        // laid out.
        val holder = adapter.createViewHolder(parent, adapter.getItemViewType(i))
        adapter.bindViewHolder(holder, i)
        return holder.itemView
    }

    @Test
    fun liveShowsCamerasStatesAndCounts() {
        config(0, 0, "Door VA", heat = true, heatOn = false, count = true, countOn = true)
        config(1, 0, "Hall VA", heat = true, heatOn = true, count = true, countOn = false)
        val activity = open()

        assertEquals("Shop", activity.binding.screenNameTextView.text.toString())
        assertEquals("10.0.0.7", activity.binding.screenAddressTextView.text.toString())
        // three cameras in the screen's own 2x2 layout
        assertEquals(4, activity.osdLayout.childCount)
        // Three cameras fill three of the four cells, so the fourth cell has an empty name.
        assertEquals(listOf("Door", "Hall", "Yard", ""), (0..3).map { cell(activity, it).cameraName.text.toString() })
        // The VIDEO_LOSS camera shows its state icon, the ACTIVE one its indicator, and COVERT1
        // shows "Covert" as its subtitle.
        assertEquals(View.VISIBLE, cell(activity, 1).stateImage.visibility)
        assertEquals(View.VISIBLE, cell(activity, 0).activeIndicator.visibility)
        assertEquals("Covert", cell(activity, 2).subtitle.text.toString())
        // live counts where the VA config has people count; a camera without counts gets none
        assertEquals("IN 3 OUT 1 OCC 2", cell(activity, 0).subtitle.text.toString())
        assertEquals("", cell(activity, 1).subtitle.text.toString())
        // RjRender follows the on flags, not just the has flags: Door VA has a heat map with
        // heatOn false, so isDisplayHeatMap(0, 0) is false.
        assertTrue(RjRender.getInstance().isDisplayPeopleCount(0, 0))
        assertFalse(RjRender.getInstance().isDisplayHeatMap(0, 0))
        assertTrue(RjRender.getInstance().isDisplayHeatMap(1, 0))
        assertFalse(RjRender.getInstance().isDisplayPeopleCount(1, 0))
    }

    @Test
    fun etcDialogListsVaConfigsSorted() {
        // Configs are inserted out of order; the dialog must list Door A, Door B, Hall VA and
        // leave out "Door none", which has neither heat map nor count.
        config(1, 0, "Hall VA", heat = true, heatOn = true, count = false, countOn = false)
        config(0, 1, "Door B", heat = false, heatOn = false, count = true, countOn = true)
        config(0, 0, "Door A", heat = true, heatOn = false, count = false, countOn = false)
        config(0, 2, "Door none", heat = false, heatOn = false, count = false, countOn = false)
        val activity = open()

        activity.binding.screenTopLayout.screenTopETCButton.performClick()
        // Idle so the dialog opened by the click is shown before it is searched.
        shadowOf(Looper.getMainLooper()).idle()
        val list = find(ShadowDialog.getLatestDialog().window!!.decorView, RecyclerView::class.java)!!
        @Suppress("UNCHECKED_CAST")
        val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        val titles = (0 until adapter.itemCount).map { VaDisplayItemBinding.bind(row(adapter, list, it)).vaDisplayTitle.text.toString() }
        assertEquals(listOf("Door A", "Door B", "Hall VA"), titles)
    }

    @Test
    fun audioButtonSendsPickedSound() {
        // Only siren.wav is saved, at 120 bytes; picking the Siren row must send exactly those 120
        // bytes to the simulated device at 10.0.0.7.
        SoundFileManager.saveSoundFile("siren.wav", ByteArray(120))
        SoundFileManager.setSoundList(listOf(LiveEvent(4, "Siren", "siren.wav"), LiveEvent(5, "Bell", "bell.wav")))
        val activity = open()

        activity.binding.screenAudioButton.performClick()
        val list = find(ShadowDialog.getLatestDialog().window!!.decorView, RecyclerView::class.java)!!
        @Suppress("UNCHECKED_CAST")
        val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        val siren = row(adapter, list, 0)
        assertEquals("Siren", AudioFileItemBinding.bind(siren).audioFileText.text.toString())
        siren.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(120L, SimDevices.find("10.0.0.7").audioBytesReceived)
    }

    @Test
    fun backDisconnectsAndCloses() {
        val activity = open()
        // aliveNow stays true while a screen is open, which is why close() destroys every
        // controller after each test.
        assertTrue(LiveActivity.aliveNow())
        activity.onBackPressedDispatcher.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
        // After back, camera info 0 is no longer loaded, which shows the watch connection was
        // dropped.
        assertFalse(RjControlWatch.getInstance().isNetworkCameraInfoLoaded(0))
    }

    @Test
    fun refusedConnectionClosesWithReason() {
        // The refusal happens within open()'s one second, so the screen is already finishing and
        // has toasted the authentication-failed message.
        val activity = open(password = "wrong")
        assertTrue(activity.isFinishing)
        assertEquals(
            ErrorMessages.getDisconnectReasonMessage(activity, RpType.DisconnectReason.DISCONNECT_REASON_AUTHENTICATION_FAILED),
            ShadowToast.getTextOfLatestToast()
        )
    }
}
