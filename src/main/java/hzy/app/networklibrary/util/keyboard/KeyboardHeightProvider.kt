/*
 * Uses the same keyboard detection as KeyBoardUtil, attached to the activity's decor view by start
 * and detached by close. It also saves the latest shown height into AppUtil.keyboardHeight.
 */
package hzy.app.networklibrary.util.keyboard

import android.app.Activity
import android.graphics.Rect
import android.view.ViewTreeObserver
import hzy.app.networklibrary.util.AppUtil

/** 软键盘高度：start() 开始监听，close() 结束 */
open class KeyboardHeightProvider(private val activity: Activity?, private val observer: KeyboardHeightObserver) {
    /**
     * The state survives close and start, so after a restart no event fires until the state
     * changes.
     */
    private var isShow = false
    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        // With a null activity the listener returns at once, and start and close do nothing.
        val decorView = activity?.window?.decorView ?: return@OnGlobalLayoutListener
        val rect = Rect()
        decorView.getWindowVisibleDisplayFrame(rect)
        val height = decorView.rootView.height - rect.bottom
        val show = height > decorView.rootView.height / 4
        if (show != isShow) {
            isShow = show
            // Only shown heights are stored, so the saved value is still there after the keyboard
            // closes.
            if (show) AppUtil.keyboardHeight = height
            observer.onKeyboardHeightChanged(show, if (show) height else 0)
        }
    }

    interface KeyboardHeightObserver {
        fun onKeyboardHeightChanged(isShow: Boolean, height: Int)
    }

    fun start() {
        activity?.window?.decorView?.viewTreeObserver?.addOnGlobalLayoutListener(layoutListener)
    }

    fun close() {
        activity?.window?.decorView?.viewTreeObserver?.removeOnGlobalLayoutListener(layoutListener)
    }
}
