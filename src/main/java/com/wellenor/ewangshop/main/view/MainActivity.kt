package com.wellenor.ewangshop.main.view

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import com.raldaro.datalib.base.ErrorHandlingObserver
import com.raldaro.datalib.bean.BaseBean
import com.wellenor.ewangshop.R
import com.wellenor.ewangshop.base.AppBaseActivity
import com.wellenor.ewangshop.event.MainCurrentTabEvent
import com.wellenor.ewangshop.groupbuy.view.GroupBuyDetailActivity
import com.wellenor.ewangshop.model.GroupBuyShareBean
import com.wellenor.ewangshop.network.GroupBuyService
import com.wellenor.ewangshop.mine.view.MineFragment
import com.wellenor.ewangshop.home.view.HomeFragment
import com.wellenor.ewangshop.classify.view.ClassifyFragment
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 主页: the tab host (home, classify, cart, mine). A MainCurrentTabEvent switches the tab; a copied
 * group buy share sentence opens its group buy when the screen comes to the front.
 */
class MainActivity : AppBaseActivity(false) {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, MainActivity::class.java))
        }
    }

    private val tabButtons = intArrayOf(R.id.main_rb_home, R.id.main_rb_classify, R.id.main_rb_cart, R.id.main_rb_mine)
    private val tabNames = intArrayOf(R.string.main_tab_home, R.string.main_tab_classify, R.string.main_tab_cart, R.string.main_tab_mine)

    override fun getLayoutId() = R.layout.activity_main

    override fun initView() {
        selectTab(0)
    }

    override fun initListeners() {
        tabButtons.forEachIndexed { index, id ->
            findViewById<RadioButton>(id).setOnClickListener { selectTab(index) }
        }
    }

    /** Shows tab [index], creating its page on first use and keeping the others. */
    fun selectTab(index: Int) {
        findViewById<RadioButton>(tabButtons[index]).isChecked = true
        val transaction = supportFragmentManager.beginTransaction()
        supportFragmentManager.fragments.forEach { transaction.hide(it) }
        val tag = "tab$index"
        val page = supportFragmentManager.findFragmentByTag(tag)
        if (page == null) {
            transaction.add(R.id.main_fl_content, if (index == 2) com.wellenor.ewangshop.shoppingcart.view.ShoppingCartFragment() else createTab(index), tag)
        } else {
            transaction.show(page)
        }
        transaction.commitNowAllowingStateLoss()
    }

    private fun createTab(index: Int): Fragment =
        when (index) {
            0 -> HomeFragment()
            1 -> ClassifyFragment()
            3 -> MineFragment()
            else -> NameFragment.of(getString(tabNames[index]))
        }

    /** A group buy's share sentence on the clipboard (its code between ¥ marks) opens that group buy, once. */
    override fun onResume() {
        super.onResume()
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val text = clipboard.primaryClip?.getItemAt(0)?.text ?: return
        val code = Regex("¥(\\w+)¥").find(text)?.groupValues?.get(1) ?: return
        clipboard.primaryClip = ClipData.newPlainText("", "")
        GroupBuyService.getInstance().getShareByCode(code).subscribe(object : ErrorHandlingObserver<BaseBean<GroupBuyShareBean>>() {
            override fun onNext(t: BaseBean<GroupBuyShareBean>) = GroupBuyDetailActivity.start(this@MainActivity, t.data?.assembleId)
        })
    }

    /** A result that a tab asked for (the mine tab's photo picker) goes on to the tabs. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        supportFragmentManager.fragments.forEach { it.onActivityResult(requestCode, resultCode, data) }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainTabEvent(event: Any) {
        if (event is MainCurrentTabEvent) {
            selectTab(event.index)
        }
    }

    /** A tab whose page has not come in yet: it shows the tab's name. */
    class NameFragment : Fragment() {
        companion object {
            fun of(name: String) = NameFragment().apply { arguments = Bundle().apply { putString("name", name) } }
        }

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            val view = inflater.inflate(R.layout.fragment_tab_name, container, false) as TextView
            view.text = arguments?.getString("name")
            return view
        }
    }
}
