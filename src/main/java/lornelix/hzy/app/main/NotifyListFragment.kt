/*
 * Shows a paged list of notices with pull-to-refresh and load-more. Both gestures call
 * requestData: a refresh restarts at page 1, while load-more asks for the next page. Each response
 * appends to mList, which the adapter reads directly, and then the adapter is notified. Tapping a
 * row opens NotifyDetailActivity with 0 and that notice.
 */
package lornelix.hzy.app.main

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.scwang.smartrefresh.layout.SmartRefreshLayout

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.NotifyListInfoBean
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.headerrecycler.HeaderRecyclerView
import hzy.app.networklibrary.view.layoutmanage.ScrollLinearLayoutManager

import lornelix.hzy.app.R

/**
 * 公告列表
 */
class NotifyListFragment : BaseFragment() {

    companion object {
        fun newInstance(): NotifyListFragment = NotifyListFragment()
    }

    /**
     * Kept so the response handler can notify the adapter after changing mList.
     */
    private var mAdapter: BaseRecyclerAdapter<NotifyListInfoBean>? = null
    /**
     * The adapter is built on this same list, so it is only cleared and appended in place and
     * never reassigned.
     */
    private val mList = arrayListOf<NotifyListInfoBean>()

    override fun getLayoutId(): Int = R.layout.common_fragment_recycler_srl

    override fun getEmptyLayout(): View = mView.findViewById(R.id.root_layout)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: android.os.Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        return mView
    }

    override fun initView(mView: View) {
        val srl = mView.findViewById<SmartRefreshLayout>(R.id.srl)
        srl.setOnRefreshListener { requestData(true) }
        srl.setOnLoadmoreListener { requestData(false) }
        val recyclerView = mView.findViewById<HeaderRecyclerView>(R.id.recycler_view)
        val adapter = object : BaseRecyclerAdapter<NotifyListInfoBean>(R.layout.main_item_notify_list, mList) {
            override fun getViewHolder(itemView: View): RecyclerView.ViewHolder = MainViewHolder(itemView)

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                // The position indexes mList directly, so rows always reflect its current
                // contents.
                val info = mList[position]
                holder.itemView.findViewById<TextViewApp>(R.id.title_text).text = info.title
                holder.itemView.findViewById<TextViewApp>(R.id.content_text).text = info.content
                holder.itemView.findViewById<TextViewApp>(R.id.time_text).text = info.createTime
            }
        }
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()) return
                NotifyDetailActivity.newInstance(mContext, 0, mList[position])
            }
        })
        mAdapter = adapter
        recyclerView.layoutManager = ScrollLinearLayoutManager(mContext)
        recyclerView.adapter = adapter
    }

    /**
     * Shows the loading state, then fetches page 1; retry runs the same path.
     */
    override fun initData() {
        showEmptyLoading()
        requestData(true)
    }

    override fun retry() {
        initData()
    }

    /**
     * pageNum goes up only after a successful page. The first load asks for 1 and leaves pageNum
     * at 2, load-more asks for 2 and leaves 3, and a refresh resets to 1.
     */
    private fun requestData(isFirst: Boolean) {
        if (isFirst) {
            pageNum = 1
        }
        val srl = mView.findViewById<SmartRefreshLayout>(R.id.srl)
        BaseRequestUtil.requestApiPageList(BaseRequestUtil.getHttpApi().notifyList(pageNum, null), mContext, this,
                object : HttpObserver<BasePageInfoBean<NotifyListInfoBean>>(mContext) {
                    override fun next(t: BaseResponse<BasePageInfoBean<NotifyListInfoBean>>) {
                        BaseRequestUtil.nextInfoCommon(mContext, this@NotifyListFragment, srl)
                        // With null data, pageNum is not advanced, so the next load-more repeats
                        // the same page.
                        val data = t.data ?: return
                        // Old rows are cleared only when the server reports page 1 or lower, not
                        // because of isFirst.
                        if (data.pageNum <= 1) mList.clear()
                        pageNum++
                        isLastPage = data.isIsLastPage
                        // Load-more is turned off once the last page arrives and turned back on
                        // when a later response is not the last page.
                        srl.setEnableLoadmore(!isLastPage)
                        mList.addAll(data.list)
                        mAdapter?.notifyDataSetChanged()
                        // The empty view is shown only when the whole list is still empty after
                        // appending.
                        if (mList.isEmpty()) showEmptyNoDataView()
                    }

                    override fun error(errorInfo: String?) {
                        BaseRequestUtil.errorInfoCommon(mContext, this@NotifyListFragment, errorInfo, srl)
                    }
                })
    }
}
