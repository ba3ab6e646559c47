package com.wellenor.ewangshop.model

/** A page of the credit points history. */
class CreditDetailListBean
