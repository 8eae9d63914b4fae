package m6

import com.zennenor.android.rasmobile.icm.data.ICMHttpData

/** Keeps the page's push-enable list. */
object PushNotifier {
    val pushEnableInfoList = ArrayList<ICMHttpData.ICMPushEnableInfo>()

    fun setPushEnableInfoList(list: ArrayList<ICMHttpData.ICMPushEnableInfo>) {
        pushEnableInfoList.clear()
        pushEnableInfoList.addAll(list)
    }
}
