/*
 * Hosts the order pages in a tabbed ViewPager and opens the tab the launcher chose. It also takes
 * address selections from the EventBus on the main thread and asks the user to confirm them. On
 * confirmation it posts an address change event, and alertDialog holds the confirmation currently
 * on screen.
 */
package com.wellenor.ewangshop.ordermanage.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.View
import com.raldaro.widgetlib.DialogUtils
import com.wellenor.ewangshop.R
import com.wellenor.ewangshop.base.AppBaseActivity
import com.wellenor.ewangshop.event.AddressChangeEvent
import com.wellenor.ewangshop.event.AddressSelectEvent
import com.wellenor.ewangshop.ordermanage.adapter.OrderManagePagerAdapter
import kotlinx.android.synthetic.main.activity_order_manage.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OrderManageActivity : AppBaseActivity() {

    private var showTab: Int = 0
    private var alertDialog: AlertDialog? = null

    companion object OrderManageLauncher {
        /**
         * 启动订单管理
         */
        fun start(context: Context,showTab:Int) {
            val intent = Intent(context, OrderManageActivity::class.java)
            intent.putExtra("showTab", showTab)
            context.startActivity(intent)
        }

        fun launch(context: Context, showTab: Int) = start(context, showTab)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventbusOrderManageListener(event:Any){
        when(event){
            is AddressSelectEvent -> {
                if(event.tag == OrderManageLauncher.javaClass.name){
                    // A dialog still showing from an earlier selection is dismissed first, so only
                    // one confirmation is on screen at a time.
                    if (alertDialog != null && alertDialog!!.isShowing) {
                        alertDialog!!.dismiss()
                    }
                    alertDialog = DialogUtils.getInstance()
                        .showConfirmDialog(this@OrderManageActivity,"确认修改收货地址吗？",object : DialogUtils.OnDialogClickListener{
                            override fun onConfirm() {
                                // Forwards the bean from the event that opened this dialog;
                                // cancelling posts nothing.
                                EventBus.getDefault().post(AddressChangeEvent(this@OrderManageActivity,event.bean))
                            }

                            override fun onCancel() {}

                        })
                }
            }
        }
    }

    override fun readExtras(bundle: Bundle?) {
        // The !! needs extras to exist, which start always supplies; a missing key falls back to
        // the first tab.
        showTab = bundle!!.getInt("showTab",0)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_order_manage;
    }

    override fun initView() {
        getToolbarHelper()!!.setTitle("我的订单").setLeftIcon(R.drawable.ic_back)
        ordermanage_viewpager.adapter = OrderManagePagerAdapter(this,supportFragmentManager)
        ordermanage_tablayout.setupWithViewPager(ordermanage_viewpager)
        // Set after setupWithViewPager so the tabs follow the page; for example, showTab 2 opens
        // the third page.
        ordermanage_viewpager.currentItem = showTab
    }

    override fun initData() {

    }

    override fun initListeners() {
        getToolbarHelper()!!.getLeftFrame().setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
    }
}
