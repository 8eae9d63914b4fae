/*
 * Builds a Room row from a device message and a message from a stored row. The two functions are
 * inverses except for the address type: only FEN or not-FEN is stored, so any other type comes
 * back as IPv4. Fields are otherwise copied one to one.
 */
package com.zennenor.android.rasmobile.util

import com.zennenor.android.rasmobile.data.room.entry.SiteInfoData
import com.zennenor.android.redx.rp.RpStruct
import com.zennenor.android.redx.rp.RpType

/** A device's info and a stored site, field by field both ways. */
object SiteInfoConverter {
    /**
     * The returned site keeps primaryKey 0, so SiteInfoDataBase.saveSite inserts it as a new row
     * and then writes the generated key back.
     */
    fun toSiteInfoData(info: RpStruct.DeviceInfo): SiteInfoData {
        val site = SiteInfoData()
        site.setName(info.name)
        site.deviceName = info.deviceName
        site.productName = info.productName
        // The raw enum number is kept, so a device type this build doesn't know still round-trips
        // through toDeviceInfo's setDeviceTypeValue.
        site.deviceType = info.deviceTypeValue
        site.address = info.address
        // Example: an IPv4 device stores false here, and toDeviceInfo then sets ADDRESS_TYPE_IPV4.
        site.setFenDevice(info.addressType == RpType.AddressType.ADDRESS_TYPE_FEN)
        site.macAddress = info.macAddress
        site.userId = info.userId
        site.password = info.userPw
        site.passwordSHAEncrypted = info.isPasswordEncrypted
        site.fenAddress = info.fenServerAddress
        site.fenPort = info.fenServerPort
        site.watchPort = info.portWatch
        site.searchPort = info.portSearch
        site.adminPort = info.portAdmin
        site.audioPort = info.portAudio
        site.cameraCount = info.cameraCount
        site.searchVersion = info.searchVersionValue
        site.isSupportUnityPort = info.isSupportUnityPort
        site.isSupportSearch = info.isSupportSearch
        site.isSupportPush = info.isSupportPush
        site.isSupportSyraRa = info.isSupportSyraRa
        site.isSupportTFA = info.isSupport2FA
        return site
    }

    /**
     * The Java entity's strings may be null, for example after a row was updated with nulls.
     * Protobuf setters reject null, so each string falls back to "".
     */
    fun toDeviceInfo(site: SiteInfoData): RpStruct.DeviceInfo =
        RpStruct.DeviceInfo.newBuilder()
            .setName(site.getName() ?: "")
            .setDeviceName(site.deviceName ?: "")
            .setProductName(site.productName ?: "")
            .setDeviceTypeValue(site.deviceType)
            .setAddress(site.address ?: "")
            .setAddressType(if (site.isFenDevice) RpType.AddressType.ADDRESS_TYPE_FEN else RpType.AddressType.ADDRESS_TYPE_IPV4)
            .setMacAddress(site.macAddress ?: "")
            .setUserId(site.userId ?: "")
            .setUserPw(site.password ?: "")
            .setIsPasswordEncrypted(site.passwordSHAEncrypted)
            .setFenServerAddress(site.fenAddress ?: "")
            .setFenServerPort(site.fenPort)
            .setPortWatch(site.watchPort)
            .setPortSearch(site.searchPort)
            .setPortAdmin(site.adminPort)
            .setPortAudio(site.audioPort)
            .setCameraCount(site.cameraCount)
            .setSearchVersionValue(site.searchVersion)
            .setIsSupportUnityPort(site.isSupportUnityPort)
            .setIsSupportSearch(site.isSupportSearch)
            .setIsSupportPush(site.isSupportPush)
            .setIsSupportSyraRa(site.isSupportSyraRa)
            .setIsSupport2FA(site.isSupportTFA)
            .build()
}
