package com.zennenor.android.rasmobile.data.room

import com.zennenor.android.rasmobile.data.room.entry.SiteInfoData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SiteInfoDataBaseTest {
    private val ctx = RuntimeEnvironment.getApplication()

    private fun site(name: String) = SiteInfoData().apply { setName(name); address = "10.0.0.1" }

    @Test
    fun namesCountUpdateAndDelete() {
        val shop = site("Shop")
        SiteInfoDataBase.saveSite(ctx, shop)
        SiteInfoDataBase.saveSite(ctx, site("Shop (1)"))

        // getSite tests the exact name: the import's " (n)" suffix loop rests on it.
        assertTrue(SiteInfoDataBase.getSite(ctx, "Shop"))
        assertTrue(SiteInfoDataBase.getSite(ctx, "Shop (1)"))
        assertFalse(SiteInfoDataBase.getSite(ctx, "Shop (2)"))
        assertFalse(SiteInfoDataBase.getSite(ctx, "shop"))
        assertEquals(2, SiteInfoDataBase.getSiteCount(ctx))

        shop.userId = "admin"
        SiteInfoDataBase.updateSiteInfo(ctx, shop)
        assertEquals("admin", SiteInfoDataBase.getSiteInfo(ctx, shop.primaryKey)!!.userId)

        SiteInfoDataBase.deleteSiteList(ctx, arrayListOf(shop))
        assertNull(SiteInfoDataBase.getSiteInfo(ctx, shop.primaryKey))
        assertEquals(listOf("Shop (1)"), SiteInfoDataBase.getSiteList(ctx).map { it.getName() })
    }
}
