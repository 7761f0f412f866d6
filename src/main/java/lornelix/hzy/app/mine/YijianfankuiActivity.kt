/*
 * Collects user feedback made of text, optional photos and tagged categories, then submits it. The
 * text box is capped at 200 characters and has a live counter. The eight category chips toggle
 * flags on KindInfoBean items. Tapping confirm checks the text and asks LayoutPhotoSelect to
 * upload the chosen photos. The request is not sent from that click. It is sent when a
 * PhotoSelectEvent for this screen, with request code 188, arrives through EventBus.
 * requestUpdateData then posts the text, the photo string and the comma-joined categories, and
 * closes the screen on success. Photos picked in the picker come back through onActivityResult and
 * are handed to the photo layout.
 */
package lornelix.hzy.app.mine

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.LinearLayout

import cn.luck.picture.lib.PictureSelector

import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.basbean.PhotoListBean
import hzy.app.networklibrary.basbean.PhotoSelectEvent
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.showToastCenterText
import hzy.app.networklibrary.view.AutoLineLayout
import hzy.app.networklibrary.view.EditTextApp
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.LayoutPhotoSelect
import hzy.app.networklibrary.view.TextViewApp

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import lornelix.hzy.app.R
import lornelix.hzy.app.base.AppBaseActivity
import lornelix.hzy.app.util.isNoLoginToLogin

class YijianfankuiActivity : AppBaseActivity() {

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
        return R.layout.mine_activity_yijianfankui
    }

    override fun initView() {
        findViewById<LayoutHeader>(R.id.layout_header).setTitle("意见反馈")
        findViewById<TextViewApp>(R.id.confirm_text).text = "提交"
        findViewById<LayoutHeader>(R.id.layout_header).getViewLine().visibility = View.VISIBLE
        // The 188 passed here is the same request code that onActivityResult and eventInfo check
        // for.
        findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).initData(
            mContext,
            4,
            188,
            findViewById<TextViewApp>(R.id.photo_num_tip_text),
            AppUtil.displayW,
            4
        )
        // The input filter and the counter both use a limit of 200, and the counter starts at
        // "0/200".
        AppUtil.setLengthInputFilter(findViewById<EditTextApp>(R.id.yijian_edit), 200)
        findViewById<TextViewApp>(R.id.num_tip_text).text = "0/200"
        findViewById<EditTextApp>(R.id.yijian_edit).addTextChangedListener(object :
            TextWatcher {
            // The counter is rebuilt from the field's full text after every change, so 37
            // characters shows "37/200".
            override fun afterTextChanged(s: Editable?) {
                findViewById<TextViewApp>(R.id.num_tip_text).text =
                    findViewById<EditTextApp>(R.id.yijian_edit).text.toString().length.toString() + "/200"
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        initAutoLayout()
        findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener {
            // Taps that come too quickly are ignored, which keeps repeated uploads from starting.
            if (AppUtil.isFastClick()) return@setOnClickListener
            if (findViewById<EditTextApp>(R.id.yijian_edit).text.toString().isEmpty()) {
                mContext.showToast("请输入您的意见")
                return@setOnClickListener
            }
            // This only starts the photo upload; the feedback is sent later, in eventInfo.
            findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).requestUploadPhoto(mContext)
        }
    }

    /**
     * Category items whose isSelectBase flags are flipped by the chips and read by getJubaoLiyou.
     */
    private val mListKind = ArrayList<KindInfoBean>()
    private fun initAutoLayout() {
        // The list and the layout are both cleared first, so calling this again does not duplicate
        // the chips.
        mListKind.clear()
        listOf(
            "导航定位",
            "派单",
            "车费",
            "客服",
            "优惠活动",
            "司机服务",
            "产品功能",
            "其他"
        ).forEach {
            mListKind.add(KindInfoBean().apply {
                name = it
            })
        }
        findViewById<AutoLineLayout>(R.id.auto_layout).removeAllViews()
        mListKind.forEach { item ->
            val mView = FankuiKindLayout(mContext)
            mView.findViewById<TextViewApp>(R.id.text_item).text = item.name ?: ""
            mView.findViewById<TextViewApp>(R.id.text_item).isSelected = item.isSelectBase
            // The bean flag and the view's selected state are flipped together, so what is shown
            // always matches what gets submitted.
            mView.findViewById<TextViewApp>(R.id.text_item).setOnClickListener {
                if (item.isSelectBase) {
                    item.isSelectBase = false
                    mView.findViewById<TextViewApp>(R.id.text_item).isSelected = false
                } else {
                    item.isSelectBase = true
                    mView.findViewById<TextViewApp>(R.id.text_item).isSelected = true
                }
            }
            findViewById<AutoLineLayout>(R.id.auto_layout).addView(mView)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for request 188 with non-null data is handled, and each picked
        // item's path becomes one PhotoListBean.
        if (data != null && requestCode == 188 && resultCode == Activity.RESULT_OK) {
            val selectList = PictureSelector.obtainMultipleResult(data)
            val list: ArrayList<PhotoListBean> = ArrayList()
            selectList.forEach {
                list.add(PhotoListBean().apply {
                    photoPath = it.path
                })
            }
            findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).setData(
                mContext,
                list,
                findViewById<TextViewApp>(R.id.photo_num_tip_text)
            )
        }
    }

    /**
     * Runs on the main thread, so it can read the edit field directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PhotoSelectEvent) {
        // eventType must equal this context's hash code as a string, so events meant for other
        // screens are ignored.
        if (mContext.hashCode().toString() == event.eventType && event.requestCode == 188) {
            requestUpdateData(
                findViewById<EditTextApp>(R.id.yijian_edit).text.toString(),
                event.photo
            )
        }
    }

    /**
     * Joins the names of the selected categories with commas in list order. For example, picking
     * 派单 and 客服 gives "派单,客服", and picking none gives "".
     */
    private fun getJubaoLiyou(): String {
        var str = ""
        mListKind.filter {
            it.isSelectBase
        }.forEach {
            str = if (str.isEmpty()) {
                it.name ?: ""
            } else {
                str + "," + (it.name ?: "")
            }
        }
        return str
    }

    private fun requestUpdateData(content: String, photo: String) {
        BaseRequestUtil.requestApiString(
            BaseRequestUtil.httpApi.fankui(
                content,
                photo,
                getJubaoLiyou()
            ),
            mContext,
            this,
            object : HttpObserver<String>(mContext) {
                // On success the common handler runs, the server message is shown centred, and the
                // screen closes.
                override fun next(t: BaseResponse<String>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@YijianfankuiActivity, null, 1)
                    mContext.showToastCenterText(t.msg)
                    finish()
                }

                // On failure only the common error handler runs, and the screen stays open with
                // its input kept.
                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(
                        mContext,
                        this@YijianfankuiActivity,
                        errorInfo,
                        null,
                        1
                    )
                }
            }
        )
    }

    companion object {
        fun newInstance(mContext: BaseActivity) {
            // The activity is started only when isNoLoginToLogin returns true.
            if (!mContext.isNoLoginToLogin()) return
            mContext.startActivity(
                Intent(mContext, YijianfankuiActivity::class.java)
            )
        }
    }
}
