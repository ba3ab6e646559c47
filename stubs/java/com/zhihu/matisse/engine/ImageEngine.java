/*
 * Stand-in for Matisse (com.zhihu.matisse), which no registry serves: loads images for the
 * picker's grid and preview. The stand-in picker is the system one, which draws its own images,
 * so nothing calls these; the defaults show the image from its Uri, and an implementation (such
 * as a Glide-based one) may override them.
 */
package com.zhihu.matisse.engine;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

public interface ImageEngine {
    default void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        imageView.setImageURI(uri);
    }

    default void loadGifThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        imageView.setImageURI(uri);
    }

    default void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        imageView.setImageURI(uri);
    }

    default void loadGifImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        imageView.setImageURI(uri);
    }

    default boolean supportAnimatedGif() {
        return false;
    }
}
