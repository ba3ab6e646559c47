/*
 * Shows a PDF file as a vertical run of images, one bitmap per page, scaled to the screen width,
 * with the toolbar title and back button taken from the launch extras. Launcher.start puts the
 * file name and title into the intent, and readExtras reads them back under the same keys.
 * initView and initData both read those fields, so they rely on readExtras having run first. Both
 * steps check the name's ending: initView shows the error view when it does not end in "pdf", and
 * initData then renders nothing.
 */
package com.wellenor.ewangshop.base

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.pdf.PdfRenderer
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.widget.ImageView
import com.wellenor.ewangshop.R
import kotlinx.android.synthetic.main.activity_pdfviewer.*
import java.io.File
import java.io.IOException

class PDFViewerActivity : AppBaseActivity() {

    private var mFileName: String? = null
    private var mTitle: String? = null

    override fun readExtras(bundle: Bundle?) {
        super.readExtras(bundle)
        // The extras bundle must be present; both keys are the ones Launcher.start writes.
        mFileName = bundle!!.getString("fileName")
        mTitle = bundle.getString("title")
    }

    override fun initView() {
        getToolbarHelper()!!.setTitle(mTitle!!).showLeft().setLeftIcon(R.drawable.ic_back)
        // 只支持 pdf 文件
        if (!mFileName!!.endsWith("pdf")) {
            showErrorView()
        }

    }

    override fun initListeners() {
        getToolbarHelper()!!.getLeftFrame().setOnClickListener { finish() }
    }

    /** The pages of the file (a path, or a name in the app's files), one picture each as wide as the screen. */
    override fun initData() {
        if (!mFileName!!.endsWith("pdf")) return
        try {
            // A relative name is resolved against the app's private files directory, while an
            // absolute path is used unchanged.
            val file = File(mFileName!!).let { if (it.isAbsolute) it else File(filesDir, mFileName!!) }
            val renderer = PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY))
            val width = resources.displayMetrics.widthPixels
            for (index in 0 until renderer.pageCount) {
                val page = renderer.openPage(index)
                // The height keeps the page's aspect ratio in integer maths, e.g. a 612x792 page
                // on a 1080-pixel-wide screen gives 1080*792/612 = 1397. The two max(1, ...)
                // guards stop a zero page width from dividing by zero and a zero result from
                // reaching createBitmap.
                val bitmap = Bitmap.createBitmap(width, Math.max(1, width * page.height / Math.max(1, page.width)), Bitmap.Config.ARGB_8888)
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                // Each page is closed before the next openPage.
                page.close()
                pdfviewer_ll_pages.addView(ImageView(this).apply { setImageBitmap(bitmap); adjustViewBounds = true })
            }
            renderer.close()
        } catch (e: IOException) {
            // A file that cannot be opened or read as a PDF shows the error view instead of pages.
            showErrorView()
        }
    }

    companion object Launcher {
        fun start(context: Context, title: String, fileName: String) {
            val intent = Intent(context, PDFViewerActivity::class.java)
            intent.putExtra("fileName", fileName)
            intent.putExtra("title", title)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_pdfviewer
    }
}
