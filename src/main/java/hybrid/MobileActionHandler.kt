package hybrid

import com.zennenor.android.rasmobile.icm.data.ICMHttpData
import com.zennenor.android.redx.rp.RpType

/**
 * What the portal page asks of the app, as the bridge dispatches it; ICMHybridActivity implements it.
 */
interface MobileActionHandler {
    fun onWatchRequested(info: ICMHttpData.ICMAppDeviceInfo, type: RpType.LinkType)
    fun onSearchRequested(info: ICMHttpData.ICMAppDeviceInfo)
    fun onAudioRequested(info: ICMHttpData.ICMAudioDeviceInfo)
    fun onPushWatchRequested(info: ICMHttpData.ICMPushDeviceInfo, type: RpType.LinkType)
    fun onPushSearchRequested(info: ICMHttpData.ICMPushDeviceInfo)
    fun onPushAudioRequested(info: ICMHttpData.ICMPushAudioDeviceInfo)
    fun onSyraRaStatusUpdate(info: ICMHttpData.ICMSyraRaStatusUpdateInfo)
    fun onSyraRaCommand(info: ICMHttpData.ICMSyraRaCommandInfo)
    fun onSirenOff(info: ICMHttpData.ICMSyraRaSirenOffInfo)
    fun onDefaultProtocol(data: ICMHttpData.ICMDefaultProtocol)
    fun onMoveToMarket(data: ICMHttpData.ICMDefaultProtocol)
    fun onSettingSaved(data: ICMHttpData.ICMDefaultProtocol)
    fun onSettingsRequested()
    fun onNetworkCheck()
    fun onSessionOpened()
    fun onSessionClosed()
}
