/*
 * Robolectric tests walk the widget setup. WidgetSiteListActivity, started with
 * APPWIDGET_CONFIGURE, lists saved sites; a row click stores the site key in the prefs file named
 * WIDGET_PREFS plus the widget id, then starts WidgetCameraListActivity for result. A camera click
 * stores the channel and finishes with RESULT_OK and the widget id, which the site list passes on
 * when that result arrives. TestDevices.use supplies the devices and cameras the camera list sees,
 * and waitFor polls until its block gives a non-null value and returns it.
 */
package com.zennenor.android.rasmobile.widget

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zennenor.android.icm.R
import com.zennenor.android.rasmobile.data.room.SiteInfoDataBase
import com.zennenor.android.rasmobile.data.room.entry.SiteInfoData
import com.zennenor.android.rasmobile.password.PasswordActivity
import com.zennenor.android.rasmobile.push.settle
import com.zennenor.android.rasmobile.push.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testutil.TestDevices

@RunWith(RobolectricTestRunner::class)
class WidgetSetupTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Returns the saved site's primary key, which the first test compares with the key stored for
     * the widget.
     */
    private fun site(name: String, password: String = "1234", deviceType: Int = 0): Int {
        val site = SiteInfoData()
        site.name = name
        site.address = "127.0.0.1"
        site.watchPort = 8016
        site.userId = "admin"
        site.password = password
        site.deviceType = deviceType
        SiteInfoDataBase.saveSite(app, site)
        return site.primaryKey
    }

    /** Started by the widget host as its configure screen. */
    private fun siteList(vararg extras: Pair<String, Int>): WidgetSiteListActivity {
        val intent = Intent("android.appwidget.action.APPWIDGET_CONFIGURE")
            .setClass(app, WidgetSiteListActivity::class.java)
        // With no pairs the intent carries no appWidgetId, the case missingWidgetIdEndsTheSetup
        // covers.
        extras.forEach { intent.putExtra(it.first, it.second) }
        return Robolectric.buildActivity(WidgetSiteListActivity::class.java, intent).setup().get()
    }

    /** Binds row position and waits for its text (each row reads its site itself). */
    private fun row(list: RecyclerView, position: Int): RecyclerView.ViewHolder {
        // The holder is made and bound by hand, so the test does not depend on the RecyclerView
        // laying out that position.
        val holder = list.adapter!!.createViewHolder(list, 0)
        list.adapter!!.bindViewHolder(holder, position)
        // ifEmpty turns empty text into null, so waitFor keeps polling until the row has filled in
        // its first line.
        waitFor { holder.itemView.requireViewById<TextView>(R.id.firstInfoView).text.ifEmpty { null } }
        return holder
    }

    private fun list(activity: Activity) = activity.requireViewById<RecyclerView>(R.id.widgetConfigureRecyclerView)

    @Test
    fun siteThenCameraChoiceConfiguresTheWidget() {
        TestDevices.use("""{"devices":[{"name":"Shop","address":"127.0.0.1","port":8016,"userId":"admin",
            "password":"1234","deviceType":"DVR","cameras":["Door","Hall"]}]}""")
        // Device type 900 keeps this site off the list, so Shop is the one row.
        site("Hidden", deviceType = 900)
        val shop = site("Shop")
        val sites = siteList("appWidgetId" to 7)
        val siteRows = waitFor { list(sites).adapter }
        assertEquals(1, siteRows.itemCount)
        val shopRow = row(list(sites), 0)
        assertEquals("127.0.0.1", shopRow.itemView.requireViewById<TextView>(R.id.secondInfoView).text)

        shopRow.itemView.performClick()
        // The prefs file name joins WIDGET_PREFS with widget id 7.
        val prefs = app.getSharedPreferences("WIDGET_PREFS7", Context.MODE_PRIVATE)
        assertEquals(shop, prefs.getInt("WIDGET_PREFS_SITE_PRIMARY_KEY", -1))
        val forResult = shadowOf(sites).nextStartedActivityForResult
        assertEquals(160, forResult.requestCode)

        val cameras = Robolectric.buildActivity(WidgetCameraListActivity::class.java, forResult.intent).setup().get()
        val cameraList = waitFor { list(cameras).adapter }
        assertEquals(2, cameraList.itemCount)
        // Position 1 is Hall, and choosing it stores channel 1, the zero-based row, while the site
        // key stays as set.
        val hall = row(list(cameras), 1)
        assertEquals("Hall", hall.itemView.requireViewById<TextView>(R.id.firstInfoView).text)
        hall.itemView.performClick()
        assertEquals(1, prefs.getInt("WIDGET_PREFS_CAMERA_CHANNEL", -1))
        assertEquals(shop, prefs.getInt("WIDGET_PREFS_SITE_PRIMARY_KEY", -1))
        assertTrue(cameras.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(cameras).resultCode)
        assertEquals(7, shadowOf(cameras).resultIntent.getIntExtra("appWidgetId", 0))

        // Handing the camera list's result back makes the site list finish too, with RESULT_OK and
        // the same widget id.
        shadowOf(sites).receiveResult(forResult.intent, Activity.RESULT_OK, shadowOf(cameras).resultIntent)
        assertTrue(sites.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(sites).resultCode)
        assertEquals(7, shadowOf(sites).resultIntent.getIntExtra("appWidgetId", 0))
    }

    @Test
    fun passcodeScreenOpensOverTheListWhenSet() {
        // With a passcode saved, the site list starts PasswordActivity for result, request code 5,
        // on top of itself.
        app.getSharedPreferences("app_preferences", 0).edit().putString("passcode", "2468").commit()
        val sites = siteList("appWidgetId" to 3)
        val forResult = waitFor { shadowOf(sites).nextStartedActivityForResult }
        assertEquals(5, forResult.requestCode)
        assertEquals(PasswordActivity::class.java.name, forResult.intent.component!!.className)
    }

    @Test
    fun unreachableSiteClosesTheCameraList() {
        TestDevices.use("""{"devices":[{"name":"Shop","address":"127.0.0.1","port":8016,"userId":"admin",
            "password":"1234","deviceType":"DVR","cameras":["Door"]}]}""")
        val key = site("Shop", password = "wrong")
        // The camera list gets only the widget id, so the site key goes into that widget's prefs
        // file first; the wrong password then lets the list finish without ever setting an
        // adapter.
        app.getSharedPreferences("WIDGET_PREFS4", Context.MODE_PRIVATE).edit()
            .putInt("WIDGET_PREFS_SITE_PRIMARY_KEY", key).commit()
        val cameras = Robolectric.buildActivity(WidgetCameraListActivity::class.java,
            Intent(app, WidgetCameraListActivity::class.java).putExtra("appWidgetId", 4)).setup().get()
        // waitFor needs a non-null value, so false is mapped to null to keep polling.
        waitFor { if (cameras.isFinishing) true else null }
        assertNull(list(cameras).adapter)
    }

    @Test
    fun missingWidgetIdEndsTheSetup() {
        site("Shop")
        // No appWidgetId extra: a row click finishes the list and starts nothing.
        val sites = siteList()
        waitFor { list(sites).adapter }
        row(list(sites), 0).itemView.performClick()
        settle()
        assertTrue(sites.isFinishing)
        assertNull(shadowOf(sites).nextStartedActivity)
    }
}
