package com.zennenor.android.rasmobile.data.room

import android.os.Looper
import com.zennenor.android.rasmobile.data.room.entry.PushNotificationData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushNotificationDataBaseTest {
    private val ctx = RuntimeEnvironment.getApplication()

    private fun push(site: Int, key: String) = PushNotificationData().apply { siteKey = "$site"; pushKey = key }

    @Test
    fun listsBySiteNewestFirstAndFindsByKey() {
        var seen: List<PushNotificationData> = emptyList()
        PushNotificationDataBase.getPushListLiveData(ctx, 1).observeForever { seen = it }

        PushNotificationDataBase.savePush(ctx, push(1, "a"))
        PushNotificationDataBase.savePush(ctx, push(2, "b"))
        PushNotificationDataBase.savePush(ctx, push(1, "c"))

        assertEquals(listOf("c", "b", "a"), PushNotificationDataBase.getPushList(ctx, -1).map { it.pushKey })
        assertEquals(listOf("c", "a"), PushNotificationDataBase.getPushList(ctx, 1).map { it.pushKey })
        assertEquals("2", PushNotificationDataBase.getPushNotification(ctx, "b")!!.siteKey)
        assertNull(PushNotificationDataBase.getPushNotification(ctx, "x"))

        // Room delivers the live list from its executor: wait for the stored state.
        val end = System.currentTimeMillis() + 5000
        while (seen.size < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(listOf("c", "a"), seen.map { it.pushKey })
    }
}
