package lornelix.hzy.app.main

import android.view.View
import hzy.app.networklibrary.bean.OrderInfoBean
import hzy.app.networklibrary.util.AppUtil

internal class CallPhoneClickListener(private val phone: String, private val fragment: OrderDealFragment, private val info: OrderInfoBean) : View.OnClickListener {

    override fun onClick(view: View) {
        // Drops taps that AppUtil.isFastClick flags, so a quick double tap calls only once.
        if (AppUtil.isFastClick()) {
            return
        }
        AppUtil.callPhoneToActivity(fragment.mContext, phone)
    }
}
