/*
 * Renders text as QR code bitmaps with ZXing. Every path ends in encodeQrBitmap, which encodes the
 * text as UTF-8, maps each cell of the BitMatrix to a foreground or background colour, and copies
 * the result into an ARGB bitmap. The convenience methods default to 800×800 black on white and
 * can set the result on an ImageView. QrCodeBuilder collects colours and one square size before
 * encoding. A null result means the content was empty or the encoding failed.
 */
package com.raldaro.toolslib;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class QrCodeUtils {
    public static QrCodeBuilder newBuilder(@NonNull CharSequence content) {
        return new QrCodeBuilder(content);
    }

    public static Bitmap createDefaultQrCode(CharSequence content) {
        return createQrCode(content, 800, 800);
    }

    public static Bitmap createQrCode(CharSequence content, int w, int h) {
        return encodeQrBitmap(content, w, h, Color.WHITE, Color.BLACK);
    }

    public static Bitmap encodeQrBitmap(CharSequence content, int w, int h, int backgroundColor, int contentColor) {
        Bitmap bitmap = null;
        // Null or empty content skips encoding, so null is returned.
        if (content != null && !"".equals(content) && content.length() >= 1) {
            Hashtable hints = new Hashtable();
            // The UTF-8 hint lets non-ASCII text be encoded.
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            try {
                // Appending an empty string turns the CharSequence into the String that
                // QRCodeWriter needs; the matrix is scaled to the requested width and height.
                BitMatrix bitMatrix = new QRCodeWriter().encode(content + "", BarcodeFormat.QR_CODE, w, h, hints);

                // Pixels are stored row by row: pixel (x, y) sits at y*w + x. For example, with w
                // = 800, the pixel (3, 2) is at index 1603. This matches the stride w passed to
                // setPixels.
                int[] pixels = new int[w * h];

                for (int y = 0; y < h; y++) {
                    for (int x = 0; x < w; x++) {
                        if (bitMatrix.get(x, y)) {
                            pixels[y * w + x] = contentColor;
                        } else {
                            pixels[y * w + x] = backgroundColor;
                        }
                    }
                }

                bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
            } catch (WriterException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    public static void showQrCode(String qrContent, int width, int height, ImageView imageView) {
        Bitmap qrCode = createQrCode(qrContent, width, height);
        // If the bitmap is null, the ImageView is left with no image.
        imageView.setImageBitmap(qrCode);
    }

    public static void showDefaultQrCode(String qrContent, ImageView imageView) {
        Bitmap qrCode = createDefaultQrCode(qrContent);
        imageView.setImageBitmap(qrCode);
    }

    /**
     * Defaults to black on white at 800 pixels square; the setters return this, so calls can be
     * chained before into.
     */
    public static class QrCodeBuilder {
        private CharSequence content;
        private int backgroundColor = Color.WHITE;
        private int foregroundColor = Color.BLACK;
        private int size = 800;

        public QrCodeBuilder(@NonNull CharSequence content) {
            this.content = content;
        }

        public QrCodeBuilder setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public QrCodeBuilder setForegroundColor(int foregroundColor) {
            this.foregroundColor = foregroundColor;
            return this;
        }

        public QrCodeBuilder setSize(int size) {
            this.size = size;
            return this;
        }
        
        /**
         * Encodes a square bitmap of size by size. The ImageView may be null, in which case the
         * bitmap, possibly null, is only returned.
         */
        public Bitmap into(ImageView imageView) {
            Bitmap qr = QrCodeUtils.encodeQrBitmap(content, size, size, backgroundColor, foregroundColor);
            if (imageView != null) {
                imageView.setImageBitmap(qr);
            }
            return qr;
        }
    }
}
