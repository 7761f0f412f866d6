/*
 * Reads the measured height of jiedan_root_layout, logs it and passes it to the fragment's
 * viewSetAppbarHeight.
 */
package lornelix.hzy.app.main

import android.view.View
import android.widget.LinearLayout
import hzy.app.networklibrary.util.LogUtil
import lornelix.hzy.app.R

internal class OrderDealFragment2AppbarHeightRunnable(var rootView: View, var orderFragment: OrderDealFragment2) : Runnable {
    override fun run() {
        val layout = rootView.findViewById<LinearLayout>(R.id.jiedan_root_layout)
        // The height stays zero until the view has been laid out, so this must run after layout.
        val postHeight = layout.height
        LogUtil.show("jiedan_root_layout.height:" + postHeight, "postHeight")
        orderFragment.viewSetAppbarHeight(postHeight)
    }
}
