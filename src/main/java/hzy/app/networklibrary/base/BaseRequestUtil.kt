/*
 * Request entry point: each requestApi* variant hands its observable to request(), which
 * subscribes on an IO thread, delivers to the HttpObserver on the main thread, and clears the
 * stored login on code 401. nextInfoCommon and errorInfoCommon end a request's UI: they stop
 * SmartRefreshLayout animations, then either close the loading dialog or switch the page cover.
 */
package hzy.app.networklibrary.base

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import hzy.app.networklibrary.basbean.LoginDealEvent
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.setHasBaseInfo
import hzy.app.networklibrary.util.setPhone
import hzy.app.networklibrary.util.setShimingrenzhengInfo
import hzy.app.networklibrary.util.setToken
import hzy.app.networklibrary.util.setUserId
import hzy.app.networklibrary.util.showToast
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * 网络请求工具：发起请求，统一处理加载框、刷新控件和错误提示
 */
object BaseRequestUtil {

    // Built on each use, so the server setting is read when the request is made.
    @get:JvmName("httpApi")
    val httpApi: API
        get() = HttpClient.create()

    /**
     * Same as the httpApi property: a new API from HttpClient.create() on each call.
     */
    fun getHttpApi(): API = HttpClient.create()

    fun <T> requestApiEntity(observable: Observable<out BaseResponse<out T>>, mContext: BaseActivity?, baseView: BaseView?, observer: HttpObserver<in T>) =
            request(observable, observer)

    fun <T> requestApiString(observable: Observable<out BaseResponse<out T>>, mContext: BaseActivity?, baseView: BaseView?, observer: HttpObserver<in T>) =
            request(observable, observer)

    fun <T> requestApiList(observable: Observable<out BaseResponse<out T>>, mContext: BaseActivity?, baseView: BaseView?, observer: HttpObserver<in T>) =
            request(observable, observer)

    fun <T> requestApiPageList(observable: Observable<out BaseResponse<out T>>, mContext: BaseActivity?, baseView: BaseView?, observer: HttpObserver<in T>) =
            request(observable, observer)

    /**
     * doOnNext runs after observeOn, on the main thread, before the observer's onNext, so a 401
     * response reaches the observer with the login already cleared.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> request(observable: Observable<out BaseResponse<out T>>, observer: HttpObserver<in T>) {
        (observable as Observable<BaseResponse<T>>)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { if (it.code == 401) clearLogin() }
                .subscribe(observer as HttpObserver<T>)
    }

    /**
     * 401：登录失效，清除本地登录信息（需登录的操作会转到登录页）
     */
    private fun clearLogin() {
        // Resets the token, phone, user id and both status flags, then posts LoginDealEvent(true).
        val context = App.instance()
        setToken(context, "")
        setPhone(context, "")
        setUserId(context, 0)
        setHasBaseInfo(context, 0)
        setShimingrenzhengInfo(context, 0)
        EventBusUtil.post(LoginDealEvent(true))
    }

    /**
     * 请求成功：isRequestData为1时关闭加载框，否则显示页面内容
     */
    fun nextInfoCommon(mContext: BaseActivity?, baseView: BaseView?, srl: SmartRefreshLayout?, isRequestData: Int = 0) {
        srl?.finishRefresh()
        srl?.finishLoadmore()
        // A value of 1 closes the dialog and leaves the cover alone; any other value, including
        // the default 0, hides the cover and leaves any dialog open.
        if (isRequestData == 1) mContext?.showDialogLoading(false) else baseView?.showEmptyContentView()
    }

    /**
     * 请求失败：isRequestData为1时关闭加载框，否则显示错误页（可点击重试）
     */
    fun errorInfoCommon(mContext: BaseActivity?, baseView: BaseView?, errorInfo: String?, srl: SmartRefreshLayout?,
                        isRequestData: Int = 0, isShowToast: Boolean = true) {
        srl?.finishRefresh()
        srl?.finishLoadmore()
        if (isRequestData == 1) mContext?.showDialogLoading(false) else baseView?.showEmptyErrorView(errorInfo)
        // An empty message never toasts, and isShowToast=false turns the toast off.
        if (isShowToast && !errorInfo.isNullOrEmpty()) mContext?.showToast(errorInfo)
    }
}
