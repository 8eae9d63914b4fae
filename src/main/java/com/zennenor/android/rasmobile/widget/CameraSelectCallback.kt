package com.zennenor.android.rasmobile.widget

import android.app.Activity
import android.content.Context
import android.content.Intent
import java.util.TreeMap

/**
 * Stores the chosen camera beside the site key in the widget's "WIDGET_PREFS<id>" prefs and ends
 * the camera list with RESULT_OK and the appWidgetId.
 */
class CameraSelectCallback(
    private val activity: WidgetCameraListActivity,
    private val cameras: TreeMap<Int, String>,
    private val appWidgetId: Int?,
) {
    fun onCameraSelected(channel: Int) {
        activity.getSharedPreferences("WIDGET_PREFS$appWidgetId", Context.MODE_PRIVATE).edit()
            .putInt("WIDGET_PREFS_CAMERA_CHANNEL", channel)
            .putString("WIDGET_PREFS_CAMERA_NAME", cameras[channel])
            .apply()
        activity.setResult(Activity.RESULT_OK, Intent().putExtra("appWidgetId", appWidgetId))
        activity.finishActivity()
    }
}
