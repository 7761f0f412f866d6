/*
 * Focuses an EditText and asks the input method service to show the soft keyboard for it.
 */
package hzy.app.networklibrary.util

import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

object EditTextUtil {
    /** 输入框获取焦点并弹出软键盘 */
    fun showSoft(context: Context, editText: EditText) {
        // Both focus flags are forced on first, because requestFocus fails on a view that cannot
        // take focus.
        editText.isFocusable = true
        editText.isFocusableInTouchMode = true
        editText.requestFocus()
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }
}
