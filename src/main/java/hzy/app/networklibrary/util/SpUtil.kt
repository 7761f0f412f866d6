/*
 * Keeps login data, user settings and location in one private SharedPreferences file, through
 * typed top-level getter and setter pairs. Each setter goes through put, which picks the editor
 * method from the value's runtime type and saves with apply. The in-memory copy updates at once,
 * while the disk write happens in the background. Getters read with fixed defaults, and the
 * Context extensions in SpUtilExt delegate here.
 */
package hzy.app.networklibrary.util

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import hzy.app.networklibrary.basbean.PersonInfoBean

/**
 * 本地存储的登录信息和设置（SharedPreferences），Context.xxx() 形式在 SpUtilExt.kt
 */
private fun sp(c: Context): SharedPreferences = c.getSharedPreferences("hzy_app_info", Context.MODE_PRIVATE)

/**
 * A value of any type not listed below is stored as its string. A null value passes null to
 * putString, which removes the key.
 */
private fun put(c: Context, key: String, v: Any?) {
    val e = sp(c).edit()
    when (v) {
        is Int -> e.putInt(key, v)
        is Long -> e.putLong(key, v)
        is Float -> e.putFloat(key, v)
        is Boolean -> e.putBoolean(key, v)
        // doubles are kept as their bits, so the getter returns exactly what was stored
        is Double -> e.putLong(key, java.lang.Double.doubleToRawLongBits(v))
        else -> e.putString(key, v?.toString())
    }
    e.apply()
}

/**
 * A missing key, or one removed by a null write, reads as an empty string.
 */
private fun str(c: Context, key: String): String = sp(c).getString(key, "") ?: ""
private fun int(c: Context, key: String): Int = sp(c).getInt(key, 0)
/**
 * Reverses the raw-bit encoding in put; a missing key reads as 0.0. A key must always be read with
 * the type it was written with, because SharedPreferences throws ClassCastException on a mismatch.
 */
private fun dbl(c: Context, key: String): Double = java.lang.Double.longBitsToDouble(sp(c).getLong(key, 0L))
/**
 * def applies only when the key is absent.
 */
private fun bool(c: Context, key: String, def: Boolean = false): Boolean = sp(c).getBoolean(key, def)

/**
 * The token, userId and phone read as an empty string or 0 until they are set.
 */
fun getToken(c: Context): String = str(c, "token")
fun setToken(c: Context, v: String) = put(c, "token", v)
fun getUserId(c: Context): Int = int(c, "userId")
fun setUserId(c: Context, v: Int) = put(c, "userId", v)
fun getPhone(c: Context): String = str(c, "phone")
fun setPhone(c: Context, v: String) = put(c, "phone", v)
fun setShopId(c: Context, v: Int) = put(c, "shopId", v)
fun getHasBaseInfo(c: Context): Int = int(c, "hasBaseInfo")
fun setHasBaseInfo(c: Context, v: Int) = put(c, "hasBaseInfo", v)
fun getShimingrenzhengInfo(c: Context): Int = int(c, "shimingrenzhengInfo")
fun setShimingrenzhengInfo(c: Context, v: Int) = put(c, "shimingrenzhengInfo", v)
fun setVipStatus(c: Context, v: Int) = put(c, "vipStatus", v)
fun setBanlance(c: Context, v: Int) = put(c, "banlance", v)
fun setAppNo(c: Context, v: String) = put(c, "appNo", v)
fun setUrl(c: Context, v: String) = put(c, "url", v)
fun setName(c: Context, v: String) = put(c, "name", v)
/**
 * The whole PersonInfoBean is stored as Gson JSON text under userInfo.
 */
fun setUserInfo(c: Context, info: PersonInfoBean) = put(c, "userInfo", Gson().toJson(info))

/** 接单设置：0不限 1打车 2代驾 3拼车 4打车和拼车 */
fun getJiedanSetting(c: Context): Int = int(c, "jiedanSetting")
fun setJiedanSetting(c: Context, type: Int) = put(c, "jiedanSetting", type)

