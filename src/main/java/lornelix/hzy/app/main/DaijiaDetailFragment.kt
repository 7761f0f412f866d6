/*
 * Shows the details of one order. It loads the order by id, then does one of two things. If
 * OrderUtil reports the order as in progress, it hands off to OrderDealActivity and closes the
 * current screen. Otherwise it fills this fragment's views from the order and sends the start and
 * end points to a parent MainFragment's map. The root layout is built lazily, once the fragment is
 * visible, and the first load, retry and search refresh all go through requestData. initViewData
 * stores the bean in orderInfo before its posted callback reads that field back, so the assignment
 * has to come first.
 */
package lornelix.hzy.app.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import hzy.app.networklibrary.basbean.SearchAddressEvent
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.bean.OrderInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.order.OrderUtil
import hzy.app.networklibrary.util.getImageInfo
import hzy.app.networklibrary.util.startPreviewImageActivity
import hzy.app.networklibrary.util.toSumTimeDealSameYear
import hzy.app.networklibrary.util.toYearMonthDayQianbao
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.TextViewApp

import lornelix.hzy.app.R
import lornelix.hzy.app.star.Star

/**
 * 代驾单
 * 订单详情
 */
class DaijiaDetailFragment : BaseFragment() {
    companion object {
        /**
         * @param entryType 进入方式
         */
        fun newInstance(orderId: String, entryType: Int = 0): DaijiaDetailFragment {
            val fragment = DaijiaDetailFragment()
            val args = Bundle()
            args.putInt("entryType", entryType)
            args.putString("orderId", orderId)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Entry mode taken from the arguments. It defaults to 0 when newInstance is called without it.
     */
    private var entryType = 0
    /**
     * The last order bound by initViewData. It stays null until the first successful response, and
     * the posted MainFragment update passes this field rather than the local bean.
     */
    private var orderInfo: OrderInfoBean? = null
    /**
     * Id sent to the order-info request and the price page. It is empty until onCreate copies it
     * from the arguments.
     */
    private var orderId = ""

    /**
     * Returns root_layout from the inflated view, so mView must already hold the inflated layout
     * when the base class calls this.
     */
    override fun getEmptyLayout(): View? {
        return mView.findViewById(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are read here, before any view exists, so requestData always has orderId by
        // the time the root layout is built.
        arguments?.apply {
            entryType = getInt("entryType")
            orderId = getString("orderId")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The superclass call comes first because mView is returned afterwards and used by the
        // root-layout build.
        super.onCreateView(inflater, container, savedInstanceState)
        // The root is built here only if the fragment is already visible. Otherwise the build
        // waits for setUserVisibleHint, so hidden pages in a pager do not send requests early.
        if (isUserVisible) {
            initRootLayout()
        }
        return mView
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The visibility hint can arrive before onCreateView has run, so nothing is built until
        // the view exists.
        if (!isInitView()) {
            return
        }
        // isInitRoot keeps the root layout from being built twice when the hint flips between
        // visible and hidden.
        if (isUserVisible && !isInitRoot()) {
            initRootLayout()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.main_fragment_daijia_detail
    }

    override fun initView(mView: View) {
        // The Star sits inside the rating block. It is made non-touchable because this page only
        // shows a stored score through setMark and never collects one.
        val star = mView.findViewById<LinearLayout>(R.id.pingjia_content_root_layout)
            .findViewById<Star>(R.id.star_content)
        star.setAllowTouch(false)
    }

    override fun requestSearchData(isFirst: Boolean) {
        // A search refresh before the root layout exists is ignored, so no request fires into
        // views that have not been set up.
        if (!isInitRoot()) {
            return
        }
        requestData()
    }

    override fun initData() {
        // The first load and a retry both show the loading state before the request. The response
        // handlers then replace it with the content or an error.
        showEmptyLoading()
        requestData()
    }

    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    private fun requestData() {
        // Loads the order by orderId. The observer takes one of three paths: error on a null body
        // or failure, handoff for an in-progress order, or binding otherwise.
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.httpApi.orderInfo(orderId),
            mContext,
            this,
            object : HttpObserver<OrderInfoBean?>(mContext) {
                override fun next(t: BaseResponse<OrderInfoBean?>) {
                    val bean = t.data
                    // With no data nothing is bound; the error view offers a retry.
                    if (bean == null) {
                        BaseRequestUtil.errorInfoCommon(mContext, this@DaijiaDetailFragment, t.msg, null)
                        return
                    }
                    //判断订单状态
                    if (OrderUtil.isOrderJinxingz(bean)) {
                        toOrderDeal(bean)
                        mContext.finish()
                        return
                    }
                    // Clears the loading or error state only on the path that actually binds data,
                    // just before the views are filled.
                    BaseRequestUtil.nextInfoCommon(mContext, this@DaijiaDetailFragment, null)
                    //展示数据
                    initViewData(bean)
                }

                override fun error(errorInfo: String) {
                    // Network or server failures end in the same common error handling as a null
                    // body, with the message passed through.
                    BaseRequestUtil.errorInfoCommon(mContext, this@DaijiaDetailFragment, errorInfo, null)
                }
            })
    }

    private fun toOrderDeal(info: OrderInfoBean) {
        // Opens the processing screen with only the order id and type taken from the order. The
        // remaining arguments are fixed placeholders.
        OrderDealActivity.newInstance(mContext, info.id, null, null, "", 0, info.type)
    }


    private fun isDaijiadan(): Boolean {
        orderInfo?.apply {
            if (type == 2 || type == 3 || type == 1) {
                return true
            } else {
                return false
            }
        }
        return false
    }

    private fun initViewData(info: OrderInfoBean) {
        mView.run {
            //设置订单详情数据
            orderInfo = info
            // post defers the map update until initViewData has returned and the UI-thread queue
            // reaches it. It only has an effect when the parent fragment is a MainFragment; any
            // other parent, or none, skips it.
            findViewById<LinearLayout>(R.id.root_layout).post {
                //设置推单详情到主界面
                parentFragment?.run {
                    if (this is MainFragment) {
                        setOrderInfo(this@DaijiaDetailFragment.orderInfo)
                        val startInfo = SearchAddressEvent().apply {
                            setAddressCity(info.orderDetail.startLocationAddr)
                            setAddressName(info.orderDetail.startAddr)
                            setLatitude(info.orderDetail.startLat)
                            setLongitude(info.orderDetail.startLon)
                        }
                        var endInfo: SearchAddressEvent? = null
                        // A destination counts only if both coordinates are non-zero. For example,
                        // endLat 31.2 with endLon 0.0 gives no end marker and no route, and only
                        // the start marker is placed.
                        if (info.orderDetail.endLat != 0.0 && info.orderDetail.endLon != 0.0) {
                            endInfo = SearchAddressEvent().apply {
                                setAddressCity(info.orderDetail.endLocationAddr)
                                setAddressName(info.orderDetail.endAddr)
                                setLatitude(info.orderDetail.endLat)
                                setLongitude(info.orderDetail.endLon)
                            }
                        }
                        setMapMarkerStart(startInfo.latitude, startInfo.longitude)
                        if (endInfo != null) {
                            setMapMarkerEnd(endInfo.latitude, endInfo.longitude)
                            initDriverRoute(startInfo, endInfo)
                        }
                    }
                }
            }
            findViewById<TextViewApp>(R.id.order_status_text).run {
                text = OrderUtil.getOrderStatusTipText(info)
            }
            // The fee-explanation text and the payment row below both open the same price page for
            // this orderId and order type. Each click is debounced with isFastClick.
            findViewById<TextViewApp>(R.id.feiyong_shuoming_text).setOnClickListener {
                if (AppUtil.isFastClick()) {
                    return@setOnClickListener
                }
                PriceShowActivity.newInstance(
                    mContext,
                    PriceShowActivity.ENTRY_TYPE_DANGQIAN_PRICE,
                    orderId,
                    "出行费用",
                    0,
                    0,
                    info.type
                )
            }
            // The payment row is made visible on every successful bind, whatever the order's
            // state.
            findViewById<LinearLayout>(R.id.zhifu_layout).run {
                visibility = View.VISIBLE
            }
            findViewById<LinearLayout>(R.id.zhifu_layout).setOnClickListener {
                if (AppUtil.isFastClick()) {
                    return@setOnClickListener
                }
                PriceShowActivity.newInstance(
                    mContext,
                    PriceShowActivity.ENTRY_TYPE_DANGQIAN_PRICE,
                    orderId,
                    "出行费用",
                    0,
                    0,
                    info.type
                )
            }
            findViewById<TextViewApp>(R.id.real_price_text).run {
                // Shows driverOrderSum formatted by AppUtil.formatPrice.
                text = AppUtil.formatPrice(info.driverOrderSum)
            }

            findViewById<LinearLayout>(R.id.daijia_info_layout).run {
                visibility = View.VISIBLE
            }
            //信息
            val userInfo = info.userInfo
            findViewById<TextViewApp>(R.id.daijia_text).run {
                text = info.userInfo.nickname
            }
            // When tapped, this calls the customer's phone, or the account when the phone is null
            // or empty. For example, phone "" with account "13800000000" dials the account.
            findViewById<TextViewApp>(R.id.bodahaoma).setOnClickListener {
                if (AppUtil.isFastClick()) {
                    return@setOnClickListener
                }
                val phone = if (userInfo.phone.isNullOrEmpty()) {
                    userInfo.account
                } else {
                    userInfo.phone
                }
                AppUtil.callPhoneToActivity(mContext, phone)
            }
            findViewById<TextViewApp>(R.id.chufadi_text).run {
                text = info.orderDetail.startAddr
            }
            findViewById<TextViewApp>(R.id.mudidi_text).run {
                text = info.orderDetail.endAddr
            }
            // The destination row is hidden only when endLat is exactly 0.0. This test looks at
            // latitude alone, unlike the map check above, which needs both coordinates non-zero.
            if (info.orderDetail.endLat == 0.0) {
                //未填写目的地
                findViewById<LinearLayout>(R.id.mudidi_layout).run {
                    visibility = View.GONE
                }
            }
            findViewById<LinearLayout>(R.id.yuliu_shouji_layout).run {
                visibility = View.VISIBLE
            }
            // Replaces any listener left from a previous bind with a no-op. Branches below that
            // show an appointment time keep this harmless listener, while the phone branches
            // override it.
            findViewById<TextViewApp>(R.id.yuliu_shouji_text).setOnClickListener {
            }
            findViewById<TextViewApp>(R.id.daijia_type_tip_text_detail).run {
                visibility = View.VISIBLE
            }
            // Sets the type label, its background and the second info line from info.type. Type 1
            // shows the customer phone. Type 2 shows the appointment time. Type 3 shows passenger
            // tel and name. Type 4 and all other values show the phone when there is no
            // appointment time, and the time otherwise.
            when (info.type) {
                1 -> {
                    findViewById<TextViewApp>(R.id.daijia_type_tip_text_detail).run {
                        text = "代驾单"
                        setBackgroundResource(R.drawable.corner_big_bg_yellow)
                    }
                    // Same fallback as the dial button: the account stands in when phone is null
                    // or empty.
                    val phone = if (userInfo.phone.isNullOrEmpty()) {
                        userInfo.account
                    } else {
                        userInfo.phone
                    }
                    findViewById<TextViewApp>(R.id.yuliu_shouji_text).run {
                        text = "客户手机号：" + phone
                    }
                    findViewById<TextViewApp>(R.id.yuliu_shouji_text).setOnClickListener {
                        if (AppUtil.isFastClick()) {
                            return@setOnClickListener
                        }
                        AppUtil.callPhoneToActivity(
                            mContext,
                            phone
                        )
                    }
                }
                4 -> {
                    // Whether the order has an appointment time decides whether the line shows a
                    // callable phone or the formatted time.
                    if (info.orderDetail.timeOfAppointment.isNullOrEmpty()) {//无预约时间
                        //（代驾信息显示出来  客户手机，如果客户手机号为空的话，要显示客户注册的手机号）
                        findViewById<TextViewApp>(R.id.daijia_type_tip_text_detail).run {
                            text = "合程单"
                            setBackgroundResource(R.drawable.corner_big_bg_green)
                        }
                        val phone = if (userInfo.phone.isNullOrEmpty()) {
                            userInfo.account
                        } else {
                            userInfo.phone
                        }
                        findViewById<TextViewApp>(R.id.yuliu_shouji_text).run {
                            text = "客户手机号：" + phone
                        }
                        findViewById<TextViewApp>(R.id.yuliu_shouji_text).setOnClickListener {
                            if (AppUtil.isFastClick()) {
                                return@setOnClickListener
                            }
                            AppUtil.callPhoneToActivity(
                                mContext,
                                phone
                            )
                        }
                    } else {//有预约时间
                        //（代驾信息显示出来  预约时间）
                        findViewById<TextViewApp>(R.id.daijia_type_tip_text_detail).run {
                            text = "合程单"
                            setBackgroundResource(R.drawable.corner_big_bg_green)
                        }
                        // No call listener is set on this path, so tapping the time line does
                        // nothing.
                        findViewById<TextViewApp>(R.id.yuliu_shouji_text).run {
                            text = "预约时间：" + info.orderDetail.timeOfAppointment.toSumTimeDealSameYear()
                        }
                    }
                }
                3 -> {
                    //代驾信息显示出来（乘客信息）
                    findViewById<TextViewApp>(R.id.daijia_type_tip_text_detail).run {
                        text = "代驾单"
                        setBackgroundResource(R.drawable.corner_big_bg_yellow)
                    }
                    findViewById<TextViewApp>(R.id.yuliu_shouji_text).run {
                        // Shows the passenger's tel and name as stored on the order, and tapping
                        // calls that tel rather than the user account's phone.
                        text = "乘客信息：" + info.orderDetail.tel + " " + info.orderDetail.name
                    }
                    findViewById<TextViewApp>(R.id.yuliu_shouji_text).setOnClickListener {
                        if (AppUtil.isFastClick()) {
                            return@setOnClickListener
                        }
                        AppUtil.callPhoneToActivity(
                            mContext,
                            info.orderDetail.tel
                        )
                    }
                }
                2 -> {
                    findViewById<TextViewApp>(R.id.daijia_type_tip_text_detail).run {
                        text = "代驾单"
                        setBackgroundResource(R.drawable.corner_big_bg_yellow)
                    }
                    //代驾信息显示出来（预约时间）
                    findViewById<TextViewApp>(R.id.yuliu_shouji_text).run {
                        // Type 2 always shows the appointment time, even when timeOfAppointment is
                        // empty, unlike types 4 and others, which check for it first.
                        text = "预约时间：" + info.orderDetail.timeOfAppointment.toSumTimeDealSameYear()
                    }
                }
                else -> {
                    // Any type not listed above, including 0, falls into this branch.
                    if (info.orderDetail.timeOfAppointment.isNullOrEmpty()) {//无预约时间
                        //（代驾信息显示出来  客户手机，如果客户手机号为空的话，要显示客户注册的手机号）
                        findViewById<TextViewApp>(R.id.daijia_type_tip_text_detail).run {
                            text = "专车单"
                            setBackgroundResource(R.drawable.corner_big_bg_maincolor)
                        }
                        val phone = if (userInfo.phone.isNullOrEmpty()) {
                            userInfo.account
                        } else {
                            userInfo.phone
                        }
                        findViewById<TextViewApp>(R.id.yuliu_shouji_text).run {
                            text = "客户手机号：" + phone
                        }
                        findViewById<TextViewApp>(R.id.yuliu_shouji_text).setOnClickListener {
                            if (AppUtil.isFastClick()) {
                                return@setOnClickListener
                            }
                            AppUtil.callPhoneToActivity(
                                mContext,
                                phone
                            )
                        }
                    } else {//有预约时间
                        //（代驾信息显示出来  预约时间）
                        findViewById<TextViewApp>(R.id.daijia_type_tip_text_detail).run {
                            text = "专车单"
                            setBackgroundResource(R.drawable.corner_big_bg_maincolor)
                        }
                        findViewById<TextViewApp>(R.id.yuliu_shouji_text).run {
                            text = "预约时间：" + info.orderDetail.timeOfAppointment.toSumTimeDealSameYear()
                        }
                    }
                }
            }
            //判断健康码是否有上传
            if (info.orderDetail.healthCode.isNullOrEmpty() &&
                info.orderDetail.travelCode.isNullOrEmpty()
            ) {
                findViewById<TextViewApp>(R.id.jiankangma_tip_text).run {
                    text = "乘客健康码图片：未上传"
                }
                findViewById<LinearLayout>(R.id.jiankangma_info_layout).run { visibility = View.GONE }
            } else {
                findViewById<TextViewApp>(R.id.jiankangma_tip_text).run {
                    text = "乘客健康码图片"
                }
                findViewById<LinearLayout>(R.id.jiankangma_info_layout).run { visibility = View.VISIBLE }
                findViewById<ImageView>(R.id.jiankangma_img).apply {
                    visibility =
                        if (info.orderDetail.healthCode.isNullOrEmpty()) View.GONE else View.VISIBLE
                }.setImageURLRound(info.orderDetail.healthCode, 0)
                findViewById<ImageView>(R.id.xingchengma_img).apply {
                    visibility =
                        if (info.orderDetail.travelCode.isNullOrEmpty()) View.GONE else View.VISIBLE
                }.setImageURLRound(info.orderDetail.travelCode, 0)
                // Tapping either image opens a preview of both available images, always in the
                // order health code, then travel code. The list can never be empty on this path,
                // but the check below guards it anyway.
                findViewById<ImageView>(R.id.jiankangma_img).setOnClickListener {
                    if (AppUtil.isFastClick()) {
                        return@setOnClickListener
                    }
                    val images = ArrayList<Any>()
                    if (!info.orderDetail.healthCode.isNullOrEmpty()) {
                        images.add(
                            getImageInfo(
                                mContext,
                                info.orderDetail.healthCode,
                                findViewById(R.id.jiankangma_img)
                            )
                        )
                    }
                    if (!info.orderDetail.travelCode.isNullOrEmpty()) {
                        images.add(
                            getImageInfo(
                                mContext,
                                info.orderDetail.travelCode,
                                findViewById(R.id.xingchengma_img)
                            )
                        )
                    }
                    if (images.isEmpty()) {
                        return@setOnClickListener
                    }
                    startPreviewImageActivity(mContext, images, 0)
                }
                findViewById<ImageView>(R.id.xingchengma_img).setOnClickListener {
                    if (AppUtil.isFastClick()) {
                        return@setOnClickListener
                    }
                    val images = ArrayList<Any>()
                    if (!info.orderDetail.healthCode.isNullOrEmpty()) {
                        images.add(
                            getImageInfo(
                                mContext,
                                info.orderDetail.healthCode,
                                findViewById(R.id.jiankangma_img)
                            )
                        )
                    }
                    if (!info.orderDetail.travelCode.isNullOrEmpty()) {
                        images.add(
                            getImageInfo(
                                mContext,
                                info.orderDetail.travelCode,
                                findViewById(R.id.xingchengma_img)
                            )
                        )
                    }
                    if (images.isEmpty()) {
                        return@setOnClickListener
                    }
                    // The travel image opens at index 1 only when both images are in the list. If
                    // only the travel code exists, the list has one entry and the preview starts
                    // at 0.
                    startPreviewImageActivity(
                        mContext,
                        images,
                        if (images.size > 1) {
                            1
                        } else {
                            0
                        }
                    )
                }
            }
            findViewById<TextViewApp>(R.id.xiadanshijian_text).run {
                text = "下单时间：" + info.createTime.toYearMonthDayQianbao()
            }
            findViewById<TextViewApp>(R.id.dingdanbianhao_text).run {
                text = "订单编号：" + info.id
            }
            // Tapping the order number copies info.id to the clipboard and shows a confirmation
            // tip.
            findViewById<TextViewApp>(R.id.dingdanbianhao_text).setOnClickListener {
                if (AppUtil.isFastClick()) {
                    return@setOnClickListener
                }
                AppUtil.copy(mContext, info.id, "订单编号已复制")
            }
            findViewById<TextViewApp>(R.id.zhifufangshi_text).run {
                // The payment-method line is hidden for cancelled orders. Its text is still set,
                // so it is correct if the same view is later shown for another order.
                visibility =
                    if (OrderUtil.isCanceledOrder(info)) View.GONE else View.VISIBLE
                text = "支付方式：" + OrderUtil.getPaymentTypeTipText(info)
            }
            findViewById<TextViewApp>(R.id.baoxiandan_text).run {
                text = "我的保险单：" + info.insuranceNo
            }
            // Tapping the insurance line copies insuranceNo the same way the order number is
            // copied.
            findViewById<TextViewApp>(R.id.baoxiandan_text).setOnClickListener {
                if (AppUtil.isFastClick()) {
                    return@setOnClickListener
                }
                AppUtil.copy(mContext, info.insuranceNo, "保险单已复制")
            }
            //评价模块
            if (OrderUtil.isCompletedOrder(info)) {
                if (info.isComment != 0) {//评价了
                    findViewById<LinearLayout>(R.id.pingjia_content_root_layout)
                        .run {
                            visibility = View.VISIBLE
                        }
                    findViewById<LinearLayout>(R.id.pingjia_content_root_layout)
                        .findViewById<LinearLayout>(R.id.pingjia_content_layout).run {
                            visibility = View.VISIBLE
                        }
                    findViewById<LinearLayout>(R.id.pingjia_content_root_layout)
                        .findViewById<TextViewApp>(R.id.pingjia_no_tip_text).run {
                            visibility = View.GONE
                        }
                    findViewById<LinearLayout>(R.id.pingjia_content_root_layout)
                        .findViewById<TextViewApp>(R.id.pinglun_content_text).run {
                            text = info.commentInfo.content
                        }
                    findViewById<LinearLayout>(R.id.pingjia_content_root_layout)
                        .findViewById<Star>(R.id.star_content).run {
                            // The score goes through formatPrice and then toFloat before it
                            // reaches the Star, so it depends on formatPrice returning a string
                            // that parses as a number.
                            setMark(AppUtil.formatPrice(info.commentInfo.score).toFloat())
                        }
                } else {//没评价
                    findViewById<LinearLayout>(R.id.pingjia_content_root_layout)
                        .run {
                            visibility = View.VISIBLE
                        }
                    findViewById<LinearLayout>(R.id.pingjia_content_root_layout)
                        .findViewById<LinearLayout>(R.id.pingjia_content_layout).run {
                            visibility = View.GONE
                        }
                    findViewById<LinearLayout>(R.id.pingjia_content_root_layout)
                        .findViewById<TextViewApp>(R.id.pingjia_no_tip_text).run {
                            visibility = View.VISIBLE
                        }
                }
            } else {//不是完成订单
                // For orders that are not completed, the whole rating block is hidden, including
                // both its content and its tip.
                findViewById<LinearLayout>(R.id.pingjia_content_root_layout)
                    .run { visibility = View.GONE }
            }
        }
    }

}
