package com.wellenor.ewangshop.model

/** The response to a registration. */
class RegisterBean
