package lornelix.hzy.app.main

import android.view.View
import hzy.app.networklibrary.bean.OrderInfoBean
import hzy.app.networklibrary.util.AppUtil
import lornelix.hzy.app.common.AppTipDialogFragment

internal class RefuseOrderClickListener(val fragment: OrderDealFragment, val info: OrderInfoBean) : View.OnClickListener {

    override fun onClick(view: View) {
        if (AppUtil.isFastClick()) {
            return
        }
        // The refusal runs only when RefuseOrderDismissListener gets onConfirmClick; fields stay
        // public so it can read fragment and info.
        val dialog = AppTipDialogFragment.newInstance("确定拒绝接单吗？")
        dialog.mOnDismissListener = RefuseOrderDismissListener(this)
        dialog.show(fragment.childFragmentManager, AppTipDialogFragment::class.java.name)
    }
}
