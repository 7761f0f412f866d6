/*
 * Holds a main-thread handler; destroy clears all of its pending callbacks and messages at once.
 */
package hzy.app.networklibrary.util

import android.os.Handler
import android.os.Looper

/** 页面持有的计时器，页面销毁时 destroy() 取消所有未执行的任务 */
open class TimerInstance {
    private val handler = Handler(Looper.getMainLooper())

    fun destroy() {
        handler.removeCallbacksAndMessages(null)
    }
}
