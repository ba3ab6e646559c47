package com.wellenor.ewangshop.mvp

import android.content.Context
import com.wellenor.ewangshop.ApiHolder
import com.wellenor.ewangshop.base.BaseWebViewActivity

/** Opens the app's information pages. */
class Navigator private constructor() {
    companion object {
        val instance = Navigator()
    }

    /** The rules of coupons, a web page. */
    fun showCouponExplain(context: Context) {
        BaseWebViewActivity.start(context, "优惠券说明", ApiHolder.getCouponExplainUrl())
    }
}
