/*
 * Only when started with the action-ack message type does the screen overlay a list built from
 * stored pushes. The list is backed by the acks field, which the adapter and the tap listener
 * share. The coroutine fills that field after reading the site's pushes on the IO dispatcher, then
 * refreshes the adapter on the main thread. A tap swaps the tapped element for a rebuilt copy and
 * redraws only that row.
 */
package com.zennenor.android.rasmobile.main.inex

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.binding.ActionAckListBinding
import app.ui.binding.InexServiceBinding
import base.BaseActivity
import com.zennenor.android.icm.R
import com.zennenor.android.rasmobile.data.room.PushNotificationDataBase
import com.zennenor.android.rasmobile.data.room.entry.PushNotificationData
import com.zennenor.android.rasmobile.main.acknowledge.AcknowledgeAdapter
import com.zennenor.android.rasmobile.util.SiteImageLoader
import com.zennenor.android.redx.rp.RpStruct
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import session.SessionStore

/**
 * The iNEX service screen of the selected site. Started with INEX_MESSAGE_TYPE_KEY = ACTION_ACK it
 * lists the site's action-ack pushes; a tap marks one checked.
 */
class INEXServiceActivity : BaseActivity() {

    private lateinit var binding: InexServiceBinding
    /**
     * Shared with AcknowledgeAdapter and the tap listener; it starts empty, so the list has no
     * rows until the coroutine adds them.
     */
    private val acks = ArrayList<RpStruct.ActionAck>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = InexServiceBinding.inflate(layoutInflater)
        setContentLayout(binding.root, true)

        binding.serviceTopLayout.titleText.text = SessionStore.siteName

        // A missing extra falls back to NORMAL, so the list opens only for an explicit ACTION_ACK.
        // Any other type leaves the plain service screen.
        val messageType = intent.getIntExtra("INEX_MESSAGE_TYPE_KEY", PushNotificationData.MessageType.NORMAL.value)
        if (messageType == PushNotificationData.MessageType.ACTION_ACK.value) {
            showActionAckList()
        }
    }

    private fun showActionAckList() {
        // Shown over the service screen.
        val ackBinding = ActionAckListBinding.inflate(layoutInflater, binding.root, true)
        ackBinding.root.setBackgroundColor(SiteImageLoader.color(this, R.attr.RC_backSystem))
        ackBinding.ackMessageTitleLayout.titleText.text = getString(R.string.RS_ACTION_ACK)

        val adapter = AcknowledgeAdapter(this, acks)
        // The built RpStruct message is not changed in place. The tapped entry is rebuilt through
        // toBuilder and stored back at the same index. The checked flag lives only in this list,
        // because this listener writes nothing to the push store.
        adapter.setListener { position ->
            acks[position] = acks[position].toBuilder().setIsUserChecked(true).build()
            adapter.notifyItemChanged(position)
        }
        ackBinding.actionAckRecyclerView.layoutManager = LinearLayoutManager(this)
        ackBinding.actionAckRecyclerView.adapter = adapter

        // The store is read on the IO dispatcher and acks is changed back on the main thread,
        // where the adapter also reads it.
        MainScope().launch {
            val pushes = withContext(Dispatchers.IO) {
                PushNotificationDataBase.getPushList(this@INEXServiceActivity, SessionStore.siteKey)
            }
            // An ack row of each action-ack push: type, level, event text, time (localMsec, epoch ms), device.
            for (push in pushes) {
                // Pushes of any other message type are skipped, so the list can hold fewer rows
                // than the site has pushes.
                if (push.messageType != PushNotificationData.MessageType.ACTION_ACK.value) continue
                // A localMsec text that does not parse as a Long gives an event time of 0.
                acks.add(
                    RpStruct.ActionAck.newBuilder()
                        .setReqType(push.type.toInt())
                        .setPriority(push.level.toInt())
                        .setEventName(push.eventString)
                        .setEventTime(push.localMsec.toLongOrNull() ?: 0L)
                        .setDevice(push.serviceKey)
                        .build(),
                )
            }
            // One whole-list refresh after the loop; if no action-ack push is stored, the list
            // stays empty.
            adapter.notifyDataSetChanged()
        }
    }
}
