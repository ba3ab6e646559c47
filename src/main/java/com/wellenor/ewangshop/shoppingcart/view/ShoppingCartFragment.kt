/*
 * Cart tab that keeps two lists, the shops with lines still for sale and the invalid lines, and
 * recomputes the selection count and total from the lines' flags each time something changes. The
 * cart presenter fills both lists through showShoppingCart. Deleting goes through a confirm dialog
 * and then reloads the whole cart. Checkout builds one order entry per shop for PreOrderPresenter,
 * whose showPreOrder opens the order form with the ids kept in checkoutIds. Event delivery is tied
 * to the view's life: registration in onViewCreated, unregistration in onDestroyView.
 */
package com.wellenor.ewangshop.shoppingcart.view

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import com.raldaro.toolslib.PriceFormatter
import com.raldaro.toolslib.SpUtils
import com.raldaro.toolslib.ToastUtils
import com.raldaro.widgetlib.DialogUtils
import com.wellenor.ewangshop.R
import com.wellenor.ewangshop.base.AppBaseActivity
import com.wellenor.ewangshop.event.GoodsCheckEvent
import com.wellenor.ewangshop.event.LoginOutEvent
import com.wellenor.ewangshop.event.LoginSuccessEvent
import com.wellenor.ewangshop.event.ShoppingCartChangeEvent
import com.wellenor.ewangshop.model.AddressBean
import com.wellenor.ewangshop.model.GoodsDetailBean
import com.wellenor.ewangshop.model.PreOrderBean
import com.wellenor.ewangshop.model.ShoppingCartGoodsBean
import com.wellenor.ewangshop.model.api.ApiAddOrderBean
import com.wellenor.ewangshop.model.api.GoodsDetail
import com.wellenor.ewangshop.model.api.OrderAddDto
import com.wellenor.ewangshop.ordermanage.view.WriteOrderActivity
import com.wellenor.ewangshop.presenter.contract.PreOrderContract
import com.wellenor.ewangshop.presenter.order.PreOrderPresenter
import com.wellenor.ewangshop.shoppingcart.adapter.ShoppingCartAdapter
import com.wellenor.ewangshop.shoppingcart.adapter.ShoppingCartInvalidAdapter
import com.wellenor.ewangshop.shoppingcart.contract.ShoppingCartContract
import com.wellenor.ewangshop.shoppingcart.presenter.ShoppingCartPresenter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.math.BigDecimal

/**
 * 购物车: the user's lines by shop, the goods no longer for sale in their own group, the count and
 * total of the selected lines, edit mode to delete lines, and checking the selected lines out into
 * the order preview. A GoodsCheckEvent recounts; a ShoppingCartChangeEvent (or a login) reloads.
 */
class ShoppingCartFragment : Fragment(), ShoppingCartContract.ShoppingCartView, PreOrderContract.PreOrderView {

    private val shops = ArrayList<ShoppingCartGoodsBean>()
    private val invalids = ArrayList<GoodsDetailBean>()
    /**
     * The adapters get these lists once, at construction, so every update clears and refills them
     * in place instead of assigning new lists.
     */
    private val shopAdapter = ShoppingCartAdapter(shops)
    private val invalidAdapter = ShoppingCartInvalidAdapter(invalids)
    private var cartPresenter: ShoppingCartPresenter? = null
    private var preOrderPresenter: PreOrderPresenter? = null
    /** Edit mode: every line can be selected, for deleting. */
    private var editing = false
    /** The lines being checked out, joined with ",". */
    private var checkoutIds: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_shoppingcart, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Both presenters assign themselves through setPresenter while being constructed, so they
        // are set before any click or refresh below can use them.
        ShoppingCartPresenter(this)
        PreOrderPresenter(this)
        // Registered here and unregistered in onDestroyView, so events only arrive while the view
        // exists; a recreated view registers again.
        EventBus.getDefault().register(this)
        for ((id, listAdapter) in listOf(R.id.cart_rv_shops to shopAdapter, R.id.cart_rv_invalid to invalidAdapter)) {
            val list = view.findViewById<RecyclerView>(id)
            list.layoutManager = LinearLayoutManager(context)
            list.isNestedScrollingEnabled = false
            list.adapter = listAdapter
        }
        view.findViewById<View>(R.id.cart_tv_edit).setOnClickListener { setEditing(!editing) }
        view.findViewById<CheckBox>(R.id.cart_cb_all).setOnClickListener { selectAll((it as CheckBox).isChecked) }
        view.findViewById<View>(R.id.cart_btn_checkout).setOnClickListener { checkout() }
        view.findViewById<View>(R.id.cart_btn_delete).setOnClickListener {
            // Reads the selected flags at click time across all valid shops; the delete button is
            // only visible in edit mode.
            delete(shops.flatMap { it.cartGoodsDtos.orEmpty() }.filter { it.goodsSelected }, "确定要删除选中的商品吗？")
        }
        // Clears every invalid line at once; no selection applies to that group.
        view.findViewById<View>(R.id.cart_tv_clear_invalid).setOnClickListener { delete(invalids, "确定要清空失效商品吗？") }
        refresh()
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGoodsCheck(event: GoodsCheckEvent) = showTotal()

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCartChanged(event: ShoppingCartChangeEvent) = refresh()

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginChanged(event: Any) {
        // Declared for Any, so EventBus hands this method every posted event; only the two login
        // events lead to a reload.
        if (event is LoginSuccessEvent || event is LoginOutEvent) refresh()
    }

