/*
 * Checks the passcode lock screen. It ignores Back, shows an error on the input layout for a wrong
 * code, and finishes with RESULT_OK only when the entry matches the code stored under passcode in
 * app_preferences.
 */
package com.zennenor.android.rasmobile.password

import android.app.Activity
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.google.android.material.textfield.TextInputLayout
import com.zennenor.android.icm.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PasswordActivityTest {
    @Test
    fun onlyTheRightPasscodeEndsTheLock() {
        // commit writes synchronously, so the stored passcode is in place before the activity is
        // created and reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("app_preferences", 0).edit().putString("passcode", "2468").commit()
        val activity = Robolectric.buildActivity(PasswordActivity::class.java).setup().get()
        val input = activity.requireViewById<EditText>(R.id.passcodeEditText)

        activity.onBackPressedDispatcher.onBackPressed()
        assertFalse(activity.isFinishing)

        input.setText("1111")
        // The Done editor action submits the entry, as the keyboard would.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE)
        assertFalse(activity.isFinishing)
        assertNotNull(activity.requireViewById<TextInputLayout>(R.id.passcodeTextInputLayout).error)

        input.setText("2468")
        input.onEditorAction(EditorInfo.IME_ACTION_DONE)
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }
}
