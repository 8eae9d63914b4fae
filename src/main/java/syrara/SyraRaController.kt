/*
 * Runs one-shot SyraRa sessions against a site's device: querying its status, sending it a guard
 * command, or silencing its siren. Each public entry point stores the target id, listener,
 * operation type and command in the object's shared fields, then connects through RjControlWatch
 * with this object as listener. The callbacks do the rest: onConnected sends the request for the
 * stored operation, the reply callbacks store the answer and close the session, and onDisconnected
 * reports the stored outcome. Because the fields are shared, starting a new operation before the
 * previous one disconnects overwrites its state.
 */
package syrara

import com.google.protobuf.ByteString
import com.zennenor.android.rasmobile.data.room.SiteInfoDataBase
import com.zennenor.android.rasmobile.data.room.entry.SiteInfoData
import com.zennenor.android.rasmobile.util.App
import com.zennenor.android.rasmobile.util.ConnectInfoHelper
import com.zennenor.android.redx.common.RjCore
import com.zennenor.android.redx.control.RjControlWatch
import com.zennenor.android.redx.rp.RpStruct
import com.zennenor.android.redx.rp.RpType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Of the listener callbacks, only connect, disconnect, status and command-response do any work.
 */
object SyraRaController : RjControlWatch.RjControlWatchListener {

    // 呼戒器的命令狀態回應
    interface CommandListener {
        fun onCommandResult(id: Int, command: RpType.SyraRaCommand, result: RpType.SyraRaResult)
    }
    // 呼戒器的查詢狀態回應
    interface StatusListener {
        fun onStatus(id: Int, disconnected: Boolean, status: RpType.SyraRaStatus)
    }
    // 呼戒器的關閉警報回應
    interface SirenListener {
        fun onSirenOff(id: Int, disconnected: Boolean)
    }

    /**
     * Only the listener matching the current controlType is called, and a listener from an earlier
     * operation stays held after it ends.
     */
    private var commandListener: CommandListener? = null
    private var statusListener: StatusListener? = null
    private var sirenListener: SirenListener? = null

    private enum class ControlType { CONTROL_TYPE_CHECK_STATUS, CONTROL_TYPE_SET_COMMAND, CONTROL_TYPE_SIREN_OFF }

    /**
     * Set to -1 by the SiteInfoData-based calls, so their listeners receive -1 as the id; the DC
     * variants use the given id both to look up the site and to report.
     */
    private var deviceId = -1                                                     // 連線的目標設備id
    private var controlType = ControlType.CONTROL_TYPE_CHECK_STATUS              // 目前控制過程的動作類型
    /**
     * Reset to UNKNOWN by each status query and overwritten by onSyraRaStatus; a session that
     * closes before any status arrives reports UNKNOWN.
     */
    private var guardStatus = RpType.SyraRaStatus.SELF_GUARD_STATUS_UNKNOWN          // 呼戒器狀態查詢結果
    private var guardCommand = RpType.SyraRaCommand.SELF_GUARD_COMMAND_START         // 下達給呼戒器的命令
    /**
     * Written by onSyraRaCommandResponse and read by onDisconnected only when the disconnect
     * reason is logout.
     */
    private var guardResult = RpType.SyraRaResult.SELF_GUARD_RESULT_FAIL_UNKNOWN     // 呼戒器命令執行結果


    // 查詢呼戒器狀態
    suspend fun queryStatus(data: SiteInfoData, listener: StatusListener) : Int {
        deviceId = -1
        statusListener = listener
        guardStatus = RpType.SyraRaStatus.SELF_GUARD_STATUS_UNKNOWN
        controlType = ControlType.CONTROL_TYPE_CHECK_STATUS
        // Returns connect's result, which is -1 when the FEN server could not be set.
        return connect(data)
    }
    // 以設備id查詢呼戒器狀態
    fun queryStatusDC(id: Int, listener: StatusListener) {
        deviceId = id
        statusListener = listener
        guardStatus = RpType.SyraRaStatus.SELF_GUARD_STATUS_UNKNOWN
        controlType = ControlType.CONTROL_TYPE_CHECK_STATUS
        // connectSync returns at once, so the outcome arrives only through the listener.
        connectSync()
    }

