/*
 * Collects a profile made of an avatar, text fields and four two-sided photo upload layouts,
 * checks it, and sends it to the server. The entry type, read from the arguments, decides whether
 * an existing profile is loaded and which update call is used. Photos picked in the gallery come
 * back through onActivityResult. Identity card photos are uploaded at once and sent for card
 * recognition. On submit, uploads run one after another, each started when eventInfo receives the
 * previous layout's PhotoSelectEvent, and the chain ends in requestUpdateInfo. After success, or
 * after a payment reported by the Alipay thread or by eventPay, the user is sent to the face
 * recognition screen or to MainActivity.
 */
package lornelix.hzy.app.mine

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import cn.luck.picture.lib.PictureSelector
import cn.luck.picture.lib.config.PictureMimeType

import com.alipay.sdk.app.PayTask
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import hzy.app.networklibrary.basbean.PaySuccessEvent
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.basbean.PhotoListBean
import hzy.app.networklibrary.basbean.PhotoSelectEvent
import hzy.app.networklibrary.basbean.UpdateUserInfoEvent
import hzy.app.networklibrary.basbean.WxPayEvent
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BasePermission
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.CardInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.AppUtilJava
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.PermissionUtil
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.setHasBaseInfo
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.showToastCenterText
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.EditTextApp
import hzy.app.networklibrary.view.HeaderWithViewLayout
import hzy.app.networklibrary.view.LayoutPhotoSelect
import hzy.app.networklibrary.view.LayoutPhotoUpload
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.osslibrary.OSSUploadProgressCallback
import hzy.app.osslibrary.OSSUploadUtil

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

import lornelix.hzy.app.MainActivity
import lornelix.hzy.app.R

/**
 * Every view is looked up again through mView.findViewById where it is needed, so the visibility
 * and selection of views are the form's state, and several checks read them.
 */
class UploadInfoFragment : BaseFragment() {

    /**
     * The two entry modes. newInstance stores one under the "entryType" argument, and onCreate
     * reads it back.
     */
    companion object {
        const val ENTRY_TYPE_BASE_INFO = 0
        const val ENTRY_TYPE_USER_INFO = 1

        /**
         * Pass ENTRY_TYPE_BASE_INFO or ENTRY_TYPE_USER_INFO. Any other value makes both
         * isFromBaseInfo and isFromUserInfo false, so no profile is loaded and the non-pay update
         * call is used.
         */
        fun newInstance(entryType: Int): UploadInfoFragment {
            val fragment = UploadInfoFragment()
            val bundle = Bundle()
            bundle.putInt("entryType", entryType)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.mine_fragment_upload_info
    }

    override fun getEmptyLayout(): View? {
        return mView.findViewById(R.id.root_layout)
    }

    /**
     * Defaults to the base-info mode. getInt in onCreate also yields 0 when the key is absent,
     * which is the same mode.
     */
    private var entryType = ENTRY_TYPE_BASE_INFO
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before onCreateView, so initView and initData already see the final entry type.
        arguments?.let {
            entryType = it.getInt("entryType")
        }
    }

    internal fun isFromBaseInfo(): Boolean {
        return entryType == ENTRY_TYPE_BASE_INFO
    }

