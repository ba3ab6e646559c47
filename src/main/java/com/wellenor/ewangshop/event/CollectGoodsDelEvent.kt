package com.wellenor.ewangshop.event

import android.content.Context

/** The user asks to un-collect a goods. */
class CollectGoodsDelEvent(val context: Context, val goodsId: String)
