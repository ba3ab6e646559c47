package com.wellenor.ewangshop.model.api

/** The request body for the category list. */
class ApiClassifyBean
