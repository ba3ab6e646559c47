package com.wellenor.ewangshop.model

/** A member of the user's team. */
class MyTeamListBean {
    var teamerHeadImage: String? = null
    var teamerName: String? = null
    var teamerJoinDate: String? = null
    var teamerPaiedCount: String? = null
    var teameRecommenderName: String? = null
}
