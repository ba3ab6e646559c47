package com.wellenor.ewangshop.model

/** A page of goods evaluations. */
class EvaluateBean
