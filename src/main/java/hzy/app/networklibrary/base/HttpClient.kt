/*
 * Builds the Retrofit API proxy used for every network call. httpUrl picks the base address, and
 * an OkHttp header interceptor reads tokenKey, tokenValue, jpushValue and the device type on each
 * request. A body-level logging interceptor runs after the header interceptor and prints only when
 * LogUtil.DEBUG is set. Responses go through a Gson converter with a null-string adapter, and
 * calls are made on the RxJava io scheduler. The package name chooses between the passenger and
 * driver header key and request path.
 */
package hzy.app.networklibrary.base

import android.util.Log
import cn.jpush.android.api.JPushInterface
import com.google.gson.GsonBuilder
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.getFirstResumeApp
import hzy.app.networklibrary.util.getHttpUrlLocal
import hzy.app.networklibrary.util.getToken
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import rx.schedulers.Schedulers
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * 创建网络请求数据的实例类(单例)
 */
object HttpClient {

    private const val baseURL = "https://api.app.example/"
    private const val baseURLLocal = "http://192.168.0.106:9100/" //本地地址
    const val TOKEN_KEY: String = "token_cbdriver"  //乘客请求头key
    const val TOKEN_KEY_DJ: String = "token_cbdriver_driver"  //司机请求头key
    const val REQUEST_PATH: String = "consumer"  //乘客请求path
    const val REQUEST_PATH_DJ: String = "driver"  //司机请求path

    const val PACKAGE_NAME: String = "shunfengcheapp.hzy.app"
    const val PACKAGE_NAME_DJ: String = "lornelix.hzy.app"
    const val DEVICE_TYPE_KEY: String = "deviceType"
    const val JPUSH_REGISTRATION_KEY: String = "registrationId"
    /**
     * Maps the running package to a path segment. For example, a package equal to PACKAGE_NAME_DJ
     * gives "driver", and any unlisted package falls back to the passenger path.
     */
    val requestPath: String
        get() {
            when (App.instance().packageName){
                PACKAGE_NAME->return REQUEST_PATH
                PACKAGE_NAME_DJ->return REQUEST_PATH_DJ
                else->return REQUEST_PATH
            }
        }

    val tokenKey: String
        get() {
            // Uses the same package mapping as requestPath, so the token header name always
            // matches the chosen path.
            when (App.instance().packageName){
                PACKAGE_NAME->return TOKEN_KEY
                PACKAGE_NAME_DJ->return TOKEN_KEY_DJ
                else->return TOKEN_KEY
            }
        }
    val tokenValue: String
        get() {
            // The token is read fresh on every access, so a login or logout takes effect on the
            // next request without rebuilding the client.
            return getToken(App.instance())

        }

    val httpUrl : String
        get(){
            // A set system property overrides everything else and is used unchanged, which is why
            // it must already end with "/", as Retrofit's baseUrl requires.
            System.getProperty("app.server.url")?.let { return it } // server setting (ends with "/")
            // The local address is chosen only when both the debug flag and the stored local-URL
            // setting are true.
            if (LogUtil.DEBUG && getHttpUrlLocal(App.instance()))return baseURLLocal
            else return baseURL
        }

    /**
     * Both timeouts are in seconds.
     */
    const val CONNECT_TIME_OUT: Long = 15
    const val READ_TIME_OUT: Long = 15
     /**
      * Every call builds a new Gson, OkHttpClient and Retrofit. httpUrl is read only here, so a
      * changed base address affects only APIs created afterwards.
      */
     private fun get(): API {
        val gson = GsonBuilder()
                .registerTypeAdapterFactory(NullStringToEmptyAdapterFactory())
                .create()

        val retrofit = Retrofit.Builder()
                .baseUrl(httpUrl)
                .client(OkHttpClient.Builder()
                        //添加请求头、token
                        .addInterceptor(object : Interceptor {
                            @Throws(IOException::class)
                            override fun intercept(chain: Interceptor.Chain): Response {
                                // Header values are evaluated per request inside intercept.
                                // Because this interceptor is added before the logging one, the
                                // logged request already shows these headers.
                                return chain.proceed(
                                        chain.request().newBuilder()
                                                .addHeader(tokenKey, tokenValue)
                                                .addHeader(jpushKey, jpushValue)
                                                .addHeader(deviceTypeKey, deviceTypeValue).build()
                                )
                            }
                        })
                        .addInterceptor(BaseHttpLoggingInterceptor(BaseHttpLoggingInterceptor.Logger { message ->
                            // 请求日志含token请求头，只在调试时输出
                            if (LogUtil.DEBUG) Log.i("HttpClient", message)
                        }).setLevel(BaseHttpLoggingInterceptor.Level.BODY))
                        .connectTimeout(CONNECT_TIME_OUT, TimeUnit.SECONDS)
                        .readTimeout(READ_TIME_OUT, TimeUnit.SECONDS)
                        .build()
                )
                .addConverterFactory(CustomGsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
                .build()
        // Returns a Retrofit proxy whose call objects use the converter and call adapter
        // configured above.
        return retrofit.create(API::class.java)
    }
    const val LANGUAGE_KEY:String="Accept-Language"
    val deviceTypeKey:String=DEVICE_TYPE_KEY
    /**
     * This fixed device-type value goes out on every request.
     */
    val deviceTypeValue:String="1"
    val jpushKey:String=JPUSH_REGISTRATION_KEY
    val isAllowLoadSdk: Boolean
        get() {
            // SDK loading is allowed only when a token exists and getFirstResumeApp returns false.
            // An empty token always yields false.
            if (tokenValue.length > 0 && !getFirstResumeApp(App.instance())) {
                return true
            }
            return false
        }
    /**
     * 允许加载SDK时返回极光推送的registrationID，否则为空
     */
    val jpushValue: String
        get() {
            // When SDK loading is not allowed, the registration header is still added, but with an
            // empty value.
            if (isAllowLoadSdk){
                return JPushInterface.getRegistrationID(App.instance())
            }
            return ""
        }

    /**
     * This is the public entry point, and each call returns a separate client instance rather than
     * a cached one.
     */
    fun create(): API {
        return get()
    }

}
