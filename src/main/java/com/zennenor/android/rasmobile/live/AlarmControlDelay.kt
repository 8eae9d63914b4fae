package com.zennenor.android.rasmobile.live

import kotlinx.coroutines.delay

// 알람 컨트롤 지연 처리
internal suspend fun alarmControlDelay() {
    // Suspends 100 ms without blocking the calling thread.
    delay(100)
}
