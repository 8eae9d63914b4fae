package config

import android.app.Activity
import android.app.Application
import android.os.Bundle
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

    private var startedScreens = 0

    /** True while a screen of the app is started. */
    fun isForeground(): Boolean = startedScreens > 0

    /** Counts the started screens of a new application (App.onCreate). */
    fun countScreens(app: Application) {
        startedScreens = 0
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityStarted(activity: Activity) { startedScreens++ }
            override fun onActivityStopped(activity: Activity) { startedScreens-- }
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }
}
