/*
 * onMeasure and onLayout share one walk, place, so the measured size and the child positions come
 * from the same wrapping rule. Children go left to right, and a new line starts when the next
 * child would pass the width. Each line is as tall as its tallest child, and gone children take no
 * room.
 */
package hzy.app.networklibrary.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

/**
 * Lays its children out left to right and starts a new line when the next child does not fit.
 */
open class AutoLineLayout(mContext: Context, attributeSet: AttributeSet? = null) : ViewGroup(mContext, attributeSet) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        for (i in 0 until childCount) measureChild(getChildAt(i), widthMeasureSpec, heightMeasureSpec)
        // With no width limit, every child stays on one line.
        val maxW = if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) Int.MAX_VALUE
        else MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        // A dry run that only sums up the space used; padding is added back around it.
        val size = place(maxW, false)
        setMeasuredDimension(resolveSize(size[0] + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize(size[1] + paddingTop + paddingBottom, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Lays out within the width actually given, minus padding.
        place(r - l - paddingLeft - paddingRight, true)
    }

    /** Walks the visible children line by line; returns the used width and height. */
    private fun place(maxW: Int, isLayout: Boolean): IntArray {
        var x = 0
        var y = 0
        var lineH = 0
        var usedW = 0
        for (i in 0 until childCount) {
            val v = getChildAt(i)
            if (v.visibility == View.GONE) continue
            // x > 0 puts a child wider than the line on a line of its own instead of leaving an
            // empty line. Example: with maxW 300 and three children 120 px wide, the third would
            // end at 360, so it moves down by the first line's height.
            if (x > 0 && x + v.measuredWidth > maxW) {
                x = 0
                y += lineH
                lineH = 0
            }
            if (isLayout) v.layout(paddingLeft + x, paddingTop + y, paddingLeft + x + v.measuredWidth, paddingTop + y + v.measuredHeight)
            x += v.measuredWidth
            usedW = maxOf(usedW, x)
            lineH = maxOf(lineH, v.measuredHeight)
        }
        // The height is the sum of the full lines plus the last one; with no visible children,
        // both values are 0.
        return intArrayOf(usedW, y + lineH)
    }
}
