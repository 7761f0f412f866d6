package lornelix.hzy.app.main

import hzy.app.networklibrary.base.BaseDialogFragment

/**
 * Confirming triggers no request for the order.
 */
class WanchengDismissListener internal constructor() : BaseDialogFragment.OnDismissListener {

    override fun onConfirmClick() {
        // Nothing to do on confirm
    }
}
