package com.wellenor.ewangshop.model

import java.io.Serializable

/** A pre-order, to be confirmed on the write-order screen. */
class PreOrderBean : Serializable
