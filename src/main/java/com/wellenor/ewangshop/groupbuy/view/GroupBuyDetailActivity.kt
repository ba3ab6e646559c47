/*
 * Shows one group buy, found by its assembleId, and lets the user join it, share it or start a new
 * one from the same goods. readExtras takes the assembleId and a source flag, and initView asks
 * the group-buy presenter for the detail. onDetailLoaded stores it and picks the ongoing, success
 * or failed layout from assembleStatus. Joining runs through a chain: login check, spec loading,
 * the spec dialog's onBuyNow, a cart check, submitOrder, then onPreOrderLoaded, which opens the
 * order form. Sharing asks the presenter for a share code, then copies and shares a text built
 * from it. Presenter fields stay null until the attach callbacks fire, and every call through them
 * uses ?., so an earlier call does nothing.
 */
package com.wellenor.ewangshop.groupbuy.view

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.os.CountDownTimer
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.raldaro.datalib.base.ApiException
import com.raldaro.datalib.base.ErrorHandlingObserver
import com.raldaro.datalib.bean.BaseBean
import com.raldaro.toolslib.ClipboardUtils
import com.raldaro.toolslib.GlobalCache
import com.raldaro.toolslib.PriceFormatter
import com.raldaro.toolslib.SpUtils
import com.raldaro.toolslib.TimeUtils
import com.raldaro.toolslib.ToastUtils
import com.wellenor.ewangshop.R
import com.wellenor.ewangshop.base.AppBaseActivity
import com.wellenor.ewangshop.event.LoginSuccessEvent
import com.wellenor.ewangshop.event.PaySuccessEvent
import com.wellenor.ewangshop.goodsshop.view.GoodsDetailActivity
import com.wellenor.ewangshop.goodsshop.view.GoodsNonExistActivity
import com.wellenor.ewangshop.groupbuy.adapter.GroupBuyHeadListAdapter
import com.wellenor.ewangshop.specification.contract.GoodsPropertyContract
import com.wellenor.ewangshop.assemble.contract.GroupBuyDetailContract
import com.wellenor.ewangshop.assemble.presenter.GroupBuyDetailPresenter
import com.wellenor.ewangshop.assemble.ShareHelper
import com.wellenor.ewangshop.model.AddressBean
import com.wellenor.ewangshop.model.GoodsPropertyBean
import com.wellenor.ewangshop.model.GroupBuyDetailBean
import com.wellenor.ewangshop.model.GroupBuyShareBean
import com.wellenor.ewangshop.model.JoinPortrait
import com.wellenor.ewangshop.model.PreOrderBean
import com.wellenor.ewangshop.model.ShoppingCartGoodsBean
import com.wellenor.ewangshop.model.api.ApiAddOrderBean
import com.wellenor.ewangshop.model.api.ApiGroupBuyShareBean
import com.wellenor.ewangshop.model.api.GoodsDetail
import com.wellenor.ewangshop.model.api.OrderAddDto
import com.wellenor.ewangshop.ordermanage.view.WriteOrderActivity
import com.wellenor.ewangshop.network.ShopRepository
import com.wellenor.ewangshop.product.presenter.GoodsPropertyPresenter
import com.wellenor.ewangshop.preorder.contract.PreOrderContract
import com.wellenor.ewangshop.presenter.order.PreOrderPresenter
import com.wellenor.ewangshop.specification.SpecificationSelectDialog

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements three view contracts, so presenter results come back through onDetailLoaded,
 * onGoodsPropertyLoaded, onPreOrderLoaded and onShareCodeLoaded, and failures come through
 * onRequestFailed.
 */
class GroupBuyDetailActivity : AppBaseActivity(), GoodsPropertyContract.GoodsPropertyContractView, PreOrderContract.PreOrderView, GroupBuyDetailContract.GroupBuyDetailView {

