/*
 * Maps one stored SiteInfoData onto a DeviceConnectInfo. The connection type chooses only the port
 * (admin or watch), and the FEN flag chooses the address type.
 */
package com.zennenor.android.rasmobile.util

import com.zennenor.android.rasmobile.data.room.entry.SiteInfoData
import com.zennenor.android.redx.rp.RpStruct
import com.zennenor.android.redx.rp.RpType

/** Connect info of a stored site (as WebViewWatchClient.buildConnectInfo builds it from a DeviceInfo). */
object ConnectInfoHelper {
    enum class ConnectionType { CONNECTION_TYPE_WATCH, CONNECTION_TYPE_ADMIN }

    /**
     * Null text fields become "", so no null reaches the builder. For example, a FEN site asked
     * for ADMIN gets adminPort and ADDRESS_TYPE_FEN, with the FEN server address and port as
     * stored.
     */
    fun getConnectInfo(data: SiteInfoData, type: ConnectionType): RpStruct.DeviceConnectInfo {
        return RpStruct.DeviceConnectInfo.newBuilder()
            .setAddress(data.address ?: "")
            .setPort(if (type == ConnectionType.CONNECTION_TYPE_ADMIN) data.adminPort else data.watchPort)
            .setAddressType(if (data.isFenDevice) RpType.AddressType.ADDRESS_TYPE_FEN else RpType.AddressType.ADDRESS_TYPE_IPV4)
            .setUserId(data.userId ?: "")
            .setUserPw(data.password ?: "")
            .setIsPasswordEncrypted(data.passwordSHAEncrypted)
            .setIsSupportUnityPort(data.isSupportUnityPort)
            .setFenServerAddress(data.fenAddress ?: "")
            .setFenServerPort(data.fenPort)
            .build()
    }
}
