/*
 * Shows statistics in four tabs. Each tab is a TongjiFragment numbered 1 to 4, paired with its
 * title by index in FragmentAdapter, and the tab layout is bound to the ViewPager.
 */
package lornelix.hzy.app.main

import android.content.Intent
import android.view.View

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseFragment

import kotlinx.android.synthetic.main.common_activity_tab_viewpager.*

import lornelix.hzy.app.R
import lornelix.hzy.app.base.AppBaseActivity

/**
 * 统计中心：今日、昨日、本月、今年
 */
class TongjiActivity : AppBaseActivity() {

    private val mListFragment = ArrayList<BaseFragment>()

    companion object {
        fun newInstance(mContext: BaseActivity) {
            mContext.startActivity(Intent(mContext, TongjiActivity::class.java))
        }
    }

    override fun getEmptyLayout(): View = findViewById(R.id.root_layout)

    override fun getLayoutId(): Int = R.layout.common_activity_tab_viewpager

    override fun initView() {
        layout_header.setTitle("统计中心")
        val listTitle = arrayListOf("今日", "昨日", "本月", "今年")
        // Clearing first stops a repeated initView from adding a second set of fragments.
        mListFragment.clear()
        for (i in listTitle.indices) {
            // The index is shifted by one, so "今日" gets 1 and "今年" gets 4.
            mListFragment.add(TongjiFragment.newInstance(i + 1))
        }
        // With the limit equal to the four pages, every page stays alive once it has been created.
        viewpager.offscreenPageLimit = mListFragment.size
        viewpager.adapter = FragmentAdapter(supportFragmentManager, mListFragment, listTitle)
        tab_layout.setupWithViewPager(viewpager)
        tab_layout.visibility = View.VISIBLE
    }
}
