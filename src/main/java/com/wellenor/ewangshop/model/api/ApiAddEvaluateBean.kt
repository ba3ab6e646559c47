package com.wellenor.ewangshop.model.api

/** The request body for an evaluation. */
class ApiAddEvaluateBean
