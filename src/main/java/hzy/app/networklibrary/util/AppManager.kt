/*
 * Holds a process-wide list of live activities and the one last marked as resumed. Code can use it
 * to finish them all at once or to ask which activity class is on screen.
 */
package hzy.app.networklibrary.util

import android.app.Activity
import android.content.Context

/** 页面栈（BaseActivity 创建时加入、销毁时移除） */
object AppManager {
    private val activityStack = mutableListOf<Activity>()

    /** 当前显示（onResume 之后）的页面 */
    var resumed: Activity? = null

    fun addActivity(activity: Activity) {
        activityStack.add(activity)
    }

    fun removeActivity(activity: Activity) {
        activityStack.remove(activity)
        // Clearing resumed here keeps isForeground from matching an activity that has been
        // destroyed.
        if (resumed == activity) resumed = null
    }

    fun finishAllActivity() {
        // Iterates over a copy, so changes to the list while activities finish cannot break the
        // loop; the list is then emptied.
        activityStack.toList().forEach { if (!it.isFinishing) it.finish() }
        activityStack.clear()
    }

    /** 页面 className 是否在前台显示 */
    fun isForeground(context: Context, className: String): Boolean {
        return resumed?.javaClass?.name == className
    }
}
