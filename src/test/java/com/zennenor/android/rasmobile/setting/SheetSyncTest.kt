/*
 * Robolectric tests for syncing sites from a Google sheet: the sync item on the sheet sub page
 * starts Google sign-in for result, the test answers with an account, and the sheet's rows come up
 * in the same device dialog the imports use. Two system properties steer the sheet request:
 * sheets.csv names the CSV file to read, and sheets.permission set to denied makes it fail with a
 * permission error. Both are JVM-wide, so clear() removes them after every test.
 */
package com.zennenor.android.rasmobile.setting

import android.accounts.Account
import android.app.Activity
import android.content.Intent
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import prefs.AppPreferences
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SheetSyncTest {
    @After
    fun clear() {
        System.clearProperty("sheets.csv")
        System.clearProperty("sheets.permission")
    }

    /**
     * Writes text to a temp file removed at JVM exit and points sheets.csv at it.
     */
    private fun csv(text: String) = File.createTempFile("sheet", ".csv").apply {
        deleteOnExit()
        writeText(text)
        System.setProperty("sheets.csv", absolutePath)
    }

    /** Taps the sync item of the Google sheet page and hands back the sign-in result as the host would. */
    private fun syncFromSignIn(): SettingActivity {
        val a = SettingTests.open()
        SettingTests.click(a, "google_sheet")
        SettingTests.click(a, "sheet_sync")
        // Sign-in is started with request code 300; the result carries the account under the
        // googleSignInAccount extra.
        val signIn = shadowOf(a).nextStartedActivityForResult
        assertEquals(300, signIn.requestCode)
        val account = GoogleSignInAccount.fromAccount(Account("me@example.com", "com.google"))
        shadowOf(a).receiveResult(signIn.intent, Activity.RESULT_OK, Intent().putExtra("googleSignInAccount", account))
        return a
    }

    @Test
    fun sheetRowsBecomeCheckedSites() {
        // Header in another order; rows without name or address are left out; the stand-in drops trailing empty cells.
        csv(
            "PW,ID,주소,이름,감시포트,FEN 사용여부\n" +
                "1234,admin,shop,Shop,,true\n" +
                ",,10.0.0.2,Hall,abc,FALSE\n" +
                "x,y,10.0.0.3,,8000,TRUE\n" +
                ",,,NoAddress,8000,TRUE\n" +
                "pw,admin,10.0.0.5,Room,9000,\n"
        )
        // A full sheet URL is accepted here; after sync only the id ABC123 is kept.
        AppPreferences.setGoogleSheetId("https://docs.google.com/spreadsheets/d/ABC123/edit#gid=0")
        syncFromSignIn()
        val d = SettingTests.dialog()
        // Of five rows, the one without a name and the one without an address are dropped; empty
        // or non-numeric watch ports become 8016, and FALSE or an empty cell gives false.
        assertEquals(3, SettingTests.rows(d).adapter!!.itemCount)
        SettingTests.ok(d)
        SettingTests.until { SettingTests.sites().size == 3 }
        assertEquals("ABC123", AppPreferences.getGoogleSheetId())
        val (shop, hall, room) = SettingTests.sites()
        assertEquals(listOf("Shop", "shop", "admin", "1234", 8016, true), listOf(shop.name, shop.address, shop.userId, shop.password, shop.watchPort, shop.isFenDevice))
        assertEquals(listOf("Hall", 8016, false), listOf(hall.name, hall.watchPort, hall.isFenDevice))
        assertEquals(listOf("Room", "pw", 9000, false), listOf(room.name, room.password, room.watchPort, room.isFenDevice))
    }

    @Test
    fun noSheetIdToastsWithoutRequest() {
        // The CSV is ready but no sheet id is set, so sync stops at a toast before any dialog.
        csv("이름,주소\nShop,10.0.0.1\n")
        syncFromSignIn()
        SettingTests.until { ShadowToast.getTextOfLatestToast() == "Please set google sheet id first." }
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun failedRequestToastsAndPermissionFailureAsksThenSyncsAgain() {
        AppPreferences.setGoogleSheetId("ABC123")
        // A path that does not exist makes the request fail, and the toast is expected to carry
        // 404.
        System.setProperty("sheets.csv", "missing.csv")
        syncFromSignIn()
        SettingTests.until { ShadowToast.getTextOfLatestToast().contains("404") }

        csv("이름,주소\nShop,10.0.0.1\n")
        // denied makes sync ask for consent with request code 301; once the property is cleared
        // and consent returns RESULT_OK, sync runs again and its dialog saves the one row.
        System.setProperty("sheets.permission", "denied")
        val a = syncFromSignIn()
        SettingTests.until { shadowOf(a).peekNextStartedActivityForResult() != null }
        val consent = shadowOf(a).nextStartedActivityForResult
        assertEquals(301, consent.requestCode)
        assertTrue(ShadowToast.getTextOfLatestToast().contains("UserRecoverableAuthIOException"))

        System.clearProperty("sheets.permission")
        shadowOf(a).receiveResult(consent.intent, Activity.RESULT_OK, null)
        SettingTests.ok()
        SettingTests.until { SettingTests.sites().size == 1 }
    }
}
