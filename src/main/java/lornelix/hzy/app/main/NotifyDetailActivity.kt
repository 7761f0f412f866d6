/*
 * Shows one announcement's title, formatted creation time and content. newInstance posts the bean
 * as a sticky bus event and passes the title and objectId as extras. initView uses the bean if the
 * sticky handler has already stored it, and otherwise calls initData. onStart then clears all
 * sticky events.
 */
package lornelix.hzy.app.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.view.View

import hzy.app.networklibrary.basbean.NotifyListInfoBean
import hzy.app.networklibrary.util.toSumTime3
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.TextViewApp

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import lornelix.hzy.app.R
import lornelix.hzy.app.base.AppBaseActivity

/**
 * 公告详情
 * */
class NotifyDetailActivity : AppBaseActivity() {

    companion object {

        fun newInstance(mContext: Context, objectId: Int, info: NotifyListInfoBean?, title: String = "详情") {
            if (info != null) {
                EventBusUtil.postSticky(NotifyListInfoEvent().apply {
                    this.info = info
                })
            }
            mContext.startActivity(Intent(mContext, NotifyDetailActivity::class.java)
                    .putExtra("title", title)
                    .putExtra("objectId", objectId)
            )
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.main_activity_notify_detail
    }

    override fun getEmptyLayout(): View {
        return findViewById<NestedScrollView>(R.id.root_layout)
    }

    private var title = ""
    private var objectId = 0

    private var info: NotifyListInfoBean? = null

    class NotifyListInfoEvent {
        var info: NotifyListInfoBean? = null
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun eventInfo(event: NotifyListInfoEvent) {
        info = event.info
    }

    override fun onStart() {
        super.onStart()
        // This removes every sticky event on the bus, not only NotifyListInfoEvent, so a later
        // launch without a bean does not receive this one.
        EventBusUtil.removeAllSticky()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // newInstance always supplies a title (default "详情"), so the extra is present when the
        // screen is opened that way.
        title = intent.getStringExtra("title")
        // If the extra is absent, objectId keeps its field value of 0.
        objectId = intent.getIntExtra("objectId",objectId)
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        findViewById<LayoutHeader>(R.id.layout_header).setTitle(title)

        // info is non-null only if the sticky event reached eventInfo before initView ran.
        if (info != null) {
            initViewData(info!!)
        } else {
            initData()
        }
    }

    private fun initViewData(info: NotifyListInfoBean) {
        findViewById<TextViewApp>(R.id.title_text).text = info.title ?: ""
        // createTime is turned into display text by toSumTime3.
        findViewById<TextViewApp>(R.id.time_text).text = info.createTime.toSumTime3()
        findViewById<TextViewApp>(R.id.content_text).text = info.content ?: ""
    }

    private fun initData() {}
}
