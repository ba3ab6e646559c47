package com.wellenor.ewangshop.event

import android.content.Context

/** An order's status changed. */
class OrderStatusChangeEvent(val context: Context)
