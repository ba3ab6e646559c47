package com.wellenor.ewangshop.model

/** The system notices of one kind ("2" = order notices), newest first. */
class SystemMsgBean {
    var notType: String? = null
    var noticeList: List<NoticeListBean>? = null
}
