/*
 * Shows carpool pricing rules from the server as a table with four switchable tabs. newInstance
 * passes the launch data as intent extras. initView highlights the tab that matches userNum,
 * builds the list and starts the request. When the response arrives, refreshListData takes the
 * rule whose baseDuration equals the selected tab, parses its nightSurcharge JSON into rows, and
 * fills the mList shared with the adapter, with a built header row first. The tab click listeners
 * reuse that same response list, so switching tabs never sends another request.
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

class PriceGuizePincheActivity : AppBaseActivity() {

    private var mAdapter: BaseRecyclerAdapter<PriceRuleInfoBean>? = null
    private var orderType = 0
    private var userNum = 0//1客选一2客选二等等
    private var title = ""
    private var orderId = ""
    /**
     * Holds the tab being shown. It starts as userNum and is compared with each rule's
     * baseDuration in refreshListData.
     */
    private var selectType = 1//客选的时候选择的类型
    /**
     * Backing list shared with the adapter. refreshListData changes it in place and then calls
     * notifyDataSetChanged, so the adapter always reads this same instance.
     */
    private val mList = ArrayList<PriceRuleInfoBean>()
    private val isFromDaijia: Boolean
        get() = orderType != 0 && orderType != 4

    /**
     * Gives the base class the root NestedScrollView; showEmptyLoading is called before each
     * request.
     */
    override fun getEmptyLayout(): View
        = findViewById<NestedScrollView>(R.id.root_layout)

    /**
     * The extras are copied into fields before super.onCreate, so they are already set for
     * anything the base class runs from it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        userNum = intent.getIntExtra("userNum", userNum)
        orderType = intent.getIntExtra("orderType", orderType)
        title = intent.getStringExtra("title")
        orderId = intent.getStringExtra("orderId")
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Only the tab whose number equals userNum is highlighted. If userNum is outside 1 to 4, no
     * tab is highlighted, and selectType takes a value that may match no rule.
     */
    override fun initView() {
        findViewById<LayoutHeader>(R.id.layout_header).setTitle(title)
        val mRecyclerView = findViewById<RecyclerView>(R.id.recycler_view_biaozhun)
        mAdapter = initMainRecyclerAdapter(mRecyclerView, mList)
        findViewById<TextViewApp>(R.id.one_text).isSelected = userNum == 1
        findViewById<TextViewApp>(R.id.two_text).isSelected = userNum == 2
        findViewById<TextViewApp>(R.id.three_text).isSelected = userNum == 3
        findViewById<TextViewApp>(R.id.four_text).isSelected = userNum == 4
        selectType = userNum
        initData()
    }

    private fun initData() {
        showEmptyLoading()
        requestData()
    }

    /**
     * Follows the same path as initData: show the loading state, then request again.
     */
    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    /**
     * On success the common handler runs first, and a non-null data list then goes to
     * initViewData. Null data leaves the screen as the common handler left it.
     */
    private fun requestData() {
        BaseRequestUtil.requestApiList(BaseRequestUtil.getHttpApi().jijiaguizeInfoPinche(), mContext, this@PriceGuizePincheActivity, object : HttpObserver<List<PriceRuleInfoBean>>(mContext) {
            override fun next(t: BaseResponse<List<PriceRuleInfoBean>>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@PriceGuizePincheActivity, null)
                val bean = t.data

                if (bean != null) {
                    initViewData(bean)
                }
            }

            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(mContext, this@PriceGuizePincheActivity, errorInfo, null)
            }
        })
    }

    /**
     * Returns null without parsing when the string is null, empty or has no '{'. It also returns
     * null when Gson throws. Callers therefore treat unusable JSON the same as missing data.
     */
    private fun getRuleInfoExt(json: String?): ArrayList<PriceRuleInfoBean>? {
        if (null == json || json.isEmpty() || !json.contains("{")) {
            return null
        }
        try {
            val gson = Gson()
            return gson.fromJson<ArrayList<PriceRuleInfoBean>>(json, object : TypeToken<ArrayList<PriceRuleInfoBean>>() {}.type)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }

    }

    /**
     * Each match clears mList before refilling it, so if several rules share the baseDuration, the
     * last one whose JSON parses wins. If none matches or parses, mList keeps what it showed
     * before. Example: selectType 2 and a rule with baseDuration 2 whose nightSurcharge holds two
     * objects gives three rows, the header row and then the two parsed rows.
     */
    private fun refreshListData(priceRuleInfoBean: List<PriceRuleInfoBean>) {
        for (bean in priceRuleInfoBean) {
            if (bean.baseDuration == selectType) {
                val list = getRuleInfoExt(bean.nightSurcharge)
                if (list != null) {
                    mList.clear()
                    // The header row is built from the rule's own fields. baseDistance becomes
                    // distance, distanceSurcharge becomes pinzuo and durationSurcharge becomes
                    // weipincheng, which fills the columns the adapter labels at position 0.
                    val titleBean = PriceRuleInfoBean()
                    titleBean.distance = bean.baseDistance
                    titleBean.pinzuo = bean.distanceSurcharge
                    titleBean.weipincheng = bean.durationSurcharge
                    mList.add(titleBean)
                    mList.addAll(list)
                    mAdapter?.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Runs once for each successful response, so a retry replaces all four listeners, and each one
     * captures this response's list. Clicking the tab that is already selected returns early and
     * skips the refresh.
     */
    private fun initViewData(priceRuleInfoBean: List<PriceRuleInfoBean>) {
        refreshListData(priceRuleInfoBean)
        findViewById<TextViewApp>(R.id.one_text).setOnClickListener {
            if (selectType == 1) {
                return@setOnClickListener
            }
            findViewById<TextViewApp>(R.id.one_text).isSelected = true
            findViewById<TextViewApp>(R.id.two_text).isSelected = false
            findViewById<TextViewApp>(R.id.three_text).isSelected = false
            findViewById<TextViewApp>(R.id.four_text).isSelected = false
            selectType = 1
            refreshListData(priceRuleInfoBean)
        }
        findViewById<TextViewApp>(R.id.two_text).setOnClickListener {
            if (selectType == 2) {
                return@setOnClickListener
            }
            findViewById<TextViewApp>(R.id.one_text).isSelected = false
            findViewById<TextViewApp>(R.id.two_text).isSelected = true
            findViewById<TextViewApp>(R.id.three_text).isSelected = false
            findViewById<TextViewApp>(R.id.four_text).isSelected = false
            selectType = 2
            refreshListData(priceRuleInfoBean)
        }
        findViewById<TextViewApp>(R.id.three_text).setOnClickListener {
            if (selectType == 3) {
                return@setOnClickListener
            }
            findViewById<TextViewApp>(R.id.one_text).isSelected = false
            findViewById<TextViewApp>(R.id.two_text).isSelected = false
            findViewById<TextViewApp>(R.id.three_text).isSelected = true
            findViewById<TextViewApp>(R.id.four_text).isSelected = false
            selectType = 3
            refreshListData(priceRuleInfoBean)
        }
        findViewById<TextViewApp>(R.id.four_text).setOnClickListener {
            if (selectType == 4) {
                return@setOnClickListener
            }
            findViewById<TextViewApp>(R.id.one_text).isSelected = false
            findViewById<TextViewApp>(R.id.two_text).isSelected = false
            findViewById<TextViewApp>(R.id.three_text).isSelected = false
            findViewById<TextViewApp>(R.id.four_text).isSelected = true
            selectType = 4
            refreshListData(priceRuleInfoBean)
        }
    }

    private fun initMainRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<PriceRuleInfoBean>): BaseRecyclerAdapter<PriceRuleInfoBean> {
        // Nested scrolling is off for the list because the screen root is a NestedScrollView.
        recyclerView.isNestedScrollingEnabled = false
        val mAdapter = object : BaseRecyclerAdapter<PriceRuleInfoBean>(R.layout.main_item_price_guize_list_pinche, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val itemView = holder.itemView
                    // Reads from the same list passed in, which is mList, so rows show whatever
                    // refreshListData last put there.
                    val bean = list[position]
                    // Row 0 is the built header row, labelled pickup distance (km), shared seat
                    // (yuan) and not pooled (yuan). Row 1, the first parsed row, gets
                    // per-kilometre labels. Later rows hide the title block.
                    if (position == 0) {
                        itemView.findViewById<LinearLayout>(R.id.title_info_layout).visibility = View.VISIBLE
                        itemView.findViewById<View>(R.id.title_view_tip).visibility = View.VISIBLE
                        itemView.findViewById<TextViewApp>(R.id.title_text1).text = "接送里程(公里)"
                        itemView.findViewById<TextViewApp>(R.id.title_text2).text = "拼座(元)"
                        itemView.findViewById<TextViewApp>(R.id.title_text3).text = "未拼成(元)"
                    } else if (position == 1) {
                        itemView.findViewById<LinearLayout>(R.id.title_info_layout).visibility = View.VISIBLE
                        itemView.findViewById<View>(R.id.title_view_tip).visibility = View.VISIBLE
                        itemView.findViewById<TextViewApp>(R.id.title_text1).text = "行驶里程(公里)"
                        itemView.findViewById<TextViewApp>(R.id.title_text2).text = "拼座(元/公里)"
                        itemView.findViewById<TextViewApp>(R.id.title_text3).text = "未拼成(元/公里)"
                    } else {
                        // The title block is hidden here on purpose. A recycled view that once
                        // held row 0 or 1 would otherwise keep its title block visible.
                        itemView.findViewById<LinearLayout>(R.id.title_info_layout).visibility = View.GONE
                        itemView.findViewById<View>(R.id.title_view_tip).visibility = View.GONE
                    }
                    // Only distance goes through AppUtil.formatPrice. pinzuo and weipincheng are
                    // shown as stored.
                    itemView.findViewById<TextViewApp>(R.id.content_text1).text = AppUtil.formatPrice(bean.distance)
                    itemView.findViewById<TextViewApp>(R.id.content_text2).text = bean.pinzuo
                    itemView.findViewById<TextViewApp>(R.id.content_text3).text = bean.weipincheng
                }
            }
        }
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {

            }
        })
        val layoutManager = LinearLayoutManager(mContext)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        // Adds a full-width divider of R.dimen.dp_05 thickness in gray_e1 between rows, with no
        // line after the last row.
        recyclerView.addItemDecoration(LinearItemDecoration.Builder(mContext).setSpan(R.dimen.dp_05).setLeftPadding(0f).setRightPadding(0f).setShowLastLine(false).setColorResource(R.color.gray_e1).build())
        // Change animations get zero duration, so rebinding rows after a refresh does not animate.
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = mAdapter
        return mAdapter
    }

    override fun getLayoutId(): Int {
        return R.layout.main_activity_price_guize_pinche
    }

    companion object {
        /**
         * The extra keys must match the ones read in onCreate. title defaults to "计价规则" (pricing
         * rules) and orderId defaults to an empty string.
         */
        fun newInstance(mContext: Context, orderType: Int, userNum: Int, orderId: String = "", title: String = "计价规则") {
            mContext.startActivity(Intent(mContext, PriceGuizePincheActivity::class.java)
                    .putExtra("orderType", orderType)
                    .putExtra("title", title)
                    .putExtra("orderId", orderId)
                    .putExtra("userNum", userNum))
        }
    }
}
