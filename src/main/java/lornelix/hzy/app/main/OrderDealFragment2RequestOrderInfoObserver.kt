/*
 * Handles the order-details reply for OrderDealFragment2 and draws the screen for the order's
 * status. The reply's status is stored on the fragment, three status-dependent views are hidden,
 * and initViewData fills the common fields. Then one per-status layout is chosen. Statuses 0, 2
 * and 4 call stopCaiji before drawing their layout, while 1 and 3 do not. Statuses 10 and 11 open
 * DaijiaDetailActivity for the same order and finish the current activity. A reply with null data
 * changes nothing after nextInfoCommon.
 */
package lornelix.hzy.app.main

import android.view.View
import android.widget.LinearLayout
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.OrderInfoBean
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.view.TextViewApp
import lornelix.hzy.app.R

/**
 * isRefreshOnly is passed on only when the status is 3.
 */
class OrderDealFragment2RequestOrderInfoObserver(val fragment:OrderDealFragment2, val isRefreshOnly:Boolean, activity: BaseActivity) : HttpObserver<OrderInfoBean>(activity) {
    
    override fun next(t: BaseResponse<OrderInfoBean>) {
        BaseRequestUtil.nextInfoCommon(mContext, fragment, null)
        t.data?.let { info ->
            fragment.currentOrderStatus = info.status
            // These views are hidden first, so each branch only has to show what it needs. Only
            // statuses 1 to 4 show the xingchengma layout again.
            fragment.mView.findViewById<LinearLayout>(R.id.xingchengma_layout).visibility = View.GONE
            fragment.mView.findViewById<TextViewApp>(R.id.quxiaodingdan_text).visibility = View.GONE
            fragment.mView.findViewById<TextViewApp>(R.id.xiugai_jiage_tip_text).visibility = View.GONE

            // This runs for every status, including 10 and 11, which then leave the screen, and
            // any status with no branch.
            fragment.initViewData(info)
            when(info.status){
                0 ->{// 待接单
                    fragment.stopCaiji()
                    fragment.initViewTypeDengdaijiedan(info)
                }
                1 ->{// 前往起点
                    fragment.mView.findViewById<LinearLayout>(R.id.xingchengma_layout).visibility = View.VISIBLE
                    // 0 means the fragment has no driver track id yet. An id that is already set
                    // is kept, so a later refresh does not overwrite it with the server value.
                    if(fragment.trackIdDriver == 0L) {
                        fragment.trackIdDriver = info.trackIdDriver
                    }
                    fragment.initViewTypeQianwangchufadi(info)
                }
                2 ->{// 等待客户
                    fragment.mView.findViewById<LinearLayout>(R.id.xingchengma_layout).visibility = View.VISIBLE
                    fragment.stopCaiji()
                    fragment.initViewTypeDengdaiKehu(info)
                }
                3 ->{//  行程中
                    fragment.mView.findViewById<LinearLayout>(R.id.xingchengma_layout).visibility = View.VISIBLE
                    // This follows the same rule as trackIdDriver: the server's trackId is taken
                    // only while the fragment still holds 0.
                    if(fragment.trackId == 0L) {
                        fragment.trackId = info.trackId
                    }
                    fragment.initViewTypeXingchengJinxingzhong(info,false, isRefreshOnly)
                }
                4 ->{//  行程完成
                    fragment.mView.findViewById<LinearLayout>(R.id.xingchengma_layout).visibility = View.VISIBLE
                    fragment.stopCaiji()
                    fragment.initViewTypeXingchengWancheng(info)
                }
                // For 11 the only difference from 10 is the toast before leaving.
                11 ->{
                    fragment.stopCaiji()
                    mContext.showToast("呼叫代驾已取消")
                    DaijiaDetailActivity.newInstance(mContext,fragment.orderId)
                    mContext.finish()
                }
                10 ->{//   取消已接单
                    fragment.stopCaiji()
                    DaijiaDetailActivity.newInstance(mContext,fragment.orderId)
                    mContext.finish()
                }

            }

        }
    }

    /**
     * An error goes only to the shared handler, without isRequestData, and the screen is left as
     * it was.
     */
    override fun error(errorInfo: String?) {
        BaseRequestUtil.errorInfoCommon(mContext, fragment, errorInfo, null)
    }
    
}
