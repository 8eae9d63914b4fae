/*
 * Runs short admin-service sessions that read, switch on or switch off push notifications for a
 * site, using listeners registered with RjServiceAdmin. Once fully connected, a listener caches
 * the admin service guid and queries the push state. The push on and off listeners use the shared
 * requestType to route each answer: a status answer either leads to an enable or disable request
 * or ends the session early, and the answer to that request is reported before disconnecting. The
 * three fields live in the singleton, so all listeners share them and only one session's values
 * are held at a time.
 */
package com.zennenor.android.rasmobile.main.detail

import com.zennenor.android.rasmobile.data.room.SiteInfoDataBase
import com.zennenor.android.rasmobile.util.App
import com.zennenor.android.redx.rp.RpStruct
import com.zennenor.android.redx.rp.RpType
import com.zennenor.android.redx.service.RjServiceAdmin
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object INEXAdminPushController {

    // Which admin request the next push notification response belongs to
    enum class RequestType {
        REQ_PUSH_STATUS,
        REQ_PUSH_ON_OFF
    }

    /**
     * onResult receives the guid cached at full connection, which may be null. onDisconnected
     * carries real disconnect reasons (except logout) as well as the synthetic ALREADY_ON and
     * ALREADY_OFF outcomes.
     */
    interface PushCallback {
        fun onDisconnected(reason: RpType.DisconnectReason)
        fun onResult(adminServiceGuid: String?)
    }

    /**
     * onStatus is called at most once per session, with the queried push state, just before the
     * session is disconnected.
     */
    interface PushStatusCallback {
        fun onDisconnected(reason: RpType.DisconnectReason)
        fun onStatus(enable: Boolean)
    }

    /**
     * Overwritten by whichever listener's onConnected ran last, and passed to every disconnect
     * call; it stays 0 until the first connection.
     */
    private var connectId: Int = 0

    /**
     * Copied from RjServiceAdmin at full connection and handed unchanged to PushCallback.onResult.
     */
    private var adminServiceGuid: String? = null

    /**
     * Only the push on and off listeners read or write this; StatusUpdateListener ignores it. Both
     * of those listeners reset it to REQ_PUSH_STATUS at full connection and after the final
     * answer, so each session starts with a status query.
     */
    private var requestType: RequestType = RequestType.REQ_PUSH_STATUS

    /**
     * Enables push: a null callback silently drops every outcome, but the session still runs and
     * disconnects.
     */
    class PushOnListener(private val siteId: Int,
                         private val callback: PushCallback?) : RjServiceAdmin.RjServiceAdminListener {
        override fun onConnected(connectId: Int, isRedirectedSession: Boolean) {
            INEXAdminPushController.connectId = connectId
            // Stores the service guid on the site's saved record off the main thread; if no record
            // exists for siteId, nothing is saved and the session goes on.
            MainScope().launch {
                withContext(Dispatchers.IO) {
                    val item = SiteInfoDataBase.getSiteInfo(App.instance, siteId)
                    if (item != null) {
                        item.adminServiceGUID = RjServiceAdmin.getInstance().adminServiceGuid
                        SiteInfoDataBase.updateSiteInfo(App.instance, item)
                    }
                }
            }
        }

        override fun onDisconnected(reason: RpType.DisconnectReason) {
            // Logout disconnects are not forwarded; every other reason reaches the callback.
            if (reason != RpType.DisconnectReason.DISCONNECT_REASON_LOGOUT) {
                callback?.onDisconnected(reason)
            }
        }

        override fun onFullyConnected(authorities: ArrayList<RpType.ServiceUserAuthority>,
                                      devices: ArrayList<RpStruct.RootDevice>,
                                      layouts: ArrayList<RpStruct.RootLayout>) {
            // requestType is set before the query is sent, so the answer is handled as a status
            // reply.
            CoroutineScope(Dispatchers.IO).launch {
                adminServiceGuid = RjServiceAdmin.getInstance().adminServiceGuid
                requestType = RequestType.REQ_PUSH_STATUS
                RjServiceAdmin.getInstance().sendRequestQueryPushNotification()
            }
        }

        override fun onResponseUri(resultCode: Int, id: Int, uri: String?) {

        }

        override fun onResponseServiceNetworkInfo(redirectInfoText: String?,
                                                  redirectInfo: MutableList<RpStruct.RedirectionNetworkInfo>,
                                                  failoverInfo: MutableList<RpStruct.FailoverNetworkInfo>) {

        }

        override fun onResponseQueryPushNotification(enable: Boolean) {
            CoroutineScope(Dispatchers.IO).launch {
                when (requestType) {
                    RequestType.REQ_PUSH_STATUS -> {
                        // Push is only switched on when the status query reports it off. If it is
                        // already on, nothing is sent, the callback gets
                        // DISCONNECT_REASON_iNEX_PUSH_ALREADY_ON and the session is closed.
                        if (!enable) {
                            // Must change before the enable request goes out, or its answer would
                            // be taken as another status reply. Example: status false sets
                            // REQ_PUSH_ON_OFF and sends enable(true); an answer of true then
                            // reaches onResult.
                            requestType = RequestType.REQ_PUSH_ON_OFF
                            RjServiceAdmin.getInstance().sendPushNotificationEnable(true)
                        }
                        else {
                            callback?.onDisconnected(RpType.DisconnectReason.
                                DISCONNECT_REASON_iNEX_PUSH_ALREADY_ON)
                            RjServiceAdmin.getInstance().disconnect(connectId)
                        }
                    }
                    else -> {
                        // Here enable is the state after the enable request: true means success,
                        // and false is reported with the ALREADY_ON reason.
                        if (enable) {
                            callback?.onResult(adminServiceGuid)
                        }
                        else {
                            callback?.onDisconnected(RpType.DisconnectReason.
                                DISCONNECT_REASON_iNEX_PUSH_ALREADY_ON)
                        }
                        // Reset before disconnecting so that a later session begins with a status
                        // query.
                        requestType = RequestType.REQ_PUSH_STATUS
                        RjServiceAdmin.getInstance().disconnect(connectId)
                    }
                }
            }
        }
    }

    /**
     * Mirror of PushOnListener with the conditions inverted; it does not store the guid, and its
     * callback is non-null.
     */
    class PushOffListener(private val callback: PushCallback) : RjServiceAdmin.RjServiceAdminListener {
        override fun onConnected(connectId: Int, isRedirectedSession: Boolean) {
            INEXAdminPushController.connectId = connectId
        }

        override fun onDisconnected(reason: RpType.DisconnectReason) {
            if (reason != RpType.DisconnectReason.DISCONNECT_REASON_LOGOUT) {
                callback.onDisconnected(reason)
            }
        }

        override fun onFullyConnected(authorities: ArrayList<RpType.ServiceUserAuthority>,
                                      devices: ArrayList<RpStruct.RootDevice>,
                                      layouts: ArrayList<RpStruct.RootLayout>) {
            CoroutineScope(Dispatchers.IO).launch {
                adminServiceGuid = RjServiceAdmin.getInstance().adminServiceGuid
                requestType = RequestType.REQ_PUSH_STATUS
                RjServiceAdmin.getInstance().sendRequestQueryPushNotification()
            }
        }

        override fun onResponseUri(resultCode: Int, id: Int, uri: String?) {

        }

        override fun onResponseServiceNetworkInfo(redirectInfoText: String?,
                                                  redirectInfo: MutableList<RpStruct.RedirectionNetworkInfo>,
                                                  failoverInfo: MutableList<RpStruct.FailoverNetworkInfo>) {

        }

        override fun onResponseQueryPushNotification(enable: Boolean) {
            CoroutineScope(Dispatchers.IO).launch {
                when (requestType) {
                    RequestType.REQ_PUSH_STATUS -> {
                        // A status of true leads to a disable request, while false means push is
                        // already off, so the session ends with ALREADY_OFF.
                        if (enable) {
                            requestType = RequestType.REQ_PUSH_ON_OFF
                            RjServiceAdmin.getInstance().sendPushNotificationEnable(false)
                        }
                        else {
                            callback.onDisconnected(RpType.DisconnectReason.
                                DISCONNECT_REASON_iNEX_PUSH_ALREADY_OFF)
                            RjServiceAdmin.getInstance().disconnect(connectId)
                        }
                    }
                    else -> {
                        // After the disable request, true means push is still on, which is
                        // reported as ALREADY_OFF; false means success and reaches onResult.
                        if (enable) {
                            callback.onDisconnected(RpType.DisconnectReason.
                                DISCONNECT_REASON_iNEX_PUSH_ALREADY_OFF)
                        }
                        else {
                            callback.onResult(adminServiceGuid)
                        }
                        requestType = RequestType.REQ_PUSH_STATUS
                        RjServiceAdmin.getInstance().disconnect(connectId)
                    }
                }
            }
        }
    }

    /**
     * Reads the push state without changing it. Like PushOnListener, it saves the guid to the site
     * record when connected.
     */
    class StatusUpdateListener(private val siteId: Int,
                               private val callback: PushStatusCallback) : RjServiceAdmin.RjServiceAdminListener {
        override fun onConnected(connectId: Int, isRedirectedSession: Boolean) {
            INEXAdminPushController.connectId = connectId

            MainScope().launch {
                withContext(Dispatchers.IO) {
                    val item = SiteInfoDataBase.getSiteInfo(App.instance, siteId)
                    if (item != null) {
                        item.adminServiceGUID = RjServiceAdmin.getInstance().adminServiceGuid
                        SiteInfoDataBase.updateSiteInfo(App.instance, item)
                    }
                }
            }
        }

        override fun onDisconnected(reason: RpType.DisconnectReason) {
            when(reason) {
                RpType.DisconnectReason.DISCONNECT_REASON_LOGOUT -> {}
                else -> {
                    callback.onDisconnected(reason)
                }
            }
        }

        override fun onFullyConnected(authorities: ArrayList<RpType.ServiceUserAuthority>,
                                      devices: ArrayList<RpStruct.RootDevice>,
                                      layouts: ArrayList<RpStruct.RootLayout>) {
            // requestType is left untouched here, because this listener's response handler does
            // not consult it.
            CoroutineScope(Dispatchers.IO).launch {
                adminServiceGuid = RjServiceAdmin.getInstance().adminServiceGuid
                RjServiceAdmin.getInstance().sendRequestQueryPushNotification()
            }
        }

        override fun onResponseUri(resultCode: Int, id: Int, uri: String?) {

        }

        override fun onResponseServiceNetworkInfo(redirectInfoText: String?,
                                                  redirectInfo: MutableList<RpStruct.RedirectionNetworkInfo>,
                                                  failoverInfo: MutableList<RpStruct.FailoverNetworkInfo>) {

        }

        /**
         * Every answer is reported as-is and the session is then closed; nothing is sent to change
         * the setting.
         */
        override fun onResponseQueryPushNotification(enable: Boolean) {
            CoroutineScope(Dispatchers.IO).launch {
                callback.onStatus(enable)
                RjServiceAdmin.getInstance().disconnect(connectId)
            }
        }
    }
}
