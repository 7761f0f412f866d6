/*
 * Loads one order by id, shows its healthCode and travelCode images (or a placeholder drawable) in
 * two ImageViews, lets the user replace either one by picking a gallery image, and submits both
 * values back for the order. Pressing confirm starts a chain: uploadPhoto handles headIcon, then
 * uploadPhotoXcm handles headIconXcm, then requestUpdateData sends both, and the activity finishes
 * on success. Each step that holds a local path uploads it to OSS and replaces the field with the
 * returned file name before calling the next step. The steps share orderId, headIcon and
 * headIconXcm, so the second upload reads headIconXcm only after the first step has finished.
 * Other screens open it through newInstance, which passes orderId as an intent extra.
 */
package lornelix.hzy.app.main

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import cn.luck.picture.lib.PictureSelector
import cn.luck.picture.lib.config.PictureMimeType
import cn.luck.picture.lib.entity.LocalMedia

import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BasePermission
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.OrderInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.PermissionUtil
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.showToastCenterText
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.osslibrary.OSSUploadProgressCallback
import hzy.app.osslibrary.OSSUploadUtil

import lornelix.hzy.app.R
import lornelix.hzy.app.base.AppBaseActivity
import lornelix.hzy.app.util.isNoLoginToLogin

class UploadXcmPhotoActivity : AppBaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.main_activity_upload_xcm_photo
    }

    override fun getEmptyLayout(): View {
        return findViewById<NestedScrollView>(R.id.root_layout)
    }

    /**
     * Each image field holds one of three things: an http URL loaded from the order, a path picked
     * in the gallery, or the OSS file name returned by an upload; an empty string means no image.
     */
    private var orderId = ""
    private var headIcon = ""
    private var headIconXcm = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate so that orderId is already set if the base class's onCreate
        // runs initView and the first request, which passes orderId.
        orderId = intent.getStringExtra("orderId")
        super.onCreate(savedInstanceState)


    }

    override fun onResume() {
        super.onResume()

    }

    override fun initView() {
        findViewById<LayoutHeader>(R.id.layout_header).setTitle("上传乘客健康码")
        // The confirm button starts the upload chain with the health image; when
        // AppUtil.isFastClick() reports a fast click, the tap is dropped so a double tap does not
        // start two chains.
        findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            uploadPhoto(headIcon)
        }

        // Placeholders are set first, then the order request is sent; initViewData overwrites them
        // when the response arrives.
        initClickPhoto()

        initData()
    }


    override fun onDestroy() {
        super.onDestroy()
    }

    private fun initData() {
        showEmptyLoading()
        requestData()
    }

    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    /**
     * If the response has no data, the fields stay empty and the placeholders remain.
     */
    private fun requestData() {
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.httpApi.orderInfo(
                orderId
            ),
            mContext,
            this,
            object : HttpObserver<OrderInfoBean>(mContext) {
                override fun next(t: BaseResponse<OrderInfoBean>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@UploadXcmPhotoActivity, null)

                    val data = t.data
                    if (data != null) {

                        initViewData(data)
                    }
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@UploadXcmPhotoActivity, errorInfo, null)
                }
            })
    }

    private fun initViewData(info: OrderInfoBean) {
        headIcon = info.orderDetail.healthCode ?: ""
        headIconXcm = info.orderDetail.travelCode ?: ""
        if (headIcon.length > 0) {
            findViewById<ImageView>(R.id.header_icon)
                .setImageURLRound(
                    headIcon,
                    0
                )
        } else {
            findViewById<ImageView>(R.id.header_icon)
                .setImageURLRound(
                    R.drawable.upload_xcm,
                    0
                )
        }
        if (headIconXcm.length > 0) {
            findViewById<ImageView>(R.id.header_icon_xcm)
                .setImageURLRound(
                    headIconXcm,
                    0
                )
        } else {
            findViewById<ImageView>(R.id.header_icon_xcm)
                .setImageURLRound(
                    R.drawable.upload_xcm,
                    0
                )
        }
    }


    /**
     * By the time this runs, each non-empty value is either an http URL from the order or a file
     * name just returned by OSS. Empty values are sent as they are. On success the server's msg is
     * shown as a centered toast and the screen closes. On error the activity stays open with both
     * fields unchanged, so confirm can be pressed again.
     */
    private fun requestUpdateData() {
        BaseRequestUtil.requestApiString(
            BaseRequestUtil.httpApi.uploadXingchengma(
                orderId,
                headIcon,
                headIconXcm
            ),
            mContext,
            this,
            object : HttpObserver<String>(mContext) {
                override fun next(t: BaseResponse<String>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@UploadXcmPhotoActivity, null, 1)
                    mContext.showToastCenterText(t.msg)
                    finish()
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@UploadXcmPhotoActivity, errorInfo, null, 1)
                }
            })
    }


    /**
     * These two codes route a picker result in onActivityResult: 30 goes to headIcon and
     * header_icon, 31 goes to headIconXcm and header_icon_xcm.
     */
    private val requestCodeJiankangma = 30
    private val requestCodeXingchengma = 31
    private fun initClickPhoto() {

        // Both images start as the same placeholder drawable until the order data loads or the
        // user picks an image.
        findViewById<ImageView>(R.id.header_icon)
            .setImageURLRound(
                R.drawable.upload_xcm,
                0
            )

        findViewById<ImageView>(R.id.header_icon_xcm)
            .setImageURLRound(
                R.drawable.upload_xcm,
                0
            )


        findViewById<LinearLayout>(R.id.header_icon_layout).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            initPictureSelector(requestCodeJiankangma)
        }
        findViewById<LinearLayout>(R.id.header_icon_layout_xcm).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            initPictureSelector(requestCodeXingchengma)
        }
    }


    /**
     * Results with null data, or with a result code other than RESULT_OK, are ignored, and the
     * previous image is kept.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null) when (resultCode) {
            Activity.RESULT_OK -> when (requestCode) {
                requestCodeJiankangma -> {
                    val selectList: MutableList<LocalMedia> =
                        PictureSelector.obtainMultipleResult(data)
                    // Items whose pictureType does not contain "image" (case-insensitive) are
                    // skipped. If several images come back, the last one wins because each one
                    // overwrites headIcon. The stored path does not start with http, so
                    // uploadPhoto will upload it.
                    for (media in selectList) {
                        val mimeType = media.pictureType
                        when {
                            mimeType.contains("image", true) -> {
                                headIcon = media.path

                                findViewById<ImageView>(R.id.header_icon)
                                    .setImageURLRound(
                                        headIcon,
                                        0
                                    )
                            }
                        }
                    }
                }
                requestCodeXingchengma -> {
                    val selectList: MutableList<LocalMedia> =
                        PictureSelector.obtainMultipleResult(data)
                    // Same handling as the branch above, but it writes headIconXcm and
                    // header_icon_xcm.
                    for (media in selectList) {
                        val mimeType = media.pictureType
                        when {
                            mimeType.contains("image", true) -> {
                                headIconXcm = media.path

                                findViewById<ImageView>(R.id.header_icon_xcm)
                                    .setImageURLRound(
                                        headIconXcm,
                                        0
                                    )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Asks for both external-storage permissions. Only on grant does it open the gallery, with
     * forResult carrying requestCode back to onActivityResult. Both kinds of denial show the same
     * dialog and open nothing.
     */
    private fun initPictureSelector(requestCode: Int) {
        StringUtil.requestPermissions(mContext, object : BasePermission {
            override fun grantPermission(name: String) {
                PictureSelector.create(mContext)
                    .openGallery(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                    .theme(R.style.picture_QQ_style)// 主题样式设置 具体参考 values/styles
                    .selectionMode(1)// 多选 or 单选
                    .previewImage(true)// 是否可预览图片
                    .imageSpanCount(3)// 每行显示个数
                    .isCamera(true)// 是否显示拍照按钮
                    .isGif(false)// 是否显示gif图片
                    .isZoomAnim(true)// 图片列表点击 缩放效果
                    .enableCrop(false)// 是否裁剪
                    .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                    .showCropFrame(true)
                    .showCropGrid(false)// 是否显示裁剪矩形网格
                    .compress(false)// 是否压缩
                    .synOrAsy(true)//同步true或异步false 压缩
                    .minimumCompressSize(100)// 小于100kb的图片不压缩
                    .forResult(requestCode)//结果回调onActivityResult code
            }

            override fun deniedAskPermission(name: String) {
                PermissionUtil.showPermissionDialog(
                    mContext,
                    getString(R.string.duxie_quxian_jujue_tip_text)
                )
            }

            override fun deniedNoAskPermission(name: String) {
                PermissionUtil.showPermissionDialog(
                    mContext,
                    getString(R.string.duxie_quxian_jujue_tip_text)
                )
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)

    }

    private fun uploadPhoto(imageUrl: String) {
        showDialogLoading(true)

        if (imageUrl.length == 0) {
            uploadPhotoXcm(headIconXcm)
            return
        }
        if (imageUrl.startsWith("http", true)) {
            uploadPhotoXcm(headIconXcm)
        } else {
            OSSUploadUtil.uploadOss(
                mContext,
                imageUrl,
                Constant.DIR_IMG,
                object : OSSUploadProgressCallback {
                    override fun onUploading(
                        current: Int,
                        currentSize: String,
                        totalSize: String
                    ) {
                        LogUtil.show(
                            "=======current=======${current}===========currentSize======${currentSize}==========totalSize=======${totalSize}========${Thread.currentThread().name}",
                            this@UploadXcmPhotoActivity
                        )
                    }

                    override fun onSuccess(fileName: String, filePath: String) {
                        LogUtil.show(
                            "====fileName=====${fileName}=======filePath=======${filePath}========${Thread.currentThread().name}",
                            this@UploadXcmPhotoActivity
                        )
                        // This writes the field, not the imageUrl parameter, so requestUpdateData
                        // later sends the OSS name in place of the local path.
                        headIcon = fileName
                        uploadPhotoXcm(headIconXcm)
                    }

                    // A failed upload ends the chain: the loading dialog is hidden, a toast is
                    // shown, and neither the second upload nor requestUpdateData runs. headIcon
                    // keeps its local path, so pressing confirm again retries the upload.
                    override fun onFail() {
                        LogUtil.show(
                            "========${Thread.currentThread().name}",
                            this@UploadXcmPhotoActivity
                        )
                        showDialogLoading(false)
                        this@UploadXcmPhotoActivity.showToast(
                            "上传图片失败"
                        )
                    }
                })
        }
    }

    /**
     * Second link of the chain, with the same three cases as uploadPhoto, but it ends in
     * requestUpdateData. It shows the loading dialog again because it is reached either right away
     * or from the first upload's onSuccess.
     */
    private fun uploadPhotoXcm(imageUrl: String) {
        showDialogLoading(true)

        if (imageUrl.length == 0) {
            requestUpdateData()
            return
        }
        if (imageUrl.startsWith("http", true)) {
            requestUpdateData()
        } else {
            OSSUploadUtil.uploadOss(
                mContext,
                imageUrl,
                Constant.DIR_IMG,
                object : OSSUploadProgressCallback {
                    override fun onUploading(
                        current: Int,
                        currentSize: String,
                        totalSize: String
                    ) {
                        LogUtil.show(
                            "=======current=======${current}===========currentSize======${currentSize}==========totalSize=======${totalSize}========${Thread.currentThread().name}",
                            this@UploadXcmPhotoActivity
                        )
                    }

                    override fun onSuccess(fileName: String, filePath: String) {
                        LogUtil.show(
                            "====fileName=====${fileName}=======filePath=======${filePath}========${Thread.currentThread().name}",
                            this@UploadXcmPhotoActivity
                        )
                        // Stores the returned name in the field that requestUpdateData reads next.
                        headIconXcm = fileName
                        requestUpdateData()
                    }

                    // As with the first upload, a failure stops the chain before the order update.
                    // headIcon may already hold an OSS name at this point, so a retry will skip
                    // re-uploading it.
                    override fun onFail() {
                        LogUtil.show(
                            "========${Thread.currentThread().name}",
                            this@UploadXcmPhotoActivity
                        )
                        showDialogLoading(false)
                        this@UploadXcmPhotoActivity.showToast(
                            "上传图片失败"
                        )
                    }
                })
        }
    }

    companion object {
        /**
         * The screen is started only when mContext.isNoLoginToLogin() returns true; otherwise
         * nothing is opened.
         */
        fun newInstance(mContext: BaseActivity, orderId: String) {
            if (!mContext.isNoLoginToLogin()) {
                return
            }
            mContext.startActivity(
                Intent(
                    mContext,
                    UploadXcmPhotoActivity::class.java
                )
                    .putExtra("orderId", orderId)
            )
        }
    }
}
