package com.zennenor.android.rasmobile.widget

import com.google.protobuf.ByteString
import com.zennenor.android.rasmobile.data.room.SiteInfoDataBase
import com.zennenor.android.rasmobile.util.App
import com.zennenor.android.rasmobile.util.ConnectInfoHelper
import com.zennenor.android.redx.common.RjCore
import com.zennenor.android.redx.control.RjControlWatch
import com.zennenor.android.redx.rp.RpStruct
import com.zennenor.android.redx.rp.RpType
import java.util.TreeMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Connects to a stored site through the watch session (as SyraRaController does) and reports its
 * cameras by channel. The session stays open after the list; any disconnect is reported.
 */
object CameraConnector : RjControlWatch.RjControlWatchListener {

    interface Callback {
        fun onCameraListReceived(connectId: Int, cameras: TreeMap<Int, String>)
        fun onDisconnected(connectId: Int, reason: RpType.DisconnectReason)
    }

    private var callback: Callback? = null

    suspend fun connect(siteKey: Int, callback: Callback) {
        this.callback = callback
        val data = withContext(Dispatchers.IO) {
            SiteInfoDataBase.getSiteInfo(App.instance, siteKey)
        }
        if (data == null) {
            callback.onDisconnected(-1, RpType.DisconnectReason.DISCONNECT_REASON_CONNECTION_FAILED)
            return
        }
        RjControlWatch.getInstance().setListener(this)
        val info = ConnectInfoHelper.getConnectInfo(data, ConnectInfoHelper.ConnectionType.CONNECTION_TYPE_WATCH)
        if (info.addressType == RpType.AddressType.ADDRESS_TYPE_FEN &&
            !RjCore.getInstance().setFenServer(info.fenServerAddress, info.fenServerPort)
        ) {
            callback.onDisconnected(-1, RpType.DisconnectReason.DISCONNECT_REASON_CONNECTION_FAILED)
            return
        }
        RjControlWatch.getInstance().connectDevice(info)
    }

    override fun onConnected(id: Int, info: RpStruct.DeviceInformation?) {
        val cameras = TreeMap<Int, String>()
        info?.cameraNamesList?.forEachIndexed { channel, name -> cameras[channel] = name }
        callback?.onCameraListReceived(id, cameras)
    }

    override fun onDisconnected(id: Int, reason: RpType.DisconnectReason?) {
        callback?.onDisconnected(id, reason ?: RpType.DisconnectReason.DISCONNECT_REASON_NONE)
    }

    override fun onSyraRaStatus(p0: Int, p1: RpType.SyraRaStatus?) {}
    override fun onSyraRaCommandResponse(p0: Int, p1: RpType.SyraRaCommand?, p2: RpType.SyraRaResult?) {}
    override fun onAudioConnected(p0: Int) {}
    override fun onAudioDataLoaded(p0: Int, p1: Int, p2: ByteString?) {}
    override fun onAudioDisconnected(p0: Int, p1: RpType.DisconnectReason?) {}
    override fun onCameraStateChanged(p0: Int, p1: Int, p2: RpType.CameraState?) {}
    override fun onFrameLoaded(p0: Int, p1: RpStruct.Frame?) {}
    override fun onNetworkUsage(p0: RpStruct.NetworkUsage?) {}
    override fun onPeopleCountLiveInfoLoaded(p0: Int, p1: RpStruct.PeopleCountLiveInfo?) {}
    override fun onReceivePTZPresetList(p0: Int, p1: MutableList<RpStruct.PtzPreset>?) {}
    override fun onReceiveProfileData(p0: RpStruct.ProfileInfo?) {}
    override fun onReceiveTemperatureSensorInfo(p0: Int, p1: MutableList<RpStruct.TemperatureSensorInfo>?) {}
    override fun onReceivingAudioClosed(p0: Int, p1: Int) {}
    override fun onReceivingAudioFormatChanged(p0: Int, p1: Int, p2: RpStruct.AudioFormat?) {}
    override fun onReceivingAudioOpened(p0: Int, p1: Int, p2: RpStruct.AudioFormat?) {}
    override fun onSendingAudioClosed(p0: Int, p1: Int) {}
    override fun onSendingAudioOpened(p0: Int, p1: Int, p2: Boolean, p3: RpStruct.AudioFormat?) {}
    override fun onStatusLoaded(p0: Int) {}
}
