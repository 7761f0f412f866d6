/*
 * Shows a pricing-rules screen for one of three order kinds, chosen by the `orderType` extra
 * passed through `newInstance`. `initView` sets which sections are visible and builds four lists,
 * each with an adapter that reads the same list object. It then starts one request whose argument
 * depends on `orderType`. `initViewData` parses JSON strings held in fields of the returned
 * `PriceRuleInfoBean`, refills the lists that the current mode shows, and notifies their adapters.
 * `retry` repeats the same load-and-request path.
 */
package lornelix.hzy.app.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.PriceRuleInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.headerrecycler.LinearItemDecoration

import lornelix.hzy.app.R
import lornelix.hzy.app.base.AppBaseActivity

class PriceGuizeActivity : AppBaseActivity() {
    /**
     * Chooses the mode. 0 is the default used when the extra is missing, 4 selects `isFromPinche`,
     * and any other value selects `isFromDaijia`.
     */
    private var orderType: Int = 0;
    private var title: String = ""
    private var orderId: String = ""
    /**
     * Each list below is the same object passed to its adapter, so the data is changed by clearing
     * and refilling the list and then calling `notifyDataSetChanged`. The list is never replaced.
     */
    private val mListLicheng = ArrayList<PriceRuleInfoBean>()
    /**
     * The adapter fields stay null until `initView` builds them, which is why every notify call on
     * them goes through `?.run`.
     */
    private var mAdapterLicheng: BaseRecyclerAdapter<PriceRuleInfoBean>? = null
    private val mListQibuTime = ArrayList<PriceRuleInfoBean>()
    private var mAdapterQibuTime: BaseRecyclerAdapter<PriceRuleInfoBean>? = null
    private val mListLichengPinche = ArrayList<PriceRuleInfoBean>()
    private var mAdapterLichengPinche: BaseRecyclerAdapter<PriceRuleInfoBean>? = null
    private val mListDaijia = ArrayList<PriceRuleInfoBean>()
    private var mAdapterDaijia : BaseRecyclerAdapter<PriceRuleInfoBean>? = null


    /**
     * True for any `orderType` other than 0 and 4. For example, 2 gives true, while 0 and 4 give
     * false, so this mode and `isFromPinche` can never both be true.
     */
    private fun isFromDaijia(): Boolean {
        return orderType != 0 && orderType != 4
    }


    fun isFromPinche(): Boolean {
        return orderType == 4;
    }

