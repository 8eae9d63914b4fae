/*
 * Shows the stored push notifications for one site, or for all sites, in a RecyclerView, and can
 * offer an action dialog for a single notification named in the launching intent. onCreate reads
 * the site key extra and loads the list on the IO dispatcher. It then keeps the list in step with
 * an observable query. A RAS or INEX push key in the intent leads to a two-option dialog. The
 * chosen option goes to showRasDialogItem or showInexDialogItem, which look up the site, run the
 * device check, record the selection in SessionStore and start the next screen through one of the
 * activity's launchers.
 */
package com.zennenor.android.rasmobile.push

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.binding.PushListBinding
import base.BaseListActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.zennenor.android.icm.R
import com.zennenor.android.rasmobile.data.room.PushNotificationDataBase
import com.zennenor.android.rasmobile.data.room.SiteInfoDataBase
import com.zennenor.android.rasmobile.data.room.entry.PushNotificationData
import com.zennenor.android.rasmobile.live.LiveActivity
import com.zennenor.android.rasmobile.main.inex.INEXServiceActivity
import com.zennenor.android.rasmobile.play.PlayActivity
import com.zennenor.android.rasmobile.util.ErrorMessages
import com.zennenor.android.rasmobile.util.FenDeviceChecker
import com.zennenor.android.rasmobile.util.layout.LayoutMode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import session.SessionStore

/**
 * Builds its own list in onCreate instead of using the base class's start hook, and closes through
 * hideListAndFinish.
 */
class PushListActivity : BaseListActivity() {
    override fun onListStartHook() {}

    /**
     * Connects the adapter's item actions to the activity's launchers: LIVE_CONNECT uses the live
     * launcher, PLAY_CONNECT uses the play launcher, and every other OsdType uses the default
     * launcher. It holds the activity so that the launchers are taken from the running instance.
     */
    private class ItemActionLauncher(private val activity: PushListActivity) : PushListAdapter.OnItemActionListener {
        override fun launchItemAction(intent: Intent, osd: PushListAdapter.OsdType) {
            when (osd) {
                PushListAdapter.OsdType.LIVE_CONNECT -> activity.liveLauncher().launch(intent)
                PushListAdapter.OsdType.PLAY_CONNECT -> activity.playLauncher().launch(intent)
                else -> activity.defaultLauncher().launch(intent)
            }
        }
    }

    private lateinit var binding: PushListBinding
    /**
     * Stays null until the coroutine in onCreate has loaded the first list, so code that runs
     * before then must use safe calls.
     */
    private var adapter: PushListAdapter? = null
    /**
     * -1 means no site key came with the intent; the adapter is told whether the value is zero or
     * above.
     */
    private var siteKey = -1

