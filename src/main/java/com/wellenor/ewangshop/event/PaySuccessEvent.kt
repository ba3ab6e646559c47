package com.wellenor.ewangshop.event

import android.content.Context

/** A payment succeeded. */
class PaySuccessEvent(val context: Context)
