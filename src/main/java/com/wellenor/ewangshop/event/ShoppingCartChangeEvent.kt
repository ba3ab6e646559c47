package com.wellenor.ewangshop.event

import android.content.Context

/** The cart changed. */
class ShoppingCartChangeEvent(val context: Context)
