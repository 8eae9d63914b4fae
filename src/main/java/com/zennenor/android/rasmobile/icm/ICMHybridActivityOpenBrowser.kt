/*
 * Opens the URL carried in protocol data with an ACTION_VIEW intent. The suspending variant
 * switches to the main dispatcher first, so coroutines on other threads can call it.
 */
package com.zennenor.android.rasmobile.icm

import android.content.Intent
import android.net.Uri
import com.zennenor.android.rasmobile.icm.data.ICMHttpData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal object ICMHybridActivityOpenBrowser {
    fun ICMHybridActivity.openWebBrowser(protocolData: ICMHttpData.ICMDefaultProtocol) {
        val intent = Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse(protocolData.data.toString())
        }
        startActivity(intent)
    }

    suspend fun ICMHybridActivity.onMoveToWebBrowser(protocolData: ICMHttpData.ICMDefaultProtocol) {
        withContext(Dispatchers.Main) {
            openWebBrowser(protocolData)
        }
    }
}
