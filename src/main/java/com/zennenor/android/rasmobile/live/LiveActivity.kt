/*
 * Shows a live grid of one connected device's cameras and plays warning sounds through a camera's
 * audio link. connect() builds the connect info with sessionConnectInfo, registers watchListener
 * on the RjControlWatch singleton and starts the connection. onConnected stores the device
 * information, and showLayout then picks the first channel and grid size. Later callbacks fill the
 * cameraStates and peopleCountMap maps and re-render the cells from them. A sound goes through
 * three steps: sendSound keeps the file bytes, connectAudio opens the link, and the sending-open
 * callback delivers the bytes. The companion functions give the screen's other helpers access to
 * this private state.
 */
package com.zennenor.android.rasmobile.live

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.osd.OsdGridLayout
import app.ui.binding.ScreenBindingBase
import app.ui.binding.WebLiveAudioBinding
import app.ui.binding.PageRecyclerViewBinding
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.protobuf.ByteString
import com.zennenor.android.icm.R
import com.zennenor.android.rasmobile.data.room.SiteInfoDataBase
import com.zennenor.android.rasmobile.util.ConnectInfoHelper
import com.zennenor.android.rasmobile.util.ErrorMessages
import com.zennenor.android.redx.common.RjCore
import com.zennenor.android.redx.control.RjControlWatch
import com.zennenor.android.redx.rp.RpStruct
import com.zennenor.android.redx.rp.RpType
import com.zennenor.android.redx.util.CameraMapUtil
import kotlinx.coroutines.launch
import n5.SoundFileManager
import session.SessionStore
import viewmodel.ScreenViewModel

/**
 * Live view of the session's device (or selected site): one OSD cell per camera of the session
 * layout, camera states, status loads, live people counts, the VA dialog and the warning sounds.
 */
class LiveActivity : AppCompatActivity() {
    /**
     * Set in onCreate before any listener or click handler can use it.
     */
    lateinit var binding: ScreenBindingBase
    /**
     * Wraps screenFrameLayout. Cell indexes count from firstChannel, so cell i shows channel
     * firstChannel + i.
     */
    lateinit var osdLayout: OsdGridLayout
    private lateinit var viewModel: ScreenViewModel

    /**
     * -1 means no connection. The value comes from connectDevice, is replaced in onConnected, and
     * is checked by onDisconnected to ignore other connections.
     */
    private var connectionId = -1
    private var information: RpStruct.DeviceInformation? = null
    private var address = ""
    /**
     * The grid's side length, so the grid has layoutSize * layoutSize cells (see shownChannels).
     */
    private var layoutSize = 1
    private var firstChannel = 0
    /**
     * Keyed by channel number. A channel with no entry is drawn as CAMERA_STATE_NONE.
     */
    private val cameraStates = HashMap<Int, RpType.CameraState>()
    /**
     * Keyed by CameraMapUtil's unique id of channel and camera, so two cameras on one channel keep
     * separate counts.
     */
    private val peopleCountMap = HashMap<Int, RpStruct.PeopleCountLiveInfo>()
    private val etcMenuItems = ArrayList<String>()
    private val cameraAdapter = CameraAdapter()

    private var audioDialog: AlertDialog? = null
    /**
     * Holds the sound's bytes between sendSound and onSendingAudioOpened. It is cleared on the
     * first open callback whether or not the open succeeded.
     */
    private var pendingSound: ByteArray? = null
    private var audioChannel = 0

    /** The camera list of the cells: refresh() shows the current camera states. */
    inner class CameraAdapter {
        /**
         * Cells whose channel is at or beyond the camera count are left as they are. For example,
         * with firstChannel 4, four cells and 6 cameras, cells 0 and 1 show channels 4 and 5, and
         * cells 2 and 3 are not touched.
         */
        fun refresh() {
            for (cell in 0 until osdLayout.childCount) {
                val channel = firstChannel + cell
                if (channel < cameraCount()) {
                    osdLayout.setCameraState(cell, cameraStates[channel] ?: RpType.CameraState.CAMERA_STATE_NONE)
                }
            }
        }
    }

