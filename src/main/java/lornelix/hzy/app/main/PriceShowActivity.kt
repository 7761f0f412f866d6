/*
 * Shows a trip's fare breakdown, either as an up-front estimate or as the running price of an
 * order in progress. The launch extras are copied into fields in onCreate. initView then sets up
 * the header and the row visibility, shows the loading state and sends one price request. A
 * successful response goes to initViewData, which fills the rows. Two settings drive every branch:
 * entryType picks estimate or current-price mode, and orderType splits the rows into three cases:
 * 4, 0, and any other value.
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

class PriceShowActivity : AppBaseActivity() {
    companion object {
        const val ENTRY_TYPE_DANGQIAN_PRICE = 1
        const val ENTRY_TYPE_YUGU = 0
        /**
         * Starts this screen with every value as an extra, so title and orderId are always
         * supplied. requestData treats distance as a value to divide by 1000 and duration as a
         * value to multiply by 1000.
         */
        fun newInstance(mContext: Context, entryType: Int, orderId: String, title : String = "出行费用", distance: Int = 0, duration: Int = 0, orderType: Int = 0) {
            mContext.startActivity(Intent(mContext, PriceShowActivity::class.java)
                .putExtra("entryType", entryType)
                .putExtra("title", title)
                .putExtra("orderId", orderId)
                .putExtra("distance", distance)
                .putExtra("orderType", orderType)
                .putExtra("duration", duration)
                )
        }
    }

    private var orderType = 0
    private var distance = 0
    private var duration = 0
    private var entryType = 0 //0 预估价格页面   1 代驾过程中的当前价格
    private var title = ""
    private var orderId = "" //entryType为1时必须要有这个


    /**
     * The root scroll view is the view this screen gives the base class for its empty and loading
     * state.
     */
    override fun getEmptyLayout(): View {
        return findViewById<NestedScrollView>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        orderType = intent.getIntExtra("orderType", orderType)
        distance = intent.getIntExtra("distance",distance )
        duration = intent.getIntExtra("duration",duration )
        entryType = intent.getIntExtra("entryType",entryType )
        // newInstance always puts both string extras, so these reads get the values passed to it.
        title = intent.getStringExtra("title")
        orderId = intent.getStringExtra("orderId")
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
    }


    override fun getLayoutId(): Int = R.layout.main_activity_price_show

    override fun initView() {
        findViewById<LayoutHeader>(R.id.layout_header).apply {
            setTitle(this@PriceShowActivity.title)
            fabiaoText.visibility = View.VISIBLE
            fabiaoText.text = "计价规则"
            // isFastClick drops repeated taps, so only one rules screen opens. The rules screen
            // gets the same orderType that this screen uses.
            fabiaoText.setOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View) {
                    if (AppUtil.isFastClick()) return
                    PriceGuizeActivity.newInstance(mContext, orderType)
                }
            })
        }
        // The waiting-fee and platform-fee rows are fixed here from orderType alone, before any
        // data arrives.
        findViewById<LinearLayout>(R.id.dengdai_price_info_layout).visibility = if(isFromDaijia()) View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.pigntai_fuwufei_layout).visibility = if(isFromDaijia()) View.VISIBLE else View.GONE
        initData()
    }

    private fun initData(){
        showEmptyLoading()
        requestData()
    }

    /**
     * Runs the same loading-then-request sequence as the first load.
     */
    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    private fun isFromDangqianPrice() = entryType == ENTRY_TYPE_DANGQIAN_PRICE

    /**
     * For example, orderType 0 gives false, 4 gives false, and 1 or 2 gives true.
     */
    private fun isFromDaijia() = orderType != 0  && orderType != 4 //是否是从代驾进入
    private fun isFromPinche() = orderType == 4  //是否拼车

    private fun getDurationMinute(duration: Int): String{
        // Duration is multiplied by 1000 before formatting, so 90 becomes 90000 for getMinuteByMs.
        return FormatTimeUtil.getMinuteByMs(duration * 1000)
    }

    private fun requestData(){
        // The division is done in floating point, so a distance of 2500 becomes 2.5 rather than 2.
        val distanceKm = distance.toDouble() / 1000f
        // In current-price mode, distance and duration are sent as null and only orderId is sent.
        // In estimate mode it is the reverse. The last argument maps every orderType other than 0
        // and 4 to 1, so 2 is sent as 1 while 0 and 4 pass through unchanged.
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.yuguOrderPriceChuxing(if(isFromDangqianPrice()) null else distanceKm, if(isFromDangqianPrice()) null else getDurationMinute(duration), if(isFromDangqianPrice()) orderId else null, if (orderType != 0  && orderType != 4) 1 else orderType), mContext, this, object : HttpObserver<PredictOrderInfoBean>(mContext){
            override fun next(t: BaseResponse<PredictOrderInfoBean>) {
                // The common success handling runs before the data check. A response with null
                // data therefore leaves the rows with their layout text.
                BaseRequestUtil.nextInfoCommon(mContext, this@PriceShowActivity, null)
                val data = t.data
                if(data != null) initViewData(data)
            }

            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(mContext, this@PriceShowActivity, errorInfo, null)
            }
        })
    }

    /**
     * Each row gets its value from the response, and amounts are formatted with
     * AppUtil.formatPrice plus a yuan suffix. The carpool, designated-driver and current-price
     * checks each choose which fields and rows are shown.
     */
    private fun initViewData(info: PredictOrderInfoBean){
        findViewById<TextViewApp>(R.id.qibufei_price_text).text = "${AppUtil.formatPrice(info.startingPrice, true)}元"
        findViewById<TextViewApp>(R.id.shichang_time_text).text = "时长费(${AppUtil.formatPrice(info.duration)}分钟)"
        findViewById<TextViewApp>(R.id.shichang_money_text).text = "${AppUtil.formatPrice(info.timeSurcharge, true)}元"
        findViewById<TextViewApp>(R.id.dengdai_time_text).text = "等待费(${AppUtil.formatPrice(info.waitTime)}分钟)"
        findViewById<TextViewApp>(R.id.dengdai_money_text).text = "${AppUtil.formatPrice(info.waitTimeMoney, true)}元"

        if(isFromPinche()){
            findViewById<TextViewApp>(R.id.lichengfei_text).text = "里程费(${AppUtil.formatPrice(info.distance)}公里)"
            // For carpool, isPickUp 0 uses the unmatched surcharge. Any other value, including 2,
            // uses the matched one.
            findViewById<TextViewApp>(R.id.lichengfei_money_text).text = "${AppUtil.formatPrice(if(info.isPickUp == 0) info.notPickUpDistanceSurcharge else info.pickUpDistanceSurcharge, true)}元"
        }
        else{
            findViewById<TextViewApp>(R.id.lichengfei_text).text = "里程费(${AppUtil.formatPrice(info.distance)}公里)"
            findViewById<TextViewApp>(R.id.lichengfei_money_text).text = "${AppUtil.formatPrice(info.distanceSurcharge, true)}元"
        }

        findViewById<TextViewApp>(R.id.pingtai_fuwufei_text).text = "平台服务费"
        findViewById<TextViewApp>(R.id.pingtai_fuwu_money_text).text = "${AppUtil.formatPrice(info.withdrawalMoney, true)}元"

        // Both branches show longDistanceFee. Only the row and label change: return fee for
        // designated driving, long-distance fee otherwise.
        if(isFromDaijia()){ //代驾  返程费
            findViewById<LinearLayout>(R.id.yuantufei_layout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.fantufei_info_layout).visibility = View.VISIBLE
            findViewById<TextViewApp>(R.id.fantufei_text).text = "返程费"
            findViewById<TextViewApp>(R.id.fantufei_money_text).text = "${AppUtil.formatPrice(info.longDistanceFee, true)}元"
        }
        else{//车主  远途费
            findViewById<LinearLayout>(R.id.fantufei_info_layout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.yuantufei_layout).visibility = View.VISIBLE
            findViewById<TextViewApp>(R.id.yuantufei_text).text = "远途费"
            findViewById<TextViewApp>(R.id.yuantufei_money_text).text = "${AppUtil.formatPrice(info.longDistanceFee, true)}元"
        }

        if(isFromPinche()){ //拼车
            // The carpool labels carry the same matched or unmatched suffix, chosen from isPickUp
            // exactly as the amounts are.
            findViewById<TextViewApp>(R.id.yugu_feiyong_tip_text).text = "预估费用(${if(info.isPickUp == 0) "未拼成" else "已拼成"})"
            findViewById<TextViewApp>(R.id.zongfeiyong_tip_text).text = "总费用(${if(info.isPickUp == 0) "未拼成" else "已拼成"})"
        }
        else{
            findViewById<TextViewApp>(R.id.yugu_feiyong_tip_text).text = "预估费用"
            findViewById<TextViewApp>(R.id.zongfeiyong_tip_text).text = "总费用"
        }

        // The coupon row is hidden in both modes. Only the estimate and current-price rows switch
        // places.
        if(isFromDangqianPrice()){ //显示当前价格  不显示预估费用和优惠券
            findViewById<LinearLayout>(R.id.yugu_feiyong_layout).visibility = View.GONE
            findViewById<TextViewApp>(R.id.yugu_tip_text).visibility = View.GONE
            findViewById<LinearLayout>(R.id.dangqian_price_layout).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.youhuiquan_layout).visibility = View.GONE
            // The amount is picked in order. Carpool uses pickUpAmount or notPickUpAmount by
            // isPickUp. Designated driving uses driverOrderSum. Every other case uses orderSum.
            if(isFromPinche()) findViewById<TextViewApp>(R.id.dangqian_price_text).text = "${AppUtil.formatPrice(if(info.isPickUp == 0) info.notPickUpAmount else info.pickUpAmount, true)}元"
            else findViewById<TextViewApp>(R.id.dangqian_price_text).text = "${AppUtil.formatPrice(if(isFromDaijia()) info.driverOrderSum else info.orderSum, true)}元"
        }
        else{
            findViewById<LinearLayout>(R.id.yugu_feiyong_layout).visibility = View.VISIBLE
            findViewById<TextViewApp>(R.id.yugu_tip_text).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.dangqian_price_layout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.youhuiquan_layout).visibility = View.GONE
            // Estimate mode picks the amount by the same rules as current-price mode, but writes
            // it into the estimate row instead.
            if(isFromPinche()) findViewById<TextViewApp>(R.id.yugu_feiyong_text).text = "${AppUtil.formatPrice(if(info.isPickUp == 0) info.notPickUpAmount else info.pickUpAmount, true)}元"
            else findViewById<TextViewApp>(R.id.yugu_feiyong_text).text = "${AppUtil.formatPrice(if(isFromDaijia()) info.driverOrderSum else info.orderSum, true)}元"
        }
    }
}
