/*
 * Shows the signed-in user's membership status and a grid of purchasable plans, and runs a plan
 * purchase through a payment dialog and an external payment app. On load the screen shows a
 * loading state and sends two independent requests. The plan list fills mListKind, which the grid
 * adapter renders. The profile fills the header card and wires the confirm button. Confirming
 * stores the chosen payment type, requests an order string for the selected plan, and routes it to
 * Alipay or WeChat; every success path ends in paySuccess, whose PaySuccessEvent makes this screen
 * reload the profile.
 */
package lornelix.hzy.app.main

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout

import com.alipay.sdk.app.PayTask
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.basbean.PaySuccessEvent
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.basbean.WxPayEvent
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.AppUtilJava
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.setVipStatus
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.toYearMonthDayVip
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.TextViewApp

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

import lornelix.hzy.app.R
import lornelix.hzy.app.base.AppBaseActivity
import lornelix.hzy.app.common.ZhifuDialogFragment
import lornelix.hzy.app.util.isNoLoginToLogin

class VipInfoActivity : AppBaseActivity(){

    /**
     * Shared by reference with the grid adapter, so it is changed in place and then followed by
     * notifyDataSetChanged. Selection is kept as the isSelectBase flag on each bean, not as a
     * separate index.
     */
    private val mListKind: ArrayList<KindInfoBean> = ArrayList()
    private var mAdapterKind: BaseRecyclerAdapter<KindInfoBean>?= null

    /**
     * Written by the dialog's confirm callback just before requestPay; both the order request and
     * dealPay read it, and dealPay maps 0 to Alipay and 1 to WeChat.
     */
    private var paymentType: Int = 1//支付方式

