package com.wellenor.ewangshop.event

import android.content.Context

/** A coupon was redeemed with an exchange code. */
class CouponExchangeSuccessEvent(val context: Context)
