/*
 * Login gate for any Context: if the stored token or phone is empty, or getHasBaseInfo or
 * getShimingrenzhengInfo reads 0, it opens LoginLayoutActivity with dealType and returns false;
 * otherwise it returns true.
 */
package lornelix.hzy.app.util

import android.content.Context
import android.text.TextUtils

import hzy.app.networklibrary.util.getHasBaseInfo
import hzy.app.networklibrary.util.getPhone
import hzy.app.networklibrary.util.getShimingrenzhengInfo
import hzy.app.networklibrary.util.getToken

import lornelix.hzy.app.login.LoginLayoutActivity

/**
 *判断是否需要登录
 * */
fun Context.isNoLoginToLogin(dealType:Int=0):Boolean{
    return if (TextUtils.isEmpty(getToken(this)) || TextUtils.isEmpty(getPhone(this))||getHasBaseInfo(this)==0||getShimingrenzhengInfo(this)==0) {
        LoginLayoutActivity.newInstance(this,1,dealType)
        false
    }else{
        true
    }
}
