package crypto

import java.security.MessageDigest

object PasswordHasher {
    /** SHA-256 of the UTF-8 text as upper-case hex, as the ICM page sends hashed passwords. */
    fun hash(text: String): String =
        MessageDigest.getInstance("SHA-256").digest(text.toByteArray()).joinToString("") { "%02X".format(it) }
}