/** 当前定位，由定位回调写入 */
fun getLatitude(c: Context): Double = dbl(c, "latitude")
/**
 * The coordinates are Doubles, so put stores their raw bits with putLong. They must be read back
 * only through dbl.
 */
fun setLatitude(c: Context, v: Double) = put(c, "latitude", v)
fun getLongitude(c: Context): Double = dbl(c, "longitude")
fun setLongitude(c: Context, v: Double) = put(c, "longitude", v)
/**
 * Bearing is a Float and goes through putFloat, unlike the Double coordinates.
 */
fun getBearing(c: Context): Float = sp(c).getFloat("bearing", 0f)
fun setBearing(c: Context, v: Float) = put(c, "bearing", v)
fun getProvinceLocation(c: Context): String = str(c, "provinceLocation")
fun setProvinceLocation(c: Context, v: String) = put(c, "provinceLocation", v)
fun getCityLocation(c: Context): String = str(c, "cityLocation")
fun setCityLocation(c: Context, v: String) = put(c, "cityLocation", v)
fun getDistrictLocation(c: Context): String = str(c, "districtLocation")
fun setDistrictLocation(c: Context, v: String) = put(c, "districtLocation", v)

/** 最后一次上传到服务器的定位 */
fun getLastLatitude(c: Context): Double = dbl(c, "lastLatitude")
/**
 * These use separate keys from the current location, so writing one pair never changes the other.
 */
fun setLastLatitude(c: Context, v: Double) = put(c, "lastLatitude", v)
fun getLastLongitude(c: Context): Double = dbl(c, "lastLongitude")
fun setLastLongitude(c: Context, v: Double) = put(c, "lastLongitude", v)
fun setLastBearing(c: Context, v: Float) = put(c, "lastBearing", v)

/** 拒绝定位权限的时间 */
fun getJujueQuxianTimeLocation(c: Context): Long = sp(c).getLong("jujueQuxianTimeLocation", 0L)
/**
 * time is a Long, so put stores it with putLong, and it is read back with getLong.
 */
fun setJujueQuxianTimeLocation(c: Context, time: Long) = put(c, "jujueQuxianTimeLocation", time)

/** 正在录音的订单 */
fun getOrderId(c: Context): String = str(c, "orderId")

/**
 * This flag reads false until set; the account and name beside it are plain strings.
 */
fun getRemeberZfb(c: Context): Boolean = bool(c, "remeberZfb")
fun setRemeberZfb(c: Context, v: Boolean) = put(c, "remeberZfb", v)
fun getBindZfbAccount(c: Context): String = str(c, "bindZfbAccount")
fun setBindZfbAccount(c: Context, v: String) = put(c, "bindZfbAccount", v)
fun getBindZfbName(c: Context): String = str(c, "bindZfbName")
fun setBindZfbName(c: Context, v: String) = put(c, "bindZfbName", v)

/**
 * messageNotify, yuyinbobao and zhendongtixing read true until first written; qidongdaohang reads
 * false.
 */
fun getMessageNotify(c: Context): Boolean = bool(c, "messageNotify", true)
fun setMessageNotify(c: Context, v: Boolean) = put(c, "messageNotify", v)
fun getYuyinbobao(c: Context): Boolean = bool(c, "yuyinbobao", true)
fun setYuyinbobao(c: Context, v: Boolean) = put(c, "yuyinbobao", v)
fun getZhendongtixing(c: Context): Boolean = bool(c, "zhendongtixing", true)
fun setZhendongtixing(c: Context, v: Boolean) = put(c, "zhendongtixing", v)
fun getQidongdaohang(c: Context): Boolean = bool(c, "qidongdaohang")
fun setQidongdaohang(c: Context, v: Boolean) = put(c, "qidongdaohang", v)

/** 调试时使用局域网地址 */
fun getHttpUrlLocal(c: Context): Boolean = bool(c, "httpUrlLocal")
fun setHttpUrlLocal(c: Context, v: Boolean) = put(c, "httpUrlLocal", v)
/**
 * Reads false until some code writes the key.
 */
fun getFirstResumeApp(c: Context): Boolean = bool(c, "firstResumeApp")
