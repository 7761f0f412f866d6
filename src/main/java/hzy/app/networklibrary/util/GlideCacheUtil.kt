/*
 * Reports and clears Glide's image cache through one shared GlideCacheUtilInstance. The size is
 * the summed length of every file under Glide's photo cache directory, shown in KB below 1 MB and
 * in MB from there up.
 */
package hzy.app.networklibrary.util

import android.content.Context
import android.os.Looper
import com.bumptech.glide.Glide
import java.io.File

object GlideCacheUtil {
    private val instance = GlideCacheUtilInstance()

    fun getInstance(): GlideCacheUtilInstance = instance
}

/** Glide 图片缓存：大小、清除 */
class GlideCacheUtilInstance {
    fun getCacheSize(context: Context): String {
        val dir = Glide.getPhotoCacheDir(context) ?: return "0KB"
        val size = dirSize(dir)
        return if (size < 1024 * 1024) String.format("%.2fKB", size / 1024.0) else String.format("%.2fMB", size / 1024.0 / 1024.0)
    }

    /** 内存缓存在主线程清除，磁盘缓存在子线程清除 */
    fun clearImageAllCache(context: Context) {
        // Memory is cleared only when already on the main thread; the disk cache is always cleared
        // on a new background thread.
        if (Looper.myLooper() == Looper.getMainLooper()) Glide.get(context).clearMemory()
        Thread { Glide.get(context).clearDiskCache() }.start()
    }

    /**
     * Recursive; a directory whose listing fails counts as empty.
     */
    private fun dirSize(f: File): Long = if (f.isDirectory) (f.listFiles() ?: emptyArray()).sumByDouble { dirSize(it).toDouble() }.toLong() else f.length()
}
