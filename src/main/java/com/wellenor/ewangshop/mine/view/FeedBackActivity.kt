/*
 * Collects free-text feedback, shows a live length counter out of 200, and sends trimmed,
 * non-empty text to FeedbackPresenter. The presenter is built in initData with this view, and it
 * reaches the mFeedBackPresenter field only through setPresenter. On success, onSubmitSuccess
 * clears the field, shows a toast and finishes.
 */
package com.wellenor.ewangshop.mine.view

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.raldaro.toolslib.ToastUtils
import com.wellenor.ewangshop.R
import com.wellenor.ewangshop.base.AppBaseActivity
import com.wellenor.ewangshop.contract.FeedBackContract
import com.wellenor.ewangshop.presenter.profile.FeedbackPresenter

/**
 * 意见反馈
 */
class FeedBackActivity : AppBaseActivity(), FeedBackContract.IFeedbackView {

    private var mFeedBackPresenter: FeedbackPresenter? = null

    override fun initData() {
        // The new instance is not stored here, and submits do nothing until setPresenter has
        // filled the field.
        FeedbackPresenter(this)
    }

    override fun initView() {
        toolbarHelper?.setTitle("意见反馈")?.setLeftIcon(R.drawable.ic_back)
    }

    override fun initListeners() {
        toolbarHelper!!.getLeftFrame().setOnClickListener {
            finish()
        }

        val contentET = findViewById<EditText>(R.id.feedback_et_content)

        //监听ET输入长度
        contentET.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The raw, untrimmed length is counted, so "ab " shows 3/200; nothing here
                // enforces the 200 limit.
                findViewById<TextView>(R.id.feedback_tv_content_length).text = "${s.toString().length}/200"
            }
        })

        //提交意见
        findViewById<Button>(R.id.feedback_bt_go).setOnClickListener {
            // Trimming first means input of only spaces becomes empty and shows the toast instead
            // of being submitted.
            val content = contentET.text.toString().trim()
            if (TextUtils.isEmpty(content))
                ToastUtils.show("您还未填写任何意见哦～")
            else
                mFeedBackPresenter?.submitFeedback(content)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_feed_back

    override fun setPresenter(presenter: FeedbackPresenter) {
        this.mFeedBackPresenter = presenter
    }

    override fun onSubmitSuccess() {
        showSuccessAndFinish()
    }

    private fun showSuccessAndFinish() {
        // Clearing the text fires onTextChanged again, so the counter drops to 0/200 before the
        // screen finishes.
        findViewById<EditText>(R.id.feedback_et_content).setText("")
        ToastUtils.show("提交成功")
        finish()
    }

    companion object Launcher {
        fun start(context: Context) {
            context.startActivity(Intent(context, FeedBackActivity::class.java))
        }
    }
}
