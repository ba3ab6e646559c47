package com.wellenor.ewangshop.event

import android.content.Context

/** Shows or hides the loading dialog of the screen [context]. */
class DialogLoadingEvent(val context: Context, val show: Boolean)
