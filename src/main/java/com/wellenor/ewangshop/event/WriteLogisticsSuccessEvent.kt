package com.wellenor.ewangshop.event

import android.content.Context

/** The return shipment's logistics were submitted. */
class WriteLogisticsSuccessEvent(val context: Context)