    /**
     * Hides the menu button before finishing; the back button also closes the screen through this
     * method.
     */
    override fun hideListAndFinish() {
        binding.titleLayout.menuButton.visibility = View.GONE
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PushListBinding.inflate(layoutInflater)

        setContentLayout(binding.root, true)

        // If the extra is missing, siteKey keeps -1, and the adapter flag further down becomes
        // false.
        siteKey = intent.getIntExtra("PUSH_LIST_SITE_KEY", -1)

        // init widget which will be showed on top
        binding.titleLayout.titleText.text = getString(R.string.RS_PUSH_MESSAGES)

        binding.titleLayout.backButton.setOnClickListener { view: View ->
            onBackClicked(this, view)
        }

        binding.titleLayout.menuButton.visibility = View.GONE

        // The stored messages are loaded off the main thread before the list is shown
        MainScope().launch {
            val recyclerView = binding.recyclerView
            recyclerView.setHasFixedSize(true)

            val linearLayoutManager = LinearLayoutManager(recyclerView.context)
            // These two flags are set together and decide where the list is anchored and the order
            // in which entries appear on screen, so changing only one of them changes how messages
            // are shown.
            linearLayoutManager.stackFromEnd = true
            linearLayoutManager.reverseLayout = true

            recyclerView.layoutManager = linearLayoutManager
            recyclerView.itemAnimator = DefaultItemAnimator()

            // The database read runs on the IO dispatcher, and the coroutine then continues on the
            // main thread, where the view work below must happen.
            val fromDB =
                withContext(Dispatchers.IO) {
                    PushNotificationDataBase.getPushList(this@PushListActivity, siteKey)
                }
            // The query result is copied into a new ArrayList before it is passed to the adapter.
            val dataList = ArrayList<PushNotificationData>()
            dataList.addAll(fromDB)

            // The last argument is true only when the intent supplied a site key of 0 or more.
            adapter = PushListAdapter(
                ItemActionLauncher(this@PushListActivity),
                this@PushListActivity,
                dataList,
                (siteKey >= 0),
            )

            recyclerView.adapter = adapter

            // The observer is added only after the adapter exists, so each emitted list can
            // replace the adapter's data. Registering with the activity as owner ties the updates
            // to the activity's lifecycle.
            val liveData =
                PushNotificationDataBase.getPushListLiveData(this@PushListActivity, siteKey)
            liveData.observe(this@PushListActivity) { list: List<PushNotificationData> ->
                MainScope().launch {
                    // Each emission is copied into a new list, so the adapter never holds the list
                    // object the query emitted.
                    val pushList = ArrayList<PushNotificationData>()
                    pushList.addAll(list)

                    adapter?.setPushList(pushList)
                    // The whole list is redrawn on each emission, because the adapter is not told
                    // which rows changed.
                    adapter?.notifyDataSetChanged()
                }
            }
        }

        // A RAS push key that is present and not empty leads to a dialog for that one
        // notification. A missing or empty key skips the block, and no dialog appears when no
        // stored notification matches the key.
        if (intent.getStringExtra("RAS_CONNECT_PUSH_KEY") != null) {
            val pushKey = intent.getStringExtra("RAS_CONNECT_PUSH_KEY")!!
            if (pushKey != "") {
                MainScope().launch {
                    val result =
                        withContext(Dispatchers.IO) {
                            PushNotificationDataBase.getPushNotification(
                                this@PushListActivity,
                                pushKey,
                            )
                        }

                    if (result == null) return@launch
                    val optionsList = ArrayList<String>()
                    // The positions matter: showRasDialogItem treats index 0 as watch live and
                    // index 1 as search playback.
                    optionsList.add(0, getString(R.string.RS_WATCH))
                    optionsList.add(1, getString(R.string.RS_SEARCH))

                    val builder = MaterialAlertDialogBuilder(this@PushListActivity)

                    builder.setItems(optionsList.toTypedArray()) {
                            di: DialogInterface,
                            i: Int,
                        ->
                        showRasDialogItem(
                            this@PushListActivity,
                            result,
                            di,
                            i,
                        )
                    }

                    builder.show()
                }
            }
        }

        // Follows the same pattern as the RAS block, but for an INEX push key. The chosen option
        // goes to showInexDialogItem instead.
        if (intent.getStringExtra("INEX_CONNECT_PUSH_KEY") != null) {
            val pushKey = intent.getStringExtra("INEX_CONNECT_PUSH_KEY")!!
            if (pushKey != "") {
                MainScope().launch {
                    val result =
                        withContext(Dispatchers.IO) {
                            PushNotificationDataBase.getPushNotification(
                                this@PushListActivity,
                                pushKey,
                            )
                        }

                    if (result == null) return@launch
                    val optionsList = ArrayList<String>()
                    // Index 0 (connect) opens the INEX service screen, and index 1 (cancel) only
                    // closes the dialog, as handled in showInexDialogItem.
                    optionsList.add(0, getString(R.string.RS_CONNECT))
                    optionsList.add(1, getString(R.string.RS_CANCEL))

                    val builder = MaterialAlertDialogBuilder(this@PushListActivity)

                    builder.setItems(optionsList.toTypedArray()) {
                            di: DialogInterface,
                            i: Int,
                        ->
                        showInexDialogItem(
                            this@PushListActivity,
                            result,
                            di,
                            i,
                        )
                    }

                    builder.show()
                }
            }
        }
    }

    /**
     * Only defers to the base class; no extra cleanup is done here.
     */
    override fun onDestroy() {
        super.onDestroy()
    }

