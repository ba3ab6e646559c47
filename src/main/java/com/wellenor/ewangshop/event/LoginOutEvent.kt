package com.wellenor.ewangshop.event

import android.content.Context

/** The user is logged out. */
class LoginOutEvent(val context: Context)
