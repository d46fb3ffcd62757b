/*
 * Builds Retrofit instances for the delivery API. getCommonRetrofitBuilder sets a base URL, the
 * RxJava call adapter and CustomGsonConverterFactory, and in debug builds it adds a client with
 * MyHttpLoggingInterceptor. createApi and createApiTest turn that builder into an ApiService
 * proxy. downloadFileProgress works apart from these: it derives a client from the shared
 * okHttpClient, wraps each network response body in ProgressResponseBody so the listener sees
 * bytes as they are read, and enqueues downloadFile asynchronously.
 */
package com.fenmerix.guoranhao.delivery.net;

import com.fenmerix.guoranhao.delivery.BuildConfig;
import com.fenmerix.guoranhao.delivery.event.ProgressListener;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

public class RetrofitBuilder {
    /**
     * Built once in the static block with 10-second connect, read and write timeouts. Only
     * downloadFileProgress uses it, through newBuilder, and the derived client shares its
     * connection pool and dispatcher.
     */
    private static OkHttpClient okHttpClient;

    static {
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10000, TimeUnit.MILLISECONDS)
                .readTimeout(10000, TimeUnit.MILLISECONDS)
                .writeTimeout(10000, TimeUnit.MILLISECONDS)
                .build();

    }

    public static Retrofit.Builder getCommonRetrofitBuilder() {
        // 1、创建Retrofit.Builder对象
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
                // 2、设置通信的域名
                .baseUrl(ServerUrl.SERVERURL)
                // 3、设置支持『RxJava』
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                // 4、设置支持『Gson』
                .addConverterFactory(CustomGsonConverterFactory.create());
        // The debug client is a fresh OkHttpClient rather than okHttpClient, so it has OkHttp's
        // default timeouts. Release builds set no client, and Retrofit creates a default one in
        // build().
        if (BuildConfig.DEBUG) {

            // 7、创建OkHttpClient拦截器工具类对象
            OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
            // 8、创建日志拦截器对象
            MyHttpLoggingInterceptor logging =new MyHttpLoggingInterceptor();

            // 9、通过拦截器工具类对象设置日志拦截器
            builder.addInterceptor(logging);
            // 10、让retrofit使用带有拦截功能的OkHttpClient
            OkHttpClient client = builder.build();
            retrofitBuilder.client(client);
        }
        return retrofitBuilder;
    }

    //自定义baseUrl
    public static Retrofit.Builder getCommonRetrofitBuilder(String url) {
        // 1、创建Retrofit.Builder对象
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder
                // 2、设置通信的域名
                .baseUrl(url)// 3、设置支持『RxJava』
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                // 4、设置支持『Gson』
                .addConverterFactory(CustomGsonConverterFactory.create());
        if (BuildConfig.DEBUG) {

            // 7、创建OkHttpClient拦截器工具类对象
            OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
            // 8、创建日志拦截器对象
            MyHttpLoggingInterceptor logging = new MyHttpLoggingInterceptor();

            // 9、通过拦截器工具类对象设置日志拦截器
            builder.addInterceptor(logging);
            // 10、让retrofit使用带有拦截功能的OkHttpClient
            OkHttpClient client = builder.build();
            retrofitBuilder.client(client);
        }

        return retrofitBuilder;
    }

    public static void downloadFileProgress(final ProgressListener listener, Callback<ResponseBody> callback) {
        // The delivery.download system property overrides the download host, and the default is
        // used when the property is unset.
        String Url = System.getProperty("delivery.download", "https://api.fruit-shop.example/");
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
                .baseUrl(Url)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(CustomGsonConverterFactory.create());

        // 用网络拦截器包装响应体以回报下载进度
        OkHttpClient client = okHttpClient.newBuilder()
                .addNetworkInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // A network interceptor sees the response as it comes off the connection,
                        // so the wrapped body reports progress while Retrofit reads it.
                        Response originalResponse = chain.proceed(chain.request());
                        return originalResponse.newBuilder().body(
                                new ProgressResponseBody(originalResponse.body(), listener))
                                .build();
                    }
                }).build();
        // client() replaces any client set earlier, so this Retrofit uses only the
        // progress-reporting client.
        Retrofit downloadRetrofit = retrofitBuilder.client(client).build();
        ApiService downloadRetrofit_api = downloadRetrofit.create(ApiService.class);
        // enqueue returns at once, and the request runs on OkHttp's dispatcher. On Android,
        // Retrofit delivers the callback on the main thread.
        downloadRetrofit_api.downloadFile().enqueue(callback);
    }

    /**
     * 获取ApiService 实例
     *
     * @return ApiService
     */
    public static ApiService createApi() {
        // 6、获取Retrofit.Builder对象
        Retrofit retrofit = RetrofitBuilder.getCommonRetrofitBuilder()
                // 11、创建Retrofit对象
                .build();
        // 12、调用Retrofit对象的create()方法，并写入api接口类，返回一个retrofit接口实现类对象
        return retrofit.create(ApiService.class);
    }

    /**
     * Works like createApi but against the given base URL. Each call to either method builds a new
     * Retrofit and a new proxy rather than reusing one.
     */
    public static ApiService createApiTest(String url) {
        // 6、获取Retrofit.Builder对象
        Retrofit retrofit = RetrofitBuilder.getCommonRetrofitBuilder(url)
                // 11、创建Retrofit对象
                .build();
        // 12、调用Retrofit对象的create()方法，并写入api接口类，返回一个retrofit接口实现类对象
        return retrofit.create(ApiService.class);
    }
}
