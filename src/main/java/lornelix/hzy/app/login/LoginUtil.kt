/*
 * Writes the fields of a login response into the app's stored user settings, and resets those
 * settings on logout. setLoginInfo stores the values, sends the push registration id when there is
 * one, calls the IM login helper and posts LoginDealEvent(false) through EventBus. clearLoginInfo
 * clears the server-side registration id and the push alias, resets every stored field to 0 or an
 * empty string, calls the IM clear helper and posts LoginDealEvent(true). Listeners can tell login
 * from logout by that boolean.
 */
package lornelix.hzy.app.login

import android.content.Context

import cn.jpush.android.api.JPushInterface

import hzy.app.networklibrary.basbean.LoginDealEvent
import hzy.app.networklibrary.basbean.LoginInfoBean
import hzy.app.networklibrary.base.App
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.requestUpdateRegisterId
import hzy.app.networklibrary.util.setBanlance
import hzy.app.networklibrary.util.setAppNo
import hzy.app.networklibrary.util.setHasBaseInfo
import hzy.app.networklibrary.util.setName
import hzy.app.networklibrary.util.setPhone
import hzy.app.networklibrary.util.setShimingrenzhengInfo
import hzy.app.networklibrary.util.setShopId
import hzy.app.networklibrary.util.setToken
import hzy.app.networklibrary.util.setUrl
import hzy.app.networklibrary.util.setUserId
import hzy.app.networklibrary.util.setVipStatus
import hzy.app.networklibrary.util.getUserId

object LoginUtil {

    //--------------------------------基础信息设置--------------------------------
    fun setLoginInfo(mContext: BaseActivity, info: LoginInfoBean) {
        // A null token or account is stored as an empty string rather than null.
        setToken(mContext, info.token ?: "")
        setUserId(mContext, info.userId)
        setPhone(mContext, info.account ?: "")
        setShopId(mContext, info.shopId)
        setHasBaseInfo(mContext, info.isHasBaseInfo)
        // The flag is stored as 1 only when realPeopleAuth exists and its id is nonzero. For
        // example, id 15 gives 1, while a null realPeopleAuth or id 0 gives 0.
        setShimingrenzhengInfo(mContext, if ((info.realPeopleAuth?.id ?: 0) != 0) 1 else 0)

        val jPushId = JPushInterface.getRegistrationID(mContext)
        // The registration id is sent to the server only when the push SDK returned a non-empty
        // value.
        if (jPushId.isNullOrEmpty() == false) {
            requestUpdateRegisterId(mContext, jPushId)
        }

        //登录IM
        loginIM(mContext)

        //更改登录事件
        EventBusUtil.post(LoginDealEvent(false))
    }

    //---------------------------------基础信息清除--------------------------------
    fun clearLoginInfo(mContext: Context) {
        // This runs before setUserId(mContext, 0) below because deleteAlias reads the stored user
        // id through getUserId. Resetting the id first would pass 0 instead of the logged-in user.
        requestUpdateRegisterId(mContext, "")
        JPushInterface.deleteAlias(App.instance(), getUserId(mContext))

        setToken(mContext, "")
        setPhone(mContext, "")
        setUserId(mContext, 0)
        setShopId(mContext, 0)
        setShimingrenzhengInfo(mContext, 0)
        setHasBaseInfo(mContext, 0)
        setVipStatus(mContext, 0)
        setUrl(mContext, "")
        setName(mContext, "")
        setBanlance(mContext, 0)
        setAppNo(mContext, "")

        //IM
        clearIMLogin(mContext)

        //更改登录事件
        EventBusUtil.post(LoginDealEvent(true))
    }

    //-------------------------------IM登录--------------------------------------
    private fun loginIM(mContext: BaseActivity) {
    }

    //-------------------------------注册消息监听-----------------------------------------
    private fun addIMListener(mContext: Context) {
    }

    //清空IM信息
    private fun clearIMLogin(mContext: Context) {
    }

}
