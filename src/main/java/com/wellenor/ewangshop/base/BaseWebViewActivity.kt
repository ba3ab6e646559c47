/*
 * Shows a web page inside the app, with a toolbar, a progress bar, and loading and error views.
 * Callers start it through the companion, which passes a title, a URL and a status bar style as
 * intent extras. readExtras copies these into fields that initView then uses to style the toolbar,
 * set up the WebView and load the page. Back actions walk the page history before closing, and
 * tapping the error view retries initView.
 */
package com.wellenor.ewangshop.base

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

import com.orhanobut.logger.Logger

import com.raldaro.toolslib.AppUtils
import com.raldaro.widgetlib.dialog.DialogUtils
import com.raldaro.widgetlib.dialog.OnDialogClickListener
import com.wellenor.ewangshop.R

class BaseWebViewActivity : AppBaseActivity() {

    private var mTitle: String? = null
    private var mUrl: String? = null
    // 是否显示亮色的状态栏字体,默认亮色
    private var isShowLightBar = true

    companion object Launcher {
        /**
         * Returns the companion object itself, so callers can reach start and startWithLightBar
         * through it.
         */
        val launcher get() = this

        /**
         * isShowLightBar is left out here, so readExtras defaults it to true and the page gets the
         * light status bar.
         */
        fun start(context: Context, title: String?, url: String?) {
            val intent = Intent(context, BaseWebViewActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("url", url)
            context.startActivity(intent)
        }

        fun startWithLightBar(context: Context, title: String?, url: String?,isShowLightBar: Boolean){
            val intent = Intent(context, BaseWebViewActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("url", url)
            intent.putExtra("isShowLightBar", isShowLightBar)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_base_web_view

    override fun readExtras(bundle: Bundle?) {
        super.readExtras(bundle)
        // The bundle must be non-null. A title that is missing or null falls back to a fixed
        // default. A missing URL becomes empty, which initView shows as the error view.
        mTitle = bundle!!.getString("title", "一网乡汇")
        mUrl = bundle.getString("url", "")
        isShowLightBar = bundle.getBoolean("isShowLightBar",true)
    }

    override fun afterInit() {

    }

    fun openUrl(url: String?) {
        // The progress callback set in initView hides this loading view once progress reaches 100.
        showLoading()
        findViewById<WebView>(R.id.base_webview).loadUrl(url)
    }

    fun showTip(tip: String,finish : Boolean) {
        // Shows a one-button tip dialog. Confirming closes the activity only when finish is true,
        // and cancelling does nothing.
        DialogUtils.getInstance().showTipDialog(this, tip, "确定", object : OnDialogClickListener {
            override fun onConfirm() {
                if(finish){
                    finish()
                }
            }
            override fun onCancel() {

            }
        })
    }


    @SuppressLint("SetJavaScriptEnabled")
    override fun initView() {
        // Reads mTitle and isShowLightBar, so readExtras must run first. The light bar uses the
        // default back icon, and the dark one uses the white icon.
        if (isShowLightBar) {
            setLightStatusBar()
            getToolbarHelper()!!.setTitle(mTitle ?: "").showLeft().setLeftIcon(R.drawable.ic_back)
        } else {
            getToolbarHelper()!!.setTitle(mTitle ?: "").showLeft().setLeftIcon(R.drawable.ic_back_white)
        }
        Logger.d(mUrl)

        // The loading view is shown in both branches. With an empty URL, the error view is shown
        // and no WebView settings or clients are applied.
        showLoading()
        if (TextUtils.isEmpty(mUrl)) {
            showErrorView()
        } else {
            findViewById<WebView>(R.id.base_webview).loadUrl(mUrl)
            val webSettings = findViewById<WebView>(R.id.base_webview).settings
            // Appends ;eshop;eshopVersion to the default user agent, followed directly by the
            // app's version name with no separator.
            webSettings.setUserAgentString(webSettings.userAgentString + ";eshop" + ";eshopVersion" + AppUtils.getVersionName(this))
            // Keeps page text at 100 percent whatever the system font size is.
            webSettings.textZoom = 100
            // 缩放至屏幕的大小
            webSettings.useWideViewPort = true
            // 设置支持viewport属性，整个页面放入到webView窗口中
            webSettings.loadWithOverviewMode = true
            webSettings.javaScriptEnabled = true
            webSettings.domStorageEnabled = true
            webSettings.javaScriptCanOpenWindowsAutomatically = true
            // No second window is made: a link or script that asks for a new one loads here.
            webSettings.setSupportMultipleWindows(false)
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            }
            //允许WebView从网络中读取图片资源
            webSettings.blockNetworkImage = false;
            findViewById<WebView>(R.id.base_webview).setWebChromeClient(object : WebChromeClient() {
                override fun onProgressChanged(view: WebView?, newProgress: Int) {
                    // For example, progress 40 shows the bar at 40. Only 100 hides the bar along
                    // with the loading view.
                    if (newProgress == 100) {
                        hideLoading()
                        findViewById<ProgressBar>(R.id.webview_pb).setVisibility(View.GONE)
                    } else {
                        findViewById<ProgressBar>(R.id.webview_pb).setVisibility(View.VISIBLE)
                        findViewById<ProgressBar>(R.id.webview_pb).setProgress(newProgress)
                    }
                    super.onProgressChanged(view, newProgress)
                }
            })

            findViewById<WebView>(R.id.base_webview).setWebViewClient(object : WebViewClient() {
                override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                    when (!TextUtils.isEmpty(url)) {
                        true -> {
                            return if (url!!.startsWith("eshopaction://") || url.startsWith("eshopAction://")) {
                                UrlJumpHandler.handleUrl(this@BaseWebViewActivity, url, this@BaseWebViewActivity)
                                true
                            } else {
                                false
                            }
                        }
                        false -> {
                            return false
                        }
                    }
                }
            })
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back steps through the page history first. With no history left, the key goes to the
        // parent class.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && findViewById<WebView>(R.id.base_webview).canGoBack()) {
            findViewById<WebView>(R.id.base_webview).goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun initListeners() {
        // Toolbar back goes back in the page history if it can, and otherwise closes the activity.
        getToolbarHelper()!!.getLeftFrame().setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View?) {
                if (findViewById<WebView>(R.id.base_webview).canGoBack()) {
                    findViewById<WebView>(R.id.base_webview).goBack()
                } else {
                    finish()
                }
            }
        })
        getErrorLayout()!!.setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View?) {
                // Taps are ignored while the loading view is shown, so a retry cannot start during
                // a load.
                if (getLoadingLayout()!!.isShown) {
                    return
                }
                // Retries by running all of initView again, which reapplies the toolbar, settings
                // and clients and reloads mUrl.
                initView()
            }
        })
    }
}
