package com.wellenor.ewangshop.model

/** The information of a chat group. */
class RyGroupInfoBean
