package com.wellenor.ewangshop.network2

/** Base of the repositories that reach the backend through ApiHolder. */
open class BaseService
