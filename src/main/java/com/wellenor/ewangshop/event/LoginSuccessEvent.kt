package com.wellenor.ewangshop.event

import android.content.Context

/** The user logged in. */
class LoginSuccessEvent(val context: Context)
