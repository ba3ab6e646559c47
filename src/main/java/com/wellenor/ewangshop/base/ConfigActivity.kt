/*
 * Lets a tester switch the app's backend between four preset environments or custom URLs, and
 * shows the device IP and which environment is active. Choices are stored in the "CONFIG_INFO"
 * preferences under "config_baseurl" (API base) and "config_url_h5" (web pages). Each tap on a
 * preset opens a confirm dialog. On confirm, the code writes both keys, calls update() to refresh
 * the label and then loginout(). Changing the API base always logs the user out, while changing
 * only the H5 URL does not.
 */
package com.wellenor.ewangshop.base

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.text.TextUtils
import com.raldaro.toolslib.NetworkUtils
import com.raldaro.toolslib.SpUtils
import com.raldaro.toolslib.ToastUtils
import com.raldaro.widgetlib.DialogUtils
import com.raldaro.widgetlib.InputDialogUtils
import com.wellenor.ewangshop.R
import com.wellenor.ewangshop.event.LoginOutClickEvent
import com.wellenor.ewangshop.event.LoginOutEvent
import com.wellenor.ewangshop.message.MessageNotifier
import com.wellenor.ewangshop.message.ShopUserInfoProvider
import com.wellenor.ewangshop.message.template.GoodsMessageProvider
import com.wellenor.ewangshop.message.template.GoodsMsg
import com.wellenor.ewangshop.message.template.GoodsMsgClick
import com.wellenor.ewangshop.message.template.GoodsMsgClickProvider
import io.rong.imkit.RongIM
import kotlinx.android.synthetic.main.activity_config.*
import org.greenrobot.eventbus.EventBus

/**
 * 配置页
 */
