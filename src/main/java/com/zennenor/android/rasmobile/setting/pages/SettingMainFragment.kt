package com.zennenor.android.rasmobile.setting.pages

import android.content.Intent
import android.os.Bundle
import androidx.preference.EditTextPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.Scope
import com.zennenor.android.icm.R
import com.zennenor.android.rasmobile.setting.SettingActivity
import com.zennenor.android.rasmobile.util.App
import prefs.AppPreferences

/**
 * The settings pages. The main page: import (a document picker, request 200 / 201 / 202 by file kind), export,
 * delete sites, and the Google sheet sub-page with the sheet id and the sheet sync (Google sign-in, request 300).
 * Pickers and sign-in are started through the activity, so their results reach SettingActivity.onActivityResult.
 */
class SettingMainFragment : PreferenceFragmentCompat() {
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.setting_main, rootKey ?: "setting_main")

        onClick("import_rm5") { pickFile(200) }
        onClick("import_pc") { pickFile(201) }
        onClick("import_rm3") { pickFile(202) }
        onClick("export") { (requireActivity() as SettingActivity).exportMobileData() }
        onClick("delete_sites") { (requireActivity() as SettingActivity).deleteMultipleDevice() }
        onClick("sheet_sync") { signIn() }

        findPreference<EditTextPreference>("google_sheet_id")?.setOnPreferenceChangeListener { _, value ->
            AppPreferences.setGoogleSheetId(value.toString())
            true
        }
    }

    override fun onResume() {
        super.onResume()
        // Shown fresh each time: the sync stores the id cut from a link.
        findPreference<EditTextPreference>("google_sheet_id")?.text = AppPreferences.getGoogleSheetId()
    }

    private fun onClick(key: String, action: () -> Unit) {
        findPreference<Preference>(key)?.setOnPreferenceClickListener {
            action()
            true
        }
    }

    private fun pickFile(requestCode: Int) {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "*/*"
        App.setExternalActivityRunning(true)
        requireActivity().startActivityForResult(intent, requestCode)
    }

    private fun signIn() {
        val options = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .requestScopes(Scope("https://www.googleapis.com/auth/spreadsheets.readonly"))
            .build()
        App.setExternalActivityRunning(true)
        requireActivity().startActivityForResult(GoogleSignIn.getClient(requireActivity(), options).signInIntent, 300)
    }
}
