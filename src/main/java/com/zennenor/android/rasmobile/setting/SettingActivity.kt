/*
 * Runs the settings screen and moves saved sites into and out of the app. It hosts preference
 * fragments in one frame and, depending on how it was started, imports a shared settings file,
 * migration JSON, or rows read from a Google Sheet. Each import path ends in a checklist dialog or
 * a password dialog, and confirming it writes sites through SiteInfoDataBase with names made
 * unique by getSafeSiteName. Export and encrypted import share one password dialog, and an empty
 * path selects export. Sheet sync needs handleSignIn to have stored sheetsClients first, and the
 * results of launched screens come back through onActivityResult by request code.
 */
package com.zennenor.android.rasmobile.setting

import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.recyclerview.widget.LinearLayoutManager
import base.BaseActivity
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.zennenor.android.icm.R
import com.zennenor.android.rasmobile.data.room.SiteInfoDataBase
import com.zennenor.android.rasmobile.data.room.entry.SiteInfoData
import com.zennenor.android.rasmobile.data.settings.rm3.RM3ExportData
import com.zennenor.android.rasmobile.setting.pages.SettingMainFragment
import com.zennenor.android.rasmobile.util.App
import com.zennenor.android.rasmobile.util.SiteInfoConverter
import com.zennenor.android.redx.rp.RpStruct
import com.zennenor.android.redx.rp.RpType
import com.zennenor.android.redx.util.RjUtil
import config.AppStateHolder
import app.ui.binding.DialogDeviceListBinding
import app.ui.binding.DialogSiteNameBinding
import app.ui.binding.SettingActivityBinding
import helper.FileHelper
import helper.KeyboardHelper
import helper.ShareIntentHelper
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.ArrayList
import java.util.Calendar
import java.util.Collections
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import sheet.LocalTokenCredential
import sheet.SheetsCsvTransport
import prefs.AppPreferences
import sheet.GoogleSheetClients
import com.google.gson.GsonBuilder
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException
import com.google.api.client.json.gson.GsonFactory
import com.google.api.services.drive.Drive
import com.google.api.services.sheets.v4.Sheets

/**
 * Besides hosting the preference pages, the activity is the callback for preference taps, so each
 * sub-page opens inside settingFrameLayout instead of as a new activity.
 */
class SettingActivity : BaseActivity(), PreferenceFragmentCompat.OnPreferenceStartFragmentCallback {
    /**
     * Row model for the delete dialog: a stored site, its position in the list and a checked flag.
     * Only checked can change after construction, through setChecked.
     */
    inner class SiteItem(private val index: Int, private val site: SiteInfoData, private var checked: Boolean) {
        fun getIndex() : Int {
            return index
        }
        fun getSite() : SiteInfoData {
            return site
        }
        fun isChecked() : Boolean {
            return checked
        }
        fun setChecked(checked: Boolean) {
            this.checked = checked
        }
    }
    /**
     * Row model for the import checklist. It keeps the parsed DeviceInfo next to the name and
     * address shown in the row, so the selected rows can be saved unchanged. Index is given in the
     * order rows are added, after filtering, so it has no gaps.
     */
    inner class ImportDevice(private val index: Int, private val name: String, private val address: String, private val deviceInfo: RpStruct.DeviceInfo, private var checked: Boolean) {
        fun getIndex() : Int {
            return index
        }
        fun getName() : String {
            return name
        }
        fun getAddress() : String {
            return address
        }
        fun getDeviceInfo() : RpStruct.DeviceInfo {
            return deviceInfo
        }
        fun isChecked() : Boolean {
            return checked
        }
        fun setChecked(checked: Boolean) {
            this.checked = checked
        }
    }

    /**
     * Passed from showPasswordDialog into importWithPassword and handed back when the dialog is
     * reshown. The shown import code does not branch on it.
     */
    private enum class FilePasswordDialogType {
        FILE_PASSWORD_DIALOG_TYPE_RM5,
        FILE_PASSWORD_DIALOG_TYPE_PC
    }

    /**
     * Assigned in onCreate; any access before inflate would throw.
     */
    private lateinit var binding: SettingActivityBinding

    // Import settings
    private var finishOnCancel = false

    // Google Sheet service
    private var sheetsClients: GoogleSheetClients? = null
    /**
     * Covers the first six columns and up to 2003 rows. Row 1 is read as the header by
     * parseCsvDevices.
     */
    private val sheetRange = "A1:F2003"

