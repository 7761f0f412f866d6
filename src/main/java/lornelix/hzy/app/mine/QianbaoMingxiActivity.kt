/*
 * Hosts a single QianbaoMingxiListFragment inside a NoSlideViewPager under a header. The header
 * title and the fragment's entry type come from intent extras set by newInstance. onCreate copies
 * those extras into fields before calling super.onCreate. initView then sets the title and builds
 * the pager from them.
 */
package lornelix.hzy.app.mine

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.NoSlideViewPager

import lornelix.hzy.app.R
import lornelix.hzy.app.base.AppBaseActivity
import lornelix.hzy.app.util.isNoLoginToLogin

/**
 * 钱包明细
 */
class QianbaoMingxiActivity : AppBaseActivity() {


    companion object {
        /**
         * The defaults give the "账单" title and entryType 0. QianbaoActivity passes "待入账账单" and 2
         * when the pending-reward tip is tapped.
         */
        fun newInstance(mContext: BaseActivity, title: String = "账单", entryType: Int = 0) {
            if (mContext.isNoLoginToLogin()) {
                mContext.startActivity(
                    Intent(
                        mContext,
                        QianbaoMingxiActivity::class.java
                    ).putExtra("title", title).putExtra("entryType", entryType)
                )
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.common_activity_viewpager
    }

    override fun getEmptyLayout(): View? {
        return findViewById<LinearLayout>(R.id.root_layout)
    }


    /**
     * After initViewpager this list holds exactly one fragment. The clear() call keeps a repeated
     * call from adding a second one.
     */
    private val mList = ArrayList<QianbaoMingxiListFragment>()
    private lateinit var mFragment: QianbaoMingxiListFragment
    private lateinit var mAdapter: FragmentAdapter
    private var title = ""
    private var entryType = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        // Both extras are read before super.onCreate, so the fields are already set while the
        // superclass code runs.
        title = intent.getStringExtra("title")
        // The field's starting value, 0, is the fallback when no "entryType" extra was sent.
        entryType = intent.getIntExtra("entryType", entryType)
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        findViewById<LayoutHeader>(R.id.layout_header).setTitle(title)
        findViewById<LayoutHeader>(R.id.layout_header).viewLine.visibility = View.VISIBLE
        initViewpager()
        initData()
    }


    private fun initViewpager() {
        mList.clear()
        // The fragment receives the entryType that came with the intent.
        mFragment = QianbaoMingxiListFragment.newInstance(entryType)
        mList.add(mFragment)
        // The offscreen page limit follows the list size, which is 1 here.
        findViewById<NoSlideViewPager>(R.id.viewpager).setOffscreenPageLimit(mList.size)
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        findViewById<NoSlideViewPager>(R.id.viewpager).adapter = mAdapter
    }


    private fun initData() {
    }


}
