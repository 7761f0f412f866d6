/*
 * Click handler that dials the stored phone number through the fragment's context, ignoring taps
 * that AppUtil.isFastClick reports as too quick.
 */
package lornelix.hzy.app.main

import android.view.View
import hzy.app.networklibrary.bean.OrderInfoBean
import hzy.app.networklibrary.util.AppUtil

internal class OrderDealFragment2CallPhoneClickListener(var phone: String, var orderFragment: OrderDealFragment2, var info: OrderInfoBean) : View.OnClickListener {
    //拨打电话
    override fun onClick(v: View) {
        if (AppUtil.isFastClick()) {
            return
        }
        AppUtil.callPhoneToActivity(orderFragment.mContext, phone)
    }
}
