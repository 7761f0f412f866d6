/*
 * Shows the about screen: the header title, the installed version name prefixed with V, and rows
 * that open agreement pages, the app market or a version check. Each agreement row calls
 * XieyiActivity.newInstance with its own integer and title. Every row handler first returns early
 * on AppUtil.isFastClick. requestUpgrade only shows a toast saying the app is up to date. It runs
 * from the version row, and also when a result for request code 10012 comes back with RESULT_OK.
 */
package lornelix.hzy.app.mine

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import hzy.app.networklibrary.basbean.UpgradeInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.LayoutTextWithContent

import lornelix.hzy.app.R
import lornelix.hzy.app.base.AppBaseActivity
import lornelix.hzy.app.common.XieyiActivity

class AboutUsActivity : AppBaseActivity() {

    companion object {
        fun newInstance(mContext: Context) {
            mContext.startActivity(Intent(mContext, AboutUsActivity::class.java))
        }
    }

    override fun getEmptyLayout(): View {
        return findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun getLayoutId(): Int {
        return R.layout.mine_activity_about_us
    }

    /**
     * The version comes from PackageManager.getPackageInfo for this package with flags 0, so it is
     * the installed versionName. It is prefixed with V and shown as the content of the
     * jianchagengxin row, which also triggers requestUpgrade.
     */
    override fun initView() {

        (findViewById<LayoutHeader>(R.id.layout_header)).setTitle("关于我们")
        (findViewById<LayoutTextWithContent>(R.id.jianchagengxin)).setContentStr("V" + this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName)
        (findViewById<LayoutTextWithContent>(R.id.jianchagengxin)).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (AppUtil.isFastClick()) {
                    return
                }
                requestUpgrade()
            }
        })
        (findViewById<LayoutTextWithContent>(R.id.yinsixieyi)).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (AppUtil.isFastClick()) {
                    return
                }
                XieyiActivity.newInstance(mContext, 4, "隐私协议")
            }
        })
        (findViewById<LayoutTextWithContent>(R.id.yonghuxieyi)).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (AppUtil.isFastClick()) {
                    return
                }
                XieyiActivity.newInstance(mContext, 0, "用户协议")
            }
        })

        (findViewById<LayoutTextWithContent>(R.id.daijiafuwu_xieyi)).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (AppUtil.isFastClick()) {
                    return
                }
                XieyiActivity.newInstance(mContext, 3, "出行服务协议")
            }
        })
        (findViewById<LayoutTextWithContent>(R.id.daijiafuwu_xieyi2)).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (AppUtil.isFastClick()) {
                    return
                }
                XieyiActivity.newInstance(mContext, 8, "代驾服务协议")
            }
        })
        (findViewById<LayoutTextWithContent>(R.id.qupingfen)).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (AppUtil.isFastClick()) {
                    return
                }
                AppUtil.goToMarket(mContext)
            }
        })
    }

    /**
     * Returns the parsed UpgradeInfoBean, or null when the input is null, empty or does not start
     * with {, or when Gson throws. For example, "[1]" returns null without calling Gson, while
     * malformed text starting with { is caught, logged and also yields null.
     */
    private fun getUpgradeExt(json: String?): UpgradeInfoBean? {
        if (json != null && json.isNotEmpty() && json.startsWith("{")) {
            try {
                // The anonymous TypeToken subclass captures UpgradeInfoBean as the target type for
                // Gson.
                return Gson().fromJson(
                    json,
                    object : TypeToken<UpgradeInfoBean>() {

                    }.type
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return null
    }

    private fun requestUpgrade() {
        // Shows a fixed up-to-date message without contacting any server.
        mContext.showToast("当前已是最新版本")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both the result code and the request code must match; any other result, including a
        // cancelled one, is ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 10012) {
            requestUpgrade()
        }
    }

}