    /**
     * Each branch first clears the App external-activity flag, because every request code here
     * belongs to a screen this activity started and has now returned from.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            // Export file
            150 -> {
                // Result of the share chooser started by exportFile; nothing is read from it.
                App.setExternalActivityRunning(false)
            }
            // Signed by google account
            300 -> {
                App.setExternalActivityRunning(false)

                // A null result skips handleSignIn, so sheetsClients stays unset.
                data?.also { handleSignIn(it) }
            }
            // Google sheet permission
            301 -> {
                App.setExternalActivityRunning(false)

                // Request 301 comes from the recoverable-auth failure in showGoogleSheetSync.
                // Calling it again retries the read once the user has granted access.
                showGoogleSheetSync()
            }
            // Import file
            200, 201, 202 -> {
                App.setExternalActivityRunning(false)

                // The picked file is copied into filesDir first, and importFile then resolves the
                // returned name against that directory.
                val fileName = FileHelper.copyFileFromIntent(this, data)
                importFile(fileName)
            }
        }
    }

    /**
     * Always shows the main preference page. When the launching intent has the plain-text or
     * migration type, it also starts an import at once.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = SettingActivityBinding.inflate(layoutInflater)
        // The true flag passes a layout option to BaseActivity.
        setContentLayout(binding.getRoot(), true)
        binding.topBar.titleText.setText(R.string.RS_SETTINGS)
        binding.topBar.backButton.setOnClickListener { onBackButtonClick() }
        // replace rather than add, so the frame holds one page and nested pages come from the back
        // stack.
        supportFragmentManager.beginTransaction()
            .replace(R.id.settingFrameLayout, SettingMainFragment())
            .commit()

        // To change RAS Mobile data
        if ("text/plain" == intent.type) {
            // Hide back button
            binding.topBar.backButton.setVisibility(View.INVISIBLE)
            // In share mode the activity exists only to import, so the title changes and the
            // normal content is hidden.
            binding.topBar.titleText.text = getString(R.string.RS_IMPORT_SETTINGS)

            // INVISIBLE keeps the layout size while hiding the preference frame behind the import
            // dialogs.
            binding.contentLayout.visibility = View.INVISIBLE

            // Only a send action carries EXTRA_STREAM. Any other action ends the activity with no
            // dialog.
            if (intent.action != Intent.ACTION_SEND) {
                finish()
                return
            }

            // The package names are compared ignoring case. A match shows the not-allowed toast
            // and closes the activity.
            if (intent.component != null  && intent.component!!.packageName.compareTo(AppStateHolder.getAppPackageName(), true) == 0) {
                Toast.makeText(this, getString(R.string.RS_EXPORT_NOT_ALLOWED_TO_SAME_APP), Toast.LENGTH_SHORT).show()
                finish()
                return
            }

            // The as? cast yields null for a missing or non-Uri extra, and then nothing is
            // imported and the screen stays open.
            val fileUri = intent.getParcelableExtra<Parcelable>(Intent.EXTRA_STREAM) as? Uri
            if (fileUri != null) {
                val fileName = FileHelper.copyFileFromUri(this, fileUri)
                // Set before importFile so that cancelling any dialog it opens also closes this
                // share-only activity.
                finishOnCancel = true
                // false means an empty copied name or an unsupported extension, and there is no
                // dialog left to wait for.
                if (!importFile(fileName)) {
                    finish()
                }
            }
        }
        // Migration data
        else if (AppStateHolder.getMigrationType() == intent.type) {
            // Blank or missing migration data is ignored and the settings screen behaves normally.
            val data = intent.getStringExtra("MIGRATION_DATA")
            if (data != null && !data.isBlank()) {
                importRm3Data(data)
            }
        }
    }

    /**
     * Pops nested preference pages one at a time and finishes only from the root page.
     */
    override fun onBackButtonClick() {
        val backStackCount = supportFragmentManager.backStackEntryCount
        if (backStackCount > 0) {
            supportFragmentManager.popBackStack()
        } else {
            finish()
        }
    }

    override fun onMenuButtonClick() {

    }

