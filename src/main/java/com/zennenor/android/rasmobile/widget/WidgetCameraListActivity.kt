/*
 * Lets the user pick a camera for a home-screen widget whose site was already chosen. The widget
 * id comes from the launching intent and selects a per-widget preferences file, which holds the
 * site primary key. The site record is loaded on the IO dispatcher, checked by FenDeviceChecker,
 * and only then is CameraConnector asked to connect. Its callbacks come back through
 * CameraListCallback, which moves to the UI thread and either fills the list or closes the screen.
 */
package com.zennenor.android.rasmobile.widget

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import base.BaseActivity
import com.zennenor.android.icm.R
import com.zennenor.android.rasmobile.data.room.SiteInfoDataBase
import com.zennenor.android.rasmobile.data.room.entry.SiteInfoData
import com.zennenor.android.rasmobile.util.App
import com.zennenor.android.rasmobile.util.FenDeviceChecker
import com.zennenor.android.redx.rp.RpType
import app.ui.binding.WidgetConfigureBinding
import java.util.TreeMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WidgetCameraListActivity : BaseActivity() {

    private lateinit var binding: WidgetConfigureBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = WidgetConfigureBinding.inflate(layoutInflater)
        setContentLayout(binding.root, true)

        binding.topLayout.titleText.text = getString(R.string.RS_SELECT_A_CAMERA)
        binding.topLayout.backButton.setOnClickListener(::onCancelClicked)

        // Null when the intent has no extras; the value is used as-is in the preferences file
        // name, so it must match what WidgetSiteListActivity wrote for this widget.
        val appWidgetId = intent.extras?.getInt("appWidgetId")
        val sharedPreferences = getSharedPreferences("WIDGET_PREFS$appWidgetId", Context.MODE_PRIVATE)
        // -1 is returned when no site was saved for this widget; the lookup below then decides
        // whether the screen continues.
        val siteKey = sharedPreferences.getInt("WIDGET_PREFS_SITE_PRIMARY_KEY", -1)

        MainScope().launch {
            val siteInfo: SiteInfoData? = withContext(Dispatchers.IO) {
                SiteInfoDataBase.getSiteInfo(
                    App.instance,
                    siteKey
                )
            }

            // A missing site record closes the screen before any connection is tried or any
            // loading indicator is shown.
            if(siteInfo == null) {
                finishActivity()
                return@launch
            }

            FenDeviceChecker.checkFenDevice(this@WidgetCameraListActivity, siteInfo.isFenDevice()) {
                MainScope().launch {
                    // Connection starts only from the checker's callback, so nothing connects
                    // unless that callback is invoked.
                    CameraConnector.connect(siteKey, CameraListCallback(this@WidgetCameraListActivity, appWidgetId))
                }
            }

            // Shown right after the check is started, without waiting for it; showCameraList and
            // closeOnDisconnect are the paths that hide it.
            showLoading("", true, getString(R.string.RS_CANCEL))
        }
    }

    /**
     * Holds the activity and widget id explicitly, so each result is applied to the activity that
     * started the connection.
     */
    private inner class CameraListCallback (private val activity: WidgetCameraListActivity,
                                            private val mAppWidgetId: Int?)
        : CameraConnector.Callback {

        override fun onCameraListReceived(connectId: Int, cameras: TreeMap<Int, String>) {
            // The view updates in these callbacks are posted with runOnUiThread so they run on the
            // UI thread, whatever thread the connector calls from.
            activity.runOnUiThread {
                showCameraList(activity, cameras, mAppWidgetId)
            }
        }

        override fun onDisconnected(connectId: Int, reason: RpType.DisconnectReason) {
            activity.runOnUiThread {
                closeOnDisconnect(activity)
            }
        }

        private fun showCameraList(activity: WidgetCameraListActivity, cameras: TreeMap<Int, String>, appWidgetId: Int?) {
            activity.hideLoading()

            // The same camera map feeds both the rows and the selection callback, which also gets
            // the widget id.
            activity.binding.recyclerView.adapter = CameraListAdapter (activity, cameras, CameraSelectCallback(activity, cameras, appWidgetId))
            activity.binding.recyclerView.layoutManager = LinearLayoutManager(activity)
        }

        private fun closeOnDisconnect(activity: WidgetCameraListActivity) {
            activity.hideLoading()
            // A disconnect closes the screen even after the list was shown.
            activity.finishActivity()
        }
    }

    private fun onCancelClicked(view: View) {
        finishActivity()
    }

    override fun onBackKeyPressed() {
        finishActivity()
    }

    override fun finishActivity() {
        finish()
    }
}
