/*
 * Draws a horizontal divider under list items. getItemOffsets reserves span pixels below each item
 * that hasLine accepts, and onDraw paints a rect into exactly that gap, so both use the same test.
 * Builder turns color and dimension resources into pixel values before build.
 */
package hzy.app.networklibrary.view.headerrecycler

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * Divider of span pixels under each row, indented by the left/right paddings; the last row's
 * divider only with showLastLine.
 */
open class LinearItemDecoration(color: Int, private val span: Int, private val left: Int, private val right: Int,
                                private val showLastLine: Boolean) : RecyclerView.ItemDecoration() {
    /**
     * With Builder's default color 0 the paint is fully transparent.
     */
    private val paint = Paint().apply { this.color = color }

    /**
     * The last adapter position is itemCount - 1; e.g. with 5 items, position 4 gets no line
     * unless showLastLine is true.
     */
    private fun hasLine(view: View, parent: RecyclerView, state: RecyclerView.State) =
        showLastLine || parent.getChildAdapterPosition(view) < state.itemCount - 1

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(0, 0, 0, if (hasLine(view, parent, state)) span else 0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val v = parent.getChildAt(i)
            if (!hasLine(v, parent, state)) continue
            // The rect starts at the child's bottom and is span pixels tall, filling the offset
            // reserved in getItemOffsets; horizontally it runs from the parent's left padding plus
            // left to its width minus right padding and right.
            c.drawRect((parent.paddingLeft + left).toFloat(), v.bottom.toFloat(),
                (parent.width - parent.paddingRight - right).toFloat(), (v.bottom + span).toFloat(), paint)
        }
    }

    open class Builder(private val mContext: Context) {
        private var color = 0
        /**
         * Default divider height is one pixel; setSpan replaces it with a dimension resource in
         * pixels.
         */
        private var span = 1
        private var left = 0
        private var right = 0
        private var showLastLine = true

        fun setColorResource(colorRes: Int): Builder = apply { color = ContextCompat.getColor(mContext, colorRes) }

        fun setSpan(dimenRes: Int): Builder = apply { span = mContext.resources.getDimensionPixelSize(dimenRes) }

        fun setLeftPadding(dimenRes: Int): Builder = apply { left = mContext.resources.getDimensionPixelSize(dimenRes) }

        /**
         * The Float overloads take raw pixels and truncate toward zero, e.g. 12.7f gives 12.
         */
        fun setLeftPadding(px: Float): Builder = apply { left = px.toInt() }

        fun setRightPadding(dimenRes: Int): Builder = apply { right = mContext.resources.getDimensionPixelSize(dimenRes) }

        fun setRightPadding(px: Float): Builder = apply { right = px.toInt() }

        fun setShowLastLine(show: Boolean): Builder = apply { showLastLine = show }

        fun build() = LinearItemDecoration(color, span, left, right, showLastLine)
    }
}
