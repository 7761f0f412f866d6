/*
 * Runs delayed callbacks on the main thread and creates thread pools. Every delayInvoke call goes
 * through one shared ExecutorObjInstance, so destroy drops the pending callbacks of all callers,
 * not just one page's.
 */
package hzy.app.networklibrary.util

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** 延时回调（主线程）和后台线程池 */
object ExecutorObj {
    private val instance = ExecutorObjInstance()

    interface DelayCallBack {
        fun callBack()
    }

    fun delayInvoke(context: Context, delayMs: Int, callBack: DelayCallBack) = instance.delayInvoke(context, delayMs, callBack)

    /** 取消还未执行的延时回调 */
    fun destroy() = instance.destroy()

    /**
     * Each call returns a new pool of three threads; shutting it down is left to the caller.
     */
    fun newExecutorService(): ExecutorService = Executors.newFixedThreadPool(3)
}

open class ExecutorObjInstance {
    private val handler = Handler(Looper.getMainLooper())

    fun delayInvoke(context: Context, delayMs: Int, callBack: ExecutorObj.DelayCallBack) {
        handler.postDelayed({ callBack.callBack() }, delayMs.toLong())
    }

    fun destroy() {
        // A null token removes every callback and message posted to this handler.
        handler.removeCallbacksAndMessages(null)
    }
}
