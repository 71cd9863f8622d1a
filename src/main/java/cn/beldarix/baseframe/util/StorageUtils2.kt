package cn.beldarix.baseframe.util

import android.content.Context
import android.os.Environment
import java.io.File

/**
 * Where the video/image cache proxy (ExecutorObj.newProxy) keeps its files.
 */
object StorageUtils2 {

    private const val INDIVIDUAL_DIR_NAME = "video-cache"

    /**
     * The folder "video-cache" in the app's external cache, or in its internal cache when no
     * external storage is mounted.
     */
    fun getIndividualCacheDirectory(context: Context): File {
        val dir = File(getCacheDirectory(context), INDIVIDUAL_DIR_NAME)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir
    }

    private fun getCacheDirectory(context: Context): File {
        if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            val external = context.externalCacheDir
            if (external != null && (external.exists() || external.mkdirs())) {
                return external
            }
        }
        return context.cacheDir
    }
}
