package com.wellenor.ewangshop.model.api

/** The request body for system messages. */
class ApiSystemMsgBean
