/*
 * Shows a carpool fare screen in one of two modes: an estimate built from trip distance and
 * duration, or the current price of an existing order. A launcher puts the trip parameters into
 * Intent extras, and onCreate copies them into fields. initView sets up the header and panels,
 * then starts a fare request. requestData picks its API arguments by entry mode, and on success
 * initViewData fills the price texts according to isJinxingzhong and isPickUp.
 */
package lornelix.hzy.app.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.view.View
import android.widget.LinearLayout

import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.PredictOrderInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.FormatTimeUtil
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.TextViewApp

import lornelix.hzy.app.R
import lornelix.hzy.app.base.AppBaseActivity

/**
 * 拼车价格展示页：预估价格或当前价格
 */
class PriceShowPincheActivity : AppBaseActivity() {

    /**
     * Trip distance in metres; requestData divides it by 1000 to send kilometres.
     */
    private var distance = 0

    /**
     * Trip duration in seconds; getDurationMinute multiplies it by 1000 before formatting it as
     * milliseconds.
     */
    private var duration = 0

    /**
     * Chooses whether the request sends distance and duration or the order id (see
     * isFromDangqianPrice).
     */
    private var entryType = ENTRY_TYPE_YUGU

    /**
     * When true, both price panels and the FAQ layout are shown, and both amounts are filled.
     */
    private var isJinxingzhong = false

    private var orderId = ""

    private var title = ""

    private var userNum = 0

    /**
     * Sent to the fare API after mapping (0 and 4 pass through, anything else becomes 1), and
     * passed unmapped to the rules page.
     */
    private var orderType = 0

    /**
     * Only checked for zero versus non-zero: non-zero shows the picked-up amount and zero shows
     * the not-picked-up amount.
     */
    private var isPickUp = 0

    companion object {

        const val ENTRY_TYPE_YUGU = 0

        const val ENTRY_TYPE_DANGQIAN_PRICE = 1

        /**
         * Every extra key written here must match a key read in onCreate; userNum has no default,
         * so callers that skip defaulted parameters must pass it by name.
         */
        fun newInstance(
            mContext: Context,
            entryType: Int,
            orderId: String,
            title: String = "出行费用",
            distance: Int = 0,
            duration: Int = 0,
            orderType: Int = 0,
            isJinxingzhong: Boolean = false,
            isPickUp: Int = 0,
            userNum: Int
        ) {
            mContext.startActivity(
                Intent(mContext, PriceShowPincheActivity::class.java)
                    .putExtra("entryType", entryType)
                    .putExtra("title", title)
                    .putExtra("orderId", orderId)
                    .putExtra("distance", distance)
                    .putExtra("orderType", orderType)
                    .putExtra("userNum", userNum)
                    .putExtra("duration", duration)
                    .putExtra("isJinxingzhong", isJinxingzhong)
                    .putExtra("isPickUp", isPickUp)
            )
        }
    }

    override fun getEmptyLayout(): View? {
        return findViewById<NestedScrollView>(R.id.root_layout)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        isJinxingzhong = intent.getBooleanExtra("isJinxingzhong", isJinxingzhong)
        userNum = intent.getIntExtra("userNum", userNum)
        isPickUp = intent.getIntExtra("isPickUp", isPickUp)
        orderType = intent.getIntExtra("orderType", orderType)
        distance = intent.getIntExtra("distance", distance)
        duration = intent.getIntExtra("duration", duration)
        entryType = intent.getIntExtra("entryType", entryType)
        // newInstance always puts title and orderId, so launching through it guarantees both
        // extras are present.
        title = intent.getStringExtra("title")
        orderId = intent.getStringExtra("orderId")
        // The extras are read before super.onCreate, so the fields are already filled when the
        // base class's onCreate runs.
        super.onCreate(savedInstanceState)

    }

    override fun onResume() {

        super.onResume()
    }

