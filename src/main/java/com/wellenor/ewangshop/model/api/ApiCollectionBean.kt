package com.wellenor.ewangshop.model.api

/** The request body for the collection list and its changes. */
class ApiCollectionBean {
    var page: String? = null
}
