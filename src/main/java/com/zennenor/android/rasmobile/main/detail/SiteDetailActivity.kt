/*
 * Shows one stored site, loaded by the primary key in the intent, and runs actions on it. The site
 * is read on the IO dispatcher, and the screen closes if the row is missing. The buttons are wired
 * only after the load, so every handler can rely on site being set. Self-guard commands go through
 * IotDeviceManager and come back through onCommandResult. iNEX push on, off and status connect
 * RjServiceAdmin with an INEXAdminPushController listener, and that listener reports to the inner
 * PushResult and PushStatus callbacks. When a result changes the site, SaveSiteCoroutine stores it
 * on the IO dispatcher.
 */
package com.zennenor.android.rasmobile.main.detail

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import app.ui.binding.DialogAccountBinding
import base.BaseActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.zennenor.android.icm.R
import com.zennenor.android.rasmobile.data.room.SiteInfoDataBase
import com.zennenor.android.rasmobile.data.room.entry.SiteInfoData
import com.zennenor.android.rasmobile.util.ConnectInfoHelper
import com.zennenor.android.redx.rp.RpType
import com.zennenor.android.redx.service.RjServiceAdmin
import iot.IotDeviceManager
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import syrara.SyraRaController

/**
 * A stored site (opened with its primary key): account check, self-guard start/stop and, for an
 * iNEX site, push on/off/status.
 */
class SiteDetailActivity : BaseActivity(), SyraRaController.CommandListener {

    companion object {
        const val SITE_PRIMARY_KEY = "SITE_PRIMARY_KEY"

        /**
         * Gives the screen's helper functions access to the loaded site. It is null until the load
         * finishes.
         */
        fun getSiteInfo(activity: SiteDetailActivity): SiteInfoData? = activity.site
    }

