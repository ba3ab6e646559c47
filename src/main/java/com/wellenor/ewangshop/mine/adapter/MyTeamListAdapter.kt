/*
 * Binds one team-member row: a circular avatar loaded through Glide, name, join date and
 * paid-order count, plus a recommender line that collapses when there is no recommender name.
 * Glide is given the context from GlobalContext rather than the adapter's mContext.
 */
package com.wellenor.ewangshop.mine.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.raldaro.toolslib.GlobalContext
import com.wellenor.ewangshop.R
import com.wellenor.ewangshop.model.MyTeamListBean

class MyTeamListAdapter(list: List<MyTeamListBean>?) : BaseQuickAdapter<MyTeamListBean, BaseViewHolder>(R.layout.item_myteam_list, list) {
    /**
     * BaseQuickAdapter calls this for each bound row. A null bean throws at the bean!! line.
     */
    override fun convert(holder: BaseViewHolder?, bean: MyTeamListBean?) {
        val mTvPayNum = holder?.getView<TextView>(R.id.myteamlist_tv_paynum)
        val mIvHead = holder?.getView<ImageView>(R.id.myteamlist_iv)
        val mTvName = holder?.getView<TextView>(R.id.myteamlist_tv_name)
        val mTvRecommand = holder?.getView<TextView>(R.id.myteamlist_tv_recommand)
        val mTvTime = holder?.getView<TextView>(R.id.myteamlist_tv_time)
        bean!!
        // The same drawable serves as placeholder while loading and on error, and the image is
        // circle-cropped. thumbnail(0.5f) first loads a half-size version as a quick preview.
        val requestBuilder = Glide.with(GlobalContext.accessor.getContext())
                .load(bean.teamerHeadImage)
                .placeholder(R.drawable.ic_mine_head_default)
                .error(R.drawable.ic_mine_head_default)
                .transform(CircleCrop())
                .thumbnail(0.5f)
        // Throws if the holder is null or the layout lacks the avatar view.
        requestBuilder.into(mIvHead!!)
        mTvName?.setText(bean.teamerName)
        mTvTime?.setText(bean.teamerJoinDate)
        // For example, teamerPaiedCount 3 produces "支付3笔".
        mTvPayNum?.setText("支付" + bean.teamerPaiedCount + "笔")
        // TextUtils.isEmpty is true for both null and "". Clearing the text and using GONE means a
        // recycled row neither shows a stale recommender nor keeps the row's space.
        if (TextUtils.isEmpty(bean.teameRecommenderName)) {
            mTvRecommand?.visibility = View.GONE
            mTvRecommand?.text = ""
        } else {
            mTvRecommand?.visibility = View.VISIBLE
            mTvRecommand?.text = bean.teameRecommenderName + "推荐"
        }

    }
}
