/*
 * Lets the user search banks by keyword and hands the picked bank back to the caller as an
 * activity result. The companion launchers set the "search_type" extra and, for one of them,
 * "shops_type". readExtras turns "shops_type" into isFromReg. initView wires the list, the clear
 * icon and a text watcher. Each edit runs searchBanks, whose answer replaces the list. A tap on a
 * row sets RESULT_OK with the row under the "bank" extra, then closes the screen.
 */
package com.wellenor.ewangshop.bankcard.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.raldaro.datalib.base.ErrorHandlingObserver
import com.raldaro.datalib.bean.BaseBean
import com.wellenor.ewangshop.R
import com.wellenor.ewangshop.base.AppBaseActivity
import com.wellenor.ewangshop.model.SearchBanksResultBody
import com.wellenor.ewangshop.network.ApiClient
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class SearchBankActivity : AppBaseActivity() {

    var isFromReg: Boolean = false


    override fun readExtras(bundle: Bundle?) {
        val shopsType = intent.getStringExtra("shops_type")
        // A missing extra gives null, which never equals "3", so isFromReg stays false.
        isFromReg = shopsType == "3"
    }

    /**
     * Built lazily, so the adapter first exists when initView attaches it to the RecyclerView.
     */
    val mAdapter: BaseQuickAdapter<SearchBanksResultBody, BaseViewHolder> by lazy {
        object : BaseQuickAdapter<SearchBanksResultBody, BaseViewHolder>(R.layout.item_single_select_buttom_dialog) {

            override fun convert(helper: BaseViewHolder, item: SearchBanksResultBody?) {
                item?.apply {
                    // A null item skips setText, so that row's text is not set during this bind.
                    helper.setText(R.id.text, unionBankName)
                }
            }
        }
    }


    override fun getLayoutId(): Int = R.layout.activity_search_bank

    override fun initData() {
    }

    override fun initView() {
        getToolbarHelper()!!.setSearchConfirmText("请选择银行").showLeft().setLeftIcon(R.drawable.ic_back)
        getToolbarHelper()!!.getLeftFrame().setOnClickListener { finish() }

        // Both views start hidden; the watcher shows the clear icon once any text exists.
        findViewById<ImageView>(R.id.iv_clean).visibility = View.GONE
        findViewById<TextView>(R.id.tv_empty).visibility = View.GONE


        if (isFromReg) {
            findViewById<LinearLayout>(R.id.tv_tip).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.tv_tip).visibility = View.GONE
        }

        findViewById<RecyclerView>(R.id.rv_banks).apply {
            adapter = mAdapter
            layoutManager = LinearLayoutManager(this@SearchBankActivity)
            addItemDecoration(DividerItemDecoration(this@SearchBankActivity, DividerItemDecoration.VERTICAL))
        }

        mAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            setResult(Activity.RESULT_OK, Intent().putExtra("bank", adapter.data[position] as SearchBanksResultBody))
            // The result is set before the 300 ms delay, so it is already in place when finish
            // runs.
            Handler().postDelayed({ if (isFromReg) finish() else finish() }, 300)
        }


        findViewById<ImageView>(R.id.iv_clean).setOnClickListener {
            findViewById<EditText>(R.id.et_search).setText("")
            // setText("") also fires afterTextChanged, whose blank branch clears the list again
            // and hides the empty label.
            mAdapter.replaceData(emptyList())
        }

        findViewById<EditText>(R.id.et_search).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    // Uses the untrimmed length, so text of only spaces still shows the clear
                    // icon.
                    findViewById<ImageView>(R.id.iv_clean).visibility = if (it.length > 0) View.VISIBLE else View.GONE
                    val keyword = it.toString()
                    // Trimmed before the check and the request. For example, "  abc " searches
                    // "abc", while "   " clears the list without a request.
                    if (keyword.trim().isNotEmpty()) {
                        searchBanks(keyword.trim())
                    } else {
                        mAdapter.replaceData(emptyList())
                        findViewById<TextView>(R.id.tv_empty).visibility = View.GONE
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }


            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    /** The search under way: a newer keyword disposes it, so that its older answer can't overwrite the list. */
    private var search: Disposable? = null

    private fun searchBanks(keyword: String) {
        findViewById<TextView>(R.id.tv_empty).visibility = View.GONE
        // search_type is read on each call and defaults to 0 when absent. It is sent as the string
        // "0" or "1".
        ApiClient.getInstance().searchBankList(keyword, intent.getIntExtra("search_type", 0).toString())
                .debounce(400L, TimeUnit.MILLISECONDS)
                .doOnSubscribe { search?.dispose(); search = it }
                .subscribe(object : ErrorHandlingObserver<BaseBean<List<SearchBanksResultBody>>>() {
                    override fun onNext(t: BaseBean<List<SearchBanksResultBody>>) {
                        val data = t.data
                        // A null or empty list empties the adapter. The empty label appears only
                        // in the registration flow (isFromReg).
                        if (data.isNullOrEmpty()) {
                            mAdapter.replaceData(emptyList())
                            if (isFromReg) {
                                findViewById<TextView>(R.id.tv_empty).visibility = View.VISIBLE
                            } else {
                                findViewById<TextView>(R.id.tv_empty).visibility = View.GONE
                            }
                        } else {
                            findViewById<TextView>(R.id.tv_empty).visibility = View.GONE
                            mAdapter.replaceData(data)
                        }
                    }
                })
    }


    companion object {
        /**
         * Callers match these codes in onActivityResult to tell a bank pick from a sub-bank pick.
         */
        const val REQUEST_CODE_SEARCH_BANK = 61
        const val REQUEST_CODE_SEARCH_SUB_BANK = 62

        /**
         * Sub-bank search sends search_type 0, the same value a missing extra yields, and answers
         * under request code 62.
         */
        fun startForSubBankResult(activity: Activity?) {
            activity?.startActivityForResult(Intent(activity, SearchBankActivity::class.java).putExtra("search_type", 0),
                    REQUEST_CODE_SEARCH_SUB_BANK)
        }

        /**
         * Bank search sends search_type 1 and answers under request code 61. No shops_type is
         * passed, so the registration tip stays hidden.
         */
        fun startForBankResult(activity: Activity?) {
            activity?.startActivityForResult(Intent(activity, SearchBankActivity::class.java).putExtra("search_type", 1),
                    REQUEST_CODE_SEARCH_BANK)
        }

        /**
         * This is a bank search (search_type 1), whose pick comes back as a bank result.
         * shops_type "3" turns on the registration tip.
         */
        fun startWithShopsType(activity: Activity?, shopsType: String) {
            activity?.startActivityForResult(Intent(activity, SearchBankActivity::class.java).putExtra("search_type", 1).putExtra("shops_type", shopsType),
                    REQUEST_CODE_SEARCH_BANK)

        }
    }
}
