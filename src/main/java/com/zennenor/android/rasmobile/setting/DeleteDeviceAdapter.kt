/*
 * Binds the shared device-select rows to SettingActivity.SiteItem, reading name and address from
 * the wrapped site and keeping the checked flag on the item. getSelectedItems returns checked
 * items from the whole list, including rows the filter currently hides.
 */
package com.zennenor.android.rasmobile.setting

import com.google.android.material.checkbox.MaterialCheckBox

/**
 * Stored sites offered for deletion, none checked at first.
 */
class DeleteDeviceAdapter(
    activity: SettingActivity,
    items: ArrayList<SettingActivity.SiteItem>,
    selectAllCheckBox: MaterialCheckBox
) : DeviceSelectAdapter<SettingActivity.SiteItem>(activity, items, selectAllCheckBox) {
    override fun nameOf(item: SettingActivity.SiteItem): String = item.getSite().name
    override fun addressOf(item: SettingActivity.SiteItem): String = item.getSite().address
    override fun isChecked(item: SettingActivity.SiteItem) = item.isChecked()
    override fun setChecked(item: SettingActivity.SiteItem, checked: Boolean) = item.setChecked(checked)

    fun getSelectedItems(): List<SettingActivity.SiteItem> = checkedItems()
}
