package com.wellenor.ewangshop.model.api

/** The request body for the logistics of returned goods. */
class ApiReturnGoodsLogisticsBean
