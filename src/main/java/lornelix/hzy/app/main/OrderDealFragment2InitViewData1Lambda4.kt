package lornelix.hzy.app.main

import android.view.View

/**
 * Shared no-op listener; taps on views using it do nothing.
 */
internal object OrderDealFragment2InitViewData1Lambda4 : View.OnClickListener {
    override fun onClick(v: View) {
    }
}
