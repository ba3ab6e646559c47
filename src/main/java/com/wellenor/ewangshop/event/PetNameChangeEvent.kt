package com.wellenor.ewangshop.event

import android.content.Context

/** The nickname changed. */
class PetNameChangeEvent(val context: Context)
