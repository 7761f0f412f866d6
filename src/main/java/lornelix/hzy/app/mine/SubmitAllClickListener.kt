/*
 * Validates the upload-info form when submit is tapped and, only if every check passes, starts the
 * upload through the fragment. Checks run in a fixed order and the first failure shows a toast and
 * returns, so each tap reports at most one problem. Text fields and photo sections are checked
 * only while visible, so the fragment's layout switching decides which inputs are required. The
 * head icon and both driving licence images are required whatever is shown.
 */
package lornelix.hzy.app.mine

import android.view.View
import android.widget.LinearLayout

import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.AppUtilJava
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.view.EditTextApp
import hzy.app.networklibrary.view.LayoutPhotoSelect
import hzy.app.networklibrary.view.LayoutPhotoUpload
import hzy.app.networklibrary.view.TextViewApp

import lornelix.hzy.app.R

class SubmitAllClickListener(private val root: View, private val fragment: UploadInfoFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Drops a tap that AppUtil.isFastClick reports as coming too soon after the last one, so a
        // double tap cannot start two uploads.
        if (AppUtil.isFastClick()) {
            return
        }

        // The head icon path is held on the fragment, and an empty value means nothing has been
        // picked yet.
        if (fragment.headIcon.isEmpty()) {
            fragment.mContext.showToast("请上传头像")
            return
        }

        // Each text field's hint doubles as its error prompt. isNullOrEmpty does not trim, so a
        // field holding only spaces passes.
        val layoutXingming = root.findViewById<EditTextApp>(R.id.xingming_text)
        if (layoutXingming.visibility == View.VISIBLE) {
            if (layoutXingming.text.isNullOrEmpty()) {
                fragment.mContext.showToast(layoutXingming.hint.toString())
                return
            }
        }
        val cardNameLayout = root.findViewById<EditTextApp>(R.id.card_name_text)
        if (cardNameLayout.visibility == View.VISIBLE) {
            if (cardNameLayout.text.isNullOrEmpty()) {
                fragment.mContext.showToast(cardNameLayout.hint.toString())
                return
            }
        }
        val cardNoLayout = root.findViewById<EditTextApp>(R.id.card_no_text)
        if (cardNoLayout.visibility == View.VISIBLE) {
            if (cardNoLayout.text.isNullOrEmpty()) {
                fragment.mContext.showToast(cardNoLayout.hint.toString())
                return
            }
        }
        // ID number format is checked only when LogUtil.DEBUG is false and the field is shown.
        if (!LogUtil.DEBUG && cardNoLayout.visibility == View.VISIBLE) {
            // Runs after the empty check above, so IDCardValidate only sees a number the user
            // actually typed.
            if (!AppUtilJava.IDCardValidate(root.findViewById<EditTextApp>(R.id.card_no_text).text.toString())) {
                fragment.mContext.showToast("请填写真实的身份证号")
                return
            }
        }
        val jiatingzhuzhiLayout = root.findViewById<EditTextApp>(R.id.jiatingzhuzhi_text)
        if (jiatingzhuzhiLayout.visibility == View.VISIBLE) {
            if (jiatingzhuzhiLayout.text.isNullOrEmpty()) {
                fragment.mContext.showToast(jiatingzhuzhiLayout.hint.toString())
                return
            }
        }
        val phoneNoLayout = root.findViewById<EditTextApp>(R.id.lianxidianhua_text)
        if (phoneNoLayout.visibility == View.VISIBLE) {
            if (phoneNoLayout.text.isNullOrEmpty()) {
                fragment.mContext.showToast(phoneNoLayout.hint.toString())
                return
            }
        }
        val carNoLayout = root.findViewById<EditTextApp>(R.id.chepaihao_text)
        if (carNoLayout.visibility == View.VISIBLE) {
            if (carNoLayout.text.isNullOrEmpty()) {
                fragment.mContext.showToast(carNoLayout.hint.toString())
                return
            }
        }
        // Like the ID check, the plate format test is skipped when LogUtil.DEBUG is true and when
        // the field is hidden.
        if (!LogUtil.DEBUG) {
            val carNoLayout = root.findViewById<EditTextApp>(R.id.chepaihao_text)
            if (carNoLayout.visibility == View.VISIBLE) {
                if (!AppUtil.isCarNo(carNoLayout.text.toString())) {
                    fragment.mContext.showToast("请输入真实的车牌号")
                    return
                }
            }
        }
        val carColorLayout = root.findViewById<EditTextApp>(R.id.cheshenyanse_text)
        if (carColorLayout.visibility == View.VISIBLE) {
            if (carColorLayout.text.isNullOrEmpty()) {
                fragment.mContext.showToast(carColorLayout.hint.toString())
                return
            }
        }
        val carModelLayout = root.findViewById<EditTextApp>(R.id.cheliangxinghao_text)
        if (carModelLayout.visibility == View.VISIBLE) {
            if (carModelLayout.text.isNullOrEmpty()) {
                fragment.mContext.showToast(carModelLayout.hint.toString())
                return
            }
        }
        val relType = root.findViewById<LinearLayout>(R.id.leixing_select_layout)
        if (relType.visibility == View.VISIBLE) {
            // The two tips are set by DacheTipClickListener and DaijiaTipClickListener. Since each
            // selects one tip and clears the other, at most one is selected, and neither is until
            // the user taps one.
            if (!root.findViewById<TextViewApp>(R.id.dache_dan_tip).isSelected && !root.findViewById<TextViewApp>(R.id.daijia_dan_tip).isSelected) {
                fragment.mContext.showToast("请选择认证类型")
                return
            }
        }


        // Both driving licence sides are checked with no visibility test, so they are required in
        // every layout.
        if (fragment.headIconJustJsz.isEmpty()) {
            fragment.mContext.showToast("请上传驾驶证正面")
            return
        }
        if (fragment.headIconBackJsz.isEmpty()) {
            fragment.mContext.showToast("请上传驾驶证反面")
            return
        }
        // The taxi certificate photo is required only while its upload layout is visible.
        val layoutPhotoUploadCar = root.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload_car)
        if (layoutPhotoUploadCar.visibility == View.VISIBLE) {
            if (fragment.headIconJustCar.isEmpty()) {
                fragment.mContext.showToast("请上传出租车证件")
                return
            }
        }
        val layoutPhotoUploadXsz = root.findViewById<LayoutPhotoUpload>(R.id.layout_photo_upload_xsz)
        // When the vehicle licence section is visible, the main page is checked before the second
        // page. A missing page shows its own toast.
        if (layoutPhotoUploadXsz.visibility == View.VISIBLE) {
            if (fragment.headIconJustXsz.isEmpty()) {
                fragment.mContext.showToast("请上传行驶证主页")
                return
            }

            if (fragment.headIconBackXsz.isEmpty()) {
                fragment.mContext.showToast("请上传行驶证副业")
                return
            }
        }
        val linearlayoutYyzz = root.findViewById<LinearLayout>(R.id.yyzz_layout)
        if (linearlayoutYyzz.visibility == View.VISIBLE) {
            val layoutPhotoSelect = root.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select)
            // The business licence count comes from LayoutPhotoSelect's currentRealImgListSize. A
            // size of 0 or less fails the check.
            if (layoutPhotoSelect.currentRealImgListSize <= 0) {
                fragment.mContext.showToast("请上传营业执照")
                return
            }
        }

        // Reached only after every check above passes. Either branch starts the upload with the
        // head icon through uploadPhoto.
        if (fragment.isFromBaseInfo()) {
            fragment.uploadPhoto(fragment.headIcon)
        } else {
            fragment.uploadPhoto(fragment.headIcon)
        }
    }

}
