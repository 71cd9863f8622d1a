package zennonix.hzy.app.widget.record

import android.content.Context
import java.io.File

/**
 * File helpers of the voice recorder and the chat's media rows.
 */
object FileUtils {

    /** true for an existing file; a null or empty path, a url or a folder is false. */
    @JvmStatic
    fun isFileExists(path: String?): Boolean {
        if (path.isNullOrEmpty()) return false
        val file = File(path)
        return file.exists() && file.isFile
    }

    /** The folder voice recordings are written to, created when missing. */
    @JvmStatic
    fun getRecordDir(context: Context): File {
        val dir = File(context.externalCacheDir ?: context.cacheDir, "record")
        if (!dir.exists()) dir.mkdirs()
        return dir
    }
}
