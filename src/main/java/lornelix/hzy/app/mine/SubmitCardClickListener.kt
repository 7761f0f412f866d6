/*
 * Validates the name and ID number when tapped. If both are filled and the number passes
 * IDCardValidate, the handler calls the fragment's requestGetRenlianshibieToken. Each failure
 * shows a toast and stops the flow.
 */
package lornelix.hzy.app.mine

import android.view.View

import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.AppUtilJava
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.view.EditTextApp

import lornelix.hzy.app.R

class SubmitCardClickListener(private val root: View, private val fragment: UploadInfoFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        if (AppUtil.isFastClick()) {
            return
        }

        if (root.findViewById<EditTextApp>(R.id.card_name_text).text.isNullOrEmpty()) {
            fragment.mContext.showToast(root.findViewById<EditTextApp>(R.id.card_name_text).hint.toString())
            return
        }

        if (root.findViewById<EditTextApp>(R.id.card_no_text).text.isNullOrEmpty()) {
            fragment.mContext.showToast(root.findViewById<EditTextApp>(R.id.card_no_text).hint.toString())
            return
        }

        // Unlike the submit-all form, this format check runs whether or not LogUtil.DEBUG is set
        // and whatever the field's visibility.
        if (!AppUtilJava.IDCardValidate(root.findViewById<EditTextApp>(R.id.card_no_text).text.toString())) {
            fragment.mContext.showToast("请填写真实的身份证号")
            return
        }
        fragment.requestGetRenlianshibieToken()
    }

}
