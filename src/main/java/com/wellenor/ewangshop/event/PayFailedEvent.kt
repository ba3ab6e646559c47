package com.wellenor.ewangshop.event

import android.content.Context

/** A payment failed or was cancelled. */
class PayFailedEvent(val context: Context)
