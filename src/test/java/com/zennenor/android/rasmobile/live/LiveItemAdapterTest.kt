package com.zennenor.android.rasmobile.live

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.ui.binding.AudioFileItemBinding
import model.LiveEvent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LiveItemAdapterTest {
    @Test
    fun rowShowsTitleAndTapReportsId() {
        val clicked = ArrayList<String>()
        val adapter = LiveItemAdapter(arrayListOf(LiveEvent(1, "Siren", "a.wav"), LiveEvent(2, "Bell", "b.wav"))) { clicked.add(it) }
        val parent = RecyclerView(ApplicationProvider.getApplicationContext())
        parent.layoutManager = LinearLayoutManager(parent.context)
        assertEquals(2, adapter.itemCount)
        val rows = (0..1).map { i -> adapter.createViewHolder(parent, 0).also { adapter.bindViewHolder(it, i) } }
        assertEquals(listOf("Siren", "Bell"), rows.map { AudioFileItemBinding.bind(it.itemView).audioFileText.text.toString() })
        rows[1].itemView.performClick()
        assertEquals(listOf("2"), clicked)
    }
}
