package com.wellenor.ewangshop.model

/** The bank details looked up by card number. */
class BankInfoBean
