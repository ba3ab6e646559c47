/*
 * Shows a form for adding or editing a delivery address and hands the result to an
 * AddressPresenter for saving or deleting. Launcher extras are read into isAddNew and
 * mAddressBean, and initView uses them to choose the mode: add mode starts from an empty
 * AddressBean, while edit mode fills the form from the passed bean and shows a delete action. The
 * area picker callback and submit both write into the same mAddressBean, which is then passed
 * whole to the presenter. Save and delete successes post an AddressNewEvent on EventBus and close
 * the screen.
 */
package com.wellenor.ewangshop.address.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.Button
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView

import com.raldaro.toolslib.ToastUtils
import com.raldaro.toolslib.ValidationUtils
import com.raldaro.widgetlib.DialogHelper
import com.raldaro.widgetlib.pickerview.PickerViewHelper
import com.wellenor.ewangshop.R
import com.wellenor.ewangshop.address.contract.AddressContract
import com.wellenor.ewangshop.address.presenter.AddressPresenter
import com.wellenor.ewangshop.base.AppBaseActivity
import com.wellenor.ewangshop.event.AddressNewEvent
import com.wellenor.ewangshop.model.AddressBean

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus

/**
 * 地址编辑
 */
class EditAddressActivity : AppBaseActivity(), AddressContract.AddressView {


    /**
     * Set only through setPresenter. While it is null, the safe calls in submit and the delete
     * confirm skip the request silently.
     */
    private var mAddressPresenter: AddressPresenter? = null
    /**
     * 是否为新增地址，新增地址为true，编辑地址为false
     */
    private var isAddNew: Boolean = false

    /**
     * The one object edited in place. The picker writes province, city and area into it, and
     * submit writes the remaining fields before saving it.
     */
    private var mAddressBean: AddressBean? = null

    /**
     * The new presenter is not stored here; mAddressPresenter is filled only when setPresenter is
     * called.
     */
    override fun initPresenter() {
        AddressPresenter(this)
    }

    /**
     * A null bundle throws here. When the key is absent, getBoolean returns the given default of
     * false, so edit mode is chosen.
     */
    override fun readExtras(bundle: Bundle?) {
        isAddNew = bundle!!.getBoolean("isAddNew", false)
        mAddressBean = bundle.getSerializable("addressBean") as AddressBean?
    }

    override fun showAddresses(data: List<AddressBean>?) {
        // do nothing
    }

    /**
     * The event is posted before finish, so subscribers hear of the change while this screen is
     * closing.
     */
    override fun onDeleteSuccess() {
        ToastUtils.instance.show("删除成功")
        EventBus.getDefault().post(AddressNewEvent(this))
        finish()
    }

    override fun setPresenter(presenter: AddressPresenter) {
        this.mAddressPresenter = presenter
    }

    /**
     * Same closing sequence as onDeleteSuccess: toast, AddressNewEvent, finish.
     */
    override fun onSaveSuccess() {
        ToastUtils.instance.show("保存成功")
        EventBus.getDefault().post(AddressNewEvent(this))
        finish()
    }

    /**
     * The mode depends on isAddNew, so readExtras must already have run.
     */
    override fun initView() {
        if (isAddNew) {
            getToolbarHelper()!!.setSearchConfirmText("新增地址")
                    .setLeftIcon(R.drawable.ic_back)
            mAddressBean = AddressBean()
        } else {
            getToolbarHelper()!!.setSearchConfirmText("编辑地址")
                    .setTitle("删除")
                    .setLeftIcon(R.drawable.ic_back)
            fillAddressFields()

        }
        initPickerView()
    }

    override fun initListeners() {
        getToolbarHelper()!!.getLeftFrame().setOnClickListener { finish() }
        // In edit mode the toolbar title reads "删除" and serves as the delete button. Deletion runs
        // only after the confirm dialog's onConfirm.
        getToolbarHelper()!!.getTitle().setOnClickListener {
            DialogHelper.instance.create().showConfirm(this@EditAddressActivity, "确定要删除吗", object : DialogHelper.ConfirmListener {
                override fun onConfirm() {
                    showLoading()
                    mAddressPresenter?.delete(mAddressBean?.id.toString())

                }

                override fun onCancel() {

                }
            })
        }
        // 设置下拉刷新事件
        getSwipeRefreshLayout()?.setOnRefreshListener {

            refreshData()
        }

        // onSelected stores the three parts in the bean, and onDisplay writes the visible text.
        // Submit checks that visible text, not the bean fields.
        findViewById<TextView>(R.id.editaddress_tv_area).setOnClickListener {
            mPickerViewHelper?.show(object : PickerViewHelper.Callback {
                override fun onSelected(province: String?, city: String?, area: String?) {

                    mAddressBean?.provinceText = province
                    mAddressBean?.cityText = city
                    mAddressBean?.areaText = area
                }

                override fun onDisplay(text: String) {
                    findViewById<TextView>(R.id.editaddress_tv_area).text = text
                }
            })
        }
        findViewById<Button>(R.id.editaddress_btn_confirm).setOnClickListener {
            submit()
        }
    }

