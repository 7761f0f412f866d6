/*
 * Shows passenger reviews in a single-page ViewPager holding one PingjiaListFragment, under a
 * header title passed in by the caller.
 */
package lornelix.hzy.app.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import hzy.app.networklibrary.adapter.FragmentAdapter
import kotlinx.android.synthetic.main.common_activity_viewpager.*
import lornelix.hzy.app.R
import lornelix.hzy.app.base.AppBaseActivity

/**
 * 乘客评价
 */
class PingjiaListActivity : AppBaseActivity() {

    private var mList = ArrayList<PingjiaListFragment>()
    private lateinit var mAdapter: FragmentAdapter
    private var title = ""
    private lateinit var mFragment: PingjiaListFragment

    override fun getEmptyLayout(): View = findViewById(R.id.root_layout)

    companion object {
        // The title defaults to the passenger-review heading and travels as the "title" extra.
        fun newInstance(mContext: Context, title: String = "乘客评价") {
            mContext.startActivity(Intent(mContext, PingjiaListActivity::class.java)
                    .putExtra("title", title))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate so the field is set before any setup the base onCreate
        // triggers, including the header text that initView applies.
        title = intent.getStringExtra("title")
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun getLayoutId(): Int = R.layout.common_activity_viewpager

    override fun initView() {
        layout_header.setTitle(title)
        initData()
        initViewpager()
    }

    private fun initViewpager() {
        mList.clear()
        // mFragment keeps a direct reference to the only page, in addition to its entry in mList.
        mFragment = PingjiaListFragment.newInstance()
        mList.add(mFragment)
        viewpager.offscreenPageLimit = mList.size
        // No title list is passed here, unlike the tabbed order screens.
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        viewpager.adapter = mAdapter
    }

    private fun initData() {
    }
}
