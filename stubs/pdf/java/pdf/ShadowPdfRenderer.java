/*
 * Stand-in for the platform's PDF renderer (Android draws PDFs through its native pdfium, which
 * Robolectric, the app's host here, does not have): a Robolectric shadow of PdfRenderer and its
 * Page, registered in robolectric.properties. It reads the PDF file that it is given: a page a
 * page object (/Type /Page), each page's size its MediaBox, or the document's, in points. A file
 * that is not a PDF throws IOException, as the platform does. render() draws nothing: a plain page.
 */
package pdf;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {
    private static final Pattern OBJECT = Pattern.compile("\\d+\\s+\\d+\\s+obj\\b(.*?)\\bendobj", Pattern.DOTALL);
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    private static final Pattern PAGES = Pattern.compile("/Type\\s*/Pages(?![A-Za-z])");
    private static final Pattern MEDIA_BOX = Pattern.compile("/MediaBox\\s*\\[\\s*([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s*\\]");

    /** Each page's width and height, in points. */
    private final List<int[]> sizes = new ArrayList<>();
    private ParcelFileDescriptor input;
    @RealObject
    private PdfRenderer realObject;

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        this.input = input;
        byte[] bytes = new byte[(int) input.getStatSize()];
        new DataInputStream(new FileInputStream(input.getFileDescriptor())).readFully(bytes);
        String text = new String(bytes, StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF-")) throw new IOException("file not in PDF format or corrupted");
        int[] documentSize = null;
        List<String> pages = new ArrayList<>();
        for (Matcher object = OBJECT.matcher(text); object.find(); ) {
            Matcher box = MEDIA_BOX.matcher(object.group(1));
            if (PAGES.matcher(object.group(1)).find() && box.find()) documentSize = size(box);
            else if (PAGE.matcher(object.group(1)).find()) pages.add(object.group(1));
        }
        for (String page : pages) {
            Matcher own = MEDIA_BOX.matcher(page);
            int[] size = own.find() ? size(own) : documentSize;
            if (size == null) throw new IOException("file not in PDF format or corrupted");
            sizes.add(size);
        }
    }

    private static int[] size(Matcher box) {
        return new int[] {
                Math.round(Float.parseFloat(box.group(3)) - Float.parseFloat(box.group(1))),
                Math.round(Float.parseFloat(box.group(4)) - Float.parseFloat(box.group(2)))};
    }

    @Implementation
    protected int getPageCount() {
        return sizes.size();
    }

    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        return ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
                ClassParameter.from(PdfRenderer.class, realObject), ClassParameter.from(int.class, index));
    }

    @Implementation
    protected void close() {
        try {
            input.close();
        } catch (IOException ignored) {
            // As the platform's close: the document is closed all the same.
        }
    }

    @Implements(PdfRenderer.Page.class)
    public static class ShadowPage {
        private int[] size;

        @Implementation
        protected void __constructor__(PdfRenderer renderer, int index) {
            size = ((ShadowPdfRenderer) Shadow.extract(renderer)).sizes.get(index);
        }

        @Implementation
        protected int getWidth() {
            return size[0];
        }

        @Implementation
        protected int getHeight() {
            return size[1];
        }

        @Implementation
        protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) {
        }

        @Implementation
        protected void close() {
        }
    }
}
