package com.wellenor.ewangshop.model

/** The request body for binding a bank card with the payment provider. */
class ApiYSTBindBankBean
