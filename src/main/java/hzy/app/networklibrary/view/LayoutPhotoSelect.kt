package hzy.app.networklibrary.view

import android.content.Context
import android.support.v4.app.Fragment
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import cn.luck.picture.lib.PictureSelector
import cn.luck.picture.lib.config.PictureMimeType
import hzy.app.networklibrary.R
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.basbean.PhotoListBean
import hzy.app.networklibrary.basbean.PhotoSelectEvent
import hzy.app.networklibrary.util.showToast
import hzy.app.osslibrary.OSSUploadProgressCallback
import hzy.app.osslibrary.OSSUploadUtil
import org.greenrobot.eventbus.EventBus

/**
 * Grid of up to maxNum photos plus an add cell; the add cell opens the multi-picker for the
 * activity with requestCode, and the activity hands the picked paths back through setData.
 */
open class LayoutPhotoSelect(mContext: Context, attributeSet: AttributeSet? = null) : FrameLayout(mContext, attributeSet) {
    private val autoLayout = AutoLineLayout(mContext)
    private val photoList = ArrayList<String>()
    private var maxNum = 9
    private var requestCode = 188
    private var cellSize = 0
    val currentRealImgListSize: Int
        get() = photoList.size

    init {
        addView(autoLayout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun initData(mContext: BaseActivity, maxNum: Int, requestCode: Int, numTipText: TextViewApp?, width: Int, spanCount: Int) {
        this.maxNum = maxNum
        this.requestCode = requestCode
        val margins = (layoutParams as? MarginLayoutParams)?.let { it.leftMargin + it.rightMargin } ?: 0
        cellSize = (width - margins - paddingLeft - paddingRight) / spanCount
        showList(mContext, numTipText)
    }

    /** Replaces the shown photos by the list (at most maxNum of them). */
    fun setData(mContext: BaseActivity, list: ArrayList<PhotoListBean>, numTipText: TextViewApp?) {
        photoList.clear()
        list.take(maxNum).forEach { photoList.add(it.photoPath ?: "") }
        showList(mContext, numTipText)
    }

    private fun showList(mContext: BaseActivity, numTipText: TextViewApp?) {
        numTipText?.text = "${photoList.size}/$maxNum"
        autoLayout.removeAllViews()
        val size = if (cellSize > 0) cellSize else ViewGroup.LayoutParams.WRAP_CONTENT
        (photoList + if (photoList.size < maxNum) listOf("") else listOf()).forEach { path ->
            val img = ImageView(mContext).apply {
                scaleType = ImageView.ScaleType.CENTER_CROP
                val p = resources.getDimensionPixelSize(R.dimen.dp_6)
                setPadding(p, p, p, p)
                setOnClickListener { openPicture(mContext, requestCode, 2) }
            }
            showPhoto(img, path, R.drawable.upload_img_tip)
            autoLayout.addView(img, ViewGroup.LayoutParams(size, size))
        }
    }

    /**
     * Uploads the local photos, then posts PhotoSelectEvent(eventType = hashCode of fragment, or of
     * mContext without one; requestCode; photo = the URLs joined by commas).
     */
    fun requestUploadPhoto(mContext: BaseActivity, fragment: BaseFragment? = null) {
        uploadPhotoList(mContext, photoList) { urls ->
            photoList.clear()
            photoList.addAll(urls)
            EventBus.getDefault().post(PhotoSelectEvent().apply {
                eventType = (fragment ?: mContext).hashCode().toString()
                requestCode = this@LayoutPhotoSelect.requestCode
                photo = urls.joinToString(",")
            })
        }
    }
}

/** Opens the picture picker (selectionMode 1 = one photo, 2 = several) for an activity or a fragment. */
internal fun openPicture(page: Any, requestCode: Int, selectionMode: Int) {
    (if (page is Fragment) PictureSelector.create(page) else PictureSelector.create(page as BaseActivity))
        .openGallery(PictureMimeType.ofImage())
        .selectionMode(selectionMode)
        .isCamera(true)
        .isGif(false)
        .compress(false)
        .forResult(requestCode)
}

/**
 * Uploads the local paths one after another (empty ones and URLs stay as they are), then hands
 * back the list with each local path replaced by its URL. A failed upload stops with a toast.
 */
internal fun uploadPhotoList(mContext: BaseActivity, paths: List<String>, done: (List<String>) -> Unit) {
    val i = paths.indexOfFirst { it.isNotEmpty() && !it.startsWith("http", true) }
    if (i < 0) return done(paths)
    mContext.showDialogLoading(true)
    OSSUploadUtil.uploadOss(mContext, paths[i], Constant.DIR_IMG, object : OSSUploadProgressCallback {
        override fun onUploading(current: Int, currentSize: String, totalSize: String) {
        }

        override fun onSuccess(fileName: String, filePath: String) {
            uploadPhotoList(mContext, paths.toMutableList().apply { set(i, fileName) }, done)
        }

        override fun onFail() {
            mContext.showDialogLoading(false)
            showToast(mContext, "上传图片失败")
        }
    })
}
