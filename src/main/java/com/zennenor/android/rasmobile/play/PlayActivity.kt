/*
 * onCreate builds the screen, wires both back paths, and connects through the shared
 * RjControlSearch instance. It keeps the returned id, so disconnect callbacks of other connections
 * are ignored. Once connected, the listener sizes the OSD grid from the session's layout mode and
 * channel, names the cells, and seeks to any stored search time. Go-to is launched with the
 * current frame time, and its result can close this screen. Leaving by the top button or by system
 * back disconnects before finishing.
 */
package com.zennenor.android.rasmobile.play

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import app.osd.OsdGridLayout
import app.ui.binding.ScreenBindingBase
import com.zennenor.android.icm.R
import com.zennenor.android.rasmobile.live.sessionConnectInfo
import com.zennenor.android.rasmobile.util.ErrorMessages
import com.zennenor.android.redx.control.RjControlSearch
import com.zennenor.android.redx.rp.RpStruct
import com.zennenor.android.redx.rp.RpType
import java.util.Calendar
import session.SessionStore
import viewmodel.ScreenViewModel

/**
 * Playback of the session's device on the screen layout: connects the search session, moves to the
 * session's search time if one is set; the time-search button opens Go-to.
 */
class PlayActivity : AppCompatActivity() {
    lateinit var binding: ScreenBindingBase
    lateinit var osdLayout: OsdGridLayout
    private lateinit var viewModel: ScreenViewModel
    /**
     * -1 means this screen has no connection. It is set from connectDevice in onCreate and reset
     * when the connection drops.
     */
    private var connectionId = -1

    // Go-to ends the search session with 50003 when the app goes to the background
    private val gotoLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == 50003) finish()
    }

    private val searchListener = object : RjControlSearch.RjControlSearchListener {
        override fun onConnected(id: Int, info: RpStruct.DeviceInformation) {
            // A negative session channel is treated as 0, so the grid starts at the first camera.
            val channel = if (SessionStore.channel >= 0) SessionStore.channel else 0
            osdLayout.setLayout(SessionStore.layoutMode.size, channel, info.cameraCount)
            // Cell i shows camera channel + i, and cells past the device's name list stay unnamed.
            // For example, channel 2 with 4 cells on a device with 4 names: cells 0 and 1 get
            // names 2 and 3, and cells 2 and 3 get none.
            for (cell in 0 until osdLayout.childCount) {
                if (channel + cell < info.cameraNamesCount) osdLayout.setCellName(cell, info.getCameraNames(channel + cell))
            }
            // A move is requested only when a search time is stored in the session.
            SessionStore.searchTime?.let { RjControlSearch.getInstance().requestMoveToEx(it, true, false) }
        }

        override fun onDisconnected(id: Int, reason: RpType.DisconnectReason) {
            // Callbacks for another connection id and logout disconnects end here without a
            // message or finish.
            if (id != connectionId || reason == RpType.DisconnectReason.DISCONNECT_REASON_LOGOUT) return
            // A refused or lost connection closes the screen with the reason
            Toast.makeText(this@PlayActivity, ErrorMessages.getDisconnectReasonMessage(this@PlayActivity, reason), Toast.LENGTH_SHORT).show()
            connectionId = -1
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.layout_activity_screen)
        viewModel = ViewModelProvider(this)[ScreenViewModel::class.java]
        binding.setViewModel(viewModel)
        binding.lifecycleOwner = this
        osdLayout = OsdGridLayout(this, binding.screenFrameLayout)
        viewModel.update { it.copy(screenTitle = getString(R.string.RS_PLAYBACK), screenName = SessionStore.siteName) }
        binding.screenTopLayout.screenTopTitle.text = SessionStore.siteName

        binding.screenTopLayout.screenTopBackButton.setOnClickListener { disconnectAndFinish() }
        binding.screenTimeSearchButton.setOnClickListener { openGoto() }
        binding.screenTimeSearchButton.visibility = View.VISIBLE
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                disconnectAndFinish()
            }
        })

        // Without connect info the screen closes before any listener is set or any connection is
        // made.
        val connectInfo = sessionConnectInfo(this, true) ?: run { finish(); return }
        // The listener is set before connecting, so a callback for the new connection has
        // somewhere to go.
        RjControlSearch.getInstance().setListener(searchListener)
        connectionId = RjControlSearch.getInstance().connectDevice(connectInfo)
    }

    /** Go-to opens at the last frame's time (epoch ms), or now before playback has moved anywhere. */
    private fun openGoto() {
        val time = RjControlSearch.getInstance().currentDateTime
        val calendar = Calendar.getInstance()
        // A year of 0 or less means there is no frame time yet, so the calendar keeps the current
        // time. Calendar months count from 0, so device month 3 becomes 2.
        if (time.year > 0) {
            calendar.set(time.year, time.month - 1, time.day, time.hour, time.minute, time.second)
            calendar.set(Calendar.MILLISECOND, 0)
        }
        gotoLauncher.launch(
            Intent(this, GotoActivity::class.java).putExtra("LAST_FRAME_DATETIME", calendar.timeInMillis)
        )
    }

    private fun disconnectAndFinish() {
        // Disconnects first, so the shared search instance does not keep this screen's session
        // open after it closes.
        RjControlSearch.getInstance().disconnect()
        finish()
    }
}
