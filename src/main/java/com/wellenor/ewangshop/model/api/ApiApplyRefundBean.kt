package com.wellenor.ewangshop.model.api

/** The request body for a refund request. */
class ApiApplyRefundBean
