package com.wellenor.ewangshop.event

import android.content.Context

/** Cart lines were selected or deselected. */
class GoodsCheckEvent(val context: Context)
