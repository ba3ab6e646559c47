/*
 * Routes an in-app link to a screen, choosing the action from the decoded URL's path and taking
 * its arguments from the query parameters. Most paths simply start an activity, but checkLogin
 * reads the stored login state, and preOrder turns a JSON parameter into an order request. For
 * preOrder, sendPreOrder raises a loading dialog through EventBus, and PreOrderCallback lowers it
 * again when the request returns a result or an error. signTLContractCallBack reports a signing
 * result in the web view activity passed in as activity.
 */
package com.wellenor.ewangshop.base

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.orhanobut.logger.Logger
import com.google.gson.Gson
import com.raldaro.datalib.base.ApiException
import com.raldaro.datalib.base.ErrorHandlingObserver
import com.raldaro.datalib.bean.BaseBean
import com.raldaro.toolslib.SpUtils
import com.raldaro.toolslib.ToastUtils
import com.raldaro.toolslib.UrlCutUtil
import com.wellenor.ewangshop.ApiHolder
import com.wellenor.ewangshop.event.DialogLoadingEvent
import com.wellenor.ewangshop.goodsshop.view.GoodsDetailActivity
import com.wellenor.ewangshop.goodsshop.view.GoodsListActivity
import com.wellenor.ewangshop.goodsshop.view.ShopActivity
import com.wellenor.ewangshop.login.view.LoginBeforeActivity
import com.wellenor.ewangshop.model.Agreement
import com.wellenor.ewangshop.model.PreOrderBean
import com.wellenor.ewangshop.model.api.ApiAddOrderBean
import com.wellenor.ewangshop.network.OrderRepositoryImpl
import com.wellenor.ewangshop.ordermanage.view.WriteOrderActivity
import java.net.URLDecoder
import org.greenrobot.eventbus.EventBus

object UrlJumpHandler {

