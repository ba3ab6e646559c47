package com.wellenor.ewangshop.model

/** A system message. */
class SystemMsgBean
