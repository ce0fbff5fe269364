package com.veldedor.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.RequestBuilder;

/**
 * Builds the image requests of the lists: the full address of an image that the server names by its path,
 * and a request sized to its view.
 */
public class ImageLoadHelper {
    private final Context context;

    public ImageLoadHelper(Context context) {
        this.context = context;
    }

    /**
     * The image's address on the image host; a full address is kept as it is.
     */
    public String buildImageUrl(String url, ImageView imageView) {
        if (url == null || url.startsWith("http")) {
            return url;
        }
        return System.getProperty("image.base.url", "https://api.shop.example/") + url;
    }

    /**
     * The same image loaded at the view's laid-out size, used as the fallback of a failed load.
     */
    public RequestBuilder<Drawable> buildSizedRequest(ImageView imageView, String url) {
        RequestBuilder<Drawable> request = ImageLoader.with(context).load(buildImageUrl(url, imageView));
        if (imageView.getWidth() > 0 && imageView.getHeight() > 0) {
            request = request.override(imageView.getWidth(), imageView.getHeight());
        }
        return request;
    }
}
