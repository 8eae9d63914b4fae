/*
 * Suspends for a fixed 1.5 seconds without blocking the thread.
 */
package com.zennenor.android.rasmobile.icm

import kotlinx.coroutines.delay

internal suspend fun awaitConnectDelay() {
    delay(1500)
}
