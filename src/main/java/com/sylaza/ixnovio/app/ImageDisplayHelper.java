package com.sylaza.ixnovio.app;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public final class ImageDisplayHelper {

    /**
     * Stays null until the first display call that takes the sampled branch.
     */
    public static DisplayImageOptions sampledOptions = null;

    public static void display(ImageView view, String url) {
        if (!TextUtils.isEmpty(url) && !url.startsWith("http://")) {
            if (TextUtils.isEmpty(url)) {
                url = "";
            } else if (url.startsWith("/")) {
                url = "file://" + url;
            }
            ImageLoader loader = ImageLoader.getInstance();
            if (sampledOptions == null) {
                BitmapFactory.Options bo = new BitmapFactory.Options();
                bo.inJustDecodeBounds = true;
                bo.inSampleSize = 8;
                // The options reach the decoder through decodingOptions with an inSampleSize of 8,
                // and inJustDecodeBounds ends false so pixels are decoded, not only sizes.
                bo.inJustDecodeBounds = false;

                sampledOptions = new DisplayImageOptions.Builder()
                        .cacheInMemory(false).showImageOnLoading(0).showImageOnFail(0)
                        .showImageForEmptyUri(0).cacheOnDisk(false).cacheInMemory(false)
                        .decodingOptions(bo)
                        .imageScaleType(ImageScaleType.IN_SAMPLE_INT).considerExifParams(true)
                        .bitmapConfig(Bitmap.Config.RGB_565).build();
            }
            loader.displayImage(url, view, sampledOptions);
        } else {
            ImageLoader loader = ImageLoader.getInstance();
            if (plainOptions == null) {
                plainOptions = new DisplayImageOptions.Builder()
                        .showImageOnLoading(0).showImageOnLoading(0).showImageForEmptyUri(0)
                        .showImageOnFail(0).showImageOnFail(0).cacheInMemory(true)
                        .cacheOnDisk(true)
                        .imageScaleType(ImageScaleType.IN_SAMPLE_INT).considerExifParams(true)
                        .bitmapConfig(Bitmap.Config.RGB_565).build();
            }
            loader.displayImage(url, view, plainOptions);
        }
    }

    public static DisplayImageOptions fallbackOptions = null;
    /**
     * Built on the first display call that takes the plain branch.
     */
    public static DisplayImageOptions plainOptions = null;
    public static DisplayImageOptions thumbOptions = null;
    public static DisplayImageOptions placeholderOptions = null;

    private static final class FadeInListener extends SimpleImageLoadingListener {

        // 图片加载完成后以400ms淡入显示
        @Override
        public final void onLoadingComplete(String imageUri, View imageView, Bitmap loadedImage) {
            if (loadedImage != null) {
                // Only a non-null bitmap is animated, so a failed load leaves the view untouched.
                FadeInBitmapDisplayer.animate(imageView, 400);
            }
        }
    }

    private static DisplayImageOptions loadingOptions = null;
    static final ImageLoadingListener fadeListener = new FadeInListener();
}
