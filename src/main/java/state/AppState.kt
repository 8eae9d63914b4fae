package state

import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import com.zennenor.android.rasmobile.util.App

object AppState {
    /** This build is the ICM app: the launcher opens the ICM portal. */
    fun isIcmMode(): Boolean = true

    /** Television UI mode. */
    fun isTv(): Boolean {
        val manager = App.getInstance().getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
        return manager.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION
    }
}