    override fun initView() {

        findViewById<LayoutHeader>(R.id.layout_header).setTitle(title)
        findViewById<LayoutHeader>(R.id.layout_header).fabiaoText.setVisibility(View.VISIBLE)
        findViewById<LayoutHeader>(R.id.layout_header).fabiaoText.setText(
            "计价规则"
        )
        // The header's secondary text acts as a link to the fare rules page, which gets the raw
        // orderType and userNum.
        findViewById<LayoutHeader>(R.id.layout_header).fabiaoText.setOnClickListener {
            // Skips the launch when AppUtil.isFastClick flags a rapid repeat tap, so a double tap
            // opens only one rules page.
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            PriceGuizePincheActivity.newInstance(getMContext(), orderType, userNum)
        }

        // 进行中
        if (isJinxingzhong) {
            // In progress, all three layouts are visible; otherwise only the first price layout
            // remains.
            findViewById<LinearLayout>(R.id.yipincheng_info_layout).setVisibility(
                View.VISIBLE
            )
            findViewById<LinearLayout>(R.id.weipincheng_info_layout).setVisibility(
                View.VISIBLE
            )
            findViewById<LinearLayout>(R.id.changjian_wenti_layout).setVisibility(
                View.VISIBLE
            )
        } else {
            findViewById<LinearLayout>(R.id.yipincheng_info_layout).setVisibility(
                View.VISIBLE
            )
            findViewById<LinearLayout>(R.id.weipincheng_info_layout).setVisibility(
                View.GONE
            )
            findViewById<LinearLayout>(R.id.changjian_wenti_layout).setVisibility(View.GONE)
        }


        // The request starts only after visibility is set, so initViewData writes into layouts
        // that are already shown.
        initData()
    }

    private fun initData() {
        showEmptyLoading()
        requestData()
    }

    /**
     * Repeats the same loading-then-request sequence that initData uses on first display.
     */
    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    private fun isFromDangqianPrice(): Boolean {
        return entryType == ENTRY_TYPE_DANGQIAN_PRICE
    }

    private fun getDurationMinute(duration: Int): String {
        // Converts seconds to milliseconds for the formatter, e.g. 600 becomes 600000.
        return FormatTimeUtil.getMinuteByMs(duration * 1000)
    }

    private fun requestData() {
        // 单位米转公里
        val distanceKm: Double = distance.toDouble() / 1000.0f
        // In estimate mode the request sends distance and duration with a null order id; in
        // current-price mode it sends only the order id.
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.getHttpApi().yuguOrderPriceChuxing(
                if (isFromDangqianPrice()) null else distanceKm,
                if (isFromDangqianPrice()) null else getDurationMinute(duration),
                if (isFromDangqianPrice()) orderId else null,
                when (orderType) {
                    // For example, orderType 2 or 3 is sent as 1.
                    0, 4 -> orderType
                    else -> 1
                }
            ),
            getMContext(),
            this,
            object : HttpObserver<PredictOrderInfoBean>(getMContext()) {
                public override fun next(t: BaseResponse<PredictOrderInfoBean>) {
                    // The common success handling runs before the null check, so a response
                    // without data still ends loading but leaves the prices unset.
                    BaseRequestUtil.nextInfoCommon(getMContext(), this@PriceShowPincheActivity, null)
                    t.data?.let {
                        initViewData(it)
                    }
                }

                public override fun error(errorInfo: String?) {
                    BaseRequestUtil.errorInfoCommon(getMContext(), this@PriceShowPincheActivity, errorInfo, null)
                }
            })
    }

    private fun initViewData(info: PredictOrderInfoBean)
    {
        // In progress, both panels get their own amounts with the "预计支付" label; otherwise only the
        // first panel is filled, and isPickUp chooses which amount and caption it shows.
        if(isJinxingzhong)
        {
            findViewById<TextViewApp>(R.id.pindao_price_text).text="${AppUtil.formatPrice(info.pickUpAmount)}元"
            findViewById<TextViewApp>(R.id.pindao_price_text_bot).text="预计支付 ${AppUtil.formatPrice(info.pickUpAmount)}元"

            findViewById<TextViewApp>(R.id.weipindao_price_text).text="${AppUtil.formatPrice(info.notPickUpAmount)}元"
            findViewById<TextViewApp>(R.id.weipindao_price_text_bot).text="预计支付 ${AppUtil.formatPrice(info.notPickUpAmount)}元"
        }
        else {
            if (isPickUp != 0) {
                findViewById<TextViewApp>(R.id.chefei_tip_text_pincheng).text = "行程费用-拼到人"
                findViewById<TextViewApp>(R.id.pindao_price_text).text="${AppUtil.formatPrice(info.pickUpAmount)}元"
                findViewById<TextViewApp>(R.id.pindao_price_text_bot).text="行程支付 ${AppUtil.formatPrice(info.pickUpAmount)}元"
            } else {
                findViewById<TextViewApp>(R.id.chefei_tip_text_pincheng).text = "行程费用-未拼成"
                findViewById<TextViewApp>(R.id.pindao_price_text).text="${AppUtil.formatPrice(info.notPickUpAmount)}元"
                findViewById<TextViewApp>(R.id.pindao_price_text_bot).text="行程支付 ${AppUtil.formatPrice(info.notPickUpAmount)}元"
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.main_activity_price_show_pinche
    }
}
