/*
 * Runs real-name verification. The user enters a name and ID number, the app checks them, and the
 * server returns a certify id. The Aliyun face SDK then verifies that id, and the server is asked
 * to confirm the result. On load the fragment fetches the user's info. If a verification record
 * already exists, the inputs are filled and locked, and the confirm button only shows a toast.
 * facePhoto, faceCardName and faceCardNo are cleared together on each failure path; the name and
 * number are copied only after the server confirms. Calls run in order: confirm click, token
 * request, SDK verify, result request, then a restart into MainActivity.
 */
package lornelix.hzy.app.mine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout

import com.aliyun.aliyunface.api.ZIMFacade
import com.aliyun.aliyunface.api.ZIMFacadeBuilder
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.CardInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.AppUtilJava
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.setShimingrenzhengInfo
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.showToastCenterText
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.EditTextApp
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.osslibrary.OSSUploadProgressCallback
import hzy.app.osslibrary.OSSUploadUtil

import java.io.File

import lornelix.hzy.app.MainActivity
import lornelix.hzy.app.R

class UploadInfoRenzhengFragment : BaseFragment() {
    private var entryType = 0
    /**
     * Reset to false at the start of each token request and set to true only inside the result
     * request's success handler.
     */
    private var isRenzhengSuccess = false
    /** 姓名 */
    private var cardName = ""
    /** 身份证的号码 */
    private var cardNo = ""
    /**
     * Holds the face image reference; set by the upload path and emptied whenever the token,
     * verify or upload step fails.
     */
    internal var facePhoto = ""
    /**
     * Filled from the two inputs only after the server confirms the result; each failure path in
     * the token request empties it back to "".
     */
    internal var faceCardName = ""
    internal var faceCardNo = ""

    override fun getEmptyLayout(): View {
        return mView.findViewById<LinearLayout>(R.id.root_layout)
    }

    /**
     * Arguments come from newInstance. Missing keys fall back to 0 or "", so initView only
     * prefills inputs that arrived non-empty.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            entryType = arguments?.getInt("entryType") ?: 0
            cardNo = arguments?.getString("cardNo") ?: ""
            cardName = arguments?.getString("cardName") ?: ""
        }
    }

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (!isInitRoot) {
            return
        }
    }

    /**
     * Builds the root lazily when the fragment becomes visible, but only after the view exists and
     * only once. onCreateView covers the case where the fragment is already visible when its view
     * is created.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            if (!isInitView) {
                return
            }
            if (!isInitRoot) {
                initRootLayout()
            }
        }
    }

    /**
     * After the base call, the root is built at once if the fragment is already visible; otherwise
     * setUserVisibleHint builds it later.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        if (isUserVisible) {
            initRootLayout()
        }
        return mView
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot) {
            return
        }
        LogUtil.show("实名认证 onResume", "实名认证")
    }

    override fun initView(mView: View) {
        // Caps the name input at 12 characters and the ID number input at 18.
        AppUtil.setLengthInputFilter(mView.findViewById<EditText>(R.id.card_name_text), 12)
        AppUtil.setLengthInputFilter(mView.findViewById<EditText>(R.id.card_no_text), 18)

        // Prefilled text gets its cursor placed at the end, so further typing appends.
        if (cardName.length>0) {
            mView.findViewById<EditTextApp>(R.id.card_name_text).setText(cardName)
            mView.findViewById<EditTextApp>(R.id.card_name_text).setSelection(cardName.length)
        }

        if (cardNo.length>0) {
            mView.findViewById<EditTextApp>(R.id.card_no_text).setText(cardNo)
            mView.findViewById<EditTextApp>(R.id.card_no_text).setSelection(cardNo.length)
        }

        mView.findViewById<CircleImageView>(R.id.renlian_renzheng_tip_img).setCircleImageUrl(R.drawable.rlsb)

        // Checks run in order and stop at the first failure: an empty name or number shows that
        // field's hint as a toast, and a number failing IDCardValidate shows a format toast. Only
        // when all pass is a token requested. isFastClick drops repeated taps.
        mView.findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (AppUtil.isFastClick()) {
                    return
                }
                // 姓名
                val etNameView = mView.findViewById<EditTextApp>(R.id.card_name_text)
                val etNameText = etNameView.text

                if (etNameText == null || etNameText.length == 0) {
                    mContext.showToast(etNameView.hint.toString())
                    return
                }

                // 身份证号码
                val etNoView = mView.findViewById<EditTextApp>(R.id.card_no_text)
                val etNoText = etNoView.text
                if (etNoText == null || etNoText.length == 0) {
                    mContext.showToast(etNoView.hint.toString())
                    return
                }

                // 检查是否为身份证号格式
                if (!AppUtilJava.IDCardValidate(mView.findViewById<EditTextApp>(R.id.card_no_text).text.toString())) {
                    mContext.showToast("请填写真实的身份证号")
                    return
                }

                // 获取服务端临时token
                requestGetRenlianshibieToken()
            }
        })
    }

    /**
     * Puts the page in its loading state and fetches user info; retry repeats exactly this.
     */
    override fun initData() {
        showEmptyLoading()
        requestData()
    }

