/*
 * Shows a dialog of five mutually exclusive options and saves the chosen one as an integer through
 * setJiedanSetting. newInstance packs type and isCancel into the arguments, and onCreate reads
 * them back before any view is built. When the view is set up, the stored value from
 * getJiedanSetting preselects the matching option, and click handlers keep exactly one option
 * selected. Confirm maps the selection back to an integer, saves it, notifies mOnDismissListener
 * and dismisses the dialog. onStart sizes the dialog to its content, capped at four fifths of the
 * display height.
 */
package lornelix.hzy.app.main

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.getJiedanSetting
import hzy.app.networklibrary.util.setJiedanSetting

import kotlinx.android.synthetic.main.main_fragment_dialog_jiedan_setting.view.*

import lornelix.hzy.app.R

class JiedanSettingDialogFragment : BaseDialogFragment() {

    /**
     * Only the value 4 changes behaviour here: it hides the buxianzhi and daijia options along
     * with their separator views.
     */
    private var type: Int = 0
    private var isCancel: Boolean = true

    companion object {
        /**
         * Both values go into the arguments Bundle, so they are restored if the system re-creates
         * the fragment.
         */
        fun newInstance(type: Int, isCancel: Boolean = true) = JiedanSettingDialogFragment().apply {
            arguments = Bundle().apply {
                putInt("type", type)
                putBoolean("isCancel", isCancel)
            }
        }
    }

    override fun getEmptyLayout(): View? = mView.root_layout

    override fun getLayoutId(): Int = R.layout.main_fragment_dialog_jiedan_setting

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If arguments is null, the defaults (type 0, cancelable) stay in place.
        arguments?.run {
            isCancel = getBoolean("isCancel")
            type = getInt("type")
        }
    }

    /**
     * Builds the root layout and data only when isInitView() is true, the page becomes visible and
     * isInitRoot() is false.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView()) return
        if (isVisibleToUser && !isInitRoot()) {
            initRootLayout()
            initData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }


    override fun initView(mView: View) {
        // Whether a touch outside closes the dialog follows isCancel.
        dialog.setCanceledOnTouchOutside(isCancel)
        // Swallow the back key when the dialog is not cancelable
        dialog.setOnKeyListener(DialogInterface.OnKeyListener { dialog, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Returning false leaves the back key to the dialog's normal handling, and other
                // keys are never consumed.
                !isCancel
            } else false
        })
        if(type==4){
            mView.buxianzhi_text.visibility = View.GONE
            mView.buxianzhi_view_temp.visibility = View.GONE
            mView.daijia_dan.visibility = View.GONE
            mView.daijiadan_view_temp.visibility = View.GONE
        }
        // Option codes are 0 buxianzhi, 1 dache, 2 daijia, 3 pinche and 4 dache_pinche, and each
        // is compared against the stored value. A stored 5 preselects nothing.
        mView.buxianzhi_text.isSelected = getJiedanSetting(mContext) == 0
        // Each click handler selects its own view and clears the other four, so at most one option
        // is selected.
        mView.buxianzhi_text.setOnClickListener {
            mView.buxianzhi_text.isSelected = true
            mView.dache_dan.isSelected = false
            mView.daijia_dan.isSelected = false
            mView.pinche_dan.isSelected = false
            mView.dache_pinche_dan.isSelected=false
        }

        mView.dache_dan.isSelected = getJiedanSetting(mContext) == 1
        mView.dache_dan.setOnClickListener {
            mView.buxianzhi_text.isSelected = false
            mView.dache_dan.isSelected = true
            mView.daijia_dan.isSelected = false
            mView.pinche_dan.isSelected = false
            mView.dache_pinche_dan.isSelected=false
        }

        mView.daijia_dan.isSelected = getJiedanSetting(mContext) == 2
        mView.daijia_dan.setOnClickListener {
            mView.buxianzhi_text.isSelected = false
            mView.dache_dan.isSelected = false
            mView.daijia_dan.isSelected = true
            mView.pinche_dan.isSelected = false
            mView.dache_pinche_dan.isSelected=false
        }

        mView.pinche_dan.isSelected = getJiedanSetting(mContext) == 3
        mView.pinche_dan.setOnClickListener {
            mView.buxianzhi_text.isSelected = false
            mView.dache_dan.isSelected = false
            mView.daijia_dan.isSelected = false
            mView.pinche_dan.isSelected = true
            mView.dache_pinche_dan.isSelected=false
        }

        mView.dache_pinche_dan.isSelected = getJiedanSetting(mContext) == 4
        mView.dache_pinche_dan.setOnClickListener {
            mView.buxianzhi_text.isSelected = false
            mView.dache_dan.isSelected = false
            mView.daijia_dan.isSelected = false
            mView.pinche_dan.isSelected = false
            mView.dache_pinche_dan.isSelected=true

        }

        mView.confirm_text.setOnClickListener {
            // buxianzhi is checked first, then dache_pinche, dache and daijia. Anything else falls
            // through to 3, so confirming with nothing selected saves 3.
            setJiedanSetting(mContext, if (mView.buxianzhi_text.isSelected) 0
            else if(mView.dache_pinche_dan.isSelected) 4 //大车拼车单
            else if (mView.dache_dan.isSelected) 1
            else if (mView.daijia_dan.isSelected) 2 else 3)
            // The listener runs after the value is saved, so it can read the new setting. A null
            // listener is skipped.
            mOnDismissListener?.onConfirmClick()
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        // A measure spec of 0 is UNSPECIFIED, so measuredHeight is the content's natural height.
        mView.root_layout.measure(0, 0)
        // For example, a 2000 px display caps the height at 1600, and 900 px of content gives a
        // 900 px dialog.
        setDialogHeight(Math.min(AppUtil.getDisplayH() * 4 / 5, mView.root_layout.measuredHeight), Gravity.CENTER, -1, android.R.style.Animation_Dialog)
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) return
    }

    override fun retry() {
        super.retry()
    }

    private fun initData() {

    }
}
