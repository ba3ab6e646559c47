package com.wellenor.ewangshop.event

import android.content.Context

/** The credit points changed. */
class CreditRefreshEvent(val context: Context)
