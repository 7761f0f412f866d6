/*
 * OkHttp interceptor that, at BODY, logs the request line, headers and body, then the status, URL,
 * elapsed milliseconds and the start of the response body; at NONE it passes requests straight
 * through.
 */
package hzy.app.networklibrary.base;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

/**
 * 网络请求日志：BODY时输出请求地址、请求头、表单内容和返回内容
 */
public class BaseHttpLoggingInterceptor implements Interceptor {

    public enum Level { NONE, BODY }

    public interface Logger {
        void log(String message);
    }

    private final Logger logger;
    private Level level = Level.NONE;

    public BaseHttpLoggingInterceptor(Logger logger) {
        this.logger = logger;
    }

    public BaseHttpLoggingInterceptor setLevel(Level level) {
        this.level = level;
        return this;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (level == Level.NONE) return chain.proceed(request);
        StringBuilder sb = new StringBuilder("--> ").append(request.method()).append(' ').append(request.url()).append('\n').append(request.headers());
        if (request.body() != null) {
            Buffer buffer = new Buffer();
            // The whole body is copied into memory and decoded as UTF-8 whatever its content type.
            request.body().writeTo(buffer);
            sb.append(buffer.readUtf8());
        }
        logger.log(sb.toString());
        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            // Logged, then rethrown so the caller still gets the failure.
            logger.log("<-- HTTP FAILED: " + e);
            throw e;
        }
        long ms = (System.nanoTime() - start) / 1000000;
        // peekBody copies at most 1 MiB without consuming the response, so the caller can still
        // read all of it.
        logger.log("<-- " + response.code() + ' ' + request.url() + " (" + ms + "ms)\n" + response.peekBody(1024 * 1024).string());
        return response;
    }
}
