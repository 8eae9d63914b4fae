package com.zennenor.android.rasmobile.icm

import com.zennenor.android.rasmobile.icm.data.ICMHybridManagementManager
import com.zennenor.android.rasmobile.util.FenDeviceChecker
import command.ServerCommand
import config.AppConfig

internal object ICMHybridActivityNetworkCheck {
    fun ICMHybridActivity.checkNetwork() {
        // This is built the same way as the offline load below, so an exact match means the
        // offline page is showing.
        val offlineWithQuery = getOfflineUrl() + "?cl=" + getLanguage()
        // Switches between the offline page and the online page
        if (getBinding()!!.icmHybridWebView.url == offlineWithQuery) {
            // Only Fen devices leave the offline page for the hybrid URL. Other devices stay on
            // it.
            if (FenDeviceChecker.isFenDevice(this)) {
                val fullMode = getDefaultLanguage()
                val subValue = ICMHybridManagementManager.getValue(ServerCommand.LANGUAGE.toString())
                setQueryString("?sl=$fullMode&cl=$subValue&appversion=${AppConfig.getAppVersion()}")
                getBinding()!!.icmHybridWebView.loadUrl(AppConfig.getHybridUrl() + getQueryString())
            }
        } else if (!FenDeviceChecker.isFenDevice(this)) {
            // Non-Fen devices on any other page are sent to the offline page.
            getBinding()!!.icmHybridWebView.loadUrl(getOfflineUrl() + "?cl=" + getLanguage())
        }
    }
}
