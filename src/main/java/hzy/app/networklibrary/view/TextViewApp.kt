/*
 * Extends TextView so focus and selection drive its look. An XML attribute can make it always
 * report focus, and public flags let setSelected also toggle fake bold text and swap the
 * background to imgResource. The highlight colour is made transparent on creation.
 */
package hzy.app.networklibrary.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import hzy.app.networklibrary.R

/**
 * TextView
 */
open class TextViewApp(mContext: Context, attributeSet: AttributeSet? = null) : TextView(mContext, attributeSet) {

    /**
     * Background resource applied when the view is selected and isSetBgBySelected is true.
     */
    var imgResource = 0
    var isBoldBySelected = false

    // 是否始终获取焦点
    private var alwaysFocused = false

    // 是否根据选中状态，设置背景
    var isSetBgBySelected = false

    init {
        init(mContext,attributeSet)
    }

    private fun init(mContext: Context, attributeSet: AttributeSet?) {
        val typedArray = mContext.obtainStyledAttributes(attributeSet, R.styleable.TextViewApp)
        alwaysFocused = typedArray.getBoolean(R.styleable.TextViewApp_is_focused_true, false)
        typedArray.recycle()
        highlightColor = resources.getColor(R.color.transparent)
    }

    /**
     * When alwaysFocused is set, the view reports focus regardless of its real focus state.
     */
    override fun isFocused(): Boolean {
        if (alwaysFocused) {
            return true
        }
        return super.isFocused()
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        if (isBoldBySelected) {
            paint?.isFakeBoldText = selected
        }
        if (isSetBgBySelected) {
            if (selected) {
                setBackgroundResource(imgResource)
            } else {
                // Resource 0 clears the background on deselection, removing any background set
                // earlier.
                setBackgroundResource(0)
            }
        }

    }
}
