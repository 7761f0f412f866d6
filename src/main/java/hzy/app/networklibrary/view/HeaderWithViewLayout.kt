/*
 * Fills a FrameLayout with one CircleImageView and sets its image from a resource id or, through
 * Glide, from a URL.
 */
package hzy.app.networklibrary.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import hzy.app.networklibrary.R

/**
 * Round avatar, from a drawable or from a URL (default avatar while loading or when missing).
 */
open class HeaderWithViewLayout(mContext: Context, attributeSet: AttributeSet? = null) : FrameLayout(mContext, attributeSet) {
    /**
     * CENTER_CROP fills the whole view before the circle clip, so non-square images keep their
     * proportions and leave no empty edges.
     */
    private val headIcon = CircleImageView(mContext).apply { scaleType = ImageView.ScaleType.CENTER_CROP }

    init {
        addView(headIcon, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setHeadIcon(res: Int) {
        headIcon.setImageResource(res)
    }

    fun setHeadIcon(url: String?) {
        // Glide.with(view) ties the request to the lifecycle of the view's host. A null URL or a
        // failed load shows the default avatar drawable.
        Glide.with(headIcon).load(url)
            .apply(RequestOptions().placeholder(R.drawable.yhtx_default).error(R.drawable.yhtx_default))
            .into(headIcon)
    }
}
