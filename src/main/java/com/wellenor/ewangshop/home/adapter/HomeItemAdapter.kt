/*
 * Binds home-page floor rows of several layouts, choosing the binding by each row's view type.
 * convert sends type 1 rows to a nested grid of up to five columns, type 2 rows to a marquee whose
 * pages come from buildChildViews, type 3 rows to a four-column nested grid, and type 4 rows to a
 * single image. buildChildViews cuts a list into pages of up to three cards and passes each page's
 * sublist to loadItemPics, which fills only the image views it is given. Taps on cards, images and
 * floor titles read a jump address and pass it to UrlJumpHandler only when it is non-empty.
 */
package com.wellenor.ewangshop.home.adapter

import android.support.v7.widget.CardView
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.raldaro.toolslib.GlobalContext
import com.raldaro.widgetlib.UPMarqueeView
import com.wellenor.ewangshop.R
import com.wellenor.ewangshop.base.UrlJumpHandler
import com.wellenor.ewangshop.model.HomeDtos
import com.wellenor.ewangshop.model.HomeItemBean

/**
 * 首页子项适配器
 */
class HomeItemAdapter(data: List<HomeDtos>?) :
    BaseMultiItemQuickAdapter<HomeDtos, BaseViewHolder>(data) {

    /**
     * Each HomeDtos row's item type selects one of these layouts; convert has no branch for -1, so
     * those rows show item_home_1 exactly as inflated.
     */
    init {
        addItemType(1, R.layout.item_home1)
        addItemType(2, R.layout.item_home2)
        addItemType(3, R.layout.item_home3)
        addItemType(4, R.layout.item_home4)
        addItemType(-1, R.layout.item_home_1)
    }

    /**
     * 网格视图加载图片
     */
    private fun loadItemPics(
        childDataList: List<HomeItemBean>,
        ivItem2Pic1: ImageView?, ivItem2Pic2: ImageView?, ivItem2Pic3: ImageView?
    ) {
        // A null view skips its index, so a list of one or two entries is read only at positions
        // whose view the caller passes non-null; errors fall back to ic_error_goods.
        if (ivItem2Pic1 != null) {
            Glide.with(GlobalContext.instance.getContext()).load(childDataList[0].picUrl)
                .error(R.drawable.ic_error_goods).into(ivItem2Pic1)
        }
        if (ivItem2Pic2 != null) {
            Glide.with(GlobalContext.instance.getContext()).load(childDataList[1].picUrl)
                .error(R.drawable.ic_error_goods).into(ivItem2Pic2)
        }
        if (ivItem2Pic3 != null) {
            Glide.with(GlobalContext.instance.getContext()).load(childDataList[2].picUrl)
                .error(R.drawable.ic_error_goods).into(ivItem2Pic3)
        }
    }

    /**
     * 构建网格的子view，每个子view最多放3项
     */
    private fun buildChildViews(homeitemList: List<HomeItemBean>): ArrayList<View> {
        val viewList: ArrayList<View> = ArrayList()
        val count: Int = homeitemList.size
        val divCount: Int = 3 //将分成3部分
        // Example: 7 items give pageCount 3 and yu 1, so pages 0 and 1 take items 0-2 and 3-5, and
        // the last page takes item 6 alone; 6 items give pageCount 2 and yu 0, so the last page is
        // full.
        val pageCount = Math.ceil(count.toDouble() / divCount).toInt()
        val yu: Int = count % divCount //子集余数
        var i = 0
        while (i < pageCount) {

            // Inflated without a parent because the page is handed to the marquee, not attached
            // here.
            val childView = LayoutInflater.from(mContext).inflate(R.layout.item_home2_child, null)
            //卡片
            var cardViewPic1: CardView = childView.findViewById<CardView>(R.id.item_home2_cv1)
            var cardViewPic2: CardView = childView.findViewById<CardView>(R.id.item_home2_cv2)
            var cardViewPic3: CardView = childView.findViewById<CardView>(R.id.item_home2_cv3)
            //图
            var ivItem2Pic1: ImageView = childView.findViewById<ImageView>(R.id.item_home2_iv_pic1)
            var ivItem2Pic2: ImageView = childView.findViewById<ImageView>(R.id.item_home2_iv_pic2)
            var ivItem2Pic3: ImageView = childView.findViewById<ImageView>(R.id.item_home2_iv_pic3)

            // Declared anew on each pass, so each page's click listeners capture that page's own
            // sublist, not the last one built.
            var childDataList: List<HomeItemBean>? = null
            if (i == pageCount - 1) {
                //最后一页
                if (yu == 0) {
                    // Page i covers items i*3 up to i*3+3, exclusive; subList throws if that end
                    // passes the list size, which the yu split keeps from happening.
                    childDataList = homeitemList.subList((i) * 3, (i) * 3 + 3)
                    cardViewPic1.visibility = View.VISIBLE
                    cardViewPic2.visibility = View.VISIBLE
                    cardViewPic3.visibility = View.VISIBLE
                    loadItemPics(childDataList, ivItem2Pic1, ivItem2Pic2, ivItem2Pic3)
                } else {
                    // yu is already below 3 and non-zero here, so yu3 is 1 or 2 and the last page
                    // holds one or two cards.
                    val yu3 = yu % 3
                    if (yu3 == 1) {
                        childDataList = homeitemList.subList((i) * 3, (i) * 3 + 1)
                        cardViewPic1.visibility = View.VISIBLE
                        cardViewPic2.visibility = View.GONE
                        cardViewPic3.visibility = View.GONE
                        loadItemPics(childDataList, ivItem2Pic1, null, null)
                    } else if (yu3 == 2) {
                        childDataList = homeitemList.subList((i) * 3, (i) * 3 + 2)
                        cardViewPic1.visibility = View.VISIBLE
                        cardViewPic2.visibility = View.VISIBLE
                        cardViewPic3.visibility = View.GONE
                        loadItemPics(childDataList, ivItem2Pic1, ivItem2Pic2, null)
                    } else {
                        cardViewPic1.visibility = View.GONE
                        cardViewPic2.visibility = View.GONE
                        cardViewPic3.visibility = View.GONE
                    }
                }
            } else {
                childDataList = homeitemList.subList((i) * 3, (i) * 3 + 3)
                cardViewPic1.visibility = View.VISIBLE
                cardViewPic2.visibility = View.VISIBLE
                cardViewPic3.visibility = View.VISIBLE
                loadItemPics(childDataList, ivItem2Pic1, ivItem2Pic2, ivItem2Pic3)
            }

            //点击事件
            cardViewPic1.setOnClickListener(object :View.OnClickListener{
                // The card is GONE when its page has no item at this index, so a tap can only
                // reach an index that exists in childDataList.
                override fun onClick(v: View?) {
                    val url = childDataList!![0].jumpAddress
                    if (TextUtils.isEmpty(url)) {
                        return
                    }
                    UrlJumpHandler.handleUrl(mContext,childDataList!![0].jumpAddress)
                }

            })
            cardViewPic2.setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {

                    val url = childDataList!![1].jumpAddress
                    if (TextUtils.isEmpty(url)) {
                        return
                    }
                    UrlJumpHandler.handleUrl(mContext,childDataList!![1].jumpAddress)
                }

            })
            cardViewPic3.setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {

                    val url = childDataList!![2].jumpAddress
                    if (TextUtils.isEmpty(url)) {
                        return
                    }
                    UrlJumpHandler.handleUrl(mContext,childDataList!![2].jumpAddress)
                }

            })

            // Pages come out in list order, so the marquee shows items in their original sequence.
            viewList.add(childView)

            i++
        }
        return viewList
    }

    /**
     * With a null helper the view type is null and no branch runs, leaving the row unbound.
     */
    override fun convert(helper: BaseViewHolder?, item: HomeDtos?) {
        val viewType = helper?.getItemViewType()
        //第一种布局
        if (viewType == 1) {
            //子项列表
            val rvChildList = helper?.getView<RecyclerView>(R.id.homeitem1_rv)
            val childsList = item?.dtoList
            if (childsList == null) {
                return
            }
            //大于零
            if (childsList.size > 0) {
                // Fewer than six children set the span count to the size so they fill one row,
                // e.g. 3 items make 3 columns; more wrap at 5 columns, so 8 items take 2 rows.
                if (childsList.size <= 5) {
                    rvChildList?.let {
                        rvChildList?.layoutManager = GridLayoutManager(mContext, childsList.size)
                    }

                } else {
                    rvChildList?.let {
                        rvChildList?.layoutManager = GridLayoutManager(mContext, 5)
                    }

                }

                val homeitem1ChildReAdapter = HomeItem1Adapter(childsList)
                rvChildList?.let {
                    rvChildList?.adapter = homeitem1ChildReAdapter
                }
                rvChildList?.let {
                    // Stops the inner grid from taking scroll events, so scrolling drives the
                    // outer home list.
                    rvChildList?.setNestedScrollingEnabled(false)
                }
            }
        } else if (viewType == 2) {   //第二种布局
            //跑马灯
            val marquee2View = helper?.getView<UPMarqueeView>(R.id.homeitem2_mv)
            //标题布局
            val childTitelLayout = helper?.getView<FrameLayout>(R.id.homeitem_childtitle_fl)
            //标题栏图标
            val childTitleIcon = helper?.getView<ImageView>(R.id.homeitem_childtitle_iv)
            //加载楼层图片
            Glide.with(GlobalContext.instance.getContext())
                .load(item?.floorPicture).into(childTitleIcon!!)


            val childsList = item?.dtoList
            //大于零
            if (childsList != null && childsList.size > 0) {
                // The marquee is only given new pages for a non-empty list; an empty or null list
                // leaves its views unchanged.
                if (marquee2View != null) {
                    marquee2View.setViews(buildChildViews(childsList))
                }
            }
            //点击事件
            childTitelLayout!!.setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    // Read from the captured item at tap time, so an empty or null moreAddress
                    // makes the tap do nothing.
                    val url: String? = item?.moreAddress
                    if (TextUtils.isEmpty(url)) {
                        return
                    }
                    UrlJumpHandler.handleUrl(mContext,item?.moreAddress)
                }

            })

        } else if (viewType == 3) {  //第三种布局
            val rvChildList = helper?.getView<RecyclerView>(R.id.homeitem3_rv)
            //标题布局
            val childTitelLayout = helper?.getView<FrameLayout>(R.id.homeitem_childtitle_fl)
            //标题栏图标
            val childTitleIcon = helper?.getView<ImageView>(R.id.homeitem_childtitle_iv)
            //加载楼层图片
            Glide.with(GlobalContext.instance.getContext())
                .load(item?.floorPicture).into(childTitleIcon!!)
            rvChildList?.let {
                // Type 3 always uses four columns, whatever the number of children.
                rvChildList?.layoutManager = GridLayoutManager(mContext, 4)
            }

            // dtoList is passed as is, even when null or empty, unlike types 1 and 2, which check
            // it first.
            val homeitem3ChildReAdapter =
                HomeItem3Adapter(item?.dtoList)
            rvChildList?.let {
                rvChildList?.adapter = homeitem3ChildReAdapter
            }
            rvChildList?.let {
                rvChildList?.setNestedScrollingEnabled(false)
            }

            //点击事件
            childTitelLayout!!.setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    val url: String? = item?.moreAddress
                    if (TextUtils.isEmpty(url)) {
                        return
                    }
                    UrlJumpHandler.handleUrl(mContext,item?.moreAddress)
                }

            })


        } else if (viewType == 4) {  //第四种布局
            //图片
            val pic = helper?.getView<ImageView>(R.id.homeitem4_iv_pic)
            // A null list returns before the image or its listener is touched, leaving whatever
            // the view held.
            val childsList = item?.dtoList
            if (childsList == null) {
                return
            }
            if (childsList.size > 0) {
                // Only the first entry is shown; the rest of the list is ignored, and a failed
                // load shows ic_error_homeitem3.
                val url = childsList!!.get(0).picUrl
                val imageLoader: RequestManager = Glide.with(GlobalContext.instance.getContext())
                (imageLoader.load(url).error(R.drawable.ic_error_homeitem3).into(pic!!))

                pic!!.setOnClickListener(object :View.OnClickListener{
                    override fun onClick(v: View?) {
                        // Re-reads the first entry from the captured item when tapped, not from
                        // childsList, and jumps only if its address is non-empty.
                        val url = item!!.dtoList!!.get(0).jumpAddress
                        if (TextUtils.isEmpty(url)) {
                            return
                        }
                        UrlJumpHandler.handleUrl(mContext,item!!.dtoList!!.get(0).jumpAddress)
                    }

                })

            }

        }

    }


}
