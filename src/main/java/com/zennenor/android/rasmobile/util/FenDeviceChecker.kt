package com.zennenor.android.rasmobile.util

import android.content.Context
import android.net.ConnectivityManager

/** Whether the network (and so a FEN server) can be reached. */
object FenDeviceChecker {
    @Suppress("DEPRECATION")
    fun isNetworkAvailable(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }

    /** Runs action unless the device is reached through the FEN server and the network is down. */
    fun checkFenDevice(context: Context, isFenDevice: Boolean, action: () -> Unit) {
        if (!isFenDevice || isNetworkAvailable(context)) {
            action()
        }
    }
}
