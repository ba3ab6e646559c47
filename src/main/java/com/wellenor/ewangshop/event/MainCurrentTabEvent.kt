package com.wellenor.ewangshop.event

import android.content.Context

/** Asks MainActivity to show tab [index] (0 home, 1 classify, 2 cart, 3 mine). */
class MainCurrentTabEvent(val context: Context, val index: Int)
