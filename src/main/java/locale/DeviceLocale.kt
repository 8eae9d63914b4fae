package locale

import java.util.Locale

/** The device's language code ("ko", "en", ...). */
object DeviceLocale {
    fun getDeviceLanguage(): String = Locale.getDefault().language
}
