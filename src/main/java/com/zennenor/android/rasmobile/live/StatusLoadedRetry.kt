/*
 * Waits 200 ms once if the channel's network camera info is not yet loaded, then updates status
 * either way.
 */
package com.zennenor.android.rasmobile.live

import com.zennenor.android.redx.control.RjControlWatch
import kotlinx.coroutines.delay

// Suspend delay을 사용하여 라이브 상태 업데이트
internal suspend fun updateStatusAfterLoad(channel: Int, activity: LiveActivity) {
    if (!RjControlWatch.getInstance().isNetworkCameraInfoLoaded(channel)) delay(200)
    LiveActivity.updateStatus(activity)
}
