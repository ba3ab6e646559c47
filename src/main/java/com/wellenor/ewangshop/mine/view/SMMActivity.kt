/*
 * Shows the user's invitation card. initView reads the user id, avatar URL and nickname from the
 * USER_INFO preferences, loads the avatar cropped to a circle, renders the invitation link as a QR
 * code and keeps that link in mSMMUrl. The invite button then puts mSMMUrl into a SocialShareBean
 * and hands it to SocialShareHelper, so initView must run before a click can share a non-null URL.
 */
package com.wellenor.ewangshop.mine.view

import android.content.Context
import android.content.Intent
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.raldaro.toolslib.GlobalContext
import com.raldaro.toolslib.QrCodeUtils
import com.raldaro.toolslib.SpUtils
import com.raldaro.widgetlib.statusbar.StatusBarHelper
import com.wellenor.ewangshop.ApiHolder
import com.wellenor.ewangshop.R
import com.wellenor.ewangshop.base.AppBaseActivity
import com.wellenor.ewangshop.base.SocialShareHelper
import com.wellenor.ewangshop.model.SocialShareBean

class SMMActivity : AppBaseActivity() {
    private val mSpUtils = SpUtils.getInstance("USER_INFO")

    override fun initView() {
        StatusBarHelper.setTranslucent(this, true)
        StatusBarHelper.setLightMode(this)
        val uid = mSpUtils.getString("user_id")
        val avatar = mSpUtils.getString("user_head_pic_url")
        val username = mSpUtils.getString("user_petname")
        // The placeholder and the error drawable are the same default head, so a missing or
        // failing avatar URL still shows that picture.
        Glide.with(GlobalContext.context).load(avatar)
                .placeholder(R.drawable.ic_mine_head_default)
                .error(R.drawable.ic_mine_head_default)
                .transform(CircleCrop())
                .into(findViewById<ImageView>(R.id.smm_iv_head))
        // The invitation link is both shared and shown as a QR code
        mSMMUrl = ApiHolder.buildShareUrl(uid, username)
        // The QR image comes from a second buildShareUrl call with the same uid and username as
        // the shared link.
        QrCodeUtils.showDefaultQrCode(ApiHolder.buildShareUrl(uid, username), findViewById<ImageView>(R.id.smm_iv_qrcode))
        findViewById<TextView>(R.id.smm_tv_username).text = username
    }

    override fun initListeners() {
        findViewById<FrameLayout>(R.id.smm_fl_left).setOnClickListener {
            finish()
        }

        swipeRefreshLayout?.setOnRefreshListener { this.refreshData() }
        findViewById<Button>(R.id.smm_btn_invite).setOnClickListener {
            val shareBean = SocialShareBean().apply {
                shareTitle = "邀请赚佣金"
                shareDes = "邀请好友下单得佣金,最高得商品金额20%！！！"
                // This is qualified with this@SMMActivity because inside apply, this refers to the
                // SocialShareBean.
                shareUrl = this@SMMActivity.mSMMUrl
                addSources = true
            }
            SocialShareHelper().share(this, shareBean)
        }
    }

    private var mSMMUrl: String? = null
    override fun initPresenter() {

    }

    override fun getLayoutId(): Int = R.layout.activity_smm


    /**
     * Starts the screen without extras; all its data comes from the stored preferences.
     */
    companion object Launcher {
        fun start(context: Context) {
            context.startActivity(Intent(context, SMMActivity::class.java))
        }
    }
}
