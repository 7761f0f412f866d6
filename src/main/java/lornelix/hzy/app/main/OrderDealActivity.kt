/*
 * Opens a screen for one order, hosting a single MainFragment in a NoSlideViewPager. newInstance
 * packs the title, order id, push id and order type into the launch intent; onCreate reads them
 * back, and initView hides the header's title lines, then builds the pager. MainFragment gets a
 * mode of 3 when orderType is nonzero and 2 otherwise, and setHeaderTitle and setHeaderBotTitle
 * let other code change the header later.
 */
package lornelix.hzy.app.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.basbean.SearchAddressEvent
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.NoSlideViewPager

import lornelix.hzy.app.R
import lornelix.hzy.app.base.AppBaseActivity

class OrderDealActivity : AppBaseActivity() {

    private lateinit var mAdapter: FragmentAdapter
    private val mList = ArrayList<MainFragment>()

    private lateinit var mFragment: MainFragment

    //订单推送id
    private var orderPushId = 0

    private var orderType = 0

    private var title = ""

    //订单id
    private var orderId = ""

    override fun getEmptyLayout(): View? {
        return findViewById<FrameLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Extras are read before super.onCreate, so the fields are filled before any setup that
        // call starts; the integer defaults are the fields' initial 0.
        orderType =intent.getIntExtra("orderType",orderType)
        orderPushId = intent.getIntExtra("orderPushId", orderPushId)
        // newInstance always puts both strings, so a launch through it supplies them.
        title = intent.getStringExtra("title")
        orderId = intent.getStringExtra("orderId")
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutId(): Int {
        return R.layout.main_activity_order_deal
    }

    override fun onResume() {
        super.onResume()
    }

    fun setHeaderTitle(title: String) {
        // Stores the title as well as showing it, so the field matches the header.
        this.title = title
        findViewById<LayoutHeader>(R.id.layout_header).setTitle(title)
    }

    fun setHeaderBotTitle(title: String, visibility: Int = View.VISIBLE) {
        findViewById<LayoutHeader>(R.id.layout_header).titleBot.setText(title)
        findViewById<LayoutHeader>(R.id.layout_header).titleBot.visibility = visibility
    }

    override fun initView() {
        AppUtil.setFullScreenAndMarginImmersion(immersionBar(), mContext, findViewById<View>(R.id.view_temp), true, true)
        findViewById<LayoutHeader>(R.id.layout_header).setTitle(title)
        findViewById<LayoutHeader>(R.id.layout_header).title.visibility = View.GONE
        findViewById<LayoutHeader>(R.id.layout_header).titleBot.visibility = View.GONE
        initData()
        initViewpager()
    }

    private fun initViewpager() {
        mList.clear()
        // Mode choice: orderType 0 gives 2, and any other value, such as 1, gives 3.
        mFragment = MainFragment.newInstance(if (orderType!=0)3 else 2,orderId, orderPushId,orderType)
        mList.add(mFragment)

        // With one page this limit is 1, so the single fragment is kept alive.
        findViewById<NoSlideViewPager>(R.id.viewpager).offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        findViewById<NoSlideViewPager>(R.id.viewpager).adapter = mAdapter
    }

    private fun initData() {

    }


    companion object {


        /**
         * @param orderId 订单id
         */
        fun newInstance(mContext:Context, orderId: String, startAddressEvent: SearchAddressEvent?, endAddressEvent: SearchAddressEvent?, title: String = "", orderPushId: Int = 0,orderType:Int = 0) {
            // Starts the activity from the given context, with defaults of an empty title and 0
            // for push id and order type.
            mContext.startActivity(Intent(mContext, OrderDealActivity::class.java)
                    .putExtra("title", title)
                    .putExtra("orderPushId", orderPushId)
                    .putExtra("orderId", orderId)
                    .putExtra("orderType",orderType)
            )
        }
    }
}
