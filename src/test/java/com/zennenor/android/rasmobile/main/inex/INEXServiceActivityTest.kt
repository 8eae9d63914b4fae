/*
 * Checks the iNEX service screen under Robolectric. Pushes are saved to the push database on a
 * worker thread, a site is selected in SessionStore, and the activity is started with a message
 * type extra. For ACTION_ACK, the screen lists only the selected site's action-ack pushes, and a
 * tapped row gets a highlight color when it is bound again. For NORMAL, the screen has the same
 * title but no ack list.
 */
package com.zennenor.android.rasmobile.main.inex

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zennenor.android.icm.R
import com.zennenor.android.rasmobile.data.room.PushNotificationDataBase
import com.zennenor.android.rasmobile.data.room.entry.PushNotificationData
import com.zennenor.android.rasmobile.push.offMain
import com.zennenor.android.rasmobile.push.waitFor
import com.zennenor.android.rasmobile.util.SiteImageLoader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import session.SessionStore

@RunWith(RobolectricTestRunner::class)
class INEXServiceActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Builds an iNEX push for the given site key and message type. It saves the push through
     * offMain so the database write runs off the main thread, as it does for a delivered push.
     */
    private fun push(siteKey: Int, event: String, type: PushNotificationData.MessageType) {
        val push = PushNotificationData()
        push.siteKey = siteKey.toString()
        push.eventString = event
        push.messageType = type.value
        push.isiNEX = true
        offMain { PushNotificationDataBase.savePush(app, push) }
    }

    private fun start(type: PushNotificationData.MessageType): INEXServiceActivity {
        // Selects site key 5, which three of the saved pushes match; the title shows the name
        // given here.
        SessionStore.setSelectedSite(5, "Tower")
        val intent = Intent(app, INEXServiceActivity::class.java)
            .putExtra("INEX_MESSAGE_TYPE_KEY", type.value)
        return Robolectric.buildActivity(INEXServiceActivity::class.java, intent).setup().get()
    }

    @Test
    fun actionAckListsTheSiteAcksAndATapChecksOne() {
        push(5, "Door forced", PushNotificationData.MessageType.ACTION_ACK)
        push(5, "Motion", PushNotificationData.MessageType.NORMAL)
        push(6, "Elsewhere", PushNotificationData.MessageType.ACTION_ACK)
        push(5, "Glass break", PushNotificationData.MessageType.ACTION_ACK)
        val activity = start(PushNotificationData.MessageType.ACTION_ACK)
        assertEquals("Tower", activity.requireViewById<TextView>(R.id.commonTopTitle).text)

        val list = activity.requireViewById<RecyclerView>(R.id.actionAckRecyclerView)
        val adapter = list.adapter!!
        // The list loads asynchronously, so this waits for the count. Of the four pushes, only two
        // have both site 5 and ACTION_ACK, so the count settles at 2.
        waitFor { if (adapter.itemCount == 2) true else null }
        val row = adapter.createViewHolder(list, 0)
        // Position 1 holds the ack push saved first, so the later one sits at position 0.
        adapter.bindViewHolder(row, 1)
        assertEquals("Door forced", row.itemView.requireViewById<TextView>(R.id.ackItemEventNameText).text)

        row.itemView.performClick()
        // Binds the row again so the assertion reads the background the adapter gives a checked
        // item.
        adapter.bindViewHolder(row, 1)
        assertEquals(SiteImageLoader.color(activity, R.attr.RC_searchBack), (row.itemView.background as ColorDrawable).color)
    }

    @Test
    fun normalMessageShowsTheServiceScreenOnly() {
        val activity = start(PushNotificationData.MessageType.NORMAL)
        assertEquals("Tower", activity.requireViewById<TextView>(R.id.commonTopTitle).text)
        // findViewById returns null here, because the NORMAL screen has no ack list.
        assertNull(activity.findViewById(R.id.actionAckRecyclerView))
    }
}
