package com.wellenor.ewangshop

import com.raldaro.datalib.base.NetUtils
import com.raldaro.toolslib.GlobalContext
import com.raldaro.toolslib.SpUtils
import com.wellenor.ewangshop.network.ApiService
import okhttp3.Cache
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.io.File

/**
 * Holds the Retrofit service for the base URL that ConfigActivity stores (CONFIG_INFO
 * config_baseurl), rebuilt when that setting changes. The logged-in user's token (USER_INFO
 * user_token) goes with every request as the "token" header.
 */
object ApiHolder {
    private const val DEFAULT_BASE_URL = "https://buyerapp.mall.example/"
    private const val DEFAULT_H5_URL = "https://h5.mall.example/"

    private var service: ApiService? = null
    private var serviceUrl: String? = null

    @get:JvmName("baseApiServiceValue")
    val baseApiService: ApiService
        get() = getBaseApiService()

    @Synchronized
    fun getBaseApiService(): ApiService {
        val url = SpUtils.getInstance("CONFIG_INFO").getString("config_baseurl", DEFAULT_BASE_URL)
        if (service == null || url != serviceUrl) {
            service = create(url)
            serviceUrl = url
        }
        return service!!
    }

    fun getApiService(): ApiService = getBaseApiService()

    /** The invitation page of a user, shared and shown as a QR code. */
    fun buildShareUrl(uid: String?, username: String?): String =
        h5Url() + "share?uid=" + (uid ?: "") + "&username=" + (username ?: "")

    fun getAboutUrl(): String = h5Url() + "about"

    /** The rules pages of coupons and of credit points. */
    fun getCouponExplainUrl(): String = h5Url() + "couponExplain"

    fun getCreditExplainUrl(): String = h5Url() + "creditExplain"

    fun h5Url(): String = SpUtils.getInstance("CONFIG_INFO").getString("config_url_h5", DEFAULT_H5_URL)

    private fun create(baseUrl: String): ApiService {
        val context = GlobalContext.getContext()
        val client = OkHttpClient.Builder()
            .cache(Cache(File(context.cacheDir, "http"), 10L * 1024 * 1024))
            .addInterceptor { chain ->
                val token = SpUtils.getInstance("USER_INFO").getString("user_token", "")
                chain.proceed(chain.request().newBuilder().header("token", token).build())
            }
            .addInterceptor(NetUtils.OfflineCacheInterceptor(7 * 24 * 3600, context))
            .addInterceptor(NetUtils.RetryInterceptor(1))
            .addNetworkInterceptor(NetUtils.CacheControlInterceptor(0))
            .build()
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(ApiService::class.java)
    }
}