    private val watchListener = object : RjControlWatch.RjControlWatchListener {
        // The information is stored before showLayout, because showLayout reads the camera count
        // and names from it.
        override fun onConnected(id: Int, info: RpStruct.DeviceInformation) {
            connectionId = id
            information = info
            showLayout()
        }

        override fun onDisconnected(id: Int, reason: RpType.DisconnectReason) {
            // Events from another connection are dropped, and a logout neither shows a toast nor
            // closes the screen.
            if (id != connectionId || reason == RpType.DisconnectReason.DISCONNECT_REASON_LOGOUT) return
            // A refused or lost connection closes the screen with the reason
            Toast.makeText(this@LiveActivity, ErrorMessages.getDisconnectReasonMessage(this@LiveActivity, reason), Toast.LENGTH_SHORT).show()
            connectionId = -1
            finish()
        }

        override fun onCameraStateChanged(id: Int, channel: Int, state: RpType.CameraState) {
            // The state is recorded before the refresh is launched, so the refresh reads the new
            // value.
            cameraStates[channel] = state
            lifecycleScope.launch { refreshCameraList(this@LiveActivity) }
        }

        override fun onStatusLoaded(channel: Int) {
            lifecycleScope.launch { updateStatusAfterLoad(channel, this@LiveActivity) }
        }

        override fun onPeopleCountLiveInfoLoaded(id: Int, info: RpStruct.PeopleCountLiveInfo) {
            peopleCountMap[CameraMapUtil.getUniqueCameraId(info.channel, info.camera)] = info
            // Re-renders the counts of every shown channel, not only the channel that changed.
            renderPeopleCount(shownChannels(), this@LiveActivity)
        }

        override fun onAudioConnected(id: Int) {
            // Once the audio link is up, this asks to open sending on audioChannel. The answer
            // arrives in onSendingAudioOpened.
            RjControlWatch.getInstance().requestSendingAudioOpen(connectionId, audioChannel, false)
        }

        override fun onSendingAudioOpened(id: Int, channel: Int, opened: Boolean, format: RpStruct.AudioFormat?) {
            // With nothing pending, for example on a second open callback, there is nothing to
            // send.
            val sound = pendingSound ?: return
            pendingSound = null
            if (opened) {
                // The whole file goes in one sendAudioData call, and sending is closed right after
                // it.
                RjControlWatch.getInstance().sendAudioData(id, channel, sound)
                RjControlWatch.getInstance().requestSendingAudioClose(id, channel, false)
            }
        }

        // The remaining callbacks are not used by this screen and do nothing.
        override fun onSyraRaStatus(id: Int, status: RpType.SyraRaStatus?) {}
        override fun onSyraRaCommandResponse(id: Int, command: RpType.SyraRaCommand?, result: RpType.SyraRaResult?) {}
        override fun onAudioDataLoaded(id: Int, channel: Int, data: ByteString?) {}
        override fun onAudioDisconnected(id: Int, reason: RpType.DisconnectReason?) {}
        override fun onFrameLoaded(id: Int, frame: RpStruct.Frame?) {}
        override fun onNetworkUsage(usage: RpStruct.NetworkUsage?) {}
        override fun onReceivePTZPresetList(id: Int, presets: MutableList<RpStruct.PtzPreset>?) {}
        override fun onReceiveProfileData(profile: RpStruct.ProfileInfo?) {}
        override fun onReceiveTemperatureSensorInfo(id: Int, sensors: MutableList<RpStruct.TemperatureSensorInfo>?) {}
        override fun onReceivingAudioClosed(id: Int, channel: Int) {}
        override fun onReceivingAudioFormatChanged(id: Int, channel: Int, format: RpStruct.AudioFormat?) {}
        override fun onReceivingAudioOpened(id: Int, channel: Int, format: RpStruct.AudioFormat?) {}
        override fun onSendingAudioClosed(id: Int, channel: Int) {}
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Backs aliveNow(), so other code can tell that a live screen exists.
        alive = true
        binding = DataBindingUtil.setContentView(this, R.layout.layout_activity_screen)
        viewModel = ViewModelProvider(this)[ScreenViewModel::class.java]
        binding.setViewModel(viewModel)
        binding.lifecycleOwner = this
        osdLayout = OsdGridLayout(this, binding.screenFrameLayout)

        // The back button and the system back both disconnect before closing.
        binding.screenTopLayout.screenTopBackButton.setOnClickListener { disconnectAndFinish() }
        binding.screenTopLayout.screenTopETCButton.setOnClickListener {
            lifecycleScope.launch {
                showEtcMenu(this@LiveActivity, MaterialAlertDialogBuilder(this@LiveActivity), PageRecyclerViewBinding.inflate(layoutInflater, null, false))
            }
        }
        binding.screenAudioButton.setOnClickListener { showAudioList() }
        binding.screenAudioButton.visibility = View.VISIBLE
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                disconnectAndFinish()
            }
        })

        viewModel.update { it.copy(screenTitle = getString(R.string.RS_LIVE), screenName = SessionStore.siteName) }
        binding.screenTopLayout.screenTopTitle.text = SessionStore.siteName
        // Runs last, after the views, view model and click handlers are set up, because the
        // callbacks use osdLayout and viewModel.
        connect()
    }

    private fun connect() {
        // When there is no connect info, for example because the stored site was deleted, the
        // screen closes without connecting.
        val connectInfo = sessionConnectInfo(this, false) ?: run { finish(); return }
        address = connectInfo.address
        // The listener is registered before connectDevice starts the connection.
        RjControlWatch.getInstance().setListener(watchListener)
        connectionId = RjControlWatch.getInstance().connectDevice(connectInfo)
    }

    /**
     * Returns 0 until onConnected has stored the device information.
     */
    private fun cameraCount(): Int = information?.cameraCount ?: 0

    /** The session's channel in its layout, or every camera in the smallest grid that holds them. */
    private fun showLayout() {
        // When no session channel is set, the side grows from 1 until side * side holds every
        // camera, and never past 4. For 7 cameras: 1 (1 < 7), then 2 (4 < 7), then 3 (9 ≥ 7), so
        // the grid is 3×3. For 20 cameras the side stops at 4, and channels 16 to 19 get no cell.
        val count = cameraCount()
        if (SessionStore.channel >= 0) {
            firstChannel = SessionStore.channel
            layoutSize = SessionStore.layoutMode.size
        } else {
            firstChannel = 0
            layoutSize = 1
            while (layoutSize < 4 && layoutSize * layoutSize < count) layoutSize++
        }
        // Uses the session's audio camera when one is set, and otherwise the first shown channel.
        audioChannel = if (SessionStore.audioCameraIndex >= 0) SessionStore.audioCameraIndex else firstChannel
        osdLayout.setLayout(layoutSize, firstChannel, count)
        val names = information?.cameraNamesList ?: emptyList()
        for (cell in 0 until osdLayout.childCount) {
            val channel = firstChannel + cell
            // A name is set only for channels that have an entry in cameraNamesList.
            if (channel < names.size) osdLayout.setCellName(cell, names[channel])
        }
        cameraAdapter.refresh()
    }

    private fun shownChannels(): ArrayList<RpStruct.ChannelSet> {
        val channels = ArrayList<RpStruct.ChannelSet>()
        // Uses camera 0 of each channel from firstChannel onward that is below the camera count.
        // For example, with firstChannel 2, side 2 and 5 cameras, this gives channels 2, 3 and 4.
        for (cell in 0 until layoutSize * layoutSize) {
            val channel = firstChannel + cell
            if (channel < cameraCount()) {
                channels.add(RpStruct.ChannelSet.newBuilder().setChannel(channel).setCamera(0).build())
            }
        }
        return channels
    }

    private fun showAudioList() {
        val audioBinding = WebLiveAudioBinding.inflate(layoutInflater)
        audioBinding.audioRecyclerView.layoutManager = LinearLayoutManager(this)
        // Tapping a row passes that sound's id to sendSound.
        audioBinding.audioRecyclerView.adapter = LiveItemAdapter(SoundFileManager.soundList) { id -> sendSound(id) }
        audioDialog = MaterialAlertDialogBuilder(this).setView(audioBinding.root).create()
        audioDialog?.show()
    }

    /** Sends the picked warning sound's file to the camera through the audio link. */
    private fun sendSound(id: String) {
        audioDialog?.dismiss()
        // An unknown id, or a file that is missing, returns before any audio link is opened.
        val sound = SoundFileManager.soundList.firstOrNull { it.id == id } ?: return
        val file = SoundFileManager.getSoundFile(sound.fileName)
        if (!file.isFile) return
        // Reads the whole file into memory.
        pendingSound = file.readBytes()
        RjControlWatch.getInstance().connectAudio(connectionId, audioChannel)
    }

    private fun disconnectAndFinish() {
        // The audio link is closed before the device connection.
        RjControlWatch.getInstance().disconnectAudio(connectionId, audioChannel, false)
        RjControlWatch.getInstance().disconnect(connectionId)
        // After this reset, a later onDisconnected for the old id fails the id check and shows no
        // toast.
        connectionId = -1
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the shared flag that aliveNow reports.
        alive = false
    }

    companion object {
        private var alive = false

        /** Whether a live screen is open. */
        fun aliveNow(): Boolean = alive

        /**
         * The companion functions hand the activity's private state to the screen's helper
         * functions.
         */
        fun getCameraAdapter(activity: LiveActivity): CameraAdapter = activity.cameraAdapter

        /** Shown channel -> its VA config id (the channel number). */
        fun getChannelCameraMap(activity: LiveActivity): Map<Int, Int> =
            activity.shownChannels().associate { it.channel to getConfigId(activity, it.channel) }

        fun getEtcMenuItems(activity: LiveActivity): List<String> = activity.etcMenuItems

        /** VA configs are stored per channel (config id = channel) and camera (camera config id = camera). */
        fun getConfigId(activity: LiveActivity, channel: Int): Int = channel

        fun getCameraConfigId(activity: LiveActivity, channel: Int, camera: Int): Int = camera

        fun getPeopleCountMap(activity: LiveActivity): Map<Int, RpStruct.PeopleCountLiveInfo> = activity.peopleCountMap

        /** Shows a camera's live people count in its cell (in < 0: no count). */
        fun updatePeopleCount(
            activity: LiveActivity, channel: Int, camera: Int,
            inCount: Int, outCount: Int, occupied: Int, enableOccupancy: Boolean
        ) {
            // A channel outside the shown cells is ignored. For example, with firstChannel 4,
            // channel 6 goes to cell 2, and channel 3 gives -1 and returns.
            val cell = channel - activity.firstChannel
            if (cell < 0 || cell >= activity.osdLayout.childCount) return
            // A negative in count blanks the subtitle. Occupancy is appended only when there is a
            // count.
            var text = if (inCount < 0) "" else activity.getString(R.string.RS_PEOPLE_COUNT, inCount, outCount)
            if (inCount >= 0 && enableOccupancy) text += " " + activity.getString(R.string.RS_OCCUPANCY, occupied)
            activity.osdLayout.setCellSubtitle(cell, text)
        }

        /** A status load: the screen's texts, camera states and VA overlays. */
        fun updateStatus(activity: LiveActivity) {
            // Before the connection has delivered device information, nothing is updated.
            val info = activity.information ?: return
            activity.viewModel.update {
                // The session's site name is preferred, and the device's own name is used when it
                // is empty.
                it.copy(screenName = SessionStore.siteName.ifEmpty { info.name }, screenAddress = activity.address)
            }
            activity.cameraAdapter.refresh()
            renderPeopleCount(activity.shownChannels(), activity)
        }
    }
}

