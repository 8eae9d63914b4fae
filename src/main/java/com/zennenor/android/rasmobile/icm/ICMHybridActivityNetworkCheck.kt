package com.zennenor.android.rasmobile.icm

import com.zennenor.android.rasmobile.icm.data.ICMHybridManagementManager
import com.zennenor.android.rasmobile.util.FenDeviceChecker
import command.ServerCommand
import appinfo.AppInfo

internal object ICMHybridActivityNetworkCheck {
    fun ICMHybridActivity.checkNetwork() {
        // This is built the same way as the offline load below, so an exact match means the
        // offline page is showing.
        val offlineWithQuery = offlineUrl + "?cl=" + resolveLanguage()
        // Switches between the offline page and the online page
        if (binding.icmHybridWebView.url == offlineWithQuery) {
            // Only with the network back is the offline page left for the hybrid URL; otherwise it
            // stays.
            if (FenDeviceChecker.isNetworkAvailable(this)) {
                val language = defaultLanguage
                val countryCode = ICMHybridManagementManager.getValue(ServerCommand.LANGUAGE.toString())
                queryString = "?sl=$language&cl=$countryCode&appversion=${AppInfo.appVersion}"
                binding.icmHybridWebView.loadUrl(AppInfo.requestUrl + queryString)
            }
        } else if (!FenDeviceChecker.isNetworkAvailable(this)) {
            // Without a network, any other page is replaced by the offline page.
            binding.icmHybridWebView.loadUrl(offlineUrl + "?cl=" + resolveLanguage())
        }
    }
}
