/*
 * Runs SiteDetailActivity against four simulated devices and sites saved in the Room store. Work
 * happens away from the main thread, so waitFor alternates 100 ms of main-looper time with short
 * real sleeps until a condition holds. Sites are saved with store() and opened by primary key.
 * Results are read back from the database, SimDevices, SyraRaEvents.statusMap, toasts and the
 * latest AlertDialog. The device list is reloaded and the status map cleared before each test so
 * no state carries over.
 */
package com.zennenor.android.rasmobile.main.detail

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.zennenor.android.icm.R
import com.zennenor.android.rasmobile.data.room.SiteInfoDataBase
import com.zennenor.android.rasmobile.data.room.entry.SiteInfoData
import com.zennenor.android.rasmobile.util.ErrorMessages
import com.zennenor.android.redx.common.SimDevices
import com.zennenor.android.redx.rp.RpType
import com.zennenor.android.redx.service.RjServiceAdmin
import crypto.PasswordHasher
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import syrara.SyraRaEvents
import testutil.TestDevices

/** The site-detail screen's account check, self-guard control and iNEX push settings. */
@RunWith(RobolectricTestRunner::class)
class SiteDetailActivityTest {
    /**
     * A getter, so each use fetches the current test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Shop supports encrypted passwords, Home and Door start with guard off, Door also reports
        // an open door, and Inex starts with push off.
        TestDevices.use(
            """{"devices":[
            {"name":"Shop","address":"shop","port":8016,"userId":"admin","password":"1234","deviceType":"NVR","supportEncryptPassword":true},
            {"name":"Home","address":"home","port":8016,"userId":"admin","password":"1234","deviceType":"DVR","selfGuard":"GUARD_OFF"},
            {"name":"Door","address":"door","port":8016,"userId":"admin","password":"1234","deviceType":"DVR","selfGuard":"GUARD_OFF","doorOpen":true},
            {"name":"Inex","address":"inex","port":8016,"userId":"admin","password":"1234","deviceType":"INEX","pushEnabled":false}]}"""
        )
        // statusMap is static and shared; clearing it stops an earlier test's status from
        // satisfying a waitFor here.
        SyraRaEvents.statusMap.clear()
    }

    /**
     * Defaults give a full account on port 8016, matching the simulated devices; tests pass "" for
     * both to act as a site with no account yet.
     */
    private fun store(name: String, address: String, userId: String = "admin", password: String = "1234",
                      type: RpType.DeviceType = RpType.DeviceType.DEVICE_TYPE_DVR): SiteInfoData {
        val site = SiteInfoData()
        site.name = name
        site.address = address
        site.userId = userId
        site.password = password
        site.watchPort = 8016
        site.deviceType = type.number
        site.isSupportSyraRa = true
        SiteInfoDataBase.saveSite(app, site)
        return site
    }

    private fun open(site: SiteInfoData): SiteDetailActivity {
        val intent = Intent(app, SiteDetailActivity::class.java).putExtra(SiteDetailActivity.SITE_PRIMARY_KEY, site.primaryKey)
        val activity = Robolectric.buildActivity(SiteDetailActivity::class.java, intent).setup().get()
        // The screen loads the site asynchronously, so open returns only once getSiteInfo has it.
        waitFor { SiteDetailActivity.getSiteInfo(activity) != null }
        return activity
    }

    private fun waitFor(check: () -> Boolean) {
        // Up to 1000 rounds of 100 ms looper time plus a 10 ms sleep: 100 s of looper time and at
        // least 10 s of real time before failing.
        repeat(1000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (check()) return
            // The real sleep gives background threads time to post their results to the main
            // looper.
            Thread.sleep(10)
        }
        fail("timed out")
    }

    /**
     * Reads the private connectId by reflection; a value of 0 or more counts as an open admin
     * session.
     */
    private fun adminSessionOpen() = RjServiceAdmin::class.java.getDeclaredField("connectId")
        .apply { isAccessible = true }.getInt(RjServiceAdmin.getInstance()) >= 0
    private fun stored(site: SiteInfoData) = SiteInfoDataBase.getSiteInfo(app, site.primaryKey)
    private fun SiteDetailActivity.click(id: Int) = findViewById<TextView>(id)!!.performClick()
    /** The latest alert shown (not the loading overlay) and one of its texts. */
    private fun alert() = ShadowDialog.getLatestDialog() as? AlertDialog
    private fun AlertDialog?.text(id: Int) = this?.findViewById<TextView>(id)?.text?.toString()
    /**
     * Expected failure toast: the RS_FAIL string, a colon, then the reason's message.
     */
    private fun failText(reason: RpType.DisconnectReason) =
        "${app.getString(R.string.RS_FAIL)}: ${ErrorMessages.getDisconnectReasonMessage(app, reason)}"

    /**
     * Returns the dialog so callers can check it stays showing after a failure.
     */
    private fun enterAccount(activity: SiteDetailActivity, userId: String, password: String): AlertDialog {
        activity.click(R.id.accountButton)
        val dialog = alert()!!
        dialog.findViewById<TextView>(R.id.dialogAccountUserIdInput)!!.text = userId
        dialog.findViewById<TextView>(R.id.dialogAccountPasswordInput)!!.text = password
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        return dialog
    }

    @Test
    fun accountCheckStoresTheHashedPassword() {
        // Stored with an empty account; after the check the database holds "admin" and the
        // PasswordHasher hash of "1234", marked as SHA-encrypted.
        val site = store("Shop", "shop", "", "")
        val activity = open(site)
        assertEquals("Shop", activity.findViewById<TextView>(R.id.siteNameText)!!.text.toString())
        enterAccount(activity, "admin", "1234")
        waitFor { stored(site).userId == "admin" }
        assertEquals(PasswordHasher.hash("1234"), stored(site).password)
        assertTrue(stored(site).passwordSHAEncrypted)
    }

