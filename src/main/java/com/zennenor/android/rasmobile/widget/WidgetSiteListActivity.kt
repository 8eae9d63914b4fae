/*
 * Lists stored sites so the user can choose one for a widget. It is the first step before
 * WidgetCameraListActivity. Choosing a row saves the site key in the widget's preferences file and
 * opens the camera list with request code 160. When that returns RESULT_OK, this activity passes
 * the widget id back to its own caller and closes. If a password is enabled, PasswordActivity is
 * started on top once the list is built.
 */
package com.zennenor.android.rasmobile.widget

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import base.BaseActivity
import com.zennenor.android.icm.R
import com.zennenor.android.rasmobile.data.room.SiteInfoDataBase
import com.zennenor.android.rasmobile.password.PasswordActivity
import com.zennenor.android.rasmobile.util.App
import app.ui.binding.WidgetConfigureBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import security.PasswordPolicy

class WidgetSiteListActivity : BaseActivity(), WidgetSiteListAdapter.SiteClickListener {

    /**
     * Stays 0 until onSiteSelected reads the extra; onActivityResult reuses this value when it
     * builds the reply.
     */
    private var appWidgetId: Int = 0

    private lateinit var binding: WidgetConfigureBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = WidgetConfigureBinding.inflate(layoutInflater)
        setContentLayout(binding.root, true)

        binding.topLayout.titleText.text = getString(R.string.RS_DEVICE_LIST)
        binding.topLayout.backButton.setOnClickListener{ v: View -> onCancelClicked(v) }

        MainScope().launch {
            val siteIds = arrayListOf<Int>()
            val list = withContext(Dispatchers.IO) {
                SiteInfoDataBase.getSiteList(App.instance)
            }
            for (site in list) {
                // Sites whose deviceType equals 900 are left out, so they never reach the adapter.
                if(site.deviceType == 900) continue
                siteIds.add(site.primaryKey)
            }

            binding.recyclerView.adapter = WidgetSiteListAdapter(this@WidgetSiteListActivity, siteIds)
            binding.recyclerView.layoutManager = LinearLayoutManager(this@WidgetSiteListActivity)

            // Runs after the list is set up; request code 5 is not handled in onActivityResult
            // beyond hiding the loading indicator.
            if(PasswordPolicy.isPasswordEnabled()){
                App.setLocked(false)
                val intent = Intent(this@WidgetSiteListActivity, PasswordActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivityForResult(intent, 5)
            }
        }
    }

    private fun onCancelClicked(view: View) {
        finishActivity()
    }

    override fun onBackKeyPressed() {
        finish()
    }

    override fun finishActivity() {
        finish()
    }

    override fun onSiteSelected(siteId: Int) {
        showLoading("", true, getString(R.string.RS_CANCEL))

        val extras = intent?.extras
        // A missing extra falls back to 0. That closes the screen without saving anything and with
        // no result set.
        appWidgetId = extras?.getInt("appWidgetId", 0)?:0

        if (appWidgetId == 0) {
            finish()
            return
        }

        // Same file name and key that WidgetCameraListActivity reads, so both screens must build
        // them identically.
        val sharedPreferences = getSharedPreferences("WIDGET_PREFS$appWidgetId", Context.MODE_PRIVATE)
        sharedPreferences.edit()
            .putInt("WIDGET_PREFS_SITE_PRIMARY_KEY", siteId)
            .apply()

        val intent = Intent(this, WidgetCameraListActivity::class.java).apply {
            putExtra("appWidgetId", appWidgetId)
        }

        startActivityForResult(intent, 160)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Runs for every result, including a cancelled camera choice, clearing the indicator shown
        // in onSiteSelected.
        hideLoading()

        // Any other outcome leaves this screen open so another site can be picked.
        if(resultCode == Activity.RESULT_OK) {
            if(requestCode == 160) {
                val appWidgetIntent = Intent().apply {
                    putExtra("appWidgetId", appWidgetId)
                }

                setResult(Activity.RESULT_OK, appWidgetIntent)
                finish()
            }
        }
    }
}
