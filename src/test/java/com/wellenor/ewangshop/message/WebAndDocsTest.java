/*
 * Covers the in-app web and document screens. BaseWebViewActivity loads an H5 page, routes its app
 * links, and shows an error page for an empty address. PDFViewerActivity renders each page at
 * screen width, or shows its error page for a bad or missing file. The test page shows a banner
 * and closes a video. Web loading is checked through Robolectric's ShadowWebView, which records
 * the last loaded URL and exposes the clients the activity installs, so the tests call those
 * clients by hand. The PDF test writes a minimal two-page PDF to a temporary file, so both page
 * sizes are known in advance.
 */
package com.wellenor.ewangshop.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.bumptech.glide.Glide;
import com.wellenor.ewangshop.ApiHolder;
import com.wellenor.ewangshop.R;
import com.wellenor.ewangshop.ShopTestBase;
import com.wellenor.ewangshop.base.BaseWebViewActivity;
import com.wellenor.ewangshop.base.PDFViewerActivity;
import com.wellenor.ewangshop.goodsshop.view.GoodsDetailActivity;
import com.wellenor.ewangshop.orders.Screens;
import com.wellenor.ewangshop.test.TestActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The in-app web page, the PDF viewer and the test page. */
public class WebAndDocsTest extends ShopTestBase {

    @Test
    public void aPageOfTheH5BaseLoadsAndItsAppLinkOpensTheGoods() throws IOException {
        BaseWebViewActivity page = Screens.launch(BaseWebViewActivity.class,
                host -> BaseWebViewActivity.Launcher.start(host, "关于我们", ApiHolder.INSTANCE.getAboutUrl()));
        WebView web = page.findViewById(R.id.base_webview);
        ShadowWebView shadow = shadowOf(web);
        // The about URL is resolved against the test server's base address.
        assertEquals(server.url() + "h5/about", shadow.getLastLoadedUrl());
        // Reporting 100 percent progress to the chrome client hides the progress bar.
        shadow.getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, page.findViewById(R.id.webview_pb).getVisibility());

        // Fetches the page's HTML and takes the first eshopaction link found in an href.
        String html = Screens.page(shadow.getLastLoadedUrl());
        Matcher link = Pattern.compile("href=\"(eshopaction://[^\"]+)\"").matcher(html);
        assertTrue(link.find());
        // The client intercepts the app scheme, returns true and starts goods g1. An ordinary http
        // URL on the server returns false, so the WebView loads it itself.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, link.group(1)));
        Intent goods = nextStarted(page);
        assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("g1", goods.getStringExtra("goodsId"));
        assertFalse(shadow.getWebViewClient().shouldOverrideUrlLoading(web, server.url() + "h5/about"));
        // A secure page takes no plain-HTTP part, and a link to a new window opens in this view.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        assertFalse(web.getSettings().supportMultipleWindows());
    }

    @Test
    public void aPageWithoutAddressShowsTheErrorPageAgainOnRetry() {
        // With a null title and an empty URL, nothing loads and the error layout shows at once.
        BaseWebViewActivity page = Screens.launch(BaseWebViewActivity.class, host -> BaseWebViewActivity.Launcher.start(host, null, ""));
        assertEquals(View.VISIBLE, page.getErrorLayout().getVisibility());
        // Tapping the error layout retries. Because the address is still empty, the error stays
        // visible and the WebView never receives a URL.
        page.getErrorLayout().performClick();
        assertEquals(View.VISIBLE, page.getErrorLayout().getVisibility());
        assertEquals(null, shadowOf((WebView) page.findViewById(R.id.base_webview)).getLastLoadedUrl());
    }

    @Test
    public void eachPageOfAPdfShowsAsWideAsTheScreenInItsProportions() throws IOException {
        // There are four objects: the catalog, a page tree with two kids and a 300 by 600
        // MediaBox, a page that inherits that box, and a page with its own 600 by 300 box.
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R 4 0 R] /Count 2 /MediaBox [0 0 300 600] >>",
                "<< /Type /Page /Parent 2 0 R >>", // the document's size
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 600 300] >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        // The xref has 5 entries, the free object 0 plus the four objects, and each entry is a
        // 10-digit offset.
        StringBuilder xref = new StringBuilder("xref\n0 5\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            // The offset is taken before the object is appended, so it is where that object
            // starts. The text is ASCII, so the character count equals the byte count.
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        // startxref must point at the xref table, which begins right after the last object.
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size 5 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        File file = File.createTempFile("guide", ".pdf");
        Files.write(file.toPath(), pdf.toString().getBytes(StandardCharsets.US_ASCII));

        PDFViewerActivity viewer = Screens.launch(PDFViewerActivity.class, host -> PDFViewerActivity.Launcher.start(host, "说明", file.getPath()));
        ViewGroup pages = viewer.findViewById(R.id.pdfviewer_ll_pages);
        assertEquals(2, pages.getChildCount());
        int width = viewer.getResources().getDisplayMetrics().widthPixels;
        Bitmap first = ((BitmapDrawable) ((ImageView) pages.getChildAt(0)).getDrawable()).getBitmap();
        Bitmap second = ((BitmapDrawable) ((ImageView) pages.getChildAt(1)).getDrawable()).getBitmap();
        // The first page is 300x600, so at screen width w it becomes w by 2w. The second is
        // 600x300, so it becomes w by w/2. At w of 480, for example, that gives 480x960 and
        // 480x240.
        assertEquals(width + "x" + width * 2, first.getWidth() + "x" + first.getHeight());
        assertEquals(width + "x" + width / 2, second.getWidth() + "x" + second.getHeight());
    }

    @Test
    public void aFileThatIsNoPdfOrIsMissingShowsTheErrorPage() {
        // The first path is not a PDF, and the second names a file the test never creates; both
        // end on the error layout.
        PDFViewerActivity other = Screens.launch(PDFViewerActivity.class, host -> PDFViewerActivity.Launcher.start(host, "说明", "guide.txt"));
        assertEquals(View.VISIBLE, other.getErrorLayout().getVisibility());
        PDFViewerActivity missing = Screens.launch(PDFViewerActivity.class, host -> PDFViewerActivity.Launcher.start(host, "说明", "guide.pdf"));
        assertEquals(View.VISIBLE, missing.getErrorLayout().getVisibility());
    }

    @Test
    public void theTestPageShowsTheBannerAndClosesTheVideo() {
        // The page's pictures and video are on internet hosts: nothing is fetched from them here.
        Glide.with(RuntimeEnvironment.getApplication()).pauseAllRequests();
        // Requests are paused before launch, so the try block can check only views while the
        // finally block always runs.
        try {
            TestActivity test = Screens.launch(TestActivity.class, TestActivity.Companion::start);
            // The page's title text shows, and so does the banner.
            assertTrue(Screens.shows(test, "测试页面"));
            assertEquals(View.VISIBLE, test.findViewById(R.id.test_tv_vp).getVisibility());
            // Closing the video hides its whole container.
            test.findViewById(R.id.test_iv_vp_close).performClick();
            assertEquals(View.GONE, test.findViewById(R.id.test_fl_vp).getVisibility());
        } finally {
            // tearDown runs in finally, so Glide is reset even when an assertion fails and the
            // paused requests do not carry into later tests.
            Glide.tearDown();
        }
    }
}
