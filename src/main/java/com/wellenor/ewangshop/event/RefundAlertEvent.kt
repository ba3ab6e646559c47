package com.wellenor.ewangshop.event

import android.content.Context

/** The order has open returns or refunds that a confirmed receipt closes. */
class RefundAlertEvent(val context: Context)
