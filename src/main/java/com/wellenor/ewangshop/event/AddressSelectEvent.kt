package com.wellenor.ewangshop.event

import android.content.Context
import com.wellenor.ewangshop.model.AddressBean

/** An address was picked for the screen named by [tag]. */
class AddressSelectEvent(val context: Context, val bean: AddressBean, val tag: String)
