/*
 * Shows a front and a back photo, each either a path or a tip drawable, and lets a fragment
 * replace them one photo at a time. initData stores the tip resources and installs the click
 * listeners, so taps do nothing before it runs; setData redraws both images from the two strings.
 * requestUploadPhoto passes both strings through uploadPhotoList, stores the returned URLs back
 * and posts a PhotoSelectEvent keyed by the fragment's hashCode.
 */
package hzy.app.networklibrary.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import hzy.app.networklibrary.R
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.basbean.PhotoSelectEvent
import org.greenrobot.eventbus.EventBus

/**
 * Front/back photo pair (e.g. both sides of an ID card). A tap opens the picker for the fragment
 * with requestCodeJust / requestCodeBack; the fragment hands the picked paths back through setData.
 */
open class LayoutPhotoUpload(mContext: Context, attributeSet: AttributeSet? = null) : FrameLayout(mContext, attributeSet) {
    /**
     * An empty string makes showPhoto show the tip drawable and makes uploadPhotoList leave the
     * slot unchanged.
     */
    var headIconJust = ""
    var headIconBack = ""
    val renxiangmianTipText: TextViewApp
    val guohuimianTipText: TextViewApp
    private val justImg: ImageView
    private val backImg: ImageView
    private var justTipRes = 0
    private var backTipRes = 0
    /**
     * Kept as a field because requestUploadPhoto reports it as the event's requestCode;
     * requestCodeBack is only captured by the click listener.
     */
    private var requestCodeJust = 1
    /**
     * Checked at tap time, so setDisallowEdit can change it after initData without reinstalling
     * listeners.
     */
    private var isDisallowEdit = false

    init {
        LayoutInflater.from(mContext).inflate(R.layout.view_layout_photo_upload, this)
        renxiangmianTipText = findViewById(R.id.renxiangmian_tip_text)
        guohuimianTipText = findViewById(R.id.guohuimian_tip_text)
        justImg = findViewById(R.id.renxiangmian_img)
        backImg = findViewById(R.id.guohuimian_img)
    }

    fun initData(mContext: BaseActivity, justTipRes: Int, backTipRes: Int, fragment: BaseFragment,
                 requestCodeJust: Int = 1, requestCodeBack: Int = 2) {
        this.justTipRes = justTipRes
        this.backTipRes = backTipRes
        this.requestCodeJust = requestCodeJust
        // Redraws with the paths already set, now that the tip resources are known.
        setData(headIconJust, headIconBack)
        // selectionMode 1 asks the picker for a single photo per side.
        justImg.setOnClickListener { if (!isDisallowEdit) openPicture(fragment, requestCodeJust, 1) }
        backImg.setOnClickListener { if (!isDisallowEdit) openPicture(fragment, requestCodeBack, 1) }
    }

    fun setData(headIconJust: String, headIconBack: String) {
        this.headIconJust = headIconJust
        this.headIconBack = headIconBack
        showPhoto(justImg, headIconJust, justTipRes)
        showPhoto(backImg, headIconBack, backTipRes)
    }

    fun setDisallowEdit(isDisallowEdit: Boolean) {
        this.isDisallowEdit = isDisallowEdit
    }

    fun hideGuohuiLayout() {
        findViewById<View>(R.id.guohuimian_layout).visibility = View.GONE
    }

    /**
     * Uploads the local photos, keeps their URLs in headIconJust/headIconBack and then posts
     * PhotoSelectEvent(eventType = fragment hashCode, requestCode = requestCodeJust, photo = front URL).
     */
    fun requestUploadPhoto(mContext: BaseActivity, fragment: BaseFragment) {
        // Index 0 is the front and index 1 the back, read back in the same order; the block runs
        // only when every upload succeeds, so a failure posts nothing.
        uploadPhotoList(mContext, listOf(headIconJust, headIconBack)) {
            headIconJust = it[0]
            headIconBack = it[1]
            EventBus.getDefault().post(PhotoSelectEvent().apply {
                eventType = fragment.hashCode().toString()
                // Only requestCodeJust is reported and photo carries only the front URL; the back
                // URL stays in headIconBack.
                requestCode = requestCodeJust
                photo = headIconJust
            })
        }
    }
}

internal fun showPhoto(img: ImageView, path: String, tipRes: Int) {
    if (path.isEmpty()) img.setImageResource(tipRes) else Glide.with(img).load(path).into(img)
}