    companion object Launcher {
        /**
         * The extra keys "assembleId" and "source" must match those read in readExtras.
         */
        fun start(context: Context, assembleId: String?, source: Int = 0) {
            val intent = Intent(context, GroupBuyDetailActivity::class.java)
            intent.putExtra("assembleId", assembleId)
            // source picks the toolbar in updateTitleBar: 0 shows the share icon, 1 shows the "完成"
            // text button, and any other value shows only the back button.
            intent.putExtra("source", source)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_group_buy_detail
    }

    /**
     * Copied from the loaded detail; while it is null the goods row click does nothing and the
     * cart check sends an empty id.
     */
    private var goodsId: String? = null
    /**
     * The last detail loaded; submitOrder, requestShare, showPropertyDialog and onPreOrderLoaded
     * all read it, so they see whatever the latest refresh returned.
     */
    private var groupBuyDetail: GroupBuyDetailBean? = null
    private var goodsProperty: GoodsPropertyBean? = null

    /**
     * Builds a preview request for one shop holding one goods item, from the loaded detail plus
     * the spec and count chosen in the dialog; the answer arrives in onPreOrderLoaded.
     */
    private fun submitOrder() {
        showLoading()
        val preOrder = ApiAddOrderBean()
        val orderBeanList = java.util.ArrayList<OrderAddDto>()

        val shopsItemBean = OrderAddDto()
        shopsItemBean.shopId = groupBuyDetail?.shopsId
        shopsItemBean.shopName = groupBuyDetail?.shopsName
        shopsItemBean.assembleId = assembleId

        val goodsBeanList = java.util.ArrayList<GoodsDetail>()
        val goodsBean = GoodsDetail()
        goodsBean.goodsId = groupBuyDetail?.goodsId
        goodsBean.goodsPropertyId = propertyId
        // A null or empty count falls back to 1, so "" gives 1 and "3" gives 3.
        val num = if (TextUtils.isEmpty(buyNum)) 1 else Integer.parseInt(buyNum!!)
        goodsBean.num = num
        goodsBeanList.add(goodsBean)
        shopsItemBean.goodsDetails = goodsBeanList

        orderBeanList.add(shopsItemBean)
        preOrder.orderAddDtos = orderBeanList
        preOrder.addressId = ""
        preOrderPresenter?.previewOrder(preOrder)
    }

    /**
     * Read from extras with "" as the default; the detail load, refresh, share URL and order
     * request all use it.
     */
    private var assembleId: String? = null

    private var preOrderPresenter: PreOrderPresenter? = null
    private var goodsPropertyPresenter: GoodsPropertyPresenter? = null
    private var groupBuyDetailPresenter: GroupBuyDetailPresenter? = null
    private var headListAdapter: GroupBuyHeadListAdapter? = null

    override fun initPresenter() {
        // each presenter hands itself back through the attach callbacks
        GroupBuyDetailPresenter(this)
        GoodsPropertyPresenter(this)
        PreOrderPresenter(this)
    }

    /**
     * A missing assembleId key gives "", which initView treats as empty and answers with the empty
     * state; a null bundle makes the !! on source throw.
     */
    override fun readExtras(arguments: Bundle?) {
        assembleId = arguments?.getString("assembleId", "")
        source = arguments?.getInt("source", 0)!!
    }

    /**
     * The toolbar is set before loading so the source-specific buttons show while the request
     * runs; with no assembleId no request is made.
     */
    override fun initView() {
        updateTitleBar()
        if (!TextUtils.isEmpty(assembleId)) {
            showLoadingView()
            groupBuyDetailPresenter?.loadGroupBuyDetail(assembleId!!)
        } else {
            showEmpty()
        }
    }

    /**
     * Only joinGroupBuy calls this, after checking that groupBuyDetail is non-null, but a null
     * goodsId on that detail still makes the !! throw; the result lands in onGoodsPropertyLoaded,
     * which hides the loading.
     */
    private fun loadGoodsProperty() {
        showLoading()
        goodsPropertyPresenter?.loadGoodsProperty(groupBuyDetail?.goodsId!!)
    }

    /**
     * onDetailLoaded and the PaySuccessEvent handler call this again, so a change of source after
     * launch also changes the toolbar.
     */
    private fun updateTitleBar() {
        when (source) {
            0 -> {
                toolbarHelper!!.setSearchConfirmText("拼购详情")
                        .setLeftAndRight1Icons(R.drawable.ic_back, R.drawable.ic_share)
                toolbarHelper!!.getRight2Frame().visibility = View.GONE
                toolbarHelper!!.getRight1Frame().visibility = View.VISIBLE
            }
            1 -> {

                toolbarHelper!!.setSearchConfirmText("拼购详情").setLeftIcon(R.drawable.ic_back).setTitle("完成")
                toolbarHelper!!.getRight2Frame().visibility = View.VISIBLE
                toolbarHelper!!.getRight1Frame().visibility = View.GONE

            }
            else -> {
                toolbarHelper!!.setSearchConfirmText("拼购详情").setLeftIcon(R.drawable.ic_back)
                toolbarHelper!!.getRight2Frame().visibility = View.GONE
                toolbarHelper!!.getRight1Frame().visibility = View.GONE
            }
        }
    }


    /**
     * The right2 button only shows when source is 1; it opens GroupBuyMeActivity with 0 and closes
     * this screen so the user does not return to it.
     */
    override fun initListeners() {
        toolbarHelper!!.getLeftFrame().setOnClickListener {
            finish()
        }
        toolbarHelper!!.getRight1Frame().setOnClickListener {
            requestShare()
        }

        toolbarHelper!!.getRight2Frame().setOnClickListener {
            GroupBuyMeActivity.start(this@GroupBuyDetailActivity, 0)
            finish()
        }

        swipeRefreshLayout?.setOnRefreshListener {
            groupBuyDetailPresenter?.loadGroupBuyDetail(assembleId!!)
        }

        // Opens goods detail only after a detail has loaded and set a non-empty goodsId.
        findViewById<LinearLayout>(R.id.groupbuydetail_ll_goods)?.setOnClickListener {
            goodsId?.let {
                if (!TextUtils.isEmpty(goodsId)) {
                    GoodsDetailActivity.start(this@GroupBuyDetailActivity, goodsId
                            ?: "")
                }
            }
        }

    }

    /**
     * "USER_INFO" store: user_id decides whether the user has joined, and the nickname and head
     * picture go into share requests.
     */
    private val spUtils: SpUtils = SpUtils.getInstance("USER_INFO")

    /**
     * Marks the user as joined when the stored user_id matches any participant, shows the
     * countdown area, starts a timer from endTime, and binds the button to share if joined or to
     * join if not.
     */
    private fun showOngoingState(detail: GroupBuyDetailBean) {
        var userId = spUtils.getString("user_id")
        var isJoined = false
        // This check runs before bindGoodsInfo appends placeholder portraits, so only participants
        // returned by the server are compared; a null or empty list leaves isJoined false.
        detail.joinPortraits?.forEach { it ->
            if (it.joinId == userId) {
                isJoined = true
            }
        }

        findViewById<LinearLayout>(R.id.groupbuydetail_ll_failed).visibility = View.GONE
        findViewById<LinearLayout>(R.id.groupbuydetail_ll_ing).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.groupbuydetail_rv).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.groupbuydetail_ll_remaind).visibility = View.VISIBLE
        findViewById<TextView>(R.id.groupbuydetail_tv_success).visibility = View.GONE
        bindGoodsInfo(detail)
        // Cancel any earlier timer first, so a refresh does not leave two timers writing to the
        // same time fields.
        countDownTimer?.cancel()
        if (detail.endTime > 0) {
            // endTime is in seconds; 3600 becomes a 3,600,000 ms countdown that ticks every 1000
            // ms.
            countDownTimer = object : CountDownTimer(detail.endTime * 1000, 1000) {
                override fun onFinish() {
                    countDownTimer?.cancel()
                    findViewById<TextView>(R.id.groupbuydetail_tv_remaind_hh).text = "00"
                    findViewById<TextView>(R.id.groupbuydetail_tv_remaind_mm).text = "00"
                    findViewById<TextView>(R.id.groupbuydetail_tv_remaind_ss).text = "00"
                }

                override fun onTick(millisUntilFinished: Long) {
                    // Writes the seconds left back into the bean, so detail.endTime keeps tracking
                    // the remaining time.
                    detail.endTime = millisUntilFinished / 1000
                    val time = TimeUtils.formatDuration(millisUntilFinished, true)
                    // A result such as "01:05:09" splits into "01", "05" and "09"; any string
                    // without exactly three parts shows zeros.
                    val parts = time.split(":")
                    if (parts.size == 3) {
                        findViewById<TextView>(R.id.groupbuydetail_tv_remaind_hh).text = parts[0]
                        findViewById<TextView>(R.id.groupbuydetail_tv_remaind_mm).text = parts[1]
                        findViewById<TextView>(R.id.groupbuydetail_tv_remaind_ss).text = parts[2]
                    } else {
                        findViewById<TextView>(R.id.groupbuydetail_tv_remaind_hh).text = "00"
                        findViewById<TextView>(R.id.groupbuydetail_tv_remaind_mm).text = "00"
                        findViewById<TextView>(R.id.groupbuydetail_tv_remaind_ss).text = "00"
                    }
                }

            }
            countDownTimer?.start()
        } else {
            countDownTimer?.cancel()
            findViewById<TextView>(R.id.groupbuydetail_tv_remaind_hh).text = "00"
            findViewById<TextView>(R.id.groupbuydetail_tv_remaind_mm).text = "00"
            findViewById<TextView>(R.id.groupbuydetail_tv_remaind_ss).text = "00"
        }
        // With source 1 the toolbar keeps its "完成" button; otherwise a joined user loses both
        // right-hand buttons, because the main button now does the sharing.
        if (isJoined) {
            if (source == 1) {

            } else {
                toolbarHelper!!.getRight1Frame().visibility = View.GONE
                toolbarHelper!!.getRight2Frame().visibility = View.GONE
            }
            findViewById<Button>(R.id.groupbuydetail_btn_go).text = "邀请好友参团"
        } else {
            findViewById<Button>(R.id.groupbuydetail_btn_go).text = "我要参团"
        }
        // The listener captures isJoined at bind time; only a reload, which calls this again,
        // changes what the button does.
        findViewById<Button>(R.id.groupbuydetail_btn_go).setOnClickListener {
            if (isJoined) {
                requestShare()
            } else {
                joinGroupBuy()
            }
        }
    }

    /**
     * Holds at most one timer; it is replaced on each ongoing bind and cancelled in onDestroy.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * Receives any event type on the main thread and acts only on payment and login success; a
     * payment also switches to source 1 before the reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventbusGroupBuyDetailListener(event: Any) {
        if (event is PaySuccessEvent || event is LoginSuccessEvent) {
            if (event is PaySuccessEvent) {
                source = 1
                updateTitleBar()
            }
            if (!TextUtils.isEmpty(assembleId)) {
                showLoading()
                groupBuyDetailPresenter?.loadGroupBuyDetail(assembleId!!)
            }
        }
    }

    /**
     * Only switches visibility: the failed layout shows, the ongoing area and head list hide, and
     * the goods info and button are not rebound.
     */
    private fun showFailedState(detail: GroupBuyDetailBean) {
        findViewById<LinearLayout>(R.id.groupbuydetail_ll_failed).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.groupbuydetail_ll_ing).visibility = View.GONE
        findViewById<RecyclerView>(R.id.groupbuydetail_rv).visibility = View.GONE
    }

    /**
     * With source 1 the toolbar is kept; otherwise the share icon comes back. The countdown hides,
     * the success text shows, and the button opens goods detail to start a new group, with "" as
     * the id when no detail is stored.
     */
    private fun showSuccessState(detail: GroupBuyDetailBean) {
        if (source == 1) {

        } else {
            toolbarHelper!!.setSearchConfirmText("拼购详情")
                    .setLeftAndRight1Icons(R.drawable.ic_back, R.drawable.ic_share)
            toolbarHelper!!.getRight2Frame().visibility = View.GONE
        }
        findViewById<LinearLayout>(R.id.groupbuydetail_ll_failed).visibility = View.GONE
        findViewById<LinearLayout>(R.id.groupbuydetail_ll_ing).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.groupbuydetail_rv).visibility = View.VISIBLE
        bindGoodsInfo(detail)
        findViewById<LinearLayout>(R.id.groupbuydetail_ll_remaind).visibility = View.GONE
        findViewById<TextView>(R.id.groupbuydetail_tv_success).visibility = View.VISIBLE
        findViewById<Button>(R.id.groupbuydetail_btn_go).text = "一键开团"
        findViewById<Button>(R.id.groupbuydetail_btn_go).setOnClickListener {
            GoodsDetailActivity.start(this@GroupBuyDetailActivity, if (groupBuyDetail == null) "" else groupBuyDetail?.goodsId?:"")

        }
    }

    /**
     * Starts at the launch extra and becomes 1 after a PaySuccessEvent.
     */
    private var source: Int = 0
    /**
     * The spec id chosen in the dialog; it is passed back into the dialog so the same spec is
     * preselected, and submitOrder sends it.
     */
    private var propertyId: String? = null
    private var stockNum: Int = 0
    /**
     * onBuyNow stores the dialog's inventoryQuantity here.
     */
    private var groupBuyNum: Int = 0

    /**
     * A null spec result shows a toast and stops. Otherwise the group's picture replaces the spec
     * picture when present, and proPrice becomes the spec's groupBuyPrice, or the group's
     * assemblePrice when that is empty: groupBuyPrice "" with assemblePrice "19.90" gives "19.90".
     */
    private fun showPropertyDialog(detail: GoodsPropertyBean?) {
        if (detail == null) {
            ToastUtils.showToast("暂无规格信息，刷新一下试试吧")
            return
        }
        goodsProperty = detail
        if (!TextUtils.isEmpty(groupBuyDetail?.goodsPic)) {
            goodsProperty?.goodsPic = groupBuyDetail?.goodsPic
        }
        goodsProperty?.proPrice = if (TextUtils.isEmpty(detail.groupBuyPrice)) groupBuyDetail?.assemblePrice else detail.groupBuyPrice
        val dialog = SpecificationSelectDialog()
        val specificationSelectDialog = dialog.showSpecificationDialog(this@GroupBuyDetailActivity, goodsProperty!!, false, propertyId, 4, null, true, true)
        // Only onAddToCart and onBuyNow store the selection; onConfirmBuy and onGroupBuy leave
        // everything unchanged.
        specificationSelectDialog.setSpecificationListener(object : SpecificationSelectDialog.OnSpecificationSelectListener {
            // Stores the selection without starting an order.
            override fun onAddToCart(specificationName: String, goodsPropertyId: String?, proPriceShow: String?, productNum: String?, inventoryQuantity: Int) {
                goodPrice = proPriceShow

                propertyId = goodsPropertyId

                buyNum = productNum
                this@GroupBuyDetailActivity.specificationName = specificationName
                stockNum = inventoryQuantity

            }

            override fun onConfirmBuy(specificationName: String, goodsPropertyId: String?, proPriceShow: String?, productNum: String?, inventoryQuantity: Int) {}

            override fun onGroupBuy(specificationName: String, goodsPropertyId: String?, proPriceShow: String?, buyNum: String, inventoryQuantity: Int) {

            }

            // The selection is stored before the login check, so it is still held if the user must
            // log in first. Then the cart data for goodsId decides between the order preview and
            // the missing-goods page.
            override fun onBuyNow(specificationName: String, goodsPropertyId: String?, proPriceShow: String?, buyNum: String, inventoryQuantity: Int) {
                propertyId = goodsPropertyId

                this@GroupBuyDetailActivity.buyNum = buyNum
                this@GroupBuyDetailActivity.specificationName = specificationName
                goodPrice = proPriceShow
                groupBuyNum = inventoryQuantity
                if (needsLogin()) {
                    return
                }
                showLoading()
                ShopRepository.getInstance().getCartGoods(goodsId?:"").subscribe(object :ErrorHandlingObserver<BaseBean<ShoppingCartGoodsBean>>(){
                    override fun onNext(t: BaseBean<ShoppingCartGoodsBean>) {
                        val shopsCartBean = t.data
                        // Only the first cart entry is checked. If isInvalid is "1", or there is
                        // no entry, the goods-missing page opens instead of the order preview.
                        if((shopsCartBean?.cartGoodsDtos?.firstOrNull()?.isInvalid ?: "1") == "1"){
                            hideLoading()
                            GoodsNonExistActivity.startActivity(this@GroupBuyDetailActivity)
                        }else{
                            submitOrder()
                        }
                    }

                    // After the base handling, shows the server's message for an ApiException when
                    // it is non-empty, and hides the loading in every case.
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        if (e is ApiException) {
                            if (!TextUtils.isEmpty(e.errorMsg)) {
                                ToastUtils.showToast(e.errorMsg)
                            }
                        }
                        hideLoading()
                    }

                })
            }

        })
    }

    private var specificationName = ""
    /**
     * Defaults hold until the spec dialog reports a choice; submitOrder turns "1" into a count of
     * 1.
     */
    private var buyNum: String? = "1"
    private var goodPrice: String? = "0.00"
    /**
     * Loads the picture or a fallback, shows the group price and the struck-through single price,
     * then pads the participant list with one virtual portrait for each open place. For example, 2
     * joined with surplusNum 3 gives 5 items and 5 columns, and 1 joined with surplusNum 1 gives 2
     * items and 2 columns.
     */
    private fun bindGoodsInfo(detail: GroupBuyDetailBean) {
        if (!TextUtils.isEmpty(detail.goodsPic)) {
            Glide.with(GlobalCache.getContext()).load(detail.goodsPic).error(R.drawable.ic_error_goods).into(findViewById<ImageView>(R.id.groupbuydetail_iv_goodspic))
        } else {
            findViewById<ImageView>(R.id.groupbuydetail_iv_goodspic).setImageResource(R.drawable.ic_error_goods)
        }
        findViewById<TextView>(R.id.groupbuydetail_tv_goodstitle).text = detail.goodsName
        findViewById<TextView>(R.id.groupbuydetail_tv_goodsspecification).text = detail.skuParam
        findViewById<TextView>(R.id.groupbuydetail_tv_money).text = "¥ ${PriceFormatter.formatPrice(detail.skuPrice)}"//拼购价格
        // Setting flags replaces every paint flag with strike-through alone, so the next line
        // turns anti-aliasing back on.
        findViewById<TextView>(R.id.groupbuydetail_tv_oldmoney).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        findViewById<TextView>(R.id.groupbuydetail_tv_oldmoney).paint.isAntiAlias = true
        findViewById<TextView>(R.id.groupbuydetail_tv_oldmoney).text = "¥ ${PriceFormatter.formatPrice(detail.goodsPrice)}"//单买价格
        findViewById<TextView>(R.id.groupbuydetail_tv_remaind_person).text = "${detail.surplusNum}" //还需多少位好友参团

        // Placeholders are only added when at least one real participant exists; a null or empty
        // list leaves the head list without an adapter. The list is changed in place, so binding
        // the same bean twice would add placeholders twice, while each refresh brings a new bean.
        if (detail.joinPortraits != null && detail.joinPortraits!!.size > 0) {
            if (1 <= detail.surplusNum) {
                for (i in 1..detail.surplusNum) {
                    val item = JoinPortrait()
                    item.isVirtual = true
                    detail.joinPortraits!!.add(item)
                }

            }
            findViewById<RecyclerView>(R.id.groupbuydetail_rv).layoutManager = GridLayoutManager(this, if (detail.joinPortraits!!.size < 5) detail.joinPortraits!!.size else 5)
            headListAdapter = GroupBuyHeadListAdapter(detail.joinPortraits!!)
            findViewById<RecyclerView>(R.id.groupbuydetail_rv).adapter = headListAdapter
            findViewById<RecyclerView>(R.id.groupbuydetail_rv).isNestedScrollingEnabled = false
        }
    }

    /**
     * Stops here if login is needed; with no loaded detail there is no goodsId to load specs for,
     * so the error view shows instead.
     */
    private fun joinGroupBuy() {
        if (needsLogin()) {
            return
        }
        if (groupBuyDetail != null) {
            loadGoodsProperty()
        } else {
            showErrorView()
        }
    }

    /**
     * Sends the group id, goods name, goods id and picture, and the user's nickname and portrait,
     * with fixed fallbacks when they are not stored; the presenter answers in onShareCodeLoaded.
     */
    private fun requestShare() {
        showLoading()
        val shareBean = ApiGroupBuyShareBean()
        shareBean.shareSource = "拼购"
        shareBean.shareUrl = "eshopAction://groupBuy?assembleId=" + assembleId
        shareBean.shareParam = groupBuyDetail?.goodsPic
        shareBean.shareMemname = spUtils.getString("user_petname", "优品小站")
        shareBean.shareMemportrait = spUtils.getString("user_head_pic_url", "")
        shareBean.shareGoodsid = groupBuyDetail?.goodsId
        shareBean.shareGoodsname = groupBuyDetail?.goodsName
        shareBean.assembleId = assembleId
        groupBuyDetailPresenter?.shareGroupBuy(shareBean)
    }

    /**
     * Puts the share code between ¥ marks in a sentence with the goods name, copies it to the
     * clipboard and hands the same text to ShareHelper; a missing detail or empty code only shows
     * a toast.
     */
    private fun shareToFriends(shareCode: String?) {
        if (groupBuyDetail == null || TextUtils.isEmpty(shareCode)) {
            ToastUtils.showToast("分享信息错误")
            return
        }
        val share = "拼购【" + groupBuyDetail?.goodsName + "】，复制这句话¥" + shareCode + "¥后打开【优品小站】即可查看"
        ClipboardUtils.copyText(this, share, false)
        ShareHelper.instance.shareText(this, share)
    }

    /**
     * Ends the loading started in loadGoodsProperty, then opens the spec dialog or shows the toast
     * for a null result.
     */
    override fun onGoodsPropertyLoaded(detail: GoodsPropertyBean?) {
        hideLoading()
        showPropertyDialog(detail)
    }


    /**
     * Status "0" shows the ongoing state and "1" the success state; any other value, including
     * null, such as "2", shows the failed state. A null detail shows the empty state and leaves
     * the previous groupBuyDetail in place.
     */
    override fun onDetailLoaded(detail: GroupBuyDetailBean?) {
        finishLoading()
        updateTitleBar()
        if (detail != null) {
            groupBuyDetail = detail
            goodsId = detail.goodsId
            if (groupBuyDetail?.assembleStatus == "0") {
                showOngoingState(detail)
            } else {
                if (groupBuyDetail?.assembleStatus == "1") {
                    showSuccessState(detail)
                } else {
                    showFailedState(detail)
                }
            }

        } else {
            showEmpty()
        }
    }

    /**
     * A null bean or empty code stops at a toast; only a non-empty code reaches shareToFriends.
     */
    override fun onShareCodeLoaded(share: GroupBuyShareBean?) {
        hideLoading()
        if (share == null || TextUtils.isEmpty(share.shareCode)) {
            ToastUtils.showToast("分享信息错误")
        } else {
            shareToFriends(share.shareCode)
        }
    }

    /**
     * The presenters built in initPresenter pass themselves in through these three callbacks.
     */
    override fun attachPreOrderPresenter(presenter: PreOrderPresenter) {
        preOrderPresenter = presenter
    }

    override fun attachGoodsPropertyPresenter(presenter: GoodsPropertyPresenter) {
        goodsPropertyPresenter = presenter
    }

    override fun attachGroupBuyDetailPresenter(presenter: GroupBuyDetailPresenter) {
        groupBuyDetailPresenter = presenter
    }

    /**
     * Opens the order form with the preview, this group's id and the first participant as the
     * inviter. Placeholders are appended at the end, so index 0 is a real participant whenever one
     * exists.
     */
    override fun onPreOrderLoaded(detail: PreOrderBean?) {
        hideLoading()
        if (detail != null) {
            val assembleId = this@GroupBuyDetailActivity.assembleId
            val invitePortrait = if (groupBuyDetail?.joinPortraits == null) null else if (groupBuyDetail?.joinPortraits!!.size > 0) groupBuyDetail?.joinPortraits?.get(0) else null
            WriteOrderActivity.WriteOrderLauncher.start(this@GroupBuyDetailActivity, detail, null, assembleId, invitePortrait)
        } else {
            ToastUtils.showToast("数据为空")
        }

    }

    /**
     * The message is not shown; the loading ends and the error view takes over the screen.
     */
    override fun onRequestFailed(message: String?) {
        finishLoading()
        showErrorView()
    }

    /**
     * Reloads the current group the same way the payment and login events do; with an empty
     * assembleId nothing happens.
     */
    override fun refreshDetail(s: String?) {
        if (!TextUtils.isEmpty(assembleId)) {
            showLoading()
            groupBuyDetailPresenter?.loadGroupBuyDetail(assembleId!!)
        }
    }

    /**
     * This screen needs no addresses, notices or warnings from the order preview, so these
     * callbacks are left empty.
     */
    override fun onAddressesLoaded(addresses: MutableList<AddressBean>?) {

    }

    override fun onNoticeShown(notice: String?) {

    }

    /**
     * Cancels the timer before teardown so its ticks stop writing to this activity's views.
     */
    override fun onDestroy() {

        countDownTimer?.cancel()
        super.onDestroy()
    }

    override fun onWarning(warning: String?) {

    }
}
