/*
 * Collects a card number and holder name and has SearchBankActivity pick the bank and branch. It
 * then validates the form and asks the presenter to bind the card. On success it shows a toast,
 * returns RESULT_OK to the opener and closes; on failure it only hides the loading dialog.
 */
package com.wellenor.ewangshop.bankcard.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.raldaro.toolslib.ToastUtils
import com.wellenor.ewangshop.R
import com.wellenor.ewangshop.bankcard.contract.YSTBindBankContract
import com.wellenor.ewangshop.bankcard.presenter.YSTBindBankPresenter
import com.wellenor.ewangshop.base.AppBaseActivity
import com.wellenor.ewangshop.model.ApiYSTBindBankBean
import com.wellenor.ewangshop.model.SearchBanksResultBody
import com.wellenor.ewangshop.model.YSTBindBankBean
import kotlinx.android.synthetic.main.activity_bank_card_bind.*

/** 绑定银行卡: the card's number and holder, its bank and branch (from [SearchBankActivity]). */
class BankCardBindActivity : AppBaseActivity(), YSTBindBankContract.YSTBindBankContractView {
    private var presenter: YSTBindBankPresenter? = null

    override fun getLayoutId(): Int = R.layout.activity_bank_card_bind

    override fun initPresenter() {
        // The instance is not kept here. The presenter field stays null until setPresenter is
        // called, and until then bind() sends nothing.
        YSTBindBankPresenter(this)
    }

    override fun setPresenter(presenter: YSTBindBankPresenter) {
        this.presenter = presenter
    }

    override fun initView() {
        // The no-argument base constructor uses the base frame, so the toolbar helper exists here.
        getToolbarHelper()!!.setSearchConfirmText("绑定银行卡").showLeft().setLeftIcon(R.drawable.ic_back)
    }

    override fun initListeners() {
        getToolbarHelper()!!.getLeftFrame().setOnClickListener { finish() }
        bind_tv_bank.setOnClickListener { SearchBankActivity.startForBankResult(this) }
        bind_tv_branch.setOnClickListener { SearchBankActivity.startForSubBankResult(this) }
        bind_btn_go.setOnClickListener { bind() }
    }

    private fun bind() {
        // Spaces are removed, so a grouped entry like "1234 5678 9012 3456" counts as 16 digits.
        val cardNo = bind_et_card.text.toString().replace(" ", "")
        val name = bind_et_name.text.toString().trim()
        // The checks run in order and only the first failure gets a toast. The card number must be
        // 16 to 19 digits, so 15 digits or any letter fails.
        when {
            cardNo.isEmpty() -> ToastUtils.showToast("请输入银行卡号")
            !cardNo.matches(Regex("\\d{16,19}")) -> ToastUtils.showToast("请输入正确的银行卡号")
            name.isEmpty() -> ToastUtils.showToast("请输入持卡人姓名")
            // These two texts are filled only by onActivityResult, so the user must pick both
            // through the search screen.
            bind_tv_bank.text.isEmpty() -> ToastUtils.showToast("请选择开户银行")
            bind_tv_branch.text.isEmpty() -> ToastUtils.showToast("请选择开户支行")
            else -> {
                showLoading()
                presenter?.bindBank(ApiYSTBindBankBean().also {
                    it.cardNo = cardNo
                    it.name = name
                    it.bankName = bind_tv_bank.text.toString()
                    it.unionBank = bind_tv_branch.text.toString()
                })
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result with no SearchBanksResultBody under "bank" is ignored, and so is one that is
        // not RESULT_OK. The request code decides which field gets the bank's name.
        val bank = data?.getSerializableExtra("bank") as? SearchBanksResultBody ?: return
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            SearchBankActivity.REQUEST_CODE_SEARCH_BANK -> bind_tv_bank.text = bank.unionBankName
            SearchBankActivity.REQUEST_CODE_SEARCH_SUB_BANK -> bind_tv_branch.text = bank.unionBankName
        }
    }

    override fun showBindBank(data: YSTBindBankBean?) {
        hideLoading()
        ToastUtils.showToast("绑定成功")
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun showBindError(message: String?) {
        hideLoading()
    }

    companion object {
        /** The withdrawal screen reads the result under this request code and reloads its card. */
        const val REQUEST_CODE_BIND = 667

        fun start(context: Context, firstCard: Boolean, needFindPwd: Boolean, isBalanceVerify: Boolean) {
            val intent = Intent(context, BankCardBindActivity::class.java)
            // Only an Activity context gets a result back; from any other context the screen
            // starts without one.
            if (context is Activity) context.startActivityForResult(intent, REQUEST_CODE_BIND) else context.startActivity(intent)
        }
    }
}
