package com.wellenor.ewangshop.event

import android.content.Context

/** The user asks to un-collect a shop. */
class CollectShopDelEvent(val context: Context, val shopId: String)
