package com.zennenor.android.rasmobile.util

import base.BaseActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class H2ScratchTest {
    @Test
    fun fg() {
        val before = App.isNotifyCall()
        val c = Robolectric.buildActivity(com.zennenor.android.rasmobile.password.PasswordActivity::class.java).setup()
        val during = App.isNotifyCall()
        c.get().onBackPressedDispatcher.onBackPressed()
        assertEquals(listOf(false, true, true), listOf(before, during, c.get().isFinishing))
    }
}
