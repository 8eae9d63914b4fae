/*
 * Binds each stored push to a row and turns a tap into navigation. A tap looks up the push's site
 * on the IO dispatcher and passes it through FenDeviceChecker. It then writes the site into
 * SessionStore, plus the channel and playback time for non-iNEX pushes, and hands the built intent
 * to the listener. PlayActivity and INEXServiceActivity read that session state rather than intent
 * data about the site. setPushList swaps the backing list, so the caller must refresh the adapter.
 */
package com.zennenor.android.rasmobile.push

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.EventItemBinding
import com.zennenor.android.rasmobile.data.room.SiteInfoDataBase
import com.zennenor.android.rasmobile.data.room.entry.PushNotificationData
import com.zennenor.android.rasmobile.live.LiveActivity
import com.zennenor.android.rasmobile.main.inex.INEXServiceActivity
import com.zennenor.android.rasmobile.play.PlayActivity
import com.zennenor.android.rasmobile.util.ErrorMessages
import com.zennenor.android.rasmobile.util.FenDeviceChecker
import com.zennenor.android.rasmobile.util.layout.LayoutMode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import session.SessionStore

/**
 * Rows of stored pushes. A tap selects the push's site and hands the screen to open to the
 * listener: an iNEX push opens the iNEX service screen, a push with a time its playback, else live.
 */
class PushListAdapter(
    private val listener: OnItemActionListener,
    private val context: Context,
    private var pushList: ArrayList<PushNotificationData>,
    private val isSiteList: Boolean,
) : RecyclerView.Adapter<PushListAdapter.PushViewHolder>() {

    interface OnItemActionListener {
        fun launchItemAction(intent: Intent, osd: OsdType)
    }

    enum class OsdType { LIVE_CONNECT, PLAY_CONNECT, INEX_CONNECT }

    /**
     * Only replaces the reference without any notify call, so rows change after the caller
     * refreshes the adapter.
     */
    fun setPushList(list: ArrayList<PushNotificationData>) {
        pushList = list
    }

    override fun getItemCount(): Int = pushList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PushViewHolder =
        PushViewHolder(EventItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: PushViewHolder, position: Int) {
        val push = pushList[position]
        holder.binding.name.text = push.siteName
        // A list of one site does not repeat the site name on every row.
        holder.binding.name.visibility = if (isSiteList) View.GONE else View.VISIBLE
        holder.binding.label.text = push.eventString
        holder.binding.device.text = push.associatedChannels
        holder.binding.dateTime.text = push.dateTime
        // Reattached on each bind, so a recycled row opens the push it now shows.
        holder.binding.root.setOnClickListener { onItemClick(push) }
    }

    private fun onItemClick(push: PushNotificationData) {
        MainScope().launch {
            val siteInfo = withContext(Dispatchers.IO) {
                // siteKey is stored as text and converted here; if no site matches, the tap ends
                // with nothing opened.
                SiteInfoDataBase.getSiteInfo(context, push.siteKey.toInt())
            } ?: return@launch
            FenDeviceChecker.checkFenDevice(context, siteInfo.isFenDevice) {
                SessionStore.setSelectedSite(push.siteKey.toInt(), siteInfo.name!!)
                if (push.isiNEX) {
                    val intent = Intent(context, INEXServiceActivity::class.java)
                    // Opened with NORMAL, so INEXServiceActivity shows its plain screen and not
                    // the action-ack list.
                    intent.putExtra("INEX_MESSAGE_TYPE_KEY", PushNotificationData.MessageType.NORMAL.value)
                    listener.launchItemAction(intent, OsdType.INEX_CONNECT)
                    return@checkFenDevice
                }
                // Takes the first entry of the comma list, so "3,5" selects channel 3. An empty
                // string splits to [""], which leaves the selected channel unchanged.
                val channel = push.associatedChannels.split(",")[0]
                if (channel != "") {
                    SessionStore.setSelectedChannel(channel.toInt(), LayoutMode.LAYOUT_1X1)
                }
                // An empty date time opens live. Otherwise the parsed time goes into SessionStore
                // before PlayActivity opens.
                if (push.dateTime.isEmpty()) {
                    listener.launchItemAction(Intent(context, LiveActivity::class.java), OsdType.LIVE_CONNECT)
                } else {
                    SessionStore.setPlaybackTime(ErrorMessages.parseDateTime(push.dateTime), 0, false, false)
                    listener.launchItemAction(Intent(context, PlayActivity::class.java), OsdType.PLAY_CONNECT)
                }
            }
        }
    }

    class PushViewHolder(val binding: EventItemBinding) : RecyclerView.ViewHolder(binding.root)
}
