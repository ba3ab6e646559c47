package com.wellenor.ewangshop.model

/** A page of today's group buys. */
class TodayGroupBuyBean
