/*
 * Builds the mine tab from the USER_INFO preferences and five presenters. Each presenter is
 * constructed in onViewCreated with this fragment as its view, and is reached through the field
 * its setPresenter fills. refresh reads user_is_login, switches the logged-in sections and shows
 * the stored profile. It also asks userInfoPresenter for the current profile. showUserInfo then
 * writes that profile back to preferences and asks for the order counts. EventBus registration
 * runs from onViewCreated to onDestroyView, and login, logout, nickname and order-status events
 * rerun refresh. endSession clears the stored login and posts LoginOutEvent; logout, account
 * deletion and a 401 all reach it.
 */
package com.wellenor.ewangshop.mine.view

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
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
import com.raldaro.toolslib.IntentHelper
import com.raldaro.toolslib.PhoneUtils
import com.raldaro.toolslib.SpUtils
import com.raldaro.toolslib.ToastUtils
import com.raldaro.widgetlib.DialogUtils
import com.raldaro.datalib.base.BaseTransformer
import com.wellenor.ewangshop.ApiHolder
import com.wellenor.ewangshop.R
import com.wellenor.ewangshop.bankcard.view.BankCardListActivity
import com.wellenor.ewangshop.account.contract.UserInfoContract
import com.wellenor.ewangshop.account.presenter.UserInfoPresenter
import com.wellenor.ewangshop.address.view.AddressActivity
import com.wellenor.ewangshop.base.AppBaseActivity
import com.wellenor.ewangshop.contract.AvatarContract
import com.wellenor.ewangshop.collect.view.CollectGoodsActivity
import com.wellenor.ewangshop.collect.view.CollectShopActivity
import com.wellenor.ewangshop.contract.AccountContract
import com.wellenor.ewangshop.contract.update.AppUpdateContract
import com.wellenor.ewangshop.coupon.view.CouponManageActivity
import com.wellenor.ewangshop.credit.view.CreditActivity
import com.wellenor.ewangshop.evaluate.view.MyEvaluateActivity
import com.wellenor.ewangshop.event.LoginOutEvent
import com.wellenor.ewangshop.event.LoginSuccessEvent
import com.wellenor.ewangshop.event.OrderStatusChangeEvent
import com.wellenor.ewangshop.event.PetNameChangeEvent
import com.wellenor.ewangshop.groupbuy.view.GroupBuyListActivity
import com.wellenor.ewangshop.groupbuy.view.GroupBuyMeActivity
import com.wellenor.ewangshop.login.view.LoginBeforeActivity
import com.wellenor.ewangshop.message.view.MessageActivity
import com.wellenor.ewangshop.model.AppUpdateBean
import com.wellenor.ewangshop.model.OrderCountBean
import com.wellenor.ewangshop.model.UserInfoBean
import com.wellenor.ewangshop.network.ApiClient
import com.wellenor.ewangshop.ordermanage.view.OrderManageActivity
import com.wellenor.ewangshop.presenter.contract.OrderCountContract
import com.wellenor.ewangshop.presenter.order.OrderCountPresenter
import com.wellenor.ewangshop.presenter.profile.AccountPresenter
import com.wellenor.ewangshop.presenter.profile.AvatarPresenter
import com.wellenor.ewangshop.presenter.update.AppUpdatePresenter
import com.wellenor.ewangshop.refund.view.RefundListActivity
import com.wellenor.ewangshop.upload.UploadPicHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File

/**
 * 我的: the user (nickname, avatar, phone) and the counts of the user's orders by state when logged
 * in, a login entry when not, and the rows of the screens of the user's own (orders, addresses,
 * refunds, group buys, messages, coupons, points, account, nickname, avatar, invitation, feedback, update check, about).
 */
