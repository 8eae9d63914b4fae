/*
 * Collects, across every entry of the activity's channel-camera map, the VA configurations that
 * support heatmap or people count, sorts them and shows them as a list in a dialog. Database
 * lookups run on the caller's coroutine context. The adapter is set on the main dispatcher before
 * the dialog is configured and shown on the UI thread.
 */
package com.zennenor.android.rasmobile.live

import adapter.EtcMenuAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.binding.PageRecyclerViewBinding
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.zennenor.android.icm.R
import com.zennenor.android.rasmobile.data.room.VAConfigDataBase
import com.zennenor.android.rasmobile.data.room.entry.VAConfigData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// 히트맵 또는 피플 카운트를 지원하는 VA 설정 목록을 다이얼로그로 표시
internal suspend fun showEtcMenu(
    activity: LiveActivity,
    dialog: MaterialAlertDialogBuilder,
    binding: PageRecyclerViewBinding
) {
    val vaList = ArrayList<VAConfigData>()
    val channelCameraMap = LiveActivity.getChannelCameraMap(activity)

    for (entry in channelCameraMap.entries) {
        val configDataList: List<VAConfigData> =
            VAConfigDataBase.getConfigsForChannel(activity, entry.value)

        for (configData in configDataList) {
            // A config is kept when either flag is set; a config with neither flag is skipped.
            if (configData.heatmap_has or configData.peoplecount_has) {
                vaList.add(configData)
            }
        }
    }

    vaList.sortWith(compareBy(VaConfigPrimaryOrder, VaConfigSecondaryOrder))

    // RecyclerView adapter and layout manager must be set on the main thread.
    withContext(Dispatchers.Main) {
        binding.recyclerView.adapter =
            EtcMenuAdapter(activity, LiveActivity.getEtcMenuItems(activity), vaList)
        binding.recyclerView.layoutManager = LinearLayoutManager(activity.applicationContext)
    }

    dialog.setTitle("VA")
    dialog.setView(binding.root)
    dialog.setPositiveButton(R.string.RS_OK) { _, _ -> }
    activity.runOnUiThread { dialog.show() }
}
