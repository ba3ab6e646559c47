/*
 * Shows the user's bank cards and lets them unbind a card or make another card the default, each
 * only after a confirmation dialog. The presenter does all loading and changes, and reports back
 * through the contract callbacks, which hide the loading view and then show the list, an empty
 * view or an error view. initPresenter only builds the presenter; every later presenter call goes
 * through the field that setPresenter fills. The list is reloaded on each resume, after each edit
 * or delete, and on pull to refresh.
 */
package com.wellenor.ewangshop.bankcard.view

import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import com.raldaro.toolslib.ToastUtils
import com.raldaro.widgetlib.DialogHelper
import com.wellenor.ewangshop.R
import com.wellenor.ewangshop.base.AppBaseActivity
import com.wellenor.ewangshop.bankcard.adapter.BankCardAdapter
import com.wellenor.ewangshop.mvp.contract.BankCardContract
import com.wellenor.ewangshop.bankcard.presenter.BankCardListPresenter
import com.wellenor.ewangshop.model.BankCardBean
import com.wellenor.ewangshop.model.api.ApiBankBean
import kotlinx.android.synthetic.main.activity_bankcard_list.*

class BankCardListActivity : AppBaseActivity(), BankCardContract.View {


    companion object Starter {
        fun start(context: Context) {
            context.startActivity(Intent(context, BankCardListActivity::class.java))
        }

    }

    private var bankCardPresenter: BankCardListPresenter? = null
    private var bankCardAdapter: BankCardAdapter? = null
    private var changed = false
    private var selectedBankCard: BankCardBean? = null//被选择的银行卡

    override fun showMessage(message: String?) {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_bankcard_list
    }

    override fun initPresenter() {
        BankCardListPresenter(this)
    }

    override fun setPresenter(presenter: BankCardListPresenter) {
        bankCardPresenter = presenter
    }

    // A change of default card is followed by a full reload, so the row marked in use comes from
    // the server.
    override fun onEditSuccess() {
        bankCardPresenter?.loadBankCards()
        ToastUtils.instance.showShort("修改成功")
    }

    override fun onDeleteSuccess() {
        bankCardPresenter?.loadBankCards()
        ToastUtils.instance.showShort("删除成功")
    }

    override fun initView() {
        getToolbarHelper()!!.setTitle("我的银行卡").showLeft().showRight1()
                .setLeftAndRight1Icons(R.drawable.ic_back, R.drawable.ic_add_black)
        showLoadingView()

    }

    // Reloading here rather than once in initView means that coming back from the bind screen
    // shows any newly added card.
    override fun onResume() {
        super.onResume()
        bankCardPresenter?.loadBankCards()

    }


    override fun onError(msg: String) {
        hideLoading()
        showErrorView()
    }

    // A null list goes straight to the empty view; an empty but non-null list reaches the same
    // view through showBankCards.
    override fun onBankCardsLoaded(list: List<BankCardBean>?) {
        hideLoading()
        if (list != null) {
            showBankCards(list)
        } else {
            showEmpty("未发现添加的银行卡哦~\n赶快去添加吧")
        }
    }

    private fun showBankCards(list: List<BankCardBean?>?) {
        if (list != null && list.size > 0) {
            finishLoading()
            // The adapter and layout manager are created on the first non-empty load only; later
            // loads just swap the adapter's data.
            if (bankCardAdapter == null) {
                bankcard_rv.layoutManager = LinearLayoutManager(this)
                bankCardAdapter = BankCardAdapter(list)
                bankcard_rv.adapter = bankCardAdapter
            } else {
                bankCardAdapter?.setNewData(list)
            }
            // The listener is set again on every load so that its closure reads the newest list,
            // since the position i indexes that list.
            bankCardAdapter?.setOnItemChildClickListener { adapter, view, i ->

                if (view.id == R.id.right) {
                    DialogHelper.instance.builder().showConfirm(this@BankCardListActivity,
                            "确定解绑银行卡吗？", "取消", "确认", object : DialogHelper.ConfirmListener {
                        override fun onConfirm() {
                            showLoading()
                            // A card with no card number is sent for deletion as an empty string.
                            bankCardPresenter?.deleteBankCard(list[i]!!.bankCard ?: "")
                        }

                        override fun onCancel() {

                        }
                    })

                } else {
                    // A beingUsed value of "1" marks the card already in use, so tapping it only
                    // shows a toast and opens no dialog.
                    if (list[i]!!.beingUsed == "1") {
                        ToastUtils.instance.showShort("该银行卡正在使用哦~")
                    } else {
                        DialogHelper.instance.builder().showConfirm(this@BankCardListActivity,
                                "确定要更改默认使用银行卡吗？", "取消", "确认",
                                object : DialogHelper.ConfirmListener {
                                    override fun onConfirm() {
                                        showLoading()
                                        selectedBankCard = list[i]
                                        // Only the id and a beingUsed of "1" are filled in on the
                                        // request bean.
                                        val bean = ApiBankBean()
                                        bean.id = list[i]!!.id
                                        bean.beingUsed = "1"
                                        bankCardPresenter!!.setDefaultBankCard(bean)
                                    }

                                    override fun onCancel() {

                                    }
                                })
                    }
                }
            }
        } else {
            // Clearing the adapter keeps rows from an earlier load from showing behind the empty
            // view.
            bankCardAdapter?.setNewData(null)
            showEmpty("未发现添加的银行卡哦~\n赶快去添加吧")
        }


    }

    override fun initListeners() {
        getToolbarHelper()!!.getLeftFrame().setOnClickListener { finish() }
        getToolbarHelper()!!.getRight1Frame().setOnClickListener {

            // The second flag is true when no adapter has been created yet or it holds no cards.
            BankCardBindActivity.start(this@BankCardListActivity,
                    false, bankCardAdapter == null || bankCardAdapter!!.data.isEmpty(), false)

        }
        // Pull to refresh shows the loading view and asks the presenter for the list again.
        swipeRefreshLayout?.setOnRefreshListener {
            showLoading()
            bankCardPresenter!!.loadBankCards()
        }
    }
}
