package com.raldaro.toolslib

/** Splits in-app jump links; delegates to [UrlUtils]. */
object UrlCutUtil {
    /** The link without scheme and query: "app://goodsList?type=1" gives "goodsList"; "" when it has no "//". */
    fun getPathWithoutQuery(url: String): String = UrlUtils.getPathWithoutQuery(url) ?: ""

    /** Query parameters, keeping a nested "url" parameter's own query attached to it. */
    fun onlyUrlSplit(url: String): Map<String, String> = UrlUtils.parseUrlParamsWithUrl(url) ?: emptyMap()

    /** Query parameters of the link. */
    fun urlSplit(url: String): Map<String, String> = UrlUtils.parseQueryParams(url) ?: emptyMap()
}
