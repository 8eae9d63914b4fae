/*
 * Builds a Material dialog from the self guard start failure strings, offering a forced start. OK
 * shows a cancellable loading indicator with empty text, then sends the forced-start command for
 * deviceId through IotDeviceManager. Cancel only dismisses the dialog. The dialog is created here,
 * so call it on the main thread.
 */
package com.zennenor.android.rasmobile.main.detail

import iot.IotDeviceManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.zennenor.android.icm.R
import com.zennenor.android.redx.rp.RpType

class ForceStartDialogCoroutine(private val activity: SiteDetailActivity, private val deviceId: Int) {

	suspend fun run() {
		val dialogBuilder = MaterialAlertDialogBuilder(activity)

		dialogBuilder.setTitle(R.string.RS_IOT_SELF_GUARD_START_FAIL_DOOR_OPEN)
		dialogBuilder.setMessage(R.string.RS_IOT_SELF_GUARD_START_FAIL_DOOR_OPEN_DESCRIPTION)
		dialogBuilder.setPositiveButton(R.string.RS_OK) { _, _ ->
			activity.showLoading("", true, dialogBuilder.context.getString(R.string.RS_CANCEL))
			IotDeviceManager.sendSyraRaCommand(deviceId, RpType.SyraRaCommand.SELF_GUARD_COMMAND_FORCED_START, activity)
		}
		dialogBuilder.setNegativeButton(R.string.RS_CANCEL) { _, _ -> }
		dialogBuilder.show()
	}
}