    /** The user's cart; nobody logged in has none. */
    private fun refresh() {
        // Reads the login flag from the USER_INFO preferences; when it is false the lists are
        // emptied locally and no request is made.
        if (SpUtils.getInstance("USER_INFO").getBoolean("user_is_login", false)) {
            cartPresenter?.loadShoppingCart()
        } else {
            showShoppingCart(null)
        }
    }

    /** Lines of goods no longer for sale go into their own group; the others stay by shop. */
    override fun showShoppingCart(shops: List<ShoppingCartGoodsBean>?) {
        this.shops.clear()
        invalids.clear()
        for (shop in shops.orEmpty()) {
            val lines = shop.cartGoodsDtos.orEmpty()
            // isInvalid is compared as the string "1"; any other value counts as still for sale.
            invalids.addAll(lines.filter { it.isInvalid == "1" })
            // The shop's own line list is replaced by its valid lines, each tagged with the
            // current edit mode so a reload keeps the mode. Example: a shop with line A ("1") and
            // line B ("0") keeps only B, and A moves to invalids.
            shop.cartGoodsDtos = lines.filter { it.isInvalid != "1" }.onEach { it.isCanDel = editing }.toMutableList()
            // A shop left with no valid lines is dropped, though its invalid lines still show in
            // the invalid group.
            if (shop.cartGoodsDtos!!.isNotEmpty()) this.shops.add(shop)
        }
        // The lists are refilled even when the view is gone; only the view updates are skipped.
        val root = view ?: return
        root.findViewById<View>(R.id.cart_ll_invalid).visibility = if (invalids.isEmpty()) View.GONE else View.VISIBLE
        root.findViewById<View>(R.id.cart_tv_empty).visibility = if (this.shops.isEmpty() && invalids.isEmpty()) View.VISIBLE else View.GONE
        invalidAdapter.notifyDataSetChanged()
        // showTotal also notifies the shop adapter, which is why only the invalid adapter is
        // notified here.
        showTotal()
    }

    /** Out of edit mode, a line whose number is above its stock must be re-chosen first. */
    private fun selectable(line: GoodsDetailBean) = editing || line.buyNum <= (line.tgoodsProperty?.stockNum ?: 0)

    /** Each shop is ticked when all its selectable lines are; the count and total are of the selected lines. */
    private fun showTotal() {
        // Scale 2 makes toPlainString show two decimals even for an empty selection, as ¥ 0.00.
        var total = BigDecimal.ZERO.setScale(2)
        var count = 0
        for (shop in shops) {
            val lines = shop.cartGoodsDtos.orEmpty().filter { selectable(it) }
            // A shop with no selectable lines is shown unticked, even if its lines are flagged
            // selected.
            shop.shopSelected = lines.isNotEmpty() && lines.all { it.goodsSelected }
            for (line in lines.filter { it.goodsSelected }) {
                count += line.buyNum
                // Each line adds price times number. Example: lines at 12.50 × 2 and 3.00 × 1 give
                // a count of 3 and a total of 28.
                total = total.add(PriceFormatter.scalePrice(line.tgoodsProperty?.proPrice).multiply(BigDecimal(line.buyNum)))
            }
        }
        shopAdapter.notifyDataSetChanged()
        val root = view ?: return
        // Select-all follows the shop ticks, not the lines, and is unticked when no shop is
        // listed.
        root.findViewById<CheckBox>(R.id.cart_cb_all).isChecked = shops.isNotEmpty() && shops.all { it.shopSelected }
        root.findViewById<TextView>(R.id.cart_tv_total).text = "合计：¥ ${total.toPlainString()}"
        root.findViewById<TextView>(R.id.cart_btn_checkout).text = "结算($count)"
    }

