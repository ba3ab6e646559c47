package com.wellenor.ewangshop.event

import android.content.Context
import com.wellenor.ewangshop.model.AddressBean

/** An order's shipping address was picked from the list. */
class AddressChangeEvent(val context: Context, val bean: AddressBean)
