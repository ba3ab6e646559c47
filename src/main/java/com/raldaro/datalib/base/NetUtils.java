/*
 * Checks whether the device has a connected active network and supplies three OkHttp interceptors
 * that build on it. The offline interceptor checks connectivity on each request and, when there is
 * none, rewrites the request so it is answered only from the cache. The cache-control interceptor
 * rewrites each response's caching headers so the cache may store it for maxAge seconds. The retry
 * interceptor repeats a request until its status is successful or the retries run out.
 */
package com.raldaro.datalib.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;
import android.util.Log;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Interceptor;

/**
 * 网络工具类
 */
public class NetUtils {

    /**
     * 获取活动网络信息
     */
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);//获取系统的连接服务
        // Null when no network is active, so callers must handle that case.
        return cm.getActiveNetworkInfo();//获取网络的连接情况
    }

    /**
     * 判断网络是否连接
     */
    public static boolean isNetworkConnected(Context context) {
            NetworkInfo activeNetwork = getActiveNetworkInfo(context);
            // A null active network counts as disconnected instead of throwing.
            return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * 无网络时为请求设置缓存控制的拦截器
     */
    public  static  class OfflineCacheInterceptor implements Interceptor {
        private Context context;
        private int maxAge = 0;

        public  OfflineCacheInterceptor(int maxAge,Context context) {
            this.maxAge = maxAge;
            this.context = context;
        }

        @Override
        public Response intercept(@NonNull Interceptor.Chain chain) throws IOException {
            //没有网络时给请求加上缓存控制
            Request request = chain.request();
            // Connectivity is checked on every request, not remembered, so requests go back to the
            // network as soon as it returns.
            if (!NetUtils.isNetworkConnected(context)) {
                // With onlyIfCached, OkHttp answers from the cache or returns a 504 without using
                // the network; maxStale 60 still accepts an entry that expired 59 seconds ago.
                okhttp3.CacheControl cacheControl = new okhttp3.CacheControl.Builder()
                        .onlyIfCached()
                        .maxStale(maxAge, TimeUnit.SECONDS)
                        .build();
                request = request.newBuilder().cacheControl(cacheControl).build();

            }
            return chain.proceed(request);
        }
    }
    public  static  class  CacheControlInterceptor implements  Interceptor{
        private int maxAge = 0 ;

        public  CacheControlInterceptor(int maxAge){
            this.maxAge = maxAge;
        }

        @Override
        public Response intercept(@NonNull Interceptor.Chain chain) throws IOException {
            Request request = chain.request();
            Response response = chain.proceed(request);
            return response.newBuilder()
                    .removeHeader("Pragma")
                    .removeHeader("Cache-Control")
                    .header("Cache-Control", "public, max-age="+maxAge)
                    .build();
        }
    }
    public  static  class RetryInterceptor implements  Interceptor{
        /**
         * Extra attempts after the first, so at most maxRetry + 1 calls; zero or less means no
         * retry.
         */
        public  int maxRetry;

        public  RetryInterceptor(int maxRetry){
            this.maxRetry = maxRetry;
        }
        @Override
        public Response intercept(@NonNull Interceptor.Chain chain) throws IOException {
            // Counted per call: calls through the same client may run at once.
            int retryCount = 0;
            Request request = chain.request();
            Response response = chain.proceed(request);
            Log.i("RetryInterceptor", "num:" + retryCount);
            // Only non-2xx statuses are retried; an IOException from proceed escapes at once. With
            // maxRetry 2 and constant failures the request runs three times.
            while (!response.isSuccessful() && retryCount < maxRetry) {
                retryCount++;
                Log.i("RetryInterceptor", "num:" + retryCount);
                // Each failed response is closed before the next attempt to release its body; only
                // the last one is returned.
                response.close();
                response = chain.proceed(request);
            }
            return response;
        }
    }

}
