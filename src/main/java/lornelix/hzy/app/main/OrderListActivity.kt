/*
 * Shows the user's completed orders in three fixed tabs, one per order category. Each tab is an
 * OrderListFragment with its own entry type and the same completed-request type. newInstance may
 * pass a starting tab as the "position" extra. onCreate stores it, and initViewpager later jumps
 * to that tab.
 */
package lornelix.hzy.app.main

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.view.View
import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseFragment
import kotlinx.android.synthetic.main.common_activity_tab_viewpager.*
import lornelix.hzy.app.R
import lornelix.hzy.app.base.AppBaseActivity
import lornelix.hzy.app.util.isNoLoginToLogin

/**
 * 我的接单列表 activity
 */
class OrderListActivity : AppBaseActivity() {

    private var mListFragment = ArrayList<BaseFragment>()
    private lateinit var mAdapterFragment: FragmentAdapter
    private var position = 0

    override fun getEmptyLayout(): View = findViewById(R.id.root_layout)

    companion object {
        // Launches the activity only when isNoLoginToLogin() returns true for the caller.
        fun newInstance(mContext: BaseActivity, position: Int = 0) {
            if (mContext.isNoLoginToLogin()) {
                mContext.startActivity(Intent(mContext, OrderListActivity::class.java).putExtra("position", position))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate so the field is already set before any setup the base
        // onCreate triggers; without the extra it stays 0.
        position = intent.getIntExtra("position", position)
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun getLayoutId(): Int = R.layout.common_activity_tab_viewpager

    override fun initView() {
        layout_header.setTitle("我的接单")
        initData()
        initViewpager()
    }

    private fun initViewpager() {
        mListFragment.clear()
        val listTitle = ArrayList<String>()
        listTitle.add("打车单")
        listTitle.add("合程单")
        listTitle.add("代驾单")
        // Index-aligned with listTitle; a title added without a matching entry here makes
        // entryType[i] throw.
        val entryType = arrayOf(OrderListFragment.ENTRY_TYPE_CHUXINGDAN, OrderListFragment.ENTRY_TYPE_PINCHEDAN, OrderListFragment.ENTRY_TYPE_DAIJIADAN)
        for (i in listTitle.indices) {
            mListFragment.add(OrderListFragment.newInstance(entryType[i], OrderListFragment.REQUEST_TYPE_YIWANCHENG))
        }
        viewpager.offscreenPageLimit = mListFragment.size
        mAdapterFragment = FragmentAdapter(supportFragmentManager, mListFragment, listTitle)
        viewpager.adapter = mAdapterFragment
        // position 2 opens the third tab without animation; 0 is already showing, and 5 is past
        // the last index, so it is ignored.
        if (position != 0 && position < mListFragment.size) {
            viewpager.setCurrentItem(position, false)
        }
        // fixed tab mode
        tab_layout.tabMode = TabLayout.MODE_FIXED
        tab_layout.setupWithViewPager(viewpager)
        tab_layout.visibility = View.VISIBLE
    }

    private fun initData() {
    }
}