    /**
     * The preference's class name and extras build the fragment. It goes on the back stack so
     * onBackButtonClick can return to the caller page. Returning true tells the preference library
     * the navigation was handled.
     */
    override fun onPreferenceStartFragment(caller: PreferenceFragmentCompat, pref: Preference): Boolean {
        val args = pref.extras

        // Instantiate the new Fragment
        val fragment = supportFragmentManager.fragmentFactory.instantiate(
            classLoader,
            pref.fragment ?: ""
        ).apply {
            // The preference extras become the fragment's arguments, so the page reads its
            // settings from there.
            arguments = args
            setTargetFragment(caller, 0)
        }

        supportFragmentManager.beginTransaction()
            .replace(R.id.settingFrameLayout, fragment)
            .addToBackStack(null)
            .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out)
            .commit()
        return true
    }

    /**
     * Converts exported JSON into DeviceInfo records, one per listed site, and shows them in the
     * import checklist. Nothing is saved until the user confirms that dialog.
     */
    private fun importRm3Data(data: String) {
        // HTML escaping is off and nulls are serialized so the JSON is read as written. Malformed
        // JSON makes Gson throw here.
        val rm3Data = GsonBuilder().disableHtmlEscaping().serializeNulls().create().fromJson(data, RM3ExportData::class.java)

        // Exports whose version string contains this value are refused with a toast, and no sites
        // are parsed.
        if (rm3Data.getKEY_Version().contains("3001")) {
            runOnUiThread { Toast.makeText(this, "Selected export file is not supported. Please update App before export.", Toast.LENGTH_LONG).show() }
            return
        }

        // Parse data
        val importDevices = ArrayList<RpStruct.DeviceInfo>()
        for (rm3SiteData in rm3Data.getKEY_SiteList()) {
            val deviceBuilder = RpStruct.DeviceInfo.newBuilder()

            val siteProductInfo = rm3SiteData.getKEY_SiteProductInfo()
            // Unknown product values fall back to NVR, the same as the explicit NVR case.
            val deviceType = when (siteProductInfo) {
                "SiteInfo_ProductInfo_DVR" -> {
                    RpType.DeviceType.DEVICE_TYPE_DVR
                }
                "SiteInfo_ProductInfo_IPCAMERA" -> {
                    RpType.DeviceType.DEVICE_TYPE_IP_CAMERA
                }
                "SiteInfo_ProductInfo_NVR" -> {
                    RpType.DeviceType.DEVICE_TYPE_NVR
                }
                else -> {
                    RpType.DeviceType.DEVICE_TYPE_NVR
                }
            }

            deviceBuilder.setName(rm3SiteData.getKEY_SiteName())
            deviceBuilder.setDeviceName(rm3SiteData.getKEY_SiteName())
            deviceBuilder.setAddress(rm3SiteData.getKEY_SiteAddress())
            deviceBuilder.userId = rm3SiteData.getKEY_SiteUserId()
            // The stored password is decrypted with the app key and the site name. For that reason
            // setName must match the name used at export.
            val key = AppStateHolder.getPasswordKey()
            val decryptPw = RjUtil.getInstance().passwordDecrypt(
                rm3SiteData.getKEY_SitePassword(), rm3SiteData.getKEY_SiteName(), key)
            deviceBuilder.userPw = decryptPw
            // The password is kept in plain form, so the record says it is not encrypted.
            deviceBuilder.isPasswordEncrypted = false

            // The per-site DVRNS flag picks FEN addressing; otherwise the address is treated as
            // IPv4.
            deviceBuilder.addressType = if (rm3SiteData.getKEY_SiteUseDvrns())
                RpType.AddressType.ADDRESS_TYPE_FEN
            else
                RpType.AddressType.ADDRESS_TYPE_IPV4

            // The FEN server and port come from the top level of the export, so every imported
            // site gets the same values.
            deviceBuilder.fenServerAddress = rm3Data.getKEY_DvrnsAddress()
            deviceBuilder.fenServerPort = rm3Data.getKEY_DvrnsPort()
            deviceBuilder.portAdmin = rm3SiteData.getKEY_SiteAdminPort()
            deviceBuilder.portWatch = rm3SiteData.getKEY_SiteWatchPort()
            deviceBuilder.portSearch = rm3SiteData.getKEY_SiteSearchPort()
            deviceBuilder.portAudio = rm3SiteData.getKEY_SiteAudioPort()
            deviceBuilder.cameraCount = 0
            deviceBuilder.productName = ""
            deviceBuilder.deviceType = deviceType
            deviceBuilder.isSupportUnityPort = rm3SiteData.getKEY_SiteUseUnityPort()
            deviceBuilder.macAddress = ""
            deviceBuilder.searchVersion = RpType.SearchVersion.SEARCH_VERSION_UNKNOWN
            deviceBuilder.isSupportSearch = true
            deviceBuilder.isSupport2FA = false
            deviceBuilder.isSupportPush = false
            deviceBuilder.isSupportSyraRa = false

            importDevices.add(deviceBuilder.build())
        }

        // A missing push or TFA list becomes empty, so the dialog never receives null.
        val pushDevices: List<String> = if (rm3Data.getKEY_PushDeviceList() != null) rm3Data.getKEY_PushDeviceList().toList() else ArrayList()
        val tfaDevices: List<String> = if (rm3Data.getKEY_TFADeviceList() != null) rm3Data.getKEY_TFADeviceList().toList() else ArrayList()

        showDeviceSelectDialog(importDevices, pushDevices, tfaDevices)
    }

    /**
     * Lines are joined with no separator, so JSON split across lines must still parse once
     * concatenated.
     */
    private fun importRm3File(path: String) {
        var data = ""

        File(path).forEachLine {
            data += it
        }

        importRm3Data(data)
    }

    /**
     * Reads sheet rows into DeviceInfo records by locating columns from the header row, so column
     * order does not matter. Missing header cells or short rows fall back to defaults: empty text,
     * FEN off, or the default watch port.
     */
    private fun parseCsvDevices(sheetValues: ArrayList<List<String>>) : ArrayList<RpStruct.DeviceInfo> {
        val deviceList : ArrayList<RpStruct.DeviceInfo> = ArrayList()

        // Find index
        if (sheetValues.size > 0) {
            // Exact text matches on header cells. A header that is absent leaves its index at -1,
            // and the checks below then use the fallback.
            val siteNameIndex = sheetValues[0].indexOf("이름")
            val useDvrnsIndex = sheetValues[0].indexOf("FEN 사용여부")
            val addressIndex = sheetValues[0].indexOf("주소")
            val portIndex = sheetValues[0].indexOf("감시포트")
            val idIndex = sheetValues[0].indexOf("ID")
            val pwdIndex = sheetValues[0].indexOf("PW")

            // Read data
            for (i in 1 until sheetValues.size) {
                // The lastIndex test guards short rows. A row with three cells gets the fallback
                // for any column indexed 3 or higher.
                val siteName = if(siteNameIndex >= 0 && siteNameIndex <= sheetValues[i].lastIndex) sheetValues[i][siteNameIndex] else ""
                val useDvrns = if(useDvrnsIndex >= 0 && useDvrnsIndex <= sheetValues[i].lastIndex) sheetValues[i][useDvrnsIndex] else "FALSE"
                val siteAddress = if(addressIndex >= 0 && addressIndex <= sheetValues[i].lastIndex) sheetValues[i][addressIndex] else ""
                val sitePort = if(portIndex >= 0 && portIndex <= sheetValues[i].lastIndex) sheetValues[i][portIndex] else AppStateHolder.getDefaultWatchPort().toString()
                val siteId = if(idIndex >= 0 && idIndex <= sheetValues[i].lastIndex) sheetValues[i][idIndex] else ""
                val sitePw = if(pwdIndex >= 0 && pwdIndex <= sheetValues[i].lastIndex) sheetValues[i][pwdIndex] else ""

                // Check required cells
                if (siteName.isBlank() or siteAddress.isBlank()) {
                    // Rows without a name or address are dropped and are not shown in the dialog.
                    continue
                }

                // A port such as "80a" fails toInt and takes the default watch port instead of
                // aborting the sheet.
                val watchPort = try {
                    sitePort.toInt()
                } catch (e: Exception) {
                    AppStateHolder.getDefaultWatchPort()
                }

                // Case-insensitive, so "true" or "True" also select FEN. Any other text, including
                // blank, gives IPv4.
                val addressType = if (useDvrns.equals("TRUE", true))
                    RpType.AddressType.ADDRESS_TYPE_FEN
                else
                    RpType.AddressType.ADDRESS_TYPE_IPV4

                // Only name, address, address type, credentials and watch port are set. Other
                // DeviceInfo fields keep their builder defaults.
                deviceList.add(
                    RpStruct.DeviceInfo.newBuilder()
                        .setName(siteName)
                        .setAddress(siteAddress)
                        .setAddressType(addressType)
                        .setUserId(siteId)
                        .setUserPw(sitePw)
                        .setPortWatch(watchPort)
                        .build()
                )
            }
        }
        return deviceList
    }

    /**
     * Saves the checked devices one after another, awaiting each database write. This way
     * getSafeSiteName for the next device sees the names already saved. Push and TFA are switched
     * on once at the end if any saved site supports them.
     */
    private suspend fun saveImportDevices(devices: ArrayList<ImportDevice>) {
        var pushSupported = false
        var tfaSupported = false

        devices.forEach { device ->
            val importData = SiteInfoConverter.toSiteInfoData(device.getDeviceInfo())

            // A site with an empty name or the "<no name>" placeholder is named after its address.
            if (importData.getName().isEmpty() || importData.getName().compareTo("<no name>") == 0) {
                importData.setName(device.getDeviceInfo().address)
            }

            // Add site
            val siteName = importData.getName()
            importData.setName(getSafeSiteName(siteName))
            // Runs the save on the IO pool and waits, so each device is stored before the loop
            // moves on.
            CoroutineScope(Dispatchers.IO).async {
                SiteInfoDataBase.saveSite(this@SettingActivity, importData)
            }.await()

            // Check support
            if (importData.isSupportTFA) {
                tfaSupported = true
            }
            if (importData.isSupportPush) {
                pushSupported = true
            }
        }

        // These flags only ever turn features on. An import without TFA or push sites leaves the
        // current settings as they are.
        if (tfaSupported) {
            AppPreferences.enableTfa()
        }
        if (pushSupported) {
            AppPreferences.enablePush()
        }
    }

    // Export file, import file
    private fun exportFile(data: String) {
        // Create directory
        val dirs = getExternalFilesDirs(Environment.DIRECTORY_DOCUMENTS)
        // No external documents directory means the export stops silently.
        if (dirs.isEmpty()) {
            return
        }

        // Writes to SiteData under the first external documents directory with a fixed name, so
        // each export replaces the last one.
        val dirPath = dirs[0].absolutePath + "/SiteData"
        val dir = File(dirPath)
        val filePath = dirs[0].absolutePath + "/SiteData/" + AppStateHolder.getExportFileName()
        val f = File(filePath)

        // Remove old one
        if (!dir.exists()) {
            dir.mkdirs()
        }
        // An existing export is deleted and recreated before writing.
        if (f.exists()) {
            f.delete()
            f.createNewFile()
        }

        // Write data
        try {
            // use closes the stream even when write throws. The catches report the error and
            // return before any sharing happens.
            FileOutputStream(f).use { fileOutputStream ->
                fileOutputStream.write(data.toByteArray())
            }

        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            Toast.makeText(this, "Fail to create a file.", Toast.LENGTH_SHORT).show()
            return
        } catch (e: IOException) {
            e.printStackTrace()
            Toast.makeText(this, "Fail to write a file", Toast.LENGTH_SHORT).show()
            return
        }

        // Send file
        val uri = FileProvider.getUriForFile(this, this.packageName + ".provider", f)
        // Shared through this app's FileProvider authority, so receiving apps get a content URI
        // and not a file path.
        this.grantUriPermission(this.packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)

        // Get date
        val cal = Calendar.getInstance()

        // The title and the timestamped message travel with each share target intent.
        val title = AppStateHolder.getAppName() + " export data"
        val message = "Exported at " + cal.time

        // Create export intent
        val sendIntent = ShareIntentHelper.createSendIntent(uri)
        val targetIntents = ArrayList<Intent>()
        val unnecessaryComponents = java.util.ArrayList<ComponentName>()
        // Every activity that can accept the send intent is listed. This activity is moved to the
        // exclude list so the app cannot send the export to itself.
        val resInfo = this.packageManager.queryIntentActivities(sendIntent, 0)
        if (!resInfo.isEmpty()) {
            for (info in resInfo) {
                val packageName = info.activityInfo.packageName
                if (!info.activityInfo.name.contains("setting.SettingActivity")) {
                    targetIntents.add(ShareIntentHelper.createTargetIntent(packageName, info.activityInfo.name, title, message, uri))
                } else {
                    unnecessaryComponents.add(ComponentName(packageName, info.activityInfo.name))
                }
            }
        }

        if (targetIntents.isNotEmpty()) {
            val chooser: Intent = Intent.createChooser(sendIntent, null)
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetIntents.toTypedArray())
            // The chooser offers the prepared target intents and hides the excluded components.
            // Its result comes back as request 150.
            chooser.putExtra(Intent.EXTRA_EXCLUDE_COMPONENTS, unnecessaryComponents.toTypedArray())

            startActivityForResult(chooser, 150)
        } else {
            Toast.makeText(this, "No app to export.", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Chooses the import route from the file extension: the two encrypted formats ask for a
     * password, and the rm3 format is parsed at once. Returns false for an empty name or an
     * unknown extension, after a toast for the latter.
     */
    private fun importFile(fileName: String) : Boolean {
        if (fileName.isNotEmpty()) {
            val filePath = filesDir.absolutePath + "/" + fileName

            if (fileName.endsWith(".rm5data")) {
                // An empty message and a real path put the password dialog into import mode.
                showPasswordDialog(FilePasswordDialogType.FILE_PASSWORD_DIALOG_TYPE_RM5, "", filePath)
            } else if (fileName.endsWith(".pcdata")) {
                showPasswordDialog(FilePasswordDialogType.FILE_PASSWORD_DIALOG_TYPE_PC, "", filePath)
            } else if (fileName.endsWith(".rm3data")) {
                importRm3File(filePath)
            } else {
                Toast.makeText(this, getString(R.string.RS_NOT_SUPPORTED_SETUP_FILE_DESCRIPTION), Toast.LENGTH_SHORT).show()

                return false
            }
            return true
        }
        return false
    }

    /**
     * Reads every stored site on the IO pool, converts each into DeviceInfo, and serializes them
     * with the export version and OEM. The serialized text is prefixed with the marker, encrypted
     * with the given password, and the marker is added again in front of the ciphertext.
     */
    private suspend fun createMobileExportData(password: String) : String  {
        val mobileDataBuilder = RpStruct.MobileExportData.newBuilder()

        val waitFor = CoroutineScope(Dispatchers.IO).async {
            for (siteInfo in SiteInfoDataBase.getSiteList(this@SettingActivity)) {
                val deviceInfo = SiteInfoConverter.toDeviceInfo(siteInfo)
                mobileDataBuilder.addDevices(deviceInfo)
            }
        }
        waitFor.await()

        mobileDataBuilder.version = AppStateHolder.getExportVersion()
        mobileDataBuilder.oem = RpType.REDOem.RED_OEM_TYPE1

        val exportData  = mobileDataBuilder.build()

        val exportDataStr = "__RAS_MOBILE_DATA__" + RjUtil.getInstance().mobileExportDataToString(exportData)
        // The outer marker lets the importer recognise the data before decrypting.
        return "__RAS_MOBILE_DATA__" + RjUtil.getInstance().encryptByAES256(exportDataStr, password)
    }

    /**
     * Truncates to 64 characters, then appends " (n)" until the name is free. For example,
     * "Office" with "Office" and "Office (1)" stored becomes "Office (2)".
     */
    private suspend fun getSafeSiteName(name: String) : String {
        var saveName = name
        if (saveName.length > 64) {
            saveName = saveName.substring(0, 64)
        }
        val baseName = saveName

        var i = 1
        // The lookups run on the IO pool. The suffix always builds on the truncated base, so names
        // do not grow as "(1) (2)".
        val waitFor = CoroutineScope(Dispatchers.IO).async {
            while (SiteInfoDataBase.hasSite(this@SettingActivity, saveName)) {
                saveName = "$baseName ($i)"
                i++
            }
        }
        waitFor.await()

        return saveName
    }

    private fun showGoogleSheetSync() {
        // A pasted sheet link is reduced to its id: the segment after a "d" segment. For segments
        // d and abc, i is one past d when "d" matches, so splitted[i] is abc. The id is saved back
        // so later syncs skip this step.
        var id = AppPreferences.getGoogleSheetId()
        // Get id from a link
        if (id.startsWith("https://")) {
            val splitted = id.split("/")
            var i = 0
            for (token in splitted) {
                i++
                if (token.equals("d", true)) {
                    if (splitted.size > i) {
                        id = splitted[i]
                        AppPreferences.setGoogleSheetId(id)
                    }
                }
            }
        }

        // Without an id there is nothing to read, so no loading indicator is shown.
        if (id.isEmpty()) {
            Toast.makeText(this, "Please set google sheet id first.", Toast.LENGTH_SHORT).show()
            return
        }

        showLoading("Reading Google Sheet to sync...", false, "")

        // Read google sheet
        val task = sheetsClients!!.readSheet(id, sheetRange)
        // Cell values are turned to strings for parseCsvDevices. The checklist opens only when at
        // least one valid row remains.
        task.addOnSuccessListener { rows ->
            hideLoading()

            val readList = ArrayList<List<String>>()
            for (row in rows) {
                val strArray = row.map { it.toString() }
                readList.add(strArray)
            }

            // Parse data
            val importDevices = parseCsvDevices(readList)

            if (importDevices.isNotEmpty()) {
                MainScope().launch {
                    syncDevices(importDevices)
                }
            }
        }.addOnFailureListener { e ->
            hideLoading()

            Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show()

            // Missing consent is recoverable. The exception's intent asks the user, and request
            // 301 reruns this method afterwards.
            if (e is UserRecoverableAuthIOException) {
                runOnUiThread {
                    startActivityForResult(e.intent, 301)
                }
            }
        }
    }

    /**
     * Builds Sheets and Drive clients from the signed-in account with a read-only spreadsheet
     * scope and stores them in sheetsClients. Sync is then started, since showGoogleSheetSync
     * cannot run before this.
     */
    private fun handleSignIn(data: Intent) {
        // [START get_signed_in_account]
        val task = GoogleSignIn.getSignedInAccountFromIntent(data)
        // [END get_signed_in_account]

        // [START get_service]
        task.addOnSuccessListener { account ->
            val credential = LocalTokenCredential(this, Collections.singleton("https://www.googleapis.com/auth/spreadsheets.readonly"))
            // The credential needs the chosen account before any request, or the clients would
            // have no identity to get tokens for.
            credential.setSelectedAccount(account.account)

            val googleSheetClient = Sheets.Builder(
                SheetsCsvTransport(),
                GsonFactory(),
                credential
            ).setApplicationName(getString(R.string.app_name)).build()
            val googleDriveClient = Drive.Builder(
                SheetsCsvTransport(),
                GsonFactory(),
                credential
            ).setApplicationName(getString(R.string.app_name)).build()

            sheetsClients = GoogleSheetClients(googleSheetClient, googleDriveClient)

            runOnUiThread {
                Toast.makeText(this, "Sign in as ${account.email}", Toast.LENGTH_SHORT).show()
                showGoogleSheetSync()
            }
        }.addOnFailureListener { e ->
            Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Sheet rows carry no push or TFA lists, so both lists passed on are empty.
     */
    private fun syncDevices(importDevices: List<RpStruct.DeviceInfo>) {
        val pushDeviceList: List<String> = ArrayList()
        val tfaDeviceList: List<String> = ArrayList()
        showDeviceSelectDialog(importDevices, pushDeviceList, tfaDeviceList)
    }

    /**
     * Lists importable devices with every row checked and lets the user filter and untick rows. OK
     * saves the checked rows; Cancel finishes the activity only in share-import mode.
     */
    private fun showDeviceSelectDialog(importDevices: List<RpStruct.DeviceInfo>, pushDeviceList: List<String>, tfaDeviceList: List<String>) {
        val list = ArrayList<ImportDevice>()

        // Add devices, skipping addresses ending with ".local."
        var index = 0
        for (deviceInfo in importDevices) {
            // FEN sites are always kept. IPv4 and IPv6 sites are dropped when the address ends in
            // ".local.", and any other address type is dropped as well.
            if (deviceInfo.addressType == RpType.AddressType.ADDRESS_TYPE_FEN ||
                (deviceInfo.addressType == RpType.AddressType.ADDRESS_TYPE_IPV4 && !deviceInfo.address.endsWith(".local."))
                || (deviceInfo.addressType == RpType.AddressType.ADDRESS_TYPE_IPV6 && !deviceInfo.address.endsWith(".local."))) {
                list.add(ImportDevice(index++, deviceInfo.name, deviceInfo.address, deviceInfo, true))
            }
        }

        // Dialog binding
        val d = DialogDeviceListBinding.inflate(layoutInflater)

        // Add adapter
        val adapter = ImportDeviceAdapter(this, list, d.selectAllCheckBox)

        d.run {
            searchEditText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                // Filtering runs on the full query after each edit, so deleting characters widens
                // the list again.
                override fun afterTextChanged(s: Editable?) {
                    adapter.filter.filter(searchEditText.text)
                }
            })
            // Starts checked to match the rows, which are all created checked. Clicking it pushes
            // its new state to every row.
            selectAllCheckBox.isChecked = true
            selectAllCheckBox.setOnClickListener { v -> adapter.setAllChecked((v as MaterialCheckBox).isChecked) }
            deviceRecyclerView.adapter = adapter
            deviceRecyclerView.layoutManager = LinearLayoutManager(this@SettingActivity)
        }

        // Create dialog
        val builder = MaterialAlertDialogBuilder(this)
        builder.setView(d.root)
        builder.setTitle(getString(R.string.RS_SELECT_IMPORT_DEVICES))
        builder.setPositiveButton(R.string.RS_OK) { _: DialogInterface?, _: Int ->
            MainScope().launch {
                saveImportDevices(adapter.selected())
            }
        }
        builder.setNegativeButton(R.string.RS_CANCEL) { _: DialogInterface?, _: Int ->
            if (finishOnCancel) {
                finish()
            }
        }
        builder.show()
    }

    private fun showPasswordDialog(dialogType: FilePasswordDialogType, text: String, path: String) {
        val dialog: AlertDialog
        val builder = MaterialAlertDialogBuilder(this)
        val d = DialogSiteNameBinding.inflate(layoutInflater)
        d.inputLayout.hint = getString(R.string.RS_PASSWORD)
        d.inputText.setText("")
        d.inputText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        d.inputText.setSelectAllOnFocus(true)

        builder.setTitle(getString(R.string.RS_PASSWORD_ENTER_DESCRIPTION))
        if (!text.isBlank()) {
            builder.setMessage(text)
        }
        builder.setView(d.getRoot())
        builder.setCancelable(false)
        // OK reads the typed password inside importWithPassword. The dialog cannot be dismissed by
        // tapping outside because cancelable is false.
        builder.setPositiveButton(R.string.RS_OK) { _: DialogInterface?, _: Int ->
            importWithPassword(d, dialogType, path, this)
        }
        builder.setNegativeButton(R.string.RS_CANCEL) { _: DialogInterface?, _: Int ->
            if (finishOnCancel) {
                finish()
            }
        }
        dialog = builder.create()
        // The dialog is shown 100 ms later on the main thread, and the keyboard is requested after
        // show so the dialog window exists.
        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed({
            dialog.show()
            // Show keyboard
            KeyboardHelper.showKeyboard(this, d.inputText, dialog.getWindow())
        }, 100)
    }

    /**
     * In export mode (empty path) it builds and shares encrypted data. Otherwise it decrypts the
     * file and saves every device after checking the site limit. If the limit would be exceeded,
     * the same dialog is reopened with the allowed count and nothing is saved.
     */
    private fun importWithPassword(
        d: DialogSiteNameBinding,
        dialogType: FilePasswordDialogType,
        path: String,
        activity: SettingActivity
    ) {
        MainScope().launch {
            val password = d.inputText.text.toString()

            // An empty path means the dialog was opened for export
            if (path.isEmpty()) {
                // The password typed here becomes the export's encryption key.
                exportFile(createMobileExportData(password))
                return@launch
            }

            withContext(Dispatchers.IO) {
                val dataString = File(path).readText()

                // Add header
                val encryptedData = "__RAS_MOBILE_DATA__" + dataString
                // The marker is prepended to the file text, the result is decrypted with the
                // password, and the marker is passed to the parser as the expected prefix.
                val decrypted = RjUtil.getInstance().decryptByAES256(encryptedData, password)
                val mobileData = RjUtil.getInstance().stringToMobileExportData(
                    "__RAS_MOBILE_DATA__", decrypted
                )
                // Check can add devices
                val currentSiteCount = SiteInfoDataBase.getSiteCount(activity)
                val importDeviceCount = mobileData.devicesCount
                // Free slots are the maximum site count minus the stored sites. With a maximum of
                // 100 and 95 stored, 5 remain, so importing 8 reopens the dialog with 5 in the
                // message.
                val availableDeviceCount = AppStateHolder.getMaxSiteCount() - currentSiteCount

                if (importDeviceCount > availableDeviceCount) {
                    val message = String.format(
                        getString(R.string.RS_ELS_DEVICE_COUNT),
                        availableDeviceCount
                    )
                    activity.runOnUiThread {
                        // The dialog must be built on the UI thread, and this block runs on the IO
                        // pool.
                        activity.showPasswordDialog(
                            dialogType,
                            message,
                            path
                        )
                    }
                } else {
                    // Save all settings
                    var pushSupport = false
                    var tfaSupport = false
                    for (deviceInfo in mobileData.devicesList) {
                        val importData = SiteInfoConverter.toSiteInfoData(deviceInfo)

                        // Add site
                        val name = importData.getName()
                        // Each device is saved right after its name is made unique, so later
                        // duplicates in the same file get a higher suffix.
                        importData.setName(getSafeSiteName(name))
                        tfaSupport = if (importData.isSupportTFA) true else tfaSupport
                        pushSupport = if (importData.isSupportPush) true else pushSupport

                        SiteInfoDataBase.saveSite(activity, importData)
                    }

                    // Support TFA or PUSH?
                    if (pushSupport && tfaSupport) {
                        // Like saveImportDevices, this only switches features on and never off.
                        AppPreferences.enableTfa()
                        AppPreferences.enablePush()
                    } else if (pushSupport) {
                        AppPreferences.enablePush()
                    } else if (tfaSupport) {
                        AppPreferences.enableTfa()
                    }

                    // The toast reports the number of devices in the file, which every device in
                    // the loop was saved from.
                    activity.runOnUiThread { Toast.makeText(activity, activity.getString(R.string.RS_IMPORTED_SITES).format(importDeviceCount), Toast.LENGTH_LONG).show() }
                }
            }
        }
    }

    /**
     * Loads every site on the IO pool and shows a searchable checklist of them. OK asks for
     * confirmation with the selected count, and only that second OK deletes the chosen sites on
     * the IO pool.
     */
    fun deleteMultipleDevice() {
        MainScope().launch {
            val list = ArrayList<SiteItem>()

            // Add devices
            var index = 0
            val siteList = withContext(Dispatchers.IO) {
                SiteInfoDataBase.getSiteList(this@SettingActivity)
            }
            // Sites whose deviceType is 900 are left out of the list and cannot be deleted here.
            for (siteInfoData in siteList) {
                // Skip devices of type 900
                if (siteInfoData.deviceType != 900) {
                    list.add(SiteItem(index++, siteInfoData, false))
                }
            }

            // Dialog binding
            val d = DialogDeviceListBinding.inflate(layoutInflater)

            // Add adapter
            val adapter = DeleteDeviceAdapter(this@SettingActivity, list, d.selectAllCheckBox)

            d.run {
                searchEditText.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                    override fun afterTextChanged(s: Editable?) {
                        adapter.filter.filter(searchEditText.text)
                    }
                })
                // Rows start unchecked for deletion, so select-all starts unchecked to match.
                selectAllCheckBox.isChecked = false
                selectAllCheckBox.setOnClickListener { v -> adapter.setAllChecked((v as MaterialCheckBox).isChecked) }
                deviceRecyclerView.adapter = adapter
                deviceRecyclerView.layoutManager = LinearLayoutManager(this@SettingActivity)
            }

            // Create dialog
            val builder = MaterialAlertDialogBuilder(this@SettingActivity)
            builder.setView(d.root)
            builder.setTitle(R.string.RS_DELETE_SITE)
            // The selection is captured when the first dialog is confirmed. The confirmation then
            // counts and deletes exactly those items.
            builder.setPositiveButton(R.string.RS_OK) { _: DialogInterface?, _: Int ->
                val selectedDevices = adapter.getSelectedItems()

                // Show alert dialog
                val deleteBuilder = MaterialAlertDialogBuilder(builder.context)
                deleteBuilder.setTitle(R.string.RS_DELETE_SITE)
                deleteBuilder.setMessage(String.format(getString(R.string.RS_DELETE_DEVICES), selectedDevices.size))
                deleteBuilder.setPositiveButton(R.string.RS_OK) { _: DialogInterface?, _: Int ->
                    // Save all settings
                    MainScope().launch {
                        val removeDevices = ArrayList<SiteInfoData>()
                        for (selectedDevice in selectedDevices) {
                            removeDevices.add(selectedDevice.getSite())
                        }

                        withContext(Dispatchers.IO) {
                            SiteInfoDataBase.deleteSiteList(this@SettingActivity, removeDevices)
                        }
                    }
                }
                deleteBuilder.setNegativeButton(R.string.RS_CANCEL) { _: DialogInterface?, _: Int -> }
                deleteBuilder.show()
            }
            builder.setNegativeButton(R.string.RS_CANCEL) { _: DialogInterface?, _: Int -> }
            builder.show()
        }
    }

    /**
     * Opens the password dialog in export mode (empty path) only when at least one site is stored;
     * otherwise a toast says there is nothing to export.
     */
    fun exportMobileData() {
        MainScope().launch {
            val siteCount = withContext(Dispatchers.IO) {
                SiteInfoDataBase.getSiteCount(this@SettingActivity)
            }
            if (siteCount > 0) {
                showPasswordDialog(
                    FilePasswordDialogType.FILE_PASSWORD_DIALOG_TYPE_RM5,
                    "",
                    ""
                )
            } else {
                Toast.makeText(
                    this@SettingActivity,
                    getString(R.string.RS_NO_SITE_EXISTS),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }
}
