/*
 * Repeats a callback on the main thread. tick reposts itself before it calls the listener, so the
 * period is counted from the start of each run, and cancelTime called inside periodTime still
 * stops the timer.
 */
package hzy.app.networklibrary.util

import android.content.Context
import android.os.Handler
import android.os.Looper

/** 定时器：delay 毫秒后开始，每 period 毫秒在主线程回调一次 periodTime() */
open class TimerUtil(private val listener: TimerListener) {
    private val handler = Handler(Looper.getMainLooper())
    private var period = 1000L
    private val tick = object : Runnable {
        override fun run() {
            handler.postDelayed(this, period)
            listener.periodTime()
        }
    }

    interface TimerListener {
        fun periodTime()
    }

    /** 重新开始（之前的计时取消） */
    fun startTimer(context: Context, delay: Long = 0, period: Long = 1000) {
        // Cancelling first keeps a second start from running two chains of ticks.
        cancelTime()
        // The new period takes effect for every tick posted from now on.
        this.period = period
        handler.postDelayed(tick, delay)
    }

    fun cancelTime() {
        handler.removeCallbacks(tick)
    }
}
