/*
 * Paged bill list filtered by entryType, which is sent with each billList request. Pull-to-refresh
 * reloads from page 1 and load-more asks for the next page. Every success appends to mList, which
 * is also the adapter's backing list, then refreshes the adapter. The inherited pageNum and
 * isLastPage fields carry the paging state between requests.
 */
package lornelix.hzy.app.mine

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.scwang.smartrefresh.layout.SmartRefreshLayout

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.bean.BillInfoBean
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
 * 账单明细：0 全部，2 待入账
 */
class QianbaoMingxiListFragment : BaseFragment() {

    companion object {
        /**
         * entryType is kept in the arguments Bundle so it survives fragment recreation; onCreate
         * reads it back.
         */
        fun newInstance(entryType: Int): QianbaoMingxiListFragment {
            val fragment = QianbaoMingxiListFragment()
            fragment.arguments = android.os.Bundle().apply { putInt("entryType", entryType) }
            return fragment
        }
    }

    private var entryType = 0

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments, entryType stays 0.
        arguments?.apply { entryType = getInt("entryType") }
    }

    private var mAdapter: BaseRecyclerAdapter<BillInfoBean>? = null
    /**
     * The same instance is passed to the adapter, so it must be changed in place and never
     * reassigned.
     */
    private val mList = arrayListOf<BillInfoBean>()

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
        // Binds each row from mList by position: title, price-formatted money and creation time.
        val adapter = object : BaseRecyclerAdapter<BillInfoBean>(R.layout.mine_item_qianbao_mingxi, mList) {
            override fun getViewHolder(itemView: View): RecyclerView.ViewHolder = MainViewHolder(itemView)

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                val info = mList[position]
                holder.itemView.findViewById<TextViewApp>(R.id.title_text).text = info.title
                holder.itemView.findViewById<TextViewApp>(R.id.money_text).text = AppUtil.formatPrice(info.money)
                holder.itemView.findViewById<TextViewApp>(R.id.time_text).text = info.createTime
            }
        }
        mAdapter = adapter
        recyclerView.layoutManager = ScrollLinearLayoutManager(mContext)
        recyclerView.adapter = adapter
    }

    /**
     * Shows the loading state, then fetches page 1; retry repeats both steps.
     */
    override fun initData() {
        showEmptyLoading()
        requestData(true)
    }

    override fun retry() {
        initData()
    }

    /**
     * Only a refresh resets paging; load-more keeps the pageNum left by the last success.
     */
    private fun requestData(isFirst: Boolean) {
        if (isFirst) {
            pageNum = 1
        }
        val srl = mView.findViewById<SmartRefreshLayout>(R.id.srl)
        // Asks for 10 rows per page.
        BaseRequestUtil.requestApiPageList(BaseRequestUtil.getHttpApi().billList(pageNum, 10, entryType), mContext, this,
                object : HttpObserver<BasePageInfoBean<BillInfoBean>>(mContext) {
                    override fun next(t: BaseResponse<BasePageInfoBean<BillInfoBean>>) {
                        BaseRequestUtil.nextInfoCommon(mContext, this@QianbaoMingxiListFragment, srl)
                        // A response without data ends here after the common handling and leaves
                        // the list unchanged.
                        val data = t.data ?: return
                        // The page number comes from the response, so old rows are dropped only
                        // when page 1 arrives. For example, after three pages a refresh sets
                        // pageNum to 1, the reply for page 1 clears the list, and pageNum becomes
                        // 2.
                        if (data.pageNum <= 1) mList.clear()
                        // Advanced only on success, so a failed load-more retries the same page.
                        pageNum++
                        isLastPage = data.isIsLastPage
                        // Turns off load-more once the server reports the last page.
                        srl.setEnableLoadmore(!isLastPage)
                        mList.addAll(data.list)
                        mAdapter?.notifyDataSetChanged()
                        // The no-data view appears only when nothing at all has been loaded.
                        if (mList.isEmpty()) showEmptyNoDataView()
                    }

                    override fun error(errorInfo: String?) {
                        BaseRequestUtil.errorInfoCommon(mContext, this@QianbaoMingxiListFragment, errorInfo, srl)
                    }
                })
    }
}
