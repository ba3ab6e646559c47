package com.wellenor.ewangshop

import com.wellenor.ewangshop.network.ApiService

/** The shop's backend service, as the catalogue and cart repository reaches it. */
object AppConstant {
    fun getBaseApiService(): ApiService = ApiHolder.getBaseApiService()
}
