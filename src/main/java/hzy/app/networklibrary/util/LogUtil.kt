/*
 * Writes info-level logs only while DEBUG is on, tagged with a string or the caller's simple class
 * name.
 */
package hzy.app.networklibrary.util

import android.util.Log

object LogUtil {
    /** 调试开关：日志输出、调试功能 */
    @JvmField
    var DEBUG = false

    /** tag 为字符串或调用者对象（取类名） */
    @JvmOverloads
    fun show(msg: String, tag: Any = "LogUtil") {
        if (DEBUG) Log.i(tag as? String ?: tag.javaClass.simpleName, msg)
    }
}
