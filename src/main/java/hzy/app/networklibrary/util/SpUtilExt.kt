/*
 * Provides receiver-style shortcuts. Each Context or View extension passes its receiver as the
 * first argument to the top-level function of the same name. The extra parameter makes overload
 * resolution pick the top-level function, so none of these calls itself.
 */
package hzy.app.networklibrary.util

import android.content.Context
import android.view.View

/**
 * Only some of the stored keys have an extension form here; the rest are called as functions that
 * take the context.
 */
fun Context.getCityLocation(): String = getCityLocation(this)
fun Context.getJiedanSetting(): Int = getJiedanSetting(this)
fun Context.setJiedanSetting(type: Int) = setJiedanSetting(this, type)
fun Context.getLatitude(): Double = getLatitude(this)
fun Context.getLongitude(): Double = getLongitude(this)
fun Context.setShimingrenzhengInfo(v: Int) = setShimingrenzhengInfo(this, v)
fun Context.setVipStatus(v: Int) = setVipStatus(this, v)
fun Context.getMessageNotify(): Boolean = getMessageNotify(this)
fun Context.setMessageNotify(b: Boolean) = setMessageNotify(this, b)
fun Context.getYuyinbobao(): Boolean = getYuyinbobao(this)
fun Context.setYuyinbobao(b: Boolean) = setYuyinbobao(this, b)
fun Context.getZhendongtixing(): Boolean = getZhendongtixing(this)
fun Context.setZhendongtixing(b: Boolean) = setZhendongtixing(this, b)
fun Context.getQidongdaohang(): Boolean = getQidongdaohang(this)
fun Context.setQidongdaohang(b: Boolean) = setQidongdaohang(this, b)
fun Context.setHttpUrlLocal(isLocal: Boolean) = setHttpUrlLocal(this, isLocal)

/**
 * A null message is passed through unchanged.
 */
fun Context.showToast(msg: String?) = showToast(this, msg)
fun Context.showToastCenterText(msg: String?) = showToastCenterText(this, msg)

/**
 * Both sizes go straight to the top-level function, with this view as its target.
 */
fun View.viewSetLayoutParamsWh(width: Int, height: Int) = viewSetLayoutParamsWh(this, width, height)
fun View.viewSetLayoutParamsMarginLinear(left: Int, top: Int, right: Int, bottom: Int) =
    viewSetLayoutParamsMarginLinear(this, left, top, right, bottom)
