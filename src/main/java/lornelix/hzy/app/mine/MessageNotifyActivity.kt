/*
 * Shows three on/off switches: receiving push messages, voice announcements and vibration alerts.
 * Each switch reads and writes its own stored value through Context extension getters and setters,
 * with no network request. The selected state of a view stands for "on". A click flips that state
 * and saves the new value at once, so the screen and storage stay in step.
 */
package lornelix.hzy.app.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import hzy.app.networklibrary.util.getMessageNotify
import hzy.app.networklibrary.util.getYuyinbobao
import hzy.app.networklibrary.util.getZhendongtixing
import hzy.app.networklibrary.util.setMessageNotify
import hzy.app.networklibrary.util.setYuyinbobao
import hzy.app.networklibrary.util.setZhendongtixing

import kotlinx.android.synthetic.main.mine_activity_message_notify.*

import lornelix.hzy.app.R
import lornelix.hzy.app.base.AppBaseActivity

class MessageNotifyActivity : AppBaseActivity() {

    private var title = ""

    override fun getEmptyLayout(): View = findViewById(R.id.root_layout)

    override fun onCreate(savedInstanceState: Bundle?) {
        title = intent.getStringExtra("title")
        super.onCreate(savedInstanceState)
    }

    override fun onResume( ) {
        super.onResume()
    }

    override fun initView() {
        layout_header.setTitle(title)

        // Starts from the stored value. The click then flips the selection and saves the flipped
        // state, for example on becomes off and false is written.
        jieshou_tuisong_msg.isSelected = mContext.getMessageNotify()
        jieshou_tuisong_msg.setOnClickListener {
            jieshou_tuisong_msg.isSelected = !jieshou_tuisong_msg.isSelected
            mContext.setMessageNotify(jieshou_tuisong_msg.isSelected)
        }

        yuyin_bobao_tip.isSelected = mContext.getYuyinbobao()
        yuyin_bobao_tip.setOnClickListener {
            yuyin_bobao_tip.isSelected = !yuyin_bobao_tip.isSelected
            mContext.setYuyinbobao(yuyin_bobao_tip.isSelected)
        }

        zhendong_tip.isSelected = mContext.getZhendongtixing()
        zhendong_tip.setOnClickListener {
            zhendong_tip.isSelected = !zhendong_tip.isSelected
            mContext.setZhendongtixing(zhendong_tip.isSelected)
        }

        // initData has no body, so nothing is loaded after the switches are set up.
        initData()
    }

    private fun initData() {

    }

    override fun getLayoutId(): Int = R.layout.mine_activity_message_notify

    companion object {
        /**
         * Starts the screen and passes the title as the "title" extra that onCreate reads.
         */
        fun newInstance(mContext: Context, title: String = "通知设置") {
            mContext.startActivity(Intent(mContext, MessageNotifyActivity::class.java).putExtra("title", title))
        }
    }
}
