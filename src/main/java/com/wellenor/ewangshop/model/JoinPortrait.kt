package com.wellenor.ewangshop.model

import java.io.Serializable

/** A member of a group buy, shown by portrait. */
class JoinPortrait : Serializable {
    var isTroupe: Boolean = false
    var isVirtual: Boolean = false
    var joinPortrait: String? = null
    var joinId: String? = null
}
