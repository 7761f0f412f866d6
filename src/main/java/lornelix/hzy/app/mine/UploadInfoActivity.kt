/*
 * Shows an upload screen as a ViewPager holding exactly one UploadInfoFragment. The title and
 * entryType are read from intent extras before super.onCreate. initView then sets the header and
 * builds the pager, whose fragment is created from entryType.
 */
package lornelix.hzy.app.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import hzy.app.networklibrary.adapter.FragmentAdapter

import kotlinx.android.synthetic.main.common_activity_viewpager.*

import lornelix.hzy.app.R
import lornelix.hzy.app.base.AppBaseActivity

/**
 * Desc: 上传资料页面
 */
class UploadInfoActivity : AppBaseActivity() {
    override fun getEmptyLayout(): View
        = findViewById(R.id.root_layout)
    private var title = ""
    private var entryType = 0     //信息类型

    override fun onCreate(savedInstanceState: Bundle?) {
        title = intent.getStringExtra("title")
        // Falls back to 0 when the extra is missing, though newInstance always passes one,
        // defaulting to 1.
        entryType = intent.getIntExtra("entryType", entryType)
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutId(): Int
        = R.layout.common_activity_viewpager

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        layout_header.setTitle(title)
        initData()
        initViewpager()
    }

    private lateinit var mFragment: UploadInfoFragment
    private lateinit var mAdapter: FragmentAdapter
    private val mList = arrayListOf<UploadInfoFragment>()
    private fun initViewpager() {
        // Clearing first keeps a repeated call from adding a second fragment.
        mList.clear()
        mFragment = UploadInfoFragment.newInstance(entryType)
        mList.add(mFragment)
        // Equals the list size, 1, so the single page is kept alive.
        viewpager.offscreenPageLimit = mList.size
        mAdapter =
            FragmentAdapter(
                supportFragmentManager,
                mList
            )
        viewpager.adapter = mAdapter
    }


    private fun initData() {

    }

    companion object {
        fun newInstance(mContext: Context, title: String, entryType: Int = 1) {
            mContext.startActivity(
                Intent(mContext, UploadInfoActivity::class.java)
                    .putExtra("title", title)
                    .putExtra("entryType", entryType)
            )
        }
    }
}
