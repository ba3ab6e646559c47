package com.wellenor.ewangshop.model

/** The content of a social share. */
class SocialShareBean {
    var shareTitle: String? = null
    var shareDes: String? = null
    var shareUrl: String? = null
    var addSources: Boolean = false
}
