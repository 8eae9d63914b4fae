/*
 * Opens the app's store listing by sending an ACTION_VIEW intent for its Play Store URL from the
 * activity.
 */
package com.zennenor.android.rasmobile.icm

import android.content.Intent
import android.net.Uri

internal object ICMHybridActivityMarket {
    fun ICMHybridActivity.openMarket() {
        val intent = Intent(Intent.ACTION_VIEW).apply {
            setData(Uri.parse("https://play.google.com/store/apps/details?id=com.zennenor.android.icm"))
        }
        startActivity(intent)
    }
}
