/*
 * Holds a two-tab ViewPager of order lists, in progress and completed, for one entry type passed
 * as an argument. Building the pages is deferred. onCreateView initializes the root layout only if
 * the fragment is already visible; otherwise setUserVisibleHint does it the first time the
 * fragment becomes visible after its view exists. The child lists are OrderListFragment instances
 * that share this fragment's entryType and differ only in request type.
 */
package lornelix.hzy.app.main

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.base.BaseFragment
import kotlinx.android.synthetic.main.common_fragment_tab_viewpager.view.*
import lornelix.hzy.app.R

class OrderTabFragment : BaseFragment() {

    private var mListFragment = ArrayList<BaseFragment>()
    private lateinit var mAdapterFragment: FragmentAdapter
    private var entryType = 0

    companion object {
        fun newInstance(entryType: Int): OrderTabFragment {
            val fragment = OrderTabFragment()
            val bundle = Bundle()
            bundle.putInt("entryType", entryType)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getEmptyLayout(): View = mView.findViewById(R.id.root_layout)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle: Bundle? = arguments
        if (bundle != null) {
            // getInt yields 0 when the key is absent, so a fragment made without newInstance keeps
            // entryType 0.
            entryType = bundle.getInt("entryType")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        if (isUserVisible()) {
            initRootLayout()
        }
        return mView
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The hint can arrive before onCreateView has built mView; in that case the visible branch
        // of onCreateView handles initialization instead.
        if (!isInitView()) {
            return
        }
        // isInitRoot stops a second build when the fragment is shown again after the first init.
        if (isUserVisible() && !isInitRoot()) {
            initRootLayout()
        }
    }

    override fun getLayoutId(): Int = R.layout.common_fragment_tab_viewpager

    override fun initView(mView: View) {

    }

    override fun initData() {
        initViewpager()
    }

    private fun initViewpager() {
        mListFragment.clear()
        val listTitle = ArrayList<String>()
        listTitle.add("进行中")
        listTitle.add("已完成")
        val listType = arrayOf(OrderListFragment.REQUEST_TYPE_JINXINGZHONG, OrderListFragment.REQUEST_TYPE_YIWANCHENG)
        for (i in listTitle.indices) {
            mListFragment.add(OrderListFragment.newInstance(entryType, listType[i]))
        }
        mView.viewpager.offscreenPageLimit = mListFragment.size
        // childFragmentManager is used because these pages are nested inside this fragment.
        mAdapterFragment = FragmentAdapter(childFragmentManager, mListFragment, listTitle)
        mView.viewpager.adapter = mAdapterFragment
        // fixed tab mode
        mView.tab_layout.tabMode = TabLayout.MODE_FIXED
        mView.tab_layout.setupWithViewPager(mView.viewpager)
    }
}
