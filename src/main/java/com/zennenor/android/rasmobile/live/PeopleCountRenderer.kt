/*
 * For each live channel, looks up its VA configuration and pushes heatmap and people-count display
 * flags to the shared renderer, then refreshes the activity's people-count display. Counts come
 * from the activity's people-count map, keyed by a unique camera id. Channels with no stored
 * config are left untouched.
 */
package com.zennenor.android.rasmobile.live

import com.zennenor.android.rasmobile.data.room.VAConfigDataBase
import com.zennenor.android.redx.common.RjRender
import com.zennenor.android.redx.rp.RpStruct
import com.zennenor.android.redx.util.CameraMapUtil

// 채널별 히트맵 및 피플 카운트 표시 설정
internal fun renderPeopleCount(
    channels: java.util.ArrayList<RpStruct.ChannelSet>,
    activity: LiveActivity
) {
    for (liveChannel in channels) {
        val configData = VAConfigDataBase.getConfig(
            activity,
            LiveActivity.getConfigId(activity, liveChannel.channel),
            LiveActivity.getCameraConfigId(activity, liveChannel.channel, liveChannel.camera)
        )

        if (configData != null) {
            val rjRender = RjRender.getInstance()
            // A feature is displayed only when the camera supports it and it is switched on, so
            // has=true with on=false hides it.
            rjRender.setDisplayHeatMap(
                liveChannel.channel, liveChannel.camera,
                configData.heatmap_has and configData.heatmap_on
            )
            rjRender.setDisplayPeopleCount(
                liveChannel.channel,
                liveChannel.camera,
                configData.peoplecount_has and configData.peoplecount_on
            )
            // Key into the people-count map for this channel and camera pair.
            val uniqueCameraId =
                CameraMapUtil.getUniqueCameraId(
                    liveChannel.channel,
                    liveChannel.camera
                )
            if (LiveActivity.getPeopleCountMap(activity).containsKey(uniqueCameraId)
            ) {
                val peopleCount: RpStruct.PeopleCountLiveInfo =
                    LiveActivity.getPeopleCountMap(activity)[uniqueCameraId]!!
                LiveActivity.updatePeopleCount(
                    activity,
                    liveChannel.channel,
                    liveChannel.camera,
                    peopleCount.inPeopleCount,
                    peopleCount.outPeopleCount,
                    peopleCount.occupiedPeopleCount,
                    peopleCount.enableOccupancy
                )
            } else {
                // With no cached counts, -1 is passed for in, out and occupied, and occupancy is
                // disabled.
                LiveActivity.updatePeopleCount(
                    activity,
                    liveChannel.channel,
                    liveChannel.camera,
                    -1,
                    -1,
                    -1,
                    false
                )
            }
        }
    }
}
