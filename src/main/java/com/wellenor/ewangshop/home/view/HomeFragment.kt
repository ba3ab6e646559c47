/*
 * Builds the home tab. The presenter is made and home data requested once the view exists, and
 * setHomeData then fills the banner and the floor list. The search and rebate labels open their
 * screens, and the error label retries the load. Banner taps follow each item's jump address
 * through UrlJumpHandler. Loading indicators are delegated to the host activity.
 */
package com.wellenor.ewangshop.home.view

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.raldaro.widgetlib.banner.Banner
import com.raldaro.widgetlib.banner.loader.ImageLoader
import com.wellenor.ewangshop.R
import com.wellenor.ewangshop.base.AppBaseActivity
import com.wellenor.ewangshop.base.UrlJumpHandler
import com.wellenor.ewangshop.home.adapter.HomeItemAdapter
import com.wellenor.ewangshop.home.contract.HomeContract
import com.wellenor.ewangshop.home.presenter.HomePresenter
import com.wellenor.ewangshop.model.HomeBean
import com.wellenor.ewangshop.model.HomeItemBean
import com.wellenor.ewangshop.rebate.view.RebateGoodsActivity
import com.wellenor.ewangshop.search.view.SearchActivity

/** 首页: the search bar, the rebate goods entry, the banner and the floors; each tap follows its link. */
class HomeFragment : Fragment(), HomeContract.HomeView {
    private var presenter: HomePresenter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_home, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The presenter field is assigned only in setPresenter, and the loadHomeData calls below
        // run only if it was set.
        HomePresenter(this)
        view.findViewById<RecyclerView>(R.id.home_rv).layoutManager = LinearLayoutManager(context)
        view.findViewById<View>(R.id.home_tv_search).setOnClickListener { SearchActivity.start(requireContext()) }
        view.findViewById<View>(R.id.home_tv_rebate).setOnClickListener { RebateGoodsActivity.start(requireContext()) }
        // Tapping the error label requests the home data again.
        view.findViewById<View>(R.id.home_tv_error).setOnClickListener { presenter?.loadHomeData() }
        presenter?.loadHomeData()
    }

    override fun setPresenter(presenter: HomePresenter) {
        this.presenter = presenter
    }

    override fun setHomeData(data: HomeBean?) {
        // A response that arrives after the view is gone is dropped.
        val root = view ?: return
        root.findViewById<View>(R.id.home_tv_error).visibility = View.GONE
        root.findViewById<Banner>(R.id.home_banner).setImageLoader(object : ImageLoader() {
            override fun displayImage(context: Context?, path: Any?, imageView: ImageView?) {
                // The banner's paths are the HomeItemBean objects given to setImages, not URLs.
                val item = path as HomeItemBean
                Glide.with(root).load(item.picUrl).error(R.drawable.ic_error_homeitem3).into(imageView!!)
                imageView.setOnClickListener { UrlJumpHandler.handleUrl(requireActivity(), item.jumpAddress) }
            }
        }).setImages(data?.bannerList ?: ArrayList<HomeItemBean>()).start()
        // Each response gets a new adapter, and a null homeDtos is passed to it as is.
        root.findViewById<RecyclerView>(R.id.home_rv).adapter = HomeItemAdapter(data?.homeDtos)
    }

    override fun showErrorPage() {
        view?.findViewById<View>(R.id.home_tv_error)?.visibility = View.VISIBLE
    }

    override fun showError(msg: String) {}

    /**
     * Only an AppBaseActivity host shows the indicator; any other host shows nothing.
     */
    override fun showLoading() {
        (activity as? AppBaseActivity)?.showLoading()
    }

    override fun hideLoading() {
        (activity as? AppBaseActivity)?.hideLoading()
    }
}
