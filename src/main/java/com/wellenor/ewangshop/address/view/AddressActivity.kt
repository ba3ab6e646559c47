/*
 * Lists the user's saved addresses so they can pick one or manage them. The companion launchers
 * choose the mode through extras that readExtras reads. Every onResume and every swipe refresh
 * asks the presenter to load. The presenter answers through showAddresses, which shows either the
 * list or the empty layout. In pick mode a tapped row is posted on EventBus with the caller's tag
 * and the screen closes, while in manage mode it opens the editor.
 */
package com.wellenor.ewangshop.address.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.wellenor.ewangshop.R
import com.wellenor.ewangshop.address.adapter.AddressAdapter
import com.wellenor.ewangshop.base.AppBaseActivity
import com.wellenor.ewangshop.mvp.contract.AddressContract
import com.wellenor.ewangshop.mvp.presenter.AddressPresenter
import com.wellenor.ewangshop.event.AddressSelectEvent
import com.wellenor.ewangshop.model.AddressBean
import org.greenrobot.eventbus.EventBus

class AddressActivity() : AppBaseActivity(), AddressContract.AddressView {

    companion object Launcher {

        /**
         * Starts pick mode, because no isManage extra is set and manageMode stays false; the tag
         * comes back in the selection event so the caller can match the answer to its request.
         */
        fun startWithTag(context: Context, tag: String) {
            val intent: Intent = Intent(context, AddressActivity::class.java)
            intent.putExtra("tag", tag)
            context.startActivity(intent)
        }

        /**
         * Sends no tag, so readExtras falls back to an empty string for it.
         */
        fun startManage(context: Context, isManage:Boolean){
            val intent = Intent(context,AddressActivity::class.java)
            intent.putExtra("isManage",isManage)
            context.startActivity(intent)
        }
    }

    private var tag: String? = null
    private var manageMode = false
    private var presenter: AddressPresenter? = null
    private var addressAdapter: AddressAdapter? = null

    override fun initPresenter() {
        // The created presenter is not kept here; the presenter field is set only through
        // attachPresenter, and until then every presenter?. call does nothing.
        AddressPresenter(this@AddressActivity)
    }

    override fun attachPresenter(presenter: AddressPresenter) {
        this.presenter = presenter
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_address
    }

    override fun readExtras(bundle: Bundle?) {
        tag = bundle?.getString("tag", "")
        manageMode = bundle!!.getBoolean("isManage", false)
    }

    override fun initView() {
        toolbarHelper!!.setSearchConfirmText("收货地址").setLeftIcon(R.drawable.ic_back)
    }

    override fun onResume() {
        super.onResume()
        // Loading on each resume rather than once means the list is reloaded after the user
        // returns from adding or editing an address.
        presenter?.loadAddresses()
    }

    override fun initListeners() {
        toolbarHelper!!.getLeftFrame().setOnClickListener({ view -> finish() })
        getSwipeRefreshLayout()?.setOnRefreshListener({
            // Load-more is switched off before the reload starts.
            addressAdapter?.setEnableLoadMore(false)
            presenter?.loadAddresses()
        })
        findViewById<AppCompatButton>(R.id.address_empty_btn).setOnClickListener {
            EditAddressActivity.startNew(this, true)
        }
        findViewById<Button>(R.id.address_btn_add_go).setOnClickListener {
            EditAddressActivity.startNew(this, true)
        }
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun showAddresses(addressBeans: List<AddressBean>?) {
        // A null or zero-size result shows the empty layout instead of the list.
        if (null != addressBeans && addressBeans.size > 0) {
            showAddressList(addressBeans)
        } else {
            showEmptyView()
        }
    }

    private fun showAddressList(dataList: List<AddressBean>) {
        hideEmptyView()
        // The RecyclerView and adapter are set up only on the first non-empty load; later loads
        // just replace the adapter's data.
        if (null == addressAdapter) {
            val addressRecyclerView = findViewById<RecyclerView>(R.id.address_rv)
            addressRecyclerView.layoutManager = LinearLayoutManager(this@AddressActivity)
            addressAdapter = AddressAdapter(dataList)
            addressRecyclerView.adapter = addressAdapter
            addressRecyclerView.isNestedScrollingEnabled = false
        } else {
            addressAdapter!!.setNewData(dataList)
        }

        // In manage mode a click opens the editor, otherwise the chosen address is returned
        addressAdapter?.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            if (manageMode) {
                EditAddressActivity.startEditor(this@AddressActivity, dataList[position])
            } else {
                // The click listener is assigned again on every load, so position indexes the
                // dataList of the latest load; a null tag is sent as an empty string.
                EventBus.getDefault().post(AddressSelectEvent(this@AddressActivity, dataList[position], tag ?: ""))
                finish()
            }
        }

    }

    private fun showEmptyView() {
        // Both the empty path and the list path stop the refresh indicator, so a swipe refresh
        // ends whichever result comes back.
        finishRefreshing()
        var emptyLayout = findViewById<FrameLayout>(R.id.address_empty_fl)
        emptyLayout.visibility = View.VISIBLE
    }

    private fun hideEmptyView() {
        finishRefreshing()
        var emptyLayout = findViewById<FrameLayout>(R.id.address_empty_fl)
        emptyLayout.visibility = View.GONE
    }
}
