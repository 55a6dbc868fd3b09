/*
 * Loads an image from a URL into an ImageView through Universal Image Loader. It uses one
 * placeholder for loading, empty URI and failure, caches in memory and on disk, scales exactly and
 * fades in over 300 ms. The lazily created singleton holds no state, and each call builds its
 * options afresh. Universal Image Loader requires ImageLoader.init to have been called before
 * displayImage.
 */
package com.lantefen.mobil.bexflowsdk.util;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ImageDisplayHelper {

    private static ImageDisplayHelper instance;

    public static ImageDisplayHelper getInstance() {
        if (instance == null) {
            instance = new ImageDisplayHelper();
        }

        return instance;
    }

    public void displayImage(Context context, String url, ImageView imageView, ImageLoadingListener imageLoadingListener, @DrawableRes int placeholderId) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(placeholderId)
                .showImageForEmptyUri(placeholderId)
                .imageScaleType(ImageScaleType.EXACTLY)
                .showImageOnFail(placeholderId)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();

        // A null listener selects the library overload without one, so callers may omit it.
        if (imageLoadingListener == null) {
            ImageLoader.getInstance().displayImage(url, imageView, options);
        } else {
            ImageLoader.getInstance().displayImage(url, imageView, options, imageLoadingListener);
        }
    }
}
