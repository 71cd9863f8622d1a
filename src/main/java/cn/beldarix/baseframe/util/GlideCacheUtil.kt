/*
 * Reports and clears Glide's image cache through one lazily created instance. getCacheSize walks
 * the photo cache directory recursively, sums the file lengths and formats the total.
 * clearImageAllCache empties memory and disk in a thread-dependent way.
 */
package cn.beldarix.baseframe.util

import android.content.Context
import android.os.Looper
import com.bumptech.glide.Glide
import java.io.File
import java.text.DecimalFormat

/**
 * Size and clearing of Glide's image cache (the settings screen's "清除缓存").
 */
class GlideCacheUtil private constructor() {

    companion object {
        private val sInstance by lazy { GlideCacheUtil() }

        @JvmStatic
        fun getInstance(): GlideCacheUtil = sInstance
    }

    /**
     * The disk cache size for display: "0KB", "12.3MB"...
     */
    fun getCacheSize(context: Context): String {
        val dir = Glide.getPhotoCacheDir(context) ?: return formatSize(0)
        return formatSize(folderSize(dir))
    }

    /**
     * Empties the memory cache and, on a background thread, the disk cache.
     */
    fun clearImageAllCache(context: Context) {
        val appContext = context.applicationContext
        // Glide requires clearMemory on the main thread and clearDiskCache off it. Called from a
        // worker thread, only the disk is cleared.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Glide.get(appContext).clearMemory()
            Thread { clearDisk(appContext) }.start()
        } else {
            clearDisk(appContext)
        }
    }

    private fun clearDisk(context: Context) {
        try {
            Glide.get(context).clearDiskCache()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun folderSize(file: File): Long {
        if (!file.exists()) return 0
        if (file.isFile) return file.length()
        // listFiles gives null for a directory it cannot read, which counts as 0.
        return file.listFiles()?.sumByLong { folderSize(it) } ?: 0
    }

    private inline fun Array<File>.sumByLong(selector: (File) -> Long): Long {
        var sum = 0L
        for (f in this) sum += selector(f)
        return sum
    }

    private fun formatSize(size: Long): String {
        val format = DecimalFormat("0.#")
        // Sizes scale in steps of 1024 with at most one decimal. For example, 1536 bytes gives 1.5
        // and "1.5KB", and 5242880 bytes gives 5120 KB, which becomes "5MB".
        val kb = size / 1024.0
        return when {
            kb < 1024 -> format.format(kb) + "KB"
            kb < 1024 * 1024 -> format.format(kb / 1024) + "MB"
            else -> format.format(kb / 1024 / 1024) + "GB"
        }
    }
}
