/*
 * Routes image display and loading through the shared Universal Image Loader instance, turning
 * relative paths into full URLs by prefixing a fixed host unless the caller marks the URL as third
 * party. A public static no-image flag makes every displayImage and displayNoCacheImage variant
 * set a placeholder drawable without touching the loader; the loadImage variants ignore the flag.
 * The variants differ only in the options they pass: the defaults, options supplied by the caller,
 * a cached fade-in profile built around one fallback resource, or memory and disk caching turned
 * off. clearCache, getCacheSize and stop act on the loader's caches and tasks.
 */
package com.elleren.orframework.core.tool.third;

import android.widget.ImageView;

import com.elleren.orframework.core.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

public class ImageUtils {
    /**
     * Prepended verbatim to paths that are not third party, so those paths need their own leading
     * slash; "a.png" would be glued directly onto the host.
     */
    private static final String PREFIX_URL = "http://www.imagehost.example";
    /**
     * Mutable global switch read on each display call; while it is true, display calls do no
     * network or cache work.
     */
    public static boolean mIsNoImageMode = false;

    public static void displayImage(String url, ImageView imageView, boolean isThirdParty) {
        if (mIsNoImageMode) {
            imageView.setImageResource(R.drawable.placeholder);
        } else {
            ImageLoader.getInstance().displayImage(getAbsoluteUrl(url, isThirdParty), imageView);
        }
    }

    public static void displayImage(String url, ImageView imageView, DisplayImageOptions options, boolean isThirdParty) {
        if (mIsNoImageMode) {
            imageView.setImageResource(R.drawable.placeholder);
        } else {
            ImageLoader.getInstance().displayImage(getAbsoluteUrl(url, isThirdParty), imageView, options);
        }
    }

    public static void displayImage(String url, ImageView imageView, int resId, boolean isThirdParty) {
        if (mIsNoImageMode) {
            imageView.setImageResource(R.drawable.placeholder);
        } else {
            // One resource id serves for the loading, empty-URI and failure states; the 500 ms
            // fade runs only for images fetched from the network, not for those served from the
            // disk or memory cache.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(resId)
                    .showImageForEmptyUri(resId)
                    .showImageOnFail(resId)
                    .displayer(new FadeInBitmapDisplayer(500, true, false, false))
                    .cacheOnDisk(true)
                    .cacheInMemory(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .build();

            ImageLoader.getInstance().displayImage(getAbsoluteUrl(url, isThirdParty), imageView, options);
        }
    }

    public static void displayNoCacheImage(String url, ImageView imageView, boolean isThirdParty) {
        if (mIsNoImageMode) {
            imageView.setImageResource(R.drawable.placeholder);
        } else {
            // With both caches off, each call fetches the image again; every other builder setting
            // stays at its default.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(false)
                    .cacheOnDisk(false)
                    .build();

            ImageLoader.getInstance().displayImage(getAbsoluteUrl(url, isThirdParty), imageView, options);
        }
    }

    public static void displayNoCacheImage(String url, ImageView imageView, int resId, boolean isThirdParty) {
        if (mIsNoImageMode) {
            imageView.setImageResource(R.drawable.placeholder);
        } else {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(false)
                    .cacheOnDisk(false)
                    .showImageOnLoading(resId)
                    .showImageForEmptyUri(resId)
                    .showImageOnFail(resId)
                    .build();

            ImageLoader.getInstance().displayImage(getAbsoluteUrl(url, isThirdParty), imageView, options);
        }
    }

    /**
     * The listener receives the loading callbacks, while the loader still sets the image on the
     * view.
     */
    public static void displayNoCacheImage(String url, ImageView imageView, ImageLoadingListener listener, boolean isThirdParty) {
        if (mIsNoImageMode) {
            imageView.setImageResource(R.drawable.placeholder);
        } else {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(false)
                    .cacheOnDisk(false)
                    .build();

            ImageLoader.getInstance().displayImage(getAbsoluteUrl(url, isThirdParty), imageView, options, listener);
        }
    }

    /**
     * Loads without a view, delivering the bitmap only through the listener; mIsNoImageMode is not
     * checked here.
     */
    public static void loadImage(String url, ImageLoadingListener listener, boolean isThirdParty) {
        ImageLoader.getInstance().loadImage(getAbsoluteUrl(url, isThirdParty), listener);
    }

    public static void loadNoCacheImage(String url, ImageLoadingListener listener, boolean isThirdParty) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .build();

        ImageLoader.getInstance().loadImage(getAbsoluteUrl(url, isThirdParty), options, listener);
    }

    public static void clearCache() {
        ImageLoader.getInstance().clearDiskCache();
        ImageLoader.getInstance().clearMemoryCache();
    }

    /**
     * Sums the byte lengths of the regular files directly inside the disk cache directory,
     * skipping subdirectories; for example, cached files of 2000 and 3000 bytes plus a journal
     * give 5000.
     */
    public static long getCacheSize() {
        long size = 0;

        File dir = ImageLoader.getInstance().getDiskCache().getDirectory();

        if (dir.exists() && dir.isDirectory()) {
            File[] files = dir.listFiles();

            // the disk cache's journal file is not counted as cached image data
            for (File file : files) {
                if (file.isFile() && !"journal".equals(file.getName())) {
                    size += file.length();
                }
            }
        }

        return size;
    }

    /**
     * Example: "/a.png" becomes the prefix followed by "/a.png" when isThirdParty is false, and
     * stays "/a.png" when it is true; a null url with isThirdParty false yields the prefix
     * followed by "null".
     */
    private static String getAbsoluteUrl(String url, boolean isThirdParty) {
        String absoluteUrl = null;

        if (isThirdParty) {
            absoluteUrl = url;
        } else {
            absoluteUrl = PREFIX_URL + url;
        }

        return absoluteUrl;
    }

    /**
     * Delegates to the shared loader's stop, so it affects every user of ImageLoader, not only
     * callers of this class.
     */
    public static void stop() {
        ImageLoader.getInstance().stop();
    }
}
