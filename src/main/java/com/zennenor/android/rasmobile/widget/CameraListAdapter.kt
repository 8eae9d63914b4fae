package com.zennenor.android.rasmobile.widget

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.WidgetListItemBinding
import java.util.TreeMap

/** One row per camera of the site, in channel order; a tap chooses that camera. */
class CameraListAdapter(
    activity: WidgetCameraListActivity,
    cameras: TreeMap<Int, String>,
    private val callback: CameraSelectCallback,
) : RecyclerView.Adapter<CameraListAdapter.CameraViewHolder>() {

    private val entries = cameras.entries.toList()

    override fun getItemCount(): Int = entries.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CameraViewHolder =
        CameraViewHolder(WidgetListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: CameraViewHolder, position: Int) {
        val (channel, name) = entries[position]
        holder.binding.firstInfo.text = name
        holder.binding.secondInfo.visibility = View.GONE
        holder.itemView.setOnClickListener { callback.onCameraSelected(channel) }
    }

    class CameraViewHolder(val binding: WidgetListItemBinding) : RecyclerView.ViewHolder(binding.root)
}
