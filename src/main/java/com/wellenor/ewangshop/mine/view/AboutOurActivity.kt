/*
 * About screen that shows the app version and opens web pages for the introduction and two
 * agreements. A hidden entry to ConfigActivity sits behind five taps on the version row plus a
 * password. The overridden methods are hooks that AppBaseActivity supplies. Other screens open it
 * through the companion's start.
 */
package com.wellenor.ewangshop.mine.view

import android.content.Context
import android.content.Intent
import android.widget.RelativeLayout
import android.widget.TextView
import com.raldaro.toolslib.AppUtils
import com.raldaro.toolslib.ToastUtils
import com.raldaro.widgetlib.DialogManager
import com.wellenor.ewangshop.ApiHolder
import com.wellenor.ewangshop.R
import com.wellenor.ewangshop.base.AppBaseActivity
import com.wellenor.ewangshop.base.BaseWebViewActivity
import com.wellenor.ewangshop.base.ConfigActivity

class AboutOurActivity : AppBaseActivity() {
    /**
     * Taps remaining before the password dialog appears. It starts at 5 and is set back to 5 each
     * time the dialog is shown.
     */
    private var mClickNum = 5

    companion object Launcher {
        fun start(context: Context) {
            context.startActivity(Intent(context, AboutOurActivity::class.java))
        }
    }

    override fun initView() {
        // Throws if the base class returns no toolbar helper.
        getToolbarHelper()!!.apply {
            setSearchConfirmText("关于我们")
                    .setLeftIcon(R.drawable.ic_back)
        }
        val appVersionName = AppUtils.getAppVersionName(this)
        val mTvVersion = findViewById<TextView>(R.id.aboutour_tv_version)
        // For example, a version name of 1.2.0 is shown as "v1.2.0".
        mTvVersion.text = "v$appVersionName"


    }

    override fun initListeners() {
        getToolbarHelper()!!.getLeftFrame().setOnClickListener {
            finish()
        }
        // The safe call attaches the listener only when the base class supplies a refresh layout.
        getSwipeRefreshLayout()?.setOnRefreshListener {
            refreshData()
        }
        findViewById<RelativeLayout>(R.id.aboutour_rl_introduce).setOnClickListener {
            // The introduction page address comes from ApiHolder, unlike the two agreement pages
            // below.
            BaseWebViewActivity.startWithLightBar(this, "关于示例商城", ApiHolder.getAboutUrl(), true)
        }
        findViewById<RelativeLayout>(R.id.aboutour_rl_user_agreement).setOnClickListener {
            BaseWebViewActivity.start(this, "用户服务协议", "http://word.mall.example/C_userLicense.html")
        }
        findViewById<RelativeLayout>(R.id.aboutour_rl_secret_agreement).setOnClickListener {
            BaseWebViewActivity.start(this, "隐私政策", "http://word.mall.example/C_secretLicense.html")

        }
        findViewById<RelativeLayout>(R.id.aboutour_rl_version).setOnClickListener {
            // Five taps on the version row ask for the password of the config screen
            mClickNum--
            if (mClickNum == 0){
                DialogManager.getInstance().showPasswordDialog(this@AboutOurActivity,object :DialogManager.OnPasswordListener{
                    // An exact string match opens ConfigActivity; any other input only shows a
                    // toast.
                    override fun onPasswordInput(password: String) {
                        if ("<CONFIG_PASSWORD>" == password){
                            ConfigActivity.start(this@AboutOurActivity)
                        }else{
                            ToastUtils.showToast("密码错误")
                        }
                    }
                })
                // The reset runs right after the dialog is requested, not after a password is
                // entered, so every further five taps shows the dialog again.
                mClickNum = 5
            }
        }
    }

    /**
     * Nothing is loaded here, because all content is static or opened on demand.
     */
    override fun initData() {

    }


    override fun getLayoutId(): Int = R.layout.activity_about_our

}
