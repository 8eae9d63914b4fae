/*
 * Holds the Gson data classes for messages read from the portal page and for the replies the app
 * sends back. Classes with defaults for every property get a no-argument constructor, so fields
 * missing from incoming JSON keep those defaults. The response classes have no defaults, so they
 * are built in code before toJson. Device details are nested as ICMAppDeviceInfo inside the
 * request types.
 */
package com.zennenor.android.rasmobile.icm.data

import androidx.annotation.Keep

class ICMHttpData {

    @Keep
    data class ICMPushDataInfo(
        var appId: String,
        var deviceOS: String,
        var deviceKey: String,
        var pushToken: String,
        var voipPushToken: String
    )

    // The messages below are read from and written to the portal page as JSON (Gson).

    /** Every bridge message: {"key": <ServerCommand name>, "data": <payload, often JSON text>}. */
    @Keep
    data class ICMDefaultProtocol(var key: String = "", var data: String = "")

    /**
     * This shared device description is embedded as deviceInfo in the audio, push, SyraRa command
     * and siren-off messages.
     */
    @Keep
    data class ICMAppDeviceInfo(
        var siteName: String = "",
        var fenName: String = "",
        var fenAddress: String = "",
        var fenPort: Int = 0,
        var usePortUnity: Int = 0,
        var deviceId: String = "",
        var devicePwd: String = "",
        var deviceType: Int = 0,
        var cameraCount: Int = 0,
        var supportSearch: Int = 0,
        var supportPush: Boolean = false,
        var supportIot: Boolean = false
    )

    @Keep
    data class ICMAudioDeviceInfo(
        var deviceInfo: ICMAppDeviceInfo = ICMAppDeviceInfo(),
        var audioActionType: Int = 0,
        var audioCameraIndex: Int = 0
    )

    /** The push event a push request is about. */
    @Keep
    data class ICMPushData(var eventAssociatedChannels: String = "", var eventDateTime: String = "")

    @Keep
    data class ICMPushDeviceInfo(
        var deviceInfo: ICMAppDeviceInfo = ICMAppDeviceInfo(),
        var pushData: ICMPushData = ICMPushData()
    )

    /**
     * Nests a push device record, so the device sits two levels down, as in
     * {"deviceInfo":{"deviceInfo":{...},"pushData":{...}},"audioCameraIndex":1}.
     */
    @Keep
    data class ICMPushAudioDeviceInfo(
        var deviceInfo: ICMPushDeviceInfo = ICMPushDeviceInfo(),
        var audioCameraIndex: Int = 0
    )

    @Keep
    data class ICMPushKeyAndId(var id: String = "", var pushKey: String = "")

    @Keep
    data class ICMMicInfo(var isOn: Boolean = false, var cameraIndex: Int = 0)

    @Keep
    data class ICMSoundInfo(var no: Int = 0, var title: String = "", var convertFileName: String = "")

    @Keep
    data class ICMSoundFileData(var fileInfo: ICMSoundInfo = ICMSoundInfo(), var data: String = "")

    /** One entry of the page's push settings; kept as the page sends it. */
    @Keep
    class ICMPushEnableInfo

    /**
     * Every field has a default, so a push payload with only some keys still parses: absent
     * strings become "", absent numbers 0 and absent flags false.
     */
    @Keep
    data class ICMPushResultData(
        var siteKey: Int = 0,
        var siteName: String = "",
        var type: Int = 0,
        var channel: Int = 0,
        var dateTime: String = "",
        var subChannel: Int = 0,
        var data: String = "",
        var time: String = "",
        var associatedChannels: String = "",
        var level: Int = 0,
        var userType: Int = 0,
        var additionalData: String = "",
        var localTime: String = "",
        var localMsec: String = "",
        var convertString: String = "",
        var recognitionDateTime: String = "",
        var plateNumber: String = "",
        var serviceKey: String = "",
        var eventKey: String = "",
        var eventString: String = "",
        var isiNEX: Boolean = false,
        var pushKey: String = ""
    )

    @Keep
    data class ICMAppStartFromPushInfo(var isActivePush: Boolean = false, var pushData: ICMPushResultData = ICMPushResultData())

    @Keep
    data class ICMSyraRaCommandInfo(var reqType: String = "", var deviceInfo: ICMAppDeviceInfo = ICMAppDeviceInfo())

    /**
     * The guard command handler fills this with the toString text of the command and of the
     * result.
     */
    @Keep
    data class ICMSyraRaCommandInfoResponse(var reqType: String, var siteName: String, var result: String)

    @Keep
    data class ICMSyraRaSirenOffInfo(var deviceInfo: ICMAppDeviceInfo = ICMAppDeviceInfo())

    /**
     * result holds the disconnected flag as the text "true" or "false".
     */
    @Keep
    data class ICMSyraRaSirenOffInfoResponse(var reqType: String, var siteName: String, var result: String)

    /**
     * An absent deviceInfoList parses as an empty list, and an absent timeout as 0.
     */
    @Keep
    data class ICMSyraRaStatusUpdateInfo(
        var deviceInfoList: ArrayList<ICMAppDeviceInfo> = arrayListOf(),
        var timeout: Int = 0
    )

    @Keep
    data class ICMSyraRaStatusUpdateInfoResponse(
        var reqType: String,
        var siteName: String,
        var status: String,
        var isEnd: Boolean
    )
}