    /**
     * Null until the coroutine in onCreate loads it. The non-null assertions elsewhere rely on the
     * buttons being wired only after that load.
     */
    private var site: SiteInfoData? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_activity_site_detail)
        // A missing extra gives -1. If the lookup then finds no row, the screen closes.
        val primaryKey = intent.getIntExtra(SITE_PRIMARY_KEY, -1)
        lifecycleScope.launch {
            // The read runs on the IO dispatcher, and the code then resumes on lifecycleScope's
            // main dispatcher for the view work below.
            site = withContext(Dispatchers.IO) { SiteInfoDataBase.getSiteInfo(this@SiteDetailActivity, primaryKey) }
            if (site == null) {
                finish()
                return@launch
            }
            showSite()
        }
    }

    private fun showSite() {
        val site = site!!
        findViewById<TextView>(R.id.siteNameText)!!.text = site.name
        findViewById<TextView>(R.id.siteAddressText)!!.text = site.address
        findViewById<View>(R.id.accountButton)!!.setOnClickListener { showAccountDialog() }
        findViewById<View>(R.id.guardStartButton)!!.setOnClickListener { sendGuardCommand(RpType.SyraRaCommand.SELF_GUARD_COMMAND_START) }
        findViewById<View>(R.id.guardStopButton)!!.setOnClickListener { sendGuardCommand(RpType.SyraRaCommand.SELF_GUARD_COMMAND_STOP) }
        // The stored deviceType is an int, so it is compared with the protobuf enum's number. Only
        // iNEX sites show the push controls.
        if (site.deviceType == RpType.DeviceType.DEVICE_TYPE_INEX.number) {
            findViewById<View>(R.id.pushLayout)!!.visibility = View.VISIBLE
            findViewById<View>(R.id.pushOnButton)!!.setOnClickListener {
                // Push on and status pass the site's primary key to their listeners, while push
                // off does not.
                connectAdmin(INEXAdminPushController.PushOnListener(site.primaryKey, PushResult(true)))
            }
            findViewById<View>(R.id.pushOffButton)!!.setOnClickListener {
                connectAdmin(INEXAdminPushController.PushOffListener(PushResult(false)))
            }
            findViewById<View>(R.id.pushStatusButton)!!.setOnClickListener {
                connectAdmin(INEXAdminPushController.StatusUpdateListener(site.primaryKey, PushStatus()))
            }
        }
    }

    // The account dialog: OK checks the user id and password against the device
    private fun showAccountDialog() {
        val binding = DialogAccountBinding.inflate(layoutInflater)
        // The button lambda is built before the dialog exists, so it reaches the dialog through
        // this holder. The holder is filled once create() returns.
        val dialogRef = Ref.ObjectRef<AlertDialog>()
        dialogRef.element = MaterialAlertDialogBuilder(this)
            .setView(binding.root)
            .setPositiveButton(R.string.RS_OK) { _, _ ->
                lifecycleScope.launch { ConnectScanCoroutine(this@SiteDetailActivity, binding, dialogRef).connectScan() }
            }
            .setNegativeButton(R.string.RS_CANCEL, null)
            .create()
        dialogRef.element.show()
    }

    private fun sendGuardCommand(command: RpType.SyraRaCommand) {
        // The loading indicator stays up until onCommandResult handles the answer.
        showLoading()
        IotDeviceManager.sendSyraRaCommand(site!!.primaryKey, command, this)
    }

    override fun onCommandResult(id: Int, command: RpType.SyraRaCommand, result: RpType.SyraRaResult) {
        // The result is handled in lifecycleScope, so the dialogs and views are touched on the
        // main dispatcher.
        lifecycleScope.launch {
            when (result) {
                RpType.SyraRaResult.SELF_GUARD_RESULT_SUCCESS -> {
                    hideLoading()
                    // A successful self-guard command saves the site on the IO dispatcher.
                    withContext(Dispatchers.IO) { SaveSiteCoroutine(this@SiteDetailActivity).run() }
                }
                RpType.SyraRaResult.SELF_GUARD_RESULT_FAIL_DOOR_OPEN -> {
                    hideLoading()
                    // The door-open failure hides loading and then offers a forced start for this
                    // command id.
                    ForceStartDialogCoroutine(this@SiteDetailActivity, id).run()
                }
                else -> FailToastCoroutine(this@SiteDetailActivity, RpType.DisconnectReason.DISCONNECT_REASON_UNKNOWN).run()
            }
        }
    }

    private fun connectAdmin(listener: RjServiceAdmin.RjServiceAdminListener) {
        showLoading()
        // The listener is set before connect, so the result of this connection goes to the
        // listener passed in.
        RjServiceAdmin.getInstance().setListener(listener)
        RjServiceAdmin.getInstance().connect(
            ConnectInfoHelper.getConnectInfo(site!!, ConnectInfoHelper.ConnectionType.CONNECTION_TYPE_ADMIN))
    }

    private fun showPushStatus(enable: Boolean) {
        findViewById<TextView>(R.id.pushStatusText)!!.setText(if (enable) R.string.RS_SITE_PUSH_ON else R.string.RS_SITE_PUSH_OFF)
    }

    /**
     * enable is the state that was requested, and it is shown once the device confirms.
     */
    private inner class PushResult(private val enable: Boolean) : INEXAdminPushController.PushCallback {
        override fun onDisconnected(reason: RpType.DisconnectReason) {
            lifecycleScope.launch { FailToastCoroutine(this@SiteDetailActivity, reason).run() }
        }

        override fun onResult(adminServiceGuid: String?) {
            lifecycleScope.launch {
                hideLoading()
                showPushStatus(enable)
                // Stores the GUID the device returned, which may be null, and then saves the site.
                site!!.adminServiceGUID = adminServiceGuid
                withContext(Dispatchers.IO) { SaveSiteCoroutine(this@SiteDetailActivity).run() }
            }
        }
    }

    /**
     * A status query only shows the reported state and does not save the site.
     */
    private inner class PushStatus : INEXAdminPushController.PushStatusCallback {
        override fun onDisconnected(reason: RpType.DisconnectReason) {
            lifecycleScope.launch { FailToastCoroutine(this@SiteDetailActivity, reason).run() }
        }

        override fun onStatus(enable: Boolean) {
            lifecycleScope.launch {
                hideLoading()
                showPushStatus(enable)
            }
        }
    }
}

/** Another stored site already uses this address and user id. */
fun showDuplicateSiteDialog(activity: SiteDetailActivity) {
    // Hides any loading indicator before the message appears.
    activity.hideLoading()
    MaterialAlertDialogBuilder(activity)
        .setMessage(R.string.RS_DUPLICATE_SITE)
        .setPositiveButton(R.string.RS_OK, null)
        .show()
}
