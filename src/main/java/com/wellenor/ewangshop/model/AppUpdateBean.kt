package com.wellenor.ewangshop.model

/** The latest app version offered for update. */
class AppUpdateBean
