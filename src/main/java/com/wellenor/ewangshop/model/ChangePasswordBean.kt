package com.wellenor.ewangshop.model

/** The response to a password change. */
class ChangePasswordBean
