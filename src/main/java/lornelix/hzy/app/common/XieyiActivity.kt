/*
 * Shows a text page fetched by type: newInstance puts type and title into the Intent, onCreate
 * reads them, and initView sets the header title and starts the request. The response content is
 * parsed as HTML into content_text, and retry repeats the same request.
 */
package lornelix.hzy.app.common

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View

import hzy.app.networklibrary.basbean.XieyiBean
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.TextViewApp

import lornelix.hzy.app.R
import lornelix.hzy.app.base.AppBaseActivity

/**
 * 协议：显示 getXieyi(type) 的内容
 */
class XieyiActivity : AppBaseActivity() {

    private var type = 0
    private var title = ""

    companion object {
        fun newInstance(mContext: Context, type: Int, title: String) {
            mContext.startActivity(Intent(mContext, XieyiActivity::class.java).putExtra("type", type).putExtra("title", title))
        }
    }

    override fun getLayoutId(): Int = R.layout.common_activity_xieyi

    override fun getEmptyLayout(): View = findViewById(R.id.root_layout)

    override fun onCreate(savedInstanceState: Bundle?) {
        // A missing type extra keeps the default 0 and a missing title becomes an empty string;
        // both are read before super.onCreate runs.
        type = intent.getIntExtra("type", type)
        title = intent.getStringExtra("title") ?: ""
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        findViewById<LayoutHeader>(R.id.layout_header).setTitle(title)
        initData()
    }

    override fun retry() {
        initData()
    }

    private fun initData() {
        // Puts the page into its loading state before each request, including those started by
        // retry.
        showEmptyLoading()
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().getXieyi(type), mContext, this, object : HttpObserver<XieyiBean>(mContext) {
            override fun next(t: BaseResponse<XieyiBean>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@XieyiActivity, null)
                // A null data or content shows an empty text rather than failing.
                findViewById<TextViewApp>(R.id.content_text).text = Html.fromHtml(t.data?.content ?: "")
            }

            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(mContext, this@XieyiActivity, errorInfo, null)
            }
        })
    }
}
