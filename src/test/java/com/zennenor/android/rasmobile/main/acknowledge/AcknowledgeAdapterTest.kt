package com.zennenor.android.rasmobile.main.acknowledge

import android.graphics.drawable.ColorDrawable
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.zennenor.android.icm.R
import com.zennenor.android.rasmobile.util.SiteImageLoader
import com.zennenor.android.redx.rp.RpStruct
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AcknowledgeAdapterTest {
    @Test
    fun rowsAreColouredByCheckedStateAndATapReportsThePosition() {
        val context = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val ack = RpStruct.ActionAck.newBuilder().setEventName("Door").setDevice("Gate").setEventTime(0).build()
        val adapter = AcknowledgeAdapter(context, arrayListOf(ack, ack.toBuilder().setIsUserChecked(true).build()))
        val taps = ArrayList<Int>()
        adapter.setListener { taps.add(it) }
        val parent = FrameLayout(context)

        val unchecked = adapter.createViewHolder(parent, 0)
        adapter.bindViewHolder(unchecked, 0)
        val checked = adapter.createViewHolder(parent, 0)
        adapter.bindViewHolder(checked, 1)

        fun name(row: AcknowledgeAdapter.AckViewHolder) = row.itemView.requireViewById<TextView>(R.id.ackItemEventNameText)
        assertEquals("Door", name(unchecked as AcknowledgeAdapter.AckViewHolder).text)
        assertEquals("Gate", unchecked.itemView.requireViewById<TextView>(R.id.ackItemDeviceText).text)
        assertEquals(SiteImageLoader.color(context, R.attr.RC_label06), name(unchecked).currentTextColor)
        assertEquals(SiteImageLoader.color(context, R.attr.RC_backSystem), (unchecked.itemView.background as ColorDrawable).color)
        assertEquals(SiteImageLoader.color(context, R.attr.RC_seperator01), name(checked as AcknowledgeAdapter.AckViewHolder).currentTextColor)
        assertEquals(SiteImageLoader.color(context, R.attr.RC_searchBack), (checked.itemView.background as ColorDrawable).color)

        checked.itemView.performClick()
        unchecked.itemView.performClick()
        assertEquals(listOf(1, 0), taps)
    }
}
