package security

import prefs.AppPreferences

object PasswordPolicy {
    /** True when a passcode is set (AppPreferences.passcode). */
    fun isPasswordEnabled(): Boolean = AppPreferences.passcode.isNotEmpty()
}
