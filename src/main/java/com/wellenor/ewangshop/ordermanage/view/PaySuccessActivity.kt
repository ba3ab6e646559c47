/*
 * Confirmation screen shown after payment, with two exits: the toolbar back icon only closes it,
 * while the home button also moves the main screen to its first tab.
 */
package com.wellenor.ewangshop.ordermanage.view

import android.content.Context
import android.content.Intent
import android.view.View
import com.wellenor.ewangshop.R
import com.wellenor.ewangshop.base.AppBaseActivity
import com.wellenor.ewangshop.event.MainCurrentTabEvent
import com.wellenor.ewangshop.main.view.MainActivity
import kotlinx.android.synthetic.main.activity_pay_success.*
import org.greenrobot.eventbus.EventBus

class PaySuccessActivity : AppBaseActivity() {
    companion object PaySuccessLauncher {
        /**
         * 支付成功
         */
        fun start(context: Context) {
            val intent = Intent(context, PaySuccessActivity::class.java)
            context.startActivity(intent)
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_pay_success;
    }

    override fun initView() {
        getToolbarHelper()!!.setTitle("支付成功").setLeftIcon(R.drawable.ic_back)
    }

    override fun initData() {

    }

    override fun initListeners() {
        getToolbarHelper()!!.getLeftFrame().setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }

        })
        // Posts a MainCurrentTabEvent for tab 0 before starting MainActivity, so subscribers that
        // are already registered learn that the home tab is wanted. It then finishes, which takes
        // this screen off the back stack.
        paysuccess_btn_backhome.setOnClickListener {
            //跳回首页，并选中首页Tab
            EventBus.getDefault().post(MainCurrentTabEvent(this@PaySuccessActivity, 0))
            MainActivity.start(this@PaySuccessActivity)
            finish()
        }
    }
}
