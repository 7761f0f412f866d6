/*
 * Opens a help screen whose header shows the title from the intent extra. newInstance defaults
 * that title to 帮助中心 when none is given. initView sets the header title and attaches click
 * listeners to the daijia and daibaoyang rows.
 */
package lornelix.hzy.app.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.view.View

import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.LayoutTextWithContent

import lornelix.hzy.app.R
import lornelix.hzy.app.base.AppBaseActivity

class YonghuzhinanActivity : AppBaseActivity() {

    companion object {
        fun newInstance(mContext: Context, title: String = "帮助中心") {
            mContext.startActivity(Intent(mContext, YonghuzhinanActivity::class.java).putExtra("title", title))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.mine_activity_yonghuzhinan
    }

    override fun getEmptyLayout(): View {
        return findViewById<NestedScrollView>(R.id.root_layout)
    }

    /**
     * Filled from the intent in onCreate and empty until then.
     */
    private var title: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate so the title is set before any setup the base class performs
        // inside that call.
        title = intent.getStringExtra("title")
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        (findViewById<LayoutHeader>(R.id.layout_header)).setTitle(title)
        (findViewById<LayoutTextWithContent>(R.id.daijia)).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Returns early whenever AppUtil.isFastClick reports a fast click.
                if (AppUtil.isFastClick()) {
                    return
                }
            }
        })
        (findViewById<LayoutTextWithContent>(R.id.daibaoyang)).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (AppUtil.isFastClick()) {
                    return
                }
            }
        })
        initData()
    }

    private fun initData() {
    }
}
