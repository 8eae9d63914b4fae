/*
 * Follows the launch path in one test: SplashActivity passes its ICM_PUSH_DATA extra on to
 * ICMHybridActivity and finishes. That forwarded intent then builds the hybrid activity, whose
 * WebView must load the portal URL followed by an sl query parameter.
 */
package com.zennenor.android.rasmobile.splash.activity

import android.content.Intent
import android.os.Looper
import com.zennenor.android.icm.R
import com.zennenor.android.rasmobile.icm.ICMHybridActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The app's start: the launcher opens the portal screen, which loads the portal URL. The README's start command runs it. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun launcherOpensThePortal() {
        val splash = Robolectric.buildActivity(
            SplashActivity::class.java, Intent(Intent.ACTION_MAIN).putExtra("ICM_PUSH_DATA", "{}")
        ).setup().get()
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(ICMHybridActivity::class.java.name, next.component!!.className)
        assertEquals("{}", next.getStringExtra("ICM_PUSH_DATA"))
        assertTrue(splash.isFinishing)

        val portal = Robolectric.buildActivity(ICMHybridActivity::class.java, next).setup().get()
        // Idling the main looper runs work posted during setup before lastLoadedUrl is read.
        shadowOf(Looper.getMainLooper()).idle()
        val url = shadowOf(portal.binding.icmHybridWebView).lastLoadedUrl
        println("The portal screen loads: $url")
        assertTrue(url, url.startsWith(portal.getString(R.string.icm_portal_url) + "?sl="))
    }
}
