package com.wellenor.ewangshop.event

import android.content.Context

/** The user chose to log out. */
class LoginOutClickEvent(val context: Context)
