package com.wellenor.ewangshop.model.api

/** The request body for the open group buys. */
class ApiOpenGroupBuyBean
