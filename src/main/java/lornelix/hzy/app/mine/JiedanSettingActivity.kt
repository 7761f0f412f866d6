/*
 * Shows a screen where the current user picks one of five order-receiving modes, kept in sync with
 * the server. The title is read from the launching intent in onCreate and later shown in the
 * header by initView. initView starts the flow: it shows a loading state and fetches the user's
 * profile. On success, initViewData marks the option matching the stored mode and attaches click
 * handlers. Each click selects one view, clears the other four and sends the new mode to the
 * server; only a successful reply saves the mode locally through setJiedanSetting.
 */
package lornelix.hzy.app.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.setJiedanSetting

import kotlinx.android.synthetic.main.mine_activity_jiedan_setting.*

import lornelix.hzy.app.R
import lornelix.hzy.app.base.AppBaseActivity

class JiedanSettingActivity : AppBaseActivity() {

    /**
     * Header title from the "title" intent extra; stays empty until onCreate assigns it.
     */
    private var title = ""

    override fun getEmptyLayout(): View = findViewById(R.id.root_layout)

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate, so the field is already filled when initView later reads
        // it for the header.
        title = intent.getStringExtra("title")
        super.onCreate(savedInstanceState)
    }

    override fun onResume( ) {
        super.onResume()
    }

    override fun initView() {
        layout_header.setTitle(title)

        initData()
    }

    private fun initData() {
        // Same loading-then-request pair as retry, so a failed first load and a retry follow one
        // path.
        showEmptyLoading()
        requestData()
    }

    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    private fun requestData() {
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().userInfo(getUserId(mContext)), mContext, this, object : HttpObserver<PersonInfoBean>(mContext) {
            override fun next(t: BaseResponse<PersonInfoBean>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@JiedanSettingActivity, null)
                // If the response has no data, nothing is selected and no click listeners are
                // attached, so the options cannot be changed.
                t.data?.let { initViewData(it) }
            }

            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(mContext, this@JiedanSettingActivity, errorInfo, null)
            }
        })
    }

    private fun initViewData(info: PersonInfoBean) {
        // For a profile whose type is 4, the unrestricted option and the daijia option are hidden
        // together with their companion views. Their selection state and listeners are still set
        // below.
        if (info.type == 4) {
            buxianzhi_text.visibility = View.GONE
            buxianzhi_view_temp.visibility = View.GONE
            daijia_dan.visibility = View.GONE
            daijiadan_view_temp.visibility = View.GONE
        }
        // Each option is selected only when receivingType equals its own constant. A value
        // matching none of the five constants leaves every option unselected.
        buxianzhi_text.isSelected = info.receivingType == Constant.DRIVER_RECEIVING_TYPE_BUXIANZHI
        buxianzhi_text.setOnClickListener {
            // Every handler sets all five views before the request starts, so exactly one looks
            // selected at once. The error path below does not change them.
            buxianzhi_text.isSelected = true
            dache_dan.isSelected = false
            daijia_dan.isSelected = false
            pinchedan_text.isSelected = false
            dache_pinchedan_text.isSelected = false
            requestUpdateJiedanType(Constant.DRIVER_RECEIVING_TYPE_BUXIANZHI)
        }

        dache_dan.isSelected = info.receivingType == Constant.DRIVER_RECEIVING_TYPE_ZHIJIEDACHE
        dache_dan.setOnClickListener {
            buxianzhi_text.isSelected = false
            dache_dan.isSelected = true
            daijia_dan.isSelected = false
            pinchedan_text.isSelected = false
            dache_pinchedan_text.isSelected = false
            requestUpdateJiedanType(Constant.DRIVER_RECEIVING_TYPE_ZHIJIEDACHE)
        }

        daijia_dan.isSelected = info.receivingType == Constant.DRIVER_RECEIVING_TYPE_ZHIJIEDAIJIA
        daijia_dan.setOnClickListener {
            buxianzhi_text.isSelected = false
            dache_dan.isSelected = false
            daijia_dan.isSelected = true
            pinchedan_text.isSelected = false
            dache_pinchedan_text.isSelected = false
            requestUpdateJiedanType(Constant.DRIVER_RECEIVING_TYPE_ZHIJIEDAIJIA)
        }

        pinchedan_text.isSelected = info.receivingType == Constant.DRIVER_RECEIVING_TYPE_ZHIJIEPINCHE
        pinchedan_text.setOnClickListener {
            buxianzhi_text.isSelected = false
            dache_dan.isSelected = false
            daijia_dan.isSelected = false
            pinchedan_text.isSelected = true
            dache_pinchedan_text.isSelected = false
            requestUpdateJiedanType(Constant.DRIVER_RECEIVING_TYPE_ZHIJIEPINCHE)
        }

        dache_pinchedan_text.isSelected = info.receivingType == Constant.DRIVER_RECEIVING_TYPE_DACHE_PINCHE
        dache_pinchedan_text.setOnClickListener {
            buxianzhi_text.isSelected = false
            dache_dan.isSelected = false
            daijia_dan.isSelected = false
            pinchedan_text.isSelected = false
            dache_pinchedan_text.isSelected = true
            requestUpdateJiedanType(Constant.DRIVER_RECEIVING_TYPE_DACHE_PINCHE)
        }
    }

    /**
     * Sends the chosen mode with updateDriverJiedanType. Both callbacks pass 1 as an extra
     * argument to the shared result helpers, which the profile load does not do.
     */
    private fun requestUpdateJiedanType(type: Int) {
        BaseRequestUtil.requestApiString(BaseRequestUtil.getHttpApi().updateDriverJiedanType(type), mContext, this, object : HttpObserver<String>(mContext) {
            override fun next(t: BaseResponse<String>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@JiedanSettingActivity, null, 1)
                // The local copy changes only after the server accepts. After a failure, the
                // stored mode and the selected view can differ.
                mContext.setJiedanSetting(type)
            }

            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(mContext, this@JiedanSettingActivity, errorInfo, null, 1)
            }
        })
    }

    override fun getLayoutId(): Int = R.layout.mine_activity_jiedan_setting

    companion object {
        /**
         * Starts the screen with the given title as the "title" extra; callers that pass no title
         * get the default.
         */
        fun newInstance(mContext: Context, title: String = "接单设置") {
            mContext.startActivity(Intent(mContext, JiedanSettingActivity::class.java).putExtra("title", title))
        }
    }
}