class ConfigActivity : AppBaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_config
    }
    /**
     * Starts the screen with a plain intent and no extras; everything it shows is read from the
     * preferences.
     */
    companion object Starter {
        fun start(context: Context) {
            val starter = Intent(context, ConfigActivity::class.java)
            context.startActivity(starter)
        }
    }
    /**
     * Preference store shared by initView, update and every listener, and the only state these
     * methods share.
     */
    private var mSpUtils = SpUtils.getInstance("CONFIG_INFO")

    override fun initView() {
        // The !! throws if the base class has not set toolbarHelper by the time initView runs.
        toolbarHelper!!.setSearchConfirmText("配置页").showLeft().setLeftIcon(R.drawable.ic_back)

        config_tv_ip.text = NetworkUtils.getIpAddress()

        when (mSpUtils.getString("config_baseurl")) {
            "https://buyerapp.mall.example/" -> {
                config_tv_current.text = "正式环境"
            }
            "https://uatbuyerapp.mall.example/" -> {
                config_tv_current.text = "UAT环境"
            }
            "http://203.0.113.10:9092/" -> {
                config_tv_current.text = "测试环境"
            }
            "http://203.0.113.11:9092/" -> {
                config_tv_current.text = "开发环境"
            }
            else -> {
                config_tv_current.text = "未知"
            }
        }
        // Each preset view shows its API base and its H5 URL on two lines. The same views are the
        // tap targets wired in initListeners.
        config_tv_official.text = "https://buyerapp.mall.example/\nhttps://h5.mall.example/"
        config_tv_uat.text = "https://uatbuyerapp.mall.example/\nhttps://uath5.mall.example/"
        config_tv_test.text = "http://203.0.113.10:9092/\nhttp://test_h5.mall.example/"
        config_tv_dev.text = "http://203.0.113.11:9092/\nhttp://test_h5.mall.example/"
    }

    override fun initData() {
    }

    override fun initListeners() {
        // The toolbar's left area closes the screen.
        toolbarHelper!!.getLeftFrame().setOnClickListener {
            finish()
        }
        // Confirming writes both keys before update(), so the label reads the new value. Cancel
        // leaves everything unchanged.
        config_tv_official.setOnClickListener {
            DialogUtils.getInstance().showConfirmDialog(this@ConfigActivity, "确定要将App设置为正式环境吗？",
                    object : DialogUtils.OnDialogClickListener {
                        override fun onConfirm() {
                            mSpUtils.putString("config_baseurl", "https://buyerapp.mall.example/")
                            mSpUtils.putString("config_url_h5", "https://h5.mall.example/")
                            update()
                            ToastUtils.showToast("设置成功！请重新登录和刷新相应页面！")
                            // Logging out after the switch clears the tokens that were stored
                            // while the old base URL was in use.
                            loginout()
                        }

                        override fun onCancel() {
                        }
                    })

        }
        // Same flow as the production preset, with the UAT pair of URLs.
        config_tv_uat.setOnClickListener {
            DialogUtils.getInstance().showConfirmDialog(this@ConfigActivity, "确定要将App设置为UAT环境吗？",
                    object : DialogUtils.OnDialogClickListener {
                        override fun onConfirm() {
                            mSpUtils.putString("config_baseurl", "https://uatbuyerapp.mall.example/")
                            mSpUtils.putString("config_url_h5", "https://uath5.mall.example/")
                            update()
                            ToastUtils.showToast("设置成功！请重新登录和刷新相应页面！")
                            loginout()
                        }

                        override fun onCancel() {
                        }
                    })
        }
        // The test and dev presets share one H5 URL and differ only in the API host.
        config_tv_test.setOnClickListener {
            DialogUtils.getInstance().showConfirmDialog(this@ConfigActivity, "确定要将App设置为测试环境吗？",
                    object : DialogUtils.OnDialogClickListener {
                        override fun onConfirm() {
                            mSpUtils.putString("config_baseurl", "http://203.0.113.10:9092/")
                            mSpUtils.putString("config_url_h5", "http://test_h5.mall.example/")
                            update()
                            ToastUtils.showToast("设置成功！请重新登录和刷新相应页面！")
                            loginout()
                        }

                        override fun onCancel() {
                        }
                    })
        }
        config_tv_dev.setOnClickListener {
            DialogUtils.getInstance().showConfirmDialog(this@ConfigActivity, "确定要将App设置为开发环境吗？",
                    object : DialogUtils.OnDialogClickListener {
                        override fun onConfirm() {
                            mSpUtils.putString("config_baseurl", "http://203.0.113.11:9092/")
                            mSpUtils.putString("config_url_h5", "http://test_h5.mall.example/")
                            update()
                            ToastUtils.showToast("设置成功！请重新登录和刷新相应页面！")
                            loginout()
                        }

                        override fun onCancel() {
                        }
                    })
        }
        // Stores whatever is typed, with no format check, and an empty entry is saved as is. It
        // writes only config_baseurl, so the current H5 URL stays. The label becomes "未知" unless
        // the text exactly matches a preset.
        config_tv_baseurl.setOnClickListener {
            InputDialogUtils.getInstance().showInputDialog(this@ConfigActivity, config_tv_baseurl.text.toString().trim(), object : InputDialogUtils.OnInputListener {
                override fun onInputConfirm(content: String) {
                    config_tv_baseurl.text = content
                    mSpUtils.putString("config_baseurl", content)
                    update()
                    ToastUtils.showToast("设置成功！请重新登录和刷新相应页面！")
                    loginout()
                }

            })
        }
        // Changing only the H5 URL skips update() and loginout(), since the environment label
        // depends solely on the base URL.
        config_tv_h5url.setOnClickListener {
            InputDialogUtils.getInstance().showInputDialog(this@ConfigActivity, config_tv_h5url.text.toString().trim(), object : InputDialogUtils.OnInputListener {
                override fun onInputConfirm(content: String) {
                    config_tv_h5url.text = content
                    mSpUtils.putString("config_url_h5", content)
                    ToastUtils.showToast("设置成功！请刷新相应页面！")
                }

            })
        }
        // Nothing is saved here. The typed address is shown and opened once in BaseWebViewActivity
        // for checking.
        config_tv_webview.setOnClickListener {
            InputDialogUtils.getInstance().showInputDialog(this@ConfigActivity, config_tv_webview.text.toString().trim(), object : InputDialogUtils.OnInputListener {
                override fun onInputConfirm(content: String) {
                    config_tv_webview.text = content
                    BaseWebViewActivity.start(this@ConfigActivity, "测试WebView", content)
                }

            })
        }
        // The three buttons hand fixed addresses to openUrl, which passes them to whatever app
        // handles ACTION_VIEW.
        config_btn1.setOnClickListener {
            openUrl("http://d.6short.com/mallclient")
        }
        config_btn2.setOnClickListener {
            openUrl("http://d.6short.com/malluat")
        }
        config_btn3.setOnClickListener {
            openUrl("http://d.firim.info/malltest")
        }

    }

    /**
     * An empty url shows a toast instead of launching. Any non-empty string is parsed and handed
     * to the system.
     */
    private fun openUrl(url: String) {
        if (!TextUtils.isEmpty(url)) {
            val uri = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            startActivity(intent)
        } else {
            ToastUtils.showToast("更新地址出错，请联系客服哦~")
        }
    }

    /**
     * Puts one of two app key strings into the metaData bundle of the ApplicationInfo it fetched,
     * then initialises the IM client. A NameNotFoundException is only printed, and init still
     * runs.
     */
    private fun initRongCloud(isProduct: Boolean) {
        try {
            val appInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
            if (isProduct) {
                appInfo.metaData.putString("RONG_CLOUD_APP_KEY", "YOUR_PRODUCTION_APP_KEY")
            } else {
                appInfo.metaData.putString("RONG_CLOUD_APP_KEY", "YOUR_TEST_APP_KEY")
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        // The receive listener and user-info provider are set after init. The second argument of
        // setUserInfoProvider is passed as true.
        RongIM.init(this)
        RongIM.setOnReceiveMessageListener(MessageNotifier())
        RongIM.setUserInfoProvider(ShopUserInfoProvider(), true)
        // Each custom message class is registered just before its template provider, once for the
        // click message and once for the goods message.
        RongIM.registerMessageType(GoodsMsgClick::class.java)
        RongIM.registerMessageTemplate(GoodsMsgClickProvider())
        RongIM.registerMessageType(GoodsMsg::class.java)
        RongIM.registerMessageTemplate(GoodsMessageProvider())
        RongIM.getInstance().enableNewComingMessageIcon(true)
        RongIM.getInstance().enableUnreadMessageIcon(true)
    }

    /**
     * Refreshes the environment label from the stored base URL after a write, using the same
     * mapping as initView.
     */
    private fun update() {
        when (mSpUtils.getString("config_baseurl")) {
            "https://buyerapp.mall.example/" -> {
                config_tv_current.text = "正式环境"
            }
            "https://uatbuyerapp.mall.example/" -> {
                config_tv_current.text = "UAT环境"
            }
            "http://203.0.113.10:9092/" -> {
                config_tv_current.text = "测试环境"
            }
            "http://203.0.113.11:9092/" -> {
                config_tv_current.text = "开发环境"
            }
            else -> {
                config_tv_current.text = "未知"
            }
        }
    }

    /**
     * Resets login state in "USER_INFO", where the login keeps it: the login flag, the
     * system-message read count set to 0, and both tokens blanked. It then posts both logout
     * events so listeners can react.
     */
    private fun loginout() {
        // The preferences are reset before the events are posted, so subscribers that read
        // "USER_INFO" when handling them already see the logged-out values.
        val userInfo = SpUtils.getInstance("USER_INFO")
        userInfo.putBoolean("user_is_login", false)
        userInfo.putInt("user_systemmsg_read_num", 0)
        userInfo.putString("user_token", "")
        userInfo.putString("user_rongyun_token", "")
        // Both events carry this activity as their argument. LoginOutEvent is posted first, then
        // LoginOutClickEvent.
        EventBus.getDefault().post(LoginOutEvent(this))
        EventBus.getDefault().post(LoginOutClickEvent(this))
    }

}
