package testutil

import java.io.File

/** Points the device SDK stand-in at a test's own devices file (system property redx.devices). */
object TestDevices {
    fun use(json: String): File {
        val file = File.createTempFile("devices", ".json")
        file.deleteOnExit()
        file.writeText(json)
        System.setProperty("redx.devices", file.absolutePath)
        return file
    }
}
