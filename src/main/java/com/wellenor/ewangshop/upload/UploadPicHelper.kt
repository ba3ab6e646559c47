/*
 * Lets a screen add up to five images from the gallery or camera and shows them in a three-column
 * grid. pickImages must run first: it keeps the caller's path list, works out how many slots
 * remain, requests storage and camera permissions and opens the Matisse picker with request code
 * 23. The host then forwards its onActivityResult here. That call appends the chosen paths to the
 * same list, notifies the listener, builds or refreshes the UploadPicAdapter and wires up removal
 * and preview clicks.
 */
package com.wellenor.ewangshop.upload

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.raldaro.toolslib.PermissionHelper
import com.raldaro.toolslib.ToastUtils
import com.raldaro.widgetlib.ximageview.XImager
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.internal.entity.CaptureStrategy
import com.wellenor.ewangshop.R
import com.wellenor.ewangshop.base.MatisseImageEngine
import com.wellenor.ewangshop.evaluate.adapter.UploadPicAdapter

/**
 * 图片上传帮助类，用于实现从相册选择图片，上传图片的通用功能
 */
class UploadPicHelper {

    /** 选择图片挑出 请求码*/
    private val requestCodeChoose = 23

    /** 上传图片的地址列表 */
    private var picPathList: MutableList<String> = ArrayList()

    /** 事件监听器 */
    private var listener: OnPicPathsChangedListener? = null

    /**
     * Stays null until the first result that carries images. After that the same adapter is reused
     * and only given new data.
     */
    private var adapter: UploadPicAdapter? = null //对象实例.(这里是个null).(recycle的adpater的实例)

    /**
     * 选择图片，弹出相册选择框
     * @param activity Activity，上下文
     * @param picPathList MutableList<String>，图片列表
     */
    fun pickImages(activity: Activity, picPathList: MutableList<String>) : UploadPicHelper {
        // The caller's list object is kept, not copied, so the additions and removals made later
        // in this class change the caller's list too.
        this.picPathList = picPathList

        //剩余的上传可用图片数量
        val remainingCount : Int = 5 - picPathList.size
        if (remainingCount <= 0) {
            ToastUtils.showToast("最多只能上传5张图片哦~")
            return this
        }

        //开始弹出相册选择框，对应的权限调用
        PermissionHelper.getInstance().requestPermissions(activity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA), object : PermissionHelper.PermissionCallback{
            override fun onDenied() {
                ToastUtils.showToast("权限未通过，无法上传图片")
            }

            // The picker is only opened once all requested permissions are granted. A denial ends
            // with a toast and no result.
            override fun onGranted() { //实际执行权限时，会调用到这里

                //使用三方的Matisse
                Matisse.from(activity)
                        .choose(MimeType.ofImage())
                        .capture(true)
                        .captureStrategy(CaptureStrategy(true, "PhotoPicker"))
                        .countable(true)
                        .maxSelectable(remainingCount) //最多选择的个数
                        .gridExpectedSize(activity.resources.getDimensionPixelSize(R.dimen.dp_120))
                        .restrictOrientation(-1)
                        .thumbnailScale(0.85f)
                        .imageEngine(MatisseImageEngine())
                        .forResult(requestCodeChoose) //执行的请求码
            }
        })

        return this
    }

    /**
     * 处理选择图片返回的结果
     * @param activity Activity，上下文
     * @param recyclerView RecyclerView，用于显示新添加的图片信息的recycler
     * @param requestCode Int，请求码
     * @param resultCode Int，结果码
     * @param data Intent?，Intent对象
     */
    fun onActivityResult(activity: Activity, recyclerView: RecyclerView, requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == requestCodeChoose && resultCode == Activity.RESULT_OK) { //唯一的请求码
            Matisse.obtainResult(data)
            val newPaths: MutableList<String>? = Matisse.obtainPathResult(data)
            if (newPaths != null && newPaths.size > 0) { //存在图片
                // The total is checked again against the current list. If 4 paths are held and 2
                // come back, 6 exceeds 5, so the whole selection is dropped and none of it is
                // added.
                if (picPathList.size + newPaths.size > 5) {
                    ToastUtils.showToast("最多只能上传5张图片哦~")
                    return
                }
                //合并地址
                picPathList.addAll(newPaths)

                if (picPathList.size > 0) {
                    listener?.onPicPathsChanged(picPathList)
                }

                // The layout manager and adapter are attached only on the first result. Later
                // results just push the updated list into the existing adapter.
                if (adapter == null) {
                    recyclerView.layoutManager = GridLayoutManager(activity, 3)
                    adapter = UploadPicAdapter(picPathList)
                    recyclerView.adapter = adapter
                    recyclerView.isNestedScrollingEnabled = false
                } else {
                    adapter?.setNewData(picPathList)
                }

                //设置删除的监听器
                adapter?.setOnRemoveListener(object : UploadPicAdapter.OnRemoveListener {
                    override fun onRemove(position: Int) {
                        picPathList.removeAt(position)
                        adapter?.setNewData(picPathList)
                    }
                })

                //设置列表项点击的监听器
                adapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
                    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                        // The clicked position is used as an index into the shared path list, and
                        // that image is opened in a full view.
                        XImager.showImage(activity, picPathList.get(position))
                    }

                })
            }
        }
    }

    /**
     * Receives the whole path list after each result that adds images.
     */
    interface OnPicPathsChangedListener {
        fun onPicPathsChanged(picPathList: List<String>)
    }

    fun setListener(onUploadPicHelperListener: OnPicPathsChangedListener) {
        listener = onUploadPicHelperListener
    }
}