    private fun isFromUserInfo(): Boolean {
        return entryType == ENTRY_TYPE_USER_INFO
    }

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (!isInitRoot()) {
        }
    }

    /**
     * Root setup is lazy. This hook does nothing until the view exists, and after that it runs
     * initRootLayout on the first visible call for which isInitRoot() is false.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView()) {
            return
        }
        if (isVisibleToUser) {
            if (!isInitRoot()) {
                initRootLayout()
            }
        }
    }

    /**
     * Covers a fragment that is visible as soon as its view is created, because setUserVisibleHint
     * would have returned early before mView existed.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        if (isUserVisible()) {
            initRootLayout()
        }
        return mView
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
        }
    }

    /**
     * Copied from the form just before face recognition starts, then passed to
     * UploadInfoRenzhengActivity by requestGetRenlianshibieToken.
     */
    private var facePhoto = ""
    private var faceCardName = ""
    private var faceCardNo = ""
    /**
     * The identity card layout is set up without request codes, so it uses its own codes 1 and 2
     * (front and back). The other three layouts get the 30-series pairs declared below.
     * onActivityResult and eventInfo route on exactly these codes.
     */
    override fun initView(mView: View) {
        mView.findViewById<LinearLayout>(R.id.yyzz_layout).visibility = View.GONE
        mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload).initData(mContext, R.drawable.upload_img_tip,
            R.drawable.upload_img_tip, this);
        mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload).renxiangmianTipText.setText("上传身份证人像面")
        mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload).guohuimianTipText.setText("上传身份证国徽面")

        mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload_jsz).initData(mContext, R.drawable.upload_img_tip,
            R.drawable.upload_img_tip, this, requestTypeJustJsz, requestTypeBackJsz)
        mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload_jsz).renxiangmianTipText.setText("上传驾驶证正面")
        mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload_jsz).guohuimianTipText.setText("上传驾驶证反面")

        mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload_car).initData(mContext, R.drawable.upload_img_tip,
            R.drawable.upload_img_tip, this, requestTypeJustCar, requestTypeBackCar)
        mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload_car).renxiangmianTipText.setText("上传出租车证件")
        mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload_car).guohuimianTipText.setText("上传出租车证件")
        // The car layout keeps only its front half. The back-half checks in the submit listener
        // test that half's visibility for this reason.
        mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload_car).hideGuohuiLayout()

        mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload_xsz).initData(mContext, R.drawable.upload_img_tip,
            R.drawable.upload_img_tip, this, requestTypeJustXsz, requestTypeBackXsz)
        mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload_xsz).renxiangmianTipText.setText("上传行驶证主页")
        mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload_xsz).guohuimianTipText.setText("上传行驶证副业")

        initClickPhoto()

        // The type selector appears only in the base-info mode. requestUpdateInfo reads this
        // visibility to decide whether to send a type at all.
        mView.findViewById<LinearLayout>(R.id.leixing_select_layout).visibility = if (isFromBaseInfo()) View.VISIBLE else View.GONE
        mView.findViewById<View>(R.id.leixing_select_layout_view_tip).visibility = if (isFromBaseInfo()) View.VISIBLE else View.GONE
        // The first type starts selected, and daijiaNoSelectView below shows the car views to
        // match it. Selection and car-view visibility must change together.
        mView.findViewById<TextViewApp>(R.id.dache_dan_tip).isSelected = true
        mView.findViewById<TextViewApp>(R.id.daijia_dan_tip).isSelected = false

        daijiaNoSelectView()

        // The two type tips act as a two-way radio. Each click selects one, clears the other and
        // shows or hides the car photo and plate field. It is blocked while editing is locked.
        mView.findViewById<TextViewApp>(R.id.dache_dan_tip).setOnClickListener {
            if (disallowEdit()) {
                return@setOnClickListener
            }
            it.isSelected = true
            mView.findViewById<TextViewApp>(R.id.daijia_dan_tip).isSelected = false
            daijiaNoSelectView()
        }

        mView.findViewById<TextViewApp>(R.id.daijia_dan_tip).setOnClickListener {
            if (disallowEdit()) {
                return@setOnClickListener
            }
            it.isSelected = true
            mView.findViewById<TextViewApp>(R.id.dache_dan_tip).isSelected = false
            daijiaSelectView()
        }

        // The phone field takes digits only, up to 11. The card name is cut at 11 characters and
        // the card number at 18.
        AppUtil.setNumberEdittext(mView.findViewById<EditTextApp>(R.id.lianxidianhua_text), 11)
        AppUtil.setLengthInputFilter(mView.findViewById<EditTextApp>(R.id.card_name_text), 11)
        AppUtil.setLengthInputFilter(mView.findViewById<EditTextApp>(R.id.card_no_text), 18)

        // This check stops at the first failure, in a fixed order: missing photos, the edit lock,
        // then text fields, photos, type-specific fields and vehicle fields. For example, with the
        // card front and the licence back both missing, only the card-front toast appears, and it
        // appears even while editing is locked.
        mView.findViewById<CircleImageView>(R.id.renlian_renzheng_tip_img).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            var tipJust="上传身份证人像面"
            var tipBack="上传身份证国徽面"
            var tipJustJsz="上传驾驶证正面"
            var tipBackJsz="上传驾驶证反面"
            var tipJustCar="上传出租车证件"
            var tipJustXsz="上传行驶证主页"
            var tipBackXsz="上传行驶证副业"

            // Each photo that is already present clears its message, so the tip strings end up
            // holding only the missing ones.
            if (!TextUtils.isEmpty(mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload).headIconJust)) {
                // The photo checks read the layout's own headIconJust and headIconBack, not this
                // fragment's same-named fields.
                tipJust=""
            }

            if (!TextUtils.isEmpty(mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload).headIconBack)) {
                tipBack=""
            }

            if (!TextUtils.isEmpty(mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload_jsz).headIconJust)) {
                tipJustJsz=""
            }

            if (!TextUtils.isEmpty(mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload_jsz).headIconBack)) {
                tipBackJsz=""
            }

            // The car photo is asked for only while the first type shows its layout.
            if (!TextUtils.isEmpty(mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload_car).headIconJust)
                    || mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload_car).visibility != View.VISIBLE) {
                tipJustCar=""
            }

            if (!TextUtils.isEmpty(mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload_xsz).headIconJust)) {
                tipJustXsz=""
            }

            if (!TextUtils.isEmpty(mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload_xsz).headIconBack)) {
                tipBackXsz=""
            }


            // The tip strings are tested in the order of the layouts on screen, so the user is
            // told about the top-most missing photo first.
            if (!TextUtils.isEmpty(tipJust)) {
                showToast(mContext,tipJust)
                return@setOnClickListener
            }

            if (!TextUtils.isEmpty(tipBack)) {
                showToast(mContext,tipBack)
                return@setOnClickListener
            }

            if (!TextUtils.isEmpty(tipJustJsz)) {
                showToast(mContext,tipJustJsz)
                return@setOnClickListener
            }

            if (!TextUtils.isEmpty(tipBackJsz)) {
                showToast(mContext,tipBackJsz)
                return@setOnClickListener
            }

            if (!TextUtils.isEmpty(tipJustCar)) {
                showToast(mContext,tipJustCar)
                return@setOnClickListener
            }

            if (!TextUtils.isEmpty(tipJustXsz)) {
                showToast(mContext,tipJustXsz)
                return@setOnClickListener
            }

            if (!TextUtils.isEmpty(tipBackXsz)) {
                showToast(mContext,tipBackXsz)
                return@setOnClickListener
            }

            // Placed after the photo checks, so a locked form still reports missing photos before
            // it reports the lock.
            if (disallowEdit()) {
                return@setOnClickListener
            }

            // Each empty text field shows its own hint as the message, so the wording of the
            // prompt lives in the layout.
            if (mView.findViewById<EditTextApp>(R.id.xingming_text).text.isEmpty()) {
                showToast(mContext, mView.findViewById<EditTextApp>(R.id.xingming_text).hint.toString())
                return@setOnClickListener
            }
            if (mView.findViewById<EditTextApp>(R.id.jiatingzhuzhi_text).text.isEmpty()) {
                showToast(mContext, mView.findViewById<EditTextApp>(R.id.jiatingzhuzhi_text).hint.toString())
                return@setOnClickListener
            }
            if (mView.findViewById<EditTextApp>(R.id.lianxidianhua_text).text.isEmpty()) {
                showToast(mContext, mView.findViewById<EditTextApp>(R.id.lianxidianhua_text).hint.toString())
                return@setOnClickListener
            }
            if (mView.findViewById<EditTextApp>(R.id.card_name_text).text.isEmpty()) {
                showToast(mContext, mView.findViewById<EditTextApp>(R.id.card_name_text).hint.toString())
                return@setOnClickListener
            }
            if (mView.findViewById<EditTextApp>(R.id.card_no_text).text.isEmpty()) {
                showToast(mContext, mView.findViewById<EditTextApp>(R.id.card_no_text).hint.toString())
                return@setOnClickListener
            }
            if (mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload).headIconJust.isEmpty()) {
                showToast(mContext, "上传身份证正面头像")
                return@setOnClickListener
            }
            if (mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload).headIconBack.isEmpty()) {
                showToast(mContext, "上传身份证反面头像")
                return@setOnClickListener
            }

            if (mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload_jsz).headIconJust.isEmpty()) {
                showToast(mContext, "上传驾驶证正面头像")
                return@setOnClickListener
            }
            if (mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload_jsz).headIconBack.isEmpty()) {
                showToast(mContext, "上传驾驶证反面头像")
                return@setOnClickListener
            }
            // Under the first type, the car photo, plate, body colour and model are required. The
            // colour and model checks run again below for both types.
            if (mView.findViewById<TextViewApp>(R.id.dache_dan_tip).isSelected) {
                if (mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload_car).headIconJust.isEmpty()) {
                    showToast(mContext, "上传大车证件")
                    return@setOnClickListener
                }
                // The car layout hides its back half at setup, so the back is asked for only if shown.
                if (mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload_car).headIconBack.isEmpty()
                        && mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload_car).findViewById<View>(R.id.guohuimian_layout).visibility == View.VISIBLE) {
                    showToast(mContext, "上传大车证件")
                    return@setOnClickListener
                }

                if (mView.findViewById<EditTextApp>(R.id.chepaihao_text).text.isEmpty()) {
                    showToast(mContext, mView.findViewById<EditTextApp>(R.id.chepaihao_text).hint.toString())
                    return@setOnClickListener
                }
                if (mView.findViewById<EditTextApp>(R.id.cheshenyanse_text).text.isEmpty()) {
                    showToast(mContext, mView.findViewById<EditTextApp>(R.id.cheshenyanse_text).hint.toString())
                    return@setOnClickListener
                }
                if (mView.findViewById<EditTextApp>(R.id.cheliangxinghao_text).text.isEmpty()) {
                    showToast(mContext, mView.findViewById<EditTextApp>(R.id.cheliangxinghao_text).hint.toString())
                    return@setOnClickListener
                }
            }
            if (mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload_xsz).headIconJust.isEmpty()) {
                showToast(mContext, "上传行驶证主页")
                return@setOnClickListener
            }
            if (mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload_xsz).headIconBack.isEmpty()) {
                showToast(mContext, "上传行驶证副页")
                return@setOnClickListener
            }
            // Colour and model are required here whichever type is selected; the plate only while
            // it is shown, as the second type hides it.
            if (mView.findViewById<EditTextApp>(R.id.chepaihao_text).visibility == View.VISIBLE
                    && mView.findViewById<EditTextApp>(R.id.chepaihao_text).text.isEmpty()) {
                showToast(mContext, mView.findViewById<EditTextApp>(R.id.chepaihao_text).hint.toString())
                return@setOnClickListener
            }
            if (mView.findViewById<EditTextApp>(R.id.cheshenyanse_text).text.isEmpty()) {
                showToast(mContext, mView.findViewById<EditTextApp>(R.id.cheshenyanse_text).hint.toString())
                return@setOnClickListener
            }
            if (mView.findViewById<EditTextApp>(R.id.cheliangxinghao_text).text.isEmpty()) {
                showToast(mContext, mView.findViewById<EditTextApp>(R.id.cheliangxinghao_text).hint.toString())
                return@setOnClickListener
            }

            // With a card front present, the name, number and photo are saved, and face
            // recognition is launched instead of saving now. Without one, the form is saved
            // directly.
            if (mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload).headIconJust.isNotEmpty()) {
                faceCardName = mView.findViewById<EditTextApp>(R.id.card_name_text).text.toString()
                faceCardNo = mView.findViewById<EditTextApp>(R.id.card_no_text).text.toString()
                facePhoto = mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload).headIconJust
                if (TextUtils.isEmpty(facePhoto)) {
                    showToastCenterText(mContext, "请输入更替人像UR")
                    return@setOnClickListener
                }
                requestGetRenlianshibieToken()
            }else{
                requestUpdateInfo()
            }

        }

        // The plate field is capped at 10 characters. This is set after the listeners, but it
        // still applies before any input.
        AppUtil.setLengthInputFilter(mView.findViewById<EditTextApp>(R.id.chepaihao_text), 10)

        // Checks the form, then uploads the avatar and starts the photo upload chain; each
        // finished upload continues in eventInfo
        mView.findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener(SubmitAllClickListener(mView, this))
    }

    /**
     * Only the user-info mode loads an existing profile. The base-info mode starts with an empty
     * form. retry repeats the same load after a failure.
     */
    override fun initData() {
        if (isFromUserInfo()) {
            showEmptyLoading()
            requestData()
        }
    }

    override fun retry() {
        if (isFromUserInfo()) {
            showEmptyLoading()
            requestData()
        }
    }

    /**
     * When true, disallowEdit blocks the type toggles, avatar picking and submit. initViewData
     * also disables the text fields and the licence and car photo layouts.
     */
    private var isDisallowEdit = false

    /**
     * Loads the current user's profile by user id. On success it hands the shared loading state to
     * nextInfoCommon and fills the form only when data is present. Errors go to errorInfoCommon
     * with this fragment.
     */
    private fun requestData() {
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.userInfo(getUserId(mContext)), mContext, this, object : HttpObserver<PersonInfoBean>(mContext) {
            override fun next(t: BaseResponse<PersonInfoBean>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@UploadInfoFragment, null)
                t.data?.let {
                    initViewData(it)
                }
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@UploadInfoFragment, errorInfo, null)
            }
        })
    }

    /**
     * Returns true and shows a toast when editing is locked, so each caller can simply return.
     */
    private fun disallowEdit(): Boolean {
        if (isDisallowEdit) {
            showToast(mContext, "信息已审核通过，不可修改")
            return true
        } else {
            return false
        }
    }

    /**
     * Alipay by default. It is sent with the pay update call and chooses the branch in dealPay.
     */
    private var paymentType = Constant.TYPE_ZHIFU_ZFB
    private var zhifuMoney = 0.00

    /**
     * Hides the car tip, car photo layout and plate field for the second type. eventInfo then
     * skips the car upload, and the submit check skips the plate because these views are hidden.
     */
    internal fun daijiaSelectView() {
        mView.findViewById<TextViewApp>(R.id.car_tip_text).visibility = View.GONE
        mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload_car).visibility = View.GONE
        mView.findViewById<EditTextApp>(R.id.chepaihao_text).visibility = View.GONE
        mView.findViewById<View>(R.id.chepaihao_view_temp).visibility = View.GONE
    }

    internal fun daijiaNoSelectView() {
        mView.findViewById<TextViewApp>(R.id.car_tip_text).visibility = View.VISIBLE
        mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload_car).visibility = View.VISIBLE
        mView.findViewById<EditTextApp>(R.id.chepaihao_text).visibility = View.VISIBLE
        mView.findViewById<View>(R.id.chepaihao_view_temp).visibility = View.VISIBLE
    }

    /**
     * File paths from the picker, or URLs from the loaded profile, fed into each layout's setData.
     * requestUpdateInfo sends the layouts' own values, while headIcon is sent as it is stored
     * here.
     */
    var headIconJust = ""
    var headIconBack = ""
    var headIconJustJsz = ""
    var headIconBackJsz = ""
    var headIconJustCar = ""
    private var headIconBackCar = ""
    var headIconJustXsz = ""
    var headIconBackXsz = ""
    var headIcon = ""

    /**
     * Request codes for the picker and the upload events. They must differ from the card layout's
     * 1 and 2 and from 188, or onActivityResult and eventInfo would route a result to the wrong
     * layout.
     */
    private var requestTypeJustJsz = 30
    private var requestTypeBackJsz = 31
    private var requestTypeHeadIcon = 32
    private var requestTypeJustCar = 33
    private var requestTypeBackCar = 34
    private var requestTypeJustXsz = 35
    private var requestTypeBackXsz = 36


    /**
     * Null or an id of 0 means face recognition has not been done. This decides the button label
     * and where the user goes after a save or payment.
     */
    private var realPeopleInfo: PersonInfoBean? = null
    /**
     * Passed as "side" to getCardInfo. Only the sideJust result fills name and ID number.
     */
    val sideJust = "face"
    private val sideBack = "back"

    /**
     * The button label follows realPeopleInfo: null gives "去人脸识别", id 0 gives the same, and any
     * other id, such as 7, gives "完成". A type of 2 hides the car views; any other value, null
     * included, shows them. The identity card and vehicle licence layouts are not filled here.
     */
    private fun initViewData(info: PersonInfoBean) {
        realPeopleInfo = info.realPeopleAuth
        mView.findViewById<TextViewApp>(R.id.confirm_text).text = if (realPeopleInfo != null) if (realPeopleInfo?.id == 0) "去人脸识别" else "完成" else "去人脸识别"

        headIcon = info.headIcon ?: ""
        mView.findViewById<HeaderWithViewLayout>(R.id.header_view_layout).setHeadIcon(headIcon)

        val nickname = info.nickname ?: ""
        mView.findViewById<EditTextApp>(R.id.xingming_text).setText(nickname)
        // Moves the cursor to the end of the filled text. The same pattern repeats for each field
        // below.
        mView.findViewById<EditTextApp>(R.id.xingming_text).setSelection(nickname.length)
        mView.findViewById<EditTextApp>(R.id.xingming_text).isEnabled = !isDisallowEdit

        val name = info.name ?: ""
        mView.findViewById<EditTextApp>(R.id.card_name_text).setText(name)
        mView.findViewById<EditTextApp>(R.id.card_name_text).setSelection(name.length)
        mView.findViewById<EditTextApp>(R.id.card_name_text).isEnabled = !isDisallowEdit

        val cardNo = info.cardNo ?: ""
        mView.findViewById<EditTextApp>(R.id.card_no_text).setText(cardNo)
        mView.findViewById<EditTextApp>(R.id.card_no_text).setSelection(cardNo.length)
        mView.findViewById<EditTextApp>(R.id.card_no_text).isEnabled = !isDisallowEdit

        val address = info.address ?: ""
        mView.findViewById<EditTextApp>(R.id.jiatingzhuzhi_text).setText(address)
        mView.findViewById<EditTextApp>(R.id.jiatingzhuzhi_text).setSelection(address.length)
        mView.findViewById<EditTextApp>(R.id.jiatingzhuzhi_text).isEnabled = !isDisallowEdit

        val tel = info.tel ?: ""
        mView.findViewById<EditTextApp>(R.id.lianxidianhua_text).setText(tel)
        mView.findViewById<EditTextApp>(R.id.lianxidianhua_text).setSelection(tel.length)
        mView.findViewById<EditTextApp>(R.id.lianxidianhua_text).isEnabled = !isDisallowEdit

        val carNo = info.carNo ?: ""
        mView.findViewById<EditTextApp>(R.id.chepaihao_text).setText(carNo)
        mView.findViewById<EditTextApp>(R.id.chepaihao_text).setSelection(carNo.length)
        mView.findViewById<EditTextApp>(R.id.chepaihao_text).isEnabled = !isDisallowEdit

        if (info.type == 2) {
            daijiaSelectView()
        } else {
            daijiaNoSelectView()
        }

        headIconJustJsz = info.driveCertificateMain ?: ""
        headIconBackJsz = info.driveCertificateVice ?: ""
        mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload_jsz).setData(headIconJustJsz, headIconBackJsz)
        mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload_jsz).setDisallowEdit(isDisallowEdit)

        headIconJustCar = info.carFront ?: ""
        headIconBackCar = info.carBack ?: ""
        mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload_car).setData(headIconJustCar, headIconBackCar)
        mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload_car).setDisallowEdit(isDisallowEdit)
    }

    /**
     * Results without data or without RESULT_OK are ignored. Each picker branch takes item 0
     * because initPictureSelector opens the gallery in single-selection mode. The branch is chosen
     * by the request code the picker was started with.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        data?.let {
            if (resultCode == Activity.RESULT_OK) {
                // 188: multi-photo selection of the photo select layout
                if (requestCode == 188) {
                    // The multi-photo result is mapped to PhotoListBean paths for the photo select
                    // layout.
                    val result = PictureSelector.obtainMultipleResult(data).mapTo(ArrayList<PhotoListBean>()) {
                        PhotoListBean().apply {
                            setPhotoPath(it.path)
                        }
                    }
                    mView.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).setData(mContext, result, null)
                } else if (requestCode == requestTypeJustJsz) {
                    headIconJustJsz = PictureSelector.obtainMultipleResult(it)[0].path
                    mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload_jsz).setData(headIconJustJsz, headIconBackJsz)
                } else if (requestCode == requestTypeBackJsz) {
                    headIconBackJsz = PictureSelector.obtainMultipleResult(it)[0].path
                    mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload_jsz).setData(headIconJustJsz, headIconBackJsz)
                } else if (requestCode == requestTypeHeadIcon) {
                    headIcon = PictureSelector.obtainMultipleResult(it)[0].path
                    mView.findViewById<HeaderWithViewLayout>(R.id.header_view_layout).setHeadIcon(headIcon)
                } else if (requestCode == requestTypeJustCar) {
                    headIconJustCar = PictureSelector.obtainMultipleResult(it)[0].path
                    mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload_car).setData(headIconJustCar, headIconBackCar)
                } else if (requestCode == requestTypeBackCar) {
                    headIconBackCar = PictureSelector.obtainMultipleResult(it)[0].path
                    mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload_car).setData(headIconJustCar, headIconBackCar)
                } else if (requestCode == requestTypeJustXsz) {
                    headIconJustXsz = PictureSelector.obtainMultipleResult(it)[0].path
                    mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload_xsz).setData(headIconJustXsz, headIconBackXsz)
                } else if (requestCode == requestTypeBackXsz) {
                    headIconBackXsz = PictureSelector.obtainMultipleResult(it)[0].path
                    mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload_xsz).setData(headIconJustXsz, headIconBackXsz)
                } else if (requestCode == 1) {
                    // 1 and 2: front and back of the ID card (default request codes of the layout)
                    headIconJust = PictureSelector.obtainMultipleResult(data)[0].path
                    mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload).setData(headIconJust, headIconBack)
                    // Exactly one of the two flags is set before the upload, so eventInfo knows
                    // which card side has just finished and which side to send for recognition.
                    isFromOnActUploadCardInfoJust = true
                    isFromOnActUploadCardInfoBack = false
                    mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload).requestUploadPhoto(mContext, this)
                } else if (requestCode == 2) {
                    headIconBack = PictureSelector.obtainMultipleResult(data)[0].path
                    mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload).setData(headIconJust, headIconBack)
                    isFromOnActUploadCardInfoJust=false
                    isFromOnActUploadCardInfoBack=true
                    mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload).requestUploadPhoto(mContext, this)
                }
            }
        }
    }

    /**
     * Opens the face recognition screen with the card name and number saved by the submit
     * listener.
     */
    internal fun requestGetRenlianshibieToken() {
        UploadInfoRenzhengActivity.newInstance(mContext, "人脸识别", faceCardName, faceCardNo)
    }

    /**
     * Shows loading, then fetches the recognition result for certifyId. On success it passes its
     * pictureUrl to requestZhuancunPhoto. Errors go to errorInfoCommon with the extra argument 1,
     * the same form used after a save fails.
     */
    private fun requestGetRenlianResult(certifyId: String) {
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.getRenlianResult(certifyId), mContext, this, object : HttpObserver<CardInfoBean>(mContext) {
            override fun next(t: BaseResponse<CardInfoBean>) {
                t.data?.let {
                    requestZhuancunPhoto(it.pictureUrl)
                }
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@UploadInfoFragment, errorInfo, null, 1)
            }
        })
    }

    /**
     * Set by onActivityResult and cleared by eventInfo once the matching recognition request is
     * sent. They separate an upload started by picking a card photo from one started by the submit
     * chain.
     */
    private var isFromOnActUploadCardInfoJust = false
    private var isFromOnActUploadCardInfoBack = false

    /**
     * Shows loading and sends the uploaded side for card recognition. The face side's reply fills
     * name and ID number; a failed recognition clears that side's photo.
     */
    private fun requestGetCardInfo(faceUrl: String, side: String) {
        // CardInfoObserver gets this fragment and the side, so it can tell the face reply from the
        // back reply.
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.getCardInfo(faceUrl, side), mContext, this, CardInfoObserver(this, side, mContext))
    }


    /**
     * Shows a default avatar until a photo is picked. A click is ignored if it comes too fast or
     * while editing is locked; otherwise it opens the picker under requestTypeHeadIcon.
     */
    private fun initClickPhoto() {
        mView.findViewById<HeaderWithViewLayout>(R.id.header_view_layout).setHeadIcon(R.drawable.zc_sctx)
        mView.findViewById<HeaderWithViewLayout>(R.id.header_view_layout).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            if (disallowEdit()) {
                return@setOnClickListener
            }
            initPictureSelector(requestTypeHeadIcon)
        }
    }

    /**
     * Storage permissions are asked first, and the gallery opens only once they are granted. The
     * picker allows one image with the camera on, no GIFs, no crop and no compression. Both kinds
     * of denial show the same dialog.
     */
    private fun initPictureSelector(requestCode: Int) {
        // The same callback object handles the grant and both kinds of denial for the two storage
        // permissions.
        StringUtil.requestPermissions(mContext, object : BasePermission {
            override fun grantPermission(name: String) {
                PictureSelector
                    .create(this@UploadInfoFragment)
                    .openGallery(PictureMimeType.ofImage())
                    .theme(R.style.picture_QQ_style)
                    .selectionMode(1)
                    .previewImage(true)
                    .imageSpanCount(3)
                    .isCamera(true)
                    .isGif(false)
                    .isZoomAnim(true)
                    .enableCrop(false)
                    .freeStyleCropEnabled(true)
                    .showCropFrame(true)
                    .showCropGrid(false)
                    .compress(false)
                    .synOrAsy(true)
                    .minimumCompressSize(100)
                    .forResult(requestCode)
            }

            override fun deniedAskPermission(name: String) {
                PermissionUtil.showPermissionDialog(mContext, getString(R.string.duxie_quxian_jujue_tip_text))
            }

            override fun deniedNoAskPermission(name: String) {
                PermissionUtil.showPermissionDialog(mContext, getString(R.string.duxie_quxian_jujue_tip_text))
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    internal fun uploadPhoto(imageUrl: String) {
        mContext.showDialogLoading(true)
        if (imageUrl.isEmpty()) {
            mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload).requestUploadPhoto(mContext, this)
        } else {
            if (imageUrl.startsWith("http", true)) {
                mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload).requestUploadPhoto(mContext, this)
            } else {
                OSSUploadUtil.uploadOss(mContext, imageUrl, Constant.DIR_IMG, object : OSSUploadProgressCallback {
                    override fun onUploading(current: Int, currentSize: String, totalSize: String) {
                        LogUtil.show("=======current=======${current}===========currentSize======${currentSize}==========totalSize=======${totalSize}========${Thread.currentThread().name}", this@UploadInfoFragment)

                    }

                    // headIcon is replaced with the OSS file name before the card layout upload
                    // starts, so requestUpdateInfo sends the uploaded name rather than the local
                    // path.
                    override fun onSuccess(fileName: String, filePath: String) {
                        LogUtil.show("====fileName=====$fileName=======filePath=======${filePath}========${Thread.currentThread().name}", this@UploadInfoFragment)
                        headIcon = fileName
                        mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload).requestUploadPhoto(mContext, this@UploadInfoFragment)
                    }

                    // Clears loading and stops the chain. No later upload or save happens after a
                    // failed avatar upload.
                    override fun onFail() {
                        LogUtil.show("========${Thread.currentThread().name}", this@UploadInfoFragment)
                        mContext.showDialogLoading(false)
                        showToast(mContext, "上传图片失败")
                    }
                })
            }
        }
    }

    /**
     * Handles only events whose eventType is this fragment's hashCode string, so events meant for
     * another instance are ignored. On the submit chain, the card upload leads to the driving
     * licence, then to the car layout if shown, the vehicle licence if shown and the photo select
     * layout if its section is shown, and finally to the save. Code 188 saves at once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PhotoSelectEvent) {
        if (event.eventType == hashCode().toString()) {
            if (event.requestCode == 188) {
                requestUpdateInfo()
            } else if (event.requestCode == 1) {
                // A card upload started from onActivityResult stops here and goes to recognition.
                // Only an upload with neither flag set moves the chain on to the driving licence
                // layout.
                if (isFromOnActUploadCardInfoJust) {
                    isFromOnActUploadCardInfoJust=false
                    requestGetCardInfo(mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload).headIconJust, sideJust)
                } else if (isFromOnActUploadCardInfoBack) {
                    isFromOnActUploadCardInfoBack=false
                    requestGetCardInfo(mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload).headIconBack, sideBack)
                } else {
                    mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload_jsz).requestUploadPhoto(mContext, this)
                }
            } else if (event.requestCode == requestTypeJustJsz) {
                // Visibility decides the next step. Under the second type the car layout is
                // hidden, so the chain goes from the driving licence straight to the vehicle
                // licence.
                if (mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload_car).visibility == View.VISIBLE) {
                    mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload_car).requestUploadPhoto(mContext, this)
                } else if (mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload_xsz).visibility == View.VISIBLE) {
                    mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload_xsz).requestUploadPhoto(mContext, this)
                } else if (mView.findViewById<LinearLayout>(R.id.yyzz_layout).visibility == View.VISIBLE) {
                    mView.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).requestUploadPhoto(mContext, this)
                } else {
                    requestUpdateInfo()
                }
            } else if (event.requestCode == requestTypeJustCar) {
                if (mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload_xsz).visibility == View.VISIBLE) {
                    mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload_xsz).requestUploadPhoto(mContext, this)
                } else if (mView.findViewById<LinearLayout>(R.id.yyzz_layout).visibility == View.VISIBLE) {
                    mView.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).requestUploadPhoto(mContext, this)
                } else {
                    requestUpdateInfo()
                }
            } else if (event.requestCode == requestTypeJustXsz) {
                if (mView.findViewById<LinearLayout>(R.id.yyzz_layout).visibility == View.VISIBLE) {
                    mView.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).requestUploadPhoto(mContext, this)
                } else {
                    requestUpdateInfo()
                }
            }
        }
    }

    private fun uploadPhotoRenlianResult(imageUrl: String) {
    }

    private fun requestZhuancunPhoto(url: String) {
    }

    /**
     * The type is 4 when the first type is selected and 2 otherwise. It is null when the selector
     * is hidden, which is the user-info mode. For example, the base-info mode with the second type
     * selected sends 2 to the pay call.
     */
    private fun requestUpdateInfo() {
        mContext.showDialogLoading(true)
        val type = if (mView.findViewById<LinearLayout>(R.id.leixing_select_layout).visibility == View.VISIBLE) {
            if (mView.findViewById<TextViewApp>(R.id.dache_dan_tip).isSelected) 4 else 2
        } else {
            null
        }
        // The base-info mode calls the pay variant, which adds type and paymentType. The other
        // call sends null in the argument after the licence photos, because it runs only when
        // isFromBaseInfo() is false.
        BaseRequestUtil.requestApiString(if (isFromBaseInfo()) {
            BaseRequestUtil.httpApi.updateBaseInfoDjPay(
                getUserId(mContext),
                headIcon,
                mView.findViewById<EditTextApp>(R.id.xingming_text).text.toString(),
                mView.findViewById<EditTextApp>(R.id.card_name_text).text.toString(),
                mView.findViewById<EditTextApp>(R.id.card_no_text).text.toString(),
                mView.findViewById<EditTextApp>(R.id.jiatingzhuzhi_text).text.toString(),
                mView.findViewById<EditTextApp>(R.id.lianxidianhua_text).text.toString(),
                mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload).headIconJust,
                mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload).headIconBack,
                mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload_jsz).headIconJust,
                mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload_jsz).headIconBack,
                if (isFromBaseInfo()) 1 else null,
                mView.findViewById<EditTextApp>(R.id.chepaihao_text).text.toString(),
                mView.findViewById<EditTextApp>(R.id.cheshenyanse_text).text.toString(),
                mView.findViewById<EditTextApp>(R.id.cheliangxinghao_text).text.toString(),
                null,
                mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload_car).headIconJust,
                mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload_car).headIconBack,
                mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload_xsz).headIconJust,
                mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload_xsz).headIconBack,
                type, paymentType
            )
        } else {
            BaseRequestUtil.httpApi.updateBaseInfoDj(
                getUserId(mContext),
                headIcon,
                mView.findViewById<EditTextApp>(R.id.xingming_text).text.toString(),
                mView.findViewById<EditTextApp>(R.id.card_name_text).text.toString(),
                mView.findViewById<EditTextApp>(R.id.card_no_text).text.toString(),
                mView.findViewById<EditTextApp>(R.id.jiatingzhuzhi_text).text.toString(),
                mView.findViewById<EditTextApp>(R.id.lianxidianhua_text).text.toString(),
                mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload).headIconJust,
                mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload).headIconBack,
                mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload_jsz).headIconJust,
                mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload_jsz).headIconBack,
                if (isFromBaseInfo()) 1 else null,
                mView.findViewById<EditTextApp>(R.id.chepaihao_text).text.toString(),
                mView.findViewById<EditTextApp>(R.id.cheshenyanse_text).text.toString(),
                mView.findViewById<EditTextApp>(R.id.cheliangxinghao_text).text.toString(),
                null,
                mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload_car).headIconJust,
                mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload_car).headIconBack,
                mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload_xsz).headIconJust,
                mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload_xsz).headIconBack)
        }
            , mContext, this, object : HttpObserver<String>(mContext) {
            // Both branches do the same things. They mark the base info as present, show the
            // server message, post UpdateUserInfoEvent tagged with UploadInfoActivity's class
            // name, then open face recognition or MainActivity, depending on realPeopleInfo.
            override fun next(t: BaseResponse<String>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@UploadInfoFragment, null, 1)
                if (isFromBaseInfo()) {
                    setHasBaseInfo(mContext, 1)
                    showToastCenterText(mContext, t.msg ?: "")
                    EventBusUtil.post(UpdateUserInfoEvent().apply {
                        eventType = UploadInfoActivity::class.java.name
                    })
                    if (realPeopleInfo == null || realPeopleInfo?.id == 0) {

                        UploadInfoRenzhengActivity.newInstance(mContext, "人脸识别", mView.findViewById<EditTextApp>(R.id.card_name_text).text.toString(), mView.findViewById<EditTextApp>(R.id.card_no_text).text.toString())
                    } else {
                        MainActivity.newInstance(mContext)
                    }
                } else {
                    setHasBaseInfo(mContext, 1)
                    showToastCenterText(mContext, t.msg ?: "")
                    EventBusUtil.post(UpdateUserInfoEvent().apply {
                        eventType = UploadInfoActivity::class.java.name
                    })
                    if (realPeopleInfo == null || realPeopleInfo?.id == 0) {
                        UploadInfoRenzhengActivity.newInstance(mContext, "人脸识别", mView.findViewById<EditTextApp>(R.id.card_name_text).text.toString(), mView.findViewById<EditTextApp>(R.id.card_no_text).text.toString())
                    } else {
                        MainActivity.newInstance(mContext)
                    }
                }
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@UploadInfoFragment, errorInfo, null, 1)
            }
        })

    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Empty or null order data fails at once. Otherwise the order is paid with the app that
     * matches paymentType. Any other paymentType value does nothing.
     */
    private fun dealPay(data: String?) {
        if (data.isNullOrEmpty()) {
            showToast(mContext, "支付失败")
        } else {
            when (paymentType) {
                Constant.TYPE_ZHIFU_ZFB -> {//支付宝
                    // payV2 blocks until Alipay returns, so it runs on a new thread, and the
                    // result is handled back on the UI thread through runOnUiThread.
                    if (AppUtilJava.checkAliPayInstalled(mContext)) {
                        Thread {
                            val result = PayTask(mContext).payV2(data, true)
                            mContext.runOnUiThread {
                                // "9000": Alipay reports a successful payment
                                if (result["resultStatus"] == "9000") {
                                    paySuccess()
                                } else {
                                    showToast(mContext, "支付失败")
                                }
                            }
                        }.start()
                    } else {
                        showToast(mContext, "需要安装支付宝应用")
                    }
                }
                Constant.TYPE_ZHIFU_WX -> {//微信
                    val msgApi = WXAPIFactory.createWXAPI(
                        mContext.applicationContext,
                        "WX_APP_ID_PLACEHOLDER",
                        true
                    )
                    if (msgApi.isWXAppInstalled) {
                        // The order JSON may use either lower-case or camel-case keys. Each
                        // camel-case key is checked second, so its value wins when both forms are
                        // present.
                        Thread {
                            msgApi.registerApp("WX_APP_ID_PLACEHOLDER")
                            val payReq = PayReq()
                            val jObject = JSONObject(data)
                            payReq.appId = "WX_APP_ID_PLACEHOLDER"
                            if (jObject.has("partnerid")) payReq.partnerId =
                                jObject.getString("partnerid")
                            if (jObject.has("partnerId")) payReq.partnerId =
                                jObject.getString("partnerId")
                            if (jObject.has("prepayid")) payReq.prepayId =
                                jObject.getString("prepayid")
                            if (jObject.has("prepayId")) payReq.prepayId =
                                jObject.getString("prepayId")
                            if (jObject.has("noncestr")) payReq.nonceStr =
                                jObject.getString("noncestr")
                            if (jObject.has("nonceStr")) payReq.nonceStr =
                                jObject.getString("nonceStr")
                            if (jObject.has("timestamp")) payReq.timeStamp =
                                jObject.getString("timestamp")
                            if (jObject.has("timeStamp")) payReq.timeStamp =
                                jObject.getString("timeStamp")
                            if (jObject.has("package")) payReq.packageValue =
                                jObject.getString("package")
                            if (jObject.has("packageValue")) payReq.packageValue =
                                jObject.getString("packageValue")
                            if (jObject.has("sign")) payReq.sign = jObject.getString("sign")
                            // Inside the thread lambda, hashCode() is the fragment's own, because
                            // a Kotlin lambda has no this of its own. eventPay compares against
                            // the same value.
                            payReq.extData = hashCode().toString()
                            LogUtil.show("==req.extData:" + payReq.extData, "WxPayEvent")
                            // sendReq only starts the payment. The result comes back later as a
                            // WxPayEvent handled by eventPay.
                            msgApi.sendReq(payReq)
                        }.start()
                    } else {
                        showToast(mContext, "需要安装微信应用")
                    }
                }
            }
        }
    }

    /**
     * Shared by the Alipay result and the WeChat event. It posts PaySuccessEvent and
     * UpdateUserInfoEvent, then navigates by realPeopleInfo, the same way a successful save does.
     */
    fun paySuccess() {
        showToast(mContext, "支付成功")
        setHasBaseInfo(mContext, 1)
        EventBusUtil.post(PaySuccessEvent())
        EventBusUtil.post(UpdateUserInfoEvent().apply {
            eventType = UploadInfoActivity::class.java.name
        })
        if (realPeopleInfo == null || realPeopleInfo?.id == 0) {
            UploadInfoRenzhengActivity.newInstance(mContext, "人脸识别", mView.findViewById<EditTextApp>(R.id.card_name_text).text.toString(), mView.findViewById<EditTextApp>(R.id.card_no_text).text.toString())
        } else {
            MainActivity.newInstance(mContext)
        }
    }

    private fun requestPay() {
    }

    /**
     * Acts only on events whose extData equals this fragment's hashCode and whose type is 1. An
     * errCode of 0 is a success, -2 is a user cancel, and any other code is a failure.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventPay(eventBus: WxPayEvent) {
        LogUtil.show("==eventBus.extData:" + eventBus.extData, "WxPayEvent")
        if (eventBus.extData == hashCode().toString() && eventBus.type == 1) {
            when (eventBus.errCode) {
                0 -> {
                    paySuccess()
                }
                -2//用户取消
                -> {
                    showToast(mContext, "取消支付")
                }
                else -> {
                    showToast(mContext, "支付失败")
                }
            }
        }
    }
}
