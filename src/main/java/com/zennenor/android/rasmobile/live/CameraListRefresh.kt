package com.zennenor.android.rasmobile.live

import kotlinx.coroutines.delay

// Suspend delay 사용하여 카메라 목록 새로고침
internal suspend fun refreshCameraList(activity: LiveActivity) {
    // If the coroutine is cancelled during this wait, the refresh never runs.
    delay(500)
    LiveActivity.getCameraAdapter(activity).refresh()
}