/**
 * Connect info of the session's device (its watch or search port) or of the selected stored site;
 * null when the site is gone. A FEN address needs the FEN server set first.
 */
internal fun sessionConnectInfo(context: Context, search: Boolean): RpStruct.DeviceConnectInfo? {
    // A device held in the session is used as it is, with the port chosen by the search flag.
    // Otherwise the stored site named by SessionStore.siteKey is used, always with the watch
    // connection type, so the search flag has no effect on that path.
    val device = SessionStore.device
    val connectInfo = if (device != null) {
        RpStruct.DeviceConnectInfo.newBuilder()
            .setAddress(device.address)
            .setPort(if (search) device.portSearch else device.portWatch)
            .setAddressType(device.addressType)
            .setUserId(device.userId)
            .setUserPw(device.userPw)
            .setIsPasswordEncrypted(device.isPasswordEncrypted)
            .setIsSupportUnityPort(device.isSupportUnityPort)
            .setFenServerAddress(device.fenServerAddress)
            .setFenServerPort(device.fenServerPort)
            .build()
    } else {
        // A site key with no stored row returns null, and connect() then closes the screen.
        val site = SiteInfoDataBase.getSiteInfo(context, SessionStore.siteKey) ?: return null
        ConnectInfoHelper.getConnectInfo(site, ConnectInfoHelper.ConnectionType.CONNECTION_TYPE_WATCH)
    }
    if (connectInfo.addressType == RpType.AddressType.ADDRESS_TYPE_FEN) {
        // The FEN server is set here, before the info is returned, so it is already in place when
        // the caller connects.
        RjCore.getInstance().setFenServer(connectInfo.fenServerAddress, connectInfo.fenServerPort)
    }
    return connectInfo
}
