/*
 * Writes the activity's current site info to the database through the application context rather
 * than the activity; call it from a coroutine.
 */
package com.zennenor.android.rasmobile.main.detail

import com.zennenor.android.rasmobile.data.room.SiteInfoDataBase
import com.zennenor.android.rasmobile.util.App

class SaveSiteCoroutine(private val activity: SiteDetailActivity) {

	suspend fun run() {
		SiteInfoDataBase.updateSiteInfo(App.getInstance().getContext(), SiteDetailActivity.getSiteInfo(activity))
	}
}
