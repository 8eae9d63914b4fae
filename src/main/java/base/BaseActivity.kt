package base

import android.app.Dialog
import android.app.KeyguardManager
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.button.MaterialButton

/**
 * Base of the app's screens: content view, loading overlay, back routing and the lock-screen
 * helpers of the call screen. Subclasses override the hooks they need.
 */
open class BaseActivity : AppCompatActivity() {
    private var loading: Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() = onSystemBackPressed()
        })
    }

    /** Shows view as the screen; fitSystemWindows keeps it clear of the status and navigation bars. */
    fun setContentLayout(view: View, fitSystemWindows: Boolean) {
        view.fitsSystemWindows = fitSystemWindows
        setContentView(view)
    }

    /** A blocking overlay with a spinner and message; a cancelable one has a cancel button that ends the screen. */
    fun showLoading(message: String = "", cancelable: Boolean = false, cancelText: String = "") {
        hideLoading()
        val layout = LinearLayout(this)
        layout.orientation = LinearLayout.VERTICAL
        layout.gravity = Gravity.CENTER
        layout.addView(ProgressBar(this))
        if (message.isNotEmpty()) layout.addView(TextView(this).apply { text = message })
        val dialog = Dialog(this)
        if (cancelable) {
            layout.addView(MaterialButton(this).apply {
                text = cancelText
                setOnClickListener {
                    hideLoading()
                    onBackKeyPressed()
                }
            })
        }
        dialog.setContentView(layout)
        dialog.setCancelable(false)
        dialog.show()
        loading = dialog
    }

    fun hideLoading() {
        loading?.dismiss()
        loading = null
    }

    /** The system back: by default the same as the back key. */
    open fun onSystemBackPressed() = onBackKeyPressed()

    open fun onBackKeyPressed() = finishActivity()

    open fun finishActivity() = finish()

    /** The title bar's back and menu buttons. */
    open fun onBackButtonClick() {}

    open fun onMenuButtonClick() {}

    open fun initViews() {}

    open fun onNavigateBack() {}

    open fun onScanFailed() {}

    open fun onCancelScan() {}

    open fun onCallAccepted() {}

    open fun onCallEnded() {}

    /** Shows the screen over the lock screen and turns the display on. */
    fun showOnLockScreen(show: Boolean) {
        setShowWhenLocked(show)
        setTurnScreenOn(show)
    }

    fun requestKeyguardDismiss() {
        (getSystemService(KEYGUARD_SERVICE) as KeyguardManager).requestDismissKeyguard(this, null)
    }

    /** Secure lock: the screen stays over the lock screen and on until the user unlocks. */
    fun applySecureKeyguardMode() {
        showOnLockScreen(true)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /** Swipe lock: nothing to unlock, the screen is shown over it. */
    fun applyKeyguardMode() {
        showOnLockScreen(true)
    }

    /** Undoes showOnLockScreen and applySecureKeyguardMode. */
    fun restoreLockState() {
        showOnLockScreen(false)
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }
}
