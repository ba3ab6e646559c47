/*
 * Supplies RongIM with display names and avatars. If the requested id equals the user_id stored in
 * the USER_INFO preferences, the entry is built from the stored nickname and avatar. Any other id
 * is treated as a shop and fetched asynchronously. Either way, the result reaches RongIM through
 * refreshUserInfoCache, never through the return value.
 */
package com.wellenor.ewangshop.message

import android.net.Uri
import android.text.TextUtils
import com.raldaro.datalib.base.ErrorHandlingObserver
import com.raldaro.datalib.bean.BaseBean
import com.raldaro.toolslib.SpUtils
import com.wellenor.ewangshop.network.ShopRepository
import com.wellenor.ewangshop.model.ShopInfoBean
import io.rong.imkit.RongIM
import io.rong.imlib.model.UserInfo

class ShopUserInfoProvider : RongIM.UserInfoProvider {
    private val spUtils = SpUtils.getInstance("USER_INFO")

    override fun getUserInfo(userId: String?): UserInfo? {
        val user_id = spUtils.getString("user_id")
        var user_petname = spUtils.getString("user_petname")
        // If no nickname is stored, the id is used instead. With user_id "42" the name becomes
        // 买家ID:42.
        if (TextUtils.isEmpty(user_petname))
            user_petname = "买家ID:$user_id"
        val user_head_pic_url = spUtils.getString("user_head_pic_url")

        if (userId == user_id) {
            val userInfo = UserInfo(userId, user_petname, Uri.parse(user_head_pic_url))
            RongIM.getInstance().refreshUserInfoCache(userInfo)
        } else {
            // A null userId is sent as an empty string.
            ShopRepository.getInstance().getShopInfo(userId ?: "")
                    .subscribe(object : ErrorHandlingObserver<BaseBean<ShopInfoBean>>() {
                        override fun onNext(t: BaseBean<ShopInfoBean>) {
                            // If data is missing, the cache entry gets an empty name and an empty
                            // avatar Uri.
                            val userInfo = UserInfo(userId, t.data?.shopsName ?: "", Uri.parse(t.data?.shopsPortrait
                                    ?: ""))
                            RongIM.getInstance().refreshUserInfoCache(userInfo)
                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)
                            // On failure, no cache entry is written. A fixed placeholder name is
                            // stored under user_msg_target_name instead.
                            spUtils.putString("user_msg_target_name", "暂无名称信息")
                        }
                    })
        }
        return null
    }
}
