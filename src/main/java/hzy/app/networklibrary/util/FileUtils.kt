/*
 * Reports whether a non-empty path names an existing file or directory.
 */
package hzy.app.networklibrary.util

import java.io.File

object FileUtils {
    fun isFileExists(path: String): Boolean = path.isNotEmpty() && File(path).exists()
}
