package com.sylaza.ixnovio.app;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.b.a.b.c_2;
import com.b.a.b.d_2;

public final class ImageDisplayHelper {

    public static c_2 sampledOptions = null;

    public static void display(ImageView view, String url) {
        if (!TextUtils.isEmpty(url) && !url.startsWith("http://")) {
            if (TextUtils.isEmpty(url)) {
                url = "";
            } else if (url.startsWith("/")) {
                url = "file://" + url;
            }
            d_2 mg = d_2.a();
            if (sampledOptions == null) {
                BitmapFactory.Options bo = new BitmapFactory.Options();
                bo.inJustDecodeBounds = true;
                bo.inSampleSize = 8;
                bo.inJustDecodeBounds = false;

                sampledOptions = new c_2.a_2()
                        .a(false).a().c()
                        .b().b(false).a(false)
                        .a(bo)
                        .a(com.b.a.b.a.d.IN_SAMPLE_INT).d()
                        .a(Bitmap.Config.RGB_565).e();
            }
            mg.a(url, view, sampledOptions);
        } else {
            d_2 mg = d_2.a();
            if (plainOptions == null) {
                plainOptions = new c_2.a_2()
                        .a().a().b()
                        .c().c().a(true)
                        .b(true)
                        .a(com.b.a.b.a.d.IN_SAMPLE_INT).d()
                        .a(Bitmap.Config.RGB_565).e();
            }
            mg.a(url, view, plainOptions);
        }
    }

    public static c_2 fallbackOptions = null;
    public static c_2 plainOptions = null;
    public static c_2 thumbOptions = null;
    public static c_2 placeholderOptions = null;

    private static final class FadeInListener extends com.b.a.b.f.d {

        // 图片加载完成后以400ms淡入显示
        @Override
        public final void a(View imageView, Bitmap loadedImage) {
            if (loadedImage != null) {
                com.b.a.b.c.b.a(imageView, 400);
            }
        }
    }

    private static c_2 loadingOptions = null;
    static final com.b.a.b.f.a_2 fadeListener = new FadeInListener();
}
