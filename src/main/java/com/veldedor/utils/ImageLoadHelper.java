/*
 * Helps the list adapters load images with Glide. Server paths get the image host put in front,
 * and a request can be sized to a view that is already laid out. A listener logs failures without
 * taking over Glide's own handling. Both the sized request and the listener build their address
 * through buildImageUrl, so the address that is logged matches the one that was loaded.
 */
package com.veldedor.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Builds the image requests of the lists: the full address of an image that the server names by its path,
 * a request sized to its view, and a listener that logs a load that failed.
 */
public class ImageLoadHelper {
    /**
     * The context that ImageLoader.with scopes every request to.
     */
    private final Context context;

    public ImageLoadHelper(Context context) {
        this.context = context;
    }

    /**
     * The image's address on the image host; a full address is kept as it is.
     */
    public String buildImageUrl(String url, ImageView imageView) {
        // Null and any value starting with "http" (https too) pass through unchanged. A path such
        // as "img/a.png" is appended directly after the base, which ends with a slash.
        if (url == null || url.startsWith("http")) {
            return url;
        }
        // The image.base.url system property, when set, replaces the default base.
        return System.getProperty("image.base.url", "https://api.shop.example/") + url;
    }

    /**
     * The same image loaded at the view's laid-out size, used as the fallback of a failed load.
     */
    public RequestBuilder<Drawable> buildSizedRequest(ImageView imageView, String url) {
        RequestBuilder<Drawable> request = ImageLoader.with(context).load(buildImageUrl(url, imageView));
        // Before layout the view reports a width or height of 0. Then no override is set and Glide
        // keeps its own sizing.
        if (imageView.getWidth() > 0 && imageView.getHeight() > 0) {
            request = request.override(imageView.getWidth(), imageView.getHeight());
        }
        return request;
    }

    /**
     * Logs a failed load with its address; Glide then shows the request's error drawable. A loaded image is
     * left to Glide as well.
     */
    public RequestListener<Drawable> createRequestListener(final ImageView imageView, final String url) {
        return new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                AppLogger.log("ImageLoadHelper", "image not loaded: " + buildImageUrl(url, imageView) + " " + e);
                // Returning false marks the failure as not handled, so Glide goes on to show its
                // error or fallback drawable.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // Returning false lets Glide set the drawable on the target as usual.
                return false;
            }
        };
    }
}
