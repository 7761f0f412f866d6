/*
 * Inflates a feedback-category chip. The selected state of R.id.text_item drives both its look:
 * the main-colour background drawable and white text when selected, grey text otherwise.
 */
package lornelix.hzy.app.mine

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.widget.FrameLayout
import hzy.app.networklibrary.view.TextViewApp
import lornelix.hzy.app.R

/**
 * Feedback category chip (R.id.text_item); its selected state shows the main-colour background.
 */
open class FankuiKindLayout(mContext: Context) : FrameLayout(mContext) {
    init {
        LayoutInflater.from(mContext).inflate(R.layout.mine_item_fankui_kind, this)
        findViewById<TextViewApp>(R.id.text_item).apply {
            imgResource = R.drawable.corner_big_bg_maincolor
            isSetBgBySelected = true
            // The selected state must come first in the list. The empty state array matches every
            // state, so any entry after it would never be used.
            setTextColor(ColorStateList(arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf()),
                intArrayOf(resources.getColor(R.color.white), resources.getColor(R.color.gray_3))))
        }
    }
}
