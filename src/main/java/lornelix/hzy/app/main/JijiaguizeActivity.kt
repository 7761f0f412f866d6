/*
 * Opens a screen that shows a title passed as an intent extra. newInstance starts the activity,
 * using a default title when the caller gives none.
 */
package lornelix.hzy.app.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import kotlinx.android.synthetic.main.main_activity_jijiaguize.*

import lornelix.hzy.app.R
import lornelix.hzy.app.base.AppBaseActivity

class JijiaguizeActivity : AppBaseActivity() {

    private var title = ""

    companion object {
        fun newInstance(mContext: Context, title: String = "出行计价规则说明") {
            mContext.startActivity(Intent(mContext, JijiaguizeActivity::class.java).putExtra("title", title))
        }
    }

    override fun getEmptyLayout(): View? = root_layout

    override fun onCreate(savedInstanceState: Bundle?) {
        // The title is assigned before super.onCreate, so it is already set during any setup the
        // base class runs.
        title=intent.getStringExtra("title")
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutId(): Int {
        return R.layout.main_activity_jijiaguize
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        // The header's own title is blanked, and the text appears in title_tip_text instead.
        layout_header.setTitle("")
        title_tip_text.text=title
        initData()
    }


    private fun initData() {

    }

}
