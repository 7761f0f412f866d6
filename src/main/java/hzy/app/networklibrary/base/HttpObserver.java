/*
 * Turns an RxJava subscriber of BaseResponse wrappers into two callbacks. next receives responses
 * whose code is 200. error receives a user-facing message for every other code and for every
 * stream failure. Subclasses implement only next and error, and onCompleted does nothing.
 */
package hzy.app.networklibrary.base;

import com.google.gson.JsonParseException;

import java.io.IOException;
import java.net.SocketTimeoutException;

import hzy.app.networklibrary.util.LogUtil;
import retrofit2.HttpException;
import rx.Subscriber;

/**
 * 请求回调：code 200走next，其他（含401登录失效）和网络错误走error
 * Java so that subclasses may override error with String or String?.
 */
public abstract class HttpObserver<T> extends Subscriber<BaseResponse<T>> {
    public BaseActivity mContext;

    public HttpObserver(BaseActivity context) {
        mContext = context;
    }

    public abstract void next(BaseResponse<T> t);

    public abstract void error(String errorInfo);

    @Override
    public void onNext(BaseResponse<T> t) {
        if (t.getCode() == 200) {
            next(t);
        } else {
            String msg = t.getMsg();
            // A non-empty server msg is passed through as is; otherwise code 401 gets the
            // login-expired text and any other code gets the generic failure text.
            error(msg == null || msg.isEmpty() ? (t.getCode() == 401 ? "登录已失效，请重新登录" : "请求失败") : msg);
        }
    }

    @Override
    public void onError(Throwable e) {
        LogUtil.INSTANCE.show("onError:" + e, "HttpObserver");
        // SocketTimeoutException is a subclass of IOException, so it must be tested before the
        // IOException branch, or timeouts would get the connection-failed text; HttpException,
        // which Retrofit raises for non-2xx statuses, is tested next.
        if (e instanceof SocketTimeoutException) {
            error("网络连接超时，请稍后重试");
        } else if (e instanceof HttpException) {
            error("服务器异常，请稍后重试");
        } else if (e instanceof IOException) {
            error("网络连接失败，请检查网络");
        } else if (e instanceof JsonParseException) {
            error("数据解析失败");
        } else {
            error("请求失败");
        }
    }

    @Override
    public void onCompleted() {
    }
}
