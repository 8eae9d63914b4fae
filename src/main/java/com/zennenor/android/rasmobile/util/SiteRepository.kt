package com.zennenor.android.rasmobile.util

import java.io.File

/** UTF-8 text files under the app's files dir. */
object SiteRepository {
    /** The file's text, or "" when it does not exist. */
    fun readTextFile(fileName: String): String {
        val file = File(App.getInstance().filesDir, fileName)
        return if (file.exists()) file.readText() else ""
    }

    /** Writes text to the file: truncate replaces its content, otherwise text is appended. */
    fun writeTextFile(fileName: String, text: String, truncate: Boolean) {
        val file = File(App.getInstance().filesDir, fileName)
        if (truncate) file.writeText(text) else file.appendText(text)
    }
}
