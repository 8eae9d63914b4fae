/*
 * Routes a connect request by link type. Watch and intercom links first wait until the web watch
 * client has disconnected, then open the live screen through the activity's result launcher. Other
 * links either open playback or show a toast. Callers must run it from a coroutine because it
 * suspends.
 */
package com.zennenor.android.rasmobile.icm

import android.content.Intent
import android.widget.Toast
import com.zennenor.android.icm.R
import com.zennenor.android.rasmobile.live.LiveActivity
import com.zennenor.android.rasmobile.play.PlayActivity
import com.zennenor.android.redx.rp.RpType
import session.SessionStore

internal suspend fun ICMHybridActivity.icmConnectImpl(
    linkType: RpType.LinkType,
    activity: ICMHybridActivity,
    supportsSearch: Boolean
) {
    when (linkType) {
        RpType.LinkType.LINK_TYPE_WATCH -> {
            awaitWebWatchDisconnected()
            activity.launchLive()
        }
        RpType.LinkType.LINK_TYPE_INTERCOM -> {
            awaitWebWatchDisconnected()
            // Only the intercom path marks the session as ringing, and it does so before the live
            // screen opens.
            SessionStore.setState(SessionStore.State.RINGING)
            // Waits briefly before the live screen is launched again
            if (LiveActivity.aliveNow()) {
                awaitConnectDelay()
            }
            activity.launchLive()
        }
        else -> {
            // Other link types open playback only when the device supports search. Otherwise only a
            // toast is shown.
            if (supportsSearch) {
                awaitWebWatchDisconnected()
                val intent = Intent(activity, PlayActivity::class.java)
                // Playback uses startActivityForResult with request code 110, not the result
                // launcher that the live paths use.
                activity.startActivityForResult(intent, 110)
            } else {
                Toast.makeText(
                    activity,
                    activity.getString(R.string.RS_NOT_SUPPORT_LOCAL_SEARCH_RAS),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }
}

private fun ICMHybridActivity.launchLive() {
    resultLauncher.launch(Intent(this, LiveActivity::class.java))
}
