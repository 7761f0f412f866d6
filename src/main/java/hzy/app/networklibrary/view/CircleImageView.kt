/*
 * Clips the drawn image to a circle centred in the view, with a diameter equal to the shorter
 * side.
 */
package hzy.app.networklibrary.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet

/**
 * ImageView clipped to the largest circle that fits in it.
 */
open class CircleImageView(mContext: Context, attributeSet: AttributeSet? = null) : AppCompatImageView(mContext, attributeSet) {
    private val path = Path()

    override fun onDraw(canvas: Canvas) {
        // The path is rebuilt on every draw so size changes are picked up, but the same Path
        // object is reused.
        path.reset()
        path.addCircle(width / 2f, height / 2f, minOf(width, height) / 2f, Path.Direction.CW)
        // save and restore keep the clip to the image alone, so later drawing on this canvas is
        // not clipped.
        canvas.save()
        canvas.clipPath(path)
        super.onDraw(canvas)
        canvas.restore()
    }
}
