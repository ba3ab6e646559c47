/*
 * Binds each EvaluateData review to an item_evaluate_list row of a BaseQuickAdapter list. convert
 * looks up the row's views and fills in the reviewer's round avatar, name, star rating, spec, time
 * and text. It then builds a nested three-column grid from the comma-separated picture field, and
 * shows the seller reply block only when a reply exists. Tapping a picture opens ImagePreview over
 * all of that review's pictures, starting at the tapped one. Because rows are recycled, the
 * picture grid and the reply block set their visibility on every branch.
 */
package com.wellenor.ewangshop.evaluate.adapter

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.raldaro.toolslib.GlobalContext
import com.raldaro.widgetlib.CustomRatingBar
import com.raldaro.widgetlib.bigimageviewpager.ImagePreview
import com.wellenor.ewangshop.R
import com.wellenor.ewangshop.model.EvaluateData

/**
 * 描述：评价列表适配器
 */
class EvaluateListAdapter(data: List<EvaluateData>) :
        BaseQuickAdapter<EvaluateData, BaseViewHolder>(R.layout.item_evaluate_list, data) {

    /**
     * BaseQuickAdapter calls this once per bound row; helper and item are forced non-null with !!,
     * so a null either throws here.
     */
    override fun convert(helper: BaseViewHolder?, item: EvaluateData?) {

        val headPic = helper!!.getView<ImageView>(R.id.evaluatelist_iv_pic)
        val evaluateUsername = helper.getView<TextView>(R.id.evaluatelist_tv_username)
        val evaluateSpecification = helper.getView<TextView>(R.id.evaluatelist_tv_specification)
        val evaluateTime = helper.getView<TextView>(R.id.evaluatelist_tv_time)
        val evaluateDetail = helper.getView<TextView>(R.id.evaluatelist_tv_detail)
        val evaluatePicRv = helper.getView<RecyclerView>(R.id.evaluatelist_rv_pic)
        val ratingBar = helper.getView<CustomRatingBar>(R.id.evaluatelist_crb)
        val sellerLayout = helper.getView<LinearLayout>(R.id.evaluatelist_ll_seller)
        val sellerPic = helper.getView<ImageView>(R.id.evaluatelist_iv_seller_pic)
        val sellerName = helper.getView<TextView>(R.id.evaluatelist_tv_seller_name)
        val sellerDetail = helper.getView<TextView>(R.id.evaluatelist_tv_seller_comment)

        // The avatar loads through the GlobalContext context; the default head drawable replaces a
        // failed load, and CircleCrop rounds the result.
        Glide.with(GlobalContext.getContext())
                .load(item!!.headPic)
                .error(R.drawable.ic_mine_head_default)
                .transform(CircleCrop()).into(headPic)
        evaluateUsername.text = item.comPerson
        // Integer division halves the grade and drops the remainder, so a grade of 7 gives 3 stars
        // and 10 gives 5; a null grade throws.
        ratingBar.star = item.comGrade!!.toInt() / 2
        evaluateSpecification.text = item.goodsProperties
        evaluateTime.text = item.comTime
        evaluateDetail.text = item.comContent
        //显示图片评价
        if (!TextUtils.isEmpty(item.commentPictures)) {
            // The visibility is set explicitly because a recycled row may still be GONE from an
            // earlier item without pictures.
            evaluatePicRv.visibility = View.VISIBLE
            // The split keeps any empty piece, so "a,b," gives three entries, the last one empty.
            val pics = item.commentPictures!!.split(",")
            if (pics.size > 0) {
                // A fresh layout manager and adapter are attached on every bind, so a recycled row
                // never shows the previous item's pictures.
                evaluatePicRv.layoutManager = GridLayoutManager(mContext, 3)
                val adapter = EvaluatePicAdapter(pics)
                evaluatePicRv.adapter = adapter
                // With nested scrolling off, the grid does not scroll on its own inside the outer
                // list.
                evaluatePicRv.isNestedScrollingEnabled = false
                // The click passes the tapped position and the same pics list, so the preview
                // opens on the image the user touched.
                adapter.setOnItemClickListener { _, _, position ->
                    ImagePreview
                            .getInstance()
                            .setContext(mContext)
                            .setIndex(position)
                            .setImageList(pics)
                            .setErrorPlaceHolder(R.drawable.ic_error_goods)
                            .setEnableClickClose(true)
                            .setEnableDragClose(true)
                            .start()
                }
            } else {
                evaluatePicRv.visibility = View.GONE
            }

        } else {
            evaluatePicRv.visibility = View.GONE
        }
        //设置商家回复
        if (!TextUtils.isEmpty(item.comReply)) {
            // The reply block is shown only for a non-empty reply and hidden otherwise, which
            // clears any reply left over from a recycled row.
            sellerLayout.visibility = View.VISIBLE
            Glide.with(GlobalContext.getContext())
                    .load(item.shopPortrait)
                    .error(R.drawable.ic_mine_head_default)
                    .transform(CircleCrop()).into(sellerPic)
            sellerName.text = item.shopName
            // The reply text is prefixed with a "商家回复：" label.
            sellerDetail.text = "商家回复：" + item.comReply
        } else {
            sellerLayout.visibility = View.GONE
        }
    }
}