    /**
     * money and vipId are written by the grid click handler whenever a different plan is tapped.
     */
    private var money: Double = 0.0
    private var vipId: Int = 0
    /**
     * The base class uses this root layout as the container for its loading, empty and error
     * states.
     */
    override fun getEmptyLayout(): View ?{
        return findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun initView() {
        findViewById<LayoutHeader>(R.id.layout_header).setTitle("VIP会员")

        val recyclerView: RecyclerView = findViewById(R.id.recycler_view)
        // The adapter is created before initData so that list responses find mAdapterKind already
        // set.
        mAdapterKind = initMainRecyclerAdapter(recyclerView, mListKind)

        initData()
    }

    private fun openPayDialog(){
        // Keeps the last bean whose flag is set; the click handler and requestVipList leave at
        // most one flag set, so this is the chosen plan. With an empty list no dialog opens.
        var selectBean: KindInfoBean? = null
        for(bean in mListKind){
            if(bean.isSelectBase){
                selectBean = bean
            }
        }

        selectBean?.let {
            val dialog = ZhifuDialogFragment.newInstance(it.price, 1)
            dialog.mOnDismissListener = object: BaseDialogFragment.OnDismissListener{
                // paymentType must be assigned before requestPay, which reads it. The plan id
                // comes from the captured selected bean, not from the vipId field.
                override fun onConfirmClick(type: Int) {
                    paymentType = type
                    requestPay(it.vipId)
                }

            }
            dialog.show(supportFragmentManager, ZhifuDialogFragment::class.java.name)
        }
    }

    override fun onResume() {
        super.onResume()

    }

    private fun initData(){
        showEmptyLoading()
        requestData()
    }
    /**
     * Retry from the error state repeats exactly the first load: loading view, then both requests.
     */
    override fun retry(){
        showEmptyLoading()
        requestData()
    }

    private fun requestUserInfo(){
        // On success the common handler runs first, then the header is filled; if data is null the
        // header keeps its previous content.
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.userInfo(getUserId(mContext)), mContext, this, object : HttpObserver<PersonInfoBean>(mContext){
            override fun next(t: BaseResponse<PersonInfoBean>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@VipInfoActivity, null, 1)
                val personBean = t.data
                if(personBean != null){
                    initViewData(personBean)
                }
            }
            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@VipInfoActivity, errorInfo, null, 1)
            }
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PaySuccessEvent){
        requestUserInfo()
    }

    private fun requestData(){
        // The two requests run independently in no fixed order; the pay button only gets its
        // listener once the profile arrives.
        requestVipList()
        requestUserInfo()
    }

    private fun initViewData(info: PersonInfoBean){
        val imageView: CircleImageView = findViewById(R.id.header_view_layout)
        imageView.setCircleImageUrl(info.headIcon)

        val textViewName: TextViewApp = findViewById(R.id.name_text)
        textViewName.text = info.name

        val textViewGonghao: TextViewApp = findViewById(R.id.gonghao_text)
        // Prefers the phone number, then the account, then an empty string; for example tel "" and
        // account "abc" shows "abc".
        textViewGonghao.text = if(info.tel.isNullOrEmpty()){
            info.account ?: ""
        }else{
            info.tel
        }

        val textViewVipName: TextViewApp = findViewById(R.id.vip_name_tip_text)
        // Any nonzero isVip counts as a member and shows the plan name; zero shows the not-opened
        // text. The next two views follow the same test.
        textViewVipName.text = if(info.isVip != 0){
            info.vipName ?: ""
        }else{
            "未开通会员"
        }

        val textViewTime: TextViewApp = findViewById(R.id.vip_time_tip_text)
        textViewTime.text = if(info.isVip != 0){
            "到期时间：${toYearMonthDayVip(info.vipEndTime)}"
        }else{
            "开通后可享会员特权"
        }

        val textViewConfirm: TextViewApp = findViewById(R.id.confirm_text)
        textViewConfirm.text = if(info.isVip != 0){
            "立即续费"
        }else{
            "立即开通"
        }

        // The listener is set again on every profile reload, replacing the earlier one; the
        // fast-click check drops rapid repeat taps so a second dialog is not stacked.
        findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                openPayDialog()
            }

        })
    }


    private fun requestVipList(){
        // The response carries the perks text and the plan items. The list is replaced wholesale
        // and index 0 flagged, so after every reload the first plan is selected again even if
        // another was chosen before.
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.vipList(), mContext, this, object : HttpObserver<KindInfoBean>(mContext){
            override fun next(t: BaseResponse<KindInfoBean>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@VipInfoActivity, null)
                val info = t.data
                if(info != null){
                    val tvTequan: TextViewApp = findViewById(R.id.tequan_tip_text)
                    tvTequan.text = info.vipContent

                    mListKind.clear()
                    mListKind.addAll(info.items)
                    if(mListKind.isNotEmpty()){
                        mListKind[0].isSelectBase = true
                    }
                    mAdapterKind?.notifyDataSetChanged()
                }
            }
            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@VipInfoActivity, errorInfo, null)
            }
        })
    }
    //初始化适配器
    private fun initMainRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<KindInfoBean>): BaseRecyclerAdapter<KindInfoBean> {
        recyclerView.setNestedScrollingEnabled(false)
        val mFlag = mContext.hashCode().toString()
        val mAdapter = object : BaseRecyclerAdapter<KindInfoBean>(R.layout.main_item_vip_list, list){
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            // Reads the same list the adapter was given, so position maps directly to a bean. A
            // selected bean sets isSelected on the container and name and gives the name a
            // highlighted background; resource 0 clears it for unselected items.
            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if(holder is MainViewHolder){
                    val itemView = holder.itemView
                    val itemBean: KindInfoBean = list[position]

                    itemView.findViewById<TextViewApp>(R.id.vip_name_text).text = itemBean.name
                    // Day count gets the unit suffix, e.g. 30 becomes "30天".
                    itemView.findViewById<TextViewApp>(R.id.vip_time_text).text = "${itemBean.days}天"
                    itemView.findViewById<TextViewApp>(R.id.vip_money_text).text = AppUtil.formatPriceWithRmb(itemBean.price)

                    itemView.findViewById<LinearLayout>(R.id.vip_select_root_layout).isSelected = itemBean.isSelectBase
                    itemView.findViewById<TextViewApp>(R.id.vip_name_text).isSelected = itemBean.isSelectBase

                    itemView.findViewById<TextViewApp>(R.id.vip_name_text).setBackgroundResource(if(itemBean.isSelectBase) R.drawable.corner_big_bg_maincolor else 0)
                }
            }

        }

        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                val itemBean: KindInfoBean = list[position]
                // Tapping the already-selected plan does nothing. Otherwise every flag is cleared
                // and only the tapped one set, keeping exactly one selection, then the whole grid
                // is rebound.
                if (itemBean.isSelectBase) {
                    return
                }
                for(bean in list){
                    bean.isSelectBase = false
                }
                itemBean.isSelectBase = true
                vipId = itemBean.vipId
                money = itemBean.price
                mAdapter.notifyDataSetChanged()
            }
        })

        // Three columns scrolling vertically. A zero change duration stops full rebinds on
        // selection from animating.
        val gridLayoutManager = GridLayoutManager(mContext, 3)
        gridLayoutManager.orientation = RecyclerView.VERTICAL
        val animator = recyclerView.itemAnimator
        animator.changeDuration = 0L
        recyclerView.layoutManager = gridLayoutManager
        recyclerView.adapter = mAdapter
        return mAdapter
    }

    private fun requestPay(vipId: Int){
        // Shows a blocking loading dialog, then asks the server for an order for the plan and the
        // current paymentType; the response data is the order string given to dealPay.
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiString(BaseRequestUtil.httpApi.chongzhiVip(vipId, paymentType), mContext, this, object : HttpObserver<String>(mContext){
            override fun next(t: BaseResponse<String>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@VipInfoActivity, null, 1)
                val orderInfo: String? = t.data
                dealPay(orderInfo)
            }
            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@VipInfoActivity, errorInfo, null, 1)
            }
        })
    }

    private fun dealPay(orderInfo: String?){
        // A null or empty order string is taken as an already finished payment: paySuccess runs
        // without opening any payment app.
        if(orderInfo.isNullOrEmpty()){
            paySuccess()
            return
        }
        when(paymentType){
            0 -> payAliPlay(orderInfo)
            1 -> payWeixin(orderInfo)
        }
    }

    private fun payAliPlay(orderInfo: String){
        if (AppUtilJava.checkAliPayInstalled(mContext)) {
            // PayTask.payV2 blocks, so it runs on a new thread; the cast needs mContext to be this
            // activity. Only a resultStatus equal to "9000" counts as success, and the toast or
            // paySuccess is posted back to the UI thread.
            Thread(object : Runnable {
                override fun run() {
                    val alipay = PayTask(mContext as Activity)
                    val aliResult = alipay.payV2(orderInfo, true)
                    val resultStatus = aliResult.get("resultStatus")
                    val isSuccess = resultStatus == "9000"
                    mContext.runOnUiThread({
                        if(isSuccess){
                            paySuccess()
                        }else{
                            mContext.showToast("支付失败")
                        }
                    })

                }
            }).start()
        } else {
            mContext.showToast("需要安装支付宝应用")
        }
    }

    private fun payWeixin(orderInfo: String){
        // Creates the WeChat API with the app id; if WeChat is not installed only a toast is
        // shown.
        val weixinApi = WXAPIFactory.createWXAPI(mContext.applicationContext, WEIXIN_PAY_APP_ID, true)
        if (weixinApi.isWXAppInstalled) {
            Thread(object : Runnable {
                override fun run() {
                    weixinApi.registerApp(WEIXIN_PAY_APP_ID)
                    val req = PayReq()
                    val obj = JSONObject(orderInfo)
                    req.appId = WEIXIN_PAY_APP_ID
                    // Each field is accepted under a lowercase or camelCase key; the camelCase
                    // check comes second and wins when both exist, e.g. prepayid "a" and prepayId
                    // "b" give "b". A missing key leaves the field unset.
                    if (obj.has("partnerid")) {
                        req.partnerId = obj.getString("partnerid")
                    }
                    if (obj.has("partnerId")) {
                        req.partnerId = obj.getString("partnerId")
                    }
                    if (obj.has("prepayid")) {
                        req.prepayId = obj.getString("prepayid")
                    }
                    if (obj.has("prepayId")) {
                        req.prepayId = obj.getString("prepayId")
                    }
                    if (obj.has("noncestr")) {
                        req.nonceStr = obj.getString("noncestr")
                    }
                    if (obj.has("nonceStr")) {
                        req.nonceStr = obj.getString("nonceStr")
                    }
                    if (obj.has("timestamp")) {
                        req.timeStamp = obj.getString("timestamp")
                    }
                    if (obj.has("timeStamp")) {
                        req.timeStamp = obj.getString("timeStamp")
                    }
                    if (obj.has("package")) {
                        req.packageValue = obj.getString("package")
                    }
                    if (obj.has("packageValue")) {
                        req.packageValue = obj.getString("packageValue")
                    }
                    if (obj.has("sign")) {
                        req.sign = obj.getString("sign")
                    }
                    // Tags the request with this context's hash so that eventPay can ignore
                    // results meant for other screens.
                    req.extData = mContext.hashCode().toString()//自定义信息
                    LogUtil.show("==req.extData:"+req.extData, "WxPayEvent")
                    //调用微信支付
                    weixinApi.sendReq(req)
                }
            }).start()
        } else {
            mContext.showToast("需要安装微信应用")
        }
    }

    fun paySuccess(){
        // Marks the user as a member locally at once, then posts PaySuccessEvent so the profile is
        // fetched again from the server.
        mContext.showToast("支付成功")
        mContext.setVipStatus(1)
        EventBusUtil.post(PaySuccessEvent())
    }

    //微信
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventPay(eventBus: WxPayEvent) {
        // The WeChat result arrives as a WxPayEvent on the main thread. It is handled only if
        // extData matches this screen's hash and type is 1; errCode 0 is success, -2 shows the
        // cancel toast, and any other code shows failure.
        LogUtil.show("==eventBus.extData:"+eventBus.extData, "WxPayEvent")
        if(eventBus.extData != mContext.hashCode().toString()){
            //防止重复响应
            return
        }
        if(eventBus.type != 1){
            return
        }
        if (eventBus.errCode == 0) {
            paySuccess()
        } else if (eventBus.errCode == -2) {
            mContext.showToast("取消支付")
        } else {
            mContext.showToast("支付失败")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.main_activity_vip_info
    }

    companion object {
        private const val WEIXIN_PAY_APP_ID = "YOUR_WECHAT_APP_ID"

        fun newInstance(mContext: Context) {
            // Starts the activity only when isNoLoginToLogin returns true; nothing is returned to
            // the caller.
            if (mContext.isNoLoginToLogin()) {
                mContext.startActivity(Intent(mContext, VipInfoActivity::class.java))
            }
        }
    }
}
