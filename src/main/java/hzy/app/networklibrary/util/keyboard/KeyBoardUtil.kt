/*
 * Detects the soft keyboard on each global layout by comparing the root view's height with the
 * bottom of the visible window frame. The listener is called only when the shown state changes.
 * One listener is kept at a time: adding one first removes the previous one, and removeListener
 * detaches it.
 */
package hzy.app.networklibrary.util.keyboard

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

/** 监听软键盘弹出、收起 */
open class KeyBoardUtil {
    private var view: View? = null
    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    interface OnSoftKeyBoardVisibleListener {
        fun showKeyBoard(isShow: Boolean, height: Int)
    }

    fun addOnSoftKeyBoardVisibleListener(activity: Activity, view: View, listener: OnSoftKeyBoardVisibleListener) {
        removeListener()
        val decorView = activity.window.decorView
        // isShow lives in the closure, so each new listener starts from hidden. If the keyboard is
        // already up, the first layout pass reports it.
        var isShow = false
        val l = ViewTreeObserver.OnGlobalLayoutListener {
            val rect = Rect()
            decorView.getWindowVisibleDisplayFrame(rect)
            // Example: with a 2000 px root and a visible bottom of 1200 px, the height is 800.
            // That is above 500, so the keyboard counts as shown with height 800.
            val height = decorView.rootView.height - rect.bottom
            // more than a quarter of the screen hidden: the keyboard is up
            val show = height > decorView.rootView.height / 4
            if (show != isShow) {
                isShow = show
                listener.showKeyBoard(show, if (show) height else 0)
            }
        }
        // The listener is attached to the given view's observer, while the measurements come from
        // the activity's decor view.
        view.viewTreeObserver.addOnGlobalLayoutListener(l)
        this.view = view
        layoutListener = l
    }

    fun removeListener() {
        view?.viewTreeObserver?.removeOnGlobalLayoutListener(layoutListener)
        view = null
        layoutListener = null
    }
}
