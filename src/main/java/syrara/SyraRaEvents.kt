package syrara

import com.zennenor.android.redx.rp.RpType

/**
 * Publishes the last known self-guard status of each device, keyed by the device id the
 * controller reports (-1 for the site-data variants).
 */
object SyraRaEvents {
    val statusMap = HashMap<Int, RpType.SyraRaStatus>()

    fun updateStatus(id: Int, status: RpType.SyraRaStatus) {
        statusMap[id] = status
    }
}
