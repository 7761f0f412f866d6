package lornelix.hzy.app.main

import hzy.app.networklibrary.base.BaseDialogFragment

internal class OrderDealFragmentXingchengWanchengDismissListener : BaseDialogFragment.OnDismissListener {

    /**
     * Confirming runs no follow-up action with this listener.
     */
    override fun onConfirmClick() {
    }
}
