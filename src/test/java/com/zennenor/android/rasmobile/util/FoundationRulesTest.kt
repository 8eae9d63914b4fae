package com.zennenor.android.rasmobile.util

import android.net.ConnectivityManager
import android.net.NetworkInfo
import base.BaseActivity
import crypto.PasswordHasher
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo

@RunWith(RobolectricTestRunner::class)
class FoundationRulesTest {
    @Test
    fun pushDateTimeAndHash() {
        val t = ErrorMessages.parseDateTime("2026-12-01 09:05:07")
        assertEquals(listOf(2026, 12, 1, 9, 5, 7), listOf(t.year, t.month, t.day, t.hour, t.minute, t.second))
        // The ICM page sends hashed passwords as upper-case SHA-256 hex.
        assertEquals("03AC674216F3E15C761EE1A5E255F067953623C8B388B4459E13F978D7C846F4", PasswordHasher.hash("1234"))
    }

    @Test
    fun fenDeviceWaitsForNetwork() {
        val ctx = RuntimeEnvironment.getApplication()
        val cm = ctx.getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED)
        )
        val runs = ArrayList<String>()
        FenDeviceChecker.checkFenDevice(ctx, true) { runs.add("fen") }
        FenDeviceChecker.checkFenDevice(ctx, false) { runs.add("ip") }
        assertEquals(listOf("ip"), runs)
    }

    @Test
    fun callIsNotifyCallOnlyWhileAScreenIsStarted() {
        val before = App.isNotifyCall()
        val screen = Robolectric.buildActivity(BaseActivity::class.java).setup()
        val started = App.isNotifyCall()
        screen.pause().stop()
        assertEquals(listOf(false, true, false), listOf(before, started, App.isNotifyCall()))
    }
}
