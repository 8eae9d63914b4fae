/*
 * Wraps the RjControlWatch singleton in a one-session client that reports connection, audio and
 * SyraRa status to a single StateListener. connect registers watchListener, tears down any live
 * session and starts a new one. From then on the callbacks drive the session: onConnected starts
 * periodic remote-status requests, subscribes to SyraRa and connects audio, and onDisconnected
 * undoes those steps. connectionId is the shared state: -1 means no session, and both connect and
 * the main-dispatcher callbacks write it. Once the device opens a sending channel, encoded audio
 * flows from AudioEncoder through sendAudioData.
 */
package app.watch

import audio.AudioEncoder
import com.google.protobuf.ByteString
import com.zennenor.android.redx.common.RjCore
import com.zennenor.android.redx.control.RjControlWatch
import com.zennenor.android.redx.control.RjControlWatch.RjControlWatchListener
import com.zennenor.android.redx.rp.RpStruct.AudioFormat
import com.zennenor.android.redx.rp.RpStruct.DeviceConnectInfo
import com.zennenor.android.redx.rp.RpStruct.DeviceInfo
import com.zennenor.android.redx.rp.RpStruct.DeviceInformation
import com.zennenor.android.redx.rp.RpStruct.Frame
import com.zennenor.android.redx.rp.RpStruct.NetworkUsage
import com.zennenor.android.redx.rp.RpStruct.PeopleCountLiveInfo
import com.zennenor.android.redx.rp.RpStruct.ProfileInfo
import com.zennenor.android.redx.rp.RpStruct.PtzPreset
import com.zennenor.android.redx.rp.RpStruct.TemperatureSensorInfo
import com.zennenor.android.redx.rp.RpType
import com.zennenor.android.redx.rp.RpType.AddressType
import com.zennenor.android.redx.rp.RpType.CameraState
import com.zennenor.android.redx.rp.RpType.DisconnectReason
import com.zennenor.android.redx.rp.RpType.SyraRaCommand
import com.zennenor.android.redx.rp.RpType.SyraRaResult
import com.zennenor.android.redx.rp.RpType.SyraRaStatus
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import scheduler.PeriodicTaskRunner

object WebViewWatchClient {
    enum class ConnectionState {
        NONE, CONNECTING, CONNECTED, DISCONNECTED
    }

    enum class AudioState {
        NONE, CONNECTING, CONNECTED, SENDING, DISCONNECTED
    }

    interface StateListener {
        fun onSyraRaStatusChanged(status: RpType.SyraRaStatus?)
        fun onConnectionStateChanged(state: ConnectionState?)
        fun onAudioStateChanged(state: AudioState?)
    }


    /**
     * Every callback forwards to this one listener; with null, state changes are dropped silently.
     */
    var listener: StateListener? = null
    /**
     * Set by openSendingAudio so that onDisconnected can close the same audio stream; -1 means
     * none.
     */
    private var audioId: Int = -1
    /**
     * Device session handle; -1 means no session. isConnected and the poll loop in connect read
     * it, and onDisconnected clears it.
     */
    private var connectionId: Int = -1
    /**
     * Always 0 here; connectAudio in onConnected uses it.
     */
    private var audioChannel = 0
    private val audioEncoder = AudioEncoder()


