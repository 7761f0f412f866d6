/*
 * Shows a paged list of evaluations for the current user in a RecyclerView inside a
 * SmartRefreshLayout. Setup waits until the fragment is visible: onCreateView or
 * setUserVisibleHint calls initRootLayout, and initData then shows a loading state and requests
 * page 1. requestData and initViewData share the pageNum and isLastPage state. pageNum resets on
 * refresh and advances only when a page arrives. A tapped row whose order id is valid opens
 * DaijiaDetailActivity.
 */
package lornelix.hzy.app.main

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.scwang.smartrefresh.layout.SmartRefreshLayout

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.CommentListInfo
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.toSumTime3
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.headerrecycler.HeaderRecyclerView
import hzy.app.networklibrary.view.layoutmanage.ScrollLinearLayoutManager

import lornelix.hzy.app.R
import lornelix.hzy.app.star.Star

/**
 * 评价
 */
class PingjiaListFragment : BaseFragment() {

    companion object {

        /**
         * The entry type travels through the arguments bundle so that onCreate can read it back
         * into entryType.
         */
        fun newInstance(entryType: Int = 0): PingjiaListFragment {
            val fragment = PingjiaListFragment()
            val bundle = Bundle()
            bundle.putInt("entryType", entryType)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.common_fragment_recycler_srl
    }

    override fun getEmptyLayout(): View {
        return mView.findViewById<LinearLayout>(R.id.root_layout)
    }

    private var entryType: Int = 0

    private var mAdapter: BaseRecyclerAdapter<CommentListInfo>? = null
    private val mList = arrayListOf<CommentListInfo>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            entryType = getInt("entryType")
        }
    }

    /**
     * The root layout is built here only if the fragment is already visible; otherwise
     * setUserVisibleHint builds it later.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        if (isUserVisible) {
            initRootLayout()
        }
        return mView
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The visibility hint can arrive before the view exists, so nothing is built until
        // isInitView is set. The isInitRoot check stops a second build when visibility toggles.
        if (!isInitView) {
            return
        }
        if (isUserVisible && !isInitRoot) {
            initRootLayout()
        }
    }

    override fun initView(mView: View) {
        mView.findViewById<LinearLayout>(R.id.root_layout).setBackgroundColor(mView.resources.getColor(R.color.gray_f5))

        //初始化刷新控件
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener { requestData(true) }

        // Load-more keeps the current pageNum, which initViewData advanced after the previous page
        // arrived.
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener { requestData(false) }

        //初始化列表
        val recyclerView = mView.findViewById<HeaderRecyclerView>(R.id.recycler_view)
        mAdapter = initMainRecyclerAdapter(recyclerView, mList)
    }

    override fun initData() {
        showEmptyLoading()
        requestData(true)
    }

    override fun retry() {
        showEmptyLoading()
        requestData(true)
    }


    /**
     * Only a refresh resets pageNum to 1. A failed load-more leaves pageNum unchanged, so the next
     * attempt asks for the same page again. For example, once page 1 arrives pageNum becomes 2,
     * and load-more then requests page 2 with 10 items.
     */
    private fun requestData(isFirst: Boolean, pageSize: Int = 10) {
        if (isFirst) {
            pageNum = 1
        }
        BaseRequestUtil.requestApiPageList(BaseRequestUtil.getHttpApi()
                .commentList(getUserId(mContext), pageNum, pageSize), mContext, this, object : HttpObserver<BasePageInfoBean<CommentListInfo>>(mContext) {
            override fun next(t: BaseResponse<BasePageInfoBean<CommentListInfo>>) {
                // The shared success handler receives the refresh layout before the page is
                // applied. A response whose data is null leaves the list as it was.
                BaseRequestUtil.nextInfoCommon(mContext, this@PingjiaListFragment, mView.findViewById(R.id.srl))
                t.data?.apply {
                    initViewData(this)
                }
            }

            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(mContext, this@PingjiaListFragment, errorInfo, mView.findViewById(R.id.srl))
            }
        })
    }

    private fun initViewData(data: BasePageInfoBean<CommentListInfo>) {
        // Whether the list is replaced depends on the page number the server echoes, not on
        // isFirst, so any response for page 1 or lower clears the old rows.
        val isRefresh = data.pageNum <= 1
        pageNum++
        isLastPage = data.isIsLastPage
        // Load-more is switched off once the server reports the last page, so the listener cannot
        // ask past the end.
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage)

        //刷新操作
        if (isRefresh) {
            mList.clear()
        }

        //记录索引
        val index = mList.size
        //添加数据到列表
        mList.addAll(data.list)
        //刷新列表数据
        if (isRefresh) {
            mAdapter?.notifyDataSetChanged()
        } else {
            mAdapter?.notifyItemRangeInserted(index, data.list.size)
        }

        //无数据
        if (mList.isEmpty()) {
            // The empty view appears only when the merged list has no rows, so an empty later page
            // leaves the existing rows on screen.
            showEmptyNoDataView()
        }
    }

    /**
     * 设置列表布局管理器，适配器和监听
     */
    private fun initMainRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<CommentListInfo>): BaseRecyclerAdapter<CommentListInfo> {
        // The 8dp top padding with clipToPadding off gives a gap above the first row, and rows
        // still scroll through that gap.
        val topPadding = AppUtil.dp2px(8f)
        recyclerView.clipToPadding = false
        recyclerView.setPadding(0, topPadding, 0, 0)
        val mAdapter = object : BaseRecyclerAdapter<CommentListInfo>(R.layout.main_item_pingjia_list, list) {
            override fun getViewHolder(itemView: View): RecyclerView.ViewHolder {
                return MainViewHolder(itemView)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                // Only MainViewHolder instances, which getViewHolder creates, are bound.
                if (holder !is MainViewHolder) return
                val itemView = holder.itemView
                val info = list[position]
                //评分控件不可触摸
                itemView.findViewById<Star>(R.id.star_content).setAllowTouch(false)
                //昵称
                itemView.findViewById<TextViewApp>(R.id.name_text).text = info.userInfo.nickname
                //类型
                itemView.findViewById<TextViewApp>(R.id.leixing_text).text = "出行订单"

                // The score goes through AppUtil.formatPrice and is parsed to a Float for the Star
                // mark. The Star was made non-touchable above, so it only displays the score.
                itemView.findViewById<Star>(R.id.star_content).setMark(AppUtil.formatPrice(info.score).toFloat())
                //评价内容
                itemView.findViewById<TextViewApp>(R.id.title_text_daijia).text = info.content
                //time
                itemView.findViewById<TextViewApp>(R.id.time_text_daijia).text = toSumTime3(info.createTime, true)
            }
        }

        //item事件
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {

            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                // Taps that AppUtil.isFastClick flags are dropped, which keeps repeated taps from
                // opening several detail screens.
                if (AppUtil.isFastClick()) {
                    return
                }
                val info = list[position]
                info.orderId?.apply {
                    // The detail screen opens only for an order id of exactly 16 characters. Null,
                    // empty or other-length ids do nothing.
                    if (!isEmpty() && length == 16) {
                        DaijiaDetailActivity.newInstance(mContext, this)
                    }
                }
            }

            override fun onItemLongClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                super.onItemLongClickListener(position, holder)
            }
        })

        //布局管理器
        val layoutManager = ScrollLinearLayoutManager(mContext)
        layoutManager.orientation = RecyclerView.VERTICAL
        // A change duration of zero turns off the cross-fade when a row is rebound.
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = mAdapter
        return mAdapter
    }

    override fun onDestroy() {
        super.onDestroy()
        // This releases ExecutorObj, which requestDeleteData uses for its delayed refresh.
        ExecutorObj.destroy()
    }

    /**
     * The row is removed at once with a removal animation. After a delay of 500, a full refresh
     * rebinds the rows, so the click positions match mList again.
     */
    private fun requestDeleteData(info: KindInfoBean, position: Int) {
        mList.removeAt(position)
        mAdapter?.notifyItemRemoved(position)

        //列表无数据
        if (mList.isEmpty()) {
            showEmptyNoDataView()
        }

        ExecutorObj.delayInvoke(mContext, 500, object : ExecutorObj.DelayCallBack {
            override fun callBack() {
                mAdapter?.notifyDataSetChanged()
            }
        })
    }
}
