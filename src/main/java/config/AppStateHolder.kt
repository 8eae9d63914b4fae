package config

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import com.zennenor.android.icm.R
import com.zennenor.android.rasmobile.util.App
import prefs.AppPreferences

/**
 * App-wide fixed values and state.
 */
object AppStateHolder {
    /** The app whose exports the settings screen imports (its share target is refused here). */
    fun getAppPackageName(): String = "com.zennenor.android.rasmobile"

    /** MIME type of the migration intent whose MIGRATION_DATA extra carries RM3 JSON. */
    fun getMigrationType(): String = "application/vnd.zennenor.rasmobile.migration"

    /** Key of the RM3 site-password encryption. */
    fun getPasswordKey(): String = "RASMobile"

    fun getDefaultWatchPort(): Int = 8016

    /** Ends in .rm5data so that an export can be imported again. */
    fun getExportFileName(): String = "SiteData.rm5data"

    fun getAppName(): String = App.getInstance().getString(R.string.app_name)

    fun getExportVersion(): Int = 1

    fun getMaxSiteCount(): Int = 100

    /** The messaging token stored by the push service ("" before one arrives). */
    fun getPushToken(): String = AppPreferences.pushToken

    /** True while a screen of the app is started. */
    fun isForeground(): Boolean =
        ProcessLifecycleOwner.get().lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
}
