/*
 * Returns a named subdirectory of the external cache directory, or of the internal one when there
 * is no external cache. The directory is created if it does not exist.
 */
package hzy.app.networklibrary.util.image

import android.content.Context
import java.io.File

object StorageUtils2 {
    /** 应用缓存目录下的 dirName 目录（不存在时创建） */
    fun getIndividualCacheDirectory(context: Context, dirName: String): File {
        val dir = File(context.externalCacheDir ?: context.cacheDir, dirName)
        if (!dir.exists()) dir.mkdirs()
        return dir
    }
}
