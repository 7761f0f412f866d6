package lornelix.hzy.app.main

import android.view.View

/**
 * Stateless shared instance for views whose clicks must do nothing.
 */
internal object NoOpClickListener : View.OnClickListener {

    override fun onClick(view: View) {
        // 没有点击效果
    }
}