    // 設置呼戒器狀態
    suspend fun setGuardCommand(data: SiteInfoData, command: RpType.SyraRaCommand, listener: CommandListener) {
        deviceId = -1
        commandListener = listener
        guardCommand = command
        controlType = ControlType.CONTROL_TYPE_SET_COMMAND
        connect(data)
    }
    // 以設備id設置呼戒器狀態
    fun setGuardCommandDC(id: Int, command: RpType.SyraRaCommand, listener: CommandListener) {
        deviceId = id
        commandListener = listener
        guardCommand = command
        controlType = ControlType.CONTROL_TYPE_SET_COMMAND
        connectSync()
    }

    // 關閉呼戒器聲音
    suspend fun turnSirenOff(data: SiteInfoData, listener: SirenListener) {
        deviceId = -1
        sirenListener = listener
        controlType = ControlType.CONTROL_TYPE_SIREN_OFF
        connect(data)
    }
    // 以設備id關閉呼戒器聲音
    fun turnSirenOffDC(id: Int, listener: SirenListener) {
        deviceId = id
        sirenListener = listener
        controlType = ControlType.CONTROL_TYPE_SIREN_OFF
        connectSync()
    }
    
    /**
     * Runs the connection steps on MainScope and awaits them, so the caller resumes only after
     * connectDevice returns or the FEN setup fails.
     */
    private suspend fun connect(data: SiteInfoData): Int {
        // Registered before connecting so this session's callbacks reach this object.
        RjControlWatch.getInstance().setListener(this)
        // Written inside the async block and left at -1 if the block returns early.
        var ret = -1

        MainScope().async {
            val info = ConnectInfoHelper.getConnectInfo(data, ConnectInfoHelper.ConnectionType.CONNECTION_TYPE_WATCH)
            // For FEN addressing the server must be set on RjCore first; if that fails, no
            // connection is attempted and the listener gets notifyListener's failure result.
            if (info.addressType == RpType.AddressType.ADDRESS_TYPE_FEN) {
                if (!RjCore.getInstance().setFenServer(info.fenServerAddress, info.fenServerPort)) {
                    notifyListener()
                    return@async
                }
            }
            ret = RjControlWatch.getInstance().connectDevice(info)
        }.await()
        return ret
    }

    // 以設備id查出站點資料後連線
    private fun connectSync() {
        // The launched job is not returned, so callers of the DC entry points cannot await or
        // cancel it.
        MainScope().launch {
            RjControlWatch.getInstance().setListener(this@SyraRaController)
            withContext(Dispatchers.Main) {
                // A missing site, or one whose isSupportSyraRa is false, ends the operation with a
                // failure callback instead of a connection.
                val data = SiteInfoDataBase.getSiteInfo(App.getInstance().getContext(), deviceId)
                if (data == null || !data.isSupportSyraRa) {
                    notifyListener()
                    return@withContext
                }
                connect(data)
            }
        }
    }

    /**
     * Closes the session directly; onDisconnected then reports according to whatever operation is
     * stored.
     */
    fun disconnect(id: Int) {
        RjControlWatch.getInstance().disconnect(id)
    }

    /**
     * Reports failure when no connection was made: status UNKNOWN, FAIL_UNKNOWN with the stored
     * command, or siren-off with the disconnected flag false.
     */
    private fun notifyListener() {
        when(controlType) {
            ControlType.CONTROL_TYPE_CHECK_STATUS -> statusListener?.onStatus(deviceId, false, RpType.SyraRaStatus.SELF_GUARD_STATUS_UNKNOWN)
            ControlType.CONTROL_TYPE_SET_COMMAND  -> commandListener?.onCommandResult(deviceId, guardCommand, RpType.SyraRaResult.SELF_GUARD_RESULT_FAIL_UNKNOWN)
            ControlType.CONTROL_TYPE_SIREN_OFF    -> sirenListener?.onSirenOff(deviceId, false)
        }
    }

    // ================================================================================
    // 連線監聽
    // ================================================================================

