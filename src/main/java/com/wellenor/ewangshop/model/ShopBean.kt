package com.wellenor.ewangshop.model

/** A shop with its goods. */
class ShopBean
