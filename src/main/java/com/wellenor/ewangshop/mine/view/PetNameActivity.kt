/*
 * Lets the user edit their nickname. initView fills the field from the USER_INFO preferences. The
 * toolbar title view acts as the confirm button: its handler checks the trimmed text and passes it
 * to the presenter's updateNickname. When the presenter calls back onConfirm, savePetName stores
 * the value held in mPetName, posts a PetNameChangeEvent and closes the screen. mPetName is the
 * state shared between the click handler and that callback.
 */
package com.wellenor.ewangshop.mine.view

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.widget.EditText
import android.widget.ImageView
import com.raldaro.toolslib.SpUtils
import com.raldaro.toolslib.ToastUtils
import com.wellenor.ewangshop.R
import com.wellenor.ewangshop.base.AppBaseActivity
import com.wellenor.ewangshop.contract.NicknameContract
import com.wellenor.ewangshop.event.PetNameChangeEvent
import com.wellenor.ewangshop.presenter.profile.NicknamePresenter
import org.greenrobot.eventbus.EventBus

class PetNameActivity : AppBaseActivity(), NicknameContract.INicknameView {
    /**
     * Assigned only through setPresenter. While it is null, a confirm click passes the checks but
     * sends nothing.
     */
    private var mChangePetNamePresenter: NicknamePresenter? = null
    private val mSpUtils = SpUtils.getInstance("USER_INFO")

    private var mPetName = ""
    /**
     * Saves mPetName, which by then holds the text from the latest confirm click that passed the
     * checks.
     */
    override fun onConfirm() {
        savePetName(mPetName)
    }

    override fun initView() {
        toolbarHelper!!.setSearchConfirmText("个人信息").setLeftIcon(R.drawable.ic_back).setTitle("确认")
        mPetName = mSpUtils.getString("user_petname", "")
        if (!TextUtils.isEmpty(mPetName)) findViewById<EditText>(R.id.petname_et).setText(mPetName)
    }

    override fun setPresenter(presenter: NicknamePresenter) {
        this.mChangePetNamePresenter = presenter
    }


    /**
     * The new presenter is not kept here; this activity gets it only when setPresenter hands it
     * back.
     */
    override fun initPresenter() {
        NicknamePresenter(this)
    }

    override fun initListeners() {
        toolbarHelper?.getLeftFrame()?.setOnClickListener { finish() }
        swipeRefreshLayout?.setOnRefreshListener { this.refreshData() }
        toolbarHelper?.getTitle()?.setOnClickListener {
            // The nickname is trimmed and must have at least two characters
            mPetName = findViewById<EditText>(R.id.petname_et).text.toString().trim()
            if (TextUtils.isEmpty(mPetName)) {
                ToastUtils.show("您还未填写昵称哦～")
                return@setOnClickListener
            }
            // Example: " a " trims to "a", which has length 1 and is rejected, while "ab" passes.
            // The length counts UTF-16 chars.
            if (mPetName.length < 2) {
                ToastUtils.show("昵称最少要两个字符哦~")
                return@setOnClickListener
            }
            mChangePetNamePresenter?.updateNickname(mPetName)
        }
        findViewById<ImageView>(R.id.petname_iv_delete).setOnClickListener {
            findViewById<EditText>(R.id.petname_et).setText("")
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_pet_name


    // Stores the new nickname, notifies subscribers and closes the screen
    private fun savePetName(petName: String) {
        // This is the same key that initView reads, and SMMActivity shows it as the username.
        mSpUtils.putString("user_petname", petName)
        EventBus.getDefault().post(PetNameChangeEvent(this))
        ToastUtils.show("修改成功")
        finish()
    }

    companion object Launcher {
        fun start(context: Context) {
            context.startActivity(Intent(context, PetNameActivity::class.java))
        }
    }
}
