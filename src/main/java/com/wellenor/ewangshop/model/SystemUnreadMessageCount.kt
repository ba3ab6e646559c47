package com.wellenor.ewangshop.model

/** The number of unread system messages. */
class SystemUnreadMessageCount
