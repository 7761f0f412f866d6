package lornelix.hzy.app.main

import android.view.View
import hzy.app.networklibrary.bean.OrderInfoBean
import hzy.app.networklibrary.util.AppUtil
import lornelix.hzy.app.common.AppTipDialogFragment

internal class ConfirmKehuClickListener(val fragment: OrderDealFragment, val isPlayVoice: Boolean, val info: OrderInfoBean) : View.OnClickListener {

    override fun onClick(view: View) {
        if (AppUtil.isFastClick()) {
            return
        }
        // A tap changes nothing; the wait and status requests run only from
        // ConfirmKehuDismissListener once the dialog is confirmed.
        val dialog = AppTipDialogFragment.newInstance("确定已接到客户，开始行程？")
        dialog.mOnDismissListener = ConfirmKehuDismissListener(this)
        dialog.show(fragment.childFragmentManager, AppTipDialogFragment::class.java.name)
    }
}
