package com.raldaro.datalib.bean

/** Posted for every failed request that has no server code: the text to show. */
class ErrorMessageEvent(val msg: String)
