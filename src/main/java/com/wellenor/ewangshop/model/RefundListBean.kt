package com.wellenor.ewangshop.model

/** A page of refund requests. */
class RefundListBean
