/*
 * Polls every 100 ms until the web watch client disconnects, then returns true.
 */
package com.zennenor.android.rasmobile.icm

import kotlinx.coroutines.delay
import app.watch.WebViewWatchClient

internal suspend fun awaitWebWatchDisconnected(): Boolean {
    while (WebViewWatchClient.isConnected()) delay(100)
    return true
}
