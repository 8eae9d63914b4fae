package com.zennenor.android.rasmobile.setting

import com.google.android.material.checkbox.MaterialCheckBox

/**
 * Devices of an import or sheet sync, all checked at first; the checked ones are saved.
 */
class ImportDeviceAdapter(
    activity: SettingActivity,
    items: ArrayList<SettingActivity.ImportDevice>,
    selectAllCheckBox: MaterialCheckBox
) : DeviceSelectAdapter<SettingActivity.ImportDevice>(activity, items, selectAllCheckBox) {
    override fun nameOf(item: SettingActivity.ImportDevice) = item.getName()
    override fun addressOf(item: SettingActivity.ImportDevice) = item.getAddress()
    override fun isChecked(item: SettingActivity.ImportDevice) = item.isChecked()
    override fun setChecked(item: SettingActivity.ImportDevice, checked: Boolean) = item.setChecked(checked)

    fun selected(): ArrayList<SettingActivity.ImportDevice> = checkedItems()
}
