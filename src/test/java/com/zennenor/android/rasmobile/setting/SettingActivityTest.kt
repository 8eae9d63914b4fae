/*
 * Robolectric tests drive the settings screen through its preference items, dialogs and picker
 * results. They cover export, the rm5, pc and rm3 imports, shared and migration intents, site
 * deletion and the Google sheet sub page. SettingTests holds the steps this class and
 * SheetSyncTest share: open the activity, click an item by key, wait for the latest AlertDialog,
 * press its positive button, and read or save sites through SiteInfoDataBase. Each step that can
 * post work ends in until, which runs the main looper and polls, so a dialog, toast or database
 * write caused by a click is in place before the next assertion.
 */
package com.zennenor.android.rasmobile.setting

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.os.Parcelable
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.checkbox.MaterialCheckBox
import com.zennenor.android.icm.R
import com.zennenor.android.rasmobile.data.room.SiteInfoDataBase
import com.zennenor.android.rasmobile.data.room.entry.SiteInfoData
import com.zennenor.android.redx.rp.RpStruct
import com.zennenor.android.redx.util.RjUtil
import config.AppStateHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/** Helpers shared with SheetSyncTest. */
object SettingTests {
    /**
     * Read anew on each access, so this singleton object never holds on to the application of an
     * earlier test.
     */
    val app get() = RuntimeEnvironment.getApplication()

    /**
     * Each round moves the main looper clock on by 10 ms and runs what falls due, then checks,
     * then sleeps 5 ms of real time so other threads can move on; after 1500 rounds (15 s of
     * looper time) it fails. The check comes after the idle, so even until { true } lets one round
     * of posted work run, which is how click, ok and pick settle.
     */
    fun until(check: () -> Boolean) {
        repeat(1500) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            if (check()) return
            Thread.sleep(5)
        }
        throw AssertionError("timed out")
    }

    /**
     * setup() takes the activity through create, start and resume; the default intent opens the
     * plain settings screen, while some tests pass share or migration intents instead.
     */
    fun open(intent: Intent = Intent(app, SettingActivity::class.java)): SettingActivity =
        Robolectric.buildActivity(SettingActivity::class.java, intent).setup().get()

    /**
     * After the google_sheet item opens its sub page, this returns that sub page, since the sub
     * page then fills the frame.
     */
    fun page(a: SettingActivity) = a.supportFragmentManager.findFragmentById(R.id.settingFrameLayout) as PreferenceFragmentCompat

    /**
     * The !! fails the test at once when key is not an item of the page now shown.
     */
    fun click(a: SettingActivity, key: String) {
        page(a).findPreference<Preference>(key)!!.performClick()
        until { true }
    }

    /** The latest dialog once it shows. */
    fun dialog(): AlertDialog {
        var d: AlertDialog? = null
        // as? gives null when the latest dialog is not an AlertDialog, so polling goes on instead
        // of failing on a cast, and a dialog that exists but is not yet showing is not taken.
        until { d = ShadowDialog.getLatestDialog() as? AlertDialog; d?.isShowing == true }
        return d!!
    }

    /**
     * With no argument it waits for the latest dialog; tests that already hold a dialog pass it,
     * so that very dialog's button is pressed even if another has shown since.
     */
    fun ok(d: AlertDialog = dialog()) {
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        until { true }
    }

    /**
     * The import, migration, sheet and delete dialogs all keep their rows in this same
     * RecyclerView id, so one helper serves them all.
     */
    fun rows(d: AlertDialog) = d.findViewById<RecyclerView>(R.id.dialogDeviceListRecyclerView)!!

    fun sites() = SiteInfoDataBase.getSiteList(app)

    /**
     * Defaults give a plain site of device type 1; deleteSitesListsAllButHiddenAndDeletesChecked
     * passes 900 to make a site the list leaves out.
     */
    fun save(name: String, address: String = "10.0.0.1", type: Int = 1) = SiteInfoData().also {
        it.name = name
        it.address = address
        it.deviceType = type
        SiteInfoDataBase.saveSite(app, it)
    }
}

