/*
 * Shows a fixed rating as stars plus a numeric label: construction inflates the layout into this
 * FrameLayout and locks the stars against touch, so showScore is the only way the rating changes.
 */
package lornelix.hzy.app.star

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.view.TextViewApp

import lornelix.hzy.app.R

/**
 * 星星评价布局
 */
class StarLayout(mContext: Context, attributeSet: AttributeSet? = null) : FrameLayout(mContext, attributeSet) {
    private lateinit var view: View

    init {
        init(mContext)
    }

    private fun init(mContext: Context) {
        view = LayoutInflater.from(mContext).inflate(R.layout.star_item_star_layout, this)
        // Inflating with this as root attaches the children and returns this layout itself, so
        // wrap-content applies to StarLayout.
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        findViewById<Star>(R.id.star).setAllowTouch(false)
    }


/**刷新分数*/
    fun showScore(score: Double) {
        findViewById<Star>(R.id.star).setMark(score.toFloat())

        findViewById<TextViewApp>(R.id.star_num_text).text = AppUtil.formatPrice(score)
    }
}
