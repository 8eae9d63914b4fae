package prefs

import android.content.Context
import android.content.SharedPreferences
import com.zennenor.android.rasmobile.util.App

/**
 * The app's stored settings.
 */
object AppPreferences {
    private fun prefs(): SharedPreferences =
        App.getInstance().getSharedPreferences("app_preferences", Context.MODE_PRIVATE)

    fun enableTfa() = prefs().edit().putBoolean("tfa_enabled", true).apply()

    fun enablePush() = prefs().edit().putBoolean("push_enabled", true).apply()

    fun getGoogleSheetId(): String = prefs().getString("google_sheet_id", "") ?: ""

    fun setGoogleSheetId(id: String) = prefs().edit().putString("google_sheet_id", id).apply()

    /** The messaging token (the push service stores it when it gets one). */
    var pushToken: String
        get() = prefs().getString("push_token", "") ?: ""
        set(value) = prefs().edit().putString("push_token", value).apply()

    /** The passcode of the lock screen; "" when none is set. */
    val passcode: String
        get() = prefs().getString("passcode", "") ?: ""
}
