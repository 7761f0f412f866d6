/*
 * Hosts the registration form as a single LoginFragment in a ViewPager. It also handles a header
 * with debug-only buttons that switch the base URL, links to the agreement pages and an agree
 * checkbox. Once the first layout is done, it measures the form container and the agreement row.
 * The form is then sized to the container height minus the row height. Keyboard show and hide
 * callbacks resize the form again from those stored heights. The callbacks do nothing until the
 * measurement has run, because loginHeight stays 0 until then.
 */
package lornelix.hzy.app.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.setHttpUrlLocal
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.networklibrary.util.keyboard.KeyboardHeightProvider
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.TextViewApp

import lornelix.hzy.app.R
import lornelix.hzy.app.base.AppBaseActivity
import lornelix.hzy.app.common.XieyiActivity

class RegisterLayoutActivity : AppBaseActivity(), KeyboardHeightProvider.KeyboardHeightObserver {
    private val mList = ArrayList<BaseFragment>()
    private lateinit var mAdapter: FragmentAdapter
    private var keyboardHeightProvider: KeyboardHeightProvider? = null  //软键盘高度
    private var isShowKeyboard = false
    /**
     * Height of login_parent_layout_parent, captured in a post after layout. The value 0 means it
     * has not been measured yet.
     */
    private var loginHeight = 0
    /**
     * Height the agreement row reports when measured with no constraints.
     */
    private var xieyiHeight = 0
    private var entryType = 0//来源
    private var dealType = 0 //登录成功后的处理方式

    override fun getEmptyLayout(): View = findViewById<LinearLayout>(R.id.root_layout)

    override fun getLayoutId(): Int = R.layout.login_activity_tab_viewpager_login_register

    companion object {
        fun newInstance(mContext: Context, entryType: Int, dealType: Int) {
            mContext.startActivity(Intent(mContext, RegisterLayoutActivity::class.java)
                    .putExtra("entryType", entryType)
                    .putExtra("dealType", dealType))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // These extras are read before super.onCreate, and a missing extra leaves 0.
        entryType = intent.getIntExtra("entryType", entryType)
        dealType = intent.getIntExtra("dealType", dealType)
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        //软键盘高度判断
        keyboardHeightProvider = KeyboardHeightProvider(mContext, this)
        keyboardHeightProvider?.start()

        initViewType()
        initViewpager()
        initData()
    }

    override fun onKeyboardHeightChanged(isShow: Boolean, height: Int) {
        LogUtil.show("showKeyBoard====isShow:$isShow=====height:$height", "location")
        isShowKeyboard = isShow
        // Example: with loginHeight 1600 and xieyiHeight 120, a hidden keyboard gives a form
        // height of 1480. A shown keyboard reporting 700 gives 900. The shown case subtracts
        // AppUtil.getKeyBoardHeight() rather than the height passed to this callback. Width -1 is
        // MATCH_PARENT.
        if (loginHeight != 0) {
            if (isShow) {
                viewSetLayoutParamsWh(findViewById<LinearLayout>(R.id.login_parent_layout), -1, loginHeight - AppUtil.getKeyBoardHeight())
            } else {
                viewSetLayoutParamsWh(findViewById<LinearLayout>(R.id.login_parent_layout), -1, loginHeight - xieyiHeight)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        keyboardHeightProvider?.close()
        ExecutorObj.destroy()
    }

    /**
     * 确认是否点击同意协议了
     */
    fun isAgreeXieyi(): Boolean {
        // Agreement is only demanded when the content, row and checkbox container are all visible.
        // If any of them is hidden, the method returns true as though the user had agreed.
        return if (findViewById<LinearLayout>(R.id.xieyi_content_layout).visibility == View.VISIBLE
                && findViewById<LinearLayout>(R.id.xieyi_layout).visibility == View.VISIBLE
                && findViewById<FrameLayout>(R.id.agree_layout).visibility == View.VISIBLE) {
            // The selected state is toggled by the agree_layout click handler in initViewType.
            findViewById<ImageView>(R.id.agree_img).isSelected
        } else {
            true
        }
    }

    private fun initViewType() {
        findViewById<LayoutHeader>(R.id.layout_header).backImg.visibility = View.VISIBLE
        findViewById<LayoutHeader>(R.id.layout_header).backText.visibility = View.GONE
        findViewById<LayoutHeader>(R.id.layout_header).fabiaoText.text = "本地"
        // The local and online URL switches are shown only when LogUtil.DEBUG is true.
        findViewById<LayoutHeader>(R.id.layout_header).fabiaoText.visibility = if (LogUtil.DEBUG) View.VISIBLE else View.GONE
        findViewById<LayoutHeader>(R.id.layout_header).fabiaoText2.text = "线上"
        findViewById<LayoutHeader>(R.id.layout_header).fabiaoText2.visibility = if (LogUtil.DEBUG) View.VISIBLE else View.GONE
        findViewById<LayoutHeader>(R.id.layout_header).fabiaoText.setOnClickListener {
            if (AppUtil.isFastClick())
                return@setOnClickListener
            mContext.setHttpUrlLocal(true)
            mContext.showToast("使用本地Url")
        }
        findViewById<LayoutHeader>(R.id.layout_header).fabiaoText2.setOnClickListener {
            if (AppUtil.isFastClick())
                return@setOnClickListener
            mContext.setHttpUrlLocal(false)
            mContext.showToast("使用线上Url")
        }
        findViewById<TextViewApp>(R.id.denglu_tip_text).visibility = View.GONE
        findViewById<TextViewApp>(R.id.weixin_imgbtn).visibility = View.GONE
        // post defers the work until after layout, when the parent reports its real height.
        // measure(0, 0) passes UNSPECIFIED specs, so xieyi_layout reports its natural size even if
        // it has not been laid out.
        findViewById<LinearLayout>(R.id.login_parent_layout_parent).post {
            loginHeight = findViewById<LinearLayout>(R.id.login_parent_layout_parent).height
            findViewById<LinearLayout>(R.id.xieyi_layout).measure(0, 0)
            xieyiHeight = findViewById<LinearLayout>(R.id.xieyi_layout).measuredHeight
            LogUtil.show("login_parent_layout_parent.height:$loginHeight xieyi_layout.height:$xieyiHeight", "loginHeight")
            // The first sizing leaves room for the agreement row below the form.
            viewSetLayoutParamsWh(findViewById<LinearLayout>(R.id.login_parent_layout), -1, loginHeight - xieyiHeight)
        }
        findViewById<TextViewApp>(R.id.yonghuxieyi).setOnClickListener {
            if (AppUtil.isFastClick())
                return@setOnClickListener
            XieyiActivity.newInstance(mContext, 0, "用户服务协议")
        }
        findViewById<TextViewApp>(R.id.yinsizhengce).setOnClickListener {
            if (AppUtil.isFastClick())
                return@setOnClickListener
            XieyiActivity.newInstance(mContext, 4, "隐私协议")
        }
        findViewById<FrameLayout>(R.id.agree_layout).setOnClickListener {
            // Each tap flips the checkbox image, and isAgreeXieyi reads the result.
            findViewById<ImageView>(R.id.agree_img).isSelected = !findViewById<ImageView>(R.id.agree_img).isSelected
        }
    }

    private fun initViewpager() {
        mList.clear()
        // The list holds only this one register-mode page.
        mList.add(LoginFragment.newInstance(Constant.ENTRY_TYPE_REGISTER, 1, "注册"))
        // The offscreen limit is set to the page count, so every page stays attached while the
        // user pages.
        findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        findViewById<ViewPager>(R.id.viewpager).adapter = mAdapter
    }

    private fun initData() {


    }

}
