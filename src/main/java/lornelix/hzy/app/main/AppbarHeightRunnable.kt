/*
 * Reads the measured height of jiedan_root_layout and passes it to the fragment's app bar. The
 * height is read when run, not when built, and is 0 before layout.
 */
package lornelix.hzy.app.main

import android.view.View
import android.widget.LinearLayout
import hzy.app.networklibrary.util.LogUtil
import lornelix.hzy.app.R

internal class AppbarHeightRunnable(private val rootView: View, private val fragment: OrderDealFragment) : Runnable {

    override fun run() {
        val layout = rootView.findViewById<LinearLayout>(R.id.jiedan_root_layout)
        val height = layout.height
        LogUtil.show("jiedan_root_layout.height:$height", "postHeight")
        fragment.viewSetAppbarHeight(height)
    }
}
