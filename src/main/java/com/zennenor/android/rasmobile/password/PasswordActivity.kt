/*
 * Locks the app behind the stored passcode. The check runs only when the keyboard's Done action
 * fires, and the entry is compared as a plain string with AppPreferences.passcode. A mismatch
 * clears the field, so the next try starts empty.
 */
package com.zennenor.android.rasmobile.password

import android.app.Activity
import android.os.Bundle
import android.view.inputmethod.EditorInfo
import app.ui.binding.PasswordBinding
import base.BaseActivity
import com.zennenor.android.icm.R
import prefs.AppPreferences

/**
 * The passcode lock: the right passcode ends it with RESULT_OK, a wrong one shows an error and it
 * stays; back does not leave it.
 */
class PasswordActivity : BaseActivity() {

    private lateinit var binding: PasswordBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PasswordBinding.inflate(layoutInflater)
        setContentLayout(binding.root, true)

        binding.passcodeTitleTextView.text = getString(R.string.RS_PASSCODE_ENTER)
        binding.passcodeEditText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) checkPasscode()
            // Returns true only for Done, so the listener consumes that action and leaves other
            // editor actions to their default handling.
            actionId == EditorInfo.IME_ACTION_DONE
        }
    }

    private fun checkPasscode() {
        if (binding.passcodeEditText.text.toString() == AppPreferences.passcode) {
            setResult(Activity.RESULT_OK)
            finish()
        } else {
            binding.passcodeTextInputLayout.error = getString(R.string.RS_PASSCODE_WRONG)
            binding.passcodeEditText.setText("")
        }
    }

    /**
     * The empty body replaces BaseActivity's back handling, so a correct passcode is the only way
     * out.
     */
    override fun onBackKeyPressed() {
    }
}
