package com.raldaro.datalib.bean

/** Posted for every response whose code is not 200. */
class ApiErrorEvent(val code: Int, val msg: String?)
