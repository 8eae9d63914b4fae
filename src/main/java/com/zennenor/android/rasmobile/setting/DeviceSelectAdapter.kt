/*
 * Holds two lists: items, the full set whose checked flags are read and written through the
 * subclass hooks, and shown, the subset the filter last published. Rows bind from shown, while
 * select-all, setAllChecked and checkedItems work on items. Checks made under a filter therefore
 * persist, and hidden rows count too.
 */
package com.zennenor.android.rasmobile.setting

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.DeviceSelectItemBinding
import com.google.android.material.checkbox.MaterialCheckBox

/**
 * Rows of the device-list dialog (name, address, checkbox) for the import and delete dialogs: filtered by
 * name or address, with the dialog's select-all box kept in step with the rows.
 */
abstract class DeviceSelectAdapter<T>(
    activity: SettingActivity,
    private val items: ArrayList<T>,
    private val selectAllCheckBox: MaterialCheckBox
) : RecyclerView.Adapter<DeviceSelectAdapter.Holder>(), Filterable {
    class Holder(val binding: DeviceSelectItemBinding) : RecyclerView.ViewHolder(binding.root)

    private val inflater = LayoutInflater.from(activity)
    /**
     * Starts as the same list object as items, so every row shows before any filtering.
     */
    private var shown: List<T> = items

    abstract fun nameOf(item: T): String
    abstract fun addressOf(item: T): String
    abstract fun isChecked(item: T): Boolean
    abstract fun setChecked(item: T, checked: Boolean)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(DeviceSelectItemBinding.inflate(inflater, parent, false))

    override fun getItemCount() = shown.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = shown[position]
        holder.binding.name.text = nameOf(item)
        holder.binding.address.text = addressOf(item)
        // Cleared before the box is set, so a recycled row's previous listener is not fired with
        // this item's state.
        holder.binding.checkBox.setOnCheckedChangeListener(null)
        holder.binding.checkBox.isChecked = isChecked(item)
        holder.binding.checkBox.setOnCheckedChangeListener { _, checked ->
            setChecked(item, checked)
            // The select-all box tracks every item, hidden ones included.
            selectAllCheckBox.isChecked = items.all { isChecked(it) }
        }
    }

    fun setAllChecked(checked: Boolean) {
        items.forEach { setChecked(it, checked) }
        notifyDataSetChanged()
    }

    /**
     * A new list holding the checked items in their list order.
     */
    protected fun checkedItems() = ArrayList(items.filter { isChecked(it) })

    override fun getFilter(): Filter = object : Filter() {
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            // A null constraint becomes "", and contains("") is true, so empty text shows every
            // item again. Case is ignored, so "lobby" matches "Main Lobby".
            val text = constraint?.toString()?.trim() ?: ""
            val results = FilterResults()
            results.values = items.filter {
                nameOf(it).contains(text, true) || addressOf(it).contains(text, true)
            }
            return results
        }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(constraint: CharSequence?, results: FilterResults) {
            // Holds the List<T> that performFiltering built from items.
            shown = results.values as List<T>
            notifyDataSetChanged()
        }
    }
}
