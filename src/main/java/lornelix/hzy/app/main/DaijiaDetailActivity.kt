/*
 * Shows an order detail screen that hosts a single MainFragment page. newInstance starts the
 * activity with a title and an orderId as Intent extras, and onCreate reads them back before
 * calling super.onCreate. initView then puts the title in the header and builds a one-page
 * NoSlideViewPager around MainFragment.newInstance(1, orderId).
 */
package lornelix.hzy.app.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.NoSlideViewPager

import lornelix.hzy.app.R
import lornelix.hzy.app.base.AppBaseActivity

/**
 * 代驾详情
 */
class DaijiaDetailActivity : AppBaseActivity() {

    private var title: String = ""
    private var orderId = ""
    private lateinit var mFragment: MainFragment
    private val mList = ArrayList<MainFragment>()
    private lateinit var mAdapter: FragmentAdapter
    override fun getEmptyLayout(): View? {
        return findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The extras are read before super.onCreate, so title and orderId are already set when the
        // base setup runs.
        title = intent.getStringExtra("title")
        orderId = intent.getStringExtra("orderId")
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()

    }

    override fun initView() {
        findViewById<LayoutHeader>(R.id.layout_header).setTitle(title)
        initData()
        initViewpager()
    }

    private fun initViewpager() {
        mList.clear()
        // The page is rebuilt on each call, and mList is cleared first so repeated calls don't
        // stack duplicate fragments.
        mFragment = MainFragment.newInstance(1,orderId)
        mList.add(mFragment)
        // The offscreen limit equals the page count, which is 1 here, so the pager keeps the only
        // page alive.
        findViewById<NoSlideViewPager>(R.id.viewpager).setOffscreenPageLimit(mList.size)
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        findViewById<NoSlideViewPager>(R.id.viewpager).adapter = mAdapter
    }

    private fun initData() {
    }

    override fun getLayoutId(): Int {
        return R.layout.common_activity_viewpager
    }


    companion object {

        /**
         * Callers that omit title get the default literal, while orderId must always be given.
         */
        fun newInstance(mContext: Context, orderId:String,title: String = "订单详情") {
            mContext.startActivity(Intent(mContext, DaijiaDetailActivity::class.java)
                    .putExtra("title", title)
                    .putExtra("orderId", orderId))
        }
    }


}
