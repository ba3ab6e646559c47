package com.wellenor.ewangshop.event

import android.content.Context

/** An address was saved or deleted. */
class AddressNewEvent(val context: Context)
