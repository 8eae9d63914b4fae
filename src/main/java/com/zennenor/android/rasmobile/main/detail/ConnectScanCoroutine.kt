/*
 * Handles the account step for the current site. It first checks stored sites for a clash, then
 * either shows a duplicate dialog or starts a device scan, and the scan's callbacks carry the flow
 * on. The user id, password and encryption flag are shared with AuthScanListener through Ref
 * boxes, so the listener can swap the password for its hash and record that it did. INEX devices
 * are saved right after the scan; other devices must pass authentication first. On success the
 * credentials are written onto the activity's site info and saved on the IO dispatcher; on failure
 * the account dialog is shown again with a toast.
 */
package com.zennenor.android.rasmobile.main.detail

import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import app.ui.binding.DialogAccountBinding
import crypto.PasswordHasher
import com.zennenor.android.icm.R
import com.zennenor.android.rasmobile.data.room.SiteInfoDataBase
import com.zennenor.android.rasmobile.data.room.entry.SiteInfoData
import com.zennenor.android.rasmobile.util.App
import com.zennenor.android.rasmobile.util.ErrorMessages
import com.zennenor.android.redx.common.RjCore
import com.zennenor.android.redx.device.RjScan
import com.zennenor.android.redx.rp.RpStruct
import com.zennenor.android.redx.rp.RpType
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class ConnectScanCoroutine(
		private val activity: SiteDetailActivity,
		private val binding: DialogAccountBinding,
		private val dialogRef: Ref.ObjectRef<AlertDialog>
) {
	suspend fun connectScan() {
		activity.showLoading()
		val userId: String = binding.userIdInput.text.toString()
		// Boxed so the listener can later overwrite the typed password with its hash before
		// authenticating or saving.
		val password = Ref.ObjectRef<String>()
		password.element = binding.passwordInput.text.toString()
		val encryptedPassword = Ref.BooleanRef()
		encryptedPassword.element = false
		val exists = Ref.BooleanRef()
		exists.element = false


		// The database read runs on a fresh IO scope and is awaited, so exists is read only after
		// the check has finished with it.
		val duplicateCheck = CoroutineScope(Dispatchers.IO).async {
			DuplicateSiteCheckCoroutine(activity, userId, exists).run()
		}
		duplicateCheck.await()

		if(exists.element) {
			// Posted through MainScope so the dialog is built on the main thread even if
			// connectScan resumes elsewhere.
			MainScope().launch { showDuplicateSiteDialog(activity) }
		}else {
			with(RjScan.getInstance()) {
				// The listener is set on the shared RjScan instance before requestScan, so this
				// scan's callbacks reach it.
				setListener(AuthScanListener(activity, userId, password, encryptedPassword, dialogRef))
				val addrType: RpType.AddressType = if(SiteDetailActivity.getSiteInfo(activity)!!.isFenDevice()) {
					RpType.AddressType.ADDRESS_TYPE_FEN
				}else {
					RpType.AddressType.ADDRESS_TYPE_IPV4
				}
				// For FEN sites the FEN server is configured before the scan; IPv4 sites still
				// pass fenAddress and fenPort to requestScan.
				if(SiteDetailActivity.getSiteInfo(activity)!!.isFenDevice()) {
					RjCore.getInstance().setFenServer(
							SiteDetailActivity.getSiteInfo(activity)!!.fenAddress,
							SiteDetailActivity.getSiteInfo(activity)!!.fenPort)
				}
				requestScan(addrType,
						SiteDetailActivity.getSiteInfo(activity)!!.address,
						SiteDetailActivity.getSiteInfo(activity)!!.watchPort,
						SiteDetailActivity.getSiteInfo(activity)!!.fenAddress,
						SiteDetailActivity.getSiteInfo(activity)!!.fenPort
				)
			}
		}
	}

	class AuthScanListener(
			private val activity: SiteDetailActivity,
			private val userId: String,
			private val passwordRef: Ref.ObjectRef<String>,
			private val encryptedPasswordRef: Ref.BooleanRef,
			private val dialogRef: Ref.ObjectRef<AlertDialog>
	) : RjScan.RjScanListener {
		override fun onScanFinished(success: Boolean,
																reason : RpType.DisconnectReason,
																information: RpStruct.DeviceInformation) {
			if(success) {
				// When supported, the stored and sent password becomes PasswordHasher.hash of the
				// typed one, and the flag records this for the device and the saved site.
				if(information.isSupportEncryptPassword) {
					encryptedPasswordRef.element = true
					passwordRef.element = PasswordHasher.hash(passwordRef.element)
				}
				// INEX devices skip requestAuthenticate and go straight to saving; every other
				// type waits for onDeviceAuthenticated.
				if(information.deviceType == RpType.DeviceType.DEVICE_TYPE_INEX) {
					activity.runOnUiThread {
						saveScannedSite(activity, userId, passwordRef, encryptedPasswordRef)
					}
				}else {
					RjScan.getInstance().requestAuthenticate(userId, passwordRef.element, encryptedPasswordRef.element)
				}
			}else {
				activity.runOnUiThread {
					showScanFailure(activity, dialogRef)
				}
			}
		}

		/**
		 * Forwards the result with the same Refs to handleAuthResult, on the UI thread.
		 */
		override fun onDeviceAuthenticated(success: Boolean, deviceInfo: RpStruct.DeviceInfo, reason: RpType.DisconnectReason) {
			activity.runOnUiThread {
				handleAuthResult(activity, success, userId, passwordRef, encryptedPasswordRef, dialogRef, reason)
			}
		}
	}

	class ScanSaveCoroutine(private val activity: SiteDetailActivity) {

		suspend fun run() {
			SiteInfoDataBase.updateSiteInfo(activity, SiteDetailActivity.getSiteInfo(activity))
		}
	}

	class AuthSaveCoroutine(private val activity: SiteDetailActivity) {

		suspend fun run() {
			SiteInfoDataBase.updateSiteInfo(activity, SiteDetailActivity.getSiteInfo(activity))
		}
	}

	// Flags when another saved site already uses this address and user id under a different name
	class DuplicateSiteCheckCoroutine(
			private val activity: SiteDetailActivity,
			private val userId: String,
			private val exists: Ref.BooleanRef
	) {
	
		/**
		 * The search stops at the first clash. With an empty list or no clash, exists keeps the
		 * false set by connectScan. Example: a stored site with the same address, userId "admin"
		 * and name "Office", while the current site is "Home", sets true; if the names matched it
		 * would be skipped.
		 */
		suspend fun run() {
			val siteList: List<SiteInfoData> = SiteInfoDataBase.getSiteList(App.getInstance().getContext())
			for(site in siteList) {
				if(!(site.address == SiteDetailActivity.getSiteInfo(activity)!!.address && site.userId == userId)) continue

				if(site.name != SiteDetailActivity.getSiteInfo(activity)!!.name) {
					exists.element = true
					break
				}
			}
		}
	}

	companion object {
		/**
		 * The site info fields are assigned before the IO launch, so the database write sees the
		 * new credentials.
		 */
		internal fun saveScannedSite(
				activity: SiteDetailActivity,
				userId: String,
				password: Ref.ObjectRef<String>,
				encryptedPassword: Ref.BooleanRef
		) {
			activity.hideLoading()
			SiteDetailActivity.getSiteInfo(activity)!!.userId = userId
			SiteDetailActivity.getSiteInfo(activity)!!.password = password.element
			SiteDetailActivity.getSiteInfo(activity)!!.passwordSHAEncrypted = encryptedPassword.element

			CoroutineScope(Dispatchers.IO).launch {
				ScanSaveCoroutine(activity).run()
			}
		}

		/**
		 * Shows the account dialog from dialogRef again so the user can retry; dialogRef.element
		 * must have been assigned by then.
		 */
		internal fun showScanFailure(activity: SiteDetailActivity, dialogRef: Ref.ObjectRef<AlertDialog>) {
			activity.hideLoading()
			dialogRef.element.show()

			val msg = activity.getString(R.string.RS_SCAN_FAIL)
			Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
		}

		/**
		 * Success follows the same assign-then-save path as saveScannedSite; failure reopens the
		 * dialog with the reason-specific message.
		 */
		internal fun handleAuthResult(
				activity: SiteDetailActivity, success: Boolean, userId: String, password: Ref.ObjectRef<String>,
				encryptedPassword: Ref.BooleanRef, dialogRef: Ref.ObjectRef<AlertDialog>,
				reason: RpType.DisconnectReason) {
			activity.hideLoading()
			if(success) {
				SiteDetailActivity.getSiteInfo(activity)!!.userId = userId
				SiteDetailActivity.getSiteInfo(activity)!!.password = password.element
				SiteDetailActivity.getSiteInfo(activity)!!.passwordSHAEncrypted = encryptedPassword.element

				CoroutineScope(Dispatchers.IO).launch {
					AuthSaveCoroutine(activity).run()
				}
			}else {
				dialogRef.element.show()
				Toast.makeText(activity, ErrorMessages.getDisconnectReasonMessage(activity, reason), Toast.LENGTH_SHORT).show()
			}
		}
	}
}
