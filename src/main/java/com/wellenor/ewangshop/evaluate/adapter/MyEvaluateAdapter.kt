/*
 * Binds each EvaluateData to an item_my_evaluate row that shows the user's own review together
 * with the goods it refers to. convert fills in the time and text, then builds a five-column
 * picture grid from the comma-separated picture string, where a tap opens a preview. It then shows
 * the goods image, name, spec, formatted price and quantity. Tapping the goods block opens
 * GoodsDetailActivity with the item's goodsId, or with an empty string when that id is null.
 */
package com.wellenor.ewangshop.evaluate.adapter

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.raldaro.toolslib.GlobalContext
import com.raldaro.toolslib.PriceFormatter
import com.raldaro.widgetlib.bigimageviewpager.ImagePreview
import com.wellenor.ewangshop.R
import com.wellenor.ewangshop.goodsshop.view.GoodsDetailActivity
import com.wellenor.ewangshop.model.EvaluateData

class MyEvaluateAdapter(data: List<EvaluateData>) :
        BaseQuickAdapter<EvaluateData, BaseViewHolder>(R.layout.item_my_evaluate, data) {

    /**
     * BaseQuickAdapter calls this for each bound row; helper and item are forced non-null, so a
     * null either throws.
     */
    override fun convert(helper: BaseViewHolder?, item: EvaluateData?) {

        val time = helper!!.getView<TextView>(R.id.myevaluate_tv_time)
        val content = helper.getView<TextView>(R.id.myevaluate_tv_content)
        val rvPic = helper.getView<RecyclerView>(R.id.myevaluate_rv_pic)
        val goodsIcon = helper.getView<ImageView>(R.id.iv_goods_icon)
        val title = helper.getView<TextView>(R.id.tv_goods_title)
        val specText = helper.getView<TextView>(R.id.tv_goods_spec)
        val specLayout = helper.getView<FrameLayout>(R.id.fl_goods_spec)
        val money = helper.getView<TextView>(R.id.ordergoods_tv_money)
        val amount = helper.getView<TextView>(R.id.ordergoods_tv_num)
        val layout = helper.getView<FrameLayout>(R.id.myevaluate_fl_goods)

        time.text = item!!.comTime
        content.text = item.comContent
        //显示图片评价
        if (!TextUtils.isEmpty(item.commentPictures)) {
            // Visibility is set on every branch because recycled rows keep whatever state the
            // previous item left.
            rvPic.visibility = View.VISIBLE
            // Splitting "a,b,c" gives three picture URLs, and the same list is handed to both the
            // grid and the preview.
            val pics = item.commentPictures!!.split(",")
            if (pics.size > 0) {
                // Five columns give smaller thumbnails than the three used in the public review
                // list.
                rvPic.layoutManager = GridLayoutManager(mContext, 5)
                val adapter = MyEvaluatePicAdapter(pics)
                rvPic.adapter = adapter
                // Nested scrolling is off so the thumbnail grid moves with the outer list instead
                // of scrolling separately.
                rvPic.isNestedScrollingEnabled = false
                // The preview starts at the tapped index and lets the user close it by a tap or a
                // drag.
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
                rvPic.visibility = View.GONE
            }

        } else {
            rvPic.visibility = View.GONE
        }
        //显示用户评价的物品
        // Uses the error goods image as the placeholder while loading.
        Glide.with(GlobalContext.getContext()).load(item.goodsPic).error(R.drawable.ic_error_goods).into(goodsIcon)
        title.text = item.goodsName
        if (TextUtils.isEmpty(item.goodsProperties)) {
            // INVISIBLE rather than GONE keeps the spec area's space, so rows without a spec keep
            // the same layout.
            specLayout.visibility = View.INVISIBLE
        } else {
            specLayout.visibility = View.VISIBLE
            specText.text = item.goodsProperties
        }
        // The price is passed through PriceFormatter and prefixed with "¥ ".
        money.text = "¥ " + PriceFormatter.formatPrice(item.goodsPrice)
        // The quantity is shown with an "x " prefix, so an amount of 2 reads "x 2".
        amount.text = "x " + item.amount
        //点击用户评价的物品进入详情
        layout.setOnClickListener { GoodsDetailActivity.start(mContext, item.goodsId ?: "") }
    }
}
