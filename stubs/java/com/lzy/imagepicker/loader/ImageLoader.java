/*
 * Stand-in for com.lzy.imagepicker.loader.ImageLoader (ImagePicker), which no registry serves: how the
 * picker shows a picture file in an ImageView; the app supplies the implementation.
 */
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

/**
 * The grid calls displayImage with its square cell size as both width and height.
 */
public interface ImageLoader {
    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);

    void clearMemoryCache();
}
