/*
 * The image picker calls this implementation to show local files. Glide.with(activity) ties each
 * request to that activity's lifecycle, and clearMemoryCache empties Glide's memory cache for the
 * whole app.
 */
package com.fenmerix.guoranhao.delivery.util.imageload;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fenmerix.guoranhao.delivery.app.App;
import com.lzy.imagepicker.loader.ImageLoader;

import java.io.File;

/**
 * Shows the picker's local picture files through Glide, cropped to fill the cell.
 */
public class GlideImageLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        DrawableRequestBuilder<File> request = Glide.with(activity)
                .load(new File(path))
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        // With no positive size, Glide sizes the picture from the ImageView itself.
        if (width > 0 && height > 0) {
            request = request.override(width, height);
        }
        request.into(imageView);
    }

    /**
     * Must run on the main thread.
     */
    @Override
    public void clearMemoryCache() {
        // The application context is used, so clearing does not depend on any activity.
        Glide.get(App.instance).clearMemory();
    }
}
