package com.wellenor.ewangshop.model.api

/** The request body for a payment. */
class ApiPayBean
