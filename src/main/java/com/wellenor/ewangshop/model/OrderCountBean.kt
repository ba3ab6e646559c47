package com.wellenor.ewangshop.model

/** The number of orders in each state. */
class OrderCountBean
