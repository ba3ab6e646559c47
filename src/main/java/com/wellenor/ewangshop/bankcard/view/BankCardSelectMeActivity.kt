/*
 * Lets the user pick one bank card from a list and returns it to the caller as the "bank" extra
 * with RESULT_OK. onResume and swipe-to-refresh ask the presenter for the list, and
 * onBankCardsLoaded passes it to showBankCards. showBankCards builds the adapter once and
 * afterwards only swaps its data. Tapping a row runs selectBankCard, which either returns the card
 * at once or first asks the presenter to mark it as in use. In the second case, returnSelectedCard
 * later sends the same stored card back.
 */
package com.wellenor.ewangshop.bankcard.view

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import com.wellenor.ewangshop.R
import com.wellenor.ewangshop.bankcard.adapter.BankCardSelectMeAdapter
import com.wellenor.ewangshop.base.AppBaseActivity
import com.wellenor.ewangshop.bankcard.presenter.BankCardListPresenter
import com.wellenor.ewangshop.mvp.contract.BankCardContract
import com.wellenor.ewangshop.model.BankCardBean
import com.wellenor.ewangshop.model.api.ApiBankBean
import kotlinx.android.synthetic.main.activity_bankcard_list.*

class BankCardSelectMeActivity :
    AppBaseActivity(), BankCardContract.BankCardSelectView {
    override fun onDataEmpty() {

    }

    override fun showMessage(msg: String?) {
    }

    private var mBankCardAdapter:BankCardSelectMeAdapter?=null
    private var mBankCardPresenter: BankCardListPresenter?=null
    // Card chosen by the last tap; both return paths put this field in the result intent.
    private var mBankCardBean:BankCardBean?=null
    override fun initPresenter() {
        /*银行卡列表 presenter*/
        BankCardListPresenter(this)
    }

    // The only place mBankCardPresenter is set; until it runs, the safe call in onResume does
    // nothing.
    override fun attachPresenter(presenter: BankCardListPresenter) {
        this.mBankCardPresenter=presenter
    }

    // Sends mBankCardBean, which still holds the card tapped in selectBankCard before the update
    // was requested.
    override fun returnSelectedCard() {
        setResult(Activity.RESULT_OK,Intent().putExtra("bank",mBankCardBean))
        finish()
    }

    fun selectBankCard(position:Int){
        mBankCardAdapter?.data?.let {
            if (it.size>=position) {
                mBankCardBean= it[position]
                // Clears every flag before setting the tapped one, so exactly one row is marked
                // selected; setNewData below redraws the list with these flags.
                it.forEach { card -> card.isSelected = false }
                it[position].isSelected=true

                // A card whose beingUsed is not "1" is sent as an update carrying only its id and
                // beingUsed "1"; a card already at "1" is returned straight away.
                if(!it[position].beingUsed.equals("1")){
                    showLoading()
                    val apibank=ApiBankBean()
                    apibank.id=it[position].id
                    apibank.beingUsed="1"
                    mBankCardPresenter!!.updateBankCard(apibank)
                }else{
                    setResult(Activity.RESULT_OK,Intent().putExtra("bank",mBankCardBean))
                    finish()
                }
                mBankCardAdapter?.setNewData(mBankCardAdapter?.data)
            }
        }
    }

    override fun initView() {
        getToolbarHelper()!!.setSearchConfirmText("选择银行卡")
            .showLeft()
            .showRight1()
            .setLeftAndRight1Icons(R.drawable.ic_back, R.drawable.ic_add_black)
        showLoadingView()
    }

    // True when the last load found no cards; passed to the bind screen opened from the add icon.
    private var mFirstAddCard=false

    override fun initListeners() {
        getToolbarHelper()!!.getLeftView().setOnClickListener {
            finish()
        }
        getToolbarHelper()!!.getRight1View().setOnClickListener {
            BankCardBindActivity.start(this,mFirstAddCard,needFindPwd = false,isBalanceVerify = true)
        }

        getSwipeRefreshLayout()?.let {
            it.setOnRefreshListener {
                showLoading()
                mBankCardPresenter!!.getBankCardList()
            }

        }
    }
    private fun showBankCards(bankcardList: List<BankCardBean>?) {
        // Null and empty lists both count as having no cards and show the empty view.
        if (bankcardList==null || bankcardList.size <=0){
            mFirstAddCard=true
            showEmpty(   "未发现添加的银行卡哦~\n赶快去添加吧")
        }else{
            mFirstAddCard=false
            finishLoading()
            if (mBankCardAdapter==null){
                bankcard_rv.layoutManager=
                    LinearLayoutManager(this)
                mBankCardAdapter= BankCardSelectMeAdapter(
                    bankcardList
                )
                bankcard_rv.adapter= mBankCardAdapter

                bankcard_rv.addItemDecoration(DividerItemDecoration(this,DividerItemDecoration.VERTICAL))
            }else{
                mBankCardAdapter!!.setNewData(bankcardList)
            }
            // Set after each load so that a tap on any row calls selectBankCard with that row's
            // index.
            mBankCardAdapter?.setOnItemClickListener { _, _, i ->
                selectBankCard(i)
            }
        }
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_bankcard_list
    }
   // Reloads the list every time the screen returns to the front, so a card added in the bind
   // screen shows up.
   override  fun onResume() {
        super.onResume()
       mBankCardPresenter?.getBankCardList()
        }
    override fun showError(msg: String) {
        hideLoading()
        showErrorView()
    }

    override fun onBankCardsLoaded(data: List<BankCardBean>?) {
        hideLoading()
        if (data==null){
            showEmpty(   "未发现添加的银行卡哦~\n赶快去添加吧")
        }else{
            showBankCards(data)
        }

    }

    companion object {
        const val REQUEST_CODE_SECLET=666

        /**
         * Starts the screen for a result under REQUEST_CODE_SECLET; a null act starts nothing.
         */
        fun start(act: Activity?){
            val intent= Intent( act,BankCardSelectMeActivity::class.java)

            act?.startActivityForResult(intent,REQUEST_CODE_SECLET)
        }
    }
}