    override fun onConnected(sessionID: Int, info: RpStruct.DeviceInformation?) {
        // The session stays open after the request until a reply handler disconnects it, except
        // for siren-off.
        CoroutineScope(Dispatchers.Main).launch {
            when(controlType) {
                ControlType.CONTROL_TYPE_CHECK_STATUS -> { RjControlWatch.getInstance().sendSyraRaCommand(sessionID, RpType.SyraRaCommand.SELF_GUARD_COMMAND_QUERY_STATUS) }    // 送出查詢狀態命令
                ControlType.CONTROL_TYPE_SET_COMMAND  -> { RjControlWatch.getInstance().sendSyraRaCommand(sessionID, guardCommand) }    // 送出設置命令
                ControlType.CONTROL_TYPE_SIREN_OFF    -> { // 送出關閉聲音命令，延遲 1 秒斷開連線
                    RjControlWatch.getInstance().sendSirenOff(sessionID)
                    // No reply is handled for siren-off, so nothing else closes this session; it
                    // is closed after a fixed 1000 ms wait.
                    delay(1000)
                    RjControlWatch.getInstance().disconnect(sessionID)
                }
            }
        }
    }

    override fun onDisconnected(sessionID: Int, reason: RpType.DisconnectReason?) {
        // Only a LOGOUT reason yields true; listeners get it as the disconnected flag, and it
        // decides whether the stored command result is reported.
        val logout = reason == RpType.DisconnectReason.DISCONNECT_REASON_LOGOUT
        when(controlType) {
            ControlType.CONTROL_TYPE_CHECK_STATUS -> {
                // Publishes the stored status to SyraRaEvents even when it is still UNKNOWN.
                SyraRaEvents.updateStatus(deviceId, guardStatus)
                statusListener?.onStatus(deviceId, logout, guardStatus)
            }
            ControlType.CONTROL_TYPE_SET_COMMAND -> {
                // Any other reason, null included, reports FAIL_UNKNOWN whatever result was
                // stored.
                val result = if (logout) guardResult else RpType.SyraRaResult.SELF_GUARD_RESULT_FAIL_UNKNOWN
                // Example: START or FORCED_START answered with SUCCESS and closed by logout
                // updates the device to GUARD_ON, STOP gives GUARD_OFF, and any other command
                // leaves the status unchanged.
                if (logout && guardResult == RpType.SyraRaResult.SELF_GUARD_RESULT_SUCCESS) {
                    when (guardCommand) {   // 成功後更新設備狀態
                        RpType.SyraRaCommand.SELF_GUARD_COMMAND_START, RpType.SyraRaCommand.SELF_GUARD_COMMAND_FORCED_START -> SyraRaEvents.updateStatus(deviceId, RpType.SyraRaStatus.SELF_GUARD_STATUS_GUARD_ON)    // 啟動呼戒器
                        RpType.SyraRaCommand.SELF_GUARD_COMMAND_STOP  -> SyraRaEvents.updateStatus(deviceId, RpType.SyraRaStatus.SELF_GUARD_STATUS_GUARD_OFF)    // 停止呼戒器
                        else -> {}
                    }
                }
                // Passes the command as stored, not the one echoed in the response.
                commandListener?.onCommandResult(deviceId, guardCommand, result)
            }
            ControlType.CONTROL_TYPE_SIREN_OFF -> { sirenListener?.onSirenOff(deviceId, logout) }
        }
    }

    override fun onSyraRaStatus(sessionID: Int, status: RpType.SyraRaStatus) {
        // Stored before the disconnect is scheduled, so onDisconnected can report it.
        guardStatus = status
        CoroutineScope(Dispatchers.Main).launch {
            // Only a status query closes the session on a status reply; during other operations
            // the value is kept but the session stays open.
            if (controlType == ControlType.CONTROL_TYPE_CHECK_STATUS) {
                RjControlWatch.getInstance().disconnect(sessionID)
            }
        }
    }

    override fun onSyraRaCommandResponse(sessionID: Int, command: RpType.SyraRaCommand?, result: RpType.SyraRaResult) {
        // Same pattern: only a SET_COMMAND operation closes the session on a command reply.
        guardResult = result
        CoroutineScope(Dispatchers.Main).launch {
            if (controlType == ControlType.CONTROL_TYPE_SET_COMMAND) {
                RjControlWatch.getInstance().disconnect(sessionID)
            }
        }
    }

    // 未使用的監聽回呼
    override fun onAudioConnected(p0: Int) {}
    override fun onAudioDataLoaded(p0: Int, p1: Int, p2: ByteString) {}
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
