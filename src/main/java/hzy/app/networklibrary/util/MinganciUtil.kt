/*
 * Masks listed words in a string. The word list is read from assets on first use and then kept in
 * memory.
 */
package hzy.app.networklibrary.util

import android.content.Context
import java.io.IOException
import java.lang.reflect.InvocationTargetException

/** 敏感词过滤：assets/minganci.txt 中每行一个词，命中的词替换为同样长度的 * */
object MinganciUtil {
    private var words: List<String>? = null

    @Throws(IOException::class, IllegalAccessException::class, InvocationTargetException::class)
    fun matchStr(context: Context?, str: String): String {
        // The list is cached only when a context was given. A null context yields an empty list,
        // and the next call tries to load it again.
        val list = words ?: loadWords(context).also { if (context != null) words = it }
        var result = str
        // Words are replaced in file order, so a word inside an earlier masked one is no longer
        // found.
        for (w in list) result = result.replace(w, "*".repeat(w.length))
        return result
    }

    private fun loadWords(context: Context?): List<String> = try {
        context?.assets?.open("minganci.txt")?.bufferedReader()?.readLines()?.map { it.trim() }?.filter { it.isNotEmpty() } ?: emptyList()
    } catch (e: IOException) {
        emptyList()
    }
}