    /**
     * The checks run in a fixed order, and the first failure shows its toast and returns without
     * saving. For example, a username of "  " trims to empty and stops at the first check, even if
     * the phone is also missing.
     */
    private fun submit() {


        val username = findViewById<EditText>(R.id.editaddress_et_username).text.toString().trim()
        val userPhone = findViewById<EditText>(R.id.editaddress_et_userphone).text.toString().trim()
        val area = findViewById<TextView>(R.id.editaddress_tv_area).text.toString().trim()
        val detailAddress = findViewById<EditText>(R.id.editaddress_et_detailaddress).text.toString().trim()

        if (TextUtils.isEmpty(username)) {
            ToastUtils.instance.show("您还未填写收件人哦~")
            return
        }

        if (TextUtils.isEmpty(userPhone)) {
            ToastUtils.instance.show("您还未填写手机号码哦～")
            return
        }
        // Format is checked only after emptiness, so an empty phone number gets the "not filled"
        // message instead.
        if (!ValidationUtils.instance.isValidPhone(userPhone)) {
            ToastUtils.instance.show("您填写的手机号码不准确哦~")
            return
        }
        if (TextUtils.isEmpty(area)) {
            ToastUtils.instance.show("您还未选择所在地区哦~")
            return
        }
        if (TextUtils.isEmpty(detailAddress)) {
            ToastUtils.instance.show("您还未填写详细地址哦~")
            return
        }

        // The bean is written only after every check has passed.
        mAddressBean?.addressee = username
        mAddressBean?.addresseePhone = userPhone
        mAddressBean?.districtText = detailAddress
        val isDefault = findViewById<Switch>(R.id.editaddress_st_default)
        // The default flag is stored as the string "1" or "0". fillAddressFields reads it back
        // with equals("1").
        if (isDefault.isChecked) {
            mAddressBean?.isDefault = "1"
        } else {
            mAddressBean?.isDefault = "0"
        }
        showLoading()
        // In add mode initView has already assigned a fresh bean. In edit mode the bean comes from
        // the extras.
        mAddressPresenter?.save(mAddressBean!!)
    }

    private var mPickerViewHelper: PickerViewHelper? = null
    private fun initPickerView() {
        // The picker helper is built through an Observable on Schedulers.io() that completes with
        // no items. Until it is ready, mPickerViewHelper is null and tapping the area field does
        // nothing.
        this.addDisposable(Observable.create<Int> { emitter ->
            mPickerViewHelper = PickerViewHelper().attach(this@EditAddressActivity)
            emitter.onComplete()
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe())
    }

    @SuppressLint("SetTextI18n")
    private fun fillAddressFields() {
        if (mAddressBean != null) {
            findViewById<EditText>(R.id.editaddress_et_username).setText(mAddressBean?.addressee)
            findViewById<EditText>(R.id.editaddress_et_userphone).setText(mAddressBean?.addresseePhone)
            // The three parts are joined with single spaces. A later picker selection replaces
            // this text through onDisplay.
            findViewById<TextView>(R.id.editaddress_tv_area).text = "${mAddressBean?.provinceText} ${mAddressBean?.cityText} ${mAddressBean?.areaText}"
            findViewById<EditText>(R.id.editaddress_et_detailaddress).setText(mAddressBean?.districtText)
            val isDefault = findViewById<Switch>(R.id.editaddress_st_default)
            // equals on a nullable String returns false for null, so the switch is left unchecked.
            isDefault.isChecked = mAddressBean?.isDefault.equals("1")
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_edit_address
    }

    companion object Launcher {
        /**
         * Only the isAddNew extra is sent, so no bean arrives with it.
         */
        fun startNew(context: Context, isAddNew: Boolean) {
            val intent = Intent(context, EditAddressActivity::class.java)
            intent.putExtra("isAddNew", isAddNew)
            context.startActivity(intent)
        }

        /**
         * isAddNew is not sent, so readExtras reads false and the screen opens in edit mode with
         * this bean.
         */
        fun startEditor(context: Context, addressBean: AddressBean) {
            val intent = Intent(context, EditAddressActivity::class.java)
            intent.putExtra("addressBean", addressBean)
            context.startActivity(intent)
        }
    }
}