    /** 点击提示 刷新 */
    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    /** 请求数据 获取信息 */
    private fun requestData() {
        // Null data leaves the form editable, with whatever initView prefilled; errors go to the
        // shared error handler.
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.userInfo(getUserId(mContext)), mContext, this@UploadInfoRenzhengFragment, object : HttpObserver<PersonInfoBean>(mContext) {
            override fun next(t: BaseResponse<PersonInfoBean>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@UploadInfoRenzhengFragment, null)
                val bean = t.data
                if (bean == null) {
                    return
                }
                initViewData(bean)
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@UploadInfoRenzhengFragment, errorInfo, null)
            }
        })
    }

    /** 请求数据返回来 修改视图 */
    private fun initViewData(bean: PersonInfoBean) {
        // A realPeopleAuth with a nonzero id counts as already verified. Both inputs are disabled
        // and filled with the stored values (null becomes ""). The confirm listener is replaced,
        // so tapping only toasts and no new verification can start. With id 0 nothing here
        // changes.
        val realPeopleAuth = bean.realPeopleAuth
        if (realPeopleAuth.id != 0) {
            val cretName = realPeopleAuth.cretName
            val cretNo = realPeopleAuth.cretNo
            mView.findViewById<EditTextApp>(R.id.card_name_text).isEnabled = false
            mView.findViewById<EditTextApp>(R.id.card_name_text).setText(cretName ?: "")
            mView.findViewById<EditTextApp>(R.id.card_name_text).setSelection((cretName ?: "").length)

            mView.findViewById<EditTextApp>(R.id.card_no_text).isEnabled = false
            mView.findViewById<EditTextApp>(R.id.card_no_text).setText(cretNo ?: "")
            mView.findViewById<EditTextApp>(R.id.card_no_text).setSelection((cretNo ?: "").length)

            mView.findViewById<TextViewApp>(R.id.confirm_text).text = "已完成人脸识别"
            mView.findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (AppUtil.isFastClick()) {
                        return
                    }
                    mContext.showToast("已完成人脸识别")
                }
            })
        }
    }


    /** 请求服务端获取人脸token */
    internal fun requestGetRenlianshibieToken() {
        // Shows a blocking dialog and gathers device meta info from the face SDK. It sends that
        // info with the current name and number text to get a certify id.
        mContext.showDialogLoading(true)
        val metaInfos = ZIMFacade.getMetaInfos(mContext)
        LogUtil.show("getMetaInfos:$metaInfos", "实名认证")
        isRenzhengSuccess = false
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.getRenlianshibieToken(mView.findViewById<EditTextApp>(R.id.card_name_text).text.toString(), mView.findViewById<EditTextApp>(R.id.card_no_text).text.toString(),
                metaInfos), mContext, this@UploadInfoRenzhengFragment, object : HttpObserver<CardInfoBean>(mContext) {
            override fun next(t: BaseResponse<CardInfoBean>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@UploadInfoRenzhengFragment, null, 1)
                val bean = t.data
                // Missing data or an empty certifyId counts as failure: toast, clear the face
                // fields and restore the default tip image.
                if (bean == null || bean.certifyId.isNullOrEmpty()) {
                    mContext.showToast("获取实名认证CertifyId为空")
                    faceCardName = ""
                    faceCardNo = ""
                    facePhoto = ""

                    mView.findViewById<CircleImageView>(R.id.renlian_renzheng_tip_img).setCircleImageUrl(R.drawable.rlsb)
                    return
                }
                // In the SDK callback only a non-null response with code 1000 continues, by asking
                // the server for the result. Any other code, or a null response, shows a centered
                // failure toast and clears the face fields.
                ZIMFacadeBuilder.create(mContext).verify(bean.certifyId, true) { response ->
                    LogUtil.show("response " + response + "  code " + response?.code + "  reason " + response?.reason, "实名认证")
                    if (response != null && response.code == 1000) {
                        // 请求是否通过人脸识别
                        requestGetRenlianResult(bean.certifyId)
                    } else {
                        mContext.showToastCenterText("实名认证失败")
                        faceCardName = ""
                        faceCardNo = ""
                        facePhoto = ""
                        mView.findViewById<CircleImageView>(R.id.renlian_renzheng_tip_img).setCircleImageUrl(R.drawable.rlsb)
                    }
                    true
                }
            }

            // A network or server error clears the face fields the same way as a failed verify.
            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@UploadInfoRenzhengFragment, errorInfo, null, 1)
                faceCardName = ""
                faceCardNo = ""
                facePhoto = ""
                mView.findViewById<CircleImageView>(R.id.renlian_renzheng_tip_img).setCircleImageUrl(R.drawable.rlsb)
            }
        })
    }

    /** 请求检测是否实名认证通过 */
    internal fun requestGetRenlianResult(certifyId: String) {
        // next only runs the shared completion handler and does not read the response body. The
        // flow then copies the inputs into faceCardName/faceCardNo, marks success, and stores
        // status 1 through setShimingrenzhengInfo. It opens MainActivity and finishes the host
        // activity, so the fragment is gone after this.
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.getRenlianResult(certifyId), mContext, this@UploadInfoRenzhengFragment, object : HttpObserver<CardInfoBean>(mContext) {
            override fun next(t: BaseResponse<CardInfoBean>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@UploadInfoRenzhengFragment, null, 1)
                // 识别成功保存当前输入的姓名和身份证号
                faceCardName = mView.findViewById<EditTextApp>(R.id.card_name_text).text.toString()
                faceCardNo = mView.findViewById<EditTextApp>(R.id.card_no_text).text.toString()

                mContext.showToastCenterText("已完成人脸识别")
                isRenzhengSuccess = true
                mContext.setShimingrenzhengInfo(1)

                MainActivity.newInstance(mContext)
                mContext.finish()
            }

            // On error only the shared handler runs; the face fields are left as they were and the
            // user can tap confirm again.
            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@UploadInfoRenzhengFragment, errorInfo, null, 1)
            }
        })
    }

    /** 人脸识别成功后的装截始图片 */
    private fun requestZhuancunPhoto(imgUrlLng: String) {
        // Downloads the image at the given URL to a local file with Glide. It shows the remote URL
        // in the tip image and passes the file's absolute path on for upload.
        Glide.with(mContext).asFile().load(imgUrlLng).into(object : SimpleTarget<File>() {
            override fun onResourceReady(resource: File, transition: Transition<in File>?) {
                mView.findViewById<CircleImageView>(R.id.renlian_renzheng_tip_img).setCircleImageUrl(imgUrlLng)
                uploadPhotoRenlianResult(resource.absolutePath)
            }
        })
    }

    /** 上传图片后，请求 */
    private fun uploadPhotoRenlianResult(imageUrl: String) {
        mContext.showDialogLoading(true)
        if (imageUrl.length == 0) {
            facePhoto = ""
            mView.findViewById<CircleImageView>(R.id.renlian_renzheng_tip_img).setCircleImageUrl(R.drawable.rlsb)
            return
        }
        // oss文件的时候，这里可能已经是路径了 不需要再上传了
        if (imageUrl.startsWith("http", true)) {
            facePhoto = imageUrl
            mView.findViewById<CircleImageView>(R.id.renlian_renzheng_tip_img).setCircleImageUrl(facePhoto)
        } else {
            OSSUploadUtil.uploadOss(mContext, imageUrl, Constant.DIR_IMG, object : OSSUploadProgressCallback {
                override fun onUploading(current: Int, currentSize: String, totalSize: String) {
                    LogUtil.show("=======current=======" + current + "===========currentSize======" + currentSize + "==========totalSize=======" + totalSize + "========" + Thread.currentThread().name, this@UploadInfoRenzhengFragment)
                }

                // facePhoto takes the returned fileName, not filePath, and the tip image is
                // reloaded from it.
                override fun onSuccess(fileName: String, filePath: String) {
                    LogUtil.show("====fileName=====" + fileName + "=======filePath=======" + filePath + "========" + Thread.currentThread().name, this@UploadInfoRenzhengFragment)
                    mContext.showDialogLoading(false)
                    facePhoto = fileName
                    mView.findViewById<CircleImageView>(R.id.renlian_renzheng_tip_img).setCircleImageUrl(facePhoto)
                }

                // Failure closes the dialog, empties facePhoto, toasts and falls back to the
                // default tip image.
                override fun onFail() {
                    facePhoto = ""
                    LogUtil.show("========" + Thread.currentThread().name, this@UploadInfoRenzhengFragment)
                    mContext.showDialogLoading(false)
                    mContext.showToast("上传图片失败")
                    mView.findViewById<CircleImageView>(R.id.renlian_renzheng_tip_img).setCircleImageUrl(R.drawable.rlsb)
                }
            })
        }
    }


    override fun onDestroy() {
        super.onDestroy()
    }

    companion object {
        /**
         * Packs the prefill values into the arguments Bundle read back in onCreate; entryType
         * defaults to 0 when omitted.
         */
        fun newInstance(cardName: String, cardNo: String, entryType: Int = 0): UploadInfoRenzhengFragment {
            val uploadInfoRenzhengFragment = UploadInfoRenzhengFragment()
            val bundle = Bundle()
            bundle.putInt("entryType", entryType)
            bundle.putString("cardName", cardName)
            bundle.putString("cardNo", cardNo)
            uploadInfoRenzhengFragment.arguments = bundle
            return uploadInfoRenzhengFragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.mine_fragment_upload_info_renzheng
    }
}