    @Test
    fun accountRulesDuplicateFailuresAndInexShortcut() {
        // Another stored site with the same address and user id: the duplicate dialog, no scan.
        store("Other", "home")
        val home = store("Home", "home", "", "")
        enterAccount(open(home), "admin", "1234")
        waitFor { alert().text(android.R.id.message) != null }
        assertEquals(app.getString(R.string.RS_DUPLICATE_SITE), alert().text(android.R.id.message))
        // The entered account is not saved when the duplicate dialog shows.
        assertEquals("", stored(home).userId)

        // A wrong password: the reason's message, the dialog again, nothing stored.
        val shop = store("Shop", "shop", "", "")
        val dialog = enterAccount(open(shop), "admin", "bad")
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(ErrorMessages.getDisconnectReasonMessage(app, RpType.DisconnectReason.DISCONNECT_REASON_AUTHENTICATION_FAILED),
            ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShowing)
        assertEquals("", stored(shop).userId)

        // A device that can't be found: RS_SCAN_FAIL and the dialog again.
        val again = enterAccount(open(store("Ghost", "ghost", "", "")), "admin", "1234")
        // Waits for this exact text, because the earlier wrong-password toast already makes the
        // latest toast non-null.
        waitFor { ShadowToast.getTextOfLatestToast() == app.getString(R.string.RS_SCAN_FAIL) }
        assertTrue(again.isShowing)

        // An iNEX device is saved right after the scan, without authentication.
        val inex = store("Inex", "inex", "", "", RpType.DeviceType.DEVICE_TYPE_INEX)
        // The entered "guest"/"bad" is stored as typed, even though "bad" would fail
        // authentication.
        enterAccount(open(inex), "guest", "bad")
        waitFor { stored(inex).userId == "guest" }
        assertEquals("bad", stored(inex).password)
    }

    @Test
    fun selfGuardStartAndStopChangeTheDevice() {
        val site = store("Home", "home")
        val activity = open(site)
        activity.click(R.id.guardStartButton)
        // Waits on the status map first, then confirms the simulated device itself changed.
        waitFor { SyraRaEvents.statusMap[site.primaryKey] == RpType.SyraRaStatus.SELF_GUARD_STATUS_GUARD_ON }
        assertEquals(RpType.SyraRaStatus.SELF_GUARD_STATUS_GUARD_ON, SimDevices.find("home").selfGuard)
        activity.click(R.id.guardStopButton)
        waitFor { SimDevices.find("home").selfGuard == RpType.SyraRaStatus.SELF_GUARD_STATUS_GUARD_OFF }
        assertEquals(RpType.SyraRaStatus.SELF_GUARD_STATUS_GUARD_OFF, SyraRaEvents.statusMap[site.primaryKey])
    }

    @Test
    fun doorOpenStartOffersForcedStartAndFailuresToast() {
        val activity = open(store("Door", "door"))
        activity.click(R.id.guardStartButton)
        // Starting with the door open raises an alert whose title gives that reason; its positive
        // button forces the start.
        waitFor { alert().text(R.id.alertTitle) != null }
        assertEquals(app.getString(R.string.RS_IOT_SELF_GUARD_START_FAIL_DOOR_OPEN), alert().text(R.id.alertTitle))
        alert()!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { SimDevices.find("door").selfGuard == RpType.SyraRaStatus.SELF_GUARD_STATUS_GUARD_ON }

        // A wrong password for Home gives a failure toast with the UNKNOWN reason, and the
        // device's guard stays off.
        open(store("Home", "home", password = "bad")).click(R.id.guardStartButton)
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(failText(RpType.DisconnectReason.DISCONNECT_REASON_UNKNOWN), ShadowToast.getTextOfLatestToast())
        assertEquals(RpType.SyraRaStatus.SELF_GUARD_STATUS_GUARD_OFF, SimDevices.find("home").selfGuard)
    }

    @Test
    fun inexPushOnOffAndStatus() {
        val site = store("Inex", "inex", type = RpType.DeviceType.DEVICE_TYPE_INEX)
        val activity = open(site)
        val status = activity.findViewById<TextView>(R.id.pushStatusText)!!
        activity.click(R.id.pushStatusButton)
        // The status button queries the device, which starts with push off.
        waitFor { status.text.toString() == app.getString(R.string.RS_SITE_PUSH_OFF) }

        activity.click(R.id.pushOnButton)
        waitFor { status.text.toString() == app.getString(R.string.RS_SITE_PUSH_ON) }
        assertTrue(SimDevices.find("inex").pushEnabled)
        // Enabling push also saves a non-empty adminServiceGUID for the site.
        waitFor { stored(site).adminServiceGUID.isNotEmpty() }

        activity.click(R.id.pushOnButton)
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(failText(RpType.DisconnectReason.DISCONNECT_REASON_iNEX_PUSH_ALREADY_ON), ShadowToast.getTextOfLatestToast())
        // The next click is made only after the admin session has closed.
        waitFor { !adminSessionOpen() }

        activity.click(R.id.pushOffButton)
        waitFor { status.text.toString() == app.getString(R.string.RS_SITE_PUSH_OFF) }
        assertFalse(SimDevices.find("inex").pushEnabled)
        activity.click(R.id.pushOffButton)
        // The latest toast is already the ALREADY_ON one, so a second toast is what marks this
        // failure.
        waitFor { ShadowToast.shownToastCount() == 2 }
        assertEquals(failText(RpType.DisconnectReason.DISCONNECT_REASON_iNEX_PUSH_ALREADY_OFF), ShadowToast.getTextOfLatestToast())
        waitFor { !adminSessionOpen() }
    }
}
