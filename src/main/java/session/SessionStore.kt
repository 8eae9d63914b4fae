package session

import com.zennenor.android.rasmobile.util.layout.LayoutMode
import com.zennenor.android.redx.rp.RpStruct

/**
 * The selection the live and playback screens read: which site or device, which channel in which
 * layout, where playback starts and in which audio mode the live screen opens.
 */
object SessionStore {
    enum class State { NONE, RINGING }

    var siteKey = -1
        private set
    var siteName = ""
        private set
    /** The device to connect to (set by the ICM page's requests); null when a stored site is selected. */
    var device: RpStruct.DeviceInfo? = null
        private set
    /** The first channel to show, or -1 for the screen's own choice. */
    var channel = -1
        private set
    var layoutMode = LayoutMode.LAYOUT_1X1
        private set
    /** Where playback starts; null to start at the search screen's default. */
    var searchTime: RpStruct.DateTime? = null
        private set
    var audioActionType = 0
        private set
    var audioCameraIndex = -1
        private set
    /** RINGING while an intercom call opens the live screen. */
    var state = State.NONE
        private set

    /** A stored site; the values of an earlier selection are cleared. */
    fun setSelectedSite(siteKey: Int, siteName: String) {
        select(siteKey, siteName, null)
    }

    /** A device given by the ICM page; the values of an earlier selection are cleared. */
    fun setDeviceInfo(deviceInfo: RpStruct.DeviceInfo) {
        select(-1, deviceInfo.name, deviceInfo)
    }

    private fun select(siteKey: Int, siteName: String, deviceInfo: RpStruct.DeviceInfo?) {
        this.siteKey = siteKey
        this.siteName = siteName
        device = deviceInfo
        channel = -1
        layoutMode = LayoutMode.LAYOUT_1X1
        searchTime = null
        audioActionType = 0
        audioCameraIndex = -1
        state = State.NONE
    }

    fun setSelectedChannel(channel: Int, layoutMode: LayoutMode) {
        this.channel = channel
        this.layoutMode = layoutMode
    }

    /** Playback starts at time; the other values are kept as the caller gives them (0, false, false). */
    fun setPlaybackTime(time: RpStruct.DateTime, camera: Int, reverse: Boolean, paused: Boolean) {
        searchTime = time
    }

    fun setPlaybackMode(audioActionType: Int, audioCameraIndex: Int) {
        this.audioActionType = audioActionType
        this.audioCameraIndex = audioCameraIndex
    }

    fun setState(state: State) {
        this.state = state
    }
}
