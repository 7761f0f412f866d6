/*
 * Shows a single UploadInfoRenzhengFragment inside a non-swiping view pager. The fragment gets the
 * card name, card number and entry type that arrive as Intent extras. The companion newInstance
 * builds that Intent and starts the activity. onCreate copies the extras into fields before
 * calling super.onCreate, so the values are already set for any setup that runs there. initView
 * then sets the header title from the extra and builds the one-page pager.
 */
package lornelix.hzy.app.mine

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

class UploadInfoRenzhengActivity : AppBaseActivity() {
    /**
     * Holds the pager's pages, and only ever one fragment after initViewpager.
     */
    private val mList: ArrayList<UploadInfoRenzhengFragment> = ArrayList()

    private var title: String = ""
    private var cardName: String = ""
    private var cardNo: String = ""

    private var entryType = 0

    override fun getEmptyLayout(): View {
        return findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        cardName = intent.getStringExtra("cardName")
        cardNo = intent.getStringExtra("cardNo")
        title = intent.getStringExtra("title")
        // If the extra is absent, entryType keeps its initial value of 0.
        entryType = intent.getIntExtra("entryType", entryType)
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun getLayoutId(): Int {
        return R.layout.common_activity_viewpager
    }

    override fun initView() {
        findViewById<LayoutHeader>(R.id.layout_header).setTitle(title)
        initData()
        initViewpager()
    }

    private lateinit var mFragment: UploadInfoRenzhengFragment

    private fun initViewpager() {
        // Clearing first means a repeated call still leaves a single page.
        mList.clear()
        mFragment = UploadInfoRenzhengFragment.newInstance(cardName, cardNo, entryType)
        mList.add(mFragment)
        // The limit equals the page count, here 1, so the page is kept loaded.
        findViewById<NoSlideViewPager>(R.id.viewpager).offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        findViewById<NoSlideViewPager>(R.id.viewpager).adapter = mAdapter
    }


    private lateinit var mAdapter: FragmentAdapter

    private fun initData() {
    }

    companion object {
        /**
         * The default entryType of 0 matches the activity's own fallback when reading the extra.
         */
        fun newInstance(
            mContext: Context,
            title: String,
            cardName: String,
            cardNo: String,
            entryType: Int = 0
        ) {
            mContext.startActivity(
                Intent(mContext, UploadInfoRenzhengActivity::class.java)
                    .putExtra("title", title)
                    .putExtra("entryType", entryType)
                    .putExtra("cardName", cardName)
                    .putExtra("cardNo", cardNo)
            )
        }
    }
}
