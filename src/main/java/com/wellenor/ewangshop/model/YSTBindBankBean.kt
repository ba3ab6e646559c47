package com.wellenor.ewangshop.model

/** The response to binding a bank card with the payment provider. */
class YSTBindBankBean