    companion object {
        /**
         * The clicked view is not used; a back click always ends the screen through
         * hideListAndFinish.
         */
        private fun onBackClicked(activity: PushListActivity, view: View) {
            activity.hideListAndFinish()
        }

        /**
         * Handles a choice from the RAS dialog. It loads the notification's site on the IO
         * dispatcher and does nothing if the site is not found. Inside the device-check callback,
         * index 0 selects the site and channel and opens live view, while index 1 also sets the
         * playback time from the notification's time and opens playback. Any other index does
         * nothing.
         */
        private fun showRasDialogItem(
            activity: PushListActivity,
            result: PushNotificationData,
            di: DialogInterface,
            index: Int,
        ) {
            MainScope().launch {
                val siteInfo = withContext(Dispatchers.IO) {
                    SiteInfoDataBase.getSiteInfo(activity, result.siteKey.toInt())
                }

                if (siteInfo == null) return@launch
                FenDeviceChecker.checkFenDevice(
                    activity,
                    siteInfo.isFenDevice,
                ) {
                    when (index) {
                        0 -> {
                            // associatedChannels is a comma-separated list, and only its first
                            // entry is used. For example, "3,5" selects channel 3 in a 1x1 layout.
                            // An empty string splits into [""], so the check below leaves the
                            // channel unchanged.
                            val channelList = result.associatedChannels.split(",")
                            SessionStore.setSelectedSite(
                                result.siteKey.toInt(),
                                siteInfo.name!!,
                            )
                            if (channelList.isNotEmpty() && channelList[0] != "") {
                                SessionStore.setSelectedChannel(
                                    channelList[0].toInt(),
                                    LayoutMode.LAYOUT_1X1,
                                )
                            }
                            // The site, and the channel when there is one, must be in SessionStore
                            // before this launch, because the live screen is started with no
                            // extras.
                            activity.liveLauncher().launch(Intent(activity, LiveActivity::class.java))
                        }
                        1 -> {
                            val channelList = result.associatedChannels.split(",")
                            SessionStore.setSelectedSite(
                                result.siteKey.toInt(),
                                siteInfo.name!!,
                            )
                            if (channelList.isNotEmpty() && channelList[0] != "") {
                                SessionStore.setSelectedChannel(
                                    channelList[0].toInt(),
                                    LayoutMode.LAYOUT_1X1,
                                )
                            }
                            // The notification's dateTime is parsed and stored as the playback
                            // position before PlayActivity starts, so that playback opens at the
                            // time of the event.
                            SessionStore.setPlaybackTime(
                                ErrorMessages.parseDateTime(
                                    result.dateTime,
                                ),
                                0,
                                false,
                                false,
                            )
                            activity.playLauncher().launch(
                                Intent(
                                    activity,
                                    PlayActivity::class.java,
                                ),
                            )
                        }
                    }
                }
            }
        }

        /**
         * Handles a choice from the INEX dialog. It loads the notification's site on the IO
         * dispatcher and stops if the site is missing. For index 0 with a site key of 0 or more,
         * it builds an INEXServiceActivity intent from this activity's own launching extras,
         * selects the site and launches the intent. Index 1 cancels the dialog.
         */
        private fun showInexDialogItem(
            activity: PushListActivity,
            result: PushNotificationData,
            di: DialogInterface,
            index: Int,
        ) {
            MainScope().launch {
                val siteInfo = withContext(Dispatchers.IO) {
                    SiteInfoDataBase.getSiteInfo(activity, result.siteKey.toInt())
                }

                if (siteInfo == null) return@launch
                FenDeviceChecker.checkFenDevice(
                    activity,
                    siteInfo.isFenDevice,
                ) {
                    when (index) {
                        0 -> {
                            // A negative site key means no screen is opened for the connect
                            // option.
                            if (result.siteKey.toInt() >= 0) {
                                FenDeviceChecker.checkFenDevice(
                                    activity,
                                    siteInfo.isFenDevice,
                                ) {
                                    val inexServiceIntent =
                                        Intent(
                                            activity,
                                            INEXServiceActivity::class.java,
                                        )

                                    // The message type comes from the intent that started this
                                    // activity and defaults to 0 when the extra is missing.
                                    val messageType =
                                        activity.intent.getIntExtra(
                                            "INEX_MESSAGE_TYPE_KEY",
                                            0,
                                        )
                                    // Only ACTION_ACK is passed through unchanged; any other
                                    // value, including the default 0, is sent on as NORMAL.
                                    messageType.takeIf {
                                        it ==
                                            PushNotificationData.MessageType.ACTION_ACK.value
                                    }
                                        ?.run {
                                            inexServiceIntent.putExtra(
                                                "INEX_MESSAGE_TYPE_KEY",
                                                PushNotificationData.MessageType.ACTION_ACK.value,
                                            )
                                        }
                                        ?: run {
                                            inexServiceIntent.putExtra(
                                                "INEX_MESSAGE_TYPE_KEY",
                                                PushNotificationData.MessageType.NORMAL.value,
                                            )
                                        }

                                    // The event and device keys are copied as they are, so a
                                    // missing extra is sent on as null.
                                    inexServiceIntent.putExtra(
                                        "INEX_ACTION_ACK_EVENT_KEY",
                                        activity.intent.getStringExtra(
                                            "INEX_ACTION_ACK_EVENT_KEY",
                                        ),
                                    )

                                    inexServiceIntent.putExtra(
                                        "INEX_CONNECT_DEVICE_KEY",
                                        activity.intent.getStringExtra(
                                            "INEX_CONNECT_DEVICE_KEY",
                                        ),
                                    )

                                    // The site must be selected in SessionStore before the INEX
                                    // screen is launched.
                                    SessionStore.setSelectedSite(
                                        result.siteKey.toInt(),
                                        siteInfo.name!!,
                                    )

                                    activity.defaultLauncher().launch(inexServiceIntent)
                                }
                            }
                        }
                        // The cancel option only closes the dialog and starts nothing.
                        1 -> {
                            // closes the dialog
                            di.cancel()
                        }
                    }
                }
            }
        }
    }
}
