package com.wellenor.ewangshop.model

/** The content of the home page: the banner's pictures and the floors below it. */
class HomeBean {
    var bannerList: List<HomeItemBean>? = null
    var homeDtos: List<HomeDtos>? = null
}
