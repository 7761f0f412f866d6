/*
 * Cascading picker: wheel 0 lists list1, wheel 1 the list2 entry at wheel 0's value, wheel 2 the
 * list3 entry at both upper values. fill rebuilds one level and then each level below it, and show
 * makes a change in any wheel refill the wheels under it from position 0. The positive button
 * passes the current wheel values to the listener, with 0 for a missing third wheel and always 0
 * as the fourth argument.
 */
package hzy.app.pickerview.wheelview

import android.app.AlertDialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView

/**
 * Dialog with one wheel per list level (two when list3 is null); the lower wheels follow the
 * upper ones. "确定" hands the selected positions to the listener.
 */
open class OptionsPickerView<T>(
    private val mContext: Context,
    private val list1: List<T>,
    private val list2: List<List<T>?>,
    private val list3: List<List<List<T>?>?>?,
    private val options: IntArray,
    private val listener: OnOptionsSelectListener,
    private val title: String,
    private val titleColorRes: Int,
    private val itemText: (T) -> String
) {
    /**
     * Weight 1 with zero width gives every wheel an equal share; FOCUS_BLOCK_DESCENDANTS keeps the
     * wheel's inner text field from taking focus.
     */
    private val wheels = List(if (list3 == null) 2 else 3) {
        NumberPicker(mContext).apply {
            descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
            wrapSelectorWheel = false
            layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
        }
    }

    interface OnOptionsSelectListener {
        fun onOptionsSelect(options1: Int, options2: Int, options3: Int, options4: Int, v: View?)
    }

    private fun items(level: Int): List<T> = when (level) {
        0 -> list1
        // Out-of-range positions and null sublists end up as an empty list through the elvis
        // below.
        1 -> list2.getOrNull(wheels[0].value)
        else -> list3?.getOrNull(wheels[0].value)?.getOrNull(wheels[1].value)
    } ?: emptyList()

    /** Fills the wheel of this level and those below it, starting at the given positions. */
    private fun fill(level: Int, start: IntArray) {
        if (level >= wheels.size) return
        // An empty level still gets one blank entry so that maxValue is never below minValue; e.g.
        // no districts give a single "" row at position 0.
        val names = items(level).map(itemText).ifEmpty { listOf("") }.toTypedArray()
        wheels[level].apply {
            // Cleared first because NumberPicker rejects a range larger than the displayedValues
            // array still set from the previous fill.
            displayedValues = null
            minValue = 0
            maxValue = names.size - 1
            displayedValues = names
            // Clamps the start position, e.g. start 7 in a list of 3 shows position 2.
            value = start[level].coerceIn(0, names.size - 1)
        }
        fill(level + 1, start)
    }

    fun show() {
        fill(0, options)
        // A change in wheel i resets every lower wheel to 0; for the last wheel fill returns at
        // once.
        wheels.forEachIndexed { i, wheel -> wheel.setOnValueChangedListener { _, _, _ -> fill(i + 1, IntArray(3)) } }
        val titleView = TextView(mContext).apply {
            text = title
            gravity = Gravity.CENTER
            textSize = 16f
            setPadding(0, 40, 0, 20)
            setTextColor(resources.getColor(titleColorRes))
        }
        AlertDialog.Builder(mContext)
            .setCustomTitle(titleView)
            .setView(LinearLayout(mContext).apply { wheels.forEach { addView(it) } })
            .setNegativeButton("取消", null)
            .setPositiveButton("确定") { _, _ ->
                listener.onOptionsSelect(wheels[0].value, wheels[1].value, wheels.getOrNull(2)?.value ?: 0, 0, null)
            }
            .show()
    }
}
