package appinfo

import android.provider.Settings
import com.zennenor.android.icm.R
import com.zennenor.android.rasmobile.util.App

/**
 * What the portal is told about the app and the phone: the app's version, the portal URL
 * (a string resource), the phone's id and its model name.
 */
object AppInfo {
    val appVersion: String
        get() = App.getInstance().getContext().let {
            it.packageManager.getPackageInfo(it.packageName, 0).versionName ?: ""
        }
    val requestUrl: String
        get() = App.getInstance().getContext().getString(R.string.icm_portal_url)
    val mobileId: String
        get() = Settings.Secure.getString(App.getInstance().getContext().contentResolver, Settings.Secure.ANDROID_ID) ?: ""
    val deviceName: String
        get() = android.os.Build.MODEL
}