class MineFragment : Fragment(), UserInfoContract.UserInfoView, AccountContract.IAccountView,
    OrderCountContract.OrderCountView, AvatarContract.IAvatarView, AppUpdateContract.IAppUpdateView {

    /**
     * The same USER_INFO store that registration writes to. Keys read here are user_is_login,
     * user_petname, user_phone and user_head_pic_url.
     */
    private val spUtils = SpUtils.getInstance("USER_INFO")
    private var userInfoPresenter: UserInfoPresenter? = null
    private var accountPresenter: AccountPresenter? = null
    /**
     * Unlike the other presenters, this one is an override property of the OrderCountView contract
     * rather than a private field.
     */
    override var presenter: OrderCountPresenter? = null
    private var avatarPresenter: AvatarPresenter? = null
    private var appUpdatePresenter: AppUpdatePresenter? = null
    /**
     * Reports the picked image paths through the listener set in onViewCreated. It sees a result
     * only if onActivityResult below is reached.
     */
    private val uploadPicHelper = UploadPicHelper()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_mine, container, false)

    /**
     * The presenters are built before the refresh() call at the end, since refresh uses
     * userInfoPresenter to request the profile.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        UserInfoPresenter(this)
        AccountPresenter(this)
        OrderCountPresenter(this)
        AvatarPresenter(this)
        AppUpdatePresenter(this)
        uploadPicHelper.setListener(object : UploadPicHelper.OnPicPathsChangedListener {
            override fun onPicPathsChanged(picPathList: List<String>) {
                showLoading()
                // Only the first picked path is uploaded. The loading indicator is the host
                // activity's, via showLoading below.
                avatarPresenter?.uploadAvatar(File(picPathList[0]))
            }
        })
        // Paired with unregister in onDestroyView, so a recreated view registers again and is not
        // subscribed twice.
        EventBus.getDefault().register(this)
        view.findViewById<View>(R.id.mine_tv_login).setOnClickListener { LoginBeforeActivity.start(requireContext()) }
        view.findViewById<View>(R.id.mine_tv_address).setOnClickListener {
            // Each guarded row runs its action only when base().needsLogin() returns false.
            // Today's group buys, login, update check and about have no guard.
            if (!base().needsLogin()) AddressActivity.startManage(requireContext(), true)
        }
        view.findViewById<View>(R.id.mine_tv_refund).setOnClickListener {
            if (!base().needsLogin()) RefundListActivity.start(requireContext())
        }
        view.findViewById<View>(R.id.mine_tv_groupbuy_me).setOnClickListener {
            if (!base().needsLogin()) GroupBuyMeActivity.start(requireContext(), 0)
        }
        view.findViewById<View>(R.id.mine_tv_groupbuy_today).setOnClickListener { GroupBuyListActivity.start(requireContext()) }
        view.findViewById<View>(R.id.mine_tv_petname).setOnClickListener {
            if (!base().needsLogin()) PetNameActivity.start(requireContext())
        }
        view.findViewById<View>(R.id.mine_tv_avatar).setOnClickListener {
            if (!base().needsLogin()) uploadPicHelper.pickImages(requireActivity(), ArrayList())
        }
        view.findViewById<View>(R.id.mine_tv_invite).setOnClickListener {
            if (!base().needsLogin()) SMMActivity.start(requireContext())
        }
        view.findViewById<View>(R.id.mine_tv_feedback).setOnClickListener {
            if (!base().needsLogin()) FeedBackActivity.start(requireContext())
        }
        view.findViewById<View>(R.id.mine_tv_update).setOnClickListener { appUpdatePresenter?.checkUpdate() }
        view.findViewById<View>(R.id.mine_tv_collect_shop).setOnClickListener {
            if (!base().needsLogin()) CollectShopActivity.start(requireContext())
        }
        view.findViewById<View>(R.id.mine_tv_collect_goods).setOnClickListener {
            if (!base().needsLogin()) CollectGoodsActivity.start(requireContext())
        }
        view.findViewById<View>(R.id.mine_tv_about).setOnClickListener { AboutOurActivity.start(requireContext()) }
        view.findViewById<View>(R.id.mine_tv_message).setOnClickListener {
            if (!base().needsLogin()) MessageActivity.start(requireContext())
        }
        view.findViewById<View>(R.id.mine_tv_coupon).setOnClickListener {
            if (!base().needsLogin()) CouponManageActivity.start(requireContext())
        }
        view.findViewById<View>(R.id.mine_tv_credit).setOnClickListener {
            if (!base().needsLogin()) CreditActivity.launch(requireContext())
        }
        // Order rows go through openOrders, which does the login check and passes a tab number to
        // OrderManageActivity.
        view.findViewById<View>(R.id.mine_tv_all_orders).setOnClickListener { openOrders(0) }
        view.findViewById<View>(R.id.mine_tv_count_pay).setOnClickListener { openOrders(1) }
        view.findViewById<View>(R.id.mine_tv_count_deliver).setOnClickListener { openOrders(2) }
        view.findViewById<View>(R.id.mine_tv_count_receive).setOnClickListener { openOrders(2) }
        view.findViewById<View>(R.id.mine_tv_count_finished).setOnClickListener { openOrders(3) }
        view.findViewById<View>(R.id.mine_tv_my_evaluate).setOnClickListener {
            if (!base().needsLogin()) MyEvaluateActivity.start(requireContext())
        }
        view.findViewById<View>(R.id.mine_tv_account_security).setOnClickListener {
            if (!base().needsLogin()) AccountSecurityActivity.start(requireContext())
        }
        view.findViewById<View>(R.id.mine_tv_logout).setOnClickListener {
            // confirm shows a dialog; logout runs only from its confirm button, and cancel does
            // nothing.
            if (!base().needsLogin()) confirm("确定要退出登录吗？") { logout() }
        }
        view.findViewById<View>(R.id.mine_tv_delete_account).setOnClickListener {
            if (!base().needsLogin()) confirm("注销后账号将无法恢复，确定要注销吗？") { accountPresenter?.deleteAccount() }
        }
        // The wallet: bank cards, a withdrawal of the balance the backend reports, records, the team.
        view.findViewById<View>(R.id.mine_tv_bankcard).setOnClickListener { if (!base().needsLogin()) BankCardListActivity.start(requireContext()) }
        view.findViewById<View>(R.id.mine_tv_withdraw).setOnClickListener {
            if (!base().needsLogin()) ApiHolder.getBaseApiService().getBalance().compose(BaseTransformer())
                .subscribe(object : ErrorHandlingObserver<BaseBean<String>>() {
                    override fun onNext(t: BaseBean<String>) = TixianActivity.start(requireContext(), 0, t.data.toDouble())
                })
        }
        view.findViewById<View>(R.id.mine_tv_cashout).setOnClickListener { if (!base().needsLogin()) CashOutListActivity.start(requireContext()) }
        view.findViewById<View>(R.id.mine_tv_team).setOnClickListener { if (!base().needsLogin()) MyTeamActivity.start(requireContext()) }
        // Fills the view once here; later fills come from events and the avatar upload.
        refresh()
    }

    override fun onDestroyView() {
        // Unregistered before super.onDestroyView, so no event reaches refresh once this view is
        // being torn down.
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginChanged(event: Any) {
        // EventBus picks subscribers by parameter type, so with Any this method gets every posted
        // event and keeps only these four.
        if (event is LoginSuccessEvent || event is LoginOutEvent || event is PetNameChangeEvent || event is OrderStatusChangeEvent) {
            refresh()
        }
    }

    /** Shows what is stored, and asks the server for the current profile when logged in. */
    private fun refresh() {
        // Defaults to false, so a missing key reads as logged out.
        val loggedIn = spUtils.getBoolean("user_is_login", false)
        // refresh can run from an event or an upload while no view exists, and then does nothing.
        val root = view ?: return
        root.findViewById<View>(R.id.mine_tv_login).visibility = if (loggedIn) View.GONE else View.VISIBLE
        root.findViewById<View>(R.id.mine_ll_user).visibility = if (loggedIn) View.VISIBLE else View.GONE
        root.findViewById<View>(R.id.mine_ll_order_count).visibility = if (loggedIn) View.VISIBLE else View.GONE
        root.findViewById<View>(R.id.mine_tv_logout).visibility = if (loggedIn) View.VISIBLE else View.GONE
        root.findViewById<View>(R.id.mine_tv_delete_account).visibility = if (loggedIn) View.VISIBLE else View.GONE
        if (loggedIn) {
            // The stored values show at once and are replaced when showUserInfo answers. Missing
            // keys show as empty strings.
            showProfile(spUtils.getString("user_petname", ""), spUtils.getString("user_phone", ""),
                spUtils.getString("user_head_pic_url", ""))
            userInfoPresenter?.loadUserInfo()
        } else {
            // The logged-out path resets only the avatar. The old nickname and phone text stay in
            // mine_ll_user, which is hidden above.
            root.findViewById<ImageView>(R.id.mine_iv_avatar).setImageResource(R.drawable.ic_mine_head_default)
        }
    }

    private fun showProfile(nickname: String, phone: String, avatar: String) {
        val root = view ?: return
        root.findViewById<TextView>(R.id.mine_tv_nickname).text = nickname
        root.findViewById<TextView>(R.id.mine_tv_phone).text = PhoneUtils.maskPhone(phone)
        // The default head serves both as placeholder and on a failed load, and every avatar is
        // cropped to a circle.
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

    /**
     * A null bean leaves the stored profile and the screen unchanged and skips the order-count
     * request.
     */
    override fun showUserInfo(bean: UserInfoBean?) {
        if (bean == null) return
        // Written back so the next refresh shows the server's values before its own request. memId
        // also keys the order-count request below.
        spUtils.putString("user_id", bean.memId)
        spUtils.putString("user_petname", bean.memNickname)
        spUtils.putString("user_phone", bean.memPhone)
        spUtils.putString("user_head_pic_url", bean.memPortrait)
        showProfile(bean.memNickname, bean.memPhone, bean.memPortrait)
        presenter?.loadOrderCount(bean.memId)
    }

    override fun showOrderCount(bean: OrderCountBean?) {
        val root = view ?: return
        // A null bean shows the counts of a default OrderCountBean rather than leaving the old
        // text.
        val count = bean ?: OrderCountBean()
        root.findViewById<TextView>(R.id.mine_tv_count_pay).text = "待付款 ${count.waitPayNum}"
        root.findViewById<TextView>(R.id.mine_tv_count_deliver).text = "待发货 ${count.waitDeliverNum}"
        root.findViewById<TextView>(R.id.mine_tv_count_receive).text = "待收货 ${count.waitReceiveNum}"
        root.findViewById<TextView>(R.id.mine_tv_count_finished).text = "已完成 ${count.finishedNum}"
    }

    /**
     * Presenter errors are not shown on this screen.
     */
    override fun onError(msg: String) {}

    override fun setPresenter(presenter: AvatarPresenter) {
        avatarPresenter = presenter
    }

    /** The photo picker answers the host activity, which hands its result on to this tab. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The avatar shows no grid of the picked pictures: the helper's grid is not on the screen.
        uploadPicHelper.onActivityResult(requireActivity(), RecyclerView(requireContext()), requestCode, resultCode, data)
    }

    /**
     * Stores the new URL, then refresh redraws from preferences and requests the profile again.
     */
    override fun onAvatarUploaded(url: String?) {
        spUtils.putString("user_head_pic_url", url)
        refresh()
    }

    override fun setPresenter(presenter: AppUpdatePresenter) {
        appUpdatePresenter = presenter
    }

    /** A newer version: its download page opens from the dialog. */
    override fun showAppUpdate(bean: AppUpdateBean?) {
        // A null bean means no newer version: a toast and no dialog.
        if (bean == null) {
            ToastUtils.show("当前已是最新版本")
            return
        }
        // The message shows the version name, the notes (empty when null) and the download URL;
        // the confirm button opens that URL.
        DialogUtils.getInstance().showConfirmDialog(requireContext(),
            "发现新版本 v${bean.versionName}\n${bean.updateDes ?: ""}\n下载地址：${bean.downloadUrl}", "以后再说", "立即更新", true,
            object : DialogUtils.OnDialogClickListener {
                override fun onConfirm() = IntentHelper.openUrl(requireContext(), bean.downloadUrl ?: "")

                override fun onCancel() {}
            })
    }

    /** A token the server no longer accepts (401) ends the session here too. */
    override fun showErrorMsg(code: Int, errorMsg: String?) {
        // Other codes are ignored here.
        if (code == 401) endSession()
    }

    private fun logout() {
        showLoading()
        // endSession runs on success and on failure alike, so the local login ends even when the
        // server call fails.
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

    /**
     * Reached after accountPresenter.deleteAccount, which the delete-account row starts behind a
     * confirm dialog.
     */
    override fun onDeleteAccountResult() {
        ToastUtils.showToast("账号已注销")
        endSession()
    }

    /** Clears the login of USER_INFO (the phone stays for the next login) and tells the screens. */
    private fun endSession() {
        // Each key is overwritten with an empty string rather than removed.
        for (key in arrayOf("user_token", "user_rongyun_token", "user_id", "user_petname", "user_head_pic_url", "user_password")) {
            spUtils.putString(key, "")
        }
        spUtils.putBoolean("user_is_login", false)
        // This post also reaches onLoginChanged here, which reruns refresh and shows the
        // logged-out state.
        EventBus.getDefault().post(LoginOutEvent(requireContext()))
    }

    private fun confirm(message: String, action: () -> Unit) {
        DialogUtils.getInstance().showConfirmDialog(requireContext(), message, object : DialogUtils.OnDialogClickListener {
            override fun onConfirm() = action()

            override fun onCancel() {}
        })
    }

    /**
     * The cast throws ClassCastException if the host is not an AppBaseActivity. Every needsLogin
     * and loading call goes through it.
     */
    private fun base() = activity as AppBaseActivity

    /** 我的订单 at a status tab: 0 all, 1 to pay, 2 to receive (to ship and shipped), 3 to evaluate. */
    private fun openOrders(tab: Int) {
        // The login check for every order row happens here, not at the click listeners.
        if (!base().needsLogin()) OrderManageActivity.start(requireContext(), tab)
    }

    /**
     * Loading is shown and hidden on the host activity, not inside this fragment.
     */
    override fun showLoading() = base().showLoading()

    override fun hideLoading() = base().hideLoading()
}
