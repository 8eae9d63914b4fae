package n5

import com.zennenor.android.rasmobile.util.App
import java.io.File
import model.LiveEvent

/**
 * The page's warning sounds: files in the app's sounds dir, and the list the live screen shows.
 * The names are checked by the caller (single plain file names only).
 */
object SoundFileManager {
    val soundList = ArrayList<LiveEvent>()

    fun getSoundFile(fileName: String): File =
        File(File(App.getInstance().getContext().filesDir, "sounds"), fileName)

    fun saveSoundFile(fileName: String?, data: ByteArray) {
        val file = getSoundFile(fileName!!)
        file.parentFile!!.mkdirs()
        file.writeBytes(data)
    }

    // Deletes the files of the previous list that the current list no longer names
    fun deleteRemovedFiles(prevFileNames: List<String?>, currentFileNames: List<String?>) {
        for (name in prevFileNames) {
            if (name != null && !currentFileNames.contains(name)) {
                getSoundFile(name).delete()
            }
        }
    }

    fun setSoundList(list: List<LiveEvent>) {
        soundList.clear()
        soundList.addAll(list)
    }
}