@RunWith(RobolectricTestRunner::class)
class SettingActivityTest {
    private val app = SettingTests.app
    /**
     * rm5 writes this marker twice: in plain text ahead of the encrypted part and again inside it
     * ahead of the serialized data.
     */
    private val header = "__RAS_MOBILE_DATA__"

    /**
     * The password prompt uses the EditText with id dialogSiteNameInputText; the text is typed,
     * then the positive button pressed.
     */
    private fun password(pw: String) {
        val d = SettingTests.dialog()
        d.findViewById<EditText>(R.id.dialogSiteNameInputText)!!.setText(pw)
        SettingTests.ok(d)
    }

    /** Picks [file] in the document picker the item [key] starts. */
    private fun pick(a: SettingActivity, key: String, file: File) {
        SettingTests.click(a, key)
        // The click starts the document picker for result; receiveResult answers it with RESULT_OK
        // and the file's Uri as if the user had picked it.
        val picker = shadowOf(a).nextStartedActivityForResult
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        SettingTests.until { true }
    }

    private fun device(name: String, push: Boolean = false) = RpStruct.DeviceInfo.newBuilder()
        .setName(name).setAddress("10.0.0.9").setUserId("admin").setUserPw("1234").setIsSupportPush(push).build()

    /**
     * The file is header followed by encryptByAES256(header + mobileExportDataToString(data), pw);
     * the wrong-password test expects zero sites when another password is typed at import.
     */
    private fun rm5(pw: String, vararg devices: RpStruct.DeviceInfo): File {
        val util = RjUtil.getInstance()
        val data = RpStruct.MobileExportData.newBuilder().addAllDevices(devices.toList()).build()
        val file = File(app.cacheDir, "in.rm5data")
        file.writeText(header + util.encryptByAES256(header + util.mobileExportDataToString(data), pw))
        return file
    }

    /**
     * Four sites: a DVR whose password is encrypted under its name plus getPasswordKey(), an IP
     * camera named "<no name>", one with product X, and one with no product and an empty name. The
     * tests expect three listed, the X one left out, and both nameless ones saved under their
     * address.
     */
    private fun rm3Json(version: String = "5001") = """{"KEY_Version":"$version","KEY_DvrnsAddress":"fen.example.com","KEY_DvrnsPort":10088,
        "KEY_SiteList":[
        {"KEY_SiteProductInfo":"SiteInfo_ProductInfo_DVR","KEY_SiteName":"Shop","KEY_SiteAddress":"shop","KEY_SiteUserId":"admin",
         "KEY_SitePassword":"${RjUtil.getInstance().encryptByAES256("1234", "Shop" + AppStateHolder.getPasswordKey())}",
         "KEY_SiteUseDvrns":true,"KEY_SiteWatchPort":8016,"KEY_SiteSearchPort":10019},
        {"KEY_SiteProductInfo":"SiteInfo_ProductInfo_IPCAMERA","KEY_SiteName":"<no name>","KEY_SiteAddress":"10.0.0.2","KEY_SiteWatchPort":9000},
        {"KEY_SiteProductInfo":"X","KEY_SiteName":"Printer","KEY_SiteAddress":"printer.local."},
        {"KEY_SiteName":"","KEY_SiteAddress":"10.0.0.4"}]}"""

    @Test
    fun screenOpensWithItemsAndBackPopsSubPage() {
        val a = SettingTests.open()
        assertEquals(app.getString(R.string.RS_SETTINGS), a.findViewById<TextView>(R.id.titleLayoutTitleText)!!.text)
        // Each import item starts ACTION_OPEN_DOCUMENT for result under its own request code: 200,
        // 201 and 202.
        for ((key, code) in listOf("import_rm5" to 200, "import_pc" to 201, "import_rm3" to 202)) {
            SettingTests.click(a, key)
            val picker = shadowOf(a).nextStartedActivityForResult
            assertEquals(code, picker.requestCode)
            assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.action)
        }
        SettingTests.click(a, "delete_sites")
        // The !! inside rows fails the test unless the delete item opens the device list dialog.
        SettingTests.rows(SettingTests.dialog())
        SettingTests.dialog().dismiss()

