package hzy.app.networklibrary.view

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent

/**
 * ViewPager that ignores swipes; pages change only through setCurrentItem or tabs.
 */
open class NoSlideViewPager(mContext: Context, attributeSet: AttributeSet? = null) : ViewPager(mContext, attributeSet) {
    override fun onInterceptTouchEvent(ev: MotionEvent?) = false

    override fun onTouchEvent(ev: MotionEvent?) = false
}
