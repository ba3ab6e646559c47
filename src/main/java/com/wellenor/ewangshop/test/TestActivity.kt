/*
 * Builds a test screen that pairs an image banner with an embedded video player shown in an
 * overlay. initView titles the toolbar, fills and starts the banner, prepares the player and loads
 * its thumbnail with Glide. initListeners wires the back icon, the buttons that open and close the
 * overlay, a swipe on the overlay that closes it, and banner page changes that show the play entry
 * only on the first page. The player is controlled through static JCVideoPlayer calls, which
 * release it on pause, on close and on swipe.
 */
package com.wellenor.ewangshop.test

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.os.Build
import android.support.v4.view.ViewPager
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.raldaro.toolslib.GlobalContext
import com.raldaro.widgetlib.banner.Banner
import com.raldaro.widgetlib.banner.listener.BannerListener
import com.raldaro.widgetlib.banner.loader.ImageLoader
import com.wellenor.ewangshop.R
import com.wellenor.ewangshop.base.AppBaseActivity

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer

import kotlinx.android.synthetic.main.activity_test.*

class TestActivity : AppBaseActivity(), BannerListener {

    // Banner image sources. initBanner appends to this list, so each call adds three more entries.
    private var mHeadGoodsPicture: ArrayList<String> = ArrayList()
    private val videoUrl = "http://clips.vorwaerts-gmbh.de/big_buck_bunny.mp4"
    private val videoPicUrl = "https://ss0.bdstatic.com/94oJfD_bAAcT8t7mm9GUKT-xh_/timg?image&quality=100&" +
            "size=b4000_4000&sec=1567503751&di=ee7f0a8e57427a177da2a3b0a28f6b60&" +
            "src=http://img.zcool.cn/community/012b0359c4e6bca801218e18a825a9.jpg@1280w_1l_2o_100sh.jpg"

    override fun initView() {

        toolbarHelper!!.setTitle("测试页面").setLeftIcon(R.drawable.ic_back)

        initBanner()
        // Only prepares the player. Playback starts when test_tv_vp is tapped.
        test_jcvp.setUp(videoUrl, 0, "小兔子")
        Glide.with(GlobalContext.getContext()).load(videoPicUrl).into(test_jcvp.thumbImageView)
    }

    @TargetApi(Build.VERSION_CODES.M)
    private fun initBanner() {

        // The same URL goes in three times, so the banner pages through three copies of the
        // thumbnail.
        mHeadGoodsPicture.add(videoPicUrl)
        mHeadGoodsPicture.add(videoPicUrl)
        mHeadGoodsPicture.add(videoPicUrl)

        test_banner.setBannerStyle(Banner.NUM_INDICATOR)
        test_banner.setIndicatorGravity(Banner.RIGHT)
        test_banner.setImageLoader(object : ImageLoader(){

            override fun displayImage(context: Context?, path: Any?, imageView: ImageView?) {
                context?.let {
                    // Loads through the global context rather than the passed one. The same
                    // drawable serves as both the placeholder and the error image.
                    Glide.with(GlobalContext.getContext()).load(path).placeholder(R.drawable.ic_error_goodsdetail)
                            .error(R.drawable.ic_error_goodsdetail)
                            .into(imageView!!)
                }
            }
        }).setImages(mHeadGoodsPicture).setOnBannerListener(this).start()
    }

    override fun onPageSelected(position: Int) {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_test
    }

    override fun initData() {
    }

    override fun onBackPressed() {

        // When the player reports that it handled the press, the activity stays open.
        if (JCVideoPlayer.backPress()){
            return
        }
        super.onBackPressed()

    }

    // Leaving the screen stops any playing video, so audio does not continue in the background.
    override fun onPause() {
        super.onPause()

        /**
         * 离开页面时释放视频播放
         */
        JCVideoPlayer.releaseAllVideos()

    }

    @SuppressLint("NewApi")
    override fun initListeners() {

        toolbarHelper!!.getLeftFrame().setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {

                finish()
            }
        })

        /**
         * 关闭video view
         */
        test_iv_vp_close.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Releases the player before hiding the overlay, so the video does not keep
                // playing while it is invisible.
                JCVideoPlayer.releaseAllVideos()
                test_fl_vp.setVisibility(View.GONE)
            }
        })


        test_tv_vp.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The overlay must be visible before startVideo, otherwise the video would play
                // inside a hidden view.
                test_fl_vp.setVisibility(View.VISIBLE)
                test_jcvp.startVideo()
            }
        })

        /**
         * 在背景区域滑动超过200像素时关闭
         */
        var startX = 0f
        // Holds the last ACTION_DOWN point, shared across calls of the listener below.
        var startY = 0f
        test_fl_vp.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {

                val x = event.x
                val y = event.y
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        startX = x
                        startY = y
                    }
                    MotionEvent.ACTION_MOVE -> {
                        // For example, a down at x 100 followed by a move to x 350 gives a
                        // distance of 250. That is over 200, so the player is closed; either axis
                        // alone is enough.
                        if (Math.abs(startX - x) > 200.0f || Math.abs(startY - y) > 200.0f) {
                            JCVideoPlayer.releaseAllVideos()
                            test_fl_vp.setVisibility(View.GONE)
                        }
                    }
                }
                // Consuming every event, including ACTION_DOWN, keeps the ACTION_MOVE events
                // coming to this listener.
                return true
            }

        })

        test_banner.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {

                // The play entry appears only on the first banner page. Swiping to any other page
                // hides it.
                if (position == 0) {
                    test_tv_vp.setVisibility(View.VISIBLE)
                } else {
                    test_tv_vp.setVisibility(View.GONE)
                }
            }

        })
    }

    companion object {

        /**
         * Opens this screen from any context.
         */
        fun start(context: Context) {
            val intent = Intent(context, TestActivity::class.java)
            context.startActivity(intent)
        }
    }
}
