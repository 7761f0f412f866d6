/*
 * Shows a passenger rating summary that can only be opened through a login check. initView sets
 * the header, makes the star widget display-only and wires a tap to the full review list. It then
 * shows the loading state and requests rating statistics, and retry repeats the same two steps. A
 * successful response fills in the average score, the total order count and a count for each star
 * level, while failures go to the shared error helper.
 */
package lornelix.hzy.app.main

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.CommentTongjiInfo
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.TextViewApp

import lornelix.hzy.app.R
import lornelix.hzy.app.base.AppBaseActivity
import lornelix.hzy.app.star.Star
import lornelix.hzy.app.util.isNoLoginToLogin

/*
 * 客户评价
 * */
class KehupingjiaActivity : AppBaseActivity() {

    companion object {

        /**
         * The screen is started only when isNoLoginToLogin returns true for the caller; otherwise
         * this call starts nothing.
         */
        fun newInstance(mContext: BaseActivity) {
            if (mContext.isNoLoginToLogin()) {
                mContext.startActivity(Intent(mContext, KehupingjiaActivity::class.java))
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.main_activity_kehu_pingjia

    override fun getEmptyLayout(): View {
        return findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }


    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        findViewById<LayoutHeader>(R.id.layout_header).setTitle("乘客评价")

        //five-star
        findViewById<Star>(R.id.star_content).run {
            // The stars only display the average score, so user touches must not change them.
            allowTouch = false
        }

        //查看所有评价
        findViewById<LinearLayout>(R.id.chengkepingjia).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // isFastClick drops rapid repeat taps, so a double tap does not open the review
                // list twice.
                if (AppUtil.isFastClick()) {
                    return
                }
                //评价列表
                PingjiaListActivity.newInstance(mContext)
            }
        })

        initData()
    }

    private fun initData() {
        showEmptyLoading()
        requestData()
    }

    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    private fun requestData() {
        // 获取乘客评价统计
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().commentTongji(), mContext, this, object : HttpObserver<CommentTongjiInfo>(mContext) {
            override fun next(t: BaseResponse<CommentTongjiInfo>) {
                // The shared success handling runs for every successful response, even when data
                // is null and nothing on screen gets filled.
                BaseRequestUtil.nextInfoCommon(mContext, this@KehupingjiaActivity, null)
                val data = t.data
                if (data != null) {
                    initViewData(data)
                }
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@KehupingjiaActivity, errorInfo, null)
            }
        })
    }

    private fun initViewData(info: CommentTongjiInfo) {
        findViewById<Star>(R.id.star_content).run {
            // The star mark is parsed from the same formatPrice string that the score label shows,
            // so the stars and the text always agree.
            mark = AppUtil.formatPrice(info.score).toFloat()
        }
        findViewById<TextViewApp>(R.id.pingjia_score_text).text = AppUtil.formatPrice(info.score)
        findViewById<TextViewApp>(R.id.order_num_text).text = "共" + info.totalOrderNum.toString() + "单"

        // All five counts are reset to zero first, so a star level missing from levelList shows
        // "0单" instead of a default or older value.
        findViewById<TextViewApp>(R.id.order_sum_1).text = "0单"
        findViewById<TextViewApp>(R.id.order_sum_2).text = "0单"
        findViewById<TextViewApp>(R.id.order_sum_3).text = "0单"
        findViewById<TextViewApp>(R.id.order_sum_4).text = "0单"
        findViewById<TextViewApp>(R.id.order_sum_5).text = "0单"

        if (info.levelList.isNotEmpty()) {
            info.levelList.forEach {
                // Only the exact values 1.0 to 5.0 are matched, so a level such as 4.5 is skipped.
                // If a level appears twice, the last entry wins. For example, scorel 3.0 with
                // orderNum 12 sets order_sum_3 to "12单".
                when (it.scorel) {
                    1.0 -> findViewById<TextViewApp>(R.id.order_sum_1).text = it.orderNum.toString() + "单"
                    2.0 -> findViewById<TextViewApp>(R.id.order_sum_2).text = it.orderNum.toString() + "单"
                    3.0 -> findViewById<TextViewApp>(R.id.order_sum_3).text = it.orderNum.toString() + "单"
                    4.0 -> findViewById<TextViewApp>(R.id.order_sum_4).text = it.orderNum.toString() + "单"
                    5.0 -> findViewById<TextViewApp>(R.id.order_sum_5).text = it.orderNum.toString() + "单"
                }
            }
        }

    }
}
