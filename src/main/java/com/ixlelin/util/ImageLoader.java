/*
 * Wraps Glide to load images into ImageViews or into bitmap callbacks. Url and resource loads show
 * img_placeholder while loading, and they load it outright when the url is empty or the resource
 * id is 0. Every load into a view caches with DiskCacheStrategy.ALL. Each request is tied to the
 * view's context through Glide.with.
 */
package com.ixlelin.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.shayari.romantic.sad.love.bewafa.propose.hindi.R;

public class ImageLoader {
    public static void loadUrl(ImageView view, String url) {
        if (!TextUtils.isEmpty(url)) {
            Glide.with(view.getContext())
                    .load(url)
                    .placeholder(R.drawable.img_placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(view);
        } else {
            // For a null or empty url the placeholder itself is loaded, which replaces whatever
            // image a recycled view was showing before.
            loadPlaceholder(view);
        }
    }

    public static void loadPlaceholder(ImageView view) {
        Glide.with(view.getContext())
                .load(R.drawable.img_placeholder)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(view);
    }

    public static void loadResource(ImageView view, int resId) {
        if (resId != 0) {
            Glide.with(view.getContext())
                    .load(resId)
                    .placeholder(R.drawable.img_placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(view);
        } else {
            loadPlaceholder(view);
        }
    }

    /**
     * There is no placeholder and no zero check here, so the caller must pass a real resource id.
     */
    public static void loadResourceNoPlaceholder(ImageView view, int resId) {
        Glide.with(view.getContext())
                .load(resId)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(view);
    }

    public interface BitmapCallback {
        void onLoaded(Bitmap bitmap);
    }

    public static void loadBitmap(Context context, String url, BitmapCallback callback) {
        // No placeholder or cache strategy is set here. The bitmap arrives later through the
        // callback rather than as a return value.
        Glide.with(context)
                .asBitmap()
                .load(url)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }

                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        // With a null callback, the load finishes with no effect.
                        if (callback != null) callback.onLoaded(bitmap);
                    }
                });
    }
}
