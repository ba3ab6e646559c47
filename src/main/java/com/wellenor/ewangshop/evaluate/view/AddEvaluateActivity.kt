package com.wellenor.ewangshop.evaluate.view

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import com.raldaro.datalib.base.ApiException
import com.raldaro.datalib.base.ErrorHandlingObserver
import com.raldaro.datalib.bean.BaseBean
import com.raldaro.toolslib.ToastUtils
import com.wellenor.ewangshop.R
import com.wellenor.ewangshop.base.AppBaseActivity
import com.wellenor.ewangshop.evaluate.contract.AddEvaluateContract
import com.wellenor.ewangshop.evaluate.presenter.AddEvaluatePresenter
import com.wellenor.ewangshop.event.OrderStatusChangeEvent
import com.wellenor.ewangshop.model.UploadPicListBean
import com.wellenor.ewangshop.model.api.ApiAddEvaluateBean
import com.wellenor.ewangshop.network.OrderRepositoryImpl
import com.wellenor.ewangshop.upload.UploadPicHelper
import kotlinx.android.synthetic.main.activity_add_evaluate.*
import org.greenrobot.eventbus.EventBus
import java.io.File

/** 评价: stars, text and up to five pictures for the goods of a received order. */
class AddEvaluateActivity : AppBaseActivity(), AddEvaluateContract.AddEvaluateContractView {
    private var orderId = ""
    private var presenter: AddEvaluatePresenter? = null
    private val picPaths: MutableList<String> = ArrayList()
    private val uploadPicHelper = UploadPicHelper()

    companion object {
        fun start(context: Context, orderId: String) {
            context.startActivity(Intent(context, AddEvaluateActivity::class.java).putExtra("orderId", orderId))
        }
    }

    override fun getLayoutId() = R.layout.activity_add_evaluate

    override fun readExtras(bundle: Bundle?) {
        orderId = bundle?.getString("orderId") ?: ""
    }

    override fun initPresenter() {
        AddEvaluatePresenter(this)
    }

    override fun setPresenter(presenter: AddEvaluatePresenter) {
        this.presenter = presenter
    }

    override fun initView() {
        toolbarHelper!!.setTitle("评价").setLeftIcon(R.drawable.ic_back)
        addevaluate_crb.star = 5
        // The n-th star gives n stars.
        for (i in 0 until addevaluate_crb.childCount) addevaluate_crb.getChildAt(i).setOnClickListener { addevaluate_crb.star = i + 1 }
    }

    override fun initListeners() {
        toolbarHelper!!.getLeftFrame().setOnClickListener { finish() }
        addevaluate_tv_add_pic.setOnClickListener { uploadPicHelper.pickImages(this, picPaths) }
        addevaluate_btn_submit.setOnClickListener { submit() }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        uploadPicHelper.onActivityResult(this, addevaluate_rv_pic, requestCode, resultCode, data)
    }

    /** The pictures go up first; their addresses are sent with the stars and the text. */
    private fun submit() {
        showLoading()
        if (picPaths.isEmpty()) {
            send("")
            return
        }
        OrderRepositoryImpl.getInstance().uploadPics(picPaths.map { file(it) })
            .subscribe(object : ErrorHandlingObserver<BaseBean<UploadPicListBean>>() {
                override fun onNext(t: BaseBean<UploadPicListBean>) {
                    send(t.data?.list?.joinToString(",") ?: "")
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    if (e is ApiException && !TextUtils.isEmpty(e.errorMsg)) ToastUtils.showToast(e.errorMsg)
                    hideLoading()
                }
            })
    }

    private fun send(pictures: String) {
        val bean = ApiAddEvaluateBean()
        bean.orderId = orderId
        // Grades run to 10, two for each star, as the evaluation lists read them.
        bean.comGrade = (addevaluate_crb.star * 2).toString()
        bean.comContent = addevaluate_et_content.text.toString().trim()
        bean.commentPictures = pictures
        presenter?.addEvaluate(bean)
    }

    /** A picked file, or a picked content: Uri copied into a file. */
    private fun file(path: String): File {
        if (!path.startsWith("content:")) return File(path)
        val file = File(cacheDir, "evaluate_${System.nanoTime()}.png")
        contentResolver.openInputStream(Uri.parse(path))!!.use { input -> file.outputStream().use { input.copyTo(it) } }
        return file
    }

    override fun onAddEvaluateSuccess() {
        hideLoading()
        ToastUtils.showToast("评价成功")
        EventBus.getDefault().post(OrderStatusChangeEvent(this))
        finish()
    }

    override fun onAddEvaluateError(msg: String) {}
}
