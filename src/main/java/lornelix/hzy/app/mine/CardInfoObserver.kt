/*
 * Handles the reply to a card-info request made for one side of the card photos on an
 * UploadInfoFragment. Both outcomes first pass the result to the shared BaseRequestUtil handlers
 * with the fragment. On success, the name and number are written into their edit fields only when
 * this observer's side equals fragment.sideJust. On failure in non-debug builds, the photo path
 * for the matching side is cleared, and the upload layout is redrawn with both paths.
 */
package lornelix.hzy.app.mine

import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.CardInfoBean
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.view.EditTextApp
import hzy.app.networklibrary.view.LayoutPhotoUpload

import lornelix.hzy.app.R

class CardInfoObserver constructor(
    private val fragment: UploadInfoFragment,
    private val side: String,
    activity: BaseActivity
) :
    HttpObserver<CardInfoBean>(activity) {
    override fun next(t: BaseResponse<CardInfoBean>) {
        BaseRequestUtil.nextInfoCommon(mContext, fragment, null, 1)
        val data = t.data
        // A reply with null data, or one made for the other side, leaves both fields untouched.
        if (data != null && side == fragment.sideJust) {
            fragment.mView.findViewById<EditTextApp>(R.id.card_name_text).setText(data.name?:"")
            // Selecting at the text length puts the cursor at the end, and at 0 when the name is
            // null.
            fragment.mView.findViewById<EditTextApp>(R.id.card_name_text).setSelection(data.name?.length?:0)
            fragment.mView.findViewById<EditTextApp>(R.id.card_no_text).setText(data.idNumber?:"")
            fragment.mView.findViewById<EditTextApp>(R.id.card_no_text).setSelection(data.idNumber?.length?:0)
        }
    }

    override fun error(errorInfo: String) {
        BaseRequestUtil.errorInfoCommon(mContext, fragment, errorInfo, null, 1)
        // In debug builds the failed photo stays in place.
        if(!LogUtil.DEBUG) {
            // Any side other than sideJust is treated as the back photo.
            if (side == fragment.sideJust) {
                fragment.headIconJust = ""
                fragment.mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload)
                    .setData(fragment.headIconJust, fragment.headIconBack)
            } else {
                fragment.headIconBack = ""
                fragment.mView.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload)
                    .setData(fragment.headIconJust, fragment.headIconBack)

            }
        }
    }
}
