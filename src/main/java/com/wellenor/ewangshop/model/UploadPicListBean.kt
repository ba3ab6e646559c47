package com.wellenor.ewangshop.model

/** The addresses of uploaded pictures. */
class UploadPicListBean {
    var urls: MutableList<String>? = null
}
