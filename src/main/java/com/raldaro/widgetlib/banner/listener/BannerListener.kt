package com.raldaro.widgetlib.banner.listener

/** Told by [com.raldaro.widgetlib.banner.Banner] which page became current. */
interface BannerListener {
    fun onPageSelected(position: Int)
}
