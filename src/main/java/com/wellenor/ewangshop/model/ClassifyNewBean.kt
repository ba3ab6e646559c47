package com.wellenor.ewangshop.model

/** The new-style category tree. */
class ClassifyNewBean
