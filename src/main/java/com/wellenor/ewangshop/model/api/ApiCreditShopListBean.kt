package com.wellenor.ewangshop.model.api

/** The request body for the credit shop. */
class ApiCreditShopListBean
