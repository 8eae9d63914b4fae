package helper

import android.content.ComponentName
import android.content.Intent
import android.net.Uri

/**
 * Intents for sharing an exported settings file.
 */
object ShareIntentHelper {
    /** ACTION_SEND of the file, readable by the receiver. */
    fun createSendIntent(uri: Uri): Intent {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_STREAM, uri)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        return intent
    }

    /** The same send, aimed at one activity, with a subject and a text. */
    fun createTargetIntent(packageName: String, className: String, title: String, message: String, uri: Uri): Intent {
        val intent = createSendIntent(uri)
        intent.component = ComponentName(packageName, className)
        intent.putExtra(Intent.EXTRA_SUBJECT, title)
        intent.putExtra(Intent.EXTRA_TEXT, message)
        return intent
    }
}
