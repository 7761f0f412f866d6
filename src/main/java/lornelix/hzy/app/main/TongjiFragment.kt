/*
 * Shows order statistics for one period, chosen by an entryType constant passed to newInstance and
 * read back from the arguments in onCreate. The root layout is set up only once the fragment is
 * both created and visible, whichever happens last: onCreateView or setUserVisibleHint. The
 * initial load, retry and pull-to-refresh all call requestData, which sends entryType to the
 * statistics API and writes the response into six text views.
 */
package lornelix.hzy.app.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.scwang.smartrefresh.layout.SmartRefreshLayout

import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.OrderTongjiInfo
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.view.TextViewApp

import lornelix.hzy.app.R

/*
统计中心
 */
class TongjiFragment : BaseFragment() {
    /**
     * The four period constants are sent unchanged as the API parameter; newInstance does not
     * check that its argument is one of them.
     */
    companion object {

        const val ENTRY_TYPE_JINRI = 1

        const val ENTRY_TYPE_ZUORI = 2

        const val ENTRY_TYPE_BENYUE = 3

        const val ENTRY_TYPE_JINNIAN = 4

        /**
         * The value is stored under the "entryType" key, and onCreate reads that same key back, so
         * both sides must stay in sync.
         */
        fun newInstance(entryType : Int):TongjiFragment{
            val fragment = TongjiFragment()
            val bundle = Bundle()
            bundle.putInt("entryType",entryType)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getEmptyLayout(): View = mView.findViewById(R.id.root_layout)

    /**
     * Stays 0 when the fragment has no arguments, and 0 is then sent to the API.
     */
    private var entryType = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.also {
            entryType = it.getInt("entryType")
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // This covers a fragment that is already visible when its view is created; otherwise
        // setUserVisibleHint does the setup later.
        if(isUserVisible){ //第一次显示页面
            initRootLayout()
        }
        return mView
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The hint can arrive before any view exists, so setup is left to onCreateView in that
        // case.
        if(!isInitView) {
            return
        }
        // isInitRoot stops a second setup when visibility toggles again.
        if(isUserVisible&&!isInitRoot) {//第一次显示页面
            initRootLayout()
        }
    }

    override fun initView(mView: View) {
        ViewUtil.initSrlNestScroll(mView.findViewById(R.id.srl),mView.findViewById(R.id.nest_scroll_view),true,false)
        // A pull-down refresh skips showEmptyLoading, so the current figures stay on screen while
        // new data loads.
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener { requestData() }
    }

    override fun initData() {
        showEmptyLoading()
        requestData()
    }

    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    private fun requestData() {
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().tongjizhongxin(entryType)
                , mContext, this, object : HttpObserver<OrderTongjiInfo>(mContext) {
            override fun next(t: BaseResponse<OrderTongjiInfo>) {
                BaseRequestUtil.nextInfoCommon(mContext,this@TongjiFragment,mView.findViewById(R.id.srl))
                // If the response has null data, the previous values stay on screen.
                t.data?.also { initViewData(it) }
            }

            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(mContext,this@TongjiFragment,errorInfo,mView.findViewById(R.id.srl))
            }
        })
    }

    /**
     * Counts also go through formatPrice, and only the two income fields get the 元 suffix.
     */
    private fun initViewData(info : OrderTongjiInfo) {
        mView.findViewById<TextViewApp>(R.id.daijiajiedanshu).text = AppUtil.formatPrice(info.replaceOrderNum)
        mView.findViewById<TextViewApp>(R.id.daibaoyangjiedanshu).text = AppUtil.formatPrice(info.replaceMaintainOrderNum)
        mView.findViewById<TextViewApp>(R.id.danjiawanchengdingdanshu).text = AppUtil.formatPrice(info.replaceSuccessOrderNum)
        mView.findViewById<TextViewApp>(R.id.daibaoyangwanchengdds).text = AppUtil.formatPrice(info.replaceMaintainSuccessOrderNum)
        mView.findViewById<TextViewApp>(R.id.daijiadingdan_shouyi).text = "${AppUtil.formatPrice(info.replaceSuccessOrderMoney)}元"
        mView.findViewById<TextViewApp>(R.id.daibaoyang_dingdan_shouyi).text = "${AppUtil.formatPrice(info.replaceMaintainSuccessOrderMoney)}元"
    }

    override fun getLayoutId(): Int = R.layout.main_fragment_tongji
}
