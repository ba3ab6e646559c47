package com.wellenor.ewangshop.model

/** A page of orders. */
class OrderListBean