    private val watchListener = object : RjControlWatchListener {
        override fun onStatusLoaded(id: Int) {
        }

        override fun onFrameLoaded(id: Int, frame: Frame?) {
        }

        override fun onAudioDataLoaded(id: Int, channel: Int, data: ByteString?) {
        }

        // Audio moves CONNECTED, then SENDING once a sending channel opens, then back to CONNECTED
        // when it closes or is refused.
        override fun onAudioConnected(id: Int) {
            listener?.onAudioStateChanged(AudioState.CONNECTED)
        }

        override fun onAudioDisconnected(id: Int, disconnectReason: DisconnectReason?) {
            listener?.onAudioStateChanged(AudioState.DISCONNECTED)
        }

        override fun onSendingAudioOpened(
            id: Int,
            channel: Int,
            opened: Boolean,
            format: AudioFormat?
        ) {
            // Runs on the main dispatcher so that the encoder's start and the stop in
            // onSendingAudioClosed or onDisconnected run one after another.
            MainScope().launch {
                if (opened) {
                    listener?.onAudioStateChanged(AudioState.SENDING)
                    audioEncoder.start(format!!, object : AudioEncoder.OnDataListener {
                        override fun onData(data: ByteArray?, size: Int): Boolean {
                            // Each encoded chunk goes straight to the device on the same id and
                            // channel the open was reported for; returning true tells the encoder
                            // to keep going.
                            RjControlWatch.getInstance().sendAudioData(id, channel, data!!)
                            return true
                        }
                    })
                } else {
                    // The device refused the open, so the state falls back to connected without
                    // sending.
                    listener?.onAudioStateChanged(AudioState.CONNECTED)
                }
            }
        }

        override fun onSendingAudioClosed(id: Int, channel: Int) {
            listener?.onAudioStateChanged(AudioState.CONNECTED)
            // after the encoder's start, which is queued on the main dispatcher too
            MainScope().launch { audioEncoder.stop() }
        }

        override fun onReceivingAudioOpened(id: Int, channel: Int, format: AudioFormat?) {

        }

        override fun onReceivingAudioFormatChanged(id: Int, channel: Int, format: AudioFormat?) {

        }

        override fun onReceivingAudioClosed(id: Int, channel: Int) {

        }

        override fun onConnected(id: Int, info: DeviceInformation?) {
            // State changes go through the main dispatcher, so connectionId is only rewritten
            // there after the device reports the session.
            MainScope().launch {
                // Replaces the handle that connect stored from connectDevice with the id the
                // callback reports; onDisconnected compares against this value.
                connectionId = id
                listener?.onConnectionStateChanged(ConnectionState.CONNECTED)
                // RemoteStatus 정기 업데이트 시작
                if (!PeriodicTaskRunner.isRunning("REMOTE_STATUS_UPDATE")) {
                    PeriodicTaskRunner.start("REMOTE_STATUS_UPDATE", 10) {
                        RjControlWatch.getInstance().requestRemoteStatus()
                    }
                }
                // SyraRa 구독
                RjControlWatch.getInstance()
                    .sendSyraRaCommand(
                        connectionId,
                        SyraRaCommand.SELF_GUARD_COMMAND_SUBSCRIBE
                    )
                // Audio starts together with the session, so AudioState can reach CONNECTED
                // without any call from the listener.
                RjControlWatch.getInstance().connectAudio(connectionId, audioChannel)

            }
        }

        override fun onDisconnected(id: Int, disconnectReason: DisconnectReason?) {
            MainScope().launch {
                // A late callback of an earlier session leaves the current one alone.
                if (id != connectionId) return@launch
                listener?.onConnectionStateChanged(ConnectionState.DISCONNECTED)
                // RemoteStatus 정기 업데이트 중지
                if (PeriodicTaskRunner.isRunning("REMOTE_STATUS_UPDATE")) {
                    PeriodicTaskRunner.stop("REMOTE_STATUS_UPDATE")
                }
                // Stops any running encoder before the audio stream and handles are released.
                audioEncoder.stop()
                RjControlWatch.getInstance().disconnectAudio(connectionId, audioId, false)
                // Both handles go back to -1 last, so the poll loop in connect sees the session as
                // gone only after cleanup has run.
                audioId = -1
                connectionId = -1
            }
        }

        override fun onPeopleCountLiveInfoLoaded(id: Int, liveInfo: PeopleCountLiveInfo?) {

        }

        override fun onReceiveTemperatureSensorInfo(
            id: Int,
            tempSensorInfoList: MutableList<TemperatureSensorInfo>?
        ) {
        }

        override fun onReceivePTZPresetList(id: Int, ptzPresetList: MutableList<PtzPreset>?) {

        }

        override fun onCameraStateChanged(id: Int, channel: Int, cameraState: CameraState?) {

        }

        // Passed straight through, including null, with no check against connectionId.
        override fun onSyraRaStatus(id: Int, syraRaStatus: SyraRaStatus?) {
            listener?.onSyraRaStatusChanged(syraRaStatus)
        }

        override fun onSyraRaCommandResponse(
            id: Int,
            syraRaCommand: SyraRaCommand?,
            syraRaResult: SyraRaResult?
        ) {
        }

        override fun onNetworkUsage(usage: NetworkUsage?) {
        }

        override fun onReceiveProfileData(profileInfo: ProfileInfo?) {
        }

    }

    /**
     * Suspends while an earlier session shuts down. The loop polls isConnected every 100 ms until
     * onDisconnected resets connectionId, but it gives up after 2000 ms and connects anyway,
     * because the timeout result is discarded.
     */
    suspend fun connect(deviceInfo: DeviceInfo) {
        // Set before any disconnect, so the onDisconnected for the old session reaches this
        // client.
        RjControlWatch.getInstance().setListener(watchListener)
        if (isConnected()) {
            disconnect()
        }
        withTimeoutOrNull(2000) {
            while (isConnected()) {
                delay(100)
            }
            true
        }
        // FEN addresses need the relay server set on RjCore before connectDevice builds the
        // session.
        if(deviceInfo.addressType== AddressType.ADDRESS_TYPE_FEN){
            RjCore.getInstance().setFenServer(deviceInfo.fenServerAddress, deviceInfo.fenServerPort)
        }
        listener?.onConnectionStateChanged(ConnectionState.CONNECTING)
        // Stores the handle at once, so isConnected is true from here even before onConnected
        // arrives.
        connectionId = RjControlWatch.getInstance().connectDevice(buildConnectInfo(deviceInfo))
    }

    private fun buildConnectInfo(deviceInfo: DeviceInfo): DeviceConnectInfo {
        return DeviceConnectInfo.newBuilder()
            .setAddress(deviceInfo.address)
            .setPort(deviceInfo.portWatch)
            .setAddressType(deviceInfo.addressType)
            .setUserId(deviceInfo.userId)
            .setUserPw(deviceInfo.userPw)
            .setIsPasswordEncrypted(deviceInfo.isPasswordEncrypted)
            .setIsSupportUnityPort(deviceInfo.isSupportUnityPort)
            .setFenServerAddress(deviceInfo.fenServerAddress)
            .setFenServerPort(deviceInfo.fenServerPort)
            .build()
    }

    /**
     * Only asks the device to end the session; connectionId stays as it is until the
     * onDisconnected callback clears it on the main dispatcher.
     */
    fun disconnect() {
        RjControlWatch.getInstance()
            .sendSyraRaCommand(connectionId, SyraRaCommand.SELF_GUARD_COMMAND_UNSUBSCRIBE)
        RjControlWatch.getInstance().disconnect()
    }

    fun isConnected() = connectionId >= 0

    fun openSendingAudio(audioId: Int): Boolean {
        // Kept so that onDisconnected can close this stream if the session drops while audio is
        // open.
        this.audioId = audioId
        return RjControlWatch.getInstance().requestSendingAudioOpen(connectionId, audioId, false)
    }

    fun closeSendingAudio(audioId: Int): Boolean {
        return RjControlWatch.getInstance().requestSendingAudioClose(connectionId, audioId, false)
    }
}
