/*
 * Hosts one NotifyListFragment inside a NoSlideViewPager, under a header whose title comes from
 * the launching intent. initView sets the title, calls the empty initData and then builds the
 * pager. The fragment list is rebuilt from scratch each time the pager is set up.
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

import java.util.ArrayList

import lornelix.hzy.app.R
import lornelix.hzy.app.base.AppBaseActivity

class NotifyListActivity : AppBaseActivity() {
    companion object {
        fun newInstance(mContext: Context, title: String = "公告") {
            mContext.startActivity(Intent(mContext, NotifyListActivity::class.java).putExtra("title", title))
        }
    }

    private var title = ""

    private lateinit var mAdapter: FragmentAdapter
    private val mList = ArrayList<NotifyListFragment>()

    private lateinit var mFragment: NotifyListFragment

    override fun getLayoutId(): Int = R.layout.common_activity_viewpager

    override fun getEmptyLayout(): View {
        return findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // newInstance always puts a title extra, with "公告" as the default.
        title = intent.getStringExtra("title")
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
        // The list is cleared first, so calling this again does not leave duplicate fragments in
        // the pager.
        mList.clear()
        mFragment = NotifyListFragment.newInstance()
        mList.add(mFragment)

        // The limit equals the page count (1 here), so the pager keeps every page alive rather
        // than recreating them.
        findViewById<NoSlideViewPager>(R.id.viewpager).offscreenPageLimit = mList.size
        // The fragments are managed by the activity's supportFragmentManager.
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        findViewById<NoSlideViewPager>(R.id.viewpager).adapter = mAdapter
    }

    private fun initData() {}

}