    companion object {
        /**
         * Starts the screen and returns nothing. `orderId` and `title` fall back to defaults, and
         * the extra keys here must match the ones `onCreate` reads.
         */
        fun newInstance(mContext: Context, orderType: Int, orderId: String = "", title: String = "计价规则") {
            mContext.startActivity(Intent(mContext, PriceGuizeActivity::class.java)
                    .putExtra("orderType", orderType)
                    .putExtra("title", title)
                    .putExtra("orderId", orderId))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.main_activity_price_guize
    }

    override fun getEmptyLayout(): View {
        return findViewById<NestedScrollView>(R.id.root_layout);
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The extras are read before `super.onCreate`, because `initView` reads `title` and
        // `orderType` and those must be set before it runs. Note that `orderType` keeps 0 if the
        // extra is absent.
        orderType = intent.getIntExtra("orderType", orderType)
        title = intent.getStringExtra("title")
        orderId = intent.getStringExtra("orderId")
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Visibility is set in both branches of each check, so every mode leaves each section either
     * shown or hidden. For example, `orderType` 4 shows the outer trip layout, hides the `daijia`
     * list, and shows the `pinche` distance section in place of the other one.
     */
    override fun initView() {

        findViewById<LayoutHeader>(R.id.layout_header).setTitle(title)
        if (isFromDaijia()) {
            findViewById<LinearLayout>(R.id.chuxing_price_layout).visibility = View.GONE
            findViewById<RecyclerView>(R.id.recycler_view_daijia_price).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.chuxing_price_layout).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.recycler_view_daijia_price).visibility = View.GONE
        }

        if (isFromPinche()) {
            findViewById<LinearLayout>(R.id.lichengfei_layout_pinche).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.lichengfei_layout_chuxing).visibility = View.GONE
            findViewById<RecyclerView>(R.id.recycler_view_lichengfei_pinche).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.recycler_view_lichengfei).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.lichengfei_layout_pinche).visibility = View.GONE
            findViewById<LinearLayout>(R.id.lichengfei_layout_chuxing).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.recycler_view_lichengfei_pinche).visibility = View.GONE
            findViewById<RecyclerView>(R.id.recycler_view_lichengfei).visibility = View.VISIBLE
        }

        // All four adapters are built whatever the mode. Lists that the mode does not fill simply
        // stay empty.
        val recyclerViewQibutime = findViewById<RecyclerView>(R.id.recycler_view_qibu_time)
        // The same builder serves two lists. `true` makes its rows show time slots with a base
        // price, while `false` at 108 makes them show a price per km.
        mAdapterQibuTime = initMainLichengRecyclerAdapter(recyclerViewQibutime, mListQibuTime, true)

        val recyclerViewLicheng = findViewById<RecyclerView>(R.id.recycler_view_lichengfei)
        mAdapterLicheng = initMainLichengRecyclerAdapter(recyclerViewLicheng, mListLicheng, false)

        val recyclerViewLichengPinche = findViewById<RecyclerView>(R.id.recycler_view_lichengfei_pinche)
        mAdapterLichengPinche = initMainLichengPincheRecyclerAdapter(recyclerViewLichengPinche, mListLichengPinche)

        val recyclerViewDaijia = findViewById<RecyclerView>(R.id.recycler_view_daijia_price)
        mAdapterDaijia = initMainDaijiaRecyclerAdapter(recyclerViewDaijia, mListDaijia)
        // `initData` must come last, because a quick response would otherwise reach `initViewData`
        // while an adapter field was still null and its notify call would be skipped.
        initData()
    }

    private fun initData() {
        showEmptyLoading()
        requestData()
    }

    /**
     * Works like `initData`: it shows the loading state again and repeats the request chosen by
     * `orderType`.
     */
    override fun retry() {
        showEmptyLoading()
        requestData()
    }


    /**
     * The three branches differ only in the argument passed to `jijiaguizeInfo`. The `daijia` mode
     * passes 2, the `pinche` mode passes 4, and all others (including `orderType` 0) pass 1.
     */
    private fun requestData() {
        if (isFromDaijia()) {
            BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().jijiaguizeInfo(2), mContext, this, object : HttpObserver<PriceRuleInfoBean>(mContext!!) {
                override fun next(t: BaseResponse<PriceRuleInfoBean>) {
                    // The shared success handling runs before the data is read. A response whose
                    // `data` is null still goes through it but leaves the lists unchanged.
                    BaseRequestUtil.nextInfoCommon(mContext!!, this@PriceGuizeActivity, null)
                    t?.run {
                        data?.run {
                            initViewData(this)
                        }
                    }
                }

                // Failures go to the shared error handler with this activity, and no list is
                // touched.
                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext!!, this@PriceGuizeActivity, errorInfo, null)
                }
            })
        } else if (isFromPinche()) {
            BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().jijiaguizeInfo(4), mContext, this, object : HttpObserver<PriceRuleInfoBean>(mContext!!) {
                override fun next(t: BaseResponse<PriceRuleInfoBean>) {
                    BaseRequestUtil.nextInfoCommon(mContext!!, this@PriceGuizeActivity, null)
                    t?.run {
                        data?.run {
                            initViewData(this)
                        }
                    }
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext!!, this@PriceGuizeActivity, errorInfo, null)
                }
            })
        } else {
            BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().jijiaguizeInfo(1), mContext, this, object : HttpObserver<PriceRuleInfoBean>(mContext!!) {
                override fun next(t: BaseResponse<PriceRuleInfoBean>) {
                    BaseRequestUtil.nextInfoCommon(mContext!!, this@PriceGuizeActivity, null)
                    t?.run {
                        data?.run {
                            initViewData(this)
                        }
                    }
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext!!, this@PriceGuizeActivity, errorInfo, null)
                }
            })
        }
    }

    /**
     * Returns null when the string is null, empty or has no `{`. For example, "[]" returns null
     * rather than an empty list. It also returns null, after printing the stack trace, when Gson
     * cannot parse the string as a list of `PriceRuleInfoBean`.
     */
    private fun getRuleInfoExt(json:String?):java.util.ArrayList<PriceRuleInfoBean>?{
        if(json == null || json.isEmpty() || !json.contains("{")){
            return null;
        }
        try{
            return Gson().fromJson<java.util.ArrayList<PriceRuleInfoBean>>(json, object : TypeToken<java.util.ArrayList<PriceRuleInfoBean>>() {}.type)
        }catch (e:Exception){
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Runs only after a successful response. Each branch fills just the lists its mode shows, and
     * a null parse result leaves the cleared list empty.
     */
    private fun initViewData(info: PriceRuleInfoBean) {
        if (isFromDaijia()) {
            mListDaijia.clear();
            // The `daijia` rows come from the JSON in `nightSurcharge`. Each parsed row keeps a
            // link back to the whole response in `ruleInfo`, because the row binder later reads
            // `dispatchMoney`, `baseDistance` and `baseMoney` from it.
            val ruleInfoExt = getRuleInfoExt(info.nightSurcharge);
            ruleInfoExt?.forEach {
                it.ruleInfo = info;
                mListDaijia.add(it);
            }
            mAdapterDaijia?.run {
                notifyDataSetChanged()
            }
        } else if (isFromPinche()) {
            // In the `pinche` mode the summary line leaves out base distance and duration, since
            // each time-slot row shows those figures itself.
            findViewById<TextViewApp>(R.id.qibu_distance_time_text).text = "超出部分按照计价规则收取"
            var ruleInfoExt = getRuleInfoExt(info.durationSurcharge);
            // Only the first parsed entry is used. If the list is empty or null, the text keeps
            // whatever the layout held before.
            if(ruleInfoExt!=null && !ruleInfoExt.isEmpty()){
                findViewById<TextViewApp>(R.id.shichang_money_text).text = "每分钟加收${AppUtil.formatPrice(ruleInfoExt[0].money)}元"
            }

            ruleInfoExt = getRuleInfoExt(info.distanceSurcharge);
            if(ruleInfoExt!=null && !ruleInfoExt.isEmpty()){
                findViewById<TextViewApp>(R.id.yuantufei_money_text).text = "超出${AppUtil.formatPrice(ruleInfoExt[0].distance)}km，每公里加收${AppUtil.formatPrice(ruleInfoExt[0].money)}元"
            }

            // The time-slot list and the `pinche` distance list are both built from
            // `nightSurcharge`, which is parsed again for each use.
            mListQibuTime.clear();
            ruleInfoExt = getRuleInfoExt(info.nightSurcharge);
            if(ruleInfoExt != null) {
                mListQibuTime.addAll(ruleInfoExt);
            }
            mAdapterQibuTime?.run { notifyDataSetChanged() }

            mListLichengPinche.clear()

            ruleInfoExt = getRuleInfoExt(info.nightSurcharge);
            // Each parsed slot becomes four rows in passenger order. Row 1 takes
            // `singleMoney`/`distanceMoney`, and rows 2 to 4 take the `two`/`three`/`four` money
            // and their `Success` fields. All four copy the slot's start and end time. For
            // example, two slots give eight rows, and that grouping is what the `pinche` row
            // binder relies on.
            ruleInfoExt?.forEach {
                val info1 = PriceRuleInfoBean();
                info1.startTime = it.startTime;
                info1.endTime = it.endTime;
                info1.singleMoney = it.singleMoney;
                info1.distanceMoney = it.distanceMoney;
                mListLichengPinche.add(info1);
                val info2 = PriceRuleInfoBean();
                info2.startTime = it.startTime;
                info2.endTime = it.endTime;
                info2.singleMoney = it.twoMoney;
                info2.distanceMoney = it.twoMoneySuccess;
                mListLichengPinche.add(info2);
                val info3 = PriceRuleInfoBean();
                info3.startTime = it.startTime;
                info3.endTime = it.endTime;
                info3.singleMoney = it.threeMoney;
                info3.distanceMoney = it.threeMoneySuccess;
                mListLichengPinche.add(info3);
                val info4 = PriceRuleInfoBean();
                info4.startTime = it.startTime;
                info4.endTime = it.endTime;
                info4.singleMoney = it.fourMoney;
                info4.distanceMoney = it.fourMoneySuccess;
                mListLichengPinche.add(info4);
            }
            mAdapterLichengPinche?.run { notifyDataSetChanged() }
        } else {
            // The other mode builds its summary from the response's own `baseDistance` and
            // `baseDuration`.
            findViewById<TextViewApp>(R.id.qibu_distance_time_text).text = "包含${AppUtil.formatPrice(info.baseDistance)}km，时长${AppUtil.formatPrice(info.baseDuration)}分钟，超出部分按照计价规则收取"
            var ruleInfoExt = getRuleInfoExt(info.durationSurcharge);
            if(ruleInfoExt!=null && !ruleInfoExt.isEmpty()){
                findViewById<TextViewApp>(R.id.shichang_money_text).text = "每分钟加收${AppUtil.formatPrice(ruleInfoExt[0].money)}元"
            }

            ruleInfoExt = getRuleInfoExt(info.distanceSurcharge);
            if(ruleInfoExt!=null && !ruleInfoExt.isEmpty()){
                findViewById<TextViewApp>(R.id.yuantufei_money_text).text = "超出${AppUtil.formatPrice(ruleInfoExt[0].distance)}km，每公里加收${AppUtil.formatPrice(ruleInfoExt[0].money)}元"
            }

            mListQibuTime.clear();
            ruleInfoExt = getRuleInfoExt(info.nightSurcharge);
            if(ruleInfoExt != null) {
                mListQibuTime.addAll(ruleInfoExt);
            }
            mAdapterQibuTime?.run { notifyDataSetChanged() }

            // The distance list is filled from the same parsed `nightSurcharge` entries as the
            // time-slot list, but its rows show `distanceMoney` per km instead.
            mListLicheng.clear();
            ruleInfoExt = getRuleInfoExt(info.nightSurcharge);
            if(ruleInfoExt != null) {
                mListLicheng.addAll(ruleInfoExt);
            }
            mAdapterLicheng?.run { notifyDataSetChanged() }
        }
    }

    /**
     * Builds a plain vertical list with no item click behaviour; the click listener body is empty.
     * `isQibuTime` picks which fields each row shows.
     */
    private fun initMainLichengRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<PriceRuleInfoBean>, isQibuTime: Boolean): BaseRecyclerAdapter<PriceRuleInfoBean> {
        // Turns off the list's own nested scrolling.
        recyclerView.isNestedScrollingEnabled = false
        val adapter = object : BaseRecyclerAdapter<PriceRuleInfoBean>(R.layout.main_item_price_guize_list, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val itemView = holder.itemView
                    val bean = list[position];
                    // Time-slot rows show the slot and its `baseMoney`. The middle line is set to
                    // visible or invisible on every bind, so recycled rows never keep the other
                    // state. Using invisible rather than gone keeps the line's space.
                    if (isQibuTime) {
                        itemView.findViewById<TextViewApp>(R.id.shiduan_tip_text).text  = "${bean.startTime}-${bean.endTime}"
                        itemView.findViewById<TextViewApp>(R.id.shiduan_price_tip_text).text = "${AppUtil.formatPrice(bean.baseMoney, true)}元"
                        if (isFromPinche()) {
                            itemView.findViewById<TextViewApp>(R.id.shiduan_tip_text_mid).visibility = View.VISIBLE;
                            itemView.findViewById<TextViewApp>(R.id.shiduan_tip_text_mid).text = "包含${AppUtil.formatPrice(bean.baseDistance)}km，时长${AppUtil.formatPrice(bean.baseDuration)}分钟"
                        } else {
                            itemView.findViewById<TextViewApp>(R.id.shiduan_tip_text_mid).visibility = View.INVISIBLE;
                        }
                    } else {
                        itemView.findViewById<TextViewApp>(R.id.shiduan_tip_text).text = "${bean.startTime}-${bean.endTime}"
                        itemView.findViewById<TextViewApp>(R.id.shiduan_price_tip_text).text = "${AppUtil.formatPrice(bean.distanceMoney, true)}元/km"
                    }
                }
            }
        }.also {

            it.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
                override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {

                }
            })
        }
        val manager = LinearLayoutManager(mContext)
        manager.orientation = LinearLayoutManager.VERTICAL

        // Setting the change-animation duration to 0 means rows redraw at once after
        // `notifyDataSetChanged` instead of cross-fading.
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = adapter
        return adapter
    }

    /**
     * Binds the four-rows-per-slot list that `initViewData` builds for the `pinche` mode.
     */
    private fun initMainLichengPincheRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<PriceRuleInfoBean>): BaseRecyclerAdapter<PriceRuleInfoBean> {
        recyclerView.isNestedScrollingEnabled = false
        val adapter = object : BaseRecyclerAdapter<PriceRuleInfoBean>(R.layout.main_item_price_guize_list_pinche2, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val itemView = holder.itemView
                    val bean = list[position];
                    itemView.findViewById<TextViewApp>(R.id.shiduan_tip_text_pinche).text = "${bean.startTime}-${bean.endTime}"
                    // The slot label shows only on the first row of each run of equal time
                    // strings. For example, rows 0 to 3 share one slot, so row 0 shows its label
                    // and rows 1 to 3 hide theirs, and row 4 starts the next slot and shows it
                    // again. Invisible keeps the row height the same.
                    if (position == 0) {
                        itemView.findViewById<TextViewApp>(R.id.shiduan_tip_text_pinche).visibility = View.VISIBLE
                    } else {
                        var bean1 = list[position - 1];
                        val time = "${bean.startTime}-${bean.endTime}"
                        val time1 = "${bean1.startTime}-${bean1.endTime}"
                       if(time==time1){
                           itemView.findViewById<TextViewApp>(R.id.shiduan_tip_text_pinche).visibility = View.INVISIBLE
                       }else{
                           itemView.findViewById<TextViewApp>(R.id.shiduan_tip_text_pinche).visibility = View.VISIBLE
                       }
                    }
                    // Each time slot holds four entries, one per passenger count (1-4)
                    var index = position+1
                    while(index>4) index -= 4;

                    // Both price lines carry the same passenger count, but one shows `singleMoney`
                    // and the other shows `distanceMoney`.
                    itemView.findViewById<TextViewApp>(R.id.shiduan_price_tip_text_weipc).text = "${AppUtil.formatPrice(bean.singleMoney, true)}元/km(${index}人)"
                    itemView.findViewById<TextViewApp>(R.id.shiduan_price_tip_text_yipc).text = "${AppUtil.formatPrice(bean.distanceMoney, true)}元/km(${index}人)"
                }
            }
        }.also {

            it.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
                override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {

                }
            })
        }
        val manager = LinearLayoutManager(mContext)
        manager.orientation = LinearLayoutManager.VERTICAL

        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = adapter
        return adapter
    }

    /**
     * Binds one card per parsed `daijia` row and adds divider lines between rows.
     */
    private fun initMainDaijiaRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<PriceRuleInfoBean>): BaseRecyclerAdapter<PriceRuleInfoBean> {
        recyclerView.isNestedScrollingEnabled = false
        val adapter = object : BaseRecyclerAdapter<PriceRuleInfoBean>(R.layout.main_item_price_guize_list_daijia, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val itemView = holder.itemView
                    val bean = list[position];
                    val basedistance = "${AppUtil.formatPrice(bean.baseDistance)}km";
                    val time = "${bean.startTime}-${bean.endTime}"

                    itemView.findViewById<TextViewApp>(R.id.title_tip_text_daijia).text = "含${basedistance}（${time}）"
                    var value = AppUtil.formatPrice(bean.baseMoney)
                    var text = "微信小程序/APP叫代驾只需${value}元"
                    // `AppUtil.putStrSearch` is given the price value, the full sentence, a red
                    // colour and a 28dp size, and the returned text is shown. The extra distance
                    // rule is then appended after a line break.
                    var spannable = AppUtil.putStrSearch(mContext!!, value, text, R.color.red_f0, AppUtil.dp2px(28f))
                    itemView.findViewById<TextViewApp>(R.id.qibu_price_text_daijia).text = spannable;
                    var distance = AppUtil.formatPrice(bean.outDistance)
                    var text1 = "\n超出${distance}km加收${AppUtil.formatPrice(bean.outDistanceMoney)}元，不足${distance}km按照${distance}km计算"
                    itemView.findViewById<TextViewApp>(R.id.qibu_price_text_daijia).append(text1)

                    itemView.findViewById<TextViewApp>(R.id.dengdai_shijian_tip_text_daijia).text = "等待时间"
                    var waitTime = "${AppUtil.formatPrice(bean.waitTime)}"
                    var moneyWaitTime = AppUtil.formatPrice(bean.outWaitTimeMoney)
                    itemView.findViewById<TextViewApp>(R.id.dengdai_shijian_price_text_daijia).text = "${waitTime}分钟内免费，超出1分钟或不满1分钟加收${moneyWaitTime}元"

                    itemView.findViewById<TextViewApp>(R.id.xingshi_shijian_tip_text_daijia).text = "行驶时间"
                    var baseDuration = "${AppUtil.formatPrice(bean.baseDuration)}"
                    var outDurationMoney = AppUtil.formatPrice(bean.outDurationMoney)
                    itemView.findViewById<TextViewApp>(R.id.xingshi_shijian_price_text_daijia).text = "${baseDuration}分钟内免费，超出1分钟或不满1分钟加收${outDurationMoney}元"

                    // The `ruleInfo!!` reads depend on `initViewData` having set `ruleInfo` on
                    // every row, which it does for each row it adds.
                    itemView.findViewById<TextViewApp>(R.id.fuwufei_tip_text_daijia).text = "每单平台收取${AppUtil.formatPrice(bean.ruleInfo!!.dispatchMoney)}元服务费"

                    itemView.findViewById<TextViewApp>(R.id.beizhu_price_text_daijia).text = "超过${AppUtil.formatPrice(bean.ruleInfo!!.baseDistance)}公里加收${AppUtil.formatPrice(bean.ruleInfo!!.baseMoney)}%返程费"
                    itemView.findViewById<TextViewApp>(R.id.beizhu_tip_text_daijia).text = "司机全程佩戴口罩"

                    // The service-fee line and the return-trip block appear only on the last row.
                    // For example, with three rows only position 2 shows them. Both branches are
                    // set on every bind, so recycled rows stay correct.
                    itemView.findViewById<TextViewApp>(R.id.fuwufei_tip_text_daijia).visibility = if (position == list.size - 1) View.VISIBLE else View.GONE;
                    itemView.findViewById<LinearLayout>(R.id.fancheng_xinxi_layout).visibility = if (position == list.size - 1) View.VISIBLE else View.GONE;
                }
            }
        }.also {
            it.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
                override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {

                }
            })
        }
        val manager = LinearLayoutManager(mContext)
        manager.orientation = LinearLayoutManager.VERTICAL
        // `setShowLastLine(false)` draws dividers between rows but not after the final one.
        recyclerView.addItemDecoration(LinearItemDecoration.Builder(mContext)
                .setSpan(R.dimen.dp_05)
                .setLeftPadding(R.dimen.dp_12)
                .setRightPadding(R.dimen.dp_12)
                .setShowLastLine(false)
                .setColorResource(R.color.gray_e1)
                .build())
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = adapter
        return adapter
    }
}
