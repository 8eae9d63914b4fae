/*
 * Hides the loading indicator and shows a short toast joining the generic failure text with the
 * message for the given disconnect reason. Call it on the main thread, since it touches UI.
 */
package com.zennenor.android.rasmobile.main.detail

import android.widget.Toast
import com.zennenor.android.icm.R
import com.zennenor.android.rasmobile.util.ErrorMessages
import com.zennenor.android.redx.rp.RpType

class FailToastCoroutine(
		private val activity: SiteDetailActivity,
		private val reason: RpType.DisconnectReason
) {

	suspend fun run() {
		activity.hideLoading()
		Toast.makeText(activity, "${activity.getString(R.string.RS_FAIL)}: ${ErrorMessages.getDisconnectReasonMessage(activity, reason)}",
				Toast.LENGTH_SHORT).show()
	}
}
