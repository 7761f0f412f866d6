/*
 * Handles the order detail reply for OrderDealFragment by storing the returned status and hiding
 * three status-dependent views. It then fills the shared fields and branches on the status code to
 * draw the matching layout or leave the screen. Statuses 10 and 11 open DaijiaDetailActivity and
 * finish the current activity. Codes outside the branch change only the common fields. After every
 * successful reply, with or without data, the root layout height is measured once it has been laid
 * out and handed to the fragment's app bar.
 */
package lornelix.hzy.app.main

import android.view.View
import android.widget.LinearLayout

import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.OrderInfoBean
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.view.TextViewApp

import lornelix.hzy.app.R

class OrderInfoObserver constructor(private val fragment: OrderDealFragment, private val isRefreshOnly: Boolean,
                                    activity: BaseActivity?) : HttpObserver<OrderInfoBean?>(activity) {
    override fun next(t: BaseResponse<OrderInfoBean?>) {
        BaseRequestUtil.nextInfoCommon(mContext, fragment, null)
        val data = t.data
        if (data != null) {
            fragment.currentOrderStatus = data.status
            // These views are hidden before the branch, so a status that does not turn them on
            // again never keeps one visible from an earlier state.
            fragment.mView.findViewById<LinearLayout>(R.id.xingchengma_layout).visibility = View.GONE
            fragment.mView.findViewById<TextViewApp>(R.id.quxiaodingdan_text).visibility = View.GONE
            fragment.mView.findViewById<TextViewApp>(R.id.xiugai_jiage_tip_text).visibility = View.GONE
            fragment.initViewData(data)
            when (data.status) {
                0 -> {//待接单
                    fragment.stopCaiji()
                    fragment.initViewTypeDengdaijiedan(data)
                }
                1 -> {//前往出发地
                    fragment.mView.findViewById<LinearLayout>(R.id.xingchengma_layout).visibility = View.VISIBLE
                    // The server's driver track id is taken only while the fragment still holds 0.
                    // An id set earlier is therefore kept across repeated refreshes.
                    if (fragment.trackIdDriver == 0L) fragment.trackIdDriver = data.trackIdDriver
                    fragment.initViewTypeQianwangchufadi(data)
                }
                2 -> {//等待客户
                    fragment.mView.findViewById<LinearLayout>(R.id.xingchengma_layout).visibility = View.VISIBLE
                    fragment.stopCaiji()
                    fragment.initViewTypeDengdaiKehu(data)
                }
                3 -> {//行程中
                    fragment.mView.findViewById<LinearLayout>(R.id.xingchengma_layout).visibility = View.VISIBLE
                    // This is the same rule as for trackIdDriver: a non-zero trackId already on
                    // the fragment is never replaced by a later reply.
                    if (fragment.trackId == 0L) fragment.trackId = data.trackId
                    fragment.initViewTypeXingchengJinxingzhong(data, false, isRefreshOnly)
                }
                4 -> {//行程结束完成
                    fragment.mView.findViewById<LinearLayout>(R.id.xingchengma_layout).visibility = View.VISIBLE
                    fragment.stopCaiji()
                    fragment.initViewTypeXingchengWancheng(data)
                }

                10 -> {//订单已完成
                    fragment.stopCaiji()
                    // Opening the detail screen and finishing this activity means the order screen
                    // does not stay under it in the back stack.
                    DaijiaDetailActivity.newInstance(mContext, fragment.orderId)
                    mContext.finish()
                }
                11 -> {//出行已取消
                    fragment.stopCaiji()
                    mContext.showToast("出行已取消")
                    DaijiaDetailActivity.newInstance(mContext, fragment.orderId)
                    mContext.finish()
                }
                else -> {
                }
            }
        }
        // post defers the read until after the next layout pass, when height reflects the views
        // just shown or hidden; reading it immediately could give a stale or zero value.
        fragment.mView.findViewById<LinearLayout>(R.id.jiedan_root_layout).post {
            val postHeight = fragment.mView.findViewById<LinearLayout>(R.id.jiedan_root_layout).height
            LogUtil.show("jiedan_root_layout.height:$postHeight", "postHeight")
            fragment.viewSetAppbarHeight(postHeight)
        }
    }

    /**
     * A failure goes only through the shared error handler; the fragment's status and views keep
     * their previous values.
     */
    override fun error(errorInfo: String?) {
        BaseRequestUtil.errorInfoCommon(mContext, fragment, errorInfo, null)
    }
}
