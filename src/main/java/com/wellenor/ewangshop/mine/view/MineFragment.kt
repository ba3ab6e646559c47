package com.wellenor.ewangshop.mine.view

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.raldaro.datalib.base.ErrorHandlingObserver
import com.raldaro.datalib.bean.BaseBean
import com.raldaro.toolslib.PhoneUtils
import com.raldaro.toolslib.SpUtils
import com.raldaro.toolslib.ToastUtils
import com.raldaro.widgetlib.DialogUtils
import com.wellenor.ewangshop.R
import com.wellenor.ewangshop.account.contract.UserInfoContract
import com.wellenor.ewangshop.account.presenter.UserInfoPresenter
import com.wellenor.ewangshop.address.view.AddressActivity
import com.wellenor.ewangshop.base.AppBaseActivity
import com.wellenor.ewangshop.collect.view.CollectGoodsActivity
import com.wellenor.ewangshop.collect.view.CollectShopActivity
import com.wellenor.ewangshop.contract.PresenterContract
import com.wellenor.ewangshop.evaluate.view.MyEvaluateActivity
import com.wellenor.ewangshop.event.LoginOutEvent
import com.wellenor.ewangshop.event.LoginSuccessEvent
import com.wellenor.ewangshop.groupbuy.view.GroupBuyListActivity
import com.wellenor.ewangshop.groupbuy.view.GroupBuyMeActivity
import com.wellenor.ewangshop.login.view.LoginBeforeActivity
import com.wellenor.ewangshop.message.view.MessageActivity
import com.wellenor.ewangshop.model.UserInfoBean
import com.wellenor.ewangshop.network.ApiClient
import com.wellenor.ewangshop.ordermanage.view.OrderManageActivity
import com.wellenor.ewangshop.presenter.profile.AccountPresenter
import com.wellenor.ewangshop.refund.view.RefundListActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 我的: the user (nickname, avatar, phone) when logged in, a login entry when not, and the rows
 * of the screens of the user's own (addresses, refunds, account, about).
 */
class MineFragment : Fragment(), UserInfoContract.UserInfoView, PresenterContract.ContractView {

    private val spUtils = SpUtils.getInstance("USER_INFO")
    private var userInfoPresenter: UserInfoPresenter? = null
    private var accountPresenter: AccountPresenter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_mine, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        UserInfoPresenter(this)
        AccountPresenter(this)
        EventBus.getDefault().register(this)
        view.findViewById<View>(R.id.mine_tv_login).setOnClickListener { LoginBeforeActivity.start(requireContext()) }
        view.findViewById<View>(R.id.mine_tv_address).setOnClickListener {
            if (!base().isLogin()) AddressActivity.startManage(requireContext(), true)
        }
        view.findViewById<View>(R.id.mine_tv_refund).setOnClickListener {
            if (!base().isLogin()) RefundListActivity.start(requireContext())
        }
        view.findViewById<View>(R.id.mine_tv_groupbuy_me).setOnClickListener {
            if (!base().isLogin()) GroupBuyMeActivity.start(requireContext(), 0)
        }
        view.findViewById<View>(R.id.mine_tv_groupbuy_today).setOnClickListener { GroupBuyListActivity.start(requireContext()) }
        view.findViewById<View>(R.id.mine_tv_collect_shop).setOnClickListener {
            if (!base().isLogin()) CollectShopActivity.start(requireContext())
        }
        view.findViewById<View>(R.id.mine_tv_collect_goods).setOnClickListener {
            if (!base().isLogin()) CollectGoodsActivity.start(requireContext())
        }
        view.findViewById<View>(R.id.mine_tv_about).setOnClickListener { AboutOurActivity.start(requireContext()) }
        view.findViewById<View>(R.id.mine_tv_message).setOnClickListener {
            if (!base().isLogin()) MessageActivity.start(requireContext())
        }
        view.findViewById<View>(R.id.mine_tv_all_orders).setOnClickListener { openOrders(0) }
        view.findViewById<View>(R.id.mine_tv_my_evaluate).setOnClickListener {
            if (!base().isLogin()) MyEvaluateActivity.start(requireContext())
        }
        view.findViewById<View>(R.id.mine_tv_account_security).setOnClickListener {
            if (!base().isLogin()) AccountSecurityActivity.start(requireContext())
        }
        view.findViewById<View>(R.id.mine_tv_logout).setOnClickListener {
            if (!base().isLogin()) confirm("确定要退出登录吗？") { logout() }
        }
        view.findViewById<View>(R.id.mine_tv_delete_account).setOnClickListener {
            if (!base().isLogin()) confirm("注销后账号将无法恢复，确定要注销吗？") { accountPresenter?.onFinish() }
        }
        refresh()
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginChanged(event: Any) {
        if (event is LoginSuccessEvent || event is LoginOutEvent) refresh()
    }