    fun handleUrl(context: Context, webUrl: String?, activity: BaseWebViewActivity? = null) {
        Logger.d(webUrl)
        if (TextUtils.isEmpty(webUrl)) {
            return
        }
        // The whole URL is decoded once, so the path test and the parameter splitting below all
        // see decoded text.
        val decodeUrl = URLDecoder.decode(webUrl, "UTF-8")
        val path = UrlCutUtil.getPathWithoutQuery(decodeUrl);
        // onlyUrl links are split with onlyUrlSplit instead of urlSplit and return before the
        // generic split below.
        if (path == "onlyUrl") {
            val params = UrlCutUtil.onlyUrlSplit(decodeUrl)
            val title = params["title"]
            val loadingUrl = params["url"]
            BaseWebViewActivity.launcher.start(
                context,
                title,
                loadingUrl

            )
            return
        }

        val params = UrlCutUtil.urlSplit(decodeUrl)
        if (path == "active") {
            //活动
            val title = params["title"]
            val loadingUrl = params["url"]
            BaseWebViewActivity.launcher.start(
                context,
                if (TextUtils.isEmpty(title)) "商品列表" else title!!,
                loadingUrl
            )
        } else if (path == "goodsList") {
            //商品列表
            val goodsListType = params["type"]
            val keyword = params["keyword"]
            val title = params["title"]
            val isNewEnjoy = params["isNewEnjoy"]
            val uniqueFeatureId = params["uniqueFeatureId"]
            val isHelpPoor = params["isHelpPoor"]
            GoodsListActivity.start(
                context,
                if (TextUtils.isEmpty(title)) "商品列表" else title!!,
                goodsListType,
                isNewEnjoy,
                uniqueFeatureId,
                isHelpPoor,
                keyword
            )
        } else if (path == "goodsDetail") {
            //商品详情
            val id = params["id"]!!
            GoodsDetailActivity.start(context, id);
        } else if (path == "shopList") {
            //店铺列表
            val shopListType = params["type"]
            val keyword = params["keyword"]
        } else if (path == "shopDetail") {
            //店铺详情
            val id = params["id"]
            val shopName = params["shopName"]
            ShopActivity.start(context, id ?: "", shopName)

        } else if (path == "serachType") {
            //不做处理
        } else if (path == "share") {
            //分享
            val url = params["url"]
            val img = params["img"]
            val title = params["title"]
            val des = params["des"]
            // The context must be an Activity, or this cast throws ClassCastException.
            SocialShareHelper().share(context as Activity, url, img, title, des)
        } else if (path == "checkLogin") {
            //检查登录并跳转页面
            val finalUrl: String?
            val spUtils = SpUtils.getInstance("USER_INFO")

            val user_is_login = spUtils.getBoolean("user_is_login", false)
            val user_id = spUtils.getString("user_id", "")
            val user_token = spUtils.getString("user_token", "")
            // Login state, id and token come from the USER_INFO preferences; when logged out, the
            // login screen opens instead of the target page.
            if (user_is_login) {
                finalUrl = params["url"]
                val title = params["title"]
                var pageUrl = finalUrl
                // The user's id and token go only to the app's own H5 pages.
                if (!TextUtils.isEmpty(pageUrl) && Uri.parse(finalUrl).host == Uri.parse(ApiHolder.h5Url()).host) {
                    // For example, ".../page" becomes ".../page?userId=7&token=abc"; the
                    // parameters are appended with "?" whatever the URL already holds.
                    pageUrl = "${finalUrl}?userId=${user_id}&token=${user_token}"
                }
                // Inside a web view activity the page loads in place instead of stacking a new
                // activity.
                if (context is BaseWebViewActivity) {
                    context.openUrl(pageUrl)
                } else {
                    BaseWebViewActivity.launcher.start(
                        context,
                        title,
                        pageUrl
                    )
                }
            } else {
                LoginBeforeActivity.launcher.start(context)
            }
        } else if (path == "preOrder") {
            //预下单

            val data = params["data"]
            // A missing data parameter only shows a toast and sends nothing.
            if (TextUtils.isEmpty(data)) {
                ToastUtils.showToast("商品信息有误")
                return
            }
            try {
                val apiAddOrderBean: ApiAddOrderBean = Gson().fromJson(data, ApiAddOrderBean::class.java)
                sendPreOrder(context, apiAddOrderBean)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else if (path == "signTLContractCallBack") {

            // rps is read from the raw, undecoded webUrl, not from decodeUrl.
            val uri = Uri.parse(webUrl)
            val rps = uri?.getQueryParameter("rps")
            if (!rps.isNullOrEmpty()){
                // With no activity passed in, the callback shows nothing.
                if(activity!=null){
                    val data: Agreement? = Gson().fromJson(rps, Agreement::class.java)
                    // Signing counts as successful only when the parsed result equals "OK";
                    // anything else, including a null parse, shows the failure tip.
                    if(data!=null && data.signedValue.result == "OK"){
                        activity.showTip("签约成功，请返回提现页面继续提现!", true)
                    }else{
                        activity.showTip("签约失败!", true)
                    }
                }
            }
        }
    }


    /**
     * Receives the pre-order reply: on success it hides the loading dialog and opens the order
     * form with the returned data; on failure it hides the dialog and shows a toast only for an
     * ApiException that has a non-empty message.
     */
    class PreOrderCallback(private val context: Context) :
        ErrorHandlingObserver<BaseBean<PreOrderBean>>() {
        override fun onNext(preOrderBaseBean: BaseBean<PreOrderBean>) {
            EventBus.getDefault().post(DialogLoadingEvent(context, false))
            WriteOrderActivity.start(context, preOrderBaseBean.data, null, null, null)
        }

        override fun onError(e: Throwable) {
            super.onError(e)
            EventBus.getDefault().post(DialogLoadingEvent(context, false))
            if (e is ApiException) {
                if (!TextUtils.isEmpty(e.getErrorMsg())) {
                    ToastUtils.showToast(e.getErrorMsg())
                }
            }
        }
    }


    private fun sendPreOrder(context: Context, apiAddOrderBean: ApiAddOrderBean) {
        // The loading dialog is raised before subscribing; PreOrderCallback posts the matching
        // false event in onNext and onError.
        EventBus.getDefault().post(DialogLoadingEvent(context, true))
        val orderRepository = OrderRepositoryImpl.getInstance()
        orderRepository.createPreOrder(apiAddOrderBean).subscribe(PreOrderCallback(context))
    }

}
