package com.wellenor.ewangshop.model

/** The group buys open for joining. */
class OpenGroupBuyBean
