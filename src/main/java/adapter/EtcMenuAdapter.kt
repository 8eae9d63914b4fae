/*
 * Lists menu strings first and VA configs after them in one RecyclerView, and position
 * menuItems.size is the split that getItemViewType, onCreateViewHolder and onBindViewHolder all
 * use.
 */
package adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.VaDisplayItemBinding
import com.zennenor.android.rasmobile.data.room.entry.VAConfigData

/** The live screen's ETC menu: its menu rows, then one row per VA config with its heat-map and people-count state. */
class EtcMenuAdapter(
    private val activity: Activity,
    private val menuItems: List<String>,
    private val vaList: ArrayList<VAConfigData>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private class MenuHolder(val text: TextView) : RecyclerView.ViewHolder(text)
    private class VaHolder(val binding: VaDisplayItemBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * Type 0 is a menu row and 1 is a VA row: with 3 menu items, positions 0 to 2 are menu rows
     * and every position from 3 on is a VA row.
     */
    override fun getItemViewType(position: Int): Int = if (position < menuItems.size) 0 else 1

    override fun getItemCount(): Int = menuItems.size + vaList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == 0) MenuHolder(TextView(activity))
        else VaHolder(VaDisplayItemBinding.inflate(LayoutInflater.from(activity), parent, false))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MenuHolder) {
            holder.text.text = menuItems[position]
            return
        }
        // Subtracts the menu rows, so with 3 menu items position 5 binds vaList[2]; the cast holds
        // because every type other than 0 gets a VaHolder.
        val config = vaList[position - menuItems.size]
        val binding = (holder as VaHolder).binding
        binding.vaDisplayTitle.text = config.title
        // A missing feature hides its chip, but isChecked is still set, so a recycled row drops
        // the previous config's state.
        binding.vaDisplayHeatmapChip.visibility = if (config.heatmap_has) View.VISIBLE else View.GONE
        binding.vaDisplayHeatmapChip.isChecked = config.heatmap_on
        binding.vaDisplayPeopleCountChip.visibility = if (config.peoplecount_has) View.VISIBLE else View.GONE
        binding.vaDisplayPeopleCountChip.isChecked = config.peoplecount_on
    }
}
