/*
 * Adapter that keeps only site primary keys. Each row looks up its site record on the IO
 * dispatcher when bound, shows the name and address, and reports clicks to the listener with that
 * key.
 */
package com.zennenor.android.rasmobile.widget

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zennenor.android.rasmobile.data.room.SiteInfoDataBase
import com.zennenor.android.rasmobile.util.App
import app.ui.binding.WidgetListItemBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WidgetSiteListAdapter(private val listener: SiteClickListener,
                            private val siteIds: ArrayList<Int>)
                            : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface SiteClickListener {
        fun onSiteSelected(siteId: Int)
    }

    override fun getItemCount(): Int {
        return siteIds.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates WidgetSiteViewHolder.
        val viewHolder = holder as WidgetSiteViewHolder
        viewHolder.bind(siteIds[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = WidgetListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return WidgetSiteViewHolder(binding)
    }

    inner class WidgetSiteViewHolder(private val binding: WidgetListItemBinding)
        : RecyclerView.ViewHolder(binding.root) {

        fun bind(siteId: Int) {
            MainScope().launch {
                val siteInfo = withContext(Dispatchers.IO) {
                    SiteInfoDataBase.getSiteInfo(App.instance, siteId)
                }

                // With no record, the row keeps whatever text and click listener it had before.
                if(null == siteInfo) return@launch

                binding.firstInfo.text = siteInfo.name
                binding.secondInfo.text = siteInfo.address

                // The click handler is set only after the record loads. A fresh row ignores taps
                // until then, and a missing site never reports a selection.
                itemView.setOnClickListener {
                    listener.onSiteSelected(siteId)
                }
            }
        }
    }
}
