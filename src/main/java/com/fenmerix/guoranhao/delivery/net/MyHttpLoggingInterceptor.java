/*
 * An OkHttp interceptor that runs the rest of the chain first and logs afterwards, so each line
 * pairs the request it was given with the final response. It hands that response back unchanged.
 */
package com.fenmerix.guoranhao.delivery.net;

import android.util.Log;

import com.fenmerix.guoranhao.delivery.BuildConfig;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each call's method, url, response code and body in debug builds. The body is read from a
 * peeked copy, so the caller still gets the whole body.
 */
public class MyHttpLoggingInterceptor implements Interceptor {
    private static final String TAG = "HttpLog";
    /**
     * Cap on the peeked copy: at most 1024 * 1024 = 1,048,576 bytes are buffered for the log, so a
     * longer body shows only its first part.
     */
    private static final long MAX_LOG_BYTES = 1024 * 1024;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        // The peek and the string decoding happen only in debug builds, so release builds never
        // buffer a body here.
        if (BuildConfig.DEBUG) {
            Log.d(TAG, request.method() + " " + request.url() + " -> " + response.code()
                    + "\n" + response.peekBody(MAX_LOG_BYTES).string());
        }
        return response;
    }
}
