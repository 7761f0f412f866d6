/*
 * Top-level helpers shared by the library: toasts that skip empty messages, layout-parameter
 * setters, a fire-and-forget upload of a push registration id, Glide image loading, and a
 * full-screen image viewer built on a Dialog.
 */
package hzy.app.networklibrary.util

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import com.bumptech.glide.Glide
import hzy.app.networklibrary.base.BaseRequestUtil
import rx.android.schedulers.AndroidSchedulers

fun showToast(c: Context, msg: String?) {
    if (msg.isNullOrEmpty()) return
    // Uses the application context, so the toast does not hold a reference to an activity.
    Toast.makeText(c.applicationContext, msg, Toast.LENGTH_SHORT).show()
}

fun showToastCenterText(c: Context, msg: String?) {
    if (msg.isNullOrEmpty()) return
    val toast = Toast.makeText(c.applicationContext, msg, Toast.LENGTH_SHORT)
    toast.setGravity(Gravity.CENTER, 0, 0)
    toast.show()
}

fun viewSetLayoutParamsWh(v: View, width: Int, height: Int) {
    // A view without layout params gets plain ViewGroup.LayoutParams; assigning them back makes
    // the view request a new layout.
    val lp = v.layoutParams ?: ViewGroup.LayoutParams(width, height)
    lp.width = width
    lp.height = height
    v.layoutParams = lp
}

fun viewSetLayoutParamsMarginLinear(v: View, left: Int, top: Int, right: Int, bottom: Int) {
    // Does nothing when the view has no params or its params carry no margins.
    val lp = v.layoutParams as? ViewGroup.MarginLayoutParams ?: return
    lp.setMargins(left, top, right, bottom)
    v.layoutParams = lp
}

/** 上传极光推送的registrationId（退出登录时传""） */
fun requestUpdateRegisterId(c: Context, registrationId: String) {
    // The response and the failure are both only logged; nothing is retried or shown to the user.
    BaseRequestUtil.getHttpApi().updateRegisterId(registrationId)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({ LogUtil.show("updateRegisterId:$registrationId ${it.msg}", c) },
            { LogUtil.show("updateRegisterId失败:${it.message}", c) })
}

fun getImageInfo(c: Context, url: String?, imageView: ImageView) {
    Glide.with(c).load(url).into(imageView)
}

/** 全屏查看图片，点击关闭 */
fun startPreviewImageActivity(c: Context, images: ArrayList<Any>, position: Int) {
    // An out-of-range position returns without showing anything, so an empty list opens no dialog.
    if (position !in images.indices) return
    val dialog = Dialog(c, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
    val imageView = ImageView(c)
    imageView.scaleType = ImageView.ScaleType.FIT_CENTER
    imageView.setOnClickListener { dialog.dismiss() }
    dialog.setContentView(imageView)
    Glide.with(c).load(images[position]).into(imageView)
    dialog.show()
}