    private fun selectAll(selected: Boolean) {
        for (shop in shops) {
            // Flags every line, over-stock ones included; showTotal then leaves those out of the
            // count, the total and the shop tick.
            shop.shopSelected = selected
            shop.cartGoodsDtos?.forEach { it.goodsSelected = selected }
        }
        showTotal()
    }

    private fun setEditing(editing: Boolean) {
        this.editing = editing
        // Lines already listed are tagged here; lines loaded later get the flag in
        // showShoppingCart.
        shops.forEach { shop -> shop.cartGoodsDtos?.forEach { it.isCanDel = editing } }
        val root = view ?: return
        root.findViewById<TextView>(R.id.cart_tv_edit).text = if (editing) "完成" else "编辑"
        root.findViewById<View>(R.id.cart_tv_total).visibility = if (editing) View.INVISIBLE else View.VISIBLE
        root.findViewById<View>(R.id.cart_btn_checkout).visibility = if (editing) View.GONE else View.VISIBLE
        root.findViewById<View>(R.id.cart_btn_delete).visibility = if (editing) View.VISIBLE else View.GONE
        // Recounts because selectable depends on editing: entering edit mode brings over-stock
        // lines into the count and total.
        showTotal()
    }

    private fun delete(lines: List<GoodsDetailBean>, message: String) {
        if (lines.isEmpty()) {
            ToastUtils.showToast("请选择要删除的商品")
            return
        }
        // The ids are joined before the dialog opens, so the lines deleted are those selected when
        // the button was pressed.
        val ids = lines.joinToString(",") { it.cartId ?: "" }
        DialogUtils.getInstance().showConfirmDialog(requireContext(), message, object : DialogUtils.OnDialogClickListener {
            // onConfirm has to return Unit; the elvis yields it when there is no presenter.
            override fun onConfirm() = cartPresenter?.deleteCartItems(ids) ?: Unit

            override fun onCancel() {}
        })
    }

    /**
     * Reloads from the server instead of removing lines locally, so the lists and totals come from
     * a fresh cart.
     */
    override fun onDeleteSuccess() = refresh()

    /** The selected lines, by shop, into the order preview. */
    private fun checkout() {
        // Pairs each shop with its selectable, selected lines and drops shops with none, so
        // over-stock lines are never sent.
        val chosen = shops.map { shop -> shop to shop.cartGoodsDtos.orEmpty().filter { selectable(it) && it.goodsSelected } }
            .filter { it.second.isNotEmpty() }
        if (chosen.isEmpty()) {
            ToastUtils.showToast("请选择商品")
            return
        }
        val bean = ApiAddOrderBean()
        bean.addressId = ""
        bean.orderAddDtos = chosen.map { (shop, lines) ->
            val dto = OrderAddDto()
            dto.shopId = shop.shopsId
            dto.shopName = shop.shopsName
            dto.goodsDetails = lines.map { line ->
                val goods = GoodsDetail()
                goods.goodsId = line.goodsId
                goods.goodsPropertyId = line.tgoodsProperty?.propertyId
                goods.num = line.buyNum
                goods
            }
            dto
        }
        // Kept for showPreOrder, which runs after the asynchronous preview answer and passes these
        // ids on to the order form.
        checkoutIds = chosen.flatMap { it.second }.joinToString(",") { it.cartId ?: "" }
        showLoading()
        preOrderPresenter?.previewOrder(bean)
    }

    override fun showPreOrder(preOrder: PreOrderBean?) {
        hideLoading()
        if (preOrder == null) {
            ToastUtils.showToast("数据为空")
            return
        }
        WriteOrderActivity.WriteOrderLauncher.start(requireContext(), preOrder, checkoutIds, null, null)
    }

    override fun showAddresses(addresses: List<AddressBean>?) {}

    override fun setPresenter(presenter: ShoppingCartPresenter) {
        cartPresenter = presenter
    }

    override fun setPresenter(presenter: PreOrderPresenter) {
        preOrderPresenter = presenter
    }

    /**
     * The host activity has to be an AppBaseActivity, or the cast throws the first time loading is
     * shown or hidden.
     */
    private fun base() = activity as AppBaseActivity

    override fun showLoading() = base().showLoading()

    override fun hideLoading() = base().hideLoading()
}
