package com.wellenor.ewangshop.model

/** The latest app version offered for update. */
class AppUpdateBean {
    var versionCode: Int = 0
    var versionName: String? = null
    var updateDes: String? = null
    var downloadUrl: String? = null
}
