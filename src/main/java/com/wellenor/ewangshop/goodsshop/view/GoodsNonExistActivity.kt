/*
 * Shows a static "goods not found" detail screen: initView sets the toolbar text to 商品详情 with a
 * back icon and makes the goodsnoexist_fl frame visible. Tapping the toolbar's left frame finishes
 * the activity. The companion starts it without extras, and initData loads nothing.
 */
package com.wellenor.ewangshop.goodsshop.view

import android.content.Context
import android.content.Intent
import android.view.View
import com.wellenor.ewangshop.R
import com.wellenor.ewangshop.base.AppBaseActivity
import kotlinx.android.synthetic.main.activity_goods_non_exist.*

/**
 * 商品不存在详情静态页面
 */
class GoodsNonExistActivity : AppBaseActivity() {

    override fun initData() {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_goods_non_exist
    }

    override fun initView() {
        getToolbarHelper()!!.setSearchConfirmText("商品详情").setLeftIcon(R.drawable.ic_back)
        goodsnoexist_fl.visibility = View.VISIBLE
    }

    override fun initListeners() {
        getToolbarHelper()!!.getLeftFrame().setOnClickListener{
            finish()
        }
    }

    companion object ActivityLauncher {
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, GoodsNonExistActivity::class.java))
        }
    }
}
