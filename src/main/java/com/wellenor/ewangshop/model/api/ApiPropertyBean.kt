package com.wellenor.ewangshop.model.api

/** The request body for the specifications of a goods item. */
class ApiPropertyBean
