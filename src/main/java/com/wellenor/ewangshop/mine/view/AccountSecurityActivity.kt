/*
 * Shows the account and security screen, which reads the stored user phone from the "USER_INFO"
 * preferences into the username label, opens the change-password screen from its row, and closes
 * on the back arrow. It also closes itself whenever a LoginOutEvent reaches its event-bus
 * subscriber.
 */
package com.wellenor.ewangshop.mine.view

import android.content.Context
import android.content.Intent
import android.widget.RelativeLayout
import android.widget.TextView
import com.raldaro.toolslib.PhoneUtils
import com.raldaro.toolslib.SpUtils
import com.wellenor.ewangshop.R
import com.wellenor.ewangshop.base.AppBaseActivity
import com.wellenor.ewangshop.event.LoginOutEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 账号与安全
 */
class AccountSecurityActivity : AppBaseActivity() {

    private val mSpUtils = SpUtils.getInstance("USER_INFO")
    private var mUserPhone = ""

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventbusMineListener(event: Any) {
        // The parameter type is Any, so every event delivered here arrives at this method, and
        // only LoginOutEvent closes the screen.
        if (event is LoginOutEvent)
            finish()
    }

    override fun initView() {
        toolbarHelper!!.setTitle("账号与安全").setLeftIcon(R.drawable.ic_back)
        // A missing key yields the empty-string default, which is still passed to formatPhone.
        mUserPhone = mSpUtils.getString("user_phone", "")
        val usernameTV = findViewById<TextView>(R.id.accountsecurity_tv_username)
        usernameTV.text = PhoneUtils.formatPhone(mUserPhone)
    }

    override fun initListeners() {
        toolbarHelper!!.getLeftFrame().setOnClickListener {
            finish()
        }
        // The safe call leaves refresh unwired when the base class provides no refresh layout.
        swipeRefreshLayout?.setOnRefreshListener {
            refreshData()
        }
        findViewById<RelativeLayout>(R.id.accountsecurity_rl_changepwd).setOnClickListener {
            ChangePwdActivity.start(this)
        }
    }

    override fun initData() {
    }

    override fun getLayoutId(): Int = R.layout.activity_account_security

    companion object Launcher {
        fun start(context: Context) {
            context.startActivity(Intent(context, AccountSecurityActivity::class.java))
        }
    }
}
