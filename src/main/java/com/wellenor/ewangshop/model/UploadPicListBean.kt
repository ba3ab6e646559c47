package com.wellenor.ewangshop.model

/** The addresses of uploaded pictures. */
class UploadPicListBean {
    var list: MutableList<String>? = null
}
