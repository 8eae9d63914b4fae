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
}