        SettingTests.click(a, "google_sheet")
        // The sheet sub page goes on the back stack, so the first back press pops it and keeps the
        // screen open, and only the second finishes the activity.
        assertEquals(1, a.supportFragmentManager.backStackEntryCount)
        assertTrue(SettingTests.page(a).findPreference<Preference>("sheet_sync") != null)
        a.findViewById<android.view.View>(R.id.titleLayoutBackButton)!!.performClick()
        SettingTests.until { a.supportFragmentManager.backStackEntryCount == 0 }
        assertFalse(a.isFinishing)
        a.findViewById<android.view.View>(R.id.titleLayoutBackButton)!!.performClick()
        assertTrue(a.isFinishing)
    }

    @Test
    fun exportSharesFileThatImportsBack() {
        // A fake activity that accepts ACTION_SEND text/plain is registered so the share chooser
        // has a target to offer; the assertions below expect it as the only initial intent.
        val mail = ComponentName("com.example.mail", "com.example.mail.Share")
        shadowOf(app.packageManager).addActivityIfNotPresent(mail)
        shadowOf(app.packageManager).addIntentFilterForActivity(mail, IntentFilter(Intent.ACTION_SEND, "text/plain"))
        SettingTests.save("Shop")
        val a = SettingTests.open()

        SettingTests.click(a, "export")
        password("pw")
        SettingTests.until { shadowOf(a).peekNextStartedActivityForResult() != null }
        val chooser = shadowOf(a).nextStartedActivityForResult
        assertEquals(150, chooser.requestCode)
        val targets = chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)!!.map { (it as Intent).component }
        assertEquals(listOf(mail), targets)
        val excluded = chooser.intent.getParcelableArrayExtra(Intent.EXTRA_EXCLUDE_COMPONENTS)!!.map { (it as ComponentName).className }
        assertEquals(listOf(SettingActivity::class.java.name), excluded)
        // The export lands in SiteData under the first external documents directory, named by
        // getExportFileName().
        val file = File(a.getExternalFilesDirs(Environment.DIRECTORY_DOCUMENTS)[0], "SiteData/" + AppStateHolder.getExportFileName())
        assertTrue(file.readText().startsWith(header))

        // Deleting every site first means the one site found after import can only come from the
        // exported file, read back with the same password.
        SiteInfoDataBase.deleteSiteList(app, SettingTests.sites())
        pick(a, "import_rm5", file)
        password("pw")
        SettingTests.until { SettingTests.sites().size == 1 }
        assertEquals("Shop", SettingTests.sites()[0].name)
        SettingTests.until { ShadowToast.getTextOfLatestToast() == app.getString(R.string.RS_IMPORTED_SITES).format(1) }
    }

    @Test
    fun exportWithoutSitesToasts() {
        SettingTests.click(SettingTests.open(), "export")
        SettingTests.until { ShadowToast.getTextOfLatestToast() == app.getString(R.string.RS_NO_SITE_EXISTS) }
    }

    @Test
    fun importRenamesCutsNamesAndSwitchesPushOn() {
        SettingTests.save("Shop")
        SettingTests.save("Shop (1)")
        val a = SettingTests.open()
        // Worked case: Shop and Shop (1) already exist, so the two imported "Shop" become Shop (2)
        // and Shop (3), and the 70-character name is cut to 64. One device supports push, and
        // push_enabled is expected on afterwards.
        pick(a, "import_pc", rm5("pw", device("Shop"), device("Shop", push = true), device("x".repeat(70))))
        password("pw")
        SettingTests.until { ShadowToast.getTextOfLatestToast() == app.getString(R.string.RS_IMPORTED_SITES).format(3) }
        assertEquals(listOf("Shop", "Shop (1)", "Shop (2)", "Shop (3)", "x".repeat(64)), SettingTests.sites().map { it.name })
        assertTrue(app.getSharedPreferences("app_preferences", 0).getBoolean("push_enabled", false))
    }

    @Test
    fun importRefusesWrongPasswordAndTooManySites() {
        val a = SettingTests.open()
        pick(a, "import_rm5", rm5("pw", device("Shop")))
        // A wrong password imports nothing: the toast is formatted with 0 and no site is saved.
        password("bad")
        SettingTests.until { ShadowToast.getTextOfLatestToast() == app.getString(R.string.RS_IMPORTED_SITES).format(0) }
        assertEquals(0, SettingTests.sites().size)

        // With max - 1 sites saved there is room for one while two devices come in: a new dialog
        // with RS_ELS_DEVICE_COUNT formatted with 1 follows, and the count stays at max - 1.
        repeat(AppStateHolder.getMaxSiteCount() - 1) { SettingTests.save("Site $it") }
        pick(a, "import_rm5", rm5("pw", device("A"), device("B")))
        val first = SettingTests.dialog()
        password("pw")
        // first is the password dialog, so the wait is for a different dialog to show.
        SettingTests.until { ShadowDialog.getLatestDialog() !== first && SettingTests.dialog().isShowing }
        val again = SettingTests.dialog().findViewById<TextView>(android.R.id.message)!!.text
        assertEquals(app.getString(R.string.RS_ELS_DEVICE_COUNT).format(1), again)
        assertEquals(AppStateHolder.getMaxSiteCount() - 1, SettingTests.sites().size)
    }

    @Test
    fun rm3ImportListsDevicesAndSavesChecked() {
        val file = File(app.cacheDir, "old.rm3data").apply { writeText(rm3Json()) }
        val a = SettingTests.open()
        pick(a, "import_rm3", file)
        val d = SettingTests.dialog()
        val rows = SettingTests.rows(d)
        assertEquals(3, rows.adapter!!.itemCount)
        // Filtering on "10.0.0" keeps the two sites with such addresses and drops "shop"; clearing
        // the text brings all three back.
        d.findViewById<EditText>(R.id.dialogDeviceListSearchEditText)!!.setText("10.0.0")
        SettingTests.until { rows.adapter!!.itemCount == 2 }
        d.findViewById<EditText>(R.id.dialogDeviceListSearchEditText)!!.setText("")
        SettingTests.until { rows.adapter!!.itemCount == 3 }
        val all = d.findViewById<MaterialCheckBox>(R.id.dialogDeviceListSelectAll)!!
        all.performClick()
        SettingTests.until { rows.findViewHolderForAdapterPosition(0) != null }
        rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<MaterialCheckBox>(R.id.deviceSelectCheckBox)!!.performClick()
        rows.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<MaterialCheckBox>(R.id.deviceSelectCheckBox)!!.performClick()
        SettingTests.ok(d)
        SettingTests.until { SettingTests.sites().size == 2 }
        val (shop, noName) = SettingTests.sites()
        // The saved password is the plain "1234", so the value encrypted in the JSON is decrypted
        // on import, and the DVRNS fields make the site a FEN device with the file's DVRNS
        // address.
        assertEquals(listOf("Shop", "shop", "1234", 8016, 10019), listOf(shop.name, shop.address, shop.password, shop.watchPort, shop.searchPort))
        assertTrue(shop.isFenDevice)
        assertEquals("fen.example.com", shop.fenAddress)
        assertEquals("10.0.0.4", noName.name)
    }

    @Test
    fun migrationIntentImportsRm3AndRefusesVersion3001() {
        val type = AppStateHolder.getMigrationType()
        // A migration intent carries the JSON in the MIGRATION_DATA extra; version 3001 ends in a
        // toast and no dialog at all.
        SettingTests.open(Intent(Intent.ACTION_SEND).setType(type).putExtra("MIGRATION_DATA", rm3Json("3001")))
        SettingTests.until { ShadowToast.shownToastCount() == 1 }
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Selected export file is not supported"))
        assertEquals(null, ShadowDialog.getLatestDialog())

        SettingTests.open(Intent(Intent.ACTION_SEND).setType(type).putExtra("MIGRATION_DATA", rm3Json()))
        // With the default version the dialog shows every listed row checked, so pressing OK at
        // once saves all three.
        SettingTests.ok()
        SettingTests.until { SettingTests.sites().size == 3 }
        assertEquals(listOf("Shop", "10.0.0.2", "10.0.0.4"), SettingTests.sites().map { it.name })
    }

    /**
     * Builds an ACTION_SEND intent aimed at SettingActivity under package pkg, with the file's Uri
     * in EXTRA_STREAM.
     */
    private fun share(file: File, pkg: String = app.packageName) = Intent(Intent.ACTION_SEND).setType("text/plain")
        .setComponent(ComponentName(pkg, SettingActivity::class.java.name))
        .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file) as Parcelable)

    @Test
    fun sharedFilesImportOrAreRefused() {
        val rm3 = File(app.cacheDir, "shared.rm3data").apply { writeText(rm3Json()) }
        val a = SettingTests.open(share(rm3))
        assertEquals(app.getString(R.string.RS_IMPORT_SETTINGS), a.findViewById<TextView>(R.id.titleLayoutTitleText)!!.text)
        // A shared rm3 file opens the screen with the import title and the device dialog; its
        // negative button then closes the screen.
        SettingTests.dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        SettingTests.until { a.isFinishing }

        // A shared file of another kind is refused with a toast, and the activity is already
        // finishing when setup returns.
        val other = SettingTests.open(share(File(app.cacheDir, "notes.txt").apply { writeText("x") }))
        assertEquals(app.getString(R.string.RS_NOT_SUPPORTED_SETUP_FILE_DESCRIPTION), ShadowToast.getTextOfLatestToast())
        assertTrue(other.isFinishing)

        // Aimed under getAppPackageName() instead of this application's package, the same file is
        // refused with the same-app toast.
        val same = SettingTests.open(share(rm3, AppStateHolder.getAppPackageName()))
        assertEquals(app.getString(R.string.RS_EXPORT_NOT_ALLOWED_TO_SAME_APP), ShadowToast.getTextOfLatestToast())
        assertTrue(same.isFinishing)
    }

    @Test
    fun deleteSitesListsAllButHiddenAndDeletesChecked() {
        SettingTests.save("Shop")
        SettingTests.save("Hall")
        // Device type 900 keeps this site out of the delete list, so only two rows show and it
        // survives the delete.
        SettingTests.save("Hidden", type = 900)
        val a = SettingTests.open()
        SettingTests.click(a, "delete_sites")
        val d = SettingTests.dialog()
        val rows = SettingTests.rows(d)
        assertEquals(2, rows.adapter!!.itemCount)
        SettingTests.until { rows.findViewHolderForAdapterPosition(1) != null }
        // Rows start unchecked here: checking row 1 (Hall) alone leads to a confirmation formatted
        // with 1, after which Shop and Hidden remain.
        rows.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<MaterialCheckBox>(R.id.deviceSelectCheckBox)!!.performClick()
        SettingTests.ok(d)
        val confirm = SettingTests.dialog()
        assertEquals(app.getString(R.string.RS_DELETE_DEVICES).format(1), confirm.findViewById<TextView>(android.R.id.message)!!.text)
        SettingTests.ok(confirm)
        SettingTests.until { SettingTests.sites().size == 2 }
        assertEquals(listOf("Shop", "Hidden"), SettingTests.sites().map { it.name })
    }
}
