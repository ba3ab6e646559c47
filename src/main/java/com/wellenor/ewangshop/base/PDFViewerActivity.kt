package com.wellenor.ewangshop.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.wellenor.ewangshop.R

class PDFViewerActivity : AppBaseActivity() {

    private var mFileName: String? = null
    private var mTitle: String? = null

    override fun readExtras(bundle: Bundle?) {
        super.readExtras(bundle)
        mFileName = bundle!!.getString("fileName")
        mTitle = bundle.getString("title")
    }

    override fun initView() {
        getToolbarHelper()!!.setTitle(mTitle!!).showLeft().setLeftIcon(R.drawable.ic_back)
        // 只支持 pdf 文件
        if (!mFileName!!.endsWith("pdf")) {
            showErrorView()
        }

    }

    override fun initListeners() {
        getToolbarHelper()!!.getLeftFrame().setOnClickListener { finish() }
    }

    override fun initData() {

    }

    companion object Launcher {
        fun start(context: Context, title: String, fileName: String) {
            val intent = Intent(context, PDFViewerActivity::class.java)
            intent.putExtra("fileName", fileName)
            intent.putExtra("title", title)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_pdfviewer
    }
}
