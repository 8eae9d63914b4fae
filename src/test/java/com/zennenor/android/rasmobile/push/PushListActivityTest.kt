/*
 * Checks the push list screen. Helpers save a site and pushes to their Room databases, then start
 * the screen with intent extras. A site key filters the list, while a RAS or iNEX push key opens a
 * dialog whose items start Live, Play or the iNEX screen after SessionStore is set from the push.
 * choose picks a dialog item and returns the next started intent, or null when no screen starts.
 */
package com.zennenor.android.rasmobile.push

import android.content.Intent
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.zennenor.android.icm.R
import com.zennenor.android.rasmobile.data.room.PushNotificationDataBase
import com.zennenor.android.rasmobile.data.room.SiteInfoDataBase
import com.zennenor.android.rasmobile.data.room.entry.PushNotificationData
import com.zennenor.android.rasmobile.data.room.entry.SiteInfoData
import com.zennenor.android.rasmobile.live.LiveActivity
import com.zennenor.android.rasmobile.main.inex.INEXServiceActivity
import com.zennenor.android.rasmobile.play.PlayActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import session.SessionStore

@RunWith(RobolectricTestRunner::class)
class PushListActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun site(): Int {
        val site = SiteInfoData()
        site.name = "Shop"
        site.address = "127.0.0.1"
        SiteInfoDataBase.saveSite(app, site)
        // primaryKey is read after saveSite, so the tests depend on the save filling it in.
        return site.primaryKey
    }

    /**
     * eventString is set to pushKey so each row's label identifies its push. channels holds
     * comma-separated channel numbers, and an empty string means none.
     */
    private fun push(siteKey: Int, pushKey: String, channels: String = "", iNex: Boolean = false): PushNotificationData {
        val push = PushNotificationData()
        push.siteKey = siteKey.toString()
        push.siteName = "Shop"
        push.pushKey = pushKey
        push.associatedChannels = channels
        push.dateTime = "2026-12-01 10:11:12"
        push.isiNEX = iNex
        push.eventString = pushKey
        // Saved on a worker thread through offMain, as a delivered push would be.
        offMain { PushNotificationDataBase.savePush(app, push) }
        return push
    }

    private fun start(vararg extras: Pair<String, Any>): PushListActivity {
        val intent = Intent(app, PushListActivity::class.java)
        // Int values are put as Int extras, and every other value is cast to String, so a value of
        // any other type throws.
        extras.forEach { (k, v) -> if (v is Int) intent.putExtra(k, v) else intent.putExtra(k, v as String) }
        return Robolectric.buildActivity(PushListActivity::class.java, intent).setup().get()
    }

    /** Picks an item of the dialog the push key opened, then waits for the screen it starts. */
    private fun choose(activity: PushListActivity, item: Int): Intent? {
        // The push is looked up asynchronously, so this waits until its dialog exists and is
        // showing.
        val dialog = waitFor { (ShadowDialog.getLatestDialog() as AlertDialog?)?.takeIf { it.isShowing } }
        dialog.listView.performItemClick(null, item, 0)
        // Uses settle rather than waitFor, so a choice that starts nothing yields null instead of
        // a timeout.
        settle()
        return shadowOf(activity).nextStartedActivity
    }

    private fun rows(activity: PushListActivity) = activity.requireViewById<RecyclerView>(R.id.pushRecyclerView)

    private fun label(list: RecyclerView, position: Int): CharSequence {
        // Creates and binds a holder by hand to read a row's label without laying the list out.
        val holder = list.adapter!!.createViewHolder(list, 0) as PushListAdapter.PushViewHolder
        list.adapter!!.bindViewHolder(holder, position)
        return holder.binding.label.text
    }

    @Test
    fun listsTheSitePushesNewestFirstAndFollowsNewOnes() {
        val key = site()
        push(key, "a")
        push(key + 1, "other")
        push(key, "b")
        // Only this site's two pushes are listed, newest first, so b is at position 0.
        val list = rows(start("PUSH_LIST_SITE_KEY" to key))
        assertEquals(2, list.adapter!!.itemCount)
        assertEquals("b", label(list, 0))

        // A push saved while the screen is open appears without restarting the screen.
        push(key, "c")
        waitFor { if (list.adapter!!.itemCount == 3) true else null }
        assertEquals("c", label(list, 0))
        // Without a site key, all four saved pushes are listed.
        assertEquals(4, rows(start()).adapter!!.itemCount)
    }

    @Test
    fun tappingARowOpensItsScreen() {
        val key = site()
        push(key, "a", "2")
        val activity = start()
        val list = rows(activity)
        val holder = list.adapter!!.createViewHolder(list, 0)
        list.adapter!!.bindViewHolder(holder, 0)
        // The push's single channel, 2, is put in the session, and playback opens.
        holder.itemView.performClick()
        settle()
        assertEquals(PlayActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertEquals(2, SessionStore.channel)
    }

    @Test
    fun watchOpensLiveOnTheFirstChannel() {
        val key = site()
        // With channels 3 and 7, Live opens on the first one, 3.
        push(key, "p1", "3,7")
        val activity = start("RAS_CONNECT_PUSH_KEY" to "p1")
        assertEquals(LiveActivity::class.java.name, choose(activity, 0)!!.component!!.className)
        assertEquals(key, SessionStore.siteKey)
        assertEquals("Shop", SessionStore.siteName)
        assertEquals(3, SessionStore.channel)
    }

    @Test
    fun searchOpensPlaybackAtThePushTime() {
        val key = site()
        push(key, "p2")
        val activity = start("RAS_CONNECT_PUSH_KEY" to "p2")
        // Item 1 is the search choice. The session's search time is parsed from the push's
        // date-time text.
        assertEquals(PlayActivity::class.java.name, choose(activity, 1)!!.component!!.className)
        // No associated channel: the screen keeps its own choice.
        assertEquals(-1, SessionStore.channel)
        val t = SessionStore.searchTime!!
        assertEquals(listOf(2026, 12, 1, 10, 11, 12), listOf(t.year, t.month, t.day, t.hour, t.minute, t.second))
    }

    @Test
    fun aPushWhoseSiteIsGoneDoesNothing() {
        // The site key points past the saved site, so no screen starts.
        push(site() + 50, "p3", "1")
        val activity = start("RAS_CONNECT_PUSH_KEY" to "p3")
        assertNull(choose(activity, 0))
    }

    @Test
    fun connectOpensTheInexScreenWithTheMessageType() {
        val key = site()
        push(key, "i1", iNex = true)
        // The message type 1 reaches the iNEX screen as ACTION_ACK's value, together with the
        // event and device extras.
        val ack = start("INEX_CONNECT_PUSH_KEY" to "i1", "INEX_MESSAGE_TYPE_KEY" to 1,
            "INEX_ACTION_ACK_EVENT_KEY" to "ev", "INEX_CONNECT_DEVICE_KEY" to "dev")
        val intent = choose(ack, 0)!!
        assertEquals(INEXServiceActivity::class.java.name, intent.component!!.className)
        assertEquals(PushNotificationData.MessageType.ACTION_ACK.value, intent.getIntExtra("INEX_MESSAGE_TYPE_KEY", -1))
        assertEquals("ev", intent.getStringExtra("INEX_ACTION_ACK_EVENT_KEY"))
        assertEquals("dev", intent.getStringExtra("INEX_CONNECT_DEVICE_KEY"))

        // A message type of 7 is passed on as NORMAL's value.
        val other = start("INEX_CONNECT_PUSH_KEY" to "i1", "INEX_MESSAGE_TYPE_KEY" to 7)
        assertEquals(PushNotificationData.MessageType.NORMAL.value, choose(other, 0)!!.getIntExtra("INEX_MESSAGE_TYPE_KEY", -1))
    }
}
