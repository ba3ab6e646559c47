package com.wellenor.ewangshop.model

/** The content of the home page. */
class HomeBean
