/*
 * Keeps three result launchers that ignore their results and only call onListStartHook, which
 * subclasses may override; by default it does nothing.
 */
package base

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts

/**
 * A list screen that opens live, playback and other screens; their return shows the list again
 * (onListStartHook).
 */
open class BaseListActivity : BaseActivity() {
    /**
     * Registered as field initialisers, which run before onCreate, as registerForActivityResult
     * requires.
     */
    private val live = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { onListStartHook() }
    private val play = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { onListStartHook() }
    private val other = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { onListStartHook() }

    fun liveLauncher(): ActivityResultLauncher<Intent> = live

    fun playLauncher(): ActivityResultLauncher<Intent> = play

    fun defaultLauncher(): ActivityResultLauncher<Intent> = other

    open fun onListStartHook() {}

    open fun hideListAndFinish() = finish()
}