    /** Shows what is stored, and asks the server for the current profile when logged in. */
    private fun refresh() {
        val loggedIn = spUtils.getBoolean("user_is_login", false)
        val root = view ?: return
        root.findViewById<View>(R.id.mine_tv_login).visibility = if (loggedIn) View.GONE else View.VISIBLE
        root.findViewById<View>(R.id.mine_ll_user).visibility = if (loggedIn) View.VISIBLE else View.GONE
        root.findViewById<View>(R.id.mine_tv_logout).visibility = if (loggedIn) View.VISIBLE else View.GONE
        root.findViewById<View>(R.id.mine_tv_delete_account).visibility = if (loggedIn) View.VISIBLE else View.GONE
        if (loggedIn) {
            showProfile(spUtils.getString("user_petname", ""), spUtils.getString("user_phone", ""),
                spUtils.getString("user_head_pic_url", ""))
            userInfoPresenter?.loadUserInfo()
        } else {
            root.findViewById<ImageView>(R.id.mine_iv_avatar).setImageResource(R.drawable.ic_mine_head_default)
        }
    }

    private fun showProfile(nickname: String, phone: String, avatar: String) {
        val root = view ?: return
        root.findViewById<TextView>(R.id.mine_tv_nickname).text = nickname
        root.findViewById<TextView>(R.id.mine_tv_phone).text = PhoneUtils.maskPhone(phone)
        Glide.with(this).load(avatar).placeholder(R.drawable.ic_mine_head_default)
            .error(R.drawable.ic_mine_head_default).transform(CircleCrop())
            .into(root.findViewById<ImageView>(R.id.mine_iv_avatar))
    }

    override fun setPresenter(presenter: UserInfoPresenter) {
        userInfoPresenter = presenter
    }

    override fun setPresenter(presenter: AccountPresenter) {
        accountPresenter = presenter
    }

    override fun showUserInfo(bean: UserInfoBean?) {
        if (bean == null) return
        spUtils.putString("user_id", bean.memId)
        spUtils.putString("user_petname", bean.memNickname)
        spUtils.putString("user_phone", bean.memPhone)
        spUtils.putString("user_head_pic_url", bean.memPortrait)
        showProfile(bean.memNickname, bean.memPhone, bean.memPortrait)
    }

    /** A token the server no longer accepts (401) ends the session here too. */
    override fun showErrorMsg(code: Int, errorMsg: String?) {
        if (code == 401) endSession()
    }

    private fun logout() {
        showLoading()
        ApiClient.getInstance().logout().subscribe(object : ErrorHandlingObserver<BaseBean<Any?>>() {
            override fun onNext(t: BaseBean<Any?>) {
                hideLoading()
                endSession()
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                hideLoading()
                endSession()
            }
        })
    }

    override fun onDeleteAccountResult() {
        ToastUtils.showToast("账号已注销")
        endSession()
    }

    /** Clears the login of USER_INFO (the phone stays for the next login) and tells the screens. */
    private fun endSession() {
        for (key in arrayOf("user_token", "user_rongyun_token", "user_id", "user_petname", "user_head_pic_url", "user_password")) {
            spUtils.putString(key, "")
        }
        spUtils.putBoolean("user_is_login", false)
        EventBus.getDefault().post(LoginOutEvent(requireContext()))
    }

    private fun confirm(message: String, action: () -> Unit) {
        DialogUtils.getInstance().showConfirmDialog(requireContext(), message, object : DialogUtils.OnDialogClickListener {
            override fun onConfirm() = action()

            override fun onCancel() {}
        })
    }

    private fun base() = activity as AppBaseActivity

    /** 我的订单 at a status tab: 0 all, 1 to pay, 2 to receive (to ship and shipped), 3 to evaluate. */
    private fun openOrders(tab: Int) {
        if (!base().isLogin()) OrderManageActivity.start(requireContext(), tab)
    }

    override fun showLoading() = base().showLoading()

    override fun hideLoading() = base().hideLoading()
}
