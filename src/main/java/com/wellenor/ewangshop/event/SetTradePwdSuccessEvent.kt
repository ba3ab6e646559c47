package com.wellenor.ewangshop.event

import android.content.Context

/** The trade password was set. */
class SetTradePwdSuccessEvent(val context: Context)
